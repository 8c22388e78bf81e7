/*
 * Shows a dialog with year, month and day wheels for choosing a child's diary entry, and reports
 * the chosen entry's id, year and month through DiaryPicker. showPopupDiaryEditor builds the
 * wheels from the YearDiaries keys and the caller's calendar list. getCalendarArray then fetches
 * the diary days of each chosen year and month from the server and rebuilds the day wheel. Both
 * methods share the picker row, the child id and the month list through fields, and they write the
 * fetched days back into the caller's list. Done looks the selected day up in that list;
 * cancelling puts the list's original entries back with full dates.
 */
package link.admin_side.diaries.diaryeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.admin_side.diaries.view.model.MonthDiaries;
import link.admin_side.diaries.view.model.YearDiaries;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;

/**
 * Holds the state of one open picker dialog in fields, so a second call to showPopupDiaryEditor on
 * the same instance overwrites that state.
 */
public class DiaryDatePick {
    public TextView txtComment;
    /**
     * Year keys of YearDiaries above 1970, in map iteration order, shown by the year wheel.
     */
    private List<String> strings;
    /**
     * Days accepted from the latest server reply; onSuccess clears and refills it.
     */
    private List<String> stringsNum;
    /**
     * Picker row from the dialog layout; the code treats child 1 as the month wheel and child 2 as
     * the day wheel, and every rebuild keeps those positions.
     */
    private LinearLayout linearLayout;
    /**
     * Latest parsed calendar reply, written by parseResponse and read by onSuccess of the same
     * request.
     */
    private MonthDiaries monthDiaries;
    /**
     * Child id sent as the id parameter of every calendar request.
     */
    private String idChild;
    /**
     * Month strings of the selected year; the month listeners index it with newVal - 1, so it must
     * match the month wheel currently in the row.
     */
    private List<String> stringsMonth;
    /**
     * Day part of the edit text's date, used to preselect the day wheel after the first fetch.
     */
    String currDay;
    /**
     * Original Calendar objects of the caller's list, kept to restore it on cancel; they are the
     * same objects, so the day truncation below changes them too.
     */
    private List<MonthDiaries.Calendar> tempCalendarList;

