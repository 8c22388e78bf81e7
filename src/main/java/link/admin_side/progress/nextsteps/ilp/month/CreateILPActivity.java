/*
 * Builds, edits or shows a child's weekly plan by placing the child's next steps on the seven days
 * of a chosen week, with British and Scottish sets of learning areas. onCreate reads the mode, the
 * week range, the child and the month's weeks from the intent. getInfo and getMonthSteps then fill
 * the week picker, getEditablePlan loads the steps already placed on each day, and getData lists
 * every next step as a row in layoutForView. A day button on a row passes that row through
 * addPlanItemEdit and addToDay into the day's frame. Filter tiles hide rows through compareData
 * using the shared map, and onClick saves the step ids of all seven frames through createPlan. A
 * local "next_steps_changed" broadcast, sent after a delete or a save, makes the screen clear
 * itself and reload.
 */
package link.admin_side.progress.nextsteps.ilp.month;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import link.admin_side.progress.nextsteps.all_children.data.StepLearnItem;
import link.admin_side.progress.nextsteps.all_children.data.StepScottishLearn;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.ResponsePlans;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.nextsteps.ilp.view.CompleteActivityStep;
import link.admin_side.progress.nextsteps.ilp.view.EditStepActivity;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.DatePickerBaby;
import link.general.ui.TextFontAverage;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.FormatUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.parent_side.next_step_old.model.NsItemData;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Экран создания/редактирования плана на неделю
 */
@SuppressLint("NonConstantResourceId")
public class CreateILPActivity extends ActivityNavigateMoxy implements View.OnClickListener {

    private static final int OFFSET = 20;
    private static final int THRESHHOLD = 200;
    /**
     * Day frames for Monday to Sunday, in that order. Child 0 of each frame is one of two things.
     * It is either a TextView placeholder holding the day label, which marks the day as empty, or
     * a collapsible wrapper whose R.id.miscData tag is the list of ids of the steps placed on that
     * day. addPlanItemEdit, checkEmptyDays and getPlansObjects all tell the two states apart with
     * an instanceof TextView test.
     */
    private FrameLayout frameLayout1, frameLayout2, frameLayout3, frameLayout4, frameLayout5, frameLayout6, frameLayout7;
    //viewがある場所
    private LinearLayout layoutForView;
    /**
     * year, month and day give the start of the shown week, with month 1-based. setDaysOfWeek
     * advances day while it labels the days. currYear is the year picked in the month dialog, and
     * it is copied into year when a week is chosen from the list.
     */
    private int year, month, day, currYear;
    /**
     * Labels above the seven day frames. setDaysOfWeek writes them, and the same text is copied
     * into each frame's R.id.note tag.
     */
    private TextView textView, textView2, textView3, textView4, textView5, textView6, textView7;
    /**
     * editYear shows the picked month as "Month, Year", which onClick splits into a month and a
     * year. editMonth shows the week range as text. Its tag carries the week key, such as "week3",
     * which createPlan sends as the week parameter.
     */
    private EditText editYear, editMonth;
    private DatePickerDialog datePickerDialog;
    /**
     * Kept in a field so the lambda built in showDateDialogFull stays reachable while the dialog
     * is open. A new listener is built each time the dialog opens.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListenerFull;
    /**
     * Placed on the week's Monday in onCreate, then moved forward one day at a time by
     * setDaysOfWeek. Each call therefore leaves it on Sunday.
     */
    private Calendar calendar;
    /**
     * Week keys such as "week2" that are already stored for the month. They are filled from the
     * getInfo response, and they decide which weeks the picker offers in each mode.
     */
    private List<String> strings = new ArrayList<>();
    /**
     * Display texts of the weeks offered in the week picker. The list is parallel to dates and
     * strPlan, so one index names the same week in all three lists.
     */
    private List<String> stringsPlan = new ArrayList<>();
    /**
     * Week ranges offered in the picker. getInfo rewrites each one as "dd.MM.yyyy-dd.MM.yyyy" so
     * it can be compared with the date extra and with plan_week.
     */
    private List<String> dates = new ArrayList<>();
    /**
     * One entry is appended for each row that initView builds. initViewScottish appends to
     * stepScottishItems instead.
     */
    private List<StepLearnItem> stepLearnItems = new ArrayList<>();
    private List<StepScottishLearn> stepScottishItems = new ArrayList<>();
    //viewのIndex場所title
    private Map<String, List<String>> map = new LinkedHashMap<>();
    /**
     * Day number within the year of the Monday being labelled. setDaysOfWeek adds six to it on
     * each call, so callers set it again before relabelling.
     */
    private int dayOfYear;
    private int mScrollDistance;
    /** id: Week id sent as week_id, distinct from the week number held in week. */
    private String type, date, currMonth, week, id, NA, taskPlan;
    /**
     * The child whose plan is shown. Its id goes into every request, and its name, photo, birth
     * date and room fill the header card.
     */
    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    /**
     * Weeks of the shown month. The value comes from the intent and is replaced by getMonthSteps
     * after another month is picked. getInfo and the week picker both read its response.week map.
     */
    private StepMonthItem stepMonthItem;
    /**
     * Running counter for the keys of the step maps built by showEditDataItems and
     * showEditDataItemsScottish. Only onCreate resets it, so keys stay unique across all seven
     * days and across reloads.
     */
    int intoEdit;
    /**
     * Both buttons share onClick, which checks the month and week fields and then saves the plan.
     */
    private Button button, button2;
    /**
     * Index that the next row built by initView or initViewScottish receives in map and in
     * layoutForView. The receiver resets it to 0 when it empties the layout.
     */
    private int filter = 0;
    /**
     * Shared helper that toggles the visibility of the note and day sections when their headers
     * are tapped.
     */
    private FilterUtils filterUtils;
    //フィルターフレーム状態フラグ
    public boolean boolCh1, boolCh2, boolCh3, boolCh4, boolCh5, boolCh6, boolCh7, boolCh8;
    /**
     * Display density read in onCreate. removeItemsFromFrame divides a pixel dimension by it to
     * get a text size in sp.
     */
    private float SCREEN_DENSITY = 0;
    /**
     * Week keys "week1" to "week5", kept parallel to stringsPlan and dates. The chosen entry
     * becomes editMonth's tag.
     */
    private List<String> strPlan = new ArrayList<>();
    /**
     * Makes getInfo wait for getMonthSteps. A caller creates a latch of 1 before starting both
     * requests, and getMonthSteps counts it down when its response ends. getInfo's parseResponse
     * waits on it, so stepMonthItem is read only after it has been replaced.
     */
    private CountDownLatch countDownLatch;
    /**
     * Shared by showEditDataItems, showEditDataItemsScottish and getData. The row builders create
     * their own instance for each area.
     */
    private Gson gson = new GsonBuilder().create();
    /**
     * Receives the local "next_steps_changed" event that deleteStep and createPlan send, and
     * rebuilds the row list and the days from the server.
     */
    private final BroadcastReceiver broadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The row list, the seven day frames, the filter map and the row counter are cleared
            // together. The rebuilt rows then start again at index 0 and match their new map keys.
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

