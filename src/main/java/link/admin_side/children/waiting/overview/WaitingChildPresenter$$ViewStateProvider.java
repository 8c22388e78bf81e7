/*
 * Moxy hook that gives the waiting-child presenter a new WaitingChildContract$$State each time a
 * view state is requested.
 */
package link.admin_side.children.waiting.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class WaitingChildPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new WaitingChildContract$$State();
    }
}
