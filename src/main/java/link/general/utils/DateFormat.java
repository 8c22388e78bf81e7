/*
 * Turns a date given as text, a Calendar, a Date or an hour and minute into display strings with
 * ordinal day suffixes, using UK locale patterns throughout. Each constructor fills a private
 * Calendar plus separate year, month (1–12), day, hour, minute and second fields. The text
 * constructor tries a series of Joda patterns and reports each failure to Crashlytics. The text,
 * Calendar and Date constructors then call initFormats, which bakes the suffix for the current day
 * into instance pattern strings that the formatting methods hand to new SimpleDateFormat objects.
 * Static helpers format times, suffixes and ranges without instance state, while the range methods
 * also overwrite the instance's day field.
 */
package link.general.utils;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import link.general.LogApp;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * Date Time format helper Class
 */
public class DateFormat {

    /**
     * Starts at the moment of construction in UK locale; constructors overwrite only the fields
     * they set, so any field left untouched, such as milliseconds, keeps the current clock value.
     */
    private final Calendar calendar = Calendar.getInstance(Locale.UK);

    /**
     * Public and not final, so any caller can change these shared patterns; the quoted comma is
     * literal, giving for example "Aug, 2022" for DAILY_SELECT.
     */
    public static String DAILY_SELECT = "MMM',' yyyy";
    public static String DAILY_FULL_SELECT = "MMMM',' yyyy";
    public static String JUST_YEAR = "yyyy";
    private static final String FORMAT_TIME_24h = "HH:mm";
    private static final String FORMAT_TIME_12h = "h:mmaa";
    private static String MON_YEAR = "MMM yyyy";
    /**
     * One formatter instance shared by every DateFormat object and used by
     * getMonthShortYearFormat.
     */
    private static final SimpleDateFormat SDF_MON_YEAR = new SimpleDateFormat(MON_YEAR, Locale.UK);

    /**
     * Built by initFormats with the suffix already quoted in; they stay null until that method
     * runs.
     */
    private String DAYth_MON_YEAR;
    private String DAYth_MON_YEAR_TIME_12H;

    private String BIRTHDAYS_FORMAT;
    private String EPOCH_DAYth_MONTH_YEAR;
    private String EPOCH_DAYth_MONTH_YEAR_TIME_12H;

    /**
     * Defaults kept when the text constructor cannot parse a date: 1 January 1900 at 10:00:00.
     */
    private int seconds = 0;
    private int year = 1900;
    private int month = 1;
    private int day = 1;
    private int hours = 10;
    private int minutes = 0;

    /**
     * Keeps today's date from the calendar field and replaces only hour and minute, with seconds
     * zeroed; initFormats is not called, so the five pattern fields stay null and only methods
     * that build their own pattern apply to such an object.
     */
    public DateFormat(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
    }

