package link.general.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatter {

	/**
	 * These shared formatters are not thread-safe, as SimpleDateFormat keeps mutable state during
	 * parse and format.
	 */
	private static final SimpleDateFormat initialDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
	/**
	 * The literal "th" is a placeholder replaced after formatting with the correct suffix, e.g.
	 * "1th Mar 2022" becomes "1st Mar 2022".
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("d'th' MMM yyyy", Locale.UK);

	private static final SimpleDateFormat initialDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);
	private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.UK);
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d'th' MMM yyyy '@' HH:mm", Locale.UK);

	/**
	 * @param dateToConvert date in yyyy-MM-dd format
	 * @return dateConverted
	 */
	public static String getDateConverted(String dateToConvert) {
		if (!TextUtils.isEmpty(dateToConvert)) {
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(initialDateFormat.parse(dateToConvert));
				dateToConvert = dateFormat.format(calendar.getTime());
				// Replaces every "th" in the output; a month name never contains it under
				// Locale.UK short names, so only the placeholder changes.
				dateToConvert = dateToConvert.replace("th", getDaySuffix(calendar.get(Calendar.DAY_OF_MONTH)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// On a parse failure the input is returned unchanged rather than an empty string.
		return dateToConvert;
	}

	/**
	 *
	 * @param dateToConvert the date in milliseconds to convert
	 * @return date as day with suffix, short month and year, or empty for 0
	 */
	public static String getDateConverted(long dateToConvert) {
		String result = "";
		if (dateToConvert != 0L) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dateToConvert);
			result = dateFormat.format(calendar.getTime());
			// Zero is treated as "no date" and gives an empty string, so the epoch instant itself
			// cannot be shown.
			result = result.replace("th", getDaySuffix(calendar.get(Calendar.DAY_OF_MONTH)));
		}
		return result;
	}

	/**
	 * Get date suffix i.e. th for 4th, st for 21st
	 * Used for matching with DatePicker-produced format
	 *
	 * @param day_in_month integer in day month
	 * @return String showing suffix
	 */
	private static String getDaySuffix(int day_in_month) {
		if (day_in_month >= 11 && day_in_month <= 13) {
			return "th";
		}
		switch (day_in_month % 10) {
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
     *
     * @return the date string as a Date object
     */
    public static Date getDate(String dateToConvert) {
        if (!TextUtils.isEmpty(dateToConvert)) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(initialDateFormat.parse(dateToConvert));
                return calendar.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Null signals empty or unparseable input; callers must check for it.
        return null;
    }

    /**
	 * @param timeToConvert date time in initialDateTimeFormat
	 * @return timeConverted
	 */
	public static String getHhMm(String timeToConvert) {
		if (!TextUtils.isEmpty(timeToConvert)) {
			try {
				Date date = initialDateTimeFormat.parse(timeToConvert);
				timeToConvert = timeFormat.format(date.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return timeToConvert;
	}

	/**
	 * Get month from string as int according to calendar
	 *
	 * @param dateToConvert date time in initialDateTimeFormat
	 * @return month as int for calendar
	 */
	public static int getCalendarMonth(String dateToConvert) {
		// Zero is returned on empty or bad input, which is indistinguishable from a genuine
		// January since months are zero-based.
		int month = 0;
		if (!TextUtils.isEmpty(dateToConvert)) {
			try {
				Date date = initialDateTimeFormat.parse(dateToConvert);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				month = cal.get(Calendar.MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return month;
	}

	/**
	 * Get date in dateTimeFormat
	 * i.e. d MMM yyyy '@' HH:mm with day suffix
	 *
	 * @param dateToConvert input date in initialDateTimeFormat
	 * @return String date according to dateTimeFormat
	 */
	public static String getDateTimeConverted(String dateToConvert) {
		if (!TextUtils.isEmpty(dateToConvert)) {
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(initialDateTimeFormat.parse(dateToConvert));
				dateToConvert = dateTimeFormat.format(calendar.getTime());
				// Same placeholder replacement as for dates; the time part is digits only and so
				// cannot contain "th".
				dateToConvert = dateToConvert.replace("th", getDaySuffix(calendar.get(Calendar.DAY_OF_MONTH)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return dateToConvert;
	}

	/**
	 * Get date time in milliseconds
	 *
	 * @param dateTimeToConvert input date in initialDateTimeFormat
	 * @return milliseconds, or 0 if empty or not parsable
	 */
	public static Long getMillis(String dateTimeToConvert) {
		if (!TextUtils.isEmpty(dateTimeToConvert)) {
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(initialDateTimeFormat.parse(dateTimeToConvert));
				return calendar.getTime().getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Zero doubles as the error value for empty or unparseable input.
		return 0L;
	}

	/**
	 * get year from string
	 *
	 * @param dateToConvert date time in initialDateTimeFormat
	 * @return year as int
	 */
	public static int getCalendarYear(String dateToConvert) {
		int year = 0;
		if (!TextUtils.isEmpty(dateToConvert)) {
			try {
				Date date = initialDateTimeFormat.parse(dateToConvert);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				year = calendar.get(Calendar.YEAR);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return year;
	}

	public static String getMonthYearDateConverted(String dateToConvert) {
		if (!TextUtils.isEmpty(dateToConvert)) {
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(initialDateFormat.parse(dateToConvert));
				dateToConvert = monthYearFormat.format(calendar.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dateToConvert;
	}

	public static String getMonthYearDateConverted(long milliseconds) {
		return monthYearFormat.format(milliseconds);
	}

}
