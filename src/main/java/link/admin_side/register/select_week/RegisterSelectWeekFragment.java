/*
 * Builds a week picker for the register: for a chosen year it works out weeks starting on Monday,
 * groups them into one card per month and, when a week button is tapped, asks the server whether
 * that week is ready. Opening the screen loads the current year, and picking another year in the
 * popup clears the cards and loads that year. getWeeksByYear finds the first week start,
 * setDaysOnWeek fills listMonth with one entry per week, and takeDaysOnWeekToView splits it by
 * month into cards built by initView(List). A tap posts year, week key and month; a complete
 * answer opens RegisterCurrentWeekActivity with the parsed WeekData, otherwise a dialog lists
 * children who still need setup.
 */
package link.admin_side.register.select_week;

import android.content.Intent;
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
import link.admin_side.register.overview.data.RegisterWeekNeedSetupModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewFragment;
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

public class RegisterSelectWeekFragment extends BaseOverviewFragment {

    private LinearLayout layoutForFragmentView;
    /**
     * Every week of the displayed year in date order, rebuilt by each setDaysOnWeek call.
     */
    private List<RegisterMonth> listMonth;
    /**
     * Weeks of the month currently being gathered; takeDaysOnWeekToView starts a new list after
     * each card, so it is empty between runs.
     */
    private List<RegisterMonth> listMonthDay;
    private EditText editTextYear;
    private InfocellView textHead;
    private LeftIconSpoiler spoiler;
    /**
     * Result of the last complete server answer, passed on to RegisterCurrentWeekActivity; it
     * keeps its earlier value if an answer carries no readable data.
     */
    private WeekData weekData;