    public DateFormat(String dateText) {
        // When this check fails nothing below runs except initFormats: the calendar keeps the
        // current time while the year, month and day fields keep 1900, 1 and 1.
        if (DateUtils.isValidDate(dateText)) {

            // Handle invalid date format
			/*
            this patterns:
			04.00.2014
			03-0-1998
			04-00-2014
            */

            if (dateText.contains(".00.")) {
                // Replaces a zero month only between matching separators, so "04.00.2014" and
                // "03.0.1998" both get ".01." and later parse as January.
                dateText = dateText.replace(".00.", ".01.");
            }
            if (dateText.contains(".0.")) {
                dateText = dateText.replace(".0.", ".01.");
            }
            if (dateText.contains("-0-")) {
                dateText = dateText.replace("-0-", "-01-");
            }
            if (dateText.contains("-00-")) {
                dateText = dateText.replace("-00-", "-01-");
            }
            // make 0 to 01
            if (dateText.startsWith("00")) {
                // A leading zero day becomes day 1, e.g. "00.05.2014" turns into "01.05.2014".
                dateText = "01" + dateText.substring(2);
            }
            // strip off time if present
            String timeText = "";
            // Anything after the tenth character is kept in timeText, which is only re-appended
            // for the fallback chain below.
            if (dateText.length() > 10) {
                timeText = dateText.substring(10);
                // Splits at index 10, so a string such as "09.07.2017 10:30" keeps "09.07.2017"
                // for the strict patterns below.
                dateText = dateText.substring(0, 10);
            }

            // Get year, month, and day out of the string.
            // In format dd.MM.yyyy
            boolean InValid = true;
            // Look for patterns like 09.07.2017
            if (dateText.matches("\\d{2}.?\\d{2}.?\\d{4}")) {
                // Normalize the separators to dots
                dateText = dateText.substring(0, 2)
                        + "." + dateText.substring(3, 5)
                        + "." + dateText.substring(6);
                // The dot in the match pattern matches any character, so "09/07/2017" also matches
                // and is rewritten to "09.07.2017"; the flag is cleared before parsing and set
                // back if Joda throws.
                InValid = false;
                try {
                    // Joda rejects impossible values, so "07.25.2017" fails here because 25 is not
                    // a month and is then read by the MM.dd.yyyy attempt below as 25 July 2017.
                    LocalDate parsedDate = DateTimeFormat.forPattern("dd.MM.yyyy").parseLocalDate(dateText);
                    year = parsedDate.getYear();
                    month = parsedDate.getMonthOfYear();
                    day = parsedDate.getDayOfMonth();
                } catch (Exception ex) {
                    InValid = true;
                }
                if (InValid) {
                    // Each failed attempt records the normalised text under the same Crashlytics
                    // key, so a later failure overwrites the earlier value.
                    FirebaseCrashlytics.getInstance().setCustomKey("Invalid Date", dateText);
                    FirebaseCrashlytics.getInstance().log("Invalid / non-parsellable date");
                    // try with the format swapped, for American bias
                    InValid = false;
                    try {
                        // If this also throws, InValid stays true and the fallback chain below
                        // runs with year, month and day still at their defaults.
                        LocalDate parsedDate = DateTimeFormat.forPattern("MM.dd.yyyy").parseLocalDate(dateText);
                        year = parsedDate.getYear();
                        month = parsedDate.getMonthOfYear();
                        day = parsedDate.getDayOfMonth();
                    } catch (Exception e) {
                        InValid = true;
                    }
                }
            }
            // In format yyyy.MM.dd, yyyy.dd.MM, yyyy-MM-dd or yyyy/MM/dd
            if (dateText.matches("\\d{4}.?\\d{2}.?\\d{2}")) {
                // Same normalisation for year-first text: "2017-07-09" or "2017/07/09" becomes
                // "2017.07.09"; a day-first string already rewritten above starts with only two
                // digits and does not match here.
                dateText = dateText.substring(0, 4) + "." + dateText.substring(5, 7) + "." + dateText.substring(8);
                InValid = false;
                try {
                    LocalDate parsedDate = DateTimeFormat.forPattern("yyyy.MM.dd").parseLocalDate(dateText);
                    year = parsedDate.getYear();
                    month = parsedDate.getMonthOfYear();
                    day = parsedDate.getDayOfMonth();
                } catch (Exception e) {
                    InValid = true;
                }
                if (InValid) {
                    FirebaseCrashlytics.getInstance().setCustomKey("Invalid Date", dateText);
                    FirebaseCrashlytics.getInstance().log("Invalid / non-parsellable date");
                    // try with the format swapped, for European bias
                    InValid = false;
                    try {
                        // Reached only when yyyy.MM.dd fails, e.g. "2017.25.07" is read as 25 July
                        // 2017.
                        LocalDate parsedDate = DateTimeFormat.forPattern("yyyy.dd.MM").parseLocalDate(dateText);
                        year = parsedDate.getYear();
                        month = parsedDate.getMonthOfYear();
                        day = parsedDate.getDayOfMonth();
                        LogApp.debug(DateFormat.class.getSimpleName(), "Got invalid yyyy.dd.MM date!");
                    } catch (Exception e) {
                        InValid = true;
                    }
                }
            }

            // Runs when neither pattern matched or both attempts in a branch failed; six patterns
            // are tried in turn, each inside the catch of the one before, and the first that
            // parses sets year, month and day.
            if (InValid) {
                // try as default
                dateText += timeText;
                FirebaseCrashlytics.getInstance().setCustomKey("Invalid Date", dateText);
                FirebaseCrashlytics.getInstance().log("Invalid / non-parsellable date");
                // By now the stripped time text has been re-appended, so the logged value and the
                // patterns below see the full input.
                LogApp.debug(DateFormat.class.getSimpleName(), "Got NO valid date for " + dateText);
                try {
                    LocalDate parsedDate = DateTimeFormat.forPattern("dd.MM.yyyy").parseLocalDate(dateText);
                    year = parsedDate.getYear();
                    month = parsedDate.getMonthOfYear();
                    day = parsedDate.getDayOfMonth();
                } catch (Exception ex) {
                    try {
                        LocalDate parsedDate = DateTimeFormat.forPattern("yyyy.MM.dd").parseLocalDate(dateText);
                        year = parsedDate.getYear();
                        month = parsedDate.getMonthOfYear();
                        day = parsedDate.getDayOfMonth();
                    } catch (Exception exp) {
                        try {
                            LocalDate parsedDate = DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(dateText);
                            year = parsedDate.getYear();
                            month = parsedDate.getMonthOfYear();
                            day = parsedDate.getDayOfMonth();
                        } catch (Exception ep) {
                            try {
                                LocalDate parsedDate = DateTimeFormat.forPattern("dd-MM-yyyy").parseLocalDate(dateText);
                                year = parsedDate.getYear();
                                month = parsedDate.getMonthOfYear();
                                day = parsedDate.getDayOfMonth();
                            } catch (Exception e) {
                                try {
                                    LocalDate parsedDate = DateTimeFormat.forPattern("yyyy/MM/dd").parseLocalDate(dateText);
                                    year = parsedDate.getYear();
                                    month = parsedDate.getMonthOfYear();
                                    day = parsedDate.getDayOfMonth();
                                } catch (Exception exce) {
                                    try {
                                        LocalDate parsedDate = DateTimeFormat.forPattern("dd/MM/yyyy").parseLocalDate(dateText);
                                        year = parsedDate.getYear();
                                        month = parsedDate.getMonthOfYear();
                                        day = parsedDate.getDayOfMonth();
                                    } catch (Exception exc) {
                                        // Reached when all six patterns throw; year, month and day
                                        // are still 1900, 1 and 1, so the calendar is set to 1
                                        // January 1900.
                                        FirebaseCrashlytics.getInstance().log("Invalid / non-parsellable date");
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Calendar months run 0–11, so a stored month 7 is set as 6; hour, minute and second
            // come from the field defaults, giving 10:00:00 for every text handled here.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hours);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);
        }

        // Must be done before any date format methods are called!
        initFormats();
    }

    public DateFormat(Calendar calendar) {
        // Copies the instant rather than the caller's object, so later changes to that calendar do
        // not reach this one; month is stored 1-based, e.g. Calendar.MONTH 0 becomes 1.
        this.calendar.setTime(calendar.getTime());
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hours = calendar.get(Calendar.HOUR_OF_DAY);
        this.minutes = calendar.get(Calendar.MINUTE);
        this.seconds = calendar.get(Calendar.SECOND);
        // Must be done before any date format methods are called!
        initFormats();
    }

    public DateFormat(Date date) {
        // Same steps as the Calendar constructor, with the fields read back from this object's own
        // calendar after setting the instant.
        this.calendar.setTimeInMillis(date.getTime());
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hours = calendar.get(Calendar.HOUR_OF_DAY);
        this.minutes = calendar.get(Calendar.MINUTE);
        this.seconds = calendar.get(Calendar.SECOND);
        // Must be done before any date format methods are called!
        initFormats();
    }

    /**
     * Get Calendar object from a String containing date
     *
     * @param dateText String containing date
     * @return Calendar
     */
    public static Calendar getCalendarFromDate(String dateText) {
        // Reads fixed positions, so the text must be two-digit day, one separator, two-digit
        // month, one separator and four-digit year: "09.07.2017" gives day 9, month 7, year 2017.
        // Shorter text throws StringIndexOutOfBoundsException and non-digits throw
        // NumberFormatException; the returned calendar keeps the current time of day.
        int year = Integer.parseInt(dateText.substring(6, 10));
        int month = Integer.parseInt(dateText.substring(3, 5));
        int day = Integer.parseInt(dateText.substring(0, 2));
        Calendar parsedCal = Calendar.getInstance(Locale.UK);
        parsedCal.set(Calendar.DAY_OF_MONTH, day);
        parsedCal.set(Calendar.MONTH, month - 1);
        parsedCal.set(Calendar.YEAR, year);
        return parsedCal;
    }

    /**
     * Get Time formatted in string
     *
     * @param hours   String input hours
     * @param minutes String input minutes
     * @return String Time
     */
    public static String getTimeFormat(String hours, String minutes) {
        int houre = 0;
        int minute = 0;
        // Text that is not all digits after trimming counts as 0, so ("9", "x") formats as
        // "09:00".
        if (TextUtils.isDigitsOnly(hours.trim())) {
            houre = Integer.parseInt(hours.trim());
        }
        if (TextUtils.isDigitsOnly(minutes.trim())) {
            minute = Integer.parseInt(minutes.trim());
        }
        return getTimeFormat(houre, minute);
    }

    /**
     * Get Time formatted in string
     *
     * @param hours   int input hours
     * @param minutes int input minutes
     * @return String Time
     */
    public static String getTimeFormat(int hours, int minutes) {
        // A new formatter per call; the calendar is lenient, so out-of-range values roll over,
        // e.g. hour 25 with minute 70 gives "02:10".
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME_24h, Locale.UK);
        Calendar localCalendar = Calendar.getInstance(Locale.UK);
        localCalendar.set(Calendar.HOUR_OF_DAY, hours);
        localCalendar.set(Calendar.MINUTE, minutes);
        return sdf.format(localCalendar.getTime());
    }

    /**
     * Get date suffix i.e. th for 4th, st for 21st
     * Used for matching with DatePicker-produced format
     *
     * @param day_in_month integer in day month
     * @return String showing suffix
     */
    public static String getDayOfMonthSuffix(int day_in_month) {
        // Teens take "th" before the last-digit rule, so 11 gives "11th" while 21 gives "21st", 22
        // "22nd" and 23 "23rd".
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
     * Formats the calendar as short month and year, e.g. Aug 2022.
     *
     * @param cal Calendar
     * @return the short month and the year
     */
    public static String getMonthShortYearFormatted(Calendar cal) {
        // Builds a new formatter per call, unlike getMonthShortYearFormat, which reuses the shared
        // one.
        return new SimpleDateFormat(MON_YEAR, Locale.UK).format(cal.getTime());
    }

    /**
     * Registers time format helper
     *
     * @param input date time
     * @param year  current year
     * @return String
     */
    public static String getRegisterFormat(String input, String year) {
        // Splits at the first "-" into a start part and an end part; the index from
        // FormatUtils.getNumbers divides each part into a leading number, parsed as int, and the
        // text after it. Input without "-" makes indexOf return -1 and substring throw.
        String startDay = input.substring(0, input.indexOf("-"));
        String endDay = input.substring(input.indexOf("-") + 1);
        String startNum = startDay.substring(0, FormatUtils.getNumbers(startDay));
        String endNum = endDay.substring(0, FormatUtils.getNumbers(endDay));
        int intStart = Integer.parseInt(startNum);
        int intEnd = Integer.parseInt(endNum);
        String numStart = startDay.substring(FormatUtils.getNumbers(startDay));
        String numEnd = endDay.substring(FormatUtils.getNumbers(endDay));
        String startSuffix = getDayOfMonthSuffix(intStart);
        String endSuffix = getDayOfMonthSuffix(intEnd);
        // When the start number is smaller only the end part's text is kept, so numbers 3 and 15
        // with year "2022" give "3rd to 15th", the end text and "2022"; otherwise, as with 28 and
        // 2, both texts appear.
        if (intStart < intEnd) {
            return intStart + startSuffix + " to " + intEnd + endSuffix + " " + numEnd + " " + year;
        } else {
            return intStart + startSuffix + " " + numStart + "  to " + intEnd + endSuffix + " " + numEnd + " " + year;
        }
    }

    // Init date formats with ordinal numbers
    // dependent on the day of month from the date value set up from the constructor
    private void initFormats() {
        // The suffix of the patterns that format the calendar follows the calendar's day (today when
        // the date text was not valid); the birthday pattern formats the day field.
        DAYth_MON_YEAR = "d'" + getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)) + "' " + MON_YEAR;
        // For 28 August 2022 at 2:14 these patterns give "28th Aug 2022 @ 2:14" followed by the
        // am/pm marker.
        DAYth_MON_YEAR_TIME_12H = DAYth_MON_YEAR + " '@' " + FORMAT_TIME_12h;        // with minute-precision
        BIRTHDAYS_FORMAT = "EE',' d'" + getDayOfMonthSuffix(day) + "' MMMM";
        EPOCH_DAYth_MONTH_YEAR = "EEEE, d'" + getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)) + "' MMMM yyyy";
        EPOCH_DAYth_MONTH_YEAR_TIME_12H = EPOCH_DAYth_MONTH_YEAR + " '@' " + FORMAT_TIME_12h;        // with minute-precision
    }

    /**
     * Digit-only text is parsed and anything else becomes 0; the calendar gets the new hour and
     * minute while the patterns from initFormats stay as they are, since they depend only on the
     * day. Returns this so calls can be chained.
     */
    public DateFormat setTime(String hours, String minutes) {
        if (TextUtils.isDigitsOnly(hours.trim())) {
            this.hours = Integer.parseInt(hours.trim());
        } else {
            this.hours = 0;
        }
        if (TextUtils.isDigitsOnly(minutes.trim())) {
            this.minutes = Integer.parseInt(minutes.trim());
        } else {
            this.minutes = 0;
        }
        calendar.set(Calendar.HOUR_OF_DAY, this.hours);
        calendar.set(Calendar.MINUTE, this.minutes);
        return this;
    }

    /**
     * Uses the day field, which the range methods may have overwritten; 22 gives "22nd".
     */
    public String getDayWithSuffix() {
        return day + getDayOfMonthSuffix(day);
    }

    public String getDailyChecklistFormat(Calendar firstCal, Calendar secondCal) {
        // Overwrites the instance day field with the first calendar's day, which later changes
        // getDay, getDayWithSuffix and getBirthdaysDateFormat. For 3 January and 15 February 2022
        // the result is "3rd Jan to 15th Feb 2022", with the year taken only from the second
        // calendar.
        day = firstCal.get(Calendar.DAY_OF_MONTH);
        int endDay = secondCal.get(Calendar.DAY_OF_MONTH);
        LogApp.debug("dateFormat", "day " + day);

        String format = "d'" + getDayOfMonthSuffix(day) + "' MMM 'to '";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.UK);
        String beginDate = sdf.format(firstCal.getTime());
        LogApp.debug("dateFormat", "date " + beginDate);

        format = "d'" + getDayOfMonthSuffix(endDay) + "' MMM yyyy";
        sdf = new SimpleDateFormat(format, Locale.UK);
        String endDate = sdf.format(secondCal.getTime());
        return beginDate + endDate;


    }

    public String getRegisterSelectFormat(Calendar firstCal, Calendar secondCal) {
        // Same steps as getDailyChecklistFormat with "- " as the joining literal, so the same
        // calendars give "3rd Jan - 15th Feb 2022"; the day field is overwritten here too.
        day = firstCal.get(Calendar.DAY_OF_MONTH);
        int endDay = secondCal.get(Calendar.DAY_OF_MONTH);
        LogApp.debug("dateFormat", "day " + day);

        String format = "d'" + getDayOfMonthSuffix(day) + "' MMM '- '";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.UK);
        String beginDate = sdf.format(firstCal.getTime());
        LogApp.debug("dateFormat", "date " + beginDate);

        format = "d'" + getDayOfMonthSuffix(endDay) + "' MMM yyyy";
        sdf = new SimpleDateFormat(format, Locale.UK);
        String endDate = sdf.format(secondCal.getTime());
        return beginDate + endDate;


    }

    public String getNextStepsFormat(Calendar firstCal, Calendar secondCal) {
        // Produces the same text as getRegisterSelectFormat and also overwrites the day field.
        day = firstCal.get(Calendar.DAY_OF_MONTH);
        int endDay = secondCal.get(Calendar.DAY_OF_MONTH);
        LogApp.debug("dateFormat", "day " + day);

        String format = "d'" + getDayOfMonthSuffix(day) + "' MMM '- '";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.UK);
        String beginDate = sdf.format(firstCal.getTime());
        LogApp.debug("dateFormat", "date " + beginDate);

        format = "d'" + getDayOfMonthSuffix(endDay) + "' MMM yyyy";
        sdf = new SimpleDateFormat(format, Locale.UK);
        String endDate = sdf.format(secondCal.getTime());
        return beginDate + endDate;


    }

