/*
 * Gives Moxy a new ProgressManageContract$$State, which relays this presenter's commands to
 * attached views.
 */
package link.admin_side.progress.progress_new.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ProgressManagePresenter$$ViewStateProvider extends ViewStateProvider
{

	@Override
	public MvpViewState<? extends MvpView> getViewState()
	{
		return new ProgressManageContract$$State();
	}
}
