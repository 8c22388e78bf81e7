/*
 * Callback for an edited feed comment or reply, carrying the item it belongs to and both the
 * current text and newText.
 */
package link.admin_side.feed.overview;

import link.admin_side.feed.models.FeedOverviewCommentItem;
import link.admin_side.feed.models.FeedOverviewCommentReplyItem;
import link.admin_side.feed.models.FeedOverviewSubItem;

public interface CommentEditListener {
    void onCommentEdit(boolean isReply, String commentId, String text, String userId, String username, FeedOverviewSubItem subItem, FeedOverviewCommentItem feedOverviewCommentItem, FeedOverviewCommentReplyItem feedOverviewCommentItemReply, boolean isReplyItem, String newText);
}
