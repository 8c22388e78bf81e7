/*
 * Supplies Moxy with a new SettingsAddEditActionsContract$$State object each time it asks this
 * presenter for a view state.
 */
package link.admin_side.daily.dailychecklist.action;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SettingsAddEditActionsPresenter$$ViewStateProvider extends ViewStateProvider {
	
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new SettingsAddEditActionsContract$$State();
	}
}
