/*
 * Builds the parent/carer section of a child form by inflating a layout into the given container
 * and binding edit fields for a first parent and, on demand, a second one. When editing, the
 * fields are filled from a ListParentFields. The second parent's view is created only when the
 * carer button is pressed or two stored parent items exist, and the secondParent flag set at that
 * point decides whether validation and export include parent two. Each parent picks a gender
 * through its own dialog, built on first use; the chosen code "0", "1" or "2" is kept in the
 * gender field's tag, not its text. getDataToAlert lists missing names, and getValuesTo snapshots
 * the fields into a key map for the host activity.
 */
package link.admin_side.children.sections;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;

import link.admin_side.children.ChildrenAddEditActivity;
import link.admin_side.children.data.ListParentFields;
import link.admin_side.children.waiting.WaitingAddEditChildActivity;
import link.admin_side.children.waiting.WaitingViewChildActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.view.InfocellView;

public class ParentCarer {

    /**
     * Fields without a suffix belong to parent one and fields ending in 2 to parent two; the
     * second set stays null until describeParentSecond binds it, so every use of it must sit
     * behind a secondParent check.
     */
    private EditText
            editFirstName,
            editSecName,
            editPostCode,
            editStreet,
            editArea,
            editTown,
            editCountry,
            //------------------
            editFirstName2,
            editSecName2,
            editPostCode2,
            editStreet2,
            editArea2,
            editTown2,
            editCountry2,
            //------------------
            editGender,
            editGender2,
            editMail,
            editTelephone,
            editMobile,
            editPlace,
            editWorkTel,
            //-------------------
            editMail2,
            editTelephone2,
            editMobile2,
            editPlace2,
            editWorkTel2;

    /**
     * secondParent is only ever set to true, never back to false; each isGenderShowed flag records
     * that the matching dialog has been built, so later taps reuse it instead of building another.
     */
    private boolean
            secondParent,
            isGenderShowed,
            isGenderShowed2;

    //--------------- First Parent -------------------------------
    private String
            firstName,
            secName,
            postCode,
            house,
            area,
            town,
            country,
            mail,
            telephone,
            mobile,
            place,
            workTelephone;
    //--------------- Second Parent -------------------------------
    private String
            firstName2,
            secName2,
            postCode2,
            house2,
            area2,
            town2,
            country2,
            mail2,
            telephone2,
            mobile2,
            place2,
            workTelephone2;
    //-------------------------------------------------
    private Activity context;
    public boolean isShow;
    private Button buttonCarer;
    private Button buttonCopy, buttonCopy2;//copy address
    private View viewParentSecond, popupGender, popupGender2;
    private LinearLayout linearLayoutParent;
    private ListParentFields listParentFields;
    private Dialog dialogGender, dialogGender2;
    /**
     * Defaults to true, but the constructor always overwrites it with the caller's value.
     */
    boolean isNew = true;
    private Button buttonFind, buttonFind2;

    /**
     * The inflated view is attached to the container before any field is bound; when editing
     * (isNew false) the whole container is hidden unless the static ChildrenAddEditActivity.type
     * equals 3.
     */
    public ParentCarer(final Activity context, final LinearLayout fragment, final boolean isNew, ListParentFields listParentFields) {

        View viewFragment = View.inflate(context, R.layout.fragment_child_2, null);
        // Waiting-list add/edit screens use their own layout, which must carry the same view ids
        // for initEditField to find its fields.
        if (context instanceof link.admin_side.children.waiting.WaitingAddEditChildActivity)
            viewFragment = View.inflate(context, R.layout.fragment_waitingchild_parent1info, null);

        fragment.addView(viewFragment);

        this.isNew = isNew;
        if (!isNew && link.admin_side.children.ChildrenAddEditActivity.type != 3)
            fragment.setVisibility(View.GONE);
        this.context = context;
        this.listParentFields = listParentFields;
        // initView reads context and listParentFields, so both must be assigned before this call.
        initView(viewFragment);
    }

