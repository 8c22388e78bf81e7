/*
 * Binds one child's row in the sleeping overview: avatar, name and age, the last sleep's time
 * range, how long ago it was, and a button labelled sleep or wake depending on whether the last
 * sleep is still open. Each bind copies the fragment's shared picker elements, appends a date as
 * the fourth entry and sets the second entry's value; the sleep/wake button then hands that list
 * back through SleepingOverviewActionable to open the notes dialog. The other button opens
 * SleepingCalendarActivity for the child. When the fragment disables the item, both buttons are
 * hidden.
 */
package link.admin_side.daily.sleeping.overview.models;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.communicate.private_msg.models.PrivateMsgOverviewModel;
import link.admin_side.daily.SleepingOverviewActionable;
import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.sleeping.calendar.SleepingCalendarActivity;
import link.admin_side.daily.sleeping.data.SleepingModels;
import link.admin_side.daily.sleeping.overview.SleepingOverviewActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.TitleValueActionButton;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class SleepingOverviewItem extends AbstractItem<SleepingOverviewItem.SleepingItemOverviewVH> implements IFilterable, ISectionable<SleepingOverviewItem.SleepingItemOverviewVH, IHeader> {

    Context context;
    IHeader header;
    String type;
    String timeTo;
    public SleepingModels.SleepingChild sleepingChild;
    /**
     * Set on every bind from the last sleep and read later by the click listener to choose the
     * wake or sleep label and the prefilled notes.
     */
    public boolean isWake;
    String dateTo;
    List<AdditionalElement> additionalElements;
    List<AdditionalElement> tempElements;

    PrivateMsgOverviewModel.RowsBean rowsBean;
    SleepingOverviewActionable overviewActionable;

    public SleepingOverviewItem(Context context, String dateTo, SleepingModels.SleepingChild sleepingChild,
                                List<AdditionalElement> tempElements, SleepingOverviewActionable overviewActionable) {
        super("");
        this.context = context;
        this.dateTo = dateTo;
        this.sleepingChild = sleepingChild;
        this.tempElements = tempElements;
        this.overviewActionable = overviewActionable;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_sleep_overview_item;
    }

    @Override
    public SleepingItemOverviewVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new SleepingItemOverviewVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               final SleepingItemOverviewVH holder,
                               int position,
                               List payloads) {
        // A new list per bind keeps the appended date out of the shared list, but the element
        // objects are shared, so setCurrValue on index 1 changes the element every item holds.
        additionalElements = new ArrayList<>();
        additionalElements.addAll(tempElements);
        // Age is both the plural quantity and the format argument, so an age of 14 picks the
        // plural form for 14 and fills it with 14.
        int age = DateUtils.getAge(sleepingChild.getBirth());
        holder.childCard
                .loadAvatar(sleepingChild.getImage())
                .setFirstName(sleepingChild.getFirstName())
                .setLastName(sleepingChild.getLastName())
                .setAge(holder.itemView.getContext().getResources().getQuantityString(
                        R.plurals.months_type, age, age));

        SleepingModels.SleepingChild.SleepingChildItem getLastSleep = sleepingChild.getLastSleep();
        if (getLastSleep != null) {
            if (getLastSleep.getStarttime() != null && getLastSleep.getEndtime() != null && !getLastSleep.getEndtime().isEmpty()) {
                // Times are split at the first colon, so "13:05" gives hour "13" and minute "05";
                // a time without a colon makes indexOf return -1 and substring throw.
                String startHour = getLastSleep.getStarttime().substring(0, getLastSleep.getStarttime().indexOf(":"));
                String startMinute = getLastSleep.getStarttime().substring(getLastSleep.getStarttime().indexOf(":") + 1);
                String endHour = getLastSleep.getEndtime().substring(0, getLastSleep.getEndtime().indexOf(":"));
                String endMinute = getLastSleep.getEndtime().substring(getLastSleep.getEndtime().indexOf(":") + 1);
                holder.txtSleepDuration.setText(String.format("%s - %s",
                        DateFormat.getTimeFormat(startHour, startMinute),
                        DateFormat.getTimeFormat(endHour, endMinute)));
            } else if (getLastSleep.getStarttime() != null && (getLastSleep.getEndtime() == null || getLastSleep.getEndtime().isEmpty())) {
                // An open sleep, whose end time is null or empty, shows its start time followed by
                // the asleep label.
                String startHour = getLastSleep.getStarttime().substring(0, getLastSleep.getStarttime().indexOf(":"));
                String startMinute = getLastSleep.getStarttime().substring(getLastSleep.getStarttime().indexOf(":") + 1);
                holder.txtSleepDuration.setText(String.format("%s - %s",
                        DateFormat.getTimeFormat(startHour, startMinute),
                        context.getString(R.string.sleeping_overview_item_asleep)).trim());
            } else {
                // A last sleep without a start time shows N/A, just like a missing last sleep.
                holder.txtSleepDuration.setText(context.getString(R.string.n_a));
            }
        } else {
            holder.txtSleepDuration.setText(context.getString(R.string.n_a));
        }

        // isSet is 0 only when a current sleep exists and either has a start time, or there is no
        // started last sleep, or the last sleep's date is today, and also the two dates are
        // missing or equal; so it is 1 when there is no current sleep, when both dates exist and
        // differ, or when the current sleep lacks a start time while a started last sleep dates
        // from another day.
        int isSet = (sleepingChild.getSleep() != null
                && (sleepingChild.getSleep() != null && sleepingChild.getSleep().getStarttime() != null
                || sleepingChild.getLastSleep() == null || sleepingChild.getLastSleep().getStarttime() == null
                || DateUtils.getRightDate(sleepingChild.getLastSleep().getDate()).equals(DateUtils.getCurrDate())
        )) && (sleepingChild.getSleep() == null || sleepingChild.getSleep().getDate() == null
                || sleepingChild.getLastSleep() == null || sleepingChild.getLastSleep().getDate() == null
                || sleepingChild.getSleep().getDate().equals(sleepingChild.getLastSleep().getDate())) ? 0 : 1;

        // Only an open last sleep with isSet 1 supplies its own date as index 3 and gets that date
        // shown after the times; every other case uses today's date as index 3.
        if (sleepingChild.getLastSleep() != null
                && sleepingChild.getLastSleep().getStarttime() != null
                && (sleepingChild.getLastSleep().getEndtime() == null
                || sleepingChild.getLastSleep().getEndtime().equals(""))
                && isSet != 0) {
            additionalElements.add(new AdditionalElement("", sleepingChild.getLastSleep().getDate(), null));
            LogApp.debug("sleepChild", "getLastSleep " + sleepingChild.getLastSleep().getDate());
            LogApp.debug("sleepChild", "getLastSleep additionalElements " + additionalElements.get(3).getCurrValue());


            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(sleepingChild.getLastSleep().getDate()));
            // The date goes on a new line under a time range, or after a single space when the
            // text is only N/A.
            String spacing = holder.txtSleepDuration.getText().toString().equals(context.getString(R.string.n_a)) ? " " : "\n";
            String textDate = holder.txtSleepDuration.getText().toString() + spacing + "(" + dateFormat.getCurrentDateFormat() + ")";
            SpannableString ss1 = new SpannableString(textDate);
            // The span starts at the text length minus the formatted date length minus 2, so it
            // covers the date and its two brackets: a 10-character date colours the last 12
            // characters.
            ss1.setSpan(new ForegroundColorSpan(
                            ImageUtils.getThemeColor(holder.txtSleepDuration, R.attr._Button_decline_text)),
                    textDate.length() - dateFormat.getCurrentDateFormat().length() - 2, textDate.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txtSleepDuration.setText(ss1);
        } else {
            additionalElements.add(new AdditionalElement("", SleepingOverviewActivity.getCurrDate(), null));
            holder.txtSleepDuration.setText(holder.txtSleepDuration.getText().toString());

        }

        LogApp.debug("sleepChild", "additionalElements SIZE " + additionalElements.size());
        // Index 3 is the entry just appended, which holds only because initPicker builds exactly
        // three elements.
        LogApp.debug("sleepChild", "additionalElements " + additionalElements.get(3).getCurrValue());

        // The literal string "null" is treated like a missing value and shows N/A.
        if (getLastSleep != null
                && getLastSleep.getTime_diff_format() != null
                && !getLastSleep.getTime_diff_format().equals("null")) {
            holder.txtLastSleep.setText(getLastSleep.getTime_diff_format());
        } else {
            holder.txtLastSleep.setText(context.getString(R.string.n_a));
        }

        // Index 1 is the type element; each bind resets it to the sleep label, and a click
        // overwrites it again.
        additionalElements.get(1).setCurrValue(context.getString(R.string.sleeping_overviewAdd_button_addSleep));
        SleepingModels.SleepingChild.SleepingChildItem currLastSleep = sleepingChild.getLastSleep();
        String title;
        // Wake mode needs a started last sleep whose end time is null; an empty end time, which
        // shows as asleep above, still gets the sleep button.
        if (currLastSleep != null
                && currLastSleep.getStarttime() != null
                && currLastSleep.getEndtime() == null) {
            title = context.getString(R.string.sleeping_overviewAdd_dialog_title_addWake);
            isWake = true;
            holder.btnSleepWake.setLabel(R.string.sleeping_overviewAdd_button_addWake)
                    .setIcon(R.drawable.ic_wake);

        } else {
            title = context.getString(R.string.sleeping_overviewAdd_dialog_title_addSleep);
            isWake = false;
            holder.btnSleepWake.setLabel(R.string.sleeping_overviewAdd_button_addSleep)
                    .setIcon(R.drawable.ic_sleep);
        }

        // The fragment disables every item while the notes dialog is open, so both buttons stay
        // hidden until it enables the items again and rebinds them.
        if (isEnabled()) {
            holder.btnView.show();
            holder.btnSleepWake.show();
        } else {
            holder.btnView.hide();
            holder.btnSleepWake.hide();
        }

        // On click, index 1 is set to the wake or sleep label and, for a wake, the last sleep's
        // note is passed as notes; the title was fixed at bind time.
        holder.btnSleepWake.setOnClickListener(v -> {
            String notes = "";
            if (isWake) {
                additionalElements.get(1).setCurrValue(context.getString(R.string.sleeping_overviewAdd_button_addWake));
                notes = sleepingChild.getLastSleep().getNote();
            } else {
                additionalElements.get(1).setCurrValue(context.getString(R.string.sleeping_overviewAdd_button_addSleep));
            }
            overviewActionable.addButtonClicked(sleepingChild, additionalElements, title, notes);
        });
        holder.btnView.setOnClickListener(v -> {
            Intent intent = new Intent(context, SleepingCalendarActivity.class);
            intent.putExtra("child", sleepingChild);
            context.startActivity(intent);
        });
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed before the substring test, while the constraint is
        // used as passed in; a null title never matches.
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
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    /**
     * The child card builds the row's views: an age view, then the last-sleep and sleep-time
     * title/value rows, and its first and second action buttons become btnView and btnSleepWake.
     */
    static final class SleepingItemOverviewVH extends BaseFlexibleViewHolder {
        final TextView txtLastSleep;
        final TextView txtSleepDuration;
        final TitleValueActionButton btnView, btnSleepWake;
        final ChildCardLeftAvatar childCard;

        /**
         * Default constructor.
         *
         * @param view         The {@link View} being hosted in this ViewHolder
         * @param adapter      The Adapter instance which extends {@link FlexibleAdapter}
         */
        SleepingItemOverviewVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            childCard = view.findViewById(R.id.sleep_overview_child_card);
            childCard.addAgeView();
            txtLastSleep = childCard.addTitleForStringValue(R.string.sleeping_overview_item_lastSleep);
            txtSleepDuration = childCard.addTitleForStringValue(R.string.sleeping_overview_item_sleepTime);
            btnView = childCard.getActionButtons().getButton1View();
            btnSleepWake = childCard.getActionButtons().getButton2View();

        }
    }
}
