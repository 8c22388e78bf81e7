/*
 * One row of the policies assignment overview, showing a child's assignment with its group, total,
 * signed date and four action buttons. bindViewHolder fills the card's values and sets the button
 * listeners again on every bind, because completion status decides where sign and edit lead.
 * Complete rows open ManageAssignActivity on sign and drop edit. Open rows send both sign and edit
 * to AddAssignActivity, and sign adds a "permission_sign" flag. View always opens
 * ManageAssignActivity, and delete asks for confirmation before calling the presenter with this
 * row's type.
 */
package link.admin_side.legal.policies.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.manage.AddAssignActivity;
import link.admin_side.legal.permissions.assign.manage.ManageAssignActivity;
import link.admin_side.legal.policies.overview.PoliciesOverviewPresenter;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

public class PoliciesOverviewItem extends AbstractItem<PoliciesOverviewItem.PoliciesOverviewItemVH> implements IFilterable {

	AssignPermissionsItems.AssignChild childrenItem;
	AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
	PoliciesOverviewPresenter overviewPresenter;
	List<AssignPermissionsItems.AssignGroup> assignGroups;
	IHeader header;
	/**
	 * Passed unchanged to the presenter's deleteAssign.
	 */
	String type;

	public PoliciesOverviewItem(PoliciesOverviewPresenter presenter, String title, String type,
								AssignPermissionsItems.AssignChild.AssignPermission assignPermission,
								AssignPermissionsItems.AssignChild childrenItem, List<AssignPermissionsItems.AssignGroup> assignGroups) {
		super(title);
		this.childrenItem = childrenItem;
		this.type = type;
		this.overviewPresenter = presenter;
		this.assignPermission = assignPermission;
		this.assignGroups = assignGroups;
	}

	@Override
	public PoliciesOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
		return new PoliciesOverviewItemVH(view, adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, PoliciesOverviewItemVH h, int position, List payloads) {
		// Finds the group whose id equals the assignment's group_list; if the last index is
		// reached with no match, the manual label is shown. With group ids "3" and "7", group_list
		// "7" shows the second group's title, and "5" fails both and shows manual. An empty group
		// list writes nothing to the group field, and a null group_list ends in manual whenever
		// groups exist.
		int grantGroupSize = assignGroups.size();
		for (int i = 0; i < grantGroupSize; i++) {
			if (assignPermission.getGroup_list() != null && assignPermission.getGroup_list().equals(assignGroups.get(i).getId())) {
				h.tvGroup.setText(assignGroups.get(i).getTitle());
				break;
			} else {
				if (i == grantGroupSize - 1) {
					h.tvGroup.setText(h.getContentView().getContext().getString(R.string.perm_manual));
				}
			}
		}
		h.tvPermissions.setText(assignPermission.getTotal());

		String sign_permissions = assignPermission.getDate_signed();
		// A date that fails validation shows the n/a text instead of a formatted date.
		if (DateUtils.isValidDate(sign_permissions)) {
			h.tvDate.setText(new DateFormat(DateUtils.getRightDate(sign_permissions)).getCurrentDateFormat());
		} else {
			h.tvDate.setText(h.tvDate.getContext().getString(R.string.n_a));
		}
		
		// Only the exact string "1" counts as complete; any other value renders the row as still
		// to be signed.
		if (assignPermission.getComplete().equals("1")) {
			h.ivSign.setColorFilter(ContextCompat.getColor(h.getContentView().getContext(), R.color.buttonGreen));
			h.ivEdit.setImageDrawable(h.getContentView().getResources().getDrawable(R.drawable.correct_pressed));
			h.btnEdit.setOnClickListener(null);
			// On a complete row, sign opens the same screen with the same extras as view.
			h.btnSign.setOnClickListener(view -> {
				Intent intent = new Intent(h.getContentView().getContext(), ManageAssignActivity.class);
				intent.putExtra("permission", assignPermission)
					.putExtra("permission_child", childrenItem);
				h.getContentView().getContext().startActivity(intent);
			});
		} else {
			h.ivSign.setColorFilter(ContextCompat.getColor(h.getContentView().getContext(), R.color.removeColor));
			h.ivEdit.setImageDrawable(h.getContentView().getResources().getDrawable(R.drawable.icon_correct));
			// The edit listener is set only in this branch; complete rows clear it.
			h.btnEdit.setOnClickListener(view -> {
				Intent intent = new Intent(h.getContentView().getContext(), AddAssignActivity.class);
				intent.putExtra("permission", assignPermission)
					.putExtra("permission_child", childrenItem);
				h.getContentView().getContext().startActivity(intent);
			});
			// Sign goes to the same add screen as edit and differs from it only by the extra
			// permission_sign set to true.
			h.btnSign.setOnClickListener(view -> {
				Intent intent = new Intent(h.getContentView().getContext(), AddAssignActivity.class);
				intent.putExtra("permission", assignPermission)
					.putExtra("permission_child", childrenItem)
					.putExtra("permission_sign", true);
				h.getContentView().getContext().startActivity(intent);
			});
		}
		h.btnView.setOnClickListener(view -> {
			Intent intent = new Intent(h.getContentView().getContext(), ManageAssignActivity.class);
			intent.putExtra("permission", assignPermission)
				.putExtra("permission_child", childrenItem);
			h.getContentView().getContext().startActivity(intent);
		});
		// Delete uses the assignment's id_permissions, captured at bind time.
		h.btnDelete.setOnClickListener(view -> showDialogRemove(h.getContentView().getContext(), assignPermission.getId_permissions()));
	}

    /**
     * Deletion runs only from the Delete button. Cancel just closes the dialog, and back presses
     * or outside taps cannot dismiss it.
     */
    public void showDialogRemove(Context context, String id_permissions) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_delete),
        (dialog, id) -> {
			overviewPresenter.deleteAssign(NetworkUtils.getAsyncHttp(context), id_permissions, type);
			dialog.dismiss();
		}).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, id) -> dialog.dismiss());
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setTitle(context.getString(R.string.application_alert_warning));
		alertDialog.setMessage(context.getString(R.string.application_alert_deleting));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	@Override
	public boolean filter(String constraint) {
		// Null titles never match. The title is lowercased and trimmed, but the constraint is used
		// as given, so a constraint with uppercase letters can never match.
		return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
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
		return R.layout.layout_policies_overview_item;
	}

	/**
	 * Holds the card's three value rows and its four action buttons, mapped in order as sign,
	 * view, edit and delete.
	 */
	static final class PoliciesOverviewItemVH extends BaseFlexibleViewHolder {
		ImageView ivPicture;
		ImageView ivSign;
        ImageView ivEdit;
		final TitleValueCard card;
		final TextView tvGroup;
		final TextView tvPermissions;
		final TextView tvDate;
		final View btnSign;
		final View btnView;
		final View btnEdit;
		final View btnDelete;

		PoliciesOverviewItemVH(View view, FlexibleAdapter adapter) {
			super(view, adapter);
			card = (TitleValueCard) view.findViewById(R.id.policies_overview_item_card);
			tvGroup = card.addTitleForStringValue(R.string.policies_assign_overview_item_group);
			tvPermissions = card.addTitleForStringValue(R.string.policies_assign_overview_item_policies);
			tvDate = card.addTitleForStringValue(R.string.policies_assign_overview_item_date);

			btnSign = card.getActionButtons().getButton1View();
			btnView = card.getActionButtons().getButton2View();
			btnEdit = card.getActionButtons().getButton3View();
			btnDelete = card.getActionButtons().getButton4View();
		}
	}
}
