/*
 * Builds the detailed information card of a medication record from one MedicShort: a header line,
 * then two cards of title/value rows. Every empty value is replaced by the localised n/a string,
 * and the start and estimated dates are reformatted. Rows for routine and emergency treatment are
 * added only when MedicalRecordActivity.isLong is set.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.babysdays.R;
import link.general.ui.view.InfocellView;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;

public class DetailedInformation {

    private Activity context;
    private Doses.MedicShort medicShort;

    public TextView completionDate;

    /**
     * Inflates the layout, attaches it to the caller's layout at once and fills it. medicShort
     * must be non-null, since every row reads it.
     */
    public DetailedInformation(Activity context, LinearLayout layout, Doses.MedicShort medicShort) {

        View view = View.inflate(context, R.layout.medical_record_2_admin, null);
        layout.addView(view);

        this.context = context;
        this.medicShort = medicShort;

        initView(view);
    }

    public void initView(View view) {

        InfocellView inCell = view.findViewById(R.id.textT);

        // The header combines the medication name and getFirst_name's fully capitalised first
        // name; neither is replaced by n/a here.
        String inCellText = context.getString(R.string.shortTerm_view_spoiler_detailedInfo_infocell_android, medicShort.name, medicShort.getFirst_name());
        inCell.setText(inCellText);

        // Fallback for every empty field below. TextUtils.isEmpty treats null and "" alike, so
        // each value is either the field or this string.
        String n_a = context.getString(R.string.n_a);

        String name = TextUtils.isEmpty(medicShort.name) ? n_a : medicShort.name;
        String batch = TextUtils.isEmpty(medicShort.code_batch) ? n_a : medicShort.code_batch;
        String reason = TextUtils.isEmpty(medicShort.reason) ? n_a : medicShort.reason;
        String singleDose = TextUtils.isEmpty(medicShort.dose) ? n_a : medicShort.dose;
        String dosageFrequency = TextUtils.isEmpty(medicShort.frequency_dose) ? n_a : medicShort.frequency_dose;

        String medicationStart, estimatedCompletionDate, actualCompletionDate;

        // Start and estimated completion dates go through DateFormat for display, while the actual
        // completion date below is shown as received.
        medicationStart = !TextUtils.isEmpty(medicShort.start_date) ?
                new DateFormat(medicShort.start_date).getCurrentDateFormat() :
                n_a;

        estimatedCompletionDate = !TextUtils.isEmpty(medicShort.completion_date_estimated) ?
                new DateFormat(medicShort.completion_date_estimated).getCurrentDateFormat() :
                n_a;

        // A value of "00.00.0000" counts as no date and shows n/a, as null or empty do.
        actualCompletionDate =
                medicShort.completion_date != null && !TextUtils.isEmpty(medicShort.completion_date)
                        && !medicShort.completion_date.equals("00.00.0000") ?
                        medicShort.completion_date :
                        n_a;

        /** Shown only for long term */
        String routineMed = medicShort.treatment_routine != null
                && !TextUtils.isEmpty(medicShort.treatment_routine)
                ? medicShort.treatment_routine
                : n_a;
        String emergencyMed = medicShort.treatment_emergency != null
                && !TextUtils.isEmpty(medicShort.treatment_emergency)
                ? medicShort.treatment_emergency
                : n_a;

        // Notes are trimmed for the check, so "   " shows n/a, while non-blank notes keep their
        // spaces. The other fields accept whitespace-only values.
        String additionalNotes = medicShort.notes != null && medicShort.notes.trim().length() > 0 ?
                medicShort.notes :
                n_a;

        // The narrow card holds the name and batch beside an image, and the wide card holds the
        // rest.
        ViewCard oneMedItem = view.findViewById(R.id.medical_record_2_view_card);
        oneMedItem.setShowDividers(1);

        ViewCard allMedItem = view.findViewById(R.id.medical_record_2_view_card_wide);
        allMedItem.setShowDividers(4);

        allMedItem.removeTopCardPadding();

        // A non-empty photo reference is loaded into the right image; otherwise the bundled
        // bottleu drawable is used.
        if (medicShort.medicationPhoto != null && !medicShort.medicationPhoto.equals(""))
            oneMedItem.loadAvatarRight(medicShort.medicationPhoto);
        else
            oneMedItem.setRightImageDrawable(context.getResources().getDrawable(R.drawable.bottleu));

        oneMedItem.showRightImage();

        // The first title in each card passes false, unlike every later title, and rows appear in
        // the order they are added.
        oneMedItem.addSpannedTitle(R.string.shortTerm_view_item_nameOfMedication, false);
        oneMedItem.addSpannedText(name);

        oneMedItem.addSpannedTitle(R.string.shortTerm_view_item_batchCode);
        oneMedItem.addSpannedText(batch);


        allMedItem.addSpannedTitle(R.string.shortTerm_view_item_reason, false);
        allMedItem.addSpannedText(reason);

        allMedItem.addSpannedTitle(R.string.shortTerm_view_item_singleDose);
        allMedItem.addSpannedText(singleDose);

        allMedItem.addSpannedTitle(R.string.shortTerm_view_item_dosageFrequency);
        allMedItem.addSpannedText(dosageFrequency);

        allMedItem.addSpannedTitle(R.string.shortTerm_view_item_medicationStart);
        allMedItem.addSpannedText(medicationStart);

        allMedItem.addSpannedTitle(R.string.shortTerm_view_item_estimatedCompletionDate);
        allMedItem.addSpannedText(estimatedCompletionDate);

        allMedItem.addSpannedTitle(R.string.shortTerm_view_item_actualCompletionDate);
        allMedItem.addSpannedText(actualCompletionDate);

        // Routine and emergency treatment rows exist only for long-term records, placed between
        // the completion date and the notes.
        if (MedicalRecordActivity.isLong) {

            allMedItem.addSpannedTitle(R.string.medical_recd_f11);
            allMedItem.addSpannedText(routineMed);

            allMedItem.addSpannedTitle(R.string.medical_recd_f12);
            allMedItem.addSpannedText(emergencyMed);
        }

        allMedItem.addSpannedTitle(R.string.shortTerm_view_item_additionalNotes);
        allMedItem.addSpannedText(additionalNotes);

    }

}
