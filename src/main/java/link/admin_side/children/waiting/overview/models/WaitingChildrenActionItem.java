/*
 * Renders the action row of a waiting-list child in a FlexibleAdapter list, wiring four buttons to
 * view, edit, move and delete that child. Each bind stores the data a button needs as that
 * button's view tag, and the button's click listener reads it back. View and edit start activities
 * with intent extras. Move and delete first show a confirmation dialog and call the shared
 * WaitingChildPresenter only from its positive button. The item keeps a section header and filters
 * on its title.
 */
package link.admin_side.children.waiting.overview.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.waiting.WaitingAddEditChildActivity;
import link.admin_side.children.waiting.WaitingViewChildActivity;
import link.admin_side.children.waiting.data.WaitingChildrenItems;
import link.admin_side.children.waiting.overview.WaitingChildPresenter;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.NetworkUtils;

public class WaitingChildrenActionItem extends AbstractItem<WaitingChildrenActionItem.WaitingChildrenActionItemVH> implements ISectionable<WaitingChildrenActionItem.WaitingChildrenActionItemVH, IHeader>, IFilterable {

    /**
     * Shared presenter that receives the move and delete requests; both dialogs call it directly
     * from their positive buttons, so it must be set before either is confirmed.
     */
    WaitingChildPresenter presenter;
    /**
     * Record behind this row: it supplies the child, the id used by move and delete, and the new
     * room named in the move message.
     */
    WaitingChildrenItems.WaitingChildItem waitingChildrenItem;
    /**
     * Section header stored by setHeader and returned by getHeader; null until set.
     */
    IHeader header;

    /**
     * allErrandsId goes straight to the AbstractItem constructor; presenter and record are kept
     * for later binds and clicks.
     */
    public WaitingChildrenActionItem(String allErrandsId, WaitingChildPresenter presenter, WaitingChildrenItems.WaitingChildItem waitingChildrenItem) {
        super(allErrandsId);
        this.presenter = presenter;
        this.waitingChildrenItem = waitingChildrenItem;
    }

    @Override
    public WaitingChildrenActionItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new WaitingChildrenActionItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, WaitingChildrenActionItemVH holder, int position, List payloads) {

        // Read once per bind and captured by the move listener; if the record has no new room, the
        // dialog message receives an empty room name.
        final WaitingChildrenItems.WaitingRoom newRoom = waitingChildrenItem.getNewRoom();

        // Each button keeps its own payload as a tag and its listener reads the tag back, so a
        // click acts on the record from this holder's latest bind.
        holder.btnMove.setTag(waitingChildrenItem);

        holder.btnMove.setOnClickListener(v -> {

            final WaitingChildrenItems.WaitingChildItem data = (WaitingChildrenItems.WaitingChildItem)holder.btnMove.getTag();

            String room = "";
            if (newRoom != null) {
                room = newRoom.getTitle();
            }

            // The id comes from the tagged record and the first name from the field; both point at
            // the record tagged at the top of this bind.
            showDialogMove(String.valueOf(data.getId()), waitingChildrenItem.getChild().getFirst_name(), room, v.getContext());
        });

        holder.btnEdit.setTag(waitingChildrenItem.getChild());

        holder.btnEdit.setOnClickListener(v -> {

            final WaitingChildrenItems.WaitingChild data = (WaitingChildrenItems.WaitingChild)holder.btnEdit.getTag();

            LogApp.debug("departChild", "waitingChild1 " + data);

            // Edit opens the add/edit screen with only the child's id number under the childId
            // key.
            Intent intent = new Intent(v.getContext(), WaitingAddEditChildActivity.class);
            intent.putExtra("childId", data.getIdNumber());

            v.getContext().startActivity(intent);
        });

        holder.btnView.setTag(waitingChildrenItem.getChild());
        holder.btnView.setOnClickListener(v -> {

            WaitingChildrenItems.WaitingChild data = (WaitingChildrenItems.WaitingChild)holder.btnView.getTag();

            Intent intent = new Intent(v.getContext(), WaitingViewChildActivity.class);
            // View passes the whole child object under the waitingChild key rather than an id.
            intent.putExtra("waitingChild", data);

            v.getContext().startActivity(intent);
        });

        // Delete tags the record's id, which is turned into a String by toString at click time.
        holder.btnDelete.setTag(waitingChildrenItem.getId());

        holder.btnDelete.setOnClickListener(v -> {
            showDialogRemove(holder.btnDelete.getTag().toString(), v.getContext());

        });

    }

    @Override
    public boolean filter(String constraint) {

        // Matches when the lowercased, trimmed title contains the constraint as given, and a null
        // title never matches. For title " Anna " and constraint "ann" the check is
        // "anna".contains("ann"), which is true.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }


    /**
     * Asks for confirmation before deleting; the presenter gets the id along with the client from
     * NetworkUtils.getAsyncHttp(context) only when the delete button is pressed.
     */
    void showDialogRemove(String waitingChildId, Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, id) -> {

                    presenter.deleteItem(NetworkUtils.getAsyncHttp(context), waitingChildId);

                    dialog.dismiss();

                }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, id) -> {

            dialog.dismiss();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_warning));
        alertDialog.setMessage(context.getString(R.string.application_alert_deleting));
        // With setCancelable(false) this leaves the two buttons as the only way to close the
        // dialog, so the user must pick delete or cancel.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Confirms a move. The message string is formatted with the child's first name and the room
     * title as its two arguments. Unlike delete, this dialog is dismissed before moveChildren is
     * called.
     */
    void showDialogMove(String id, String childName, String room, Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_item_okUppercased), (dialog, id1) -> {

                    dialog.dismiss();

                    presenter.moveChildren(NetworkUtils.getAsyncHttp(context), id);

                }).setNegativeButton(context.getString(R.string.application_item_cancel), (dialog, id12) -> {

            dialog.dismiss();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_warning));
        alertDialog.setMessage(context.getString(R.string.children_waiting_overview_alert_move_android, childName, room));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    @Override
    public String toString() {
        return "AuthChildrenOverviewItem[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * Holds the four buttons of the TitleValueActionButtons view. Slot order fixes the roles: 1
     * view, 2 edit, 3 move, 4 delete, so reordering the buttons in the layout changes which action
     * each one fires.
     */
    static final class WaitingChildrenActionItemVH extends BaseFlexibleViewHolder {

        final View btnView;
        final View btnEdit;
        final View btnMove;
        final View btnDelete;

        WaitingChildrenActionItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            TitleValueActionButtons actionButtons = view.findViewById(R.id.manage_child_waiting_action_buttons);
            btnView = actionButtons.getButton1View();
            btnEdit = actionButtons.getButton2View();
            btnMove = actionButtons.getButton3View();
            btnDelete = actionButtons.getButton4View();
        }
    }

    /**
     * Returns one fixed label for every position.
     */
    @Override
    public String getBubbleText(int position) {
        return "BaseExpandableItem";
    }

    @Override
    public int getLayoutRes() {
        // The inflated layout must contain manage_child_waiting_action_buttons, which the view
        // holder looks up.
        return R.layout.manage_child_waiting_action_item;
    }
}
