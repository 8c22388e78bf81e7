/*
 * Shows a single check-all row, such as one for a room, whose tap flips the item's own isSelected
 * flag and reports the new state with the room id to an ItemClickable callback. The row never
 * matches a filter, and its checked state is drawn from isSelected on each bind.
 */
package link.admin_side.legal.permissions.assign.overview.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.selectors.children.ItemClickable;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.RightCheckboxSpoiler;

public class SpoilerCheckAll extends AbstractItem<SpoilerCheckAll.ChildrenSelectViewHolder>
        implements IFilterable, ISectionable<SpoilerCheckAll.ChildrenSelectViewHolder, IHeader> {
    final String title;
    final ItemClickable itemClickable;
    private final String id;
    IHeader header;
    boolean isSelected;
    private final long roomId;

    public SpoilerCheckAll(String id, String title, long roomId, ItemClickable itemClickable) {
        super(id);

        this.id = id;
        this.title = title;
        this.roomId = roomId;
        this.itemClickable = itemClickable;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_spoiler_check_all;
    }

    @Override
    public ChildrenSelectViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildrenSelectViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildrenSelectViewHolder holder, int position, List payloads) {
        // The click listener does not redraw the row itself; it toggles the flag and passes the
        // new value with roomId to onSectionsItems. For example, a first tap on an unchecked row
        // reports (true, roomId).
        holder.checkboxSpoiler.setText(title).setChecked(isSelected).setOnClickListener(view -> {
            isSelected = !isSelected;

            itemClickable.onSectionsItems(isSelected, roomId);
        });
    }

    @Override
    public String toString() {
        return "ChildrenSpoilerCheckRoomItem[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public boolean filter(String constraint) {
        return false;
    }

    static final class ChildrenSelectViewHolder extends BaseFlexibleViewHolder {
        final RightCheckboxSpoiler checkboxSpoiler;

        ChildrenSelectViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The layout's root view must itself be a RightCheckboxSpoiler, because the whole item
            // view is cast to that type.
            checkboxSpoiler = (RightCheckboxSpoiler) view;
        }
    }
}
