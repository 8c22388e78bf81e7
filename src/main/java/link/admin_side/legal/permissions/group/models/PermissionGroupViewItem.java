/*
 * Turns one permission or policy group into a list row for FlexibleAdapter. BottleViewHolder
 * builds the card's two labelled rows and grabs its two action buttons once, picking policy or
 * permission labels from isPolicies. bindViewHolder then fills in the group's title and assigned
 * count and points the buttons at this group. Edit opens AddEditItemActivity with the group
 * attached. Remove opens a confirmation dialog whose delete button calls the shared presenter's
 * removeGroups, and the refreshed list arrives later through the presenter's view callbacks. The
 * row also keeps an expansion flag and a sub-item list to satisfy the expandable-item contract.
 */
package link.admin_side.legal.permissions.group.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.group.AddEditItemActivity;
import link.admin_side.legal.permissions.group.view.PermissionGroupPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.TitleValueCard;

public class PermissionGroupViewItem extends AbstractItem<PermissionGroupViewItem.BottleViewHolder>
        implements IExpandable<PermissionGroupViewItem.BottleViewHolder, IFlexible>, IFilterable {

    /**
     * Used to build the delete dialog and read its strings, so it must be a context that can host
     * a dialog.
     */
    Context context;
    /**
     * Shared with the hosting screen, so a delete started here is reported through that screen's
     * view callbacks.
     */
    PermissionGroupPresenter presenter;
    PermissionGroupItems.PermissionGroupItem groupItem;

    private boolean mExpanded;
    /**
     * Stays null until the first addSubItem call, so getSubItems returns null for a row with no
     * children.
     */
    private List<IFlexible> mSubItems;
    boolean isPolicies;
    /**
     * Passed unchanged into each holder the row creates.
     */
    int index;
    String type;

    public PermissionGroupViewItem(Context context, PermissionGroupItems.PermissionGroupItem groupItem, boolean isPolicies, PermissionGroupPresenter presenter) {
        // The title passed up is empty; filter() reads the group's own title from groupItem.
        super("");
        this.context = context;
        this.isPolicies = isPolicies;
        this.groupItem = groupItem;
        this.presenter = presenter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.permission_view_group_item;
    }

    @Override
    public PermissionGroupViewItem.BottleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The holder gets isPolicies so it can choose its labels once at creation rather than on
        // every bind.
        return new PermissionGroupViewItem.BottleViewHolder(view, index, adapter, groupItem, presenter, isPolicies);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PermissionGroupViewItem.BottleViewHolder holder, int position, List payloads) {
        LogApp.debug("BottlesOverviewPresenter", "bindViewHolder ");

        LogApp.debug("groupItem1", groupItem.getId() + " " + groupItem.getTitle());

        holder.tvTitle.setText(groupItem.getTitle());
        // TextUtils.isEmpty is true for both null and "", so a missing counter shows "0" while a
        // counter of "7" shows "7".
        String counter = TextUtils.isEmpty(groupItem.getCounter()) ? "0" : groupItem.getCounter();
        holder.tvAssigned.setText(counter);

        // The listeners are reattached on every bind, so a recycled holder always acts on the
        // group it currently shows.
        holder.btnEdit.setOnClickListener(view -> {
            Intent intent = new Intent(holder.itemView.getContext(), AddEditItemActivity.class);
            intent.putExtra("group", groupItem);
            holder.itemView.getContext().startActivity(intent);
        });
        // Only the id is passed on, and it is what removeGroups sends to the server.
        holder.btnRemove.setOnClickListener(view -> showDialogRemove(groupItem.getId()));
    }

    /**
     * Builds and shows a delete confirmation for the given id; nothing is sent unless the positive
     * button is pressed.
     */
    public void showDialogRemove( String idItem) {
        final int positiveButton = R.string.application_alert_action_delete;
        final int negativeButton = R.string.application_alert_action_cancel;
        final int title = R.string.application_alert_warning;
        final int message = R.string.application_alert_deleting;


        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        // Turning off both back-button cancel and outside-touch cancel means only the two buttons
        // can close the dialog.
        builder1.setCancelable(false)
                .setPositiveButton(context.getResources().getString(positiveButton), (dialog, id) -> {
                    // The request runs asynchronously, so the dialog closes at once and the
                    // outcome comes later through onRemove or onError.
                    presenter.removeGroups(idItem);
                    dialog.dismiss();
                }).setNegativeButton(context.getResources().getString(negativeButton), (dialog, id) -> dialog.dismiss());

        AlertDialog alert11 = builder1.create();
        alert11.setTitle(context.getResources().getString(title));
        alert11.setMessage(context.getResources().getString(message));
        alert11.setCanceledOnTouchOutside(false);
        alert11.show();
    }

    @Override
    public boolean filter(String constraint) {
        // Matches only when the title is non-null and its lower-cased, trimmed form contains the
        // constraint exactly as given; for example, title " Staff Room " becomes "staff room" and
        // matches "staff" but not "Staff".
        return groupItem != null && groupItem.getTitle() != null
                && groupItem.getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(IFlexible item) {
        // Lazy creation keeps rows without children from allocating a list.
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(item);
    }

    @Override
    public String toString() {
        return "IncludedOverviewItem[" + super.toString() + "]";
    }

    @Override
    public String getBubbleText(int sectionIndex) {
        return "ItemMainOverview";
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 marks these rows as top-level items in the expandable hierarchy.
        return 0;
    }


    /**
     * Holds the card's title and assigned-count text views plus its two action buttons, all set
     * once when the holder is created.
     */
    static final class BottleViewHolder extends BaseExpandableViewHolder {
        final TitleValueCard card;

        final TextView tvTitle;
        final TextView tvAssigned;

        final View btnEdit;
        final View btnRemove;

        BottleViewHolder(View view, int index, FlexibleAdapter adapter, PermissionGroupItems.PermissionGroupItem groupItem, PermissionGroupPresenter presenter, boolean isPolicies) {
            super(view, adapter);

            card = (TitleValueCard) view.findViewById(R.id.permission_view_group_item_card);

            // Either choice keeps the two rows in the same order, title first and count second, so
            // bindViewHolder fills them the same way for both modes.
            final int assignedRes = isPolicies ? R.string.policyGroup_overview_item_assigned : R.string.permissionGroup_view_item_assigned;

            tvTitle = card.addTitleForStringValue(isPolicies ? R.string.policyGroup_overview_item_title : R.string.permissionGroup_view_item_groupTitle);
            // Long titles are capped at two lines with a trailing ellipsis.
            tvTitle.setMaxLines(2);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvAssigned = card.addTitleForStringValue(assignedRes);

            // Button 1 is edit and button 2 is remove, matching the listeners set in
            // bindViewHolder.
            btnEdit = card.getActionButtons().getButton1View();
            btnRemove = card.getActionButtons().getButton2View();

        }

    }
}
