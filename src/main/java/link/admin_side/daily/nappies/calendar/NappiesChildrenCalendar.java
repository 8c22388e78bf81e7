/*
 * Loads one child's nappy entries for a month and shows them two ways: as marked calendar days and
 * as three charts of daily counts. The month shown is currentMonthIndex months away from the
 * current month. onResume, the month arrows and the "nappyChildChanged" broadcast all go through
 * updateCalendar, which asks NappyModel for that month. The answer arrives in onComplete, which
 * marks the days, rebuilds nappyDates and hands them to setData; isLoaded blocks the arrows from
 * the request until the answer or error. A tapped day goes through checkCalendar to openDay, which
 * starts NappiesChildrenAddActivity, and the four buttons only choose which chart is visible and
 * whether the line chart is filled.
 */
package link.admin_side.daily.nappies.calendar;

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

import link.admin_side.daily.nappies.NappyChildImpl;
import link.admin_side.daily.nappies.NappyModel;
import link.admin_side.daily.nappies.data.NappyCalendarItems;
import link.admin_side.daily.nappies.data.NappyChildrenItems;
import link.admin_side.daily.nappies.manage.NappiesChildrenAddActivity;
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

/**
 * A child's nappies month: the calendar marks the days with entries (and with notes), the charts
 * show the wet, soiled and dry counts per day, and a picked day opens its entries (or a new entry
 * for today and earlier). The "parent" extra switches to the parent API; with "isFeed" the month
 * (and year) come from the extras.
 */
