/*
 * Represents one accident record as a row under a section header in a FlexibleAdapter list,
 * showing date, short title, creator, status and signed values, with view, edit and delete
 * buttons. Binding turns the record's status and signed fields into coloured labels and wires each
 * tap to the shared presenter, passing the accident id and, for views and edits, the child and the
 * record. A pending-status tap, a delete, and an edit of a signed record first show a confirmation
 * dialog. A view, an edit of an unsigned record and a tap on an unsigned value call the presenter
 * directly.
 */
package link.admin_side.medical.medical_sections.accident.models;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewPresenter;
import link.admin_side.medical.medical_sections.data.Accident;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextFontAlert;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

public class AccidentMedicalOverviewSubItem
        extends AbstractItem<AccidentMedicalOverviewSubItem.AccidentMedicalOverviewSubItemVH>
        implements ISectionable<AccidentMedicalOverviewSubItem.AccidentMedicalOverviewSubItemVH, IHeader>, IFilterable {

    /**
     * Section header this row belongs to, kept through the ISectionable setHeader and getHeader
     * methods.
     */
    IHeader header;

    private AccidentMedicalOverviewPresenter presenter;
    /**
     * The accident record shown by this row; every bound value and every presenter call reads it,
     * and binding needs its status and signed fields to be non-null.
     */
    private Accident.AccidentItem childrenOverviewItems;

    private Child child;
    private Children children;

    public AccidentMedicalOverviewSubItem(String title, AccidentMedicalOverviewPresenter presenter, Accident.AccidentItem childrenOverviewItems, Child child, Children children) {
        super(title);
        this.presenter = presenter;
        this.childrenOverviewItems = childrenOverviewItems;
        this.child = child;
        this.children = children;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_medical_accident_overview_item;
    }

    /**
     * Only the title is lowercased and trimmed, so the constraint must already be lower case to
     * match; a null title never matches.
     */
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public AccidentMedicalOverviewSubItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new AccidentMedicalOverviewSubItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AccidentMedicalOverviewSubItemVH holder, int position, List payloads) {

        // The raw date goes through DateUtils.getRightDate before DateFormat produces the
        // displayed text.
        holder.tvDate.setText(new DateFormat(DateUtils.getRightDate(childrenOverviewItems.date)).getCurrentDateFormat());
        holder.tvShortTitle.setText(childrenOverviewItems.title);
        holder.tvAddedBy.setText(childrenOverviewItems.created_by);

        // Re-enabled on every bind because the pending branch below disables it; without this a
        // recycled holder would keep a disabled edit button for a record that is not pending.
        holder.btnEdit.setEnabled(true);

        // Cleared first so that only the pending branch leaves the status tappable.
        holder.tvStatus.setOnClickListener(null);
        LogApp.debug("status", childrenOverviewItems.status);
        // Compares against fixed English words, ignoring case, and shows localized text, so
        // "COMPLETE" becomes the application_item_complete string in the remove colour. Every
        // other value shares the theme text colour, with "N/A" replaced by its localized string.
        if (childrenOverviewItems.status.equalsIgnoreCase("Active")) {
            holder.tvStatus.setText(holder.getContentView().getContext().getString(R.string.application_item_active));
            holder.tvStatus.setTextColor(ContextCompat.getColor(holder.tvStatus.getContext(), R.color.buttonGreen));
        } else if (childrenOverviewItems.status.equalsIgnoreCase("Complete")) {
            holder.tvStatus.setText(holder.getContentView().getContext().getString(R.string.application_item_complete));
            holder.tvStatus.setTextColor(ContextCompat.getColor(holder.tvStatus.getContext(), R.color.removeColor));
        } else if (childrenOverviewItems.status.equalsIgnoreCase("Pending")) {
            // A pending record cannot be edited; a tap on its status instead opens the
            // confirmation that calls completeCourse.
            holder.btnEdit.setEnabled(false);
            TextUtils.setPendingType(holder.getContentView().getContext(), holder.tvStatus);
            holder.tvStatus.setOnClickListener(s -> showDialogAccident(holder.getContentView().getContext(), childrenOverviewItems.id, childrenOverviewItems.title));
        } else {
            if(childrenOverviewItems.status.equalsIgnoreCase("N/A")){
                holder.tvStatus.setText(holder.itemView.getResources().getString(R.string.application_item_na));
            }else {
                holder.tvStatus.setText(childrenOverviewItems.status);
            }
            LogApp.debug("signstatus", childrenOverviewItems.status);
            holder.tvStatus.setTextColor(ImageUtils.getThemeColor(holder.tvStatus, R.attr._Text_pole_text));
        }


        // Only the exact string "1" counts as signed; tapping No opens the record through
        // viewAccident with the flag true, the same call the view button makes.
        if (childrenOverviewItems.signed.equals("1")) {
            holder.tvSigned.setText(holder.getContentView().getContext().getString(R.string.application_item_yes));
            holder.tvSigned.setTextColor(ContextCompat.getColor(holder.tvSigned.getContext(), R.color.buttonGreen));
            holder.tvSigned.setOnClickListener(null);
        } else {
            holder.tvSigned.setText(holder.getContentView().getContext().getString(R.string.application_item_no));
            holder.tvSigned.setTextColor(ContextCompat.getColor(holder.tvSigned.getContext(), R.color.removeColor));

            holder.tvSigned.setOnClickListener(s -> presenter.viewAccident(NetworkUtils.getAsyncHttp(holder.itemView.getContext()), childrenOverviewItems.id, true, child, childrenOverviewItems));
        }



        // For a signed record the edit goes through showDialogActive and calls viewAccident with
        // false only after OK; an unsigned record goes to viewAccident with false at once.
        holder.btnEdit.setOnClickListener(v -> {
            if (childrenOverviewItems.signed.equals("1")) {
                showDialogActive(holder.itemView.getContext(), childrenOverviewItems.getFirst_name(), childrenOverviewItems, child);
            } else {
                presenter.viewAccident(NetworkUtils.getAsyncHttp(holder.itemView.getContext()), childrenOverviewItems.id, false, child, childrenOverviewItems);
            }
        });

        holder.btnView.setOnClickListener(v -> presenter.viewAccident(NetworkUtils.getAsyncHttp(holder.itemView.getContext()), childrenOverviewItems.id, true, child, childrenOverviewItems));
        // Delete always asks first; the presenter is only reached from the dialog's delete button.
        holder.btnDelete.setOnClickListener(v -> showDialogRemove(holder.getContentView().getContext(), childrenOverviewItems.id));
    }

    /**
     * Puts the record's first name and title into both the custom title and the message, then on
     * OK opens the record with the flag false, the same call as an unsigned edit. The dialog is
     * not cancelable, so only its buttons close it.
     */
    void showDialogActive(Context context, String name, Accident.AccidentItem accidentItem, Child child) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        TextFontAlert alertCustomTitle = new TextFontAlert(context);
        alertCustomTitle.setText(context.getString(R.string.accidents_overview_alert_editSignedTitle_android, name, accidentItem.title));

        alertDialog
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    presenter.viewAccident(NetworkUtils.getAsyncHttp(context), accidentItem.id, false, child, accidentItem);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss())
                .setCustomTitle(alertCustomTitle);

        AlertDialog alert = alertDialog.create();
        alert.setMessage(context.getString(R.string.accidents_overview_alert_editSignedMessage_android, name, accidentItem.title));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * OK calls completeCourse with the accident id and Cancel only dismisses; as with the header
     * row's dialog, outside touches and back do not close it.
     */
    void showDialogAccident(Context context, String accident_id, String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        TextFontAlert alertCustomTitle = new TextFontAlert(context);
        alertCustomTitle.setText(context.getString(R.string.accidents_overviewView_alert_switchToActiveTitle_android, title));

        alertDialog
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    presenter.completeCourse(NetworkUtils.getAsyncHttp(context), accident_id);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss())
                .setCustomTitle(alertCustomTitle);

        AlertDialog alert = alertDialog.create();
        alert.setMessage(context.getString(R.string.accidents_overviewView_alert_switchToActiveMessage_android, title));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Uses the dialog's built-in title rather than a custom TextFontAlert view; the positive
     * button is labelled delete and passes the id to deleteAccident.
     */
    void showDialogRemove(Context context, String accident_id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    presenter.deleteAccident(NetworkUtils.getAsyncHttp(context), accident_id);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());

        AlertDialog alert = alertDialog.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public String toString() {
        return "ConcernMedicalOverviewSubItem[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        return this.header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    /**
     * Caches the card's five value views and its three action buttons; the rows are added in the
     * constructor, so the order of those calls sets the order on the card.
     */
    static final class AccidentMedicalOverviewSubItemVH extends BaseFlexibleViewHolder {

        final TitleValueCard card;

        final TextView tvDate;
        final TextView tvShortTitle;
        final TextView tvAddedBy;
        final TextView tvStatus;
        final TextView tvSigned;

        final View btnView;
        final View btnEdit;
        final View btnDelete;

        AccidentMedicalOverviewSubItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.card = view.findViewById(R.id.medical_accident_overview_item_card);

            this.tvDate = card.addTitleForStringValue(R.string.accidents_overview_item_date);
            this.tvShortTitle = card.addTitleForStringValue(R.string.accidents_overview_item_shortTitle);
            this.tvAddedBy = card.addTitleForStringValue(R.string.accidents_overview_item_addedBy);
            this.tvStatus = card.addTitleForStringValue(R.string.accidents_overview_item_status);
            this.tvSigned = card.addTitleForStringValue(R.string.accidents_overview_item_signed);

            // Action buttons 1 to 3 act as view, edit and delete, and bindViewHolder depends on
            // this mapping.
            this.btnView = card.getActionButtons().getButton1View();
            this.btnEdit = card.getActionButtons().getButton2View();
            this.btnDelete = card.getActionButtons().getButton3View();
        }
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same fixed text for every position, so any bubble shows this string.
        return "ItemChildrenOverview";
    }

    /**
     * Replaces the children object given to the constructor.
     */
    public void setChildren(Children children) {
        this.children = children;
    }
}
