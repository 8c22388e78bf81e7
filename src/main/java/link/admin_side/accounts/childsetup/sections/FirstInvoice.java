/*
 * Builds and reads back the invoice part of a child booking form: the constructor inflates
 * book_fragment_1, fills it from a BookChildObject and attaches it to the given parent layout.
 * There are four fixed session panels plus any number of extra sets, each with four session
 * panels, and every panel shows a start time, an end time and a rate label per weekday.
 * showHideItems inflates a panel the first time it is toggled and fills it from stored data; time
 * fields open a picker dialog and rate fields open the activity's list popup. getData flattens
 * every field into a string map with keys like "s13_monday" or "s231_tuesday", turning rate labels
 * back into ids and falling back to stored data for panels with no view. The booking object is
 * shared and changed in place by tempRateMethod, and static state in SecondRates decides which
 * extra rates are offered.
 */
package link.admin_side.accounts.childsetup.sections;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.admin_side.accounts.childsetup.BookChildObject;
import link.admin_side.register.overview.data.RegisterWeekNeedSetupModel;
import link.admin_side.register.today.data.RegDayItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.FilterUtils;

/**
 * Not a View itself: it owns the inflated root and keeps references to its panels and fields, so
 * getData can read them after the user has edited the form.
 */
public class FirstInvoice {

    /**
     * Rate labels offered by every rate field's popup, filled once in initView. A popup choice is
     * written into the field as rates.get(position), so the list's order at tap time decides which
     * label lands in the field.
     */
    public List<String> rates = new ArrayList<>();
    private final FilterUtils filterUtils = new FilterUtils();
    /**
     * Name source for the eight info cells; when non-null it takes priority over setupModel.
     */
    private RegDayItem.RegThisDay childInfo;
    /**
     * Fallback name source for the info cells, used as first name, one space, last name.
     */
    private RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem setupModel;

    /**
     * Used for inflating views, looking up strings and building dialogs. The rate popup casts it
     * to ActivityNavigateMoxy, so it must be of that type.
     */
    private Activity activity;

    private Button buttonSet;
    /**
     * Holds one inflated book_fr1_set view per extra set. Child order is the set order that
     * getData sends, numbered from 1.
     */
    private LinearLayout layoutSet;

    private Button buttonCharge;
    /**
     * Holds one book_fr1_charge view per additional charge; each row's label is numbered by its
     * position.
     */
    private LinearLayout layoutCharge;

    private Button buttonVoucher;
    /**
     * Holds one book_fr1_voucher view per childcare voucher. These rows carry no number, so they
     * are not relabelled.
     */
    private LinearLayout layoutVoucher;

    private LeftIconSpoiler sessionSpoiler1,sessionSpoiler2,sessionSpoiler3,sessionSpoiler4;

    /**
     * Containers for the four fixed session panels, each holding at most one book_fr1_session
     * view. showHideItems and checkEditRateName compare a layout against these fields to decide
     * which stored session belongs to it.
     */
    private LinearLayout sessionLayout1,sessionLayout2,sessionLayout3,sessionLayout4;

    /**
     * Contact, address, reference, invoice frequency and education funding fields. They are
     * assigned in initInfo and read by getData.
     */
    public EditText editText, editText2, editText3, editText4, editText5;

    /**
     * Loaded booking data. It seeds the form, serves as the fallback source in getData for panels
     * without a view, and is changed in place by checkEditRateName.
     */
    private BookChildObject bookChildObject;

    /**
     * Root of book_fragment_1. tempRateMethod looks up the set container through it.
     */
    private View view;

    /**
     * Everything is built before the root is attached. initView fills the rate list first, then
     * creates the panels that read it, and finally calls initInfo, which adds the loaded sets,
     * vouchers and charges.
     */
    public FirstInvoice(Activity activity, LinearLayout bookInvoiceLayout, BookChildObject bookChildObject, RegDayItem.RegThisDay childInfo, RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem setupModel) {
        this.activity = activity;
        this.bookChildObject = bookChildObject;
        this.childInfo = childInfo;
        this.setupModel = setupModel;

        // Inflated with no parent; it is attached to bookInvoiceLayout only after initView has
        // filled it.
        view = View.inflate(activity, R.layout.book_fragment_1, null);
        initView(view);
        bookInvoiceLayout.addView(view);
    }

