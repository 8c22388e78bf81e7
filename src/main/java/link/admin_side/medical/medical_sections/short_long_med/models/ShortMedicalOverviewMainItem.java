/*
 * Shows one child as an expandable row in the medication overview. It holds the child, one
 * medication record and the caller's counts of active and pending records, and sub-rows can be
 * attached through addSubItem. Binding fills a card with the avatar, names, birth date and age,
 * then shows the record's status in a colour that depends on its value. When the matching count is
 * exactly 1, tapping an active or pending status opens a confirmation dialog. Its OK button asks
 * the presenter to complete or activate the course.
 */
package link.admin_side.medical.medical_sections.short_long_med.models;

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
import link.admin_side.medical.medical_sections.data.ShortMeds;
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewPresenter;
import link.babysdays.R;
import link.general.ui.TextFontAlert;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

public class ShortMedicalOverviewMainItem extends AbstractItem<ShortMedicalOverviewMainItem.ShortOverviewViewHolder> implements IExpandable<ShortMedicalOverviewMainItem.ShortOverviewViewHolder, IFlexible>, IFilterable {

    /**
     * Created on the first addSubItem call, so getSubItems returns null until a sub-item has been
     * added.
     */
    private List<IFlexible> mSubItems;

    ShortLongMedicalOverviewPresenter presenter;
    Child child;
    ShortMeds.ShortMedItem medItem;
    /**
     * Counts come from the caller. bindViewHolder attaches a status tap action only when the
     * matching count is exactly 1.
     */
    int sizeActive;
    int sizePending;
    private boolean mExpanded;
    boolean isLong;

    /**
     * Rows start collapsed and cannot be selected. medItem may be null, in which case the status
     * text is left empty.
     */
    public ShortMedicalOverviewMainItem(String id, Child child, ShortLongMedicalOverviewPresenter presenter, ShortMeds.ShortMedItem medItem, int sizeActive, int sizePending, boolean islong) {
        super(id);
        this.mExpanded = false;
        setSelectable(false);
        this.presenter = presenter;
        this.child = child;
        this.medItem = medItem;
        this.sizeActive = sizeActive;
        this.sizePending = sizePending;
        this.isLong = islong;
    }


    @Override
    public boolean filter(String constraint) {
        // Only the title is lower-cased and trimmed; the constraint is compared as given. A null
        // title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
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

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.layout_medical_section_short_main_item;
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes each row take the whole width in a grid layout.
        return spanCount;
    }

