/*
 * Callback for a comment action on a diary post and its sub-item.
 */
package link.parent_side.diary;

import link.parent_side.diary.models.ParentDiaryFeedSubItem;

public interface ParentCommentListener {
    public void onCommentClicked(boolean isAdded, String postId, String message, String postDate, ParentDiaryFeedSubItem parrent);
}
