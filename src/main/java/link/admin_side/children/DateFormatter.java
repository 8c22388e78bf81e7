/*
 * Turns dates into a day with an ordinal suffix, a short month name and a year in UK locale. The
 * pattern writes a literal "th" after the day, and getDayOfMonthSuffix supplies the real suffix.
 * getDateConverted first parses server strings in yyyy-MM-dd form; empty or unparsable input is
 * returned unchanged.
 */
package link.admin_side.children;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    private final static SimpleDateFormat initialDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    private final static SimpleDateFormat daythMonYearFormat = new SimpleDateFormat("d'th' MMM yyyy", Locale.UK);

    public static String getDateConverted(String birthDateFromServer) {
        if (!TextUtils.isEmpty(birthDateFromServer)) {
            Calendar calendar = Calendar.getInstance();
            try {
                Date date = initialDateFormat.parse(birthDateFromServer);
                calendar.setTime(date);
                birthDateFromServer = getDayThMonYearFormat(calendar);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return birthDateFromServer;
    }

    public static String getDayThMonYearFormat(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return getDayThMonYearFormat(calendar);
    }

    public static String getDayThMonYearFormat(Calendar calendar) {
        // Swaps the pattern's literal "th" for the real suffix; for day 22 the format yields "22th
        // …" and this returns "22nd …".
        return daythMonYearFormat.format(calendar.getTime()).replace("th", getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    private static String getDayOfMonthSuffix(final int n) {
        // Days 11 to 13 keep "th" even though they end in 1 to 3, so day 12 gives "12th", while
        // day 21 reaches case 1 and gives "21st".
        if (n >= 11 && n <= 13) {
            return "th";
        }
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
