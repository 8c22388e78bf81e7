/*
 * Declares what a presenter can tell the feed overview screen: loading state, results, paging in
 * both directions, and the outcome of comment, emoji and response actions. Each action has a
 * success and an error method, and all payloads are passed as plain strings.
 */
package link.admin_side.feed.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Sets AddToEndSingleStrategy for every method, which is why each command in the state class
 * replaces an earlier one of its own kind.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface FeedOverviewView extends MvpView {
    void showProgress();

    void hideProgress();

    void showError(String error);

    void showResult(String result);

    void showLoadMoreError(String error);

    void showLoadMoreResult(String result);

    void showLoadMoreTopError(String error);

    void showLoadMoreTopResult(String result);

    void commentAddedSuccess(String result, String id, boolean isReplied);

    void commentAddedError(String error);

    void commentEditSuccess(String result, String id);

    void commentEditError(String error);

    void commentRemovedSuccess(String result, String id, String remoteId, boolean isReply);

    void commentRemovedError(String error);

    void emojiAddedSuccess(String result, String id);

    void emojiAddedError(String error);

    void emojiRemovedSuccess(String result, String id);

    void emojiRemovedError(String error);

    /**
     * itemId and childId reach the view only on the success variants; viewResponseError has
     * neither.
     */
    void viewResponseSuccess(String result, String type, String innerType, String itemId, String childId, boolean isFeedArchivedProgress);

    void viewResponseError(String error, String type, String innerType, boolean isFeedArchivedProgress);

    void editResponseSuccess(String result, String type, String innerType, String itemId, String childId, boolean isFeedArchivedProgress);

    void editResponseError(String error, String type, String innerType, String itemId, boolean isFeedArchivedProgress);

}
