package link.general.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.ui.view.LeftAvatarSpoiler;

/**
 * Expandable header item for a room, showing its title and avatar.
 */
public class ExpandableRoomItem extends BaseExpandableItem<ExpandableRoomItem.RoomExpandableViewHolder> {

    private String image;
    private long roomId;

    /**
     * The two-argument constructor leaves roomId at 0.
     */
    public ExpandableRoomItem(String ID, String image, long roomId) {
        this(ID, image);
        this.roomId = roomId;
    }

    /**
     * Rooms start expanded, draggable, visible and not selectable.
     */
    public ExpandableRoomItem(String ID, String image) {
        super(ID);
        this.image = image;
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * The header will be represented by the layout defined here.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.layout_expandable_room_item;
    }

    /**
     * This method will create the ViewHolder associated to this item.
     *
     * @param view    the inflated {@link View}
     * @param adapter the adapter attached to this ViewHolder
     * @return an instance of RoomExpandableViewHolder
     */
    @Override
    public RoomExpandableViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RoomExpandableViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RoomExpandableViewHolder holder, int position, List payloads) {
        holder.spoiler
                .setExpanded(isExpanded())
                .setText(getTitle())
                .loadAvatar(getImage());
    }

    /**
     * ViewHolder whose root view is a {@link LeftAvatarSpoiler}; its expand/collapse button is not clickable.
     */
    public static class RoomExpandableViewHolder extends BaseExpandableViewHolder {
        public final LeftAvatarSpoiler spoiler;

        /**
         * The arrow button is non-clickable so the click reaches the row, which toggles expansion
         * from any view.
         */
        RoomExpandableViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            this.spoiler = (LeftAvatarSpoiler) view;
            spoiler.getExpandCollapseButton().setClickable(false);
        }
    }

    private RecyclerView recyclerView;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
