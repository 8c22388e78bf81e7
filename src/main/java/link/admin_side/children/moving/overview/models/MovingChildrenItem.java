/*
 * Shows one pending room move for a child as a card row in a FlexibleAdapter list and routes its
 * two action buttons to the presenter. The adapter calls createViewHolder once per recycled row,
 * and the holder adds the labelled value rows and looks up the buttons; bindViewHolder then fills
 * them from the wrapped MovingChildItem each time the row is shown. The move and delete buttons
 * each open a confirmation dialog, and only the positive button reaches MovingChildPresenter,
 * which gets a fresh async HTTP client from NetworkUtils and the item id.
 */
package link.admin_side.children.moving.overview.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.moving.data.MovingChildrenItems;
import link.admin_side.children.moving.overview.MovingChildPresenter;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

/**
 * Acts as a filterable, sectionable list item whose holder type is the nested
 * MovingChildrenSubViewHolder.
 */
public class MovingChildrenItem extends AbstractItem<MovingChildrenItem.MovingChildrenSubViewHolder>
        implements IFilterable, ISectionable<MovingChildrenItem.MovingChildrenSubViewHolder, IHeader> {

    /**
     * Section header assigned by the adapter through setHeader; it stays null until one is set.
     */
    IHeader header;
    MovingChildrenItems.MovingChildItem movingChildItem;
    MovingChildPresenter presenter;

    /**
     * dateChange goes to the AbstractItem constructor, while the presenter and item are kept for
     * binding and for the dialog callbacks.
     */
    public MovingChildrenItem(String dateChange,
                              MovingChildPresenter presenter,
                              MovingChildrenItems.MovingChildItem item) {
        super(dateChange);
        this.presenter = presenter;
        this.movingChildItem = item;
    }

    @Override
    public MovingChildrenSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new MovingChildrenSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final MovingChildrenSubViewHolder holder,
                               int position, List payloads) {
        MovingChildrenItems.MovingChild child = movingChildItem.getChild();
        MovingChildrenItems.MovingRoom oldRoom = movingChildItem.getOldRoom();
        MovingChildrenItems.MovingRoom newRoom = movingChildItem.getNewRoom();
        holder.childCard.
                loadAvatar(child.getImage())
                .setFirstName(child.getFirst_name())
                .setLastName(child.getLast_name());
        // Any value of the new-child flag other than the string "0" shows the "yes" text.
        holder.textNew.setText(movingChildItem.getNew_child().equals("0") ?
                holder.itemView.getResources().getString(R.string.application_item_no) :
                holder.itemView.getResources().getString(R.string.application_item_yes));
        // The old and new rooms may be null; when one is, its text view is left untouched.
        if (oldRoom != null) {
            holder.textRoom.setText(oldRoom.getTitle());
        }
        if (newRoom != null) {
            LogApp.debug("departChild", "newRoom.getCapacity() " + newRoom.getCapacity() + " / " + newRoom.getNumChildren());
            holder.textMoveTo.setText(newRoom.getTitle());
        }
        if (newRoom != null) {
            holder.txtCapacity.setText(String.format("%d/%d", newRoom.getNumChildren(), newRoom.getCapacity()));
            // A room that is full or over capacity gets the warning icon and the decline colour.
            // For example, 12 children with a capacity of 12 shows "12/12" with the warning, and
            // 11 children shows "11/12" without it.
            if (newRoom.getCapacity() <= newRoom.getNumChildren()) {
                holder.icWarning.setVisibility(View.VISIBLE);
                holder.txtCapacity.setTextColor(ImageUtils.getThemeColor(holder.txtCapacity, R.attr._Button_decline_text));
            }
            else {
                holder.icWarning.setVisibility(View.GONE);
                holder.txtCapacity.setTextColor(ImageUtils.getThemeColor(holder.txtCapacity, R.attr._Text_pole_text));
            }
        }
        // The stored date is passed through DateUtils.getRightDate before DateFormat renders it in
        // the app's current date format.
        if (movingChildItem.getDate_change() != null) {
            String rightDate = DateUtils.getRightDate(movingChildItem.getDate_change());
            holder.textMoveOn.setText(new DateFormat(DateUtils.getRightDate(rightDate)).getCurrentDateFormat());
        }

        // The bound item is stored as the button's tag, so the click handler reads whichever item
        // the recycled holder was last bound to rather than a captured one. When there is no new
        // room, the dialog receives an empty room name.
        holder.btnMove.setTag(movingChildItem);
        holder.btnMove.setOnClickListener(v -> {
            MovingChildrenItems.MovingChildItem movingChild = (MovingChildrenItems.MovingChildItem) holder.btnMove.getTag();
            String currentRoomName = movingChild.getNewRoom() != null ? movingChild.getNewRoom().getTitle() : "";
            showDialogMove(movingChild, currentRoomName, v.getContext());
        });
        // The delete handler looks up the item id through the tag stored on btnMove during this
        // same bind.
        holder.btnDelete.setTag(movingChildItem);
        holder.btnDelete.setOnClickListener(v -> showDialogRemove(((MovingChildrenItems.MovingChildItem) holder.btnMove.getTag()).getId(), v.getContext()));
    }

    /**
     * Matches when the title, lowercased and trimmed, contains the constraint exactly as passed
     * in; a null title never matches.
     */
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * Builds a modal confirmation. The dialog can't be cancelled with back or an outside tap, so
     * only its two buttons close it.
     */
    void showDialogMove(MovingChildrenItems.MovingChildItem movingChild, String currentRoomName, Context context) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_item_okUppercased), (dialog, which) -> {
                    dialog.dismiss();
                    // Closes the dialog first, then asks the presenter to move the child
                    // identified by the item id.
                    presenter.moveChildren(NetworkUtils.getAsyncHttp(context), movingChild.getId());
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alert = dlgAlert.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        // The message is formatted with the child's last name and the target room title, or an
        // empty string when there is no new room.
        alert.setMessage(context.getString(R.string.children_moving_overview_alert_move_android,
                movingChild.getChild().getLast_name(),
                currentRoomName));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Confirms a deletion with the same non-cancellable pattern used for moves.
     */
    void showDialogRemove(String itemId, Context context) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete),
                        (dialog, which) -> {
                            // Here the presenter is called before the dialog is dismissed.
                            presenter.deleteItem(NetworkUtils.getAsyncHttp(context), itemId);
                            dialog.dismiss();
                        })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alert = dlgAlert.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public String toString() {
        return "MovingChildrenItem[" + super.toString() + "]";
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
     * Every position returns the same fixed bubble text.
     */
    @Override
    public String getBubbleText(int position) {
        return "MovingChildrenItem";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.manage_child_moving_item;
    }

    /**
     * Holds the card and the value views created once per row, so binding only has to set text,
     * colours and visibility.
     */
    static final class MovingChildrenSubViewHolder extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar childCard;
        final TextView textNew;
        final TextView textRoom;
        final TextView textMoveTo;
        final TextView txtCapacity;

        final TextView textMoveOn;
        final View btnMove, btnDelete, icWarning;

        MovingChildrenSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Each value view comes from addTitleForStringValue on the card, paired with a label
            // string resource.
            childCard = view.findViewById(R.id.manage_child_moving_card);
            textNew = childCard.addTitleForStringValue(R.string.children_moving_overview_item_new);
            textRoom = childCard.addTitleForStringValue(R.string.children_moving_overview_item_room);
            // Room names are limited to two lines and cut off with an ellipsis at the end.
            textRoom.setMaxLines(2);
            textRoom.setEllipsize(TextUtils.TruncateAt.END);
            textMoveTo = childCard.addTitleForStringValue(R.string.children_moving_overview_item_moving);
            textMoveTo.setMaxLines(2);
            textMoveTo.setEllipsize(TextUtils.TruncateAt.END);
            txtCapacity = childCard.addTitleForStringValue(R.string.children_moving_overview_item_capacity);
            textMoveOn = childCard.addTitleForStringValue(R.string.children_moving_overview_item_move);

            // The card's first action button is the move button and its second is the delete
            // button.
            btnMove = childCard.getActionButtons().getButton1View();
            btnDelete = childCard.getActionButtons().getButton2View();
            // The warning drawable is added once here, and bindViewHolder then switches its
            // visibility on capacity.
            icWarning = childCard.addCustomSmallDrawable(R.drawable.ic_alert);
        }
    }
}
