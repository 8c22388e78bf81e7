/*
 * Section header for the vaccination status list that shows a title and a tinted icon in its
 * spoiler view. It is created expanded, visible, draggable and not selectable, and each bind
 * pushes the expanded state, title and icon into the holder.
 */
package link.admin_side.medical.vaccination.status.models;

import android.graphics.drawable.Drawable;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.general.ui.adapter.ExpandableRoomItem;

public class StatusExpandableItem extends ExpandableRoomItem {

    private final Drawable image;

    public StatusExpandableItem(String name, Drawable image, int tint) {
        super(name, null);
        // mutate() gives this item its own drawable state, so setTint does not recolour other
        // users of the same resource.
        this.image = image.mutate();
        this.image.setTint(tint);

        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RoomExpandableViewHolder holder, int position, List payloads) {
        holder.spoiler
                .setExpanded(isExpanded())
                .setText(getTitle())
                .setImageDrawable(image);
    }
}
