/*
 * Supplies Moxy with a new FeedFilterView$$State each time the presenter's view state is created.
 */
package link.admin_side.feed.filter;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class FeedFilterPresenter$$ViewStateProvider extends ViewStateProvider {
    public MvpViewState<? extends MvpView> getViewState() {
        return new FeedFilterView$$State();
    }
}
