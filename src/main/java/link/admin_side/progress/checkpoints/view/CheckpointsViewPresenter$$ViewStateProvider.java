/*
 * Gives Moxy the view state for CheckpointsViewPresenter, returning a new
 * ProgressManageContract$$State on every call.
 */
package link.admin_side.progress.checkpoints.view;

import link.admin_side.progress.progress_new.manage.ProgressManageContract$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class CheckpointsViewPresenter$$ViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new ProgressManageContract$$State();
	}
}
