/*
 * Header row for the next-steps month and year screens. It shows the child's photo, name, age in
 * months, room and birth date, plus a field holding the selected month or year. Tapping the field
 * opens a date picker. In year mode the chosen year is broadcast as next_steps_changed with a
 * newYear extra, which StepYearActivity uses to reload. In month mode the chosen year and month
 * are written straight into a StepMonthActivity before a broadcast with no extras. The datePick
 * flag is set on each tap and cleared by the year listener, so each tap yields at most one year
 * broadcast.
 */
package link.admin_side.progress.next_steps_new.ilp.overview.models;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.ilp.overview.NextStepIlpPresenter;
import link.admin_side.progress.next_steps_new.ilp.overview.StepMonthActivity;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.ui.DatePickerBaby;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;

public class NextStepIlpMonthYearHead extends AbstractItem<NextStepIlpMonthYearHead.NextStepIlpHeadViewHolder>
        implements IFilterable {
    /**
     * Replaced on every month-mode tap; the dialog receives the listener stored here at that
     * moment.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListenerFull;
    private Map<String, String> weeksPlan;
    /**
     * Set by the field's click listener; the year-mode listener acts only while it is true and
     * clears it at once.
     */
    boolean datePick;
    private BaseChildObject baseChildObject;
    NextStepIlpPresenter presenter;
    /**
     * Zero-based Calendar month, put straight into Calendar.MONTH when binding; StepYearActivity
     * passes 0.
     */
    private int month;
    private int year;
    boolean isYear;

    /**
     * Only stores its arguments; nothing reaches the screen until bindViewHolder runs.
     */
    public NextStepIlpMonthYearHead(Context context, NextStepIlpPresenter presenter,
                                    BaseChildObject baseChildObject,
                                    int month, int year, boolean isYear) {
        super("NextStepIlpHead");
        this.baseChildObject = baseChildObject;
        this.presenter = presenter;
        this.weeksPlan = weeksPlan;
        this.month = month;
        this.year = year;
        this.isYear = isYear;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Accepts every constraint, so filtering never hides the header.
     */
    @Override
    public boolean filter(String constraint) {
        return true;
    }

    @Override
    public NextStepIlpHeadViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepIlpHeadViewHolder(view, adapter);
    }

    /**
     * Day is forced to 1 before the month is used, so the month name stays right. Without it, on
     * the 30th, month 1 (February) would roll over into March.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepIlpHeadViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        PicassoTrustAll.loadImage(baseChildObject.getImage(), holder.icon);
        Calendar calendarItem = Calendar.getInstance(Locale.UK);
        calendarItem.set(Calendar.DAY_OF_MONTH, 1);
        calendarItem.set(Calendar.MONTH, month);
        calendarItem.set(Calendar.YEAR, year);
        String monthName = calendarItem.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        String selectedDate;
        // Year mode relabels the field and shows only the formatted year. Month mode shows the
        // long UK month name, a comma and the year; month 2 gives March followed by the year.
        if (isYear) {
            holder.yearMonthLabel.setText(R.string.ns_sel_year);
            selectedDate = new DateFormat("").getCurrentCalendarFormat
                    (calendarItem, DateFormat.JUST_YEAR);
        } else {
            selectedDate = monthName + ", " + year;
        }
        holder.editYear.setText(selectedDate);
        // The tag always mirrors the text; both pick listeners update the two together.
        holder.editYear.setTag(selectedDate);

        // A new click listener is attached on each bind. It captures this holder's views, so the
        // dialog updates them directly without a rebind.
        holder.editYear.setOnClickListener(v -> {
            datePick = true;
            if (isYear) {
                showDateDialog(context, holder.editYear, holder.tvHeader, holder.tvBody);
            } else {
                showDateDialogFull(context, holder.editYear, holder.tvHeader, holder.tvBody);
            }
        });
        holder.tvHeader.setText(baseChildObject.getFullName());
        holder.tvBody.setText(context.getString(R.string.nextsteps_monthBody,
                baseChildObject.getFirstName(),
                new DateFormat(calendarItem).getMonthShortYearFormat()));
        // The unit comes from a plurals resource, so the word matches the count; 1 and 14 can get
        // different forms.
        int months = baseChildObject.getAgeConvertedFromBirth();
        holder.tvAge.setText(months + " " + holder.getContentView().getResources().
                getQuantityString(R.plurals.Months_type, months));

        holder.tvRoom.setText(baseChildObject.getRoomTitle());
        holder.tvDOB.setText(new DateFormat(DateUtils.getRightDate(baseChildObject.getBirth()))
                .getCurrentDateFormat());
    }

    private void showDateDialogFull(Context context, EditText editText, TextView tvHeader,
                                    TextView tvBody) {
        // Like the year picker, this dialog opens on today's date, not on the month and year this
        // header holds.
        Calendar calendar = Calendar.getInstance(Locale.UK);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        final boolean[] datePick = {false};
        onDateSetListenerFull = (view, year1, monthOfYear, dayOfMonth) -> {

            // The captured calendar is reused, and day 1 is set before the month name is read, for
            // the same rollover reason as in bindViewHolder.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, view.getMonth());
            calendar.set(Calendar.YEAR, view.getYear());
            String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
            String selectedDate = monthName + ", " + view.getYear();
            editText.setText(selectedDate);
            editText.setTag(selectedDate);
            // The context must be a StepMonthActivity, or this cast throws ClassCastException when
            // a date is confirmed.
            StepMonthActivity activity = (StepMonthActivity) context;

            // The activity's year and month are set before the broadcast below, so a receiver that
            // reads them sees the new values.
            activity.year = year1;
            activity.month = monthOfYear;

            tvHeader.setText(view.getContext().getString(R.string.nextsteps_monthHead,
                    baseChildObject.getFirstName(), baseChildObject.getLastName(),
                    monthName + ' ' + view.getYear()));
            tvBody.setText(view.getContext().getString(R.string.nextsteps_monthBody,
                    baseChildObject.getFirstName(), (monthName + ' ' + view.getYear())));
            LocalBroadcastManager.getInstance(view.getContext())
                    .sendBroadcast(new Intent("next_steps_changed"));
        };
        DatePickerDialog dialog = new DatePickerBaby
                (context, onDateSetListenerFull, year, month, day, true, true, false);
        dialog.show();
    }

    /**
     * Year-mode picker. When a date is confirmed, and only while datePick is set, it clears the
     * flag, puts the picked year into the header and body text, updates the field and broadcasts
     * next_steps_changed with newYear, so StepYearActivity reloads that year.
     */
    public void showDateDialog(Context context, EditText editText, TextView tvHeader,
                               TextView tvBody) {
        Calendar c = Calendar.getInstance(Locale.UK);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year1, monthOfYear, dayOfMonth) -> {
            if (datePick) {
                datePick = false;
                tvHeader.setText(context.getString(R.string.nextsteps_monthHead,
                        baseChildObject.getFirstName(), baseChildObject.getLastName(),
                        String.valueOf(year1)));
                tvBody.setText(context.getString(R.string.nextsteps_monthBody,
                        baseChildObject.getFirstName(), String.valueOf(year1)));

                c.set(Calendar.YEAR, year1 + 1);
                editText.setText(new DateFormat("").getCurrentCalendarFormat
                        (c, DateFormat.JUST_YEAR));
                Intent intent = new Intent("next_steps_changed");
                // StepYearActivity's receiver reads this extra with getInt and reloads; without it
                // the broadcast would be ignored there.
                intent.putExtra("newYear", year1);
                LocalBroadcastManager.getInstance(view.getContext())
                        .sendBroadcast(intent);
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerBaby(context,
                onDateSetListener, year, month, day,
                true, false, false);
        datePickerDialog.show();
    }

    @Override
    public String toString() {
        return "NextStepIlpHead[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.nextsteps_month_head;
    }

    /**
     * Looks up each header view by id once, when the holder is created, so a bind only sets
     * values.
     */
    static class NextStepIlpHeadViewHolder extends BaseHeadFlexibleViewHolder {
        ImageView icon;
        EditText editYear;
        TextView tvHeader;
        TextView tvBody;
        TextView tvAge;
        TextView tvRoom;
        TextView tvDOB;
        LinearLayout spoiler;
        View view2;
        TextView yearMonthLabel;

        NextStepIlpHeadViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            editYear = view.findViewById(R.id.editYear);
            tvHeader = view.findViewById(R.id.textViewHeader);
            tvBody = view.findViewById(R.id.textViewBody);
            tvAge = view.findViewById(R.id.textViewHeader1_2);
            tvDOB = view.findViewById(R.id.textViewHeader3_2);
            tvRoom = view.findViewById(R.id.textViewHeader2_2);
            icon = view.findViewById(R.id.icon);
            view2 = view.findViewById(R.id.view2);
            yearMonthLabel = view.findViewById(R.id.childTextName2);
        }
    }

    /**
     * Returns the full span count, so the header fills the whole row in a grid; under
     * StepYearActivity's single column that is 1.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }
}
