/*
 * Tests the date wording that `DateFormat` produces: day suffixes, register ranges, and
 * `getCurrentDateFormat` for ISO dates, dotted dates, dates followed by a time, and empty input.
 * The plain `android.app.Application` in `@Config` replaces the app's own application class for
 * these tests.
 */
package link.general.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The date wording the screens show: day suffixes, register ranges and the app's date format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateHelpersTest {

    @Test
    public void daySuffixesIncludingTheTeens() {
        assertEquals("st", DateFormat.getDayOfMonthSuffix(1));
        assertEquals("nd", DateFormat.getDayOfMonthSuffix(22));
        assertEquals("rd", DateFormat.getDayOfMonthSuffix(23));
        // 11, 12 and 13 take "th", even though they end in 1, 2 and 3.
        assertEquals("th", DateFormat.getDayOfMonthSuffix(11));
        assertEquals("th", DateFormat.getDayOfMonthSuffix(13));
    }

    @Test
    public void registerRangeNamesTheFirstMonthOnlyWhenItDiffers() {
        // When both ends fall in the same month, only the second end names the month: "3Feb-5Feb"
        // becomes "3rd to 5th Feb 2022".
        assertEquals("3rd to 5th Feb 2022", DateFormat.getRegisterFormat("3Feb-5Feb", "2022"));
        // When the months differ, the first month is named too. The double space before "to" is
        // part of the exact output being asserted.
        assertEquals("25th Jan  to 3rd Feb 2022", DateFormat.getRegisterFormat("25Jan-3Feb", "2022"));
    }

    @Test
    public void pickedDateIsShownWithItsSuffix() {
        assertEquals("5th Mar 2024", new DateFormat("2024-03-05").getCurrentDateFormat());
        // Both the ISO "yyyy-MM-dd" form and the dotted "dd.MM.yyyy" form give the same wording.
        assertEquals("21st Nov 2023", new DateFormat("21.11.2023").getCurrentDateFormat());
    }

    /** A date followed by its time of day keeps its date (not 1st Jan 1900). */
    @Test
    public void dateWithTimeOfDayKeepsItsDate() {
        assertEquals("21st Nov 2023", new DateFormat("21.11.2023 10:30").getCurrentDateFormat());
    }

    /** A date the server left empty reads as today, with today's suffix (not the 1st's: "13st"). */
    @Test
    public void emptyDateReadsTodayWithTodaysSuffix() {
        Calendar today = Calendar.getInstance(Locale.UK);
        int day = today.get(Calendar.DAY_OF_MONTH);
        // The expected text is built from today's date in the UK locale, for example "13th Mar
        // 2024". The test therefore holds on any day, including the teens.
        assertEquals(day + DateFormat.getDayOfMonthSuffix(day) + " "
                + new SimpleDateFormat("MMM yyyy", Locale.UK).format(today.getTime()), new DateFormat("").getCurrentDateFormat());
    }
}
