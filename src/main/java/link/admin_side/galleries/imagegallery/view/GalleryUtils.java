/*
 * Builds the current local time as a zero-padded "yyyy:MM:dd HH:mm:ss" string from a UK-locale
 * calendar.
 */
package link.admin_side.galleries.imagegallery.view;

import java.util.Calendar;
import java.util.Locale;

public class GalleryUtils {

    public static String setCurrFullDate() {
        Calendar cal = Calendar.getInstance(Locale.UK);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);

        String strDay = day < 10 ? "0" + day : String.valueOf(day);
        String strHours = hours < 10 ? "0" + hours : String.valueOf(hours);
        String strMinutes = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
        String strSeconds = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
        // Calendar.MONTH is zero-based, so month + 1 gives 1-12; values below 10 get a leading
        // zero, so the fourth month prints as "04".
        if (month + 1 < 10)
            return year + ":0" + (month + 1) + ":" + strDay + " " + strHours + ":" + strMinutes + ":" + strSeconds;
        return year + ":" + (month + 1) + ":" + strDay + " " + strHours + ":" + strMinutes + ":" + strSeconds;
    }

}
