/*
 * Shows the weeks of one month as cards and lets the user pick another month, open a week or
 * delete a week's checks. On resume, and after a date is picked, the presenter fetches that
 * month's weeks. onGotRiskWeeks parses the reply into riskWeek, clears the list and builds one
 * card per week. Each card then asks the presenter whether its week already has entries, and
 * onShowCheckEdited hides buttons to match; a deletion goes through a confirm dialog and ends in
 * onWeekRemoved. gregorianCalendar and currYear hold the chosen month and year shared by these
 * steps.
 */
package link.admin_side.daily.dailychecklist.week;

import android.app.DatePickerDialog;
import android.content.Intent;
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
import link.general.ui.activity.BaseOverviewFragment;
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

public class SelectWeekFragment extends BaseOverviewFragment implements SelectWeekContract{


    /**
     * Parsed "result" object of the last month reply; it is set to null when that reply fails to
     * parse.
     */
    public RiskWeek riskWeek;

    @InjectPresenter
    SelectWeekPresenter presenter;

    private List<String> monthsName;

    private LinearLayout linearLayout;

    @ProvidePresenter
    public SelectWeekPresenter providePresenter() {
        return new SelectWeekPresenter(NetworkUtils.getAsyncHttp(applicationContext));
    }


    private DatePickerDialog.OnDateSetListener onDateSetListenerFull;
    /**
     * Month being shown; its MONTH field plus one is sent as the month parameter.
     */
    private Calendar gregorianCalendar;
    private InfocellView textViewBody;
    /**
     * Year being shown; it starts as the current year and becomes the picked year after each date
     * choice.
     */
    int currYear;