    private void initView(final View view) {
        // Each parent has a separate popup view so their radio states stay independent; both start
        // at "0", which checks the not-selected button.
        popupGender = View.inflate(context, R.layout.popup_radiobuttons_three, null);
        popupGender2 = View.inflate(context, R.layout.popup_radiobuttons_three, null);
        initGenderData(popupGender, "0");
        initGenderData(popupGender2, "0");

        initEditField(view);

        buttonCarer = view.findViewById(R.id.buttonCarer);
        // Hiding the button means this path can add the second parent view only once.
        buttonCarer.setOnClickListener(v -> {
            buttonCarer.setVisibility(View.GONE);
            //Parent second init
            setParentSecond(view);
        });

        buttonCopy = view.findViewById(R.id.buttonC);
        buttonCopy.setOnClickListener(v -> {
            //copy address
            copyText(1);
        });

        // Prefill depends on the number of stored items: one fills parent one only, two also
        // builds and fills parent two, and zero or more than two leave the form blank.
        if (listParentFields != null) {
            if (listParentFields.parentItems != null) {
                if (listParentFields.parentItems.size() == 1)
                    setValuesIfEdit();
                if (listParentFields.parentItems.size() == 2) {
                    // Order matters, because setValuesIfEdit2 writes into parent two's fields,
                    // which exist only after setParentSecond has bound them.
                    buttonCarer.setVisibility(View.GONE);
                    setValuesIfEdit();
                    setParentSecond(view);
                    setValuesIfEdit2();
                }
            }
        }
    }

    //set up gender radio buttons
    private void initGenderData(View view, String gender) {

        RadioButton rb1 = view.findViewById(R.id.one);
        RadioButton rb2 = view.findViewById(R.id.two);
        RadioButton rb3 = view.findViewById(R.id.three);
        rb1.setText(context.getString(R.string.children_allChildren_viewAddEdit_item_male));
        rb2.setText(context.getString(R.string.children_allChildren_viewAddEdit_item_female));
        rb3.setText(context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected));

