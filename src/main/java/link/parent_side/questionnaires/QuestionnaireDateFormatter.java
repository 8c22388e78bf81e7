/*
 * Converts API date strings such as "2024-03-01" into display text such as "1st Mar 2024", and
 * date-time strings into "HH:mm". Both methods return the input unchanged when it is empty or
 * cannot be parsed. The formatters and the Calendar are static and reused, so every call shares
 * that state.
 */
package link.parent_side.questionnaires;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class QuestionnaireDateFormatter {

    private static final SimpleDateFormat initialDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    /**
     * The pattern prints a literal "th" after the day as a placeholder. For example, "2024-03-01"
     * is first formatted as "1th Mar 2024" and then gets its proper suffix.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("d'th' MMM yyyy", Locale.UK);
    private static final SimpleDateFormat initialDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);
    private static final Calendar calendar = Calendar.getInstance();

    public static String getDateConverted(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                Date createDate = initialDateFormat.parse(date);
                calendar.setTime(createDate);
                date = dateFormat.format(calendar.getTime());
                // the "th" placeholder is swapped for the proper ordinal suffix
                date = date.replace("th", getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)));
            } catch (ParseException e) {
                // On a parse failure nothing is reassigned, so the caller gets back the original
                // string.
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * For 11, 12 and 13 the result is "th" even though they end in 1, 2 and 3, so 12 gives "th"
     * while 22 gives "nd".
     */
    private static String getDayOfMonthSuffix(final int n) {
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

    /**
     * Keeps only hours and minutes of a "yyyy-MM-dd'T'HH:mm:ss" value, e.g. "2024-03-01T09:05:00"
     * gives "09:05"; empty or unparseable input comes back as given.
     */
    public static String getTimeConverted(String time) {
        if (!TextUtils.isEmpty(time)) {
            try {
                Date createDate = initialDateTimeFormat.parse(time);
                time = timeFormat.format(createDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }
}
