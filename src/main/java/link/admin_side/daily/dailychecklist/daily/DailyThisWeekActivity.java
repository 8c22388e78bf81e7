/*
 * Shows one checklist week as seven day rows, each a LeftIconSpoiler that opens a FragmentDay in
 * its own container. Year and week come from the launching intent, or later from a local
 * broadcast, and go to the presenter. Its onGotDailyCheckList callback parses the response, labels
 * the rows with consecutive dates from the week start and rebuilds all seven fragments.
 * notesChanged asks for a refreshed list, handled by onGotChangedList, which rebuilds the
 * fragments but keeps the date labels. Tapping a row adds, shows or hides that day's fragment.
 */
package link.admin_side.daily.dailychecklist.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import link.admin_side.daily.dailychecklist.DailyThisWeekContract;
import link.admin_side.daily.dailychecklist.daily.note.FragmentAdd;
import link.admin_side.daily.dailychecklist.daily.note.NoteActivity;
import link.admin_side.daily.dailychecklist.week.SelectWeekActivity;
import link.admin_side.settings.NotesCaller;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyThisWeekActivity extends ActivityNavigateMoxy implements DailyThisWeekContract,
        View.OnClickListener, NotesCaller {

    @InjectPresenter
    DailyThisWeekPresenter presenter;
    /**
     * Row n (1 to 7) pairs with fragment n and container settings_daily_view_week{n}_layout.
     * onClick and both response handlers depend on this matching.
     */
    private LeftIconSpoiler lisWeek1, lisWeek2, lisWeek3, lisWeek4, lisWeek5, lisWeek6, lisWeek7;
    private InfocellView textViewHeader;
    /**
     * All seven are replaced with new instances on every response and stay null until the first
     * one arrives.
     */
    private Fragment fragment1, fragment2, fragment3, fragment4, fragment5, fragment6, fragment7;
    private FragmentTransaction fragmentTransaction;
    private DailyDataCheckList dailyDataCheckList;
    private List<DailyDataCheckList.AssesmentObject> assesmentObjects;
    /**
     * A moving date cursor. onGotDailyCheckList sets it to the week start, and each
     * changeNamesMonth call moves it one day on. After labelling, it points at the day after the
     * week.
     */
    private Calendar currCalendar;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * The current selection. The broadcast overwrites both, and the network retry and notesChanged
     * reuse the latest values.
     */
    private String year, numWeek;

    @ProvidePresenter
    public DailyThisWeekPresenter providePresenter() {
        // Moxy reaches this through the binder, and the presenter gets an async HTTP client built
        // with this activity as context.
        return new DailyThisWeekPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, the rest of setup is skipped,
        // including registering the receiver. That is why onDestroy checks localBroadcastManager
        // for null.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_settings_daily_this_week);
        setTextToActionBar(getString(R.string.dailyChecklist_thisWeek_overview_toolbar));
        // initUI runs before the request because it finds the row views and creates currCalendar,
        // both of which onGotDailyCheckList writes to.
        initUI();
        // Both extras are read as strings and passed on unchecked. Either is null if the caller
        // left it out.
        year = getIntent().getStringExtra("year");
        numWeek = getIntent().getStringExtra("week");
        presenter.getDailyCheckList(numWeek, year);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Any local broadcast with action getDailyCheckList switches this screen to the week and
        // year in its extras and reloads it.
        localBroadcastManager.registerReceiver(broadcastReceiver,
                new IntentFilter("getDailyCheckList"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            year = intent.getStringExtra("year");
            numWeek = intent.getStringExtra("week");
            presenter.getDailyCheckList(numWeek, year);
        }
    };

    void initUI() {
        findViewById(R.id.buttonAddPos).setOnClickListener(v -> startActivity(new Intent(this,
                SelectWeekActivity.class)));
        // Notes screens reach this activity through these static fields. Whichever instance ran
        // initUI last is the one they hold.
        FragmentAdd.notesCaller = this;
        NoteActivity.notesCaller = this;
        textViewHeader = findViewById(R.id.textViewHeader);
        lisWeek1 = findViewById(R.id.settings_daily_view_week1_lis);
        lisWeek1.setOnClickListener(this);
        lisWeek2 = findViewById(R.id.settings_daily_view_week2_lis);
        lisWeek2.setOnClickListener(this);
        lisWeek3 = findViewById(R.id.settings_daily_view_week3_lis);
        lisWeek3.setOnClickListener(this);
        lisWeek4 = findViewById(R.id.settings_daily_view_week4_lis);
        lisWeek4.setOnClickListener(this);
        lisWeek5 = findViewById(R.id.settings_daily_view_week5_lis);
        lisWeek5.setOnClickListener(this);
        lisWeek6 = findViewById(R.id.settings_daily_view_week6_lis);
        lisWeek6.setOnClickListener(this);
        lisWeek7 = findViewById(R.id.settings_daily_view_week7_lis);
        lisWeek7.setOnClickListener(this);
        getCurrentCalendarDate();
    }

    private void getCurrentCalendarDate() {
        // The time set here is the current moment. It is used as the first row's date only when
        // the week start in the first response cannot be read.
        currCalendar = new GregorianCalendar(Locale.ENGLISH);
        currCalendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    /**
     * Writes currCalendar's date onto the given row, then moves currCalendar one day forward. num
     * matters only for the header: 1 saves the first date, and 7 builds the week range from that
     * saved date and the current one.
     */
    private void changeNamesMonth(LeftIconSpoiler lis, int num) {
        int currentDay = currCalendar.get(Calendar.DAY_OF_YEAR);
        int day = currCalendar.get(Calendar.DATE);
        int month = currCalendar.get(Calendar.MONTH) + 1;
        int year = currCalendar.get(Calendar.YEAR);
        // The text is day.month.year without zero padding, so day 5 of March gives "5.3." followed
        // by the year. It is only used on the seventh call, where it is the last day's date and
        // seeds the formatter.
        String date = String.valueOf(day) + "." + String.valueOf(month) + "." + year;
        LogApp.debug("dateFormat", "date " + date);
        DateFormat df = new DateFormat(currCalendar);
        lis.setText(df.getCurrentDateFormat());
        LogApp.debug("dateFormat", "num " + num + " / " + currCalendar.get(Calendar.DATE));
        // The first day's date is kept on the header so the last day can show the whole week range
        if (num == 1) textViewHeader.setTag(currCalendar.clone());
        else if (num == 7) {
            // The full first day from the first call is restored here, so a week spanning a month
            // end keeps its own month and year.
            Calendar calendar = (Calendar) textViewHeader.getTag();
            LogApp.debug("dateFormat", "calendar / " + calendar.get(Calendar.DATE));
            DateFormat formatter = new DateFormat(date);
            textViewHeader
                    .setText(Html.fromHtml(getString(R.string.dailyChecklist_thisWeek_overview_infocell_android,
                            formatter.getDailyChecklistFormat(calendar, currCalendar))));
        }
        // Moving by DAY_OF_YEAR relies on GregorianCalendar being lenient by default. Setting day
        // 366 in a 365-day year rolls over to the first day of the next year, so weeks that cross
        // the new year still get the right dates.
        currentDay = currentDay + 1;
        currCalendar.set(Calendar.DAY_OF_YEAR, currentDay);
    }

    @Override
    public void onGotDailyCheckList(String rawJson) {
        // Every response replaces the list and parsed object completely. Nothing is merged with
        // the previous week.
        assesmentObjects = new ArrayList<>();
        // Gson fills weekData from the full text. Assessments are parsed separately below because
        // they may arrive as a keyed object or as an array.
        dailyDataCheckList = gson.fromJson(rawJson, DailyDataCheckList.class);
        try {
            // getJSONObject throws JSONException when assesments is an array or missing, which
            // sends control to the array form. If one value inside the object is not an object,
            // the same exception lands there, and the entries added before it stay in the list.
            JSONObject assesmentsAll = new JSONObject(rawJson).getJSONObject("assesments");
            if (assesmentsAll != null) {
                for (Iterator<String> keys = assesmentsAll.keys(); keys.hasNext(); ) {
                    // Every key is read in the order received, so gaps in the numbering are
                    // allowed.
                    JSONObject obj = assesmentsAll.getJSONObject(keys.next());
                    DailyDataCheckList.AssesmentObject formObject = gson.fromJson(String.valueOf(obj),
                            DailyDataCheckList.AssesmentObject.class);
                    assesmentObjects.add(formObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                // Array form: each element is turned back into JSON text for Gson. If this fails
                // too, for example when assesments is missing, the list keeps whatever it has and
                // the screen is still built.
                JSONArray assesmentsAll = new JSONObject(rawJson).getJSONArray("assesments");
                for (int i = 0; i < assesmentsAll.length(); i++) {
                    Object obj = assesmentsAll.get(i);
                    DailyDataCheckList.AssesmentObject formObject = gson.fromJson(String.valueOf(obj.toString()),
                            DailyDataCheckList.AssesmentObject.class);
                    assesmentObjects.add(formObject);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        try {
            // Any failure here, such as missing weekData, a missing start_formatted or a
            // non-numeric part, is ignored. The rows then start from whatever currCalendar holds:
            // the current moment on the first response, or the day after the last labelled week on
            // later ones.
            String startDay = dailyDataCheckList.getWeekData().start_formatted;
            LogApp.debug("dateFormat", "data " + startDay);
            // Two layouts are accepted. A dotted value is read as day.month.year and a dashed
            // value as year-month-day, each split at the first and last separator. Month is
            // lowered by one because Calendar months count from 0.
            if (startDay.contains(".")) {
                String day = startDay.substring(0, startDay.indexOf("."));
                String month = startDay.substring(startDay.indexOf(".") + 1, startDay.lastIndexOf("."));
                String year = startDay.substring(startDay.lastIndexOf(".") + 1);
                currCalendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            } else if (startDay.contains("-")) {
                String year = startDay.substring(0, startDay.indexOf("-"));
                String month = startDay.substring(startDay.indexOf("-") + 1, startDay.lastIndexOf("-"));
                String day = startDay.substring(startDay.lastIndexOf("-") + 1);
                currCalendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            }
        } catch (Exception ignored) {
        }
        // The calls must run in row order 1 to 7. Each one advances currCalendar, and row 7 reads
        // the tag that row 1 stored on the header.
        changeNamesMonth(lisWeek1, 1);
        changeNamesMonth(lisWeek2, 2);
        changeNamesMonth(lisWeek3, 3);
        changeNamesMonth(lisWeek4, 4);
        changeNamesMonth(lisWeek5, 5);
        changeNamesMonth(lisWeek6, 6);
        changeNamesMonth(lisWeek7, 7);
        // Rows already open get the new week's fragment at once; the others on their next tap.
        fragment1 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 1);
        fragment2 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 2);
        fragment3 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 3);
        fragment4 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 4);
        fragment5 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 5);
        fragment6 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 6);
        fragment7 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 7);
        checkHidden(fragment1, R.id.settings_daily_view_week1_layout, lisWeek1);
        checkHidden(fragment2, R.id.settings_daily_view_week2_layout, lisWeek2);
        checkHidden(fragment3, R.id.settings_daily_view_week3_layout, lisWeek3);
        checkHidden(fragment4, R.id.settings_daily_view_week4_layout, lisWeek4);
        checkHidden(fragment5, R.id.settings_daily_view_week5_layout, lisWeek5);
        checkHidden(fragment6, R.id.settings_daily_view_week6_layout, lisWeek6);
        checkHidden(fragment7, R.id.settings_daily_view_week7_layout, lisWeek7);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String error) {
        // The passed error text is not displayed. Every failure shows the same fixed message.
        showErrorMsg(getString(R.string.coreui_crouton_error));
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only the positive button of the network-connection alert retries, using the stored week
        // and year.
        if (type == AlertType.NETWORK_CONNECTION)
            presenter.getDailyCheckList(numWeek, year);
    }

    /**
     * A null fragment, before any response, does nothing. A fragment not yet added replaces
     * whatever its container holds and opens the row. An added fragment is shown when the row's
     * toggle is unchecked and hidden when it is checked, and setExpanded keeps the row in step.
     */
    private void showHideWeek(Fragment fragment, int id, LeftIconSpoiler lis) {
        if (fragment != null) {
            // After a new response the fresh fragment is not yet added, so a closed row's first
            // tap goes through replace and swaps out the previous week's fragment.
            if (!fragment.isAdded()) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(id, fragment);
                // commit is scheduled rather than run at once, so isAdded can still be false
                // immediately afterwards.
                fragmentTransaction.commit();
                lis.setExpanded(true);
            } else {
                if (!lis.getExpandCollapseButton().isChecked()) {
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(fragment);
                    fragmentTransaction.commit();
                    lis.setExpanded(true);
                } else {
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(fragment);
                    fragmentTransaction.commit();
                    lis.setExpanded(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to its own fragment and container. Clicks from any other view fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.settings_daily_view_week1_lis:
                showHideWeek(fragment1, R.id.settings_daily_view_week1_layout, lisWeek1);
                break;
            case R.id.settings_daily_view_week2_lis:
                showHideWeek(fragment2, R.id.settings_daily_view_week2_layout, lisWeek2);
                break;
            case R.id.settings_daily_view_week3_lis:
                showHideWeek(fragment3, R.id.settings_daily_view_week3_layout, lisWeek3);
                break;
            case R.id.settings_daily_view_week4_lis:
                showHideWeek(fragment4, R.id.settings_daily_view_week4_layout, lisWeek4);
                break;
            case R.id.settings_daily_view_week5_lis:
                showHideWeek(fragment5, R.id.settings_daily_view_week5_layout, lisWeek5);
                break;
            case R.id.settings_daily_view_week6_lis:
                showHideWeek(fragment6, R.id.settings_daily_view_week6_layout, lisWeek6);
                break;
            case R.id.settings_daily_view_week7_lis:
                showHideWeek(fragment7, R.id.settings_daily_view_week7_layout, lisWeek7);
                break;
        }
    }

    @Override
    public void notesChanged() {
        // This refresh goes through a separate presenter call, so the answer arrives in
        // onGotChangedList and not in onGotDailyCheckList.
        presenter.getChangedList(numWeek, year);
    }

    @Override
    public void onGotChangedList(String rawJson) {
        LogApp.debug("dail", " rawJson " + rawJson);
        // Uses the same two-form parsing as onGotDailyCheckList but never touches currCalendar or
        // the labels, so row dates and the header stay as they were.
        assesmentObjects = new ArrayList<>();
        dailyDataCheckList = gson.fromJson(rawJson, DailyDataCheckList.class);
        try {
            JSONObject assesmentsAll = new JSONObject(rawJson).getJSONObject("assesments");
            if (assesmentsAll != null) {
                for (Iterator<String> keys = assesmentsAll.keys(); keys.hasNext(); ) {
                    JSONObject obj = assesmentsAll.getJSONObject(keys.next());
                    DailyDataCheckList.AssesmentObject formObject = gson.fromJson(String.valueOf(obj),
                            DailyDataCheckList.AssesmentObject.class);
                    assesmentObjects.add(formObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                JSONArray assesmentsAll = new JSONObject(rawJson).getJSONArray("assesments");
                for (int i = 0; i < assesmentsAll.length(); i++) {
                    Object obj = assesmentsAll.get(i);
                    DailyDataCheckList.AssesmentObject formObject = gson.fromJson(String.valueOf(obj.toString()),
                            DailyDataCheckList.AssesmentObject.class);
                    assesmentObjects.add(formObject);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        fragment1 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 1);
        fragment2 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 2);
        fragment3 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 3);
        fragment4 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 4);
        fragment5 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 5);
        fragment6 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 6);
        fragment7 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 7);

        checkHidden(fragment1, R.id.settings_daily_view_week1_layout, lisWeek1);
        checkHidden(fragment2, R.id.settings_daily_view_week2_layout, lisWeek2);
        checkHidden(fragment3, R.id.settings_daily_view_week3_layout, lisWeek3);
        checkHidden(fragment4, R.id.settings_daily_view_week4_layout, lisWeek4);
        checkHidden(fragment5, R.id.settings_daily_view_week5_layout, lisWeek5);
        checkHidden(fragment6, R.id.settings_daily_view_week6_layout, lisWeek6);
        checkHidden(fragment7, R.id.settings_daily_view_week7_layout, lisWeek7);
    }

    /**
     * A row counts as open when its toggle is checked, and replace then swaps out the fragment
     * already in that container. Exceptions from the toggle lookup or the commit are swallowed,
     * including the IllegalStateException thrown when committing after state is saved, so one row
     * cannot stop the rest.
     */
    void checkHidden(Fragment fragment, int id, LeftIconSpoiler lis) {
        try {
            if (lis.getExpandCollapseButton().isChecked()) {
                getSupportFragmentManager().beginTransaction().replace(id, fragment).commit();
            }
        } catch (Exception ignored) {
        }
    }
}
