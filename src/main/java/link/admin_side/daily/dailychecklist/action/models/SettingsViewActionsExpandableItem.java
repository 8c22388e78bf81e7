/*
 * Describes one expandable header row for a list driven by FlexibleAdapter. The item keeps a title
 * and hands its category id to the base class. It starts draggable, visible, expanded and not
 * selectable. The adapter inflates the layout, createViewHolder wraps that row view, and
 * bindViewHolder copies the item's expanded flag and title onto it on every bind.
 */
package link.admin_side.daily.dailychecklist.action.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;

public class SettingsViewActionsExpandableItem extends BaseExpandableItem<SettingsViewActionsExpandableItem.ActionsExpandableViewHolder> {
    private String title;

    public SettingsViewActionsExpandableItem(String categoryId, String title) {
        super(categoryId);
        this.title = title;
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public ActionsExpandableViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ActionsExpandableViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ActionsExpandableViewHolder holder,
                               int position, List payloads) {
        // The expanded flag is read from the item each time, so a recycled row shows this item's
        // state and not the one it last held.
        holder.lis
                .setExpanded(isExpanded())
                .setText(title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_expandable_lis_item;
    }

    static class ActionsExpandableViewHolder extends BaseExpandableViewHolder {

        final LeftIconSpoiler lis;

        ActionsExpandableViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            // The cast requires the layout's root view to be a LeftIconSpoiler. Any other root
            // throws ClassCastException when the holder is built.
            lis = (LeftIconSpoiler) view;
        }

    }
}
