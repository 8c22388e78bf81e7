/*
 * Supplies Moxy with the view state that records commands for ShortLongMedicalOverviewContract
 * views, creating a fresh state object on each request.
 */
package link.admin_side.medical.medical_sections.short_long_med;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * INFO: generated file. Not edit
 */
public class ShortLongMedicalOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ShortLongMedicalOverviewContract$$State();
    }

}
