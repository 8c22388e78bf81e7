/*
 * Supplies Moxy with the view state for ParentDailyViewPresenter; each call returns a new
 * ParentDailyViewView$$State.
 */
package link.parent_side.children.daily.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentDailyViewPresenter$$ViewStateProvider extends ViewStateProvider {
    public MvpViewState<? extends MvpView> getViewState() {
        return new ParentDailyViewView$$State();
    }
}
