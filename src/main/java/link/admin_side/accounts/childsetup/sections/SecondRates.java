/*
 * Builds the rates section of a child's account setup: it inflates a form into a caller's
 * LinearLayout, fills it from a BookChildObject, and returns the edited values as a flat string
 * map from getData. The info cells show the child's name, taken from the day record when one is
 * given, otherwise from the week setup model. Three rate checkboxes (fixed, day rate, school rate)
 * hide or show their detail sections and send a local "book_change_rate" broadcast on every
 * change. Fixed rate excludes the other two. Hourly rate fields are kept with a decimal point by
 * appending ".00". getData reads the views, so it works only after the constructor has run.
 */
package link.admin_side.accounts.childsetup.sections;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

import link.admin_side.accounts.childsetup.BookChildObject;
import link.admin_side.register.overview.data.RegisterWeekNeedSetupModel;
import link.admin_side.register.today.data.RegDayItem;
import link.babysdays.R;
import link.general.ui.view.InfocellView;

public class SecondRates {
    private Activity activity;
    private View view;
    private BookChildObject bookChildObject;
    private RegDayItem.RegThisDay childInfo;
    private RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem setupModel;
    /**
     * Static, so it is shared by every instance; it turns true once any instance finishes
     * construction, and nothing in this class sets it back.
     */
    public static boolean isBookAdded = false;

    /**
     * Public static fields, overwritten by each new instance, so they and getData always refer to
     * the boxes of the most recently built form.
     */
    public static CheckBox checkBox1, checkBox2, checkBox3;
    private CheckBox checkBox4, checkBox7, checkBox8, checkBox9;
    public EditText editText, editText2, editText3, editText4, editText5, editText6, editText7, editText8, editText9, editText10, editText11;

    /**
     * initView runs before the view is added to the layout, and isBookAdded is set last, so the
     * flag is raised only after inflating and filling the form complete without throwing.
     */
    public SecondRates(Activity activity, LinearLayout linearLayout, BookChildObject child, RegDayItem.RegThisDay childInfo,
                       RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem setupModel) {
        this.activity = activity;
        this.bookChildObject = child;
        this.childInfo = childInfo;
        this.setupModel = setupModel;
        view = View.inflate(activity, R.layout.book_fragment_2, null);
        initView(view);
        linearLayout.addView(view);
        isBookAdded = true;
    }

