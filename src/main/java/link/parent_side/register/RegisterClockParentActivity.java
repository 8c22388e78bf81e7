/*
 * Shows a parent one month of a child's attendance register as week sections, each holding seven
 * day sections and an hours total, and lets the parent accept a week's hours once they are
 * confirmed. onCreate takes the register from a push message, feed extras, the cached
 * TotalApp.regParentItems or intent extras. The push and feed paths first fetch the child list;
 * those two and the cached path then fetch the month's week ranges. Each successful path reaches
 * initWeekSpoils, whose request feeds handleResponse. The builders share the key list strings and
 * the counters numCount and numTextField, so weeks are built in order 1 to 5.
 */
package link.parent_side.register;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.register.regmonth.WeekDataReg;
import link.admin_side.signatures_required.overview.data.ChildSignaturesData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.FormatUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the signatures contract so the injected presenter can report progress, errors and its
 * result back through the callbacks at the end of the class.
 */
public class RegisterClockParentActivity extends ActivityNavigateMoxy
                                         implements SignaturesRequiredCheckContract {

    /**
     * Id of the child whose register is shown; it is sent as chid and matched against
     * ActiveChildrenList ids when picking regParentItem and when updating the cache.
     */
    String childId;
    /**
     * Register id, sent as id with both the week data request and the acceptance request.
     */
    private String currID;
    /**
     * Month as text, used as the key getRegistersWeek reads and shown in the headers;
     * getDataForWeekParent turns it back into a number with DateUtils.getMonthNum, and the cached
     * path stores a full English name such as "March".
     */
    private String month;
    private int year;
    /**
     * True when the screen is opened from the feed; it stops getRegistersWeek from sending a JSON
     * body and stops handleResponse from hiding any week.
     */
    private boolean isFeed;

    RelativeLayout relativeLayout1;
    RelativeLayout relativeLayout2;
    RelativeLayout relativeLayout3;
    RelativeLayout relativeLayout4;
    RelativeLayout relativeLayout5;

    /**
     * Containers for each week's content view; they start hidden and handleResponse decides what
     * becomes visible.
     */
    private LinearLayout week1, week2, week3, week4, week5;
    /**
     * Clickable week headers; each click toggles its own container through filterUtils.
     */
    LeftIconSpoiler week1Spoiler, week2Spoiler, week3Spoiler, week4Spoiler, week5Spoiler;

    /**
     * Week ranges for the month; week1 to week4 must be present, and a null week5 means a
     * four-week month whose fifth section stays hidden.
     */
    private WeekDataReg weekDataReg;

    private String dob;
    private String age;
    /**
     * Keys of the dataRegister object with numeric keys first in ascending order and the others
     * after; set by handleResponse and read by every day and total builder, so it must be filled
     * before any week is built.
     */
    private List<String> strings;

    /**
     * The last dataRegister object received; every week view and every day section is built from
     * this one object.
     */
    private JSONObject jsonO = null;


    ScrollView scrollViewGeneral;
    /**
     * Child card data; on the accept path its sizeNotAcceptParent counts the weeks still waiting
     * for the parent.
     */
    private RegParentItems.RegParentItem regParentItem;

    /**
     * Static, so its value outlives this screen; the onCreate paths set it back to -1 before
     * loading.
     */
    public static int numCountDay = -1;
    /**
     * One toggler shared by the week headers and the day headers.
     */
    private final FilterUtils filterUtils = new FilterUtils();

    /**
     * Filled by Moxy through the presenters binder, which assigns the field directly, so it must
     * not be private.
     */
    @InjectPresenter
    SignaturesRequiredCheckPresenter signaturePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity; in that case no layout is set and
        // nothing is loaded.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.register_view_parent_clock);

        setTextToActionBar(getString(R.string.ps_attendanceRegister_overviewViewCalendar_toolbar));

        // Read first, but the feed branch is taken only when there is no push message.
        isFeed = getIntent().getBooleanExtra("isFeed", false);
        // A push message takes priority over the feed extras and the cached list.
        if (pushModel != null) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The push's message id, parsed as an int, is the notification id that gets cancelled;
            // a non-numeric id throws here.
            notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
            childId = pushModel.getOption().getChildId();
            currID = pushModel.getOption().getRegister_id();
            month = pushModel.getOption().getMonth();
            // Year and month arrive as numeric strings; the month number is then turned into text
            // with DateUtils.getMonth.
            year = Integer.parseInt(pushModel.getOption().getYear());
            month = DateUtils.getMonth(Integer.parseInt(month));

            numCountDay = -1;
            // Loads the child list to find regParentItem, then the week ranges with isParentAccept
            // false, so every week is built collapsed.
            getRegisterItems(childId);
        } else if (isFeed) {
            Intent intent = getIntent();
            childId = intent.getStringExtra("childId");
            currID = intent.getStringExtra("currID");

            // As in the push path, year must be numeric and month is a number converted to text.
            year = Integer.parseInt(intent.getStringExtra("year"));
            month = intent.getStringExtra("month");
            month = DateUtils.getMonth(Integer.parseInt(month));
            dob = intent.getStringExtra("dob");
            age = intent.getStringExtra("age");
            // Only this path sets the flag that navigateToMain checks before leaving.
            isBlockingParentAccess = intent.getBooleanExtra("isBlockingParentAccess", false);
            numCountDay = -1;
            getRegisterItems(childId);
        } else if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList != null
                && !TotalApp.regParentItems.ActiveChildrenList.isEmpty()) {
            try {
                LogApp.debug("Register", "!=");
                // Uses the first cached child that has at least one register, and takes that
                // register's id, month and year; if none qualifies, childId and month stay unset
                // and the week request cannot find its key.
                for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
                    if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() > 0) {
                        LogApp.debug("Register",
                                "TotalApp.regParentItems.ActiveChildrenList.get(i).registerList ");
                        currID = TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.get(0).getId();
                        month = TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.get(0).getMonth();
                        Calendar cal = Calendar.getInstance(Locale.UK);
                        // Day 1 is set first so the month change can't roll over: on the 31st,
                        // setting February would land in March and give the wrong name.
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        // Calendar months count from zero, so register month "3" becomes 2 and the
                        // display name "March".
                        cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                        month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);

                        year = Integer.parseInt(TotalApp.regParentItems.ActiveChildrenList.get(i).registerList
                                .get(0).getYear());
                        // This is the cached object itself, so the sizeNotAcceptParent count that
                        // handleResponse sets lands in TotalApp's cache, where confirmHoursParent
                        // later decrements it.
                        regParentItem = TotalApp.regParentItems.ActiveChildrenList.get(i);
                        childId = regParentItem.id;

                        break;
                    }
                }
                // true is passed only from here, which makes handleResponse show just the weeks
                // that still await acceptance.
                getRegistersWeek(month, String.valueOf(year), true);
                numCountDay = -1;
            } catch (Exception e) {
                LogApp.debug("Register", "e " + e.getMessage());
            }
        } else {
            try {
                LogApp.debug("Register", "TotalApp.regParentItems == null");

                // Everything comes from extras here, including the week ranges, so neither list
                // request is made; a missing ragItem throws at regParentItem.id and only the log
                // line runs.
                regParentItem = (RegParentItems.RegParentItem) getIntent().getSerializableExtra("ragItem");
                weekDataReg = (WeekDataReg) getIntent().getSerializableExtra("week");
                childId = regParentItem.id;
                currID = getIntent().getStringExtra("currID");
                month = getIntent().getStringExtra("mon");
                year = Integer.parseInt(getIntent().getStringExtra("year"));
                numCountDay = -1;
                dob = getIntent().getStringExtra("dob");
                age = getIntent().getStringExtra("age");

                // false: every week is built with the parent layout and starts collapsed.
                initWeekSpoils(false);
            } catch (Exception e) {
                LogApp.debug("Register", "e0 " + e.getMessage());
            }
        }
    }

    /**
     * Builds the header card and the week sections from weekDataReg, hides them all, and then
     * requests the week data. The sections become visible only when handleResponse succeeds. Needs
     * a non-null weekDataReg, and a null regParentItem leaves the child details empty.
     */
    private void initWeekSpoils(boolean isParentAccept) {
        LogApp.debug("Register", "initWeekSpoils ");
        scrollViewGeneral = (ScrollView) findViewById(R.id.layoutScroll);
        // The button in the main layout is never used on this screen, so it is hidden.
        findViewById(R.id.button).setVisibility(View.GONE);

        ChildCardRightAvatar signatureFrag = (ChildCardRightAvatar) findViewById(
                com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);

        // A null regParentItem leaves the name in the description empty.
        signatureFrag.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(
                getString(R.string.ps_attendanceRegister_calendar_infocell_android,
                        regParentItem != null ? regParentItem.getFirst_name() : "", month + " " + year))));

        if (regParentItem != null) {
            signatureFrag.setChildName(regParentItem.getFirst_name(), regParentItem.getLast_name());
            signatureFrag.setAvatar(regParentItem.image);
            // dob is set only on the feed and intent paths, so the push and cached paths show no
            // date of birth.
            if (dob != null) {
                signatureFrag.setChildDOB(DateTimeFormatter.getDateConverted(dob));
            }
            signatureFrag.setChildAge(age);
            signatureFrag.setChildRoom(regParentItem.room_name);
        }

        // The month header uses the part of week1 before its first '-', skipping the leading
        // characters by the offset FormatUtils.getNumbers returns; week1 must contain '-' or
        // substring throws.
        String tempStr = weekDataReg.week1.substring(0, weekDataReg.week1.indexOf("-"));
        tempStr = tempStr.substring(FormatUtils.getNumbers(tempStr));

        LeftIconSpoiler monthSpoiler = (LeftIconSpoiler) findViewById(R.id.register_view_parent_clock_lis);
        monthSpoiler.setText(getString(R.string.ps_attendanceRegister_calendar_spoiler_android,
                tempStr + " " + year));

        week1 = (LinearLayout) findViewById(R.id.layoutForWeek1);
        week2 = (LinearLayout) findViewById(R.id.layoutForWeek2);
        week3 = (LinearLayout) findViewById(R.id.layoutForWeek3);
        week4 = (LinearLayout) findViewById(R.id.layoutForWeek4);
        week5 = (LinearLayout) findViewById(R.id.layoutForWeek5);
        week1Spoiler =
                (LeftIconSpoiler) findViewById(R.id.register_view_parent_clock_week1_lis);
        week2Spoiler =
                (LeftIconSpoiler) findViewById(R.id.register_view_parent_clock_week2_lis);
        week3Spoiler =
                (LeftIconSpoiler) findViewById(R.id.register_view_parent_clock_week3_lis);
        week4Spoiler =
                (LeftIconSpoiler) findViewById(R.id.register_view_parent_clock_week4_lis);
        week5Spoiler =
                (LeftIconSpoiler) findViewById(R.id.register_view_parent_clock_week5_lis);

        // getWeekPair splits each week string into the first and second values shown in its
        // header, next to the week number and the year.
        final Pair<String, String> pairWeek1 = FormatUtils.getWeekPair(weekDataReg.week1);
        week1Spoiler.setText(getString(R.string.ps_attendanceRegister_week, 1,
                pairWeek1.first, pairWeek1.second, year));

        final Pair<String, String> pairWeek2 = FormatUtils.getWeekPair(weekDataReg.week2);
        week2Spoiler.setText(getString(R.string.ps_attendanceRegister_week, 2,
                pairWeek2.first, pairWeek2.second, year));

        final Pair<String, String> pairWeek3 = FormatUtils.getWeekPair(weekDataReg.week3);
        week3Spoiler.setText(getString(R.string.ps_attendanceRegister_week, 3,
                pairWeek3.first, pairWeek3.second, year));

        final Pair<String, String> pairWeek4 = FormatUtils.getWeekPair(weekDataReg.week4);
        week4Spoiler.setText(getString(R.string.ps_attendanceRegister_week, 4,
                pairWeek4.first, pairWeek4.second, year));

        // Listeners are attached before the sections are hidden; a click only toggles visibility,
        // and the content is added later by handleResponse.
        week1Spoiler.setOnClickListener((v) -> {
            filterUtils.showHideItems(week1Spoiler, week1);
        });
        week2Spoiler.setOnClickListener((v) -> {
            filterUtils.showHideItems(week2Spoiler, week2);
        });
        week3Spoiler.setOnClickListener((v) -> {
            filterUtils.showHideItems(week3Spoiler, week3);
        });

        week4Spoiler.setOnClickListener((v) -> {
            filterUtils.showHideItems(week4Spoiler, week4);
        });

        // Only a month with a fifth week gets a header label and a listener for it.
        if (weekDataReg.week5 != null) {
            final Pair<String, String> pairWeek5 = FormatUtils.getWeekPair(weekDataReg.week5);
            week5Spoiler.setText(getString(R.string.ps_attendanceRegister_week, 5,
                    pairWeek5.first, pairWeek5.second, year));

            week5Spoiler.setOnClickListener((v) -> {
                filterUtils.showHideItems(week5Spoiler, week5);
            });
        } else {
            // Without a fifth week both its container and header stay hidden, and handleResponse
            // does not reveal them on the parent layout path.
            week5.setVisibility(View.GONE);
            week5Spoiler.setVisibility(View.GONE);
        }

        week1.setVisibility(View.GONE);
        week2.setVisibility(View.GONE);
        week3.setVisibility(View.GONE);
        week4.setVisibility(View.GONE);
        week5.setVisibility(View.GONE);

        week1Spoiler.setVisibility(View.GONE);
        week2Spoiler.setVisibility(View.GONE);
        week3Spoiler.setVisibility(View.GONE);
        week4Spoiler.setVisibility(View.GONE);
        week5Spoiler.setVisibility(View.GONE);
        // The month name goes back to a number for the request; week1 is handed over as the
        // container to clear on failure, and 1 as the week for the first status line.
        getDataForWeekParent(String.valueOf(year),
                String.valueOf(DateUtils.getMonthNum(month)), week1Spoiler, week1, 1, isParentAccept);
    }

    /**
     * Fills a week view's status line from this week's entries in confirmHours and acceptParent,
     * colours each part, and shows the accept button only when hours are confirmed but not yet
     * accepted.
     */
    private void initBtn(View view, JSONObject jsonObject, int week) {
        // Both stay empty when jsonObject lacks the key or this week's entry, and the formatted
        // text then has blank slots.
        String confirm = "";
        String parent = "";
        LogApp.debug("reggi", "jsonObject " + jsonObject);
        Button button = (Button) view.findViewById(R.id.register_item_week_button);
        TextView textView = (TextView) view.findViewById(R.id.register_item_week_button_description);
        JSONArray jsonArray = jsonObject.names();
        // Walks every key and reacts only to the two status objects; each sets its own string, so
        // key order doesn't matter.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (jsonArray.get(i).equals("confirmHours")) {
                    confirm = jsonObject.getJSONObject("confirmHours").getString(String.valueOf(week));
                    // Only the exact value "1" counts as confirmed; "0", empty or any other text
                    // shows as not confirmed.
                    if (confirm != null && confirm.equals("1")) {
                        confirm = getString(R.string.ps_attendanceRegister_calendar_edittext_confirmed);
                    } else {
                        confirm = getString(R.string.ps_attendanceRegister_calendar_edittext_notConfirmed);
                    }
                }
                LogApp.debug("reggi", "jsonArray.get(i) " + jsonArray.get(i));
                if (jsonArray.get(i).equals("acceptParent")) {
                    LogApp.debug("reggi", "acceptParent " + jsonArray.get(i));
                    String tempStr = jsonObject.getJSONObject("acceptParent").getString(String.valueOf(week));
                    // All five cases map the value the same way; a week outside 1 to 5 leaves
                    // parent empty.
                    switch (week) {
                        case 1:

                            if (tempStr != null && tempStr.equals("1")) {
                                parent = getString(R.string.ps_attendanceRegister_calendar_edittext_accepted);
                            } else {
                                parent = getString(R.string.ps_attendanceRegister_calendar_edittext_notAccepted);
                            }
                            break;
                        case 2:
                            if (tempStr != null && tempStr.equals("1")) {
                                parent = getString(R.string.ps_attendanceRegister_calendar_edittext_accepted);
                            } else {

                                parent = getString(R.string.ps_attendanceRegister_calendar_edittext_notAccepted);
                            }
                            break;
                        case 3:
                            if (tempStr != null && tempStr.equals("1")) {
                                parent = getString(R.string.ps_attendanceRegister_calendar_edittext_accepted);

                            } else {
                                parent = getString(R.string.ps_attendanceRegister_calendar_edittext_notAccepted);

                            }
                            break;
                        case 4:
                            if (tempStr != null && tempStr.equals("1")) {
                                parent = getString(R.string.ps_attendanceRegister_calendar_edittext_accepted);

                            } else {
                                parent = getString(R.string.ps_attendanceRegister_calendar_edittext_notAccepted);

                            }
                            break;
                        case 5:
                            if (tempStr != null && tempStr.equals("1")) {
                                parent = getString(R.string.ps_attendanceRegister_calendar_edittext_accepted);

                            } else {
                                parent = getString(R.string.ps_attendanceRegister_calendar_edittext_notAccepted);

                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String tStr = getString(R.string.ps_attendanceRegister_calendar_edittext_hours_format,
                parent, confirm);
        textView.setText(tStr);

        LogApp.debug("reggi", "--------" + "parent " + parent);
        LogApp.debug("reggiGeneral", "textView " + textView.getText().toString());
        Spannable WordtoSpan = new SpannableString(tStr);

        // Hidden by default; only the not-accepted but confirmed branch below shows it.
        button.setVisibility(View.GONE);
        // An exception while styling is swallowed, leaving the text and button as they were at
        // that point.
        try {
            LogApp.debug("RegisterFix", "parent " + parent + " / " + confirm);

            Resources res = getResources();
            int color = -1;

            // Assumes the formatted text puts the parent status right after its first space: if
            // that space is at index 5, the colour runs from 6 to 6 plus parent's length.
            int startParent = tStr.indexOf(" ") + 1;
            int endParent = startParent + parent.length();
            if (parent.equals(getString(R.string.ps_attendanceRegister_calendar_edittext_accepted))) {
                color = res.getColor(R.color.greenCheck);
            } else {
                button.setText(getString(R.string.ps_attendanceRegister_calendar_button_acceptHours));
                color = res.getColor(R.color.orange_text_color);
                // Compared with the confirmed label, ignoring case and outer spaces, because
                // confirm now holds the label rather than the raw "1".
                if (confirm.trim().toLowerCase().equals(
                        getString(R.string.ps_attendanceRegister_calendar_edittext_confirmed).trim().toLowerCase())) {
                    button.setEnabled(true);
                    button.setVisibility(View.VISIBLE);
                    // confirm is reassigned above, so the lambda needs this effectively final
                    // copy.
                    String confirmText = confirm;
                    button.setOnClickListener((v) -> {
                        // confirmText is the label, not "1", so in confirmHoursParent the
                        // confHours.equals("1") test fails on this path and the status after "and"
                        // turns green.
                        confirmHoursParent(String.valueOf(week), textView, confirmText, button);
                    });
                }
            }
            WordtoSpan.setSpan(new ForegroundColorSpan(color),
                    startParent, endParent, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The confirm part starts four characters after the first "and", skipping "and" and a
            // space, and runs to the end; without "and", indexOf gives -1 and the start becomes 3.
            int startConfirm = tStr.indexOf("and") + 4;
            int endConfirm = tStr.length();
            int color2 = -1;
            if (confirm.trim().toLowerCase().equals(
                    getString(R.string.ps_attendanceRegister_calendar_edittext_confirmed).trim().toLowerCase())) {
                color2 = res.getColor(R.color.greenCheck);
            } else {
                color2 = res.getColor(R.color.orange_text_color);
            }
            WordtoSpan.setSpan(new ForegroundColorSpan(color2),
                    startConfirm, endConfirm, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(WordtoSpan);
            // Full-width and centred, with a top margin taken from the scalable dimension
            // resource.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            param.topMargin = (int) getResources().getDimension(com.intuit.sdp.R.dimen._11sdp);
            textView.setLayoutParams(param);
            textView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the seven day sections of one week view: the total field, a toggle on each day
     * header, a hidden body per day and the dates added to the headers. countSum and
     * initTextViewSpoiler each take the next seven numeric keys from strings, so calls must run in
     * week order.
     */
    private void initSpoilerChild(View view, JSONObject jsonObject, int week) {

        LinearLayout linearLayout1 = (LinearLayout) view.findViewById(R.id.register_item_week1_layout);
        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.register_item_week2_layout);
        LinearLayout linearLayout3 = (LinearLayout) view.findViewById(R.id.register_item_week3_layout);
        LinearLayout linearLayout4 = (LinearLayout) view.findViewById(R.id.register_item_week4_layout);
        LinearLayout linearLayout5 = (LinearLayout) view.findViewById(R.id.register_item_week5_layout);
        LinearLayout linearLayout6 = (LinearLayout) view.findViewById(R.id.register_item_week6_layout);
        LinearLayout linearLayout7 = (LinearLayout) view.findViewById(R.id.register_item_week7_layout);

        LogApp.debug("reggi", "linearLayout7 " + linearLayout7);
        EditText editChild = (EditText) view.findViewById(R.id.childEditName1);
        // Must run before the next week's call, since it advances numCount past this week's keys.
        editChild.setText(countSum(jsonObject));

        LeftIconSpoiler week1 = (LeftIconSpoiler) view.findViewById(R.id.register_item_week1_lis);
        // Each listener captures jsonObject, so a day body built later from the click reads the
        // same data as the rest.
        week1.setOnClickListener((v) -> {
            showHideDAY(linearLayout1, week1, 1, jsonObject);
        });

        LeftIconSpoiler week2 = (LeftIconSpoiler) view.findViewById(R.id.register_item_week2_lis);
        week2.setOnClickListener((v) -> {
            showHideDAY(linearLayout2, week2, 2, jsonObject);
        });

        LeftIconSpoiler week3 = (LeftIconSpoiler) view.findViewById(R.id.register_item_week3_lis);
        week3.setOnClickListener((v) -> {
            showHideDAY(linearLayout3, week3, 3, jsonObject);
        });

        LeftIconSpoiler week4 = (LeftIconSpoiler) view.findViewById(R.id.register_item_week4_lis);
        week4.setOnClickListener((v) -> {
            showHideDAY(linearLayout4, week4, 4, jsonObject);
        });

        LeftIconSpoiler week5 = (LeftIconSpoiler) view.findViewById(R.id.register_item_week5_lis);
        week5.setOnClickListener((v) -> {
            showHideDAY(linearLayout5, week5, 5, jsonObject);
        });

        LeftIconSpoiler week6 = (LeftIconSpoiler) view.findViewById(R.id.register_item_week6_lis);
        week6.setOnClickListener((v) -> {
            showHideDAY(linearLayout6, week6, 6, jsonObject);
        });

        LeftIconSpoiler week7 = (LeftIconSpoiler) view.findViewById(R.id.register_item_week7_lis);
        week7.setOnClickListener((v) -> {
            showHideDAY(linearLayout7, week7, 7, jsonObject);
        });

        // Every day section gets its body now and starts hidden, so by the time a header is
        // clicked its layout is not empty and the click just toggles it.
        initDays(linearLayout1, 1, jsonObject);
        initDays(linearLayout2, 2, jsonObject);
        initDays(linearLayout3, 3, jsonObject);
        initDays(linearLayout4, 4, jsonObject);
        initDays(linearLayout5, 5, jsonObject);
        initDays(linearLayout6, 6, jsonObject);
        initDays(linearLayout7, 7, jsonObject);

        initTextViewSpoiler(view, jsonObject, week);
    }

    /**
     * Highest numeric key already used for a day header; kept across calls so each week continues
     * after the previous week's keys, and -1 lets key 0 qualify.
     */
    private int numTextField = -1;

    /**
     * Adds one day view for day index 1 to 7 and hides the section; RegDayParentItemView receives
     * jsonObject, the index and strings.
     */
    private void initDays(LinearLayout linearLayout, int day, JSONObject jsonObject) {
        View reg = View.inflate(this, R.layout.register_days_parent, null);
        linearLayout.addView(reg);
        linearLayout.setVisibility(View.GONE);
        new RegDayParentItemView(this, reg, jsonObject, day, strings);
    }

    /**
     * Appends ", date" to the seven day headers, taking the next numeric keys above numTextField
     * in ascending order. If the keys run 1, 2, 3 and so on, week 1 labels headers 1 to 7 with
     * keys 1 to 7 and week 2 uses keys 8 to 14.
     */
    private void initTextViewSpoiler(View view, JSONObject jsonObject, int week) {
        LeftIconSpoiler linearLayout;
        int day = 0;
        for (int i = 0; i < strings.size(); i++) {
            try {
                // For a key whose value is not an object with a date, this lookup throws and the
                // catch skips the key without counting it.
                LogApp.debug("reggiGeneral", "date " + jsonObject.getJSONObject(String.valueOf(strings.get(i))).getString("date"));

                if (FormatUtils.isNumeric(String.valueOf(strings.get(i)))
                        && Integer.parseInt(String.valueOf(strings.get(i))) > numTextField) {
                    numTextField = Integer.parseInt(String.valueOf(strings.get(i)));
                    String date = jsonObject.getJSONObject(String.valueOf(strings.get(i))).getString("date");
                    // The raw date is reformatted by DateFormat before it is shown.
                    DateFormat dateFormat = new DateFormat(date);
                    date = dateFormat.getCurrentDateFormat();
                    LogApp.debug("reggiGeneral", "isNumeric " + jsonObject.getJSONObject(String.valueOf(strings.get(i))).getString("date")
                            + " numTextField " + jsonObject.getJSONObject(String.valueOf(strings.get(i))).getString("daynames"));

                    // day counts the keys used so far, and header day + 1 gets this date; the
                    // switch covers headers 1 to 3 and the ifs below headers 4 to 7, with the same
                    // effect.
                    switch (day) {
                        case 0:
                            linearLayout = (LeftIconSpoiler) view.findViewById(R.id.register_item_week1_lis);
                            linearLayout.setText(linearLayout.getText() + ", " + date);
                            break;
                        case 1:
                            linearLayout = (LeftIconSpoiler) view.findViewById(R.id.register_item_week2_lis);
                            linearLayout.setText(linearLayout.getText() + ", " + date);
                            break;
                        case 2:
                            linearLayout = (LeftIconSpoiler) view.findViewById(R.id.register_item_week3_lis);
                            linearLayout.setText(linearLayout.getText() + ", " + date);
                            break;
                    }
                    linearLayout = (LeftIconSpoiler) view.findViewById(R.id.register_item_week4_lis);
                    if (day == 3) {
                        linearLayout.setText(linearLayout.getText() + ", " + date);
                    }
                    linearLayout = (LeftIconSpoiler) view.findViewById(R.id.register_item_week5_lis);
                    if (day == 4) {
                        linearLayout.setText(linearLayout.getText() + ", " + date);
                    }
                    linearLayout = (LeftIconSpoiler) view.findViewById(R.id.register_item_week6_lis);
                    if (day == 5) {
                        linearLayout.setText(linearLayout.getText() + ", " + date);
                    }
                    linearLayout = (LeftIconSpoiler) view.findViewById(R.id.register_item_week7_lis);
                    if (day == 6) {
                        linearLayout.setText(linearLayout.getText() + ", " + date);
                    }
                    day++;
                    // Stops after seven dates, leaving numTextField at the last key used for the
                    // next week.
                    if (day == 7) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the day body when the section is empty and marks the header expanded; otherwise it
     * toggles the existing section.
     */
    private void showHideDAY(LinearLayout linearLayout, LeftIconSpoiler textView, int day, JSONObject jsonObject) {

        if (linearLayout.getChildCount() == 0) {
            View reg = View.inflate(this, R.layout.register_days_parent, null);
            linearLayout.addView(reg);
            new RegDayParentItemView(this, reg, jsonObject, day, strings);
            textView.setExpanded(true);
        } else {
            filterUtils.showHideItems(textView, linearLayout);
        }
    }

    /**
     * Highest numeric key already added into a total; like numTextField it carries over between
     * weeks so each week sums its own seven days.
     */
    private int numCount = -1;

    /**
     * Adds sum1 and sum2 in minutes for the next seven numeric keys above numCount and formats the
     * total as hours and minutes. A day whose lookup throws still counts toward the seven, because
     * day and numCount are updated before the read.
     */
    private String countSum(JSONObject jsonObject) {
        // Reads strings.get(0), so strings must hold at least one key before any total is built.
        LogApp.debug("MainMenuParentActivity", "Zero is " + NumberUtils.isNumber(String.valueOf(strings.get(0))));

        int sum = 0;
        int day = 0;
        String temp;
        for (int i = 0; i < strings.size(); i++) {
            try {

                if (NumberUtils.isNumber(strings.get(i))
                        && Integer.parseInt(String.valueOf(strings.get(i))) > numCount) {
                    numCount = Integer.parseInt(String.valueOf(strings.get(i)));
                    day++;
                    // sum1 and sum2 are read as "hours:minutes" text; an empty value adds nothing,
                    // and a missing key throws and skips the rest of that day.
                    temp = jsonObject.getJSONObject(String.valueOf(strings.get(i))).getString("sum1");
                    String str = jsonObject.getJSONObject(String.valueOf(strings.get(i))).getString("sum2");
                    LogApp.debug("reggiTry", strings.get(i) + " str " + temp + " / " + str);
                    sum += countSum(getArrSum(temp));
                    sum += countSum(getArrSum(str));
                    if (day == 7) {
                        LogApp.debug("reggiTry", "----------------------------");
                        break;
                    }
                }
            } catch (Exception e) {
                LogApp.debug("MainMenuParentActivity", "e " + e.getMessage());
                e.printStackTrace();
            }
        }
        LogApp.debug("reggiTry", "sum " + sum);

        // Total minutes split into hours and the rest, e.g. 225 minutes gives 3 and 45.
        return getString(R.string.ps_attendanceRegister_calendar_edittext_totalHours_android, sum / 60, sum % 60);

    }

    /**
     * Hours times 60 plus minutes, e.g. {"8", "05"} gives 485; null gives 0, and a value without
     * ':' throws, which the caller's catch absorbs.
     */
    int countSum(String[] arr) {
        return arr != null ? (Integer.parseInt(arr[0]) * 60) + Integer.parseInt(arr[1]) : 0;
    }

    /**
     * Null for null or empty text, so countSum adds 0 for that span.
     */
    String[] getArrSum(String str) {
        if (str == null || android.text.TextUtils.isEmpty(str))
            return null;
        return str.split(":");
    }

    /**
     * Get data for week
     */
    public void getDataForWeekParent(String year, String month, View view, LinearLayout linearLayout,
                                     int week, boolean isParentAccept) {

        // Posts year, register id, child id and month number to the register_edit task;
        // handleResponse gets the raw body and the complete flag, and linearLayout is touched only
        // when that flag is false.
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);

        RequestParams postParam = new RequestParams();
        postParam.put("year", year);
        postParam.put("id", currID);
        postParam.put("chid", childId);
        postParam.put("month", month);

        LogApp.debug("Register", "Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=child_register" +
                "&task=register_edit" + "&" + postParam.toString());

        // The auth token is added to the posted URL but left out of the logged one.
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=child_register" +
                "&task=register_edit" + TotalApp.getAuthToken(), postParam,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog shown here is dismissed in both onSuccess and onFailure.
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        handleResponse(rawJsonResponse, response, linearLayout, week, isParentAccept);
                        // The progress dialog is dismissed on success and on failure.
                        disProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        disProgressDialog();
                        LogApp.debug("Register", "throwable " + throwable +
                                " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("Register", "Answer " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        // The Boolean handed to onSuccess is data.complete from the body.
                        return jsonObject.getJSONObject("data").getBoolean("complete");
                    }
                });
    }

    /**
     * Handle response
     */
    private void handleResponse(String response, boolean success, LinearLayout linearLayout, int week, boolean isParentAccept) {
        // Only a true complete flag builds the weeks; false clears the container passed in.
        if (success) {
            String confirm1, confirm2, confirm3, confirm4, parent1, parent2, parent3, parent4;
            String confirm, parent;
            try {
                // Weeks 1 to 4 must have entries in both confirmHours and acceptParent, otherwise
                // an alert Crouton shows the error and nothing is built; week 5 may be missing or
                // null.
                jsonO = new JSONObject(response).getJSONObject("data")
                        .getJSONObject("result")
                        .getJSONObject("dataRegister");
                JSONObject jsonObjectConfirm = jsonO.getJSONObject("confirmHours");
                JSONObject jsonObjectParent = jsonO.getJSONObject("acceptParent");
                confirm1 = jsonObjectConfirm.getString("1");
                confirm2 = jsonObjectConfirm.getString("2");
                confirm3 = jsonObjectConfirm.getString("3");
                confirm4 = jsonObjectConfirm.getString("4");

                parent1 = jsonObjectParent.getString("1");
                parent2 = jsonObjectParent.getString("2");
                parent3 = jsonObjectParent.getString("3");
                parent4 = jsonObjectParent.getString("4");
                if (!jsonObjectConfirm.isNull("5")) {
                    confirm = jsonObjectConfirm.getString("5");
                } else {
                    confirm = null;
                }
                if (!jsonObjectParent.isNull("5")) {
                    parent = jsonObjectParent.getString("5");
                } else {
                    parent = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
                LogApp.debug("MainMenuParentActivity", "e " + e);
                return;
            }
            // Headers are revealed before the content exists; the fifth only when the month has
            // one.
            week1Spoiler.setVisibility(View.VISIBLE);
            week2Spoiler.setVisibility(View.VISIBLE);
            week3Spoiler.setVisibility(View.VISIBLE);
            week4Spoiler.setVisibility(View.VISIBLE);
            if (weekDataReg.week5 != null) {
                week5Spoiler.setVisibility(View.VISIBLE);
            }
            JSONArray jsonArray = jsonO.names();
            strings = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    strings.add(String.valueOf(jsonArray.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Numeric keys go first in ascending order so countSum and initTextViewSpoiler can
            // take them seven at a time, e.g. "10", "confirmHours", "2", "1" become "1", "2",
            // "10", "confirmHours".
            List<String> numericStrings = new ArrayList<>();
            List<String> nonNumericStrings = new ArrayList<>();

            // Разделяем строки на числовые и нечисловые
            for (String str : strings) {
                if (FormatUtils.isNumeric(str)) {
                    numericStrings.add(str);
                } else {
                    nonNumericStrings.add(str);
                }
            }

            // Сортируем числовые строки по числовому значению
            Collections.sort(numericStrings, (s1, s2) -> Integer.valueOf(s1) - Integer.valueOf(s2));

            // Очищаем исходный список strings и добавляем отсортированные числовые строки и нечисловые строки
            strings.clear();
            strings.addAll(numericStrings);
            strings.addAll(nonNumericStrings);


            LogApp.debug("reg", "isParentAccept " + isParentAccept);
            // Accept path: recounts sizeNotAcceptParent from zero, adding one for each week left
            // visible, so regParentItem must be non-null here. It is reached only from the
            // cached-list path in onCreate, where pushModel is null and isFeed false, so in
            // practice only the confirm and accept values decide.
            if (isParentAccept) {
                regParentItem.sizeNotAcceptParent = 0;
                View view1 = View.inflate(this, R.layout.register_item_week_admin, null);

                // A week is hidden when it is unconfirmed, or confirmed and already accepted. This
                // applies only when the screen was not opened from a push or the feed, and those
                // paths always show every week; a hidden week hides its spoiler too.
                if (pushModel == null
                        && (confirm1 == null || (confirm1 != null && (android.text.TextUtils.isEmpty(confirm1) || confirm1.equals("0"))) ||
                        (confirm1 != null && confirm1.equals("1") && (parent1 == null || parent1.equals("1")))) &&
                        !isFeed) {
                    LogApp.debug("registerPush", "First GONE");
                    week1Spoiler.setVisibility(View.GONE);
                    week1.setVisibility(View.GONE);
                } else {
                    // A visible week is one still waiting for the parent, so it adds to the count.
                    regParentItem.sizeNotAcceptParent++;
                    week1.setVisibility(View.VISIBLE);
                }

                // view1's button status uses the week argument (1 on this path) rather than a literal.
                week1.addView(view1);
                initBtn(view1, jsonO, week);
                initSpoilerChild(view1, jsonO, 1);

                View view2 = View.inflate(this, R.layout.register_item_week_admin, null);
                // e.g. confirm2 "1" with parent2 "0" keeps week 2 visible and counted, while "0",
                // empty, or "1" with "1" hides it.
                if (pushModel == null
                        && ((confirm2 == null || (confirm2 != null && (android.text.TextUtils.isEmpty(confirm2) || confirm2.equals("0"))) ||
                        (confirm2 != null && confirm2.equals("1") && (parent2 == null || parent2.equals("1")))) &&
                        !isFeed)) {
                    week2Spoiler.setVisibility(View.GONE);
                    week2.setVisibility(View.GONE);
                } else {
                    regParentItem.sizeNotAcceptParent++;
                    week2.setVisibility(View.VISIBLE);
                }
                week2.addView(view2);
                initBtn(view2, jsonO, 2);
                initSpoilerChild(view2, jsonO, 2);

                View view3 = View.inflate(this, R.layout.register_item_week_admin, null);
                if (pushModel == null
                        && ((confirm3 == null || (confirm3 != null && (android.text.TextUtils.isEmpty(confirm3) || confirm3.equals("0"))) ||
                        (confirm3 != null && confirm3.equals("1") && (parent3 == null || parent3.equals("1")))) &&
                        !isFeed)) {
                    week3Spoiler.setVisibility(View.GONE);
                    week3.setVisibility(View.GONE);
                } else {
                    regParentItem.sizeNotAcceptParent++;
                    week3.setVisibility(View.VISIBLE);
                }
                week3.addView(view3);
                initBtn(view3, jsonO, 3);
                initSpoilerChild(view3, jsonO, 3);

                View view4 = View.inflate(this, R.layout.register_item_week_admin, null);
                if (pushModel == null
                        && ((confirm4 == null || (confirm4 != null && (android.text.TextUtils.isEmpty(confirm4) || confirm4.equals("0"))) ||
                        (confirm4 != null && confirm4.equals("1") && (parent4 == null || parent4.equals("1")))) &&
                        !isFeed)) {
                    week4Spoiler.setVisibility(View.GONE);
                    week4.setVisibility(View.GONE);
                } else {
                    regParentItem.sizeNotAcceptParent++;
                    week4.setVisibility(View.VISIBLE);
                }
                week4.addView(view4);
                initBtn(view4, jsonO, 4);
                initSpoilerChild(view4, jsonO, 4);
                View view5 = View.inflate(this, R.layout.register_item_week_admin, null);
                // When the month has no fifth week and this condition does not hide it, neither
                // branch runs: the section keeps the GONE from initWeekSpoils and is not counted,
                // but its content is still built.
                if (pushModel == null
                        && ((confirm == null || (confirm != null && (android.text.TextUtils.isEmpty(confirm) || confirm.equals("0"))) ||
                        (confirm != null && confirm.equals("1") && (parent == null || parent.equals("1")))) &&
                        !isFeed)) {
                    week5Spoiler.setVisibility(View.GONE);
                    week5.setVisibility(View.GONE);
                } else if (weekDataReg.week5 != null) {
                    regParentItem.sizeNotAcceptParent++;
                    week5.setVisibility(View.VISIBLE);
                }
                week5.addView(view5);
                initBtn(view5, jsonO, 5);
                initSpoilerChild(view5, jsonO, 5);
            } else {
                // Parent layout path: weeks are built and left collapsed under their visible
                // headers, and week 5 is built only when the month has one.
                View view1 = View.inflate(this, R.layout.register_item_week_parent, null);
                week1.addView(view1);
                week1.setVisibility(View.GONE);
                initBtn(view1, jsonO, week);
                initSpoilerChild(view1, jsonO, 1);

                View view2 = View.inflate(this, R.layout.register_item_week_parent, null);
                week2.addView(view2);
                week2.setVisibility(View.GONE);
                initBtn(view2, jsonO, 2);
                initSpoilerChild(view2, jsonO, 2);

                View view3 = View.inflate(this, R.layout.register_item_week_parent, null);
                week3.addView(view3);
                week3.setVisibility(View.GONE);
                initBtn(view3, jsonO, 3);
                initSpoilerChild(view3, jsonO, 3);

                View view4 = View.inflate(this, R.layout.register_item_week_parent, null);
                week4.addView(view4);
                week4.setVisibility(View.GONE);
                initBtn(view4, jsonO, 4);
                initSpoilerChild(view4, jsonO, 4);

                if (weekDataReg.week5 != null) {
                    View view5 = View.inflate(this, R.layout.register_item_week_parent, null);
                    week5.addView(view5);
                    week5.setVisibility(View.GONE);
                    initBtn(view5, jsonO, 5);
                    initSpoilerChild(view5, jsonO, 5);
                }
            }


        } else {
            // Only the container passed in, week1, is emptied, and every header stays hidden from
            // initWeekSpoils.
            linearLayout.removeAllViews();
        }
    }

    /**
     * Sends the parent's acceptance for one week. On success it rewrites the status text to
     * "accepted", recolours it, hides the button, and updates the cached count for this child.
     */
    void confirmHoursParent(String week, TextView textView, String confHours, Button button) {
        AsyncHttpClient asyncHttpClient
                = NetworkUtils.getAsyncHttp(this);
        RequestParams postParam = new RequestParams();
        // Posts only the register id and the week number.
        postParam.add("id", currID);
        postParam.add("week", week);

        LogApp.debug("reggi",
                TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_parent_mobile&controller=child_register" +
                        "&task=ajax_week" + "&" + postParam);

        asyncHttpClient.post(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_parent_mobile&controller=child_register" +
                        "&task=ajax_week" + TotalApp.getAuthToken(),
                postParam, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        // A false complete flag changes nothing on screen.
                        if (response) {
                            try {
                                Crouton.cancelAllCroutons();
                                CroutonUtils.showConfirm(RegisterClockParentActivity.this);
                                // Swaps the not-accepted label for the accepted one; the colours
                                // are rebuilt because toString drops the earlier spans.
                                String str = textView.getText().toString().replace(
                                        getString(R.string.ps_attendanceRegister_calendar_edittext_notAccepted),
                                        getString(R.string.ps_attendanceRegister_calendar_edittext_accepted));
                                textView.setText(str);
                                textView.setOnClickListener(null);
                                Spannable spannable = new SpannableString(textView.getText().toString());
                                // Green covers the 8 characters after the first space, e.g.
                                // indices 6 to 14 when that space is at 5.
                                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                                                RegisterClockParentActivity.this,
                                                R.color.greenCheck)),
                                        textView.getText().toString().indexOf(" ") + 1,
                                        textView.getText().toString().indexOf(" ") + 9,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // The status after "and" starts 3 characters past it, so the space
                                // is included; from initBtn confHours is the label, never "1", so
                                // green is chosen.
                                if (confHours.equals("1")) {
                                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                                                    RegisterClockParentActivity.this,
                                                    R.color.removeColor)),
                                            textView.getText().toString().indexOf("and") + 3,
                                            textView.getText().toString().length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                                                    RegisterClockParentActivity.this,
                                                    R.color.greenCheck)),
                                            textView.getText().toString().indexOf("and") + 3,
                                            textView.getText().toString().length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                // Once accepted, the week cannot be accepted again from this view.
                                button.setVisibility(View.GONE);
                                textView.setText(spannable);

                                // The cache is left untouched when the list is absent or the child
                                // is not in it.
                                int childIndex = TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList != null
                                        ? findCachedChildIndex() : -1;
                                if (childIndex >= 0) {
                                    LogApp.debug("MainMenuParentActivity", "before " + TotalApp.regParentItems.ActiveChildrenList.get(childIndex).sizeNotAcceptParent);
                                    // Removes the child's first register once no weeks are left to
                                    // accept, and removes the child once it has no registers left.
                                    TotalApp.regParentItems.ActiveChildrenList.get(childIndex).sizeNotAcceptParent--;
                                    LogApp.debug("MainMenuParentActivity", "after " + TotalApp.regParentItems.ActiveChildrenList.get(childIndex).sizeNotAcceptParent);

                                    if (TotalApp.regParentItems.ActiveChildrenList.get(childIndex).sizeNotAcceptParent == 0) {
                                        TotalApp.regParentItems.ActiveChildrenList.get(childIndex).registerList.remove(0);
                                    }
                                    LogApp.debug("MainMenuParentActivity", "registerList " + TotalApp.regParentItems.ActiveChildrenList.get(childIndex).registerList.size());
                                    if (TotalApp.regParentItems.ActiveChildrenList.get(childIndex).registerList.size() == 0) {
                                        TotalApp.regParentItems.ActiveChildrenList.remove(childIndex);
                                    }
                                    LogApp.debug("MainMenuParentActivity", "registerList " + TotalApp.regParentItems.ActiveChildrenList.size());
                                }
                            } catch (Exception e) {
                                // The request has already succeeded, so a failure here only
                                // reports its message.
                                Crouton.makeText(RegisterClockParentActivity.this, "" + e.getMessage(), Style.ALERT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        LogApp.debug("reggi", rawJsonData + "");
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("data").getBoolean("complete");
                    }
                });
    }


    /**
     * Returns the index of the first cached child whose id equals childId, or -1; needs
     * TotalApp.regParentItems and its list to be non-null, which the caller checks.
     */
    private int findCachedChildIndex() {
        for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
            if (TotalApp.regParentItems.ActiveChildrenList.get(i).id.equals(childId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Posts year to the general task, reads data.result.data.<month> as WeekDataReg and passes
     * isParentAccept on to initWeekSpoils; any parsing error is only printed.
     */
    public void getRegistersWeek(String month, String year, boolean isParentAccept) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams postParams = new RequestParams();
        postParams.put("year", year);
        // Outside the feed path the parameters go as a JSON body instead of form fields.
        if (!isFeed) {
            postParams.setContentEncoding("application/json");
            postParams.setUseJsonStreamer(true);
        }

        String uri = TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=child_register&device=m&task=general";
        LogApp.debug("registerPush", "getRegistersWeek uri " + uri + "&" + postParams);
        asyncHttpClient.post(uri + TotalApp.getAuthToken(), postParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        disProgressDialog();
                        try {
                            LogApp.debug("registerPush", "json " + rawJsonResponse);
                            // month must match the server's key; a missing key throws before
                            // initWeekSpoils, so no week section is ever built.
                            JSONObject json = new JSONObject(rawJsonResponse).getJSONObject("data")
                                    .getJSONObject("result")
                                    .getJSONObject("data")
                                    .getJSONObject(month);
                            LogApp.debug("registerPush", "json " + json);
                            weekDataReg = gson.fromJson(json.toString(), WeekDataReg.class);
                            initWeekSpoils(isParentAccept);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        disProgressDialog();
                        LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) {
                        LogApp.debug("registerPush", rawJsonData + "");

                        // Returns null, so the Boolean given to onSuccess is null, and onSuccess
                        // parses the raw body itself without checking it.
                        return null;
                    }
                });

    }

    /**
     * GETs the register list from the main task with limitstart 0, keeps the child whose id equals
     * childId as regParentItem, then loads the week ranges with isParentAccept false; if no child
     * matches, regParentItem keeps its earlier value, null on the push and feed paths.
     */
    private void getRegisterItems(String childId) {
        AsyncHttpClient mAsyncHttp = NetworkUtils.getAsyncHttp(this);
        LogApp.debug("reg", "Register " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=child_register&task=main" +
                "&limitstart=" + 0 + "&device=m");
        mAsyncHttp.get(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_parent_mobile&controller=child_register&task=main" +
                        "&limitstart=" + 0 + "&device=m" + TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        if (response) {
                            try {
                                JSONObject json = new JSONObject(rawJsonResponse).getJSONObject("data")
                                        .getJSONObject("result")
                                        .getJSONObject("registerList");

                                RegParentItems regParentItems = gson.fromJson(json.toString(), RegParentItems.class);
                                for (int i = 0; i < regParentItems.ActiveChildrenList.size(); i++) {
                                    LogApp.debug("reg", "id " + regParentItems.ActiveChildrenList.get(i).id + " / " + childId);
                                    if (regParentItems.ActiveChildrenList.get(i).id.equals(childId)) {
                                        regParentItem = regParentItems.ActiveChildrenList.get(i);
                                        break;
                                    }
                                }
                                // Runs even when no child matched, leaving the header card without
                                // child details.
                                getRegistersWeek(month, String.valueOf(year), false);
                            } catch (Exception e) {
                                LogApp.debug("reg", "e " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("reg", "rawJsonData " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("data").getBoolean("complete");
                    }
                });
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * Any error from the signatures check just goes back.
     */
    @Override
    public void showSignaturesError(String error) {
        onBackPressed();
    }

    /**
     * A null result keeps the previous global flag, which then decides between going back and
     * going to the main screen.
     */
    @Override
    public void showSignaturesResult(ChildSignaturesData childSignaturesData) {
        if (childSignaturesData != null) {
            TotalApp.areSignaturesRequired = childSignaturesData.getAmountFromParents() > 0;
        }


        if (TotalApp.areSignaturesRequired) onBackPressed();
        else super.navigateToMain();
    }

    /**
     * When parent access is blocked, leaving waits for the presenter's signatures check, which
     * ends in showSignaturesResult or showSignaturesError; otherwise it navigates straight away.
     */
    @Override
    public void navigateToMain() {
        if (isBlockingParentAccess)
            signaturePresenter.areRequiredSignatures();
        else
            super.navigateToMain();
    }

}
