/*
 * Gives Moxy the view-state object for SettingsAddEditRiskPresenter; each call returns a new
 * SettingsAddEditRiskContract$$State.
 */
package link.admin_side.daily.dailychecklist.risks;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SettingsAddEditRiskPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new SettingsAddEditRiskContract$$State();
    }
}
