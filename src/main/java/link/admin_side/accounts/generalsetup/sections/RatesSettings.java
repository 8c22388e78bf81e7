/*
 * Builds the rates section of a settings screen by inflating a layout into the given container,
 * hiding that container, and filling nine rate fields and a maximum-time field from the
 * hourly_rate map of a BookGeneralObject. Each rate field shows a unit suffix (perHour or
 * perSession) while it is unfocused and drops the suffix while focused, so the user edits only the
 * number. Touch and focus listeners record the last active field in currEdit. makeAllDecimals
 * rewrites every rate field to two decimal places with its suffix. getData strips the suffixes and
 * returns plain strings under the same keys that were loaded.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.Locale;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.DateUtils;
import link.general.utils.OtherUtils;

import org.apache.commons.lang3.math.NumberUtils;

public class RatesSettings {
    /**
     * Labels for the five hourly fields; an editor action or focus loss on editText..editText5
     * makes the matching label visible.
     */
    public TextView textView1;
    public TextView textView2;
    public TextView textView3;
    public TextView textView4;
    public TextView textView5;

    /**
     * Labels for the before-school (textView6) and after-school (textView7) fields.
     */
    public TextView textView6;
    public TextView textView7;

    public EditText editText;
    public EditText editText2;
    public EditText editText3;
    public EditText editText4;
    public EditText editText5;
    public EditText editText6;
    public EditText editText7;
    public EditText editText8;
    public EditText edtBeforeSchool;
    public EditText edtAfterSchool;
    /**
     * textView8 and textView9 are the labels for the two day-rate fields, editText7 and editText8.
     */
    public TextView textView8;
    public TextView textView9;
    /**
     * Last rate field that was touched or gained focus. Touch listeners and focus-gain branches
     * set it, and nothing in this class clears it.
     */
    public EditText currEdit;
    /**
     * In this class these flags are only ever set to false, in the focus-loss branches; focus6
     * does not exist.
     */
    public boolean focus1, focus2, focus3, focus4, focus5, focus7, focus8, focus9, focus10;
    /**
     * Localized suffix strings loaded at the start of initView. They must be set before any
     * listener, makeAllDecimals or getData runs, and the constructor guarantees this.
     */
    String perHour;
    String perSession;
    private Activity context;
    private BookGeneralObject bookGeneralObject;

    /**
     * The view is inflated with no parent and then added, and the container starts GONE, so the
     * section stays hidden until something else shows it. context and bookGeneralObject are
     * assigned before initView because initView reads both.
     */
    public RatesSettings(Activity context, LinearLayout container, BookGeneralObject bookGeneralObject) {
        View view = View.inflate(context, R.layout.bookkeeping_fragment_2, null);
        container.addView(view);
        container.setVisibility(View.GONE);
        this.context = context;
        this.bookGeneralObject = bookGeneralObject;
        initView(view);
    }

    /**
     * The lint suppression covers touch listeners that never call performClick. Each listener
     * returns false, so the EditText still handles the touch for focus and cursor placement.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        perHour = context.getString(R.string.generalSetup_edittext_workingHours_perHour_android);
        perSession = context.getString(R.string.generalSetup_edittext_workingHours_perSession_android);
        editText = view.findViewById(R.id.childEd1);
        editText2 = view.findViewById(R.id.childEd2);
        editText3 = view.findViewById(R.id.childEd3);
        editText4 = view.findViewById(R.id.childEd4);
        editText5 = view.findViewById(R.id.childEd5);
        // Records the touched field before focus moves. Returning false passes the event on to the
        // EditText.
        editText.setOnTouchListener((v, event) -> {
            currEdit = editText;
            return false;
        });
        editText2.setOnTouchListener((v, event) -> {
            currEdit = editText2;
            return false;
        });
        editText3.setOnTouchListener((v, event) -> {
            currEdit = editText3;
            return false;
        });
        editText4.setOnTouchListener((v, event) -> {
            currEdit = editText4;
            return false;
        });
        editText5.setOnTouchListener((v, event) -> {
            currEdit = editText5;
            return false;
        });
        textView1 = view.findViewById(R.id.type1);
        textView2 = view.findViewById(R.id.type2);
        textView3 = view.findViewById(R.id.type3);
        textView4 = view.findViewById(R.id.type4);
        textView5 = view.findViewById(R.id.type5);
        textView6 = view.findViewById(R.id.type6);
        textView7 = view.findViewById(R.id.type7);
        textView8 = view.findViewById(R.id.type8);
        textView9 = view.findViewById(R.id.type9);

        editText6 = view.findViewById(R.id.childEditName2);
        // Both the whole row and the field itself open the interval time dialog, which writes into
        // editText6.
        view.findViewById(R.id.lay10).setOnClickListener(v -> DateUtils.showTimeDialogInterval(context, editText6));
        editText6.setOnClickListener(v -> DateUtils.showTimeDialogInterval(context, editText6));
        editText7 = view.findViewById(R.id.childEd6);
        editText8 = view.findViewById(R.id.childEd7);
        edtBeforeSchool = view.findViewById(R.id.childEditName3);
        edtAfterSchool = view.findViewById(R.id.childEditName4);
        editText7.setOnTouchListener((v, event) -> {
            currEdit = editText7;
            return false;
        });
        editText8.setOnTouchListener((v, event) -> {
            currEdit = editText8;
            return false;
        });
        edtBeforeSchool.setOnTouchListener((v, event) -> {
            currEdit = edtBeforeSchool;
            return false;
        });
        edtAfterSchool.setOnTouchListener((v, event) -> {
            currEdit = edtAfterSchool;
            return false;
        });


        String hourlyRate;
        String hourlyRate2;
        String hourlyRate3;
        String hourlyRate4;
        String hourlyRate5;
        String maxTime;
        String dayRate;
        String dayRate2;
        String beforeSchool;
        String afterSchool;
        // A null or Boolean hourly_rate means nothing was loaded, and the fields keep their
        // inflated contents. Any other value must be a Gson LinkedTreeMap of strings, or the cast
        // below throws ClassCastException.
        if (bookGeneralObject.hourly_rate != null && !(bookGeneralObject.hourly_rate instanceof Boolean)) {
            LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) bookGeneralObject.hourly_rate;
            hourlyRate = map.get("hourly_rate");
            hourlyRate5 = map.get("hourly_rate5");
            hourlyRate4 = map.get("hourly_rate4");
            hourlyRate3 = map.get("hourly_rate3");
            hourlyRate2 = map.get("hourly_rate2");
            dayRate = map.get("day_rate");
            dayRate2 = map.get("day_rate2");
            beforeSchool = map.get("before_school");
            afterSchool = map.get("after_school");
            maxTime = map.get("max_time");
            LogApp.debug("max_time", maxTime);

            // A missing key leaves the field empty with no suffix. A stored " 5.5" becomes "5.5 "
            // plus perHour after trimming.
            editText.setText(hourlyRate != null ? hourlyRate.trim() + " " + perHour : "");
            editText2.setText(hourlyRate2 != null ? hourlyRate2.trim() + " " + perHour : "");
            editText3.setText(hourlyRate3 != null ? hourlyRate3.trim() + " " + perHour : "");
            editText4.setText(hourlyRate4 != null ? hourlyRate4.trim() + " " + perHour : "");
            editText5.setText(hourlyRate5 != null ? hourlyRate5.trim() + " " + perHour : "");

            editText7.setText(dayRate != null ? dayRate.trim() + " " + perSession : "");
            editText8.setText(dayRate2 != null ? dayRate2.trim() + " " + perSession : "");

            // These two fields load without a suffix. The perSession suffix is added only on their
            // first editor action or focus loss.
            edtBeforeSchool.setText(beforeSchool != null ? beforeSchool.trim() : "");
            edtAfterSchool.setText(afterSchool != null ? afterSchool.trim() : "");

            // The stored max_time is inserted into a string template. getData reverses this by
            // removing the same template formatted with an empty argument.
            editText6.setText(maxTime != null ? context.getString(R.string.generalSetup_edittext_rateHours_android, maxTime) : "");
        }


        // perHour
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Next moves focus to editText2, so the focus-loss handler below also runs. Stripping
            // before appending keeps the suffix from doubling: "5 P" becomes "5" and then "5 P"
            // again. The listener returns true for every action ID, so all IME actions are
            // consumed here.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                editText2.requestFocus();
                editText.setText(editText.getText().toString().replace(perHour, "").trim());
                editText.setText(editText.getText().toString() + " " + perHour);
                textView1.setVisibility(View.VISIBLE);
            }
            return true;
        });
        // On gaining focus the suffix is removed and the cursor moved to the end. On losing focus
        // it is stripped and added back. An empty field becomes " " plus perHour, which getData
        // trims back to "".
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            LogApp.debug("SettingsBook", "editText " + hasFocus);
            if (!hasFocus) {
                focus1 = false;
                editText.setText(editText.getText().toString().replace(perHour, "").trim());
                editText.setText(editText.getText().toString() + " " + perHour);
                textView1.setVisibility(View.VISIBLE);
            } else {
                currEdit = editText;
                editText.setText(editText.getText().toString().replace(perHour, "").trim());
                editText.setSelection(editText.getText().length());
            }
        });

        // Same pattern as editText: Next hands focus to editText3 and shows textView2.
        editText2.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                editText3.requestFocus();
                editText2.setText(editText2.getText().toString().replace(perHour, "").trim());
                editText2.setText(editText2.getText().toString() + " " + perHour);
                textView2.setVisibility(View.VISIBLE);
            }
            return true;
        });
        editText2.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                focus2 = false;
                editText2.setText(editText2.getText().toString().replace(perHour, "").trim());
                editText2.setText(editText2.getText().toString() + " " + perHour);
                textView2.setVisibility(View.VISIBLE);
            } else {
                currEdit = editText2;
                editText2.setText(editText2.getText().toString().replace(perHour, "").trim());
                editText2.setSelection(editText2.getText().length());
            }
        });

        // Next hands focus to editText4 and shows textView3.
        editText3.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                editText4.requestFocus();
                editText3.setText(editText3.getText().toString().replace(perHour, "").trim());
                editText3.setText(editText3.getText().toString() + " " + perHour);
                textView3.setVisibility(View.VISIBLE);
            }
            return true;
        });
        editText3.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                focus3 = false;
                editText3.setText(editText3.getText().toString().replace(perHour, "").trim());
                editText3.setText(editText3.getText().toString() + " " + perHour);
                textView3.setVisibility(View.VISIBLE);
            } else {
                currEdit = editText3;
                editText3.setText(editText3.getText().toString().replace(perHour, "").trim());
                editText3.setSelection(editText3.getText().length());
            }
        });

        // Next hands focus to editText5 and shows textView4.
        editText4.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                editText5.requestFocus();
                editText4.setText(editText4.getText().toString().replace(perHour, "").trim());
                editText4.setText(editText4.getText().toString() + " " + perHour);
                textView4.setVisibility(View.VISIBLE);
            }
            return true;
        });
        editText4.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                focus4 = false;
                editText4.setText(editText4.getText().toString().replace(perHour, "").trim());
                editText4.setText(editText4.getText().toString() + " " + perHour);
                textView4.setVisibility(View.VISIBLE);
            } else {
                currEdit = editText4;
                editText4.setText(editText4.getText().toString().replace(perHour, "").trim());
                editText4.setSelection(editText4.getText().length());
            }
        });

        editText5.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // The last hourly field hides the keyboard instead of moving focus, so focus may
                // stay here. The suffix is therefore applied directly rather than left to the
                // focus-loss branch.
                OtherUtils.hideKeyboard(editText5);
                editText5.setText(editText5.getText().toString().replace(perHour, "").trim());
                editText5.setText(editText5.getText().toString() + " " + perHour);
                textView5.setVisibility(View.VISIBLE);
            }
            return true;
        });
        // Same suffix handling as the other hourly fields, with textView5 as the label.
        editText5.setOnFocusChangeListener((v, hasFocus) -> {
            LogApp.debug("Settings", "onFocusChange " + hasFocus);
            if (!hasFocus) {
                focus5 = false;
                editText5.setText(editText5.getText().toString().replace(perHour, "").trim());
                editText5.setText(editText5.getText().toString() + " " + perHour);
                textView5.setVisibility(View.VISIBLE);
            } else {
                currEdit = editText5;
                editText5.setText(editText5.getText().toString().replace(perHour, "").trim());
                editText5.setSelection(editText5.getText().length());
            }
        });


        // perSession
        editText7.setOnEditorActionListener((v, actionId, event) -> {
            // The day-rate fields follow the hourly pattern but use perSession. Next moves from
            // editText7 to editText8 and shows textView8.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                editText8.requestFocus();
                editText7.setText(editText7.getText().toString().replace(perSession, "").trim());
                editText7.setText(editText7.getText().toString() + " " + perSession);
                textView8.setVisibility(View.VISIBLE);
            }
            return true;
        });
        editText7.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                focus7 = false;
                editText7.setText(editText7.getText().toString().replace(perSession, "").trim());
                editText7.setText(editText7.getText().toString() + " " + perSession);
                textView8.setVisibility(View.VISIBLE);
            } else {
                currEdit = editText7;
                editText7.setText(editText7.getText().toString().replace(perSession, "").trim());
                editText7.setSelection(editText7.getText().length());
            }
        });

        editText8.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // The second day-rate field closes the keyboard rather than moving focus, then
                // applies its suffix and shows textView9.
                OtherUtils.hideKeyboard(editText2);
                editText8.setText(editText8.getText().toString().replace(perSession, "").trim());
                editText8.setText(editText8.getText().toString() + " " + perSession);
                textView9.setVisibility(View.VISIBLE);
            }
            return true;
        });
        editText8.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                focus8 = false;
                editText8.setText(editText8.getText().toString().replace(perSession, "").trim());
                editText8.setText(editText8.getText().toString() + " " + perSession);
                textView9.setVisibility(View.VISIBLE);
            } else {
                currEdit = editText8;
                editText8.setText(editText8.getText().toString().replace(perSession, "").trim());
                editText8.setSelection(editText8.getText().length());
            }
        });


        // The before-school field also uses perSession. Next moves to the after-school field and
        // shows textView6.
        edtBeforeSchool.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                edtAfterSchool.requestFocus();
                edtBeforeSchool.setText(edtBeforeSchool.getText().toString().replace(perSession, "").trim());
                edtBeforeSchool.setText(edtBeforeSchool.getText().toString() + " " + perSession);
                textView6.setVisibility(View.VISIBLE);
            }
            return true;
        });
        // focus9 and focus10 belong to the before-school and after-school fields.
        edtBeforeSchool.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                focus9 = false;
                edtBeforeSchool.setText(edtBeforeSchool.getText().toString().replace(perSession, "").trim());
                edtBeforeSchool.setText(edtBeforeSchool.getText().toString() + " " + perSession);
                textView6.setVisibility(View.VISIBLE);
            } else {
                currEdit = edtBeforeSchool;
                edtBeforeSchool.setText(edtBeforeSchool.getText().toString().replace(perSession, "").trim());
                edtBeforeSchool.setSelection(edtBeforeSchool.getText().length());
            }
        });
        edtAfterSchool.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // The after-school field ends its chain by hiding the keyboard and showing
                // textView7.
                OtherUtils.hideKeyboard(editText2);
                edtAfterSchool.setText(edtAfterSchool.getText().toString().replace(perSession, "").trim());
                edtAfterSchool.setText(edtAfterSchool.getText().toString() + " " + perSession);
                textView7.setVisibility(View.VISIBLE);
            }
            return true;
        });
        edtAfterSchool.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                focus10 = false;
                edtAfterSchool.setText(edtAfterSchool.getText().toString().replace(perSession, "").trim());
                edtAfterSchool.setText(edtAfterSchool.getText().toString() + " " + perSession);
                textView7.setVisibility(View.VISIBLE);
            } else {
                currEdit = edtAfterSchool;
                edtAfterSchool.setText(edtAfterSchool.getText().toString().replace(perSession, "").trim());
                edtAfterSchool.setSelection(edtAfterSchool.getText().length());
            }
        });
    }

    /**
     * Normalizes the nine rate fields to two decimals with their suffixes. editText6 (max time) is
     * not touched. The suffix is passed with its leading space so the removal matches the text
     * exactly as the listeners build it.
     */
    public void makeAllDecimals() {
        checkValueOnDecimals(edtAfterSchool, " " + perSession);
        checkValueOnDecimals(edtBeforeSchool, " " + perSession);
        checkValueOnDecimals(editText7, " " + perSession);
        checkValueOnDecimals(editText8, " " + perSession);

        checkValueOnDecimals(editText, " " + perHour);
        checkValueOnDecimals(editText2, " " + perHour);
        checkValueOnDecimals(editText3, " " + perHour);
        checkValueOnDecimals(editText4, " " + perHour);
        checkValueOnDecimals(editText5, " " + perHour);
    }

    /**
     * Removes suffix s, then trims. An empty or non-numeric value becomes "0.00". Locale.UK keeps
     * a dot as the decimal separator whatever the device locale. For example, "7 P" becomes "7",
     * then "7.00", then "7.00 P", and "abc" becomes "0.00 P". The result always carries the
     * suffix, even if the field is focused.
     */
    private void checkValueOnDecimals(EditText editTextt, String s) {
        String s2 = editTextt.getText().toString().replace(s, "").trim();
        String s1 = "0.00";
        try {
            // NumberUtils.isNumber accepts forms such as "0x1A" that Double.parseDouble rejects.
            // The exception is swallowed and such input stays "0.00".
            if (!s2.isEmpty() && NumberUtils.isNumber(s2)) {
                s1 = String.format(Locale.UK, "%.2f", Double.parseDouble(s2));
            }
        } catch (Exception ignore) {
        }
        editTextt.setText(s1 + s);
    }

    /**
     * Keys mirror the loaded hourly_rate map. Values are the raw field text minus suffixes, so
     * they are two-decimal only if makeAllDecimals ran first. A field never given a suffix is
     * returned as typed, after trimming.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("hourly_rate", editText.getText().toString().replace(perHour, "").trim());
        map.put("hourly_rate2", editText2.getText().toString().replace(perHour, "").trim());
        map.put("hourly_rate3", editText3.getText().toString().replace(perHour, "").trim());
        map.put("hourly_rate4", editText4.getText().toString().replace(perHour, "").trim());
        map.put("hourly_rate5", editText5.getText().toString().replace(perHour, "").trim());
        // The template is formatted with an empty argument and trimmed to leave only its fixed
        // text, which is then removed. With a template of a value followed by " hours", "3 hours"
        // becomes "3 ", then "3".
        map.put("max_time", editText6.getText().toString().replace(context.getString(R.string.generalSetup_edittext_rateHours_android, "").trim(), "").trim());

        map.put("day_rate", editText7.getText().toString().replace(perSession, "").trim());
        map.put("day_rate2", editText8.getText().toString().replace(perSession, "").trim());

        map.put("before_school", edtBeforeSchool.getText().toString().replace(perSession, "").trim());
        map.put("after_school", edtAfterSchool.getText().toString().replace(perSession, "").trim());
        return map;
    }

    /**
     * Accessors let callers check or replace the label views. Only textView1 and textView2 have
     * setters, and replacing one does not move the listeners, which still use the fields directly.
     */
    public TextView getTextView() {
        return textView1;
    }

    public void setTextView(TextView textView) {
        this.textView1 = textView;
    }

    public TextView getTextView2() {
        return textView2;
    }

    public void setTextView2(TextView textView2) {
        this.textView2 = textView2;
    }

    public TextView getTextView3() {
        return textView3;
    }

    public TextView getTextView4() {
        return textView4;
    }

    public TextView getTextView5() {
        return textView5;
    }

    public TextView getTextView6() {
        return textView6;
    }

    public TextView getTextView7() {
        return textView7;
    }

    public TextView getTextView8() {
        return textView8;
    }

    public TextView getTextView9() {
        return textView9;
    }
}
