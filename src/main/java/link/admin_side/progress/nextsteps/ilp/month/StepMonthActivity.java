/*
 * Shows one child's individual plan for a month as a list of week cards. Each card lets the user
 * add, view, edit or remove that week's plan. The month's weeks come from a POST request built by
 * getMonthSteps, and initView appends one card per week to layoutForView. Picking a different
 * month in the date dialog clears the list, reloads it and records the chosen date in the year
 * field's tag. A local "next_steps_changed" broadcast reloads the list for that tagged date;
 * delete sends this broadcast after the server confirms a removal, which makes the screen refresh
 * itself.
 */
package link.admin_side.progress.nextsteps.ilp.month;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem.WeekStep;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.DatePickerBaby;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class StepMonthActivity extends ActivityNavigateMoxy {
    /**
     * Child passed in the "child" extra. Its id is sent with every request, and it is forwarded to
     * CreateILPActivity.
     */
    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    private ChildCardRightAvatar infoCellRightAvatar;
    private LinearLayout layoutForView;
    /**
     * Shows the selected month. Its tag holds the last picked date string, which the receiver
     * reuses.
     */
    private EditText editYear;
    boolean datePick;
    /**
     * Last parsed server response. It is forwarded whole as the "step" extra by each card's
     * buttons.
     */
    private StepMonthItem stepMonthItem;
    private DatePickerDialog.OnDateSetListener onDateSetListenerFull;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before touching views or extras if the base class has already ended the activity
        // during its own creation.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_month);
        setTextToActionBar(getString(R.string.ns_step_month_title));
        nextStepsItem = (NextStepsOverviewModel.NextStepsItem) getIntent().
                getSerializableExtra("child");
        init();
        // Registered here and unregistered in onDestroy, so reloads only arrive while the activity
        // exists.
        LocalBroadcastManager.
                getInstance(StepMonthActivity.this).registerReceiver(receiver, new IntentFilter("next_steps_changed"));
        try {
            // The first load uses the default date from DateUtils, not a picked one, because the
            // year field has no tag yet.
            getMonthSteps(DateUtils.getFirstCalDate());
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Refreshes the list whenever plans change, including after this activity's own delete.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared first because initView only appends cards, so a reload would otherwise
            // duplicate them.
            layoutForView.removeAllViews();
            // The tag is only set after a month has been picked, so without it the default first
            // date is used again.
            if (editYear.getTag() != null) {
                String date = (String) editYear.getTag();
                LogApp.debug("ILPdate ", date);
                getMonthSteps(date);
            } else {
                getMonthSteps(DateUtils.getFirstCalDate());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(StepMonthActivity.this).unregisterReceiver(receiver);
    }

    private void init() {
        // The same UK-locale calendar drives both the initial field text and the month shown in
        // the card description, so both start at the current month.
        Calendar calendar = Calendar.getInstance(Locale.UK);
        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        layoutForView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        editYear = (EditText) findViewById(R.id.editYear);
        String date = new DateFormat("").getCurrentCalendarFormat(calendar, DateFormat.DAILY_SELECT);
        editYear.setText(date);
        editYear.setOnClickListener(v -> {
            datePick = true;
            showDateDialogFull(editYear);
        });

        infoCellRightAvatar.setAvatar(nextStepsItem.getPhotograph());
        infoCellRightAvatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
        infoCellRightAvatar.setDescription(getString(R.string.nextsteps_monthBody, nextStepsItem.getFirst_name(), new DateFormat(calendar).getMonthShortYearFormat()));
        infoCellRightAvatar.setChildRoom(nextStepsItem.getRoomTitle());
        infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(nextStepsItem.getBirth())).getCurrentDateFormat());
    }

    /**
     * Loads the weeks for the month containing the given date. The date is sent exactly as passed,
     * either the DateUtils default or a "01.MM.yyyy" string from the picker.
     */
    private void getMonthSteps(final String date) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", nextStepsItem.getId());
        params.add("date", date);
        LogApp.debug("nextadd", "date " + date);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual"
                + "&task=individual_month" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is dismissed in both onSuccess and onFailure.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean complete) {
                super.onSuccess(statusCode, headers, responseString, complete);
                disProgressDialog();
                // The flag comes from parseResponse, the "complete" boolean under "result". When
                // it is false, nothing is parsed and the list stays as it was.
                if (complete) {
                    // The same body is parsed a second time, now into the full model, using the
                    // activity's Gson instance.
                    stepMonthItem = StepMonthActivity.this.gson.fromJson(responseString, StepMonthItem.class);
                    if (stepMonthItem == null) {
                        return;
                    }
                    infoCellRightAvatar.setChildAge(stepMonthItem.response.age);
                    // One card is added per week entry, in the iteration order of the week map.
                    for (Map.Entry<String, WeekStep> listWeek : stepMonthItem.response.week.entrySet()) {
                        initView(listWeek);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, responseString, complete);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean complete) throws Throwable {
                LogApp.debug("nextadd", "" + rawJsonData);
                boolean completeJson;
                JSONObject jsonObject = new JSONObject(rawJsonData);
                completeJson = jsonObject.getJSONObject("result").getBoolean("complete");
                return completeJson;
            }
        });
    }

    /**
     * Builds one week card and appends it. The card's buttons depend on whether the week already
     * has a saved plan.
     */
    public void initView(final Map.Entry<String, WeekStep> listWeek) {
        ViewCard listMonth = (ViewCard) View.inflate(this, R.layout.nextsteps_month_item, null);
        String week = listWeek.getKey();
        LogApp.debug("ILPkey ", week);
        final WeekStep weekStep = listWeek.getValue();
        LogApp.debug("ILPvalue ", weekStep.id);
        // Keeps only the number from the key, so "week3" becomes "3". That number is used in the
        // title and in the "week" extra.
        final String weekNumber = week.replace("week", "");
        // Fixed offsets assume plan_week holds two yyyy-MM-dd dates with one separator character
        // between them: the first date starts at index 0 and the second at index 11.
        String yearFrom = weekStep.plan_week.substring(0, 4);
        String monthFrom = weekStep.plan_week.substring(5, 7);
        String dateFrom = weekStep.plan_week.substring(8, 10);
        String yearTo = weekStep.plan_week.substring(11, 15);
        String monthTo = weekStep.plan_week.substring(16, 18);
        String dateTo = weekStep.plan_week.substring(19, 21);
        // Overwrites plan_week in place as "dd.MM.yyyy-dd.MM.yyyy". This reordered form is what
        // the "date" extra carries, and a second parse of the same WeekStep would read the wrong
        // offsets.
        weekStep.plan_week = dateFrom + "." + monthFrom + "." + yearFrom + "-" + dateTo + "." + monthTo + "." + yearTo;
        Calendar calendarFrom = Calendar.getInstance(Locale.UK);
        // One is subtracted because Calendar months run from 0, so "03" becomes 2. The other
        // fields come from the current time.
        calendarFrom.set(Calendar.MONTH, Integer.parseInt(monthFrom) - 1);
        calendarFrom.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateFrom));
        calendarFrom.set(Calendar.YEAR, Integer.parseInt(yearFrom));
        Calendar calendarTo = Calendar.getInstance(Locale.UK);
        calendarTo.set(Calendar.MONTH, Integer.parseInt(monthTo) - 1);
        calendarTo.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateTo));
        calendarTo.set(Calendar.YEAR, Integer.parseInt(yearTo));
        // The tag is the week id, which delete uses to find this card again.
        listMonth.setTag(weekStep.id);
        listMonth.addTitleAndValue(getString(R.string.ns_week_format_android, weekNumber),
                new DateFormat("").getNextStepsFormat(calendarFrom, calendarTo));
        listMonth.addTitleAndValue(R.string.ns_notes, weekStep.notes);
        listMonth.addTitleAndValue(R.string.ns_completed, weekStep.complete);
        TitleValueActionButton button1 = listMonth.getActionButtons().getButton1View();
        TitleValueActionButton button2 = listMonth.getActionButtons().getButton2View();
        TitleValueActionButton button3 = listMonth.getActionButtons().getButton3View();
        TitleValueActionButton button4 = listMonth.getActionButtons().getButton4View();

        // The add handler is attached for every week, but the add button is only visible when
        // there is no saved plan. It is the only handler that also passes the WeekStep itself as
        // "value".
        button1.setOnClickListener(v -> {
            Intent intent = new Intent(StepMonthActivity.this, CreateILPActivity.class);
            intent.putExtra("type", "add").
                    putExtra("date", weekStep.plan_week).
                    putExtra("step", stepMonthItem).
                    putExtra("week", weekNumber).
                    putExtra("child", nextStepsItem).
                    putExtra("id", weekStep.id).
                    putExtra("value", weekStep);
            startActivity(intent);
        });
        // A null id or "0" means no plan exists for the week, so only add is shown. Any other id
        // shows view, edit and remove instead.
        if (weekStep.id == null || weekStep.id.equals("0")) {
            button1.show();
            button2.hide();
            button3.hide();
            button4.hide();
        } else {
            button1.hide();
            button2.show();
            button3.show();
            button4.show();

            button2.setOnClickListener(v -> {
                Intent intent = new Intent(StepMonthActivity.this, CreateILPActivity.class);
                intent.putExtra("type", "view").
                        putExtra("date", weekStep.plan_week).
                        putExtra("step", stepMonthItem).
                        putExtra("child", nextStepsItem).
                        putExtra("id", weekStep.id).
                        putExtra("week", weekNumber);
                startActivity(intent);
            });


            button3.setOnClickListener(v -> {
                Intent intent = new Intent(StepMonthActivity.this, CreateILPActivity.class);
                intent.putExtra("type", "edit").
                        putExtra("date", weekStep.plan_week).
                        putExtra("step", stepMonthItem).
                        putExtra("child", nextStepsItem).
                        putExtra("id", weekStep.id).
                        putExtra("week", weekNumber);
                startActivity(intent);
            });

            // Removal goes through showDialogRemove with this week's id.
            button4.setOnClickListener(v -> showDialogRemove(weekStep.id));
        }
        layoutForView.addView(listMonth);
    }

    /**
     * Opens a date picker that starts at today. Only the picked month and year are used; the day
     * is always set to the 1st.
     */
    private void showDateDialogFull(EditText edit) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        final boolean[] isChangeDate = {false};

        // Reads month and year from the picker view, not from the callback arguments.
        onDateSetListenerFull = (view, year1, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, view.getMonth());
            calendar.set(Calendar.YEAR, view.getYear());
            String month_name = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
            edit.setText(month_name + ", " + view.getYear());
            String dateInTag = "";
            // The month is padded to two digits. Index 2 gives 3, which becomes "01.03.yyyy",
            // while index 10 gives 11, which becomes "01.11.yyyy".
            if (view.getMonth() + 1 < 10) {
                // The old cards are removed before the reload so the new month's cards replace
                // them instead of being added after them.
                if (layoutForView.getChildCount() > 0) {
                    layoutForView.removeAllViews();
                }
                StringBuilder stringBuilder = new StringBuilder();
                dateInTag = stringBuilder.append("01.0").append(view.getMonth() + 1).append(".").
                        append(view.getYear()).toString();
                getMonthSteps(dateInTag);
            } else {
                if (layoutForView.getChildCount() > 0) {
                    layoutForView.removeAllViews();
                }
                StringBuilder stringBuilder = new StringBuilder();
                dateInTag = stringBuilder.append("01.").append(view.getMonth() + 1)
                        .append(".").append(view.getYear()).toString();
                getMonthSteps(dateInTag);
            }
            // Stored so that a later "next_steps_changed" reload stays on this month.
            edit.setTag(dateInTag);
            infoCellRightAvatar.setDescription(getString(R.string.nextsteps_monthBody, nextStepsItem.getFirst_name(), month_name + " " + view.getYear()));
            infoCellRightAvatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
        };
        new DatePickerBaby(this, onDateSetListenerFull, year, month, day, true, true, isChangeDate[0]).show();
    }

    @Override
    public void delete(final String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", nextStepsItem.getId());
        params.add("week_id", id);
        LogApp.debug("ILPweekID ", id);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual"
                + "&task=delete_plan" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean complete) {
                super.onSuccess(statusCode, headers, responseString, complete);
                // Only a confirmed deletion changes the screen. In that case a message is shown
                // and the matching card is switched back to add-only.
                if (complete) {
                    CroutonUtils.showMsgFailure(StepMonthActivity.this, getString(R.string.crouton_deleted));
                    for (int i = 0; i < layoutForView.getChildCount(); i++) {
                        LogApp.debug("plan", "id" + id + " / " + layoutForView.getChildAt(i).getTag());
                        // Cards for add-only weeks may have a null tag, so the comparison starts
                        // from id.
                        if (id.equals(layoutForView.getChildAt(i).getTag())) {
                            TitleValueActionButtons actionButtons = ((ViewCard) layoutForView.getChildAt(i)).getActionButtons();
                            actionButtons.getButton1View().setVisibility(View.VISIBLE);
                            actionButtons.getButton2View().setVisibility(View.GONE);
                            actionButtons.getButton3View().setVisibility(View.GONE);
                            actionButtons.getButton4View().setVisibility(View.GONE);
                            // This broadcast reaches this activity's own receiver, which clears
                            // the list and reloads the current month from the server.
                            LocalBroadcastManager.
                                    getInstance(StepMonthActivity.this).
                                    sendBroadcast(new Intent("next_steps_changed"));
                            // Week ids are unique per card, so the search stops at the first
                            // match.
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, responseString, complete);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean complete) throws Throwable {
                LogApp.debug("plan", "" + rawJsonData);
                boolean completeJson;
                JSONObject jsonObject = new JSONObject(rawJsonData);
                completeJson = jsonObject.getJSONObject("result").getBoolean("complete");
                return completeJson;
            }
        });
    }
}
