/*
 * Builds the parent-access section of a child form. It inflates a layout into a supplied container
 * and wires two columns of 21 section checkboxes, plus one status box for each of two parents. It
 * turns their state into string maps of "on" flags. Every section box change reruns an all-checked
 * test for its column, which keeps that column's master box and toggle flag in step; clicking a
 * master box then sets or clears the whole column. The constructor does all wiring and leaves
 * every box checked, after which callers read getValuesTo or getValuesToDefault and may switch
 * between one- and two-parent display.
 */
package link.admin_side.children.sections;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import link.admin_side.children.data.Child;
import link.babysdays.R;

/**
 * Implements OnCheckedChangeListener only so the instance can serve as the listener for the two
 * status boxes; the section boxes report to the two lambda fields further down instead.
 */
public class ParentAccess implements CompoundButton.OnCheckedChangeListener {

    /**
     * The _1 fields form parent 1's column and the matching _2 fields form parent 2's. Each column
     * holds these 17 numbered boxes plus four named cb boxes, 21 in all. The methods list them one
     * by one, so adding a box means touching checkBox/checkBox2, checkParent1/2, init,
     * setCheckListener, getValuesTo and both visibility methods.
     */
    private CheckBox checkBox1_1;
    private CheckBox checkBox2_1; //progress
    private CheckBox checkBox3_1;
    private CheckBox checkBox4_1;
    private CheckBox checkBox5_1; //policies
    private CheckBox checkBox6_1; //notification, permissions
    private CheckBox checkBox7_1; //medical, optional
    private CheckBox checkBox8_1; //photos, videos
    private CheckBox checkBox9_1; //Attendance
    private CheckBox checkBox10_1; //Money. Fees
    private CheckBox checkBox11_1; //диалог учителя и родителя, groups
    private CheckBox checkBox12_1; //meals, snacks
    private CheckBox checkBox13_1;
    private CheckBox checkBox14_1; //parental anamnesis
    private CheckBox checkBox15_1; //Risk assessment
    private CheckBox checkBox16_1; //Nappies
    private CheckBox checkBox17_1; //short term planning

    /**
     * These named boxes belong to parent 1's column as fully as the numbered ones: they count in
     * the all-checked test and are set by the master box.
     */
    private CheckBox cbBottle1; //Bottle feeding
    private CheckBox cbDailyNotes1; //Daily care notes
    private CheckBox cbSleep1; //Sleeps
    private CheckBox cbCalendar1;


    private CheckBox checkBox1_2;
    private CheckBox checkBox2_2;
    private CheckBox checkBox3_2;
    private CheckBox checkBox4_2;
    private CheckBox checkBox5_2;
    private CheckBox checkBox6_2;
    private CheckBox checkBox7_2;
    private CheckBox checkBox8_2;
    private CheckBox checkBox9_2;
    private CheckBox checkBox10_2; //Money. Fees
    private CheckBox checkBox11_2;
    private CheckBox checkBox12_2;
    private CheckBox checkBox13_2;
    private CheckBox checkBox14_2;
    private CheckBox checkBox15_2;
    private CheckBox checkBox16_2; //Nappies
    private CheckBox checkBox17_2; //short term planning

    /**
     * Parent 2's named boxes, mirroring cbBottle1 to cbCalendar1 one for one.
     */
    private CheckBox cbBottle2; //Bottle feeding
    private CheckBox cbDailyNotes2; //Daily care notes
    private CheckBox cbSleep2; //Sleeps
    private CheckBox cbCalendar2;


    /**
     * The status boxes stand outside both columns. They are not in the all-checked tests, the
     * master boxes do not set them, and they alone report to onCheckedChanged.
     */
    private CheckBox checkBox; //parent 1 status
    private CheckBox checkBox2; //parent 2 status
    /**
     * Master "check all" boxes, one per column. They carry only click listeners, so the setChecked
     * calls that checkParent1/2 make on them do not feed back into any check logic.
     */
    private CheckBox checkAll1;
    private CheckBox checkAll2;

