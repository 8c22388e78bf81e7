/*
 * Builds a fixed grid of 42 day cells (six weeks of seven) once, in the constructor, and gives
 * each cell a grid-wide index tag from 1 to 42. Each initializeCalendar call refills the same
 * cells for a new month. A date reaches its cell as day + startDayOffset, and setDays recomputes
 * that offset from the weekday of the 1st, so the mark methods only take effect for dates in the
 * month last passed to initializeCalendar. Taps are turned back into a Date and handed to the
 * listener; the view does not move the selection itself, as the screen calls markDayAsSelectedDay.
 */
package link.general.robotocalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import link.babysdays.R;
import link.general.utils.ImageUtils;

/**
 * A month grid (Monday first) for the calendars of daily care: the screen keeps the month (arrows
 * call the listener, the screen moves its month and calls initializeCalendar) and marks days: the
 * current day, the selected day, a day with records (markDayWithStyle) and a day with a note
 * (markDayWithStyleNote, a small marker in the corner).
 * The right arrow is hidden on the month of setSavedIndex (today's month), so no future month
 * is shown.
 */
public class RobotoCalendarView extends LinearLayout {

    public interface RobotoCalendarListener {
        void onDateSelected(Date date);

        void onRightButtonClick();

        void onLeftButtonClick();
    }

    /**
     * The week layout carries per-row tags numbered 1 to 7; inflateWeeks renames them to the
     * grid-wide index, so a findViewWithTag on the root finds exactly one cell.
     */
    private static final String WEEK_TAG = "week_container";
    private static final String DAY_CONTAINER_TAG = "day_container";
    private static final String DAY_TEXT_TAG = "day_text";
    private static final String DAY_BADGE_TAG = "day_badge";

    private final View view;
    private final TextView dateTitle;
    private final View leftButton;
    private final View rightButton;
    private RobotoCalendarListener robotoCalendarListener;
    /**
     * A clone of the date last given to initializeCalendar: its year and month decide which dates
     * getDayText accepts, and its time of day carries into the Date built by onDayClick.
     */
    private Calendar currentCalendar;
    /**
     * The number of empty cells before the 1st, from 0 to 6; day d sits in cell d +
     * startDayOffset.
     */
    private int startDayOffset;
    private int dayTextColor;
    private int dayOffColor;
    private int currMonthIndex;
    private int savedIndex;
    /**
     * These hold cells, not dates, so initializeCalendar clears them when the cells are reused for
     * another month.
     */
    private TextView lastSelectedDay;
    private TextView currentDay;

