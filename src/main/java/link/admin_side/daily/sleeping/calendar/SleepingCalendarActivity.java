/*
 * Shows one child's monthly sleep records as a day grid plus three charts (line, vertical bar and
 * horizontal bar), with four text buttons choosing the visible chart and whether the line is
 * filled. Intent extras choose parent or staff strings, the child and, when isFeed is set, a
 * starting month offset. updateCalendar rebuilds the grid for currentMonthIndex months from now
 * and asks the presenter for that month; onComplete parses the JSON reply, marks days and feeds
 * the chart entries, while isLoaded blocks month arrows until a reply or error arrives. Tapping a
 * day opens the add screen with that day's data or a blank record, and a local broadcast clears
 * the cached dates and reloads.
 */
package link.admin_side.daily.sleeping.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import link.admin_side.daily.nappies.calendar.ViewButtonsFour;
import link.admin_side.daily.sleeping.SleepingContract;
import link.admin_side.daily.sleeping.SleepingPresenter;
import link.admin_side.daily.sleeping.data.SleepingCalendar;
import link.admin_side.daily.sleeping.data.SleepingCalendarItems;
import link.admin_side.daily.sleeping.data.SleepingModels;
import link.admin_side.daily.sleeping.manage.SleepingAddActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.charts.DayAxisValueFormatter;
import link.general.robotocalendar.RobotoCalendarView;
import link.general.ui.TextFontMedium;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;

/**
 * Implements the calendar listener, the SleepingContract view callbacks and the four-button
 * callbacks, so calendar taps, load results and chart switches all arrive on this one instance and
 * share its fields.
 */
