/*
 * Renders the header row of the ILP add, edit and view screen: the child's age, birth date, room,
 * photo and name, a date field, a week-range field and a save button. bindViewHolder fills these
 * from the child object and dateStart, picks the body text and the save button's visibility from
 * screenType and dateRange, and attaches three click handlers. Picking a date in the dialog clears
 * the week field and asks the presenter for that month's ILP info. Tapping the week field, when
 * weeksPlan has entries, lists its keys in the host activity's popup and hands the chosen entry's
 * value to the activity before broadcasting "next_steps_changed". Save sends only the local
 * ILP_PLAN_SAVED broadcast and stores nothing itself.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpCreatePresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChildObject;
import link.general.ui.DatePickerBaby;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

public class NextStepIlpHead extends AbstractItem<NextStepIlpHead.NextStepIlpHeadViewHolder> implements IFilterable {

    /**
     * Empty string means no range was supplied; bindViewHolder then fills it from dateStart. It
     * must not be null because bindViewHolder calls equals on it.
     */
    String dateRange;
    String screenType;
    private BaseChildObject baseChildObject;
    /**
     * Popup label to value passed to setStartOfWeekDate; labels appear in the map's own iteration
     * order.
     */
    private Map<String, String> weeksPlan;
    /**
     * Set by the date dialog to the chosen month's full name in the UK locale.
     */
    String currMonth;
    String dateStart;
    NextStepIlpCreatePresenter presenter;

    /**
     * Year picked in the date dialog, sent to the presenter as a string.
     */
    int currYear;

    public NextStepIlpHead(Context context, NextStepIlpCreatePresenter presenter, BaseChildObject baseChildObject, String screenType, String dateRange, String dateStart, Map<String, String> weeksPlan) {
        super("NextStepIlpHead");
        this.baseChildObject = baseChildObject;
        this.screenType = screenType;
        this.dateRange = dateRange;
        this.dateStart = dateStart;
        this.presenter = presenter;
        this.weeksPlan = weeksPlan;
    }

    @Override
    public void setTitle(@Nullable String title) {
        super.setTitle(title);
    }

    @Override
    public NextStepIlpHeadViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepIlpHeadViewHolder(view, adapter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepIlpHeadViewHolder holder, int position, List payloads) {

        // Taken from the row's view; the week popup later casts this same context to
        // AddEditViewILPActivity.
        Context context = holder.getContentView().getContext();

        // Age is in months and the plural resource picks the word form by count, so 1 and 14 can
        // get different wording.
        int age = baseChildObject.getAgeConvertedFromBirth();
        holder.tvAge.setText(age + " " + holder.getContentView().getResources().getQuantityString(R.plurals.Months_type, age));
        holder.tvDOB.setText(new DateFormat(baseChildObject.getBirth()).getCurrentDateFormat());
        holder.tvRoom.setText(baseChildObject.getRoomTitle());
        holder.tvBody.setText(context.getString(R.string.nextPlanManage, baseChildObject.getFirstName()));
        PicassoTrustAll.loadImage(baseChildObject.getImage(), holder.icon);

        Calendar calendar = Calendar.getInstance();
        // dateStart is parsed to millis so the date field shows it in the DAILY_FULL_SELECT
        // format.
        calendar.setTimeInMillis(new DateFormat(dateStart).getMillis());

        holder.edtYear.setText(new DateFormat("").getCurrentCalendarFormat(calendar, DateFormat.DAILY_FULL_SELECT));

        // In both branches the week text is computed from dateStart, not from dateRange's own
        // contents. The empty branch also writes that text into dateRange and hides save, so a
        // later bind of this item takes the first branch and no longer hides the button here.
        if (!dateRange.equals("")) {
            holder.edtMonth.setText(
                    new DateFormat("").getNextStepsFormat(DateUtils.getCalendarObjectFromISO(dateStart, false),
                    DateUtils.getCalendarObjectFromISO(dateStart, true)));
        } else {

            dateRange = new DateFormat("").getNextStepsFormat(DateUtils.getCalendarObjectFromISO(dateStart, false),
                    DateUtils.getCalendarObjectFromISO(dateStart, true));

            holder.edtMonth.setText((new DateFormat("")).getNextStepsFormat(DateUtils.getCalendarObjectFromISO(dateStart, false),
                    DateUtils.getCalendarObjectFromISO(dateStart, true)));

            holder.btnSave.setVisibility(View.GONE);
        }

        // "add" and "edit" replace the nextPlanManage body set above; "view" keeps it and hides
        // save. Any other value leaves the header text as the reused view last held it.
        switch (screenType) {
            case "add":
                holder.tvHead.setText(baseChildObject.getFullName());
                holder.tvBody.setText(R.string.nextCreateBody);
                break;
            case "edit":
                holder.tvHead.setText(baseChildObject.getFullName());
                holder.tvBody.setText(R.string.nextEditBody);
                break;
            case "view":
                holder.tvHead.setText(baseChildObject.getFullName());
                holder.btnSave.setVisibility(View.GONE);
                break;
        }

        // Listeners are set on every bind, replacing those of a previous item when the holder is
        // reused.
        holder.edtYear.setOnClickListener(v -> {
            showDateDialogFull(holder.itemView.getContext(), holder.edtYear, holder.edtMonth);
        });
        holder.btnSave.setOnClickListener(
                v -> LocalBroadcastManager.getInstance(v.getContext())
                .sendBroadcast(new Intent(AddEditViewILPActivity.ILP_PLAN_SAVED))
        );
        holder.edtMonth.setOnClickListener((v) -> {
            // With an empty weeksPlan the tap does nothing, so no popup opens.
            if (weeksPlan.size() > 0) {
                LogApp.debug("weekPlan", weeksPlan.size() + "");
                showWeekRangeDialog(context, holder.edtMonth);
            }

        });
    }

    /**
     * The click handler indexes the same stringsPlan list that fills the popup, so a row position
     * maps back to its label and then through weeksPlan to the value. It then sets the week start,
     * dismisses the popup and broadcasts the change, in that order.
     */
    private void showWeekRangeDialog(Context context, EditText v) {

        List<String> stringsPlan = getDatesForPopup();
        AddEditViewILPActivity addEditViewILPActivity = (AddEditViewILPActivity) context;
        addEditViewILPActivity.showPopup(new ArrayList<>(stringsPlan), context.getString(R.string.ns_weeks_list));
        addEditViewILPActivity.listView.setOnItemClickListener((parent, view, position, id) -> {
            LogApp.debug("plan", "stringsPlan.get(position) " + stringsPlan.get(position));
            String key = weeksPlan.get(stringsPlan.get(position));

            LogApp.debug("key", key);

            ((AddEditViewILPActivity) context).setStartOfWeekDate(key);
            ((AddEditViewILPActivity) context).builder.dismiss();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("next_steps_changed"));
        });
    }

    /**
     * Copies the keys into a list so the popup rows and the click handler share one fixed order.
     */
    private List<String> getDatesForPopup() {
        List<String> stringsPlan = new ArrayList<>();
        for (String s : weeksPlan.keySet()) {
            stringsPlan.add(s);
        }
        return stringsPlan;
    }


    /**
     * Show date picker full
     *
     * @param context context
     */
    @SuppressLint("WrongConstant")
    private void showDateDialogFull(Context context, EditText editYear, EditText editMonth) {
        // Starts at today in the UK locale; the year, month and day below seed the picker and day
        // is reused when capping the chosen month.
        final java.util.Calendar c = java.util.Calendar.getInstance(Locale.UK);
        int year = c.get(java.util.Calendar.YEAR);
        int month = c.get(java.util.Calendar.MONTH);
        int day = c.get(java.util.Calendar.DAY_OF_MONTH);

        // A one-element array because the lambda can only capture effectively final locals; once
        // set, further onDateSet calls from this dialog are ignored.
        final boolean[] flag = {false};

        DatePickerDialog.OnDateSetListener listener = (view, year1, month1, dayOfMonth) -> {


            if (!flag[0]) {
                flag[0] = true;
                // Only month and year are applied; the day of month stays as today's value,
                // capped to the length of the chosen month.
                c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                c.set(java.util.Calendar.MONTH, month1);
                c.set(java.util.Calendar.YEAR, year1);
                // Example: today is the 31st and the user picks February 2023. The day is first
                // set to 1, then month and year, and the maximum of 28 gives 28 February.
                c.set(java.util.Calendar.DAY_OF_MONTH,
                        Math.min(day, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
                currMonth = c.getDisplayName(java.util.Calendar.MONTH, java.util.Calendar.LONG, Locale.UK);
                editYear.setText(
                        new DateFormat("").getCurrentCalendarFormat(c, DateFormat.DAILY_FULL_SELECT));
                this.currYear = year1;


                // The old week range belonged to the previous month, so it is cleared before the
                // presenter reloads.
                editMonth.setText("");

                // Either branch sends the month 1-based without padding, so March goes as "3" and
                // November as "11", along with the picked year, the child's id and an empty last
                // argument.
                if ((c.get(Calendar.MONTH) + 1) < 10) {

                    presenter.getIlpMonthInfo(
                            NetworkUtils.getAsyncHttp(context),
                            String.valueOf(currYear),
                            String.valueOf((c.get(Calendar.MONTH) + 1)),
                            String.valueOf(baseChildObject.getId()),
                            "");
                } else {
                    presenter.getIlpMonthInfo(
                            NetworkUtils.getAsyncHttp(context),
                            String.valueOf(currYear),
                            String.valueOf((c.get(Calendar.MONTH) + 1)),
                            String.valueOf(baseChildObject.getId()),
                            "");
                }
            }

        };
        DatePickerDialog picker = new DatePickerBaby(context, listener, year,
                month, day, true, true, false);
        picker.show();

    }

    @Override
    public String toString() {
        return "NextStepIlpHead[" + super.toString() + "]";
    }

    /**
     * Always true, so this header stays visible under any search.
     */
    @Override
    public boolean filter(String constraint) {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_create_ilp_head;
    }

    /**
     * Takes the full span count so the header fills a whole grid row.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    /**
     * Looks up the row's views once per holder so bindViewHolder only sets their contents.
     */
    public static class NextStepIlpHeadViewHolder extends BaseHeadFlexibleViewHolder {

        public NextStepIlpHeadViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            edtSearch = view.findViewById(R.id.edtSearch);
            edtYear = view.findViewById(R.id.editYear);
            edtMonth = view.findViewById(R.id.editMonth);
            tvBody = view.findViewById(R.id.textViewBody);
            tvHead = view.findViewById(R.id.textViewHeader);
            tvAge = view.findViewById(R.id.textViewHeader1_2);
            tvDOB = view.findViewById(R.id.textViewHeader2_2);
            tvRoom = view.findViewById(R.id.textViewHeader3_2);
            icon = view.findViewById(R.id.icon);
            btnSave = view.findViewById(R.id.button);
        }

        EditText edtSearch;
        EditText edtYear;
        EditText edtMonth;
        TextView tvBody;
        TextView tvHead;
        TextView tvAge;
        TextView tvDOB;
        TextView tvRoom;
        ImageView icon;
        Button btnSave;
    }
}
