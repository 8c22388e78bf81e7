/*
 * Builds the long-term routine section. It inflates the parent or staff layout and sets the
 * long-term info text. When a Doses record is given, it prefills routine and emergency treatment
 * from the record's long view. getData returns both treatments only for long-term forms and an
 * empty map otherwise.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.ui.view.InfocellView;
import link.general.utils.TextUtils;

public class MedicationRoutine {
    public EditText editTextTreatmentRoutine, editTextTreatmentEmergency;
    InfocellView infocell;
    private Doses doses;
    private View view;
    private boolean isLong;
    private boolean isParent;

    /**
     * The layout is hidden right after the view is added, so the caller must show it.
     */
    public MedicationRoutine(Activity activity, LinearLayout layout, Doses doses, boolean isLong, boolean isParent) {
        if (isParent) {
            view = View.inflate(activity, R.layout.medical_long_parent_routine, null);
        } else {
            view = View.inflate(activity, R.layout.medical_long_routine, null);
        }
        this.doses = doses;
        this.isLong = isLong;
        this.isParent = isParent;
        initView();
        layout.addView(view);
        layout.setVisibility(View.GONE);

    }

    private void initView() {
        // Ids are looked up in whichever layout was inflated, so both layouts must contain
        // childEditName1, childEditName2 and txtViewBody.
        editTextTreatmentRoutine = (EditText) view.findViewById(R.id.childEditName1);
        editTextTreatmentEmergency = (EditText) view.findViewById(R.id.childEditName2);
        infocell = (InfocellView) view.findViewById(R.id.txtViewBody);
        // With a record, only long-term forms are prefilled; short-term ones leave both fields
        // empty and the infocell unchanged.
        if (doses != null) {
            if (isLong && isParent) {
                infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.ps_medical_longTerm_add_spoiler_routine_infocell))));
            }
            if (isLong) {
                editTextTreatmentRoutine.setText(doses.longview.medicShort.treatment_routine);
                editTextTreatmentEmergency.setText(doses.longview.medicShort.treatment_emergency);
                infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.longTerm_add_spoiler_routine_infocell))));
            }
        } else if (isLong && isParent) {
            infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.ps_medical_longTerm_add_spoiler_routine_infocell))));
        } else if (isLong) {
            infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.longTerm_add_spoiler_routine_infocell))));
        }
    }

    public HashMap<String, String> getData() {
        HashMap<String, String> hashMap = new HashMap<>();
        // A short-term form returns an empty map, so its caller gets no treatment keys.
        if (isLong) {
            hashMap.put("treatment_routine", String.valueOf(editTextTreatmentRoutine.getText()));
            hashMap.put("treatment_emergency", String.valueOf(editTextTreatmentEmergency.getText()));
        }
        return hashMap;
    }
}