public class SleepingCalendarActivity extends ActivityNavigateMoxy implements RobotoCalendarView.RobotoCalendarListener,
        SleepingContract, ViewButtonsFour.FourButtonsImpl {

    /**
     * Only the dates whose month type is "current", in server order; index i becomes chart x value
     * i + 1. A new list is built on each onComplete that has dates.
     */
    List<SleepingCalendar.SleepingDate> sleepingDates;
    /**
     * Raised in onComplete whenever a day's duration exceeds it; nothing resets it, so it holds
     * the maximum over every month loaded since the activity started.
     */
    float maxValue = 0;
    @InjectPresenter
    SleepingPresenter sleepingPresenter;
    private RobotoCalendarView robotoCalendarView;
    private Calendar currentCalendar;
    /**
     * Month offset of the grid shown, counted from the present month: 0 is this month, -1 the one
     * before. updateCalendar adds it to a fresh Calendar, and the arrows change it by one.
     */
    private int currentMonthIndex;
    /**
     * Offset at which today is marked and preselected; both branches of init set it to 0.
     */
    private int savedCurrentMonthIndex;
    /**
     * Day the user tapped, or today when the shown month is the saved one; updateCalendar sets it
     * to null for any other month until a day is tapped.
     */
    private Date selectDate;
    ChildCardRightAvatar infoCellRightAvatar;
    LeftIconSpoiler lisTop;
    LineChart chart;
    BarChart chartBar;
    HorizontalBarChart chartBarHorizontal;
    /**
     * False from the start of updateCalendar until onComplete or showError, so the arrow buttons
     * ignore taps while a month is loading.
     */
    private final AtomicBoolean isLoaded = new AtomicBoolean(false);
    SleepingModels.SleepingChild child;
    SleepingCalendarItems sleepingCalendarItems;
    LocalBroadcastManager localBroadcastManager;
    /**
     * On a "sleepingChanged" local broadcast, drops the cached dates first, so a day tap before
     * the new reply finds no dates and opens nothing, then reloads the shown month.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (sleepingCalendarItems != null && sleepingCalendarItems.getCalendar() != null && sleepingCalendarItems.getCalendar().getDates() != null)
                sleepingCalendarItems.getCalendar().getDates().clear();
            updateCalendar();
        }
    };
    /**
     * 1-based month number as text from the intent; it is parsed only in the isFeed branch of
     * init.
     */
    String month;

    /**
     * When true, init skips today's setup and opens on the month given by the month and year
     * extras.
     */
    boolean isFeed;

    /**
     * Chooses the ps_ string resources and the parent presenter call, and is passed on to the add
     * screen.
     */
    boolean isParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already be finishing this activity; returning here skips layout,
        // extras and receiver registration, so onDestroy then finds localBroadcastManager null and
        // skips unregistering.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.manage_children_nappies_calendar);
        isParent = getIntent().getBooleanExtra("parent", false);
        // Must be present: init reads its birth date at once, so a missing extra throws
        // NullPointerException.
        child = (SleepingModels.SleepingChild) getIntent().getSerializableExtra("child");
        isFeed = getIntent().getBooleanExtra("isFeed", false);
        month = getIntent().getStringExtra("month");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Unregistered in onDestroy; until then any "sleepingChanged" broadcast triggers a reload.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("sleepingChanged"));
        init();
    }


    /**
     * Wires the views, the four chart buttons and the three charts, then sets the month offset; it
     * requests no data itself, leaving the first request to onResume.
     */
    public void init() {
        robotoCalendarView = (RobotoCalendarView) findViewById(R.id.calendarView);
        currentCalendar = Calendar.getInstance(Locale.UK);
        String tempFormatToMainTitle = new DateFormat(currentCalendar).getMonthShortYearFormat();
        // The child's birth month label; it feeds the info cell only in the non-feed branch, and
        // updateCalendar later replaces it with the shown month.
        String tempForChild = new DateFormat(DateUtils.getRightDate(child.getBirth())).getMonthShortYearFormat();
        // Parent mode uses a fixed toolbar title; staff mode includes the month label, which
        // updateCalendar refreshes on every load.
        if (isParent) {
            setTextToActionBar(getString(R.string.ps_children_sleeping_calendar_toolbar));
        } else {
            setTextToActionBar(getString(R.string.sleeping_calendar_toolbar_android, tempFormatToMainTitle));
        }
        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(R.id.infocell_avatar);
        lisTop = (LeftIconSpoiler) findViewById(R.id.lis_top);
        lisTop.setIconDrawable(R.drawable.j3_spoiler_sleep);

        LeftIconSpoiler lisBot = (LeftIconSpoiler) findViewById(R.id.lis_chart);
        lisBot.setIconDrawable(R.drawable.j3_spoiler_sleep);

        TextView lUpBtn = createTextView(1);
        TextView rUpBtn = createTextView(2);
        TextView lDwnBtn = createTextView(3);
        TextView rDwnBtn = createTextView(4);

        if (isParent) {
            lUpBtn.setText(getString(R.string.ps_children_sleeping_calendar_charts_line));
            rUpBtn.setText(getString(R.string.ps_children_sleeping_calendar_charts_area));

            lDwnBtn.setText(getString(R.string.ps_children_sleeping_calendar_charts_column));
            rDwnBtn.setText(getString(R.string.ps_children_sleeping_calendar_charts_bar));
        } else {
            lUpBtn.setText(getString(R.string.sleeping_calendar_charts_line));
            rUpBtn.setText(getString(R.string.sleeping_calendar_charts_area));

            lDwnBtn.setText(getString(R.string.sleeping_calendar_charts_column));
            rDwnBtn.setText(getString(R.string.sleeping_calendar_charts_bar));
        }

        ViewButtonsFour buttonsFour = (ViewButtonsFour) findViewById(R.id.buttonsFour);

        // Weight 1 with wrap width splits each row equally between its two buttons; the same
        // params are reused for both rows added to content, whose weight sum of 2 gives each row
        // half.
        LinearLayout.LayoutParams lpWrapCW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lpWrapCW.weight = 1;

        LinearLayout up = createLayout();
        up.addView(lUpBtn, lpWrapCW);
        up.addView(rUpBtn, lpWrapCW);

        LinearLayout down = createLayout();
        down.addView(lDwnBtn, lpWrapCW);
        down.addView(rDwnBtn, lpWrapCW);

        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        content.setWeightSum(2);
        content.addView(up, lpWrapCW);
        content.addView(down, lpWrapCW);

        // The area label goes to the left-down slot and the column label to the right-up slot,
        // matching this class's setLeftDown (filled line) and setRightUp (vertical bars).
        buttonsFour.setTextLeftUp(lUpBtn);
        buttonsFour.setTextLeftDown(rUpBtn);
        buttonsFour.setTextRightUp(lDwnBtn);
        buttonsFour.setTextRightDown(rDwnBtn);
        buttonsFour.setFourButtons(this);


        chart = (LineChart) findViewById(R.id.chart);
        makeActionWithCharts(chart, "line");

        chartBar = (BarChart) findViewById(R.id.chartBar);
        makeActionWithCharts(chartBar, "bar");

        chartBarHorizontal = (HorizontalBarChart) findViewById(R.id.chartBarHorizontal);
        makeActionWithCharts(chartBarHorizontal, "hor_bar");


        // Axis setup needs the chart fields assigned above, and it must follow
        // makeActionWithCharts, which would otherwise switch the horizontal chart's right axis
        // back off.
        initLineAxis();
        initBarAxis();
        initBarHorizontalAxis();

        robotoCalendarView.setRobotoCalendarListener(this);

        if (!isFeed) {
            if (isParent) {
                lisTop.setText(getString(R.string.ps_children_sleeping_calendar_spoiler_sleepRecords_android, tempFormatToMainTitle));
                lisBot.setText(getString(R.string.ps_children_sleeping_calendar_spoiler_sleepRecords));
            } else {
                lisTop.setText(getString(R.string.sleeping_calendar_spoiler_android, tempFormatToMainTitle));
                lisBot.setText(getString(R.string.sleeping_calendar_spoiler_sleepRecords));
            }


            configureInfoCellWithAvatar(tempForChild);


            // Offset 0 is the present month; saving the same value makes updateCalendar mark today
            // again whenever the user returns to it.
            currentMonthIndex = 0;
            savedCurrentMonthIndex = currentMonthIndex;
            robotoCalendarView.setSavedIndex(savedCurrentMonthIndex);
            robotoCalendarView.setCurrMonthIndex(currentMonthIndex);

            currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
            robotoCalendarView.initializeCalendar(currentCalendar);
            robotoCalendarView.markDayAsCurrentDay(currentCalendar.getTime());
            // Today is the default date for checkCalendar until a day is tapped.
            selectDate = currentCalendar.getTime();
        } else {
            // Calendar.MONTH is 0-based, hence +1 to compare with the 1-based "month" extra. For
            // example, extra "3" in May gives 3 - 5 = -2, two months back. The "year" extra, when
            // given, adds 12 months a year; without it a later month is taken as that month of the
            // previous year. A null or non-numeric extra throws.
            int now = currentCalendar.get(Calendar.MONTH) + 1;
            LogApp.debug("BottleDay2now", now + "");
            currentMonthIndex = Integer.parseInt(month) - now;
            String year = getIntent().getStringExtra("year");
            if (year != null && !year.isEmpty())
                currentMonthIndex += (Integer.parseInt(year) - currentCalendar.get(Calendar.YEAR)) * 12;
            else if (currentMonthIndex > 0)
                currentMonthIndex -= 12;
            // The saved offset stays 0, so today is marked only when the requested month is the
            // present one; pickedDay 0 makes checkCalendar fall back to the calendar's day.
            savedCurrentMonthIndex = 0;
            LogApp.debug("BottleDay2cur", currentMonthIndex + "");
            pickedDay = 0;
            robotoCalendarView.setSavedIndex(savedCurrentMonthIndex);
            // The grid itself is built later, when onResume calls updateCalendar with this offset.
            robotoCalendarView.setCurrMonthIndex(currentMonthIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and after returning from the add screen, so the month is fetched
        // again each time.
        updateCalendar();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early.
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * x is the day index, stepped by whole days from 0; y starts at 0 in steps of 1, the values
     * being decimal hours as the value formatters read them.
     */
    private void initLineAxis() {
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(chart);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        // Minimum 0 leaves a slot before the first entry, which onComplete places at x = 1.
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinimum(0);
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.enableGridDashedLine(10f, 5f, 5f);
        leftAxis.setDrawZeroLine(true);

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    private void configureInfoCellWithAvatar(String tempFormatForValue) {
        infoCellRightAvatar.setChildName(child.getFullName());
        infoCellRightAvatar.setChildAge(DateUtils.getAge(child.getBirth()));
        infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
        infoCellRightAvatar.setChildRoom(child.getRoomTitle());
        infoCellRightAvatar.setAvatar(child.getImage());
        if (isParent) {
            infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_children_sleeping_calendar_infocell_android,
                    child.getFirstName(), child.getLastName(), tempFormatForValue))));
        } else {
            infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.sleeping_calendar_infocell_android,
                    child.getFirstName(), child.getLastName(), tempFormatForValue))));
        }
    }

    /**
     * Same x setup as the line chart; the y granularity of 0.5 allows gridlines every half hour.
     */
    private void initBarAxis() {
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(chartBar);
        XAxis xAxis = chartBar.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0);

        xAxis.setValueFormatter(xAxisFormatter);

        YAxis leftAxis = chartBar.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinimum(0);
        leftAxis.setGranularity(.5f);
        leftAxis.enableGridDashedLine(10f, 5f, 5f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawZeroLine(true);

        Legend l = chartBar.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    private void initBarHorizontalAxis() {
        YAxis leftAxis = chartBarHorizontal.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinimum(0);
        chartBarHorizontal.setFitBars(true);

        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(chartBarHorizontal);
        XAxis xAxis = chartBarHorizontal.getXAxis();
        YAxis yAxis = chartBarHorizontal.getAxisRight();
        // Re-enables the right axis that makeActionWithCharts switched off; init calls that first,
        // so swapping the two calls would leave this chart without its value axis.
        chartBarHorizontal.getAxisRight().setEnabled(true);
        chartBarHorizontal.getAxisLeft().setEnabled(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(xAxisFormatter);


        yAxis.removeAllLimitLines();
        yAxis.setAxisMinimum(0);
        yAxis.enableGridDashedLine(10f, 5f, 5f);
        yAxis.setGranularity(.5f);
        yAxis.setDrawZeroLine(true);

        Legend l = chartBarHorizontal.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }


    /**
     * Shared settings for all three charts: taps allowed, no dragging or zooming, no description
     * and no right axis, with a 2000 ms x animation.
     */
    private void makeActionWithCharts(BarLineChartBase chart, String tag) {

        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);

        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.getAxisRight().setEnabled(false);
        chart.animateX(2000);

    }

    private LinearLayout createLayout() {
        LinearLayout liLayout = new LinearLayout(this);
        liLayout.setOrientation(LinearLayout.VERTICAL);
        liLayout.setGravity(Gravity.CENTER);
        return liLayout;
    }

    /**
     * getDimensionPixelSize returns pixels, while one-argument setTextSize takes sp, so dividing
     * by density restores the intended size; for example 42 px at density 3 gives 14.
     */
    private TextView createTextView(int tag) {
        TextFontMedium txt = new TextFontMedium(this);
        txt.setGravity(Gravity.CENTER);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        txt.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_14) / displayMetrics.density);
        int color = ImageUtils.getThemeColor(this, R.attr._Text_Accent);
        txt.setTextColor(color);
        txt.setTypeface(TotalApp.typefaceAverage);
        return txt;
    }

    /**
     * Day of month last tapped, 1 to 31; 0 means none, and checkCalendar then uses
     * currentCalendar's day. Each month change resets it to 0.
     */
    private int pickedDay = 0;

    @Override
    public void onDateSelected(Date date) {
        LogApp.debug("SleepDay", (String) android.text.format.DateFormat.format("d", date));
        LogApp.debug("SleepDay", date.toString());
        // The "d" pattern gives the day of month without a leading zero, such as "7". Only the day
        // is kept here; checkCalendar takes month and year from selectDate.
        pickedDay = Integer.parseInt((String) android.text.format.DateFormat.format("d", date));
        // selectDate must be set before checkCalendar, which reads its month and year and checks
        // whether it is today or earlier.
        robotoCalendarView.markDayAsSelectedDay(date);
        selectDate = date;
        checkCalendar();
    }

    @Override
    public void onRightButtonClick() {
        // Ignored while loading, so the offset moves by one month per completed load and no second
        // request starts before the first reply.
        if (isLoaded.get()) {
            pickedDay = 0;
            currentMonthIndex += 1;
            robotoCalendarView.setCurrMonthIndex(currentMonthIndex);
            updateCalendar();
        }
    }

    @Override
    public void onLeftButtonClick() {
        if (isLoaded.get()) {
            pickedDay = 0;
            currentMonthIndex -= 1;
            robotoCalendarView.setCurrMonthIndex(currentMonthIndex);
            updateCalendar();
        }
    }

    /**
     * Rebuilds the grid for currentMonthIndex months from now, relabels the titles and requests
     * that month; isLoaded stays false until the presenter reports back.
     */
    private void updateCalendar() {
        isLoaded.set(false);
        robotoCalendarView.markDayAsCurrentDay(currentCalendar.getTime());
        // A fresh instance each time, so the offset is always counted from today rather than added
        // to the last month shown.
        currentCalendar = Calendar.getInstance(Locale.UK);
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        robotoCalendarView.initializeCalendar(currentCalendar);

        selectDate = null;
        // Only the saved month (the present one) gets today marked and preselected; for other
        // months selectDate stays null until a tap.
        if (currentMonthIndex == savedCurrentMonthIndex) {
            robotoCalendarView.markDayAsCurrentDay(currentCalendar.getTime());
            selectDate = currentCalendar.getTime();
        }

        // One label drives the info cell, toolbar and top spoiler, so all three follow the month
        // shown.
        String tempFormatToMainTitle = DateFormat.getMonthShortYearFormatted(currentCalendar);
        configureInfoCellWithAvatar(tempFormatToMainTitle);
        if (!isParent)
            setTextToActionBar(getString(R.string.sleeping_calendar_toolbar_android, tempFormatToMainTitle));
        if (isParent) {
            lisTop.setText(getString(R.string.ps_children_sleeping_calendar_spoiler_sleepRecords_android, tempFormatToMainTitle));
        } else
            lisTop.setText(getString(R.string.sleeping_calendar_spoiler_android, tempFormatToMainTitle));
        if (isParent) {
            // The month is sent 1-based, so Calendar.MONTH 4 is sent as "5".
            sleepingPresenter.getSleepCalendarParent(String.valueOf(child.getId()),
                    String.valueOf(currentCalendar.get(Calendar.MONTH) + 1),
                    String.valueOf(currentCalendar.get(Calendar.YEAR)));
        } else sleepingPresenter.getSleepCalendar(String.valueOf(child.getId()),
                String.valueOf(currentCalendar.get(Calendar.MONTH) + 1),
                String.valueOf(currentCalendar.get(Calendar.YEAR)));
    }

    /**
     * Handles one month's JSON reply: clears the charts, marks each day that has sleeps and,
     * separately, days with a note, plots one value per current-month day, then re-enables the
     * arrows and hides the progress dialog.
     */
    @Override
    public void onComplete(String text) {
        sleepingCalendarItems = gson.fromJson(text, SleepingCalendarItems.class);
        // Clearing first drops the previous month's data, so the charts stay empty when the reply
        // has a null date list.
        chart.clear();
        chartBar.clear();
        chartBarHorizontal.clear();
        ArrayList<Entry> values;
        ArrayList<BarEntry> barEntries;
        if (sleepingCalendarItems.getCalendar().getDates() != null) {
            int arraySize = sleepingCalendarItems.getCalendar().getDates().size();
            // A new list each load, so days of the previous month never carry over into the
            // charts.
            sleepingDates = new ArrayList<>();
            for (int i = 0; i < arraySize; i++) {
                // Neighbouring-month days are still marked below but are left out of the charts.
                if (sleepingCalendarItems.getCalendar().getDates().get(i).getMonthType().equals("current"))
                    sleepingDates.add(sleepingCalendarItems.getCalendar().getDates().get(i));
                if (sleepingCalendarItems.getCalendar().getDates().get(i).getSleeps() != null) {
                    Calendar calendar = Calendar.getInstance(Locale.UK);
                    // Builds the day's date from its year, 1-based month and day strings; month
                    // "2" becomes Calendar.MONTH 1.
                    calendar.set(Calendar.YEAR, Integer.parseInt(sleepingCalendarItems.getCalendar().getDates().get(i).getYear()));
                    calendar.set(Calendar.MONTH, Integer.parseInt(sleepingCalendarItems.getCalendar().getDates().get(i).getMonth()) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sleepingCalendarItems.getCalendar().getDates().get(i).getDay()));
                    robotoCalendarView.markDayWithStyle(R.drawable.green_ellipse, calendar.getTime());
                    // days with at least one note get an extra marker
                    for (SleepingCalendar.SleepingDate.SleepingItem sleepingItem : sleepingCalendarItems.getCalendar().getDates().get(i).getSleeps()) {
                        if (sleepingItem.getNote() != null && !sleepingItem.getNote().isEmpty()) {
                            robotoCalendarView.markDayWithStyleNote(R.drawable.grey_ellipse, calendar.getTime());
                            // One note marker per day is enough, so the scan stops at the first
                            // non-empty note.
                            break;
                        }
                    }
                }
            }
            values = new ArrayList<>();
            barEntries = new ArrayList<>();
            for (int i = 0; i < sleepingDates.size(); i++) {
                if (sleepingDates.get(i).getSleeps() != null) {
                    // The decimal duration is parsed as hours; "7.25" becomes 7.25 and is plotted
                    // at x = i + 1, while a day without sleeps is plotted as 0, which the
                    // formatters show as an empty label.
                    float val = Float.parseFloat(sleepingDates.get(i).getDuration().getDecimal());
                    values.add(new Entry(i + 1, val));
                    barEntries.add(new BarEntry(i + 1, val));
                    if (maxValue < val)
                        maxValue = val;
                } else {
                    values.add(new Entry(i + 1, 0));
                    barEntries.add(new BarEntry(i + 1, 0));
                }
            }
            LogApp.debug("sleepChild", "maxValue " + maxValue);
            setData(values, barEntries);
        }
        // Redraws even when no data was set, so the cleared state is what shows.
        chart.invalidate();
        chartBar.invalidate();
        chartBarHorizontal.invalidate();
        // Set only after markers and charts are updated, which re-enables the month arrows.
        isLoaded.set(true);
        disProgressDialog();
    }

    /**
     * When the line chart still holds data, each chart's first data set is reused and given the
     * new entries, keeping its earlier styling; otherwise the new sets are styled and attached.
     * The three charts receive data together in the else branch, so the bar charts are assumed to
     * have data whenever the line chart does.
     */
    private void setData(ArrayList<Entry> values, ArrayList<BarEntry> barEntries) {

        LineDataSet set1;
        BarDataSet setBarDataSet;
        BarDataSet setBarHorizontal;
        if (isParent) {
            set1 = new LineDataSet(values, getString(R.string.ps_children_sleeping_calendar_charts_sleepDuration));
            setBarDataSet = new BarDataSet(barEntries, getString(R.string.ps_children_sleeping_calendar_charts_sleepDuration));
            setBarHorizontal = new BarDataSet(barEntries, getString(R.string.ps_children_sleeping_calendar_charts_sleepDuration));
        } else {
            set1 = new LineDataSet(values, getString(R.string.sleeping_calendar_charts_sleepDuration));
            setBarDataSet = new BarDataSet(barEntries, getString(R.string.sleeping_calendar_charts_sleepDuration));
            setBarHorizontal = new BarDataSet(barEntries, getString(R.string.sleeping_calendar_charts_sleepDuration));
        }

        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

            setBarDataSet = (BarDataSet) chartBar.getData().getDataSetByIndex(0);
            setBarDataSet.setValues(barEntries);
            chartBar.getData().notifyDataChanged();
            chartBar.notifyDataSetChanged();

            setBarHorizontal = (BarDataSet) chartBarHorizontal.getData().getDataSetByIndex(0);
            setBarHorizontal.setValues(barEntries);
            chartBarHorizontal.getData().notifyDataChanged();
            chartBarHorizontal.notifyDataSetChanged();

        } else {
            initLineChart(set1);

            LineData data = new LineData(set1);
            chart.setData(data);

            initBarChart(setBarDataSet);

            BarData dataBar = new BarData(setBarDataSet);
            // Each bar takes half of its 1-unit day slot, leaving a gap between days.
            float barWidth = 0.5f;

            dataBar.setBarWidth(barWidth);

            chartBar.setData(dataBar);


            initBarChart(setBarHorizontal);

            BarData dataBarHorizontal = new BarData(setBarHorizontal);
            float barWidthHorizontal = 0.5f;


            dataBarHorizontal.setBarWidth(barWidthHorizontal);

            chartBarHorizontal.setData(dataBarHorizontal);
        }
        // Applied after both branches so reused and new sets end in the same colour.
        int colorLine = ContextCompat.getColor(SleepingCalendarActivity.this,
                R.color.th_blue);
        set1.setCircleColor(colorLine);
        set1.setColor(colorLine);
        setBarDataSet.setColor(colorLine);
        setBarHorizontal.setColor(colorLine);
    }

    /**
     * Styles the line set; its value formatter turns decimal hours into hours and minutes and
     * hides zeros.
     */
    private void initLineChart(LineDataSet set) {
        set.disableDashedLine();
        set.disableDashedHighlightLine();
        set.setColor(ContextCompat.getColor(SleepingCalendarActivity.this, R.color.th_blue));
        set.setCircleColor(ContextCompat.getColor(SleepingCalendarActivity.this, R.color.th_blue));
        set.setLineWidth(1f);
        set.setCircleRadius(3f);
        set.setDrawCircleHole(false);
        set.setValueTextSize(8f);
        set.setDrawFilled(false);
        set.setFormLineWidth(1f);
        set.setFormSize(15.f);

        set.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            int calculate = (int) value;
            if (value == 0)
                return "";
            // For 7.25, calculate is 7 and residue 0.25, giving "7 Hours 15 minutes"; a value of
            // 0, a day without sleeps, returns an empty label instead.
            float residue = value - calculate;
            return calculate + " Hours " + Math.round(residue * 60) + " minutes";
        });
    }

    /**
     * Used for both bar sets: same colour and formatter as the line set, but setDrawValues(false)
     * keeps value labels off the bars.
     */
    private void initBarChart(BarDataSet setBarEntry) {
        setBarEntry.setColor(ContextCompat.getColor(SleepingCalendarActivity.this, R.color.th_blue));
        setBarEntry.setDrawValues(false);
        setBarEntry.setFormLineWidth(1f);
        setBarEntry.setFormSize(15.f);

        setBarEntry.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            int calculate = (int) value;
            if (value == 0)
                return "";
            float residue = value - calculate;
            return calculate + " Hours " + Math.round(residue * 60) + " minutes";
        });
    }

    @Override
    public void onStartRequest() {
        // Paired with disProgressDialog in onComplete and showError.
        showProgressDialog();
    }

    @Override
    public void showError(String error) {
        // Re-enables the arrows after a failed load so the user can move months or retry; the
        // charts keep whatever they last showed.
        isLoaded.set(true);
        CroutonUtils.showMsgFailure(this, error);
        disProgressDialog();
    }

    @Override
    public void addSleeping() {

    }

    /**
     * Finds the server date in selectDate's month whose day number matches pickedDay. If it has sleeps, the add screen
     * opens with that date's data. Otherwise, after the last date is checked, a new record opens
     * only for today or earlier.
     */
    private void checkCalendar() {
        // With no tapped day, currentCalendar's day of month is used.
        if (pickedDay == 0)
            pickedDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        if (sleepingCalendarItems != null && sleepingCalendarItems.getCalendar() != null && sleepingCalendarItems.getCalendar().getDates() != null) {
            int sizeDates = sleepingCalendarItems.getCalendar().getDates().size();
            for (int i = 0; i < sizeDates; i++) {
                LogApp.debug("DAY", Integer.parseInt(sleepingCalendarItems.getCalendar().getDates().get(i).getDay()) + " / " + pickedDay);
                // The list can include neighbouring-month days, so month and year are compared
                // with selectDate as well as the day number.
                if (Integer.parseInt(sleepingCalendarItems.getCalendar().getDates().get(i).getDay()) == pickedDay
                        && isSelectedMonth(sleepingCalendarItems.getCalendar().getDates().get(i))) {
                    LogApp.debug("getSleeps", sleepingCalendarItems.getCalendar().getDates().get(i).getSleeps() + "");
                    if (sleepingCalendarItems.getCalendar().getDates().get(i).getSleeps() != null) {
                        Intent intent = new Intent(SleepingCalendarActivity.this, SleepingAddActivity.class);
                        Calendar calendar = Calendar.getInstance(Locale.UK);
                        calendar.setTime(selectDate);
                        // Zero-pads month and day into a year-month-day string; month 3, day 7
                        // gives "-03-07" after the year.
                        String month = calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : "" + (calendar.get(Calendar.MONTH) + 1);
                        String day = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : "" + calendar.get(Calendar.DAY_OF_MONTH);
                        String date = calendar.get(Calendar.YEAR) + "-" + month + "-" + day;
                        intent.putExtra("nappyCalendar", sleepingCalendarItems.getCalendar().getDates().get(i));
                        intent.putExtra("child", child);
                        if (isParent)
                            intent.putExtra("parent", true);
                        intent.putExtra("date", date);
                        // Returning ends the loop, so the last-index branch below cannot also open
                        // a blank record.
                        startActivityForResult(intent, 7500);
                        return;
                    }
                }
                // Runs on the last index whether or not a matching day was found, so any day
                // without sleeps falls through to here; with an empty date list the loop never
                // runs and nothing opens.
                if (i == sizeDates - 1) {
                    LogApp.debug("nappyChild", "selectDate " + selectDate + " / " + Calendar.getInstance().getTime());
                    // A new record opens when selectDate's day of month equals today's or
                    // selectDate is before the current time.
                    if (selectDate.getDate() == Calendar.getInstance().getTime().getDate() ||
                            selectDate.before(Calendar.getInstance().getTime()))
                        makeToAddNappies();
                }
            }
        }
    }

    /**
     * Compares the server date's 1-based month and year strings with selectDate, so month "5"
     * matches Calendar.MONTH 4; non-numeric strings throw NumberFormatException.
     */
    private boolean isSelectedMonth(SleepingCalendar.SleepingDate sleepingDate) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(selectDate);
        return Integer.parseInt(sleepingDate.getMonth()) == calendar.get(Calendar.MONTH) + 1
                && Integer.parseInt(sleepingDate.getYear()) == calendar.get(Calendar.YEAR);
    }

    /**
     * Opens the add screen for selectDate with no existing record: only the child, the parent flag
     * and the zero-padded date go with it.
     */
    private void makeToAddNappies() {
        Intent intent = new Intent(SleepingCalendarActivity.this, SleepingAddActivity.class);
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(selectDate);
        String month = calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : "" + (calendar.get(Calendar.MONTH) + 1);
        String day = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : "" + calendar.get(Calendar.DAY_OF_MONTH);
        String date = calendar.get(Calendar.YEAR) + "-" + month + "-" + day;
        if (isParent)
            intent.putExtra("parent", true);
        intent.putExtra("child", child);
        intent.putExtra("date", date);
        startActivityForResult(intent, 7500);
    }

    @Override
    public void addSleeping(int id, String time, String note) {

    }

    @Override
    public void noteEdited() {

    }

    /**
     * Line view: the unfilled line chart. The cast and loop throw when the chart has no data yet;
     * the catch ignores that, and the chart stays visible as it is.
     */
    @Override
    public void setLeftUp() {
        LogApp.debug("nappy", "setLeftUp");
        try {
            chartBarHorizontal.setVisibility(View.GONE);
            chartBar.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
            for (ILineDataSet iSet : ((LineData) chart.getData()).getDataSets()) {
                LineDataSet set = (LineDataSet) iSet;
                set.setDrawFilled(false);
            }
            chart.invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Area view: the same line chart with the area under it filled in chart_wet_fill. The fill
     * stays on until setLeftUp turns it off, and sets made by initLineChart start unfilled.
     */
    @Override
    public void setLeftDown() {
        LogApp.debug("nappy", "setLeftDown");
        try {
            chartBarHorizontal.setVisibility(View.GONE);
            chartBar.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
            for (ILineDataSet iSet : ((LineData) chart.getData()).getDataSets()) {
                LineDataSet set = (LineDataSet) iSet;
                set.setDrawFilled(true);
                set.setFillColor(ContextCompat.getColor(SleepingCalendarActivity.this,
                        R.color.chart_wet_fill));
            }
            chart.invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    public void setRightUp() {
        // Column view: only the vertical bar chart is visible.
        LogApp.debug("nappy", "setRightUp");
        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
    }

    @Override
    public void setRightDown() {
        // Bar view: only the horizontal bar chart is visible; no try is used because only
        // visibility changes.
        LogApp.debug("nappy", "setRightDown");
        chartBarHorizontal.setVisibility(View.VISIBLE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.GONE);
    }

    @Override
    public void onRemove(String msg) {

    }
}
