/*
 * Gives ParentDailyPresenter a new ParentDailyView$$State as its view state; the presenter's
 * getViewState calls pass through it to the view.
 */
package link.parent_side.children.daily;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentDailyPresenter$$ViewStateProvider extends ViewStateProvider {
    public MvpViewState<? extends MvpView> getViewState() {
        return new ParentDailyView$$State();
    }
}