    /**
     * In one-parent display textViewSign and txt1 are hidden and textViewSign2 and txt2 are
     * relabelled "1"; two-parent display restores "2" and shows both.
     */
    private TextView textViewSign2; //parent2 sign "2"
    private TextView textViewSign; //parent1 sign "1"

    TextView txt1, txt2;
    public boolean isShow = false;

    /**
     * Static, so the value is shared by every instance and outlives this object; in this class
     * only setVisibilitySecondParent writes it, and always to true.
     */
    public static boolean checkSecPar = false;
    /**
     * Static and shared like checkSecPar; onCheckedChanged sets it to true whenever either status
     * box changes state.
     */
    public static boolean sCheckedAccess = false;

    private Activity context;


    /**
     * checkFirst is true when column 1 has at least one unchecked box, meaning the next master
     * click checks everything; false means all are checked and the next click clears them.
     * checkSecond plays the same role for column 2. Both hold Java's default false until
     * checkParent1/2 first run at the end of init.
     */
    boolean checkFirst;
    boolean checkSecond;


    /**
     * Overwrites three labels of the inflated layout, attaches the view to relChild, and then
     * hides relChild as a whole, so the section starts collapsed together with anything already
     * inside that container. init must come after inflation because every lookup it does goes
     * through newView.
     */
    public ParentAccess(Activity c, LinearLayout relChild, Child child) {
        View newView = View.inflate(c, R.layout.fragment_child_4, null);
        TextView tvToiletTitle = newView.findViewById(R.id.tvToiletTitle);
        tvToiletTitle.setText(c.getString(R.string.child_par_access_16_1));
        TextView tvToiletDesc = newView.findViewById(R.id.tvToiletDesc);
        tvToiletDesc.setText(c.getString(R.string.childAddInfoName16_1));
        TextView tvAccountTitle = newView.findViewById(R.id.tvAccountTitle);
        tvAccountTitle.setText(c.getString(R.string.child_par_access_10_1));
        relChild.addView(newView);
        relChild.setVisibility(View.GONE);
        this.context = c;
        init(newView);
    }

    /**
     * Sets every box of parent 1's column to ch. Each call that actually changes a box fires
     * checkedChangeListener, so checkParent1 reruns once per changed box; boxes already at ch fire
     * nothing. For example, checkBox(true) with only cbCalendar1 unchecked fires once, the test
     * then passes, checkAll1 becomes checked and checkFirst becomes false.
     */
    void checkBox(boolean ch) {
        //parent1
        checkBox1_1.setChecked(ch);
        checkBox2_1.setChecked(ch);
        checkBox3_1.setChecked(ch);
        checkBox4_1.setChecked(ch);
        checkBox5_1.setChecked(ch);
        checkBox6_1.setChecked(ch);
        checkBox7_1.setChecked(ch);
        checkBox8_1.setChecked(ch);
        checkBox9_1.setChecked(ch);
        checkBox10_1.setChecked(ch);
        checkBox11_1.setChecked(ch);
        checkBox12_1.setChecked(ch);
        checkBox13_1.setChecked(ch);
        checkBox14_1.setChecked(ch);
        checkBox15_1.setChecked(ch);
        checkBox16_1.setChecked(ch);
        checkBox17_1.setChecked(ch);

        cbBottle1.setChecked(ch);
        cbDailyNotes1.setChecked(ch);
        cbSleep1.setChecked(ch);
        cbCalendar1.setChecked(ch);
    }

