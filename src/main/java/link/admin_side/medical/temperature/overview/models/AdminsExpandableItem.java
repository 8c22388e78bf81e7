/*
 * Header row for the administrators group in a flexible-adapter list. It starts visible, expanded,
 * draggable and not selectable. On each bind it copies its expanded state into the spoiler view,
 * so the spoiler shows the group's real state.
 */
package link.admin_side.medical.temperature.overview.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;

/**
 * Expandable header for the administrators section of the body temperature overview
 */
public class AdminsExpandableItem extends BaseExpandableItem<AdminsExpandableItem.AdminsExpandableItemVH> {

    public AdminsExpandableItem(String id) {
        super(id);
        setDraggable(true);
        setHidden(false);
        // Because it starts expanded, the admin rows show on first display without a tap.
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_body_temp_overview_admins_expandable_item;
    }

    @Override
    public AdminsExpandableItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new AdminsExpandableItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AdminsExpandableItemVH holder,
                               int position, List payloads) {
        // This is set on every bind because a recycled holder may still show another item's state;
        // payloads are ignored.
        holder.lis.setExpanded(isExpanded());
    }

    static class AdminsExpandableItemVH extends BaseExpandableViewHolder {
        final LeftIconSpoiler lis;

        AdminsExpandableItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            lis = view.findViewById(R.id.body_temp_admins_epandable_lis);
        }
    }
}