    @Override
    public void initView(View view) {
        Calendar cal = Calendar.getInstance(Locale.UK);
        currYear = Calendar.getInstance().get(Calendar.YEAR);


        //First week of year depends on firstDayOfWeek, use the UK convention (MONDAY)
        gregorianCalendar = Calendar.getInstance(Locale.UK);
        gregorianCalendar.setFirstDayOfWeek(Calendar.MONDAY);

        // Must run after gregorianCalendar is set, because init reads it for the header text, and
        // before the loop, because init creates monthsName.
        init(view);
        // Builds twelve labels of the form month name, comma, then the year held by cal.
        for (int i = 0; i < 12; i++) {
            cal.set(Calendar.MONTH, i);
            String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);

            monthsName.add(month + ", " + cal.get(Calendar.YEAR));
        }


    }

    @Override
    public void onResume() {
        super.onResume();

     // Calendar.MONTH is zero-based, so month index 2 is sent as "3". This runs on every resume,
     // so returning to the screen reloads the list.
     presenter.getRiskWeeks(String.valueOf(gregorianCalendar.get(Calendar.MONTH) + 1), String.valueOf(currYear));

    }

    private void init(View view) {
        linearLayout = view.findViewById(R.id.layoutForFragmentView);
        monthsName = new ArrayList<>();
        textViewBody = view.findViewById(R.id.textViewBody);
        // Gives day.month.year with a 1-based month and no zero padding, e.g. day 5 of month index
        // 2 gives "5.3." followed by the year; DateUtils.getRightDate turns this into the value
        // DateFormat formats.
        String dateFormat = (gregorianCalendar.get(Calendar.DAY_OF_MONTH) + "." + (gregorianCalendar.get(Calendar.MONTH) + 1) + "." +  (currYear));
        textViewBody.setText(getString(R.string.dailyChecklist_selectWeek_overview_infocell_android, new DateFormat(DateUtils.getRightDate(dateFormat)).getMonthShortYearFormat()));

        EditText editDate = view.findViewById(R.id.childEditName);
        String dateFormatCorrect = (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "." + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "." +  (Calendar.getInstance().get(Calendar.YEAR)));
        editDate.setText(new DateFormat(DateUtils.getRightDate(dateFormatCorrect)).getCurrentFormat(DateFormat.DAILY_SELECT));
        editDate.setOnClickListener(v -> showDateDialogFull((editDate)));

        Button btn = view.findViewById(R.id.button);

            setParams(btn);

        // This button from the inflated layout is removed by resetParams once the first reply
        // arrives, and addBtn appends a replacement with the same action.
        btn.setOnClickListener(v -> startActivity(new Intent(v.getContext(), SettingsViewActionsActivity.class)));

    }



    /**
     * Edits the params object the view already holds, so the new top margin applies when the view
     * is next laid out. The cast needs the view's params to be LinearLayout.LayoutParams, or it
     * throws ClassCastException.
     */
    private void setParams(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) getResources().getDimension(R.dimen.offset_diff_big_average);
    }

    /**
     * Builds one card per week from riskWeek, which onGotRiskWeeks checks for null before calling
     * this. The layout must already hold only the trailing button added by resetParams.
     */
    void initView() {

        List<RiskWeek.RiskWeekItem> alist = new ArrayList<>();

        // A null weeks map yields no cards. Map order is dropped because the list is sorted next,
        // and a weeknum that is not an integer after trimming makes that sort throw
        // NumberFormatException.
        if(riskWeek.weeks != null) {
            for (Map.Entry<String, RiskWeek.RiskWeekItem> es : riskWeek.weeks.entrySet()) {

                alist.add(es.getValue());

            }
        }
        // weeknum is compared as a number, so "9" sorts before "10". The "Week N" titles follow
        // this sorted order, not the weeknum value.
        Collections.sort(alist, (riskWeek1, riskWeek2) -> Integer.compare(Integer.parseInt(riskWeek1.weeknum.trim()), Integer.parseInt(riskWeek2.weeknum.trim())));

        for (int i = 0; i < alist.size(); i++) {
            TitleValueCard titleValueCard = (TitleValueCard) View
                    .inflate(getActivity(), R.layout.settings_select_week_item, null);
            titleValueCard.addTitleAndValue(getString(R.string.dailyChecklist_selectWeek_overview_item_week_android, (i + 1) ),
                    alist.get(i).start_short + " - " + alist.get(i).end_short + ", " + alist.get(i).year);


            TitleValueActionButton button1 = titleValueCard.getActionButtons().getButton1View();
            TitleValueActionButton button2 = titleValueCard.getActionButtons().getButton2View();
            TitleValueActionButton button3 = titleValueCard.getActionButtons().getButton3View();

            // Passes button2 before button1, so the parameter named button1 in onShowCheckEdited
            // is this card's second button. The year sent is currYear, while the click handlers
            // below send the item's own year.
            presenter.showCheckEdited(String.valueOf(currYear), alist.get(i).weeknum, button2, button1, button3);


            // Copy of i that the click lambdas can capture, because they need an effectively final
            // variable.
            int currPosition = i;
            button2.setOnClickListener(v ->  {
                Intent intent = new Intent(v.getContext(), DailyThisWeekActivity.class);

                intent.putExtra("week", alist.get(currPosition).weeknum).putExtra("year", alist.get(currPosition).year);

                startActivity(intent);});


            // button1 and button2 both open DailyThisWeekActivity with the same week and year
            // extras.
            button1.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), DailyThisWeekActivity.class);
                intent.putExtra("week", alist.get(currPosition).weeknum).putExtra("year", alist.get(currPosition).year);

                startActivity(intent);
            });


            // Again passes button2 first, so after a deletion onWeekRemoved shows this card's
            // second button and hides its first and third.
            button3.setOnClickListener(v -> showDialog(alist.get(currPosition).year, alist.get(currPosition).weeknum, button2, button1, button3));

            // Inserts before the last child, which is the button from addBtn, so the cards stay
            // above it in sorted order.
            linearLayout.addView(titleValueCard, linearLayout.getChildCount() - 1);

        }
    }

    /**
     * Appends the bottom button from its own layout, with the same top margin and target activity
     * as the one set up in init.
     */
    void addBtn() {
        View buttonView = View
                .inflate(getActivity(), R.layout.check_one_button, null);
        Button button = buttonView.findViewById(R.id.button);
        setParams(button);
        button.setText(getString(R.string.dailyChecklist_selectWeek_overview_button));
        button.setOnClickListener(v -> {

            Intent intent = new Intent(v.getContext(), SettingsViewActionsActivity.class);

            startActivity(intent);
        });

        linearLayout.addView(buttonView);
    }

    /**
     * Leaves only the first button passed visible. Given the call order in initView, that is the
     * card's second button, the same state onShowCheckEdited leaves for a week with no entries.
     */
    @Override
    public void onWeekRemoved(TitleValueActionButton button1, TitleValueActionButton button2, TitleValueActionButton button3) {
        button1.show();
        button2.hide();
        button3.hide();

    }



    /**
     * The dialog can be closed only by its buttons. Delete hands the buttons to removeWeek in the
     * order received, and Cancel only dismisses.
     */
    public void showDialog(String year, String week, TitleValueActionButton button1, TitleValueActionButton button2, TitleValueActionButton button3) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setCancelable(false).setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, id) -> {

            presenter.removeWeek(year, week,button1, button2, button3);

            dialog.dismiss();

        }).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void showError(String message) {

    }

    /**
     * Reads "assesments" as an array first; a JSONException there moves to the object form below.
     * If "assesments" is neither an array nor an object, assesmentObject stays null and the
     * buttons are left unchanged.
     */
    @Override
    public void onShowCheckEdited(String rawJsonData, TitleValueActionButton button1, TitleValueActionButton button2, TitleValueActionButton button3) {
        JSONArray array ;
        List<DailyDataCheckList.AssesmentObject> assesmentObject = null;
        try {
            JSONObject main = new JSONObject(rawJsonData);
            array = main.getJSONArray("assesments");

            assesmentObject = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                if (array.get(i).toString() != null) {
                    assesmentObject.add(gson.fromJson(array.get(i).toString(), DailyDataCheckList.AssesmentObject.class));}

            }

        } catch (JSONException e) {
            e.printStackTrace();

            // "assesments" may also come as an object keyed by index
            try {

                JSONObject main = new JSONObject(rawJsonData);
                JSONObject jsonObjectResult = main.getJSONObject("assesments");

                assesmentObject = new ArrayList<>();
                for (Iterator<String> keys = jsonObjectResult.keys(); keys.hasNext(); ) {
                    // Every key is read in the order received, so gaps in the numbering are
                    // allowed.
                    String key = keys.next();
                    if (jsonObjectResult.getJSONObject(key) != null) {
                        assesmentObject.add(gson.fromJson(String.valueOf(jsonObjectResult.getJSONObject(key)), DailyDataCheckList.AssesmentObject.class));}

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        if (assesmentObject != null) {

            for (int k = 0; k < assesmentObject.size(); k++) {
                // The first assessment with any of day_1 to day_7 non-null hides the first button
                // passed, which is the card's second button, and stops.
                if (assesmentObject.get(k).day_1 != null || assesmentObject.get(k).day_2 != null ||
                        assesmentObject.get(k).day_3 != null || assesmentObject.get(k).day_4 != null ||
                        assesmentObject.get(k).day_5 != null || assesmentObject.get(k).day_6 != null || assesmentObject.get(k).day_7 != null){

                     button1.hide();
                    return;
                } else {
                    // Only when every entry has all seven days null are the second and third
                    // buttons passed hidden, on the last pass. An empty list hides nothing.
                    if (k == assesmentObject.size() - 1) {
                        button2.hide();
                        button3.hide();
                    } }
            }
        }



    }

    /**
     * Clears the list and re-adds the bottom button, so a new month's cards replace the old ones
     * instead of piling up under them.
     */
    private void resetParams() {

        linearLayout.removeAllViewsInLayout();
        addBtn();
    }
    /**
     * Set when the picker opens and cleared on the first date set, so the listener acts at most
     * once for each dialog.
     */
    boolean check;
    private void showDateDialogFull(EditText editDate) {
        check = true;
        Calendar calendar = Calendar.getInstance(Locale.UK);
        final int CURRENT_YEAR = calendar.get(Calendar.YEAR);
        final int CURRENT_MONTH = calendar.get(Calendar.MONTH);
        final int CURRENT_DAY = calendar.get(Calendar.DAY_OF_MONTH);


        onDateSetListenerFull = (datePicker, year, month, date) -> {
                if (check) {
                    check = false;
                // The day is set to 1 before the month and year change, so today's day cannot roll
                // into the next month. For example, on the 31st with February picked, the month
                // change happens at day 1 and the day is then capped below.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, month);

                calendar.set(Calendar.YEAR, year);
                // Keeps today's day of month in the picked month, capped at that month's length,
                // e.g. min(31, 28) gives 28. The picked day itself is used only in the log line
                // below.
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(CURRENT_DAY, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // Copies the choice into gregorianCalendar and currYear, so onResume requests the
                // same month again.
                gregorianCalendar.setTime(calendar.getTime());
                currYear = year;
                    String dateFormat = (date + "." + (month + 1)+ "." + year);
                    LogApp.debug(SelectWeekFragment.class.getSimpleName()," DateUtils.getRightDate(date) " + DateUtils.getRightDate(dateFormat));
                textViewBody.setText(getString(R.string.dailyChecklist_selectWeek_overview_infocell_android, new DateFormat(calendar).getMonthShortYearFormat()));

                editDate.setText(new DateFormat(calendar).getFormatted(DateFormat.DAILY_SELECT));
                    // month from the listener is zero-based, so one is added, as in onResume.
                    presenter.getRiskWeeks(String.valueOf((month + 1)), String.valueOf(year));
                }

        };

            DatePickerBaby datePicker;

            datePicker = new DatePickerBaby(applicationContext, onDateSetListenerFull, CURRENT_YEAR, CURRENT_MONTH, CURRENT_DAY,  true, true, false);
            datePicker.show();

    }




    /**
     * data is the risk_month reply; the presenter passes it on only when its result.complete was
     * true.
     */
    @Override
    public void onGotRiskWeeks(String data) {
        JSONObject mainObject = null;
        try {
            mainObject = new JSONObject(data);
             // Keeps only the "result" object; a missing key or invalid JSON ends in the catch.
             mainObject = mainObject.getJSONObject("result");
        } catch (JSONException e) {
            e.printStackTrace();
            mainObject = null;
        }


        // mainObject is null when parsing failed, and riskWeek is then null.
        riskWeek = mainObject == null ? null : gson.fromJson(mainObject.toString(), RiskWeek.class);


        // Runs even when parsing failed, so a bad reply clears the old cards and leaves only the
        // button.
        resetParams();



        if(riskWeek != null) initView();

    }

    @Override
    public int getLayoutRes() {
        return R.layout.settings_select_week_view;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.dailyChecklist_selectWeek_overview_toolbar;
    }
}
