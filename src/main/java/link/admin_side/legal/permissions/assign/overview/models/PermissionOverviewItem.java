/*
 * One card per existing assignment in the overview list. It shows the group title, the permission
 * total and the signed date. It also wires the view, edit, sign and delete buttons. Whether the
 * assignment is complete decides what edit and sign do: complete ones open ManageAssignActivity,
 * others open AddAssignActivity. Delete asks for confirmation, then calls the shared presenter,
 * which reports the result to the view.
 */
package link.admin_side.legal.permissions.assign.overview.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.manage.AddAssignActivity;
import link.admin_side.legal.permissions.assign.manage.ManageAssignActivity;
import link.admin_side.legal.permissions.assign.overview.PermissionOverviewPresenter;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

/**
 * Search filtering through IFilterable matches against the title passed to the constructor as
 * `header`.
 */
public class PermissionOverviewItem extends AbstractItem<PermissionOverviewItem.PermissionOverviewItemVH>

        implements IFilterable {
    AssignPermissionsItems.AssignChild childrenItem;
    String type;
    IHeader header;
    PermissionOverviewPresenter overviewPresenter;
    AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    /**
     * The group list is held by reference and is only read to translate group_list into a title.
     */
    List<AssignPermissionsItems.AssignGroup> assignGroups;

    public PermissionOverviewItem(PermissionOverviewPresenter overviewPresenter, String header, String type,
                                  AssignPermissionsItems.AssignChild.AssignPermission assignPermission,
                                  AssignPermissionsItems.AssignChild childrenItem,
                                  List<AssignPermissionsItems.AssignGroup> assignGroups) {
        super(header);
        this.childrenItem = childrenItem;
        this.type = type;
        this.overviewPresenter = overviewPresenter;
        this.assignPermission = assignPermission;
        this.assignGroups = assignGroups;
    }

    @Override
    public PermissionOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new PermissionOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PermissionOverviewItemVH holder, int position, List payloads) {

        // Finds the group whose id equals group_list. With groups "3" and "7" and group_list "7",
        // the loop stops at i=1 with that title. With group_list "9", i=1 is the last index and
        // the manual label is shown. An empty list runs no iteration and leaves tvGroup as it was.
        int size = assignGroups.size();
        for (int i = 0; i < size; i++) {
            if (assignPermission.getGroup_list() != null && assignPermission.getGroup_list().equals(assignGroups.get(i).getId())) {
                holder.tvGroup.setText(assignGroups.get(i).getTitle());
                break;
            }
            if (i == size - 1) {
                holder.tvGroup.setText(holder.getContentView().getContext().getString(R.string.perm_manual));
            }
        }
        holder.tvPermissions.setText(assignPermission.getTotal());
        // A date of "00.00.0000" counts as unsigned; tvDate is cleared then.
        if (assignPermission.getDate_signed() != null && !android.text.TextUtils.isEmpty(assignPermission.getDate_signed())
                && !DateUtils.getRightDate(assignPermission.getDate_signed()).equals("00.00.0000")) {

            // Built from the normalised date, so the card shows it in the app's current date
            // format.
            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(assignPermission.getDate_signed()));
            holder.tvDate.setText(dateFormat.getCurrentDateFormat());

        } else {
            holder.tvDate.setText("");
        }

        // The string "1" marks a completed assignment. Then editing is disabled and the sign
        // button only opens the read-only manage screen.
        if (assignPermission.getComplete().equals("1")) {
            holder.btnSign.setColorFilter(R.color.buttonGreen);
            holder.btnEdit.setEnabled(false);

            holder.btnSign.setOnClickListener(v -> {
                Intent intent = new Intent(holder.getContentView().getContext(), ManageAssignActivity.class);
                intent.putExtra("permission", assignPermission).putExtra("permission_child", childrenItem);
                holder.getContentView().getContext().startActivity(intent);
            });
        } else {
            // For an incomplete assignment, edit and sign both open AddAssignActivity with the
            // same extras; sign adds permission_sign=true.
            holder.btnSign.setColorFilter(R.color.removeColor);
            holder.btnEdit.setEnabled(true);

            holder.btnEdit.setOnClickListener(v -> {
                Intent intent = new Intent(holder.getContentView().getContext(), AddAssignActivity.class);
                intent.putExtra("permission", assignPermission).putExtra("permission_child", childrenItem);
                holder.getContentView().getContext().startActivity(intent);
            });

            holder.btnSign.setOnClickListener(v -> {
                Intent intent = new Intent(holder.getContentView().getContext(), AddAssignActivity.class);
                intent.putExtra("permission", assignPermission).putExtra("permission_child", childrenItem).putExtra("permission_sign", true);
                holder.getContentView().getContext().startActivity(intent);
            });
        }

        // View always opens ManageAssignActivity, whatever the completion state.
        holder.btnView.setOnClickListener(v -> {
            Intent intent = new Intent(holder.getContentView().getContext(), ManageAssignActivity.class);
            intent.putExtra("permission", assignPermission).putExtra("permission_child", childrenItem);
            holder.getContentView().getContext().startActivity(intent);

        });

        // Delete uses id_permissions, the assignment's own id, not the child's.
        holder.btnDelete.setOnClickListener(v -> {
            showDialogRemove(holder.getContentView().getContext(), assignPermission.getId_permissions());
        });
    }


    /**
     * The request is sent only on the Delete button; Cancel, back and an outside touch are blocked
     * or do nothing.
     */
    void showDialogRemove(Context context, String id) {
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context);

        alertbuilder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    overviewPresenter.deleteAssign(id);
                    dialog.dismiss();
                }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog alert = alertbuilder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * The title is lowercased and trimmed, but the constraint is used unchanged, so an uppercase
     * constraint matches nothing.
     */
    @Override
    public boolean filter(String constraint) {

        return getTitle() != null &&
                getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "PermissionOverviewItem[" + super.toString() + "]";
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemChildrenOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_permission_overview_item;
    }

    /**
     * The rows are added in the order group, permission, date. Action buttons 1 to 4 map to view,
     * edit, sign and delete, and bindViewHolder relies on that order.
     */
    static final class PermissionOverviewItemVH extends BaseFlexibleViewHolder {

        final TitleValueCard card;
        final TextView tvGroup;
        final TextView tvPermissions;
        final TextView tvDate;
        final View btnView;
        final View btnEdit;
        final TitleValueActionButton btnSign;
        final View btnDelete;

        PermissionOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = (TitleValueCard) view.findViewById(R.id.permission_overview_item_card);


            tvGroup = card.addTitleForStringValue(R.string.permissions_assign_overview_item_group);
            tvPermissions = card.addTitleForStringValue(R.string.permissions_assign_overview_item_permission);
            tvDate = card.addTitleForStringValue(R.string.permissions_assign_overview_item_date);

            btnView = card.getActionButtons().getButton1View();
            btnEdit = card.getActionButtons().getButton2View();
            btnSign = card.getActionButtons().getButton3View();
            btnDelete = card.getActionButtons().getButton4View();
        }
    }
}
