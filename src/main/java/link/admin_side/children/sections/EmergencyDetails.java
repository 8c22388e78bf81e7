/*
 * Builds the emergency-contact section of a child form: each constructor inflates a layout into
 * the given container, hides the container and binds its views. Fields are prefilled from a Child
 * or, failing that, from a waiting child. getValuesTo later reads the text fields and checkboxes
 * back into request parameters, keyed ec_* plus one key per checked box. This class never shows
 * the section again, and isShow is a public flag it never sets.
 */
package link.admin_side.children.sections;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.children.data.Child;
import link.admin_side.children.waiting.WaitingAddEditChildActivity;
import link.admin_side.children.waiting.data.WaitingChildrenItems;
import link.babysdays.R;

public class EmergencyDetails {
    public boolean isShow;
    private Child child;
    WaitingChildrenItems.WaitingChild waitingChild;
    /**
     * Field numbering is offset from the view ids (checkChild2 is R.id.checkChild1, checkChild6 is
     * R.id.checkChild32), so match them by the assignments in init, not by name.
     */
    private CheckBox checkChild, checkChild2, checkChild3, checkChild4
            , checkChild5, checkChild6, checkChild7, checkChild8;
    private EditText editFirstName, editSecName, editPostCode, editHouse, editArea, editTown, editCountry
            , editTelephone, editMobile, editPlace, editWorkTel, editDoctor, editDocTel;
    /**
     * Snapshots of the edit texts, refreshed by getDataFrom on each getValuesTo call.
     */
    private String firstName, secName, postCode, house, area, town, country
            , telephone, mobile, place, workTelephone, docName, docTelephone;

    /**
     * Used for an existing child. waitingChild stays null, so setIfEdit fills the fields from
     * child whenever child is non-null.
     */
    public EmergencyDetails(Activity context, LinearLayout layoutContent, Child child) {
        View viewParent = View.inflate(context, R.layout.fragment_child_5, null);
        layoutContent.addView(viewParent);
        layoutContent.setVisibility(View.GONE);
        this.child = child;
        init(viewParent);
    }

    public EmergencyDetails(Activity context, LinearLayout layoutContent, WaitingChildrenItems.WaitingChild waitingChild,boolean isWaiting) {
        // Starts with the regular layout and swaps in the waiting-child layout when hosted by
        // WaitingAddEditChildActivity; in that case the first inflated view is discarded and never
        // added.
        View viewParent = View.inflate(context, R.layout.fragment_child_5, null);

        if(context instanceof WaitingAddEditChildActivity){
            viewParent = View.inflate(context, R.layout.fragment_waitingchild_emergencydet, null);

        }
        layoutContent.addView(viewParent);
        layoutContent.setVisibility(View.GONE);
        // child stays null here, so setIfEdit falls through to the waitingChild branch.
        this.waitingChild = waitingChild;
        init(viewParent);
    }

    private void init(View viewParent) {

        // The llVaccine view is hidden in whichever layout was inflated, yet the checkboxes are
        // still looked up and read.
        viewParent.findViewById(R.id.llVaccine).setVisibility(View.GONE);

        checkChild = viewParent.findViewById(R.id.checkChild);
        checkChild2 = viewParent.findViewById(R.id.checkChild1);
        checkChild3 = viewParent.findViewById(R.id.checkChild2);
        checkChild4 = viewParent.findViewById(R.id.checkChild3);

        checkChild5 = viewParent.findViewById(R.id.checkChild4);
        checkChild6 = viewParent.findViewById(R.id.checkChild32);
        checkChild7 = viewParent.findViewById(R.id.checkChild33);
        checkChild8 = viewParent.findViewById(R.id.checkChild34);


        editFirstName = viewParent.findViewById(R.id.childEditName1);
        editSecName = viewParent.findViewById(R.id.childEditName2);
        editPostCode = viewParent.findViewById(R.id.childEditName3);
        editHouse = viewParent.findViewById(R.id.childEditName4);
        editArea = viewParent.findViewById(R.id.childEditName5);
        editTown = viewParent.findViewById(R.id.childEditName6);
        editCountry = viewParent.findViewById(R.id.childEditName7);
        editTelephone = viewParent.findViewById(R.id.childEditName21);
        editMobile = viewParent.findViewById(R.id.childEditName22);
        editPlace = viewParent.findViewById(R.id.childEditName23);
        editWorkTel = viewParent.findViewById(R.id.childEditName24);
        editDoctor = viewParent.findViewById(R.id.childEditName25);
        editDocTel = viewParent.findViewById(R.id.childEditName26);

        // Runs only after every view is bound, because it writes into the edit texts.
        setIfEdit();
    }

