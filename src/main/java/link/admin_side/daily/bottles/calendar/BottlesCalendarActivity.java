/*
 * Shows one child's bottle feeds for a month as a marked calendar and three charts of ounces per
 * day, and opens the add screen for a picked day. onCreate reads the extras and registers for the
 * bottleChanged broadcast. init builds the chart switcher, the charts and the calendar. onResume,
 * each broadcast and each month arrow call updateCalendar, which requests the month from the
 * presenter. The answer arrives in showCalendar, which converts parent answers, marks days, keeps
 * the shown month's days in bottlesDates and fills the charts.
 */
package link.admin_side.daily.bottles.calendar;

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

import link.admin_side.daily.bottles.data.BottleItems;
import link.admin_side.daily.bottles.data.BottlesCalendarObject;
import link.admin_side.daily.bottles.manage.BottlesAddActivity;
import link.admin_side.daily.nappies.calendar.ViewButtonsFour;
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
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.parent_side.children.bottles.data.BottlesParentCalendarData;

/**
 * A child's bottles month: the calendar marks the days with bottles (and with notes), the charts
 * show the ounces drunk per day, and a picked day opens its bottles (or a new bottle for today and
 * earlier). The "parent" extra switches to the parent API; with "isFeed" the month (and year) come
 * from the extras.
 */
