/*
 * Shows a child's next-steps plan for one calendar year, split into twelve collapsible month
 * sections filled with week cards. onCreate reads the child from the intent, fills the header
 * card, wires the month headers and asks the presenter for the current year's steps. The presenter
 * replies through the contract callbacks, and onGotYearSteps rebuilds every month section. Picking
 * a year, a finished delete or a "next_steps_changed" local broadcast each reload the year held in
 * currYear. Add, edit and view taps on a week card go through the presenter's month request to
 * onGotMonthSteps, which opens the month editor screen.
 */
package link.admin_side.progress.nextsteps.ilp.year;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;
import link.admin_side.progress.nextsteps.ilp.data.StepYearItem;
import link.admin_side.progress.nextsteps.ilp.month.CreateILPActivity;
import link.admin_side.progress.nextsteps.ilp.step.AddNextStepActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.DatePickerBaby;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class StepYearActivity extends ActivityNavigateMoxy implements StepYearActivityContract, View.OnClickListener {

    private EditText editYear;
    private ChildCardRightAvatar infoCellRightAvatar;
    /**
     * Set by a tap on the year field and cleared by the date callback, so the callback applies a
     * year only after that tap.
     */
    private boolean isYearCheck;
    /**
     * Last parsed month response, kept so it can be passed to the month editor.
     */
    private StepMonthItem stepMonthItem;
    @InjectPresenter
    StepYearActivityPresenter presenter;
    boolean firstFocus;
    private final FilterUtils filterUtils = new FilterUtils();
    private boolean firstCheck = true;
    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    /**
     * Year whose plan is on screen. Reloads, request dates and the date callback all read or write
     * it.
     */
    private String currYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.nextsteps_year);
        setTextToActionBar(getString(R.string.ns_step_year_title));

        // The "child" extra is required, because later lines call nextStepsItem's getters without
        // a null check.
        nextStepsItem = (NextStepsOverviewModel.NextStepsItem)getIntent().getSerializableExtra("child");
        init();
        // Starts at the current year, which is the same year init writes into editYear.
        Calendar cal = Calendar.getInstance(Locale.UK);
        currYear = String.valueOf(cal.get(Calendar.YEAR));
        presenter.getYearSteps(nextStepsItem.getId(), String.valueOf(cal.get(Calendar.YEAR)));

        firstCheck = false;

        // Reloads the shown year when a "next_steps_changed" broadcast arrives. onDestroy
        // unregisters the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, new IntentFilter("next_steps_changed"));
    }
    @ProvidePresenter
    public StepYearActivityPresenter providePresenter() {
        // Moxy calls this through the generated binder to create the presenter with the async HTTP
        // client.
        return new StepYearActivityPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    private void init(){
        infoCellRightAvatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        if (nextStepsItem != null) {
            infoCellRightAvatar.setAvatar(nextStepsItem.getPhotograph());
        }

        final Calendar calendar = Calendar.getInstance(Locale.UK);
        // This year-only text fills the year field and also the header description on the lines
        // below.
        String currentFormat = new DateFormat("").getCurrentCalendarFormat(calendar, DateFormat.JUST_YEAR);

        editYear = findViewById(R.id.editYear);
        editYear.setText(currentFormat);
        // The flag tells the picker callback that the year field opened it.
        editYear.setOnClickListener(v -> {
            isYearCheck = true;
            showDateDialogMY(editYear);
        });

        infoCellRightAvatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
        infoCellRightAvatar.setChildRoom(nextStepsItem.getRoomTitle());
        infoCellRightAvatar.setDescription(getString(R.string.nextsteps_monthBody, nextStepsItem.getFirst_name(), currentFormat));
        String currentFormat1 = new DateFormat(DateUtils.getRightDate(nextStepsItem.getBirth())).getCurrentDateFormat();
        infoCellRightAvatar.setChildDOB(currentFormat1);

        Button getData = findViewById(R.id.button);
        // Requests the child's data. The reply arrives in onGotData, which opens the add-step
        // screen.
        getData.setOnClickListener(v -> presenter.getData(nextStepsItem.getId(), 1));



        LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linear.setMargins(0,0,0,(int) getResources().getDimension(R.dimen.s27p));
        // Resolves the views month1 to month12 by resource name. In each month group, child 0 is
        // the header spoiler, which uses this activity as its click listener. Child 1 is the
        // content container, which gets the s27p bottom margin.
        for (int i = 1; i < 13; i++){
            ViewGroup view = findViewById(getResources().getIdentifier("month"+i, "id", getPackageName()));
            view.getChildAt(0).setOnClickListener(this);
            view.getChildAt(1).setLayoutParams(linear);
        }
    }

    /**
     * Works like an accordion: it collapses every open month except the tapped one, then lets
     * filterUtils toggle the tapped one.
     */
    private void showHide(LinearLayout view, LeftIconSpoiler spoiler){
        for (int i = 1; i < 13; i++){
            ViewGroup month = findViewById(getResources().getIdentifier("month"+i, "id", getPackageName()));
            View monthContent = month.getChildAt(1);

            if(monthContent.getVisibility() == View.VISIBLE) {
                // Skips the tapped content, so filterUtils sees its real state and can close it
                // when it is already open.
                if (!view.equals(monthContent)) {
                    monthContent.setVisibility(View.GONE);
                    ((LeftIconSpoiler) month.getChildAt(0)).setExpanded(false);
                }
            }
        }
        filterUtils.showHideItems(spoiler, view);
    }

    /**
     * Builds one week card and appends it to the month's content container. A key such as "week3"
     * gives the week number "3".
     */
    public void initView(Map.Entry<String, StepMonthItem.WeekStep> entry, View view) {
        ViewCard infoCell = (ViewCard) LayoutInflater.from(this).inflate(R.layout.nextsteps_year_item, null);
        final String weekNumber = entry.getKey().replace("week", "");
        final StepMonthItem.WeekStep value = entry.getValue();
        // plan_week holds the start and end dates of the week
        final String sYear = value.plan_week.substring(0, 4);
        // Fixed offsets are used: the start year is at 0–3, month at 5–6 and day at 8–9; the end
        // parts are at 11–14, 16–17 and 19–20. plan_week therefore needs at least 21 characters,
        // or substring throws.
        final String sMonth = value.plan_week.substring(5, 7);
        final String sDay = value.plan_week.substring(8, 10);
        final String eYear = value.plan_week.substring(11, 15);
        final String eMonth = value.plan_week.substring(16, 18);
        final String eDay = value.plan_week.substring(19, 21);

        final Calendar calSs = Calendar.getInstance(Locale.UK);
        // Calendar months are zero-based, so "03" becomes 2. Fields that are not set keep the
        // current time's values.
        calSs.set(Calendar.MONTH,Integer.parseInt(sMonth)-1);
        calSs.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sDay));
        calSs.set(Calendar.YEAR, Integer.parseInt(sYear));

        final Calendar calEs = Calendar.getInstance(Locale.UK);
        calEs.set(Calendar.MONTH, Integer.parseInt(eMonth) - 1);
        calEs.set(Calendar.DAY_OF_MONTH, Integer.parseInt(eDay));
        calEs.set(Calendar.YEAR, Integer.parseInt(eYear));

        infoCell.addTitleAndValue(getString(R.string.ns_week_format_android, weekNumber), new DateFormat("").getNextStepsFormat(calSs, calEs));
        infoCell.addTitleAndValue(R.string.ns_notes, value.notes);
        infoCell.addTitleAndValue(R.string.ns_completed, value.complete);

        final View viewButton1 = infoCell.getActionButtons().getButton1View();
        final View viewButton2 = infoCell.getActionButtons().getButton2View();
        final View viewButton3 = infoCell.getActionButtons().getButton3View();
        final View viewButton4 = infoCell.getActionButtons().getButton4View();

        // Any notes value other than the string "0" shows view, edit and remove. Exactly "0" shows
        // only the add button.
        if (!value.notes.equals("0")) {
            viewButton1.setVisibility(View.GONE);
            viewButton2.setVisibility(View.VISIBLE);
            viewButton3.setVisibility(View.VISIBLE);
            viewButton4.setVisibility(View.VISIBLE);
            // The request date is the first day of the week's start month, but in currYear, not
            // the year in plan_week. For example, month "04" gives "01.04." followed by the
            // selected year.
            final String date = "01." + value.plan_week.substring(5, 7) + "." +currYear;
            viewButton2.setOnClickListener(v -> presenter.getMonthSteps(nextStepsItem.getId(), date, value, entry.getKey(), infoCell, "view"));
            viewButton3.setOnClickListener(v -> {
                // Disabled before the request, so a second tap cannot send another edit request
                // for this card.
                viewButton3.setEnabled(false);
                presenter.getMonthSteps(nextStepsItem.getId(), date, value, entry.getKey(), infoCell, "edit");
            });
            viewButton4.setOnClickListener(v -> {
                // Passes the week step's own id, which is not the child's id.
                showDialogRemove(value.id);
            });
        } else {
            viewButton1.setVisibility(View.VISIBLE);
            viewButton2.setVisibility(View.GONE);
            viewButton3.setVisibility(View.GONE);
            viewButton4.setVisibility(View.GONE);
            final String CurrMonth = value.plan_week.substring(5, 7);
            viewButton1.setOnClickListener(v -> {
                LogApp.debug("plan", "value.plan_week " + value.plan_week);
                // Disabled for the same reason as the edit button.
                viewButton1.setEnabled(false);
                String date = "01." + CurrMonth + "." +currYear;
                presenter.getMonthSteps(nextStepsItem.getId(), date, value, entry.getKey(), infoCell, "add");
            });
        }
        ((LinearLayout) view.findViewById(R.id.layoutForFragment)).addView(infoCell);
    }

    /**
     * The picker opens on today's date. The callback only acts when isYearCheck is set, and only
     * the chosen year is used.
     */
    public void showDateDialogMY(EditText textView){
        final Calendar calendar = Calendar.getInstance(Locale.UK);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day   = calendar.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog.OnDateSetListener callback = (view, year1, monthOfYear, dayOfMonth) -> {
            if (isYearCheck) {
                // Cleared first, so a later callback without a new tap on the year field changes
                // nothing.
                isYearCheck = false;
                currYear = String.valueOf(year1);
                infoCellRightAvatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
                infoCellRightAvatar.setDescription(getString(R.string.nextsteps_monthBody, nextStepsItem.getFirst_name(), String.valueOf(year1)));
                // Only the year field changes on the calendar, which is then formatted back into
                // the year text.
                calendar.set(Calendar.YEAR, year1);
                textView.setText(new DateFormat("").getCurrentCalendarFormat(calendar, DateFormat.JUST_YEAR));
                presenter.getYearSteps(nextStepsItem.getId(), String.valueOf(year1));
            }
        };

        DatePickerBaby pic = new DatePickerBaby(this, callback,year, month, day, true, false, false);
        pic.show();
    }

    @Override
    public void onClick(View v) {
        // v is a month header spoiler. Its parent is the month group, whose layoutForFragment is
        // the content to toggle.
        LinearLayout view = (LinearLayout)v.getParent();
        showHide(view.findViewById(R.id.layoutForFragment), (LeftIconSpoiler) v);
    }

    @Override
    public void delete(String id) {
        // Sends both the child id and the step id to the presenter.
        presenter.delete(nextStepsItem.getId(), id);
    }

    @Override
    public void onGotData(String json, int number) {
        Gson gson = new GsonBuilder().create();
        // Parses the reply as StepChildItem and forwards its viewList. number becomes the "type"
        // extra, and the result is requested with code 800.
        StepChildItem model = gson.fromJson(json, StepChildItem.class);
        Intent intent = new Intent(this, AddNextStepActivity.class);
        intent.putExtra("child",model.viewList).putExtra("type",number);
        startActivityForResult(intent, 800);
    }

    @Override
    public void onGotMonthSteps(String json, StepMonthItem.WeekStep weekStep, String number, String type) {
        Gson gson = new GsonBuilder().create();
        // The parsed month is also kept in stepMonthItem.
        stepMonthItem = gson.fromJson(json, StepMonthItem.class);
        Intent intent = new Intent(this, CreateILPActivity.class);
        // The "week" extra is the key without "week", for example "3". The "year" extra is 1 in
        // all three branches. Only "add" also passes the WeekStep as "value". Any other type
        // starts the screen with no extras.
        if (type.equals("add")) {
            intent.putExtra("type", "add").putExtra("date", weekStep.plan_week).putExtra("step", stepMonthItem).putExtra("child", nextStepsItem).putExtra("id", weekStep.id).putExtra("year", 1).putExtra("value", weekStep).putExtra("week", number.replace("week", ""));
        } else if (type.equals("edit")){
            intent.putExtra("type", "edit").putExtra("date", weekStep.plan_week).putExtra("step", stepMonthItem).putExtra("child", nextStepsItem).putExtra("id", weekStep.id).putExtra("year", 1).putExtra("week", number.replace("week", ""));
        } else if (type.equals("view")){
            intent.putExtra("type", "view").putExtra("date", weekStep.plan_week).putExtra("step", stepMonthItem).putExtra("child", nextStepsItem).putExtra("id", weekStep.id).putExtra("year", 1).putExtra("week", number.replace("week", ""));
        }
        startActivity(intent);
    }

    @Override
    public void onGotYearSteps(String json) {
        // Gson returns null for empty JSON, and then nothing on screen changes.
        Gson gson = new GsonBuilder().create();
        final StepYearItem stepYearItem = gson.fromJson(json, StepYearItem.class);
        if (stepYearItem != null) {
            infoCellRightAvatar.setChildAge(stepYearItem.response.age);
            int i = 1;
            // Plan entries fill month1, month2 and so on in the map's iteration order, not by the
            // key names. Each section is cleared first, so reloads do not stack cards. A null
            // month map leaves its section empty.
            for (Map.Entry<String, Map<String, StepMonthItem.WeekStep>> entry : stepYearItem.response.plan.entrySet()) {
                View view = findViewById(getResources().getIdentifier("month"+i, "id", getPackageName()));
                ((LinearLayout) view.findViewById(R.id.layoutForFragment)).removeAllViews();
                if (entry.getValue() != null) {
                    for (Map.Entry<String, StepMonthItem.WeekStep> entry1 : entry.getValue().entrySet()) {
                        initView(entry1, view);
                    }
                }
                i++;
            }
        }
    }

    @Override
    public void onDeleted(String json) {
        // The reply body is ignored. The whole selected year is fetched again to drop the removed
        // step.
        presenter.getYearSteps(nextStepsItem.getId(), String.valueOf(currYear));
    }

    @Override
    public void showProgress () {
        showProgressDialog();
    }

    @Override
    public void hideProgress () {
        disProgressDialog();
    }

    @Override
    public void showError(String message) {
        // Errors appear as an alert-style Crouton on this activity.
        Crouton.makeText(this, message, Style.ALERT).show();
    }

    private final BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads currYear, so a year picked in the dialog stays on screen after outside
            // changes.
            presenter.getYearSteps(nextStepsItem.getId(), String.valueOf(currYear));
        }
    };
}
