/*
 * Converts the caller's Calendars into a picker range of whole days and opens the picker at
 * currentDate's day.
 */
package link.general.ui;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * A date picker limited to the days from minDate to maxDate (both included), opened at
 * currentDate.
 */
public class DatePickerMinMax extends DatePickerDialog {

    public DatePickerMinMax(Context context, OnDateSetListener listener, Calendar minDate,
                            Calendar maxDate, Calendar currentDate) {
        super(context, listener, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH));
        // Widening to whole days keeps the boundary days pickable whatever their time of day. For
        // example, a maxDate at 10:00 becomes 23:59:59.999 of that day.
        getDatePicker().setMinDate(startOfDay(minDate));
        getDatePicker().setMaxDate(endOfDay(maxDate));
    }

    private static long startOfDay(Calendar calendar) {
        // Works on a clone so the caller's Calendar is not changed.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static long endOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        day.set(Calendar.MILLISECOND, 999);
        return day.getTimeInMillis();
    }
}
