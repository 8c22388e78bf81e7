/*
 * Draws a month-view calendar as a fixed grid of 42 day cells and marks days that have events with
 * count badges. The constructor inflates six week rows once and tags each cell's container, text
 * and badge with its grid index 1–42. Every month change clears the grid, writes day numbers from
 * the cell of the month's first weekday (Monday first), and hides trailing week rows that hold no
 * days. setEvents redraws the month and badges the events that fall in it, reusing the
 * startDayOffset that setDaysInCalendar computes. Arrow and day clicks go to the
 * RobotoCalendarListener, which must be set first or the click throws IllegalStateException.
 */
package link.general.robotocalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.babysdays.R;
import link.general.utils.ImageUtils;

public class CalendarWidget extends LinearLayout {

    /**
     * The dd-MM-yyyy format only compares whole dates as strings against currentDate; the
     * yyyy-MM-dd format parses event date strings.
     */
    private static final SimpleDateFormat ddMMyyyySDF = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
    private static final SimpleDateFormat yyyyMMddSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

    /**
     * Base tags that inflateWeeks suffixes with a row or cell number; every findViewWithTag lookup
     * below depends on these exact strings.
     */
    private final String weekTag = "week_container";
    private final String dayContainerTag = "day_container";
    private final String dayTextTag = "day_text";
    private final String dayBadgeTag = "day_badge";

    /**
     * Today's date as dd-MM-yyyy, captured once in onCreateView and not refreshed afterwards.
     */
    private String currentDate;

    private int dayLightColor;
    private int dayDarkColor;
    private int dayOffColor;
    private int monthTitleColor;

    private RobotoCalendarView.RobotoCalendarListener robotoCalendarListener;

    private View view;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView dateTitle;

    private Context context;
    private Calendar currentCalendar;

    // Maps day cell indices against badge counts
    private final SparseIntArray badges = new SparseIntArray(42 + 1);
    // Offset to determine day of month base on index + 1
    private int startDayOffset;

    /**
     * When true, both arrow click handlers return before changing the month.
     */
    private boolean monthNavDisabled;

