package link.admin_side.contracts;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The {@link DateFormatter} class helps to format the specific dates into different formats
 */
public class DateFormatter {

	/**
	 * All four formats are shared static instances, so calls must stay on one thread, since
	 * SimpleDateFormat keeps mutable parse state. Locale.UK keeps month names English.
	 */
	private static final SimpleDateFormat initialDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK);
	/**
	 * The literal 'th' is a placeholder that the formatting methods later swap for the real day
	 * suffix.
	 */
	private static final SimpleDateFormat daythMonYearFormat = new SimpleDateFormat("d'th' MMM yyyy", Locale.UK);
	private static final SimpleDateFormat daythMonYearTimeFormat = new SimpleDateFormat("d'th' MMM yyyy '@' HH:mm", Locale.UK);
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);

	/**
	 * Converts the original date from the backend into a specific date, ie 20th Jan 2015
	 *
	 * @param originalDate , the original Date, in the format yyyy-MM-dd'T'HH:mm:ssZZ
	 * @return the formatted date eg: 20th Jan 2015, or the input unchanged if it is empty or cannot be parsed
	 */
	public static String getDateConverted(String originalDate) {
		// Empty or null input is returned as it was, with no parsing attempted.
		if (!TextUtils.isEmpty(originalDate)) {
			Calendar calendar = Calendar.getInstance();
			try {
				// A string that fails to parse leaves originalDate untouched, so callers get the
				// raw backend text back.
				calendar.setTime(initialDateFormat.parse(originalDate));
				originalDate = getDayThMonYearFormat(calendar);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return originalDate;
	}

	/**
	 * Converts the original date and time from the backend into a specific date and time, ie 20th Jan 2015 @ 14:20
	 *
	 * @param originalDate , the original Date, in the format yyyy-MM-dd'T'HH:mm:ssZZ
	 * @return the formatted date eg: 20th Jan 2015 @ 14:20, or the input unchanged if it is empty or cannot be parsed
	 */
	public static String getDateTimeConverted(String originalDate) {
		// Same contract as getDateConverted: empty or unparsable input comes back unchanged.
		if (!TextUtils.isEmpty(originalDate)) {
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(initialDateFormat.parse(originalDate));
				originalDate = getDayThMonYearTimeFormat(calendar);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return originalDate;
	}

	/**
	 * Converts the original Date into d'th' MMM yyyy format, ie 20th Jan 2015
	 *
	 * @param date the original Date
	 * @return the formatted date eg: 20th Jan 2015
	 */
	public static String getDayThMonYearFormat(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return getDayThMonYearFormat(calendar);
	}


	/**
	 * Converts the original Date into d'th' MMM yyyy format, ie 20th Jan 2015
	 *
	 * @param calendar, the calendar that keeps track of the supplied Date
	 * @return the formatted date eg: 20th Jan 2015
	 */
	public static String getDayThMonYearFormat(Calendar calendar) {
		String formattedDate = daythMonYearFormat.format(calendar.getTime());
		// For example, day 22 gives "nd", so "22th Jan 2015" becomes "22nd Jan 2015".
		String formatThPosition = getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)); //gets the suffix that replaces 'th' for the day of the month
		// Only the literal 'th' can match here, because abbreviated UK month names and digits
		// never contain "th".
		return formattedDate.replace("th", formatThPosition);
	}

	/**
	 * Converts the original Calendar into d'th' MMM yyyy '@' HH:mm format, ie 20th Jan 2015 @ 14:20
	 *
	 * @param calendar , the calendar that keeps track of the supplied Date
	 * @return the formatted Date , ie 20th Jan 2015 @ 14:20
	 */
	public static String getDayThMonYearTimeFormat(Calendar calendar) {
		String formattedDate = daythMonYearTimeFormat.format(calendar.getTime());
		String formatThPosition = getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)); //gets the suffix that replaces 'th' for the day of the month
		// The time part holds only digits and ':', so the sole "th" is the day placeholder.
		return formattedDate.replace("th", formatThPosition);
	}


	/**
	 * Gets the suffix (st,nd,rd,th as per the day of the month)
	 *
	 * @param n the day as a INTEGER
	 * @return the suffix for the day of the month
	 */

	private static String getDayOfMonthSuffix(int n) {
		// 11, 12 and 13 take "th" even though they end in 1, 2 or 3, so this check must come
		// before the n % 10 switch.
		if (n >= 11 && n <= 13) {
			return "th";
		}
		// The last digit decides the suffix: 21 gives "st", 22 "nd", 23 "rd", 24 "th".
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
	 * Get time formatted
	 *
	 * @param date , the time parameter that needs to be formatted under HH:mm format (24h format)
	 * @return the {@link String} representation of the formatted time parameter
	 */
	public static String getTimeFormatted(Date date) {
		return timeFormat.format(date);
	}


	/**
	 * Converts the supplied {@link String} to the {@link Date} representation
	 *
	 * @param time The timestamp that needs to be parsed
	 * @return The {@link Date} representation of the timestamp. Returns null in case the parsing fails
	 */
	public static Date getTimeValue(String time) {
		try {
			// The result holds only hours and minutes on the formatter's default date, so compare
			// it only with other values parsed the same way.
			return timeFormat.parse(time);
		} catch (Throwable e) {
			return null;
		}

	}

	/**
	 * Converts the supplied date to milliseconds
	 *
	 * @param originalDate , the date that has the format yyyy-MM-dd'T'HH:mm:ssZZ
	 * @return the milliseconds format of the original date, or 0 if it is empty or cannot be parsed
	 */
	public static long getDateTimeValue(String originalDate) {
		// 0 is the value returned for empty or unparsable input, so callers cannot tell it apart
		// from the epoch.
		long milliseconds = 0;
		if (!TextUtils.isEmpty(originalDate)) {
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(initialDateFormat.parse(originalDate));
				milliseconds = calendar.getTimeInMillis();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return milliseconds;
	}

	/**
	 * Gets the current date formatted
	 */
	public static String getCurrentDateFormatted(){
		Calendar calendar = Calendar.getInstance();
		// The output uses the same pattern that initialDateFormat parses, so the result can be
		// read back by getDateTimeValue.
		return initialDateFormat.format(calendar.getTime());
	}

}
