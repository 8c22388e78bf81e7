/*
 * Supplies the presenter's view state, a new SettingsViewRisksContract$$State through which
 * getViewState() calls reach the attached views.
 */
package link.admin_side.daily.dailychecklist.risks;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SettingsViewRisksPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new SettingsViewRisksContract$$State();
    }
}
