/*
 * Forwards a click on one permission item row to AddEditItemActivity.onInitViewItemClick, along
 * with the items container, the group and item positions and the spoiler view captured when the
 * listener was built.
 */
package link.admin_side.legal.permissions.group;

import android.view.View;

import link.admin_side.legal.permissions.group.models.PermissionFullGroupItems;
import link.general.ui.view.RightCheckboxSpoiler;

public final class AddEditItemClickListener implements View.OnClickListener {
    private final int groupIndex;
    private final PermissionFullGroupItems items;
    private final int itemIndex;
    private final RightCheckboxSpoiler spoiler;

    private final AddEditItemActivity activity;

    public AddEditItemClickListener(final AddEditItemActivity activity, final PermissionFullGroupItems items, final int groupIndex, final int itemIndex, final RightCheckboxSpoiler spoiler) {
        this.activity = activity;
        this.items = items;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
        this.spoiler = spoiler;
    }

    @Override
    public final void onClick(final View view) {
        // Nothing is computed here. The activity gets the captured values unchanged, plus the view
        // that was clicked.
        activity.onInitViewItemClick(items, groupIndex, itemIndex, spoiler, view);
    }
}
