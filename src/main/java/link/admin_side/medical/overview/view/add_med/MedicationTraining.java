/*
 * Builds the medication-training section of a form. It inflates a layout, wires up the fields,
 * adds the section to a given container and then hides that container. Later it reads the entered
 * values back as a map of request keys. When a long-term record is being edited, the fields are
 * prefilled from the dose's stored medicShort data. The administrator field keeps the chosen uid
 * in its tag and the date field keeps its raw date in its tag, so getData reads tags rather than
 * the shown text for those two.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class MedicationTraining {

    private View view;
    private Doses doses;
    private Admins admins;
    private Activity context;
    private RightCheckboxSpoiler checkBox;
    private TextView descr;
    private EditText editTextTrainingAdministrator, editTextTrainingFor, editTextTrainingBy, editTextTrainingDate, editTextNTE;
    /**
     * Only when this is true does initView prefill the fields, and only then does getData return
     * any entries; otherwise getData returns an empty map.
     */
    private boolean isLong;

    /**
     * initView runs before the view is added, and the container is hidden afterwards, so showing
     * the section is left to the caller.
     */
    MedicationTraining(Activity context, LinearLayout linearLayout, Doses doses, Admins admins, boolean isLong) {
        this.view = View.inflate(context, R.layout.medical_long_training, null);
        this.doses = doses;
        this.admins = admins;
        this.isLong = isLong;
        this.context = context;
        initView();
        linearLayout.addView(view);
        linearLayout.setVisibility(View.GONE);
    }

    private void initView() {
        // In the parent long form, the parentVer block is hidden and the checkbox and notes field
        // are used. Notes stay disabled until the box is checked.
        if (isLong && MedicalShortMedActivity.isParent) {
            view.findViewById(R.id.parentVer).setVisibility(View.GONE);
            checkBox = view.findViewById(R.id.medical_long_training_training_required_checkbox);
            editTextNTE = view.findViewById(R.id.childNte);
            descr = view.findViewById(R.id.descr);
            checkBox.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_checkbox));
            descr.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_description));
            editTextNTE.setEnabled(false);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> { editTextNTE.setEnabled(isChecked); });
        } else if (isLong) {
            view.findViewById(R.id.nteParent).setVisibility(View.GONE);
        }
        editTextTrainingAdministrator = view.findViewById(R.id.childEditName07);
        // Each tap re-registers the item listener on the host's list. Position i indexes
        // getAdminList directly, so the popup must list admins in that same order.
        editTextTrainingAdministrator.setOnClickListener(view -> {
            ((ActivityNavigateMoxy) context).showPopup(new ArrayList(admins.getAdminList()),
                    context.getString(R.string.longTerm_add_selector_administrators));
            ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((adapterView, view1, i, l) -> {
                editTextTrainingAdministrator.setText(admins.getAdminList().get(i).getFirst_name().concat(" "  + admins.getAdminList().get(i).getLast_name()));
                editTextTrainingAdministrator.setTag(admins.getAdminList().get(i).getUid());
                ((ActivityNavigateMoxy) context).builder.dismiss();
            });
        });

        editTextTrainingFor = view.findViewById(R.id.childEditName020);
        editTextTrainingBy = view.findViewById(R.id.childEditName021);
        editTextTrainingDate = view.findViewById(R.id.childEditName022);
        // The tag defaults to today's date, so getData has a date even if the user never opens the
        // dialog.
        editTextTrainingDate.setTag(DateUtils.getCurrDate());
        editTextTrainingDate.setOnClickListener(view -> DateUtils.showDateDialogFormat(context, editTextTrainingDate));
        // The stored uid is looked up to show a name. The tag is set to that uid even when no
        // admin matches, in which case the text stays empty.
        if (doses != null && isLong) {
            for (int i = 0, size = admins.getAdminList().size(); i < size; i++) {
                if (admins.getAdminList().get(i).getUid().equals(doses.longview.medicShort.training_administrator)) {
                    editTextTrainingAdministrator.setText(admins.getAdminList().get(i).getFirst_name()
                            + " " + admins.getAdminList().get(i).getLast_name());
                }
            }
            editTextTrainingAdministrator.setTag(doses.longview.medicShort.training_administrator);
            editTextTrainingFor.setText(doses.longview.medicShort.training_for);
            editTextTrainingBy.setText(doses.longview.medicShort.training_by);
            // 00.00.0000 marks an unset date; the field then keeps today's tag and empty text.
            if (!doses.longview.medicShort.training_date.equals("00.00.0000")) {
                editTextTrainingDate.setText(new DateFormat(DateUtils.getRightDate(doses.longview.medicShort.training_date)).getCurrentDateFormat());
                editTextTrainingDate.setTag(doses.longview.medicShort.training_date);
            }
        }
    }

    public HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        //The answer constructor operation has started
        if (isLong) {
            // The administrator key is left out when no tag was set, for example on a new record
            // where nobody was picked.
            if (editTextTrainingAdministrator.getTag() != null) {
                data.put("training_administrator", editTextTrainingAdministrator.getTag().toString());
            }
            data.put("training_for", editTextTrainingFor.getText().toString());
            data.put("training_by", editTextTrainingBy.getText().toString());
            data.put("med_training_date", editTextTrainingDate.getTag().toString());
            if (MedicalShortMedActivity.isParent) {
                // The checkbox is sent as 1 when checked and 0 otherwise.
                data.put("training_required", checkBox.isChecked() ? "1" : "0");
                data.put("training_notes", editTextNTE.getText().toString());
            }
        }
        //End of response constructor operation
        return data;
    }
}
