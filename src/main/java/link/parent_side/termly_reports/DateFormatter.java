/*
 * Turns a date string such as 2021-03-02 into UK-style text with an ordinal day, giving 2nd Mar
 * 2021. Parsing and formatting share static SimpleDateFormat and Calendar instances.
 */
package link.parent_side.termly_reports;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormatter {

    private static final SimpleDateFormat initialDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("d'th' MMM yyyy", Locale.UK);
    private static final Calendar calendar = Calendar.getInstance();

    public static String getDateConverted(String beforeConvert) {

        String afterConvert = beforeConvert;

        if (!TextUtils.isEmpty(beforeConvert))
            try {
                calendar.setTime(initialDateFormat.parse(beforeConvert));
                afterConvert = dateFormat.format(calendar.getTime());
                // The pattern writes a literal th after the day, and that th is swapped here for
                // the right suffix; for day 2 it becomes nd.
                afterConvert = afterConvert.replace("th", getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        return afterConvert;
    }

    private static String getDayOfMonthSuffix(final int n) {
        // Days 11, 12 and 13 take th, so 12 gives 12th rather than 12nd.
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
