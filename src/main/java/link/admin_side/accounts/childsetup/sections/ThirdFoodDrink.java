/*
 * Builds a food-and-drink grid of forty checkboxes: five meal rows by eight columns, one column
 * keyed "invoice" plus Monday to Sunday. The grid is inflated into a caller's container and
 * pre-filled from a booking object's saved meal flags, then read back by getData as a flat string
 * map. All setup happens in the constructor, so getData works any time after construction. getData
 * reads the live checkbox state, not the booking object, so user edits are what it returns. Saved
 * flags are strings where "1" means ticked, and getData writes "1" or "0" under keys shaped
 * meal_column.
 */
package link.admin_side.accounts.childsetup.sections;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.accounts.childsetup.BookChildObject;
import link.admin_side.register.overview.data.RegisterWeekNeedSetupModel;
import link.admin_side.register.today.data.RegDayItem;
import link.babysdays.R;
import link.general.ui.view.InfocellView;
import link.general.utils.TextUtils;

public class ThirdFoodDrink {
    /**
     * Going by how initView fills them and getData reads them, the letters pick the column (In for
     * the invoice entry, M through Sn for mon through sun) and the digit picks the meal: 1
     * breakfast, 2 morning snack, 3 lunch, 4 afternoon snack, 5 dinner.
     */
    CheckBox checkM1,checkT1,checkW1,checkTh1,checkFr1,checkSa1,checkSn1,checkIn1;
    CheckBox checkM2,checkT2,checkW2,checkTh2,checkFr2,checkSa2,checkSn2,checkIn2;
    CheckBox checkM3,checkT3,checkW3,checkTh3,checkFr3,checkSa3,checkSn3,checkIn3;
    CheckBox checkM4,checkT4,checkW4,checkTh4,checkFr4,checkSa4,checkSn4,checkIn4;
    CheckBox checkM5,checkT5,checkW5,checkTh5,checkFr5,checkSa5,checkSn5,checkIn5;
    /**
     * Used both to inflate the layout and to load the formatted infocell string.
     */
    private Activity activity;
    private View view;
    /**
     * Source of the saved meal flags used to pre-tick the grid; when null, every box keeps the
     * state the layout gives it.
     */
    BookChildObject bookChildObject;
    /**
     * childInfo and setupModel are only used for the child's name in the infocell, and childInfo
     * wins when both are present.
     */
    RegDayItem.RegThisDay childInfo;
    RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem setupModel;

    public ThirdFoodDrink (Activity activity, LinearLayout layoutContainer, BookChildObject bookChildObject,
                           RegDayItem.RegThisDay childInfo, RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem setupModel) {
        this.activity = activity;
        this.bookChildObject = bookChildObject;
        this.childInfo = childInfo;
        this.setupModel = setupModel;
        // Inflated with no parent so nothing is attached yet; the addView call below attaches it
        // exactly once.
        view = View.inflate(activity,R.layout.book_fragment_3,null);
        // Runs before the view joins the container, so the boxes are found and pre-ticked before
        // they are shown.
        initView(view);
        layoutContainer.addView(view);
    }

