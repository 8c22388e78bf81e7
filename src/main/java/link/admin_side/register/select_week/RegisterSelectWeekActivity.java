/*
 * Builds the weeks of a chosen year, groups them by month into cards, and lets the user fetch
 * register data for one week. onCreate and the year picker both call getWeeksByYear, which finds
 * the first start day in January and hands it to setDaysOnWeek. That method walks the calendar
 * seven days at a time into listMonth, and takeDaysOnWeekToView splits the list into runs with one
 * month name, each drawn by initView. A week button posts year, week tag and month to the server.
 * A complete reply opens the current-week screen with the parsed WeekData; otherwise a dialog
 * lists the children that need setup.
 */
package link.admin_side.register.select_week;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.accounts.childsetup.BookkeepingChildrenActivity;
import link.admin_side.register.currentweek.RegisterCurrentWeekActivity;
import link.admin_side.register.currentweek.data.WeekData;
import link.admin_side.register.overview.RegisterOverviewActivity;
import link.admin_side.register.overview.data.RegisterWeekNeedSetupModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.BaseButton;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSelectWeekActivity extends ActivityNavigateMoxy {

    /**
     * Holds the weeks of the month that takeDaysOnWeekToView is grouping; it is replaced by a new
     * list after each month card is built.
     */
    private List<RegisterMonth> listMonthDay;
    /**
     * Every week generated for the loaded year, in calendar order; each call to setDaysOnWeek
     * replaces it.
     */
    private List<RegisterMonth> listMonth;

    private EditText editTextYear;
    private LinearLayout layoutForFragmentView;
    private InfocellView textHead;
    private LeftIconSpoiler spoiler;

    /**
     * Year last passed to getWeeksByYear; week buttons read it when clicked, not when their card
     * is built.
     */
    private int year = 0;

    /**
     * Last WeekData parsed from a complete server reply; sendIntentToNewWeek passes it on.
     */
    private WeekData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base onCreate has already finished the activity, the layout and week list are not
        // built.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.register_week_activity);
        setTextToActionBar(getString(R.string.selectWeek_toolbar));
        init();

        // The UK locale and the Monday start decide how WEEK_OF_MONTH counts January weeks in
        // getWeeksByYear.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(Locale.UK);
        gregorianCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        try {
            getWeeksByYear(gregorianCalendar, gregorianCalendar.get(Calendar.YEAR));
        } catch (Exception eq) {
            // Any exception while building the weeks is shown as an alert banner; appending an
            // empty string turns a null message into the text "null".
            Crouton.makeText(this, eq.getMessage() + "", Style.ALERT).show();
        }
    }

    private void init() {
        listMonthDay = new ArrayList<>();
        listMonth = new ArrayList<>();
        layoutForFragmentView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        textHead = (InfocellView) findViewById(R.id.textViewBody);
        spoiler = (LeftIconSpoiler) findViewById(R.id.register_week_activity_lis);

        BaseButton btn = findViewById(R.id.button);
        // Returns to the register overview, clearing activities above it, and closes this screen.
        btn.setOnClickListener(v -> {
            Intent intent = new Intent(RegisterSelectWeekActivity.this, RegisterOverviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
        textHead.setText(R.string.selectWeek_infocell_android);
        spoiler.setText(getString(R.string.selectWeek_spoiler_android, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        editTextYear = (EditText) findViewById(R.id.editYear);
        editTextYear.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        // Tapping the year field offers eight years: for a current year Y the list runs from Y-3
        // through Y+4.
        editTextYear.setOnClickListener((v) -> {
            GregorianCalendar gregorianCalendar = new GregorianCalendar(Locale.UK);
            gregorianCalendar.setFirstDayOfWeek(Calendar.MONDAY);

            List<String> list = new ArrayList<>();
            for (int i = gregorianCalendar.get(Calendar.YEAR) - 3; i < gregorianCalendar.get(Calendar.YEAR) + 5; i++) {
                list.add(i + "");
            }

            showPopup(new ArrayList<>(list), getString(R.string.selectWeek_selector_selectYear));
            // Picking a year clears the cards already shown, since initView only appends to
            // layoutForFragmentView; the same calendar object is then reused for the new year.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                builder.dismiss();
                layoutForFragmentView.removeAllViews();
                editTextYear.setText(list.get(position));
                textHead.setText(R.string.selectWeek_infocell_android);
                spoiler.setText(getString(R.string.selectWeek_spoiler_android, String.valueOf(list.get(position))));
                getWeeksByYear(gregorianCalendar, Integer.parseInt(list.get(position)));
            });

        });
    }

    private void initView(List<RegisterMonth> listMonth) {
        // One card per month: its title comes from the first week in the group, and each week adds
        // a row and wires an action button.
        TitleValueCard view = (TitleValueCard) getLayoutInflater().inflate(R.layout.register_week_item, null);

        view.addUpperTitle(listMonth.get(0).getMonthName());

        int listSize = listMonth.size();
        for (int i = 0; i < listSize; i++) {
            RegisterMonth month = listMonth.get(i);
            // The start label gets no year, so getRightCalendar keeps the current year for it; the
            // end label uses the year stored with the week, which is the next year for a week that
            // crosses the year end.
            view.addTitleAndValue(getString(R.string.selectWeek_item_week_format_android, i + 1), new DateFormat("").getRegisterSelectFormat(getRightCalendar(month.getWeekBegin(), null), getRightCalendar(month.getWeekEnd(), month.getYear())));
            TitleValueActionButton action = null;
            String tag = "";

            // Weeks one to four use buttons one to four; week five, and any later week, uses
            // button five with tag week5.
            switch (i + 1) {
                case 1:
                    action = view.getActionButtons().getButton1View();
                    tag = "week1";
                    break;
                case 2:
                    action = view.getActionButtons().getButton2View();
                    tag = "week2";
                    break;
                case 3:
                    action = view.getActionButtons().getButton3View();
                    tag = "week3";
                    break;
                case 4:
                    action = view.getActionButtons().getButton4View();
                    tag = "week4";
                    break;
                default:
                    action = view.getActionButtons().getButton5View();
                    tag = "week5";
                    break;
            }

            // Copies that are effectively final are needed so the lambda can capture them.
            TitleValueActionButton finalAction = action;
            String finalTag = tag;
            // The month sent comes from the card's month name through DateUtils.getMonthNum, so a
            // week ending in the next month still belongs to the month it starts in.
            action.setOnClickListener(v -> getDataForWeek(finalAction, String.valueOf(year), finalTag, String.valueOf(DateUtils.getMonthNum(listMonth.get(0).getMonthName()))));

        }

        // Button five is shown only for months that received five or more weeks.
        if (listSize <= 4) {
            view.getActionButtons().getButton5View().hide();
        } else {
            view.getActionButtons().getButton5View().show();
        }

        layoutForFragmentView.addView(view);
    }

    /**
     * Starts the current-week screen with the latest data under the key weekD; this activity is
     * not finished, so it stays on the back stack.
     */
    private void sendIntentToNewWeek() {
        Intent intent = new Intent(this, RegisterCurrentWeekActivity.class);
        intent.putExtra("weekD", data);
        startActivity(intent);
    }

    /**
     * Parses a label such as "7 Jan": the number before the first space becomes the day of month,
     * and the text after it goes through DateUtils.getMonthNum with one subtracted for Calendar's
     * zero-based months. A label without a space makes substring throw.
     */
    private Calendar getRightCalendar(String time, String year) {
        Calendar calendarNew = Calendar.getInstance(Locale.UK);
        calendarNew.set(Calendar.DAY_OF_MONTH, Integer.parseInt(time.substring(0, time.indexOf(" "))));
        calendarNew.set(Calendar.MONTH, DateUtils.getMonthNum(time.substring(time.indexOf(" ") + 1)) - 1);
        // With a null year the calendar keeps the year that Calendar.getInstance gave it.
        if (year != null)
            calendarNew.set(Calendar.YEAR, Integer.parseInt(year));

        return calendarNew;
    }

    /**
     * Finds the start day of the first week and passes it on as a day of year; year plus one is
     * the year at which setDaysOnWeek stops.
     */
    private void getWeeksByYear(GregorianCalendar calendar, int year) {
        int i = 0;
        int yearInt = year + 1;
        this.year = year;
        // Day zero of January resolves to the last day of the previous year on a lenient calendar,
        // so the loop below begins at January first.
        calendar.set(year, Calendar.JANUARY, i);
        LogApp.debug("SelectWeekTag", "day " + i + " / " + year);
        LogApp.debug("SelectWeekTag", "WEEK_OF_MONTH before " + calendar.get(Calendar.WEEK_OF_MONTH));
        // Steps through January until WEEK_OF_MONTH passes one, which lands on the first day the
        // calendar counts in its second week.
        do {
            i++;
            LogApp.debug("SelectWeekTag", "day " + i);
            calendar.set(year, Calendar.JANUARY, i);
            LogApp.debug("SelectWeekTag", "WEEK_OF_MONTH " + calendar.get(Calendar.WEEK_OF_MONTH));
        } while (calendar.get(Calendar.WEEK_OF_MONTH) <= 1);

        // A day past eight moves back one week so the start lies near the beginning of January;
        // for example day nine becomes day two.
        if (calendar.get(Calendar.DAY_OF_MONTH) - 7 > 1) calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
        LogApp.debug("SelectWeekTag", "DAY_OF_MONTH " + calendar.get(Calendar.DAY_OF_MONTH));

        // When the calendar sits on day eight, the day passed is one while the calendar stays a
        // week ahead; otherwise the day passed equals the calendar's day.
        setDaysOnWeek(calendar, yearInt, ((calendar.get(Calendar.DAY_OF_MONTH) - 7) == 1) ? (calendar.get(Calendar.DAY_OF_MONTH) - 7) : (calendar.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Each pass records one week: the month name and start label from the calendar's current date,
     * then the end label and year from the date six days after the start day of year.
     */
    private void setDaysOnWeek(GregorianCalendar gregorianCalendar, int yearInt, int day) {
        if (listMonth != null) listMonth = null;

        listMonth = new ArrayList<>();

        RegisterMonth month;

        while (gregorianCalendar.get(Calendar.YEAR) < yearInt) {
            // Only the first week can find the calendar a week ahead: with day one and the
            // calendar on the eighth, 8 is greater than 7, so the start label becomes 1. In later
            // passes the calendar already sits on day, so its day of month is used as is.
            int lastDayOfWeek = (gregorianCalendar.get(Calendar.DAY_OF_MONTH) > day + 6) ? (gregorianCalendar.get(Calendar.DAY_OF_MONTH) - 7) : (gregorianCalendar.get(Calendar.DAY_OF_MONTH));

            month = new RegisterMonth(gregorianCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH),
                    String.valueOf(lastDayOfWeek) + " " + gregorianCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH));
            // Setting the end date moves the calendar; a day of year past the year end rolls into
            // January of the next year, and that year is stored with the week.
            gregorianCalendar.set(Calendar.DAY_OF_YEAR, (day + 6));
            LogApp.debug("SelectWeekTag", "gregorianCalendar " + gregorianCalendar.get(Calendar.YEAR));
            month.setWeekEnd(gregorianCalendar.get(Calendar.DAY_OF_MONTH) + " " + gregorianCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH));
            month.setYear(String.valueOf(gregorianCalendar.get(Calendar.YEAR)));

            listMonth.add(month);
            // Advancing seven days of year and setting it ends the loop once the next start date
            // rolls into the stop year.
            day = day + 7;
            gregorianCalendar.set(Calendar.DAY_OF_YEAR, day);
        }

        takeDaysOnWeekToView();
    }

    /**
     * Consecutive weeks with the same month name are collected; the last week of a run, or of the
     * whole list, closes the group, draws its card and starts a new group. Because the name comes
     * from the start date, a week is grouped under the month it begins in.
     */
    private void takeDaysOnWeekToView() {
        for (int i = 0; i < listMonth.size(); i++) {
            if ((i < listMonth.size() - 1) && listMonth.get(i).getMonthName().equals(listMonth.get(i + 1).getMonthName())) {
                listMonthDay.add(listMonth.get(i));
            } else {
                listMonthDay.add(listMonth.get(i));
                initView(listMonthDay);
                listMonthDay = new ArrayList<>();
            }
        }
    }

    /**
     * Posts the year, a week tag such as week2, and the month number; the auth token is appended
     * to the request URL, while the logged URL shows the parameters instead.
     */
    void getDataForWeek(View view, String year, String week, String month) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("year", year);
        params.add("week", week);
        params.add("month", month);
        LogApp.debug("newweek", "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=selected" + "&" + params.toString());
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=selected" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                // complete is true only when the reply's result.complete is true.
                if (complete) {

                    Gson gson = new GsonBuilder().create();

                    JSONObject jsonObject = null;
                    try {
                        // The week data sits under result.data; if it cannot be read, data keeps
                        // its earlier value and the screen still opens with it.
                        jsonObject = new JSONObject(rawJsonData).getJSONObject("result").getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonObject != null) {
                        data = gson.fromJson(jsonObject.toString(), WeekData.class);
                    }

                    sendIntentToNewWeek();
                } else {
                    try {
                        Gson gson = new GsonBuilder().create();
                        // An incomplete reply carries a message in result.msg and may list
                        // children to set up; each child adds a line "-First Last" below the
                        // message.
                        JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("result");
                        StringBuilder msg = new StringBuilder(jsonObject.getString("msg"));
                        RegisterWeekNeedSetupModel setupModel = gson.fromJson(jsonObject.toString(), RegisterWeekNeedSetupModel.class);

                        // No dialog appears when the reply has no child setup list; with an empty
                        // list the dialog shows only the message and has no child to pass to the
                        // setup screen.
                        if (setupModel.getChildSetup() != null) {
                            for (int i = 0; i < setupModel.getChildSetup().size(); i++) {
                                msg.append("\n-");
                                msg.append(setupModel.getChildSetup().get(i).getFirst_name());
                                msg.append(" ");
                                msg.append(setupModel.getChildSetup().get(i).getLast_name());
                            }

                            showSetupDataDialog(setupModel.getChildSetup().isEmpty() ? null : setupModel.getChildSetup().get(0), msg.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        //TODO Ошибка завершения Парсинга. Нужно выяснить Почему появилась ошибка
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                // After the base handler runs, this override only writes the status and body to
                // the log.
                LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            // Success is taken from result.complete in the reply body; a body without that field
            // makes this throw.
            @Override protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("newweek", "getDataForWeek Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }

        });
    }

    /**
     * Neither back nor an outside touch closes the dialog. Cancel closes it and this screen; setup
     * opens child bookkeeping for the given child and finishes, and does nothing when no child was
     * given.
     */
    private void showSetupDataDialog(RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem itemModel, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false).setPositiveButton(getString(R.string.reg_day_setup),
                (dialog, id) -> {
                    if (itemModel != null) {
                        dialog.dismiss();
                        Intent intent = new Intent(this, BookkeepingChildrenActivity.class);
                        intent.putExtra("setupModel", itemModel);
                        startActivity(intent);
                        finish();
                    }
        }).setNegativeButton(getString(R.string.application_alert_action_cancel),
                (dialog, id) -> {
                    dialog.dismiss();
                    finish();
        });
        AlertDialog alert = builder.create();

        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(message);
        alert.setCanceledOnTouchOutside(false);
        // The dialog is shown only while isVisibleActivity is true; otherwise it is built but
        // never displayed.
        if (isVisibleActivity) alert.show();
    }
}
