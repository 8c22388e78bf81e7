/*
 * Builds the previous-dose section of a medication form. A yes/no field opens a radio popup;
 * choosing yes shows a hidden block of detail fields (given-by, date, time and notes), and
 * choosing no hides it. The given-by picker reads static user lists on MedicalShortMedActivity and
 * stores the chosen user's uid as the field's tag. getData always sends dosage_given and adds the
 * detail keys only for a yes answer, taking date and time from the tags.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.medical.model.UsersItems;

public class MedicationPrviousDose {
    /**
     * This is also cast to ActivityNavigateMoxy when given-by is clicked, so it must be that type
     * for the picker to work.
     */
    Activity context;
    private LinearLayout linearLayoutHide;
    public EditText editText9, editText11, editText12, editText13, editText14, editText15, editText014, editText015;
    private Dialog dialog, dialogSec;
    /**
     * popFirst records whether the yes/no dialog has been built; once it is true, the stored
     * dialog is only reshown.
     */
    private boolean popFirst, popSec;
    private View view;
    private Doses doses;
    private boolean isLong;
    private boolean isParent;
    public InfocellView textView1;
    public TextView textView2, txtDosage, txtDosageDescr;

    /**
     * The container is hidden right after the section is added, so the caller must show it.
     */
    public MedicationPrviousDose(Activity context, LinearLayout layoutForm, Doses doses, boolean isLong, boolean isParent) {
        view = View.inflate(context, R.layout.medical_previous_dose, null);
        this.context = context;
        this.doses = doses;
        this.isLong = isLong;
        this.isParent = isParent;
        initView();
        layoutForm.addView(view);
        layoutForm.setVisibility(View.GONE);
    }

    private void initView() {
        textView1 = (InfocellView) view.findViewById(R.id.textViewBodyDOSE);
        textView2 = (TextView) view.findViewById(R.id.textNear);
        txtDosage = (TextView) view.findViewById(R.id.dosage);
        txtDosageDescr = (TextView) view.findViewById(R.id.childTextName11);
        // Parents get relabelled dosage texts. In both branches textNear is hidden and the
        // infocell text is formatted with the literal "the child".
        if (isParent) {
            textView1.setText(context.getString(R.string.ps_medical_longTerm_add_spoiler_previousDoseGiven_infocell_android, "the child"));
            txtDosage.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageGiven));
            txtDosageDescr.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageDescription));
            textView2.setVisibility(View.GONE);
        } else {
            textView1.setText(context.getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, "the child"));
            textView2.setVisibility(View.GONE);
        }
        linearLayoutHide = (LinearLayout) view.findViewById(R.id.hideLayout);
        // This view is inflated once and reused on every click, because showPopupFirst attaches a
        // view only on its first run.
        View popV1 = View.inflate(context, R.layout.popup_radiobuttons, null);
        editText9 = (EditText) view.findViewById(R.id.childEd1);
        // Starts on the no answer; only picking the first radio option switches it to yes.
        editText9.setText(context.getString(R.string.application_item_no));
        editText9.setOnClickListener(v -> showPopupFirst(popV1));
        editText11 = (EditText) view.findViewById(R.id.childEditName11);
        editText12 = (EditText) view.findViewById(R.id.childEditName12);
        // Handles three cases. Staff with a loaded user list get a picker over it, and staff
        // without one get an error dialog. Parents get a picker over copyMed, and a parent whose
        // copyMed is null gets no response.
        editText12.setOnClickListener(v -> {
            if (!MedicalShortMedActivity.isParent && MedicalShortMedActivity.usersList != null) {
                ((ActivityNavigateMoxy) context).showPopup(new ArrayList(MedicalShortMedActivity.usersList.userlist), context.getString(R.string.longTerm_add_selector_givenBy));
                ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view1, position, id) -> {
                    // The displayed text comes from the item's toString, while the tag keeps its
                    // uid, which getData sends as given_by.
                    editText12.setText(MedicalShortMedActivity.usersList.userlist.get(position).toString());
                    editText12.setTag(MedicalShortMedActivity.usersList.userlist.get(position).uid);
                    ((ActivityNavigateMoxy) context).builder.dismiss();
                });
            } else if (!MedicalShortMedActivity.isParent && MedicalShortMedActivity.usersList == null) {
                showAlertDialog(context.getString(R.string.medical_selct_child_new_short));
            } else if (MedicalShortMedActivity.copyMed != null) {
                ((ActivityNavigateMoxy) context).showPopup(new ArrayList(MedicalShortMedActivity.copyMed.result), context.getString(R.string.shortTerm_add_edittext_givenByPlaceholder));
                // The local copy keeps the listener indexing the list that was shown, even if the
                // static field is replaced before a row is picked.
                UsersItems copyMed = MedicalShortMedActivity.copyMed;
                ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view1, position, id) -> {
                    editText12.setText(copyMed.result.get(position).toString());
                    editText12.setTag(copyMed.result.get(position).uid);
                    ((ActivityNavigateMoxy) context).builder.dismiss();
                });
            }
        });
        editText13 = (EditText) view.findViewById(R.id.childEditName13);
        editText13.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        // The tag holds the raw date that getData sends; the text is only the formatted display.
        editText13.setTag(DateUtils.getCurrDate());
        editText13.setOnClickListener(v -> DateUtils.showDateDialogFormat(context, editText13));
        editText14 = (EditText) view.findViewById(R.id.childEditName14);
        editText14.setTag(DateUtils.getCurrTime());
        // Splits the current time by position, assuming two hour digits and a separator at index
        // 2; for a value such as 14:05 this gives hour 14 and minutes 05.
        String hour = DateUtils.getCurrTime().substring(0, 2);
        String minutes = DateUtils.getCurrTime().substring(3);
        editText14.setText(DateFormat.getTimeFormat(hour, minutes));
        editText14.setOnClickListener(v -> DateUtils.showNewTimeDialog(context, editText14));
        editText15 = (EditText) view.findViewById(R.id.childEditName15);
    }

    /**
     * The dialog can be closed only with its OK button, since both cancelling and outside touches
     * are disabled.
     */
    public void showAlertDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog1, which) -> dialog1.dismiss());
        AlertDialog alertDialog = dialog.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_error));
        alertDialog.setMessage(msg);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public HashMap<String, String> getData() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Any exception is logged, and the map is returned with the keys that were put before it.
        try {
            hashMap.put("dosage_given", String.valueOf(editText9.getText()));
            // Details are sent only when the field text matches R.string.word_yes, ignoring case;
            // any other text sends just dosage_given.
            if (editText9.getText().toString().equalsIgnoreCase(context.getString(R.string.word_yes))) {
                hashMap.put("dosage_given_description", String.valueOf(editText11.getText()));
                // If given_by was never picked its tag is null, so given_by is sent empty and the
                // remaining detail fields are still included.
                hashMap.put("given_by", editText12.getTag() != null ? editText12.getTag().toString() : "");
                // Relies on the date and time tags, which initView sets to the current values.
                hashMap.put("date", editText13.getTag().toString());
                hashMap.put("time", editText14.getTag().toString());
                hashMap.put("additional_notes", String.valueOf(editText15.getText()));
            }
            LogApp.debug("medic", "HASHMAP "+hashMap);
        } catch (Exception e) {
            LogApp.debug("medic", "e "+e.getMessage());
        }
        return hashMap;
    }

    /**
     * Builds the dialog and its radio listener on the first call only. Later calls reshow that
     * dialog, so the popupView passed to them is not used.
     */
    public void showPopupFirst(View popupView) {
        if (!popFirst) {
            dialog = new Dialog(context, R.style.AppCompatAlertDialogStyle);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;
            RadioGroup group = (RadioGroup) popupView.findViewById(R.id.group);
            group.setOnCheckedChangeListener((group1, checkedId) -> {
                ((RadioButton) popupView.findViewById(group1.getCheckedRadioButtonId())).setChecked(true);
                // The option with id one means yes: the field shows the yes text and the details
                // block appears, with parent wording when isParent. Any other option shows no and
                // hides the block. The dialog closes after every choice.
                if (group1.getCheckedRadioButtonId() == R.id.one) {
                    editText9.setText(context.getString(R.string.application_item_yes));
                    linearLayoutHide.setVisibility(View.VISIBLE);
                    if (isParent) {
                        setParentStrings(linearLayoutHide);
                    }
                } else {
                    editText9.setText(context.getString(R.string.application_item_no));
                    linearLayoutHide.setVisibility(View.GONE);
                }
                dialog.dismiss();
            });
            dialog.setContentView(popupView);
            dialog.show();
            popFirst = true;
        } else {
            dialog.show();
        }
    }

    /**
     * Relabels the five detail labels with parent wording. It runs on every yes choice, not just
     * the first.
     */
    private void setParentStrings(View view) {
        TextView textView1 = (TextView) view.findViewById(R.id.childTextName11);
        TextView textView2 = (TextView) view.findViewById(R.id.childTextName12);
        TextView textView3 = (TextView) view.findViewById(R.id.childTextName13);
        TextView textView4 = (TextView) view.findViewById(R.id.childTextName14);
        TextView textView5 = (TextView) view.findViewById(R.id.childTextName15);
        textView1.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageDescription));
        textView2.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_givenBy));
        textView3.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_date));
        textView4.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_time));
        textView5.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_additionalNotes));

    }

}
