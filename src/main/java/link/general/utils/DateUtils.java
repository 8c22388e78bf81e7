/*
 * Converts dates and times between the text shapes the app handles: dotted dd.MM.yyyy, dashed
 * yyyy-MM-dd, ISO date-time strings and spoken forms such as "3rd March 2021". It also computes
 * month ages and spans, and opens Android date and time pickers that write the choice into views,
 * JSON objects, callbacks or a local broadcast. Every member is static, and the only shared state
 * is two format objects and a broadcast action name. The picker helpers read day, month and year
 * from the dialog's DatePicker when Done is pressed and pad them by hand, turning Android's
 * 0-based month into 1-based text. Many of them put display text in a view's text and a canonical
 * dotted or dashed value in its tag, the shapes the parsing helpers here accept.
 */
package link.general.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.risk_assessments.DateFormatter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.DatePickerMinMax;
import link.general.ui.view.InputCard;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Months;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    /**
     * Shared pattern for dashed dates such as 2021-03-05, with month and day always two digits;
     * English locale fixes the language of any text fields the pattern might produce.
     */
    public static final SimpleDateFormat FORMAT_1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Action of the local broadcast sent by showDateDialogFormat,
     * showDateDialogFormatWithMaxToday, showDateDialogRisks and showDateDialogAdmin; the intent
     * carries int extras "year", "month" and "day", where month is 0-based exactly as the picker
     * reports it.
     */
    public static final String CHANGE_DATE_NOTIFY = "change_date_notify";

    /**
     * Returns whole months from the given birth date to today, or 0 when isValidDate rejects the
     * text. Zero month fields are repaired to 01 first, then four patterns are tried in order:
     * dd.MM.yyyy, yyyy.MM.dd, yyyy-MM-dd and dd-MM-yyyy. Each failure falls through to the next.
     * Months.monthsBetween counts only completed months: born 20.01.2021 and today 19.03.2021
     * gives 1, not 2.
     */
    public static int getAge(String dateString) {
        int mothAge = 0;
        if (isValidDate(dateString)) {
            // A month of 00 cannot be parsed by any pattern, so "15.00.2020" is read as
            // "15.01.2020".
            if (dateString.contains(".00.")) {
                dateString = dateString.replace(".00.", ".01.");
            }
            // getRightDate turns a "00" month into "0", which gives this shape; "15.0.2020"
            // becomes "15.01.2020".
            if (dateString.contains(".0.")) {
                dateString = dateString.replace(".0.", ".01.");
            }
            if (dateString.contains("-00-")) {
                dateString = dateString.replace("-00-", "-01-");
            }
            // Each parse attempt is wrapped so a wrong-shaped string moves on to the next pattern
            // instead of failing the call.
            try {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy");
                LocalDate birthdate = formatter.parseLocalDate(dateString);
                LocalDate now = LocalDate.now();
                Months temp = Months.monthsBetween(birthdate, now);
                mothAge = temp.getMonths();
            } catch (Exception e) {
                try {
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy.MM.dd");
                    LocalDate birthdate = formatter.parseLocalDate(dateString);
                    LocalDate now = LocalDate.now();
                    Months temp = Months.monthsBetween(birthdate, now);
                    mothAge = temp.getMonths();
                } catch (Exception e1) {
                    try {
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                        LocalDate birthdate = formatter.parseLocalDate(dateString);
                        LocalDate now = LocalDate.now();
                        Months temp = Months.monthsBetween(birthdate, now);
                        mothAge = temp.getMonths();
                    } catch (Exception e2) {
                        // The last pattern has no catch, so text that matches none of the four
                        // patterns ends the call with Joda's IllegalArgumentException instead of
                        // returning 0.
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy");
                        LocalDate birthdate = formatter.parseLocalDate(dateString);
                        LocalDate now = LocalDate.now();
                        Months temp = Months.monthsBetween(birthdate, now);
                        mothAge = temp.getMonths();
                    }
                }
            }
        }

        return mothAge;
    }

    /**
     * Text form of getAge; invalid input gives "0", and unparseable valid-looking input throws
     * just as getAge does.
     */
    public static String getStringAge(String dateString) {
        return String.valueOf(getAge(dateString));
    }

    /**
     * Parses a date with the same four-pattern chain as getAge and returns the LocalDate. It
     * returns null when isValidDate rejects the text, and throws when no pattern fits. Only ".00."
     * is repaired here; a ".0." month from getRightDate reaches the parsers unchanged.
     */
    public static LocalDate getDateInMonth(String dateString) {
        LocalDate localDate = null;
        if (isValidDate(dateString)) {
            if (dateString.contains(".00.")) {
                dateString = dateString.replace(".00.", ".01.");
            }
            try {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy");
                localDate = formatter.parseLocalDate(dateString);
            } catch (Exception e) {
                try {
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy.MM.dd");
                    localDate = formatter.parseLocalDate(dateString);
                } catch (Exception e1) {
                    try {
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                        localDate = formatter.parseLocalDate(dateString);
                    } catch (Exception e2) {
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy");
                        localDate = formatter.parseLocalDate(dateString);
                    }
                }
            }
        }
        return localDate;
    }

    /**
     * Returns the number of whole months from start to end as text, or "" when either fails
     * isValidDate. Both strings are parsed with the same pattern in each attempt, so they must
     * share one shape. For example, 01.01.2021 and 15.04.2021 give "3". An end before the start
     * gives a negative count. Mixing "01.02.2021" with "2021-05-01" fails every attempt, and the
     * last exception escapes.
     */
    public static String getDiffInMonths(String start, String end) {
        String diffMonth = "";
        if (isValidDate(start) && isValidDate(end)) {
            try {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy");
                LocalDate startsDate = formatter.parseLocalDate(start);
                LocalDate endsDate = formatter.parseLocalDate(end);
                Months temp = Months.monthsBetween(startsDate, endsDate);
                diffMonth = String.valueOf(temp.getMonths());
            } catch (Exception e) {
                try {
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy.MM.dd");
                    LocalDate startsDate = formatter.parseLocalDate(start);
                    LocalDate endsDate = formatter.parseLocalDate(end);
                    Months temp = Months.monthsBetween(startsDate, endsDate);
                    diffMonth = String.valueOf(temp.getMonths());
                } catch (Exception e1) {
                    try {
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                        LocalDate startsDate = formatter.parseLocalDate(start);
                        LocalDate endsDate = formatter.parseLocalDate(end);
                        Months temp = Months.monthsBetween(startsDate, endsDate);
                        diffMonth = String.valueOf(temp.getMonths());
                    } catch (Exception e2) {
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy");
                        LocalDate startsDate = formatter.parseLocalDate(start);
                        LocalDate endsDate = formatter.parseLocalDate(end);
                        Months temp = Months.monthsBetween(startsDate, endsDate);
                        diffMonth = String.valueOf(temp.getMonths());
                    }
                }
            }
        }
        return diffMonth;
    }

    /**
     * Reads an ISO date-time with offset, in the commons-lang pattern yyyy-MM-dd'T'HH:mm:ssZZ, and
     * returns its day as dd.MM.yyyy. Joda's local parsers ignore the offset, so the day is the one
     * written in the text: "2021-03-05T23:30:00+02:00" gives "05.03.2021" whatever the device
     * zone. Text that does not fit the pattern throws an unchecked Joda exception.
     */
    public static String getDateFromISO(String date) {
        String result = null;
        // The UK locale only affects locale-dependent text fields; this pattern is all numeric.
        DateTimeFormatter formatter = DateTimeFormat.forPattern(DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.getPattern()).withLocale(Locale.UK);
        LocalDate localDate = formatter.parseLocalDate(date);
        // The same text is parsed twice, once for the date half and once for the clock half, and
        // the two are rejoined in the device's default zone.
        LocalTime localTime = formatter.parseLocalTime(date);
        Date time = localDate.toDateTime(localTime).toDate();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        result = sdf.format(time);
        return result;
    }

    /**
     * Same parsing as getDateFromISO, but returns a Date for the written wall-clock time
     * interpreted in the device's default zone, so the written offset does not shift the instant.
     */
    public static Date getDateObjectFromISO(String date) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.getPattern()).withLocale(Locale.UK);
        LocalDate localDate = formatter.parseLocalDate(date);
        LocalTime localTime = formatter.parseLocalTime(date);
        return localDate.toDateTime(localTime).toDate();
    }

    /**
     * Converts a dotted date to an ISO date-time string at midnight of that day in the default
     * zone, with the zone's offset appended. For example, "05.03.2021" on a device set to UTC
     * gives "2021-03-05T00:00:00+00:00". Text that SimpleDateFormat cannot parse returns null.
     * Lenient parsing rolls out-of-range parts forward, so "32.01.2021" is read as 1 February.
     */
    public static String getISOFromString(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        Date date = null;
        FastDateFormat formatter = DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return formatter.format(date);
    }

    /**
     * Formats the calendar's instant with whatever pattern and zone the caller's format carries.
     */
    public static String getDateInFormat(Calendar calendar, SimpleDateFormat dateFormat) {
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Re-renders a dotted dd.MM.yyyy date in the caller's format, for example "05.03.2021" with
     * pattern yyyy-MM-dd gives "2021-03-05"; input must be dotted for the parse to succeed.
     */
    public static String getDateInFormat(String date, SimpleDateFormat dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(d);
    }

    /**
     * Opens a date picker on today's date. The picker has no date-set listener, so only the custom
     * Done button acts. The chosen date goes into editSelDate as padded dotted text and into text
     * as checkedField followed by the long spoken form, for example "05.03.2021" and
     * "<checkedField> 5th March 2021".
     */
    public static void showDateDialog(Context context, final EditText editSelDate, final TextView text, final String checkedField) {
        Calendar newCalendar = Calendar.getInstance(Locale.UK);
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        final Calendar mcurrentDate = Calendar.getInstance(Locale.UK);
        final DatePickerDialog DatePicker = new DatePickerDialog(context, null, mYear, mMonth, mDay);
        DatePicker.setButton(DialogInterface.BUTTON_POSITIVE, "Done", (dialog, which) -> {
            // The picker's month is 0-based, so 1 is added before the check. The four branches put
            // "0" before a day or month below 10, covering every combination.
            if (DatePicker.getDatePicker().getMonth() + 1 < 10) {
                if (DatePicker.getDatePicker().getDayOfMonth() < 10) {
                    editSelDate.setText("0" + DatePicker.getDatePicker().getDayOfMonth() + ".0" + (DatePicker.getDatePicker().getMonth() + 1) + "." + DatePicker.getDatePicker().getYear());
                } else {
                    editSelDate.setText(DatePicker.getDatePicker().getDayOfMonth() + ".0" + (DatePicker.getDatePicker().getMonth() + 1) + "." + DatePicker.getDatePicker().getYear());
                }
            } else {
                if (DatePicker.getDatePicker().getDayOfMonth() < 10) {
                    editSelDate.setText("0" + DatePicker.getDatePicker().getDayOfMonth() + "." + (DatePicker.getDatePicker().getMonth() + 1) + "." + DatePicker.getDatePicker().getYear());
                } else {
                    editSelDate.setText(DatePicker.getDatePicker().getDayOfMonth() + "." + (DatePicker.getDatePicker().getMonth() + 1) + "." + DatePicker.getDatePicker().getYear());
                }
            }
            // mcurrentDate keeps today's time of day, and only its date fields are replaced.
            // Calendar resolves set fields only when read, so setting the day before the month
            // cannot roll the date over.
            mcurrentDate.set(Calendar.DAY_OF_MONTH, DatePicker.getDatePicker().getDayOfMonth());
            mcurrentDate.set(Calendar.MONTH, DatePicker.getDatePicker().getMonth());
            mcurrentDate.set(Calendar.YEAR, DatePicker.getDatePicker().getYear());
            text.setText(checkedField + " " + getFullDateFormat(mcurrentDate));
        });
        // Cancel writes nothing; both views keep their previous contents.
        DatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (dialog, which) -> dialog.dismiss());
        // Asks the picker to hide its calendar view.
        DatePicker.getDatePicker().setCalendarViewShown(false);
        DatePicker.show();
    }

    /**
     * Opens a date picker on today. On Done, the display text comes from
     * DateFormat.getCurrentDateFormat, fed the unpadded dotted date (5 March 2021 is passed as
     * "5.3.2021"). The padded form "05.03.2021" goes into the view's tag for later parsing.
     */
    public static void showNewDateDialog(Context context, final EditText editSelDate) {
        Calendar newCalendar = Calendar.getInstance(Locale.UK);
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog DatePicker = new DatePickerDialog(context, null, mYear, mMonth, mDay);
        DatePicker.setButton(DialogInterface.BUTTON_POSITIVE, "Done", (dialog, which) -> {
            editSelDate.setText(new DateFormat(DatePicker.getDatePicker().getDayOfMonth() + "." + (DatePicker.getDatePicker().getMonth() + 1) + "." + DatePicker.getDatePicker().getYear()).getCurrentDateFormat());
            if (DatePicker.getDatePicker().getMonth() + 1 < 10) {
                if (DatePicker.getDatePicker().getDayOfMonth() < 10) {
                    editSelDate.setTag("0" + DatePicker.getDatePicker().getDayOfMonth() + ".0" + (DatePicker.getDatePicker().getMonth() + 1) + "." + DatePicker.getDatePicker().getYear());
                } else {
                    editSelDate.setTag(DatePicker.getDatePicker().getDayOfMonth() + ".0" + (DatePicker.getDatePicker().getMonth() + 1) + "." + DatePicker.getDatePicker().getYear());
                }
            } else {
                if (DatePicker.getDatePicker().getDayOfMonth() < 10) {
                    editSelDate.setTag("0" + DatePicker.getDatePicker().getDayOfMonth() + "." + (DatePicker.getDatePicker().getMonth() + 1) + "." + DatePicker.getDatePicker().getYear());
                } else {
                    editSelDate.setTag(DatePicker.getDatePicker().getDayOfMonth() + "." + (DatePicker.getDatePicker().getMonth() + 1) + "." + DatePicker.getDatePicker().getYear());
                }
            }
        });
        DatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (dialog, which) -> dialog.dismiss());
        DatePicker.getDatePicker().setCalendarViewShown(false);
        DatePicker.show();
    }

    /**
     * Opens a date picker on today. On Done, the padded dotted date is built once and used for
     * both outputs: the tag gets "05.03.2021" and the text gets DateFormat's rendering of the same
     * string.
     */
    public static void showDateDialog(Context context, final EditText editSelDate){
        Calendar newCalendar = Calendar.getInstance(Locale.UK);
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog DatePicker = new DatePickerDialog(context, null, mYear, mMonth, mDay);
        DatePicker.setButton(DialogInterface.BUTTON_POSITIVE, "Done", (dialog, which) -> {
            int mYear1 = DatePicker.getDatePicker().getYear();
            String mMonth1;
            if ((DatePicker.getDatePicker().getMonth() + 1) < 10) {
                mMonth1 = "0" + (DatePicker.getDatePicker().getMonth() + 1);
            } else {
                mMonth1 = String.valueOf(DatePicker.getDatePicker().getMonth() + 1);
            }
            String mDay1;
            if (DatePicker.getDatePicker().getDayOfMonth() < 10) {
                mDay1 = "0" + DatePicker.getDatePicker().getDayOfMonth();
            } else {
                mDay1 = String.valueOf(DatePicker.getDatePicker().getDayOfMonth());
            }
            String selDate = mDay1 + "." + mMonth1 + "." + mYear1;
            editSelDate.setText(new DateFormat(selDate).getCurrentDateFormat());
            editSelDate.setTag(selDate);
        });
        DatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (dialog, which) -> dialog.dismiss());
        DatePicker.getDatePicker().setCalendarViewShown(false);
        DatePicker.show();
    }

    /**
     * Shared format for contract dates. With SimpleDateFormat, ZZ writes the offset like +0000, so
     * a value looks like 2021-03-05T14:20:11+0000. The time part is the moment Done was pressed,
     * because only the date fields of a fresh Calendar are set.
     */
    private static final SimpleDateFormat contractsDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK);

    /**
     * Opens a date picker on today and, on Done, stores the chosen date in jsonObject under the
     * card's property name, then shows it on the card. The stored text uses canonDateFormat when
     * one is given, otherwise contractsDateFormat. The card's text comes from DateFormat fed the
     * padded dotted date. Gson's addProperty replaces any earlier value under the same key.
     */
    public static void showContractsDateDialog(Context context, final InputCard editSelDate, JsonObject jsonObject, final SimpleDateFormat canonDateFormat){
        Calendar newCalendar = Calendar.getInstance(Locale.UK);
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        // The key is read once when the dialog opens; a card with no property writes under the
        // empty key "".
        String dateType = editSelDate.getProperty() != null ? editSelDate.getProperty() : "";
        final DatePickerDialog DatePicker = new DatePickerDialog(context, null, mYear, mMonth, mDay);
        DatePicker.setButton(DialogInterface.BUTTON_POSITIVE, "Done", (dialog, which) -> {
            int mYear1 = DatePicker.getDatePicker().getYear();
            String mMonth1;
            if ((DatePicker.getDatePicker().getMonth() + 1) < 10) {
                mMonth1 = "0" + (DatePicker.getDatePicker().getMonth() + 1);
            } else {
                mMonth1 = String.valueOf(DatePicker.getDatePicker().getMonth() + 1);
            }
            String mDay1;
            if (DatePicker.getDatePicker().getDayOfMonth() < 10) {
                mDay1 = "0" + DatePicker.getDatePicker().getDayOfMonth();
            } else {
                mDay1 = String.valueOf(DatePicker.getDatePicker().getDayOfMonth());
            }

            Calendar calendarDate = Calendar.getInstance(Locale.UK);
            calendarDate.set(Calendar.DAY_OF_MONTH, DatePicker.getDatePicker().getDayOfMonth());
            calendarDate.set(Calendar.MONTH, DatePicker.getDatePicker().getMonth() );
            calendarDate.set(Calendar.YEAR, DatePicker.getDatePicker().getYear());
            // The contracts format is always applied first and then overwritten when a canonical
            // format is supplied; either way the value carries the current time of day.
            String date = contractsDateFormat.format(calendarDate.getTime());
            if(canonDateFormat != null){
                date = canonDateFormat.format(calendarDate.getTime());
                jsonObject.addProperty(dateType, date);
            } else {
                jsonObject.addProperty(dateType, date);
            }
            String selDate = mDay1 + "." + mMonth1 + "." + mYear1;
            editSelDate.setText(new DateFormat(selDate).getCurrentDateFormat());
        });
        DatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (dialog, which) -> dialog.dismiss());
        DatePicker.getDatePicker().setCalendarViewShown(false);
        DatePicker.show();
    }

    /**
     * Opens a date picker on today. On Done, it sets the view's tag to the padded dotted date and
     * its text to DateFormat's rendering, then sends CHANGE_DATE_NOTIFY. LocalBroadcastManager
     * delivers asynchronously on the main looper, so receivers run after the view already holds
     * the new date.
     */
    public static void showDateDialogFormat(Context context, final EditText editSelDate){
        Calendar newCalendar = Calendar.getInstance(Locale.UK);
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog DatePicker = new DatePickerDialog(context, null, mYear, mMonth, mDay);
        DatePicker.setButton(DialogInterface.BUTTON_POSITIVE, "Done", (dialog, which) -> {
            int mYear1 = DatePicker.getDatePicker().getYear();
            String mMonth1;
            if ((DatePicker.getDatePicker().getMonth() + 1) < 10) {
                mMonth1 = "0" + (DatePicker.getDatePicker().getMonth() + 1);
            } else {
                mMonth1 = String.valueOf(DatePicker.getDatePicker().getMonth() + 1);
            }
            String mDay1;
            if (DatePicker.getDatePicker().getDayOfMonth() < 10) {
                mDay1 = "0" + DatePicker.getDatePicker().getDayOfMonth();
            } else {
                mDay1 = String.valueOf(DatePicker.getDatePicker().getDayOfMonth());
            }
            String selDate = mDay1 + "." + mMonth1 + "." + mYear1;
            editSelDate.setTag(selDate);
            editSelDate.setText(new DateFormat(selDate).getCurrentDateFormat());
            // The month extra is the picker's 0-based value; receivers must add 1 to get the
            // calendar month, so March arrives as 2.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CHANGE_DATE_NOTIFY).putExtra("year", DatePicker.getDatePicker().getYear()).putExtra("month", DatePicker.getDatePicker().getMonth()).putExtra("day", DatePicker.getDatePicker().getDayOfMonth()));
        });
        DatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (dialog, which) -> dialog.dismiss());
        DatePicker.getDatePicker().setCalendarViewShown(false);
        DatePicker.show();
    }

    /**
     * Same flow as showDateDialogFormat, with the same tag, text and broadcast, but the picker
     * cannot move past the current moment, so future days cannot be chosen.
     */
    public static void showDateDialogFormatWithMaxToday(Context context, final EditText editSelDate){
        Calendar newCalendar = Calendar.getInstance(Locale.UK);
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog DatePicker = new DatePickerDialog(context, null, mYear, mMonth, mDay);
        DatePicker.setButton(DialogInterface.BUTTON_POSITIVE, "Done", (dialog, which) -> {
            int mYear1 = DatePicker.getDatePicker().getYear();
            String mMonth1;
            if ((DatePicker.getDatePicker().getMonth() + 1) < 10) {
                mMonth1 = "0" + (DatePicker.getDatePicker().getMonth() + 1);
            } else {
                mMonth1 = String.valueOf(DatePicker.getDatePicker().getMonth() + 1);
            }
            String mDay1;
            if (DatePicker.getDatePicker().getDayOfMonth() < 10) {
                mDay1 = "0" + DatePicker.getDatePicker().getDayOfMonth();
            } else {
                mDay1 = String.valueOf(DatePicker.getDatePicker().getDayOfMonth());
            }
            String selDate = mDay1 + "." + mMonth1 + "." + mYear1;
            editSelDate.setText(new DateFormat(selDate).getCurrentDateFormat());
            editSelDate.setTag(selDate);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CHANGE_DATE_NOTIFY).putExtra("year", DatePicker.getDatePicker().getYear()).putExtra("month", DatePicker.getDatePicker().getMonth()).putExtra("day", DatePicker.getDatePicker().getDayOfMonth()));
        });
        DatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (dialog, which) -> dialog.dismiss());
        DatePicker.getDatePicker().setCalendarViewShown(false);
        // The maximum is the current instant, so today stays selectable and every later day is
        // blocked.
        DatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        DatePicker.show();
    }

    /**
     * Opens a date picker on today. On Done, the view's tag gets the dashed yyyy-MM-dd form, for
     * example "2021-03-05". Its text gets DateFormatter.getDateConverted of that same string, and
     * CHANGE_DATE_NOTIFY is broadcast with the 0-based month. Future dates are allowed.
     */
    public static void showDateDialogRisks(Context context, final EditText editSelDate){
        Calendar newCalendar = Calendar.getInstance(Locale.UK);
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog DatePicker = new DatePickerDialog(context, null, mYear, mMonth, mDay);
        DatePicker.setButton(DialogInterface.BUTTON_POSITIVE, "Done", (dialog, which) -> {
            String mYear1 = String.valueOf(DatePicker.getDatePicker().getYear());
            String mMonth1;
            if ((DatePicker.getDatePicker().getMonth() + 1) < 10) {
                mMonth1 = "0" + (DatePicker.getDatePicker().getMonth() + 1);
            } else {
                mMonth1 = String.valueOf(DatePicker.getDatePicker().getMonth() + 1);
            }
            String mDay1;
            if (DatePicker.getDatePicker().getDayOfMonth() < 10) {
                mDay1 = "0" + DatePicker.getDatePicker().getDayOfMonth();
            } else {
                mDay1 = String.valueOf(DatePicker.getDatePicker().getDayOfMonth());
            }
            String selDate = mYear1 + "-" + mMonth1 + "-" + mDay1;
            editSelDate.setTag(selDate);
            editSelDate.setText(DateFormatter.getDateConverted(selDate));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CHANGE_DATE_NOTIFY).putExtra("year", DatePicker.getDatePicker().getYear()).putExtra("month", DatePicker.getDatePicker().getMonth()).putExtra("day", DatePicker.getDatePicker().getDayOfMonth()));
        });
        DatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (dialog, which) -> dialog.dismiss());
        DatePicker.getDatePicker().setCalendarViewShown(false);
        DatePicker.show();
    }

    /**
     * Same as showDateDialogRisks, with dashed tag, converted text and broadcast, but the picker's
     * maximum is the current moment, so only today or earlier can be picked.
     */
    public static void showDateDialogAdmin(Context context, final EditText editSelDate){
        Calendar newCalendar = Calendar.getInstance(Locale.UK);
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog DatePicker = new DatePickerDialog(context, null, mYear, mMonth, mDay);
        DatePicker.setButton(DialogInterface.BUTTON_POSITIVE, "Done", (dialog, which) -> {
            String mYear1 = String.valueOf(DatePicker.getDatePicker().getYear());
            String mMonth1;
            if ((DatePicker.getDatePicker().getMonth() + 1) < 10) {
                mMonth1 = "0" + (DatePicker.getDatePicker().getMonth() + 1);
            } else {
                mMonth1 = String.valueOf(DatePicker.getDatePicker().getMonth() + 1);
            }
            String mDay1;
            if (DatePicker.getDatePicker().getDayOfMonth() < 10) {
                mDay1 = "0" + DatePicker.getDatePicker().getDayOfMonth();
            } else {
                mDay1 = String.valueOf(DatePicker.getDatePicker().getDayOfMonth());
            }
            String selDate = mYear1 + "-" + mMonth1 + "-" + mDay1;
            editSelDate.setTag(selDate);
            editSelDate.setText(DateFormatter.getDateConverted(selDate));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CHANGE_DATE_NOTIFY).putExtra("year", DatePicker.getDatePicker().getYear()).putExtra("month", DatePicker.getDatePicker().getMonth()).putExtra("day", DatePicker.getDatePicker().getDayOfMonth()));
        });
        DatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (dialog, which) -> dialog.dismiss());
        DatePicker.getDatePicker().setCalendarViewShown(false);
        DatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        DatePicker.show();
    }

    /**
     * Opens a date picker on today. On Done, it writes the chosen date to several views, then
     * calls iDateObserve.setDate with the padded dotted date, the topDate flag and txtAdmin.
     * withStart is always dereferenced and must not be null; endEdit may be null. The cancel
     * listener is empty, but the dialog still closes, because AlertDialog buttons dismiss it after
     * a click.
     */
    public static void showDateDialogProgress(Context context, final EditText editSelDate, final boolean topDate, final IDateObserve iDateObserve, final LinearLayout withStart, final EditText endEdit, final TextView txtAdmin) {
        Calendar newCalendar = Calendar.getInstance(Locale.UK);
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog DatePicker = new DatePickerDialog(context, null, mYear, mMonth, mDay);
        DatePicker.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.btn_done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mYear1 = String.valueOf(DatePicker.getDatePicker().getYear());
                String mMonth1;
                if ((DatePicker.getDatePicker().getMonth() + 1) < 10) {
                    mMonth1 = "0" + (DatePicker.getDatePicker().getMonth() + 1);
                } else {
                    mMonth1 = String.valueOf(DatePicker.getDatePicker().getMonth() + 1);
                }
                String mDay1;
                if (DatePicker.getDatePicker().getDayOfMonth() < 10) {
                    mDay1 = "0" + DatePicker.getDatePicker().getDayOfMonth();
                } else {
                    mDay1 = String.valueOf(DatePicker.getDatePicker().getDayOfMonth());
                }
                String selDate = mDay1 + "." + mMonth1 + "." + mYear1;
                editSelDate.setText(new DateFormat(selDate).getCurrentDateFormat());
                editSelDate.setTag(selDate);
                // getClass here is the anonymous listener class, so the log line names that class
                // and not DateUtils.
                LogApp.debug("DateFormat", getClass() + " date " + selDate);
                // Only the child at index 0 has its textViewDate updated; an empty container is
                // skipped.
                if(withStart.getChildCount() != 0){
                    TextView txtDate = withStart.getChildAt(0).findViewById(R.id.textViewDate);
                    txtDate.setText(new DateFormat(selDate).getCurrentDateFormat());
                }
                if(endEdit != null){
                    endEdit.setText(new DateFormat(selDate).getCurrentDateFormat());
                }
                // The container's tag also receives the padded dotted date, so it can be read back
                // without parsing display text.
                withStart.setTag(selDate);
                iDateObserve.setDate(selDate, topDate, txtAdmin);
            }
        });
        DatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (dialog, which) -> {});
        DatePicker.getDatePicker().setCalendarViewShown(false);
        DatePicker.show();
    }

    /**
     * Opens a 24-hour time picker on the current hour and minute and writes the result as
     * zero-padded HH:mm; 7 hours 5 minutes becomes "07:05".
     */
    public static void showTimeDialog(Context context, final EditText editSelTime) {
        final Calendar c = Calendar.getInstance(Locale.UK);
        final TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                (view, hourOfDay, minute) -> {
                    if (hourOfDay < 10) {
                        if (minute < 10) {
                            editSelTime.setText("0" + hourOfDay + ":" + "0" + minute);
                        } else {
                            editSelTime.setText("0" + hourOfDay + ":" + minute);
                        }
                    } else {
                        if (minute < 10) {
                            editSelTime.setText(hourOfDay + ":" + "0" + minute);
                        } else {
                            editSelTime.setText(hourOfDay + ":" + minute);
                        }
                    }

                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                true);
        timePickerDialog.show();
    }

    /**
     * Like showTimeDialog, but the display text comes from DateFormat.getTimeFormat with the
     * context, and the padded "HH:mm" string goes into the tag.
     */
    public static void showNewTimeDialog(Context context, final EditText editSelTime) {
        final Calendar c = Calendar.getInstance(Locale.UK);
        final TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                (view, hourOfDay, minute) -> {
                    editSelTime.setText(new DateFormat(hourOfDay, minute).getTimeFormat(context));
                    if (hourOfDay < 10) {
                        if (minute < 10) {
                            editSelTime.setTag("0" + hourOfDay + ":" + "0" + minute);
                        } else {
                            editSelTime.setTag("0" + hourOfDay + ":" + minute);
                        }
                    } else {
                        if (minute < 10) {
                            editSelTime.setTag(hourOfDay + ":" + "0" + minute);
                        } else {
                            editSelTime.setTag(hourOfDay + ":" + minute);
                        }
                    }

                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                true);
        timePickerDialog.show();
    }

    /**
     * Same padded HH:mm output as showTimeDialog, using a TimePickerInterval dialog built with the
     * current time and 24-hour mode.
     */
    public static void showTimeDialogInterval(Context context, final EditText editSelTime) {
        final Calendar c = Calendar.getInstance(Locale.UK);
        final TimePickerInterval timePickerDialog = new TimePickerInterval(context,
                (view, hourOfDay, minute) -> {
                    if (hourOfDay < 10) {
                        if (minute < 10) {
                            editSelTime.setText("0" + hourOfDay + ":" + "0" + minute);
                        } else {
                            editSelTime.setText("0" + hourOfDay + ":" + minute);
                        }
                    } else {
                        if (minute < 10) {
                            editSelTime.setText(hourOfDay + ":" + "0" + minute);
                        } else {
                            editSelTime.setText(hourOfDay + ":" + minute);
                        }
                    }

                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                true);
        timePickerDialog.show();
    }

    /**
     * Today as padded dotted text, for example "05.03.2021"; this is the same string
     * getRightDateFromCalendar gives for a calendar set to today.
     */
    public static String getCurrDate() {
        Calendar c = Calendar.getInstance(Locale.UK);
        int cYear = c.get(Calendar.YEAR);
        int cMonth = c.get(Calendar.MONTH);
        int cDay = c.get(Calendar.DAY_OF_MONTH);
        String currDate = "";
        if ((cMonth + 1) < 10) {
            if (cDay < 10) {
                currDate = "0" + cDay + ".0" + (cMonth + 1) + "." + cYear;
            } else {
                currDate = cDay + ".0" + (cMonth + 1) + "." + cYear;
            }

        } else {

            if (cDay < 10) {
                currDate = "0" + cDay + "." + (cMonth + 1) + "." + cYear;
            } else {
                currDate = cDay + "." + (cMonth + 1) + "." + cYear;
            }
        }

        return currDate;
    }

    /**
     * Reverses a dotted date into dashed order without padding: "05.03.2021" gives "2021-03-05",
     * and "5.3.2021" gives "2021-3-5". Text with no dot throws StringIndexOutOfBoundsException,
     * because the day substring ends at index -1.
     */
    public static String changeDotsToDashes(String date) {
        return date.substring(date.lastIndexOf(".") + 1)
                + "-"
                + date.substring(date.indexOf(".") + 1, date.lastIndexOf("."))
                + "-"
                + date.substring(0, date.indexOf("."));
    }

    /**
     * Fills a date field the same way the picker helpers do: display text from DateFormat, and the
     * padded dotted date in the tag.
     */
    public static void fillDateField(Calendar calendar, EditText edDate) {
        edDate.setText(new DateFormat(calendar).getCurrentDateFormat());
        edDate.setTag(getRightDateFromCalendar(calendar));
    }

    /**
     * Current time as 24-hour zero-padded HH:mm, such as "09:07".
     */
    public static String getCurrTime() {
        Calendar c = Calendar.getInstance(Locale.UK);
        int cHour = c.get(Calendar.HOUR_OF_DAY);
        int cMinute = c.get(Calendar.MINUTE);

        String currTime = "";
        if (cHour < 10) {
            if (cMinute < 10) {
                currTime = "0" + cHour + ":" + "0" + cMinute;
            } else {
                currTime = "0" + cHour + ":" + cMinute;
            }
        } else {
            if (cMinute < 10) {
                currTime = cHour + ":" + "0" + cMinute;
            } else {
                currTime = cHour + ":" + cMinute;
            }
        }

        return currTime;
    }

    /**
     * Current time as HH:mm:ss. The seconds are padded once up front, and the four hour and minute
     * branches pad as in getCurrTime: "09:07:03".
     */
    public static String getCurrTimeSec() {
        Calendar c = Calendar.getInstance(Locale.UK);
        int cHour = c.get(Calendar.HOUR_OF_DAY);
        int cMinute = c.get(Calendar.MINUTE);
        int cSecond = c.get(Calendar.SECOND);

        String currTime = "";
        String cSecond1 = "";
        if (cSecond < 10) {
            cSecond1 = "0" + cSecond;
        } else {
            cSecond1 = String.valueOf(cSecond);
        }
        if (cHour < 10) {
            if (cMinute < 10) {
                currTime = "0" + cHour + ":" + "0" + cMinute + ":" + cSecond1;
            } else {
                currTime = "0" + cHour + ":" + cMinute + ":" + cSecond1;
            }
        } else {
            if (cMinute < 10) {
                currTime = cHour + ":" + "0" + cMinute + ":" + cSecond1;
            } else {
                currTime = cHour + ":" + cMinute + ":" + cSecond1;
            }
        }

        return currTime;
    }

    /**
     * First day of the current month in padded dotted form, for example "01.03.2021" in March.
     */
    public static String getFirstCalDate() {
        Calendar c = Calendar.getInstance(Locale.UK);
        int cYear = c.get(Calendar.YEAR);
        int cMonth = c.get(Calendar.MONTH);

        String currDate = "";
        if ((cMonth + 1) < 10) {
            currDate = "01" + ".0" + (cMonth + 1) + "." + cYear;
        } else {
            currDate = "01." + (cMonth + 1) + "." + cYear;
        }

        return currDate;
    }

    /**
     * Opens a DatePickerMinMax bounded from 1 January 1900 to today and starting on today. The
     * listener writes the padded dotted date straight into the view's text. The listener's month
     * argument is 0-based, hence the +1.
     */
    public static void showMinMaxDateDialog(Context context, final EditText editSelDate) {
        final Calendar today = Calendar.getInstance(Locale.UK);

        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if ((month + 1) < 10) {
                    if (day < 10) {
                        editSelDate.setText("0" + day + ".0" + (month + 1) + "." + year);
                    } else {
                        editSelDate.setText(day + ".0" + (month + 1) + "." + year);
                    }
                } else {
                    if (day < 10) {
                        editSelDate.setText("0" + day + "." + (month + 1) + "." + year);
                    } else {
                        editSelDate.setText(day + "." + (month + 1) + "." + year);
                    }
                }
            }
        };

        // Only the date fields are changed, so the minimum keeps the current time of day.
        final Calendar minDate = Calendar.getInstance(Locale.UK);
        minDate.set(Calendar.YEAR, 1900);
        minDate.set(Calendar.MONTH, Calendar.JANUARY);
        minDate.set(Calendar.DAY_OF_MONTH, 1);
        // Maximum and initial date are the same Calendar object, so a change made through one is
        // seen through the other.
        final Calendar maxDate = today;
        final Calendar currDate = today;
        final DatePickerDialog datePicker = new DatePickerMinMax(context, listener, minDate, maxDate, currDate);
        datePicker.show();
    }

    /**
     * Same bounds and starting date as showMinMaxDateDialog. Here the text comes from DateFormat's
     * rendering, and the tag holds the padded dotted date.
     */
    public static void showMinMaxDateDialogFormat(Context context, final EditText editSelDate) {
        final Calendar today = Calendar.getInstance(Locale.UK);

        final DatePickerDialog.OnDateSetListener listener = (view, year, month, day) -> {
            String mYear1 = String.valueOf(year);
            String mMonth1;
            if ((month + 1) < 10) {
                mMonth1 = "0" + (month + 1);
            } else {
                mMonth1 = String.valueOf(month + 1);
            }
            String mDay1;
            if (day < 10) {
                mDay1 = "0" + day;
            } else {
                mDay1 = String.valueOf(day);
            }
            String selDate = mDay1 + "." + mMonth1 + "." + mYear1;
            editSelDate.setText(new DateFormat(selDate).getCurrentDateFormat());
            editSelDate.setTag(selDate);
        };

        final Calendar minDate = Calendar.getInstance(Locale.UK);
        minDate.set(Calendar.YEAR, 1900);
        minDate.set(Calendar.MONTH, Calendar.JANUARY);
        minDate.set(Calendar.DAY_OF_MONTH, 1);
        final Calendar maxDate = today;
        final Calendar currDate = today;
        final DatePickerDialog datePicker = new DatePickerMinMax(context, listener, minDate, maxDate, currDate);
        datePicker.show();
    }

    /**
     * Current short month name in UK English followed by the year, for example "Mar 2021". The
     * year and month come from two Calendar instances created back to back, both at the current
     * time.
     */
    public static String getCurrDateMonthYear() {
        Calendar c = Calendar.getInstance(Locale.UK);
        int cYear = c.get(Calendar.YEAR);

        Calendar calendar = Calendar.getInstance();
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK);

        return month + " " + cYear;
    }

    /**
     * Today with an English ordinal suffix and short month. Days 1, 21 and 31 take st, 2 and 22
     * take nd, 3 and 23 take rd, and every other day, including 11 to 13, takes th, giving "5th
     * Mar 2021" or "22nd Mar 2021".
     */
    public static String getCurrDateName() {
        Calendar c = Calendar.getInstance(Locale.UK);
        int cYear = c.get(Calendar.YEAR);
        int cDay = c.get(Calendar.DAY_OF_MONTH);
        Calendar calendar = Calendar.getInstance();
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK);
        if (cDay == 1 || cDay == 21 || cDay == 31) {
            return cDay + "st" + " " + month + " " + cYear;
        } else if (cDay == 2 || cDay == 22) {
            return cDay + "nd" + " " + month + " " + cYear;
        } else if (cDay == 3 || cDay == 23) {
            return cDay + "rd" + " " + month + " " + cYear;
        } else {
            return cDay + "th" + " " + month + " " + cYear;
        }
    }

    /**
     * Same suffix rule as getCurrDateName with the long month name, for example "21st March 2021".
     */
    public static String getCurrDateNameFull() {
        Calendar c = Calendar.getInstance(Locale.UK);
        int cYear = c.get(Calendar.YEAR);
        int cDay = c.get(Calendar.DAY_OF_MONTH);
        Calendar calendar = Calendar.getInstance();
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        if (cDay == 1 || cDay == 21 || cDay == 31) {
            return cDay + "st" + " " + month + " " + cYear;
        } else if (cDay == 2 || cDay == 22) {
            return cDay + "nd" + " " + month + " " + cYear;
        } else if (cDay == 3 || cDay == 23) {
            return cDay + "rd" + " " + month + " " + cYear;
        } else {
            return cDay + "th" + " " + month + " " + cYear;
        }
    }

    /**
     * Uses the long month name, but only the th branch puts the month first: day 5 gives "March
     * 5th 2021", while day 1 gives "1st March 2021".
     */
    public static String getCurrNameDate() {
        Calendar c = Calendar.getInstance(Locale.UK);
        int cYear = c.get(Calendar.YEAR);
        int cDay = c.get(Calendar.DAY_OF_MONTH);
        Calendar calendar = Calendar.getInstance();
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        if (cDay == 1 || cDay == 21 || cDay == 31) {
            return cDay + "st" + " " + month + " " + cYear;
        } else if (cDay == 2 || cDay == 22) {
            return cDay + "nd" + " " + month + " " + cYear;
        } else if (cDay == 3 || cDay == 23) {
            return cDay + "rd" + " " + month + " " + cYear;
        } else {
            return month + " " + cDay + "th" + " " + cYear;
        }
    }

    /**
     * The month name is taken from calendar, while day and year come from the arguments, so they
     * are not checked against each other. Passing a March calendar with 2022 and 2 gives "2nd Mar
     * 2022".
     */
    public static String getCurrDateName(Calendar calendar, int year, int cDay) {
        String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK);
        if (cDay == 1 || cDay == 21 || cDay == 31) {
            return cDay + "st" + " " + monthName + " " + year;
        } else if (cDay == 2 || cDay == 22) {
            return cDay + "nd" + " " + monthName + " " + year;
        } else if (cDay == 3 || cDay == 23) {
            return cDay + "rd" + " " + monthName + " " + year;
        } else {
            return cDay + "th" + " " + monthName + " " + year;
        }
    }

    /**
     * Day with ordinal suffix and long month name from calendar, with no year, for example "22nd
     * March".
     */
    public static String getCurrDateName(Calendar calendar, int cDay) {
        String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        if (cDay == 1 || cDay == 21 || cDay == 31) {
            return cDay + "st" + " " + monthName;
        } else if (cDay == 2 || cDay == 22) {
            return cDay + "nd" + " " + monthName;
        } else if (cDay == 3 || cDay == 23) {
            return cDay + "rd" + " " + monthName;
        } else {
            return cDay + "th" + " " + monthName;
        }
    }

    /**
     * Long month name, and only the th branch switches to month-first order with a comma: day 5
     * gives "March 5th, 2021", and day 3 gives "3rd March 2021".
     */
    public static String getCurrDateNameSign(Calendar calendar, int year, int cDay) {
        String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        if (cDay == 1 || cDay == 21 || cDay == 31) {
            return cDay + "st" + " " + monthName + " " + year;
        } else if (cDay == 2 || cDay == 22) {
            return cDay + "nd" + " " + monthName + " " + year;
        } else if (cDay == 3 || cDay == 23) {
            return cDay + "rd" + " " + monthName + " " + year;
        } else {
            return monthName + " " + cDay + "th, " + year;
        }
    }

    /**
     * Every part is read from the given calendar, so the output matches its date exactly: 5 March
     * 2021 gives "5th March 2021". showDateDialog uses this for its label.
     */
    public static String getFullDateFormat(Calendar calendar) {
        int cYear = calendar.get(Calendar.YEAR);
        int cDay = calendar.get(Calendar.DAY_OF_MONTH);
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        if (cDay == 1 || cDay == 21 || cDay == 31) {
            return cDay + "st" + " " + month + " " + cYear;
        } else if (cDay == 2 || cDay == 22) {
            return cDay + "nd" + " " + month + " " + cYear;
        } else if (cDay == 3 || cDay == 23) {
            return cDay + "rd" + " " + month + " " + cYear;
        } else {
            return cDay + "th" + " " + month + " " + cYear;
        }
    }

    /**
     * Expects "<date>at<time>" and splits at the first "at". The date is normalised by
     * getRightDate and read at fixed positions, so it must come out as padded dd.MM.yyyy. Trace:
     * "05.03.2021 at 14:30" gives date "05.03.2021 " and time " 14:30", so the result is " 14:30,
     * March 05, 2021", keeping the time's leading space and the day's zero.
     */
    public static String getDateTimeFull(String str) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        String dateTime = null;
        String time = str.substring(str.indexOf("at") + 2);
        String date = str.substring(0, str.indexOf("at"));
        String year = getRightDate(date).substring(6, 10);
        String mon = getRightDate(date).substring(3, 5);
        String day = getRightDate(date).substring(0, 2);
        // Day is set to 1 before the month so that, on the 31st, choosing February cannot roll the
        // month name over to March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, Integer.parseInt(mon) - 1);
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        dateTime = time + ", " + month + " " + day + ", " + year;
        return dateTime;
    }

    /**
     * Same split and fixed-position reading as getDateTimeFull, rebuilt as dotted date plus time.
     * Because the time keeps its leading space, "05.03.2021 at 14:30" comes back as "05.03.2021 at
     * 14:30" with two spaces.
     */
    public static String getDateTimeMisc(String str) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        String dateTime = null;
        String time = str.substring(str.indexOf("at") + 2);
        String date = str.substring(0, str.indexOf("at"));
        String year = getRightDate(date).substring(6, 10);
        String mon = getRightDate(date).substring(3, 5);
        String day = getRightDate(date).substring(0, 2);
        calendar.set(Calendar.MONTH, Integer.parseInt(mon) - 1);
        dateTime = day + "." + mon + "." + year + " at " + time;
        return dateTime;
    }

    /**
     * Everything after the first "at", including any leading space. With no "at", indexOf gives
     * -1, so the first character is dropped.
     */
    public static String getTimeFromAt(String str) {
        return str.substring(str.indexOf("at") + 2);
    }

    /**
     * Day without suffix, short UK month name and year from the calendar, for example "5 Mar
     * 2021".
     */
    public static String getDateNameNappy(Calendar calendar) {
        int cYear = calendar.get(Calendar.YEAR);
        int cDay = calendar.get(Calendar.DAY_OF_MONTH);
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK);
        return cDay + " " + month + " " + cYear;
    }

    /**
     * Today in the same unsuffixed shape as getDateNameNappy, for example "5 Mar 2021".
     */
    public static String getCurrDateNameNo() {
        Calendar c = Calendar.getInstance(Locale.UK);
        int cYear = c.get(Calendar.YEAR);
        int cDay = c.get(Calendar.DAY_OF_MONTH);
        Calendar calendar = Calendar.getInstance();
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK);
        return cDay + " " + month + " " + cYear;
    }

    /**
     * Short month name from the calendar and year from the argument, for example "Mar 2022".
     */
    public static String getCurrDateNameMonthYear(Calendar c, int cYear) {
        String month = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK);
        return month + " " + cYear;
    }

    /**
     * Current long month name and year, for example "March 2021".
     */
    public static String getCurrMYLong() {
        Calendar c = Calendar.getInstance(Locale.UK);
        int cYear = c.get(Calendar.YEAR);
        Calendar calendar = Calendar.getInstance();
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        return month + " " + cYear;
    }

    /**
     * Long month name and year taken from the given calendar.
     */
    public static String getStringMYLong(Calendar c) {
        int cYear = c.get(Calendar.YEAR);
        String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        return month + " " + cYear;
    }

    /**
     * Builds a Calendar from dotted d.M.yyyy text split at its first and last dot, or else from
     * fixed positions of yyyy-MM-dd, ignoring anything after position 10. The result keeps the
     * current time of day. Calendar is lenient, so "31.02.2021" resolves to 3 March. Non-numeric
     * parts throw NumberFormatException. The raw input is logged at debug level on every call.
     */
    public static Calendar getFuckingWebDate(String date) {
        String cDate = "";
        String cMonth = "";
        String cYear = "";
        if (date.contains(".")) {
            cDate = date.substring(0, date.indexOf("."));
            cMonth = date.substring(date.indexOf(".") + 1, date.lastIndexOf("."));
            cYear = date.substring(date.lastIndexOf(".") + 1);
        } else {
            cYear = date.substring(0, 4);
            cMonth = date.substring(5, 7);
            cDate = date.substring(8, 10);

        }
        LogApp.debug("DiaryChecked", " !!!!!!!!!! date " + date);
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.set(Integer.parseInt(cYear), Integer.parseInt(cMonth) - 1, Integer.parseInt(cDate));
        return calendar;
    }

    /**
     * Normalises a date to dotted day.month.year. Dotted input is split at its first and last dot;
     * dashed input is read at fixed yyyy-MM-dd positions, so "2021-03-05T10:00" gives
     * "05.03.2021". Other text only has ":" or else "/" turned into dots. Any exception, including
     * from null or a dashed string shorter than 10 characters, returns "".
     */
    public static String getRightDate(String date) {
        try {
            String date0 = "";
            String date1 = "";
            String date2 = "";
            if (date.contains(".")) {
                date0 = date.substring(0, date.indexOf("."));
                date1 = date.substring(date.indexOf(".") + 1, date.lastIndexOf("."));
                // Text after the last dot is kept as is, so a trailing space or time survives into
                // the result.
                date2 = date.substring(date.lastIndexOf(".") + 1);
            } else if (date.contains("-")) {
                date0 = date.substring(8, 10);
                date1 = date.substring(5, 7);
                date2 = date.substring(0, 4);
            } else {
                if (date.contains(":")) {
                    return date.replace(":", ".");
                } else {
                    return date.replace("/", ".");
                }
            }
            String mon = date1;
            // A "00" month shrinks to "0": "15.00.2021" becomes "15.0.2021", which getAge later
            // repairs to "15.01.2021".
            if (mon.contains("00"))
                mon = mon.replace("00", "0");
            date = date0 + "." + mon + "." + date2;
            return date;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Padded dotted form of the calendar's date, for example "05.03.2021"; month is converted from
     * Calendar's 0-based value.
     */
    public static String getRightDateFromCalendar(Calendar calendar) {
        String date = "";
        if ((calendar.get(Calendar.MONTH) + 1) < 10) {
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                date = "0" + calendar.get(Calendar.DAY_OF_MONTH) + ".0" + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.YEAR);
            } else {
                date = calendar.get(Calendar.DAY_OF_MONTH) + ".0" + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.YEAR);
            }
        } else {
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                date = "0" + calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.YEAR);
            } else {
                date = calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.YEAR);
            }
        }
        return date;
    }

    /**
     * Dotted text is rebuilt unchanged. Dashed "dd-MM-yyyy HH:mm..." becomes dotted date plus
     * time, with the time trimmed: "05-03-2021 14:30:00" gives "05.03.2021 14:30". In the dashed
     * case, at least 11 characters must follow the last dash, or substring throws. Other text only
     * has "/" turned into dots.
     */
    public static String getCommentDate(String str) {
        if (str.contains(".")) {
            return str.substring(0, str.indexOf(".")) + "." + str.substring(str.indexOf(".") + 1, str.lastIndexOf(".")) + "." + str.substring(str.lastIndexOf(".") + 1);
        } else if (str.contains("-")) {
            return str.substring(0, str.indexOf("-")) + "." + str.substring(str.indexOf("-") + 1, str.lastIndexOf("-")) + "." + str.substring(str.lastIndexOf("-") + 1, str.lastIndexOf("-") + 5) + " " + str.substring(str.lastIndexOf("-") + 6, str.lastIndexOf("-") + 11).trim();
        } else {
            return str.replace("/", ".");
        }
    }

    /**
     * Returns the 1-based month for the first English three-letter abbreviation found, checked
     * from Jan to Nov. Matching is by substring, so "Mar" and "March 2021" both give 3. Text
     * matching none of the eleven, Dec or otherwise, gives 12.
     */
    public static int getMonthNum(String str) {
        if (str.contains("Jan")) {
            return 1;
        } else if (str.contains("Feb")) {
            return 2;
        } else if (str.contains("Mar")) {
            return 3;
        } else if (str.contains("Apr")) {
            return 4;
        } else if (str.contains("May")) {
            return 5;
        } else if (str.contains("Jun")) {
            return 6;
        } else if (str.contains("Jul")) {
            return 7;
        } else if (str.contains("Aug")) {
            return 8;
        } else if (str.contains("Sep")) {
            return 9;
        } else if (str.contains("Oct")) {
            return 10;
        } else if (str.contains("Nov")) {
            return 11;
        } else {
            return 12;
        }
    }

    /**
     * Same substring checks as getMonthNum, but returns a two-digit string such as "03", and null
     * when no abbreviation from Jan to Dec is present.
     */
    public static String getMonthNumNS(String str) {
        if (str.contains("Jan")) {
            return "01";
        } else if (str.contains("Feb")) {
            return "02";
        } else if (str.contains("Mar")) {
            return "03";
        } else if (str.contains("Apr")) {
            return "04";
        } else if (str.contains("May")) {
            return "05";
        } else if (str.contains("Jun")) {
            return "06";
        } else if (str.contains("Jul")) {
            return "07";
        } else if (str.contains("Aug")) {
            return "08";
        } else if (str.contains("Sep")) {
            return "09";
        } else if (str.contains("Oct")) {
            return "10";
        } else if (str.contains("Nov")) {
            return "11";
        } else if (str.contains("Dec")) {
            return "12";
        }
        return null;
    }

    /**
     * Replaces every occurrence of the first matched abbreviation with the full month name, so "5
     * Mar 2021" becomes "5 March 2021". The May branch leaves the text as it is. Text with no
     * abbreviation gives "".
     */
    public static String getMonthFullReplace(String str) {
        if (str.contains("Jan")) {
            return str.replace("Jan", "January");
        } else if (str.contains("Feb")) {
            return str.replace("Feb", "February");
        } else if (str.contains("Mar")) {
            return str.replace("Mar", "March");
        } else if (str.contains("Apr")) {
            return str.replace("Apr", "April");
        } else if (str.contains("May")) {
            return str.replace("May", "May");
        } else if (str.contains("Jun")) {
            return str.replace("Jun", "June");
        } else if (str.contains("Jul")) {
            return str.replace("Jul", "July");
        } else if (str.contains("Aug")) {
            return str.replace("Aug", "August");
        } else if (str.contains("Sep")) {
            return str.replace("Sep", "September");
        } else if (str.contains("Oct")) {
            return str.replace("Oct", "October");
        } else if (str.contains("Nov")) {
            return str.replace("Nov", "November");
        } else if (str.contains("Dec")) {
            return str.replace("Dec", "December");
        }
        return "";
    }

    /**
     * The containment runs the other way: the input must be a substring of a full English month
     * name. "Mar" gives 3, and "Ju" gives 6 because June is checked before July. An empty string
     * gives 1, since every string contains it. No match gives 0, and null throws from contains.
     */
    public static int getNumMonth(String str) {
        if ("January".contains(str)) {
            return 1;
        } else if ("February".contains(str)) {
            return 2;
        } else if ("March".contains(str)) {
            return 3;
        } else if ("April".contains(str)) {
            return 4;
        } else if ("May".contains(str)) {
            return 5;
        } else if ("June".contains(str)) {
            return 6;
        } else if ("July".contains(str)) {
            return 7;
        } else if ("August".contains(str)) {
            return 8;
        } else if ("September".contains(str)) {
            return 9;
        } else if ("October".contains(str)) {
            return 10;
        } else if ("November".contains(str)) {
            return 11;
        } else if ("December".contains(str)) {
            return 12;
        }
        return 0;
    }

    /**
     * The range text carries double spaces, for example "1st  to 3rd  Mar". The day is set to 1
     * before the month, so the month name matches mon.
     */
    public static String getDateNS(int cD, int cD2, int mon) {
        Calendar c = Calendar.getInstance(Locale.UK);
        // c starts as today, so without this reset a day of 31 combined with a shorter month would
        // resolve into the following month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, mon - 1);
        String month = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK);
        String result = "";
        // Same ordinal rule as getDaySuffix; each ordinal is followed by a space, and " to " adds
        // another, so 11 and 13 give "11th  to 13th ".
        result += cD == 1 || cD == 21 || cD == 31 ? "" + cD + "st " : cD == 2 || cD == 22 ? "" + cD + "nd " : cD == 3 || cD == 23 ? "" + cD + "rd " : "" + cD + "th ";
        result += " to ";
        result += cD2 == 1 || cD2 == 21 || cD2 == 31 ? cD2 + "st " : cD2 == 2 || cD2 == 22 ? "" + cD2 + "nd " : cD2 == 3 || cD2 == 23 ? "" + cD2 + "rd " : "" + cD2 + "th ";
        result += " " + month;
        return result;
    }

    /**
     * Number with its English ordinal suffix: 1 gives "1st", 22 gives "22nd", 23 gives "23rd", and
     * 11, 12 and 13 give "11th", "12th" and "13th".
     */
    public static String getDaySuffix(int cD) {
        return cD == 1 || cD == 21 || cD == 31 ? "" + cD + "st" : cD == 2 || cD == 22 ? "" + cD + "nd" : cD == 3 || cD == 23 ? cD + "rd" : cD + "th";
    }

    /**
     * Same month handling as getDateNS. For example, 1, 7, 3, 3 gives "1 Mar - 7 Mar".
     */
    public static String getDateWeekNS(int cD, int cD2, int mon, int mon2) {
        // The two months may differ, so a range crossing a month boundary reads naturally: 28, 3,
        // 2, 3 gives "28 Feb - 3 Mar".
        Calendar c = Calendar.getInstance(Locale.UK);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, mon - 1);
        String month = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK);
        // The day is still 1 from the earlier reset, so the second month also resolves without
        // rolling over.
        c.set(Calendar.MONTH, mon2 - 1);
        String month2 = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK);
        return cD + " " + month + " - " + cD2 + " " + month2;
    }

    /**
     * Opens a date picker on today. On Done, it passes the date as yyyy-MM-dd to
     * dateCallback.setDate. When withTime is true, it then opens showTimeDialogCallback, so
     * setTime on the same callback can only follow a setDate.
     */
    public static void showDateDialogCallback(Context context, final DateCallback dateCallback, boolean withTime) {
        Calendar newCalendar = Calendar.getInstance(Locale.UK);
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog DatePicker = new DatePickerDialog(context, null, mYear, mMonth, mDay);
        DatePicker.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.btn_done), (dialog, which) -> {
            Calendar calendarDate = Calendar.getInstance(Locale.UK);
            calendarDate.set(Calendar.DAY_OF_MONTH, DatePicker.getDatePicker().getDayOfMonth());
            calendarDate.set(Calendar.MONTH, DatePicker.getDatePicker().getMonth());
            calendarDate.set(Calendar.YEAR, DatePicker.getDatePicker().getYear());
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(calendarDate.getTime());
            dateCallback.setDate(date);
            if (withTime) {
                showTimeDialogCallback(context, dateCallback);
            }
        });
        DatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (dialog, which) -> dialog.dismiss());
        DatePicker.getDatePicker().setCalendarViewShown(false);
        DatePicker.show();
    }

    /**
     * Shows a custom dialog with one DatePicker and OK, Clear and Cancel buttons, each reporting
     * to dateCallback and then dismissing. The month argument is 0-based, as DatePicker.init
     * expects. OK sends the yyyy-MM-dd date through setOk. Clear is hidden unless isActivate is
     * true. Touching outside does nothing, but the back key can still close the dialog, and then
     * no callback runs.
     */
    public static void showDateDialogCallbackFuture(Context context, final DateCallback2 dateCallback, int year, int month, int day, boolean isActivate) {
        View view = View.inflate(context, R.layout.date_picker_three, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar).setView(view).create();
        alertDialog.setCanceledOnTouchOutside(false);
        DatePicker datePickerStart = view.findViewById(R.id.dp_start_date);
        // The change listener is empty; the picker's value is read only when OK is pressed.
        datePickerStart.init(year, month, day, (view1, year1, monthOfYear, dayOfMonth) -> {
        });
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            Calendar calendarDate = Calendar.getInstance(Locale.UK);
            calendarDate.set(Calendar.DAY_OF_MONTH, datePickerStart.getDayOfMonth());
            calendarDate.set(Calendar.MONTH, datePickerStart.getMonth());
            calendarDate.set(Calendar.YEAR, datePickerStart.getYear());
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(calendarDate.getTime());
            dateCallback.setOk(date);
            alertDialog.dismiss();
        });
        view.findViewById(R.id.clear).setOnClickListener(v -> {
            dateCallback.setClear();
            alertDialog.dismiss();
        });
        if (!isActivate) view.findViewById(R.id.clear).setVisibility(View.GONE);
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dateCallback.setCancel();
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

    /**
     * Opens a 24-hour time picker on the current time and reports the choice as HH:mm through
     * dateCallback.setTime. The shown dialog is returned so the caller can keep or dismiss it.
     */
    public static TimePickerDialog showTimeDialogCallback(Context context, final DateCallback dateCallback) {
        final Calendar c = Calendar.getInstance(Locale.UK);
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            // the listener may be invoked more than once; only the first call is delivered
            boolean isRun = false;
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (!isRun) {
                    isRun = true;
                    Calendar calendarDate = Calendar.getInstance(Locale.UK);
                    calendarDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendarDate.set(Calendar.MINUTE, minute);
                    String date = new SimpleDateFormat("HH:mm", Locale.UK).format(calendarDate.getTime());
                    dateCallback.setTime(date);
                }
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                true);
        timePickerDialog.show();

        return timePickerDialog;
    }

    /**
     * Same as showTimeDialogCallback, but the picker starts at the given hour and minute and
     * nothing is returned. Inside the listener, the minute parameter hides the method's minute
     * argument, so the chosen minute is what gets formatted.
     */
    public static void showTimeDialogTimeCallback(Context context, final DateCallback dateCallback, int hour, int minute) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            // the listener may be invoked more than once; only the first call is delivered
            boolean isRun = false;

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (!isRun) {
                    isRun = true;
                    Calendar calendarDate = Calendar.getInstance(Locale.UK);
                    calendarDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendarDate.set(Calendar.MINUTE, minute);
                    String date = new SimpleDateFormat("HH:mm", Locale.UK).format(calendarDate.getTime());
                    dateCallback.setTime(date);
                }
            }
        }, hour, minute, true);
        timePickerDialog.show();

    }

    /**
     * Converts dotted day.month.year text to the commons-lang ISO date pattern yyyy-MM-dd;
     * "5.3.2021" gives "2021-03-05". All three fields are set before the calendar is read, so the
     * order of the calls cannot roll the date. Non-numeric parts throw NumberFormatException.
     */
    public static String getStringISOFromDotsDate(String dateDot) {
        String dateFormat = DateFormatUtils.ISO_DATE_FORMAT.getPattern();
        Calendar calendar = Calendar.getInstance(Locale.UK);
        int cDay = Integer.parseInt(dateDot.substring(0, dateDot.indexOf(".")));
        int cMonth = Integer.parseInt(dateDot.substring(dateDot.indexOf(".") + 1, dateDot.lastIndexOf(".")));
        int cYear = Integer.parseInt(dateDot.substring(dateDot.lastIndexOf(".") + 1));
        calendar.set(Calendar.DAY_OF_MONTH, cDay);
        calendar.set(Calendar.MONTH, cMonth - 1);
        calendar.set(Calendar.YEAR, cYear);
        return new SimpleDateFormat(dateFormat, Locale.UK).format(calendar.getTime());
    }

    /**
     * Builds one entry per hour from 1 to 24 and per minute step from 0 up to 59. Each entry is
     * the padded hour, TextUtils.getEmptySpaces(6), then the padded minute. An interval of 15
     * gives 4 entries per hour, 96 in total, ending with hour 24 and minute 45. minuteInterval
     * must be positive, since zero or less never ends the inner loop.
     */
    public static List<String> getTimeListWithInterval(int minuteInterval) {
        List<String> timeList = new ArrayList<>();
        for (int i = 1; i <= 24; i++) {
            for (int k = 0; k < 60; k += minuteInterval) {
                timeList.add(format2LenStr(i) + TextUtils.getEmptySpaces(6) + format2LenStr(k));
            }
        }
        return timeList;
    }

    /**
     * Hours "00" to "23", 24 entries in order.
     */
    public static List<String> getHoursList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            list.add(format2LenStr(i));
        }
        return list;
    }

    /**
     * Minutes "00" to "59", 60 entries in order.
     */
    public static List<String> getMinutesList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            list.add(format2LenStr(i));
        }
        return list;
    }

    /**
     * Pads numbers below 10 with one leading zero: 7 gives "07" and 12 gives "12". A negative
     * number also gets the zero, so -5 gives "0-5".
     */
    public static String format2LenStr(int num) {
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /**
     * Same reordering as changeDotsToDashes, without padding ("5.3.2021" gives "2021-3-5"), but
     * malformed input such as text without a dot returns "" instead of throwing.
     */
    public static String getDateWithDashes(String date) {
        String result = "";
        try {
            String day = date.substring(0, date.indexOf("."));
            String month = date.substring(date.indexOf(".") + 1, date.lastIndexOf("."));
            String year = date.substring(date.lastIndexOf(".") + 1);
            result = year + "-" + month + "-" + day;
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Parses a yyyy-MM-dd date into a Calendar at local midnight. When withIncrement is true, it
     * adds 6 days, so "2021-03-01" becomes 7 March, the last day of a seven-day span starting on
     * the given date. Text that cannot be parsed leaves the calendar at the current moment with no
     * increment.
     */
    public static Calendar getCalendarObjectFromISO(String dateStr, boolean withIncrement) {
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtils.ISO_DATE_FORMAT.getPattern(), Locale.UK);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(dateStr));
            if(withIncrement){
                calendar.add(Calendar.DATE, 6);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Turns yyyy-MM-dd into dotted dd.MM.yyyy, so "2021-03-05" gives "05.03.2021"; input must be
     * in the dashed form.
     */
    public static String getPointDateObjectFromISO(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtils.ISO_DATE_FORMAT.getPattern(), Locale.UK);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        return sdf2.format(date);
    }

    /**
     * Today in dashed yyyy-MM-dd form using the default locale for the format.
     */
    public static String getCurrDateWithDashes() {
        Calendar c = Calendar.getInstance(Locale.UK);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    /**
     * Returns true when the given yyyy-MM-dd day is today or earlier, and false for later days or
     * text that cannot be parsed. Both times are cut down to the start of their hour fields before
     * comparing. On the 5th, "2021-03-05" and "2021-03-04" give true, while "2021-03-06" gives
     * false.
     */
    public static boolean isDateExpired(String date) {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        Date dt = null;
        try {
            dt = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        Calendar now1 = Calendar.getInstance();
        now1.setTimeInMillis(dt.getTime());
        now1.set(Calendar.HOUR, 0);
        now1.set(Calendar.MINUTE, 0);
        now1.set(Calendar.SECOND, 0);
        now1.set(Calendar.MILLISECOND, 0);

        return now1.getTimeInMillis() <= now.getTimeInMillis();
    }

    /**
     * Rejects text that TextUtils.isEmpty flags, and any text containing "1970", "0000", "00-" or
     * "null". The checks are plain substring tests: "01.01.1970" and "0000-00-00" are refused,
     * while "05.03.2021" passes. getAge, getDateInMonth and getDiffInMonths return their empty
     * result for refused text instead of parsing it.
     */
    public static boolean isValidDate(String date) {
        return !TextUtils.isEmpty(date) &&
                !date.contains("1970") &&
                !date.contains("0000") &&
                !date.contains("00-") &&
                !date.contains("null");
    }

    /**
     * Maps a 1-based month number to its English name, so 3 gives "March"; 0, 13 and other values
     * outside 1 to 12 return null.
     */
    public static String getMonth(int month) {
        switch (month) {
            case 1:
                return "January";
            case 2:
                return "February";
            case 3:
                return "March";
            case 4:
                return "April";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "August";
            case 9:
                return "September";
            case 10:
                return "October";
            case 11:
                return "November";
            case 12:
                return "December";
            default:
                return null;
        }
    }

}
