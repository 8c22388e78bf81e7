/*
 * Shows one week of a daily checklist as seven expandable rows, one per day. The week and year
 * come from the fragment's arguments or from a "getDailyCheckList" local broadcast, and in both
 * cases the presenter fetches that week. onGotDailyCheckList parses the reply, labels the rows
 * with consecutive dates from the week's start date, removes the old day fragments and builds
 * seven new FragmentDay instances. A day fragment is attached only when its row is clicked. Note
 * screens report edits through notesChanged, which fetches the same week again and swaps the
 * content of open rows.
 */
package link.admin_side.daily.dailychecklist.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyThisWeekFragment extends BaseOverviewFragment implements DailyThisWeekContract, View.OnClickListener, NotesCaller {

    /**
     * Filled by the Moxy binder with the instance from providePresenter. The broadcast receiver,
     * initData, network retries and note changes all make their requests through it.
     */
    @InjectPresenter
    DailyThisWeekPresenter presenter;

    @ProvidePresenter
    public DailyThisWeekPresenter providePresenter() {
        // The HTTP client is built from the inherited applicationContext, so that context must
        // already be set when Moxy asks for the presenter.
        return new DailyThisWeekPresenter(NetworkUtils.getAsyncHttp(applicationContext));
    }

    /**
     * Assessments parsed from the latest reply. The same list is handed to all seven day
     * fragments.
     */
    private List<DailyDataCheckList.AssesmentObject> assesmentObjects;
    /**
     * The whole latest reply as parsed by Gson, shared by all day fragments.
     */
    private DailyDataCheckList dailyDataCheckList;
    private FragmentTransaction fragmentTransaction;
    /**
     * One day fragment per row. All are null until the first reply arrives, so row clicks do
     * nothing before then.
     */
    private Fragment fragment1, fragment2, fragment3, fragment4, fragment5, fragment6, fragment7;
    /**
     * Steps one day at a time across the week while the rows are labelled. After a labelling pass
     * it stands seven days past where the pass began.
     */
    private Calendar currCalendar;
    private LeftIconSpoiler lisWeek1, lisWeek2, lisWeek3, lisWeek4, lisWeek5, lisWeek6, lisWeek7;
    /**
     * Its tag holds the day of month of row 1. The tag is set while labelling row 1 and read back
     * while labelling row 7.
     */
    private InfocellView textViewHeader;

    /** Номер недели **/
    private String numWeek;
    /** Год выбранной недели **/
    private String year;

    @Override
    public void initView(View view) {
        initUI(view);
    }

    @Override
    public void initBroadcastReceiver() {
        // The extras replace the stored week and year, so later network retries and note refreshes
        // ask for the newly chosen week without the fragment being recreated.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                year = intent.getStringExtra("year");
                numWeek = intent.getStringExtra("week");
                presenter.getDailyCheckList(numWeek, year);
            }
        };
        // Registered on the local broadcast manager, so only in-app broadcasts with this action
        // reach the receiver.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("getDailyCheckList"));
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Without arguments both values stay null, and the presenter then sends the request
        // without week or year parameters.
        if (arguments != null) {
            numWeek = arguments.getString("week");
            year = arguments.getString("year");
        }
        presenter.getDailyCheckList(numWeek, year);
    }

    private void initUI(View view) {
        /* При нажатии - переход на Выбор недели */
        view.findViewById(R.id.buttonAddPos).setOnClickListener((View v) -> startActivity(new Intent(getActivity(), SelectWeekActivity.class)));
        /** для Заметок **/
        FragmentAdd.notesCaller = this;
        // The note screens get this fragment as their NotesCaller through static fields.
        // notesChanged is this fragment's implementation of that interface.
        NoteActivity.notesCaller = this;
        textViewHeader = view.findViewById(R.id.textViewHeader);
        // Every row uses this fragment as its click listener, and onClick tells the rows apart by
        // view id.
        lisWeek1 = view.findViewById(R.id.settings_daily_view_week1_lis);
        lisWeek1.setOnClickListener(this);
        lisWeek2 = view.findViewById(R.id.settings_daily_view_week2_lis);
        lisWeek2.setOnClickListener(this);
        lisWeek3 = view.findViewById(R.id.settings_daily_view_week3_lis);
        lisWeek3.setOnClickListener(this);
        lisWeek4 = view.findViewById(R.id.settings_daily_view_week4_lis);
        lisWeek4.setOnClickListener(this);
        lisWeek5 = view.findViewById(R.id.settings_daily_view_week5_lis);
        lisWeek5.setOnClickListener(this);
        lisWeek6 = view.findViewById(R.id.settings_daily_view_week6_lis);
        lisWeek6.setOnClickListener(this);
        lisWeek7 = view.findViewById(R.id.settings_daily_view_week7_lis);
        lisWeek7.setOnClickListener(this);

        // The calendar starts at today's date. onGotDailyCheckList moves it to the week's start
        // before labelling.
        getCurrentCalendarDate();
    }

    private void getCurrentCalendarDate() {
        currCalendar = new GregorianCalendar(Locale.ENGLISH);
        currCalendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    /**
     * Labels one row with the calendar's current date, then moves the calendar one day forward, so
     * calls must run for rows 1 to 7 in order. Example: if the calendar stands on day-of-year 100,
     * row 1 shows that day, row 2 gets day 101, and after row 7 the calendar stands on day 107.
     */
    private void changeNamesMonth(LeftIconSpoiler lisDayWeek, int num) {
        // Despite its name, this holds the day of the year, which is used at the end to advance
        // the calendar.
        int year = currCalendar.get(Calendar.DAY_OF_YEAR);

        int currDayWeek = currCalendar.get(Calendar.DAY_OF_MONTH);
        int currNumMonth = currCalendar.get(Calendar.MONTH) + 1;
        int currYear = currCalendar.get(Calendar.YEAR);
        String date = String.valueOf(currDayWeek) + "." + String.valueOf(currNumMonth) + "." + String.valueOf(currYear);
        LogApp.debug("dateFormat", "date " + date);

        DateFormat dateFormat = new DateFormat(currCalendar);
        lisDayWeek.setText(dateFormat.getCurrentDateFormat());

        LogApp.debug("dateFormat", "num " + num + " / " + currCalendar.get(Calendar.DAY_OF_MONTH));
        // Row 1 stores its day of month in the header's tag. Row 7 reads the tag back and then
        // sets the header's fixed text.
        if (num == 1) {
            textViewHeader.setTag(currCalendar.get(Calendar.DAY_OF_MONTH));
        } else if (num == 7) {
            Calendar test = Calendar.getInstance(Locale.UK);
            // Depends on row 1 being labelled earlier in the same pass, because unboxing a null
            // tag would throw.
            test.set(Calendar.DAY_OF_MONTH, (Integer) textViewHeader.getTag());
            LogApp.debug("dateFormat", "calendar / " + test.get(Calendar.DAY_OF_MONTH));
            textViewHeader.setText(R.string.dailyChecklist_thisWeek_overview_infocell_android);
        }
        // The calendar is lenient by default, so a day-of-year past the last day of the year rolls
        // into the next year.
        currCalendar.set(Calendar.DAY_OF_YEAR, (year + 1));

    }

    @Override
    public void onGotDailyCheckList(String rawJsonData) {
        // A fresh list is made so that assessments from an earlier week are not kept.
        assesmentObjects = new ArrayList<>();
        dailyDataCheckList = gson.fromJson(rawJsonData, DailyDataCheckList.class);
        try {
            // "assesments" may come as an object of entries or as an array. The object form is
            // tried first, and getJSONObject throws JSONException for the array form, which
            // switches to the array branch. If the key is missing, or neither form parses, the
            // list stays empty.
            JSONObject jsonObject = new JSONObject(rawJsonData);
            JSONObject assesments = jsonObject.getJSONObject("assesments");

            if (assesments != null) {
                for (Iterator<String> keys = assesments.keys(); keys.hasNext(); ) {
                    // Every key is read in the order received, so gaps in the numbering are
                    // allowed.
                    DailyDataCheckList.AssesmentObject assesmentObject = gson.fromJson(String.valueOf(assesments.getJSONObject(keys.next())), DailyDataCheckList.AssesmentObject.class);
                    assesmentObjects.add(assesmentObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            try {
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONArray assesments = jsonObject.getJSONArray("assesments");

                // In the array form, entries are added in array order.
                for (int i = 0; i < assesments.length(); i++) {
                    DailyDataCheckList.AssesmentObject assesmentObject = gson.fromJson(assesments.get(i).toString(), DailyDataCheckList.AssesmentObject.class);
                    assesmentObjects.add(assesmentObject);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // start_formatted is either day-first with dots (day before the first dot, month between
        // the dots, year after the last) or year-first with dashes. Calendar months start at 0, so
        // the parsed month is lowered by one. Any failure, such as missing week data or a
        // non-numeric part, is ignored, and labelling then starts from wherever the calendar
        // already stands.
        try {
            String date = dailyDataCheckList.getWeekData().start_formatted;
            LogApp.debug("dateFormat", "data " + date);
            int year, month, day;
            if (date.contains(".")) {
                day = Integer.parseInt(date.substring(0, date.indexOf(".")));
                month = Integer.parseInt(date.substring(date.indexOf(".") + 1, date.lastIndexOf(".")));
                year = Integer.parseInt(date.substring(date.lastIndexOf(".") + 1));
                currCalendar.set(year, month - 1, day);
            } else if (date.contains("-")) {
                year = Integer.parseInt(date.substring(0, date.indexOf("-")));
                month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
                day = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1));
                currCalendar.set(year, month - 1, day);
            }
        } catch (Exception e) {
        }

        // Each call labels its row and advances the calendar by a day, so this order gives rows 1
        // to 7 seven consecutive dates.
        changeNamesMonth(lisWeek1, 1);
        changeNamesMonth(lisWeek2, 2);
        changeNamesMonth(lisWeek3, 3);
        changeNamesMonth(lisWeek4, 4);
        changeNamesMonth(lisWeek5, 5);
        changeNamesMonth(lisWeek6, 6);
        changeNamesMonth(lisWeek7, 7);

        // Day fragments of the previous week are removed and the rows collapsed before the new
        // week's fragments are created.
        FragmentTransaction removal = getChildFragmentManager().beginTransaction();
        for (Fragment old : getChildFragmentManager().getFragments()) {
            removal.remove(old);
        }
        // commitAllowingStateLoss lets the removal go through even when the reply arrives after
        // the fragment's state has been saved, a case where commit would throw.
        removal.commitAllowingStateLoss();
        lisWeek1.setExpanded(false);
        lisWeek2.setExpanded(false);
        lisWeek3.setExpanded(false);
        lisWeek4.setExpanded(false);
        lisWeek5.setExpanded(false);
        lisWeek6.setExpanded(false);
        lisWeek7.setExpanded(false);

        // Each day fragment gets the whole reply and the same assessment list. The number 1 to 7
        // matches the row the fragment belongs to.
        fragment1 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 1);
        fragment2 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 2);
        fragment3 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 3);
        fragment4 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 4);
        fragment5 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 5);
        fragment6 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 6);
        fragment7 = FragmentDay.newInstance(dailyDataCheckList, assesmentObjects, 7);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        // Only the network-connection alert triggers a retry, which uses the stored week and year.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getDailyCheckList(numWeek, year);
        }
    }

    /**
     * Toggles a day row. The first click adds the fragment to the row's container and expands the
     * row. Later clicks follow the expand button's checked state: unchecked shows the fragment and
     * expands, checked hides it and collapses. A null fragment, meaning no data yet, leaves the
     * row unchanged.
     */
    private void showHideWeek(Fragment fragmentName, int id, LeftIconSpoiler lis) {
        if (fragmentName != null) {
            if (!fragmentName.isAdded()) {
                fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(id, fragmentName);
                fragmentTransaction.commit(); // save the changes
                lis.setExpanded(true);
            } else {
                if (!lis.getExpandCollapseButton().isChecked()) {
                    fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.show(fragmentName);
                    fragmentTransaction.commit(); // save the changes
                    lis.setExpanded(true);
                } else {
                    fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.hide(fragmentName);
                    fragmentTransaction.commit(); // save the changes
                    lis.setExpanded(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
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
            default:
                break;
        }
    }

    @Override
    public void notesChanged() {
        // Asks for the same week again. The reply goes to onGotChangedList instead of
        // onGotDailyCheckList, so row labels and collapsed rows are not rebuilt.
        presenter.getChangedList(numWeek, year);
    }

    /**
     * Parses the reply the same way as onGotDailyCheckList, but does not relabel rows or remove
     * old fragments. New day fragments replace the content only of rows whose expand button is
     * checked; other rows receive their new fragment on their next click.
     */
    @Override
    public void onGotChangedList(String rawJson) {
        LogApp.debug("dail", " rawJson " + rawJson);
        assesmentObjects = new ArrayList<>();
        dailyDataCheckList = gson.fromJson(rawJson, DailyDataCheckList.class);

        try {
            JSONObject jsonObject = new JSONObject(rawJson);
            JSONObject assesments = jsonObject.getJSONObject("assesments");

            if (assesments != null) {
                for (Iterator<String> keys = assesments.keys(); keys.hasNext(); ) {
                    DailyDataCheckList.AssesmentObject assesmentObject = gson.fromJson(String.valueOf(assesments.getJSONObject(keys.next())), DailyDataCheckList.AssesmentObject.class);
                    assesmentObjects.add(assesmentObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            try {
                JSONObject jsonObject = new JSONObject(rawJson);
                JSONArray assesments = jsonObject.getJSONArray("assesments");

                for (int i = 0; i < assesments.length(); i++) {
                    DailyDataCheckList.AssesmentObject assesmentObject = gson.fromJson(assesments.get(i).toString(), DailyDataCheckList.AssesmentObject.class);
                    assesmentObjects.add(assesmentObject);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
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
     * Replaces the container's fragment only when the row is open. Any exception from reading the
     * row or committing is swallowed, and that row keeps its previous content.
     */
    void checkHidden(Fragment fragment, int id, LeftIconSpoiler lis) {
        try {
            if (lis.getExpandCollapseButton().isChecked()) {
                getChildFragmentManager().beginTransaction().replace(id, fragment).commit();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_settings_daily_this_week;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.dailyChecklist_thisWeek_overview_toolbar;
    }

    @Override
    public void showError(String error) {
        // The passed error text is dropped, so the user always sees the same generic error string.
        super.showError(getString(R.string.coreui_crouton_error));
    }
}