    /**
     * Same as checkBox for parent 2's column. Each change reruns checkParent2, which leaves
     * checkAll2 and checkSecond matching the final state.
     */
    void checkBox2(boolean ch) {
        //parent2
        checkBox1_2.setChecked(ch);
        checkBox2_2.setChecked(ch);
        checkBox3_2.setChecked(ch);
        checkBox4_2.setChecked(ch);
        checkBox5_2.setChecked(ch);
        checkBox6_2.setChecked(ch);
        checkBox7_2.setChecked(ch);
        checkBox8_2.setChecked(ch);
        checkBox9_2.setChecked(ch);
        checkBox10_2.setChecked(ch);
        checkBox11_2.setChecked(ch);
        checkBox12_2.setChecked(ch);
        checkBox13_2.setChecked(ch);
        checkBox14_2.setChecked(ch);
        checkBox15_2.setChecked(ch);
        checkBox16_2.setChecked(ch);
        checkBox17_2.setChecked(ch);

        cbBottle2.setChecked(ch);
        cbDailyNotes2.setChecked(ch);
        cbSleep2.setChecked(ch);
        cbCalendar2.setChecked(ch);
    }


    /**
     * A field initializer, so the lambda exists before the constructor body runs and is non-null
     * when init reaches setCheckListener. It ignores which box changed and its new state, and
     * always re-tests the whole column.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener2 = (buttonView, isChecked) -> checkParent2();

    /**
     * The && chain stops at the first unchecked box. The outcome sets checkAll2 and checkSecond in
     * opposite directions: all checked gives a checked master and checkSecond false.
     */
    void checkParent2() {
        if (checkBox1_2.isChecked() && checkBox2_2.isChecked() && checkBox3_2.isChecked() && checkBox4_2.isChecked()
                && checkBox5_2.isChecked() && checkBox6_2.isChecked() && checkBox7_2.isChecked() && checkBox8_2.isChecked()
                && checkBox9_2.isChecked() && checkBox10_2.isChecked() && checkBox11_2.isChecked() && checkBox12_2.isChecked()
                && checkBox13_2.isChecked() && checkBox14_2.isChecked() && checkBox15_2.isChecked() && checkBox16_2.isChecked() &&
                checkBox17_2.isChecked() && cbBottle2.isChecked() && cbDailyNotes2.isChecked() && cbSleep2.isChecked()&&cbCalendar2.isChecked()

        ) {
            checkAll2.setChecked(true);
            checkSecond = false;
        } else {
            checkAll2.setChecked(false);
            checkSecond = true;
        }
    }


    /**
     * Column 1 counterpart of checkedChangeListener2, created at field initialization for the same
     * reason.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> checkParent1();


    /**
     * For example, if all boxes but checkBox9_1 are checked, the chain fails there, checkAll1 is
     * unchecked and checkFirst becomes true, so the next master click checks the whole column.
     */
    void checkParent1() {
        if (checkBox1_1.isChecked() && checkBox2_1.isChecked() && checkBox3_1.isChecked() && checkBox4_1.isChecked()
                && checkBox5_1.isChecked() && checkBox6_1.isChecked() && checkBox7_1.isChecked() && checkBox8_1.isChecked()
                && checkBox9_1.isChecked() && checkBox10_1.isChecked() && checkBox11_1.isChecked() && checkBox12_1.isChecked()
                && checkBox13_1.isChecked() && checkBox14_1.isChecked() && checkBox15_1.isChecked() && checkBox16_1.isChecked()
                && checkBox17_1.isChecked() && cbBottle1.isChecked() && cbDailyNotes1.isChecked() && cbSleep1.isChecked()&&cbCalendar1.isChecked()

        ) {
            checkAll1.setChecked(true);
            checkFirst = false;
        } else {
            checkAll1.setChecked(false);
            checkFirst = true;
        }
    }


