/*
 * Shows one room as a row in a FlexibleAdapter list, bound to a RoomCardLeftAvatar card.
 * bindViewHolder fills the card from the RoomItem and enables or disables its buttons from the ACL
 * level and room it was given. It wires edit to open RoomsAddEditActivity and remove to a
 * confirmation dialog that calls the shared RoomsOverviewPresenter. The item also supports text
 * filtering and holds an optional section header.
 */
package link.admin_side.manage.rooms.overview.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.manage.rooms.manage.RoomsAddEditActivity;
import link.admin_side.manage.rooms.overview.RoomsOverviewPresenter;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.RoomCardLeftAvatar;
import link.general.utils.NetworkUtils;

public class RoomsOverviewItem extends AbstractItem<RoomsOverviewItem.RoomsOverviewItemVH> implements IFilterable, ISectionable<RoomsOverviewItem.RoomsOverviewItemVH, IHeader> {

    RoomsOverviewPresenter overviewPresenter;
    RoomItem roomItem;
    IHeader header;
    /**
     * roomList and admins are not shown on the card; they are only forwarded as extras to the edit
     * screen.
     */
    private RoomList roomList;
    private Admins admins;
    /**
     * Compared with 3 in bindViewHolder; only that value restricts the buttons.
     */
    int currentACL;
    /**
     * Room id whose buttons stay enabled when currentACL is 3.
     */
    int currentRoom;

    /**
     * id is passed to the AbstractItem constructor; the other arguments are kept for binding and
     * for the button actions.
     */
    public RoomsOverviewItem(RoomsOverviewPresenter overviewPresenter, String id, RoomItem roomItem, RoomList roomList, Admins admins, int currentACL, int currentRoom) {
        super(id);
        this.roomItem = roomItem;
        this.overviewPresenter = overviewPresenter;
        this.roomList = roomList;
        this.admins = admins;
        this.currentACL = currentACL;
        this.currentRoom = currentRoom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_room_overview_item;
    }

    @Override
    public RoomsOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new RoomsOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RoomsOverviewItemVH holder, int position, List payloads) {
        // Setters chain on the card. For from 0 and to 24 the age reads "0-24 " followed by the
        // months string. Ratio 4 becomes "1:4", capacity is turned into text by concatenating with
        // "", and the title is trimmed before display.
        holder.tvCard.loadAvatar(roomItem.getImage())
                .setRoomName(roomItem.getTitle().trim())//Room name
                .setAge(roomItem.getFrom() + "-" + roomItem.getTo() + " " + holder.getContentView().getContext().getString(R.string.application_item_months))//Room age
                .setAdmins(String.valueOf(roomItem.getAdmins()))//Room admins
                .setRatio("1:" + roomItem.getRatio())//Room ratio
                .setCapacity("" + roomItem.getCapacity())//Room capacity
                .setChildren(String.valueOf(roomItem.getChildren()))//Room children
        ;
        // For ACL level 3, every room except currentRoom gets its edit and remove buttons
        // disabled. Every other row has them enabled, so a recycled holder shows the right state.
        boolean canManage = !(currentACL == 3 && roomItem.getId() != currentRoom);
        // Example: with currentACL 3 and currentRoom 5, room 5 stays enabled and room 7 is
        // disabled; with currentACL 2, both are enabled.
        holder.btnRemove.setEnabled(canManage);
        holder.btnEdit.setEnabled(canManage);
        // Listeners are set again on every bind and replace those of the holder's previous item,
        // so each click acts on this item's roomItem.
        holder.btnEdit.setOnClickListener(v -> {
            Intent intent = new Intent(holder.getContentView().getContext(), RoomsAddEditActivity.class);
            // "room" is always 1 here. The room, admins and room list travel as extras, so their
            // types must fit a putExtra overload such as Serializable or Parcelable.
            intent.putExtra("room", 1).putExtra("roomItem", roomItem).putExtra("admins", admins).putExtra("rooms", roomList);
            holder.getContentView().getContext().startActivity(intent);
        });
        holder.btnRemove.setOnClickListener(v -> {
            // The room id, turned into a string, is the id the presenter later posts.
            showDialogRemove(holder.getContentView().getContext(), String.valueOf(roomItem.getId()));
        });
    }

    /**
     * Asks for confirmation before a delete. Back and outside touches do not close the dialog, so
     * only Delete or Cancel closes it. Delete calls deleteRoomItem with a client from
     * NetworkUtils.getAsyncHttp and then dismisses.
     */
    public void showDialogRemove(Context context, String id){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    overviewPresenter.deleteRoomItem(NetworkUtils.getAsyncHttp(context), id);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = dialogBuilder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lower-cased, trimmed title contains constraint exactly as given.
        // Because constraint is not lower-cased here, "baby" matches "Baby Room" but "Baby" never
        // matches. A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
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
    public String toString() {
        return "RoomsOverviewItem[" + super.toString() + "]";
    }

    /**
     * Holds the card and its two action buttons: button 1 is edit and button 2 is remove.
     */
    static final class RoomsOverviewItemVH extends BaseFlexibleViewHolder {

        final RoomCardLeftAvatar tvCard;
        final View btnEdit;
        final View btnRemove;

        RoomsOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvCard = view.findViewById(R.id.rooms_overview_card);
            btnEdit = tvCard.getActionButtons().getButton1View();
            btnRemove = tvCard.getActionButtons().getButton2View();
        }
    }
}