    /**
     * Year whose weeks are on screen; week button listeners read it at tap time, so it is the year
     * sent in the request.
     */
    private int year = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.register_week_activity;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.selectWeek_toolbar;
    }

    @Override
    public void initView(View view) {
        init(view);
        GregorianCalendar cal = new GregorianCalendar(Locale.UK);

        // Monday as first day makes WEEK_OF_MONTH change on Mondays, which getWeeksByYear relies
        // on to find the first week start.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // Any exception while computing or drawing the weeks is shown as an alert banner with its
        // message.
        try {
            getWeeksByYear(cal, cal.get(Calendar.YEAR));
        } catch (Exception e) {
            Crouton.makeText(getActivity(), "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void init(View view) {

        listMonthDay = new ArrayList<>();
        listMonth = new ArrayList<>();

        layoutForFragmentView = (LinearLayout) view.findViewById(R.id.layoutForFragmentView);
        textHead = (InfocellView) view.findViewById(R.id.textViewBody);

        spoiler = (LeftIconSpoiler) view.findViewById(R.id.register_week_activity_lis);
        BaseButton buttonView = (BaseButton) view.findViewById(R.id.button);
        // The layout's button is hidden; weeks are chosen through the buttons on each month card
        // instead.
        buttonView.setVisibility(View.GONE);

        textHead.setText(R.string.selectWeek_infocell_android);
        spoiler.setText(getString(R.string.selectWeek_spoiler_android, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        editTextYear = (EditText) view.findViewById(R.id.editYear);
        editTextYear.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        editTextYear.setOnClickListener(v -> {
            GregorianCalendar cal = new GregorianCalendar(Locale.UK);
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            final List<String> list = new ArrayList<>();

            // Offers eight years: for a current year Y, from Y-3 up to Y+4.
            for (int i = (cal.get(Calendar.YEAR) - 3); i < cal.get(Calendar.YEAR) + 5; i++) {
                list.add("" + i);
            }
            ActivityNavigateMoxy avn = ((ActivityNavigateMoxy) getActivity());
            avn.showPopup(new ArrayList<>(list), getString(R.string.selectWeek_selector_selectYear));
            // The popup list belongs to the host activity; its item listener is set again on each
            // tap of the year field so it refers to this year list.
            avn.listView.setOnItemClickListener((parent, view1, position, id) -> {
                avn.builder.dismiss();
                // Old month cards are removed first because takeDaysOnWeekToView only adds cards;
                // the reused calendar gets its year, month and day reset by getWeeksByYear.
                layoutForFragmentView.removeAllViews();
                editTextYear.setText(list.get(position));
                textHead.setText(R.string.selectWeek_infocell_android);
                spoiler.setText(getString(R.string.selectWeek_spoiler_android, String.valueOf(list.get(position))));
                getWeeksByYear(cal, Integer.parseInt(list.get(position)));
            });
        });
    }

    /**
     * Builds one card for one month's weeks; the list must not be empty because the card title
     * comes from its first entry. Each row's 1-based position in the month picks its label, its
     * action button and the week key sent to the server, 'week1' to 'week5'; positions above 5
     * would all fall to button 5 and 'week5'.
     */
    private void initView(List<RegisterMonth> list) {

        TitleValueCard card = (TitleValueCard) getLayoutInflater().inflate(R.layout.register_week_item, null);
        card.addUpperTitle(list.get(0).getMonthName());

        int count = list.size();
        int i = 0;
        for (RegisterMonth month : list) {
            // The start date gets no year, so getRightCalendar leaves the present calendar year on
            // it; only the end date gets the year stored with the week.
            card.addTitleAndValue(getString(R.string.selectWeek_item_week_format_android, ++i),
                                  new DateFormat("").getRegisterSelectFormat(getRightCalendar(month.getWeekBegin(), null),
                                                                             getRightCalendar(month.getWeekEnd(), month.getYear())));

            final TitleValueActionButton clickedButton;
            final String clickedWeekKey;
            switch (i) {
                case 1:
                    clickedButton = card.getActionButtons().getButton1View();
                    clickedWeekKey = "week1";
                    break;
                case 2:
                    clickedButton = card.getActionButtons().getButton2View();
                    clickedWeekKey = "week2";
                    break;
                case 3:
                    clickedButton = card.getActionButtons().getButton3View();
                    clickedWeekKey = "week3";
                    break;
                case 4:
                    clickedButton = card.getActionButtons().getButton4View();
                    clickedWeekKey ="week4";
                    break;
                default:
                    clickedButton = card.getActionButtons().getButton5View();
                    clickedWeekKey = "week5";
            }
            // The listener captures this week's month and key but reads the year field when
            // tapped; the month name is turned into its number for the request.
            clickedButton.setOnClickListener(v -> getDataForWeek(clickedButton, String.valueOf(year), clickedWeekKey, String.valueOf(DateUtils.getMonthNum(month.getMonthName()))));
        }
        // The fifth button is shown only when the month has more than four week starts.
        if (count <= 4) {
            card.getActionButtons().getButton5View().hide();
        } else {
            card.getActionButtons().getButton5View().show();
        }
        layoutForFragmentView.addView(card);
    }

    private void sendIntentToNewWeek(View view) {
        Intent intent = new Intent(getActivity(), RegisterCurrentWeekActivity.class);
        intent.putExtra("weekD", weekData);
        startActivity(intent);
    }

    /**
     * Turns a 'day month' string such as '7 Jan' into a Calendar based on now: day 7 and month
     * index getMonthNum of 'Jan' minus 1, since Calendar months count from 0. The string needs a
     * space with a number before it, else parsing throws; the year changes only when yearCal is
     * given, and the time of day stays that of now.
     */
    private Calendar getRightCalendar(String beginCal, String yearCal) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(beginCal.substring(0, beginCal.indexOf(" "))));

        calendar.set(Calendar.MONTH, DateUtils.getMonthNum(beginCal.substring(beginCal.indexOf(" ") + 1)) - 1);
        if (yearCal != null) {
            calendar.set(Calendar.YEAR, Integer.parseInt(yearCal));

        }
        return calendar;
    }

    /**
     * Finds the first Monday of January and hands it to setDaysOnWeek, which builds weeks until
     * the year ends; the year is stored first so later button taps send it.
     */
    private void getWeeksByYear(GregorianCalendar calendar, int year) {
        int endYear = year + 1;
        this.year = year;
        // Day 0 of January resolves to the last day of the previous year under lenient calendar
        // rules; the loop below sets its own dates.
        calendar.set(year, 0, 0);
        LogApp.debug("SelectWeekTag", "day 0 / " + year);
        LogApp.debug("SelectWeekTag", "WEEK_OF_MONTH before " + calendar.get(Calendar.WEEK_OF_MONTH));
        int day = 0;
        // advance through January until the second week of the month is reached
        do {
            day++;
            LogApp.debug("SelectWeekTag", "day " + day);
            calendar.set(year, 0, day);
            LogApp.debug("SelectWeekTag", "WEEK_OF_MONTH " + calendar.get(Calendar.WEEK_OF_MONTH));
        } while (!(calendar.get(Calendar.WEEK_OF_MONTH) > 1));

        // Because week numbers change on Mondays, the loop stops on a Monday, day 8 when January 1
        // is a Monday. A stop on day 9 or later means the days before the first Monday counted as
        // week 0, so the date steps back seven days to that first Monday; e.g. a stop on day 9
        // becomes day 2.
        if ((calendar.get(Calendar.DAY_OF_MONTH) - 7) > 1) {
            calendar.set(Calendar.DAY_OF_MONTH, (calendar.get(Calendar.DAY_OF_MONTH) - 7));
        }
        LogApp.debug("SelectWeekTag", "DAY_OF_MONTH " + calendar.get(Calendar.DAY_OF_MONTH));
        // After a stop on day 8 the calendar stays there but beginDay becomes 1, so the first week
        // is 1 to 7 January and setDaysOnWeek corrects its shown start from 8 to 1. Otherwise
        // beginDay is the current day, which in January equals the day of the year.
        setDaysOnWeek(calendar, endYear, (calendar.get(Calendar.DAY_OF_MONTH) - 7) == 1 ?
                (calendar.get(Calendar.DAY_OF_MONTH) - 7) : (calendar.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * beginDay is a day of the year while the calendar holds that same week start; each pass
     * records one week and moves both on by seven days until the calendar's year reaches endYear.
     */
    private void setDaysOnWeek(GregorianCalendar gregorianCalendar, int endYear, int beginDay) {
        if (listMonth != null) {
            listMonth = null;
        }
        listMonth = new ArrayList<>();
        while (gregorianCalendar.get(Calendar.YEAR) < endYear) {
            int beginDisplayDay = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
            int endDisplayDay = beginDay + 6;
            // True only on the first pass when beginDay is 1 and the calendar sits on 8 January: 8
            // > 7, so the shown start becomes 1.
            if (beginDisplayDay > endDisplayDay) {
                beginDisplayDay = beginDisplayDay - 7;
            }
            // The long month name groups weeks into cards; the start text is 'day short-month',
            // e.g. '1 Jan', the form getRightCalendar parses.
            RegisterMonth day = new RegisterMonth(gregorianCalendar.getDisplayName(Calendar.MONTH,
                                                                                   Calendar.LONG,
                                                                                   Locale.ENGLISH),
                                                  beginDisplayDay + " " + gregorianCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                                                                                                           Locale.ENGLISH));
            // A day of the year past the year's length rolls into the next year, so the last
            // week's end and stored year can belong to the following year; e.g. a week starting on
            // day 364 ends on day 370, early January of the next year.
            gregorianCalendar.set(Calendar.DAY_OF_YEAR, endDisplayDay);
            LogApp.debug("SelectWeekTag", "gregorianCalendar " + gregorianCalendar.get(Calendar.YEAR));
            day.setWeekEnd(gregorianCalendar.get(Calendar.DAY_OF_MONTH) + " " + gregorianCalendar
                    .getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH));
            day.setYear(String.valueOf(gregorianCalendar.get(Calendar.YEAR)));
            listMonth.add(day);

            beginDay += 7;
            // Once beginDay passes the year's length the calendar moves into a later year and the
            // loop ends, so every entry starts inside the chosen year.
            gregorianCalendar.set(Calendar.DAY_OF_YEAR, beginDay);
        }
        takeDaysOnWeekToView();
    }

    /**
     * Splits listMonth into runs of entries with the same month name and builds a card for each
     * run; the last entry always closes a run, so listMonthDay ends empty, and an empty listMonth
     * builds nothing.
     */
    private void takeDaysOnWeekToView() {
        for (int i = 0; i < listMonth.size(); i++) {
            if (i < listMonth.size() - 1 && listMonth.get(i).getMonthName().equals(listMonth.get(i + 1).getMonthName())) {
                listMonthDay.add(listMonth.get(i));
            } else {
                listMonthDay.add(listMonth.get(i));
                initView(listMonthDay);
                listMonthDay = new ArrayList<>();
            }
        }
    }

    /**
     * Posts year, a week key such as 'week3' and the month number to the register endpoint with
     * the auth token appended; parseResponse reduces the body to result.complete, which picks the
     * branch in onSuccess.
     */
    void getDataForWeek(View view, String year, String weekNumber, String month) {
        final AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(getActivity());
        RequestParams params = new RequestParams();
        params.add("year", year);
        params.add("week", weekNumber);
        params.add("month", month);
        LogApp.debug("newweek", "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register"
                + "&task=selected" + "&" + params.toString());
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=selected" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean object) {
                super.onSuccess(statusCode, headers, responseString, object);
                JSONObject data = null;
                // Complete week: result.data becomes WeekData and the current-week screen opens;
                // if the data can't be read, it still opens with weekData from an earlier request,
                // null if there was none.
                if(object) {
                    Gson gson = new GsonBuilder().create();
                    try {
                        data = new JSONObject(responseString).getJSONObject("result").getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        weekData = gson.fromJson(data.toString(), WeekData.class);
                    }
                    sendIntentToNewWeek(view);
                }else{
                    try {
                        Gson gson = new GsonBuilder().create();
                        // Not complete: the message is result.msg plus one '-First Last' line per
                        // child in the setup list; the dialog opens only when that list is present
                        // and gets its first child, or null when the list is empty.
                        JSONObject dataStatus = new JSONObject(responseString).getJSONObject("result");
                        StringBuilder everything = new StringBuilder(dataStatus.getString("msg"));
                        RegisterWeekNeedSetupModel model = gson.fromJson(dataStatus.toString(), RegisterWeekNeedSetupModel.class);
                        if (model.getChildSetup() != null) {
                            for (int i = 0; i < model.getChildSetup().size(); i++) {
                                everything.append("\n");
                                everything.append("-");
                                everything.append(model.getChildSetup().get(i).getFirst_name());
                                everything.append(" ");
                                everything.append(model.getChildSetup().get(i).getLast_name());
                            }
                            showSetupDataDialog(model.getChildSetup().isEmpty() ? null : model.getChildSetup().get(0), everything.toString());

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Reads the raw body; a body without result or complete throws a JSONException here.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("newweek", "getDataForWeek Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }

            // Besides the base handler's work, a failure is only logged here; this method shows
            // the user nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("reggi", "throwable " + throwable + " rawJsonData "  + rawJsonData);
            }
        });
    }

    /**
     * Shows a warning that back presses and outside touches can't dismiss; the setup button opens
     * BookkeepingChildrenActivity for the given child and does nothing of its own when setupItem
     * is null.
     */
    private void showSetupDataDialog(final RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem setupItem, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.reg_day_setup), (dialog, id) -> {
                    if (setupItem != null) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), BookkeepingChildrenActivity.class);
                        intent.putExtra("setupModel", setupItem);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, id) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.application_alert_warning));
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