    private void init(View newView) {

        // Header labels of the two columns; the visibility methods hide txt1 and relabel txt2.
        txt1 = newView.findViewById(R.id.textSign1_);
        txt2 = newView.findViewById(R.id.textSign2_);

        this.textViewSign2 = newView.findViewById(R.id.textSign2);
        this.textViewSign = newView.findViewById(R.id.textSign1);

        // This checked state is provisional; the checkParent1 call at the end of init overwrites
        // it from the real box states.
        checkAll1 = newView.findViewById(R.id.checkBox1);
        checkAll1.setChecked(true);
        // A CheckBox toggles itself before its click listener runs, so this listener disregards
        // that toggle and sets the master explicitly from checkFirst. Trace: all 21 checked gives
        // checkFirst false, so the click unchecks the master and calls checkBox(false). The first
        // box cleared there reruns checkParent1, which sets checkFirst to true, ready for the next
        // click to check all.
        checkAll1.setOnClickListener(view -> {
            if (!checkFirst) {
                checkAll1.setChecked(false);
                checkBox(false);
            } else {
                checkAll1.setChecked(true);
                checkBox(true);
            }
        });

        checkAll2 = newView.findViewById(R.id.checkBox2);
        checkAll2.setChecked(true);
        // Same click logic as checkAll1, driven by checkSecond and checkBox2.
        checkAll2.setOnClickListener(view -> {
            if (!checkSecond) {
                checkAll2.setChecked(false);
                checkBox2(false);
            } else {
                checkAll2.setChecked(true);
                checkBox2(true);
            }
        });

        // The status boxes. setCheckListener registers this class as their listener.
        this.checkBox = newView.findViewById(R.id.checkChild);
        this.checkBox2 = newView.findViewById(R.id.check2Child);

        //parent 1
        this.checkBox1_1 = newView.findViewById(R.id.checkChild1);
        this.checkBox2_1 = newView.findViewById(R.id.checkChild3); //Progress tracking
        this.checkBox3_1 = newView.findViewById(R.id.checkChild5); //Observations
        this.checkBox4_1 = newView.findViewById(R.id.checkChild7); //Next steps
        this.checkBox5_1 = newView.findViewById(R.id.checkChild9); //policies
        this.checkBox6_1 = newView.findViewById(R.id.checkChild11); //notification, permissions
        this.checkBox7_1 = newView.findViewById(R.id.checkChild13); //medical, optional
        this.checkBox8_1 = newView.findViewById(R.id.checkChild15); //photos, videos
        this.checkBox9_1 = newView.findViewById(R.id.checkChild17); //Attendance
        this.checkBox10_1 = newView.findViewById(R.id.checkChild19); //Finance
        this.checkBox11_1 = newView.findViewById(R.id.checkChild21); //Communicate
        this.checkBox12_1 = newView.findViewById(R.id.checkChild23); //Meal Planning
        this.checkBox13_1 = newView.findViewById(R.id.checkChild25); //Contracts
        this.checkBox14_1 = newView.findViewById(R.id.checkChild27); //Parental anamnesis
        this.checkBox15_1 = newView.findViewById(R.id.checkChild29); //Risk assessment
        this.checkBox16_1 = newView.findViewById(R.id.checkChild31); //nappies
        this.checkBox17_1 = newView.findViewById(R.id.checkChild33); //short term planning

        this.cbSleep1 = newView.findViewById(R.id.cbSleep1); //Sleep
        this.cbBottle1 = newView.findViewById(R.id.cbBottle1); //Bottle feeding
        this.cbDailyNotes1 = newView.findViewById(R.id.cbDailyNotes1); //Daily care notes
        this.cbCalendar1 = newView.findViewById(R.id.cbCalendar1);

        //parent 2
        this.checkBox1_2 = newView.findViewById(R.id.checkChild2);
        this.checkBox2_2 = newView.findViewById(R.id.checkChild4);
        this.checkBox3_2 = newView.findViewById(R.id.checkChild6);
        this.checkBox4_2 = newView.findViewById(R.id.checkChild8);
        this.checkBox5_2 = newView.findViewById(R.id.checkChild10);
        this.checkBox6_2 = newView.findViewById(R.id.checkChild12);
        this.checkBox7_2 = newView.findViewById(R.id.checkChild14);
        this.checkBox8_2 = newView.findViewById(R.id.checkChild16);
        this.checkBox9_2 = newView.findViewById(R.id.checkChild18);
        this.checkBox10_2 = newView.findViewById(R.id.checkChild20);
        this.checkBox11_2 = newView.findViewById(R.id.checkChild22);
        this.checkBox12_2 = newView.findViewById(R.id.checkChild24);
        this.checkBox13_2 = newView.findViewById(R.id.checkChild26);
        this.checkBox14_2 = newView.findViewById(R.id.checkChild28);
        this.checkBox15_2 = newView.findViewById(R.id.checkChild30);
        this.checkBox16_2 = newView.findViewById(R.id.checkChild32);
        this.checkBox17_2 = newView.findViewById(R.id.checkChild34);

        this.cbSleep2 = newView.findViewById(R.id.cbSleep2); //Sleep
        this.cbBottle2 = newView.findViewById(R.id.cbBottle2); //Bottle feeding
        this.cbDailyNotes2 = newView.findViewById(R.id.cbDailyNotes2);
        this.cbCalendar2 = newView.findViewById(R.id.cbCalendar2);

        // setCheckListener attaches the listeners before forcing every box to checked, so those
        // forced changes already update the flags. The explicit checkParent calls are still
        // needed: a box already checked by the layout fires no change event, and with no events at
        // all the flags and masters would keep their provisional values.
        setCheckListener();
        checkParent1();
        checkParent2();

    }

