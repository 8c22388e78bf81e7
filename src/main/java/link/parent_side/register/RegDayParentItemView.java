/*
 * Fills one day's row of the parent clock register from a JSON object keyed by numeric strings,
 * then adds a second arrival/departure row and shows per-row and combined durations. The
 * constructor posts setEditHours with type 1 to the UI thread. That pass picks the next key above
 * the shared RegisterClockParentActivity.numCountDay and fills the first row from ss11/ss12.
 * Through setTextToEditDay it then inflates a second row into linearLayoutHours and runs
 * setEditHours again with type 2. The type 2 pass fills that row from ss21/ss22 and notes;
 * showSumHours then writes each row's duration, and showWeekSum adds the two durations into the
 * second row's total.
 */
package link.parent_side.register;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegDayParentItemView {

    /**
     * Candidate keys of stringInfoItem, checked in list order; only entries that parse as numbers
     * are considered.
     */
    private List<String> strings;
    private Activity context;
    /**
     * Children of this container are treated as the day's rows: child 0 as the first row and child
     * 1 as the row inflated in setTextToEditDay. showWeekSum needs both to exist.
     */
    private LinearLayout linearLayoutHours;
    private String currDay;
    private String currDate;
    /**
     * Working total in minutes, shared by showSumHours and showWeekSum and reset at the start of
     * each.
     */
    private int sTotalHours = 0;
    private int sGlobalHours = 0;
    private int day;

    public RegDayParentItemView(final Activity context, final View view, final JSONObject stringInfoItem, int day, final List<String> strings) {
        this.context = context;
        this.strings = strings;
        this.day = day;
        linearLayoutHours = (LinearLayout) view.findViewById(R.id.layoutForHours);

        // Posted to the UI thread because the pass edits views and may inflate and add a child
        // row.
        context.runOnUiThread(() -> setEditHours(view, stringInfoItem, 1));
    }

    /**
     * Type 1 chooses the day's key and fills the first row; type 2 fills the extra row for that
     * same key. The loop body acts only for type 1. A JSONException on one key is logged and the
     * loop moves on to the next key.
     */
    private void setEditHours(final View view, final JSONObject stringInfoItem, int type) {
        for (int i = 0; i < strings.size(); i++) {
            try {
                if (FormatUtils.isNumeric(String.valueOf(strings.get(i)))) {

                    // numCountDay is static and shared by every item view, so raising it here
                    // makes the next view built skip this key. Example: with keys "3","5","7" in
                    // that order and numCountDay at 3, this view takes 5 and the next one takes 7.
                    if (Integer.parseInt(String.valueOf(strings.get(i))) > RegisterClockParentActivity.numCountDay) {
                        if (type == 1) {
                            RegisterClockParentActivity.numCountDay = Integer.parseInt(String.valueOf(strings.get(i)));
                            EditText editText1 = (EditText) view.findViewById(R.id.editText1);
                            EditText editText2 = (EditText) view.findViewById(R.id.editText2);

                            String str = stringInfoItem.getJSONObject(String.valueOf(strings.get(i))).getString("ss11");
                            String str2 = stringInfoItem.getJSONObject(String.valueOf(strings.get(i))).getString("ss12");

                            LogApp.debug("RegisterBug", "INDEX " + i + " str " + str + " str2 " + str2);

                            setTextToEditDay(editText1, str, stringInfoItem, false);
                            // addHours true makes this call inflate the second row, and it runs
                            // after editText1 is filled, so the type 2 pass sums a complete first
                            // row.
                            setTextToEditDay(editText2, str2, stringInfoItem, true);
                            // Stops at the first matching key, so one call fills at most one day.
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                LogApp.debug("reggi", "e " + e.getMessage());
                e.printStackTrace();
            }
        }

        // Reads the second pair for the key that the type 1 pass just chose, which numCountDay
        // still holds.
        if (type == 2) {
            view.findViewById(R.id.parentForget).setVisibility(View.VISIBLE);
            EditText note = (EditText) view.findViewById(R.id.note);
            EditText editText1 = (EditText) view.findViewById(R.id.editText1);
            EditText editText2 = (EditText) view.findViewById(R.id.editText2);
            ((TextView) view.findViewById(R.id.textView1)).setText(view.getResources().getString(R.string.ps_attendanceRegister_calendar_edittext_arrival_android, "2"));
            ((TextView) view.findViewById(R.id.textViewDeparture)).setText(view.getResources().getString(R.string.ps_attendanceRegister_calendar_edittext_departed_android, "2"));
            // These stay null if a JSON read fails; setTextToEditDay then leaves the fields as
            // inflated.
            String st1 = null;
            String st2 = null;

            try {
                st1 = stringInfoItem.getJSONObject(String.valueOf(RegisterClockParentActivity.numCountDay)).getString("ss21");
                st2 = stringInfoItem.getJSONObject(String.valueOf(RegisterClockParentActivity.numCountDay)).getString("ss22");
                String str = stringInfoItem.getJSONObject(String.valueOf(RegisterClockParentActivity.numCountDay)).getString("notes");
                // A note that is null, empty or the text "null" hides both the note field and its
                // label.
                if (str != null && !TextUtils.isEmpty(str) && !str.equals("null"))
                    note.setText(str);
                else {
                    note.setVisibility(View.GONE);
                    view.findViewById(R.id.textNote).setVisibility(View.GONE);
                }

                // When the check on st1 and st2 passes, the first row is relabelled with "1" to
                // pair with the "2" labels set above. Otherwise the combined total, its label and
                // the separator line are hidden.
                if (!TextUtils.isEmpty(st1) && (!st1.equals("null") || !TextUtils.isEmpty(st2)) && !st2.equals("null")) {

                    ((TextView) linearLayoutHours.getChildAt(0).findViewById(R.id.textView1)).setText(view.getResources().getString(R.string.ps_attendanceRegister_calendar_edittext_arrival_android, "1"));
                    ((TextView) linearLayoutHours.getChildAt(0).findViewById(R.id.textViewDeparture)).setText(view.getResources().getString(R.string.ps_attendanceRegister_calendar_edittext_departed_android, "1"));

                } else {
                    view.findViewById(R.id.totalHours).setVisibility(View.GONE);
                    view.findViewById(R.id.totalH).setVisibility(View.GONE);
                    view.findViewById(R.id.lineTime).setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The null JSON object keeps addHours from inflating again, so this branch ends the
            // recursion and recomputes the row durations instead.
            setTextToEditDay(editText1, st1, null, false);
            setTextToEditDay(editText2, st2, null, false);
            // Runs last, once both rows carry their durations in editTextPos.
            showWeekSum();
        }
    }

    /**
     * Writes str unless it is null or the text "null". With addHours and a JSON object it appends
     * a second row and fills it through the type 2 pass; in every other case it recomputes the row
     * durations.
     */
    void setTextToEditDay(EditText editText1, String str, JSONObject stringInfoItem, boolean addHours) {
        if (str != null && !str.equals("null"))
            editText1.setText(str);

        if (addHours && stringInfoItem != null) {
            View viewItemHour = View.inflate(context, R.layout.register_day_parent, null);
            linearLayoutHours.addView(viewItemHour);
            setEditHours(viewItemHour, stringInfoItem, 2);
        } else {
            showSumHours();
        }
    }

    private void showSumHours() {

        sTotalHours = 0;

        // Every row is recomputed on each call, so a row filled later is picked up without
        // tracking which one changed.
        for (int i = 0; i < linearLayoutHours.getChildCount(); i++) {
            EditText editText1 = (EditText) linearLayoutHours.getChildAt(i).findViewById(R.id.editText1);
            EditText editText2 = (EditText) linearLayoutHours.getChildAt(i).findViewById(R.id.editText2);
            EditText editTextPos = (EditText) linearLayoutHours.getChildAt(i).findViewById(R.id.editTextPos);
            LogApp.debug("ParentReg", " showSumHours " + editText1.getText() + " / " + editText2.getText());

            // A row with an empty or "0" time is skipped and keeps its previous total text.
            if (!editText1.getText().toString().equals("") && !editText2.getText().toString().equals("") &&
                    !editText1.getText().toString().equals("0") && !editText2.getText().toString().equals("0")) {

                int hours = 0;
                int minutes = 0;
                int beforH = 0;
                int beforM = 0;

                if (!TextUtils.isEmpty(editText2.getText().toString())) {
                    // Times are read as H:MM split at the colon; text without a colon or with
                    // non-digits throws here, and this method does not catch it.
                    hours = Integer.parseInt(editText2.getText().toString().substring(0, editText2.getText().toString().indexOf(":")).trim().replace(":", ""));
                }
                if (!TextUtils.isEmpty(editText1.getText().toString())) {
                    beforH = Integer.parseInt(editText1.getText().toString().substring(0, editText1.getText().toString().indexOf(":")).trim().replace(":", ""));
                }
                if (!TextUtils.isEmpty(editText2.getText().toString())) {
                    minutes = Integer.parseInt(editText2.getText().toString().substring(editText2.getText().toString().indexOf(":") + 1).trim().replace(":", ""));
                }
                if (!TextUtils.isEmpty(editText1.getText().toString())) {
                    beforM = Integer.parseInt(editText1.getText().toString().substring(editText1.getText().toString().indexOf(":") + 1).trim().replace(":", ""));
                }

                // a departure earlier than the arrival counts as the next day
                if (hours < beforH || (hours == beforH && minutes < beforM))
                    hours += 24;

                // Results are in minutes. Example: 08:30 to 17:15 takes the third branch, where
                // beforH becomes 9, giving (17-9)*60 + (60-30) + 15 = 525, shown as 8 and 45.
                // Overnight 22:00 to 06:30 first becomes 30:30, then (30-22)*60 + 30 = 510.
                if (hours > beforH && minutes >= beforM) {
                    sTotalHours = (hours - beforH) * 60 + (minutes - beforM);
                } else if (hours == beforH && minutes > beforM) {
                    sTotalHours = minutes - beforM;
                } else if (hours > beforH && minutes < beforM) {
                    // Borrows an hour: the count runs from the next full hour after arrival, plus
                    // the (60 - beforM) minutes before it and the departure minutes.
                    beforH++;
                    sTotalHours = (hours - beforH) * 60 + (60 - beforM) + minutes;
                }

                LogApp.debug("ParentReg", " sTotalHours " + (sTotalHours / 60) + "h " + (sTotalHours % 60) + "m");

                // Both branches pass hours and minutes to the same resource; under an hour the
                // hour count is 0. showWeekSum reads this text back by its 'h' and 'm', so the
                // resource output has to contain those letters.
                if (sTotalHours < 60)
                    editTextPos.setText(linearLayoutHours.getContext().getResources().getString(R.string.ps_attendanceRegister_calendar_edittext_totalHours_android, 0, sTotalHours));
                else {
                    editTextPos.setText(linearLayoutHours.getContext().getResources().getString(R.string.ps_attendanceRegister_calendar_edittext_totalHours_android, sTotalHours / 60, (sTotalHours % 60)));
                }
            }
        }
    }

    /**
     * Adds the durations shown in the first two rows and writes the sum to the second row's total
     * field. getChildAt(1) is the row inflated by setTextToEditDay.
     */
    private void showWeekSum() {

        sTotalHours = 0;

        int aH = 0;
        int aM = 0;

        int bH = 0;
        int bM = 0;

        EditText posOneTime = (EditText) linearLayoutHours.getChildAt(0).findViewById(R.id.editTextPos);
        EditText posTwoTime = (EditText) linearLayoutHours.getChildAt(1).findViewById(R.id.editTextPos);
        EditText totalHours = (EditText) linearLayoutHours.getChildAt(1).findViewById(R.id.totalHours);

        // Parses text such as "8h 45m": hours are taken before 'h', and minutes between 'h' and
        // 'm'. A row whose text has no 'h' counts as zero.
        if (posOneTime.getText().toString().contains("h")) {
            aH = Integer.parseInt(posOneTime.getText().toString().substring(0, posOneTime.getText().toString().indexOf("h")).trim());
            aM = Integer.parseInt(posOneTime.getText().toString().substring(posOneTime.getText().toString().indexOf("h") + 1, posOneTime.getText().toString().indexOf("m")).trim());
        }
        if (posTwoTime.getText().toString().contains("h")) {
            bH = Integer.parseInt(posTwoTime.getText().toString().substring(0, posTwoTime.getText().toString().indexOf("h")).trim());
            bM = Integer.parseInt(posTwoTime.getText().toString().substring(posTwoTime.getText().toString().indexOf("h") + 1, posTwoTime.getText().toString().indexOf("m")).trim());
        }
        LogApp.debug("CHANGE", "afterH " + aH + " afterM " + aM + " beforeH " + bH + " beforeM " + bM);
        // Example: 8h 45m and 2h 30m give 480 + 120 + 45 + 30 = 675 minutes, shown as 11 and 15.
        sTotalHours = aH * 60 + bH * 60 + aM + bM;
        LogApp.debug("CHANGE", "afterH " + aH + " afterM " + aM + " beforeH " + bH + " beforeM " + bM);

        if (sTotalHours < 60)
            totalHours.setText(linearLayoutHours.getContext().getResources().getString(R.string.ps_attendanceRegister_calendar_edittext_totalHours_android, 0, sTotalHours));
        else {
            if ((sTotalHours % 60 < 10))
                totalHours.setText(linearLayoutHours.getContext().getResources().getString(R.string.ps_attendanceRegister_calendar_edittext_totalHours_android, sTotalHours / 60, (sTotalHours % 60)));
            else
                totalHours.setText(linearLayoutHours.getContext().getResources().getString(R.string.ps_attendanceRegister_calendar_edittext_totalHours_android, sTotalHours / 60, (sTotalHours % 60)));
        }

    }
}
