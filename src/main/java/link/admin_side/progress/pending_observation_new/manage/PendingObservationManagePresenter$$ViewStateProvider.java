package link.admin_side.progress.pending_observation_new.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Hands Moxy the view state that records and replays calls to PendingObservationManageContract.
 */
public class PendingObservationManagePresenter$$ViewStateProvider extends ViewStateProvider {

    /**
     * Create new view state instance and return it.
     *
     * @return new view state instance
     */
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // A new state is created on each call; Moxy keeps one for each presenter.
        return new PendingObservationManageContract$$State();
    }
}