    /**
     * Removes one rate from a single panel. If the panel has an inflated view, every weekday rate
     * field whose shown label equals name is blanked. Otherwise the stored data is edited instead,
     * and which store is used depends on which layout this is.
     */
    void checkEditRateName(LinearLayout contentLayout, String name, String id) {
        if (contentLayout.getChildCount() > 0) {
            for (int i = 0; i < 7; i++) {
                // Only the first child is searched, since a panel holds one session view. As i
                // goes from 0 to 6, the tags time1_1 to time7_1 select the Monday to Sunday rate
                // fields.
                EditText rateEdit = (EditText) contentLayout.getChildAt(0).findViewWithTag("time" + (i + 1) + "_1");
                if (rateEdit.getText().toString().equals(name)) {
                    rateEdit.setText("");
                }
            }
        } else {
            // Session 1 is stored as typed fields, so only those of its seven rate ids that equal
            // id are blanked. A null field is skipped.
            if (contentLayout.equals(sessionLayout1)) {
                if (bookChildObject.session1.s13_monday != null && bookChildObject.session1.s13_monday.equals(id))
                    bookChildObject.session1.s13_monday = "";
                if (bookChildObject.session1.s13_tuesday != null && bookChildObject.session1.s13_tuesday.equals(id))
                    bookChildObject.session1.s13_tuesday = "";
                if (bookChildObject.session1.s13_wednesday != null && bookChildObject.session1.s13_wednesday.equals(id))
                    bookChildObject.session1.s13_wednesday = "";
                if (bookChildObject.session1.s13_thursday != null && bookChildObject.session1.s13_thursday.equals(id))
                    bookChildObject.session1.s13_thursday = "";
                if (bookChildObject.session1.s13_friday != null && bookChildObject.session1.s13_friday.equals(id))
                    bookChildObject.session1.s13_friday = "";
                if (bookChildObject.session1.s13_saturday != null && bookChildObject.session1.s13_saturday.equals(id))
                    bookChildObject.session1.s13_saturday = "";
                if (bookChildObject.session1.s13_sunday != null && bookChildObject.session1.s13_sunday.equals(id))
                    bookChildObject.session1.s13_sunday = "";
            } else if (contentLayout.equals(sessionLayout2)) {
                // Sessions 2 to 4 are stored as maps. checkRateHashMap blanks every weekday rate
                // entry in them without comparing the value to id.
                checkRateHashMap(bookChildObject.session2);
            } else if (contentLayout.equals(sessionLayout3)) {
                checkRateHashMap(bookChildObject.session3);
            } else if (contentLayout.equals(sessionLayout4)) {
                checkRateHashMap(bookChildObject.session4);
            } else {
                // This branch covers an empty panel inside an extra set. It walks every saved set
                // in session1.additional_session, not only the set this layout belongs to, and
                // blanks each weekday rate in every non-title session map. A layout matching none
                // of these ids, such as fragment5, changes nothing.
                if (contentLayout.getId() == R.id.book_fr1_set_session1_fragment || contentLayout.getId() == R.id.book_fr1_set_session2_fragment ||
                        contentLayout.getId() == R.id.book_fr1_set_session3_fragment || contentLayout.getId() == R.id.book_fr1_set_session4_fragment) {
                    ArrayList<HashMap<String, Object>> additional_session = bookChildObject.session1.additional_session;
                    // Every saved set is scanned in order; a null set map is skipped.
                    for (int i = 0; i < additional_session.size(); i++) {
                        HashMap<String, Object> sessionMap = additional_session.get(i);
                        if (sessionMap != null)
                            for (HashMap.Entry<String, Object> entry : sessionMap.entrySet()) {
                                // The title entry holds the set's name, not a session map, so it
                                // is passed over.
                                if (!entry.getKey().equals("title")) {
                                    // Session values are read as Gson LinkedTreeMap objects; a
                                    // null map is skipped.
                                    LinkedTreeMap map = (LinkedTreeMap) entry.getValue();
                                    if (map != null) {
                                        for (Map.Entry entry1 : (Set<Map.Entry>) map.entrySet()) {
                                            // Matching uses contains, so a key such as s23_monday
                                            // counts as a Monday rate. setValue writes through to
                                            // the stored map.
                                            if (((String) entry1.getKey()).contains("3_monday")) {
                                                entry1.setValue("");
                                            }
                                            if (((String) entry1.getKey()).contains("3_tuesday")) {
                                                entry1.setValue("");
                                            }
                                            if (((String) entry1.getKey()).contains("3_wednesday")) {
                                                entry1.setValue("");
                                            }
                                            if (((String) entry1.getKey()).contains("3_thursday")) {
                                                entry1.setValue("");
                                            }
                                            if (((String) entry1.getKey()).contains("3_friday")) {
                                                entry1.setValue("");
                                            }
                                            if (((String) entry1.getKey()).contains("3_saturday")) {
                                                entry1.setValue("");
                                            }
                                            if (((String) entry1.getKey()).contains("3_sunday")) {
                                                entry1.setValue("");
                                            }
                                        }
                                    }

                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * Blanks every non-list entry whose key contains 3_ followed by a weekday. Each pass of the
     * outer loop handles one weekday, so the seven passes together cover Monday to Sunday. A null
     * map is left alone. Values can be changed during iteration because no key is added or
     * removed. Example: {s21_monday: "09:00", s23_monday: "2"} becomes {s21_monday: "09:00",
     * s23_monday: ""}.
     */
    private void checkRateHashMap(HashMap<String, Object> innerSessionHashMap) {
        for (int i = 0; i < 7; i++) {
            if (innerSessionHashMap != null)
                for (HashMap.Entry<String, Object> entry : innerSessionHashMap.entrySet())
                    if (!(entry.getValue() instanceof List)) {
                        if (i == 0) {
                            if (entry.getKey().contains("3_monday")) {
                                entry.setValue("");
                            }
                        } else if (i == 1) {
                            if (entry.getKey().contains("3_tuesday")) {
                                entry.setValue("");
                            }
                        } else if (i == 2) {
                            if (entry.getKey().contains("3_wednesday")) {
                                entry.setValue("");
                            }
                        } else if (i == 3) {
                            if (entry.getKey().contains("3_thursday")) {
                                entry.setValue("");
                            }
                        } else if (i == 4) {
                            if (entry.getKey().contains("3_friday")) {
                                entry.setValue("");
                            }
                        } else if (i == 5) {
                            if (entry.getKey().contains("3_saturday")) {
                                entry.setValue("");
                            }
                        } else if (i == 6) {
                            if (entry.getKey().contains("3_sunday")) {
                                entry.setValue("");
                            }
                        }
                    }
        }
    }

    /**
     * Public entry for withdrawing a rate. nameRate is matched against labels in visible fields,
     * and idRate against session 1's stored ids. It covers the four fixed panels, then, for every
     * extra set on screen, the set's four session panels and its fragment5.
     */
    public void tempRateMethod(String nameRate, String idRate) {
        checkEditRateName(sessionLayout1, nameRate, idRate);
        checkEditRateName(sessionLayout2, nameRate, idRate);
        checkEditRateName(sessionLayout3, nameRate, idRate);
        checkEditRateName(sessionLayout4, nameRate, idRate);
        // The set container is looked up through view on each step; it is the same layoutSet that
        // the add-set button and initInfo fill.
        for (int i = 0; i < ((LinearLayout) view.findViewById(R.id.layoutSet)).getChildCount(); i++) {
            checkEditRateName((LinearLayout) ((LinearLayout) view.findViewById(R.id.layoutSet)).getChildAt(i).findViewById(R.id.book_fr1_set_session1_fragment), nameRate, idRate);
            checkEditRateName((LinearLayout) ((LinearLayout) view.findViewById(R.id.layoutSet)).getChildAt(i).findViewById(R.id.book_fr1_set_session2_fragment), nameRate, idRate);
            checkEditRateName((LinearLayout) ((LinearLayout) view.findViewById(R.id.layoutSet)).getChildAt(i).findViewById(R.id.book_fr1_set_session3_fragment), nameRate, idRate);
            checkEditRateName((LinearLayout) ((LinearLayout) view.findViewById(R.id.layoutSet)).getChildAt(i).findViewById(R.id.book_fr1_set_session4_fragment), nameRate, idRate);
            // fragment5 goes through the same check. Its id is not one of the four set ids handled
            // there, so when it has no view nothing is changed.
            checkEditRateName((LinearLayout) ((LinearLayout) view.findViewById(R.id.layoutSet)).getChildAt(i).findViewById(R.id.book_fr1_set_fragment5), nameRate, idRate);
        }
    }

    private void initView(View v) {
        // The five standard rates always come first. Which extra rates are appended next depends
        // on where the rate settings come from.
        rates.add(activity.getString(R.string.accountSettings_helper_rate1));
        rates.add(activity.getString(R.string.accountSettings_helper_rate2));
        rates.add(activity.getString(R.string.accountSettings_helper_rate3));
        rates.add(activity.getString(R.string.accountSettings_helper_rate4));
        rates.add(activity.getString(R.string.accountSettings_helper_rate5));

        // SecondRates.isBookAdded is static state owned by another section. When it is false,
        // rates come from the saved booking; when true, they come from SecondRates' current
        // checkboxes, which must already exist at that point.
        if (!SecondRates.isBookAdded) {
            // hourly_rate may arrive as a Boolean rather than an object; only the object form, a
            // Gson LinkedTreeMap, is read.
            if (bookChildObject.hourly_rate != null && !(bookChildObject.hourly_rate instanceof Boolean)) {
                LinkedTreeMap treeMap = (LinkedTreeMap) bookChildObject.hourly_rate;
                // String.valueOf turns a missing key into "null", which never equals "1", so an
                // absent flag simply adds nothing.
                String halfAndFullDay = String.valueOf(treeMap.get("day_rate_type"));
                String beforeAfterSchool = String.valueOf(treeMap.get("school_rate"));
                if (bookChildObject.hourly_rate != null && halfAndFullDay != null && halfAndFullDay.equals("1")) {
                    rates.add(activity.getString(R.string.accountSettings_helper_halfDay));
                    rates.add(activity.getString(R.string.accountSettings_helper_fullDay));
                }
                if (bookChildObject.hourly_rate != null && beforeAfterSchool != null && beforeAfterSchool.equals("1")) {
                    rates.add(activity.getString(R.string.accountSettings_helper_beforeSchool));
                    rates.add(activity.getString(R.string.accountSettings_helper_afterSchool));
                }
            }
            // Fixed is appended last here. With every flag on, this branch gives ten labels ending
            // half day, full day, before school, after school, fixed, while the checkbox branch
            // places fixed sixth.
            if (bookChildObject.rate != null && bookChildObject.rate.fixed_rate != null && bookChildObject.rate.fixed_rate.equals("1")) {
                rates.add(activity.getString(R.string.accountSettings_helper_fixed));
            }
        } else {
            // checkBox1 adds fixed, checkBox2 adds half and full day, and checkBox3 adds before
            // and after school.
            if (SecondRates.checkBox1.isChecked()) {
                rates.add(activity.getString(R.string.accountSettings_helper_fixed));
            }
            if (SecondRates.checkBox2.isChecked()) {
                rates.add(activity.getString(R.string.accountSettings_helper_halfDay));
                rates.add(activity.getString(R.string.accountSettings_helper_fullDay));
            }
            if (SecondRates.checkBox3.isChecked()) {
                rates.add(activity.getString(R.string.accountSettings_helper_beforeSchool));
                rates.add(activity.getString(R.string.accountSettings_helper_afterSchool));
            }
        }

        sessionLayout1 = v.findViewById(R.id.layoutForSet1Fragment);
        sessionLayout2 = v.findViewById(R.id.layoutForSet2Fragment);
        sessionLayout3 = v.findViewById(R.id.layoutForSet3Fragment);
        sessionLayout4 = v.findViewById(R.id.layoutForSet4Fragment);

        layoutSet = v.findViewById(R.id.layoutSet);
        layoutCharge = v.findViewById(R.id.layoutCharge);
        layoutVoucher = v.findViewById(R.id.layoutVoucher);

        sessionSpoiler1 = v.findViewById(R.id.book_fragment_1_set1_lis);
        sessionSpoiler2 = v.findViewById(R.id.book_fragment_1_set2_lis);
        sessionSpoiler3 = v.findViewById(R.id.book_fragment_1_set3_lis);
        sessionSpoiler4 = v.findViewById(R.id.book_fragment_1_set4_lis);

        sessionSpoiler1.setTag(null);
        sessionSpoiler2.setTag(null);
        sessionSpoiler3.setTag(null);
        sessionSpoiler4.setTag(null);

        // Clicks toggle a panel. The direct calls just below inflate, fill and expand all four
        // fixed panels during construction, so each holds one session view from the start.
        sessionSpoiler1.setOnClickListener(view -> showHideItems(sessionLayout1, sessionSpoiler1, false, -1));
        sessionSpoiler2.setOnClickListener(view -> showHideItems(sessionLayout2, sessionSpoiler2, false, -1));
        sessionSpoiler3.setOnClickListener(view -> showHideItems(sessionLayout3, sessionSpoiler3, false, -1));
        sessionSpoiler4.setOnClickListener(view -> showHideItems(sessionLayout4, sessionSpoiler4, false, -1));
        showHideItems(sessionLayout1, sessionSpoiler1, false, -1);
        showHideItems(sessionLayout2, sessionSpoiler2, false, -1);
        showHideItems(sessionLayout3, sessionSpoiler3, false, -1);
        showHideItems(sessionLayout4, sessionSpoiler4, false, -1);

        // The add-set button sits inside an included layout, which is why the lookup is nested.
        buttonSet = v.findViewById(R.id.btnSet).findViewById(R.id.button);
        buttonSet.setText(activity.getString(R.string.accountSettings_button_addSet));
        buttonSet.setOnClickListener(view -> {
            View v1 = View.inflate(activity, R.layout.book_fr1_set, null);
            final TextView textSet = v1.findViewById(R.id.textSet);
            // A new set is numbered one past the current count before it is added, so with two
            // sets on screen the new one is labelled 3.
            textSet.setText(activity.getString(R.string.accountSettings_edittext_set_text_android)  + (layoutSet.getChildCount() + 1));

            LeftIconSpoiler spoiler1 = v1.findViewById(R.id.book_fr1_set_session1_lis);
            LeftIconSpoiler spoiler2 = v1.findViewById(R.id.book_fr1_set_session2_lis);
            LeftIconSpoiler spoiler3 = v1.findViewById(R.id.book_fr1_set_session3_lis);
            LeftIconSpoiler spoiler4 = v1.findViewById(R.id.book_fr1_set_session4_lis);

            spoiler1.setText(activity.getString(R.string.accountSettings_spoiler_session_android, 1));
            spoiler2.setText(activity.getString(R.string.accountSettings_spoiler_session_android, 2));
            spoiler3.setText(activity.getString(R.string.accountSettings_spoiler_session_android, 3));
            spoiler4.setText(activity.getString(R.string.accountSettings_spoiler_session_android, 4));

            Button remove = v1.findViewById(R.id.buttonRemove);
            remove.setOnClickListener(view1 -> {
                layoutSet.removeView(v1);
                // After a removal, the remaining sets are relabelled from 1 by position; for
                // example, removing set 2 of 3 turns set 3 into set 2.
                for(int i = 0; i < layoutSet.getChildCount(); i++) {
                    final TextView textSet2 = layoutSet.getChildAt(i).findViewById(R.id.textSet);
                    textSet2.setText(activity.getString(R.string.accountSettings_edittext_set_text_android)  + ( i + 1));
                }
            });

            // false and -1 make the new set's panels open blank, since the index is only read when
            // the flag is true. The four panels are inflated and expanded before the set view is
            // attached.
            setClickerChild(v1, false, -1);
            layoutSet.addView(v1);
        });

        buttonCharge = v.findViewById(R.id.btnCharge).findViewById(R.id.button);
        buttonCharge.setText(activity.getString(R.string.accountSettings_button_additionalCharges));
        buttonCharge.setOnClickListener(view -> {
            View v1 = View.inflate(activity, R.layout.book_fr1_charge, null);
            final TextView textDescription = v1.findViewById(R.id.text);
            // Charges are numbered the same way: the new row's label takes the current count plus
            // one.
            textDescription.setText(activity.getString(R.string.accountSettings_edittext_description_text_android) + (layoutCharge.getChildCount() + 1));

            Button remove = v1.findViewById(R.id.buttonRemove);
            remove.setOnClickListener(view1 -> {
                layoutCharge.removeView(v1);
                // Removing a charge relabels the rest from 1 by position.
                for(int i = 0; i < layoutCharge.getChildCount(); i++) {
                    final TextView textSet2 = layoutCharge.getChildAt(i).findViewById(R.id.text);
                    textSet2.setText(activity.getString(R.string.accountSettings_edittext_description_text_android) + (i + 1));
                }
            });

            layoutCharge.addView(v1);
        });

        buttonVoucher = v.findViewById(R.id.btnVoucher).findViewById(R.id.button);
        buttonVoucher.setText(activity.getString(R.string.accountSettings_button_addChildcareVoucher));
        buttonVoucher.setOnClickListener(view -> {
            View v1 = View.inflate(activity, R.layout.book_fr1_voucher, null);
            final Button remove = v1.findViewById(R.id.buttonRemove);
            // A new voucher starts with an empty frequency, which getData sends as "1". Tapping
            // the field opens the Weekly/Monthly dialog for it.
            final EditText frequency = v1.findViewById(R.id.childEditName1);
            frequency.setOnClickListener(view13 -> showPopup(frequency));

            // Voucher rows carry no number, so removing one needs no relabelling.
            remove.setOnClickListener(view1 -> layoutVoucher.removeView(v1));

            layoutVoucher.addView(v1);
        });

        sessionSpoiler1.setText(activity.getString(R.string.accountSettings_spoiler_session_android, 1));
        sessionSpoiler2.setText(activity.getString(R.string.accountSettings_spoiler_session_android, 2));
        sessionSpoiler3.setText(activity.getString(R.string.accountSettings_spoiler_session_android, 3));
        sessionSpoiler4.setText(activity.getString(R.string.accountSettings_spoiler_session_android, 4));

        // childEditName4 is the invoice frequency field that initInfo later stores as editText4;
        // tapping it opens the Weekly/Monthly dialog.
        final EditText frequency = v.findViewById(R.id.childEditName4);
        frequency.setOnClickListener(view -> showPopup(frequency));
        // initInfo runs last because it adds the loaded rows into the set, charge and voucher
        // containers found above.
        initInfo(v);
    }

    /**
     * Writes the child's name into the eight info cells, loads the plain fields, then rebuilds the
     * saved sets, vouchers and charges as rows.
     */
    private void initInfo(View v) {
        InfocellView cell1 = v.findViewById(R.id.textViewBody1);
        InfocellView cell2 = v.findViewById(R.id.textViewBody2);
        InfocellView cell3 = v.findViewById(R.id.textViewBody3);
        InfocellView cell4 = v.findViewById(R.id.textViewBody4);
        InfocellView cell5 = v.findViewById(R.id.textViewBody5);
        InfocellView cell6 = v.findViewById(R.id.textViewBody6);
        InfocellView cell7 = v.findViewById(R.id.textViewBody7);
        InfocellView cell8 = v.findViewById(R.id.textViewBody8);
        // childInfo is tried first. If both name sources are null, the cells keep the text they
        // were inflated with.
        if (childInfo != null) {
            cell1.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_enterName_android, childInfo.getChildFNLN()));
            cell2.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_reference_android, childInfo.getChildFNLN()));
            cell3.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_weekly_android, childInfo.getChildFNLN()));
            cell4.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_nursery_android, childInfo.getChildFNLN()));
            cell5.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_startFinish_android, childInfo.getChildFNLN()));
            cell6.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_additionalSets_android, childInfo.getChildFNLN()));
            cell7.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_additionalCharges_android, childInfo.getChildFNLN()));
            cell8.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_childcareVouchers_android, childInfo.getChildFNLN()));

        } else if (setupModel != null) {
            // setupModel's first and last names are joined with one space and used for all eight
            // cells.
            cell1.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_enterName_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
            cell2.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_reference_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
            cell3.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_weekly_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
            cell4.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_nursery_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
            cell5.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_startFinish_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
            cell6.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_additionalSets_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
            cell7.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_additionalCharges_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
            cell8.setText(activity.getString(R.string.accountSettings_spoiler_invoices_infocell_childcareVouchers_android, setupModel.getFirst_name() + " " + setupModel.getLast_name()));
        }

        editText = v.findViewById(R.id.childEditName);
        editText2 = v.findViewById(R.id.childEditName2);
        editText3 = v.findViewById(R.id.childEditName3);
        editText4 = v.findViewById(R.id.childEditName4);
        editText5 = v.findViewById(R.id.childEditName5);

        // On any focus change the cursor moves to the end. When focus is lost and the text has no
        // dot, ".00" is appended: "12" becomes "12.00", "12.5" stays as it is, and an empty field
        // becomes ".00".
        editText5.setOnFocusChangeListener((view, hasfocus) -> {
            editText5.setSelection(editText5.getText().length());

            if (!hasfocus && (!editText5.getText().toString().contains("."))) {
                editText5.setText(editText5.getText().toString() + ".00");
            }
        });

        // Contact, address and reference are shown as stored.
        editText.setText(bookChildObject.contact);
        editText2.setText(bookChildObject.address);
        editText3.setText(bookChildObject.reference);

        // Type "1" shows monthly; anything else, null included, shows weekly. getData maps back
        // the other way, sending "Weekly" as "2" and any other text as "1".
        if (bookChildObject.type != null && bookChildObject.type.equals("1")) {
            editText4.setText(activity.getString(R.string.accountSettings_edittext_monthly));
        } else {
            editText4.setText(activity.getString(R.string.accountSettings_edittext_weekly));
        }
        // A null education_funding leaves the field as inflated.
        if (bookChildObject.education_funding != null) {
            editText5.setText(bookChildObject.education_funding);
        }

        // Rebuilds one set row for each saved map in session1.additional_session, in saved order.
        if (bookChildObject.session1 != null && bookChildObject.session1.additional_session != null) {
            ArrayList<HashMap<String, Object>> additional_session = bookChildObject.session1.additional_session;

            for (int i = 0; i < additional_session.size(); i++) {
                View view1 = View.inflate(activity, R.layout.book_fr1_set, null);
                HashMap<String, Object> sessionMap = additional_session.get(i);
                EditText title = view1.findViewById(R.id.childEditName5);
                // The tag "added" plus i records the row's index in additional_session.
                // getDataFromHidden parses it to find the stored data again, even after other rows
                // have been removed.
                title.setTag("added" + i);
                // Only the title entry is used here; the session maps are read later, when each
                // panel inflates.
                for (HashMap.Entry<String, Object> entry : sessionMap.entrySet()) {
                    if (entry.getKey().equals("title")) {
                        title.setText((String) entry.getValue());
                    }
                }

                final TextView textSet = view1.findViewById(R.id.textSet);
                // Loaded sets are numbered one past the current count, just like sets added with
                // the button.
                textSet.setText(activity.getString(R.string.accountSettings_edittext_set_text_android) + (layoutSet.getChildCount() + 1));
                Button remove = view1.findViewById(R.id.buttonRemove);
                remove.setOnClickListener(view2 -> {
                    layoutSet.removeView(view1);
                    for (int i1 = 0; i1 < layoutSet.getChildCount(); i1++) {
                        final TextView textSet12 = layoutSet.getChildAt(i1).findViewById(R.id.textSet);
                        textSet12.setText(activity.getString(R.string.accountSettings_edittext_set_text_android) + (i1 + 1));
                    }
                });

                // true and i make each panel load its session map from additional_session[i] when
                // it inflates, which setClickerChild triggers at once.
                setClickerChild(view1, true, i);
                layoutSet.addView(view1);
            }
        }

        // Each voucher is a list of strings: index 0 is the name, index 1 the frequency code, and
        // index 2 the total price.
        if (bookChildObject.vouchers != null) {
            for (int i = 0; i < bookChildObject.vouchers.size(); i++) {

                View view = View.inflate(activity, R.layout.book_fr1_voucher, null);
                EditText name = view.findViewById(R.id.childEditName0);
                EditText totalPrice = view.findViewById(R.id.childEditName2);
                name.setText(bookChildObject.vouchers.get(i).get(0));
                totalPrice.setText(bookChildObject.vouchers.get(i).get(2));

                Button remove = view.findViewById(R.id.buttonRemove);
                final EditText frequency = view.findViewById(R.id.childEditName1);
                // Code "1" shows weekly and "2" monthly; any other code leaves the field empty.
                // The invoice type pairs the codes the other way round, with "1" meaning monthly.
                if (bookChildObject.vouchers.get(i).get(1).equals("1")) {
                    frequency.setText(activity.getString(R.string.accountSettings_edittext_weekly));
                } else if (bookChildObject.vouchers.get(i).get(1).equals("2")) {
                    frequency.setText(activity.getString(R.string.accountSettings_edittext_monthly));
                }

                // A loaded voucher's frequency field opens the same Weekly/Monthly dialog as a new
                // one.
                frequency.setOnClickListener(view14 -> showPopup(frequency));
                remove.setOnClickListener(view13 -> layoutVoucher.removeView(view));

                layoutVoucher.addView(view);
            }
        }

        // Each charge is a list with the description at index 0 and the price at index 2; index 1
        // is not read here.
        if (bookChildObject.additional != null) {
            for (int i = 0; i < bookChildObject.additional.size(); i++) {
                View view = View.inflate(activity, R.layout.book_fr1_charge, null);
                final TextView textDescription = view.findViewById(R.id.text);
                // Loaded charges are numbered one past the current count, matching the relabelling
                // done on removal.
                textDescription.setText(activity.getString(R.string.accountSettings_edittext_description_text_android )+ (layoutCharge.getChildCount() + 1));
                EditText description = view.findViewById(R.id.childEditName1);
                EditText price = view.findViewById(R.id.childEditName2);
                description.setText(bookChildObject.additional.get(i).get(0));
                price.setText(bookChildObject.additional.get(i).get(2));
                Button remove = view.findViewById(R.id.buttonRemove);
                remove.setOnClickListener(view1 -> {
                    layoutCharge.removeView(view);
                    for(int j = 0; j < layoutCharge.getChildCount(); j++) {
                        final TextView textSet2 = layoutCharge.getChildAt(j).findViewById(R.id.text);
                        textSet2.setText(activity.getString(R.string.accountSettings_edittext_description_text_android)  + (j + 1));
                    }
                });
                layoutCharge.addView(view);
            }
        }
    }

    /**
     * Fills one session view for all seven days. It reads from a map of saved keys, or from the
     * fields of session when hashMap is null; with both null, nothing is written. Day i uses the
     * tags time(2i), time(2i+1) and time(i+1)_1, so Wednesday (i=2) uses time4, time5 and time3_1.
     */
    private void initSetTimes(BookChildObject.BookSession session, HashMap<String, Object> hashMap, View v) {
        for (int i = 0; i < 7; i++) {
            EditText timeFrom = v.findViewWithTag("time" + (i * 2));
            EditText timeTo = v.findViewWithTag("time" + (i * 2 + 1));
            EditText rate = v.findViewWithTag("time" + (i + 1) + "_1");

            if (hashMap != null) {

                for (HashMap.Entry<String, Object> entry : hashMap.entrySet())
                    if (entry != null && !(entry.getValue() instanceof List)) {
                        if (i == 0) {
                            if (entry.getKey().contains("1_monday")) {
                                timeFrom.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("2_monday")) {
                                timeTo.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("3_monday")) {
                                rate.setText(getValueRate((String) entry.getValue()));
                            }
                        } else if (i == 1) {
                            if (entry.getKey().contains("1_tuesday")) {
                                timeFrom.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("2_tuesday")) {
                                timeTo.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("3_tuesday")) {
                                rate.setText(getValueRate((String) entry.getValue()));
                            }
                        } else if (i == 2) {
                            if (entry.getKey().contains("1_wednesday")) {
                                timeFrom.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("2_wednesday")) {
                                timeTo.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("3_wednesday")) {
                                rate.setText(getValueRate((String) entry.getValue()));
                            }
                        } else if (i == 3) {
                            if (entry.getKey().contains("1_thursday")) {
                                timeFrom.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("2_thursday")) {
                                timeTo.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("3_thursday")) {
                                rate.setText(getValueRate((String) entry.getValue()));
                            }
                        } else if (i == 4) {
                            if (entry.getKey().contains("1_friday")) {
                                timeFrom.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("2_friday")) {
                                timeTo.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("3_friday")) {
                                rate.setText(getValueRate((String) entry.getValue()));
                            }
                        } else if (i == 5) {
                            if (entry.getKey().contains("1_saturday")) {
                                timeFrom.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("2_saturday")) {
                                timeTo.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("3_saturday")) {
                                rate.setText(getValueRate((String) entry.getValue()));
                            }
                        } else if (i == 6) {
                            if (entry.getKey().contains("1_sunday")) {
                                timeFrom.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("2_sunday")) {
                                timeTo.setText((String) entry.getValue());
                            } else if (entry.getKey().contains("3_sunday")) {
                                rate.setText(getValueRate((String) entry.getValue()));
                            }
                        }
                    }
            } else {
                // Session 1 is a typed object: its s11, s12 and s13 fields for each day feed the
                // start, end and rate fields.
                if (session != null) {
                    if (i == 0) {
                        timeFrom.setText(session.s11_monday);
                        timeTo.setText(session.s12_monday);
                        rate.setText(getValueRate(session.s13_monday));
                    } else if (i == 1) {
                        timeFrom.setText(session.s11_tuesday);
                        timeTo.setText(session.s12_tuesday);
                        rate.setText(getValueRate(session.s13_tuesday));
                    } else if (i == 2) {
                        timeFrom.setText(session.s11_wednesday);
                        timeTo.setText(session.s12_wednesday);
                        rate.setText(getValueRate(session.s13_wednesday));
                    } else if (i == 3) {
                        timeFrom.setText(session.s11_thursday);
                        timeTo.setText(session.s12_thursday);
                        rate.setText(getValueRate(session.s13_thursday));
                    } else if (i == 4) {
                        timeFrom.setText(session.s11_friday);
                        timeTo.setText(session.s12_friday);
                        rate.setText(getValueRate(session.s13_friday));
                    } else if (i == 5) {
                        timeFrom.setText(session.s11_saturday);
                        timeTo.setText(session.s12_saturday);
                        rate.setText(getValueRate(session.s13_saturday));
                    } else if (i == 6) {
                        timeFrom.setText(session.s11_sunday);
                        timeTo.setText(session.s12_sunday);
                        rate.setText(getValueRate(session.s13_sunday));
                    }
                }
            }
        }
    }

    /**
     * Loads one panel of a saved set. It takes additional_session[setIndex], finds the entry whose
     * key equals sessionNumber ("1" to "4"), copies that Gson map into a HashMap and passes it to
     * initSetTimes. A null inner map still results in a call with an empty map, which fills
     * nothing.
     */
    private void setSessionData(View view, String sessionNumber, int setIndex) {
        // setIndex must be a valid index into additional_session.
        HashMap<String, Object> sessionHashmap = bookChildObject.session1.additional_session.get(setIndex);
        if (sessionHashmap != null)
            for (HashMap.Entry<String, Object> entry : sessionHashmap.entrySet()) {
                if (sessionNumber != null && entry.getKey().equals(sessionNumber)) {
                    LinkedTreeMap map = (LinkedTreeMap) entry.getValue();
                    // A plain HashMap is built so initSetTimes can take it the same way as
                    // sessions 2 to 4.
                    HashMap<String, Object> innerSessionHashMap = new HashMap<>();
                    if (map != null) {
                        for (LinkedTreeMap.Entry entry1 : (Set<LinkedTreeMap.Entry>) map.entrySet()) {
                            innerSessionHashMap.put((String) entry1.getKey(), entry1.getValue());
                        }
                    }
                    initSetTimes(null, innerSessionHashMap, view);
                }
            }
    }

    /**
     * Toggles a panel and inflates it on first use. With no child yet, it creates a
     * book_fr1_session view, fills it from the stored data matching this layout, wires the time
     * and rate fields, adds the view and expands the spoiler. Later calls switch between visible
     * and gone and keep the spoiler's expanded state in step.
     */
    private void showHideItems(LinearLayout sessionFragment1, LeftIconSpoiler otherSpoiler1, boolean isAdditionalSession, int i) {
        // The child count is the inflate-once guard: zero means the panel has never been opened.
        if (sessionFragment1.getChildCount() == 0) {
            final View v = View.inflate(activity, R.layout.book_fr1_session, null);

            // Fixed panels are recognised by identity. Panel 1 reads session1's fields, and panels
            // 2 to 4 read the session2 to session4 maps.
            if (sessionFragment1.equals(sessionLayout1)) {
                initSetTimes(bookChildObject.session1, null, v);
            }

            if (sessionFragment1.equals(sessionLayout2)) {
                initSetTimes(null, bookChildObject.session2, v);
            }

            if (sessionFragment1.equals(sessionLayout3)) {
                initSetTimes(null, bookChildObject.session3, v);
            }

            if (sessionFragment1.equals(sessionLayout4)) {
                initSetTimes(null, bookChildObject.session4, v);
            }

            // Set panels are recognised by id and load saved data only when isAdditionalSession is
            // true; i is then the set's index in additional_session.
            if (sessionFragment1.getId() == R.id.book_fr1_set_session1_fragment && isAdditionalSession) {
                setSessionData(v, "1", i);
            }

            if (sessionFragment1.getId() == R.id.book_fr1_set_session2_fragment && isAdditionalSession) {
                setSessionData(v, "2", i);
            }
            if (sessionFragment1.getId() == R.id.book_fr1_set_session3_fragment && isAdditionalSession) {
                setSessionData(v, "3", i);
            }
            if (sessionFragment1.getId() == R.id.book_fr1_set_session4_fragment && isAdditionalSession) {
                setSessionData(v, "4", i);
            }


            // Each child of globalLay is one weekday row. Row j holds start time(2j), end
            // time(2j+1) and rate time(j+1)_1, the same tags initSetTimes fills.
            final LinearLayout mainLayout = v.findViewById(R.id.globalLay);
            for (int j = 0; j < mainLayout.getChildCount(); j++) {
                EditText concreteTime1 = mainLayout.getChildAt(j).findViewWithTag("time" + 2 * j);
                setTimeClicker(concreteTime1);
                EditText concreteTime2 = mainLayout.getChildAt(j).findViewWithTag("time" + (2 * j + 1));
                setTimeClicker(concreteTime2);

                final EditText rate = mainLayout.getChildAt(j).findViewWithTag("time" + (j + 1) + "_1");

                // A rate tap opens the activity's list popup with a copy of rates. The item
                // listener is set on the activity's shared list at each tap, so the choice goes to
                // the field tapped last: it is written as rates.get(position) and the popup is
                // dismissed.
                rate.setOnClickListener(view -> {
                    ((ActivityNavigateMoxy) activity).showPopup(new ArrayList<>(rates), activity.getString(R.string.accountSettings_spoiler_rates));
                    ((ActivityNavigateMoxy) activity).listView.setOnItemClickListener((adapterView, view1, i1, l) -> {
                        ((ActivityNavigateMoxy) activity).builder.dismiss();
                        rate.setText(rates.get(i1));
                    });
                });
            }
            sessionFragment1.addView(v);
            // A newly filled panel opens expanded.
            sessionFragment1.setVisibility(View.VISIBLE);

            otherSpoiler1.setExpanded(true);
        } else if (sessionFragment1.getVisibility() == View.VISIBLE) {
            sessionFragment1.setVisibility(View.GONE);
            otherSpoiler1.setExpanded(false);
        } else {
            sessionFragment1.setVisibility(View.VISIBLE);
            otherSpoiler1.setExpanded(true);
        }
    }

    /**
     * From ID create a string of Type rate
     */
    private String getValueRate(String value) {
        // null and any id without a case both return "", which leaves the rate field blank.
        if (value != null) {
            switch (value) {
                case "1":
                    return activity.getString(R.string.accountSettings_edittext_rate1);
                case "2":
                    return activity.getString(R.string.accountSettings_edittext_rate2);
                case "3":
                    return activity.getString(R.string.accountSettings_edittext_rate3);
                case "4":
                    return activity.getString(R.string.accountSettings_edittext_halfDayRate);
                case "5":
                    return activity.getString(R.string.accountSettings_edittext_fullDayRate);
                // An id of "0" means fixed. On save, getIDRate's "0" is written as it is, so a
                // fixed rate is stored as "0".
                case "0":
                    return activity.getString(R.string.accountSettings_edittext_fixedRate);
                case "7":
                    return activity.getString(R.string.accountSettings_edittext_rate4);
                case "8":
                    return activity.getString(R.string.accountSettings_edittext_rate5);
                case "before":
                    return activity.getString(R.string.accountSettings_edittext_before);
                case "after":
                    return activity.getString(R.string.accountSettings_edittext_after);

            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * From String Type rate create a ID of Type rate
     */

    private String getIDRate(String type) {
        // Compares against fixed English labels, so a label in rates must read exactly "Rate 1",
        // "Half Day", "Fixed" and so on to become an id. Anything else, an empty field included,
        // becomes "". For example, "Half Day" gives "4" and "Fixed" gives "0".
        if (type.equals("Rate 1")) {
            return "1";
        } else if (type.equals("Rate 2")) {
            return "2";
        } else if (type.equals("Rate 3")) {
            return "3";
        } else if (type.equals("Half Day")) {
            return "4";
        } else if (type.equals("Full Day")) {
            return "5";
        } else if (type.equals("Fixed")) {
            return "0";
        } else if (type.equals("Rate 4")) {
            return "7";
        } else if (type.equals("Rate 5")) {
            return "8";
        } else if (type.equals("Before School")) {
            return "before";
        } else if (type.equals("After School")) {
            return "after";
        } else {
            return "";
        }
    }

    /**
     * Dialog for create view with Time Picker for insert time
     */

    public void setTimeClicker(EditText id) {
        // Each tap opens a new dialog bound to this field.
        id.setOnClickListener(view -> showTimeDialog(id));
    }

    /**
     * Shows a 24-hour TimePicker. OK writes the chosen time as HH:MM into the field, Clear empties
     * the field, and Cancel leaves it as it was.
     */
    private void showTimeDialog(final EditText id) {
        View v1 = View.inflate(activity, R.layout.time_picker_three, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(v1).create();

        // Touches outside do not close the dialog, so one of its three buttons is the normal way
        // out.
        dialog.setCanceledOnTouchOutside(false);

        final TimePicker picker = v1.findViewById(R.id.dp_start_date);
        picker.setIs24HourView(true);

        v1.findViewById(R.id.ok).setOnClickListener(view -> {
            // Hours and minutes below 10 each get a leading zero, so 9 and 5 give "09:05", while
            // 14 and 30 give "14:30".
            if (picker.getCurrentHour() < 10) {
                if (picker.getCurrentMinute() < 10) {
                    id.setText("0" + picker.getCurrentHour() + ":" + "0" + picker.getCurrentMinute());
                } else {
                    id.setText("0" + picker.getCurrentHour() + ":" + picker.getCurrentMinute());
                }
            } else {
                if (picker.getCurrentMinute() < 10) {
                    id.setText(picker.getCurrentHour() + ":" + "0" + picker.getCurrentMinute());
                } else {
                    id.setText(picker.getCurrentHour() + ":" + picker.getCurrentMinute());
                }
            }
            dialog.dismiss();
        });

        v1.findViewById(R.id.clear).setOnClickListener(view -> {
            id.setText("");
            dialog.dismiss();
        });

        v1.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Wires the four session spoilers of one set row to their panels, then toggles each once, so
     * all four are inflated, filled and expanded immediately. isAdditionalSession and j are
     * captured, so later toggles use the same set index.
     */
    private void setClickerChild(View v, boolean isAdditionalSession, int j) {
        final LinearLayout sessionFragment1 = v.findViewById(R.id.book_fr1_set_session1_fragment);
        final LeftIconSpoiler spoiler1 = v.findViewById(R.id.book_fr1_set_session1_lis);
        spoiler1.setOnClickListener(v12 ->
                showHideItems(sessionFragment1, spoiler1, isAdditionalSession, j));

        final LinearLayout sessionFragment2 = v.findViewById(R.id.book_fr1_set_session2_fragment);
        final LeftIconSpoiler spoiler2 = v.findViewById(R.id.book_fr1_set_session2_lis);
        spoiler2.setOnClickListener(v13 ->
                showHideItems(sessionFragment2, spoiler2, isAdditionalSession, j));

        final LinearLayout sessionFragment3 = v.findViewById(R.id.book_fr1_set_session3_fragment);
        final LeftIconSpoiler spoiler3 = v.findViewById(R.id.book_fr1_set_session3_lis);
        spoiler3.setOnClickListener(v1 ->
                showHideItems(sessionFragment3, spoiler3, isAdditionalSession, j));

        final LinearLayout sessionFragment4 = v.findViewById(R.id.book_fr1_set_session4_fragment);
        final LeftIconSpoiler spoiler4 = v.findViewById(R.id.book_fr1_set_session4_lis);

        spoiler4.setOnClickListener(v1 ->
                showHideItems(sessionFragment4, spoiler4, isAdditionalSession, j));

        showHideItems(sessionFragment1, spoiler1, isAdditionalSession, j);
        showHideItems(sessionFragment2, spoiler2, isAdditionalSession, j);
        showHideItems(sessionFragment3, spoiler3, isAdditionalSession, j);
        showHideItems(sessionFragment4, spoiler4, isAdditionalSession, j);
    }

    private View popupView;
    /**
     * Opens a Weekly/Monthly radio dialog for edit. The current text preselects a button, and
     * choosing a different option writes the new label and closes the dialog.
     */
    public void showPopup(final EditText edit) {
        // popupView is a field so the change listener can look the checked button up through it;
        // each call replaces it.
        popupView = View.inflate(activity, R.layout.popup_radiobuttons, null);

        final RadioButton one = popupView.findViewById(R.id.one);
        one.setText(activity.getString(R.string.accountSettings_edittext_weekly));
        final RadioButton two = popupView.findViewById(R.id.two);
        two.setText(activity.getString(R.string.accountSettings_edittext_monthly));

        ((RadioGroup) popupView.findViewById(R.id.group)).clearCheck();
        // A new Dialog is built on each call and stored in popupDialog, which the change listener
        // dismisses.
        popupDialog = new Dialog(activity, R.style.AppCompatAlertDialogStyle);
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;

        RadioGroup group = popupView.findViewById(R.id.group);

        // The check is preset before the listener is attached, so the preset neither writes back
        // nor dismisses the dialog. Text matching neither label leaves both buttons unchecked.
        if (edit.getText().toString().equals(activity.getString(R.string.accountSettings_edittext_weekly))) {
            ((RadioGroup) popupView.findViewById(R.id.group)).check(R.id.one);
        } else if (edit.getText().toString().equals(activity.getString(R.string.accountSettings_edittext_monthly))) {
            ((RadioGroup) popupView.findViewById(R.id.group)).check(R.id.two);
        }

        // RadioGroup only reports a change of checked id, so tapping the option that is already
        // checked does nothing; tapping outside closes the dialog instead.
        group.setOnCheckedChangeListener((checkGroup, checkID) -> {
            LogApp.debug("longg", " group " + checkGroup + " checkedId " + checkID);
            final RadioButton radioButton = popupView.findViewById(checkGroup.getCheckedRadioButtonId());
            radioButton.setChecked(true);
            LogApp.debug("longg", " radioButton " + radioButton);

            // Any checked id other than the first button writes monthly.
            if (checkGroup.getCheckedRadioButtonId() == R.id.one) {
                edit.setText(activity.getString(R.string.accountSettings_edittext_weekly));
            } else {
                edit.setText(activity.getString(R.string.accountSettings_edittext_monthly));
            }
            popupDialog.dismiss();
        });

        popupDialog.setContentView(popupView);
        popupDialog.show();
    }

    private Dialog popupDialog;

    /**
     * Flattens the form into a string map. The order is plain fields, vouchers, charges, the four
     * fixed sessions, then the extra sets; a key written twice keeps the later value.
     */
    public HashMap<String, String> getData() {
        LogApp.debug("book", "GetData ");
        final HashMap<String, String> dataHash = new HashMap<>();

        dataHash.put("contact", editText.getText().toString());
        dataHash.put("address", editText2.getText().toString());
        dataHash.put("reference", editText3.getText().toString());
        // Only the exact text "Weekly" gives "2"; every other text gives "1".
        dataHash.put("type", editText4.getText().toString().equals("Weekly") ? "2" : "1");
        dataHash.put("education_funding", editText5.getText().toString());

        // Voucher rows are read only when the loaded object had a vouchers list; with null, no
        // voucher keys are written, even for rows added on screen. Keys are numbered from 1 by row
        // position, so two rows give vouchers_count "2" and keys sum_1, vouchers_1, frequency_1,
        // sum_2, and so on.
        if (bookChildObject.vouchers != null) {
            dataHash.put("vouchers_count", String.valueOf(layoutVoucher.getChildCount()));
            for (int i = 0; i < layoutVoucher.getChildCount(); i++) {
                // Row i is written as number i+1: sum_ comes from childEditName2 and vouchers_
                // from childEditName0.
                dataHash.put("sum_" + (i + 1), ((EditText) layoutVoucher.getChildAt(i).findViewById(R.id.childEditName2)).getText().toString());
                dataHash.put("vouchers_" + (i + 1), ((EditText) layoutVoucher.getChildAt(i).findViewById(R.id.childEditName0)).getText().toString());
                // Only the exact text "Monthly" gives "2"; anything else, an empty field included,
                // gives "1".
                dataHash.put("frequency_" + (i + 1), ((EditText) layoutVoucher.getChildAt(i).findViewById(R.id.childEditName1)).getText().toString().equals("Monthly") ? "2" : "1");
            }
        }

        // Charge rows, like vouchers, are read only when the loaded object had an additional list.
        // Row i sends description_(i+1) from childEditName1 and price_(i+1) from childEditName2.
        if (bookChildObject.additional != null) {
            dataHash.put("additional_count", String.valueOf(layoutCharge.getChildCount()));
            for (int i = 0; i < layoutCharge.getChildCount(); i++) {
                dataHash.put("description_" + (i + 1), ((EditText) layoutCharge.getChildAt(i).findViewById(R.id.childEditName1)).getText().toString());
                dataHash.put("price_" + (i + 1), ((EditText) layoutCharge.getChildAt(i).findViewById(R.id.childEditName2)).getText().toString());
            }
        }

        LogApp.debug("book", "!!!!!!!!!!!!!!!!!!!!!!!bookChildObject.session1 " + bookChildObject.session1);

        // A fixed panel without an inflated view falls back to stored data, and a panel with a
        // view is read through putIntoHash. On this path session1 and all 21 of its fields are
        // dereferenced, so they must be non-null; a stored "0" is sent as "".
        if (sessionLayout1.getChildCount() == 0) {
            dataHash.put("s11_monday", bookChildObject.session1.s11_monday.equals("0") ? "" : bookChildObject.session1.s11_monday);
            dataHash.put("s12_monday", bookChildObject.session1.s12_monday.equals("0") ? "" : bookChildObject.session1.s12_monday);
            dataHash.put("s13_monday", bookChildObject.session1.s13_monday.equals("0") ? "" : bookChildObject.session1.s13_monday);
            dataHash.put("s11_tuesday", bookChildObject.session1.s11_tuesday.equals("0") ? "" : bookChildObject.session1.s11_tuesday);
            dataHash.put("s12_tuesday", bookChildObject.session1.s12_tuesday.equals("0") ? "" : bookChildObject.session1.s12_tuesday);
            dataHash.put("s13_tuesday", bookChildObject.session1.s13_tuesday.equals("0") ? "" : bookChildObject.session1.s13_tuesday);
            dataHash.put("s11_wednesday", bookChildObject.session1.s11_wednesday.equals("0") ? "" : bookChildObject.session1.s11_wednesday);
            dataHash.put("s12_wednesday", bookChildObject.session1.s12_wednesday.equals("0") ? "" : bookChildObject.session1.s12_wednesday);
            dataHash.put("s13_wednesday", bookChildObject.session1.s13_wednesday.equals("0") ? "" : bookChildObject.session1.s13_wednesday);
            dataHash.put("s11_thursday", bookChildObject.session1.s11_thursday.equals("0") ? "" : bookChildObject.session1.s11_thursday);
            dataHash.put("s12_thursday", bookChildObject.session1.s12_thursday.equals("0") ? "" : bookChildObject.session1.s12_thursday);
            dataHash.put("s13_thursday", bookChildObject.session1.s13_thursday.equals("0") ? "" : bookChildObject.session1.s13_thursday);
            dataHash.put("s11_friday", bookChildObject.session1.s11_friday.equals("0") ? "" : bookChildObject.session1.s11_friday);
            dataHash.put("s12_friday", bookChildObject.session1.s12_friday.equals("0") ? "" : bookChildObject.session1.s12_friday);
            dataHash.put("s13_friday", bookChildObject.session1.s13_friday.equals("0") ? "" : bookChildObject.session1.s13_friday);
            dataHash.put("s11_saturday", bookChildObject.session1.s11_saturday.equals("0") ? "" : bookChildObject.session1.s11_saturday);
            dataHash.put("s12_saturday", bookChildObject.session1.s12_saturday.equals("0") ? "" : bookChildObject.session1.s12_saturday);
            dataHash.put("s13_saturday", bookChildObject.session1.s13_saturday.equals("0") ? "" : bookChildObject.session1.s13_saturday);
            dataHash.put("s11_sunday", bookChildObject.session1.s11_sunday.equals("0") ? "" : bookChildObject.session1.s11_sunday);
            dataHash.put("s12_sunday", bookChildObject.session1.s12_sunday.equals("0") ? "" : bookChildObject.session1.s12_sunday);
            dataHash.put("s13_sunday", bookChildObject.session1.s13_sunday.equals("0") ? "" : bookChildObject.session1.s13_sunday);
        } else {
            putIntoHash(dataHash, "1", sessionLayout1);
        }

        LogApp.debug("book", "!!!!!!!!!!!!!!!!!!!!!!!bookChildObject.session2 " + bookChildObject.session2);
        LogApp.debug("book", "!!!!!!!!!!!!!!!!!!!!!!!linL2.getChildCount() " + sessionLayout2.getChildCount());
        if (sessionLayout2.getChildCount() == 0) {
            // Stored entries of sessions 2 to 4 are copied with their own keys, and their values
            // are cast to String.
            for (HashMap.Entry<String, Object> entry : bookChildObject.session2.entrySet()) {
                LogApp.debug("book", "!!!!!!!!!!!!!!!!!!!!!!!session2 ");
                dataHash.put(entry.getKey(), (String) entry.getValue());
            }
        } else {
            putIntoHash(dataHash, "2", sessionLayout2);
        }

        if (sessionLayout3.getChildCount() == 0) {
            for (HashMap.Entry<String, Object> entry : bookChildObject.session3.entrySet()) {
                dataHash.put(entry.getKey(), (String) entry.getValue());
            }
        } else {
            putIntoHash(dataHash, "3", sessionLayout3);
        }

        if (sessionLayout4.getChildCount() == 0) {
            for (HashMap.Entry<String, Object> entry : bookChildObject.session4.entrySet()) {
                dataHash.put(entry.getKey(), (String) entry.getValue());
            }
        } else {
            putIntoHash(dataHash, "4", sessionLayout4);
        }

        LogApp.debug("book", "!!!!!!!!!!!!!!!!!!!!!!!layoutSet.getChildCount() " + layoutSet.getChildCount());
        // additional_session counts the rows on screen. Each row i is sent under number i+1,
        // whatever index it was loaded with.
        if (layoutSet.getChildCount() != 0) {
            dataHash.put("additional_session", String.valueOf(layoutSet.getChildCount()));
            for (int i = 0; i < layoutSet.getChildCount(); i++) {
                // title_sessions is the set's own title field, looked up inside the row.
                EditText title_sessions = (layoutSet.getChildAt(i).findViewById(R.id.childEditName5));
                // A panel with a view is read from its fields. Otherwise getDataFromHidden copies
                // stored data, which only exists for rows loaded with an added tag.
                if (((LinearLayout) layoutSet.getChildAt(i).findViewById(R.id.book_fr1_set_session1_fragment)).getChildCount() > 0) {
                    LinearLayout thisLayout1 = (LinearLayout) layoutSet.getChildAt(i).findViewById(R.id.book_fr1_set_session1_fragment);
                    putIntoHashIN(dataHash, String.valueOf(i + 1), "1", thisLayout1);
                } else {
                    getDataFromHidden(title_sessions, dataHash, i, "1");
                }

                if (((LinearLayout) layoutSet.getChildAt(i).findViewById(R.id.book_fr1_set_session2_fragment)).getChildCount() > 0) {
                    LinearLayout thisLayout2 = (LinearLayout) layoutSet.getChildAt(i).findViewById(R.id.book_fr1_set_session2_fragment);
                    putIntoHashIN(dataHash, String.valueOf(i + 1), "2", thisLayout2);
                } else {
                    getDataFromHidden(title_sessions, dataHash, i, "2");
                }
                if (((LinearLayout) layoutSet.getChildAt(i).findViewById(R.id.book_fr1_set_session3_fragment)).getChildCount() > 0) {
                    LinearLayout thisLayout3 = (LinearLayout) layoutSet.getChildAt(i).findViewById(R.id.book_fr1_set_session3_fragment);
                    putIntoHashIN(dataHash, String.valueOf(i + 1), "3", thisLayout3);
                } else {
                    getDataFromHidden(title_sessions, dataHash, i, "3");
                }
                if (((LinearLayout) layoutSet.getChildAt(i).findViewById(R.id.book_fr1_set_session4_fragment)).getChildCount() > 0) {
                    LinearLayout thisLayout4 = (LinearLayout) layoutSet.getChildAt(i).findViewById(R.id.book_fr1_set_session4_fragment);
                    putIntoHashIN(dataHash, String.valueOf(i + 1), "4", thisLayout4);
                } else {
                    getDataFromHidden(title_sessions, dataHash, i, "4");
                }
                // fragment5 is handled like the four session panels and sent as session 5.
                if (((LinearLayout) layoutSet.getChildAt(i).findViewById(R.id.book_fr1_set_fragment5)).getChildCount() > 0) {
                    LinearLayout thisLayout5 = (LinearLayout) layoutSet.getChildAt(i).findViewById(R.id.book_fr1_set_fragment5);
                    putIntoHashIN(dataHash, String.valueOf(i + 1), "5", thisLayout5);
                } else {
                    getDataFromHidden(title_sessions, dataHash, i, "5");
                }

                // The set title goes out under title_sessions followed by the 1-based row number.
                dataHash.put("title_sessions" + (i + 1), title_sessions.getText().toString());
            }
        }

        LogApp.debug("book", "HASHMAP " + dataHash);
        // A new map is returned on each call; reading it changes neither the form nor
        // bookChildObject.
        return dataHash;
    }

    /**
     * Writes one fixed panel's 21 values under "s", the session number, 1, 2 or 3, an underscore
     * and the day; for example, the session 2 Tuesday start is s21_tuesday. Day d (Monday is 0)
     * reads its start from childEd(2d+1), its end from childEd(2d+2) and its rate from
     * childEd(2d+2)_1, so Friday uses childEd9, childEd10 and childEd10_1. A time of exactly "0"
     * is sent as "".
     */
    void putIntoHash(HashMap<String, String> dataHash, String session, LinearLayout thisLayout) {
        LogApp.debug("book", "Put Into Hash");
        // Fields are found by id here but by tag when they are filled, so the layout must give
        // each field both for loaded and saved values to line up.
        dataHash.put("s" + session + "1_monday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd1)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd1)).getText().toString());
        dataHash.put("s" + session + "2_monday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd2)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd2)).getText().toString());
        // The rate label shown in the form is converted back to its id. An unknown label is sent
        // as "".
        dataHash.put("s" + session + "3_monday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd2_1)).getText().toString()));

        final EditText mondaySelectedRate = (EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd2_1);
        LogApp.debug("book", "putIntoHash RATE " + mondaySelectedRate);
        LogApp.debug("book", "putIntoHash RATE " + mondaySelectedRate.getText().toString());

        // Same pattern for Tuesday: start childEd3, end childEd4, rate label childEd4_1.
        dataHash.put("s" + session + "1_tuesday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd3)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd3)).getText().toString());
        dataHash.put("s" + session + "2_tuesday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd4)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd4)).getText().toString());
        dataHash.put("s" + session + "3_tuesday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd4_1)).getText().toString()));

        dataHash.put("s" + session + "1_wednesday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd5)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd5)).getText().toString());
        dataHash.put("s" + session + "2_wednesday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd6)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd6)).getText().toString());
        dataHash.put("s" + session + "3_wednesday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd6_1)).getText().toString()));

        dataHash.put("s" + session + "1_thursday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd7)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd7)).getText().toString());
        dataHash.put("s" + session + "2_thursday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd8)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd8)).getText().toString());
        dataHash.put("s" + session + "3_thursday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd8_1)).getText().toString()));

        dataHash.put("s" + session + "1_friday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd9)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd9)).getText().toString());
        dataHash.put("s" + session + "2_friday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd10)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd10)).getText().toString());
        dataHash.put("s" + session + "3_friday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd10_1)).getText().toString()));

        dataHash.put("s" + session + "1_saturday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd11)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd11)).getText().toString());
        dataHash.put("s" + session + "2_saturday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd12)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd12)).getText().toString());
        dataHash.put("s" + session + "3_saturday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd12_1)).getText().toString()));

        dataHash.put("s" + session + "1_sunday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd13)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd13)).getText().toString());
        dataHash.put("s" + session + "2_sunday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd14)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd14)).getText().toString());
        dataHash.put("s" + session + "3_sunday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd14_1)).getText().toString()));
    }

    /**
     * Same field layout and rules as putIntoHash, with the set number INC inserted after "s". For
     * example, set 2, session 3, Tuesday start becomes s231_tuesday.
     */
    void putIntoHashIN(HashMap<String, String> dataHash, String INC, String session, LinearLayout thisLayout) {
        LogApp.debug("book", "!!!!!!!!!!!!!!!!!!!!!!!putIntoHashIN ");
        dataHash.put("s" + INC + session + "1_monday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd1)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd1)).getText().toString());
        dataHash.put("s" + INC + session + "2_monday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd2)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd2)).getText().toString());
        dataHash.put("s" + INC + session + "3_monday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd2_1)).getText().toString()));

        dataHash.put("s" + INC + session + "1_tuesday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd3)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd3)).getText().toString());
        dataHash.put("s" + INC + session + "2_tuesday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd4)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd4)).getText().toString());
        dataHash.put("s" + INC + session + "3_tuesday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd4_1)).getText().toString()));

        dataHash.put("s" + INC + session + "1_wednesday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd5)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd5)).getText().toString());
        dataHash.put("s" + INC + session + "2_wednesday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd6)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd6)).getText().toString());
        dataHash.put("s" + INC + session + "3_wednesday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd6_1)).getText().toString()));

        dataHash.put("s" + INC + session + "1_thursday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd7)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd7)).getText().toString());
        dataHash.put("s" + INC + session + "2_thursday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd8)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd8)).getText().toString());
        dataHash.put("s" + INC + session + "3_thursday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd8_1)).getText().toString()));

        dataHash.put("s" + INC + session + "1_friday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd9)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd9)).getText().toString());
        dataHash.put("s" + INC + session + "2_friday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd10)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd10)).getText().toString());
        dataHash.put("s" + INC + session + "3_friday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd10_1)).getText().toString()));

        dataHash.put("s" + INC + session + "1_saturday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd11)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd11)).getText().toString());
        dataHash.put("s" + INC + session + "2_saturday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd12)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd12)).getText().toString());
        dataHash.put("s" + INC + session + "3_saturday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd12_1)).getText().toString()));

        dataHash.put("s" + INC + session + "1_sunday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd13)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd13)).getText().toString());
        dataHash.put("s" + INC + session + "2_sunday", ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd14)).getText().toString().equals("0") ? "" : ((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd14)).getText().toString());
        dataHash.put("s" + INC + session + "3_sunday", getIDRate(((EditText) thisLayout.getChildAt(0).findViewById(R.id.childEd14_1)).getText().toString()));
    }

    /**
     * Copies the stored times of a set loaded from the server whose session view was never expanded.
     */
    void getDataFromHidden(EditText title_sessions, HashMap<String, String> dataHash, int INC, String session) {
        LogApp.debug("book", "!!!!!!!!!!!!!!!!!!!!!!!getDataFromHidden ");
        // Rows without an added tag, such as sets made with the add-set button, write nothing
        // here.
        if (title_sessions.getTag() != null && ((String) title_sessions.getTag()).contains("added")) {
            // The tag's number is the row's index in additional_session at load time, so "added2"
            // gives 2.
            int j = Integer.parseInt(((String) title_sessions.getTag()).replace("added", ""));
            // Removing rows only removes views, so additional_session keeps its load-time indices
            // and j still points at the right stored set.
            HashMap<String, Object> session1Hashmap = bookChildObject.session1.additional_session.get(j);
            if (session1Hashmap != null)
                for (HashMap.Entry<String, Object> entry : session1Hashmap.entrySet()) {
                    // Session keys are "1" to "5"; only a matching entry with a non-null map is
                    // copied.
                    if (entry.getKey().equals(session)) {
                        LinkedTreeMap map = (LinkedTreeMap) entry.getValue();
                        if (map != null) {
                            for (LinkedTreeMap.Entry entry1 : (Set<LinkedTreeMap.Entry>) map.entrySet()) {
                                // Each stored key loses its first two characters and gets "s" plus
                                // the row's 1-based position in front, so a row that has moved up
                                // after a removal is sent under its new number. Every value equal
                                // to "0", rate entries included, is sent as "".
                                dataHash.put("s" + (INC + 1) + ((String) entry1.getKey()).substring(2), String.valueOf(entry1.getValue()).equals("0") ? "" : String.valueOf(entry1.getValue()));
                            }
                        }
                    }
                }
        }
    }
}
