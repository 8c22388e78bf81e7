package link.admin_side.parent.auth.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Moxy calls this provider for the presenter's view state and gets a new
 * AuthChildrenOverviewView$$State each time.
 */
public class AuthChildrenOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AuthChildrenOverviewView$$State();
    }
}