    /**
     * Registers this class on the two status boxes and the column lambdas on every section box,
     * and only then sets everything checked. Reversing the two halves would let the forced checks
     * pass without rerunning checkParent1/2.
     */
    private void setCheckListener() {

        checkBox.setOnCheckedChangeListener(this);
        checkBox2.setOnCheckedChangeListener(this);

        checkBox1_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox1_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox2_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox2_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox3_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox3_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox4_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox4_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox5_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox5_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox6_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox6_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox7_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox7_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox8_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox8_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox9_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox9_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox10_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox10_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox11_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox11_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox12_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox13_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox12_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox13_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox14_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox15_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox14_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox15_2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox16_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox17_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox16_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox17_2.setOnCheckedChangeListener(checkedChangeListener2);

        cbSleep1.setOnCheckedChangeListener(checkedChangeListener);
        cbSleep2.setOnCheckedChangeListener(checkedChangeListener2);
        cbBottle1.setOnCheckedChangeListener(checkedChangeListener);
        cbBottle2.setOnCheckedChangeListener(checkedChangeListener2);
        cbDailyNotes1.setOnCheckedChangeListener(checkedChangeListener);
        cbDailyNotes2.setOnCheckedChangeListener(checkedChangeListener2);
        cbCalendar1.setOnCheckedChangeListener(checkedChangeListener);
        cbCalendar2.setOnCheckedChangeListener(checkedChangeListener2);

        //checkbox set true
        checkBox.setChecked(true);
        checkBox2.setChecked(true);

        // Each call here that changes a box reruns checkParent1 or checkParent2. Once the last box
        // of a column is checked, that column's master becomes checked and its flag false.
        checkBox1_1.setChecked(true);
        checkBox1_2.setChecked(true);

        checkBox2_1.setChecked(true);
        checkBox2_2.setChecked(true);

        checkBox3_1.setChecked(true);
        checkBox3_2.setChecked(true);

        checkBox4_1.setChecked(true);
        checkBox4_2.setChecked(true);

        checkBox5_1.setChecked(true);
        checkBox5_2.setChecked(true);

        checkBox6_1.setChecked(true);
        checkBox6_2.setChecked(true);

        checkBox7_1.setChecked(true);
        checkBox7_2.setChecked(true);

        checkBox8_1.setChecked(true);
        checkBox8_2.setChecked(true);

        checkBox9_1.setChecked(true);
        checkBox9_2.setChecked(true);

        checkBox10_1.setChecked(true);
        checkBox10_2.setChecked(true);

        checkBox11_1.setChecked(true);
        checkBox11_2.setChecked(true);

        checkBox12_1.setChecked(true);
        checkBox13_1.setChecked(true);
        checkBox12_2.setChecked(true);
        checkBox13_2.setChecked(true);

        checkBox14_1.setChecked(true);
        checkBox15_1.setChecked(true);
        checkBox14_2.setChecked(true);
        checkBox15_2.setChecked(true);

        checkBox16_1.setChecked(true);
        checkBox17_1.setChecked(true);
        checkBox16_2.setChecked(true);
        checkBox17_2.setChecked(true);

        cbSleep2.setChecked(true);
        cbBottle2.setChecked(true);
        cbDailyNotes2.setChecked(true);

        cbSleep1.setChecked(true);
        cbBottle1.setChecked(true);
        cbDailyNotes1.setChecked(true);

        cbCalendar1.setChecked(true);
        cbCalendar2.setChecked(true);

    }

