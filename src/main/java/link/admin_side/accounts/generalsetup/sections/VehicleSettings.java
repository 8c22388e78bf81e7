/*
 * Adds a vehicle settings section to a parent layout and fills it from the vehicle data in a
 * BookGeneralObject. Two text fields hold a number and show a unit string after it only while they
 * are not focused: the unit is removed when a field gains focus and added back when it loses
 * focus. Two checkboxes can't both be checked. getData reads the current inputs back as plain
 * values with the unit removed, plus "1"/"0" flags. currEdit holds whichever field was last
 * touched or focused.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.OtherUtils;

public class VehicleSettings {
    private CheckBox checkBox1 , checkBox2;
    public EditText editText , editText2 , currEdit;
    private Activity context;
    private BookGeneralObject bookGeneralObject;

    public VehicleSettings(Activity context, LinearLayout mainLayout,BookGeneralObject bookGeneralObject) {

        View v = View.inflate(context, R.layout.bookkeeping_fragment_5, null);
        mainLayout.addView(v);
        // The whole parent layout is hidden, not only the inflated view, so the section starts
        // invisible.
        mainLayout.setVisibility(View.GONE);
        this.context = context;
        this.bookGeneralObject = bookGeneralObject;
        initView(v);
    }

    private void initView(View v) {
        editText = v.findViewById(R.id.childEd1);
        editText2 = v.findViewById(R.id.childEd2);
        checkBox1 = v.findViewById(R.id.checkBoxHelper);
        checkBox2 = v.findViewById(R.id.checkBoxHelper2);
        // Returning false lets the touch continue to the EditText's own handling, so focus and the
        // cursor still work. The listener only records which field is active.
        editText.setOnTouchListener((v12, event) -> {
            currEdit = editText;
            return false;
        });
        editText2.setOnTouchListener((v22, event) -> {
            currEdit = editText2;
            return false;
        });
        editText.setOnFocusChangeListener((v1, hasFocus) -> {
            if (!hasFocus) {
                // The unit is removed before it is added back, so losing focus several times never
                // stacks it. For example, "45 X" becomes "45" and then "45 X", where X is the unit
                // string.
                editText.setText(editText.getText().toString().replace(context.getString(R.string.generalSetup_edittext_pencePerMile_android), "").trim());
                editText.setText(editText.getText().toString() + " " + context.getString(R.string.generalSetup_edittext_pencePerMile_android));
            } else {
                currEdit = editText;
                editText.setText(editText.getText().toString().replace(context.getString(R.string.generalSetup_edittext_pencePerMile_android), "").trim());
                // setText puts the cursor at the start, so it is moved to the end of the bare
                // number for editing.
                editText.setSelection(editText.getText().length());
            }
        });
        editText2.setOnFocusChangeListener((v13, hasFocus) -> {
            LogApp.debug("SettingsBook", "editText2 " + hasFocus);
            if (!hasFocus) {
                // This is the same remove-then-append step as the first field.
                editText2.setText(editText2.getText().toString().replace(context.getString(R.string.generalSetup_edittext_runningCosts_android), "").trim());
                editText2.setText(editText2.getText().toString() + context.getString(R.string.generalSetup_edittext_runningCosts_android));
            } else {
                currEdit = editText2;
                editText2.setText(editText2.getText().toString().replace(context.getString(R.string.generalSetup_edittext_runningCosts_android), "").trim());
                editText2.setSelection(editText2.getText().length());
            }

        });
        // Next moves to the second field and Previous hides the keyboard. Returning true consumes
        // those actions, and any other action falls through to the default handling.
        editText.setOnEditorActionListener((v14, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                editText2.requestFocus();
                return true;
            } else if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                OtherUtils.hideKeyboard(editText);

                return true;
            }
            return false;
        });
        editText2.setOnEditorActionListener((v15, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // Nothing requests focus here, so focus stays on this field and its focus listener
                // won't add the unit. The unit is therefore stripped and added back directly.
                OtherUtils.hideKeyboard(editText2);
                editText2.setText(editText2.getText().toString().replace(context.getString(R.string.generalSetup_edittext_runningCosts_android), "").trim());
                editText2.setText(editText2.getText().toString() + context.getString(R.string.generalSetup_edittext_runningCosts_android));
                return true;
            } else if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                editText.requestFocus();
                return true;
            }
            return false;
        });
        // The two checkboxes are mutually exclusive, but both may still be unchecked. Unchecking
        // the other box calls its listener with false, which does nothing, so the two listeners
        // don't loop.
        checkBox1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                checkBox2.setChecked(false);
        });
        checkBox2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                checkBox1.setChecked(false);
        });
        // When the stored value is null, the field is left empty with no unit. The listeners above
        // don't run here, because setText doesn't change focus.
        editText.setText(bookGeneralObject.vehicle.vehicle_mile_data != null ? bookGeneralObject.vehicle.vehicle_mile_data.trim() + " " + context.getString(R.string.generalSetup_edittext_pencePerMile_android) : "");
        editText2.setText(bookGeneralObject.vehicle.vehicle_expences_data != null ? bookGeneralObject.vehicle.vehicle_expences_data.trim() + " " + context.getString(R.string.generalSetup_edittext_runningCosts_android) : "");
        // A box is checked only when its stored flag is exactly "1".
        checkBox1.setChecked(bookGeneralObject.vehicle.vehicle_mile.equals("1"));
        checkBox2.setChecked(bookGeneralObject.vehicle.vehicle_expences.equals("1"));
    }

    /**
     * Returns the keys the vehicle data uses. Numbers have the unit stripped and are trimmed, for
     * example "45 X" gives "45". Flags are "1" or "0", the same form initView reads back.
     */
    public HashMap<String,String> getData() {
        HashMap<String,String> map = new HashMap<>();
        map.put("vehicle_mile_data",editText.getText().toString().replace(context.getString(R.string.generalSetup_edittext_pencePerMile_android), "").trim());
        map.put("vehicle_expences_data",editText2.getText().toString().replace(context.getString(R.string.generalSetup_edittext_runningCosts_android), "").trim());
        map.put("vehicle_mile",checkBox1.isChecked() ? "1" : "0");
        map.put("vehicle_expences",checkBox2.isChecked() ? "1" : "0");
        return map;
    }
}
