/*
 * Builds a medication picker card. It inflates an item layout into the given container and fills
 * the card's heading with a person's name. After posting to the view's queue, it lays out matching
 * medications as image tiles in rows of four. The runnable filters the list by visibility and by
 * long or short mode, then hands each match to initPhoto. initPhoto uses the shared counters temp
 * and countImage to pick a slot and to start a new row. Tapping a tile passes that medication to
 * the hosting activity through MedicsClicker.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.ui.view.InfocellView;
import link.general.utils.PicassoTrustAll;

public class MedicationSelector {

    private View view;
    private LinearLayout linearLayout;
    private View viewGlobal;
    private ImageView imageViewFirst, imageViewSecond, imageViewThird, imageViewFourth;
    private MedicalMedication medication;
    private Activity context;
    /**
     * Slot index within the current row of four, cycling 0 to 3. It stays in step with countImage
     * because both advance once per initPhoto call.
     */
    private int temp = 0;
    private InfocellView textViewBody;
    private Doses doses;
    private MedicalViewItem.Medication med;
    private boolean isLong, isParent;
    /**
     * Number of tiles placed so far; each multiple of four starts a new row.
     */
    private int countImage = 0;
    private MedicsClicker medicsClicker;

    /**
     * Prefix for image paths. The constructor clears it, so images load from medList.image alone.
     */
    private String MEDICATION_URL= "images/sted/medicament/";

    public MedicationSelector(Activity context, LinearLayout linearLayout, MedicalMedication medication, MedicalViewItem.Medication med,
                       Doses doses, boolean isLong, boolean isParent) {
        this.view = View.inflate(context, R.layout.medical_fragment_item, null);
        // The activity must implement MedicsClicker, otherwise this cast throws
        // ClassCastException.
        this.medicsClicker = (MedicsClicker) context;
        this.medication = medication;
        this.doses = doses;
        this.med = med;
        this.context = context;
        this.isLong = isLong;
        this.countImage = 0;
        this.isParent = isParent;
        MEDICATION_URL = "";
        initView();
        // The container passed in, not the field, receives the card and is then hidden. The field
        // is reassigned in initView to the card's inner forFragment layout, which is where tile
        // rows go.
        linearLayout.addView(view);
        linearLayout.setVisibility(View.GONE);
    }

    private void initView() {
        linearLayout = view.findViewById(R.id.forFragment);
        textViewBody = view.findViewById(R.id.textViewBody);
        // Each later setText overrides this one, so the heading ends with the last matching
        // source: the default text, then a child, then the doses holder's person or med, and
        // finally the parent-side text.
        textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, "the child "));
        if (MedicalShortMedActivity.child != null) {
            textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, MedicalShortMedActivity.child.getFirst_name() +
                    " " + MedicalShortMedActivity.child.getLast_name()));
        } else if (MedicalShortMedActivity.childMan != null) {
            textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, MedicalShortMedActivity.childMan.getFirst_name() +
                    " " + MedicalShortMedActivity.childMan.getLast_name()));
        }
        if (doses != null) {
            // Chooses between the long and short views of doses using the activity's static isLong
            // flag rather than this object's isLong.
            if (MedicalShortMedActivity.isLong) {
                textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, doses.longview.medicShort.getFirst_name() +
                        " " + doses.longview.medicShort.getLast_name()));
            } else {
                textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, doses.shortview.medicShort.getFirst_name() +
                        " " + doses.shortview.medicShort.getLast_name()));
            }
        } else if (MedicalShortMedActivity.child != null) {
            textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, MedicalShortMedActivity.child.getFirst_name() +
                    " " + MedicalShortMedActivity.child.getLast_name()));
        } else if (med != null) {
            textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, med.getFirst_name() + " " + med.getLast_name()));
        }

        // Parent mode replaces any earlier heading and requires med to be non-null.
        if (isParent) {
            textViewBody.setText(context.getString(R.string.ps_medical_longTerm_add_spoiler_selectMedication_infocell_android,
                    med.getFirst_name() + " " + med.getLast_name()));
        }

        LinearLayout.LayoutParams layoutParamsButton4 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsButton4.topMargin = (int) context.getResources().getDimension(R.dimen.s20p);
        layoutParamsButton4.bottomMargin = (int) context.getResources().getDimension(R.dimen.s20p);
        textViewBody.setLayoutParams(layoutParamsButton4);

        // Tiles are added once the view's queued work runs on the UI thread. runnable is already
        // set here because field initializers run before the constructor body.
        view.post(runnable);
    }

    public void setName(String name){
        textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, name));
    }

    Runnable runnable = () -> {
        if (medication != null) {
            for (int i = 0; i < medication.medicationList.size(); i++) {
                // && binds tighter than ||, so long mode accepts visibility "1" or "3" and short
                // mode accepts "1" or "2". Any other value is skipped.
                if (isLong && medication.medicationList.get(i).visibility.equals("1") || isLong && medication.medicationList.get(i).visibility.equals("3")) {
                    initPhoto(medication.medicationList.get(i));
                } else if (!isLong && medication.medicationList.get(i).visibility.equals("1") ||
                        !isLong && medication.medicationList.get(i).visibility.equals("2")) {
                    initPhoto(medication.medicationList.get(i));
                }
            }
        }
        // Drops any still-pending posts of this same runnable.
        view.removeCallbacks(this.runnable);
    };

    public void initPhoto(MedicalMedication.Medication medList) {
        TextView textView = null;
        // When countImage is 0, 4, 8 and so on, a fresh four-slot row is inflated and its image
        // views replace the previous row's. For example, six matches give a full first row and a
        // second row with only its first two slots filled.
        if (countImage == 0 || countImage % 4 == 0) {
            viewGlobal = View.inflate(context, R.layout.medical_short_grid, null);
            linearLayout.addView(viewGlobal);
            imageViewFirst = viewGlobal.findViewById(R.id.firstImg);
            imageViewSecond = viewGlobal.findViewById(R.id.secImg);
            imageViewThird = viewGlobal.findViewById(R.id.thirdImg);
            imageViewFourth = viewGlobal.findViewById(R.id.fourthImg);
        }
        // temp picks the slot and wraps from 3 back to 0 once the fourth slot is filled.
        if (temp == 0) {
            temp++;
            imageViewFirst.setBackgroundColor(Color.WHITE);
            imageViewFirst.setOnClickListener(view -> medicsClicker.getMedication(medList));
            PicassoTrustAll.loadImage(MEDICATION_URL + medList.image, imageViewFirst);
            textView = viewGlobal.findViewById(R.id.textImg1);
        } else if (temp == 1) {
            temp++;
            imageViewSecond.setBackgroundColor(Color.WHITE);
            imageViewSecond.setOnClickListener(view -> medicsClicker.getMedication(medList));
            PicassoTrustAll.loadImage(MEDICATION_URL + medList.image, imageViewSecond);
            textView = viewGlobal.findViewById(R.id.textImg2);
        } else if (temp == 2) {
            temp++;
            imageViewThird.setBackgroundColor(Color.WHITE);
            imageViewThird.setOnClickListener(view -> medicsClicker.getMedication(medList));
            PicassoTrustAll.loadImage(MEDICATION_URL + medList.image, imageViewThird);
            textView = viewGlobal.findViewById(R.id.textImg3);
        } else if (temp == 3) {
            imageViewFourth.setBackgroundColor(Color.WHITE);
            imageViewFourth.setOnClickListener(view -> medicsClicker.getMedication(medList));
            PicassoTrustAll.loadImage(MEDICATION_URL + medList.image, imageViewFourth);
            textView = viewGlobal.findViewById(R.id.textImg4);
            temp = 0;
        }
        countImage++;
        // textView comes from whichever branch ran. temp always stays within 0 to 3, so exactly
        // one branch matches.
        textView.setText(medList.name);
        textView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
    }
}