    public RobotoCalendarView(Context context) {
        this(context, null);
    }

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.calendar_widget_layout, this, true);
        // This must run before initializeCalendar, because setDays finds every cell by the index
        // tags assigned here.
        inflateWeeks(inflater);
        leftButton = view.findViewById(R.id.leftButton);
        rightButton = view.findViewById(R.id.rightButton);
        dateTitle = view.findViewWithTag("dateTitle");
        // In the layout editor the theme colours are not read and both stay 0.
        if (!isInEditMode()) {
            dayTextColor = ImageUtils.getThemeColor(this, R.attr._Calendar_Day_Of_Week);
            dayOffColor = ImageUtils.getThemeColor(this, R.attr._Calendar_Weekend);
        }
        leftButton.setOnClickListener(v -> {
            if (robotoCalendarListener != null) robotoCalendarListener.onLeftButtonClick();
        });
        rightButton.setOnClickListener(v -> {
            if (robotoCalendarListener != null) robotoCalendarListener.onRightButtonClick();
        });
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        initializeCalendar(calendar);
    }

    public void setRobotoCalendarListener(RobotoCalendarListener robotoCalendarListener) {
        this.robotoCalendarListener = robotoCalendarListener;
    }

    /** The shown month as an offset from today's month (0 today, -1 the month before ...). */
    public void setCurrMonthIndex(int currMonthIndex) {
        this.currMonthIndex = currMonthIndex;
        updateArrows();
    }

    /** The index of the latest month that may be shown. */
    public void setSavedIndex(int savedIndex) {
        this.savedIndex = savedIndex;
        updateArrows();
    }

    private void updateArrows() {
        // For example, with savedIndex 0 the arrow is hidden at index 0 and shown at -1.
        // INVISIBLE, unlike GONE, keeps the arrow's space in the layout.
        rightButton.setVisibility(currMonthIndex >= savedIndex ? INVISIBLE : VISIBLE);
    }

    /**
     * Shows the month of date; all marks are cleared.
     */
    public void initializeCalendar(Calendar date) {
        // Cloned so that later changes the caller makes to its Calendar do not shift the grid.
        currentCalendar = (Calendar) date.clone();
        lastSelectedDay = null;
        currentDay = null;
        // Month names come from the UK locale whatever the device language.
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.UK);
        dateTitle.setText(String.format(Locale.UK, "%s %d", dfs.getMonths()[currentCalendar.get(Calendar.MONTH)],
                currentCalendar.get(Calendar.YEAR)));
        updateArrows();
        setDays();
    }

    private void inflateWeeks(LayoutInflater inflater) {
        ViewGroup weeksContainer = view.findViewById(R.id.weeksContainer);
        for (int i = 1; i < 7; i++) {
            // Each inflate adds a new week to weeksContainer. Because the week inflated earlier
            // was already retagged to "week_container" + i, the only view still carrying the plain
            // tag is the new one. Day tags are renamed within that week only, e.g. row 2, column 3
            // becomes index 10.
            View week = inflater.inflate(R.layout.calendar_widget_week, weeksContainer, true).findViewWithTag(WEEK_TAG);
            week.setTag(WEEK_TAG + i);
            for (int j = 1; j < 8; j++) {
                String index = String.valueOf((i - 1) * 7 + j);
                week.findViewWithTag(DAY_CONTAINER_TAG + j).setTag(DAY_CONTAINER_TAG + index);
                week.findViewWithTag(DAY_TEXT_TAG + j).setTag(DAY_TEXT_TAG + index);
                week.findViewWithTag(DAY_BADGE_TAG + j).setTag(DAY_BADGE_TAG + index);
            }
        }
    }

    private void setDays() {
        Calendar first = Calendar.getInstance(Locale.UK);
        first.setFirstDayOfWeek(Calendar.MONDAY);
        first.setTime(currentCalendar.getTime());
        first.set(Calendar.DAY_OF_MONTH, 1);
        int dayOfWeek = first.get(Calendar.DAY_OF_WEEK);
        // Monday is column 1, Sunday column 7.
        int firstColumn = dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
        startDayOffset = firstColumn - 1;
        int daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // All 42 cells are reset on every call, so badges, backgrounds and bold text from the
        // previous month do not remain.
        for (int cell = 1; cell <= 42; cell++) {
            ViewGroup container = view.findViewWithTag(DAY_CONTAINER_TAG + cell);
            TextView dayText = view.findViewWithTag(DAY_TEXT_TAG + cell);
            TextView badge = view.findViewWithTag(DAY_BADGE_TAG + cell);
            int day = cell - startDayOffset;
            badge.setVisibility(INVISIBLE);
            badge.setText(null);
            dayText.setBackgroundColor(Color.TRANSPARENT);
            dayText.setTypeface(null, Typeface.NORMAL);
            if (day >= 1 && day <= daysInMonth) {
                dayText.setText(String.valueOf(day));
                dayText.setVisibility(VISIBLE);
                int column = (cell - 1) % 7 + 1;
                // Columns 6 and 7 are Saturday and Sunday and take the weekend colour.
                dayText.setTextColor(column >= 6 ? dayOffColor : dayTextColor);
                container.setClickable(true);
                container.setOnClickListener(v -> onDayClick(day));
            } else {
                dayText.setText(null);
                dayText.setVisibility(INVISIBLE);
                container.setClickable(false);
                container.setOnClickListener(null);
            }
        }
        int lastCell = startDayOffset + daysInMonth;
        // Row 5 holds cells 29 to 35 and row 6 holds cells 36 to 42. For example, a 31-day month
        // starting on Sunday ends in cell 37 and shows six rows; a 28-day February starting on
        // Monday ends in cell 28 and hides both rows.
        view.findViewWithTag(WEEK_TAG + 5).setVisibility(lastCell > 28 ? VISIBLE : GONE);
        view.findViewWithTag(WEEK_TAG + 6).setVisibility(lastCell > 35 ? VISIBLE : GONE);
    }

    private void onDayClick(int day) {
        if (robotoCalendarListener == null) return;
        Calendar selected = (Calendar) currentCalendar.clone();
        // Only the day changes; year, month and time of day come from currentCalendar.
        selected.set(Calendar.DAY_OF_MONTH, day);
        robotoCalendarListener.onDateSelected(selected.getTime());
    }

    /** The day text of date, or null when date is not in the shown month. */
    private TextView getDayText(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(date);
        // Only year and month are compared, so any time of day on a shown date finds its cell.
        if (calendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)
                || calendar.get(Calendar.MONTH) != currentCalendar.get(Calendar.MONTH)) {
            return null;
        }
        return view.findViewWithTag(DAY_TEXT_TAG + (calendar.get(Calendar.DAY_OF_MONTH) + startDayOffset));
    }

    private TextView getDayBadge(Date date) {
        TextView dayText = getDayText(date);
        if (dayText == null) return null;
        // The cell index is read back from the text cell's tag rather than recomputed from the
        // date.
        String index = ((String) dayText.getTag()).replace(DAY_TEXT_TAG, "");
        return view.findViewWithTag(DAY_BADGE_TAG + index);
    }

    public void markDayAsCurrentDay(Date date) {
        TextView dayText = getDayText(date);
        if (dayText == null) return;
        // Kept so that markDayAsSelectedDay can restore today's background when the selection
        // moves off this cell.
        currentDay = dayText;
        dayText.setTypeface(null, Typeface.BOLD);
        dayText.setBackgroundResource(R.drawable.calendar_widget_bg_today);
    }

    /**
     * Marks the tapped day; the day marked before goes back to plain (or to today's mark).
     */
    public void markDayAsSelectedDay(Date date) {
        TextView dayText = getDayText(date);
        if (dayText == null) return;
        // Moving the selection gives the old cell back either today's background or the background
        // it had before it was selected, which is stored in the tag on the
        // coreui_calendar_day_style key.
        if (lastSelectedDay != null && lastSelectedDay != dayText) {
            if (lastSelectedDay == currentDay) {
                lastSelectedDay.setBackgroundResource(R.drawable.calendar_widget_bg_today);
            } else {
                lastSelectedDay.setBackground((android.graphics.drawable.Drawable) lastSelectedDay.getTag(R.id.coreui_calendar_day_style));
            }
        }
        // The background is stored only when a different cell becomes selected. Selecting the same
        // cell again would otherwise store the selected drawable as its original.
        if (lastSelectedDay != dayText) {
            dayText.setTag(R.id.coreui_calendar_day_style, dayText.getBackground());
        }
        dayText.setBackgroundResource(R.drawable.calendar_widget_bg_today_has_events);
        lastSelectedDay = dayText;
    }

    /** The day gets the drawable as its background (e.g. a day with records). */
    public void markDayWithStyle(int drawableRes, Date date) {
        TextView dayText = getDayText(date);
        if (dayText == null) return;
        // This replaces any background, including today's mark, so whichever mark is applied last
        // is the one shown.
        dayText.setBackgroundResource(drawableRes);
    }

    /** A small marker with the drawable in the corner of the day (e.g. a day with a note). */
    public void markDayWithStyleNote(int drawableRes, Date date) {
        TextView badge = getDayBadge(date);
        if (badge == null) return;
        badge.setText(null);
        badge.setBackgroundResource(drawableRes);
        // The minimum size is 8 dp in pixels, e.g. 16 px at density 2.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        badge.setMinWidth(size);
        badge.setMinHeight(size);
        badge.setVisibility(VISIBLE);
    }
}
