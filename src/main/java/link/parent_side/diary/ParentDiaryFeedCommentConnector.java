/*
 * Callback for a comment tap on a diary feed sub-item, passing the adapter and RecyclerView that
 * show it.
 */
package link.parent_side.diary;

import androidx.recyclerview.widget.RecyclerView;

import link.general.ui.adapter.BaseFlexibleAdapter;
import link.parent_side.diary.models.ParentDiaryFeedSubItem;

public interface ParentDiaryFeedCommentConnector {
    public void onCommentClicked(boolean is, String msg, String edit, ParentDiaryFeedSubItem item, int[] pos, String id, BaseFlexibleAdapter adapter, RecyclerView recyclerView);

}