        switch (gender) {
            case "0":
                rb3.setChecked(true);
                break;
            case "1":
                rb1.setChecked(true);
                break;
            case "2":
                rb2.setChecked(true);
                break;
        }
    }

    /**
     * Marks parent two as present and inflates its view into layoutForParent2, using the
     * waiting-child layout when the host is a WaitingViewChildActivity and the standard
     * second-parent layout otherwise.
     */
    private void setParentSecond(View view) {

        secondParent = true;

        linearLayoutParent = view.findViewById(R.id.layoutForParent2);
        if (context instanceof link.admin_side.children.waiting.WaitingViewChildActivity)
            viewParentSecond = View.inflate(context, R.layout.fragment_waitingchild_parent2info, null);
        else
            viewParentSecond = View.inflate(context, R.layout.fragment_view_parent2, null);
        // Fields are bound before the view is attached; a second call would rebind the field
        // references to a new view and add that view as well.
        describeParentSecond(viewParentSecond);
        linearLayoutParent.addView(viewParentSecond);
    }

    private void initEditField(View v) {

        editFirstName = v.findViewById(R.id.childEdit2Name1);
        editSecName = v.findViewById(R.id.childEdit2Name2);
        editPostCode = v.findViewById(R.id.childEditName3);
        editStreet = v.findViewById(R.id.childEditName4);
        editArea = v.findViewById(R.id.childEditName5);
        editTown = v.findViewById(R.id.childEditName6);
        editCountry = v.findViewById(R.id.childEditName7);
        editMail = v.findViewById(R.id.childEditName20);
        editTelephone = v.findViewById(R.id.childEditName21);
        editMobile = v.findViewById(R.id.childEditName22);
        editPlace = v.findViewById(R.id.childEditName23);
        editWorkTel = v.findViewById(R.id.childEditName24);
        editGender = v.findViewById(R.id.edtGender);

        InfocellView fragFoundation = v.findViewById(R.id.childFrag);
        TextView name = v.findViewById(R.id.textGroupName);
        if (context instanceof link.admin_side.children.waiting.WaitingAddEditChildActivity) {
            fragFoundation.setText(context.getResources().getString(R.string.children_waiting_addEdit_item_parentInfo_android, 1));
            name.setText(context.getResources().getString(R.string.children_waiting_addEdit_spoiler_parentInfo, 1));
        }
        // Whichever layout is used, the gender row is shown and the email row hidden.
        v.findViewById(R.id.llGender).setVisibility(View.VISIBLE);
        v.findViewById(R.id.llEmail).setVisibility(View.GONE);

        // The text and tag both start at not selected, so getValuesTo sends "0" if the dialog is
        // never used.
        editGender.setText(context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected));
        editGender.setTag("0");
        editGender.setOnClickListener(v12 -> showPopupGender());
    }

    private void describeParentSecond(View v) {

        // This copy button fills parent two's address through copyText(2).
        buttonCopy2 = v.findViewById(R.id.button);
        buttonCopy2.setOnClickListener(v1 -> copyText(2));

        Typeface title = TotalApp.typefaceMedium;
        buttonCopy2.setTypeface(title);

        editFirstName2 = v.findViewById(R.id.childEditName1);
        editSecName2 = v.findViewById(R.id.childEditName2);
        editPostCode2 = v.findViewById(R.id.childEditName3);
        editStreet2 = v.findViewById(R.id.childEditName4);
        editArea2 = v.findViewById(R.id.childEditName5);
        editTown2 = v.findViewById(R.id.childEditName6);
        editCountry2 = v.findViewById(R.id.childEditName7);
        editMail2 = v.findViewById(R.id.childEditName20);
        editTelephone2 = v.findViewById(R.id.childEditName21);
        editMobile2 = v.findViewById(R.id.childEditName22);
        editPlace2 = v.findViewById(R.id.childEditName23);
        editWorkTel2 = v.findViewById(R.id.childEditName24);
        editGender2 = v.findViewById(R.id.edtGender);

        InfocellView fragFoundation = v.findViewById(R.id.childFrag);
        TextView name = v.findViewById(R.id.textGroupName);
        // On waiting add/edit screens the headings receive 2 as their format argument, where
        // parent one's receive 1.
        if (context instanceof link.admin_side.children.waiting.WaitingAddEditChildActivity) {
            fragFoundation.setText(context.getResources().getString(R.string.children_waiting_addEdit_item_parentInfo_android, 2));
            name.setText(context.getResources().getString(R.string.children_waiting_addEdit_spoiler_parentInfo, 2));
        }
        v.findViewById(R.id.llGender).setVisibility(View.VISIBLE);
        v.findViewById(R.id.llEmail).setVisibility(View.GONE);

        editGender2.setText(context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected));
        editGender2.setTag("0");
        editGender2.setOnClickListener(v13 -> showPopupGender2());
    }

    /**
     * Maps a stored code to its label; null and any unknown code both fall back to not selected,
     * so "7" shows as not selected.
     */
    private String getGender(Context context, String gender) {
        String genderString;
        if (gender != null)
            switch (gender) {
                case "0":
                    genderString = context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
                    break;
                case "1":
                    genderString = context.getString(R.string.children_allChildren_viewAddEdit_item_male);
                    break;
                case "2":
                    genderString = context.getString(R.string.children_allChildren_viewAddEdit_item_female);
                    break;
                default:
                    genderString = context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
                    break;
            }
        else
            genderString = context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected);

        return genderString;
    }

    /**
     * Copies item 0 into parent one's fields; the caller only runs this when at least one item
     * exists.
     */
    private void setValuesIfEdit() {
        editFirstName.setText(listParentFields.parentItems.get(0).getFirstName());
        editSecName.setText(listParentFields.parentItems.get(0).getLastName());
        editPostCode.setText(listParentFields.parentItems.get(0).getPostcode());
        editStreet.setText(listParentFields.parentItems.get(0).getStreet());
        editArea.setText(listParentFields.parentItems.get(0).getArea());
        editTown.setText(listParentFields.parentItems.get(0).getTown());
        editCountry.setText(listParentFields.parentItems.get(0).getCountry());
        editMail.setText(listParentFields.parentItems.get(0).getEmail());
        editTelephone.setText(listParentFields.parentItems.get(0).getPhone());
        editMobile.setText(listParentFields.parentItems.get(0).getMobile());
        editPlace.setText(listParentFields.parentItems.get(0).getWorkplace());
        editWorkTel.setText(listParentFields.parentItems.get(0).getWorkTel());
        editGender.setText(getGender(context, listParentFields.parentItems.get(0).getGender()));
        // The tag takes the stored value, with a missing gender kept as "0" (not selected).
        String gender = listParentFields.parentItems.get(0).getGender();
        if (gender == null) gender = "0";
        editGender.setTag(gender);

        // Syncs the popup's radios with the stored code so that opening the dialog shows the
        // current choice; an unknown code such as "9" stays in the tag but checks no radio.
        initGenderData(popupGender, gender);
    }

    /**
     * Copies item 1 into parent two's fields and must run only after setParentSecond has bound
     * them.
     */
    private void setValuesIfEdit2() {
        editFirstName2.setText(listParentFields.parentItems.get(1).getFirstName());
        editSecName2.setText(listParentFields.parentItems.get(1).getLastName());
        editPostCode2.setText(listParentFields.parentItems.get(1).getPostcode());
        editStreet2.setText(listParentFields.parentItems.get(1).getStreet());
        editArea2.setText(listParentFields.parentItems.get(1).getArea());
        editTown2.setText(listParentFields.parentItems.get(1).getTown());
        editCountry2.setText(listParentFields.parentItems.get(1).getCountry());
        editMail2.setText(listParentFields.parentItems.get(1).getEmail());
        editTelephone2.setText(listParentFields.parentItems.get(1).getPhone());
        editMobile2.setText(listParentFields.parentItems.get(1).getMobile());
        editPlace2.setText(listParentFields.parentItems.get(1).getWorkplace());
        editWorkTel2.setText(listParentFields.parentItems.get(1).getWorkTel());
        editGender2.setText(getGender(context, listParentFields.parentItems.get(1).getGender()));
        // A null stored gender becomes "0", the same rule as for parent one.
        String gender = listParentFields.parentItems.get(1).getGender();
        if (gender == null) gender = "0";
        editGender2.setTag(gender);

        initGenderData(popupGender2, gender);
    }

    /**
     * Takes an address array from the host activity and maps indexes 0 to 4 to postcode, street,
     * area, town and country, so the array needs at least five entries; a null array leaves every
     * field unchanged. A host that is not a ChildrenAddEditActivity is cast to
     * WaitingAddEditChildActivity.
     */
    private void copyText(int parent) {

        String[] texts;
        if (context instanceof link.admin_side.children.ChildrenAddEditActivity)
            texts = ((link.admin_side.children.ChildrenAddEditActivity)context).copyEditText();
        else
            texts = ((link.admin_side.children.waiting.WaitingAddEditChildActivity)context).copyEditText();

        if (texts != null) {
            // 1 targets parent one, and any other value targets parent two.
            if (parent == 1) {
                editPostCode.setText(texts[0]);
                editStreet.setText(texts[1]);
                editArea.setText(texts[2]);
                editTown.setText(texts[3]);
                editCountry.setText(texts[4]);
            } else {
                editPostCode2.setText(texts[0]);
                editStreet2.setText(texts[1]);
                editArea2.setText(texts[2]);
                editTown2.setText(texts[3]);
                editCountry2.setText(texts[4]);
            }
        }
    }

    /**
     * Snapshots the current text of every field into the string members; parent two's strings are
     * read only once secondParent is true and stay null before that.
     */
    private void getDataFrom() {

        firstName = editFirstName.getText().toString();
        secName = editSecName.getText().toString();
        postCode = editPostCode.getText().toString();
        house = editStreet.getText().toString();
        area = editArea.getText().toString();
        town = editTown.getText().toString();
        country = editCountry.getText().toString();
        mail = editMail.getText().toString();
        telephone = editTelephone.getText().toString();
        mobile = editMobile.getText().toString();
        place = editPlace.getText().toString();
        workTelephone = editWorkTel.getText().toString();

        if (secondParent) {
            firstName2 = editFirstName2.getText().toString();
            secName2 = editSecName2.getText().toString();
            postCode2 = editPostCode2.getText().toString();
            house2 = editStreet2.getText().toString();
            area2 = editArea2.getText().toString();
            town2 = editTown2.getText().toString();
            country2 = editCountry2.getText().toString();
            mail2 = editMail2.getText().toString();
            telephone2 = editTelephone2.getText().toString();
            mobile2 = editMobile2.getText().toString();
            place2 = editPlace2.getText().toString();
            workTelephone2 = editWorkTel2.getText().toString();
        }
    }

    /**
     * Adds one line per missing name, testing trimmed text so that whitespace-only input counts as
     * empty; an empty result means every required name is present. For example, parent one
     * complete and parent two with only a first name gives a single line: the p2 last-name message
     * followed by a newline.
     */
    public String getDataToAlert() {

        String dataToAlert = "";

        if (TextUtils.isEmpty(editFirstName.getText().toString().trim()))
            dataToAlert = dataToAlert + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_p1FirstName) + "" +
                "\n";
        if (TextUtils.isEmpty(editSecName.getText().toString().trim()))
            dataToAlert = dataToAlert + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_p1LastName) + "" +
                "\n";

        // Parent two's names become required only once that parent has been added.
        if (secondParent) {
            if (TextUtils.isEmpty(editFirstName2.getText().toString().trim()))
                dataToAlert = dataToAlert + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_p2FirstName) + "" +
                    "\n";
            if (TextUtils.isEmpty(editSecName2.getText().toString().trim()))
                dataToAlert = dataToAlert + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_p2LastName) + "" +
                    "\n";
        }
        return dataToAlert;
    }

    //Parents
    public HashMap<String, String> getValuesTo() {

        // Must run first so the string members hold the current field text.
        getDataFrom();

        // Parent one's keys are always present, even with empty values, while parent two's text
        // keys appear only when non-empty.
        HashMap<String, String> data = new HashMap<>();
        //Parent 1
        data.put("p1_first_name", firstName);
        data.put("p1_last_name", secName);
        data.put("p1_postcode", postCode);
        data.put("p1_street_1", house);
        data.put("p1_area", area);
        data.put("p1_town", town);
        // The country field is sent under the county key.
        data.put("p1_county", country);
        data.put("p1_email", mail);
        data.put("p1_phone", telephone);
        data.put("p1_mobile", mobile);
        data.put("p1_workplace", place);
        data.put("p1_work_telephone", workTelephone);
        // The tag holds the numeric code; the field's text holds only the display label.
        data.put("p1_gender", editGender.getTag().toString());

        //Parent 2
        if (secondParent) {
            // Empty parent-two fields are left out, so a blank workplace means no p2_workplace
            // key, while p2_gender is always sent once parent two exists.
            if (!firstName2.equals(""))
                data.put("p2_first_name", firstName2);
            if (!secName2.equals(""))
                data.put("p2_last_name", secName2);
            if (!postCode2.equals(""))
                data.put("p2_postcode", postCode2);
            if (!house2.equals(""))
                data.put("p2_street_1", house2);
            if (!area2.equals(""))
                data.put("p2_area", area2);
            if (!town2.equals(""))
                data.put("p2_town", town2);
            if (!country2.equals(""))
                data.put("p2_county", country2);
            if (!mail2.equals(""))
                data.put("p2_email", mail2);
            if (!telephone2.equals(""))
                data.put("p2_phone", telephone2);
            if (!mobile2.equals(""))
                data.put("p2_mobile", mobile2);
            if (!place2.equals(""))
                data.put("p2_workplace", place2);
            if (!workTelephone2.equals(""))
                data.put("p2_work_telephone", workTelephone2);
            data.put("p2_gender", editGender2.getTag().toString());
        }
        return data;
    }

    /**
     * The first tap builds dialogGender, and later taps show that same dialog again, keeping its
     * listener and checked radio.
     */
    public void showPopupGender() {
        if (!isGenderShowed) {
            isGenderShowed = true;
            showDialogGender(true, popupGender, editGender);
        } else dialogGender.show();
    }

    /**
     * Same scheme as showPopupGender, using parent two's popup, field and dialog.
     */
    public void showPopupGender2() {
        if (!isGenderShowed2) {
            isGenderShowed2 = true;
            showDialogGender(false, popupGender2, editGender2);
        } else dialogGender2.show();
    }

    /**
     * Wraps the given popup view in a new dialog and wires its radio group so that a pick writes
     * the label to edtText and the code to its tag, then closes the dialog. A view can belong to
     * only one parent, so each popup must be passed here once, which the isGenderShowed flags
     * ensure.
     */
    private void showDialogGender(boolean isFirstDialog, View v, EditText edtText) {
        Dialog dialog = new Dialog(context, R.style.AppCompatAlertDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;

        RadioGroup rg = v.findViewById(R.id.group);
        // RadioGroup fires only when the checked button changes, so tapping the already checked
        // option does not close the dialog; a tap outside still cancels it.
        rg.setOnCheckedChangeListener((radioGroup, i) -> {
            RadioButton rb = v.findViewById(radioGroup.getCheckedRadioButtonId());
            rb.setChecked(true);
            edtText.setText(rb.getText());

            // The code follows the checked radio: two gives "2", one gives "1", and anything else,
            // including three, gives "0".
            if (((RadioButton) rg.findViewById(R.id.two)).isChecked()) edtText.setTag("2");
            else if (((RadioButton) rg.findViewById(R.id.one)).isChecked()) edtText.setTag("1");
            else edtText.setTag("0");

            dialog.dismiss();
        });
        dialog.setContentView(v);

        // The dialog is kept so that later taps reshow it rather than rebuild it.
        if (isFirstDialog)
            dialogGender = dialog;
        else dialogGender2 = dialog;

        dialog.show();
    }
}
