/*
 * Gives Moxy the view state for ChildVaccinationPresenter, so every getViewState() call goes
 * through ChildVaccinationView$$State.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ChildVaccinationPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ChildVaccinationView$$State();
    }

}
