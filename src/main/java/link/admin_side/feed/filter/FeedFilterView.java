/*
 * Declares the callbacks a feed-filter presenter drives on its screen: progress on and off, a
 * general error, sections, and rooms results or errors, each taking one string.
 */
package link.admin_side.feed.filter;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Every method here inherits this strategy, so only its latest call is kept for replay.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface FeedFilterView extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(String errorInfo);

    void showSections(String info);

    void showRoomsError(String jsonData);

    void showRoomsResult(String info);
}