    private void setIfEdit() {
        // child wins when set; if both sources are null, the fields keep the layout's defaults.
        // Checkboxes are never prefilled, so they start as the layout defines them.
        if (child != null) {
            editFirstName.setText(child.getEc_first_name());
            editSecName.setText(child.getEc_last_name());
            editPostCode.setText(child.getEc_postcode());
            editHouse.setText(child.getEc_street_1());
            editArea.setText(child.getEc_area());
            // The country field holds the ec_county value, and getValuesTo sends it back under the
            // same key.
            editCountry.setText(child.getEc_county());
            editTown.setText(child.getEc_town());
            editTelephone.setText(child.getEc_telephone());
            editMobile.setText(child.getEc_mobile());
            editPlace.setText(child.getEc_workplace());

            editWorkTel.setText(child.getEc_work_telephone());
            editDoctor.setText(child.getEc_doctor_name());
            editDocTel.setText(child.getEc_doctor_tel());
        } else if(waitingChild!=null){
            editFirstName.setText(waitingChild.getEc_first_name());
            editSecName.setText(waitingChild.getEc_last_name());
            editPostCode.setText(waitingChild.getEc_postcode());
            editHouse.setText(waitingChild.getEc_street_1());
            editArea.setText(waitingChild.getEc_area());
            editCountry.setText(waitingChild.getEc_county());
            editTown.setText(waitingChild.getEc_town());
            editTelephone.setText(waitingChild.getEc_telephone());
            editMobile.setText(waitingChild.getEc_mobile());
            editPlace.setText(waitingChild.getEc_workplace());

            editWorkTel.setText(waitingChild.getEc_work_telephone());
            editDoctor.setText(waitingChild.getEc_doctor_name());
            editDocTel.setText(waitingChild.getEc_doctor_tel());
        }
    }


    /**
     * Each call copies the current text, so later edits are picked up on the next getValuesTo.
     */
    private void getDataFrom() {
        firstName = editFirstName.getText().toString();
        secName = editSecName.getText().toString();
        postCode = editPostCode.getText().toString();
        house = editHouse.getText().toString();

        area = editArea.getText().toString();
        town = editTown.getText().toString();
        country = editCountry.getText().toString();
        telephone = editTelephone.getText().toString();
        mobile = editMobile.getText().toString();
        place = editPlace.getText().toString();
        workTelephone = editWorkTel.getText().toString();
        docName = editDoctor.getText().toString();
        docTelephone = editDocTel.getText().toString();
    }


    /**
     * Returns a new map in which all thirteen ec_* keys are always present, holding empty strings
     * for blank fields. Checkbox keys are added as "on" only when checked, so an unchecked box
     * leaves its key out rather than sending a false value.
     */
    public HashMap<String, String> getValuesTo() {
        getDataFrom();
        HashMap<String, String> params = new HashMap<>();

        params.put("ec_first_name", firstName);
        params.put("ec_last_name", secName);
        params.put("ec_postcode", postCode);
        params.put("ec_street_1", house);
        params.put("ec_area", area);
        params.put("ec_town", town);
        params.put("ec_county", country);
        params.put("ec_telephone", telephone);
        params.put("ec_mobile", mobile);
        params.put("ec_workplace", place);
        params.put("ec_work_telephone", workTelephone);
        params.put("ec_doctor_name", docName);
        params.put("ec_doctor_tel", docTelephone);

        // Keys follow the parameter names, not the field order: checkChild5 maps to hib, listed
        // between dip and mea.
        if (checkChild.isChecked()) params.put("dip", "on");
        if (checkChild5.isChecked()) params.put("hib", "on");
        if (checkChild2.isChecked()) params.put("mea", "on");
        if (checkChild6.isChecked()) params.put("mum", "on");
        if (checkChild3.isChecked()) params.put("pol", "on");

        if (checkChild7.isChecked()) params.put("rub", "on");
        if (checkChild4.isChecked()) params.put("tet", "on");
        if (checkChild8.isChecked()) params.put("who", "on");

        return params;
    }
}
