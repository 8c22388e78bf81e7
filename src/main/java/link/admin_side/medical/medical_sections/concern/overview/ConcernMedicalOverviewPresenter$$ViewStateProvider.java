/*
 * Gives Moxy the view state for ConcernMedicalOverviewPresenter. This is a new
 * ConcernMedicalOverviewContract$$State, which carries the presenter's getViewState() calls to the
 * view.
 */
package link.admin_side.medical.medical_sections.concern.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ConcernMedicalOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ConcernMedicalOverviewContract$$State();
    }
}
