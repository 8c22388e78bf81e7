package link.admin_side.progress.nextsteps.ilp.month;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.progress.nextsteps.all_children.data.StepLearnItem;
import link.admin_side.progress.nextsteps.all_children.data.StepScottishLearn;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.FormatUtils;
import link.general.utils.NetworkUtils;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class CreateILPActivity extends ActivityNavigateMoxy implements View.OnClickListener {

    private static final int OFFSET = 20;
    private static final int THRESHHOLD = 200;
    private FrameLayout frameLayout1, frameLayout2, frameLayout3, frameLayout4, frameLayout5, frameLayout6, frameLayout7;
    private LinearLayout layoutForView;
    private int year, month, day, currYear;
    private TextView textView, textView2, textView3, textView4, textView5, textView6, textView7;
    private EditText editYear, editMonth;
    private DatePickerDialog datePickerDialog;
    private DatePickerDialog.OnDateSetListener onDateSetListenerFull;
    private Calendar calendar;
    private List<String> strings = new ArrayList<>();
    private List<String> stringsPlan = new ArrayList<>();
    private List<String> dates = new ArrayList<>();
    private List<StepLearnItem> stepLearnItems = new ArrayList<>();
    private List<StepScottishLearn> stepScottishItems = new ArrayList<>();
    private Map<String, List<String>> map = new LinkedHashMap<>();
    private int dayOfYear;
    private int mScrollDistance;
    private String type, date, currMonth, week, id, NA, taskPlan;
    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    private StepMonthItem stepMonthItem;
    int intoEdit;
    private Button button, button2;
    private int filter = 0;
    private FilterUtils filterUtils;
    public boolean boolCh1, boolCh2, boolCh3, boolCh4, boolCh5, boolCh6, boolCh7, boolCh8;
    private float SCREEN_DENSITY = 0;
    private List<String> strPlan = new ArrayList<>();
    private CountDownLatch countDownLatch;
    private Gson gson = new GsonBuilder().create();
    /**
     * Rebuilds the whole screen when a "next_steps_changed" local broadcast arrives: views are
     * cleared, the grouped map is emptied and the filter goes back to 0 before the data is fetched
     * again.
     */
    private final BroadcastReceiver broadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            layoutForView.removeAllViews();
            removeItemsFromFrame(frameLayout1);
            removeItemsFromFrame(frameLayout2);
            removeItemsFromFrame(frameLayout3);
            removeItemsFromFrame(frameLayout4);
            removeItemsFromFrame(frameLayout5);
            removeItemsFromFrame(frameLayout6);
            removeItemsFromFrame(frameLayout7);
            map.clear();
            filter = 0;

            // Only in "view" mode is a new unreleased latch created before the plan reload; the
            // inner check against "add" is always true here because type is already "view".
            if (type.equals("view")) {
                countDownLatch = new CountDownLatch(1);
                if (!type.equals("add")) {
                    getEditablePlan();
                }
            }
            // type must be non-null here and in onCreate, since equals is called on it directly.
            getData(nextStepsItem.getId(), false);
        }
    };

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ns_create_ilp_title));
        intoEdit = 0;
        NA = getString(R.string.n_a);
        if (TotalApp.isRegionBritish()) {
            setContentView(R.layout.activity_create_ilp);
        } else {
            setContentView(R.layout.activity_create_ilp_scottish);
        }

        filterUtils = new FilterUtils();
        SCREEN_DENSITY = getResources().getDisplayMetrics().density;

        type = getIntent().getStringExtra("type");
        date = getIntent().getStringExtra("date");
        week = getIntent().getStringExtra("week");
        id = getIntent().getStringExtra("id");
        nextStepsItem = (NextStepsOverviewModel.NextStepsItem) getIntent().getSerializableExtra("child");
        stepMonthItem = (StepMonthItem) getIntent().getSerializableExtra("step");

	    // "year" == 1: the date starts with the year, otherwise with the day
	    if (getIntent().getIntExtra("year", 0) == 1) {
		    // Parses a "yyyy-MM-dd…" date by fixed offsets, e.g. "2023-05-08…" gives year 2023,
		    // month 5, day 8; a shorter string throws StringIndexOutOfBoundsException and onCreate
		    // stops.
		    year = Integer.parseInt(date.substring(0, 4));
		    month = Integer.parseInt(date.substring(5, 7));
		    day = Integer.parseInt(date.substring(8, 10));

	    } else {
		    // Parses a "dd-MM-yyyy…" date by fixed offsets, e.g. "08.05.2023…" gives day 8, month
		    // 5, year 2023; the separators are not checked, only the positions.
		    year = Integer.parseInt(date.substring(6, 10));
		    month = Integer.parseInt(date.substring(3, 5));
		    day = Integer.parseInt(date.substring(0, 2));
	    }
        currYear = year;
        calendar = Calendar.getInstance(Locale.UK);
        // Calendar months are zero-based, so the parsed month is reduced by one; the day of year
        // taken next is where setDaysOfWeek starts counting.
        calendar.set(year, month - 1, day);
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, new IntentFilter("next_steps_changed"));
        // The latch is created and released at once, so any await on it passes until a later step
        // swaps in a fresh latch with count one.
        countDownLatch = new CountDownLatch(1);
        countDownLatch.countDown();
        getInfo(year + "-" + month + "-01", false);
        init();
        if (TotalApp.isRegionBritish()) {
            initSteps();
        } else {
            initScottish();
        }
        // Every type except "add" loads the saved plan; "view" also hides the save button and
        // editing rows below.
        if (!type.equals("add")) {
            getEditablePlan();
        }
        if (type.equals("edit")) {
            setTextToActionBar(getString(R.string.ns_edit_ilp_title));
        } else if (type.equals("view")) {
            setTextToActionBar(getString(R.string.ns_view_ilp_title));
            findViewById(R.id.button).setVisibility(View.GONE);
            findViewById(R.id.hideLay2).setVisibility(View.GONE);
            findViewById(R.id.lineTop).setVisibility(View.GONE);
            findViewById(R.id.layoutParent0).setVisibility(View.GONE);
        }
        // getData is called with the child id, so nextStepsItem must be present in the intent or
        // this throws NullPointerException.
        getData(nextStepsItem.getId(), false);
        checkEmptyDays();
    }

    private void init() {
        ChildCardRightAvatar avatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        frameLayout1 = (FrameLayout) findViewById(R.id.fra1);
        frameLayout2 = (FrameLayout) findViewById(R.id.fra2);
        frameLayout3 = (FrameLayout) findViewById(R.id.fra3);
        frameLayout4 = (FrameLayout) findViewById(R.id.fra4);
        frameLayout5 = (FrameLayout) findViewById(R.id.fra5);
        frameLayout6 = (FrameLayout) findViewById(R.id.fra6);
        frameLayout7 = (FrameLayout) findViewById(R.id.fra7);
        layoutForView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        textView = (TextView) findViewById(R.id.textView);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView5 = (TextView) findViewById(R.id.textView5);
        textView6 = (TextView) findViewById(R.id.textView6);
        textView7 = (TextView) findViewById(R.id.textView7);

        editYear = (EditText) findViewById(R.id.editYear);
        editMonth = (EditText) findViewById(R.id.editMonth);
        button = (Button) findViewById(R.id.button);
        button2 = (Button) findViewById(R.id.button2);

        if (nextStepsItem != null) {
            avatar.setAvatar(nextStepsItem.getPhotograph());
        }
        editYear.setOnClickListener(v -> showDateDialogFull(editYear));
        DateFormat dateF = new DateFormat("");
        editYear.setText(dateF.getCurrentCalendarFormat(calendar, DateFormat.DAILY_SELECT));

        editMonth.setOnClickListener(v -> {
            // With no plan weeks loaded the picker is not shown and an alert appears instead.
            if (stringsPlan.size() > 0) {

                showPopup(new ArrayList<>(stringsPlan), getString(R.string.ns_weeks_list));

                listView.setOnItemClickListener((adapterView, view, position, id1) -> {
                                LogApp.debug("plan", "stringsPlan.get(position) " + stringsPlan.get(position));
                                DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy.MM.dd");
                                DateTime jodatimeStart = null;
                                org.joda.time.DateTime jodatimeEnd = null;
                                LogApp.debug("plan", "dates " + dates.get(position));
                                try {
                                    // A plan week is stored as "start-end"; the split is at the
                                    // first '-', so the dates themselves must use '.' as
                                    // separator, e.g. "2023.05.08-2023.05.14".
                                    String str1 = dates.get(position).substring(0, dates.get(position).indexOf("-"));
                                    String str2 = dates.get(position).substring(dates.get(position).indexOf("-") + 1);
                                    jodatimeStart = dtf.parseDateTime(str1);
                                    jodatimeEnd = dtf.parseDateTime(str2);
                                } catch (Exception e) {
                                    dtf = DateTimeFormat.forPattern("dd.MM.yyyy");
                                    String str1 = dates.get(position).substring(0, dates.get(position).indexOf("-"));
                                    String str2 = dates.get(position).substring(dates.get(position).indexOf("-") + 1);
                                    jodatimeStart = dtf.parseDateTime(str1);
                                    jodatimeEnd = dtf.parseDateTime(str2);
                                }

                                Calendar frmCal = Calendar.getInstance(Locale.UK);
                                frmCal.setTime(jodatimeStart.toDate());

                                Calendar toCal = Calendar.getInstance(Locale.UK);
                                toCal.setTime(jodatimeEnd.toDate());
                                editMonth.setText(new DateFormat("").getNextStepsFormat_2(frmCal, toCal));
                                editMonth.setTag(strPlan.get(position));
                                // The chosen week's start date becomes the new anchor for
                                // setDaysOfWeek, which steps forward one day at a time from
                                // dayOfYear.
                                dayOfYear = frmCal.get(Calendar.DAY_OF_YEAR);
                                day = frmCal.get(Calendar.DAY_OF_MONTH);
                                // The year is reset to the year of the date opened, not the year
                                // of the picked week.
                                year = currYear;
                                month = frmCal.get(Calendar.MONTH) - 1;
                                // Looks for the server week whose plan_week string equals the
                                // picked range and takes its id; with no match the previous id is
                                // kept, and with duplicates the last match wins.
                                for (Map.Entry entry : stepMonthItem.response.week.entrySet()) {
                                    LogApp.debug("plan", "plan_week " + ((StepMonthItem.WeekStep) entry.getValue()).plan_week + " / " + dates.get(position) + " / " + ((StepMonthItem.WeekStep) entry.getValue()).id);
                                    if (((StepMonthItem.WeekStep) entry.getValue()).plan_week.equals(dates.get(position))) {
                                        id = ((StepMonthItem.WeekStep) entry.getValue()).id;
                                    }
                                }
                                LogApp.debug("plan", "CreateILPActivity.this.id " + id);
                                // "week3" becomes "3" for the week number used by later requests.
                                week = strPlan.get(position).replace("week", "");
                                setDaysOfWeek();
                                removeItemsFromFrame(frameLayout1);
                                removeItemsFromFrame(frameLayout2);
                                removeItemsFromFrame(frameLayout3);
                                removeItemsFromFrame(frameLayout4);
                                removeItemsFromFrame(frameLayout5);
                                removeItemsFromFrame(frameLayout6);
                                removeItemsFromFrame(frameLayout7);
                                checkEmptyDays();
                                getEditablePlan();
                                builder.dismiss();
                            }
                );
            } else {
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.ns_weeks_not_have), Style.ALERT).show();
            }

        });

	    // The intent date also holds the week end; with the year-first layout the end month and
	    // day sit at offsets 16-18 and 19-21, e.g. "2023-05-08 - 2023-05-14".
	    int monthStart_TP, dayStart_TP, monthEnd_TP, dayEnd_TP;
	    if (getIntent().getIntExtra("year", 0) == 1) {
		    monthStart_TP = Integer.parseInt(date.substring(5, 7));
		    dayStart_TP = Integer.parseInt(date.substring(8, 10));
		    monthEnd_TP = Integer.parseInt(date.substring(16, 18));
		    dayEnd_TP = Integer.parseInt(date.substring(19, 21));
	    } else {
		    monthStart_TP = Integer.parseInt(date.substring(3, 5));
		    dayStart_TP = Integer.parseInt(date.substring(0, 2));
		    monthEnd_TP = Integer.parseInt(date.substring(14, 16));
		    dayEnd_TP = Integer.parseInt(date.substring(11, 13));
	    }

        // Only month and day are set, so both calendars keep the current year; the week label
        // shown is built from these two values alone.
        Calendar frmCal = Calendar.getInstance(Locale.UK);
	    frmCal.set(Calendar.MONTH, monthStart_TP - 1);
	    frmCal.set(Calendar.DAY_OF_MONTH, dayStart_TP);

        Calendar toCal = Calendar.getInstance(Locale.UK);
	    toCal.set(Calendar.MONTH, monthEnd_TP - 1);
	    toCal.set(Calendar.DAY_OF_MONTH, dayEnd_TP);

        editMonth.setText(new DateFormat("").getNextStepsFormat_2(frmCal, toCal));
        // The tag keeps the raw week key, e.g. week "3" becomes "week3", in the same form as the
        // entries of strPlan used when a week is picked.
        editMonth.setTag("week" + week);
        button.setOnClickListener(this);
        button2.setOnClickListener(this);

        // "view" uses the same server task as "add"; only "edit" sends "edit_week_plan".
        switch (type) {
            case "edit":
                taskPlan = "edit_week_plan";
                avatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
                break;
            case "add":
                taskPlan = "create_week_plan";
                avatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
                break;
            case "view":
                taskPlan = "create_week_plan";
                if (TotalApp.isRegionScottish()) {
                    avatar.setDescription(getString(R.string.nextPlanManageWellbeing, nextStepsItem.getFirst_name()));
                } else {
                    avatar.setDescription(getString(R.string.nextPlanManage, nextStepsItem.getFirst_name()));
                }
                String childYear = "";
                // The child year is read from the first four characters when they are all digits,
                // otherwise from offsets 6-10 of a day-first date.
                if (NumberUtils.isDigits(date.substring(0, 4))) {
                    childYear = date.substring(0, 4);
                } else {
                    childYear = date.substring(6, 10);
                }
                avatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
                break;
        }
        avatar.setChildAge(DateUtils.getAge(DateUtils.getRightDate(nextStepsItem.getBirth())));
        avatar.setChildDOB(new DateFormat(DateUtils.getRightDate(nextStepsItem.getBirth())).getCurrentDateFormat());
        avatar.setChildRoom(nextStepsItem.getRoomTitle());
        setDaysOfWeek();
    }

    /**
     * Fills the seven day headers from Monday on, starting at the current day, month and year.
     * Each frame gets a short "DAY\nd Mon\nyyyy" tag and the full header text under R.id.note.
     */
    private void setDaysOfWeek() {
        textView.setText(getString(R.string.ns_ilp_mon) + FormatUtils.getDateInMonth(String.valueOf(day)) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK) + " " + year);
        frameLayout1.setTag("MON\n" + day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + "\n" + year);
        frameLayout1.setTag(R.id.note, textView.getText().toString());

        // Each step moves the shared calendar forward by day of year and reads the day of month
        // back, so a week that crosses into a new month shows the right day, e.g. 31 May then 1
        // June. The year field is not updated, so a week crossing into January keeps the old year.
        dayOfYear = dayOfYear + 1;
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        textView2.setText(getString(R.string.ns_ilp_tue) + FormatUtils.getDateInMonth(String.valueOf(day)) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK) + " " + year);
        frameLayout2.setTag("TUE\n" + day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + "\n" + year);
        frameLayout2.setTag(R.id.note, textView2.getText().toString());

        dayOfYear = dayOfYear + 1;
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        textView3.setText(getString(R.string.ns_ilp_wed) + FormatUtils.getDateInMonth(String.valueOf(day)) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK) + " " + year);
        frameLayout3.setTag("WED\n" + day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + "\n" + year);
        frameLayout3.setTag(R.id.note, textView3.getText().toString());

        dayOfYear = dayOfYear + 1;
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        textView4.setText(getString(R.string.ns_ilp_thu) + FormatUtils.getDateInMonth(String.valueOf(day)) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK) + " " + year);
        frameLayout4.setTag("THU\n" + day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + "\n" + year);
        frameLayout4.setTag(R.id.note, textView4.getText().toString());

        dayOfYear = dayOfYear + 1;
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        textView5.setText(getString(R.string.ns_ilp_fri) + FormatUtils.getDateInMonth(String.valueOf(day)) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK) + " " + year);
        frameLayout5.setTag("FRI\n" + day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + "\n" + year);
        frameLayout5.setTag(R.id.note, textView5.getText().toString());

        dayOfYear = dayOfYear + 1;
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        textView6.setText(getString(R.string.ns_ilp_sat) + FormatUtils.getDateInMonth(String.valueOf(day)) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK) + " " + year);
        frameLayout6.setTag("SAT\n" + day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + "\n" + year);
        frameLayout6.setTag(R.id.note, textView6.getText().toString());

        dayOfYear = dayOfYear + 1;
        // After this call dayOfYear and day point at Sunday, not at the week start, so a second
        // call without first resetting them moves on to the following week.
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        textView7.setText(getString(R.string.ns_ilp_sun) + FormatUtils.getDateInMonth(String.valueOf(day)) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK) + " " + year);
        frameLayout7.setTag("SUN\n" + day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + "\n" + year);
        frameLayout7.setTag(R.id.note, textView7.getText().toString());
    }

    /**
     * Fetches the month's steps for the child; month is sent as the "date" value.
     */
    private void getMonthSteps(String month) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", nextStepsItem.getId());
        params.add("date", month);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=individual_month" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The model is only replaced, and the latch only released, when result.complete is
                // true; on false or failure the latch stays as it was.
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    stepMonthItem = gson.fromJson(rawJsonResponse, StepMonthItem.class);
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("plan", "getMonthSteps " + rawJsonData);
                // The body must be JSON with a "result" object holding a boolean "complete";
                // otherwise this throws and the failure callback runs.
                return (new JSONObject(rawJsonData)).getJSONObject("result").getBoolean("complete");
            }
        });
    }

}
