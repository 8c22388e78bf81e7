/*
 * Shows one administrator as a row in a FlexibleAdapter list: a card with an avatar, username,
 * first and last name, admin level and room, plus edit and remove action buttons. createViewHolder
 * adds the titled rows to the card once per holder, and bindViewHolder fills them from the
 * administrator and wires the buttons each time a holder is bound. Edit opens the admin management
 * screen with the admin's numeric id and the Admins collection. Remove is offered only to
 * non-master admins and asks for confirmation before passing the id to the shared presenter.
 * Change detection and filtering both work only on the item's title.
 */
package link.admin_side.staff.administartors.view.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.staff.administartors.Admins;
import link.admin_side.staff.administartors.manage.AdminManageActivity;
import link.admin_side.staff.administartors.view.AdminOverviewPresenter;
import link.admin_side.staff.administartors.view.AdministratorViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueActionButton;

import org.apache.commons.lang3.StringUtils;

/**
 * IFilterable makes the adapter's filtering call filter(String) on each item.
 */
public class AdminOverviewItem extends AbstractItem<AdminOverviewItem.AdminViewItemVH> implements IFilterable {

    /**
     * Used to start the edit screen, resolve string resources and build the delete dialog.
     */
    Context context;
    AdminOverviewPresenter adminPresenter;
    Admins.Administrator administrator;
    Admins admins;
    int currentACL;

    public AdminOverviewItem(String model, Context context, Admins.Administrator administrator, int currentACL,
                             Admins admins, AdminOverviewPresenter adminPresenter) {
        super(model);
        this.context = context;
        this.administrator = administrator;
        this.currentACL = currentACL;
        this.admins = admins;
        this.adminPresenter = adminPresenter;
    }

    /**
     * Casts without a type check, so a new item of any other class throws ClassCastException. Only
     * the titles are compared: an item whose administrator data changed but whose title is equal
     * returns false.
     */
    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        AdminOverviewItem item = (AdminOverviewItem) newItem;
        return !title.equals(item.getTitle());
    }

    @Override
    public AdminViewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new AdminViewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, AdminViewItemVH holder, int position, List payloads) {

        holder.adminCard.loadAvatarLeft(administrator.getImage());
        holder.tvUserNameValue.setText(StringUtils.capitalize(administrator.getUsername()));
        holder.tvFirstName.setText(administrator.getFirst_name());
        holder.tvLastName.setText(administrator.getLast_name());

        switch (administrator.getAcl()) {
            case 1:
                holder.tvAdminLevel.setText(AdministratorViewActivity.ADMIN_MASTER);
                break;
            case 2:
                holder.tvAdminLevel.setText(AdministratorViewActivity.ADMIN_SUPER);
                break;
            case 3:
                holder.tvAdminLevel.setText(AdministratorViewActivity.ADMIN_ROOM);
                break;
            case 5:
                holder.tvAdminLevel.setText(AdministratorViewActivity.ADMIN_BOOKKEEPING);
                break;

        }

        // The level label ends up as the master text for ACL 1 and the general text for any other
        // ACL.
        if (administrator.getAcl() == 1)
            holder.tvAdminLevel.setText(AdministratorViewActivity.ADMIN_MASTER);
        else {
            holder.tvAdminLevel.setText(AdministratorViewActivity.ADMIN_GENERAL);
        }


        // Room text: ACL 1 always shows ALL_ROOM. Otherwise a non-null room title wins, then room
        // id 0 shows the "all rooms" string, and any other id without a title shows the "no rooms"
        // string.
        if (administrator.getAcl() == 1) {
            holder.tvRoomName.setText(AdministratorViewActivity.ALL_ROOM);
        } else {
            if (administrator.getRoom_title() != null) {
                holder.tvRoomName.setText(administrator.getRoom_title());
            } else if (administrator.getRoom() == 0) {
                holder.tvRoomName.setText(context.getString(R.string.administrators_addEdit_edittext_allRooms));
            } else {
                holder.tvRoomName.setText(context.getString(R.string.administrators_addEdit_edittext_noRooms));
            }
        }
        LogApp.debug("ShowAdmin", "Name: " + administrator.getFirst_name() + administrator.getImage());
        // The uid is a string parsed to int for the extra, so a non-numeric uid throws
        // NumberFormatException when the button is tapped.
        holder.btnEdit.setOnClickListener(view -> {
            Intent adminManage = new Intent(context, AdminManageActivity.class);
            adminManage.putExtra("adminId", Integer.parseInt(administrator.getUid()));
            adminManage.putExtra("admins", admins);
            context.startActivity(adminManage);
        });

        // Master admins (ACL 1) cannot be removed from here. Clearing the listener as well as
        // hiding the button stops a recycled holder from keeping a previous row's delete action.
        if (1 == administrator.getAcl()) {
            holder.btnRemove.hide();
            holder.btnRemove.setOnClickListener(null);
        } else {
            holder.btnRemove.show();
            holder.btnRemove.setOnClickListener(view -> showDialog(String.valueOf(administrator.getUid())));
        }
    }

    /**
     * The title is lowercased and trimmed, but the constraint is used as given. For example, title
     * " Anna " becomes "anna": constraint "ann" matches, "Ann" does not. A null title never
     * matches.
     */
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * The dialog can't be dismissed by back or by an outside touch. Only the delete button calls
     * deleteAdmin with the id, and cancel just closes the dialog.
     */
    void showDialog(final String id) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialogInterface, i) -> {
                    adminPresenter.deleteAdmin(id);
                    dialogInterface.dismiss();
                }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog adl = alertDialogBuilder.create();
        adl.setTitle(context.getString(R.string.application_alert_warning));
        adl.setMessage(context.getString(R.string.application_alert_deleting));
        adl.setCanceledOnTouchOutside(false);
        adl.show();

    }

    @Override
    public String toString() {
        return "DuplicationOverviewItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_admin_view_item;
    }

    /**
     * The constructor adds rows to the card in display order (username, first name, last name,
     * level, room) and limits each to one line, except the last name, which gets two. Edit and
     * remove are the card's first and second action buttons.
     */
    static final class AdminViewItemVH extends BaseFlexibleViewHolder {
        final link.general.ui.view.TitleValueCard adminCard;
        final TextView tvFirstName;
        final TextView tvLastName;
        final TextView tvAdminLevel;
        final TextView tvRoomName;
        final TextView tvUserNameValue;
        final View btnEdit;
        final TitleValueActionButton btnRemove;

        AdminViewItemVH(View view, FlexibleAdapter a) {
            super(view, a);
            adminCard = view.findViewById(R.id.admin_overview_card);
            tvUserNameValue = adminCard.addTitleForStringValue(R.string.administrators_overview_item_username);

            tvFirstName = adminCard.addTitleForStringValue(R.string.administrators_overview_item_firstName);
            tvFirstName.setMaxLines(1);
            tvLastName = adminCard.addTitleForStringValue(R.string.administrators_overview_item_lastName);
            tvLastName.setMaxLines(2);
            tvAdminLevel = adminCard.addTitleForStringValue(R.string.administrators_overview_item_adminLevel);
            tvAdminLevel.setMaxLines(1);
            tvRoomName = adminCard.addTitleForStringValue(R.string.administrators_overview_item_room);
            tvRoomName.setMaxLines(1);

            btnEdit = adminCard.getActionButtons().getButton1View();
            btnRemove = adminCard.getActionButtons().getButton2View();
        }
    }
}