    private void initView(View v) {

        InfocellView v1 = v.findViewById(R.id.textViewBody1);
        InfocellView v2 = v.findViewById(R.id.textViewBody2);
        InfocellView v3 = v.findViewById(R.id.textViewBody3);
        InfocellView v4 = v.findViewById(R.id.textViewBody4);
        InfocellView v5 = v.findViewById(R.id.textViewBody5);

        LinearLayout linearLayout = v.findViewById(R.id.linFixedRate);
        LinearLayout linearLayout2 = v.findViewById(R.id.linDayRate);
        LinearLayout linearLayout3 = v.findViewById(R.id.linSchoolRate);

        // When both sources are null, the info cells keep whatever text the layout gives them.
        if (childInfo != null) {
            v1.setText(activity.getString(R.string.accountSettings_spoiler_rates_infocell_fixRate_android, childInfo.getChildFNLN()));
            v2.setText(activity.getString(R.string.accountSettings_spoiler_rates_infocell_halfDay_android, childInfo.getChildFNLN()));
            v3.setText(activity.getString(R.string.accountSettings_spoiler_rates_infocell_beforeAfter_android, childInfo.getChildFNLN()));
            v4.setText(activity.getString(R.string.accountSettings_spoiler_rates_infocell_contractedRates_android, childInfo.getChildFNLN()));
            v5.setText(activity.getString(R.string.accountSettings_spoiler_rates_infocell_paymentOptions_android, childInfo.getChildFNLN()));
        } else if (setupModel != null) {
            v1.setText(activity.getString(R.string.accountSettings_spoiler_rates_infocell_fixRate_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
            v2.setText(activity.getString(R.string.accountSettings_spoiler_rates_infocell_halfDay_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
            v3.setText(activity.getString(R.string.accountSettings_spoiler_rates_infocell_beforeAfter_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
            v4.setText(activity.getString(R.string.accountSettings_spoiler_rates_infocell_contractedRates_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
            v5.setText(activity.getString(R.string.accountSettings_spoiler_rates_infocell_paymentOptions_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
        }

        checkBox1 = v.findViewById(R.id.checkChild1);
        checkBox2 = v.findViewById(R.id.checkChild2_0);
        checkBox3 = v.findViewById(R.id.checkChild2_1);
        checkBox4 = v.findViewById(R.id.checkChild5);
        checkBox7 = v.findViewById(R.id.check1);
        checkBox8 = v.findViewById(R.id.check2);
        checkBox9 = v.findViewById(R.id.check3);
        editText = v.findViewById(R.id.childEditName2);
        editText2 = v.findViewById(R.id.childEdit2);
        // The max-time field is filled from a time picker on click rather than by typing its
        // value.
        editText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(editText2);
            }
        });
        editText3 = v.findViewById(R.id.childEd6);
        editText4 = v.findViewById(R.id.childEd7);
        editText5 = v.findViewById(R.id.childEdit5);
        editText6 = v.findViewById(R.id.childEdit6);
        editText7 = v.findViewById(R.id.childEd1);
        editText8 = v.findViewById(R.id.childEd2);
        editText9 = v.findViewById(R.id.childEd3);
        editText10 = v.findViewById(R.id.childEd4);
        editText11 = v.findViewById(R.id.childEd5);

        // Hourly rates get ".00" appended when left without a decimal point
        editText7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Moves the cursor to the end whenever focus is gained or lost.
                editText7.setSelection(editText7.getText().length());
                // On leaving the field, "12" becomes "12.00" while "12.5" is kept as typed; an
                // empty field becomes ".00". The same listener is repeated for the other four
                // hourly fields.
                if (!hasFocus && !editText7.getText().toString().contains(".")) {
                    editText7.setText(editText7.getText().toString() + ".00");
                }
            }
        });

        editText8.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                editText8.setSelection(editText8.getText().length());
                if (!hasFocus && !editText8.getText().toString().contains(".")) {
                    editText8.setText(editText8.getText().toString() + ".00");
                }
            }
        });

        editText9.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                editText9.setSelection(editText9.getText().length());
                if (!hasFocus && !editText9.getText().toString().contains(".")) {
                    editText9.setText(editText9.getText().toString() + ".00");
                }
            }
        });

        editText10.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                editText10.setSelection(editText10.getText().length());
                if (!hasFocus && !editText10.getText().toString().contains(".")) {
                    editText10.setText(editText10.getText().toString() + ".00");
                }
            }
        });

        editText11.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                editText11.setSelection(editText11.getText().length());
                if (!hasFocus && !editText11.getText().toString().contains(".")) {
                    editText11.setText(editText11.getText().toString() + ".00");
                }
            }
        });

        // Value loading, checkbox listeners and section hiding all happen only when a child object
        // is given; without one, the checkboxes get no listeners and every section keeps its
        // layout visibility.
        if (bookChildObject != null) {
            if (bookChildObject.rate_ammount != null) {
                editText.setText(bookChildObject.rate_ammount);
            }
            // The Boolean form of hourly_rate is skipped. The map form is expected to hold all ten
            // keys with non-null values, since toString is called on each one.
            if (bookChildObject.hourly_rate != null && !(bookChildObject.hourly_rate instanceof Boolean)) {
                LinkedTreeMap mapHourly = (LinkedTreeMap) bookChildObject.hourly_rate;
                String max_time = mapHourly.get("max_time").toString();
                String day_rate = mapHourly.get("day_rate").toString();
                String day_rate2 = mapHourly.get("day_rate2").toString();
                String before_school = mapHourly.get("before_school").toString();
                String after_school = mapHourly.get("after_school").toString();

                String hourly_rate = mapHourly.get("hourly_rate").toString();
                String hourly_rate2 = mapHourly.get("hourly_rate2").toString();
                String hourly_rate3 = mapHourly.get("hourly_rate3").toString();
                String hourly_rate4 = mapHourly.get("hourly_rate4").toString();
                String hourly_rate5 = mapHourly.get("hourly_rate5").toString();

                editText2.setText(max_time);
                editText3.setText(day_rate);
                editText4.setText(day_rate2);
                editText5.setText(before_school);
                editText6.setText(after_school);
                // Loading applies the same ".00" rule as the focus listeners, so "8" shows as
                // "8.00" and "8.5" shows unchanged, with no padding to two decimals.
                if (hourly_rate.contains(".")) {
                    editText7.setText(hourly_rate);
                } else {
                    editText7.setText(hourly_rate + ".00");
                }
                if (hourly_rate2.contains(".")) {
                    editText8.setText(hourly_rate2);
                } else {
                    editText8.setText(hourly_rate2 + ".00");
                }
                if (hourly_rate3.contains(".")) {
                    editText9.setText(hourly_rate3);
                } else {
                    editText9.setText(hourly_rate3 + ".00");
                }
                if (hourly_rate4.contains(".")) {
                    editText10.setText(hourly_rate4);
                } else {
                    editText10.setText(hourly_rate4 + ".00");
                }
                if (hourly_rate5.contains(".")) {
                    editText11.setText(hourly_rate5);
                } else {
                    editText11.setText(hourly_rate5 + ".00");
                }
            }

            // Each section is hidden before its listener is attached, and the saved flags are
            // restored further down, after the listeners exist. Restoring a flag to true therefore
            // reveals its section and sends a broadcast, just as a user tap would.
            linearLayout.setVisibility(View.GONE);
            // Ticking fixed rate clears day and school rate. Those setChecked calls fire their own
            // listeners, which hide their sections and broadcast false for them.
            checkBox1.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }

                // The boolean extra carries the new state and the constant "1" extra marks which
                // box changed; "fix"/"fixed" here, "day"/"dayed" and "school"/"schooled" for the
                // other two.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("book_change_rate").putExtra("fix", isChecked)
                        .putExtra("fixed", "1"));
            });

            linearLayout2.setVisibility(View.GONE);
            // Day rate clears only the fixed-rate box, so day rate and school rate can both stay
            // ticked.
            checkBox2.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    checkBox1.setChecked(false);
                    linearLayout2.setVisibility(View.VISIBLE);
                } else {
                    linearLayout2.setVisibility(View.GONE);
                }
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("book_change_rate").putExtra("day", isChecked)
                        .putExtra("dayed", "1"));
            });

            linearLayout3.setVisibility(View.GONE);
            checkBox3.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isChecked) {
                    checkBox1.setChecked(false);
                    linearLayout3.setVisibility(View.VISIBLE);
                } else {
                    linearLayout3.setVisibility(View.GONE);
                }
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("book_change_rate").putExtra("school", isChecked)
                        .putExtra("schooled", "1"));
            });


            // A null fixed_rate leaves the box at its layout default.
            if (bookChildObject.rate != null) {
                if (bookChildObject.rate.fixed_rate != null) {
                    checkBox1.setChecked(bookChildObject.rate.fixed_rate.equals("1"));
                }

            }

            if (bookChildObject.hourly_rate != null && !(bookChildObject.hourly_rate instanceof Boolean)) {
                LinkedTreeMap mapHourly = (LinkedTreeMap) bookChildObject.hourly_rate;
                // String.valueOf turns a missing key into the text "null", which is not "1", so
                // the box is cleared instead of throwing. Order matters: with fixed_rate "1",
                // day_rate_type "1" and school_rate "0", box 1 is ticked first, then ticking box 2
                // clears it, so day rate wins and only box 2 ends up checked.
                String day_rate_type = String.valueOf(mapHourly.get("day_rate_type"));
                String school_rate = String.valueOf(mapHourly.get("school_rate"));
                if (day_rate_type != null) {
                    checkBox2.setChecked(day_rate_type.equals("1"));
                }

                if (school_rate != null) {
                    checkBox3.setChecked(school_rate.equals("1"));
                }
            }

            // Options 1 to 3 are compared directly and are expected to be present; only option 4
            // is checked for null before use.
            if (bookChildObject.payment_options != null) {
                checkBox7.setChecked(bookChildObject.payment_options.payment_option_1.equals("1"));
                checkBox8.setChecked(bookChildObject.payment_options.payment_option_2.equals("1"));
                checkBox9.setChecked(bookChildObject.payment_options.payment_option_3.equals("1"));
                if (bookChildObject.payment_options.payment_option_4 != null) {
                    checkBox4.setChecked(bookChildObject.payment_options.payment_option_4.equals("1"));
                }
            }
        }
    }

    /**
     * Opens a 24-hour time picker that a touch outside cannot dismiss. OK writes the time as
     * zero-padded HH:MM, Clear empties the field, and Cancel leaves it unchanged.
     */
    private void showTimeDialog(EditText et) {
        View view = View.inflate(activity, R.layout.time_picker_three, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(view).create();
        alertDialog.setCanceledOnTouchOutside(false);

        TimePicker timePicker = view.findViewById(R.id.dp_start_date);
        timePicker.setIs24HourView(true);

        view.findViewById(R.id.ok).setOnClickListener(view1 -> {
            // Hour and minute are padded separately: 9:05 is written as "09:05", 14:07 as "14:07",
            // and 14:30 needs no padding.
            if (timePicker.getCurrentHour() < 10) {
                if (timePicker.getCurrentMinute() < 10) {
                    et.setText("0" + timePicker.getCurrentHour() + ":0" + timePicker.getCurrentMinute());
                } else {
                    et.setText("0" + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
                }

            } else {
                if (timePicker.getCurrentMinute() < 10) {
                    et.setText(timePicker.getCurrentHour() + ":0" + timePicker.getCurrentMinute());
                } else {
                    et.setText(timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
                }

            }

            alertDialog.dismiss();
        });
        view.findViewById(R.id.clear).setOnClickListener(view1 -> {
            et.setText("");
            alertDialog.dismiss();
        });
        view.findViewById(R.id.cancel).setOnClickListener(view1 -> {
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

    /**
     * Flags are written as "1" or "0" and text fields as typed. The keys match those read during
     * loading (rate_ammount, the hourly_rate map keys and the payment options), so saved data
     * fills the same form again. The checkboxes read here are the static ones, which belong to the
     * last instance built.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("fixed_rate", checkBox1.isChecked() ? "1" : "0");
        map.put("day_rate_type", checkBox2.isChecked() ? "1" : "0");
        map.put("school_rate", checkBox3.isChecked() ? "1" : "0");
        map.put("rate_ammount", editText.getText().toString());
        map.put("max_time", editText2.getText().toString());
        map.put("day_rate", editText3.getText().toString());
        map.put("day_rate2", editText4.getText().toString());
        map.put("before_school", editText5.getText().toString());
        map.put("after_school", editText6.getText().toString());
        map.put("hourly_rate", editText7.getText().toString());
        map.put("hourly_rate2", editText8.getText().toString());
        map.put("hourly_rate3", editText9.getText().toString());
        map.put("hourly_rate4", editText10.getText().toString());
        map.put("hourly_rate5", editText11.getText().toString());

        map.put("payment_option_1", checkBox7.isChecked() ? "1" : "0");
        map.put("payment_option_2", checkBox8.isChecked() ? "1" : "0");
        map.put("payment_option_3", checkBox9.isChecked() ? "1" : "0");
        // The fourth payment option comes from checkBox4, which sits apart from checkBoxes 7 to 9
        // that hold options 1 to 3.
        map.put("payment_option_4", checkBox4.isChecked() ? "1" : "0");


        return map;
    }
}