            // Only in view mode are the placed steps fetched again, after the latch is renewed. In
            // add and edit mode the days stay as the placeholders just set, until a week is chosen
            // again or steps are placed by hand.
            if (type.equals("view")) {
                countDownLatch = new CountDownLatch(1);
                if (!type.equals("add")) {
                    getEditablePlan();
                }
            }
            // initView only appends rows, which is why the layout and the map were emptied before
            // this call.
            getData(nextStepsItem.getId(), false);
        }
    };

	/**
	 * Sets up the screen from the intent. It parses the week start, creates the calendar,
	 * registers the receiver and then starts the requests for the picker, the placed steps and the
	 * step list. init must run before the requests' callbacks touch the frames, and it does,
	 * because the callbacks arrive later.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, nothing else is set up,
        // including the broadcast receiver.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ns_create_ilp_title));
        // Resets the key counter used for the step maps built from the saved plan.
        intoEdit = 0;
        NA = getString(R.string.n_a);
        // The region picks the layout. initSteps expects seven filter tiles, and initScottish and
        // the Scottish rows expect eight.
        if (TotalApp.isRegionBritish()) {
            setContentView(R.layout.activity_create_ilp);
        } else {
            setContentView(R.layout.activity_create_ilp_scottish);
        }

        // Helper used by header taps to show or hide note and day sections.
        filterUtils = new FilterUtils();
        SCREEN_DENSITY = getResources().getDisplayMetrics().density;

        // The intent supplies the mode, the week range, the week number, the week id, the child
        // and the month's weeks. The date extra and the child must be present, because both are
        // used below without a null check.
        type = getIntent().getStringExtra("type");
        date = getIntent().getStringExtra("date");
        week = getIntent().getStringExtra("week");
        id = getIntent().getStringExtra("id");
        nextStepsItem = (NextStepsOverviewModel.NextStepsItem) getIntent().getSerializableExtra("child");
        stepMonthItem = (StepMonthItem) getIntent().getSerializableExtra("step");

	    // "year" == 1: the date starts with the year, otherwise with the day
	    if (getIntent().getIntExtra("year", 0) == 1) {
		    // Year-first range: characters 0-3 are the year, 5-6 the month and 8-9 the day of the
		    // week's start. Only the start is read here, and the end is read in init.
		    year = Integer.parseInt(date.substring(0, 4));
		    month = Integer.parseInt(date.substring(5, 7));
		    day = Integer.parseInt(date.substring(8, 10));

	    } else {
		    // Day-first range "dd.MM.yyyy-…": characters 6-9 are the year, 3-4 the month and 0-1
		    // the day.
		    year = Integer.parseInt(date.substring(6, 10));
		    month = Integer.parseInt(date.substring(3, 5));
		    day = Integer.parseInt(date.substring(0, 2));
	    }
        // The picker year starts as the year of the week in the intent.
        currYear = year;
        // Calendar months are 0-based, hence month - 1. The Calendar is then positioned on the
        // week's Monday for setDaysOfWeek.
        calendar = Calendar.getInstance(Locale.UK);
        calendar.set(year, month - 1, day);
        // Seeds setDaysOfWeek. Because dayOfYear is stepped through DAY_OF_YEAR, reading the day
        // back handles month ends.
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // Registered here and unregistered in onDestroy. The receiver relies on type and
        // nextStepsItem, which are already set at this point.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, new IntentFilter("next_steps_changed"));
        // A latch that is already at zero lets the getInfo call below parse at once. stepMonthItem
        // came with the intent, so no getMonthSteps call runs now.
        countDownLatch = new CountDownLatch(1);
        countDownLatch.countDown();
        // The month number is not zero-padded on this path, unlike the picker path. For example,
        // month 5 gives "<year>-5-01".
        getInfo(year + "-" + month + "-01", false);
        // Finds the views and fills the header and day labels. The getInfo callback, which uses
        // editMonth, only arrives after this call.
        init();
        if (TotalApp.isRegionBritish()) {
            initSteps();
        } else {
            initScottish();
        }
        // add starts with empty days. edit and view load the steps already placed in this week.
        if (!type.equals("add")) {
            getEditablePlan();
        }
        // The title is replaced for edit and view. add keeps the create title set earlier.
        if (type.equals("edit")) {
            setTextToActionBar(getString(R.string.ns_edit_ilp_title));
        } else if (type.equals("view")) {
            setTextToActionBar(getString(R.string.ns_view_ilp_title));
            // View mode hides the save button and the layout sections used to place steps.
            findViewById(R.id.button).setVisibility(View.GONE);
            findViewById(R.id.hideLay2).setVisibility(View.GONE);
            findViewById(R.id.lineTop).setVisibility(View.GONE);
            findViewById(R.id.layoutParent0).setVisibility(View.GONE);
        }
        // The rows of the child's next steps are loaded in every mode.
        getData(nextStepsItem.getId(), false);
        // Hides each day that still shows its placeholder. When getEditablePlan later fills a day,
        // addToDay makes its frame visible again.
        checkEmptyDays();
    }

    /**
     * Finds the views, fills the child header, wires the month and week fields and both buttons,
     * chooses the save task from the mode, and finally labels the seven days. The week field's
     * first text and tag come from the date and week extras.
     */
    private void init() {
        // Header card for the child. The switch below and the lines after it fill it from
        // nextStepsItem.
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

        // Only the avatar is guarded here. The switch below and the age, birth date and room lines
        // read nextStepsItem without a check.
        if (nextStepsItem != null) {
            avatar.setAvatar(nextStepsItem.getPhotograph());
        }
        // Tapping the month field opens the month picker, which refetches the month's weeks and
        // clears the days.
        editYear.setOnClickListener(v -> showDateDialogFull(editYear));
        DateFormat dateF = new DateFormat("");
        // Shows the starting week's month in the same format that showDateDialogFull writes and
        // onClick parses.
        editYear.setText(dateF.getCurrentCalendarFormat(calendar, DateFormat.DAILY_SELECT));

        // Tapping the week field offers the weeks that getInfo kept for the current mode.
        editMonth.setOnClickListener(v -> {
            // The week list stays empty until getInfo has run and kept at least one week. While it
            // is empty, an alert is shown instead of the picker.
            if (stringsPlan.size() > 0) {

                // The popup gets a copy of the display texts, so later changes to stringsPlan do
                // not change the open list.
                showPopup(new ArrayList<>(stringsPlan), getString(R.string.ns_weeks_list));

                // position indexes stringsPlan, dates and strPlan alike, and getInfo keeps the
                // three lists parallel.
                listView.setOnItemClickListener((adapterView, view, position, id1) -> {
                                LogApp.debug("plan", "stringsPlan.get(position) " + stringsPlan.get(position));
                                DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy.MM.dd");
                                DateTime jodatimeStart = null;
                                org.joda.time.DateTime jodatimeEnd = null;
                                LogApp.debug("plan", "dates " + dates.get(position));
                                // A dates entry is a start and an end split at the first "-". The
                                // year-first pattern is tried first, and any exception falls back
                                // to day-first. After getInfo has normalised the entries, they are
                                // day-first.
                                try {
                                    String startText = dates.get(position).substring(0, dates.get(position).indexOf("-"));
                                    String endText = dates.get(position).substring(dates.get(position).indexOf("-") + 1);
                                    jodatimeStart = dtf.parseDateTime(startText);
                                    jodatimeEnd = dtf.parseDateTime(endText);
                                } catch (Exception e) {
                                    dtf = DateTimeFormat.forPattern("dd.MM.yyyy");
                                    String startText = dates.get(position).substring(0, dates.get(position).indexOf("-"));
                                    String endText = dates.get(position).substring(dates.get(position).indexOf("-") + 1);
                                    jodatimeStart = dtf.parseDateTime(startText);
                                    jodatimeEnd = dtf.parseDateTime(endText);
                                }

                                // Both ends are turned into UK Calendars only so the field text
                                // can be formatted.
                                Calendar frmCal = Calendar.getInstance(Locale.UK);
                                frmCal.setTime(jodatimeStart.toDate());

                                Calendar toCal = Calendar.getInstance(Locale.UK);
                                toCal.setTime(jodatimeEnd.toDate());
                                editMonth.setText(new DateFormat("").getNextStepsFormat_2(frmCal, toCal));
                                // The tag becomes the chosen week key, for example "week3", which
                                // onClick reads back as the week to save.
                                editMonth.setTag(strPlan.get(position));
                                // The chosen range's start becomes the Monday that setDaysOfWeek
                                // labels from.
                                dayOfYear = frmCal.get(Calendar.DAY_OF_YEAR);
                                day = frmCal.get(Calendar.DAY_OF_MONTH);
                                // The year comes from the picked month, not from the chosen range.
                                year = currYear;
                                month = frmCal.get(Calendar.MONTH) + 1;
                                // Finds the server id of the chosen week by matching plan_week to
                                // the range string. When no week matches, id keeps its previous
                                // value, and getEditablePlan sends that value.
                                for (Map.Entry entry : stepMonthItem.response.week.entrySet()) {
                                    LogApp.debug("plan", "plan_week " + ((StepMonthItem.WeekStep) entry.getValue()).plan_week + " / " + dates.get(position) + " / " + ((StepMonthItem.WeekStep) entry.getValue()).id);
                                    if (((StepMonthItem.WeekStep) entry.getValue()).plan_week.equals(dates.get(position))) {
                                        id = ((StepMonthItem.WeekStep) entry.getValue()).id;
                                    }
                                }
                                LogApp.debug("plan", "CreateILPActivity.this.id " + id);
                                // week becomes the bare number, so "week3" gives "3", because
                                // getEditablePlan adds the prefix again.
                                week = strPlan.get(position).replace("week", "");
                                // Relabels the days, then resets every day to its placeholder
                                // before the saved steps of the new week are loaded.
                                setDaysOfWeek();
                                // Each reset shows the new label, because setDaysOfWeek has just
                                // written each frame's R.id.note tag.
                                removeItemsFromFrame(frameLayout1);
                                removeItemsFromFrame(frameLayout2);
                                removeItemsFromFrame(frameLayout3);
                                removeItemsFromFrame(frameLayout4);
                                removeItemsFromFrame(frameLayout5);
                                removeItemsFromFrame(frameLayout6);
                                removeItemsFromFrame(frameLayout7);
                                checkEmptyDays();
                                // The steps loaded for the new week are added into the
                                // placeholders that were just reset.
                                getEditablePlan();
                                builder.dismiss();
                            }
                );
            } else {
                // Any message already showing is cancelled first, so messages do not queue up.
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.ns_weeks_not_have), Style.ALERT).show();
            }

        });

	    // The field's first text comes from the full range in the intent. The year-first layout
	    // "yyyy.MM.dd-yyyy.MM.dd" puts the end month at characters 16-17 and the end day at 19-20.
	    int monthStart_TP, dayStart_TP, monthEnd_TP, dayEnd_TP;
	    if (getIntent().getIntExtra("year", 0) == 1) {
		    monthStart_TP = Integer.parseInt(date.substring(5, 7));
		    dayStart_TP = Integer.parseInt(date.substring(8, 10));
		    monthEnd_TP = Integer.parseInt(date.substring(16, 18));
		    dayEnd_TP = Integer.parseInt(date.substring(19, 21));
	    } else {
		    // The day-first layout "dd.MM.yyyy-dd.MM.yyyy" puts the end day at characters 11-12
		    // and the end month at 14-15.
		    monthStart_TP = Integer.parseInt(date.substring(3, 5));
		    dayStart_TP = Integer.parseInt(date.substring(0, 2));
		    monthEnd_TP = Integer.parseInt(date.substring(14, 16));
		    dayEnd_TP = Integer.parseInt(date.substring(11, 13));
	    }

        // Only month and day are set, so both Calendars keep the device's current year.
        Calendar frmCal = Calendar.getInstance(Locale.UK);
	    frmCal.set(Calendar.MONTH, monthStart_TP - 1);
	    frmCal.set(Calendar.DAY_OF_MONTH, dayStart_TP);

        Calendar toCal = Calendar.getInstance(Locale.UK);
	    toCal.set(Calendar.MONTH, monthEnd_TP - 1);
	    toCal.set(Calendar.DAY_OF_MONTH, dayEnd_TP);

        // Shows the intent's week until another week is picked from the list.
        editMonth.setText(new DateFormat("").getNextStepsFormat_2(frmCal, toCal));
        // The first tag is built from the week extra, so week "2" gives "week2". getInfo can
        // overwrite it when one of its ranges equals the date extra.
        editMonth.setTag("week" + week);
        button.setOnClickListener(this);
        button2.setOnClickListener(this);

        // The mode picks the save task. add and view both use create_week_plan, and edit uses
        // edit_week_plan.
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
                // In view mode the card shows a line naming the child instead of editing hints,
                // and its wording depends on the region.
                if (TotalApp.isRegionScottish()) {
                    avatar.setDescription(getString(R.string.nextPlanManageWellbeing, nextStepsItem.getFirst_name()));
                } else {
                    avatar.setDescription(getString(R.string.nextPlanManage, nextStepsItem.getFirst_name()));
                }
                String childYear = "";
                if (NumberUtils.isDigits(date.substring(0, 4))) {
                    childYear = date.substring(0, 4);
                } else {
                    childYear = date.substring(6, 10);
                }
                avatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
                break;
        }
        // Age and birth date are derived from the normalised birth string. The room line comes
        // straight from the child.
        avatar.setChildAge(DateUtils.getAge(DateUtils.getRightDate(nextStepsItem.getBirth())));
        avatar.setChildDOB(new DateFormat(DateUtils.getRightDate(nextStepsItem.getBirth())).getCurrentDateFormat());
        avatar.setChildRoom(nextStepsItem.getRoomTitle());
        // Labels the seven days from the start date parsed in onCreate. This must come after the
        // frames and labels are found above.
        setDaysOfWeek();
    }

    /**
     * Labels Monday from the day, month and year fields, then moves calendar forward one day six
     * times to label Tuesday to Sunday. Each frame gets a short plain tag "DAY\nd Mon\nyear", and
     * under R.id.note it gets the full label. removeItemsFromFrame shows that label as the
     * empty-day placeholder. The call leaves day, dayOfYear and calendar on Sunday.
     */
    private void setDaysOfWeek() {
        textView.setText(getString(R.string.ns_ilp_mon) + FormatUtils.getDateInMonth(String.valueOf(day)) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK) + " " + year);
        // The R.id.note tag set next is what a reset day shows, and what addToDay takes as its
        // header and day name.
        frameLayout1.setTag("MON\n" + day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + "\n" + year);
        frameLayout1.setTag(R.id.note, textView.getText().toString());

        // day is read back from the Calendar after each step, so month ends roll over. For
        // example, day of year 32 reads back as day 1 of the second month.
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
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        textView7.setText(getString(R.string.ns_ilp_sun) + FormatUtils.getDateInMonth(String.valueOf(day)) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK) + " " + year);
        frameLayout7.setTag("SUN\n" + day + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK) + "\n" + year);
        frameLayout7.setTag(R.id.note, textView7.getText().toString());
    }

    /**
     * Fetches the weeks of one month, with month given as "01.MM.yyyy", and stores them in
     * stepMonthItem. It counts countDownLatch down whether the request succeeds or fails, which
     * releases a getInfo call that is waiting. The latch must be created before both requests
     * start.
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
                // The model is only replaced when result.complete is true; the latch is released
                // on success, false or failure alike.
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    stepMonthItem = gson.fromJson(rawJsonResponse, StepMonthItem.class);
                }
                // Counted down after the model is stored, so the waiting getInfo sees the new
                // weeks.
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                countDownLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("plan", "getMonthSteps " + rawJsonData);
                // The value passed to onSuccess is result.complete from the response.
                return (new JSONObject(rawJsonData)).getJSONObject("result").getBoolean("complete");
            }
        });
    }
	//week id

    private void preAddToDays(int dayN, Map.Entry<String, ResponsePlans.InnerNextPlan> planItem){
        // Plans without an id are skipped. For the rest, the region decides which set of areas is
        // counted. dayN runs from 0 for Monday to 6 for Sunday.
        if(planItem.getValue().id!=null){
            if(TotalApp.isRegionBritish()){
                preEditBritish(dayN, planItem);
            }else{
                preEditScottish(dayN, planItem);
            }
        }
    }


    /**
     * Counts the steps of one saved plan over the seven British areas. iStepAll counts every step,
     * and iStepComplete counts those whose complete field is the string "true". An area the plan
     * lacks keeps a null count rather than 0, and setNsData later reads a null tag as 0. Example:
     * CL with two steps, one of them complete, and PD with one step give totals of 3 and 1,
     * countCL 2, countPD 1, and null for the rest.
     */
    private void preEditBritish(int dayN, Map.Entry<String, ResponsePlans.InnerNextPlan> planItem){
        int iStepAll = 0, iStepComplete = 0 ;

        //FOR: ГОТОВИМСЯ К РАСПРЕДЕЛЕНИЮ И ПОДСЧЕТУ РАЗНЫХ ДАННЫХ
        if(planItem.getValue().area_of_learning.CL!=null) {

            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.CL.entrySet()) {

                iStepAll++;
                // complete is a string, so a null value or any text other than "true" counts as
                // not done.
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.EAD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.EAD.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.LT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.LT.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.MT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.MT.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.PD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.PD.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.PSED!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.PSED.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.UTW!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.UTW.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }
        //ENDFOR: ПОДСЧЕТ РАЗНЫХ ДАННЫХ
        
        Integer countCL = null; 
        Integer countEAD = null; 
        Integer countLT = null; 
        Integer countMT = null; 
        Integer countPD = null; 
        Integer countPSED = null; 
        Integer countUTW = null; 

        //FOR: ПОДСЧИТЫВАЕМ СТЕПЫ КАЖДОГО ТИПА
        if(planItem.getValue().area_of_learning.CL!=null) {
            // As in the loops above, an area missing from the response leaves its count null.
            // These sizes therefore add up to iStepAll.
            countCL = planItem.getValue().area_of_learning.CL.size();
        }
        if(planItem.getValue().area_of_learning.EAD!=null) {
            countEAD = planItem.getValue().area_of_learning.EAD.size();
        }
        if(planItem.getValue().area_of_learning.LT!=null) {
            countLT = planItem.getValue().area_of_learning.LT.size();
        }
        if(planItem.getValue().area_of_learning.MT!=null) {
            countMT = planItem.getValue().area_of_learning.MT.size();
        }
        if(planItem.getValue().area_of_learning.PD!=null) {
            countPD = planItem.getValue().area_of_learning.PD.size();
        }
        if(planItem.getValue().area_of_learning.PSED!=null) {
            countPSED = planItem.getValue().area_of_learning.PSED.size();
        }
        if(planItem.getValue().area_of_learning.UTW!=null) {
            countUTW = planItem.getValue().area_of_learning.UTW.size();
        }
        //ENFFOR: ПОДСЧИТЫВАЕМ СТЕПЫ КАЖДОГО ТИПА


        addToDays(dayN, planItem.getValue(), countCL, countEAD, countLT, countMT, countPD, countPSED, countUTW,iStepAll, iStepComplete, false );
    }


    /**
     * Scottish counterpart of preEditBritish, covering eight areas, with the counts passed to
     * addToDaysScottish. Areas absent from the plan again get null counts.
     */
    private void preEditScottish(int dayN, Map.Entry<String, ResponsePlans.InnerNextPlan> planItem){
        LogApp.debug("TagNextDate", "preEditScottish ");

        int iStepAll = 0, iStepComplete = 0 ;

        //FOR: ГОТОВИМСЯ К РАСПРЕДЕЛЕНИЮ И ПОДСЧЕТУ РАЗНЫХ ДАННЫХ
        if(planItem.getValue().area_of_learning.SA!=null) {

            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.SA.entrySet()) {

                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.HE!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.HE.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.AC!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.AC.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.NU!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.NU.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.AT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.AT.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.RD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.RD.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.RB!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.RB.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.IN!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.IN.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }


        //ENDFOR: ПОДСЧЕТ РАЗНЫХ ДАННЫХ
        
        Integer countSA = null; 
        Integer countHE = null; 
        Integer countAC = null; 
        Integer countNU = null; 
        Integer countAT = null; 
        Integer countRD = null; 
        Integer countRB = null; 
        Integer countIN = null; 

        //FOR: ПОДСЧИТЫВАЕМ СТЕПЫ КАЖДОГО ТИПА
        if(planItem.getValue().area_of_learning.SA!=null) {
            countSA = planItem.getValue().area_of_learning.SA.size();
        }
        if(planItem.getValue().area_of_learning.HE!=null) {
            countHE = planItem.getValue().area_of_learning.HE.size();
        }
        if(planItem.getValue().area_of_learning.AC!=null) {
            countAC = planItem.getValue().area_of_learning.AC.size();
        }
        if(planItem.getValue().area_of_learning.NU!=null) {
            countNU = planItem.getValue().area_of_learning.NU.size();
        }
        if(planItem.getValue().area_of_learning.AT!=null) {
            countAT = planItem.getValue().area_of_learning.AT.size();
        }
        if(planItem.getValue().area_of_learning.RD!=null) {
            countRD = planItem.getValue().area_of_learning.RD.size();
        }
        if(planItem.getValue().area_of_learning.RB!=null) {
            countRB = planItem.getValue().area_of_learning.RB.size();
        }
        if(planItem.getValue().area_of_learning.IN!=null) {
            countIN = planItem.getValue().area_of_learning.IN.size();
        }
        //ENFFOR: ПОДСЧИТЫВАЕМ СТЕПЫ КАЖДОГО ТИПА

        addToDaysScottish(dayN, planItem.getValue(), countSA, countHE, countAC, countNU, countAT , countRD, countRB, countIN, iStepAll, iStepComplete );

    }


    /**
     * Loads the steps already placed on each day of the chosen week and adds them to the day
     * frames. On a complete result it reads response.week_data into ResponsePlans and passes day_0
     * to day_6 to preAddToDays. Placed steps are appended to whatever card a day already holds, so
     * callers reset the frames first.
     */
    private void getEditablePlan() {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        // The week is identified twice: by its server id in week_id and by its key, for example
        // week "3" sent as "week3", together with month and year.
        params.add("child_id", nextStepsItem.getId() );
        params.add("week_id", id  );
        params.add("week", "week"+week );
        params.add("month", String.valueOf(month) );
        params.add("year", String.valueOf(year) );

        // The logged URL leaves out the auth token that the real request appends.
        LogApp.debug("plan" , TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=manage_plan_1" + "&" + params );

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=manage_plan_1" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonString, Boolean parsedRawJsonData) {
                        super.onSuccess(statusCode, headers, rawJsonString, parsedRawJsonData);

                        // A false complete value leaves the days unchanged.
                        if (parsedRawJsonData) {

                            Gson gson = new GsonBuilder().create();

                            try {
                                JSONObject jsonObject = (new JSONObject(rawJsonString)).getJSONObject("response").getJSONObject("week_data");
                                // getJSONObject throws when week_data is missing rather than
                                // returning null, so that case ends in the catch below.
                                if (jsonObject!=null) {
                                    ResponsePlans responsePlans = gson.fromJson(
                                            jsonObject.toString(),
                                            ResponsePlans.class);

                                    // Days are handled from Monday to Sunday. A missing day_N or
                                    // plans map throws and stops the days after it, and the
                                    // exception is only printed.
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_0.plans.entrySet()){ preAddToDays(0, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_1.plans.entrySet()){ preAddToDays(1, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_2.plans.entrySet()){ preAddToDays(2, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_3.plans.entrySet()){ preAddToDays(3, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_4.plans.entrySet()){ preAddToDays(4, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_5.plans.entrySet()){ preAddToDays(5, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_6.plans.entrySet()){ preAddToDays(6, planItem); }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean aBoolean) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, aBoolean);
                        LogApp.debug("planEdit", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("plan" , "getEditablePlan" + rawJsonData);
                        return (new JSONObject(rawJsonData)).getJSONObject("result").getBoolean("complete");
                    }
                });
    }


   /**
    * сюда пихаем минимум данных, раскладываемых в существо View, и добавляем его в дневную ячейку
    * @param idx - индекс дня (0..6)
    */
    private void addToDays(int idx, ResponsePlans.InnerNextPlan object,
                           Integer countCL,
                           Integer countEAD,
                           Integer countLT,
                           Integer countMT,
                           Integer countPD,
                           Integer countPSED,
                           Integer countUTW,
                           int iStepAll,
                           int iStepComplete,
                           boolean day) {

        // This View is not added to any layout. It only carries tags under the same ids that
        // initView sets on a row, so addPlanItemEdit, addToDay and setNsData handle a saved plan
        // and a freshly picked row in the same way.
        View element = new View(this);

        // R.id.id holds the step id. addToDay stores it in the day's id list, and that list is
        // what gets saved.
        element.setTag(R.id.id, object.id);
        element.setTag(R.id.note, object.note);
        element.setTag(R.id.date, object.date_added );
        element.setTag(R.id.cl, countCL);
        element.setTag(R.id.ead, countEAD);
        element.setTag(R.id.lt, countLT);
        element.setTag(R.id.mt, countMT);
        element.setTag(R.id.pd, countPD);
        element.setTag(R.id.psed, countPSED);
        element.setTag(R.id.utw, countUTW);
        element.setTag(R.id.stepAll, iStepAll);
        element.setTag(R.id.stepCompl, iStepComplete);

        // Step details keyed by the intoEdit counter. setNsData reads this map from R.id.miscData,
        // and setColorsItems draws one row for each entry of the matching area. Steps that fail to
        // resolve are left out of the map but still count in the totals.
        Map dataItems = new HashMap<>();
        if(object.area_of_learning.CL!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.CL.entrySet()) {
                showEditDataItems("CL", dataItems, step.getKey(), step.getValue());
            }
        }

        if(object.area_of_learning.EAD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.EAD.entrySet()) {
                showEditDataItems("EAD", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.LT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.LT.entrySet()) {
                showEditDataItems("LT", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.MT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.MT.entrySet()) {
                showEditDataItems("MT", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.PD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.PD.entrySet()) {
                showEditDataItems("PD", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.PSED!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.PSED.entrySet()) {
                showEditDataItems("PSED", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.UTW!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.UTW.entrySet()) {
                showEditDataItems("UTW", dataItems, step.getKey(), step.getValue());
            }
        }
        // The map is attached only after every area has been resolved.
        element.setTag(R.id.miscData, dataItems);

        LogApp.debug("plan", "dataItems " + dataItems.size());

        // idx values 0 to 6 map to frames 1 to 7, and any other value adds nothing. false
        // suppresses the confirmation message shown when a step is placed by hand.
        if(idx == 0) {
            addPlanItemEdit(frameLayout1, element, 1, false);
        }

        if(idx == 1) {
            addPlanItemEdit(frameLayout2, element, 2, false);
        }

        if(idx == 2) {
            addPlanItemEdit(frameLayout3, element, 3, false);
        }

        if(idx == 3) {
            addPlanItemEdit(frameLayout4, element, 4, false);
        }

        if(idx == 4) {
            addPlanItemEdit(frameLayout5, element, 5, false);
        }

        if(idx == 5) {
            addPlanItemEdit(frameLayout6, element, 6, false);
        }

        if(idx == 6) {
            addPlanItemEdit(frameLayout7, element, 7, false);
        }
    }


    /**
     * Scottish counterpart of addToDays. It tags the eight area counts and the totals on an
     * unshown View, builds the step map with showEditDataItemsScottish, and places the View on day
     * idx through addPlanItemEdit.
     */
    private void addToDaysScottish(int idx, ResponsePlans.InnerNextPlan object,
                           Integer countSA,
                           Integer countHE,
                           Integer countAC,
                           Integer countNU,
                           Integer countAT,
                           Integer countRD,
                           Integer countRB,
                           Integer countIN,
                           int iStepAll,
                           int iStepComplete) {

        LogApp.debug ("TagNextDate", "addToDaysScottish " + object.date_added );
        View element = new View(this);

        element.setTag(R.id.id, object.id);
        element.setTag(R.id.note, object.note);
        element.setTag(R.id.date, object.date_added );
        element.setTag(R.id.sa, countSA);
        element.setTag(R.id.he, countHE);
        element.setTag(R.id.ac, countAC);
        element.setTag(R.id.nu, countNU);
        element.setTag(R.id.at, countAT);
        element.setTag(R.id.rd, countRD);
        element.setTag(R.id.rb, countRB);
        element.setTag(R.id.in, countIN);
        element.setTag(R.id.stepAll, iStepAll);
        element.setTag(R.id.stepCompl, iStepComplete);

        Map dataItems = new HashMap<>();
        if(object.area_of_learning.SA!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.SA.entrySet()) {
                showEditDataItemsScottish("SA", dataItems, step.getKey(), step.getValue());
            }
        }

        if(object.area_of_learning.HE!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.HE.entrySet()) {
                showEditDataItemsScottish("HE", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.AC!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.AC.entrySet()) {
                showEditDataItemsScottish("AC", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.NU!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.NU.entrySet()) {
                showEditDataItemsScottish("NU", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.AT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.AT.entrySet()) {
                showEditDataItemsScottish("AT", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.RD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.RD.entrySet()) {
                showEditDataItemsScottish("RD", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.RB!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.RB.entrySet()) {
                showEditDataItemsScottish("RB", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.IN!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.IN.entrySet()) {
                showEditDataItemsScottish("IN", dataItems, step.getKey(), step.getValue());
            }
        }

        element.setTag(R.id.miscData, dataItems);
        LogApp.debug("plan", "dataItems " + dataItems.size());

        if(idx == 0) {
            addPlanItemEdit(frameLayout1, element, 1, false);
        }

        if(idx == 1) {
            addPlanItemEdit(frameLayout2, element, 2, false);
        }

        if(idx == 2) {
            addPlanItemEdit(frameLayout3, element, 3, false);
        }

        if(idx == 3) {
            addPlanItemEdit(frameLayout4, element, 4, false);
        }

        if(idx == 4) {
            addPlanItemEdit(frameLayout5, element, 5, false);
        }

        if(idx == 5) {
            addPlanItemEdit(frameLayout6, element, 6, false);
        }

        if(idx == 6) {
            addPlanItemEdit(frameLayout7, element, 7, false);
        }
    }


    /**
     * Resolves one saved step key s of an area into an NsItemData and puts it into map under the
     * next intoEdit number. The area's asset lists step keys in up to three tabs. The tab holding
     * s gives the text and age, and the aspect at the same position in the British asset gives the
     * heading. Each call reads and parses both asset files again. The map parameter hides the
     * field of the same name.
     */
    private void showEditDataItems(String area, Map<String, NsItemData> map, String s, ResponsePlans.EditStepItemMini editStepItem) {
        try {
            // The asset path is Paths.PATH_TO followed by the lowercase area code.
            String jsonSmall = ParseUtils.loadJSONFromAsset(this, Paths.PATH_TO + area.toLowerCase());
            YearsOutcome yearsOutcome = gson.fromJson(jsonSmall, YearsOutcome.class);

            String text = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
            AreaLearning areaLearning = gson.fromJson(text, AreaLearning.class);

            // An area code other than the seven cases leaves aspectsList null. The first tab match
            // then throws, and the step is dropped.
            List<AreaLearning.Aspects> aspectsList = null;

            switch (area) {
                case "EAD":
                    aspectsList = areaLearning.ead;
                    break;
                case "LT":
                    aspectsList = areaLearning.lt;
                    break;
                case "MT":
                    aspectsList = areaLearning.mt;
                    break;
                case "PD":
                    aspectsList = areaLearning.pd;
                    break;
                case "PSED":
                    aspectsList = areaLearning.psed;
                    break;
                case "UTW":
                    aspectsList = areaLearning.utw;
                    break;
                case "CL":
                    aspectsList = areaLearning.cl;
                    break;
            }

            String text1 = null;
            String text2 = null;
            String age = null;

            // The tab loops do not stop one another, so when s appears in more than one tab the
            // last match wins. If no tab matches, the text, heading and age stay null and the item
            // is still added.
            for (int i = 0; i < yearsOutcome.tab1.size(); i++) {
                if (yearsOutcome.tab1.get(i).type.equals(s)) {
                    text1 = aspectsList.get(0).name;
                    text2 = yearsOutcome.tab1.get(i).text;
                    age = yearsOutcome.tab1.get(i).age;
                    break;
                }
            }

            for (int i = 0; i < yearsOutcome.tab2.size(); i++) {
                if (yearsOutcome.tab2.get(i).type.equals(s)) {
                    text1 = aspectsList.get(1).name;
                    text2 = yearsOutcome.tab2.get(i).text;
                    age = yearsOutcome.tab2.get(i).age;
                    break;
                }
            }

            // Only tab3 may be missing here. A missing tab1 or tab2 throws, and the catch at the
            // end drops the step without a trace.
            if (yearsOutcome.tab3 != null) {
                for (int i = 0; i < yearsOutcome.tab3.size(); i++) {
                    if (yearsOutcome.tab3.get(i).type.equals(s)) {
                        text1 = aspectsList.get(2).name;
                        text2 = yearsOutcome.tab3.get(i).text;
                        age = yearsOutcome.tab3.get(i).age;
                        break;
                    }
                }
            }

            // The loop body runs exactly once.
            while (true) {
                LogApp.debug("plan", "age " + age + " typeItem " + s);
                NsItemData nsItem = new NsItemData();
                nsItem.setAge(age);
                nsItem.setText(text2);
                nsItem.setTypeText(text1);
                nsItem.setType(area);
                nsItem.setItem(s);

                // The counter is bumped before the put, so the first key after onCreate is "1".
                intoEdit++;

                nsItem.setDate(editStepItem.date);
                map.put(String.valueOf(intoEdit), nsItem);
                break;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Scottish counterpart of showEditDataItems. It takes aspect headings from the wellbeing asset
     * for the eight Scottish areas. Here all three tabs are optional, but any other failure, such
     * as an unknown area or a missing aspect, still drops the step silently.
     */
    private void showEditDataItemsScottish(String area, Map<String, NsItemData> map, String s, ResponsePlans.EditStepItemMini editStepItem) {
        try {
            String jsonSmall = ParseUtils.loadJSONFromAsset(this, Paths.PATH_TO + area.toLowerCase());
            YearsOutcome yearsOutcome = gson.fromJson(jsonSmall, YearsOutcome.class);

            String text = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
            WellbeingIndicator wellbeingIndicator = gson.fromJson(text, WellbeingIndicator.class);

            List<WellbeingIndicator.Aspects> aspectsList = null;

            switch (area) {
                case "SA":
                    aspectsList = wellbeingIndicator.sa;
                    break;
                case "HE":
                    aspectsList = wellbeingIndicator.he;
                    break;
                case "AC":
                    aspectsList = wellbeingIndicator.ac;
                    break;
                case "NU":
                    aspectsList = wellbeingIndicator.nu;
                    break;
                case "AT":
                    aspectsList = wellbeingIndicator.at;
                    break;
                case "RD":
                    aspectsList = wellbeingIndicator.rd;
                    break;
                case "RB":
                    aspectsList = wellbeingIndicator.rb;
                    break;
                case "IN":
                    aspectsList = wellbeingIndicator.in;
                    break;
            }

            String text1 = null;
            String text2 = null;
            String age = null;

            // Unlike the British version, each tab is checked for null, so an area file with only
            // some tabs still resolves.
            if (yearsOutcome.tab1 != null) {
                for (int i = 0; i < yearsOutcome.tab1.size(); i++) {
                    if (yearsOutcome.tab1.get(i).type.equals(s)) {
                        text1 = aspectsList.get(0).name;
                        text2 = yearsOutcome.tab1.get(i).text;
                        age = yearsOutcome.tab1.get(i).age;
                        break;
                    }
                }
            }

            if (yearsOutcome.tab2 != null) {
                for (int i = 0; i < yearsOutcome.tab2.size(); i++) {
                    if (yearsOutcome.tab2.get(i).type.equals(s)) {
                        text1 = aspectsList.get(1).name;
                        text2 = yearsOutcome.tab2.get(i).text;
                        age = yearsOutcome.tab2.get(i).age;
                        break;
                    }
                }
            }

            if (yearsOutcome.tab3 != null) {
                for (int i = 0; i < yearsOutcome.tab3.size(); i++) {
                    if (yearsOutcome.tab3.get(i).type.equals(s)) {
                        text1 = aspectsList.get(2).name;
                        text2 = yearsOutcome.tab3.get(i).text;
                        age = yearsOutcome.tab3.get(i).age;
                        break;
                    }
                }
            }

            while (true) {
                LogApp.debug("plan", "age " + age + " typeItem " + s);
                NsItemData nsItem = new NsItemData();
                nsItem.setAge(age);
                nsItem.setText(text2);
                nsItem.setTypeText(text1);
                nsItem.setType(area);
                nsItem.setItem(s);

                intoEdit++;

                nsItem.setDate(editStepItem.date);
                map.put(String.valueOf(intoEdit), nsItem);
                break;
            }
        } catch (Exception e) {
        }
    }


	
	/**
	 * Builds the week picker lists for one month. The response is a JSON array of stored week
	 * keys. The method then walks stepMonthItem's weeks in map order and keeps, at each position
	 * from 0 to 4, the week whose key is free (add) or already stored (edit, view). Each kept
	 * range is reformatted for display and normalised in dates. A range equal to the date extra
	 * sets editMonth's tag.
	 */
	private void getInfo(String date, boolean saveFromNet) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        String url = TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=test&task=getWeekInDb"+TotalApp.getAuthToken();

        // The date parameter is the first of the month, for example "<year>-03-01" from the
        // picker.
        RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", nextStepsItem.getId());
        requestParams.add("date", date);

        // the auth token is left out of the log
        LogApp.debug("plan", "getInfo "+TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=test&task=getWeekInDb"+"&"+requestParams);
        asyncHttp.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedResponse);
                // A response that is not a JSON array leaves strings empty. add mode then offers
                // every week, and edit and view offer none.
                strings.clear();

                try {
                    JSONArray jsonArray = new JSONArray(rawJsonData);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        String strWeek = (String) jsonObject.get("week");
                        strings.add(strWeek);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // All three parallel lists are rebuilt together, so an index stays valid across
                // them.
                stringsPlan.clear();
                strPlan.clear();
                dates.clear();

                // Without month data the lists stay empty, and tapping the week field shows an
                // alert.
                if (stepMonthItem != null) {
                    LogApp.debug("plan", "response " + stepMonthItem.response.week.entrySet());
                    Iterator it = stepMonthItem.response.week.entrySet().iterator();
                    int i1 = 0;
                    while (it.hasNext()) {
                        Map.Entry pairs = (Map.Entry) it.next();
                        StepMonthItem.WeekStep value = (StepMonthItem.WeekStep) pairs.getValue();
                        LogApp.debug("plan", "value.plan_week " + value.plan_week);
                        // "add" offers the weeks not yet stored, "edit"/"view" the stored ones
                        if (type.equals("add")) {
                            // The position in the map decides the key: the first week is week1,
                            // and so on up to week5. A sixth or later entry is never offered.
                            if (i1 == 0) {
                                if (!strings.contains("week1")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week1");
                                }
                            }

                            if (i1 == 1) {
                                if (!strings.contains("week2")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week2");
                                }
                            }

                            if (i1 == 2) {
                                if (!strings.contains("week3")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week3");
                                }
                            }

                            if (i1 == 3) {
                                if (!strings.contains("week4")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week4");
                                }
                            }

                            if (i1 == 4) {
                                if (!strings.contains("week5")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week5");
                                }
                            }
                        } else if (type.equals("edit") || type.equals("view")) {
                            // In edit and view, only weeks that already have a stored plan are
                            // offered.
                            if (i1 == 0) {
                                if (strings.contains("week1")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week1");
                                }
                            }

                            if (i1 == 1) {
                                if (strings.contains("week2")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week2");
                                }
                            }

                            if (i1 == 2) {
                                if (strings.contains("week3")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week3");
                                }
                            }

                            if (i1 == 3) {
                                if (strings.contains("week4")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week4");
                                }
                            }

                            if (i1 == 4) {
                                if (strings.contains("week5")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week5");
                                }
                            }
                        }
                        // i1 counts every entry, kept or not, so the key always follows the map
                        // position.
                        i1++;
                    }
                }

                // Second pass over the kept weeks. Each raw range is split at the first "-" and
                // parsed year-first, falling back to day-first on any exception.
                for (int i = 0; i < stringsPlan.size(); i++) {
                    DateTimeFormatter dtf1 = DateTimeFormat.forPattern("yyyy.MM.dd");
                    DateTime dtFrom = null;
                    DateTime dtTo = null;

                    LogApp.debug("plan", "stringsPlan "+stringsPlan.get(i));

                    try {
                        String sFrom = stringsPlan.get(i).substring(0, stringsPlan.get(i).indexOf("-"));
                        String sTo = stringsPlan.get(i).substring(stringsPlan.get(i).indexOf("-") + 1);
                        LogApp.debug("plan", "sFrom " + sFrom);
                        LogApp.debug("plan", "sTo " + sTo);
                        dtFrom = dtf1.parseDateTime(sFrom);
                        dtTo = dtf1.parseDateTime(sTo);
                    } catch (Exception e) {
                        LogApp.debug("plan", "e " + e.getMessage());
                        e.printStackTrace();

                        DateTimeFormatter dtf12 = DateTimeFormat.forPattern("dd.MM.yyyy");
                        String sFrom = stringsPlan.get(i).substring(0, stringsPlan.get(i).indexOf("-"));
                        String sTo = stringsPlan.get(i).substring(stringsPlan.get(i).indexOf("-") + 1);
                        LogApp.debug("plan", "2sFrom " + sFrom);
                        LogApp.debug("plan", "2sTo " + sTo);
                        dtFrom = dtf12.parseDateTime(sFrom);
                        dtTo = dtf12.parseDateTime(sTo);
                    }

                    // The parsed ends are turned into UK Calendars for display formatting and for
                    // the padded string below.
                    Calendar callFrom = Calendar.getInstance(Locale.UK);
                    callFrom.setTime(dtFrom.toDate());

                    Calendar callTo = Calendar.getInstance(Locale.UK);
                    callTo.setTime(dtTo.toDate());

                    DateFormat dateFormatClassCurrent = new DateFormat(callFrom);
                    DateFormat dateFormatClassNexT = new DateFormat(callTo);

                    // The display text is both ends in the app's date format, joined by " - ".
                    String fromText = dateFormatClassCurrent.getCurrentDateFormat();
                    String toText = dateFormatClassNexT.getCurrentDateFormat();

                    String from = fromText + " - " + toText;

                    // These locals hide the fields year, month and day. They only build the string
                    // stored in dates.
                    String year = String.valueOf(callFrom.get(Calendar.YEAR));
                    String month = String.valueOf(callFrom.get(Calendar.MONTH) + 1);
                    String day = String.valueOf(callFrom.get(Calendar.DAY_OF_MONTH));

                    String year2 = String.valueOf(callTo.get(Calendar.YEAR));
                    String month2 = String.valueOf(callTo.get(Calendar.MONTH) + 1);
                    String day2 = String.valueOf(callTo.get(Calendar.DAY_OF_MONTH));

                    LogApp.debug("plan", "dateFormat " + from);

                    // Zero-padding makes the string match the date extra. For example, month 5 and
                    // day 8 become "05" and "08" in "08.05.<year>".
                    if (month.length() == 1) {
                        month = "0" + month;
                    }

                    if (month2.length() == 1) {
                        month2 = "0" + month2;
                    }

                    if (day.length() == 1) {
                        day = "0" + day;
                    }

                    if (day2.length() == 1) {
                        day2 = "0" + day2;
                    }

                    // The display text replaces the raw entry at the same index, which keeps the
                    // three lists parallel.
                    stringsPlan.set(i, from);

                    // From here on, dates holds day-first ranges, and the week picker and the
                    // plan_week match use this form.
                    dates.set(i, day + "." + month + "." + year + "-" + day2 + "." + month2 + "." + year2);

                    LogApp.debug("plan", "stringsPlan.get(i1) " + stringsPlan.get(i) + " - DATE " + CreateILPActivity.this.date);
                    // When the intent's range is among the offered weeks, its week key becomes the
                    // tag that onClick sends.
                    if (dates.get(i).equals(CreateILPActivity.this.date)) {
                        editMonth.setTag(strPlan.get(i));

                        LogApp.debug("plan", "!!!! TAG " + strPlan.get(i));
                    }
                }
            }

            // On failure the lists keep whatever they held before, and strings was not cleared.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("plan", "throwable "+throwable+" rawJsonData "+rawJsonData);
            }

                @Override
                protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                    LogApp.debug("plan", "getInfo "+rawJsonData);
                    // Blocks until getMonthSteps counts the latch down. It returns null because
                    // onSuccess reads the raw text itself.
                    countDownLatch.await();
                    return null;
                }
        });
	}


	/**
	 * Wires the seven British filter tiles in the order CL, EAD, LT, MT, PD, PSED and UTW,
	 * matching boolCh1 to boolCh7. A tap flips the tile's flag. While the flag is true the tile
	 * shows the unchecked icon on the pressed background. compareData is then called with the
	 * tile's token, and true hides that area's rows.
	 */
	private void initSteps() {

		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
		final ImageView btn1 = (ImageView) findViewById(R.id.btn1);
		frame1.setOnClickListener(v -> {
			if (!boolCh1) {
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1_unchecked));
				frame1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh1 = true;
			} else {
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1));
				frame1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame1));
				boolCh1 = false;
			}
			// Tokens are matched as substrings of step keys. They must stay equal to the tokens
			// that compareData tests for the other tiles, because rows with several keys are
			// judged against every tile.
			compareData(boolCh1, "CLT");
		});
		FrameLayout frame2 = (FrameLayout) findViewById(R.id.frame2);
		final ImageView btn2 = (ImageView) findViewById(R.id.btn2);
		frame2.setOnClickListener(v -> {
			if (!boolCh2) {
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2_unchecked));
				frame2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh2 = true;
			} else {
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2));
				frame2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame2));
				boolCh2 = false;
			}
			compareData(boolCh2, "EAD");
		});
		FrameLayout frame3 = (FrameLayout) findViewById(R.id.frame3);
		final ImageView btn3 = (ImageView) findViewById(R.id.btn3);
		frame3.setOnClickListener(v -> {
			if (!boolCh3) {
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3_unchecked));
				frame3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh3 = true;
			} else {
				btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3));
				frame3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame3));
				boolCh3 = false;
			}
			compareData(boolCh3, "LTT");
		});
		FrameLayout frame4 = (FrameLayout) findViewById(R.id.frame4);
		final ImageView btn4 = (ImageView) findViewById(R.id.btn4);
		frame4.setOnClickListener(v -> {
			if (!boolCh4) {
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4_unchecked));
				frame4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh4 = true;
			} else {
				btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4));
				frame4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame4));
				boolCh4 = false;
			}
			compareData(boolCh4, "MTT");
		});
		FrameLayout frame5 = (FrameLayout) findViewById(R.id.frame5);
		final ImageView btn5 = (ImageView) findViewById(R.id.btn5);
		frame5.setOnClickListener(v -> {
			if (!boolCh5) {
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5_unchecked));
				frame5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh5 = true;
			} else {
				btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5));
				frame5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame5));
				boolCh5 = false;
			}
			compareData(boolCh5, "PD");
		});
		FrameLayout frame6 = (FrameLayout) findViewById(R.id.frame6);
		final ImageView btn6 = (ImageView) findViewById(R.id.btn6);
		frame6.setOnClickListener(v -> {
			if (!boolCh6) {
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6_unchecked));
				frame6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh6 = true;
			} else {
				btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6));
				frame6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame6));
				boolCh6 = false;
			}
			compareData(boolCh6, "PSED");
		});
		FrameLayout frame7 = (FrameLayout) findViewById(R.id.frame7);
		final ImageView btn7 = (ImageView) findViewById(R.id.btn7);
		frame7.setOnClickListener(v -> {
			if (!boolCh7) {
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7_unchecked));
				frame7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh7 = true;
			} else {
				btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7));
				frame7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame7));
				boolCh7 = false;
			}
			compareData(boolCh7, "UTW");
		});
	}


	/**
	 * Wires the eight Scottish tiles in the same way, using compareDataScottish and the tokens
	 * SAT, HET, AC, NU, ATT, RD, RB and IN. While a flag is true, the tile text takes the area
	 * colour on the pressed background. When the flag is false, the two colours swap back.
	 */
	private void initScottish() {

		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
		final TextView btn1 = (TextView) findViewById(R.id.btn1);
		frame1.setOnClickListener(v -> {
			if (!boolCh1) {
				btn1.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_1));
				frame1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh1 = true;
			} else {
				btn1.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_1));
				boolCh1 = false;
			}
			// The token differs from the area code, SAT for SA, and is matched as a substring of
			// item keys.
			compareDataScottish(boolCh1, "SAT");
		});
		FrameLayout frame2 = (FrameLayout) findViewById(R.id.frame2);
		final TextView btn2 = (TextView) findViewById(R.id.btn2);
		frame2.setOnClickListener(v -> {
			if (!boolCh2) {
				btn2.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_2));
				frame2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh2 = true;
			} else {
				btn2.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_2));
				boolCh2 = false;
			}
			compareDataScottish(boolCh2, "HET");
		});
		FrameLayout frame3 = (FrameLayout) findViewById(R.id.frame3);
		final TextView btn3 = (TextView) findViewById(R.id.btn3);
		frame3.setOnClickListener(v -> {
			if (!boolCh3) {
				btn3.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_3));
				frame3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh3 = true;
			} else {
				btn3.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_3));
				boolCh3 = false;
			}
			compareDataScottish(boolCh3, "AC");
		});
		FrameLayout frame4 = (FrameLayout) findViewById(R.id.frame4);
		final TextView btn4 = (TextView) findViewById(R.id.btn4);
		frame4.setOnClickListener(v -> {
			if (!boolCh4) {
				btn4.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_4));
				frame4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh4 = true;
			} else {
				btn4.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_4));
				boolCh4 = false;
			}
			compareDataScottish(boolCh4, "NU");
		});
		FrameLayout frame5 = (FrameLayout) findViewById(R.id.frame5);
		final TextView btn5 = (TextView) findViewById(R.id.btn5);
		frame5.setOnClickListener(v -> {
			if (!boolCh5) {
				btn5.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_5));
				frame5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh5 = true;
			} else {
				btn5.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_5));
				boolCh5 = false;
			}
			compareDataScottish(boolCh5, "ATT");
		});
		FrameLayout frame6 = (FrameLayout) findViewById(R.id.frame6);
		final TextView btn6 = (TextView) findViewById(R.id.btn6);
		frame6.setOnClickListener(v -> {
			if (!boolCh6) {
				btn6.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_6));
				frame6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh6 = true;
			} else {
				btn6.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_6));
				boolCh6 = false;
			}
			compareDataScottish(boolCh6, "RD");
		});
		FrameLayout frame7 = (FrameLayout) findViewById(R.id.frame7);
		final TextView btn7 = (TextView) findViewById(R.id.btn7);
		frame7.setOnClickListener(v -> {
			if (!boolCh7) {
				btn7.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_7));
				frame7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh7 = true;
			} else {
				btn7.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_7));
				boolCh7 = false;
			}
			compareDataScottish(boolCh7, "RB");
		});
		FrameLayout frame8 = (FrameLayout) findViewById(R.id.frame8);
		final TextView btn8 = (TextView) findViewById(R.id.btn8);
		frame8.setOnClickListener(v -> {
			if (!boolCh8) {
				btn8.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_8));
				frame8.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				boolCh8 = true;
			} else {
				btn8.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
				frame8.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame_sc_8));
				boolCh8 = false;
			}
			compareDataScottish(boolCh8, "IN");
		});
	}


	/**
	 * Shows or hides rows in layoutForView for one British tile. A row with one item key is hidden
	 * when that key contains title and check is true, and shown again when check is false. A row
	 * with several keys is scanned key by key: a key containing title hides the row, and the first
	 * key whose area tile is off makes it visible and ends the scan. Example: with keys "PD1" and
	 * "CLT2", the PD tile on and the CL tile off, the first key hides the row and the second shows
	 * it again.
	 */
	public void compareData(boolean check, String title) {

		for (Map.Entry<String, List<String>> entry : map.entrySet()) {
			for (int position = 0; position < entry.getValue().size(); position++) {
				// Rows with one key follow only this tile and the value of check.
				if (entry.getValue().size() == 1) {
					if (entry.getValue().get(position).contains(title)) {
						if (check) {
							layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
						} else {
							layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						}
					}
				} else {

					// In this branch check is not read. The flags decide instead, so the outcome
					// reflects every tile's state and not only the tile that was tapped.
					if (entry.getValue().get(position).contains("PD") && !boolCh5) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("PSED") && !boolCh6) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}

					if (entry.getValue().get(position).contains("CLT") && !boolCh1) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("MTT") && !boolCh4) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("LTT") && !boolCh3) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("UTW") && !boolCh7) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("EAD") && !boolCh2) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}

					// Reached only when no key so far belongs to an area whose tile is off.
					if (entry.getValue().get(position).contains(title)) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
					}
				}
			}

		}
	}


	/**
	 * Scottish counterpart of compareData over the eight tokens. A row with one key follows check
	 * for this tile. A row with several keys ends up visible whenever one of its keys, scanned in
	 * order, belongs to a tile that is off.
	 */
	public void compareDataScottish(boolean check, String title) {

		for (Map.Entry<String, List<String>> entry : map.entrySet()) {
			for (int position = 0; position < entry.getValue().size(); position++) {
				if (entry.getValue().size() == 1) {
					if (entry.getValue().get(position).contains(title)) {
						if (check) {
							layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
						} else {
							layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (entry.getValue().get(position).contains("ATT") && !boolCh5) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("RD") && !boolCh6) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("SAT") && !boolCh1) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("NU") && !boolCh4) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("AC") && !boolCh3) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("RB") && !boolCh7) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("IN") && !boolCh8) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}
					if (entry.getValue().get(position).contains("HET") && !boolCh2) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
						break;
					}

					if (entry.getValue().get(position).contains(title)) {
						layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
					}
				}
			}

		}
	}


	/**
	 * Loads every next step of the child and builds the rows with initView or initViewScottish. A
	 * progress dialog covers the request and is dismissed on both success and failure.
	 */
	private void getData(String childId, boolean isOffline) {

		AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
		RequestParams params = new RequestParams();
		params.add("child_id", childId);
		LogApp.debug("plan", "getData Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" + "&" + params);
		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" + TotalApp.getAuthToken(), params,
				new BaseResponseHandler<Boolean>() {
					// The dialog is shown before the request goes out, and each outcome below
					// dismisses it.
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						LogApp.debug("plan", "getData rawJsonData " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						JSONObject result = jsonObject.getJSONObject("result");
						return result.getBoolean("complete");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						disProgressDialog();
						// A false complete value or a null data object leaves the row list as it
						// is. The row builder parses the raw text again rather than using
						// childItem.
						if (response) {
							StepChildItem childItem = gson.fromJson(rawJsonResponse, StepChildItem.class);
							if (childItem.viewList.data == null) {
								return;
							}
							if (TotalApp.isRegionBritish()) {
								initView(rawJsonResponse);
							} else {
								initViewScottish(rawJsonResponse);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
						LogApp.debug("stepshow", "throwable " + throwable + " rawJsonData " + rawJsonData);
						disProgressDialog();
					}
				});
	}


    // Builds a row for every next step in the response and fills in its area colours and counts.
    public void initView(String js) {
        // Any JSONException, for example a step without id, date_added or note, ends the whole
        // build. Rows already added stay, and the filters below are not reapplied.
        try {
            JSONObject jsonObject = new JSONObject(js);
            JSONObject data = jsonObject.getJSONObject("viewList").getJSONObject("data");

            if (data != null) {
                if (data.names() != null) {
                    for (int i = 0; i < data.names().length(); i++) {
                        String id;
                        // Each step gets its own inflated row. Its day buttons pass this row to
                        // addPlanItemEdit with true, which also shows the confirmation message.
                        final View view = View.inflate(this, R.layout.nextsteps_selected_item, null);
                        ViewCard viewCard = (ViewCard) view.findViewById(R.id.nextstep_selected_item_card);
                        viewCard.setShowDividers(6);
                        viewCard.getActionButtons().getButton1View().hide();

                        TextView textHead = view.findViewById(R.id.textHead);
                        RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);

                        // The day buttons use the row itself as the source of tags, so the tags
                        // set below must be in place before the buttons are tapped.
                        view.findViewById(R.id.day1).setOnClickListener(e -> addPlanItemEdit(frameLayout1, view, 1, true));
                        view.findViewById(R.id.day2).setOnClickListener(e -> addPlanItemEdit(frameLayout2, view, 2, true));
                        view.findViewById(R.id.day3).setOnClickListener(e -> addPlanItemEdit(frameLayout3, view, 3, true));
                        view.findViewById(R.id.day4).setOnClickListener(e -> addPlanItemEdit(frameLayout4, view, 4, true));
                        view.findViewById(R.id.day5).setOnClickListener(e -> addPlanItemEdit(frameLayout5, view, 5, true));
                        view.findViewById(R.id.day6).setOnClickListener(e -> addPlanItemEdit(frameLayout6, view, 6, true));
                        view.findViewById(R.id.day7).setOnClickListener(e -> addPlanItemEdit(frameLayout7, view, 7, true));

                        // The step object is parsed again from its string form. Its keys are the
                        // area codes plus plain fields.
                        JSONObject jsonObjectOut = new JSONObject(String.valueOf(data.get(String.valueOf(data.names().get(i)))));
                        LogApp.debug("stepshow", "jsonObjectOut " + jsonObjectOut);
                        id = jsonObjectOut.getString("id");
                        String dateAdded = jsonObjectOut.getString("date_added");
                        String note = jsonObjectOut.getString("note");
                        // An empty date shows NA. Otherwise the date is normalised and
                        // reformatted.
                        String dateAddedText = NA;
                        if (!TextUtils.isEmpty(dateAdded)) {
                            dateAddedText = new DateFormat(DateUtils.getRightDate(dateAdded)).getCurrentDateFormat();
                        }
                        viewCard.addTitleAndValue(R.string.ns_note_added, dateAddedText);
                        String noteText = TextUtils.isEmpty(note) ? NA : note.trim();
                        viewCard.addSpannedText(noteText);
                        textHead.setText(note);

                        // These tags, together with the area counts and miscData set further down,
                        // are what addToDay and setNsData read when the row is placed on a day.
                        view.setTag(R.id.id, id);
                        view.setTag(R.id.note, note);
                        view.setTag(R.id.date, dateAdded);

                        // Keeps the step's date for the edit screen opened from this row.
                        StepLearnItem stepLearnItem = new StepLearnItem();
                        stepLearnItems.add(stepLearnItem);
                        stepLearnItem.date = dateAdded;
                        stepLearnItem.id = id;
                        stepLearnItem.note = note;

                        Map<String, Map<String, Map<String, String>>> areas = new HashMap<>();
                        Map<String, NsItemData> itemsByNumber = new HashMap<>();

                        int r = 0;
                        // Every key of the step is tried as an area. Plain fields such as "id",
                        // "date_added" and "note" are strings, so getJSONObject throws and the
                        // catch below skips them. Only object-valued keys become entries of areas.
                        for (int j = 0; j < jsonObjectOut.names().length(); j++) {
                            try {
                                JSONObject inObject = jsonObjectOut.getJSONObject(String.valueOf(jsonObjectOut.names().get(j)));
                                Map<String, Map<String, String>> areaItems = new HashMap<>();
                                // The area is put into areas before its items are read. An area
                                // whose items all fail still counts as present for containsKey
                                // below, and it adds its partial size to the totals.
                                areas.put(String.valueOf(jsonObjectOut.names().get(j)), areaItems);
                                LogApp.debug("stepshow", "inObject " + inObject);

                                Gson gson = new GsonBuilder().create();
                                // The area's asset is "json/" plus the lowercase area key, for
                                // example "json/cl".
                                YearsOutcome yearsOutcome = gson.fromJson(ParseUtils.loadJSONFromAsset(this, "json/" + String.valueOf(jsonObjectOut.names().get(j)).toLowerCase()), YearsOutcome.class);
                                // The British aspect asset is parsed again for every area of every
                                // step.
                                AreaLearning areaLearning = gson.fromJson(ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH), AreaLearning.class);
                                List<AreaLearning.Aspects> aspectsList = null;

                                switch (String.valueOf(jsonObjectOut.names().get(j))) {
                                    case "CL":
                                        aspectsList = areaLearning.cl;
                                        break;
                                    case "EAD":
                                        aspectsList = areaLearning.ead;
                                        break;
                                    case "LT":
                                        aspectsList = areaLearning.lt;
                                        break;
                                    case "MT":
                                        aspectsList = areaLearning.mt;
                                        break;
                                    case "PD":
                                        aspectsList = areaLearning.pd;
                                        break;
                                    case "PSED":
                                        aspectsList = areaLearning.psed;
                                        break;
                                    case "UTW":
                                        aspectsList = areaLearning.utw;
                                        break;
                                }
                                for (int k = 0; k < inObject.names().length(); k++) {
                                    String nType = String.valueOf(inObject.names().get(k));

                                    String typeText = null, textYears = null, text1 = null;
                                    // As in showEditDataItems, the tabs are searched in order and
                                    // a later match replaces an earlier one. The aspect at the
                                    // tab's position gives the heading.
                                    for (int t = 0; t < yearsOutcome.tab1.size(); t++) {
                                        if (yearsOutcome.tab1.get(t).type.equals(nType)) {
                                            typeText = aspectsList.get(0).name;
                                            if (yearsOutcome.tab1.get(t).text != null)
                                                textYears = yearsOutcome.tab1.get(t).text;
                                            else textYears = null;
                                            text1 = yearsOutcome.tab1.get(t).age;
                                            break;
                                        }
                                    }
                                    for (int t = 0; t < yearsOutcome.tab2.size(); t++) {
                                        if (yearsOutcome.tab2.get(t).type.equals(nType)) {
                                            typeText = aspectsList.get(1).name;
                                            if (yearsOutcome.tab2.get(t).text != null)
                                                textYears = yearsOutcome.tab2.get(t).text;
                                            else textYears = null;
                                            text1 = yearsOutcome.tab2.get(t).age;
                                            break;
                                        }
                                    }
                                    if (yearsOutcome.tab3 != null)
                                        for (int t = 0; t < yearsOutcome.tab3.size(); t++) {
                                            if (yearsOutcome.tab3.get(t).type.equals(nType)) {
                                                typeText = aspectsList.get(2).name;
                                                if (yearsOutcome.tab3.get(t).text != null)
                                                    textYears = yearsOutcome.tab3.get(t).text;
                                                else textYears = null;
                                                text1 = yearsOutcome.tab3.get(t).age;
                                                break;
                                            }
                                        }

                                    // Created before the item's fields are read. It only reaches
                                    // itemsByNumber if all three fields are read.
                                    NsItemData nsItemData = new NsItemData();
                                    nsItemData.setAge(text1);
                                    nsItemData.setText(textYears);
                                    nsItemData.setTypeText(typeText);
                                    nsItemData.setType(String.valueOf(jsonObjectOut.names().get(j)));
                                    // r is bumped before the item is parsed, so itemsByNumber keys are
                                    // 1-based, unique across all areas of this step, and a failed
                                    // item still uses up a number. For example, with items CL/a,
                                    // CL/b (broken) and PD/c, itemsByNumber holds "1" and "3".
                                    r++;
                                    try {
                                        JSONObject rootObject = inObject.getJSONObject(nType);
                                        Map<String, String> itemFields = new HashMap<>();
                                        // The item's field map is registered before any field is
                                        // read. If "date" is missing, the item stays in areaItems with
                                        // an empty map and still counts toward the area size. It
                                        // is left out of itemsByNumber.
                                        areaItems.put(String.valueOf(inObject.names().get(k)), itemFields);
                                        String date = rootObject.getString("date");

                                        String complete = rootObject.getString("complete");
                                        String observation = rootObject.getString("observation");
                                        itemFields.put("date", date);
                                        itemFields.put("complete", complete);
                                        itemFields.put("observation", observation);
                                        LogApp.debug("stepshow", "rootObject " + rootObject);
                                        nsItemData.setDate(date);
                                        nsItemData.setItem(String.valueOf(nType));
                                        // itemsByNumber only receives items whose date, complete and
                                        // observation were all read.
                                        itemsByNumber.put(String.valueOf(r), nsItemData);

                                    } catch (Exception e) {
                                        // a broken item ends the remaining items of this area
                                        break;
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        FrameLayout frame1 = view.findViewById(R.id.frame1);
                        FrameLayout frame2 = view.findViewById(R.id.frame2);
                        FrameLayout frame3 = view.findViewById(R.id.frame3);
                        FrameLayout frame4 = view.findViewById(R.id.frame4);
                        FrameLayout frame5 = view.findViewById(R.id.frame5);
                        FrameLayout frame6 = view.findViewById(R.id.frame6);
                        FrameLayout frame7 = view.findViewById(R.id.frame7);
                        // The area tiles on a row only display counts and do not respond to taps.
                        frame1.setEnabled(false);
                        frame2.setEnabled(false);
                        frame3.setEnabled(false);
                        frame4.setEnabled(false);
                        frame5.setEnabled(false);
                        frame6.setEnabled(false);
                        frame7.setEnabled(false);

                        // an item counts as completed when one of its fields holds "true"
                        int stepCompl = 0;
                        List<String> stringList = new ArrayList<>();
                        // areas is a HashMap, so the order of stringList does not follow the
                        // response.
                        for (Map.Entry<String, Map<String, Map<String, String>>> stringMapEntry : areas.entrySet()) {
                            for (Map.Entry<String, Map<String, String>> stringStringEntry : stringMapEntry.getValue().entrySet()) {
                                stringList.add(stringStringEntry.getKey());
                                for (Map.Entry<String, String> e : stringStringEntry.getValue().entrySet()) {
                                    if (e.getValue() != null) {
                                        if (!e.getValue().equals("null")) {
                                            if (e.getValue().equals("true")) {
                                                stepCompl++;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The row's map key equals its index in layoutForView, because the row is
                        // added later in this same iteration. The row's plain tag repeats that
                        // index.
                        map.put(String.valueOf(filter), stringList);
                        view.setTag(filter);
                        filter++;
                        TextView text = view.findViewById(R.id.text);
                        TextView textCL = view.findViewById(R.id.t1);
                        TextView textEAD = view.findViewById(R.id.t2);
                        TextView textLT = view.findViewById(R.id.t3);
                        TextView textMT = view.findViewById(R.id.t4);
                        TextView textPD = view.findViewById(R.id.t5);
                        TextView textPSED = view.findViewById(R.id.t6);
                        TextView textUTW = view.findViewById(R.id.t7);
                        LinearLayout listLayout = view.findViewById(R.id.listLayout);
                        int stepAll = 0;
                        // Each present area draws its item rows, colours its tile, appends "(n)"
                        // to its label and adds n to stepAll. Its count tag is set only here, so
                        // absent areas leave the tag null. Example: CL with 2 items and PD with 1
                        // give labels ending in "(2)" and "(1)" and a stepAll of 3.
                        if (areas.containsKey("CL")) {
                            LogApp.debug("stepshowAdd", "containsKey ");
                            setColorsItems("CL", itemsByNumber, ContextCompat.getColor(this, R.color.frame1), ContextCompat.getColor(this, R.color.frame1_1), listLayout, false, view);

                            frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
                            textCL.setText(textCL.getText() + " (" + areas.get("CL").size() + ")");
                            stepAll += areas.get("CL").size();
                            view.setTag(R.id.cl, areas.get("CL").size());
                        } else {
                            LogApp.debug("stepshowAdd", "NOT containsKey ");
                            frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textCL.setTextColor(ContextCompat.getColor(this, R.color.frame1));
                        }

                        if (!areas.containsKey("EAD")) {
                            frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textEAD.setTextColor(ContextCompat.getColor(this, R.color.frame2));
                        } else {
                            setColorsItems("EAD", itemsByNumber, ContextCompat.getColor(this, R.color.frame2), ContextCompat.getColor(this, R.color.frame2_1), listLayout, false, view);
                            frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame2));
                            textEAD.setText(textEAD.getText() + " (" + areas.get("EAD").size() + ")");
                            stepAll += areas.get("EAD").size();
                            view.setTag(R.id.ead, areas.get("EAD").size());
                        }
                        if (!areas.containsKey("LT")) {
                            frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textLT.setTextColor(ContextCompat.getColor(this, R.color.frame3));
                        } else {
                            setColorsItems("LT", itemsByNumber, ContextCompat.getColor(this, R.color.frame3), ContextCompat.getColor(this, R.color.frame3_1), listLayout, false, view);
                            frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame3));
                            textLT.setText(textLT.getText() + " (" + areas.get("LT").size() + ")");
                            stepAll += areas.get("LT").size();
                            view.setTag(R.id.lt, areas.get("LT").size());
                        }
                        if (!areas.containsKey("MT")) {
                            frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textMT.setTextColor(ContextCompat.getColor(this, R.color.frame4));
                        } else {
                            setColorsItems("MT", itemsByNumber, ContextCompat.getColor(this, R.color.frame4), ContextCompat.getColor(this, R.color.frame4_1), listLayout, false, view);
                            frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame4));
                            textMT.setText(textMT.getText() + " (" + areas.get("MT").size() + ")");
                            stepAll += areas.get("MT").size();
                            view.setTag(R.id.mt, areas.get("MT").size());
                        }
                        if (!areas.containsKey("PD")) {
                            frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textPD.setTextColor(ContextCompat.getColor(this, R.color.frame5));
                        } else {
                            setColorsItems("PD", itemsByNumber, ContextCompat.getColor(this, R.color.frame5), ContextCompat.getColor(this, R.color.frame5_1), listLayout, false, view);
                            frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame5));
                            textPD.setText(textPD.getText() + " (" + areas.get("PD").size() + ")");
                            stepAll += areas.get("PD").size();
                            view.setTag(R.id.pd, areas.get("PD").size());
                        }
                        if (!areas.containsKey("PSED")) {
                            frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textPSED.setTextColor(ContextCompat.getColor(this, R.color.frame6));
                        } else {
                            setColorsItems("PSED", itemsByNumber, ContextCompat.getColor(this, R.color.frame6), ContextCompat.getColor(this, R.color.frame6_1), listLayout, false, view);
                            frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame6));
                            textPSED.setText(textPSED.getText() + " (" + areas.get("PSED").size() + ")");
                            stepAll += areas.get("PSED").size();
                            view.setTag(R.id.psed, areas.get("PSED").size());
                        }
                        if (!areas.containsKey("UTW")) {
                            frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textUTW.setTextColor(ContextCompat.getColor(this, R.color.frame7));
                        } else {
                            setColorsItems("UTW", itemsByNumber, ContextCompat.getColor(this, R.color.frame7), ContextCompat.getColor(this, R.color.frame7_1), listLayout, false, view);
                            frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame7));
                            textUTW.setText(textUTW.getText() + " (" + areas.get("UTW").size() + ")");
                            stepAll += areas.get("UTW").size();
                            view.setTag(R.id.utw, areas.get("UTW").size());
                        }
                        // The line reads as "completed of all", for example 1 of 3. Tapping it
                        // opens the completion screen for this step.
                        text.setText(getString(R.string.ns_step_completed, String.valueOf(stepCompl), String.valueOf(stepAll)));
                        view.setTag(R.id.stepCompl, stepCompl);
                        view.setTag(R.id.stepAll, stepAll);

                        // itemsByNumber becomes the source of the item rows when this row is
                        // placed on a day.
                        view.setTag(R.id.miscData, itemsByNumber);

                        LinearLayout layout = view.findViewById(R.id.note);
                        ImageView imageView2 = view.findViewById(R.id.checkNote);
                        // Tapping the header toggles the note section. Gaining focus performs the
                        // same click, so focus navigation behaves like a tap.
                        relativeLayout.setOnClickListener(e -> filterUtils.showHideItems(this, imageView2, layout));
                        relativeLayout.setOnFocusChangeListener((v, hasFocus) -> {
                            if (hasFocus) {
                                if (v != null) {
                                    v.performClick();
                                }
                            }
                        });

                        FrameLayout addNext, removeNext;
                        LinearLayout completed;

                        // Exactly one row is added per step, which keeps map keys equal to row
                        // indexes.
                        layoutForView.addView(view);

                        // A final copy of the id for the lambdas below.
                        final String s = id;
                        text.setOnClickListener(e -> {
                            Intent intent = new Intent(this, CompleteActivityStep.class);
                            intent.putExtra("id", s).putExtra("child", nextStepsItem.getId());
                            startActivity(intent);
                        });
                        addNext = view.findViewById(R.id.correctNext);
                        removeNext = view.findViewById(R.id.removeNext);
                        completed = view.findViewById(R.id.completed);
                        // Edit first clicks the row's icon view, then opens the edit screen for
                        // this step with its date and the child.
                        addNext.setOnClickListener(e -> {
                            view.findViewById(R.id.corrIc).performClick();
                            Intent intent = new Intent(this, EditStepActivity.class);
                            intent.putExtra("date", stepLearnItem.date).putExtra("NextChild", nextStepsItem).putExtra("id", s);
                            startActivityForResult(intent, 790);
                        });

                        // Remove asks for confirmation first. A successful deleteStep broadcasts
                        // the change, and that broadcast rebuilds this list.
                        removeNext.setOnClickListener(e -> {
                            view.findViewById(R.id.remIc).performClick();
                            showDialogAnother(nextStepsItem.getId(), s);
                        });
                        // Tapping the completed area behaves like tapping the count line.
                        completed.setOnClickListener(e -> view.findViewById(R.id.text).performClick());
                    }
                }
            }
            // Reapplies the current tile states, so new rows obey filters that were switched on
            // before the reload.
            compareData(boolCh1, "CLT");
            compareData(boolCh2, "EAD");
            compareData(boolCh3, "LTT");
            compareData(boolCh4, "MTT");
            compareData(boolCh5, "PD");
            compareData(boolCh6, "PSED");
            compareData(boolCh7, "UTW");
        } catch (JSONException e) {
            e.printStackTrace();
            LogApp.debug("stepshow", "e " + e.getMessage());
        }
    }


    /**
     * Builds the Scottish rows. The flow matches initView but uses eight wellbeing areas, shows
     * the added date unformatted, and searches only tab1 of each area asset. No area-count,
     * stepAll or stepCompl tags are set on the row, so setNsData and addToDay read them as 0 when
     * the row is placed on a day.
     */
    public void initViewScottish(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("viewList")
                    .getJSONObject("data");
            if (jsonObject != null && jsonObject.names() != null) {
                for (int i = 0; i < jsonObject.names().length(); i++) {
                    View v = View.inflate(this, R.layout.ns_selected_item_scottish, null);
                    TextView title = v.findViewById(R.id.textHead);
                    ViewCard cardView = v.findViewById(R.id.nextstep_selected_item_card);
                    cardView.setShowDividers(0b110);
                    RelativeLayout containerName = v.findViewById(R.id.relativeLayout);
                    v.findViewById(R.id.day1).setOnClickListener(v1 -> addPlanItemEdit(frameLayout1,
                            v, 1, true));

                    v.findViewById(R.id.day2).setOnClickListener(v1 -> addPlanItemEdit(frameLayout2,
                            v, 2, true));

                    v.findViewById(R.id.day3).setOnClickListener(v1 -> addPlanItemEdit(frameLayout3,
                            v, 3, true));

                    v.findViewById(R.id.day4).setOnClickListener(v1 -> addPlanItemEdit(frameLayout4,
                            v, 4, true));

                    v.findViewById(R.id.day5).setOnClickListener(v1 -> addPlanItemEdit(frameLayout5,
                            v, 5, true));

                    v.findViewById(R.id.day6).setOnClickListener(v1 -> addPlanItemEdit(frameLayout6,
                            v, 6, true));

                    v.findViewById(R.id.day7).setOnClickListener(v1 -> addPlanItemEdit(frameLayout7,
                            v, 7, true));

                    JSONObject attrObject = new JSONObject(String.valueOf(jsonObject.get(String.valueOf(jsonObject.names().get(i)))));

                    String id = attrObject.getString("id");
                    String date = attrObject.getString("date_added");
                    String note = attrObject.getString("note");

                    // The date is shown as received. An empty value is not replaced with NA here,
                    // unlike the note.
                    cardView.addTitleAndValue(R.string.ns_note_added, date);
                    cardView.addSpannedText((!TextUtils.isEmpty(note) ? note.trim() : NA));
                    title.setText(note);

                    v.setTag(R.id.id, id);
                    v.setTag(R.id.note, note);
                    v.setTag(R.id.date, date);

                    // Kept so the edit screen can receive the step's date.
                    StepScottishLearn step = new StepScottishLearn();
                    stepScottishItems.add(step);

                    step.date = date;
                    step.id = id;
                    step.note = note;
                    int countAll = 0;
                    int countComplete = 0;
                    int itemIndex = 0;

                    Map<String, Object> areas = new HashMap<>();
                    Map<String, NsItemData> itemsByIndex = new HashMap<>();
                    for (int j = 0; j < attrObject.names().length(); j++) {
                        // keys that are not aspect objects (or fail to load) are skipped
                        try {
                            JSONObject inObject = attrObject.getJSONObject(String.valueOf(attrObject.names().get(j)));


                            // This local map shadows the field of the same name. The nested map is
                            // stored under the area key in areas, and aspects fill it below.
                            Map<String, Object> map = new HashMap<>();
                            // areas has three levels: area key, then aspect key, then the fields
                            // date, complete and observation. The counting loop and the area
                            // blocks below read this shape.
                            areas.put(String.valueOf(attrObject.names().get(j)), map);
                            LogApp.debug("stepshow", "inObject " + inObject);
                            Gson gson = new GsonBuilder().create();
                            YearsOutcome yearsOutcome = gson.fromJson(ParseUtils
                                            .loadJSONFromAsset(this, "json/" +
                                                    String.valueOf(attrObject.names().get(j)).toLowerCase()),
                                    YearsOutcome.class);

                            WellbeingIndicator wellbeingIndicator = gson.fromJson(ParseUtils
                                    .loadJSONFromAsset(this, Paths.SCOTTISH_PATH), WellbeingIndicator.class);
                            List<WellbeingIndicator.Aspects> aspectses = null;
                            switch (String.valueOf(attrObject.names().get(j))) {
                                case "HE":
                                    aspectses = wellbeingIndicator.he;
                                    break;
                                case "SA":
                                    aspectses = wellbeingIndicator.sa;
                                    break;
                                case "AT":
                                    aspectses = wellbeingIndicator.at;
                                    break;
                                case "NU":
                                    aspectses = wellbeingIndicator.nu;
                                    break;
                                case "AC":
                                    aspectses = wellbeingIndicator.ac;
                                    break;
                                case "RD":
                                    aspectses = wellbeingIndicator.rd;
                                    break;
                                case "RB":
                                    aspectses = wellbeingIndicator.rb;
                                    break;
                                case "IN":
                                    aspectses = wellbeingIndicator.in;
                                    break;

                            }
                            LogApp.debug("stepshow", "aspectses " + aspectses);
                            LogApp.debug("stepshow", "outcome " + yearsOutcome);
                            for (int k = 0; k < inObject.names().length(); k++) {
                                String s = String.valueOf(inObject.names().get(k));

                                String text = null, age = null, type = null;
                                // Only tab1 is searched. An aspect listed in another tab keeps
                                // null text, age and heading but still gets an item.
                                for (int l = 0; l < yearsOutcome.tab1.size(); l++) {
                                    if (yearsOutcome.tab1.get(l).type.equals(s)) {
                                        type = aspectses.get(0).name;
                                        text = yearsOutcome.tab1.get(l).text;
                                        age = yearsOutcome.tab1.get(l).age;
                                        break;
                                    }
                                }

                                // The item is registered before its fields are read. An aspect
                                // whose fields fail therefore still gets a row in the list,
                                // although the loop over that area ends there.
                                NsItemData nsItemData = new NsItemData();
                                nsItemData.setAge(age);
                                nsItemData.setText(text);
                                nsItemData.setTypeText(type);
                                nsItemData.setType(String.valueOf(attrObject.names().get(j)));
                                // itemsByIndex is keyed by a running index over all areas of this step.
                                // The order of area keys comes from the JSON object's names, so it
                                // is not fixed.
                                itemsByIndex.put(String.valueOf(itemIndex), nsItemData);
                                itemIndex++;


                                // The area entry in areas was already added above. If the aspect
                                // object or its fields fail to load, the area stays in areas with
                                // only the aspects read so far. countAll and the "(n)" label then
                                // count just those aspects.
                                JSONObject aspObject = inObject.getJSONObject(s);


                                Map<String, Object> aspectFields = new HashMap<>();
                                map.put(String.valueOf(inObject.names().get(k)), aspectFields);
                                String aspectDate = aspObject.getString("date");
                                String complete = aspObject.getString("complete");
                                String observation = aspObject.getString("observation");
                                aspectFields.put("date", aspectDate);
                                aspectFields.put("complete", complete);
                                aspectFields.put("observation", observation);

                            }
                        } catch (Exception e) {
                        }
                    }


                    FrameLayout frame1 = v.findViewById(R.id.frame1);
                    FrameLayout frame2 = v.findViewById(R.id.frame2);
                    FrameLayout frame3 = v.findViewById(R.id.frame3);
                    FrameLayout frame4 = v.findViewById(R.id.frame4);
                    FrameLayout frame5 = v.findViewById(R.id.frame5);
                    FrameLayout frame6 = v.findViewById(R.id.frame6);
                    FrameLayout frame7 = v.findViewById(R.id.frame7);
                    FrameLayout frame8 = v.findViewById(R.id.frame8);

                    frame1.setEnabled(false);
                    frame2.setEnabled(false);
                    frame3.setEnabled(false);
                    frame4.setEnabled(false);
                    frame5.setEnabled(false);
                    frame6.setEnabled(false);
                    frame7.setEnabled(false);
                    frame8.setEnabled(false);


                    // Same counting rule as in initView: an aspect adds at most one to
                    // countComplete, and only when one of its fields is "true".
                    List<String> aspectKeys = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : areas.entrySet()) {
                        for (Map.Entry<String, Object> entry1 : ((Map<String, Object>) entry.getValue()).entrySet()) {
                            aspectKeys.add(entry1.getKey());
                            for (Map.Entry<String, Object> entry2 : ((Map<String, Object>) entry1.getValue()).entrySet()) {
                                if (entry2.getValue() != null && !entry2.getValue().equals("null")
                                        && entry2.getValue().equals("true")) {
                                    countComplete++;
                                    break;
                                }
                            }
                        }
                    }
                    // This is the field map, not the per-area local above, which is out of scope
                    // here. The key is the row's index in layoutForView.
                    map.put(String.valueOf(filter), aspectKeys);

                    v.setTag(filter);
                    filter++;

                    TextView text = v.findViewById(R.id.text);

                    TextView t1 = v.findViewById(R.id.t1);
                    TextView t2 = v.findViewById(R.id.t2);
                    TextView t3 = v.findViewById(R.id.t3);
                    TextView t4 = v.findViewById(R.id.t4);
                    TextView t5 = v.findViewById(R.id.t5);
                    TextView t6 = v.findViewById(R.id.t6);
                    TextView t7 = v.findViewById(R.id.t7);
                    TextView t8 = v.findViewById(R.id.t8);

                    LinearLayout listLayout = v.findViewById(R.id.listLayout);


                    // Each area present in areas fills the list, shows its colour and adds its
                    // aspect count to countAll. A missing area shows the pressed background
                    // instead. Example: SA with 2 aspects and HE with 3 give countAll 5, and the
                    // labels become "… (2)" and "… (3)".
                    if (!areas.containsKey("SA")) {
                        frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t1.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                    } else {

                        int textColor = ContextCompat.getColor(this, R.color.frame_sc_1);
                        int textColorNew = ContextCompat.getColor(this, R.color.frame_sc_1_);

                        setColorsItems("SA", itemsByIndex, textColor, textColorNew, listLayout, false, v);


                        frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                        t1.setText(t1.getText() + " (" + ((Map) areas.get("SA")).size() + ")");
                        countAll = countAll + (((Map) areas.get("SA")).size());
                    }

                    if (!areas.containsKey("HE")) {
                        frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t2.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                    } else {

                        setColorsItems("HE", itemsByIndex, ContextCompat.getColor(this, R.color.frame_sc_2),
                                ContextCompat.getColor(this, R.color.frame_sc_2_), listLayout, false, v);

                        frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                        t2.setText(t2.getText() + " (" + ((Map) areas.get("HE")).size() + ")");
                        countAll = countAll + (((Map) areas.get("HE")).size());

                    }
                    if (!areas.containsKey("AC")) {
                        frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t3.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                    } else {

                        setColorsItems("AC", itemsByIndex, ContextCompat.getColor(this, R.color.frame_sc_3),
                                ContextCompat.getColor(this, R.color.frame_sc_3_), listLayout, false, v);

                        frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                        t3.setText(t3.getText() + " (" + ((Map) areas.get("AC")).size() + ")");
                        countAll = countAll + (((Map) areas.get("AC")).size());

                    }

                    if (!areas.containsKey("NU")) {
                        frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t4.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                    } else {

                        setColorsItems("NU", itemsByIndex, ContextCompat.getColor(this, R.color.frame_sc_4),
                                ContextCompat.getColor(this, R.color.frame_sc_4_), listLayout, false, v);

                        frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                        t4.setText(t4.getText() + " (" + ((Map) areas.get("NU")).size() + ")");
                        countAll = countAll + (((Map) areas.get("NU")).size());

                    }

                    if (!areas.containsKey("AT")) {
                        frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t5.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                    } else {

                        setColorsItems("AT", itemsByIndex, ContextCompat.getColor(this, R.color.frame_sc_5),
                                ContextCompat.getColor(this, R.color.frame_sc_5_), listLayout, false, v);

                        frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                        t5.setText(t5.getText() + " (" + ((Map) areas.get("AT")).size() + ")");
                        countAll = countAll + (((Map) areas.get("AT")).size());

                    }

                    if (!areas.containsKey("RD")) {
                        frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t6.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                    } else {

                        setColorsItems("RD", itemsByIndex, ContextCompat.getColor(this, R.color.frame_sc_6),
                                ContextCompat.getColor(this, R.color.frame_sc_6_), listLayout, false, v);

                        frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                        t6.setText(t6.getText() + " (" + ((Map) areas.get("RD")).size() + ")");
                        countAll = countAll + (((Map) areas.get("RD")).size());

                    }

                    if (!areas.containsKey("RB")) {
                        frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t7.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                    } else {

                        setColorsItems("RB", itemsByIndex, ContextCompat.getColor(this, R.color.frame_sc_7),
                                ContextCompat.getColor(this, R.color.frame_sc_7_), listLayout, false, v);

                        frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                        t7.setText(t7.getText() + " (" + ((Map) areas.get("RB")).size() + ")");
                        countAll = countAll + (((Map) areas.get("RB")).size());

                    }

                    if (!areas.containsKey("IN")) {
                        frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t8.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                    } else {

                        setColorsItems("IN", itemsByIndex, ContextCompat.getColor(this, R.color.frame_sc_8),
                                ContextCompat.getColor(this, R.color.frame_sc_8_), listLayout, false, v);

                        frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                        t8.setText(t8.getText() + " (" + ((Map) areas.get("IN")).size() + ")");
                        countAll = countAll + (((Map) areas.get("IN")).size());

                    }


                    // countAll is the sum of the aspect counts of the present areas. countComplete
                    // was counted above.
                    text.setText(getString(R.string.ns_step_completed, String.valueOf(countComplete), String.valueOf(countAll)));


                    LinearLayout noteLayout = v.findViewById(R.id.note);
                    ImageView note1 = v.findViewById(R.id.checkNote);

                    containerName.setOnClickListener(v1 ->
                            filterUtils.showHideItems(this, note1, noteLayout));

                    containerName.setOnFocusChangeListener((v12, hasFocus) -> {
                        if (hasFocus && v12 != null)
                            v12.performClick();
                    });


                    // One row is added per step, which keeps map keys equal to row indexes.
                    layoutForView.addView(v);

                    text.setOnClickListener(v1 -> {


                        Intent intent = new Intent(this, CompleteActivityStep.class);
                        intent.putExtra("id", id).putExtra("child", nextStepsItem.getId());
                        startActivity(intent);
                    });

                    FrameLayout correctNext = v.findViewById(R.id.correctNext);
                    FrameLayout removeNext = v.findViewById(R.id.removeNext);
                    LinearLayout completed = v.findViewById(R.id.completed);
                    correctNext.setOnClickListener(v1 -> {


                        v.findViewById(R.id.corrIc).performClick();
                        Intent intent = new Intent(this, EditStepActivity.class);
                        intent.putExtra("date", step.date).putExtra("NextChild", nextStepsItem).putExtra("id", id);

                        startActivityForResult(intent, 790
                        );


                    });
                    removeNext.setOnClickListener(v1 -> {

                        v.findViewById(R.id.remIc).performClick();

                        showDialogAnother(nextStepsItem.getId(), id);
                    });
                    // Unlike the British row, tapping the completed area clicks R.id.check rather
                    // than the count line.
                    completed.setOnClickListener(v1 -> v.findViewById(R.id.check)
                            .performClick());


                }
            }
            // Reapplies the current tile states to the new rows.
            compareDataScottish(boolCh1, "SAT");
            compareDataScottish(boolCh2, "HET");
            compareDataScottish(boolCh3, "AC");
            compareDataScottish(boolCh4, "NU");
            compareDataScottish(boolCh5, "ATT");
            compareDataScottish(boolCh6, "RD");
            compareDataScottish(boolCh7, "RB");
            compareDataScottish(boolCh8, "IN");

        } catch (JSONException e) {
            e.printStackTrace();
            LogApp.debug("stepshow", "e " + e.getMessage());

        }


    }


    /**
     * Adds one coloured row to linearLayout for every item in mapNotes whose type equals TAG, for
     * example every CL item. The row text is "type - heading - age - text" with the type in bold,
     * plus a second line with the achieved date when getDate is a valid date. When day is true,
     * the row carries the card's uuid as its plain tag. Outside view mode it also gets a
     * long-press handler that removes rows and updates the counts that setNsData stored on
     * linearLayout.
     */
    private void setColorsItems(String TAG, Map<String, NsItemData> mapNotes, int color, int color3, LinearLayout linearLayout, boolean day, View v) {

        // The mode is read once here, so the long-press decision uses the mode at build time.
        String currPage = type;

        // For the maps built in this class the order is HashMap order, so rows within one area are
        // not sorted by key.
        Set set = mapNotes.entrySet();

        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {

            Map.Entry mentry = (Map.Entry) iterator.next();

            String dateS = "";

            if (((NsItemData) mentry.getValue()).getType().equals(TAG)) {

                View view = View.inflate(this, R.layout.ns_item_data_color, null);
                view.findViewById(R.id.viewFrame).setBackgroundColor((color));
                TextView textItem1 = view.findViewById(R.id.textItem1);
                textItem1.setBackgroundColor(color3);

                // Missing parts appear as "null" in the text, because the parts are joined by
                // string concatenation.
                SpannableStringBuilder spannable1 = new SpannableStringBuilder(((NsItemData) mentry.getValue()).getType() + " - " + ((NsItemData) mentry.getValue()).getTypeText() + " - " + ((NsItemData) mentry.getValue()).getAge() + " - " + ((NsItemData) mentry.getValue()).getText());
                spannable1.setSpan(new StyleSpan(Typeface.BOLD), 0, ((NsItemData) mentry.getValue()).getType().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textItem1.setText(spannable1);

                dateS = ((NsItemData) mentry.getValue()).getDate();
                // The date line covers the last w.length() characters of the text. Example: a
                // 30-character first line and a 20-character w give a 51-character string, and the
                // colour span covers indexes 31 to 50.
                if (DateUtils.isValidDate(dateS)) {
                    String w = getString(R.string.ns_ilp_create_achieved_date, dateS);
                    String st = "" + textItem1.getText().toString() + "\n" + w;


                    SpannableString ss1 = new SpannableString(st);
                    LogApp.debug("stepshowAdd", " s " + st + " / " + st.length() + " / " + w.length());
                    ss1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.removeColor)), st.length() - w.length(), st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textItem1.setText(ss1);

                }
                LogApp.debug("stepshowAdd", " setColorsItems date " + dateS);

                // Only rows on day cards get the uuid tag and the removal handler. Rows in the
                // main list stay untagged.
                if (day) {

                    TextView t1 = v.findViewById(R.id.t1);
                    TextView t2 = v.findViewById(R.id.t2);
                    TextView t3 = v.findViewById(R.id.t3);
                    TextView t4 = v.findViewById(R.id.t4);
                    TextView t5 = v.findViewById(R.id.t5);
                    TextView t6 = v.findViewById(R.id.t6);
                    TextView t7 = v.findViewById(R.id.t7);

                    FrameLayout f1 = v.findViewById(R.id.frame1);
                    FrameLayout f2 = v.findViewById(R.id.frame2);
                    FrameLayout f3 = v.findViewById(R.id.frame3);
                    FrameLayout f4 = v.findViewById(R.id.frame4);
                    FrameLayout f5 = v.findViewById(R.id.frame5);
                    FrameLayout f6 = v.findViewById(R.id.frame6);
                    FrameLayout f7 = v.findViewById(R.id.frame7);


                    TextView steps = v.findViewById(R.id.text);

                    // setNsData sets the uuid on v before setInfo calls this method, so every row
                    // of one card carries the same tag.
                    String tag = (String) v.getTag(R.id.uuid);
                    view.setTag(tag);
                    view.setTag(R.id.helpData, ((NsItemData) mentry.getValue()).getType());
                    // View mode leaves day rows without a long-press handler, so placed steps
                    // cannot be removed there.
                    if (!currPage.equals("view")) {
                        view.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {


                                // Counts come from the tags that setNsData put on linearLayout.
                                // Missing area tags count as 0, while stepCompl and stepAll must
                                // be present for the casts to work.
                                int cl = linearLayout.getTag(R.id.cl) != null ? (int) linearLayout.getTag(R.id.cl) : 0;
                                int ead = linearLayout.getTag(R.id.ead) != null ? (int) linearLayout.getTag(R.id.ead) : 0;
                                int lt = linearLayout.getTag(R.id.lt) != null ? (int) linearLayout.getTag(R.id.lt) : 0;
                                int mt = linearLayout.getTag(R.id.mt) != null ? (int) linearLayout.getTag(R.id.mt) : 0;
                                int pd = linearLayout.getTag(R.id.pd) != null ? (int) linearLayout.getTag(R.id.pd) : 0;
                                int psed = linearLayout.getTag(R.id.psed) != null ? (int) linearLayout.getTag(R.id.psed) : 0;
                                int utw = linearLayout.getTag(R.id.utw) != null ? (int) linearLayout.getTag(R.id.utw) : 0;

                                // stepCompl is written back unchanged, because removing rows does
                                // not change the completed count.
                                int stepCompl = (int) linearLayout.getTag(R.id.stepCompl);
                                int stepAll = (int) linearLayout.getTag(R.id.stepAll);


                                // Every child whose plain tag equals this card's uuid is removed.
                                // The area is read from the text before the first "-", so "PSED -
                                // …" gives PSED, and both that area's count and stepAll drop by
                                // one.
                                for (int i = 0; i < linearLayout.getChildCount(); i++) {

                                    if (linearLayout.getChildAt(i).getTag().toString().equals(tag)) {
                                        String t = ((TextView) linearLayout.getChildAt(i).findViewById(R.id.textItem1)).getText().toString();
                                        String asdf = t.substring(0, t.indexOf("-")).trim();
                                        if (asdf.equals("CL")) {
                                            cl--;
                                        }
                                        if (asdf.equals("EAD")) {
                                            ead--;
                                        }
                                        if (asdf.equals("LT")) {
                                            lt--;
                                        }
                                        if (asdf.equals("MT")) {
                                            mt--;
                                        }
                                        if (asdf.equals("PD")) {
                                            pd--;
                                        }
                                        if (asdf.equals("PSED")) {
                                            psed--;
                                        }
                                        if (asdf.equals("UTW")) {
                                            utw--;
                                        }
                                        stepAll -= 1;
                                        linearLayout.removeViewAt(i);
                                        // restart the scan after removing a child
                                        i = -1;
                                    }
                                }

                                LogApp.debug("stepshowAdd", "linearLayout COUNT " + linearLayout.getChildCount());

                                // An emptied list puts a day placeholder back using the list's
                                // days and helpData tags. Missing tags give 0 and an empty text.
                                // With 0 the switch does nothing, and only checkEmptyDays runs.
                                if (linearLayout.getChildCount() == 0) {

                                    int days = linearLayout.getTag(R.id.days) != null ? (int) linearLayout.getTag(R.id.days) : 0;
                                    String helpText = linearLayout.getTag(R.id.helpData) != null ? (String) linearLayout.getTag(R.id.helpData) : "";
                                    DisplayMetrics metrics = new DisplayMetrics();
                                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                    float SCREEN_DENSITY = metrics.density;
                                    FrameLayout.LayoutParams paramsText = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    int p1 = (int) getResources().getDimension(R.dimen.s34p);
                                    int p2 = (int) getResources().getDimension(R.dimen.s27p);
                                    int p3 = (int) getResources().getDimension(R.dimen.s34p);
                                    int p4 = (int) getResources().getDimension(R.dimen.s27p);
                                    paramsText.setMargins(p1, p2, p3, p4);
                                    switch (days) {
                                        case 1:
                                            frameLayout1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text1 = new TextView(CreateILPActivity.this);
                                            text1.setTypeface(TotalApp.typefaceItalic);
                                            text1.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text1.setText(helpText);


                                            text1.setLayoutParams(paramsText);

                                            frameLayout1.removeAllViewsInLayout();
                                            frameLayout1.addView(text1);
                                            break;

                                        case 2:
                                            frameLayout2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text2 = new TextView(CreateILPActivity.this);
                                            text2.setTypeface(TotalApp.typefaceItalic);
                                            text2.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text2.setText(helpText);
                                            text2.setLayoutParams(paramsText);
                                            frameLayout2.removeAllViewsInLayout();
                                            frameLayout2.addView(text2);
                                            break;
                                        case 3:
                                            frameLayout3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text3 = new TextView(CreateILPActivity.this);
                                            text3.setTypeface(TotalApp.typefaceItalic);
                                            text3.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text3.setText(helpText);
                                            text3.setLayoutParams(paramsText);
                                            frameLayout3.removeAllViewsInLayout();
                                            frameLayout3.addView(text3);
                                            break;

                                        case 4:
                                            frameLayout4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text4 = new TextView(CreateILPActivity.this);
                                            text4.setTypeface(TotalApp.typefaceItalic);
                                            text4.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text4.setText(helpText);
                                            text4.setLayoutParams(paramsText);

                                            frameLayout4.removeAllViewsInLayout();
                                            frameLayout4.addView(text4);
                                            break;

                                        case 5:
                                            frameLayout5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text5 = new TextView(CreateILPActivity.this);
                                            text5.setTypeface(TotalApp.typefaceItalic);
                                            text5.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text5.setText(helpText);

                                            text5.setLayoutParams(paramsText);
                                            frameLayout5.removeAllViewsInLayout();
                                            frameLayout5.addView(text5);
                                            break;

                                        case 6:
                                            frameLayout6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text6 = new TextView(CreateILPActivity.this);
                                            text6.setTypeface(TotalApp.typefaceItalic);
                                            text6.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text6.setText(helpText);

                                            text6.setLayoutParams(paramsText);
                                            frameLayout6.removeAllViewsInLayout();
                                            frameLayout6.addView(text6);
                                            break;

                                        case 7:

                                            frameLayout7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text7 = new TextView(CreateILPActivity.this);
                                            text7.setTypeface(TotalApp.typefaceItalic);
                                            text7.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text7.setText(helpText);

                                            text7.setLayoutParams(paramsText);
                                            frameLayout7.removeAllViewsInLayout();
                                            frameLayout7.addView(text7);
                                            break;
                                        default:
                                            break;
                                    }

                                    checkEmptyDays();
                                } else {


                                    // The updated counts are written back, so the next long press
                                    // starts from them.
                                    linearLayout.setTag(R.id.cl, cl);
                                    linearLayout.setTag(R.id.ead, ead);
                                    linearLayout.setTag(R.id.lt, lt);
                                    linearLayout.setTag(R.id.mt, mt);
                                    linearLayout.setTag(R.id.pd, pd);
                                    linearLayout.setTag(R.id.psed, psed);
                                    linearLayout.setTag(R.id.utw, utw);
                                    linearLayout.setTag(R.id.stepCompl, stepCompl);
                                    linearLayout.setTag(R.id.stepAll, stepAll);


                                    // Refreshes the count line on the card with the reduced total.
                                    steps.setText(getString(R.string.ns_step_completed, String.valueOf(stepCompl), String.valueOf(stepAll)));

                                    // Each tile shows its area colour and "(n)" while n is above
                                    // 0. Otherwise it shows the pressed background and the plain
                                    // label.
                                    if (cl > 0) {
                                        f1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame1));
                                        t1.setText("CL " + "(" + cl + ")");
                                        t1.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                    } else {
                                        f1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t1.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame1));
                                        t1.setText("CL");
                                    }


                                    if (ead > 0) {
                                        f2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame2));
                                        t2.setText("EAD" + " (" + ead + ")");
                                        t2.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));

                                    } else {
                                        f2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t2.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame2));
                                        t2.setText("EAD");
                                    }


                                    if (lt > 0) {
                                        f3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame3));
                                        t3.setText("LT" + " (" + lt + ")");
                                        t3.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));

                                    } else {
                                        f3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t3.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame3));
                                        t3.setText("LT");
                                    }

                                    if (mt > 0) {
                                        f4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame4));
                                        t4.setText("MT" + " (" + mt + ")");
                                        t4.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                    } else {
                                        f4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t4.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame4));
                                        t4.setText("MT");
                                    }

                                    if (pd > 0) {
                                        f5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame5));
                                        t5.setText("PD" + " (" + pd + ")");
                                        t5.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                    } else {
                                        f5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t5.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame5));
                                        t5.setText("PD");
                                    }

                                    if (psed > 0) {
                                        f6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame6));
                                        t6.setText("PSED" + " (" + psed + ")");
                                        t6.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                    } else {
                                        f6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t6.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame6));
                                        t6.setText("PSED");
                                    }
                                    if (utw > 0) {
                                        f7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame7));
                                        t7.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t7.setText("UW" + " (" + utw + ")");
                                    } else {
                                        f7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t7.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame7));
                                        t7.setText("UW");
                                    }
                                }


                                return true;
                            }
                        });

                    }


                }

                // Every item of the matching area is added, whether or not it got the long-press
                // handler.
                linearLayout.addView(view);


            }

        }
    }


    /**
     * Deletes one note of the child on the server. Every successful response sends
     * "next_steps_changed", whatever result.complete holds, so the receiver rebuilds the rows and
     * the days. A failed request changes nothing on screen.
     */
    public void deleteStep(String id, String noteId) {


        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();

        params.add("child_id", id);
        params.add("id", noteId);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=delete_note" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {

                LogApp.debug("stepshow", "rawJsonData " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);

                JSONObject jsonObj = json.getJSONObject("result");
                return jsonObj.getBoolean("complete");
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // Local broadcasts reach only receivers in this app, including this screen's own
                // receiver.
                LocalBroadcastManager.getInstance(CreateILPActivity.this).sendBroadcast(new Intent("next_steps_changed"));

            }

            // A failure is neither logged nor reported to the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);


            }
        });

    }


    /**
     * Asks for confirmation before deleteStep. Neither the back key nor a tap outside can dismiss
     * the dialog; only its two buttons close it.
     */
    public void showDialogAnother(String childId, String noteId) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)

                .setPositiveButton(getString(R.string.ns_step_delete), (dialog, id) -> {

                    deleteStep(childId, noteId);
                    dialog.dismiss();

                })
                .setNegativeButton(getString(R.string.ns_step_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();


        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.nsdelete));
        alert.setCanceledOnTouchOutside(false);

        alert.show();

    }



    /**
     * Opens a month picker that starts at today. On a pick it shows the new month, renews the
     * latch, requests the stored weeks (getInfo) and the month's weeks (getMonthSteps), clears the
     * week field and resets all seven days. Both requests use the first of the month with a
     * zero-padded month, so month index 2 gives "<year>-03-01" and "01.03.<year>".
     */
    private void showDateDialogFull(EditText daysP) {

        // The same Calendar is changed inside the listener, and the requests read the picked month
        // from it.
        Calendar cal = Calendar.getInstance(Locale.UK);

        int year1 = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day1 = cal.get(Calendar.DAY_OF_MONTH);

        final boolean[] flag = {false};

        onDateSetListenerFull = (datePicker, year, month12, dayOfMonth) -> {


            // The flag lets the body run only once per dialog, even if the listener fires again.
            if (!flag[0]) {
                flag[0] = true;

                // Only month and year are taken from the picker, on day 01, as the requests below
                // use; today's day could roll a shorter month over into the next.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, month12);
                cal.set(Calendar.YEAR, year);

                // Stores the picked month's long name. This method does not read it again.
                currMonth = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);

                daysP.setText(new DateFormat("").getCurrentCalendarFormat(cal, DateFormat.DAILY_SELECT));

                // currYear becomes the year that later week choices copy into year.
                currYear = year;

                // The latch is replaced before getInfo starts, so its parseResponse waits for the
                // getMonthSteps call below.
                countDownLatch = new CountDownLatch(1);
                if (cal.get(Calendar.MONTH) + 1 < 10) {
                    getInfo(currYear + "-0" + (cal.get(Calendar.MONTH) + 1) + "-01", true);
                } else {
                    getInfo(currYear + "-" + (cal.get(Calendar.MONTH) + 1) + "-01", true);
                }


                // Month numbers 1 to 9 get a leading zero, so 10 to 12 are written as they are.
                if (cal.get(Calendar.MONTH) + 1 < 10) {
                    getMonthSteps("01.0" + (cal.get(Calendar.MONTH) + 1) + "." + year);
                } else {
                    getMonthSteps("01." + (cal.get(Calendar.MONTH) + 1) + "." + year);
                }

                // Clearing the week field makes onClick refuse to save until a week of the new
                // month is picked.
                editMonth.setText("");

                // The days keep their old labels until a week is chosen, because setDaysOfWeek is
                // not called here.
                removeItemsFromFrame(frameLayout1);
                removeItemsFromFrame(frameLayout2);
                removeItemsFromFrame(frameLayout3);
                removeItemsFromFrame(frameLayout4);
                removeItemsFromFrame(frameLayout5);
                removeItemsFromFrame(frameLayout6);
                removeItemsFromFrame(frameLayout7);

                checkEmptyDays();

            }

        };

        DatePickerBaby datePickerDialog = new DatePickerBaby(this, onDateSetListenerFull, year1, month, day1, true, true, false);

        datePickerDialog.show();
    }



    /**
     * Resets one day to its empty state. All children are removed, and a single text view showing
     * the day label from the frame's R.id.note tag is added. The text size is a pixel dimension
     * divided by density and used as sp, so 51 px at density 3 gives 17 sp. The frame's visibility
     * is left to checkEmptyDays.
     */
    public void removeItemsFromFrame(FrameLayout container) {


        checkFrameView(container, true);

        FrameLayout.LayoutParams paramsText = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int p1 = (int) getResources().getDimension(R.dimen.s34p);
        int p2 = (int) getResources().getDimension(R.dimen.s27p);
        int p3 = (int) getResources().getDimension(R.dimen.s34p);
        int p4 = (int) getResources().getDimension(R.dimen.s27p);
        paramsText.setMargins(p1, p2, p3, p4);
        // Removing everything also drops the day's wrapper, and with it the list of step ids that
        // would have been saved.
        container.removeAllViews();
        TextFontAverage text6 = new TextFontAverage(CreateILPActivity.this);
        // The size is given in sp explicitly, the same value that removeLastItem gets through
        // setTextSize's default unit.
        text6.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimensionPixelSize(R.dimen.figma_text_17) / SCREEN_DENSITY);
        text6.setText((String) container.getTag(R.id.note));
        text6.setLayoutParams(paramsText);
        container.addView(text6);


    }



    /**
     * Routes a step to a day. When child 0 of the frame is a TextView the day is empty, and
     * addToDay builds a new wrapper (isNew 0). Otherwise a card is appended to the existing
     * wrapper (isNew 1). i is the day number from 1 to 7, and day says whether to show the
     * confirmation message.
     */
    private void addPlanItemEdit(FrameLayout container, View itemEdit, int i, boolean day) {


        LogApp.debug("DateTag", "(container.getChildAt(0) " + container.getChildAt(0));

        if (!(container.getChildAt(0) instanceof TextView)) {
            addToDay(container, itemEdit, 1, i, day);
        } else {

            addToDay(container, itemEdit, 0, i, day);
        }
    }


    /**
     * Hides each day whose frame shows only its placeholder TextView and shows the others. For
     * Monday it also hides view0. The locals hide the frame fields but find the same views.
     */
    private void checkEmptyDays() {
        FrameLayout frameLayout1 = findViewById(R.id.fra1);
        FrameLayout frameLayout2 = findViewById(R.id.fra2);
        FrameLayout frameLayout3 = findViewById(R.id.fra3);
        FrameLayout frameLayout4 = findViewById(R.id.fra4);
        FrameLayout frameLayout5 = findViewById(R.id.fra5);
        FrameLayout frameLayout6 = findViewById(R.id.fra6);
        FrameLayout frameLayout7 = findViewById(R.id.fra7);

        // Monday's branch also hides view0 when the day is empty, and nothing here shows it again.
        if (((frameLayout1.getChildAt(0) instanceof TextView))) {
            frameLayout1.setVisibility(View.GONE);
            findViewById(R.id.view0).setVisibility(View.GONE);
        }else{
            frameLayout1.setVisibility(View.VISIBLE);
        }
        if (((frameLayout2.getChildAt(0) instanceof TextView))) {
            frameLayout2.setVisibility(View.GONE);
        }else{
            frameLayout2.setVisibility(View.VISIBLE);
        }
        if (((frameLayout3.getChildAt(0) instanceof TextView))) {
            frameLayout3.setVisibility(View.GONE);
        }else{
            frameLayout3.setVisibility(View.VISIBLE);
        }
        if (((frameLayout4.getChildAt(0) instanceof TextView))) {
            frameLayout4.setVisibility(View.GONE);
        }else{
            frameLayout4.setVisibility(View.VISIBLE);
        }
        if (((frameLayout5.getChildAt(0) instanceof TextView))) {
            frameLayout5.setVisibility(View.GONE);
        }else{
            frameLayout5.setVisibility(View.VISIBLE);
        }
        if (((frameLayout6.getChildAt(0) instanceof TextView))) {
            frameLayout6.setVisibility(View.GONE);
        }else{
            frameLayout6.setVisibility(View.VISIBLE);
        }
        if (((frameLayout7.getChildAt(0) instanceof TextView))) {
            frameLayout7.setVisibility(View.GONE);
        }else{
            frameLayout7.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Called when the last card leaves a day's wrapper. It reads the day number and label that
     * addToDay tagged on the wrapper, replaces the frame's content with a plain TextView holding
     * the label on a white background, and then hides the empty day. A day number outside 1 to 7
     * changes nothing but still rechecks the days.
     */
    public void removeLastItem(View view) {
        int dayNum = (int) view.getTag(R.id.dayNum);
        String dayName = (String) view.getTag(R.id.dayName);
        LogApp.debug("DateTag", "removeLastItem " + dayNum + " / " + dayName);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float logicalDensity = displayMetrics.density;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(
                (int) getResources().getDimension(R.dimen.s34p),
                (int) getResources().getDimension(R.dimen.s27p),
                (int) getResources().getDimension(R.dimen.s34p),
                (int) getResources().getDimension(R.dimen.s27p)
        );

        // The placeholder is a plain TextView, so addPlanItemEdit treats the day as empty again.
        switch (dayNum){
            case 1:
                frameLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                TextView textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                // setTextSize without a unit takes sp, so pixels divided by density give the same
                // size as in removeItemsFromFrame.
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout1.removeAllViewsInLayout();
                frameLayout1.addView(textView);
                break;
            case 2:
                frameLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout2.removeAllViewsInLayout();
                frameLayout2.addView(textView);
                break;
            case 3:
                frameLayout3.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout3.removeAllViewsInLayout();
                frameLayout3.addView(textView);
                break;
            case 4:
                frameLayout4.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout4.removeAllViewsInLayout();
                frameLayout4.addView(textView);
                break;
            case 5:
                frameLayout5.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout5.removeAllViewsInLayout();
                frameLayout5.addView(textView);
                break;
            case 6:
                frameLayout6.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout6.removeAllViewsInLayout();
                frameLayout6.addView(textView);
                break;
            case 7:
                frameLayout7.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView = new TextView(this);
                textView.setTypeface(TotalApp.typefaceItalic);
                textView.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/logicalDensity);
                textView.setText(dayName);
                textView.setLayoutParams(params);
                frameLayout7.removeAllViewsInLayout();
                frameLayout7.addView(textView);
                break;
        }
        // Hides the day that was just emptied.
        checkEmptyDays();
    }


    /**
     * Places one step card, built from the tags of view, into a day frame. With isNew 0 the
     * frame's placeholder is swapped for a collapsible wrapper whose header shows the day label.
     * With isNew 1 the card joins the wrapper already there, unless its step id is already listed.
     * The wrapper's R.id.miscData tag is the list of step ids on that day, which getPlansObjects
     * sends on save. Its dayName and dayNum tags let removeLastItem restore the placeholder.
     */
    private void addToDay(FrameLayout frameLayout, View view, int isNew, int dayNum, boolean showCommentAdded) {
        String textHead = "";
        if (isNew == 0) {
            // First step for this day: the placeholder text is replaced by an expandable day section
            if (showCommentAdded) {
                showMessage(dayNum);
            }

            // Ids of the steps on this day. The wrapper keeps this same list object in its tag,
            // and the remove buttons of its cards take their ids out of it.
            List<String> misc = new ArrayList<>();

            // A missing completed or total tag, as on Scottish rows, counts as 0.
            int displayed_nr = 0;
            if (view.getTag(R.id.stepCompl) != null)
                displayed_nr = (int) view.getTag(R.id.stepCompl);

            int nr_steps = 0;
            if (view.getTag(R.id.stepAll) != null)
                nr_steps = (int) view.getTag(R.id.stepAll);

            String wh_was_done = "";
            if (view.getTag(R.id.note) != null)
                wh_was_done = (String) view.getTag(R.id.note);

            String date_added = "";
            if (view.getTag(R.id.date) != null)
                date_added = (String) view.getTag(R.id.date);


            // textHead holds the step id, not a heading. It is what misc stores and what the
            // server receives.
            if (view.getTag(R.id.id) != null)
                textHead = (String) view.getTag(R.id.id);
            // A fresh uuid for each card. setNsData stores it so that long-press removal matches
            // only this card's rows.
            UUID daysId = UUID.randomUUID();

            // Child 0 is the placeholder here, so its text is the day label kept as header and
            // dayName. It is read before the frame is cleared.
            TextView textView = (TextView) frameLayout.getChildAt(0);
            frameLayout.removeAllViewsInLayout();
            View viewCraeted;
            if (TotalApp.isRegionScottish()) {
                viewCraeted = View.inflate(this, R.layout.ns_selected_item_scottish, null);
            } else {
                viewCraeted = View.inflate(this, R.layout.nextsteps_selected_item, null);
            }
            // The item rows of this card go into its own listLayout, which setNsData receives as
            // linearLayout3.
            LinearLayout fragmentLayout = viewCraeted.findViewById(R.id.listLayout);
            View viewCraetedNew = View.inflate(this, R.layout.spoiler_expand, null);
            TextView text = viewCraetedNew.findViewById(androidx.room.R.id.text);
            // Text size is pixels divided by density, used as sp, matching the placeholder.
            text.setTextSize(getResources().getDimension(R.dimen.figma_text_17)/getResources().getDisplayMetrics().density);

            ImageView check = viewCraetedNew.findViewById(R.id.check);
            LinearLayout fragmentLayoutNew = viewCraetedNew.findViewById(R.id.layoutForFragment);
            RelativeLayout llMainNew = viewCraetedNew.findViewById(R.id.spoil);
            llMainNew.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
            // The listener consumes every event and toggles only on ACTION_UP, so one press
            // toggles the day's cards once.
            llMainNew.setOnTouchListener((v, event) -> {
                int eventaction = event.getAction();
                if (eventaction == MotionEvent.ACTION_UP) {
                    filterUtils.showHideItems(CreateILPActivity.this, check,
                            fragmentLayoutNew);
                }
                return true;
            });

            fragmentLayoutNew.addView(viewCraeted);
            LogApp.debug("DateTag", "textView.getText().toString() " + textView.getText().toString() + " / " + dayNum);
            // removeLastItem needs these two tags to rebuild the placeholder after the last card
            // is removed.
            viewCraetedNew.setTag(R.id.dayName, textView.getText().toString());
            viewCraetedNew.setTag(R.id.dayNum, dayNum);

            ViewCard card = viewCraeted.findViewById(R.id.nextstep_selected_item_card);
            card.setShowDividers(6);
            TitleValueActionButton actionButton = card.getActionButtons().getButton1View();
            // Outside view mode, the card's first action button removes the card from the day.
            // When the last card goes, removeLastItem restores the placeholder.
            if (!type.equals("view")) {
                actionButton.show();

                View finalViewCraeted1 = viewCraeted;
                String finalTextHead1 = textHead;
                View finalViewCraetedNew1 = viewCraetedNew;
                actionButton.setOnClickListener(v -> {
                    fragmentLayoutNew.removeView(finalViewCraeted1);
                    misc.remove(finalTextHead1);
                    finalViewCraetedNew1.setTag(R.id.miscData, misc);
                    if (fragmentLayoutNew.getChildCount() == 0)
                        removeLastItem(finalViewCraetedNew1);
                });
            } else {
                actionButton.hide();
            }

            // Frame ids fra1 to fra7 match day numbers 1 to 7. Any other number shows Sunday's
            // frame.
            if (dayNum == 1) {
                findViewById(R.id.fra1).setVisibility(View.VISIBLE);
            } else if (dayNum == 2) {
                findViewById(R.id.fra2).setVisibility(View.VISIBLE);
            } else if (dayNum == 3) {
                findViewById(R.id.fra3).setVisibility(View.VISIBLE);
            } else if (dayNum == 4) {
                findViewById(R.id.fra4).setVisibility(View.VISIBLE);
            } else if (dayNum == 5) {
                findViewById(R.id.fra5).setVisibility(View.VISIBLE);
            } else if (dayNum == 6) {
                findViewById(R.id.fra6).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.fra7).setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Removes the outer margins so cards stack tightly inside the wrapper.
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            viewCraeted.findViewById(R.id.view).setLayoutParams(layoutParams);

            // The day buttons and the edit and remove controls of the main list are hidden on a
            // day card.
            viewCraeted.findViewById(R.id.daysss).setVisibility(View.GONE);

            viewCraeted.findViewById(R.id.correctNext).setVisibility(View.GONE);
            viewCraeted.findViewById(R.id.removeNext).setVisibility(View.GONE);

            // The first id of this day. It is the list's only entry until the append branch adds
            // more.
            misc.add(textHead);

            viewCraetedNew.setTag(R.id.miscData, misc);

            TextView textHeadText = viewCraeted.findViewById(R.id.textHead);
            TextView text2 = viewCraeted.findViewById(androidx.room.R.id.text);

            // A date with a time part is cut to its first ten characters before it is normalised.
            // Shorter values are passed on unchanged.
            if(date_added.length() >= 10){
                date_added = DateUtils.getRightDate(date_added.substring(0, 10));
            }
            LogApp.debug("TagNextDate", "date_added " + date_added);

            // An empty date from the tags is passed on to the formatter as an empty string.
            card.addTitleAndValue(R.string.ns_note_added, new DateFormat(date_added).getCurrentDateFormat());
            card.addSpannedText(!TextUtils.isEmpty(wh_was_done) ? wh_was_done.trim() : NA);

            textHeadText.setText(wh_was_done);
            // The wrapper's header shows the day label taken from the placeholder.
            text.setText(textView.getText().toString());


            // The count line is hidden later by setNsData unless the mode is view.
            text2.setText(getString(R.string.ns_step_completed,String.valueOf(displayed_nr), String.valueOf(nr_steps)));
            text2.setTag(R.id.stepCompl, displayed_nr);
            text2.setTag(R.id.stepAll, nr_steps);

            // setNsData fills the area tiles and item rows from the tags of view. The wrapper is
            // added to the frame only after the card is complete.
            setNsData(viewCraeted,view,viewCraetedNew,text2,fragmentLayout,displayed_nr,nr_steps,dayNum,textHead,daysId);

            // From now on child 0 is this wrapper, so the next step for this day takes the append
            // branch.
            frameLayout.addView(viewCraetedNew);

        } else {
            // Append branch. The wrapper already in the frame supplies the id list and the body
            // that the card joins.
            UUID daysId = UUID.randomUUID();

            final View viewCraeted;
            if (TotalApp.isRegionScottish()) {
                viewCraeted = View.inflate(this, R.layout.ns_selected_item_scottish, null);
            } else {
                viewCraeted = View.inflate(this, R.layout.nextsteps_selected_item, null);
            }
            LinearLayout fragmentLayout = viewCraeted.findViewById(R.id.listLayout);

            // Child 0 is the wrapper, because addPlanItemEdit chose this branch only when it is
            // not a TextView.
            View view1 = (View) frameLayout.getChildAt(0);
            List<String> misc = (List<String>) view1.getTag(R.id.miscData);

            // A step that is already on this day is refused with an alert, and nothing changes.
            // The confirmation message is shown only after this check.
            for (int i = 0; i < misc.size(); i++) {
                String d = String.valueOf(view.getTag(R.id.id));
                if (d.equals(misc.get(i))) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(this, getString(R.string.ns_added_day_no), Style.ALERT).show();
                    return;
                }
            }

            // The message comes after the duplicate check, so a refused step shows only the alert.
            if (showCommentAdded) {
                showMessage(dayNum);
            }

            int displayed_nr = 0;
            if (view.getTag(R.id.stepCompl) != null)
                displayed_nr = (int) view.getTag(R.id.stepCompl);

            int nr_steps = 0;
            if (view.getTag(R.id.stepAll) != null)
                nr_steps = (int) view.getTag(R.id.stepAll);

            String wh_was_done = "";
            if (view.getTag(R.id.note) != null)
                wh_was_done = (String) view.getTag(R.id.note);

            String date_added = "";
            if (view.getTag(R.id.date) != null)
                date_added = (String) view.getTag(R.id.date);

            if (view.getTag(R.id.id) != null)
                textHead = (String) view.getTag(R.id.id);


            // The card is added to the wrapper body before it is filled, and it appears below the
            // cards already there.
            LinearLayout fragmentLayoutNew = view1.findViewById(R.id.layoutForFragment);
            fragmentLayoutNew.addView(viewCraeted);
            // Rewritten with the same day number, so removeLastItem restores the correct day.
            view1.setTag(R.id.dayNum, dayNum);

            ViewCard card = viewCraeted.findViewById(R.id.nextstep_selected_item_card);
            card.setShowDividers(6);
            TitleValueActionButton actionButton = card.getActionButtons().getButton1View();
            if (!type.equals("view")) {
                actionButton.show();
                String finalTextHead1 = textHead;
                // Removing this card also takes its id out of the shared list. An empty body
                // brings back the placeholder.
                actionButton.setOnClickListener(v -> {
                    fragmentLayoutNew.removeView(viewCraeted);
                    misc.remove(finalTextHead1);
                    view1.setTag(R.id.miscData, misc);
                    if (fragmentLayoutNew.getChildCount() == 0)
                        removeLastItem(view1);
                });
            } else {
                actionButton.hide();
            }

            if (dayNum == 1) {
                findViewById(R.id.fra1).setVisibility(View.VISIBLE);
            } else if (dayNum == 2) {
                findViewById(R.id.fra2).setVisibility(View.VISIBLE);
            } else if (dayNum == 3) {
                findViewById(R.id.fra3).setVisibility(View.VISIBLE);
            } else if (dayNum == 4) {
                findViewById(R.id.fra4).setVisibility(View.VISIBLE);
            } else if (dayNum == 5) {
                findViewById(R.id.fra5).setVisibility(View.VISIBLE);
            } else if (dayNum == 6) {
                findViewById(R.id.fra6).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.fra7).setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            viewCraeted.findViewById(R.id.view).setLayoutParams(layoutParams);
            viewCraeted.findViewById(R.id.daysss).setVisibility(View.GONE);

            viewCraeted.findViewById(R.id.correctNext).setVisibility(View.GONE);
            viewCraeted.findViewById(R.id.removeNext).setVisibility(View.GONE);

            // The id is added to the same list object that the wrapper tags, so the setTag call
            // below only stores it again.
            misc.add(textHead);

            view1.setTag(R.id.miscData, misc);

            TextView textHeadText = viewCraeted.findViewById(R.id.textHead);
            TextView text2 = viewCraeted.findViewById(androidx.room.R.id.text);
            if(date_added.length() >= 10){
                date_added = DateUtils.getRightDate(date_added.substring(0, 10));
            }
            LogApp.debug("TagNextDate", "date_added_AFTER " + date_added);

            card.addTitleAndValue(R.string.ns_note_added, new DateFormat(date_added).getCurrentDateFormat());
            card.addSpannedText(!TextUtils.isEmpty(wh_was_done) ? wh_was_done.trim() : NA);

            textHeadText.setText(wh_was_done);

            text2.setText(getString(R.string.ns_step_completed, String.valueOf(displayed_nr), String.valueOf(nr_steps)));
            text2.setTag(R.id.stepCompl, displayed_nr);
            text2.setTag(R.id.stepAll, nr_steps);

            // The card's uuid is new, so long-press removal leaves the day's other cards alone.
            setNsData(viewCraeted,view,view1,text2,fragmentLayout,displayed_nr,nr_steps,dayNum,textHead,daysId);
        }
    }


    /**
     * Fills a day card from the tags of sourceView. It copies the per-area counts to the card and
     * to its item list, with null read as 0, stores the item map, uuid, stepCompl and stepAll, and
     * calls setInfo per area. Present areas then get a coloured tile, a "(n)" label and their item
     * rows. British cards use seven areas and Scottish cards eight, which is the only case where
     * t8 and frame8 are looked up.
     */
    private void setNsData(View view, View sourceView, View secondView, TextView txtView, LinearLayout linearLayout3, int stepCompl, int stepAll, int heightInPixels, String stepItemName, UUID uuid) {
        TextView t1 = view.findViewById(R.id.t1),
                t2 = view.findViewById(R.id.t2),
                t3 = view.findViewById(R.id.t3),
                t4 = view.findViewById(R.id.t4),
                t5 = view.findViewById(R.id.t5),
                t6 = view.findViewById(R.id.t6),
                t7 = view.findViewById(R.id.t7),
                t8 = (TotalApp.isRegionScottish()) ? view.findViewById(R.id.t8) : null;

        FrameLayout frame1 = view.findViewById(R.id.frame1),
                frame2 = view.findViewById(R.id.frame2),
                frame3 = view.findViewById(R.id.frame3),
                frame4 = view.findViewById(R.id.frame4),
                frame5 = view.findViewById(R.id.frame5),
                frame6 = view.findViewById(R.id.frame6),
                frame7 = view.findViewById(R.id.frame7),
                frame8 = (TotalApp.isRegionScottish()) ? view.findViewById(R.id.frame8) : null;


        // In view mode the count line opens the completion screen, passing stepItemName as the id
        // extra. Otherwise that line and the bottom section are hidden.
        if (type.equals("view")) {
            txtView.setOnClickListener(v -> {
                startActivity(new Intent(this, CompleteActivityStep.class)
                        .putExtra("id", stepItemName)
                        .putExtra("child", nextStepsItem.getId()));
            });
        } else {
            // Outside view mode the card shows no count line and no bottom controls.
            view.findViewById(R.id.bottomView).setVisibility(View.GONE);
            txtView.setVisibility(View.GONE);
        }


        RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);
        LinearLayout linearLayoutNote = view.findViewById(R.id.note);
        ImageView imageView = view.findViewById(R.id.checkNote);
        relativeLayout.setOnClickListener(v -> {
            filterUtils.showHideItems(CreateILPActivity.this, imageView, linearLayoutNote);
        });


        // The miscData of sourceView is a map of step details. The wrapper's miscData, under the
        // same tag id, is a list of ids.
        Map<String, NsItemData> helpData = (Map<String, NsItemData>) sourceView.getTag(R.id.miscData);

        // The area tiles on a day card only display counts.
        frame1.setEnabled(false);
        frame2.setEnabled(false);
        frame3.setEnabled(false);
        frame4.setEnabled(false);
        frame5.setEnabled(false);
        frame6.setEnabled(false);
        frame7.setEnabled(false);
        if (frame8 != null)
            frame8.setEnabled(false);

        // The uuid tag must be set before setInfo, because setColorsItems copies it onto each item
        // row.
        view.setTag(R.id.helpData, helpData);
        view.setTag(R.id.uuid, uuid.toString());
        // The list's tags are what the long-press handler in setColorsItems reads and updates.
        linearLayout3.setTag(R.id.stepCompl, stepCompl);
        linearLayout3.setTag(R.id.stepAll, stepAll);


        if (TotalApp.isRegionBritish()) {

            // Counts missing from the source, as on Scottish list rows or for absent areas, become
            // 0.
            int cl = sourceView.getTag(R.id.cl) != null ? (Integer) sourceView.getTag(R.id.cl) : 0;
            int ead = sourceView.getTag(R.id.ead) != null ? (Integer) sourceView.getTag(R.id.ead) : 0;
            int lt = sourceView.getTag(R.id.lt) != null ? (Integer) sourceView.getTag(R.id.lt) : 0;
            int mt = sourceView.getTag(R.id.mt) != null ? (Integer) sourceView.getTag(R.id.mt) : 0;
            int pd = sourceView.getTag(R.id.pd) != null ? (Integer) sourceView.getTag(R.id.pd) : 0;
            int psed = sourceView.getTag(R.id.psed) != null ? (Integer) sourceView.getTag(R.id.psed) : 0;
            int utw = sourceView.getTag(R.id.utw) != null ? (Integer) sourceView.getTag(R.id.utw) : 0;


            view.setTag(R.id.cl, cl);
            view.setTag(R.id.ead, ead);
            view.setTag(R.id.lt, lt);
            view.setTag(R.id.mt, mt);
            view.setTag(R.id.pd, pd);
            view.setTag(R.id.psed, psed);
            view.setTag(R.id.utw, utw);

            // The list receives the same counts, which the long-press handler decrements.
            linearLayout3.setTag(R.id.cl, cl);
            linearLayout3.setTag(R.id.ead, ead);
            linearLayout3.setTag(R.id.lt, lt);
            linearLayout3.setTag(R.id.mt, mt);
            linearLayout3.setTag(R.id.pd, pd);
            linearLayout3.setTag(R.id.psed, psed);
            linearLayout3.setTag(R.id.utw, utw);

            // setInfo draws rows only for areas with a count above 0. An area whose steps all
            // failed to resolve shows its count but no rows.
            setInfo(cl, "CL", R.color.frame1, R.color.frame1_1, t1, frame1, linearLayout3, view, helpData);
            setInfo(ead, "EAD", R.color.frame2, R.color.frame2_1, t2, frame2, linearLayout3, view, helpData);
            setInfo(lt, "LT", R.color.frame3, R.color.frame3_1, t3, frame3, linearLayout3, view, helpData);
            setInfo(mt, "MT", R.color.frame4, R.color.frame4_1, t4, frame4, linearLayout3, view, helpData);
            setInfo(pd, "PD", R.color.frame5, R.color.frame5_1, t5, frame5, linearLayout3, view, helpData);
            setInfo(psed, "PSED", R.color.frame6, R.color.frame6_1, t6, frame6, linearLayout3, view, helpData);
            setInfo(utw, "UTW", R.color.frame7, R.color.frame7_1, t7, frame7, linearLayout3, view, helpData);

        } else {

            // Same null-to-0 rule for the eight Scottish areas.
            int sa = sourceView.getTag(R.id.sa) != null ? (Integer) sourceView.getTag(R.id.sa) : 0;
            int he = sourceView.getTag(R.id.he) != null ? (Integer) sourceView.getTag(R.id.he) : 0;
            int ac = sourceView.getTag(R.id.ac) != null ? (Integer) sourceView.getTag(R.id.ac) : 0;
            int nu = sourceView.getTag(R.id.nu) != null ? (Integer) sourceView.getTag(R.id.nu) : 0;
            int at = sourceView.getTag(R.id.at) != null ? (Integer) sourceView.getTag(R.id.at) : 0;
            int rd = sourceView.getTag(R.id.rd) != null ? (Integer) sourceView.getTag(R.id.rd) : 0;
            int rb = sourceView.getTag(R.id.rb) != null ? (Integer) sourceView.getTag(R.id.rb) : 0;
            int in = sourceView.getTag(R.id.in) != null ? (Integer) sourceView.getTag(R.id.in) : 0;

            view.setTag(R.id.sa, sa);
            view.setTag(R.id.he, he);
            view.setTag(R.id.ac, ac);
            view.setTag(R.id.nu, nu);
            view.setTag(R.id.at, at);
            view.setTag(R.id.rd, rd);
            view.setTag(R.id.rb, rb);
            view.setTag(R.id.in, in);

            linearLayout3.setTag(R.id.sa, sa);
            linearLayout3.setTag(R.id.he, he);
            linearLayout3.setTag(R.id.ac, ac);
            linearLayout3.setTag(R.id.nu, nu);
            linearLayout3.setTag(R.id.at, at);
            linearLayout3.setTag(R.id.rd, rd);
            linearLayout3.setTag(R.id.rb, rb);
            linearLayout3.setTag(R.id.in, in);

            // The order matches the eight Scottish tiles, with IN on t8 and frame8.
            setInfo(sa, "SA", R.color.frame_sc_1, R.color.frame_sc_1_, t1, frame1, linearLayout3, view, helpData);
            setInfo(he, "HE", R.color.frame_sc_2, R.color.frame_sc_2_, t2, frame2, linearLayout3, view, helpData);
            setInfo(ac, "AC", R.color.frame_sc_3, R.color.frame_sc_3_, t3, frame3, linearLayout3, view, helpData);
            setInfo(nu, "NU", R.color.frame_sc_4, R.color.frame_sc_4_, t4, frame4, linearLayout3, view, helpData);
            setInfo(at, "AT", R.color.frame_sc_5, R.color.frame_sc_5_, t5, frame5, linearLayout3, view, helpData);
            setInfo(rd, "RD", R.color.frame_sc_6, R.color.frame_sc_6_, t6, frame6, linearLayout3, view, helpData);
            setInfo(rb, "RB", R.color.frame_sc_7, R.color.frame_sc_7_, t7, frame7, linearLayout3, view, helpData);
            setInfo(in, "IN", R.color.frame_sc_8, R.color.frame_sc_8_, t8, frame8, linearLayout3, view, helpData);

        }

    }


    /**
     * Styles one area tile of a day card. When value is above 0, the tile takes the area colour,
     * the label gets " (value)" appended, and setColorsItems adds that area's item rows with day
     * set to true. Otherwise the tile shows the pressed background with area-coloured text and
     * gets no rows.
     */
    private void setInfo(int value, String area, int color, int color_, TextView txt, FrameLayout frame, LinearLayout linearLayout3, View view, Map<String, NsItemData> helpData) {
        if (value > 0) {
            frame.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, color));
            // The count is appended to the label's current text, so "CL" becomes "CL (2)".
            txt.setText(txt.getText() + " (" + value + ")");
            setColorsItems(area, helpData, ContextCompat.getColor(CreateILPActivity.this, color), ContextCompat.getColor(CreateILPActivity.this, color_), linearLayout3, true, view);
        } else {
            frame.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
            txt.setTextColor(ContextCompat.getColor(CreateILPActivity.this, color));
        }
    }


    private void checkFrameView(FrameLayout layout, boolean status) {
    }


    /**
     * Confirms which day received a step. Any earlier message is cancelled first, and a position
     * outside 1 to 7 shows nothing.
     */
    private void showMessage(int pos) {
        Crouton.cancelAllCroutons();
        switch (pos) {
            case 1:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Monday"), Style.CONFIRM).show();
                break;
            case 2:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Tuesday"), Style.CONFIRM).show();
                break;
            case 3:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Wednesday"), Style.CONFIRM).show();

                break;
            case 4:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Thursday"), Style.CONFIRM).show();
                break;
            case 5:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Friday"), Style.CONFIRM).show();

                break;
            case 6:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Saturday"), Style.CONFIRM).show();
                break;
            case 7:
                Crouton.makeText(this, getString(R.string.ns_added_day, "Sunday"), Style.CONFIRM).show();
        }
    }


    /**
     * Saves the week. It posts month, year and child, with either the week key (add) or the week
     * id (edit), and a data object whose keys "0" to "6" hold each day's comma-joined step ids.
     * taskPlan selects the server task. A complete result broadcasts the change and closes the
     * screen. Otherwise, and on failure, the inputs that onClick disabled are enabled again.
     */
    private void createPlan(String month, String year, String week) throws JSONException {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        LogApp.debug("plan", "week" + week);
        LogApp.debug("plan", "type" + type + "/");
        // In view mode neither week nor week_id is sent.
        if (type.equals("add"))
            requestParams.put("week", week);
        LogApp.debug("ILPid" + " ", week);
        // The edit task is told which stored week to replace through id.
        if (type.equals("edit"))
            requestParams.put("week_id", id);
        LogApp.debug("stepshow", "requestParams" + requestParams);
        // month is the number from getMonthNumNS and year the text after the comma in editYear.
        requestParams.put("month", month);
        requestParams.put("year", year);
        requestParams.put("child_id", nextStepsItem.getId());
        JSONObject jsonObject = new JSONObject();
        // Keys 0 to 6 are Monday to Sunday. For example,
        // {"0":{"plans":"12,15"},"1":{"plans":""},…}.
        jsonObject.put("0", getPlansObjects(frameLayout1));
        jsonObject.put("1", getPlansObjects(frameLayout2));
        jsonObject.put("2", getPlansObjects(frameLayout3));
        jsonObject.put("3", getPlansObjects(frameLayout4));
        jsonObject.put("4", getPlansObjects(frameLayout5));
        jsonObject.put("5", getPlansObjects(frameLayout6));
        jsonObject.put("6", getPlansObjects(frameLayout7));
        // The object goes out as a single data parameter.
        requestParams.put("data", jsonObject);
        LogApp.debug("plan", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task="
                + taskPlan + "&" + requestParams);

        // The auth token is appended to the URL only in the real request, not in the log line
        // above.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task="
                + taskPlan + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("plan", "createPlan " + rawJsonData);

                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");

                return result.getBoolean("complete");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("ILPresponse ", rawJsonResponse);
                // Only a complete result ends the screen. The broadcast lets other listening
                // screens refresh.
                if (response) {
                    LocalBroadcastManager.getInstance(CreateILPActivity.this)
                            .sendBroadcast(new Intent("next_steps_changed"));
                    finish();
                } else {
                    // Re-enabling the inputs lets the user retry without leaving the screen.
                    editYear.setEnabled(true);
                    editMonth.setEnabled(true);
                    button2.setEnabled(true);
                    button.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("plan", "throwable " + throwable + " rawJsonData " + rawJsonData);

                // Same re-enabling as for a false result, so a network error does not leave the
                // form locked.
                editYear.setEnabled(true);
                editMonth.setEnabled(true);
                button2.setEnabled(true);
                button.setEnabled(true);
            }

        });

    }



    /**
     * Returns {"plans": ids} for one day. The ids are taken from the wrapper's R.id.miscData list
     * and joined with commas, so ["12", "15"] gives "12,15". A frame that is empty or holds its
     * placeholder gives an empty string.
     */
    private JSONObject getPlansObjects(FrameLayout frameLayout) {
        String str = "";
        JSONObject jsonObject1 = new JSONObject();
        // Only a wrapper as child 0 carries a list of ids. A placeholder or a frame with no
        // children leaves str empty.
        if (frameLayout.getChildCount() > 0 && !(frameLayout.getChildAt(0) instanceof TextView)) {
            List<String> stringList = (List<String>) frameLayout.getChildAt(0).getTag(R.id.miscData);

            String string = "";

            for (int i = 0; i < stringList.size(); i++) {
                string = string + stringList.get(i) + ",";
            }
            // Drops the comma that was added after the last id.
            str = string.substring(0, string.length() - 1);
            LogApp.debug("plan", "string " + str + " stringList " + stringList.size());
        }
        try {
            // put only fails for an invalid key or value, so this catch only prints.
            jsonObject1.put("plans", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject1;
    }


    /**
     * Both buttons save. A missing month or week shows an alert. Otherwise the inputs are
     * disabled, the month and year are parsed from editYear's text, the week key is read from
     * editMonth's tag, and createPlan posts the plan. An exception while parsing is only printed
     * and leaves the inputs disabled.
     */
    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(editYear.getText().toString())) {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.ns_ilp_sel_year_month), Style.ALERT).show();
        } else if (TextUtils.isEmpty(editMonth.getText().toString())) {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.ns_ilp_sel_week), Style.ALERT).show();
        } else {
            try {
                // The inputs stay disabled until createPlan's response re-enables them or the
                // screen closes.
                editYear.setEnabled(false);
                editMonth.setEnabled(false);
                button2.setEnabled(false);
                button.setEnabled(false);

                // editYear holds "Month, Year"
                String month = DateUtils.getMonthNumNS(editYear.getText().
                        toString().substring(0, editYear.getText().
                        toString().indexOf(",")));
                // indexOf(",") + 2 skips the comma and the space, so everything after ", " becomes
                // the year.
                String year = editYear.getText().toString().substring(editYear.getText().
                        toString().indexOf(",") + 2);
                // The tag is the week key, such as "week3", set by init, by getInfo or by a week
                // choice.
                String week = (String) editMonth.getTag();

                // createPlan can throw JSONException while building the data object, and the catch
                // below handles it.
                createPlan(month, year, week);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



    /**
     * Unregisters the receiver from onCreate, so broadcasts no longer reach this closed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

}
