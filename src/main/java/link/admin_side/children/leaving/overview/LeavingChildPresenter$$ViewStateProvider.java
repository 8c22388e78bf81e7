/*
 * Supplies the Moxy view state for LeavingChildPresenter; each getViewState call returns a new
 * LeavingChildContract$$State.
 */
package link.admin_side.children.leaving.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class LeavingChildPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new LeavingChildContract$$State();
    }
}