    /**
     * Opens the picker only when yearDiaries is non-null and the first calendar entry still holds
     * a full date; calendarList is changed in place, both while the dialog is open and when it
     * closes.
     */
    public void showPopupDiaryEditor(final Context context, final YearDiaries yearDiaries, final List<MonthDiaries.Calendar> calendarList, final EditText editText,
                                     TextView mTitle, final DiaryPicker diaryPicker, String id, final boolean isParent) {
        // Any exception in the setup ends the method silently; whatever was built before it,
        // including a shown dialog, stays.
        try {
            String dateDay = editText.getText().toString();
            // Splits the edit text at its first and last dot, e.g. "12.3.2023" gives currDay "12",
            // currMonth "3" and currYear "2023"; text without two dots throws here.
            currDay = dateDay.substring(0, dateDay.indexOf("."));
            String currMonth = dateDay.substring(dateDay.indexOf(".") + 1, dateDay.lastIndexOf("."));
            final String currYear = dateDay.substring(dateDay.lastIndexOf(".") + 1);
            LogApp.debug("PICKER", " currDay " + currDay + " / " + currYear);
            LogApp.debug("PICKER", " yearDiaries " + yearDiaries);
            // The length check requires the first entry to carry a date longer than five
            // characters; an empty calendarList throws at this point.
            if (yearDiaries != null && calendarList.get(0).getDay().length() > 5) {

                {
                    // Done sets this flag before dismissing, so the dismiss listener can tell a
                    // confirmed pick from a cancel; it is a one-element array because the
                    // anonymous listeners can only capture final locals.
                    final boolean[] isDone = {false};
                    idChild = id;
                    tempCalendarList = new ArrayList<>();
                    // Month and year of the first entry read from a dd.MM.yyyy date, e.g.
                    // "05.03.2023" gives "03" and "2023"; they are used to rebuild full dates on
                    // cancel.
                    final String currentMonth = calendarList.get(0).getDay().substring(3, 5);
                    final String currentYear = calendarList.get(0).getDay().substring(6, 10);


                    // Copies references, not Calendar objects, into the field.
                    for (int i = 0; i < calendarList.size(); i++) {
                        MonthDiaries.Calendar temp = calendarList.get(i);
                        tempCalendarList.add(temp);
                    }

                    // keep only the day part of each date for the day picker
                    if (calendarList.get(0).getDay().length() > 3) {
                        for (int i = 0; i < calendarList.size(); i++) {
                            // Keeps the first two characters, e.g. "05.03.2023" becomes "05"; this
                            // also changes the entries held by tempCalendarList.
                            calendarList.get(i).setDay(calendarList.get(i).getDay().substring(0, 2));
                        }
                    }

                    stringsNum = new ArrayList<>();
                    int index;

                    final Dialog[] dialogs = new Dialog[1];
                    dialogs[0] = new Dialog(context, R.style.AppCompatDiaryDialog);
                    View nested_content = View.inflate(context, R.layout.date_number_two, null);
                    dialogs[0].setContentView(nested_content);
                    dialogs[0].setTitle("");
                    strings = new ArrayList<>();
                    stringsMonth = new ArrayList<>();
                    // Fills the year list from keys above 1970 and starts the month list with the
                    // first such entry's months; a non-numeric key throws and ends the setup.
                    for (Map.Entry<String, List<String>> entry : yearDiaries.yearDiaries.entrySet()) {
                        if (Integer.valueOf(entry.getKey()) > 1970) {
                            strings.add(entry.getKey());
                            if (stringsMonth.size() == 0) {
                                stringsMonth = entry.getValue();
                            }
                        }

                    }


                    // The code treats number1 as the year wheel, number2 as the month wheel and
                    // number3 as the day wheel.
                    final NumberPicker numberPicker1 = (NumberPicker) nested_content.findViewById(R.id.number1);
                    final NumberPicker numberPicker = (NumberPicker) nested_content.findViewById(R.id.number2);
                    final NumberPicker numberPicker2 = (NumberPicker) nested_content.findViewById(R.id.number3);


                    numberPicker2.setVisibility(View.VISIBLE);
                    linearLayout = (LinearLayout) nested_content.findViewById(R.id.inPicker);


                    String[] uniqueValues1 = new String[strings.size()];

                    for (index = 0; index < strings.size(); index++) {
                        uniqueValues1[index] = strings.get(index);
                    }

                    // Wheel values run from 1 to size, so the current year's position is stored
                    // one-based and stays 1 if currYear is not a key, e.g. keys 2022, 2023 with
                    // currYear 2023 give 2.
                    int currYearIndex = 1;
                    for (index = 0; index < strings.size(); index++) {
                        if (strings.get(index).equals(currYear)) {
                            currYearIndex = index + 1;
                            break;
                        }
                    }
                    LogApp.debug("PICKER", " currYearIndex " + currYearIndex + " / " + uniqueValues1.length);
                    numberPicker1.setWrapSelectorWheel(true);
                    numberPicker1.setDisplayedValues(uniqueValues1);
                    numberPicker1.setMinValue(1);
                    numberPicker1.setMaxValue(strings.size());
                    // The year wheel's tag holds the selected year as an Integer; Done passes its
                    // text as the year and the month listeners pass it to getCalendarArray.
                    numberPicker1.setTag(Integer.valueOf(uniqueValues1[0]));

                    String[] uniqueValues2 = new String[stringsMonth.size()];

                    for (int i = 0; i < stringsMonth.size(); i++) {
                        uniqueValues2[i] = stringsMonth.get(i);
                    }
                    numberPicker.setWrapSelectorWheel(true);
                    numberPicker.setDisplayedValues(uniqueValues2);
                    numberPicker.setMinValue(1);
                    // The month wheel's tag starts as the first month string and later becomes an
                    // Integer; Done only calls toString on it.
                    numberPicker.setTag(stringsMonth.get(0));
                    numberPicker.setMaxValue(stringsMonth.size());

                    String[] uniqueValues = new String[calendarList.size()];
                    for (int i = 0; i < calendarList.size(); i++) {
                        uniqueValues[i] = calendarList.get(i).getDay();
                    }
                    numberPicker2.setWrapSelectorWheel(true);
                    numberPicker2.setDisplayedValues(uniqueValues);
                    numberPicker2.setMinValue(1);
                    // Day tags hold the day text; Done parses them to compare with the list's
                    // days.
                    numberPicker2.setTag(uniqueValues[0]);
                    numberPicker2.setMaxValue(calendarList.size());

                    // Live view of the map's entries, searched by the year listener and by the
                    // setup after show.
                    final Set<Map.Entry<String, List<String>>> set = yearDiaries.yearDiaries.entrySet();


                    // Changing the year swaps in a new month wheel for that year and fetches that
                    // year's first month.
                    numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, final int newVal) {
                            for (Map.Entry<String, List<String>> entry : set) {
                                LogApp.debug("PICKER", " getKey " + Integer.valueOf(entry.getKey()) + " newVal " + newVal);

                                // Both sides unbox to int, so this compares year numbers, e.g.
                                // with years 2022, 2023 and newVal 2 the key "2023" matches.
                                if (Integer.valueOf(entry.getKey()) == Integer.parseInt(uniqueValues1[newVal - 1])) {
                                    stringsMonth = entry.getValue();
                                    // replace the month picker with one holding the months of the chosen year
                                    linearLayout.removeViewAt(1);
                                    numberPicker1.setTag(Integer.valueOf(entry.getKey()));
                                    final NumberPicker valuePicker3 = new NumberPicker(context);

                                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    lparams.leftMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                                    lparams.rightMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                                    lparams.weight = 1;

                                    valuePicker3.setLayoutParams(lparams);
                                    // After child 1 is removed the row holds two children, so
                                    // index getChildCount() - 1 is 1 and the new month wheel sits
                                    // between the year and day wheels again.
                                    linearLayout.addView(valuePicker3, linearLayout.getChildCount() - 1);


                                    String[] uniqueValue = new String[stringsMonth.size()];
                                    for (int i = 0; i < stringsMonth.size(); i++) {
                                        uniqueValue[i] = stringsMonth.get(i);
                                    }

                                    valuePicker3.setWrapSelectorWheel(true);
                                    valuePicker3.setDisplayedValues(uniqueValue);
                                    valuePicker3.setMinValue(1);
                                    valuePicker3.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                    // The tag starts at the first month string, matching the
                                    // first-month fetch below.
                                    valuePicker3.setTag(stringsMonth.get(0));
                                    valuePicker3.setMaxValue(uniqueValue.length);

                                    valuePicker3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                                                               @Override
                                                                               public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                                                                   LogApp.debug("PICKER", " MONTH 1 " + numberPicker1.getTag() + " numberPickerMonth " + Integer.parseInt(stringsMonth.get(newVal - 1)));
                                                                                   valuePicker3.setTag(Integer.parseInt(stringsMonth.get(newVal - 1)));
                                                                                   // Each month change fetches the days for the year in
                                                                                   // the year wheel's tag and the chosen month; isFirst
                                                                                   // false leaves the new day wheel on its first day.
                                                                                   getCalendarArray(context, (Integer) numberPicker1.getTag(), Integer.parseInt(stringsMonth.get(newVal - 1)), isParent, calendarList, false);
                                                                               }
                                                                           }
                                    );
                                    // Loads the new year's first month right away so the day wheel
                                    // matches the wheels shown.
                                    getCalendarArray(context, Integer.valueOf(entry.getKey()), Integer.parseInt(stringsMonth.get(0)), isParent, calendarList, false);
                                    break;
                                }
                            }


                        }
                    });
                    // This listener works only while the layout's month wheel is still in the row;
                    // the setup after show replaces that wheel whenever currYear is one of the
                    // keys.
                    numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                                               @Override
                                                               public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                                                   LogApp.debug("PICKER", " MONTH 2 " + numberPicker1.getTag() + " numberPickerMonth " + Integer.parseInt(stringsMonth.get(newVal - 1)));
                                                                   numberPicker.setTag(Integer.parseInt(stringsMonth.get(newVal - 1)));
                                                                   getCalendarArray(context, (Integer) numberPicker1.getTag(), Integer.parseInt(stringsMonth.get(newVal - 1)), isParent, calendarList, false);
                                                               }
                                                           }
                    );
                    numberPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                            // The layout's day wheel reads from calendarList, which holds the
                            // truncated original days until a fetch replaces them.
                            numberPicker2.setTag(calendarList.get(newVal - 1).getDay());


                        }
                    });

                    FrameLayout btnDone = (FrameLayout) nested_content.findViewById(R.id.done);
                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is set before dismiss so the dismiss listener skips
                            // restoring the list.
                            isDone[0] = true;
                            dialogs[0].dismiss();
                            LogApp.debug("PICKER", " calendarList " + calendarList.size());
                            // Reads the wheels by position rather than through the local
                            // references, because year and month changes and fetches replace the
                            // month and day wheels.
                            final NumberPicker monthPicker = (NumberPicker) linearLayout.getChildAt(1);
                            final NumberPicker dayPicker = (NumberPicker) linearLayout.getChildAt(2);

                            // Searches the list, which now holds the last fetched or the truncated
                            // original entries, for the day in the day wheel's tag; with no match
                            // or an empty list no pick is reported, but the dialog still closes.
                            if (calendarList.size() > 0) {
                                LogApp.debug("PICKER", " DONE calendarList " + calendarList.size());
                                for (int i = 0; i < calendarList.size(); i++) {
                                    // Both day strings are parsed, so "05" and "5" both match day
                                    // 5.
                                    int day = Integer.parseInt(calendarList.get(i).getDay());
                                    LogApp.debug("PICKER", " day " + day);
                                    if (dayPicker.getTag() != null && day == Integer.valueOf(String.valueOf(dayPicker.getTag()))) {
                                        LogApp.debug("PICKER", " YEAR!!! " + numberPicker1.getTag().toString());
                                        LogApp.debug("PICKER", " MONTH!!! " + monthPicker.getTag().toString());
                                        // Reports the entry's id with the year and month tags as
                                        // text; the month tag may be the list string or its parsed
                                        // Integer, so its text can differ in leading zeros.
                                        diaryPicker.onDiaryPick(calendarList.get(i).getId(), numberPicker1.getTag().toString(), monthPicker.getTag().toString());
                                        break;
                                    }
                                }

                            }
                        }
                    });


                    dialogs[0].setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // when cancelled, restore the original list with full dd.MM.yyyy dates
                            if (!isDone[0]) {

                                // Month and year come from the original first entry, not from the
                                // wheels, so the restored dates match what the caller passed in.
                                String currMonth = currentMonth;
                                String currYear = currentYear;
                                // Puts the original objects back, dropping any entries a fetch
                                // wrote into the list.
                                calendarList.clear();
                                calendarList.addAll(tempCalendarList);

                                for (int i = 0; i < calendarList.size(); i++) {
                                    // Pads a day or month below 10 with a zero, e.g. day "05",
                                    // month "03" and year "2023" give "05.03.2023", while day "12"
                                    // and month "11" give "12.11.2023".
                                    if (Integer.parseInt(calendarList.get(i).getDay()) < 10) {
                                        if (Integer.parseInt(currMonth) < 10) {
                                            calendarList.get(i).setDay("0" + Integer.parseInt(calendarList.get(i).getDay()) + ".0" + Integer.parseInt(currMonth) + "." + currYear);
                                        } else {
                                            calendarList.get(i).setDay("0" + Integer.parseInt(calendarList.get(i).getDay()) + "." + Integer.parseInt(currMonth) + "." + currYear);
                                        }
                                    } else {
                                        if (Integer.parseInt(currMonth) < 10) {
                                            calendarList.get(i).setDay(Integer.parseInt(calendarList.get(i).getDay()) + ".0" + Integer.parseInt(currMonth) + "." + currYear);
                                        } else {
                                            calendarList.get(i).setDay(Integer.parseInt(calendarList.get(i).getDay()) + "." + Integer.parseInt(currMonth) + "." + currYear);
                                        }
                                    }

                                }
                            }

                        }
                    });
                    // Touching outside dismisses without Done, which takes the restore path above.
                    dialogs[0].setCanceledOnTouchOutside(true);

                    dialogs[0].show();

                    // setValue does not fire the change listener, so the block below builds the
                    // current year's month wheel and starts the first fetch itself.
                    numberPicker1.setValue(currYearIndex);
                    for (Map.Entry<String, List<String>> entry : set) {
                        LogApp.debug("PICKER", "!!!! entry.getKey() " + entry.getKey());

                        // If currYear is not among the keys, the layout's month wheel and the
                        // original days stay, and no fetch is made.
                        if (Integer.valueOf(entry.getKey()) == Integer.parseInt(currYear)) {
                            stringsMonth = entry.getValue();
                            // Drops the layout's month wheel; the insert below puts the new one
                            // back at index 1.
                            linearLayout.removeViewAt(1);
                            numberPicker1.setTag(Integer.valueOf(entry.getKey()));

                            final NumberPicker valuePicker3 = new NumberPicker(context);

                            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            lparams.leftMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                            lparams.rightMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                            lparams.weight = 1;

                            valuePicker3.setLayoutParams(lparams);
                            valuePicker3.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                            linearLayout.addView(valuePicker3, linearLayout.getChildCount() - 1);

                            String[] uniqueValue = new String[stringsMonth.size()];
                            for (int i = 0; i < stringsMonth.size(); i++) {
                                uniqueValue[i] = stringsMonth.get(i);
                            }
                            // One-based position of the edit text's month, or 1 if it is absent;
                            // both sides are parsed, so months "01", "03", "07" with currMonth "3"
                            // give 2.
                            int currMonthIndex = 1;
                            for (index = 0; index < stringsMonth.size(); index++) {
                                if (Integer.parseInt(stringsMonth.get(index)) == Integer.parseInt(currMonth)) {
                                    currMonthIndex = index + 1;
                                    break;
                                }
                            }
                            LogApp.debug("PICKER", "!!!! currMonthIndex " + currMonthIndex + " / " + stringsMonth.size());

                            valuePicker3.setWrapSelectorWheel(true);
                            valuePicker3.setDisplayedValues(uniqueValue);
                            valuePicker3.setMinValue(1);

                            // The tag starts as that month's string so Done has a month even if
                            // the user never turns this wheel.
                            valuePicker3.setTag(stringsMonth.get(currMonthIndex - 1));
                            valuePicker3.setMaxValue(uniqueValue.length);

                            valuePicker3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                @Override
                                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                    LogApp.debug("PICKER", " MONTH 3 " + numberPicker1.getTag() + " numberPickerMonth " + Integer.parseInt(stringsMonth.get(newVal - 1)));
                                    numberPicker.setTag(Integer.parseInt(stringsMonth.get(newVal - 1)));
                                    valuePicker3.setTag(Integer.parseInt(stringsMonth.get(newVal - 1)));
                                    getCalendarArray(context, (Integer) numberPicker1.getTag(), Integer.parseInt(stringsMonth.get(newVal - 1)), isParent, calendarList, false);
                                }
                            }
                            );
                            // Shows the edit text's month; like the year wheel, this does not
                            // trigger the listener.
                            valuePicker3.setValue(currMonthIndex);
                            // The only call with isFirst true, so only this fetch preselects
                            // currDay in the new day wheel.
                            getCalendarArray(context, Integer.parseInt(currYear), Integer.parseInt(currMonth), isParent, calendarList, true);
                            break;
                        }

                    }
                }

            }

        } catch (Exception e) {

        }

    }

    /**
     * Requests the diary calendar for one year and month and, if the dialog is still visible,
     * refills the given list with the returned days and rebuilds the day wheel from them; the list
     * parameter shadows the field of the same name, so callers pass calendarList and the field
     * stays untouched.
     */
    private void getCalendarArray(Context context, int year, final int month, boolean isParent, final List<MonthDiaries.Calendar> tempCalendarList, final boolean isFirst) {
        final AsyncHttpClient http = NetworkUtils.getAsyncHttp(context);

        RequestParams params = new RequestParams();
        // Sends idChild from the last showPopupDiaryEditor call, along with the year and month
        // numbers.
        params.put("id", idChild);
        params.put("year", year);

        params.put("month", month);

        http.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=diary&task=getCalendar_json" + TotalApp.getAuthToken(), params, new BaseResponseHandler<List<String>>() {
            @Override
            protected List<String> parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("PICKER", " rawJsonData " + rawJsonData);
                Gson gson = new GsonBuilder().create();

                monthDiaries = gson.fromJson(rawJsonData, MonthDiaries.class);
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, List<String> response) {

                // stringsNum and the target list are cleared before filling. An empty response
                // therefore empties calendarList but leaves the previous day picker in place.
                // Replies that arrive after the dialog has closed are ignored.
                if (!linearLayout.isShown()) {
                    return;
                }
                stringsNum.clear();
                tempCalendarList.clear();
                // A non-null entry is kept for a parent only when its pending value is "0", and
                // always kept otherwise; null entries are skipped.
                for (int i = 0; i < monthDiaries.getMonthDiaries().size(); i++) {
                    if (monthDiaries.getMonthDiaries().get(i) != null) {
                        if (isParent && monthDiaries.getMonthDiaries().get(i).getPending().equals("0")) {
                            stringsNum.add(monthDiaries.getMonthDiaries().get(i).getDay());
                            tempCalendarList.add(monthDiaries.getMonthDiaries().get(i));
                        } else if (!isParent) {
                            stringsNum.add(monthDiaries.getMonthDiaries().get(i).getDay());
                            tempCalendarList.add(monthDiaries.getMonthDiaries().get(i));
                        }
                        // Until an entry has been accepted there is nothing to show, so the wheel
                        // is left alone.
                        if (tempCalendarList.isEmpty()) {
                            continue;
                        }
                        // rebuild the day picker from the received days
                        linearLayout.removeViewAt(2);
                        final NumberPicker valuePicker4 = new NumberPicker(context);


                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        lparams.leftMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                        lparams.rightMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                        lparams.weight = 1;

                        valuePicker4.setLayoutParams(lparams);
                        valuePicker4.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        linearLayout.addView(valuePicker4);

                        String[] uniqueValue = new String[tempCalendarList.size()];
                        for (int j = 0; j < tempCalendarList.size(); j++) {
                            uniqueValue[j] = tempCalendarList.get(j).getDay();
                        }
                        // One-based position of currDay among the days, 1 if absent, e.g. days
                        // "03", "10", "17" with currDay "10" give 2.
                        int currDayIndex = 1;
                        for (int index = 0; index < tempCalendarList.size(); index++) {
                            if (Integer.parseInt(tempCalendarList.get(index).getDay()) == Integer.parseInt(currDay)) {
                                currDayIndex = index + 1;
                                break;
                            }
                        }
                        valuePicker4.setWrapSelectorWheel(true);
                        valuePicker4.setDisplayedValues(uniqueValue);
                        valuePicker4.setMinValue(1);
                        // The tag starts at the first day, matching the wheel's initial value of
                        // 1.
                        valuePicker4.setTag(tempCalendarList.get(0).getDay());
                        valuePicker4.setMaxValue(uniqueValue.length);
                        valuePicker4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                                // Reads from the list this wheel was built from, so newVal - 1
                                // indexes the day it displays.
                                String day = tempCalendarList.get(newVal - 1).getDay();
                                if (day != null) {
                                    LogApp.debug("PICKER", " day " + day);
                                    valuePicker4.setTag(day);

                                }
                            }
                        });
                        // Only the first fetch moves the wheel to currDay and updates the tag to
                        // match; later fetches start on the first day.
                        if (isFirst) {
                            valuePicker4.setValue(currDayIndex);
                            valuePicker4.setTag(tempCalendarList.get(currDayIndex - 1).getDay());

                        }


                    }
                }


            }

            // Failures are ignored, leaving the list and wheels as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, List<String> errorResponse) {

            }
        });
    }
}
