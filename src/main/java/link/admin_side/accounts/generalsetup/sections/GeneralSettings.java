/*
 * Inflates the general bookkeeping form into a container, fills it from a BookGeneralObject when
 * one is given, and returns the edited values from getData. The constructor must store the
 * activity and the loaded object before initView runs, because initView reads both. Week start day
 * and currency are picked from resource-array dialogs. The day is kept as its index, and the
 * currency as its trimmed label, which also goes to CurrencyCheck. The working-hours text carries
 * an hours suffix only while the field is unfocused, and getData strips it.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.admin_side.accounts.generalsetup.CurrencyCheck;
import link.babysdays.R;

/**
 * Builds the general section of the bookkeeping setup: business details, working hours per week
 * (shown with the hours suffix), the first day of the week and the currency. Picking a currency
 * is pushed back through CurrencyCheck so every rate label shows it.
 */
public class GeneralSettings {
    public EditText editText;
    private EditText edtBusinessName;
    private EditText edtAddress;
    private EditText edtTelephone;
    private EditText edtEmail;
    private TextView txtWeekStartDay;
    private TextView txtCurrency;
    private String weekStartDay;
    private String currency;
    private Activity context;
    private BookGeneralObject bookGeneralObject;
    private CurrencyCheck currencyCheck;

    public GeneralSettings(Activity context, LinearLayout container, BookGeneralObject bookGeneralObject, CurrencyCheck currencyCheck) {
        View view = View.inflate(context, R.layout.bookkeeping_fragment_1, null);
        container.addView(view);
        // The container starts hidden and is not kept, so showing it is up to the caller.
        container.setVisibility(View.GONE);
        this.context = context;
        this.bookGeneralObject = bookGeneralObject;
        this.currencyCheck = currencyCheck;
        initView(view);
    }

    private void initView(View view) {
        edtBusinessName = view.findViewById(R.id.edtBusinessName);
        edtAddress = view.findViewById(R.id.edtAddress);
        edtTelephone = view.findViewById(R.id.edtTelephone);
        edtEmail = view.findViewById(R.id.edtEmail);
        editText = view.findViewById(R.id.edtWorkingHours);
        txtWeekStartDay = view.findViewById(R.id.txtWeekStartDay);
        txtCurrency = view.findViewById(R.id.txtCurrency);

        String hoursWeek = context.getString(R.string.book_screen_hours_week);
        // While editing only the number is shown; the suffix comes back when the field is left.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            // Stripping on every focus change keeps exactly one suffix: a value of 40 loses the
            // suffix on focus and gets one back on blur, never two.
            editText.setText(editText.getText().toString().replace(hoursWeek, "").trim());
            if (!hasFocus) {
                // An empty field also gets the bare suffix, which getData strips back to an empty
                // string.
                editText.setText(editText.getText().toString().concat(" " + hoursWeek));
            } else {
                editText.setSelection(editText.getText().length());
            }
        });

        String[] days = context.getResources().getStringArray(R.array.generalSetup_weekStartDays);
        txtWeekStartDay.setOnClickListener(v -> new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.generalSetup_selector_weekStartDay))
                .setItems(days, (dialog, which) -> {
                    // The index is saved, not the label, and loading maps it back through the same
                    // array.
                    weekStartDay = String.valueOf(which);
                    txtWeekStartDay.setText(days[which]);
                })
                .show());

        String[] currencies = context.getResources().getStringArray(R.array.generalSetup_currencies);
        txtCurrency.setOnClickListener(v -> new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.generalSetup_selector_currency))
                .setItems(currencies, (dialog, which) -> setCurrency(currencies[which]))
                .show());

        if (bookGeneralObject == null) {
            return;
        }
        edtBusinessName.setText(bookGeneralObject.business_name);
        edtAddress.setText(bookGeneralObject.address);
        edtTelephone.setText(bookGeneralObject.telephone);
        edtEmail.setText(bookGeneralObject.email);
        editText.setText(bookGeneralObject.working_hours != null ? bookGeneralObject.working_hours.trim() + " " + hoursWeek : "");

        weekStartDay = bookGeneralObject.week_start_day;
        // Only a digit string is read as an index: "3" gives 3, while "-1" or a word gives -1 and
        // leaves the label unset. weekStartDay still keeps the raw stored value, so getData
        // returns it unchanged.
        int day = weekStartDay != null && weekStartDay.matches("\\d+") ? Integer.parseInt(weekStartDay) : -1;
        if (day >= 0 && day < days.length) {
            txtWeekStartDay.setText(days[day]);
        }

        // The currency is kept inside the hourly rate object, like the rates section reads it.
        if (bookGeneralObject.hourly_rate instanceof LinkedTreeMap) {
            // The currency is read only when hourly_rate holds a LinkedTreeMap, which Gson yields
            // for a JSON object without a declared type. Any other value, or a blank currency,
            // leaves currency null.
            Object stored = ((LinkedTreeMap<?, ?>) bookGeneralObject.hourly_rate).get("currency");
            if (stored != null && !stored.toString().trim().isEmpty()) {
                setCurrency(stored.toString());
            }
        }
    }

    /**
     * Both the picker and the initial load use this, so a saved currency also reaches
     * CurrencyCheck.
     */
    private void setCurrency(String currency) {
        this.currency = currency.trim();
        txtCurrency.setText(this.currency);
        currencyCheck.setCurrency(this.currency);
    }

    /**
     * Keys match the fields of the general setup; the hours suffix is stripped before saving.
     */
    public HashMap<String, String> getData() {
        // Every value is a non-null string: fields are trimmed and unset selections become empty
        // strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("business_name", edtBusinessName.getText().toString().trim());
        map.put("address", edtAddress.getText().toString().trim());
        map.put("telephone", edtTelephone.getText().toString().trim());
        map.put("email", edtEmail.getText().toString().trim());
        map.put("working_hours", editText.getText().toString().replace(context.getString(R.string.book_screen_hours_week), "").trim());
        map.put("week_start_day", weekStartDay != null ? weekStartDay : "");
        map.put("currency", currency != null ? currency : "");
        return map;
    }
}
