/*
 * Supplies the Moxy view state for MedicalOverviewPresenter by returning a new
 * MedicalOverviewContract$$State on each call.
 */
package link.admin_side.medical.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class MedicalOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MedicalOverviewContract$$State();
    }
}
