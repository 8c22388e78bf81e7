/*
 * Gives Moxy a new ParentSleepsView$$State whenever ParentSleepsPresenter needs a view state.
 */
package link.parent_side.children.sleeping;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentSleepsPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ParentSleepsView$$State();
    }
}
