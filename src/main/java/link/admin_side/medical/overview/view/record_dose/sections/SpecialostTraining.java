/*
 * Inflates the training section of a medical record into the parent layout and fills its info cell
 * with the training details taken from the dose. The constructor adds the view to the parent,
 * stores the doses and admins, and then calls initView, which reads both fields. initView turns
 * the dose's administrator uid into a full name by scanning the admin list.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import link.admin_side.medical.overview.view.DoseObserver;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.ui.view.InfocellView;

public class SpecialostTraining {

    private Activity context;
    public LinearLayout linearLayout;
    public String id;
    public String canGive;
    public Doses doses;
    public Admins admins;
    DoseObserver doseObserver;

    public SpecialostTraining(Activity context, LinearLayout parentLayout, Doses doses, Admins admins) {
        View view = View.inflate(context, R.layout.medical_training_fragment, null);
        parentLayout.addView(view);
        this.context = context;
        this.doses = doses;
        this.admins = admins;
        initView(view);
    }

    public void initView(View item) {
        InfocellView training_text = item.findViewById(R.id.textHead2);
        // Stays empty when no admin uid matches, so the formatted text then shows a blank name.
        String training_administrator= "";
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            // The first matching uid wins; a null training_administrator matches no
            // administrator.
            if (doses.longview.medicShort.training_administrator != null && doses.longview.medicShort.training_administrator.equals(admins.getAdminList().get(i).getUid())) {
                training_administrator = admins.getAdminList().get(i).getFirst_name() +" "+ admins.getAdminList().get(i).getLast_name();
                break;
            }
        }
        // The arguments fill the medical_spec_train string in this order: administrator name,
        // training_for, training_by, training_date.
        String text = context.getString(R.string.medical_spec_train,training_administrator,doses.longview.medicShort.training_for,doses.longview.medicShort.training_by,doses.longview.medicShort.training_date);
        // The text is only set in the long record form; otherwise the cell keeps what its layout
        // holds.
        if (MedicalRecordActivity.isLong) {
            training_text.setText(Html.fromHtml(text));
        }
    }
}
