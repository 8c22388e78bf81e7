/*
 * Forwards a click on one RightCheckboxSpoiler row to an AddAssignActivity handler. It passes
 * along the group items, the group index, the item index and the spoiler, all fixed at
 * construction, so the handler knows which row was clicked.
 */
package link.admin_side.legal.permissions.assign.manage;

import android.view.View;

import link.admin_side.legal.permissions.group.models.PermissionFullGroupItems;
import link.general.ui.view.RightCheckboxSpoiler;

public final class AddAssignSpoilerClickListener implements View.OnClickListener {

    private final AddAssignActivity activity;
    private final PermissionFullGroupItems items;
    private final int groupIndex;
    private final int itemIndex;
    private final RightCheckboxSpoiler spoiler;

    public AddAssignSpoilerClickListener(final AddAssignActivity activity, final PermissionFullGroupItems items, final int groupIndex,
                                         final int itemIndex, final RightCheckboxSpoiler spoiler) {
        this.activity = activity;
        this.items = items;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
        this.spoiler = spoiler;
    }

    @Override
    public final void onClick(View view) {
        // The handler gets the values captured at construction plus the clicked view. Nothing else
        // is stored or changed here.
        activity._lambda$initView$5$AddAssignActivity(items, groupIndex, itemIndex, spoiler, view);
    }
}
