/*
 * Builds an editable grid of fifteen meal amounts for the bookkeeping setup, fills it from
 * bookGeneralObject.meals, and reads it back as a string map. The fields sit in three group views
 * (before12, from12to60, after60), each holding the same five rows of breakfast, lunch, dinner,
 * morning snack and afternoon snack. The constructor inflates the layout into laySections, hides
 * that container, and then initView loads values and wires keyboard and touch handling. The IME
 * Next action walks focus through all fifteen fields in a fixed order. makeAllDecimals rewrites
 * every field as a two-decimal number, but getData returns whatever text the fields hold when it
 * is called, so values come back formatted only if makeAllDecimals ran first.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.babysdays.R;
import link.general.utils.OtherUtils;

public class FoodAndDrinkSettings {

    public FoodAndDrinkSettings(Activity context,
                                LinearLayout laySections,
                                BookGeneralObject bookGeneralObject) {
        View view = View.inflate(context, R.layout.bookkeeping_fragment_4, null);
        laySections.addView(view);
        // The container is hidden straight after the section is added, so the section starts out
        // invisible until something else changes laySections' visibility.
        laySections.setVisibility(View.GONE);
        this.context = context;
        this.bookGeneralObject = bookGeneralObject;
        // initView needs bookGeneralObject already assigned, because it reads the meal values from
        // it.
        initView(view);
    }

    private Activity context;
    private BookGeneralObject bookGeneralObject;

    private void initView(View view) {
        // Every group reuses the same child ids (childEd1..5, type1..5, lay1..5), so each lookup
        // must be scoped to its group view; a lookup on the root view would return only the first
        // match and the other two groups would go unbound.
        View before12View = view.findViewById(R.id.before12);
        View from12to60View = view.findViewById(R.id.from12to60);
        View after60View = view.findViewById(R.id.after60);

        edtBeforeBreakfast = before12View.findViewById(R.id.childEd1);
        edtBeforeLunch = before12View.findViewById(R.id.childEd2);
        edtBeforeDinner = before12View.findViewById(R.id.childEd3);
        edtBeforeMSnack = before12View.findViewById(R.id.childEd4);
        edtBeforeASnack = before12View.findViewById(R.id.childEd5);

        edtFromBreakfast = from12to60View.findViewById(R.id.childEd1);
        edtFromLunch = from12to60View.findViewById(R.id.childEd2);
        edtFromDinner = from12to60View.findViewById(R.id.childEd3);
        edtFromMSnack = from12to60View.findViewById(R.id.childEd4);
        edtFromASnack = from12to60View.findViewById(R.id.childEd5);

        edtAfterBreakfast = after60View.findViewById(R.id.childEd1);
        edtAfterLunch = after60View.findViewById(R.id.childEd2);
        edtAfterDinner = after60View.findViewById(R.id.childEd3);
        edtAfterMSnack = after60View.findViewById(R.id.childEd4);
        edtAfterASnack = after60View.findViewById(R.id.childEd5);

        // The row labels are numbered across groups: 1–5 come from before12, 6–10 from from12to60,
        // and 11–15 from after60, each in row order type1..type5.
        textView1 = before12View.findViewById(R.id.type1);
        textView2 = before12View.findViewById(R.id.type2);
        textView3 = before12View.findViewById(R.id.type3);
        textView4 = before12View.findViewById(R.id.type4);
        textView5 = before12View.findViewById(R.id.type5);

        textView6 = from12to60View.findViewById(R.id.type1);
        textView7 = from12to60View.findViewById(R.id.type2);
        textView8 = from12to60View.findViewById(R.id.type3);
        textView9 = from12to60View.findViewById(R.id.type4);
        textView10 = from12to60View.findViewById(R.id.type5);

        textView11 = after60View.findViewById(R.id.type1);
        textView12 = after60View.findViewById(R.id.type2);
        textView13 = after60View.findViewById(R.id.type3);
        textView14 = after60View.findViewById(R.id.type4);
        textView15 = after60View.findViewById(R.id.type5);

        // Loaded values are shown exactly as stored, with no decimal formatting applied here.
        edtBeforeBreakfast.setText(bookGeneralObject.meals.m12_breakfast);
        edtBeforeLunch.setText(bookGeneralObject.meals.m12_lunch);
        edtBeforeDinner.setText(bookGeneralObject.meals.m12_dinner);
        edtBeforeMSnack.setText(bookGeneralObject.meals.m12_morning_snack);
        edtBeforeASnack.setText(bookGeneralObject.meals.m12_afternoon_snack);

        edtFromBreakfast.setText(bookGeneralObject.meals.m1260_breakfast);
        edtFromLunch.setText(bookGeneralObject.meals.m1260_lunch);
        edtFromDinner.setText(bookGeneralObject.meals.m1260_dinner);
        edtFromMSnack.setText(bookGeneralObject.meals.m1260_morning_snack);
        edtFromASnack.setText(bookGeneralObject.meals.m1260_afternoon_snack);

        edtAfterBreakfast.setText(bookGeneralObject.meals.m60_breakfast);
        edtAfterLunch.setText(bookGeneralObject.meals.m60_lunch);
        edtAfterDinner.setText(bookGeneralObject.meals.m60_dinner);
        edtAfterMSnack.setText(bookGeneralObject.meals.m60_morning_snack);
        edtAfterASnack.setText(bookGeneralObject.meals.m60_afternoon_snack);

        // Each field's Next action moves focus to the following row, giving a single chain of
        // fifteen fields.
        edtBeforeBreakfast.setOnEditorActionListener(getEditorActionListener(edtBeforeBreakfast, edtBeforeLunch));
        edtBeforeLunch.setOnEditorActionListener(getEditorActionListener(edtBeforeLunch, edtBeforeDinner));
        edtBeforeDinner.setOnEditorActionListener(getEditorActionListener(edtBeforeDinner, edtBeforeMSnack));
        edtBeforeMSnack.setOnEditorActionListener(getEditorActionListener(edtBeforeMSnack, edtBeforeASnack));
        // The last field of a group points at the first field of the next group, so Next carries
        // on across group boundaries instead of stopping at the group's end.
        edtBeforeASnack.setOnEditorActionListener(getEditorActionListener(edtBeforeASnack, edtFromBreakfast));

        edtFromBreakfast.setOnEditorActionListener(getEditorActionListener(edtFromBreakfast, edtFromLunch));
        edtFromLunch.setOnEditorActionListener(getEditorActionListener(edtFromLunch, edtFromDinner));
        edtFromDinner.setOnEditorActionListener(getEditorActionListener(edtFromDinner, edtFromMSnack));
        edtFromMSnack.setOnEditorActionListener(getEditorActionListener(edtFromMSnack, edtFromASnack));
        edtFromASnack.setOnEditorActionListener(getEditorActionListener(edtFromASnack, edtAfterBreakfast));

        edtAfterBreakfast.setOnEditorActionListener(getEditorActionListener(edtAfterBreakfast, edtAfterLunch));
        edtAfterLunch.setOnEditorActionListener(getEditorActionListener(edtAfterLunch, edtAfterDinner));
        edtAfterDinner.setOnEditorActionListener(getEditorActionListener(edtAfterDinner, edtAfterMSnack));
        edtAfterMSnack.setOnEditorActionListener(getEditorActionListener(edtAfterMSnack, edtAfterASnack));
        // A null target ends the chain, so Next on the final field goes to OtherUtils.hideKeyboard
        // instead of moving focus.
        edtAfterASnack.setOnEditorActionListener(getEditorActionListener(edtAfterASnack, null));

        // Each row layout forwards a press to the EditText it contains, so touching anywhere on
        // the row acts on that field.
        before12View.findViewById(R.id.lay1).setOnTouchListener(getOnTouch(edtBeforeBreakfast));
        before12View.findViewById(R.id.lay2).setOnTouchListener(getOnTouch(edtBeforeLunch));
        before12View.findViewById(R.id.lay3).setOnTouchListener(getOnTouch(edtBeforeDinner));
        before12View.findViewById(R.id.lay4).setOnTouchListener(getOnTouch(edtBeforeMSnack));
        before12View.findViewById(R.id.lay5).setOnTouchListener(getOnTouch(edtBeforeASnack));

        from12to60View.findViewById(R.id.lay1).setOnTouchListener(getOnTouch(edtFromBreakfast));
        from12to60View.findViewById(R.id.lay2).setOnTouchListener(getOnTouch(edtFromLunch));
        from12to60View.findViewById(R.id.lay3).setOnTouchListener(getOnTouch(edtFromDinner));
        from12to60View.findViewById(R.id.lay4).setOnTouchListener(getOnTouch(edtFromMSnack));
        from12to60View.findViewById(R.id.lay5).setOnTouchListener(getOnTouch(edtFromASnack));

        after60View.findViewById(R.id.lay1).setOnTouchListener(getOnTouch(edtAfterBreakfast));
        after60View.findViewById(R.id.lay2).setOnTouchListener(getOnTouch(edtAfterLunch));
        after60View.findViewById(R.id.lay3).setOnTouchListener(getOnTouch(edtAfterDinner));
        after60View.findViewById(R.id.lay4).setOnTouchListener(getOnTouch(edtAfterMSnack));
        after60View.findViewById(R.id.lay5).setOnTouchListener(getOnTouch(edtAfterASnack));

    }

    private EditText edtBeforeBreakfast;
    private EditText edtBeforeLunch;
    private EditText edtBeforeDinner;
    private EditText edtBeforeMSnack;
    private EditText edtBeforeASnack;

    private EditText edtFromBreakfast;
    private EditText edtFromLunch;
    private EditText edtFromDinner;
    private EditText edtFromMSnack;
    private EditText edtFromASnack;

    private EditText edtAfterBreakfast;
    private EditText edtAfterLunch;
    private EditText edtAfterDinner;
    private EditText edtAfterMSnack;
    private EditText edtAfterASnack;

    /**
     * Only changes text in place; it returns nothing and is the one step that makes getData yield
     * normalised values.
     */
    public void makeAllDecimals() {
        checkValueOnDecimals(edtBeforeBreakfast);
        checkValueOnDecimals(edtBeforeLunch);
        checkValueOnDecimals(edtBeforeDinner);
        checkValueOnDecimals(edtBeforeMSnack);
        checkValueOnDecimals(edtBeforeASnack);

        checkValueOnDecimals(edtFromBreakfast);
        checkValueOnDecimals(edtFromLunch);
        checkValueOnDecimals(edtFromDinner);
        checkValueOnDecimals(edtFromMSnack);
        checkValueOnDecimals(edtFromASnack);

        checkValueOnDecimals(edtAfterBreakfast);
        checkValueOnDecimals(edtAfterLunch);
        checkValueOnDecimals(edtAfterDinner);
        checkValueOnDecimals(edtAfterMSnack);
        checkValueOnDecimals(edtAfterASnack);

    }

    /**
     * An empty field becomes "0.00"; any other text is parsed and rewritten with exactly two
     * decimals, so "3.5" becomes "3.50" and "7" becomes "7.00".
     */
    private void checkValueOnDecimals(EditText edt) {
        String string = edt.getText().toString();
        if (string.isEmpty()) {
            edt.setText("0.00");
        }else {
            // Text that is not a valid double makes parseDouble throw NumberFormatException, which
            // escapes makeAllDecimals and leaves the fields after this one unformatted.
            double value = Double.parseDouble(string);
            // Locale.UK fixes '.' as the decimal separator whatever the device locale is, so the
            // written text parses again with Double.parseDouble on a later call.
            string = String.format(Locale.UK, "%.2f", value);
            edt.setText(string);
        }
    }

    /**
     * Builds the Next handler for one field; edt is used only when edtToShow is null, to hand it
     * to OtherUtils.hideKeyboard.
     */
    TextView.OnEditorActionListener getEditorActionListener(final EditText edt,
                                                             final EditText edtToShow) {
        return (v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (edtToShow != null) {
                    edtToShow.requestFocus();
                } else {
                    OtherUtils.hideKeyboard(edt);
                }
                // Returning true consumes Next, so the framework does not also run its own focus
                // move on top of the requestFocus above.
                return true;
            }
            // Any other IME action returns false and is left to the default handling.
            return false;
        };
    }

    /**
     * The listener calls performClick on the field on ACTION_DOWN only; the rest of the gesture
     * (move, up) triggers nothing here.
     */
    private View.OnTouchListener getOnTouch(final EditText edt) {
        return (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                edt.performClick();
            }
            // Returning false leaves the touch unconsumed, so the row view still gets its normal
            // touch handling after the forwarded click.
            return false;
        };

    }

    /**
     * Keys use the same names as the bookGeneralObject.meals fields read in initView, so a map
     * from this method lines up with the loaded values; each call builds a new map.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> map = new HashMap<>();

        map.put("m12_breakfast", edtBeforeBreakfast.getText().toString());
        map.put("m12_lunch", edtBeforeLunch.getText().toString());
        map.put("m12_dinner", edtBeforeDinner.getText().toString());
        map.put("m12_morning_snack", edtBeforeMSnack.getText().toString());
        map.put("m12_afternoon_snack", edtBeforeASnack.getText().toString());

        map.put("m1260_breakfast", edtFromBreakfast.getText().toString());
        map.put("m1260_lunch", edtFromLunch.getText().toString());
        map.put("m1260_dinner", edtFromDinner.getText().toString());
        map.put("m1260_morning_snack", edtFromMSnack.getText().toString());
        map.put("m1260_afternoon_snack", edtFromASnack.getText().toString());

        map.put("m60_breakfast", edtAfterBreakfast.getText().toString());
        map.put("m60_lunch", edtAfterLunch.getText().toString());
        map.put("m60_dinner", edtAfterDinner.getText().toString());
        map.put("m60_morning_snack", edtAfterMSnack.getText().toString());
        map.put("m60_afternoon_snack", edtAfterASnack.getText().toString());

        return map;
    }

    /**
     * Set only in initView and exposed through the getters below, so callers get null if they read
     * them before construction has finished.
     */
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;
    private TextView textView8;
    private TextView textView9;
    private TextView textView10;
    private TextView textView11;
    private TextView textView12;
    private TextView textView13;
    private TextView textView14;
    private TextView textView15;

    public TextView getTextView1() {
        return textView1;
    }

    public TextView getTextView2() {
        return textView2;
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

    public TextView getTextView10() {
        return textView10;
    }

    public TextView getTextView11() {
        return textView11;
    }

    public TextView getTextView12() {
        return textView12;
    }

    public TextView getTextView13() {
        return textView13;
    }

    public TextView getTextView14() {
        return textView14;
    }

    public TextView getTextView15() {
        return textView15;
    }
}
