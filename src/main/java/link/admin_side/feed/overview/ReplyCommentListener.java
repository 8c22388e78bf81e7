/*
 * Declares onReplyClicked twice with the same flag, type strings and ids, overloaded on a comment
 * item or a reply item; the argument's static type picks the overload, so a bare null literal is
 * ambiguous.
 */
package link.admin_side.feed.overview;

import link.admin_side.feed.models.FeedOverviewCommentItem;
import link.admin_side.feed.models.FeedOverviewCommentReplyItem;

public interface ReplyCommentListener {
    void onReplyClicked(boolean isReply, String innerType, String type, String itemId, String childId, FeedOverviewCommentItem commentItem);

    void onReplyClicked(boolean isReply, String innerType, String type, String itemId, String childId, FeedOverviewCommentReplyItem commentReplyItem);
}
