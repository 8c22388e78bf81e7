/*
 * Static helpers for parsing and formatting text in the UI: numeric checks and digit-prefix
 * extraction, ordinal day labels, week-range labels, byte sizes in binary units, dp-to-pixel
 * conversion, and email and phone checks based on Android's Patterns. getWeekPair depends on
 * getNumbers to split each day from its month and on getDateInMonth to label it.
 */
package link.general.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Patterns;

public class  FormatUtils {

    /**
     * Binary multiples: each step is 1024 times the one before, so T is 1024^4 bytes.
     */
    private static final long K = 1024;
    private static final long M = K * K;
    private static final long G = M * K;
    private static final long T = G * K;
    public static final String KEY = "?ctxfcghjdthm";

    /**
     * True only for text Integer.parseInt accepts: "42" and "-7" pass, while "4.2", "3000000000"
     * (beyond int range) and null fail, since parseInt throws NumberFormatException for each of
     * them.
     */
    public static boolean isNumeric(String inputData) {
        try {
            Integer.parseInt(inputData);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Collects characters until the first one that is neither a digit nor a dot and returns those
     * before it; for "12.5kg" the loop stops at 'k' and returns "12.5".
     */
    public static String getFloatNumber(String inputData) {
        String tempString = "";
        for (int i = 0; i < inputData.length(); i++) {
            tempString += inputData.charAt(i);

            try {
                if (!Character.isDigit(inputData.charAt(i)) && inputData.charAt(i) != '.') {
                    return tempString.substring(0, tempString.length() - 1);
                }
            } catch (Exception e) {
                continue;
            }
        }
        return tempString.substring(0, tempString.length() - 1);
    }

    /**
     * Returns the index of the first non-digit, which is the length of the leading digit run:
     * "21Mar" gives 2. If every character is a digit, or the text is empty, it returns 0.
     */
    public static int getNumbers(String inputData) {
        for (int i = 0; i < inputData.length(); i++) {
            if (!Character.isDigit(inputData.charAt(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * day is parsed first, so "02" becomes "2nd"; 11, 12 and 13 fall through to "th".
     */
    public static String getDateInMonth(String day) {
        String append;
        int date = Integer.parseInt(day);
        if (date == 1 || date == 21 || date == 31) {
            append = "st";
        } else if (date == 2 || date == 22) {
            append = "nd";
        } else if (date == 3 || date == 23) {
            append = "rd";
        } else {
            append = "th";
        }
        return date + append;
    }

    /**
     * Splits at the first '-' and reads each half as day digits followed by month text. The start
     * month is left out when the start day is lower: "3Mar-9Mar" gives ("3rd", "9th Mar") and
     * "28Mar-3Apr" gives ("28th Mar", "3rd Apr"). Each half must begin with a digit, because an
     * empty day makes parseInt throw.
     */
    public static Pair<String, String> getWeekPair(String formattedWeek) {
        String startWeek = formattedWeek.substring(0, formattedWeek.indexOf("-"));
        String endWeek = formattedWeek.substring(formattedWeek.indexOf("-") + 1);
        String startDate = startWeek.substring(0, FormatUtils.getNumbers(startWeek));
        String endDate = endWeek.substring(0, FormatUtils.getNumbers(endWeek));
        int startDateForCompare = Integer.parseInt(startDate);
        int endDateForCompare = Integer.parseInt(endDate);
        String startMonth = startWeek.substring(FormatUtils.getNumbers(startWeek));
        String endMonth = endWeek.substring(FormatUtils.getNumbers(endWeek));
        String appS = getDateInMonth(startDate);
        String appE = getDateInMonth(endDate);
        if (startDateForCompare < endDateForCompare) {
            return new Pair<>(appS, appE + " " + endMonth);
        } else {
            return new Pair<>(appS + " " + startMonth, appE + " " + endMonth);
        }
    }

    /**
     * Picks the largest unit that does not exceed the value: 1536 becomes "1.50 KB" and 500
     * becomes "500.00 B"; values below 1 give "None".
     */
    public static String convertToStringRepresentation(final long value) {
        final long[] dividers = new long[]{T, G, M, K, 1};
        final String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        if (value < 1)
            return "None";
        long result;
        for (int i = 0; i < dividers.length; i++) {
            final long divider = dividers[i];
            if (value >= divider) {
                result = value;
                return format(result, divider, units[i]);
            }
        }
        return "None";
    }

    private static String format(final long value,
                                 final long divider,
                                 final String unit) {
        final double result =
                divider > 1 ? (double) value / (double) divider : (double) value;
        // String.format uses the default locale, so the decimal separator may be a comma, as in
        // "1,50 KB".
        return String.format("%.2f", result) + " " + unit;
    }

    public static int dpToPx(Context context, float dp) {
        // density is pixels per dp: 16dp at density 2.0 is 32px, and 10dp at 1.5 is 15px.
        float density = getDisplayMetrics(context).density;
        return Math.round(dp * density);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        Resources resources = context.getResources();
        return resources.getDisplayMetrics();
    }

    public static boolean isEmailValid(String email) {
        // A null input makes Pattern.matcher throw NullPointerException instead of returning
        // false.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        return Patterns.PHONE.matcher(phoneNumber).matches();
    }

}