    /**
     * Builds a fresh map from isChecked alone. A checked box adds its key with "on" and an
     * unchecked one adds no key at all rather than an "off" value. Visibility is ignored, so
     * parent 1's hidden boxes in one-parent display still add p1_ keys. Keys do not follow field
     * numbers, for example checkBox10 maps to bookkeeping, checkBox9 to register and checkBox14 to
     * questionnaires. With only checkBox2 and cbSleep2 checked the result is {p2_status=on,
     * p2_sleeps=on}.
     */
    public HashMap<String, String> getValuesTo() {
        HashMap<String, String> mapValues = new HashMap<>();

        if (checkBox.isChecked()) {
            mapValues.put("p1_status", "on");
        }
        if (checkBox2.isChecked()) {
            mapValues.put("p2_status", "on");
        }

        if (checkBox10_1.isChecked()) {
            mapValues.put("p1_bookkeeping", "on");
        }
        if (cbBottle1.isChecked()) {
            mapValues.put("p1_bottles", "on");
        }
        if (cbCalendar1.isChecked()) {
            mapValues.put("p1_calendar", "on");
        }
        if (checkBox11_1.isChecked()) {
            mapValues.put("p1_communicate", "on");
        }
        if (checkBox13_1.isChecked()) {
            mapValues.put("p1_contracts", "on");
        }
        if (cbDailyNotes1.isChecked()) {
            mapValues.put("p1_notes", "on");
        }
        if (checkBox12_1.isChecked()) {
            mapValues.put("p1_meal_planning", "on");
        }
        if (checkBox8_1.isChecked()) {
            mapValues.put("p1_gallery", "on");
        }
        if (checkBox7_1.isChecked()) {
            mapValues.put("p1_medical", "on");
        }
        if (checkBox4_1.isChecked()) {
            mapValues.put("p1_nextsteps", "on");
        }
        if (checkBox3_1.isChecked()) {
            mapValues.put("p1_observations", "on");
        }
        if (checkBox6_1.isChecked()) {
            mapValues.put("p1_permissions", "on");
        }
        if (checkBox17_1.isChecked()) {
            mapValues.put("p1_short_term_planning", "on");
        }
        if (checkBox5_1.isChecked()) {
            mapValues.put("p1_policies", "on");
        }
        if (checkBox2_1.isChecked()) {
            mapValues.put("p1_progress", "on");
        }
        if (checkBox14_1.isChecked()) {
            mapValues.put("p1_questionnaires", "on");
        }
        if (checkBox9_1.isChecked()) {
            mapValues.put("p1_register", "on");
        }
        if (checkBox15_1.isChecked()) {
            mapValues.put("p1_risk_assessments", "on");
        }
        if (cbSleep1.isChecked()) {
            mapValues.put("p1_sleeps", "on");
        }
        if (checkBox16_1.isChecked()) {
            mapValues.put("p1_nappies", "on");
        }
        //parent2
        if (checkBox10_2.isChecked()) {
            mapValues.put("p2_bookkeeping", "on");
        }
        if (cbBottle2.isChecked()) {
            mapValues.put("p2_bottles", "on");
        }
        if (cbCalendar2.isChecked()) {
            mapValues.put("p2_calendar", "on");
        }
        if (checkBox11_2.isChecked()) {
            mapValues.put("p2_communicate", "on");
        }
        if (checkBox13_2.isChecked()) {
            mapValues.put("p2_contracts", "on");
        }
        if (cbDailyNotes2.isChecked()) {
            mapValues.put("p2_notes", "on");
        }
        if (checkBox12_2.isChecked()) {
            mapValues.put("p2_meal_planning", "on");
        }
        if (checkBox8_2.isChecked()) {
            mapValues.put("p2_gallery", "on");
        }
        if (checkBox7_2.isChecked()) {
            mapValues.put("p2_medical", "on");
        }
        if (checkBox4_2.isChecked()) {
            mapValues.put("p2_nextsteps", "on");
        }
        if (checkBox3_2.isChecked()) {
            mapValues.put("p2_observations", "on");
        }
        if (checkBox6_2.isChecked()) {
            mapValues.put("p2_permissions", "on");
        }
        if (checkBox17_2.isChecked()) {
            mapValues.put("p2_short_term_planning", "on");
        }
        if (checkBox5_2.isChecked()) {
            mapValues.put("p2_policies", "on");
        }
        if (checkBox2_2.isChecked()) {
            mapValues.put("p2_progress", "on");
        }
        if (checkBox14_2.isChecked()) {
            mapValues.put("p2_questionnaires", "on");
        }
        if (checkBox9_2.isChecked()) {
            mapValues.put("p2_register", "on");
        }
        if (checkBox15_2.isChecked()) {
            mapValues.put("p2_risk_assessments", "on");
        }
        if (cbSleep2.isChecked()) {
            mapValues.put("p2_sleeps", "on");
        }
        if (checkBox16_2.isChecked()) {
            mapValues.put("p2_nappies", "on");
        }

        return mapValues;

    }