    /**
     * In the layout editor nothing is inflated; only this constructor loads the colours, so with
     * the one-argument constructor the colour fields stay 0.
     */
    public CalendarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if (!isInEditMode()) {
            getAttributes(context, attrs);
            onCreateView();
        }
    }

    public CalendarWidget(Context context) {
        super(context);
        this.context = context;
        onCreateView();
    }

    public Calendar getCurrentCalendar() {
        // Returns a copy, so callers cannot move the displayed month by mutating the result.
        Calendar currentCalendarCopy = Calendar.getInstance();
        currentCalendarCopy.setTimeInMillis(currentCalendar.getTimeInMillis());
        return currentCalendarCopy;
    }

    public String getDateTitle() {
        return dateTitle.getText().toString();
    }

    private void getAttributes(Context context, AttributeSet attrs) {

        monthTitleColor = ImageUtils.getThemeColor(this, R.attr._Spoiler_text);
        dayLightColor = ContextCompat.getColor(context, R.color.calendar_day_light);
        dayDarkColor = ImageUtils.getThemeColor(this, R.attr._Calendar_Day_Of_Week);
        dayOffColor = ImageUtils.getThemeColor(this, R.attr._Calendar_Weekend);
    }

    /**
     * Order matters: inflateWeeks needs view to exist, and initializeComponentBehavior creates
     * currentCalendar and draws the first month. Listeners can be attached earlier because they
     * only run later.
     */
    public View onCreateView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.calendar_widget_layout, this, true);
        inflateWeeks(inflater);
        leftButton = view.findViewById(R.id.leftButton);
        rightButton = view.findViewById(R.id.rightButton);
        dateTitle = view.findViewWithTag("dateTitle");

        currentDate = ddMMyyyySDF.format(new Date());

        initializeEventListeners();
        initializeComponentBehavior();
        return view;
    }

    private void initializeEventListeners() {
        // The month moves and the grid redraws with badges cleared before the listener is checked,
        // so a missing listener throws only after the change; the listener is expected to call
        // setEvents again for the new month.
        leftButton.setOnClickListener(view -> {
            if (monthNavDisabled) {
                return;
            }
            currentCalendar.add(Calendar.MONTH, -1);
            initializeCalendar();
            if (robotoCalendarListener != null) {
                robotoCalendarListener.onLeftButtonClick();
            } else {
                throw new IllegalStateException("You must assign a valid RobotoCalendarListener first!");
            }
        });

        rightButton.setOnClickListener(view -> {
            if (monthNavDisabled) {
                return;
            }
            currentCalendar.add(Calendar.MONTH, 1);
            initializeCalendar();
            if (robotoCalendarListener != null) {
                robotoCalendarListener.onRightButtonClick();
            } else {
                throw new IllegalStateException("You must assign a valid RobotoCalendarListener first!");
            }
        });
    }

    private void initializeComponentBehavior() {
        // A UK-locale calendar already starts weeks on Monday; the explicit call makes the
        // Monday-first mapping in getWeekIndex hold regardless.
        currentCalendar = Calendar.getInstance(Locale.UK); // Ensure grid starts on monday
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);

        initializeCalendar();
    }

    private void initializeTitleLayout() {
        @ColorInt int titleTextColor = monthTitleColor;

        // Set month name in title layout
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.UK);
        // getMonths is indexed 0–11, matching Calendar.MONTH.
        String currentMonth = dfs.getMonths()[currentCalendar.get(Calendar.MONTH)];
        // Keeps the first three letters with the first one upper-cased, e.g. "March" becomes
        // "Mar".
        currentMonth = currentMonth.substring(0, 1).toUpperCase() + currentMonth.substring(1, 3);

        dateTitle.setText(String.format("%s %s", currentMonth, currentCalendar.get(Calendar.YEAR)));
    }

    /**
     * Each inflated week row has child tags numbered 1–7; they are renumbered to grid indices (row
     * - 1) * 7 + column, so row 3, column 2 becomes cell 16.
     */
    private void inflateWeeks(LayoutInflater inflater) {
        String dayOfMonthMarker;

        LinearLayout weekContainerLayout = view.findViewById(R.id.weeksContainer);

        // 6 weeks
        for (int i = 1; i < 7; i++) {
            // Inflating with attachToRoot returns the container, so the search finds the first
            // view still tagged plain weekTag. Retagging each row right away makes the newly added
            // row the only match on the next pass.
            View weekLayout = inflater
                    .inflate(R.layout.calendar_widget_week, weekContainerLayout, true)
                    .findViewWithTag(weekTag);
            weekLayout.setTag(weekTag + i);
            // 7 days of the week
            for (int j = 1; j < 8; j++) {
                // Number the days of the month
                dayOfMonthMarker = String.valueOf(((i - 1) * 7) + j);
                // The day text is preset to its cell index, but initializeDaysOfMonthLayout clears
                // it before any month is shown.
                weekLayout.findViewWithTag(dayContainerTag + j).setTag(dayContainerTag + dayOfMonthMarker);
                TextView dayText = weekLayout.findViewWithTag(dayTextTag + j);
                dayText.setTag(dayTextTag + dayOfMonthMarker);
                dayText.setText(dayOfMonthMarker);
                TextView dayBadge = weekLayout.findViewWithTag(dayBadgeTag + j);
                dayBadge.setTag(dayBadgeTag + dayOfMonthMarker);
            }
        }
    }

    private void initializeDaysOfMonthLayout() {
        // Resets all 42 cells to blank and unclickable, with badge count 0, so leftovers from the
        // previous month or event list never show.
        badges.clear();

        for (int i = 1; i < 42 + 1; i++) {
            TextView dayText = view.findViewWithTag(dayTextTag + i);
            TextView dayBadge = view.findViewWithTag(dayBadgeTag + i);
            ViewGroup dayContainer = view.findViewWithTag(dayContainerTag + i);
            dayContainer.setOnClickListener(null);
            dayContainer.setClickable(false);
            dayContainer.setFocusable(false);
            dayBadge.setText(null);
            badges.put(i, 0);
            dayText.setText(null);
            dayText.setBackgroundColor(Color.TRANSPARENT);
            dayText.setVisibility(INVISIBLE);
            dayBadge.setVisibility(INVISIBLE);
            dayBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places day numbers for the month in currentCalendar. For a month starting on Wednesday,
     * getWeekIndex gives 3 and startDayOffset is 2, so day 1 lands in cell 3 and day 31 in cell
     * 33.
     */
    private void setDaysInCalendar() {
        int maxNumDays;
        int todayOfMonth = 0;

        Calendar tempCalendar = Calendar.getInstance(Locale.UK); // Ensure grid starts on monday
        tempCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        tempCalendar.setTime(this.currentCalendar.getTime());
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1);

        ViewGroup dayContainer;
        TextView dayText;
        int dayOfWeekIndex;
        int dayOfWeekValue;
        int dayOfWeekCount = 0;
        int dayOfMonthValue = 1;

        // The today background appears only when currentCalendar's full date equals currentDate,
        // i.e. the widget sits on today's date; the cell with today's day number is then
        // highlighted.
        Calendar todayCal = Calendar.getInstance();
        todayOfMonth = todayCal.get(Calendar.DAY_OF_MONTH);

        dayOfWeekIndex = getWeekIndex(tempCalendar.get(Calendar.DAY_OF_WEEK), tempCalendar);
        this.startDayOffset = dayOfWeekIndex - 1;
        maxNumDays = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        while (dayOfMonthValue <= maxNumDays) {
            dayOfWeekCount++;
            dayContainer = view.findViewWithTag(dayContainerTag + dayOfWeekIndex);
            dayText = view.findViewWithTag(dayTextTag + dayOfWeekIndex);
            dayOfWeekValue = dayOfWeekIndex % 7;
            // Column 7 cells (index % 7 == 0) and column 6 cells 6–34 get the weekend colour. Days
            // reach at most cell 37 (a 31-day month starting Sunday), so Saturday cell 41 never
            // holds a day.
            if (dayOfWeekValue == 0 ||
                    dayOfWeekIndex == 6 ||
                    dayOfWeekIndex == 13 ||
                    dayOfWeekIndex == 20 ||
                    dayOfWeekIndex == 27 ||
                    dayOfWeekIndex == 34) {
                dayText.setTextColor(dayOffColor);
            } else {
                dayText.setTextColor(dayDarkColor);
                dayText.setVisibility(VISIBLE);
            }
            dayContainer.setOnClickListener(onDayOfMonthClickListener);
            dayContainer.setFocusable(true);
            dayContainer.setClickable(true);
            dayContainer.setBackgroundResource(R.drawable.ripple_effect);

            dayText.setVisibility(VISIBLE);
            dayText.setText(String.valueOf(dayOfMonthValue));
            dayText.setTypeface(null, Typeface.NORMAL);
            if (currentDate.equals(ddMMyyyySDF.format(currentCalendar.getTime())) &&
                    todayOfMonth == dayOfMonthValue) {
                dayText.setBackgroundResource(R.drawable.calendar_widget_bg_today);
            } else {
                dayText.setBackgroundColor(Color.TRANSPARENT);
            }

            dayOfMonthValue++;
            dayOfWeekIndex++;
        }
        // startDayOffset + 1 + dayOfWeekCount is the cell after the last day. Row 5 (cells 29–35)
        // is hidden if that is below 30, and row 6 (from 36) if below 37. A 28-day February
        // starting Monday gives 0 + 1 + 28 = 29, hiding both rows.
        view.findViewWithTag(weekTag + 5).setVisibility((this.startDayOffset + 1 + dayOfWeekCount < 30) ?
                View.GONE : View.VISIBLE);
        view.findViewWithTag(weekTag + 6).setVisibility((this.startDayOffset + 1 + dayOfWeekCount < 37) ?
                View.GONE : View.VISIBLE);
    }

    /**
     * Calendar numbers days Sunday = 1 to Saturday = 7; for a Monday-first calendar this returns
     * Monday = 1 to Sunday = 7. tempCalendar is always Monday-first, so the else branch is the one
     * used here.
     */
    private int getWeekIndex(int index, Calendar cal) {
        if (cal.getFirstDayOfWeek() == Calendar.SUNDAY) {
            return index;
        } else {
            if (index == 1) {
                return 7;
            } else {
                return index - 1;
            }
        }
    }

    /**
     * Set the callback for the RobotoCalendar view.
     *
     * @param robotoCalendarListener - the listener to notify
     */
    public void setRobotoCalendarListener(
            RobotoCalendarView.RobotoCalendarListener robotoCalendarListener) {
        this.robotoCalendarListener = robotoCalendarListener;
    }

    /**
     * Initialise the calendar's month and year based on date.
     *
     * @param date - The date to start the calendar.
     */
    public void initializeCalendar(Calendar date) {
        // Keeps the caller's own Calendar object, so later arrow clicks call add on that same
        // instance.
        this.currentCalendar = date;
        initializeCalendar();
    }

    private void initializeCalendar() {
        initializeTitleLayout();
        initializeDaysOfMonthLayout();
        setDaysInCalendar();
    }

    // Resets the days of the month and marks the days that have events
    public void setEvents(List<? extends CalendarEvent> events) {
        // The grid is redrawn first, so a null or empty list still clears all badges, and
        // startDayOffset matches the current month before events are placed.
        initializeDaysOfMonthLayout();
        setDaysInCalendar();

        TextView dayText;
        Calendar eventDate;
        int dayOfMonth;
        int currentCount;

        if (events == null || events.isEmpty()) {
            return;
        }

        for (CalendarEvent event : events) {
            // Parse the event date
            eventDate = getCalendarFromStringDate(event.getEventDate());

            // Filter event for viewed month & year
            if (eventDate.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                    eventDate.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)) {
                // Maps the event's day to its grid cell; with startDayOffset 2, an event on the
                // 10th goes to cell 12. Several events on one day raise that cell's count in
                // badges.
                dayOfMonth = eventDate.get(Calendar.DAY_OF_MONTH) + startDayOffset;
                // Set text to visible
                dayText = view.findViewWithTag(dayTextTag + dayOfMonth);
                dayText.setVisibility(VISIBLE);
                currentCount = badges.get(dayOfMonth);
                currentCount++;
                badges.put(dayOfMonth, currentCount);
                TextView dayBadge = (TextView) view.findViewWithTag(dayBadgeTag + dayOfMonth);
                dayBadge.setText(String.valueOf(currentCount));
                dayBadge.setVisibility(VISIBLE);

                dayText.setTypeface(null, Typeface.BOLD);
                // An event on today's date gets the today-with-events background instead of the
                // plain event background.
                if (ddMMyyyySDF.format(eventDate.getTime()).equals(currentDate)) {
                    dayText.setBackgroundResource(R.drawable.calendar_widget_bg_today_has_events);
                    dayText.setTextColor(dayLightColor);
                } else {
                    dayText.setBackgroundResource(R.drawable.calendar_widget_bg_has_events);
                    dayText.setTextColor(dayLightColor);
                }
            }
        }
    }

    private View.OnClickListener onDayOfMonthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // view is the clicked day container, tagged e.g. "day_container16"; stripping
            // non-digits leaves "16", which finds that cell's text view. The day number shown in
            // that text becomes the selected day.
            TextView dayText = view.findViewWithTag(dayTextTag +
                    ((String) view.getTag()).replaceAll("\\D+", ""));

            // The selection is built on a copy, so choosing a day never changes currentCalendar.
            Calendar selectedCalendar = Calendar.getInstance(Locale.UK);
            selectedCalendar.setTime(currentCalendar.getTime());
            selectedCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dayText.getText().toString()));

            if (robotoCalendarListener != null) {
                robotoCalendarListener.onDateSelected(selectedCalendar.getTime());
            } else {
                throw new IllegalStateException("You must assign a valid RobotoCalendarListener first!");
            }
        }
    };

    /**
     * Parses a yyyy-MM-dd string into a Calendar in the default locale and time zone.
     */
    public static Calendar getCalendarFromStringDate(String dateString) {
        Date date = null;
        try {
            date = yyyyMMddSDF.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(date);
        return calendarDate;
    }

    /**
     * Besides the flag checked in the click handlers, the arrows are disabled and lose their click
     * sound. This needs the buttons found in onCreateView, so call it only after construction.
     */
    public void setMonthNavDisabled(boolean monthNavDisabled) {
        this.monthNavDisabled = monthNavDisabled;
        rightButton.setEnabled(!monthNavDisabled);
        rightButton.setSoundEffectsEnabled(!monthNavDisabled);
        leftButton.setEnabled(!monthNavDisabled);
        leftButton.setSoundEffectsEnabled(!monthNavDisabled);
    }
}
