/*
 * Represents one child as an expandable header row in a FlexibleAdapter list of accident records,
 * starting expanded and spanning the full grid width. Binding shows the child's avatar and name,
 * then a status row and a signed row, each taken from its own separately set accident entry;
 * either row is left as it is while its entry is null. Child rows are collected through addSubItem
 * and handed to the adapter as the expanded content. A tap on a pending status or on an unsigned
 * value passes the accident id to the shared presenter: the first only after OK in a confirmation
 * dialog, the second straight away to open the accident.
 */
package link.admin_side.medical.medical_sections.accident.models;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewPresenter;
import link.admin_side.medical.medical_sections.data.Accident;
import link.babysdays.R;
import link.general.ui.TextFontAlert;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

public class AccidentMedicalOverviewMainItem
        extends AbstractItem<AccidentMedicalOverviewMainItem.ConcernOverviewViewHolder>
        implements IExpandable<AccidentMedicalOverviewMainItem.ConcernOverviewViewHolder, IFlexible>, IFilterable {

    /**
     * Child rows of this header; the list stays null until the first addSubItem call, so
     * getSubItems can return null.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded = false;
    /**
     * Count of pending entries, set from outside through setSizePending; bindViewHolder only makes
     * a pending status tappable when this is exactly 1.
     */
    int sizePending = 0;

    Child child;
    AccidentMedicalOverviewPresenter presenter;
    /**
     * Entries that feed the signed row and the status row of the card; they are set through
     * separate setters, so they may differ or be null.
     */
    private Accident.AccidentItem accidentItemSigned;
    private Accident.AccidentItem accidentItemStatus;

    public AccidentMedicalOverviewMainItem(String title, Child child, AccidentMedicalOverviewPresenter presenter) {
        super(title);
        // The card's expand state comes from setExpanded(isExpanded()) in bindViewHolder, so
        // starting true shows the sub-items without a tap.
        setExpanded(true); //Expand by default
        setSelectable(false);
        this.child = child;
        this.presenter = presenter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_medical_section_accident_main_item;
    }

    @Override
    public ConcernOverviewViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ConcernOverviewViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ConcernOverviewViewHolder holder, int position, List payloads) {

        holder.card
                .loadAvatar(child.getImage())
                .setFirstName(child.getFirst_name())
                .setLastName(child.getLast_name())
                .setExpanded(isExpanded());

        if (accidentItemStatus != null) {
            // Clears any listener left from an earlier bind of this recycled holder; only the
            // single-pending branch below sets a new one.
            holder.tvStatus.setOnClickListener(null);
            // Status is matched case-insensitively against localized resource strings, so the
            // match follows the app's current language; a value matching none of the three is
            // shown unchanged in the theme text colour.
            if (accidentItemStatus.status.equalsIgnoreCase(holder.itemView.getContext().getString(R.string.word_active))) {
                holder.tvStatus.setText(holder.itemView.getContext().getString(R.string.word_active));
                holder.tvStatus.setTextColor(ContextCompat.getColor(holder.tvStatus.getContext(), R.color.buttonGreen));
            } else if (accidentItemStatus.status.equalsIgnoreCase(holder.itemView.getContext().getString(R.string.application_item_pending))) {
                TextUtils.setPendingType(holder.itemView.getContext(), holder.tvStatus);
                // With exactly one pending entry, tapping the status opens the confirmation dialog
                // for that entry; with any other count the tap does nothing.
                if (sizePending == 1) {
                    holder.tvStatus.setOnClickListener(s -> showDialogAccident(holder.getContentView().getContext(), accidentItemStatus.id, accidentItemStatus.title));
                } else {
                    holder.tvStatus.setOnClickListener(null);
                }
            } else if (accidentItemStatus.status.equalsIgnoreCase(holder.itemView.getContext().getString(R.string.word_complete))) {
                holder.tvStatus.setText(holder.itemView.getContext().getString(R.string.word_complete));
                holder.tvStatus.setTextColor(ContextCompat.getColor(holder.tvStatus.getContext(), R.color.removeColor));
            } else {
                holder.tvStatus.setText(accidentItemStatus.status);
                holder.tvStatus.setTextColor(ImageUtils.getThemeColor(holder.tvStatus, R.attr._Text_pole_text));
            }
        }

        if (accidentItemSigned != null) {
            // Only the exact string "1" counts as signed; any other value shows No in the remove
            // colour and makes the row open the accident with the flag true.
            if (accidentItemSigned.signed.equals("1")) {
                holder.tvSigned.setText(holder.itemView.getContext().getString(R.string.application_item_yes));
                holder.tvSigned.setTextColor(ContextCompat.getColor(holder.tvSigned.getContext(), R.color.buttonGreen));
                holder.tvSigned.setOnClickListener(null);
            } else {
                holder.tvSigned.setText(holder.itemView.getContext().getString(R.string.application_item_no));
                holder.tvSigned.setTextColor(ContextCompat.getColor(holder.tvSigned.getContext(), R.color.removeColor));

                holder.tvSigned.setOnClickListener(s -> presenter.viewAccident(NetworkUtils.getAsyncHttp(holder.itemView.getContext()), accidentItemSigned.id, true, child, accidentItemSigned));
            }
        }

    }

    /**
     * Asks for confirmation before calling presenter.completeCourse with the accident id. The
     * dialog is not cancelable and ignores outside touches, so only OK or Cancel close it. The
     * title argument fills both the custom title and the message.
     */
    public void showDialogAccident(Context context, String accident_id, String title) {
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

    @Override
    public int getSpanSize(int spanCount, int position) {
        //Full row is for any size
        return spanCount;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Creates the list on first use; duplicates are not checked, so adding the same item twice
     * lists it twice.
     */
    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    public void setSizePending(int sizePending) {
        this.sizePending = sizePending;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    /**
     * Only the title is lowercased and trimmed, not the constraint, so a constraint with capital
     * letters does not match; a null title never matches.
     */
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * Holds the card and the two value views it adds; the rows are added in the constructor, so
     * each holder builds them once and every later bind reuses them.
     */
    static class ConcernOverviewViewHolder extends BaseExpandableViewHolder {

        final ChildCardLeftAvatar card;

        final TextView tvStatus;
        final TextView tvSigned;

        ConcernOverviewViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.card = view.findViewById(R.id.medical_section_accident_main_item_card);

            // Status is added before signed, which fixes their order on the card.
            this.tvStatus = card.addTitleForStringValue(R.string.accidents_overview_item_status);
            this.tvSigned = card.addTitleForStringValue(R.string.accidents_overview_item_signed);

            card.addExpandCollapseButton();

        }
    }

    public Accident.AccidentItem getAccidentItemSigned() {
        return accidentItemSigned;
    }

    public void setAccidentItemSigned(Accident.AccidentItem accidentItemSigned) {
        this.accidentItemSigned = accidentItemSigned;
    }

    public Accident.AccidentItem getAccidentItemStatus() {
        return accidentItemStatus;
    }

    public void setAccidentItemStatus(Accident.AccidentItem accidentItemStatus) {
        this.accidentItemStatus = accidentItemStatus;
    }
}