    /**
     * Reads no widget and always returns the same fresh map: 22 keys per parent, 44 in all, each
     * with the value "on". It includes email_notify and diaries keys that getValuesTo never emits,
     * and it has no status keys.
     */
    public HashMap<String, String> getValuesToDefault() {
        HashMap<String, String> mapValues = new HashMap<>();
        mapValues.put("p1_email_notify", "on"); //Initial Email notifications preferences
        mapValues.put("p1_diaries", "on"); //Diaries
        mapValues.put("p1_progress", "on"); //Progress tracking
        mapValues.put("p1_policies", "on"); //Nursery policies
        mapValues.put("p1_permissions", "on");
        mapValues.put("p1_medical", "on");
        mapValues.put("p1_gallery", "on");
        mapValues.put("p1_register", "on");
        mapValues.put("p1_bookkeeping", "on");
        mapValues.put("p1_communicate", "on");
        mapValues.put("p1_meal_planning", "on");
        mapValues.put("p1_questionnaires", "on");
        mapValues.put("p1_observations", "on");
        mapValues.put("p1_nextsteps", "on");
        mapValues.put("p1_contracts", "on");
        mapValues.put("p1_risk_assessments", "on");
        mapValues.put("p1_nappies", "on");
        mapValues.put("p1_short_term_planning", "on"); //planning
        mapValues.put("p1_bottles", "on");
        mapValues.put("p1_notes", "on");
        mapValues.put("p1_sleeps", "on");
        mapValues.put("p1_calendar", "on");


        mapValues.put("p2_email_notify", "on"); //Initial Email notifications preferences
        mapValues.put("p2_diaries", "on"); //Diaries
        mapValues.put("p2_progress", "on"); //Progress tracking
        mapValues.put("p2_policies", "on"); //Nursery policies
        mapValues.put("p2_permissions", "on");
        mapValues.put("p2_medical", "on");
        mapValues.put("p2_gallery", "on");
        mapValues.put("p2_register", "on");
        mapValues.put("p2_bookkeeping", "on");
        mapValues.put("p2_communicate", "on");
        mapValues.put("p2_meal_planning", "on");
        mapValues.put("p2_questionnaires", "on");
        mapValues.put("p2_observations", "on");
        mapValues.put("p2_nextsteps", "on");
        mapValues.put("p2_contracts", "on");
        mapValues.put("p2_risk_assessments", "on");
        mapValues.put("p2_nappies", "on");
        mapValues.put("p2_short_term_planning", "on"); //planning
        mapValues.put("p2_bottles", "on");
        mapValues.put("p2_notes", "on");
        mapValues.put("p2_sleeps", "on");
        mapValues.put("p2_calendar", "on");
        return mapValues;
    }