public class BottlesCalendarActivity extends ActivityNavigateMoxy implements RobotoCalendarView.RobotoCalendarListener,
        BottlesCalendarView, ViewButtonsFour.FourButtonsImpl {

    /**
     * Holds only the shown month's days, in server order; setData and checkCalendar both read it.
     */
    List<BottlesCalendarObject.BottlesCalendar.BottlesDate> bottlesDates;
    BottleItems.BottleChild child;
    BottlesCalendarPresenter presenter;
    private RobotoCalendarView robotoCalendarView;
    private Calendar currentCalendar;
    /**
     * 0 is the current month and -1 the previous one; each arrow moves it by one.
     */
    private int currentMonthIndex;
    /**
     * The index that counts as today's month. It stays 0, so only month 0 marks and preselects
     * today.
     */
    private int savedCurrentMonthIndex;
    private Date selectDate;
    /**
     * The day of month last tapped, parsed in onDateSelected.
     */
    private int pickedDay = 0;
    ChildCardRightAvatar infoCellRightAvatar;
    LeftIconSpoiler lisTop;
    LineChart chart;
    BarChart chartBar;
    HorizontalBarChart chartBarHorizontal;
    /**
     * False while a month request runs; the month arrows are ignored until the answer comes.
     */
    private final AtomicBoolean isLoaded = new AtomicBoolean(false);
    boolean isParent;
    boolean isFeed;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Any bottleChanged broadcast reloads the shown month.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCalendar();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.manage_children_nappies_calendar);
        isParent = getIntent().getBooleanExtra("parent", false);
        isFeed = getIntent().getBooleanExtra("isFeed", false);
        child = (BottleItems.BottleChild) getIntent().getSerializableExtra("child");
        presenter = new BottlesCalendarPresenter(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver stays registered until onDestroy, so changes made in the add screen reload
        // this month even while this screen is not in front.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("bottleChanged"));
        init();
    }

    @Override
    protected void onDestroy() {
        // Guarded because onCreate returns early when finishing, before the receiver is
        // registered.
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate, and returning from the add screen
        // loads again.
        updateCalendar();
    }

    private void init() {
        robotoCalendarView = findViewById(R.id.calendarView);
        currentCalendar = Calendar.getInstance(Locale.UK);
        infoCellRightAvatar = findViewById(R.id.infocell_avatar);
        lisTop = findViewById(R.id.lis_top);
        lisTop.setIconDrawable(R.drawable.j3_spoiler_bottle_);
        LeftIconSpoiler lisBot = findViewById(R.id.lis_chart);
        lisBot.setIconDrawable(R.drawable.j3_spoiler_bottle_);
        lisBot.setText(getString(R.string.bottleFeeds_calendar_spoiler_charts));

        TextView lUpBtn = createTextView(getString(R.string.child_manage_nappies_chart_left_up));
        TextView rUpBtn = createTextView(getString(R.string.child_manage_nappies_chart_left_down));
        TextView lDwnBtn = createTextView(getString(R.string.child_manage_nappies_chart_left_column));
        TextView rDwnBtn = createTextView(getString(R.string.child_manage_nappies_chart_left_bar));

        LinearLayout.LayoutParams lpWrapCW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lpWrapCW.weight = 1;
        LinearLayout up = createLayout();
        up.addView(lUpBtn, lpWrapCW);
        up.addView(rUpBtn, lpWrapCW);
        LinearLayout down = createLayout();
        down.addView(lDwnBtn, lpWrapCW);
        down.addView(rDwnBtn, lpWrapCW);
        LinearLayout content = findViewById(R.id.content);
        // A weight sum of 2 with weight 1 for each column gives the two columns equal shares.
        content.setWeightSum(2);
        content.addView(up, lpWrapCW);
        content.addView(down, lpWrapCW);

        ViewButtonsFour buttonsFour = findViewById(R.id.buttonsFour);
        buttonsFour.setTextLeftUp(lUpBtn);
        buttonsFour.setTextLeftDown(rUpBtn);
        buttonsFour.setTextRightUp(lDwnBtn);
        buttonsFour.setTextRightDown(rDwnBtn);
        // The four chart modes come back through setLeftUp, setLeftDown, setRightUp and
        // setRightDown.
        buttonsFour.setFourButtons(this);

        chart = findViewById(R.id.chart);
        chartBar = findViewById(R.id.chartBar);
        chartBarHorizontal = findViewById(R.id.chartBarHorizontal);
        initChart(chart);
        initChart(chartBar);
        initChart(chartBarHorizontal);

        robotoCalendarView.setRobotoCalendarListener(this);
        currentMonthIndex = 0;
        savedCurrentMonthIndex = 0;
        // Without isFeed or a month extra, the screen opens on the current month.
        if (isFeed && getIntent().getStringExtra("month") != null) {
            // A feed entry names its month (1-12) and maybe its year; the index counts months from
            // now.
            int year = currentCalendar.get(Calendar.YEAR);
            String yearExtra = getIntent().getStringExtra("year");
            if (yearExtra != null && !yearExtra.isEmpty()) year = Integer.parseInt(yearExtra);
            // Example: the current month is 11 and the extras give month 2 of next year, so the
            // index is 12 + 2 - 11 = 3. Without a year extra, the current year is used.
            currentMonthIndex = (year - currentCalendar.get(Calendar.YEAR)) * 12
                    + Integer.parseInt(getIntent().getStringExtra("month")) - (currentCalendar.get(Calendar.MONTH) + 1);
        }
        robotoCalendarView.setSavedIndex(savedCurrentMonthIndex);
        robotoCalendarView.setCurrMonthIndex(currentMonthIndex);
        // Weeks start on Monday in the calendar grid; updateCalendar sets this again on each fresh
        // Calendar.
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        robotoCalendarView.initializeCalendar(currentCalendar);
        // Starts with the current moment selected; updateCalendar resets the selection on each
        // load.
        selectDate = currentCalendar.getTime();
    }

    /**
     * Shared setup of the three charts: whole month at once (no drag or zoom), x = day of month.
     */
    private void initChart(BarLineChartBase chart) {
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        // Touch stays on, so taps can still highlight values even though the view can't be moved.
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.getAxisRight().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        // Granularity 1 keeps x labels on whole days.
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new DayAxisValueFormatter(chart));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        // Both axes start at 0, so a month without bottles still draws from the origin, and the
        // left axis also steps in whole numbers.
        leftAxis.setAxisMinimum(0);
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.enableGridDashedLine(10f, 5f, 5f);
        leftAxis.setDrawZeroLine(true);

        Legend l = chart.getLegend();
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    private LinearLayout createLayout() {
        LinearLayout liLayout = new LinearLayout(this);
        liLayout.setOrientation(LinearLayout.VERTICAL);
        liLayout.setGravity(Gravity.CENTER);
        return liLayout;
    }

    private TextView createTextView(String text) {
        TextFontMedium txt = new TextFontMedium(this);
        txt.setGravity(Gravity.CENTER);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The dimension is in pixels and setTextSize(float) takes scaled pixels, so dividing by
        // density turns, say, 42 px at density 3 into 14.
        txt.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_14) / displayMetrics.density);
        txt.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent));
        txt.setTypeface(TotalApp.typefaceAverage);
        txt.setText(text);
        return txt;
    }

    private void configureInfoCell(String monthYear) {
        // Needs the child extra; every label comes from it.
        infoCellRightAvatar.setChildName(child.getFullName());
        infoCellRightAvatar.setChildAge(DateUtils.getAge(child.getBirth()));
        infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
        infoCellRightAvatar.setChildRoom(child.getRoomTitle());
        infoCellRightAvatar.setAvatar(child.getImage());
        // The description is HTML built after replaceParagraphCharacter runs, and it names the
        // child and the month.
        infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.bottleFeeds_calendar_infocell_android,
                child.getFirstName(), child.getLastName(), monthYear))));
    }

    private void updateCalendar() {
        // Every load path relocks, including resume and the broadcast, not just the arrows.
        isLoaded.set(false);
        // A fresh Calendar from now plus the offset, so the shown month follows the real current
        // date on every load.
        currentCalendar = Calendar.getInstance(Locale.UK);
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        robotoCalendarView.initializeCalendar(currentCalendar);
        selectDate = null;
        // Only today's month gets today marked and preselected; other months start with no
        // selected date.
        if (currentMonthIndex == savedCurrentMonthIndex) {
            robotoCalendarView.markDayAsCurrentDay(currentCalendar.getTime());
            selectDate = currentCalendar.getTime();
        }
        String monthYear = DateFormat.getMonthShortYearFormatted(currentCalendar);
        configureInfoCell(monthYear);
        setTextToActionBar(getString(R.string.bottleFeeds_calendar_toolbar_android, monthYear));
        lisTop.setText(getString(R.string.bottleFeeds_calendar_spoiler_android, monthYear));
        // Calendar months start at 0, so the request gets 1 to 12.
        String month = String.valueOf(currentCalendar.get(Calendar.MONTH) + 1);
        String year = String.valueOf(currentCalendar.get(Calendar.YEAR));
        // Parent users go through a different presenter call, and parseDates handles the different
        // answer shape.
        if (isParent) {
            presenter.showCalendarParent(NetworkUtils.getAsyncHttp(this), String.valueOf(child.getId()), month, year);
        } else {
            presenter.showCalendar(NetworkUtils.getAsyncHttp(this), String.valueOf(child.getId()), month, year);
        }
    }

    @Override
    public void showCalendar(String calendarResponse) {
        List<BottlesCalendarObject.BottlesCalendar.BottlesDate> dates = null;
        try {
            dates = parseDates(calendarResponse);
        } catch (Exception e) {
            LogApp.debug("BottlesCalendar", "calendar " + e.getMessage());
        }
        chart.clear();
        chartBar.clear();
        chartBarHorizontal.clear();
        // Rebuilt on each answer, so days from a previous month never remain.
        bottlesDates = new ArrayList<>();
        if (dates != null) {
            for (BottlesCalendarObject.BottlesCalendar.BottlesDate date : dates) {
                // Only the shown month's days go to the charts, so x = 1..n follows the days.
                if ("current".equals(date.getMonthType()))
                    bottlesDates.add(date);
                // Marks cover every day in the answer, including days of neighbouring months,
                // unlike the charts.
                if (date.getBottles() != null && !date.getBottles().isEmpty()) {
                    Calendar calendar = Calendar.getInstance(Locale.UK);
                    // Calendar months start at 0, hence month - 1; the time of day stays at the
                    // current time.
                    calendar.set(Integer.parseInt(date.getYear()), Integer.parseInt(date.getMonth()) - 1,
                            Integer.parseInt(date.getDay()));
                    robotoCalendarView.markDayWithStyle(R.drawable.green_ellipse, calendar.getTime());
                    for (BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue bottle : date.getBottles()) {
                        // One noted bottle is enough for the grey mark, so the loop stops there.
                        if (bottle.getNote() != null && !bottle.getNote().isEmpty()) {
                            robotoCalendarView.markDayWithStyleNote(R.drawable.grey_ellipse, calendar.getTime());
                            break;
                        }
                    }
                }
            }
            // Runs only when parsing succeeded; otherwise the charts stay cleared.
            setData();
        }
        chart.invalidate();
        chartBar.invalidate();
        chartBarHorizontal.invalidate();
        // Set only after the charts are redrawn, so a month arrow can't start a load mid-update.
        isLoaded.set(true);
    }

    /**
     * Staff answers hold the calendar at the root; parent answers hold it in "data", with each
     * day's bottles under "sizes".
     */
    private List<BottlesCalendarObject.BottlesCalendar.BottlesDate> parseDates(String response) {
        if (!isParent) {
            BottlesCalendarObject data = gson.fromJson(response, BottlesCalendarObject.class);
            // A missing calendar gives null, which showCalendar treats as no data.
            return data.getCalendar() != null ? data.getCalendar().getDates() : null;
        }
        BottlesParentCalendarData parentData = gson.fromJson(response, BottlesParentCalendarData.class);
        if (parentData.getCalendar() == null || parentData.getCalendar().getDates() == null)
            return null;
        List<BottlesCalendarObject.BottlesCalendar.BottlesDate> dates = new ArrayList<>();
        for (BottlesParentCalendarData.BottlesCalendar.BottlesDate parentDate : parentData.getCalendar().getDates()) {
            BottlesCalendarObject.BottlesCalendar.BottlesDate date = new BottlesCalendarObject.BottlesCalendar.BottlesDate();
            date.setYear(parentDate.getYear());
            date.setMonth(parentDate.getMonth());
            date.setDay(parentDate.getDay());
            date.setMonthType(parentDate.getMonthType());
            // Converting each parent day into the staff date type lets showCalendar, setData and
            // checkCalendar work with one type.
            if (parentDate.getBottles() != null)
                date.setBottles(parentDate.getBottles().getSizes());
            dates.add(date);
        }
        return dates;
    }

    /**
     * The ounces of a bottle: the number its "sizes" text starts with, 0 when there is none.
     */
    static float ounces(String sizes) {
        if (sizes == null) return 0;
        // Reads a leading number after optional spaces: "4.5 oz" gives 4.5, " 12" gives 12, and
        // "oz 4" gives 0.
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("^\\s*(\\d+(\\.\\d+)?)").matcher(sizes);
        return matcher.find() ? Float.parseFloat(matcher.group(1)) : 0;
    }

    /**
     * One data set: the ounces drunk that day at x = day.
     */
    private void setData() {
        // Lines and bars are built from the same totals, so every chart shows the same numbers.
        List<Entry> lines = new ArrayList<>();
        List<BarEntry> bars = new ArrayList<>();
        for (int i = 0; i < bottlesDates.size(); i++) {
            // Days with no bottles still get a point at 0, so every day has an entry.
            float total = 0;
            if (bottlesDates.get(i).getBottles() != null) {
                for (BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue bottle : bottlesDates.get(i).getBottles())
                    total += ounces(bottle.getSizes());
            }
            // x comes from the list position, not from the day field, so the two agree only when
            // the server lists the current days in order from day 1.
            lines.add(new Entry(i + 1, total));
            bars.add(new BarEntry(i + 1, total));
        }
        String label = getString(R.string.bottleFeeds_overviewView_helper_OuncesDrunk);
        int color = ContextCompat.getColor(this, R.color.th_blue);
        LineDataSet lineSet = new LineDataSet(lines, label);
        lineSet.setColor(color);
        lineSet.setCircleColor(color);
        lineSet.setDrawFilled(false);
        BarDataSet barSet = new BarDataSet(bars, label);
        barSet.setColor(color);
        barSet.setDrawValues(false);
        // The horizontal chart gets its own data set built on the same entry list.
        BarDataSet horizontalSet = new BarDataSet(bars, label);
        horizontalSet.setColor(color);
        horizontalSet.setDrawValues(false);
        chart.setData(new LineData(lineSet));
        BarData barData = new BarData(barSet);
        // Half-width bars leave a gap between neighbouring days, which sit 1 apart on x.
        barData.setBarWidth(0.5f);
        chartBar.setData(barData);
        BarData horizontalData = new BarData(horizontalSet);
        horizontalData.setBarWidth(0.5f);
        chartBarHorizontal.setData(horizontalData);
    }

    @Override
    public void onDateSelected(Date date) {
        // Pattern "d" is the day of month without padding, e.g. 7.
        pickedDay = Integer.parseInt((String) android.text.format.DateFormat.format("d", date));
        robotoCalendarView.markDayAsSelectedDay(date);
        selectDate = date;
        // checkCalendar matches pickedDay against bottlesDates, so pickedDay must be set first.
        checkCalendar();
    }

    @Override
    public void onRightButtonClick() {
        if (isLoaded.get()) {
            // Reset to 0 so a tap from the old month can't match any day of the new one, since
            // days start at 1.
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
     * A day of the shown month with entries opens them; a day without entries opens a new entry
     * when it is today or earlier.
     */
    private void checkCalendar() {
        if (selectDate == null) return;
        if (bottlesDates != null) {
            for (BottlesCalendarObject.BottlesCalendar.BottlesDate date : bottlesDates) {
                // A day whose bottles list exists opens with that list even if it is empty, and
                // days are compared as numbers.
                if (Integer.parseInt(date.getDay()) == pickedDay && date.getBottles() != null) {
                    openDay(date);
                    return;
                }
            }
        }
        if (!selectDate.after(Calendar.getInstance().getTime()))
            openDay(null);
    }

    private void openDay(BottlesCalendarObject.BottlesCalendar.BottlesDate bottlesDate) {
        Intent intent = new Intent(this, BottlesAddActivity.class);
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(selectDate);
        // The date is zero-padded year-month-day, so month 3 and day 7 become "03" and "07".
        intent.putExtra("date", String.format(Locale.UK, "%d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        intent.putExtra("childId", String.valueOf(child.getId()));
        // The day's entry goes along only when one was found.
        if (bottlesDate != null)
            intent.putExtra("nappyCalendar", bottlesDate);
        if (isParent)
            intent.putExtra("parent", true);
        startActivityForResult(intent, 7500);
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
    public void showError(String errorMessage) {
        // Unlocks the month arrows so the user can retry by changing month.
        isLoaded.set(true);
        disProgressDialog();
        CroutonUtils.showMsgFailure(this, errorMessage);
    }

    private void showLineFilled(boolean filled) {
        // Exactly one of the three charts is visible after any of the four modes.
        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);
        // Visibility switches first, so the line chart shows even before data arrives.
        if (chart.getData() == null) return;
        for (ILineDataSet iSet : ((LineData) chart.getData()).getDataSets()) {
            // The line chart's data only holds LineDataSets built in setData, so the cast holds.
            LineDataSet set = (LineDataSet) iSet;
            set.setDrawFilled(filled);
            // The fill colour is set in both modes, but it shows only when filled is true.
            set.setFillColor(ContextCompat.getColor(this, R.color.chart_wet_fill));
        }
        chart.invalidate();
    }

    @Override
    public void setLeftUp() {
        showLineFilled(false);
    }

    @Override
    public void setLeftDown() {
        showLineFilled(true);
    }

    @Override
    public void setRightUp() {
        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
    }

    @Override
    public void setRightDown() {
        chartBarHorizontal.setVisibility(View.VISIBLE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.GONE);
    }
}
