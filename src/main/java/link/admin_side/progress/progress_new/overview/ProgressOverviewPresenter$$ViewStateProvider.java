package link.admin_side.progress.progress_new.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Supplies the view state that records and replays the contract's calls.
 */
public class ProgressOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProgressOverviewContract$$State();
    }
}
