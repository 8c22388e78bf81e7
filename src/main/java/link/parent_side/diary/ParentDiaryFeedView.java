/*
 * View contract for the parent diary feed screen. Each outcome of loading the feed, paging at the
 * top or bottom, adding or removing comments and emoji, and viewing or editing responses arrives
 * through its own success or error method.
 */
package link.parent_side.diary;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * With Moxy's AddToEndSingleStrategy, each command replaces any earlier call of the same method in
 * the saved view state, so a recreated view replays only the latest result of each kind.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ParentDiaryFeedView {
    void showDiaryFeedError(String any);

    void commentAddedSuccess(String message, String postId);

    void commentRemovedSuccess(String commentID, String postId, String postDate);

    void commentAddedError(String any);

    void commentRemovedError(String any);

    void emojiAddedSuccess(String post_id, String post_date);

    void emojiAddedError(String any);

    void emojiRemovedSuccess(String commentID, String postId);

    void emojiRemovedError(String any);

    void showDiaryFeedSuccess(String postId);

    void showLoadMoreResult(String any);

    void showLoadMoreError(String any);

    void showLoadMoreTopResult(String any);

    void showLoadMoreTopError(String any);

    void viewResponseSuccess(String message, String responseId, String postDate, String responseRequiredId, String subsectionId, boolean isCommentAdded);

    void viewResponseError(String any, String responseRequiredId, String postDate);

    void editResponseSuccess(String message, String responseId, String postDate, String responseRequiredId, String postId, boolean isCommentAdded);

    void editResponseError(String any, String responseId, String postDate, String responseRequiredId);

}