    @Override
    public ShortOverviewViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ShortOverviewViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ShortOverviewViewHolder holder, int position, List payloads) {
        // The age text is the value from DateUtils.getStringAge with the months suffix resource
        // appended, with no separator.
        holder.card.loadAvatar(child.getImage())
                .setFirstName(child.getFirst_name())
                .setLastName(child.getLast_name())
                .setDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat())
                .setAge(DateUtils.getStringAge(child.getBirth()) + holder.getContentView().getContext().getString(R.string.medical_months))
                .setExpanded(mExpanded);
        // The status click action is cleared first so a recycled holder keeps no stale action;
        // with no medication record the status text is emptied.
        holder.tvStatus.setOnClickListener(null);
        if (medItem != null) {
            // Status is compared case-insensitively with localized resource strings. It takes the
            // active, complete or pending branch only when it equals that text; anything else is
            // shown as it is, in the theme text colour.
            if (medItem.status.equalsIgnoreCase(holder.itemView.getContext().getString(R.string.word_active))) {
                holder.tvStatus.setText(holder.itemView.getContext().getString(R.string.word_active));
                holder.tvStatus.setTextColor(ContextCompat.getColor(holder.tvStatus.getContext(), R.color.buttonGreen));
                // For example, with sizeActive 2 the status shows green but tapping it does
                // nothing.
                if (sizeActive == 1) {
                    // The form name medicationFormComplete does not contain "Active", so
                    // showDialogActive builds the switch-to-complete title and message.
                    holder.tvStatus.setOnClickListener(v -> showDialogActive(holder.getContentView().getContext(), medItem.getFirst_name(), medItem.name, medItem.id, "medicationFormComplete"));
                } else {
                    holder.tvStatus.setOnClickListener(null);
                }
            } else if (medItem.status.equalsIgnoreCase(holder.itemView.getContext().getString(R.string.word_complete))) {
                holder.tvStatus.setText(holder.itemView.getContext().getString(R.string.word_complete));
                // A complete status gets no tap action, since the listener was cleared before the
                // branches.
                holder.tvStatus.setTextColor(ContextCompat.getColor(holder.tvStatus.getContext(), R.color.removeColor));
            } else if (medItem.status.equalsIgnoreCase(holder.getContentView().getContext().getString(R.string.application_item_pending))) {
                // The pending text and colour come from TextUtils.setPendingType, not from this
                // method.
                TextUtils.setPendingType(holder.itemView.getContext(), holder.tvStatus);
                if (sizePending == 1) {
                    // makeActive contains "Active", so the dialog shows the switch-to-active
                    // texts, which use only the medication name.
                    holder.tvStatus.setOnClickListener(v -> showDialogActive(holder.getContentView().getContext(), medItem.getFirst_name(), medItem.name, medItem.id, "makeActive"));
                } else {
                    holder.tvStatus.setOnClickListener(null);
                }
            } else {
                holder.tvStatus.setText(medItem.status);
                holder.tvStatus.setTextColor(ImageUtils.getThemeColor(holder.tvStatus, R.attr._Text_pole_text));
            }
        } else {
            holder.tvStatus.setText("");
            holder.tvStatus.setTextColor(ImageUtils.getThemeColor(holder.tvStatus, R.attr._Text_pole_text));
        }
    }

    /**
     * Showing Alert for changing pending dose into active
     * or changing medication/course status to complete
     */
    void showDialogActive(Context context, String firstName, String name, String id, String formName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextFontAlert title = new TextFontAlert(context);
        // The branch is chosen by a case-sensitive substring test. Any formName containing
        // "Active" gets the activate texts. Any other formName gets the long-term or short-term
        // complete texts, filled with the first name and the medication name.
        if (formName.contains("Active")) {
            title.setText(context.getString(R.string.shortTermLongTerm_alert_switchToActiveTitle_android, name));
        } else {
            if (isLong)
                title.setText(context.getString(R.string.medicalOverviewLongTerm_alert_switchToCompleteTitle_android, firstName, name));
            else
                title.setText(context.getString(R.string.medicalOverviewShortTerm_overview_alert_switchToCompleteTitle_android, firstName, name));
        }
        // Back-press cancelling is off here and outside taps are disabled below, so only the
        // buttons close the dialog. OK passes id and formName unchanged to
        // presenter.completeCourse and then dismisses.
        builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_ok),
                (dialog, i) -> {
                    //Requesting the status change
                    presenter.completeCourse(NetworkUtils.getAsyncHttp(context), id, formName);
                    dialog.dismiss();
                }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, i) -> dialog.dismiss())
                .setCustomTitle(title);
        AlertDialog alert = builder.create();
        // The message is set on the built dialog rather than the builder, using the same branch
        // choice as the title.
        if (formName.contains("Active")) {
            alert.setMessage(context.getString(R.string.shortTermLongTerm_alert_switchToActiveMessage_android, name));
        } else {
            if (isLong)
                alert.setMessage(context.getString(R.string.medicalOverviewLongTerm_alert_switchToCompleteMessage_android, firstName, name));
            else
                alert.setMessage(context.getString(R.string.medicalOverviewShortTerm_overview_alert_switchToCompleteMessage_android, firstName, name));
        }
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Each inflated view gets its card set up once: date-of-birth, age and expand/collapse
     * controls are added, and the status value view is kept for binding.
     */
    static class ShortOverviewViewHolder extends BaseExpandableViewHolder {

        final ChildCardLeftAvatar card;
        final TextView tvStatus;

        ShortOverviewViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.medical_section_short_main_item_card);
            card.addDOBView()
                    .addAgeView()
                    .addExpandCollapseButton();
            tvStatus = card.addTitleForStringValue(R.string.shortTerm_overview_item_status);
        }
    }

    @Override
    public String toString() {
        // The sub-item list is printed as null when none have been added.
        return "ShortMedicalOverviewMainItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

}