    /**
     * Binds every checkbox field and fills the grid; getData depends on this having run, since it
     * reads the fields without null checks.
     */
    private void initView(View view) {
        InfocellView infocell = view.findViewById(R.id.textViewBody3);

        // The name is inserted into the string resource, passed through replaceParagraphCharacter,
        // then rendered as HTML. If both childInfo and setupModel are null, the infocell keeps its
        // layout text.
        if(this.childInfo!=null)infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(activity.getString(
                R.string.accountSettings_spoiler_rates_infocell_foodDrink_android,childInfo.getChildFNLN()))));
        else if(setupModel!=null)infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(activity.getString(
                R.string.accountSettings_spoiler_rates_infocell_foodDrink_android,setupModel.getFirst_name()+" "+setupModel.getLast_name()))));
        // All forty lookups finish before the fill below, which dereferences them; an id absent
        // from book_fragment_3 would leave a field null and fail at the first setChecked or in
        // getData.
        checkIn1 = view.findViewById(R.id.checkIn1);
        checkIn2 = view.findViewById(R.id.checkIn2);
        checkIn3 = view.findViewById(R.id.checkIn3);
        checkIn4 = view.findViewById(R.id.checkIn4);
        checkIn5 = view.findViewById(R.id.checkIn5);

        checkM1 = view.findViewById(R.id.checkM1);
        checkM2 = view.findViewById(R.id.checkM2);
        checkM3 = view.findViewById(R.id.checkM3);
        checkM4 = view.findViewById(R.id.checkM4);
        checkM5 = view.findViewById(R.id.checkM5);

        checkT1 = view.findViewById(R.id.checkT1);
        checkT2 = view.findViewById(R.id.checkT2);
        checkT3 = view.findViewById(R.id.checkT3);
        checkT4 = view.findViewById(R.id.checkT4);
        checkT5 = view.findViewById(R.id.checkT5);

        checkW1 = view.findViewById(R.id.checkW1);
        checkW2 = view.findViewById(R.id.checkW2);
        checkW3 = view.findViewById(R.id.checkW3);
        checkW4 = view.findViewById(R.id.checkW4);
        checkW5 = view.findViewById(R.id.checkW5);

        checkTh1 = view.findViewById(R.id.checkTh1);
        checkTh2 = view.findViewById(R.id.checkTh2);
        checkTh3 = view.findViewById(R.id.checkTh3);
        checkTh4 = view.findViewById(R.id.checkTh4);
        checkTh5 = view.findViewById(R.id.checkTh5);

        checkFr1 = view.findViewById(R.id.checkFr1);
        checkFr2 = view.findViewById(R.id.checkFr2);
        checkFr3 = view.findViewById(R.id.checkFr3);
        checkFr4 = view.findViewById(R.id.checkFr4);
        checkFr5 = view.findViewById(R.id.checkFr5);

        checkSa1 = view.findViewById(R.id.checkSa1);
        checkSa2 = view.findViewById(R.id.checkSa2);
        checkSa3 = view.findViewById(R.id.checkSa3);
        checkSa4 = view.findViewById(R.id.checkSa4);
        checkSa5 = view.findViewById(R.id.checkSa5);

        checkSn1 = view.findViewById(R.id.checkSn1);
        checkSn2 = view.findViewById(R.id.checkSn2);
        checkSn3 = view.findViewById(R.id.checkSn3);
        checkSn4 = view.findViewById(R.id.checkSn4);
        checkSn5 = view.findViewById(R.id.checkSn5);
        //---- заполнение формы из bookChildObject -----------
        if(bookChildObject!=null) {

            // The invoice row is filled only when both meals and its invoice entry exist;
            // otherwise those five boxes keep their layout defaults.
            if(bookChildObject.meals!=null && bookChildObject.meals.invoice!=null) {
                // Only the exact string "1" ticks a box; any other value, such as "0" or "true",
                // leaves it unchecked. Each meal field is dereferenced directly, so within a
                // present entry all five must be non-null.
                checkIn1.setChecked(bookChildObject.meals.invoice.breakfast.equals("1"));
                checkIn2.setChecked(bookChildObject.meals.invoice.morning_snack.equals("1"));
                checkIn3.setChecked(bookChildObject.meals.invoice.lunch.equals("1"));
                checkIn4.setChecked(bookChildObject.meals.invoice.afternoon_snack.equals("1"));
                checkIn5.setChecked(bookChildObject.meals.invoice.dinner.equals("1"));
            }

            // Each weekday is checked on its own. For example, if mon is present and tue is null,
            // only the Monday column is set and Tuesday keeps its defaults.
            if(bookChildObject.meals!=null && bookChildObject.meals.mon!=null) {
                checkM1.setChecked(bookChildObject.meals.mon.breakfast.equals("1"));
                checkM2.setChecked(bookChildObject.meals.mon.morning_snack.equals("1"));
                checkM3.setChecked(bookChildObject.meals.mon.lunch.equals("1"));
                checkM4.setChecked(bookChildObject.meals.mon.afternoon_snack.equals("1"));
                checkM5.setChecked(bookChildObject.meals.mon.dinner.equals("1"));
            }
            if(bookChildObject.meals!=null && bookChildObject.meals.tue!=null) {
                checkT1.setChecked(bookChildObject.meals.tue.breakfast.equals("1"));
                checkT2.setChecked(bookChildObject.meals.tue.morning_snack.equals("1"));
                checkT3.setChecked(bookChildObject.meals.tue.lunch.equals("1"));
                checkT4.setChecked(bookChildObject.meals.tue.afternoon_snack.equals("1"));
                checkT5.setChecked(bookChildObject.meals.tue.dinner.equals("1"));
            }
            if(bookChildObject.meals!=null && bookChildObject.meals.wed!=null) {
                checkW1.setChecked(bookChildObject.meals.wed.breakfast.equals("1"));
                checkW2.setChecked(bookChildObject.meals.wed.morning_snack.equals("1"));
                checkW3.setChecked(bookChildObject.meals.wed.lunch.equals("1"));
                checkW4.setChecked(bookChildObject.meals.wed.afternoon_snack.equals("1"));
                checkW5.setChecked(bookChildObject.meals.wed.dinner.equals("1"));
            }
            if(bookChildObject.meals!=null && bookChildObject.meals.thu!=null) {
                checkTh1.setChecked(bookChildObject.meals.thu.breakfast.equals("1"));
                checkTh2.setChecked(bookChildObject.meals.thu.morning_snack.equals("1"));
                checkTh3.setChecked(bookChildObject.meals.thu.lunch.equals("1"));
                checkTh4.setChecked(bookChildObject.meals.thu.afternoon_snack.equals("1"));
                checkTh5.setChecked(bookChildObject.meals.thu.dinner.equals("1"));
            }
            if(bookChildObject.meals!=null && bookChildObject.meals.fri!=null) {
                checkFr1.setChecked(bookChildObject.meals.fri.breakfast.equals("1"));
                checkFr2.setChecked(bookChildObject.meals.fri.morning_snack.equals("1"));
                checkFr3.setChecked(bookChildObject.meals.fri.lunch.equals("1"));
                checkFr4.setChecked(bookChildObject.meals.fri.afternoon_snack.equals("1"));
                checkFr5.setChecked(bookChildObject.meals.fri.dinner.equals("1"));
            }
            if(bookChildObject.meals!=null && bookChildObject.meals.sat!=null) {
                checkSa1.setChecked(bookChildObject.meals.sat.breakfast.equals("1"));
                checkSa2.setChecked(bookChildObject.meals.sat.morning_snack.equals("1"));
                checkSa3.setChecked(bookChildObject.meals.sat.lunch.equals("1"));
                checkSa4.setChecked(bookChildObject.meals.sat.afternoon_snack.equals("1"));
                checkSa5.setChecked(bookChildObject.meals.sat.dinner.equals("1"));
            }
            // Sunday uses the Sn boxes. The seven day blocks plus the invoice block cover all
            // forty fields.
            if(bookChildObject.meals!=null && bookChildObject.meals.sun!=null) {
                checkSn1.setChecked(bookChildObject.meals.sun.breakfast.equals("1"));
                checkSn2.setChecked(bookChildObject.meals.sun.morning_snack.equals("1"));
                checkSn3.setChecked(bookChildObject.meals.sun.lunch.equals("1"));
                checkSn4.setChecked(bookChildObject.meals.sun.afternoon_snack.equals("1"));
                checkSn5.setChecked(bookChildObject.meals.sun.dinner.equals("1"));
            }
        }
    }

    /**
     * Builds a new map on every call with exactly forty entries, one per checkbox. Keys are the
     * meal name plus "_invoice" or a three-letter day, and values are "1" or "0". For example,
     * ticking checkT3 yields "lunch_tue" -> "1", mirroring the meals.tue.lunch field it was filled
     * from.
     */
    public HashMap<String,String> getData() {
        HashMap<String,String> data = new HashMap<>();
        data.put("breakfast_invoice",checkIn1.isChecked()?"1":"0");
        data.put("breakfast_mon",checkM1.isChecked()?"1":"0");
        data.put("breakfast_tue",checkT1.isChecked()?"1":"0");
        data.put("breakfast_wed",checkW1.isChecked()?"1":"0");
        data.put("breakfast_thu",checkTh1.isChecked()?"1":"0");
        data.put("breakfast_fri",checkFr1.isChecked()?"1":"0");
        data.put("breakfast_sat",checkSa1.isChecked()?"1":"0");
        data.put("breakfast_sun",checkSn1.isChecked()?"1":"0");

        // Row 4 maps to afternoon_snack, so the groups here are not in row order; a HashMap keeps
        // no order, so the sequence of puts has no effect on the result.
        data.put("afternoon_snack_invoice",checkIn4.isChecked()?"1":"0");
        data.put("afternoon_snack_mon",checkM4.isChecked()?"1":"0");
        data.put("afternoon_snack_tue",checkT4.isChecked()?"1":"0");
        data.put("afternoon_snack_wed",checkW4.isChecked()?"1":"0");
        data.put("afternoon_snack_thu",checkTh4.isChecked()?"1":"0");
        data.put("afternoon_snack_fri",checkFr4.isChecked()?"1":"0");
        data.put("afternoon_snack_sat",checkSa4.isChecked()?"1":"0");
        data.put("afternoon_snack_sun",checkSn4.isChecked()?"1":"0");

        data.put("dinner_invoice",checkIn5.isChecked()?"1":"0");
        data.put("dinner_mon",checkM5.isChecked()?"1":"0");
        data.put("dinner_tue",checkT5.isChecked()?"1":"0");
        data.put("dinner_wed",checkW5.isChecked()?"1":"0");
        data.put("dinner_thu",checkTh5.isChecked()?"1":"0");
        data.put("dinner_fri",checkFr5.isChecked()?"1":"0");
        data.put("dinner_sat",checkSa5.isChecked()?"1":"0");
        data.put("dinner_sun",checkSn5.isChecked()?"1":"0");

        // Lunch comes from row 3 and morning_snack from row 2. Keeping the row-to-key pairing
        // identical to initView is what makes a fill-then-read round trip return the saved flags
        // unchanged.
        data.put("lunch_invoice",checkIn3.isChecked()?"1":"0");
        data.put("lunch_mon",checkM3.isChecked()?"1":"0");
        data.put("lunch_tue",checkT3.isChecked()?"1":"0");
        data.put("lunch_wed",checkW3.isChecked()?"1":"0");
        data.put("lunch_thu",checkTh3.isChecked()?"1":"0");
        data.put("lunch_fri",checkFr3.isChecked()?"1":"0");
        data.put("lunch_sat",checkSa3.isChecked()?"1":"0");
        data.put("lunch_sun",checkSn3.isChecked()?"1":"0");

        data.put("morning_snack_invoice",checkIn2.isChecked()?"1":"0");
        data.put("morning_snack_mon",checkM2.isChecked()?"1":"0");
        data.put("morning_snack_tue",checkT2.isChecked()?"1":"0");
        data.put("morning_snack_wed",checkW2.isChecked()?"1":"0");
        data.put("morning_snack_thu",checkTh2.isChecked()?"1":"0");
        data.put("morning_snack_fri",checkFr2.isChecked()?"1":"0");
        data.put("morning_snack_sat",checkSa2.isChecked()?"1":"0");
        data.put("morning_snack_sun",checkSn2.isChecked()?"1":"0");
        // The caller owns the returned map; later calls build a fresh one from the current box
        // states and do not change it.
        return data;
    }

}
