/*
 * Gives the presenter a new view-state object that queues view calls and replays them to the
 * observe-progress view.
 */
package link.parent_side.observe_new;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ObserveParentViewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.parent_side.observe_new.ObserveParentViewContract$$State();
    }
}
