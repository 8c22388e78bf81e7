/*
 * Gives Moxy the view state for ParentBottlesPresenter: a new ParentBottlesView$$State for each
 * call.
 */
package link.parent_side.children.bottles;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentBottlesPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ParentBottlesView$$State();
    }
}