    /**
     * Two-parent display: sets the shared checkSecPar flag, restores the "2" labels, and shows
     * parent 1's status box, section boxes, master and labels. Checked states are left untouched.
     */
    public void setVisibilitySecondParent() {
        ParentAccess.checkSecPar = true;
        textViewSign2.setText("2");
        textViewSign.setVisibility(View.VISIBLE);
        txt1.setVisibility(View.VISIBLE);
        txt2.setText("2");
        checkBox.setVisibility(View.VISIBLE);
        checkBox1_1.setVisibility(View.VISIBLE);
        checkBox2_1.setVisibility(View.VISIBLE);
        checkBox3_1.setVisibility(View.VISIBLE);
        checkBox4_1.setVisibility(View.VISIBLE);
        checkBox5_1.setVisibility(View.VISIBLE);
        checkBox6_1.setVisibility(View.VISIBLE);
        checkBox7_1.setVisibility(View.VISIBLE);
        checkBox8_1.setVisibility(View.VISIBLE);
        checkBox9_1.setVisibility(View.VISIBLE);
        checkBox10_1.setVisibility(View.VISIBLE);
        checkBox11_1.setVisibility(View.VISIBLE);
        checkBox12_1.setVisibility(View.VISIBLE);
        checkBox13_1.setVisibility(View.VISIBLE);
        checkBox14_1.setVisibility(View.VISIBLE);
        checkBox15_1.setVisibility(View.VISIBLE);
        checkBox16_1.setVisibility(View.VISIBLE);
        checkBox17_1.setVisibility(View.VISIBLE);

        cbBottle1.setVisibility(View.VISIBLE);
        cbDailyNotes1.setVisibility(View.VISIBLE);
        cbSleep1.setVisibility(View.VISIBLE);
        cbCalendar1.setVisibility(View.VISIBLE);

        checkAll1.setVisibility(View.VISIBLE);
    }

    /**
     * One-parent display: hides parent 1's status box, whole column, master and labels, and
     * relabels the remaining column "1". The visible column is therefore the _2 boxes, whose
     * values still go out under p2_ keys, while the hidden _1 boxes keep their checked state.
     */
    public void setGoneSecondParent() {
        textViewSign.setVisibility(View.GONE);
        textViewSign2.setText("1");
        txt1.setVisibility(View.GONE);
        txt2.setText("1");
        checkBox.setVisibility(View.GONE);
        checkBox1_1.setVisibility(View.GONE);
        checkBox2_1.setVisibility(View.GONE);
        checkBox3_1.setVisibility(View.GONE);
        checkBox4_1.setVisibility(View.GONE);
        checkBox5_1.setVisibility(View.GONE);
        checkBox6_1.setVisibility(View.GONE);
        checkBox7_1.setVisibility(View.GONE);
        checkBox8_1.setVisibility(View.GONE);
        checkBox9_1.setVisibility(View.GONE);
        checkBox10_1.setVisibility(View.GONE);
        checkBox11_1.setVisibility(View.GONE);
        checkBox12_1.setVisibility(View.GONE);
        checkBox13_1.setVisibility(View.GONE);
        checkBox14_1.setVisibility(View.GONE);
        checkBox15_1.setVisibility(View.GONE);
        checkBox16_1.setVisibility(View.GONE);
        checkBox17_1.setVisibility(View.GONE);

        cbBottle1.setVisibility(View.GONE);
        cbDailyNotes1.setVisibility(View.GONE);
        cbSleep1.setVisibility(View.GONE);
        cbCalendar1.setVisibility(View.GONE);

        checkAll1.setVisibility(View.GONE);
    }


    /**
     * Registered only on the two status boxes. It records that one of them changed, in either
     * direction, and nothing in this class sets the flag back to false.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        sCheckedAccess = true;
    }


}
