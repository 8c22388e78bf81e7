/*
 * Shows a parent one child's accidents, short-term medications and long-term medications in three
 * collapsible sections, using the child record passed in the "childPar" extra. onCreate builds the
 * headers and the child card, then asks the Moxy presenter for the records. showResultAMICs parses
 * a records reply and inflates one card per record into each section's container, hiding any
 * section that has no records. Each card's button asks the presenter for details, and
 * showResultMedications or showResultAccidents turn such replies into extras for a detail
 * activity. A local broadcast clears the containers and repeats the fetch.
 */
package link.parent_side.medical;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;
import java.util.List;

import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.parent_side.medical.model.MedicalParentAccidentItem;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalParentViewActivity extends ActivityNavigateMoxy implements MedicalParentViewContract, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Assigned by the Moxy binder, which creates the presenter through providePresenter.
     */
    @InjectPresenter
    MedicalParentViewPresenter presenter;

    LeftIconSpoiler lisAccidents, lisSTM, lisLTM;
    /**
     * Last parsed records reply; accident card buttons read their accident from it by index when
     * clicked.
     */
    private AMICs.AMIC amic;
    private CheckableImageView checkBox1, checkBox2, checkBox3;
    private LinearLayout linearLayout1, linearLayout2, linearLayout3;
    private MedicalViewItem.Medication medication;
    /**
     * Birth value from the last records reply, forwarded to both detail activities.
     */
    private String birth;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Shared by all three spoilers: it is false until the first focus change, which only sets it.
     */
    private boolean isClicked;
    //For update items from another activity
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared first because showResultAMICs only adds views; without this a refresh would
            // show every section twice.
            linearLayout1.removeAllViewsInLayout();
            linearLayout2.removeAllViewsInLayout();
            linearLayout3.removeAllViewsInLayout();
            presenter.getAMICs(medication.id);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing after the base onCreate, so the
        // receiver is never registered; onDestroy's null check covers that case.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.medical_parent_view);

        setTextToActionBar(getString(R.string.ps_medical_accidents_overview_toolbar));


        // Child record from the launching intent; its id keys the records request and its first
        // name fills the intro texts.
        medication = (MedicalViewItem.Medication) getIntent().getSerializableExtra("childPar");
        initUI();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Listens for "baby_accid_sign" until onDestroy unregisters it.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("baby_accid_sign"));

        presenter.getAMICs(medication.id);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @ProvidePresenter
    public MedicalParentViewPresenter providePresenter() {
        // Builds the presenter around the async HTTP client NetworkUtils returns for this context.
        return new MedicalParentViewPresenter(NetworkUtils.getAsyncHttp(this));
    }

    public void initUI() {
        //create left icon spoilers
        lisAccidents = findViewById(R.id.medical_parent_view_accidents_lis);
        checkBox1 = lisAccidents.addExpandCollapseButton();
        // The indicator is not clickable so taps reach the spoiler's own listener. It starts
        // checked to match the containers, which initUI makes visible.
        checkBox1.setClickable(false);
        checkBox1.setChecked(true);
        lisAccidents.setOnClickListener(this);
        lisAccidents.setOnFocusChangeListener(this);

        lisSTM = findViewById(R.id.medical_parent_view_short_term_medications_lis);
        checkBox2 = lisSTM.addExpandCollapseButton();
        checkBox2.setClickable(false);
        checkBox2.setChecked(true);
        lisSTM.setOnClickListener(this);
        lisSTM.setOnFocusChangeListener(this);

        lisLTM = findViewById(R.id.medical_parent_view_long_term_medications_lis);
        checkBox3 = lisLTM.addExpandCollapseButton();
        checkBox3.setClickable(false);
        checkBox3.setChecked(true);
        lisLTM.setOnClickListener(this);
        lisLTM.setOnFocusChangeListener(this);
        //create top child card
        ChildCardRightAvatar avatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        // The card is filled only when a child record arrived; the description is HTML built from
        // the upper-cased first name, today's date and the first name again.
        if (medication != null) {
            avatar.setCardInfoMode(ChildCardRightAvatar.CardInfoMode.Child);
            avatar.setAvatar(medication.photograph)
                    .setChildName(medication.getFirst_name(), medication.getLast_name())
                    .setChildDOB(new DateFormat(DateUtils.getRightDate(medication.birth)).getCurrentDateFormat())
                    .setChildAge(medication.age_in_months)
                    .setChildRoom(medication.room_title)
                    .setDescription(Html.fromHtml(TextUtils
                            .replaceParagraphCharacter(getString(R.string.ps_medical_accidents_overview_infocell_android,
                                    medication.getFirst_name().toUpperCase(),
                                    new DateFormat(Calendar.getInstance()).getCurrentDateFormat(),
                                    medication.getFirst_name()))));
        }
        //create LinearLayouts for setting fragment views
        linearLayout1 = findViewById(R.id.layoutForFragmentView1);
        linearLayout2 = findViewById(R.id.layoutForFragmentView2);
        linearLayout3 = findViewById(R.id.layoutForFragmentView3);
        // All three sections open expanded, matching the checked indicators; showResultAMICs later
        // hides the empty ones.
        linearLayout1.setVisibility(View.VISIBLE);
        linearLayout2.setVisibility(View.VISIBLE);
        linearLayout3.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.medical_parent_view_accidents_lis:
                // Flips the indicator and the matching container together, so they stay in step as
                // long as both started in the same state.
                checkBox1.setChecked(!checkBox1.isChecked());
                showHideItems(linearLayout1);
                break;

            case R.id.medical_parent_view_short_term_medications_lis:
                checkBox2.setChecked(!checkBox2.isChecked());
                showHideItems(linearLayout2);
                break;

            case R.id.medical_parent_view_long_term_medications_lis:
                checkBox3.setChecked(!checkBox3.isChecked());
                showHideItems(linearLayout3);
                break;
        }
    }
    @Override
    public void onFocusChange(View view, boolean b) {
        // While isClicked is false, the first focus change of any spoiler only sets the flag. From
        // then on, each spoiler that gains focus is clicked, which toggles its section.
        if (isClicked) {
            if (b && view != null) view.callOnClick();
        }
        if (!isClicked) isClicked = true;
    }
    private void showHideItems(LinearLayout linearLayout) {
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String errorMessage) {
    }

    /**
     * Expects {"data":{"result":{...}}}. On a JSONException the reply is logged and ignored.
     */
    @Override
    public void showResultAMICs(String result) {
        JSONObject data = null, result1 = null;
        try {
            data = new JSONObject(result);
            result1 = data.getJSONObject("data").getJSONObject("result");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // gson is not declared here, so it comes from the base activity. The result object is
        // turned back into a string so Gson can map it onto AMICs.AMIC.
        amic = gson.fromJson(result1.toString(), AMICs.AMIC.class);
        birth = amic.medChild.birth;
        // One section view is added to each container even when its list is empty; the size checks
        // below then hide the empty sections.
        View view1 = View.inflate(this, R.layout.medical_fragment_item_parent, null);
        linearLayout1.addView(view1);
        View view2 = View.inflate(this, R.layout.medical_fragment_item_parent, null);
        linearLayout2.addView(view2);
        View view3 = View.inflate(this, R.layout.medical_fragment_item_parent, null);
        linearLayout3.addView(view3);

        // An empty list hides both the spoiler header and its container and clears the header's
        // tag.
        if (amic.accidents.size() > 0) {
            initViewAccident(view1);
        } else {
            lisAccidents.setVisibility(View.GONE);
            lisAccidents.setTag(null);
            linearLayout1.setVisibility(View.GONE);
        }
        if (amic.shortMeds.size() > 0) {
            initViewLongShort(view2, amic.shortMeds, false);
        } else {
            lisSTM.setVisibility(View.GONE);
            lisSTM.setTag(null);
            linearLayout2.setVisibility(View.GONE);
        }
        if (amic.longMeds.size() > 0) {
            initViewLongShort(view3, amic.longMeds, true);
        } else {
            lisLTM.setVisibility(View.GONE);
            lisLTM.setTag(null);
            linearLayout3.setVisibility(View.GONE);
        }
    }

    //Accident's information card
    private void initViewAccident(View view) {
        LinearLayout linearLayout = view.findViewById(R.id.forFragment);
        InfocellView iv = view.findViewById(R.id.textViewBody);
        iv.setText(getString(R.string.ps_medical_accidents_overview_spoiler_accident_infocell_android, medication.getFirst_name()));

        for (int i = 0; i < amic.accidents.size(); i++) {
            AMICs.Accident accId = amic.accidents.get(i);
            String n_a = getString(R.string.n_a);
            String title = TextUtils.isEmpty(accId.title) ? n_a : accId.title;
            // Empty values show the n/a string. The date goes through DateUtils.getRightDate and a
            // Calendar before formatting.
            String date = TextUtils.isEmpty(accId.date) ? n_a : new DateFormat(DateFormat.getCalendarFromDate(DateUtils.getRightDate(accId.date))).getCurrentDateFormat();
            String type;
            // Record codes "1", "2" and "3" map to accident, incident and existing injury; any
            // other code shows n/a.
            switch (accId.record) {
                case "1":
                    type = getString(R.string.ps_medical_accidents_view_helper_accident);
                    break;

                case "2":
                    type = getString(R.string.ps_medical_accidents_view_helper_incident);
                    break;

                case "3":
                    type = getString(R.string.ps_medical_accidents_view_helper_existingInjury);
                    break;

                default:
                    type = n_a;
            }
            String addedBy = TextUtils.isEmpty(accId.created_by) ? n_a : accId.created_by;
            View fragView = View.inflate(this, R.layout.medical_parent_accident, null);
            ViewCard card = fragView.findViewById(R.id.medical_parent_accident_card);
            card.addTitleAndValue(R.string.ps_medical_accidents_view_item_title, title);
            card.addTitleAndValue(R.string.ps_medical_accidents_view_item_date, date);
            card.addTitleAndValue(R.string.ps_medical_accidents_overview_item_type, type);
            card.addTitleAndValue(R.string.ps_medical_accidents_overview_item_addedBy, addedBy);
            TextView status = card.addTitleForStringValue(R.string.ps_medical_accidents_overview_item_status);
            TextView signed = card.addTitleForStringValue(R.string.ps_medical_accidents_overview_item_signed);
            // Only the exact string "0" counts as unsigned, shown as No in the remove colour;
            // every other value shows Yes in green.
            if (accId.signed.equals("0")) {
                signed.setTextColor(ContextCompat.getColor(this, R.color.removeColor));
                signed.setText(getString(R.string.application_item_no));
            } else {
                signed.setTextColor(ContextCompat.getColor(this, R.color.buttonGreen));
                signed.setText(getString(R.string.application_item_yes));
            }
            // Status is matched case-insensitively, so "Active" and "ACTIVE" both show active in
            // green. An unknown status shows n/a in the default colour.
            if (accId.status.equalsIgnoreCase("complete")) {
                status.setTextColor(ContextCompat.getColor(this, R.color.removeColor));
                status.setText(getString(R.string.application_item_complete));
            } else if (accId.status.equalsIgnoreCase("active")) {
                status.setTextColor(ContextCompat.getColor(this, R.color.buttonGreen));
                status.setText(getString(R.string.application_item_active));
            } else if (accId.status.equalsIgnoreCase("pending")){
                status.setTextColor(ContextCompat.getColor(this, R.color.orange));
                status.setText(getString(R.string.application_item_pending));
            } else status.setText(n_a);
            View button = card.getActionButtons().getButton1View();
            // This is a copy of i because the lambda can capture only effectively final locals.
            // The click reads the accident from amic at click time and requests it with a null
            // second argument.
            int index = i;
            button.setOnClickListener(v -> presenter.getAccidentInc(amic.accidents.get(index).id, null));
            linearLayout.addView(fragView);
        }
    }

    private void initViewLongShort(View view, List<AMICs.Medication> longs, boolean LD) {
        LinearLayout linearLayout = view.findViewById(R.id.forFragment);
        InfocellView iv = view.findViewById(R.id.textViewBody);

        // When LD is true, the long-term intro text is used, and when false, the short-term one.
        // The flag is also sent with each card's request.
        if (!LD) {
            iv.setText(getString(R.string.ps_medical_accidents_overview_spoiler_shortTerm_infocell_android, medication.getFirst_name()));
        } else iv.setText(getString(R.string.ps_medical_accidents_overview_spoiler_longTerm_infocell_android, medication.getFirst_name()));

        String n_a = getString(R.string.n_a);
        for (int i = 0; i < longs.size(); i++) {
            View fragView = View.inflate(this, R.layout.medical_parent_short_last, null);
            AMICs.Medication med = longs.get(i);
            // Names are trimmed for display; empty names and dates show n/a.
            String name = TextUtils.isEmpty(med.name) ? n_a : med.name.trim();
            String date = TextUtils.isEmpty(med.date) ? n_a : new DateFormat(DateUtils.getRightDate(med.date)).getCurrentDateFormat();

            ViewCard card = fragView.findViewById(R.id.medical_parent_short_last_card);
            card.addTitleAndValue(R.string.ps_medical_overview_item_medication, name);
            card.addTitleAndValue(R.string.ps_medical_accidents_view_item_date, date);
            TextView lastDose = card.addTitleForStringValue(R.string.ps_medical_accidents_overview_item_lastDose);
            TextView status = card.addTitleForStringValue(R.string.ps_medical_accidents_overview_item_status);
            TextView signed = card.addTitleForStringValue(R.string.ps_medical_accidents_overview_item_signed);

            View buttonView = card.getActionButtons().getButton1View();
            // A null Last_Dose shows n/a and "!" takes the branch below. Any other value is read
            // as a date and time split at '@'.
            if (med.Last_Dose != null) {
                if (med.Last_Dose.equals("!")) {
                    // When the dose count is not "0", the count is shown as a red header. When it
                    // is "0", the text already in the field is recoloured instead.
                    if (!med.doses.equals("0")) {
                        String doses = getString(R.string.ps_medical_shortTerm_view_item_doseSignature_android, med.doses);
                        lastDose.setText(TextUtils.getRedHeader(doses));
                    } else {
                        ForegroundColorSpan fcs1 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.removeColor));
                        SpannableStringBuilder ssbLastDose = new SpannableStringBuilder(lastDose.getText().toString());
                        // The span starts just after the first ':' of the existing text. For
                        // "ab:cd" it covers "cd" (3 to 5); with no ':' indexOf gives -1, so the
                        // whole text is coloured.
                        ssbLastDose.setSpan(fcs1, lastDose.getText().toString().indexOf(":") + 1, lastDose.getText().length(), 0);
                        lastDose.setText(ssbLastDose);
                    }
                } else {
                    // Requires an '@'. The text before the first '@' is the date and the text
                    // after it is the time, both trimmed, so "D @ T" gives "D" and "T". Without
                    // '@', substring(0, -1) throws.
                    String date1 = med.Last_Dose.substring(0, med.Last_Dose.indexOf("@")).trim();
                    LogApp.debug("shoMed", " date " + date1);
                    String time = med.Last_Dose.substring(med.Last_Dose.indexOf("@") + 1).trim();
                    lastDose.setText(getString(R.string.ps_medical_shortTerm_view_item_dose_android, new DateFormat(date1).getCurrentDateFormat(), time, med.doses));
                }
            } else lastDose.setText(n_a);

            if (med.signed.equals("0")) {
                signed.setTextColor(ContextCompat.getColor(this, R.color.removeColor));
                // Same signed rule as on the accident cards, but the Yes and No labels are
                // upper-cased here.
                signed.setText(getString(R.string.application_item_no).toUpperCase());
            } else {
                signed.setTextColor(ContextCompat.getColor(this, R.color.buttonGreen));
                signed.setText(getString(R.string.application_item_yes).toUpperCase());
            }
            if (med.status.equalsIgnoreCase("complete")) {
                status.setTextColor(ContextCompat.getColor(this, R.color.removeColor));
                status.setText(getString(R.string.application_item_complete));
            } else if (med.status.equalsIgnoreCase("active")) {
                status.setTextColor(ContextCompat.getColor(this, R.color.buttonGreen));
                status.setText(getString(R.string.application_item_active));
            } else if (med.status.equalsIgnoreCase("pending")) {
                status.setTextColor(ContextCompat.getColor(this, R.color.orange));
                status.setText(getString(R.string.application_item_pending));
            } else status.setText(n_a);
            int index = i;
            // Sends the row's id, the long-term flag and the raw status string to the presenter,
            // reading the row from the list at click time.
            buttonView.setOnClickListener(v -> presenter.getMedications(longs.get(index).id, LD, longs.get(index).status));
            linearLayout.addView(fragView);
        }
    }

    @Override
    public void showResultMedications(String medId, boolean longD, String status1, String result) {
        try {
            // Only data.result is mapped onto Doses.ShortView; a JSONException is logged and no
            // screen opens.
            JSONObject data = new JSONObject(result);
            JSONObject result1 = data.getJSONObject("data").getJSONObject("result");
            Doses.ShortView shortView = gson.fromJson(result1.toString(), Doses.ShortView.class);
            LogApp.debug("medical", "status " + status1);
            LogApp.debug("medical", "medication " + medication.medication);
            LogApp.debug("medical", "signed " + medication.signed);
            // The dose view, medication id, long-term flag, stored birth value, child record and
            // status travel as extras. "childPar" is the same key this activity reads in onCreate.
            Intent i = new Intent(this, MedicalParentShortActivity.class);
            i.putExtra("dose", shortView)
                    .putExtra("id", medId)
                    .putExtra("long", longD)
                    .putExtra("birth", birth)
                    .putExtra("childPar", medication)
                    .putExtra("status", status1);
            startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a JSONException the reply is logged and nothing is opened.
     */
    @Override
    public void showResultAccidents(String id, AMICs.Accident accident, String result) {
        JSONObject data = null;
        try {
            data = new JSONObject(result);
            // Unlike the other replies, the whole data object, not data.result, is mapped onto
            // MedicalParentAccidentItem.
            data = data.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        LogApp.debug("MedicalParentAccidentItem", data.toString());

        MedicalParentAccidentItem item = gson.fromJson(data.toString(), MedicalParentAccidentItem.class);
        Intent i = new Intent(this, MedicalParentInjuryActivity.class);
        i.putExtra("id", id);
        // The item goes under "edit" and the child record under "child", not under "childPar" as
        // for the medication screen.
        i.putExtra("edit", item)
                .putExtra("child", medication)
                .putExtra("birth", birth);
        startActivity(i);
    }
}
