/*
 * Returns the months from a given year and month to today's; the day is ignored. For month 3 four
 * years ago and a current month of 5: 12-3+5+3*12=50.
 */
package link.general.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AgeInMonth {
    public static int getAge(int year, int month, int day) {
        GregorianCalendar cal = new GregorianCalendar();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        return 12- month + m + ((y-(year+1))*12);
    }
}
