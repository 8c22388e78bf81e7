/*
 * Shows one child's attendance register for a month as up to five collapsible week sections, each
 * holding seven collapsible day rows with times, day totals and a weekly total. onCreate reads the
 * intent extras. It then either uses the passed WeekDataReg or first fetches the month's week
 * ranges in getRegistersWeek. In both cases initWeekSpoils builds the info card and week headers
 * and calls getDataForWeek, whose JSON reaches onGotDataForWeek. That method sorts the numeric day
 * keys, packs every seven days into one WeekData.Children and inflates a week view per section.
 * Day rows are inflated only on first expansion, in showHideDAY, and their DayItemView reports
 * back through setHours in parent mode or change in admin mode. onGlobalLayout watches for the
 * soft keyboard and saves the focused day's note when the keyboard closes.
 */
package link.admin_side.register.regmonth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import link.admin_side.register.currentweek.DayItemView;
import link.admin_side.register.currentweek.data.WeekData;
import link.admin_side.register.overview.RegisterOverviewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.FormatUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.TextUtils;
import link.parent_side.register.RegParentItems;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAttendanceActivity extends ActivityNavigateMoxy implements View.OnClickListener, View.OnFocusChangeListener, TotalHoursSetter,
        ViewTreeObserver.OnGlobalLayoutListener, DayItemView.ChangeAccept {


    /**
     * Intent extra keys for the child's date of birth and age, read only when the activity is
     * opened as a signatures redirect.
     */
    public static final String BD_EXTRAS_DOB = "dob";
    public static final String BD_EXTRAS_AGE = "age";
    /**
     * month arrives either as a number string such as "3" or as a month name, and both forms are
     * handled where it is parsed; currID is sent as the register "id" and copied into every
     * WeekData.Children built from the response.
     */
    private String month, currID;
    /**
     * Switches layouts, request endpoints, the JSON path of the week ranges and which callback
     * each DayItemView gets.
     */
    private boolean isParent;
    private ActiveListItem.ChildInfo childInfo;
    private RegParentItems.RegParentItem regParentItem;

    private LinearLayout llWeekContent1, llWeekContent2, llWeekContent3, llWeekContent4, llWeekContent5;
    private LeftIconSpoiler weekSpoiler1, weekSpoiler2, weekSpoiler3, weekSpoiler4, weekSpoiler5;
    /**
     * Holds the week1..week5 ranges used for the section headers; a null week5 hides the fifth
     * section and skips building its content.
     */
    private WeekDataReg weekDataReg;
    /**
     * Defaults to true when the "data" extra is absent; while true, every newly created
     * DayItemView calls importDefaultHours.
     */
    private boolean weekData;
    /**
     * Weekly total in minutes from the most recent setHours call; it is overwritten on each call,
     * not accumulated across weeks.
     */
    private int totalSum;
    /**
     * Only admin-mode day rows are added here, so only their notes can be saved when the keyboard
     * closes.
     */
    private List<DayItemView> dayItemViews;
    private int year;
    private ScrollView scrollView;
    /**
     * True while the keyboard is taken to be shown, so the hide branch of onGlobalLayout runs once
     * per show/hide cycle.
     */
    boolean isUp = false;
    private boolean isSignaturesRequiredRedirect = false;

    private String childAge;
    private String childBirth;

    /**
     * Toggles the month-level week sections from onClick.
     */
    private FilterUtils filterUtils = new FilterUtils();

    /**
     * Also treats the text "null" as empty, because org.json getString turns a JSON null into that
     * string, and the day fields read in onGotDataForWeek can come back that way.
     */
    public static boolean isEmpty(CharSequence s) {
        return (s == null || s.equals("null") || s.length() == 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base setup, no views are bound and no
        // request is sent.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.register_view_clock);
        setTextToActionBar(getString(R.string.attendanceRegister_toolbar));
        dayItemViews = new ArrayList<>();
        Intent intent = getIntent();
        isParent = intent.getBooleanExtra("parent", false);
        currID = intent.getStringExtra("currID");
        month = intent.getStringExtra("mon");
        // The "year" extra must be a numeric string, or parseInt throws (also when it is missing)
        // and the screen never opens.
        year = Integer.parseInt(intent.getStringExtra("year"));
        // Defaults to true, so default hours are imported unless the caller passes false.
        weekData = intent.getBooleanExtra("data", true);
        childInfo = (ActiveListItem.ChildInfo) getIntent().getSerializableExtra("info");
        isSignaturesRequiredRedirect = intent.getBooleanExtra("isSignaturesRedirect", false);
        // In a signatures redirect no WeekDataReg is passed, so the week ranges are fetched first
        // and initWeekSpoils runs from the request callback; this is also the only path where date
        // of birth and age reach the info card.
        if (isSignaturesRequiredRedirect) {
            childBirth = intent.getStringExtra(BD_EXTRAS_DOB);
            childAge = intent.getStringExtra(BD_EXTRAS_AGE);
            // getRegistersWeek parses this month with Integer.parseInt, so this path needs the
            // numeric form of the month.
            getRegistersWeek(month, String.valueOf(year));
        } else {
            // On this path the "week" extra must be present, because initWeekSpoils reads its
            // week1..week5 fields directly.
            regParentItem = (RegParentItems.RegParentItem) getIntent().getSerializableExtra("ragItem");
            weekDataReg = (WeekDataReg) getIntent().getSerializableExtra("week");
            initWeekSpoils();
        }
    }

    /**
     * Builds the info card, the five month-level week sections and their header labels, then
     * requests the day data. It runs once per screen, either straight from onCreate or after
     * getRegistersWeek has set weekDataReg.
     */
    private void initWeekSpoils() {
        ChildCardRightAvatar childInfoCell = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        scrollView = findViewById(R.id.layoutScroll);
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        // Lets onGlobalLayout track the soft keyboard over this scroll view.
        vto.addOnGlobalLayoutListener(this);
        // Parents get no overview button; in admin mode the button opens the overview and the
        // register_view_clock_lis view is hidden.
        if (isParent) {
            findViewById(R.id.button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.button).setOnClickListener(this);
            findViewById(R.id.register_view_clock_lis).setVisibility(View.GONE);
        }
        // Locale.UK is set for the calendar. The day of month is set to 1 before the month, so a
        // shorter month cannot roll over into the next one.
        Calendar calendar = Calendar.getInstance(Locale.UK);
        int currentMonth;
        // "3" is parsed directly to 3, and a month name is converted by DateUtils.getNumMonth;
        // Calendar months are zero-based, so 3 becomes Calendar.MARCH after the subtraction below.
        if (NumberUtils.isNumber(month)) {
            currentMonth = Integer.parseInt(month);
        } else {
            currentMonth = DateUtils.getNumMonth(month);
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        calendar.set(Calendar.YEAR, year);
        // Short month-and-year text for the chosen month, built into the card description.
        String resMonth = new DateFormat(calendar).getMonthShortYearFormat();
        // DOB and age are set only when their extras were read, which happens only on the
        // signatures-redirect path.
        if (childInfo != null) {
            childInfoCell.setCardInfoMode(ChildCardRightAvatar.CardInfoMode.Child);
            childInfoCell.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getResources().getString(R.string.attendanceRegister_infocell_android_2, childInfo.getFullName(), resMonth))));
            childInfoCell.setChildRoom(childInfo.getRoomTitle());
            childInfoCell.setChildName(childInfo.getFullName());
            childInfoCell.setAvatar(childInfo.getImage());
            if (childBirth != null && !childBirth.isEmpty()) {
                childInfoCell.setChildDOB(DateTimeFormatter.getDateConverted(childBirth));
            }
            if (childAge != null && !childAge.isEmpty()) {
                childInfoCell.setChildAge(childAge);
            }
        }

        // Runs after the child block, so in parent mode the card mode, description, name and
        // avatar from this block replace the child values.
        if (isParent && regParentItem != null) {
            childInfoCell.setCardInfoMode(ChildCardRightAvatar.CardInfoMode.Parent);
            childInfoCell.setDescription(getString(R.string.ps_attendanceRegister_calendar_infocell_android));
            childInfoCell.setChildName(regParentItem.getFirst_name(), regParentItem.getLast_name());
            childInfoCell.setAvatar(regParentItem.image);
        }


        llWeekContent1 = findViewById(R.id.layoutForFragmentView1);
        llWeekContent2 = findViewById(R.id.layoutForFragmentView2);
        llWeekContent3 = findViewById(R.id.layoutForFragmentView3);
        llWeekContent4 = findViewById(R.id.layoutForFragmentView4);
        llWeekContent5 = findViewById(R.id.layoutForFragmentView5);

        weekSpoiler1 = findViewById(R.id.register_view_clock_week1_lis);
        // Each header label is built from its week range and the year; week5 gets its label later,
        // only when it exists.
        weekSpoiler1.setText(DateFormat.getRegisterFormat(weekDataReg.week1, String.valueOf(year)));
        weekSpoiler1.setOnClickListener(this);

        weekSpoiler2 = findViewById(R.id.register_view_clock_week2_lis);
        weekSpoiler2.setText(DateFormat.getRegisterFormat(weekDataReg.week2, String.valueOf(year)));
        weekSpoiler2.setOnClickListener(this);


        weekSpoiler3 = findViewById(R.id.register_view_clock_week3_lis);
        weekSpoiler3.setText(DateFormat.getRegisterFormat(weekDataReg.week3, String.valueOf(year)));
        weekSpoiler3.setOnClickListener(this);

        weekSpoiler4 = findViewById(R.id.register_view_clock_week4_lis);
        weekSpoiler4.setText(DateFormat.getRegisterFormat(weekDataReg.week4, String.valueOf(year)));
        weekSpoiler4.setOnClickListener(this);


        weekSpoiler5 = findViewById(R.id.register_view_clock_week5_lis);
        weekSpoiler5.setOnClickListener(this);

        // Every section starts collapsed and empty; onGotDataForWeek adds the week views later and
        // the headers expand them.
        llWeekContent1.setVisibility(View.GONE);
        llWeekContent2.setVisibility(View.GONE);
        llWeekContent3.setVisibility(View.GONE);
        llWeekContent4.setVisibility(View.GONE);
        llWeekContent5.setVisibility(View.GONE);


        // A month that needs no fifth week has a null week5, and then both the header and its
        // content stay hidden.
        if (weekDataReg.week5 != null) {
            weekSpoiler5.setText(DateFormat.getRegisterFormat(weekDataReg.week5, String.valueOf(year)));
        } else {
            weekSpoiler5.setVisibility(View.GONE);
            llWeekContent5.setVisibility(View.GONE);
        }


        // The month is normalised to a number here too, so the request always carries a numeric
        // month.
        getDataForWeek(String.valueOf(year), String.valueOf(NumberUtils.isNumber(month) ? Integer.parseInt(month) : DateUtils.getNumMonth(month)));
    }

    /**
     * Fetches the week ranges for the whole year, keeps only the requested month, stores it in
     * weekDataReg and then builds the screen. The month argument must be numeric;
     * DateUtils.getMonth turns it into the key used to pick the month from the response.
     */
    public void getRegistersWeek(final String month, final String year) {

        final String rm = DateUtils.getMonth(Integer.parseInt(month));

        AsyncHttpClient AsyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams request = new RequestParams();
        // Only the year is sent; the response holds all months and the month is picked out below
        // by rm.
        request.add("year", year);

        String uri = "";
        // Admin and parent use different endpoints, and the parent response nests the months one
        // level deeper under result.data.
        if (!isParent) {
            uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&device=m&task=general&access_token=" + TotalApp.token;

        } else {
            uri = TotalApp.getBaseUrl() + "?option=com_sted_parent_mobile&controller=child_register&device=m&task=general&access_token=" + TotalApp.token;

        }

        // The access token is masked before the URL is logged.
        LogApp.debug("reggi", "uri " + uri.replace("access_token=" + TotalApp.token, "access_token=***") + "&" + request);
        AsyncHttpClient.post(uri, request, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                try {
                    LogApp.debug("reggiW", "name " + rm);
                    JSONObject jsOb;
                    // Admin JSON path is data.<month>; parent JSON path is
                    // data.result.data.<month>.
                    if (!isParent) {
                        jsOb = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject(rm);
                    } else {
                        jsOb = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getJSONObject("data").getJSONObject(rm);
                    }
                    weekDataReg = gson.fromJson(jsOb.toString(), WeekDataReg.class);
                    // Built only after a successful parse; on a JSONException or a request failure
                    // the screen keeps no week sections and no day data is requested.
                    initWeekSpoils();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + rawJsonData);


            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean errorResponse) {
                LogApp.debug("reggi", "getRegistersWeek Response " + rawJsonData);
                return null;
            }

        });
    }


    /**
     * The week headers toggle their section through filterUtils, and the overview button leaves
     * this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_view_clock_week1_lis:
                filterUtils.showHideItems(weekSpoiler1, llWeekContent1);
                break;
            case R.id.register_view_clock_week2_lis:
                filterUtils.showHideItems(weekSpoiler2, llWeekContent2);
                break;
            case R.id.register_view_clock_week3_lis:
                filterUtils.showHideItems(weekSpoiler3, llWeekContent3);
                break;
            case R.id.register_view_clock_week4_lis:
                filterUtils.showHideItems(weekSpoiler4, llWeekContent4);
                break;
            case R.id.register_view_clock_week5_lis:
                filterUtils.showHideItems(weekSpoiler5, llWeekContent5);
                break;
            case R.id.button:
                Intent intent = new Intent(this, RegisterOverviewActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an overview already on the back stack is brought
                // forward and the activities above it are removed; finish then closes this screen
                // as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * Turns gaining focus into a click, so a focusable view acts on the first tap.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v != null) {
                v.performClick();
            }
        }
    }

    /**
     * Toggles a container and swaps the arrow image between down and up to match its new state.
     */
    private void showHideChildrenItem(LinearLayout container, ImageView view, int drawableId) {
        if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
            view.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            container.setVisibility(View.VISIBLE);
            view.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }


    /**
     * Wires a week's two buttons. "Add weekend" reveals the weekend rows once and then hides
     * itself. "Confirm hours" is shown as already confirmed and disabled when the week says so;
     * otherwise it sends the confirmation.
     */
    private void initBtn(View week, WeekData.Children children) {
        Button btnAddWeekend = week.findViewById(R.id.btnAddWeekend);
        btnAddWeekend.setEnabled(true);
        btnAddWeekend.setOnClickListener(v -> {
            // Disabled before it is hidden, so a quick second tap cannot run this again.
            btnAddWeekend.setEnabled(false);
            btnAddWeekend.setVisibility(View.GONE);
            week.findViewById(R.id.llWeekend).setVisibility(View.VISIBLE);

        });

        Button btnConfirmHours;
        btnConfirmHours = week.findViewById(R.id.btnConfirmHours);
        // Disabled buttons get no clicks, so the listener set below only matters for weeks not yet
        // confirmed.
        if (children.isHoursConfirmed()) {
            btnConfirmHours.setEnabled(false);
            btnConfirmHours.setText(getString(R.string.thisWeek_button_hoursConfirmed));
        }
        btnConfirmHours.setOnClickListener(v -> confirmHours(children, btnConfirmHours));

    }


    /**
     * Wires the seven day headers inside one inflated week view. The local llWeekContent and
     * weekSpoiler variables shadow the fields of the same names and refer to day containers inside
     * this week view, not to the month-level sections.
     */
    private void initSpoilerChild(View week, WeekData.Children children) {

        LinearLayout llWeekContent1, llWeekContent2, llWeekContent3, llWeekContent4, llWeekContent5, llWeekContent6, llWeekContent7;
        LeftIconSpoiler weekSpoiler1, weekSpoiler2, weekSpoiler3, weekSpoiler4, weekSpoiler5, weekSpoiler6, weekSpoiler7;
        llWeekContent1 = week.findViewById(R.id.layoutForFragmentView1);
        llWeekContent2 = week.findViewById(R.id.layoutForFragmentView2);
        llWeekContent3 = week.findViewById(R.id.layoutForFragmentView3);
        llWeekContent4 = week.findViewById(R.id.layoutForFragmentView4);
        llWeekContent5 = week.findViewById(R.id.layoutForFragmentView5);
        llWeekContent6 = week.findViewById(R.id.layoutForFragmentView6);
        llWeekContent7 = week.findViewById(R.id.layoutForFragmentView7);
        Button btnConfirmHours;
        btnConfirmHours = week.findViewById(R.id.btnConfirmHours);


        EditText editText = week.findViewById(R.id.childEditName1);
        // The weekly total starts as the sum of all fourteen stored day sums; setHours later
        // rewrites this same field.
        editText.setText(countSum(children));

        weekSpoiler1 = week.findViewById(R.id.linearLay1);
        // Day index 1..7 runs Monday to Sunday and is passed to DayItemView to select the day.
        weekSpoiler1.setOnClickListener(v -> showHideDAY(weekSpoiler1, llWeekContent1, 1, children, btnConfirmHours));


        weekSpoiler2 = week.findViewById(R.id.linearLay2);
        weekSpoiler2.setOnClickListener(v -> showHideDAY(weekSpoiler2, llWeekContent2, 2, children, btnConfirmHours));


        weekSpoiler3 = week.findViewById(R.id.linearLay3);
        weekSpoiler3.setOnClickListener(v -> showHideDAY(weekSpoiler3, llWeekContent3, 3, children, btnConfirmHours));


        weekSpoiler4 = week.findViewById(R.id.linearLay4);
        weekSpoiler4.setOnClickListener(v -> showHideDAY(weekSpoiler4, llWeekContent4, 4, children, btnConfirmHours));


        weekSpoiler5 = week.findViewById(R.id.linearLay5);
        weekSpoiler5.setOnClickListener(v -> showHideDAY(weekSpoiler5, llWeekContent5, 5, children, btnConfirmHours));


        weekSpoiler6 = week.findViewById(R.id.linearLay6);
        weekSpoiler6.setOnClickListener(v -> showHideDAY(weekSpoiler6, llWeekContent6, 6, children, btnConfirmHours));


        weekSpoiler7 = week.findViewById(R.id.linearLay7);
        weekSpoiler7.setOnClickListener(v -> showHideDAY(weekSpoiler7, llWeekContent7, 7, children, btnConfirmHours));

        // Labels are set only when Monday exists, and then all seven days must be non-null. The
        // Calendar is used only to get each weekday's long UK English name, while the date part
        // comes from that day's own date string.
        if (children.monday != null) {

            Locale locale = Locale.UK;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            weekSpoiler1.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale) + ", " + new DateFormat(DateUtils.getRightDate(children.monday.date)).getCurrentDateFormat());
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
            weekSpoiler2.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale) + ", " + new DateFormat(DateUtils.getRightDate(children.tuesday.date)).getCurrentDateFormat());
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
            weekSpoiler3.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale) + ", " + new DateFormat(DateUtils.getRightDate(children.wednesday.date)).getCurrentDateFormat());
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
            weekSpoiler4.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale) + ", " + new DateFormat(DateUtils.getRightDate(children.thursday.date)).getCurrentDateFormat());
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
            weekSpoiler5.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale) + ", " + new DateFormat(DateUtils.getRightDate(children.friday.date)).getCurrentDateFormat());
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            weekSpoiler6.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale) + ", " + new DateFormat(DateUtils.getRightDate(children.saturday.date)).getCurrentDateFormat());
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            weekSpoiler7.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale) + ", " + new DateFormat(DateUtils.getRightDate(children.sunday.date)).getCurrentDateFormat());
        }


    }

    /**
     * On the first expansion of a day it inflates the row and creates its DayItemView; every later
     * call only toggles visibility. Parent rows report hour changes through setHours. Admin rows
     * report through change and are kept in dayItemViews. Any exception is swallowed, leaving the
     * container as it was.
     */
    private void showHideDAY(LeftIconSpoiler weekSpoiler1, LinearLayout llWeekContent1, int i, WeekData.Children children, Button btnConfirmHours) {
        try {
            // An empty container means the row has not been built yet, which is what makes this a
            // first expansion.
            if (llWeekContent1.getChildCount() == 0 && isParent) {
                View child = View.inflate(this, R.layout.register_days_parent, null);
                llWeekContent1.addView(child);
                DayItemView dayItemView = new DayItemView(this, child, children, i);
                dayItemView.setButtonConfirmed(btnConfirmHours);
                dayItemView.setHoursSetter(this);
                // Only new rows import default hours, so collapsing and reopening a day keeps what
                // the user typed.
                if (weekData) {
                    dayItemView.importDefaultHours();
                }

                weekSpoiler1.setExpanded(true);

            } else if (llWeekContent1.getChildCount() == 0 && !isParent) {
                View child = View.inflate(this, R.layout.register_day_item_2, null);
                llWeekContent1.addView(child);
                try {
                    DayItemView dayItemView = new DayItemView(this, child, children, i);
                    dayItemViews.add(dayItemView);
                    dayItemView.setButtonConfirmed(btnConfirmHours);
                    dayItemView.setChangeAccept(this);
                    if (weekData) {
                        dayItemView.importDefaultHours();
                    }
                } catch (Exception e) {
                    LogApp.debug("reggiq", "initDays e " + e);
                }
                weekSpoiler1.setExpanded(true);

            } else {
                // Rows already built are shown or hidden, and the header arrow follows.
                if (llWeekContent1.getVisibility() == View.VISIBLE) {
                    llWeekContent1.setVisibility(View.GONE);
                    weekSpoiler1.setExpanded(false);
                } else {
                    llWeekContent1.setVisibility(View.VISIBLE);
                    weekSpoiler1.setExpanded(true);
                }
            }
        } catch (Exception ignored) {
        }

    }


    /**
     * Adds up both sums of all seven days in minutes and formats the total as "Xh Ym". For
     * example, Monday sum1 "2h 30m" gives 150 and sum2 "1:15" gives 75, and with the other days
     * empty the 225 minutes become "3h 45m". It returns "0h 0m" when the week is null; otherwise
     * every day must be non-null.
     */
    String countSum(WeekData.Children child) {
        String sum = "0h 0m";
        if (child.week != null) {
            LogApp.debug("registerClock", "week " + child.week);
            LogApp.debug("registerClock", "monday " + child.monday);
            LogApp.debug("registerClock", "children.monday.sum1 " + child.monday.sum1);
            int tSum = 0;
            tSum = countSum(getArrSum(child.monday.sum1)) + countSum(getArrSum(child.monday.sum2)) +
                    countSum(getArrSum(child.tuesday.sum1)) + countSum(getArrSum(child.tuesday.sum2)) +
                    countSum(getArrSum(child.wednesday.sum1)) + countSum(getArrSum(child.wednesday.sum2)) +
                    countSum(getArrSum(child.thursday.sum1)) + countSum(getArrSum(child.thursday.sum2)) +
                    countSum(getArrSum(child.friday.sum1)) + countSum(getArrSum(child.friday.sum2)) +
                    countSum(getArrSum(child.saturday.sum1)) + countSum(getArrSum(child.saturday.sum2)) +
                    countSum(getArrSum(child.sunday.sum1)) + countSum(getArrSum(child.sunday.sum2));
            // Integer division gives the hours and the remainder gives the minutes: 225 becomes 3
            // and 45.
            sum = tSum / 60 + "h" + " " + tSum % 60 + "m";
        }

        return sum;
    }

    /**
     * Converts hour and minute parts to minutes; "2h" and "30m" become 2*60+30 = 150. A null array
     * counts as 0. Otherwise at least two parts are needed, each an integer once "h" or "m" is
     * removed, or an exception is thrown.
     */
    int countSum(String[] time) {

        int res = 0;
        if (time != null) {

            res = Integer.parseInt(time[0].replace("h", "")) * 60 + Integer.parseInt(time[1].replace("m", ""));
        }

        return res;
    }

    /**
     * Splits "HH:MM" on the colon or "Xh Ym" on the space; null or empty input gives null, which
     * countSum treats as zero minutes.
     */
    String[] getArrSum(String sum) {
        if (sum != null && !android.text.TextUtils.isEmpty(sum)) {
            if (sum.contains(":")) {
                return sum.split(":");

            } else {
                return sum.split(" ");

            }

        } else return null;

    }


    /**
     * Sends the week confirmation for one child's register. The week number is taken from
     * children.week, so both "week3" and "llWeekContent3" send "3". When the server reports
     * completion, the button is locked in its confirmed state and a local broadcast with action
     * "filter_register_baby" is sent.
     */
    void confirmHours(WeekData.Children children, Button btnConfirmHours) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams request = new RequestParams();
        request.add("id", children.register_id);
        if (children.week.contains("llWeekContent")) {
            request.add("week", children.week.replace("llWeekContent", ""));
        } else {
            request.add("week", children.week.replace("week", ""));
        }

        request.add("chid", children.id);


        LogApp.debug("reggi", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=ajax_week" + "&" + request);

        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=ajax_week" + TotalApp.getAuthToken(), request, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);

                disProgressDialog();
                // Boolean.TRUE.equals also covers a null response, leaving the button active
                // unless the server explicitly confirmed.
                if (Boolean.TRUE.equals(response)) {
                    btnConfirmHours.setEnabled(false);
                    btnConfirmHours.setText(getString(R.string.thisWeek_button_hoursConfirmed));
                    LocalBroadcastManager.getInstance(RegisterAttendanceActivity.this).sendBroadcast(new Intent("filter_register_baby"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + rawJsonData);


            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                LogApp.debug("reggi", "" + rawJsonData);
                // The response value is result.complete from the JSON body.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }

        });
    }

    @Override
    public void setHours(WeekData.Children children, int sum) {
        String days = countSum(children);
        LogApp.debug("reggi", "tSum" + days);
        totalSum = countSum(getArrSum(days));
        LinearLayout linearLay = null;
        int s1a, s2a, s3a, s4a, s5a, s6a, s7a;

        // Picks the month-level section for the week; only "week1".."week5" match, and any other
        // value leaves linearLay null.
        switch (children.week) {
            case "week1":
                linearLay = llWeekContent1;
                break;
            case "week2":
                linearLay = llWeekContent2;
                break;
            case "week3":
                linearLay = llWeekContent3;
                break;
            case "week4":
                linearLay = llWeekContent4;
                break;

            case "week5":
                linearLay = llWeekContent5;
                break;

        }
        // Each day's stored minutes, sum1 plus sum2, which are subtracted below.
        s1a = countSum(getArrSum(children.monday.sum1)) + countSum(getArrSum(children.monday.sum2));

        s2a = countSum(getArrSum(children.tuesday.sum1)) + countSum(getArrSum(children.tuesday.sum2));
        s3a = countSum(getArrSum(children.wednesday.sum1)) + countSum(getArrSum(children.wednesday.sum2));

        s4a = countSum(getArrSum(children.thursday.sum1)) + countSum(getArrSum(children.thursday.sum2));

        s5a = countSum(getArrSum(children.friday.sum1)) + countSum(getArrSum(children.friday.sum2));
        s6a = countSum(getArrSum(children.saturday.sum1)) + countSum(getArrSum(children.saturday.sum2));

        s7a = countSum(getArrSum(children.sunday.sum1)) + countSum(getArrSum(children.sunday.sum2));


        String s1b = null, s2b = null, s3b = null, s4b = null, s5b = null, s6b = null, s7b = null;

        // Looks in the week view, the section's first child, for the day's editTextPos; it is
        // found only once that day's row has been inflated.
        if (linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView1).findViewById(R.id.editTextPos) != null) {
            s1b = ((EditText) linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView1).findViewById(R.id.editTextPos)).getText().toString();
        }

        if (linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView2).findViewById(R.id.editTextPos) != null) {
            s2b = ((EditText) linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView2).findViewById(R.id.editTextPos)).getText().toString();
        }

        if (linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView3).findViewById(R.id.editTextPos) != null) {
            s3b = ((EditText) linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView3).findViewById(R.id.editTextPos)).getText().toString();
        }

        if (linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView4).findViewById(R.id.editTextPos) != null) {
            s4b = ((EditText) linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView4).findViewById(R.id.editTextPos)).getText().toString();
        }

        if (linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView5).findViewById(R.id.editTextPos) != null) {
            s5b = ((EditText) linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView5).findViewById(R.id.editTextPos)).getText().toString();
        }

        if (linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView6).findViewById(R.id.editTextPos) != null) {
            s6b = ((EditText) linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView6).findViewById(R.id.editTextPos)).getText().toString();
        }
        if (linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView7).findViewById(R.id.editTextPos) != null) {
            s7b = ((EditText) linearLay.getChildAt(0).findViewById(R.id.layoutForFragmentView7).findViewById(R.id.editTextPos)).getText().toString();
        }


        // A day with no field contributes nothing either way: its stored minutes are not
        // subtracted and zero is added.
        if (s1b != null) {
            s1b = String.valueOf(countSum(getArrSum(s1b)));
        } else {
            s1a = 0;
            s1b = "0";
        }

        if (s2b != null) {
            s2b = String.valueOf(countSum(getArrSum(s2b)));
        } else {
            s2b = "0";
            s2a = 0;
        }

        if (s3b != null) {
            s3b = String.valueOf(countSum(getArrSum(s3b)));
        } else {
            s3b = "0";
            s3a = 0;
        }

        if (s4b != null) {
            s4b = String.valueOf(countSum(getArrSum(s4b)));

        } else {
            s4b = "0";
            s4a = 0;
        }

        if (s5b != null) {
            s5b = String.valueOf(countSum(getArrSum(s5b)));
        } else {
            s5b = "0";
            s5a = 0;
        }
        if (s6b != null) {
            s6b = String.valueOf(countSum(getArrSum(s6b)));
        } else {
            s6b = "0";
            s6a = 0;
        }
        if (s7b != null) {
            s7b = String.valueOf(countSum(getArrSum(s7b)));
        } else {
            s7b = "0";
            s7a = 0;
        }


        // Stored total minus the stored day sums, plus the typed day sums, giving the week's new
        // total in minutes.
        totalSum = totalSum - s1a - s2a - s3a - s4a - s5a - s6a - s7a + Integer.parseInt(s1b) + Integer.parseInt(s2b) + Integer.parseInt(s3b) + Integer.parseInt(s4b) +
                Integer.parseInt(s5b) + Integer.parseInt(s6b) + Integer.parseInt(s7b);
        // The same total field that initSpoilerChild filled at build time.
        EditText editText = linearLay.getChildAt(0).findViewById(R.id.childEditName1);
        editText.setText(totalSum / 60 + "h" + " " + totalSum % 60 + "m");
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        scrollView.getWindowVisibleDisplayFrame(r);
        int heightDiff = scrollView.getRootView().getHeight() - (r.bottom - r.top);
        LogApp.debug("registerScroll", "onGlobalLayout " + FormatUtils.dpToPx(this, 200) + " / " + heightDiff);
        // A large gap between root and visible frame means the soft keyboard is shown
        if (heightDiff > FormatUtils.dpToPx(this, 200)) {
            isUp = true;
            if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
                LogApp.debug("registerScroll", "getCurrentFocus() " + getCurrentFocus());
                int posOfFocusedEditTextInScrollView[] = {0, 0};
                getCurrentFocus().getLocationInWindow(posOfFocusedEditTextInScrollView);
                // Distance to scroll so the focused field sits above the keyboard. For a field at
                // y=1500 with heightDiff 800, a field height of 100 and a margin of 40, it scrolls
                // down by 560; a negative value scrolls up.
                int scroll = posOfFocusedEditTextInScrollView[1] - (heightDiff + getCurrentFocus().getHeight() + getResources().getDimensionPixelSize(R.dimen.s27p));
                scrollView.smoothScrollBy(0, scroll);
            }


        } else if (isUp) {
            isUp = false;
            if (dayItemViews != null && getCurrentFocus() != null) {

                for (int i = 0; i < dayItemViews.size(); i++) {
                    // A row matches when its root view is the focused view's grandparent, so the
                    // edit field must sit two levels under the row root in the layout.
                    if (dayItemViews.get(i).getView().equals(getCurrentFocus().getParent().getParent())) {
                        dayItemViews.get(i).saveNote();
                        break;
                    }
                }
            }

        }
    }

    @Override
    public void change(View teacherAcceptView, WeekData.Children children) {
        LogApp.debug("RegisterCheck", getClass() + " change ");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("filter_register_baby"));
        // Climbs four levels from the accept view to the week view; this depth must match the
        // nesting of the day and week layouts.
        View v = (View) teacherAcceptView.getParent().getParent().getParent().getParent();
        try {
            TextView textView;
            LinearLayout layout;
            layout = v.findViewById(R.id.layoutForFragmentView1);
            // getChildAt(0) is the inflated day row. If a day has not been inflated, the exception
            // is swallowed and the days after it keep their old text.
            textView = layout.getChildAt(0).findViewById(R.id.childText);
            textView.setText(getString(R.string.thisWeek_edittext_parentsStatusNotAccept_android, children.getFirst_name() + " " + children.getLast_name()));

            layout = v.findViewById(R.id.layoutForFragmentView2);
            textView = layout.getChildAt(0).findViewById(R.id.childText);
            textView.setText(getString(R.string.thisWeek_edittext_parentsStatusNotAccept_android, children.getFirst_name() + " " + children.getLast_name()));

            layout = v.findViewById(R.id.layoutForFragmentView3);
            textView = layout.getChildAt(0).findViewById(R.id.childText);
            textView.setText(getString(R.string.thisWeek_edittext_parentsStatusNotAccept_android, children.getFirst_name() + " " + children.getLast_name()));

            layout = v.findViewById(R.id.layoutForFragmentView4);
            textView = layout.getChildAt(0).findViewById(R.id.childText);
            textView.setText(getString(R.string.thisWeek_edittext_parentsStatusNotAccept_android, children.getFirst_name() + " " + children.getLast_name()));

            layout = v.findViewById(R.id.layoutForFragmentView5);
            textView = layout.getChildAt(0).findViewById(R.id.childText);
            textView.setText(getString(R.string.thisWeek_edittext_parentsStatusNotAccept_android, children.getFirst_name() + " " + children.getLast_name()));

            layout = v.findViewById(R.id.layoutForFragmentView6);
            textView = layout.getChildAt(0).findViewById(R.id.childText);
            textView.setText(getString(R.string.thisWeek_edittext_parentsStatusNotAccept_android, children.getFirst_name() + " " + children.getLast_name()));

            layout = v.findViewById(R.id.layoutForFragmentView7);
            textView = layout.getChildAt(0).findViewById(R.id.childText);
            textView.setText(getString(R.string.thisWeek_edittext_parentsStatusNotAccept_android, children.getFirst_name() + " " + children.getLast_name()));

        } catch (Exception ignored) {
        }
    }

    /**
     * Requests the day data for the month and register. The request carries the year, the register
     * id, the child id and the numeric month, so childInfo must be non-null. A progress dialog
     * shows from start until success or failure.
     */
    private void getDataForWeek(String year, String month) {
        LogApp.debug("reggiq", "getDataForWeek currID " + currID);
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams request = new RequestParams();
        request.put("year", year);
        request.put("id", currID);
        request.put("chid", childInfo.getId());
        request.put("month", month);


        LogApp.debug("RegisterDay", "getDataForWeek " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=register_edit" + "&" + request);

        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=register_edit" + TotalApp.getAuthToken(), request, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The response is result.complete; true builds the weeks from the body and false
                // clears the sections.
                if (response) {
                    onGotDataForWeek(rawJsonData);
                } else {
                    removeDisplayedWeeksData();
                }

                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + rawJsonData);
                disProgressDialog();

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                OtherUtils.showLog("RegisterDay", "Answer " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");

            }

        });
    }

    /**
     * Empties the five month-level sections, removing any week views and day rows in them.
     */
    private void removeDisplayedWeeksData() {
        llWeekContent1.removeAllViews();
        llWeekContent2.removeAllViews();
        llWeekContent3.removeAllViews();
        llWeekContent4.removeAllViews();
        llWeekContent5.removeAllViews();

    }

    /**
     * Turns the "data" object into five weeks of seven days and builds a week view per section. A
     * body without data, or with no keys at all, clears the sections instead.
     */
    private void onGotDataForWeek(String rawJsonData) {
        JSONObject weeks = null;
        try {
            weeks = new JSONObject(rawJsonData).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (weeks == null) {
            removeDisplayedWeeksData();
            return;
        }

        JSONArray allDaysNumbersJSONArray = weeks.names();
        if (allDaysNumbersJSONArray == null || allDaysNumbersJSONArray.length() == 0) {
            removeDisplayedWeeksData();
            return;
        }

        // The TreeSet sorts the day numbers numerically and drops non-digit keys. Keys "1", "2",
        // "10" and "first_name" become {1, 2, 10}, so 10 comes after 2 rather than after 1 as in
        // string order.
        TreeSet<Integer> intKeys = new TreeSet<>();
        for (int i = 0; i < allDaysNumbersJSONArray.length(); i++) {
            try {
                String next = String.valueOf(allDaysNumbersJSONArray.get(i));
                if (android.text.TextUtils.isDigitsOnly(next)) intKeys.add(Integer.valueOf(next));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String day = "";
        String firstName = "";
        String lastName = "";

        try {
            firstName = weeks.getString("first_name");
            lastName = weeks.getString("last_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One holder per week, labelled "week1".."week5", all sharing the child id, name and
        // register id.
        WeekData.Children respChild1 = new WeekData.Children(String.valueOf(childInfo.getId()), firstName, lastName, currID, "week1");
        WeekData.Children respChild2 = new WeekData.Children(String.valueOf(childInfo.getId()), firstName, lastName, currID, "week2");
        WeekData.Children respChild3 = new WeekData.Children(String.valueOf(childInfo.getId()), firstName, lastName, currID, "week3");
        WeekData.Children respChild4 = new WeekData.Children(String.valueOf(childInfo.getId()), firstName, lastName, currID, "week4");
        WeekData.Children respChild5 = new WeekData.Children(String.valueOf(childInfo.getId()), firstName, lastName, currID, "week5");

        try {
            // confirmHours and acceptParent are objects keyed "1".."5"; the first missing key
            // throws and the assignments after it in this block are skipped.
            respChild1.confirmHours = weeks.getJSONObject("confirmHours").getString("1");
            respChild1.parentAccept = weeks.getJSONObject("acceptParent").getString("1");
            respChild2.confirmHours = weeks.getJSONObject("confirmHours").getString("2");
            respChild2.parentAccept = weeks.getJSONObject("acceptParent").getString("2");
            respChild3.confirmHours = weeks.getJSONObject("confirmHours").getString("3");
            respChild3.parentAccept = weeks.getJSONObject("acceptParent").getString("3");
            respChild4.confirmHours = weeks.getJSONObject("confirmHours").getString("4");
            respChild4.parentAccept = weeks.getJSONObject("acceptParent").getString("4");
            respChild5.confirmHours = weeks.getJSONObject("confirmHours").getString("5");
            respChild5.parentAccept = weeks.getJSONObject("acceptParent").getString("5");
        } catch (JSONException e) {
            LogApp.debug("reggi", "e " + e.getMessage());
            e.printStackTrace();

        }


        JSONObject _day;
        int numCount = 0;
        // Days come in ascending key order; every seven consecutive days fill the next week
        for (int dayNumKeys : intKeys) {
            // numCount is the 1-based position in sorted order. Position p goes to week (p-1)/7+1
            // on weekday (p-1)%7 from Monday, so 10 becomes week 2, Wednesday; positions beyond 35
            // are dropped.
            numCount++;
            String dayNumStringKey = String.valueOf(dayNumKeys);

            try {
                _day = weeks.getJSONObject(dayNumStringKey);
                // Every day object needs all of these fields; if one is missing, the exception
                // skips the day, its slot stays null and later days keep their positions.
                String sum1 = _day.getString("sum1");
                String sum2 = _day.getString("sum2");

                String ss11 = _day.getString("ss11");

                String ss12 = _day.getString("ss12");
                String ss21 = _day.getString("ss21");

                String ss22 = _day.getString("ss22");
                String notes = _day.getString("notes");
                String date = _day.getString("date");
                day = _day.getString("daynames");


                WeekData.Day dayClock = new WeekData.Day();
                dayClock.date = date;
                dayClock.day = day;
                dayClock.notes = notes;
                dayClock.sum1 = sum1;
                dayClock.sum2 = sum2;
                dayClock.s11 = ss11;
                dayClock.s12 = ss12;
                dayClock.s21 = ss21;
                dayClock.s22 = ss22;
                LogApp.debug("reggiNope", "numCount " + numCount);
                if (numCount == 1) {
                    respChild1.monday = dayClock;
                } else if (numCount == 2) {
                    respChild1.tuesday = dayClock;
                } else if (numCount == 3) {
                    respChild1.wednesday = dayClock;
                } else if (numCount == 4) {
                    respChild1.thursday = dayClock;
                } else if (numCount == 5) {
                    respChild1.friday = dayClock;
                } else if (numCount == 6) {
                    respChild1.saturday = dayClock;
                } else if (numCount == 7) {
                    respChild1.sunday = dayClock;
                } else if (numCount == 8) {
                    respChild2.monday = dayClock;
                } else if (numCount == 9) {
                    respChild2.tuesday = dayClock;
                } else if (numCount == 10) {
                    respChild2.wednesday = dayClock;
                } else if (numCount == 11) {
                    respChild2.thursday = dayClock;
                } else if (numCount == 12) {
                    respChild2.friday = dayClock;
                } else if (numCount == 13) {
                    respChild2.saturday = dayClock;
                } else if (numCount == 14) {
                    respChild2.sunday = dayClock;
                } else if (numCount == 15) {
                    respChild3.monday = dayClock;
                } else if (numCount == 16) {
                    respChild3.tuesday = dayClock;
                } else if (numCount == 17) {
                    respChild3.wednesday = dayClock;
                } else if (numCount == 18) {
                    respChild3.thursday = dayClock;
                } else if (numCount == 19) {
                    respChild3.friday = dayClock;
                } else if (numCount == 20) {
                    respChild3.saturday = dayClock;
                } else if (numCount == 21) {
                    respChild3.sunday = dayClock;
                } else if (numCount == 22) {
                    respChild4.monday = dayClock;
                } else if (numCount == 23) {
                    respChild4.tuesday = dayClock;
                } else if (numCount == 24) {
                    respChild4.wednesday = dayClock;
                } else if (numCount == 25) {
                    respChild4.thursday = dayClock;
                } else if (numCount == 26) {
                    respChild4.friday = dayClock;
                } else if (numCount == 27) {
                    respChild4.saturday = dayClock;
                } else if (numCount == 28) {
                    respChild4.sunday = dayClock;
                } else if (numCount == 29) {
                    respChild5.monday = dayClock;
                } else if (numCount == 30) {
                    respChild5.tuesday = dayClock;
                } else if (numCount == 31) {
                    respChild5.wednesday = dayClock;
                } else if (numCount == 32) {
                    respChild5.thursday = dayClock;
                } else if (numCount == 33) {
                    respChild5.friday = dayClock;
                } else if (numCount == 34) {
                    respChild5.saturday = dayClock;
                } else if (numCount == 35) {
                    respChild5.sunday = dayClock;
                }
            } catch (JSONException e) {
                LogApp.debug("reggi", "e " + e.getMessage());
                e.printStackTrace();

            }
        }
        // Each week view shows its weekend rows when stored weekend data exists; otherwise the
        // rows are hidden and the "add weekend" button is left to reveal them.
        View week = View.inflate(this, R.layout.register_item_week_admin, null);

        if (!showWeekend(respChild1)) {
            week.findViewById(R.id.llWeekend).setVisibility(View.GONE);
        } else {
            week.findViewById(R.id.btnAddWeekend).setVisibility(View.GONE);
        }

        llWeekContent1.addView(week);
        initBtn(week, respChild1);
        initSpoilerChild(week, respChild1);

        week = View.inflate(this, R.layout.register_item_week_admin, null);
        // In admin mode only the second week's total label is changed to the weekly-hours text.
        if (!isParent) {
            TextView textView = week.findViewById(R.id.childTextName1);
            textView.setText(getString(R.string.ps_attendanceRegister_calendar_edittext_totalWeeklyHours));
        }
        if (!showWeekend(respChild2)) {
            week.findViewById(R.id.llWeekend).setVisibility(View.GONE);
        } else {
            week.findViewById(R.id.btnAddWeekend).setVisibility(View.GONE);
        }

        llWeekContent2.addView(week);
        initBtn(week, respChild2);
        initSpoilerChild(week, respChild2);


        week = View.inflate(this, R.layout.register_item_week_admin, null);
        if (!showWeekend(respChild3)) {
            week.findViewById(R.id.llWeekend).setVisibility(View.GONE);
        } else {
            week.findViewById(R.id.btnAddWeekend).setVisibility(View.GONE);
        }

        llWeekContent3.addView(week);
        initBtn(week, respChild3);
        initSpoilerChild(week, respChild3);

        week = View.inflate(this, R.layout.register_item_week_admin, null);
        if (!showWeekend(respChild4)) {
            week.findViewById(R.id.llWeekend).setVisibility(View.GONE);
        } else {
            week.findViewById(R.id.btnAddWeekend).setVisibility(View.GONE);
        }

        llWeekContent4.addView(week);
        initBtn(week, respChild4);
        initSpoilerChild(week, respChild4);

        // The fifth week is built only when the month has a week5 range; weekDataReg must already
        // be set at this point.
        if (weekDataReg.week5 != null) {
            week = View.inflate(this, R.layout.register_item_week_admin, null);
            if (!showWeekend(respChild5)) {
                week.findViewById(R.id.llWeekend).setVisibility(View.GONE);
            } else {
                week.findViewById(R.id.btnAddWeekend).setVisibility(View.GONE);
            }
            llWeekContent5.addView(week);
            initBtn(week, respChild5);
            initSpoilerChild(week, respChild5);
        }

    }


    /**
     * Returns true when Saturday or Sunday has any time field or note filled; an empty string or
     * the text "null" counts as not filled. Both weekend days must be non-null.
     */
    private boolean showWeekend(WeekData.Children children) {
        OtherUtils.showLog("RegisterDay", "sunday " + children.sunday);
        OtherUtils.showLog("RegisterDay", "monday " + children.monday);
        OtherUtils.showLog("RegisterDay", "tuesday " + children.tuesday);
        OtherUtils.showLog("RegisterDay", "wednesday " + children.wednesday);
        OtherUtils.showLog("RegisterDay", "thursday " + children.thursday);
        OtherUtils.showLog("RegisterDay", "friday " + children.friday);
        OtherUtils.showLog("RegisterDay", "saturday " + children.saturday);

        return !isEmpty(children.saturday.s11)
                || !isEmpty(children.saturday.s12)
                || !isEmpty(children.saturday.s21)
                || !isEmpty(children.saturday.s22)
                || !isEmpty(children.sunday.s11)
                || !isEmpty(children.sunday.s12)
                || !isEmpty(children.sunday.s21)
                || !isEmpty(children.sunday.s22)

                || !isEmpty(children.saturday.notes)
                || !isEmpty(children.sunday.notes);
    }


}
