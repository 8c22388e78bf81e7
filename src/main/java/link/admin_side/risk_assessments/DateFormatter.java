/*
 * Turns epoch milliseconds, Date objects or "yyyy-MM-dd" strings into a day-with-ordinal,
 * short-month, four-digit-year string. Every public path ends in the private Calendar overload.
 * That overload formats with a literal "th" placeholder and then swaps in the correct suffix for
 * the day of month.
 */
package link.admin_side.risk_assessments;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /**
     * Parses the stored dash-separated year-month-day form and also produces it for the current
     * date; both static formats are shared by every call.
     */
    private static final SimpleDateFormat initialDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

    /**
     * The quoted 'th' is only a placeholder, which getDayThMonYearFormat(Calendar) later replaces
     * with the real suffix.
     */
    private static final SimpleDateFormat daythMonYearFormat = new SimpleDateFormat("d'th' MMM yyyy",
            Locale.UK);

    public static String getDateConverted(long mill) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mill);

        return getDayThMonYearFormat(calendar);
    }

    public static String getCurrentDateFormatted() {
        Date date = new Date();
        return initialDateFormat.format(date);
    }

    public static String getDateConverted(String dateString) {

        // Null or empty input, and input that fails to parse, is returned unchanged rather than
        // converted.
        if (!TextUtils.isEmpty(dateString)) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(initialDateFormat.parse(dateString));

                dateString = getDayThMonYearFormat(calendar);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateString;
    }

    public static String getDayThMonYearFormat(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return getDayThMonYearFormat(calendar);
    }

    private static String getDayThMonYearFormat(Calendar calendar) {
        // For day 22 the formatter yields "22th" and the replace turns it into "22nd".
        return daythMonYearFormat.format(calendar.getTime()).replace("th",
                getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    private static String getDayOfMonthSuffix(final int n) {
        // Return the best-suited ordinal suffix for the given day of the month
        if (n >= 11 && n <= 13) return "th";
        // Days 11, 12 and 13 were already handled above, so here only the last digit decides: 21
        // gives "st", 23 gives "rd", 25 gives "th".
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