public class NappiesChildrenCalendar extends ActivityNavigateMoxy implements RobotoCalendarView.RobotoCalendarListener,
        NappyChildImpl, ViewButtonsFour.FourButtonsImpl {

    /**
     * Holds only the "current" days of the last answer, in answer order. setData uses the list
     * position as the x value, and checkCalendar searches the list by day number. It is null until
     * the first answer arrives.
     */
    List<NappyCalendarItems.NappyCalendar.NappyDate> nappyDates;
    NappyCalendarItems nappyCalendarItems;
    NappyChildrenItems.NappyChildrenItem.NappyChild child;
    NappyModel nappyModel;
    private RobotoCalendarView robotoCalendarView;
    private Calendar currentCalendar;
    /**
     * Months away from the current month: 0 is this month and -1 the one before. The arrows change
     * it, and so can the feed extras in init.
     */
    private int currentMonthIndex;
    /**
     * Always 0 here, so the today mark and the default selection happen only while the current
     * month is shown.
     */
    private int savedCurrentMonthIndex;
    /**
     * Null while another month is shown and nothing has been tapped; checkCalendar does nothing in
     * that state.
     */
    private Date selectDate;
    /**
     * Day of month of the last tap, or 0 after a month change. The value 0 matches no day in
     * nappyDates.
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
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Another screen changed this child's entries, so the shown month is fetched again.
            updateCalendar();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity; in that case no layout, model or
        // receiver is set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.manage_children_nappies_calendar);
        isParent = getIntent().getBooleanExtra("parent", false);
        isFeed = getIntent().getBooleanExtra("isFeed", false);
        // Required: configureInfoCell, the requests and openDay all dereference it.
        child = (NappyChildrenItems.NappyChildrenItem.NappyChild) getIntent().getSerializableExtra("child");
        nappyModel = new NappyModel(this, this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Unregistered in onDestroy; the null check there covers the early return above.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("nappyChildChanged"));
        init();
    }

    @Override
    protected void onDestroy() {
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also performs the first load, because init only draws an empty calendar. It also
        // reloads the month after NappiesChildrenAddActivity returns.
        updateCalendar();
    }

    private void init() {
        robotoCalendarView = findViewById(R.id.calendarView);
        currentCalendar = Calendar.getInstance(Locale.UK);
        infoCellRightAvatar = findViewById(R.id.infocell_avatar);
        lisTop = findViewById(R.id.lis_top);
        lisTop.setIconDrawable(R.drawable.j3_spoiler_nappy_);
        LeftIconSpoiler lisBot = findViewById(R.id.lis_chart);
        lisBot.setIconDrawable(R.drawable.j3_spoiler_nappy_);
        lisBot.setText(getString(R.string.toileting_calendar_spoiler_charts));

        TextView lUpBtn = createTextView(getString(R.string.child_manage_nappies_chart_left_up));
        TextView rUpBtn = createTextView(getString(R.string.child_manage_nappies_chart_left_down));
        TextView lDwnBtn = createTextView(getString(R.string.child_manage_nappies_chart_left_column));
        TextView rDwnBtn = createTextView(getString(R.string.child_manage_nappies_chart_left_bar));

        // Each column gets weight 1 and content gets weightSum 2, which splits the row into two
        // equal columns of two stacked texts each.
        LinearLayout.LayoutParams lpWrapCW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lpWrapCW.weight = 1;
        LinearLayout up = createLayout();
        up.addView(lUpBtn, lpWrapCW);
        up.addView(rUpBtn, lpWrapCW);
        LinearLayout down = createLayout();
        down.addView(lDwnBtn, lpWrapCW);
        down.addView(rDwnBtn, lpWrapCW);
        LinearLayout content = findViewById(R.id.content);
        content.setWeightSum(2);
        content.addView(up, lpWrapCW);
        content.addView(down, lpWrapCW);

        // ViewButtonsFour receives the four texts and calls setLeftUp, setLeftDown, setRightUp and
        // setRightDown back on this activity.
        ViewButtonsFour buttonsFour = findViewById(R.id.buttonsFour);
        buttonsFour.setTextLeftUp(lUpBtn);
        buttonsFour.setTextLeftDown(rUpBtn);
        buttonsFour.setTextRightUp(lDwnBtn);
        buttonsFour.setTextRightDown(rDwnBtn);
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
        if (isFeed && getIntent().getStringExtra("month") != null) {
            // A feed entry names its month (1-12) and maybe its year; the index counts months from
            // now.
            int year = currentCalendar.get(Calendar.YEAR);
            String yearExtra = getIntent().getStringExtra("year");
            if (yearExtra != null && !yearExtra.isEmpty()) year = Integer.parseInt(yearExtra);
            // Worked example: in the 11th month of the year, with extras month "2" and a year one
            // above the current, the index is 1 * 12 + 2 - 11 = 3, three months ahead. Without a
            // year extra the current year is used, so a month earlier than now gives a negative
            // index. "month" and any non-empty "year" must be integers, or parseInt throws.
            currentMonthIndex = (year - currentCalendar.get(Calendar.YEAR)) * 12
                    + Integer.parseInt(getIntent().getStringExtra("month")) - (currentCalendar.get(Calendar.MONTH) + 1);
        }
        robotoCalendarView.setSavedIndex(savedCurrentMonthIndex);
        robotoCalendarView.setCurrMonthIndex(currentMonthIndex);
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        robotoCalendarView.initializeCalendar(currentCalendar);
        // Today starts selected, which matches what updateCalendar does for index 0.
        selectDate = currentCalendar.getTime();
    }

    /**
     * Shared setup of the three charts: whole month at once (no drag or zoom), x = day of month.
     */
    private void initChart(BarLineChartBase chart) {
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        // Drag and scale are off, so every day of the month stays on screen together.
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.getAxisRight().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        // The x axis starts at 0 so that day 1, drawn at x = 1, does not sit on the axis edge.
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new DayAxisValueFormatter(chart));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinimum(0);
        // Counts are whole numbers of entries, so a granularity of 1 keeps the y labels to
        // integers.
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
        // getDimensionPixelSize returns pixels, and dividing by density turns them back into a
        // size that setTextSize reads as sp. For example, a 28 px dimension at density 2.0 becomes
        // 14.
        txt.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_14) / displayMetrics.density);
        txt.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent));
        txt.setTypeface(TotalApp.typefaceAverage);
        txt.setText(text);
        return txt;
    }

    private void configureInfoCell(String monthYear) {
        infoCellRightAvatar.setChildName(child.getFullName());
        infoCellRightAvatar.setChildAge(DateUtils.getAge(child.getBirth()));
        // The birth value is read twice: once to compute the age and once, through getRightDate,
        // to show the formatted date of birth.
        infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
        infoCellRightAvatar.setChildRoom(child.getRoomTitle());
        infoCellRightAvatar.setAvatar(child.getImage());
        // Paragraph characters are replaced first, and Html.fromHtml then renders the markup in
        // the string resource.
        infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.toileting_calendar_infocell_android,
                child.getFirstName(), child.getLastName(), monthYear))));
    }

    private void updateCalendar() {
        // Blocks the arrows until onComplete or showError sets the flag back.
        isLoaded.set(false);
        // A fresh current date is used each time, so the index counts from now rather than from
        // the last shown month. Calendar.add moves the day into range when the target month is
        // shorter.
        currentCalendar = Calendar.getInstance(Locale.UK);
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        robotoCalendarView.initializeCalendar(currentCalendar);
        // Other months start with nothing selected, so the user must tap a day before
        // checkCalendar opens anything.
        selectDate = null;
        if (currentMonthIndex == savedCurrentMonthIndex) {
            robotoCalendarView.markDayAsCurrentDay(currentCalendar.getTime());
            selectDate = currentCalendar.getTime();
        }
        String monthYear = DateFormat.getMonthShortYearFormatted(currentCalendar);
        configureInfoCell(monthYear);
        setTextToActionBar(getString(R.string.toileting_calendar_toolbar_android, monthYear));
        lisTop.setText(getString(R.string.toileting_calendar_spoiler_android, monthYear));
        // Calendar months are 0-based, but the request takes them as 1 to 12.
        String month = String.valueOf(currentCalendar.get(Calendar.MONTH) + 1);
        String year = String.valueOf(currentCalendar.get(Calendar.YEAR));
        // Both requests answer in onComplete, which unwraps "data" only for the parent form.
        if (isParent) {
            nappyModel.getNappyCalendarParent(String.valueOf(child.getId()), month, year);
        } else {
            nappyModel.getNappyCalendar(String.valueOf(child.getId()), month, year);
        }
    }

    @Override
    public void onComplete(String json) {
        try {
            // Parent answers wrap the calendar in "data"; staff answers hold it at the root.
            String calendarJson = isParent ? new org.json.JSONObject(json).getJSONObject("data").toString() : json;
            // gson comes from the base activity. A parse failure leaves nappyCalendarItems null,
            // and the screen then shows an empty month.
            nappyCalendarItems = gson.fromJson(calendarJson, NappyCalendarItems.class);
        } catch (Exception e) {
            LogApp.debug("nappyChild", "calendar " + e.getMessage());
            nappyCalendarItems = null;
        }
        // The charts are cleared before refilling, so a failed or empty answer does not leave the
        // previous month's lines on screen.
        chart.clear();
        chartBar.clear();
        chartBarHorizontal.clear();
        // A fresh list is made on every answer. When the answer has no dates list, it stays empty
        // and setData is skipped.
        nappyDates = new ArrayList<>();
        if (nappyCalendarItems != null && nappyCalendarItems.getCalendar() != null
                && nappyCalendarItems.getCalendar().getDates() != null) {
            for (NappyCalendarItems.NappyCalendar.NappyDate date : nappyCalendarItems.getCalendar().getDates()) {
                // Only the shown month's days go to the charts, so x = 1..n follows the days.
                if ("current".equals(date.getMonthType()))
                    nappyDates.add(date);
                // Every day with entries gets a mark, including days of neighbouring months that
                // the answer includes; only "current" days reach the charts.
                if (date.getNappies() != null) {
                    Calendar calendar = Calendar.getInstance(Locale.UK);
                    // The answer's month is 1-based and Calendar's is 0-based, hence the -1. The
                    // time of day stays the current one.
                    calendar.set(Integer.parseInt(date.getYear()), Integer.parseInt(date.getMonth()) - 1,
                            Integer.parseInt(date.getDay()));
                    robotoCalendarView.markDayWithStyle(R.drawable.green_ellipse, calendar.getTime());
                    // A second, grey mark is added when any of the day's entries carries a note.
                    if (hasNote(date.getNappies()))
                        robotoCalendarView.markDayWithStyleNote(R.drawable.grey_ellipse, calendar.getTime());
                }
            }
            setData();
        }
        chart.invalidate();
        chartBar.invalidate();
        chartBarHorizontal.invalidate();
        // Set only after the marks and charts are done, so an arrow tap cannot start a new month
        // in the middle of an update.
        isLoaded.set(true);
        disProgressDialog();
    }

    private boolean hasNote(NappyCalendarItems.NappyCalendar.NappyDate.NappyValue nappies) {
        // Wet, soiled and dry are checked alike, and a null list is skipped. The method returns
        // true at the first non-empty note.
        List<List<NappyChildrenItems.NappyChildrenItem.ToiletingItem>> groups = new ArrayList<>();
        groups.add(nappies.getWet());
        groups.add(nappies.getSoiled());
        groups.add(nappies.getDry());
        for (List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> group : groups) {
            if (group == null) continue;
            for (NappyChildrenItems.NappyChildrenItem.ToiletingItem item : group) {
                if (item.getNote() != null && !item.getNote().isEmpty()) return true;
            }
        }
        return false;
    }

    private static int count(List<?> list) {
        // A missing list counts as zero entries.
        return list == null ? 0 : list.size();
    }

    /**
     * One data set per type (wet, soiled, dry) with the day's count at x = day.
     */
    private void setData() {
        // Index 0 is wet, 1 soiled and 2 dry. This is the same order as labels, colors and the
        // fills in showLineFilled.
        List<List<Entry>> lines = new ArrayList<>();
        List<List<BarEntry>> bars = new ArrayList<>();
        for (int t = 0; t < 3; t++) {
            lines.add(new ArrayList<>());
            bars.add(new ArrayList<>());
        }
        for (int i = 0; i < nappyDates.size(); i++) {
            NappyCalendarItems.NappyCalendar.NappyDate.NappyValue nappies = nappyDates.get(i).getNappies();
            // Example: the third current day, with two wet entries, one soiled entry and no dry
            // list, gives counts {2, 1, 0} at x = 3.
            int[] counts = nappies == null ? new int[]{0, 0, 0}
                    : new int[]{count(nappies.getWet()), count(nappies.getSoiled()), count(nappies.getDry())};
            for (int t = 0; t < 3; t++) {
                lines.get(t).add(new Entry(i + 1, counts[t]));
                bars.get(t).add(new BarEntry(i + 1, counts[t]));
            }
        }
        String[] labels = {getString(R.string.child_manage_nappies_overview_wet_3),
                getString(R.string.child_manage_nappies_overview_soiled_3),
                getString(R.string.child_manage_nappies_overview_dry_3)};
        int[] colors = {ContextCompat.getColor(this, R.color.chart_wet),
                ContextCompat.getColor(this, R.color.chart_soiled),
                ContextCompat.getColor(this, R.color.chart_dry)};
        LineDataSet[] lineSets = new LineDataSet[3];
        BarDataSet[] barSets = new BarDataSet[3];
        BarDataSet[] horizontalSets = new BarDataSet[3];
        for (int t = 0; t < 3; t++) {
            lineSets[t] = new LineDataSet(lines.get(t), labels[t]);
            lineSets[t].setColor(colors[t]);
            lineSets[t].setCircleColor(colors[t]);
            lineSets[t].setDrawFilled(false);
            barSets[t] = new BarDataSet(bars.get(t), labels[t]);
            barSets[t].setColor(colors[t]);
            barSets[t].setDrawValues(false);
            // The horizontal chart gets its own data sets, built on the same entry lists, because
            // each chart holds its own BarData.
            horizontalSets[t] = new BarDataSet(bars.get(t), labels[t]);
            horizontalSets[t].setColor(colors[t]);
            horizontalSets[t].setDrawValues(false);
        }
        chart.setData(new LineData(lineSets));
        BarData barData = new BarData(barSets);
        barData.setBarWidth(0.25f);
        // Group width (0.25 + 0.05) * 3 + 0.1 = 1, so each day's group is centred on its x.
        barData.groupBars(0.5f, 0.1f, 0.05f);
        chartBar.setData(barData);
        BarData horizontalData = new BarData(horizontalSets);
        horizontalData.setBarWidth(0.25f);
        // Same grouping as the vertical chart: starting at 0.5 with a group width of 1, day n's
        // group spans n - 0.5 to n + 0.5.
        horizontalData.groupBars(0.5f, 0.1f, 0.05f);
        chartBarHorizontal.setData(horizontalData);
    }

    @Override
    public void onDateSelected(Date date) {
        // The "d" pattern gives the day of month without padding, for example "7", which
        // checkCalendar matches against the day numbers in nappyDates.
        pickedDay = Integer.parseInt((String) android.text.format.DateFormat.format("d", date));
        robotoCalendarView.markDayAsSelectedDay(date);
        selectDate = date;
        checkCalendar();
    }

    @Override
    public void onRightButtonClick() {
        // Taps during a load are dropped, not queued.
        if (isLoaded.get()) {
            // The new month starts with no picked day.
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
        if (nappyDates != null) {
            for (NappyCalendarItems.NappyCalendar.NappyDate date : nappyDates) {
                // Only a day that has entries matches. A day whose nappies value is null falls
                // through to the new-entry branch.
                if (Integer.parseInt(date.getDay()) == pickedDay && date.getNappies() != null) {
                    openDay(date);
                    return;
                }
            }
        }
        // The selected date is compared with the current moment, so any date later than now, such
        // as tomorrow, opens nothing.
        if (!selectDate.after(Calendar.getInstance().getTime()))
            openDay(null);
    }

    private void openDay(NappyCalendarItems.NappyCalendar.NappyDate nappyDate) {
        Intent intent = new Intent(this, NappiesChildrenAddActivity.class);
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(selectDate);
        // Year, then month and day padded to two digits; for example, month 3 and day 7 become
        // "03" and "07".
        intent.putExtra("date", String.format(Locale.UK, "%d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        intent.putExtra("childId", String.valueOf(child.getId()));
        if (nappyDate != null)
            intent.putExtra("nappyCalendar", nappyDate);
        if (isParent)
            intent.putExtra("parent", true);
        // onResume reloads the month on return, which picks up whatever the add screen changed.
        startActivityForResult(intent, 7500);
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    @Override
    public void showError(String error) {
        // Unlocks the arrows again, so the user can still move between months after a failed load.
        isLoaded.set(true);
        disProgressDialog();
        CroutonUtils.showMsgFailure(this, error);
    }

    @Override
    public void onRemove(String json) {
    }

    @Override
    public void noteEdited() {
    }

    @Override
    public void addNappy(int value, String child_id) {
    }

    /**
     * Always shows the line chart. Filling is skipped when no data was set, for example after a
     * failed load.
     */
    private void showLineFilled(boolean filled) {
        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);
        if (chart.getData() == null) return;
        int[] fills = {R.color.chart_wet_fill, R.color.chart_soiled_fill, R.color.chart_dry_fill};
        int i = 0;
        for (ILineDataSet iSet : ((LineData) chart.getData()).getDataSets()) {
            LineDataSet set = (LineDataSet) iSet;
            set.setDrawFilled(filled);
            // i++ % 3 follows the data set order from setData: wet, soiled, dry.
            set.setFillColor(ContextCompat.getColor(this, fills[i++ % 3]));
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
        // Shows the grouped vertical bars; their data stays as setData left it.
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
