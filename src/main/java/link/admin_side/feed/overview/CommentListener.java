/*
 * Callback for a tap on a feed comment or reply.
 */
package link.admin_side.feed.overview;

import link.admin_side.feed.models.FeedOverviewSubItem;

public interface CommentListener {
    void onCommentClicked(boolean isReply, String comment, String name, String commentId, FeedOverviewSubItem subItem);
}
