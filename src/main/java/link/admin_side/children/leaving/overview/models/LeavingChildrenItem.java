/*
 * One row of the departed-children list: a child card showing the leaving date, the parent and
 * admin signature state, and sign, edit and delete buttons. bindViewHolder fills the card from the
 * held DepartedChild on every bind and wires the buttons. Sign and edit start other screens with
 * the child passed in Intent extras. Delete asks for confirmation and then calls the presenter's
 * deleteItem. Each row belongs to a room section through its header, and a text filter can match
 * it by title.
 */
package link.admin_side.children.leaving.overview.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.util.List;

import link.admin_side.children.leaving.LeavingChildAddEditActivity;
import link.admin_side.children.leaving.LeavingChildSignActivity;
import link.admin_side.children.leaving.overview.LeavingChildPresenter;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.TitleValueActionButton;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

public class LeavingChildrenItem extends AbstractItem<LeavingChildrenItem.LeavingChildrenItemVH>
        implements IFilterable, ISectionable<LeavingChildrenItem.LeavingChildrenItemVH, IHeader> {

    /**
     * Shared with the fragment, and used here only for the delete request.
     */
    LeavingChildPresenter presenter;
    LeavingChildrenItems.DepartedChildItem.DepartedChild leavingChildItem;
    IHeader header;
    /**
     * Flattened list of every departed child, built when this item was created, and forwarded to
     * the edit screen under the key children.
     */
    List<LeavingChildrenItems.DepartedChildItem.DepartedChild> departedChildList;

    public LeavingChildrenItem(String id, LeavingChildPresenter presenter,
                               LeavingChildrenItems.DepartedChildItem.DepartedChild leavingChildItem,
                               List<LeavingChildrenItems.DepartedChildItem.DepartedChild> departedChildList) {
        super(id);
        this.presenter = presenter;
        this.leavingChildItem = leavingChildItem;
        this.departedChildList = departedChildList;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.manage_child_departed_item;
    }

    @Override
    public LeavingChildrenItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new LeavingChildrenItemVH(view, adapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LeavingChildrenItemVH holder, int position,
                               List payloads) {
        holder.childCard.loadAvatar(leavingChildItem.getImage())
                .setFirstName(leavingChildItem.getFirst_name())
                .setLastName(leavingChildItem.getLast_name());
        // The raw leaving date string is normalised by DateUtils.getRightDate and then shown in
        // the app's current date format.
        holder.textLeftValue.setText(
                new DateFormat(DateUtils.getRightDate(leavingChildItem.getDate_leaving())).getCurrentDateFormat());
        holder.btnSign.setOnClickListener(
                view -> {
                    Intent intent = new Intent(view.getContext(), LeavingChildSignActivity.class);
                    // The sign screen gets only the record id, under the key leavingChildrenItems.
                    intent.putExtra("leavingChildrenItems", leavingChildItem.getId());
                    view.getContext().startActivity(intent);
                });
        holder.btnEdit.setOnClickListener(
                view -> {
                    // Edit opens when neither parent signature date is valid, or when the admin
                    // date is not valid. Only a record with a valid parent date and a valid admin
                    // date gets the warning dialog. For example, a valid sig_2 with an invalid
                    // admin date opens edit, while a valid sig_1 with a valid admin date shows the
                    // dialog.
                    if((!DateUtils.isValidDate(leavingChildItem.getSig_1_datetime()) && !DateUtils.isValidDate(leavingChildItem.getSig_2_datetime()))
                            || !DateUtils.isValidDate(leavingChildItem.getAdmin_datetime())) {
                        Intent intent = new Intent(view.getContext(), LeavingChildAddEditActivity.class);
                        // DepartedChild is Serializable, so it can travel as an extra. The list
                        // cast holds because the fragment builds the list as an ArrayList.
                        intent.putExtra("departedChild", leavingChildItem);
                        intent.putExtra("children", (Serializable) departedChildList);
                        view.getContext().startActivity(intent);
                    } else {
                        showDialogSigned(view.getContext());
                    }
                });
        holder.btnDelete.setOnClickListener(
                view -> showDialogRemove(leavingChildItem.getId(), view.getContext())
        );

        // Parent state reads yes if either signature date is valid, and the first signature wins
        // when both are. If only sig_2 is valid, its date follows the yes label.
        if(DateUtils.isValidDate(leavingChildItem.getSig_1_datetime()) || DateUtils.isValidDate(leavingChildItem.getSig_2_datetime())) {
            String dateTimestamp = DateUtils.isValidDate(leavingChildItem.getSig_1_datetime()) ? leavingChildItem.getSig_1_datetime() : leavingChildItem.getSig_2_datetime();
            String parentMessage = holder.itemView.getContext().getString(R.string.application_item_yes) + ", " + new DateFormat(DateUtils.getRightDate(dateTimestamp)).getCurrentDateFormat();

            holder.textParValue.setText(parentMessage);
            holder.textParValue.setTextColor(ContextCompat.getColor(holder.textParValue.getContext(),
                    R.color.greenCheck));
            // A signed parent hides edit, and the else branch shows it again. Both branches are
            // needed because the adapter reuses holders across rows.
            holder.btnEdit.hide();
        } else {
            holder.textParValue.setText(holder.itemView.getContext().getString(R.string.application_item_no));
            holder.textParValue.setTextColor(ContextCompat.getColor(holder.textParValue.getContext(),
                    R.color.removeColor));
            holder.btnEdit.show();
        }

        // Here isValidDate is used, as in the edit check. Any valid admin date counts as signed
        // and hides edit, even after the parent branch showed it.
        if (!DateUtils.isValidDate(leavingChildItem.getAdmin_datetime())) {
            holder.textAdmValue.setText(holder.itemView.getContext().getString(R.string.application_item_no));
            holder.textAdmValue.setTextColor(ContextCompat.getColor(holder.textAdmValue.getContext(),
                    R.color.removeColor));
        } else {
            String adminMessage = leavingChildItem.getAdmin_datetime();
            adminMessage = holder.itemView.getContext().getString(R.string.application_item_yes) + ", " + new DateFormat(DateUtils.getRightDate(adminMessage)).getCurrentDateFormat();
            holder.textAdmValue.setText(adminMessage);
            holder.textAdmValue.setTextColor(ContextCompat.getColor(holder.textAdmValue.getContext(),
                    R.color.greenCheck));
            holder.btnEdit.hide();
        }
    }

        /**
         * Warning with a single cancel button. Neither the back key nor a touch outside can
         * dismiss it.
         */
        void showDialogSigned(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false).setNegativeButton(R.string.application_alert_action_cancel,
                    (dialogInterface, i) -> dialogInterface.dismiss());

            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(R.string.application_alert_warning);
            alertDialog.setMessage(context.getResources().getString(R.string.children_leaving_overview_alert_edit));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }

    /**
     * Only the title is lower-cased and trimmed, not the constraint. So a title Anna Lee matches
     * anna but not Anna, and a null title never matches.
     */
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * Confirmation before deletion. The delete button sends presenter.deleteItem with this
     * record's id and closes the dialog, and cancel only closes it. Neither back nor an outside
     * touch dismisses it.
     */
    void showDialogRemove(String id, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_delete),
                (dialogInterface, i) -> {
                    presenter.deleteItem(NetworkUtils.getAsyncHttp(context), id);
                    dialogInterface.dismiss();
                }).setNegativeButton(context.getString(R.string.application_alert_action_cancel),
                (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_warning));
        alertDialog.setMessage(context.getString(R.string.application_alert_deleting));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public String toString() {
        return "LeavingChildrenItem[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    /**
     * Set by the fragment to the room's ExpandableRoomItem, which links this row to its section.
     */
    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * Every row returns the same bubble text, so the fast-scroll bubble does not change between
     * rows.
     */
    @Override
    public String getBubbleText(int position) {
        return "LeavingChildrenItem";
    }

    /**
     * Holds the card and its parts, looked up once per holder. The three value rows are added to
     * the card in the order left, parent, admin. The card's three action buttons are taken as
     * sign, edit and delete.
     */
    static final class LeavingChildrenItemVH extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar childCard;
        final TextView textLeftValue;
        final TextView textParValue;
        final TextView textAdmValue;
        final View btnSign;
        final TitleValueActionButton btnEdit;
        final View btnDelete;

        LeavingChildrenItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            childCard = view.findViewById(R.id.manage_child_departed_card);
            textLeftValue = childCard.addTitleForStringValue(R.string.children_leaving_overview_item_left);
            textParValue = childCard.addTitleForStringValue(R.string.children_leaving_overview_item_parent);
            textAdmValue = childCard.addTitleForStringValue(R.string.children_leaving_overview_item_admin);
            btnSign = childCard.getActionButtons().getButton1View();
            btnEdit = childCard.getActionButtons().getButton2View();
            btnDelete = childCard.getActionButtons().getButton3View();
        }
    }
}
