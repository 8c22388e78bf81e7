package link.admin_side.progress.pending_observation_new.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * A helper class which creates instances of ViewState for PendingObservationOverviewPresenter.
 * Should NOT be edited. Will be overwritten on next generation.
 */
public class PendingObservationOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    /**
     * Create ViewState for presenter of target class PendingObservationOverviewPresenter
     */
    @Override
    @SuppressWarnings("unchecked")
    public MvpViewState<? extends MvpView> getViewState() {
        MvpViewState viewState;

        // Every view call from the presenter goes through this state object, so views attached
        // later also receive the commands.
        viewState = new PendingObservationOverviewContract$$State();

        return viewState;
    }
}
