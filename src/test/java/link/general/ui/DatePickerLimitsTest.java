/*
 * Opens the app's date pickers on a bare Robolectric Activity, as screens do, and reads back the
 * DatePicker's minimum and maximum dates. The first test opens the dialog through
 * DateUtils.showMinMaxDateDialog, gets it from ShadowDialog and clicks its positive button. The
 * second test builds a DatePickerBaby directly.
 */
package link.general.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

import link.general.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The limits of the app's date pickers, as the screens open them.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerLimitsTest {

    @Test
    public void minMaxDialogOfDateUtilsAllowsFrom1900UpToTodayAndWritesThePickedDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);

        DateUtils.showMinMaxDateDialog(activity, field);

        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        Calendar min = Calendar.getInstance(Locale.UK);
        min.setTimeInMillis(picker.getMinDate());
        assertEquals(1900, min.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, min.get(Calendar.MONTH));
        assertEquals(1, min.get(Calendar.DAY_OF_MONTH));
        Calendar endOfToday = Calendar.getInstance(Locale.UK);
        endOfToday.set(Calendar.HOUR_OF_DAY, 23);
        endOfToday.set(Calendar.MINUTE, 59);
        // The maximum is allowed anywhere from now to the end of today. endOfToday keeps the
        // current seconds and milliseconds, so with the extra 60_000 it reaches just past
        // midnight.
        assertTrue(picker.getMaxDate() >= Calendar.getInstance(Locale.UK).getTimeInMillis());
        assertTrue(picker.getMaxDate() <= endOfToday.getTimeInMillis() + 60_000);

        // Calendar.MARCH is 2, but the field shows 03: day and month are zero-padded and come
        // first, with dots between.
        picker.updateDate(2021, Calendar.MARCH, 5);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the field text is set before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("05.03.2021", field.getText().toString());
    }

    @Test
    public void babyPickerWithMaxMonthTodayStopsAtTodayAndKeepsTheGivenMinimum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar min = Calendar.getInstance(Locale.UK);
        min.set(2000, Calendar.JANUARY, 1);

        // The listener does nothing. 10 May 2020 is the starting date, and the three flags are
        // passed as given.
        DatePickerBaby picker = new DatePickerBaby(activity, (view, y, m, d) -> { }, 2020, Calendar.MAY, 10,
                true, true, false, min.getTimeInMillis());

        Calendar max = Calendar.getInstance(Locale.UK);
        max.setTimeInMillis(picker.getDatePicker().getMaxDate());
        Calendar today = Calendar.getInstance(Locale.UK);
        // Year and day of year are compared, not milliseconds, so the time of day of the maximum
        // does not matter.
        assertEquals(today.get(Calendar.YEAR), max.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), max.get(Calendar.DAY_OF_YEAR));
        assertEquals(min.getTimeInMillis(), picker.getDatePicker().getMinDate());
    }
}