    public String getNextStepsFormat_2(Calendar firstCal, Calendar secondCal) {
        // No suffixes and no year: 3 January and 15 February give "3 Jan  - 15 Feb", with two
        // spaces before the dash from the pattern; the day field is still overwritten.
        day = firstCal.get(Calendar.DAY_OF_MONTH);

        String format = "d MMM ' - '";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.UK);
        String beginDate = sdf.format(firstCal.getTime());

        format = "d MMM";
        sdf = new SimpleDateFormat(format, Locale.UK);
        String endDate = sdf.format(secondCal.getTime());
        return beginDate + endDate;


    }

    public String getTimeFormatMinOneSign(Context context) {
        // Plain concatenation of the fields with no padding, e.g. 2 and 5 give "2 Hours 5 Mins".
        return hours + " Hours " + minutes + " Mins";
    }

    public String getTimeFormat(Context context) {
        // Formats the stored hour and minute on today's date, so it reflects setTime but not the
        // date held by this object.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME_24h, Locale.UK);
        Calendar localCalendar = Calendar.getInstance(Locale.UK);
        localCalendar.set(Calendar.HOUR_OF_DAY, hours);
        localCalendar.set(Calendar.MINUTE, minutes);
        return sdf.format(localCalendar.getTime());
    }

    public String getTimeFormat(Calendar localCalendar) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME_24h, Locale.UK);
        return sdf.format(localCalendar.getTime());
    }

    public String getCurrentDateFormat() {
        // The suffix was fixed by initFormats, so this prints, e.g., "28th Aug 2022" for the
        // calendar's date.
        SimpleDateFormat sdf = new SimpleDateFormat(DAYth_MON_YEAR, Locale.UK);
        LogApp.debug("assign", "getCurrentDateFormat " + day + " / " + month + " / " + year);
        LogApp.debug("assign", "format " + sdf.format(calendar.getTime()));
        return sdf.format(calendar.getTime());
    }

    public String getMonthShortYearFormat() {
        // Shares the static formatter across all instances.
        return SDF_MON_YEAR.format(calendar.getTime());
    }

    public String getDateTime12hFormatted() {
        SimpleDateFormat sdf = new SimpleDateFormat(DAYth_MON_YEAR_TIME_12H, Locale.UK);
        return sdf.format(calendar.getTime());
    }

    /**
     * Get Full Date Format
     *
     * @return Date as Monday, 28th August 2022
     */
    public String getFullDateFormatted() {
        SimpleDateFormat sdf = new SimpleDateFormat(EPOCH_DAYth_MONTH_YEAR, Locale.UK);
        return sdf.format(calendar.getTime());
    }

    /**
     * Get Full Date and time Format
     *
     * @return Date as Monday, 28th August 2022 @ 2:14am
     */
    public String getFullDateTime12hFormatted() {
        SimpleDateFormat sdf = new SimpleDateFormat(EPOCH_DAYth_MONTH_YEAR_TIME_12H, Locale.UK);
        return sdf.format(calendar.getTime());
    }

    public String getTime12hFormatted() {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME_12h, Locale.UK);
        // Hour without padding, e.g. 14:05 gives "2:05" plus the UK am/pm marker.
        return sdf.format(calendar.getTime());
    }

    /**
     * Applies any SimpleDateFormat pattern to this object's calendar; an invalid pattern throws
     * IllegalArgumentException.
     */
    public String getFormatted(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.UK);
        return sdf.format(calendar.getTime());
    }

    public String getCurrentFormat(String format) {
        // Ignores the object's date and formats the current moment.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.UK);
        Calendar cal = Calendar.getInstance(Locale.UK);
        return sdf.format(cal.getTime());
    }

    public String getCurrentCalendarFormat(Calendar cal, String format) {
        // Depends only on the arguments, not on instance state.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.UK);
        return sdf.format(cal.getTime());
    }

    public String getCurrentDateFormat(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.UK);
        return sdf.format(date);
    }

    /**
     * Get Birthday Date Format
     *
     * @return Date as Mon, 28th August
     */
    public String getBirthdaysDateFormat() {
        // Picks the year for the birthday: if the stored month number is greater than the current
        // Calendar.MONTH value it is this year, otherwise next year, and the choice is written
        // back into the year field. E.g. stored month 9 with Calendar.MONTH 3 gives the current
        // year.
        if (this.month > Calendar.getInstance().get(Calendar.MONTH)) {
            this.year = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            this.year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(BIRTHDAYS_FORMAT, Locale.UK);
        // A fresh calendar built from the fields rather than the stored calendar, so the weekday
        // in the output follows the chosen year.
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.set(Calendar.YEAR, this.year);
        cal.set(Calendar.MONTH, this.month - 1);
        cal.set(Calendar.DAY_OF_MONTH, this.day);
        cal.set(Calendar.HOUR_OF_DAY, this.hours);
        cal.set(Calendar.MINUTE, this.minutes);
        cal.set(Calendar.SECOND, this.seconds);
        return sdf.format(cal.getTime());
    }

    /**
     * Used to get the departed date format i.e. d MMM yyyy with day suffix (e.g. 22nd Jul 2015).
     *
     * @param year unused
     */
    public String getDepartedDateFormat(@SuppressWarnings("SameParameterValue") int year) {

        // Output matches getCurrentDateFormat, e.g. "22nd Jul 2015", because both use the same
        // pattern and calendar.
        SimpleDateFormat df = new SimpleDateFormat(DAYth_MON_YEAR, Locale.UK);
        LogApp.debug("dateFormat", "year " + this.year + " month " + this.month + " day " + this.day);
        return df.format(calendar.getTime());
    }

    /**
     * May return the year written by getBirthdaysDateFormat rather than the one set at
     * construction.
     */
    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public long getMillis() {
        // When the text constructor's validity check fails this is the construction time;
        // otherwise it is the set date and time carrying the construction's milliseconds.
        return calendar.getTimeInMillis();
    }
}
