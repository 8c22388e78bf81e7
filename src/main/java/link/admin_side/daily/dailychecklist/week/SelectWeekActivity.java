/*
 * Lists the weeks of one month as cards and lets the user pick another month, open a week, or
 * delete a week's data. A request starts on every resume and on every date pick through
 * presenter.getRiskWeeks. The answer arrives in onGotRiskWeeks, which parses the "result" object
 * into riskWeek, clears the list down to a fresh add button in resetParams, and builds one card
 * per week in initView. For each card the presenter is asked whether the week has saved day data,
 * and onShowCheckEdited hides that card's buttons to match. Deleting goes through a confirmation
 * dialog, then presenter.removeWeek, then onWeekRemoved. gregorianCalendar and currYear hold the
 * picked month and year between these calls.
 */
package link.admin_side.daily.dailychecklist.week;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.daily.dailychecklist.action.SettingsViewActionsActivity;
import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList;
import link.admin_side.daily.dailychecklist.daily.DailyThisWeekActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.DatePickerBaby;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectWeekActivity extends ActivityNavigateMoxy implements SelectWeekContract {

    /**
     * Filled by the generated presenters binder, which obtains the instance from providePresenter
     * below.
     */
    @InjectPresenter
    SelectWeekPresenter presenter;

    private LinearLayout linearLayout;
    private List<String> monthsName;
    private InfocellView textViewBody;
    private Calendar gregorianCalendar;
    /**
     * Set when the date dialog opens and cleared on the first date set, so one dialog triggers at
     * most one reload.
     */
    boolean check;
    /**
     * Replaced each time the date dialog is opened.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListenerFull;
    /**
     * Last parsed week list; it is null when the response had no readable "result" object.
     */
    public RiskWeek riskWeek;
    /**
     * Year sent with every week request; it starts as the current year and is replaced by the year
     * the user picks.
     */
    int currYear;

    @ProvidePresenter
    public SelectWeekPresenter providePresenter() {
        // The presenter gets the activity's async HTTP client for its requests.
        return new SelectWeekPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing, so no layout or views are created.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.settings_select_week_view);
        setTextToActionBar(getString(R.string.dailyChecklist_selectWeek_overview_toolbar));
        // Used only to build the month labels below.
        Calendar cal = Calendar.getInstance(Locale.UK);
        currYear = Calendar.getInstance().get(Calendar.YEAR);
        gregorianCalendar = Calendar.getInstance(Locale.UK);
        // Monday is set as the week start on the calendar that tracks the picked month.
        gregorianCalendar.setFirstDayOfWeek(Calendar.MONDAY);

        // init must run before the loop because it creates the monthsName list the loop fills.
        init();
        // Builds twelve labels, each a UK long month name followed by a comma and the year of cal.
        for (int i = 0; i < 12; i++) {
            cal.set(Calendar.MONTH, i);
            String monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
            monthsName.add(monthName + ", " + cal.get(Calendar.YEAR));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Weeks reload on every resume so changes made in the pushed screens show on return; this
        // uses the picked month and year, or the current ones if none was picked.
        presenter.getRiskWeeks(String.valueOf(gregorianCalendar.get(Calendar.MONTH) + 1), String.valueOf(currYear));
    }

    private void init() {
        linearLayout = findViewById(R.id.layoutForFragmentView);
        monthsName = new ArrayList<>();
        textViewBody = findViewById(R.id.textViewBody);
        // Builds a day.month.year string from the tracked calendar (its 0-based month plus one)
        // and currYear, so the 5th day of month index 2 gives "5.3." followed by the year; the
        // infocell then shows it as a short month and year.
        String date = "" + gregorianCalendar.get(Calendar.DAY_OF_MONTH) + "." + (gregorianCalendar.get(Calendar.MONTH) + 1) + "." + currYear;
        textViewBody.setText(getString(R.string.dailyChecklist_selectWeek_overview_infocell_android,
                new DateFormat(DateUtils.getRightDate(date)).getMonthShortYearFormat()));

        EditText dataTxt = findViewById(R.id.childEditName);
        // Today's date goes into the field in the DAILY_SELECT format; tapping the field opens the
        // month picker.
        String today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "." + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "." + Calendar.getInstance().get(Calendar.YEAR);
        dataTxt.setText(new DateFormat(DateUtils.getRightDate(today)).getCurrentFormat(DateFormat.DAILY_SELECT));
        dataTxt.setOnClickListener(view -> {
            showDateDialogFull(dataTxt);
        });
        Button button = findViewById(R.id.button);
        setParams(button);
        button.setOnClickListener(view -> {
            startActivity(new Intent(this, SettingsViewActionsActivity.class));
        });
    }

    /**
     * Sets a top margin on the view's existing layout params, so the view must already carry
     * LinearLayout.LayoutParams or the cast fails.
     */
    private void setParams(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) getResources().getDimension(R.dimen.offset_diff_big_average);
    }

    /**
     * Copies the map values (the keys are ignored), sorts them and inflates one card per week; a
     * null map gives no cards.
     */
    void initView() {
        List<RiskWeek.RiskWeekItem> weeks = new ArrayList<>();
        if (riskWeek.weeks != null) {
            for (Map.Entry<String, RiskWeek.RiskWeekItem> item : riskWeek.weeks.entrySet()) {
                weeks.add(item.getValue());
            }
        }
        // Sorting compares weeknum as a number; the card label uses the
        // sorted position i + 1, not weeknum.
        Collections.sort(weeks,
                (o1, o2) -> Integer.compare(Integer.parseInt(o1.weeknum.trim()), Integer.parseInt(o2.weeknum.trim())));
        // For weeknum values "14", " 9" and "10", trimming and parsing orders them 9, 10, 14; a
        // weeknum that is not a number throws NumberFormatException during the sort.
        for (int i = 0; i < weeks.size(); i++) {
            TitleValueCard card = (TitleValueCard) View.inflate(this, R.layout.settings_select_week_item, null);
            // The card value reads start_short - end_short, year.
            card.addTitleAndValue(getString(R.string.dailyChecklist_selectWeek_overview_item_week_android, i + 1), weeks.get(i).start_short + " - " + weeks.get(i).end_short + ", " + weeks.get(i).year);
            // Buttons 1, 2 and 3 act as view, edit and remove. showCheckEdited passes currYear
            // rather than the item's own year, and its answer comes back in onShowCheckEdited
            // together with these same three buttons, so each card is adjusted on its own.
            TitleValueActionButton view = card.getActionButtons().getButton1View();
            TitleValueActionButton edit = card.getActionButtons().getButton2View();
            TitleValueActionButton remove = card.getActionButtons().getButton3View();
            presenter.showCheckEdited(String.valueOf(currYear), weeks.get(i).weeknum, edit, view, remove);

            // Copied into an effectively final local so the click lambdas can index the list.
            int finalI = i;
            // Edit and view both open the week screen with the same week and year extras; only
            // which of them is visible differs.
            edit.setOnClickListener(view1 -> {
                Intent intent = new Intent(this, DailyThisWeekActivity.class);
                intent.putExtra("week", weeks.get(finalI).weeknum).putExtra("year", weeks.get(finalI).year);
                startActivity(intent);
            });
            view.setOnClickListener(view1 -> {
                Intent intent = new Intent(this, DailyThisWeekActivity.class);
                intent.putExtra("week", weeks.get(finalI).weeknum).putExtra("year", weeks.get(finalI).year);
                startActivity(intent);
            });
            // Removal asks for confirmation first and passes this card's buttons so the result
            // updates the same card.
            remove.setOnClickListener(view1 -> {
                showDialog(weeks.get(finalI).year, weeks.get(finalI).weeknum, edit, view, remove);

            });
            // keep the add button as the last child
            linearLayout.addView(card, linearLayout.getChildCount() - 1);
        }

    }

    /**
     * Appends a fresh add button as the last child; initView inserts cards at childCount - 1,
     * which relies on this button already being in place.
     */
    void addBtn() {
        View addViewBtn = View.inflate(this, R.layout.check_one_button, null);
        Button button = addViewBtn.findViewById(R.id.button);
        setParams(button);
        button.setText(getString(R.string.dailyChecklist_selectWeek_overview_button));
        button.setOnClickListener(view -> {
            startActivity(new Intent(this, SettingsViewActionsActivity.class));
        });
        linearLayout.addView(addViewBtn);
    }

    /**
     * After a delete the card stays in the list with only edit shown, and view and remove hidden.
     */
    @Override
    public void onWeekRemoved(TitleValueActionButton edit, TitleValueActionButton view, TitleValueActionButton remove) {
        edit.show();
        view.hide();
        remove.hide();
    }

    /**
     * The dialog cannot be dismissed with back or an outside touch; only Delete calls removeWeek,
     * and Cancel just closes it.
     */
    public void showDialog(String year, String week, TitleValueActionButton edit, TitleValueActionButton view, TitleValueActionButton remove) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setCancelable(false).setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, which) -> {
            presenter.removeWeek(year, week, edit, view, remove);
            dialog.dismiss();
        }).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog alert = localBuilder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Reads "assesments" first as an array and, if that throws, as an object whose values are
     * assessments. If any assessment has any of day_1 to day_7 set, edit is hidden and the loop
     * stops. If none has any, view and remove are hidden once the last one is checked. An empty
     * list, or a null list when both parses fail, changes no buttons.
     */
    @Override
    public void onShowCheckEdited(String response, TitleValueActionButton edit, TitleValueActionButton view, TitleValueActionButton remove) {
        List<DailyDataCheckList.AssesmentObject> listAsses = null;
        try {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("assesments");
            listAsses = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.get(i).toString() != null) {
                    listAsses.add((DailyDataCheckList.AssesmentObject) gson.fromJson(jsonArray.get(i).toString(), DailyDataCheckList.AssesmentObject.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // "assesments" may come as an object keyed by index instead of an array
            try {
                JSONObject object = new JSONObject(response).getJSONObject("assesments");
                listAsses = new ArrayList<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (object.getJSONObject(key) != null) {
                        listAsses.add((DailyDataCheckList.AssesmentObject) gson.fromJson(String.valueOf(object.getJSONObject(key)), DailyDataCheckList.AssesmentObject.class));
                    }
                }
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
        }
        if (listAsses != null) {
            for (int i = 0; i < listAsses.size(); i++) {
                // For [no days, day_3 set], i = 0 matches neither branch and i = 1 hides edit; for
                // [no days, no days], i = 1 is the last index, so view and remove are hidden.
                if (listAsses.get(i).day_1 != null || listAsses.get(i).day_2 != null || listAsses.get(i).day_3 != null || listAsses.get(i).day_4 != null ||
                        listAsses.get(i).day_5 != null || listAsses.get(i).day_6 != null || listAsses.get(i).day_7 != null) {
                    edit.hide();
                    break;
                } else if (i == listAsses.size() - 1) {
                    view.hide();
                    remove.hide();
                }
            }
        }
    }

    /**
     * Every response rebuilds the list from scratch; without the clear, cards from the previous
     * month would stay on screen.
     */
    private void resetParams() {
        linearLayout.removeAllViewsInLayout();
        addBtn();
    }

    /**
     * The dialog always opens on today's date, not on the month picked earlier.
     */
    private void showDateDialogFull(EditText dataTxt) {
        check = true;
        Calendar cal = Calendar.getInstance(Locale.UK);
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH);
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        onDateSetListenerFull = (view1, year, month, day) -> {
            if (check) {
                check = false;
                // Month and year go on the shared calendar so the infocell and text field show the
                // picked month; the day is set to 1 first so a short month does not roll over.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.YEAR, year);
                // currYear and the tracked calendar keep the pick, so later onResume reloads ask
                // for this month instead of the current one.
                currYear = year;
                gregorianCalendar.set(year, month, 1);
                // This string is only logged.
                String date = "" + day + "." + (month + 1) + "." + year;
                LogApp.debug(SelectWeekActivity.class.getSimpleName(), " DateUtils.getRightDate(date) " + DateUtils.getRightDate(date));
                textViewBody.setText(getString(R.string.dailyChecklist_selectWeek_overview_infocell_android,
                        new DateFormat(cal).getMonthShortYearFormat()));
                dataTxt.setText(new DateFormat(cal).getFormatted(DateFormat.DAILY_SELECT));
                // The picker's month is 0-based, so picking March gives month 2 and sends "3".
                presenter.getRiskWeeks(String.valueOf(month + 1), String.valueOf(year));
            }
        };
        DatePickerBaby datePickerDialog = new DatePickerBaby(this, onDateSetListenerFull,
                currentYear, currentMonth, currentDay, true, true, false);
        datePickerDialog.show();
    }

    /**
     * Any failure to read "result" leaves riskWeek null; the list is still reset, so only the add
     * button remains.
     */
    @Override
    public void onGotRiskWeeks(String response) {
        JSONObject object = null;
        try {
            object = new JSONObject(response).getJSONObject("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        riskWeek = object != null ? gson.fromJson(object.toString(), RiskWeek.class) : null;
        resetParams();
        if (riskWeek != null) {
            initView();
        }
    }


    /**
     * Progress callbacks from the presenter map to the base activity's progress dialog.
     */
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
    }
}
