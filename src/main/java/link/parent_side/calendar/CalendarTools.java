/*
 * Static calendar helpers: one turns epoch milliseconds into a day-with-ordinal label such as
 * "21st March" followed by the year, and two convert between numeric repeat codes and repeat
 * labels. The code-to-label direction reads from a caller-supplied array, while the label-to-code
 * direction matches fixed English strings.
 */
package link.parent_side.calendar;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class CalendarTools {
    /**
     * Uses the default time zone and locale through Calendar.getInstance and DateFormatSymbols, so
     * the same millis can give a different day or month name on another device.
     */
    public static String getDateFormatMMMddyyyy(long mapDate, boolean isMonthLabelShort) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mapDate);

        int monthInt = cal.get(Calendar.MONTH);
        String monthString;

        if (isMonthLabelShort) {
            // Month names come from the default locale, so the short label is simply up to the
            // first three characters of the full name.
            monthString = new DateFormatSymbols().getMonths()[monthInt];
            monthString = monthString.substring(0, Math.min(3, monthString.length()));
        } else {
            monthString = new DateFormatSymbols().getMonths()[monthInt];
        }
        // Days 11, 12 and 13 fall through to the default, giving "11th", "12th" and "13th"; only
        // 1, 21 and 31 get "st".
        switch (cal.get(Calendar.DAY_OF_MONTH)) {
            case 1:
            case 21:
            case 31:
                return cal.get(Calendar.DAY_OF_MONTH) + "st " + monthString + " " + cal.get(Calendar.YEAR);

            case 2:
            case 22:
                return cal.get(Calendar.DAY_OF_MONTH) + "nd " + monthString + " " + cal.get(Calendar.YEAR);

            case 3:
            case 23:
                return cal.get(Calendar.DAY_OF_MONTH) + "rd " + monthString + " " + cal.get(Calendar.YEAR);

            default:
                return cal.get(Calendar.DAY_OF_MONTH) + "th " + monthString + " " + cal.get(Calendar.YEAR);
        }
    }

    /**
     * repeat_arr needs at least eight entries, because codes are mapped to fixed slots, e.g. 7
     * reads index 2 and 12 reads index 7; any unlisted code returns null.
     */
    public static String getEventsRepetitionStringFromId(int currentRepeat, String[] repeat_arr) {
        switch (currentRepeat) {
            case -1:
                return repeat_arr[1];
            case 0:
                return repeat_arr[0];
            case 1:
                return repeat_arr[3];
            case 3:
                return repeat_arr[4];
            case 6:
                return repeat_arr[5];
            case 7:
                return repeat_arr[2];
            case 9:
                return repeat_arr[6];
            case 12:
                return repeat_arr[7];
            default:
                return null;
        }
    }

    /**
     * Any unmatched label returns 0, the same code as "Never"; a null argument throws
     * NullPointerException from the string switch.
     */
    public static int getEventsRepetitionIdFromString(String repetitionString) {
        switch (repetitionString) {
            case "Every day":
                return -1;
            case "Never":
                return 0;
            case "Every month":
                return 1;
            case "Every 3 month":
                return 3;
            case "Every 6 month":
                return 6;
            case "Every 9 month":
                return 9;
            case "Every week":
                return 7;
            case "Every year":
                return 12;
        }
        return 0;
    }
}
