/*
 * Builds one medication form section. It inflates the parent or staff layout, prefills it from a
 * Medication or else from the long or short view of a Doses record, appends it to the given layout
 * and hides that layout. getData later reads the fields into a string map. Date fields show
 * formatted text while their tags hold the raw date, and getData sends the tags, so any code that
 * changes a date must also update its tag.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class MedicationForm {
    private LinearLayout layoutForm;
    public EditText editText, editText2, editText3,
            editText4, editText5, editText6, editText7, editText8;
    private MedicalMedication.Medication medication;
    private Doses doses;
    private View view;

    /**
     * Only setInfo sets this; while it is null, getData omits medicationPhoto.
     */
    private String photo;
    private boolean isParent;
    private boolean isCopy = false;
    private boolean isLong;
    private Activity context;
    private boolean isDialogShow, field;
    private Admins admins;

    /**
     * The container is hidden right after the form is added, so callers must make it visible
     * themselves.
     */
    public MedicationForm(Activity context, LinearLayout layoutForm, MedicalMedication.Medication medication, Doses doses, Admins admins, boolean isCopy, boolean isLong, boolean isParent) {
        if (isParent) {
            view = View.inflate(context, R.layout.medical_short_parent_fragment, null);
        } else {
            view = View.inflate(context, R.layout.medical_short_fragment, null);
        }
        this.layoutForm = layoutForm;
        this.medication = medication;
        this.doses = doses;
        this.admins = admins;
        this.isLong = isLong;
        this.isCopy = isCopy;
        this.isParent = isParent;
        this.context = context;
        initView();
        layoutForm.addView(view);
        layoutForm.setVisibility(View.GONE);
    }

    /**
     * Runs after view is inflated: it looks up every field in that view and makes each date field
     * open a date dialog when clicked.
     */
    private void initView() {
        editText = (EditText) view.findViewById(R.id.childEditName4);
        editText2 = (EditText) view.findViewById(R.id.childEditName5);
        editText3 = (EditText) view.findViewById(R.id.childEditName6);
        editText4 = (EditText) view.findViewById(R.id.childEditName7);
        editText5 = (EditText) view.findViewById(R.id.childEditName20);
        editText6 = (EditText) view.findViewById(R.id.childEditName21);
        // Both date fields start on today's date. Setting the tag here keeps getData from calling
        // toString on a null tag when no date was picked or prefilled.
        editText6.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editText6.setTag(DateUtils.getCurrDate());
        editText6.setOnClickListener(v -> {
            DateUtils.showDateDialogFormat(context, editText6);
        });
        editText7 = (EditText) view.findViewById(R.id.childEditName22);
        editText7.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editText7.setTag(DateUtils.getCurrDate());
        editText7.setOnClickListener(v -> {
            DateUtils.showDateDialogFormat(context, editText7);
        });
        editText8 = (EditText) view.findViewById(R.id.childEditName);
        // A Medication takes priority over doses. It fills only name, reason, dose and frequency,
        // leaving batch, notes and the two dates at their defaults.
        if (medication != null) {
            editText.setText(medication.name);
            editText2.setText(medication.reason);
            editText4.setText(medication.dose);
            editText5.setText(medication.frequency);
        } else if (doses != null) {
            // isLong picks which view of doses to prefill from. The tags take the same dates as
            // the displayed text.
            if (isLong) {
                editText.setText(doses.longview.medicShort.name);
                editText2.setText(doses.longview.medicShort.reason);
                editText3.setText(doses.longview.medicShort.code_batch);
                editText4.setText(doses.longview.medicShort.dose);
                editText5.setText(doses.longview.medicShort.frequency_dose);
                editText6.setText(new DateFormat(DateUtils.getRightDate(doses.longview.medicShort.start_date)).getCurrentDateFormat());
                editText6.setTag(DateUtils.getRightDate(doses.longview.medicShort.start_date));
                editText7.setText(new DateFormat(DateUtils.getRightDate(doses.longview.medicShort.completion_date_estimated)).getCurrentDateFormat());
                editText7.setTag(DateUtils.getRightDate(doses.longview.medicShort.completion_date_estimated));
                editText8.setText(doses.longview.medicShort.notes);
            } else {
                editText.setText(doses.shortview.medicShort.name);
                editText2.setText(doses.shortview.medicShort.reason);
                editText3.setText(doses.shortview.medicShort.code_batch);
                editText4.setText(doses.shortview.medicShort.dose);
                editText5.setText(doses.shortview.medicShort.frequency_dose);
                editText6.setText(new DateFormat(DateUtils.getRightDate(doses.shortview.medicShort.start_date)).getCurrentDateFormat());
                editText6.setTag(DateUtils.getRightDate(doses.shortview.medicShort.start_date));
                editText7.setText(new DateFormat(DateUtils.getRightDate(doses.shortview.medicShort.completion_date_estimated)).getCurrentDateFormat());
                editText7.setTag(DateUtils.getRightDate(doses.shortview.medicShort.completion_date_estimated));
                editText8.setText(doses.shortview.medicShort.notes);
            }
        }
    }

    /**
     * Overwrites the same four fields as the Medication prefill and records the image, which
     * getData sends as medicationPhoto; batch code, dates and notes are kept.
     */
    public void setInfo(MedicalMedication.Medication medication) {
        editText.setText(medication.name);
        editText2.setText(medication.reason);
        editText4.setText(medication.dose);
        editText5.setText(medication.frequency);
        photo = medication.image;
    }

    public HashMap<String, String> getData() {
        // Every key except medicationPhoto is always present. An empty text field gives an empty
        // string; for example, a blank batch field yields code_batch "".
        HashMap<String, String> hashMap = new HashMap<>();
        if (photo != null) {
            hashMap.put("medicationPhoto", photo);
        }
        hashMap.put("name", String.valueOf(editText.getText()));
        hashMap.put("reason", String.valueOf(editText2.getText()));
        hashMap.put("code_batch", String.valueOf(editText3.getText()));
        hashMap.put("dose", String.valueOf(editText4.getText()));
        hashMap.put("frequency_dose", String.valueOf(editText5.getText()));
        // Sends the raw tag values, so start_date comes from getCurrDate or getRightDate rather
        // than from the displayed formatted text.
        hashMap.put("start_date", editText6.getTag().toString());
        hashMap.put("completion_date_estimated", editText7.getTag().toString());
        hashMap.put("notes", String.valueOf(editText8.getText()));
        return hashMap;
    }

    public LinearLayout getLayoutForm() {
        return layoutForm;
    }
}
