/*
 * Shows and edits which access options each of up to two parents or carers has, as two matching
 * columns of checkboxes, one column per parent. newInstance packs the parent and the saved option
 * data into fragment arguments, and onCreate unpacks them. onCreateView inflates the layout and
 * runs init, which wires up the boxes, fills them from option entries 0 and 1, and shows or hides
 * the second column according to the host activity's isCheckAccess flag. Each change to a box
 * re-runs checkParent1 or checkParent2, which keep that column's select-all box and its checkFirst
 * or checkSecond flag in step with the column. getValuesTo then turns the checked boxes into "on"
 * request values under p1_ and p2_ keys.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import link.admin_side.parent.parentalAccess.data.MDparents;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.view.InfocellView;

public class FragmentParentCarerAccess extends Fragment {

    /**
     * Shared by all 26 second-column boxes. It ignores which box changed and its new state, and
     * re-scans the whole column through checkParent2. CompoundButton calls it only when a box's
     * checked state actually changes, so setting a box to the state it already has triggers no
     * re-scan.
     */
    final CompoundButton.OnCheckedChangeListener checkedChangeListener2 = (compoundButton, b) -> checkParent2();

    /**
     * First-column counterpart of checkedChangeListener2, re-scanning through checkParent1.
     * determineCheckBox attaches it to all 26 "_1" boxes.
     */
    final CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, b1) -> checkParent1();

    /**
     * Boxes of the first column, one per access option. determineCheckBox looks them up in the
     * layout, and setCheckedFirstParent loads them from option entry 0.
     */
    private CheckBox checkBoxDiary1, checkBox2_1, checkBox3_1, checkBox4_1, checkBox5_1, checkBox6_1, checkBox7_1,
            checkBox8_1, checkBox9_1, checkBox10_1, checkBox11_1, checkBox12_1, checkBox13_1, checkBox14_1, checkBox15_1,
            checkBox16_1, checkBox17_1, cbSleep1, cbDailyNotes1, cbBottle1, cbCalendar1, cbLiveFeed1, cbSunCream1,
            cbStartPoint1, cbBodyTemp1, cbGeneralSignatures1;

    /**
     * Second-column boxes, matched one to one with the "_1" fields above and loaded from option
     * entry 1. They exist and keep their state even in single-parent mode, where they are only
     * hidden.
     */
    private CheckBox checkBoxDiary2, checkBox2_2, checkBox3_2, checkBox4_2, checkBox5_2, checkBox6_2, checkBox7_2,
            checkBox8_2, checkBox9_2, checkBox10_2, checkBox11_2, checkBox12_2, checkBox13_2, checkBox14_2, checkBox15_2,
            checkBox16_2, checkBox17_2, cbSleep2, cbDailyNotes2, cbBottle2, cbCalendar2, cbLiveFeed2, cbSunCream2,
            cbStartPoint2, cbBodyTemp2, cbGeneralSignatures2;


    /**
     * Saved access options deserialised from the "mad" argument. Entry 0 of getOptions() feeds the
     * first column and entry 1 feeds the second.
     */
    private MDparents mDparents;
    /**
     * Deserialised from the "par" argument. Only its first name is used, for the info cell text,
     * and it may be null.
     */
    private Parents.Parent parent;
    /**
     * Stays false until onActivityCreated runs, so it records whether the fragment has reached
     * that lifecycle step.
     */
    public boolean isShow;
    public boolean checkSecPar;
    /**
     * Column header labels. The single-parent and two-parent setups write "1" and "2" into them.
     */
    private TextView textViewSign1, textViewSign2;
    /**
     * Per-column select-all boxes. checkParent1 and checkParent2 keep each one checked exactly
     * when all 26 boxes of its column are checked.
     */
    private CheckBox checkAll1, checkAll2;
    /**
     * True when at least one box in the column is unchecked, so the next click on the select-all
     * box checks the whole column. False when all are checked, so the next click clears it. Both
     * start false, and the explicit checkParent calls in init set them for the first time.
     */
    boolean checkFirst, checkSecond;

    /**
     * Stores the parent and the option data as Serializable arguments instead of constructor
     * values. This lets the framework recreate the fragment with the same data through the
     * no-argument constructor.
     */
    public static FragmentParentCarerAccess newInstance(Parents.Parent par, MDparents mad) {

        Bundle args = new Bundle();
        args.putSerializable("par", par);
        args.putSerializable("mad", mad);
        FragmentParentCarerAccess fragment = new FragmentParentCarerAccess();

        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns null unless arguments were set, so this works only for fragments
        // built through newInstance.
        parent = (Parents.Parent) getArguments().getSerializable("par");
        mDparents = (MDparents) getArguments().getSerializable("mad");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the root returns the inflated view unattached, and the fragment manager
        // adds it to the container itself.
        final View view = inflater.inflate(R.layout.fragment_parent_carer_access, null);

        // The diary row is hidden, but checkBoxDiary1 and checkBoxDiary2 are still looked up,
        // loaded and counted by checkParent1 and checkParent2. The user just cannot see or change
        // them.
        view.findViewById(R.id.rlDiary).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvToiletTitle)).setText(getString(R.string.parentalAccess_edit_checkbox_toileting_title));
        ((TextView) view.findViewById(R.id.tvToiletDesc)).setText(getString(R.string.parentalAccess_edit_checkbox_toileting));
        ((TextView) view.findViewById(R.id.tvAccountTitle)).setText(getString(R.string.parentalAccess_edit_checkbox_accounts_title));
        // In the Scottish region, the wellbeing image and three texts replace the layout defaults.
        // Everywhere else those views keep what the layout defines.
        if(TotalApp.isRegionScottish()){
            ((ImageView)view.findViewById(R.id.imageView22)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.j3_access_wellbeing));
            ((TextView) view.findViewById(R.id.textInside6)).setText(getString(R.string.wellbeing_parentalAccess_edit_checkbox_galleries));
            ((TextView) view.findViewById(R.id.textHead2)).setText(getString(R.string.main_wellbeing_title));
            ((TextView) view.findViewById(R.id.textInside2)).setText(getString(R.string.wellbeing_parentalAccess_edit_checkbox_progress));
        }

        // init must run after inflation because it looks up every box in this view. getValuesTo
        // and the two visibility methods depend on the fields it sets.
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isShow = true;
    }

    /**
     * Sets all 26 first-column boxes to va. Each box whose state actually changes fires
     * checkedChangeListener, so checkParent1 runs once per changed box and leaves checkAll1 and
     * checkFirst matching the final column. Example: with va true and only cbSleep1 unchecked,
     * only that one change triggers a re-scan, and the re-scan finds all 26 checked.
     */
    void checkBox(boolean va) {
        checkBoxDiary1.setChecked(va);
        checkBox2_1.setChecked(va);
        checkBox3_1.setChecked(va);
        checkBox4_1.setChecked(va);
        checkBox5_1.setChecked(va);
        checkBox6_1.setChecked(va);
        checkBox7_1.setChecked(va);
        checkBox8_1.setChecked(va);
        checkBox9_1.setChecked(va);
        checkBox10_1.setChecked(va);
        checkBox11_1.setChecked(va);
        checkBox12_1.setChecked(va);
        checkBox13_1.setChecked(va);
        checkBox14_1.setChecked(va);
        checkBox15_1.setChecked(va);
        checkBox16_1.setChecked(va);
        checkBox17_1.setChecked(va);
        cbBottle1.setChecked(va);
        cbDailyNotes1.setChecked(va);
        cbSleep1.setChecked(va);
        cbCalendar1.setChecked(va);
        cbLiveFeed1.setChecked(va);
        cbStartPoint1.setChecked(va);
        cbSunCream1.setChecked(va);
        cbBodyTemp1.setChecked(va);
        cbGeneralSignatures1.setChecked(va);
    }

    /**
     * Second-column twin of checkBox. It drives checkParent2 through checkedChangeListener2 in the
     * same way.
     */
    void checkBox2(boolean va) {
        checkBoxDiary2.setChecked(va);
        checkBox2_2.setChecked(va);
        checkBox3_2.setChecked(va);
        checkBox4_2.setChecked(va);
        checkBox5_2.setChecked(va);
        checkBox6_2.setChecked(va);
        checkBox7_2.setChecked(va);
        checkBox8_2.setChecked(va);
        checkBox9_2.setChecked(va);
        checkBox10_2.setChecked(va);
        checkBox11_2.setChecked(va);
        checkBox12_2.setChecked(va);
        checkBox13_2.setChecked(va);
        checkBox14_2.setChecked(va);
        checkBox15_2.setChecked(va);
        checkBox16_2.setChecked(va);
        checkBox17_2.setChecked(va);
        cbBottle2.setChecked(va);
        cbDailyNotes2.setChecked(va);
        cbSleep2.setChecked(va);
        cbCalendar2.setChecked(va);
        cbLiveFeed2.setChecked(va);
        cbStartPoint2.setChecked(va);
        cbSunCream2.setChecked(va);
        cbBodyTemp2.setChecked(va);
        cbGeneralSignatures2.setChecked(va);
    }

    /**
     * Recomputes the second column's select-all state from scratch instead of keeping counts, so
     * the result is right whichever box changed and however it changed. If all 26 are checked,
     * checkAll2 is checked and checkSecond is false. A single unchecked box clears checkAll2 and
     * sets checkSecond true.
     */
    void checkParent2(){

        if (checkBoxDiary2.isChecked() && checkBox2_2.isChecked() && checkBox3_2.isChecked() && checkBox4_2.isChecked() &&
                checkBox5_2.isChecked() && checkBox6_2.isChecked() && checkBox7_2.isChecked() && checkBox8_2.isChecked() &&
                checkBox9_2.isChecked() && checkBox10_2.isChecked() && checkBox11_2.isChecked() &&
                checkBox12_2.isChecked() && checkBox13_2.isChecked() && checkBox14_2.isChecked() && checkBox15_2.isChecked() &&
                checkBox16_2.isChecked() && checkBox17_2.isChecked() && cbBottle2.isChecked() && cbDailyNotes2.isChecked() &&
                cbSleep2.isChecked() && cbCalendar2.isChecked() && cbLiveFeed2.isChecked() && cbStartPoint2.isChecked() &&
                cbSunCream2.isChecked() && cbBodyTemp2.isChecked() && cbGeneralSignatures2.isChecked()) {
            // Setting checkAll2 here does not re-enter this method, because checkAll2 carries a
            // click listener, not a checked-change listener.
            checkAll2.setChecked(true);
            checkSecond = false;
        } else {
            checkAll2.setChecked(false);
            checkSecond = true;
        }

    }


    /**
     * Applies the same rule as checkParent2 to the first column, updating checkAll1 and
     * checkFirst. The boxes in the hidden diary row count as well.
     */
    void checkParent1() {
        //first parent, all check boxes
        if (checkBoxDiary1.isChecked() && checkBox2_1.isChecked() && checkBox3_1.isChecked() && checkBox4_1.isChecked()
                && checkBox5_1.isChecked() && checkBox6_1.isChecked() && checkBox7_1.isChecked() && checkBox8_1.isChecked() &&
                checkBox9_1.isChecked() && checkBox10_1.isChecked() && checkBox11_1.isChecked() &&
                checkBox12_1.isChecked() && checkBox13_1.isChecked() && checkBox14_1.isChecked() && checkBox15_1.isChecked() &&
                checkBox16_1.isChecked() && checkBox17_1.isChecked() && cbBottle1.isChecked() && cbDailyNotes1.isChecked() &&
                cbSleep1.isChecked() && cbCalendar1.isChecked() && cbLiveFeed1.isChecked() && cbStartPoint1.isChecked() &&
                cbSunCream1.isChecked() && cbBodyTemp1.isChecked() && cbGeneralSignatures1.isChecked()) {
            checkAll1.setChecked(true);
            checkFirst = false;
        } else {
            checkAll1.setChecked(false);
            checkFirst = true;
        }

    }


    /**
     * Order matters here. The select-all boxes are looked up before determineCheckBox, because
     * loading the saved options fires the change listeners, and those call checkParent1 and
     * checkParent2, which set checkAll1 and checkAll2. If those fields were still null, those
     * calls would throw a NullPointerException.
     */
    private void init(View view) {

        final InfocellView textBody = (InfocellView) view.findViewById(R.id.textBody2);

        // With no parent, the info cell keeps the text the layout gives it.
        if (parent != null) {
            textBody.setText(getString(R.string.parentalAccess_edit_spoiler_parentAccess_infocell_android, parent.getFirst_name()));
        }

        textViewSign1 = (TextView) view.findViewById(R.id.textSign1);
        textViewSign2 = (TextView) view.findViewById(R.id.textSign2);

        checkAll1 = (CheckBox) view.findViewById(R.id.checkBox1);
        // This starting check is provisional. The checkParent calls after determineCheckBox
        // overwrite it with the real column state.
        checkAll1.setChecked(true);
        // When this click listener runs, the CheckBox has already toggled itself, so the code
        // forces the state from checkFirst instead of trusting the toggle. Example: with all 26
        // checked, checkFirst is false, so a click clears every box. The resulting change events
        // make checkParent1 set checkFirst true, and the next click checks them all again.
        checkAll1.setOnClickListener(view1 -> {
            if (checkFirst) {
                checkAll1.setChecked(true);
                checkBox(true);
            } else {
                checkAll1.setChecked(false);
                checkBox(false);
            }
        });

        checkAll2 = (CheckBox) view.findViewById(R.id.checkBox2);
        checkAll2.setChecked(true);
        // Same toggle logic as checkAll1, driven by checkSecond and checkBox2.
        checkAll2.setOnClickListener(view12 -> {
            if (checkSecond) {
                checkAll2.setChecked(true);
                checkBox2(true);
            } else {
                checkAll2.setChecked(false);
                checkBox2(false);
            }
        });

        // Looks up the boxes, attaches their listeners and loads the saved options. Both columns
        // are loaded even when the second one is about to be hidden.
        determineCheckBox(view);
        // These explicit calls are needed because the change listeners fire only on real state
        // changes. If the saved options leave every box as the layout defined it, neither listener
        // runs, and checkFirst, checkSecond and the select-all boxes would keep their starting
        // values whatever the boxes show.
        checkParent1();
        checkParent2();

       // Assumes the host is ParentalAccessAddEdit; any other activity makes this cast throw a
       // ClassCastException. isCheckAccess chooses between two columns and one.
       if((( ParentalAccessAddEdit ) getActivity()).isCheckAccess) {
           setSecondParentVisible();
        }else{
           // In single-parent mode the "_2" column is hidden, and the remaining column is labelled
           // "1".
           setGoneSecondParent();
       }
    }

    /**
     * collect the enabled access options as request values
     *
     * @return values keyed by option name
     */
    public HashMap<String, String> getValuesTo() {

        // An unchecked box leaves its key out instead of sending "off". So in single-parent mode
        // with nothing checked, the map comes back empty.
        HashMap<String, String> valuesHashMap = new HashMap<>();

        // Request keys do not always match the getters used to load the same option. For example,
        // cbSleep1 loads from getSleeping but is sent as "p1_sleeps", and cbBodyTemp1 loads from
        // getTemperatures but is sent as "p1_child_temperatures". A new option needs both sides
        // kept in step.
        if (checkBox2_1.isChecked()) valuesHashMap.put("p1_progress", "on");
        if (checkBox3_1.isChecked()) valuesHashMap.put("p1_observations", "on");
        if (checkBox4_1.isChecked()) valuesHashMap.put("p1_nextsteps", "on");
        if (checkBox5_1.isChecked()) valuesHashMap.put("p1_policies", "on");
        if (checkBox6_1.isChecked()) valuesHashMap.put("p1_permissions", "on");
        if (checkBox7_1.isChecked()) valuesHashMap.put("p1_medical", "on");
        if (checkBox8_1.isChecked()) valuesHashMap.put("p1_gallery", "on");
        if (checkBox9_1.isChecked()) valuesHashMap.put("p1_register", "on");
        if (checkBox10_1.isChecked()) valuesHashMap.put("p1_bookkeeping", "on");
        if (checkBox11_1.isChecked()) valuesHashMap.put("p1_communicate", "on");
        if (checkBox12_1.isChecked()) valuesHashMap.put("p1_meal_planning", "on");
        if (checkBox13_1.isChecked()) valuesHashMap.put("p1_contracts", "on");
        if (checkBox14_1.isChecked()) valuesHashMap.put("p1_questionnaires", "on");
        if (checkBox15_1.isChecked()) valuesHashMap.put("p1_risk_assessments", "on");
        if (checkBox16_1.isChecked()) valuesHashMap.put("p1_nappies", "on");
        if (checkBox17_1.isChecked()) valuesHashMap.put("p1_short_term_planning", "on");
        if (cbDailyNotes1.isChecked()) valuesHashMap.put("p1_notes", "on");
        if (cbSleep1.isChecked()) valuesHashMap.put("p1_sleeps", "on");
        if (cbBottle1.isChecked()) valuesHashMap.put("p1_bottles", "on");
        if (cbCalendar1.isChecked()) valuesHashMap.put("p1_calendar", "on");
        if (cbLiveFeed1.isChecked()) valuesHashMap.put("p1_livefeed", "on");
        if (cbCalendar1.isChecked()) valuesHashMap.put("p1_calendar", "on");
        if (cbLiveFeed1.isChecked()) valuesHashMap.put("p1_livefeed", "on");
        if (cbStartPoint1.isChecked()) valuesHashMap.put("p1_starting", "on");
        if (cbSunCream1.isChecked()) valuesHashMap.put("p1_suncream", "on");
        if (cbBodyTemp1.isChecked()) valuesHashMap.put("p1_child_temperatures", "on");
        if (cbGeneralSignatures1.isChecked()) valuesHashMap.put("p1_child_general_signature", "on");

        // Second-column keys depend on isCheckAccess, not on visibility. Example: in single-parent
        // mode, with cbSleep2 checked by the saved options, no "p2_sleeps" key is produced.
        if(((ParentalAccessAddEdit)getActivity()).isCheckAccess) {

            // Same key mapping as the first column, with the p2_ prefix.
            if (checkBox2_2.isChecked()) valuesHashMap.put("p2_progress", "on");
            if (checkBox3_2.isChecked()) valuesHashMap.put("p2_observations", "on");
            if (checkBox4_2.isChecked()) valuesHashMap.put("p2_nextsteps", "on");
            if (checkBox5_2.isChecked()) valuesHashMap.put("p2_policies", "on");
            if (checkBox6_2.isChecked()) valuesHashMap.put("p2_permissions", "on");
            if (checkBox7_2.isChecked()) valuesHashMap.put("p2_medical", "on");
            if (checkBox8_2.isChecked()) valuesHashMap.put("p2_gallery", "on");
            if (checkBox9_2.isChecked()) valuesHashMap.put("p2_register", "on");
            if (checkBox10_2.isChecked()) valuesHashMap.put("p2_bookkeeping", "on");
            if (checkBox11_2.isChecked()) valuesHashMap.put("p2_communicate", "on");
            if (checkBox12_2.isChecked()) valuesHashMap.put("p2_meal_planning", "on");
            if (checkBox13_2.isChecked()) valuesHashMap.put("p2_contracts", "on");
            if (checkBox14_2.isChecked()) valuesHashMap.put("p2_questionnaires", "on");
            if (checkBox15_2.isChecked()) valuesHashMap.put("p2_risk_assessments", "on");
            if (checkBox16_2.isChecked()) valuesHashMap.put("p2_nappies", "on");
            if (checkBox17_2.isChecked()) valuesHashMap.put("p2_short_term_planning", "on");
            if (cbDailyNotes2.isChecked()) valuesHashMap.put("p2_notes", "on");
            if (cbSleep2.isChecked()) valuesHashMap.put("p2_sleeps", "on");
            if (cbBottle2.isChecked()) valuesHashMap.put("p2_bottles", "on");
            if (cbCalendar2.isChecked()) valuesHashMap.put("p2_calendar", "on");
            if (cbLiveFeed2.isChecked()) valuesHashMap.put("p2_livefeed", "on");
            if (cbStartPoint2.isChecked()) valuesHashMap.put("p2_starting", "on");
            if (cbSunCream2.isChecked()) valuesHashMap.put("p2_suncream", "on");
            if (cbBodyTemp2.isChecked()) valuesHashMap.put("p2_child_temperatures", "on");
            if (cbGeneralSignatures2.isChecked()) valuesHashMap.put("p2_child_general_signature", "on");
        }

        // A new map is built on each call, so changing it does not affect the boxes.
        return valuesHashMap;
    }

    /**
     * The numbered layout ids come in pairs, odd for the first column and even for the second.
     * Option N, counting the diary as 1, uses checkChild(2N-1) and checkChild(2N), so checkBox9_1
     * is checkChild17 and checkBox9_2 is checkChild18. The named cb ids use the 1 and 2 suffix
     * instead.
     */
    private void determineCheckBox(View view) {

        // The findViewById results are cast and used without null checks. Every id must exist in
        // the inflated layout, or attaching the listeners below throws.
        checkBoxDiary1 = (CheckBox) view.findViewById(R.id.checkChild1);
        checkBoxDiary2 = (CheckBox) view.findViewById(R.id.checkChild2);

        checkBox2_1 = (CheckBox) view.findViewById(R.id.checkChild3);
        checkBox2_2 = (CheckBox) view.findViewById(R.id.checkChild4);

        checkBox3_1 = (CheckBox) view.findViewById(R.id.checkChild5);
        checkBox3_2 = (CheckBox) view.findViewById(R.id.checkChild6);

        checkBox4_1 = (CheckBox) view.findViewById(R.id.checkChild7);
        checkBox4_2 = (CheckBox) view.findViewById(R.id.checkChild8);

        checkBox5_1 = (CheckBox) view.findViewById(R.id.checkChild9);
        checkBox5_2 = (CheckBox) view.findViewById(R.id.checkChild10);

        checkBox6_1 = (CheckBox) view.findViewById(R.id.checkChild11);
        checkBox6_2 = (CheckBox) view.findViewById(R.id.checkChild12);

        checkBox7_1 = (CheckBox) view.findViewById(R.id.checkChild13);
        checkBox7_2 = (CheckBox) view.findViewById(R.id.checkChild14);

        checkBox8_1 = (CheckBox) view.findViewById(R.id.checkChild15);
        checkBox8_2 = (CheckBox) view.findViewById(R.id.checkChild16);

        checkBox9_1 = (CheckBox) view.findViewById(R.id.checkChild17);
        checkBox9_2 = (CheckBox) view.findViewById(R.id.checkChild18);

        checkBox10_1 = (CheckBox) view.findViewById(R.id.checkChild19);
        checkBox10_2 = (CheckBox) view.findViewById(R.id.checkChild20);

        checkBox11_1 = (CheckBox) view.findViewById(R.id.checkChild21);
        checkBox11_2 = (CheckBox) view.findViewById(R.id.checkChild22);

        checkBox12_1 = (CheckBox) view.findViewById(R.id.checkChild23);
        checkBox12_2 = (CheckBox) view.findViewById(R.id.checkChild24);

        checkBox13_1 = (CheckBox) view.findViewById(R.id.checkChild25);
        checkBox13_2 = (CheckBox) view.findViewById(R.id.checkChild26);

        checkBox14_1 = (CheckBox) view.findViewById(R.id.checkChild27);
        checkBox14_2 = (CheckBox) view.findViewById(R.id.checkChild28);

        checkBox15_1 = (CheckBox) view.findViewById(R.id.checkChild29);
        checkBox15_2 = (CheckBox) view.findViewById(R.id.checkChild30);

        checkBox16_1 = (CheckBox) view.findViewById(R.id.checkChild31);
        checkBox16_2 = (CheckBox) view.findViewById(R.id.checkChild32);

        checkBox17_1 = (CheckBox) view.findViewById(R.id.checkChild33);
        checkBox17_2 = (CheckBox) view.findViewById(R.id.checkChild34);

        cbSleep1 = (CheckBox) view.findViewById(R.id.cbSleep1);
        cbSleep2 = (CheckBox) view.findViewById(R.id.cbSleep2);

        cbBottle1 = (CheckBox) view.findViewById(R.id.cbBottle1);
        cbBottle2 = (CheckBox) view.findViewById(R.id.cbBottle2);

        cbDailyNotes1 = (CheckBox) view.findViewById(R.id.cbDailyNotes1);
        cbDailyNotes2 = (CheckBox) view.findViewById(R.id.cbDailyNotes2);

        cbCalendar1 = (CheckBox) view.findViewById(R.id.cbCalendar1);
        cbCalendar2 = (CheckBox) view.findViewById(R.id.cbCalendar2);

        cbLiveFeed1 = (CheckBox) view.findViewById(R.id.cbLiveFeed1);
        cbLiveFeed2 = (CheckBox) view.findViewById(R.id.cbLiveFeed2);

        cbStartPoint1 = (CheckBox) view.findViewById(R.id.cbStartPoint1);
        cbStartPoint2 = (CheckBox) view.findViewById(R.id.cbStartPoint2);

        cbSunCream1 = (CheckBox) view.findViewById(R.id.cbSunCream1);
        cbSunCream2 = (CheckBox) view.findViewById(R.id.cbSunCream2);

        cbBodyTemp1 = (CheckBox) view.findViewById(R.id.cbBodyTemp1);
        cbBodyTemp2 = (CheckBox) view.findViewById(R.id.cbBodyTemp2);

        cbGeneralSignatures1 = (CheckBox) view.findViewById(R.id.cbGeneralSignatures1);
        cbGeneralSignatures2 = (CheckBox) view.findViewById(R.id.cbGeneralSignatures2);

        //first parent
        checkBoxDiary1.setOnCheckedChangeListener(checkedChangeListener);

        checkBox2_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox3_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox4_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox5_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox6_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox7_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox8_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox9_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox10_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox11_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox12_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox13_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox14_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox15_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox16_1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox17_1.setOnCheckedChangeListener(checkedChangeListener);

        cbSleep1.setOnCheckedChangeListener(checkedChangeListener);
        cbBottle1.setOnCheckedChangeListener(checkedChangeListener);
        cbDailyNotes1.setOnCheckedChangeListener(checkedChangeListener);
        cbCalendar1.setOnCheckedChangeListener(checkedChangeListener);
        cbLiveFeed1.setOnCheckedChangeListener(checkedChangeListener);
        cbStartPoint1.setOnCheckedChangeListener(checkedChangeListener);
        cbSunCream1.setOnCheckedChangeListener(checkedChangeListener);
        cbBodyTemp1.setOnCheckedChangeListener(checkedChangeListener);
        cbGeneralSignatures1.setOnCheckedChangeListener(checkedChangeListener);


        //second parent
        checkBoxDiary2.setOnCheckedChangeListener(checkedChangeListener2);

        checkBox2_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox3_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox4_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox5_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox6_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox7_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox8_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox9_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox10_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox11_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox12_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox13_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox14_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox15_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox16_2.setOnCheckedChangeListener(checkedChangeListener2);
        checkBox17_2.setOnCheckedChangeListener(checkedChangeListener2);

        cbSleep2.setOnCheckedChangeListener(checkedChangeListener2);
        cbBottle2.setOnCheckedChangeListener(checkedChangeListener2);
        cbDailyNotes2.setOnCheckedChangeListener(checkedChangeListener2);
        cbCalendar2.setOnCheckedChangeListener(checkedChangeListener2);
        cbLiveFeed2.setOnCheckedChangeListener(checkedChangeListener2);
        cbStartPoint2.setOnCheckedChangeListener(checkedChangeListener2);
        cbSunCream2.setOnCheckedChangeListener(checkedChangeListener2);
        cbBodyTemp2.setOnCheckedChangeListener(checkedChangeListener2);
        cbGeneralSignatures2.setOnCheckedChangeListener(checkedChangeListener2);


        // Loading runs only after all listeners are attached, so each box the saved options change
        // immediately re-evaluates its column's select-all state. That is why init must have set
        // checkAll1 and checkAll2 before this point.
        setCheckedFirstParent();
        setCheckedSecondParent();
    }

    /**
     * Reads option entry 0. A null value leaves the box in its current state. Otherwise only the
     * exact, case-sensitive string "on" checks the box, and any other value, such as "off", clears
     * it. getOptions() must have an entry at index 0 whose own getOptions() is not null.
     */
    private void setCheckedFirstParent() {
        if (mDparents.getOptions().get(0).getOptions().getDiaries() != null)
            checkBoxDiary1.setChecked(mDparents.getOptions().get(0).getOptions().getDiaries().equals("on"));

        // Example: getProgress() returning "on" checks checkBox2_1, and if that is a change it
        // fires checkParent1 straight away.
        if (mDparents.getOptions().get(0).getOptions().getProgress() != null)
            checkBox2_1.setChecked(mDparents.getOptions().get(0).getOptions().getProgress().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getObservation() != null)
            checkBox3_1.setChecked(mDparents.getOptions().get(0).getOptions().getObservation().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getNextsteps() != null)
            checkBox4_1.setChecked(mDparents.getOptions().get(0).getOptions().getNextsteps().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getPolicies() != null)
            checkBox5_1.setChecked(mDparents.getOptions().get(0).getOptions().getPolicies().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getPermissions() != null)
            checkBox6_1.setChecked(mDparents.getOptions().get(0).getOptions().getPermissions().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getMedical() != null)
            checkBox7_1.setChecked(mDparents.getOptions().get(0).getOptions().getMedical().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getGallery() != null)
            checkBox8_1.setChecked(mDparents.getOptions().get(0).getOptions().getGallery().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getRegister() != null)
            checkBox9_1.setChecked(mDparents.getOptions().get(0).getOptions().getRegister().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getBookkeeping() != null)
            checkBox10_1.setChecked(mDparents.getOptions().get(0).getOptions().getBookkeeping().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getCommunicate() != null)
            checkBox11_1.setChecked(mDparents.getOptions().get(0).getOptions().getCommunicate().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getMeal_planning() != null)
            checkBox12_1.setChecked(mDparents.getOptions().get(0).getOptions().getMeal_planning().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getContracts() != null)
            checkBox13_1.setChecked(mDparents.getOptions().get(0).getOptions().getContracts().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getQuestionnaires() != null)
            checkBox14_1.setChecked(mDparents.getOptions().get(0).getOptions().getQuestionnaires().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getRisk_assessments() != null)
            checkBox15_1.setChecked(mDparents.getOptions().get(0).getOptions().getRisk_assessments().equals("on"));


        if (mDparents.getOptions().get(0).getOptions().getNappies() != null)
            checkBox16_1.setChecked(mDparents.getOptions().get(0).getOptions().getNappies().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getShort_term_planning() != null)
            checkBox17_1.setChecked(mDparents.getOptions().get(0).getOptions().getShort_term_planning().equals("on"));


        if (mDparents.getOptions().get(0).getOptions().getSleeping() != null)
            cbSleep1.setChecked(mDparents.getOptions().get(0).getOptions().getSleeping().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getBottle_feeds() != null)
            cbBottle1.setChecked(mDparents.getOptions().get(0).getOptions().getBottle_feeds().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getDaily_notes() != null)
            cbDailyNotes1.setChecked(mDparents.getOptions().get(0).getOptions().getDaily_notes().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getCalendar() != null)
            cbCalendar1.setChecked(mDparents.getOptions().get(0).getOptions().getCalendar().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getLiveFeed() != null)
            cbLiveFeed1.setChecked(mDparents.getOptions().get(0).getOptions().getLiveFeed().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getStarting() != null)
            cbStartPoint1.setChecked(mDparents.getOptions().get(0).getOptions().getStarting().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getSuncream() != null)
            cbSunCream1.setChecked(mDparents.getOptions().get(0).getOptions().getSuncream().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getTemperatures() != null)
            cbBodyTemp1.setChecked(mDparents.getOptions().get(0).getOptions().getTemperatures().equals("on"));

        if (mDparents.getOptions().get(0).getOptions().getGeneral_signature() != null)
            cbGeneralSignatures1.setChecked(mDparents.getOptions().get(0).getOptions().getGeneral_signature().equals("on"));

    }

    /**
     * Same rules as setCheckedFirstParent, applied to entry 1. determineCheckBox always calls it,
     * so the option data needs an entry at index 1 even when isCheckAccess is false and the second
     * column stays hidden.
     */
    private void setCheckedSecondParent() {
        if (mDparents.getOptions().get(1).getOptions().getDiaries() != null)
            checkBoxDiary2.setChecked(mDparents.getOptions().get(1).getOptions().getDiaries().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getProgress() != null)
            checkBox2_2.setChecked(mDparents.getOptions().get(1).getOptions().getProgress().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getObservation() != null)
            checkBox3_2.setChecked(mDparents.getOptions().get(1).getOptions().getObservation().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getNextsteps() != null)
            checkBox4_2.setChecked(mDparents.getOptions().get(1).getOptions().getNextsteps().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getPolicies() != null)
            checkBox5_2.setChecked(mDparents.getOptions().get(1).getOptions().getPolicies().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getPermissions() != null)
            checkBox6_2.setChecked(mDparents.getOptions().get(1).getOptions().getPermissions().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getMedical() != null)
            checkBox7_2.setChecked(mDparents.getOptions().get(1).getOptions().getMedical().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getGallery() != null)
            checkBox8_2.setChecked(mDparents.getOptions().get(1).getOptions().getGallery().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getRegister() != null)
            checkBox9_2.setChecked(mDparents.getOptions().get(1).getOptions().getRegister().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getBookkeeping() != null)
            checkBox10_2.setChecked(mDparents.getOptions().get(1).getOptions().getBookkeeping().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getCommunicate() != null)
            checkBox11_2.setChecked(mDparents.getOptions().get(1).getOptions().getCommunicate().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getMeal_planning() != null)
            checkBox12_2.setChecked(mDparents.getOptions().get(1).getOptions().getMeal_planning().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getContracts() != null)
            checkBox13_2.setChecked(mDparents.getOptions().get(1).getOptions().getContracts().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getQuestionnaires() != null)
            checkBox14_2.setChecked(mDparents.getOptions().get(1).getOptions().getQuestionnaires().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getRisk_assessments() != null)
            checkBox15_2.setChecked(mDparents.getOptions().get(1).getOptions().getRisk_assessments().equals("on"));


        if (mDparents.getOptions().get(1).getOptions().getNappies() != null)
            checkBox16_2.setChecked(mDparents.getOptions().get(1).getOptions().getNappies().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getShort_term_planning() != null)
            checkBox17_2.setChecked(mDparents.getOptions().get(1).getOptions().getShort_term_planning().equals("on"));


        if (mDparents.getOptions().get(1).getOptions().getSleeping() != null)
            cbSleep2.setChecked(mDparents.getOptions().get(1).getOptions().getSleeping().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getBottle_feeds() != null)
            cbBottle2.setChecked(mDparents.getOptions().get(1).getOptions().getBottle_feeds().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getDaily_notes() != null)
            cbDailyNotes2.setChecked(mDparents.getOptions().get(1).getOptions().getDaily_notes().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getCalendar() != null)
            cbCalendar2.setChecked(mDparents.getOptions().get(1).getOptions().getCalendar().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getLiveFeed() != null)
            cbLiveFeed2.setChecked(mDparents.getOptions().get(1).getOptions().getLiveFeed().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getStarting() != null)
            cbStartPoint2.setChecked(mDparents.getOptions().get(1).getOptions().getStarting().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getSuncream() != null)
            cbSunCream2.setChecked(mDparents.getOptions().get(1).getOptions().getSuncream().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getTemperatures() != null)
            cbBodyTemp2.setChecked(mDparents.getOptions().get(1).getOptions().getTemperatures().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getGeneral_signature() != null)
            cbGeneralSignatures2.setChecked(mDparents.getOptions().get(1).getOptions().getGeneral_signature().equals("on"));

    }


    /**
     * Shows the "_2" column and its select-all box, and labels that column "2", giving the
     * two-parent layout.
     */
    void setSecondParentVisible() {

        // The "_1" boxes are never hidden in either mode. Only the "_2" column and the labels
        // change.
        textViewSign2.setText("2");

        // Only the second label's text is set here. The first label keeps whatever the layout or
        // an earlier setGoneSecondParent call gave it.
        textViewSign2.setVisibility(View.VISIBLE);

        // Each box is shown one by one. A new second-column option must also be added to
        // setGoneSecondParent, checkBox2, checkParent2, determineCheckBox and getValuesTo, or it
        // will stay hidden or be ignored.
        checkBoxDiary2.setVisibility(View.VISIBLE);
        checkBox2_2.setVisibility(View.VISIBLE);
        checkBox3_2.setVisibility(View.VISIBLE);
        checkBox4_2.setVisibility(View.VISIBLE);
        checkBox5_2.setVisibility(View.VISIBLE);
        checkBox6_2.setVisibility(View.VISIBLE);
        checkBox7_2.setVisibility(View.VISIBLE);
        checkBox8_2.setVisibility(View.VISIBLE);
        checkBox9_2.setVisibility(View.VISIBLE);
        checkBox10_2.setVisibility(View.VISIBLE);
        checkBox11_2.setVisibility(View.VISIBLE);
        checkBox12_2.setVisibility(View.VISIBLE);
        checkBox13_2.setVisibility(View.VISIBLE);
        checkBox14_2.setVisibility(View.VISIBLE);
        checkBox15_2.setVisibility(View.VISIBLE);
        checkBox16_2.setVisibility(View.VISIBLE);
        checkBox17_2.setVisibility(View.VISIBLE);

        cbSleep2.setVisibility(View.VISIBLE);
        cbBottle2.setVisibility(View.VISIBLE);
        cbDailyNotes2.setVisibility(View.VISIBLE);
        cbCalendar2.setVisibility(View.VISIBLE);
        cbLiveFeed2.setVisibility(View.VISIBLE);
        cbStartPoint2.setVisibility(View.VISIBLE);
        cbSunCream2.setVisibility(View.VISIBLE);
        cbBodyTemp2.setVisibility(View.VISIBLE);
        cbGeneralSignatures2.setVisibility(View.VISIBLE);
        // checkAll2 is shown along with its column. checkParent2 keeps its state up to date even
        // while hidden, so it is correct as soon as it appears.
        checkAll2.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the "_2" column and its select-all box, and labels the "_1" column "1". The
     * hidden boxes keep their checked state, and getValuesTo reads the visible "_1" boxes into
     * p1 keys.
     */
    public void setGoneSecondParent() {

        // This is the only place that writes the first label's text. Switching to the two-parent
        // layout afterwards leaves that "1" in place.
        textViewSign2.setVisibility(View.GONE);
        textViewSign1.setText("1");

        // Only visibility changes here. The checked states and listeners stay, so checkParent2
        // keeps updating checkAll2 while the column is hidden.
        checkBoxDiary2.setVisibility(View.GONE);
        checkBox2_2.setVisibility(View.GONE);
        checkBox3_2.setVisibility(View.GONE);
        checkBox4_2.setVisibility(View.GONE);
        checkBox5_2.setVisibility(View.GONE);
        checkBox6_2.setVisibility(View.GONE);
        checkBox7_2.setVisibility(View.GONE);
        checkBox8_2.setVisibility(View.GONE);
        checkBox9_2.setVisibility(View.GONE);
        checkBox10_2.setVisibility(View.GONE);
        checkBox11_2.setVisibility(View.GONE);
        checkBox12_2.setVisibility(View.GONE);
        checkBox13_2.setVisibility(View.GONE);
        checkBox14_2.setVisibility(View.GONE);
        checkBox15_2.setVisibility(View.GONE);
        checkBox16_2.setVisibility(View.GONE);
        checkBox17_2.setVisibility(View.GONE);

        cbSleep2.setVisibility(View.GONE);
        cbBottle2.setVisibility(View.GONE);
        cbDailyNotes2.setVisibility(View.GONE);
        cbCalendar2.setVisibility(View.GONE);
        cbLiveFeed2.setVisibility(View.GONE);
        cbStartPoint2.setVisibility(View.GONE);
        cbSunCream2.setVisibility(View.GONE);
        cbBodyTemp2.setVisibility(View.GONE);
        cbGeneralSignatures2.setVisibility(View.GONE);
        // The second column's select-all box is hidden as well, so the hidden boxes cannot be
        // changed through it.
        checkAll2.setVisibility(View.GONE);

    }

}
