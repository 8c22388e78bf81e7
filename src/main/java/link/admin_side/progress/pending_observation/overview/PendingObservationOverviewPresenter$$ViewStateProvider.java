/*
 * Gives Moxy a new PendingObservationOverviewContract$$State as the view state that the
 * presenter's getViewState() calls go through.
 */
package link.admin_side.progress.pending_observation.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class PendingObservationOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PendingObservationOverviewContract$$State();
    }
}
