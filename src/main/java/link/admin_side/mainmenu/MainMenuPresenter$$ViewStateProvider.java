/*
 * Supplies the Moxy view state that MainMenuPresenter uses to relay calls to its MainMenuContract
 * view.
 */
package link.admin_side.mainmenu;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class MainMenuPresenter$$ViewStateProvider extends ViewStateProvider
{
	@Override
	public MvpViewState<? extends MvpView> getViewState()
	{
		return new MainMenuContract$$State();
	}
}
