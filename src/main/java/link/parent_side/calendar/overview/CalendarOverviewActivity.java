/*
 * Parent-side calendar screen that shows a month widget and asks the presenter for that month's
 * events as a "yyyy-MM" string. The presenter calls showResult with the list, which is stored and
 * handed to the widget. Tapping a day then opens an events screen holding only that day's events.
 * The left and right buttons move a month offset from today, rebuild the widget and fetch again. A
 * button also opens pending events.
 */
package link.parent_side.calendar.overview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.babysdays.R;
import link.general.robotocalendar.CalendarWidget;
import link.general.robotocalendar.RobotoCalendarView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.parent_side.calendar.overview.model.PSCalendarEvent;
import link.parent_side.calendar.view.calendar_events.CalendarEventsViewActivity;
import link.parent_side.calendar.view.pending_events.PendingEventsViewActivity;

import moxy.presenter.InjectPresenter;

public class CalendarOverviewActivity extends ActivityNavigateMoxy implements CalendarOverviewContract, RobotoCalendarView.RobotoCalendarListener {
    @InjectPresenter
    CalendarOverviewPresenter presenter;

    private ArrayList<PSCalendarEvent> events;
    /**
     * Offset in months from today's month: 0 is the current month and -1 the previous one; each
     * arrow click moves it by one.
     */
    private int currentMonthIndex = 0;
    private LeftIconSpoiler currentMonthSpoiler;
    private CalendarWidget calendarWidget;
    private InfocellView eventText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the activity is already finishing, layout, listeners and the first fetch are
        // skipped.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_calendar_overview);
        currentMonthSpoiler = findViewById(R.id.lis_current_month);
        eventText = findViewById(R.id.calendar_overview_infocell);
        calendarWidget = findViewById(R.id.calendarView);
        calendarWidget.setRobotoCalendarListener(this);
        currentMonthSpoiler.setText(getString(R.string.calendar_view_calendar_month_android, calendarWidget.getDateTitle()));
        // The first fetch uses today's date as year and two-digit month joined by a hyphen,
        // matching the format later fetches use.
        presenter.getEvents(getCurrentMonthYearInSlashFormat());
        setTextToEventText();
        setTextToActionBar(getResources().getString(R.string.calendar_calendar_toolbar));
        setOnClickListenerToPendingEventsBtn();
    }

    @SuppressLint("SimpleDateFormat")
    private String getCurrentMonthYearInSlashFormat() {
        return new SimpleDateFormat("yyyy-MM", Locale.UK).format(new Date());
    }

    private void setTextToEventText() {
        // Calendar.MONTH is zero-based, so index 0 picks "January" from the UK month names; the
        // year is then appended for the infocell text.
        String monthTextFormat = new DateFormatSymbols(Locale.UK).getMonths()[calendarWidget.getCurrentCalendar().get(Calendar.MONTH)];
        eventText.setText(getString(R.string.calendar_view_infocell_android, monthTextFormat + " " + calendarWidget.getCurrentCalendar().get(Calendar.YEAR)));
    }


    @Override
    public void showError(String error) {
    }

    @Override
    public void onDateSelected(Date date) {
        // Until the first showResult arrives, events is null and day taps are ignored.
        if (events != null) {
            Intent intent = new Intent(this, CalendarEventsViewActivity.class);
            intent.putParcelableArrayListExtra("SelectedDateEvents", getEventsSpecificDay(date));
            intent.putExtra("SelectedDate", date.getTime());
            startActivity(intent);
        }
    }

    @Override
    public void onRightButtonClick() {
        currentMonthIndex++;
        changeMonthOnCalendar();
        setTextToEventText();
    }

    @Override
    public void onLeftButtonClick() {
        currentMonthIndex--;
        changeMonthOnCalendar();
        setTextToEventText();
    }

    /**
     * The target month is built from today plus the offset each time rather than from the shown
     * month, so the widget, the fetch and the title stay in step. Calendar.add clamps the day, so
     * a 31st moved to a 30-day month lands on the 30th.
     */
    private void changeMonthOnCalendar() {
        Calendar currentCalendar = Calendar.getInstance(Locale.UK);
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendarWidget.initializeCalendar(currentCalendar);
        presenter.getEvents(getInputDateFormat(currentCalendar));
        currentMonthSpoiler.setText(getString(R.string.calendar_view_calendar_month_android, calendarWidget.getDateTitle()));
    }

    @SuppressLint("SimpleDateFormat")
    private String getInputDateFormat(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM", Locale.UK).format(calendar.getTime());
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
    public void showResult(List<PSCalendarEvent> psCalendarEvents) {
        // The cast requires the presenter to pass an ArrayList, because the list is later put into
        // an Intent as a parcelable ArrayList; any other List type throws ClassCastException here.
        events = (ArrayList<PSCalendarEvent>) psCalendarEvents;
        calendarWidget.setEvents(psCalendarEvents);
    }

    @SuppressLint("SimpleDateFormat")
    private ArrayList<PSCalendarEvent> getEventsSpecificDay(Date date) {
        ArrayList<PSCalendarEvent> dateEvents = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        // Both sides are formatted as UK yyyy-MM-dd, so an event matches when it falls on the
        // selected calendar day, whatever its time of day.
        for (PSCalendarEvent event : events) {
            if (dateFormat.format(date).equals(dateFormat.format(CalendarWidget.getCalendarFromStringDate(event.getEventDate()).getTime()))) {
                dateEvents.add(event);
            }
        }
        return dateEvents;
    }

    private void setOnClickListenerToPendingEventsBtn() {
        // pending events
        findViewById(R.id.pending_events_btn).setOnClickListener(v -> startActivity(new Intent(this, PendingEventsViewActivity.class)));
    }
}
