/*
 * Declares what the comment-screen presenter can ask of its view. Every call defaults to
 * AddToEndSingleStrategy caching, except addComment, which runs once and is not replayed.
 */
package link.parent_side.children.daily.comment;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

// Strategy to cache state
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ParentDailyCommentView extends MvpView {

    void showProgress();
    void hideProgress();
    void showError(String result);
    @StateStrategyType(OneExecutionStateStrategy.class)
    void addComment(String result);
    void showComments(String result);
}
