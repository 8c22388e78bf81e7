/*
 * Lets a user add a short-term or long-term medication record for one child, either as staff or,
 * when a parent medication item is passed in, as a parent. onCreate reads the intent extras into
 * fields, several of them static and shared. It then loads the medicament list and the admin list
 * over HTTP, or takes the parent's list, and only after that calls init(). init() builds the child
 * header, the collapsible sections and the section helpers, and initText() then fills the
 * per-child captions. A local broadcast from the child picker can swap the selected child at any
 * time and refetches the per-child user list. Pressing create runs checkOportunity(); if every
 * required field is filled, addShortMed() merges each section's getData() map into one POST, and
 * the "complete" flag in the answer decides whether the screen closes with RESULT_OK.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewActivity;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.medicine.overview.MedicationOverviewActivity;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.MedicalAMCActivity;
import link.admin_side.medical.overview.view.add_med.model.CopyMed;
import link.admin_side.medical.overview.view.add_med.model.MedUsersList;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.medical.model.MedicalParentItem;
import link.parent_side.medical.model.UsersItems;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MedicsClicker so the medication selector section can hand the picked medication back
 * through getMedication(MedicalMedication.Medication), which copies it into the form.
 */
public class MedicalShortMedActivity extends ActivityNavigateMoxy implements MedicsClicker {

    /**
     * Content layouts of the five collapsible sections; each one is shown or hidden by its spoiler
     * header through filterUtils.showHideItems in init().
     */
    private LinearLayout mFirstLayout;
    private LinearLayout mSecondLayout;
    private LinearLayout mTrainingLayout;
    private LinearLayout mRoutineLayout;
    private LinearLayout mPrevLayout;

    Button buttonCreate;
    /**
     * Section helpers are built in init() and stay null until it has run; the form, training,
     * routine and previous-dose helpers expose getData() maps that addShortMed() merges into the
     * request.
     */
    private MedicationSelector medicationSelector;
    private MedicationForm medicationForm;
    private MedicationTraining medicationTraining;
    private MedicationRoutine medicationRoutine;
    private MedicationPrviousDose medicationPrviousDose;
    private boolean popFirst;
    private EditText editText9;
    private EditText editText10;
    private ChildSelectorView childSelectorView;
    /**
     * Header info cell above the dose sections. It is assigned in initText(), so setNewChildInfo()
     * relies on initText() having run first.
     */
    private InfocellView textView3;
    private Dialog dialog;
    /**
     * Yes/No permission dialog, built on the first showPopupSec() call and reused afterwards;
     * popSec records that it already exists.
     */
    private Dialog dialogSec;
    private LeftIconSpoiler relativeLayout1;
    private LeftIconSpoiler relativeLayout2;
    private boolean popSec;
    /**
     * Filled by getData() with the fields of a copied record, with permission_required turned into
     * "Yes" or "No".
     */
    private HashMap<String, String> hashMap;
    /**
     * Admin list from getAdmins(). It is passed to the form and training helpers and stays null on
     * the parent path, where getAdmins() is not called.
     */
    private Admins admins;
    /**
     * Id of the child the record is for, sent as "chid". While it is null, checkOportunity()
     * reports the child as missing.
     */
    private String currID;
    /**
     * URL task name: "short" by default, and switched to "long" in addShortMed() when isLong is
     * set.
     */
    private String task;
    private FilterUtils filterUtils;
    /**
     * Static, so the value outlives this instance. onCreate overwrites it from the "childMan"
     * extra, possibly with null, and the child-picker broadcast replaces it.
     */
    public static Child childMan;
    /**
     * Static flag for the parent flow. It is set before init() runs on both the direct path and
     * the getMedications() path, because init() and the section helpers read it.
     */
    public static boolean isParent;
    private LocalBroadcastManager localBroadcastManager;
    private MedicalMedication medication;
    /**
     * Existing dose record from the "doses" extra. When set, its longview or shortview part,
     * picked by isLong, supplies the child and the permission answer.
     */
    private Doses doses;
    private ChildCardRightAvatar infoCellRightAvatar;

    /**
     * Per-child user list from getUsersList(). It is static and reset to null in onDestroy(), so
     * it is null until the request for the current child completes.
     */
    public static MedUsersList usersList;

    private Children children;
    /**
     * Parent-side user items loaded by getDataMedCopy() from the "data" object of the response;
     * left unchanged if that parse throws.
     */
    public static UsersItems copyMed;

    /**
     * From the "copy" extra. When true, the child selector is hidden and initText() keeps the
     * generic header wording.
     */
    boolean isCopy;
    /**
     * Display values for the parent path, shown on the avatar card exactly as the extras give
     * them.
     */
    private String dob;
    private String age;

    /**
     * Record id from the "id" extra, sent by getDataMed() to the shortcopy or longcopy task.
     */
    private String id;

    /**
     * On the parent path, parentItem supplies the medication list and medicationParent supplies
     * the child's name, room, photo and id.
     */
    private MedicalParentItem parentItem;
    private MedicalViewItem.Medication medicationParent;
    /**
     * Static; both are overwritten from the "ch" and "long" extras on every onCreate.
     */
    public static AMICs.MedChild child;
    public static boolean isLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing after super.onCreate, the rest of setup is
        // skipped, so no extras are read and no requests start.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_medical_short_long_add);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // The third section's header and content are hidden on this screen.
        findViewById(R.id.linearLay3).setVisibility(View.GONE);
        findViewById(R.id.layoutForFragmentView3).setVisibility(View.GONE);
        filterUtils = new FilterUtils();
        // Every extra is optional; which ones are present decides the path taken below.
        parentItem = (MedicalParentItem) getIntent().getSerializableExtra("med");
        dob = getIntent().getStringExtra("dob");
        age = getIntent().getStringExtra("age");
        medicationParent = (MedicalViewItem.Medication) getIntent().getSerializableExtra("medic_parent");
        medication = (MedicalMedication) getIntent().getSerializableExtra("medic");
        doses = (Doses) getIntent().getSerializableExtra("doses");
        child = (AMICs.MedChild) getIntent().getSerializableExtra("ch");
        children = (Children) getIntent().getSerializableExtra("children");
        childMan = (Child) getIntent().getSerializableExtra("childMan");
        isLong = getIntent().getBooleanExtra("long", false);
        isCopy = getIntent().getBooleanExtra("copy", false);
        id = getIntent().getStringExtra("id");
        // Default task; addShortMed() only ever changes it to "long".
        task = "short";
        // Sorts by first name and last name joined with no separator, using case-sensitive
        // String.compareTo. E.g. "Amy"+"Zed" gives "AmyZed" and "Amya"+"B" gives "AmyaB"; "AmyZed"
        // sorts first because 'Z' (90) comes before 'a' (97).
        if (children != null) {
            Collections.sort(children.getChildList(), (child1, child2) -> (child1.getFirst_name() + child1.getLast_name())
                    .compareTo((child2.getFirst_name() + child2.getLast_name())));
        }

        // childMan wins over child when both extras are present. The user list is requested
        // alongside the loads below, not before them.
        if (childMan != null) {
            getUsersList(String.valueOf(childMan.getId()));
        } else if (child != null) {
            getUsersList(String.valueOf(child.id));
        }
        LogApp.debug("medic", "medication " + medication);
        // With neither list supplied, the medicament list is fetched first, and getMedications()
        // continues the setup when it answers.
        if (medication == null && medicationParent == null) {
            getMedications();
        } else {
            // Parent path: the id and medication list come from the parent extras, and init() runs
            // at once without an admin list.
            if (medicationParent != null) {
                isParent = true;
                currID = medicationParent.id;
                LogApp.debug("medic", "currID " + currID);
                medication = new MedicalMedication();
                medication.medicationList = parentItem.medicationList;
                init();
                getDataMedCopy();
            } else {
                // Staff path with a known medication: init() waits for the admin list. The
                // response handler runs later, so isParent is already false by the time init() is
                // reached.
                getAdmins();
                isParent = false;
            }
        }
        if (isLong) {
            setTextToActionBar(getString(R.string.longTerm_add_toolbar));
        } else {
            setTextToActionBar(getString(R.string.shortTerm_add_toolbar));

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static list means the next instance starts with null rather than this
        // child's users.
        usersList = null;
        // Balances the registration made in init().
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Builds the whole form. On the staff path it runs after the admin list arrives; on the parent
     * path it runs directly. Child details come from medicationParent when set, and otherwise from
     * doses, or failing that from childMan or child. The section helpers are created before
     * initText(), which writes into them.
     */
    public void init() {
        // The radio popup view is inflated here and handed to every showPopupSec() call, so the
        // checks made below carry into the dialog.
        View v = View.inflate(this, R.layout.popup_radiobuttons, null);
        // Registered here rather than in onCreate, so no child choice is handled before init() has
        // started building the views the receiver updates.
        localBroadcastManager.registerReceiver(broadcastReceiver,
                new IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN));
        Button button = (Button) findViewById(R.id.buttonBack);
        if (isParent) button.setVisibility(View.GONE);
        button.setOnClickListener(view -> startActivity(new Intent(MedicalShortMedActivity.this, MedicationOverviewActivity.class)));
        childSelectorView = (ChildSelectorView) findViewById(R.id.spoilChildSelect);
        // Only one child can be picked for a medication record.
        childSelectorView.isMultiSelect = false;
        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        mFirstLayout = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        mSecondLayout = (LinearLayout) findViewById(R.id.layoutForFragmentView2);
        mTrainingLayout = (LinearLayout) findViewById(R.id.layoutSpecialist);
        mRoutineLayout = (LinearLayout) findViewById(R.id.layoutRoutine);
        mPrevLayout = (LinearLayout) findViewById(R.id.layout20);
        editText10 = (EditText) findViewById(R.id.childEd2);
        // Permission starts as "no"; only the doses branch below or the popup changes it.
        editText10.setText(getString(R.string.application_item_no));
        editText10.setOnClickListener(view -> showPopupSec(v));

        // For an existing dose record, long-term reads permission_required and short-term reads
        // signed. Only the value "1" switches both the text field and the popup radio to yes.
        if (doses != null) {
            if (isLong) {
                if (doses.longview.medicShort.permission_required.equals("1")) {
                    editText10.setText(getString(R.string.application_item_yes));
                    ((RadioButton) v.findViewById(R.id.one)).setChecked(true);
                }
            } else {
                if (doses.shortview.medicShort.signed.equals("1")) {
                    editText10.setText(getString(R.string.application_item_yes));
                    ((RadioButton) v.findViewById(R.id.one)).setChecked(true);
                }
            }
        }

        // Parent path: the avatar card replaces the child selector because the child is fixed.
        if (medicationParent != null) {
            infoCellRightAvatar.setVisibility(View.VISIBLE);
            childSelectorView.setVisibility(View.GONE);
            if (isLong) {
                setTextToActionBar(getString(R.string.ps_medical_longTerm_add_toolbar));
            } else {
                setTextToActionBar(getString(R.string.ps_medical_shortTerm_add_toolbar));
            }
            infoCellRightAvatar.setChildName(medicationParent.getFirst_name(), medicationParent.getLast_name());
            infoCellRightAvatar.setChildAge(age);
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(dob)).getCurrentDateFormat());
            infoCellRightAvatar.setChildRoom(medicationParent.room_title);
            infoCellRightAvatar.setAvatar(medicationParent.photograph);
        }

        // A copy keeps its original child, so the selector is hidden.
        if (isCopy) {
            childSelectorView.setVisibility(View.GONE);
        }
        if (doses != null) {
            infoCellRightAvatar.setVisibility(View.VISIBLE);
            if (isLong) {
                infoCellRightAvatar.setChildAge(doses.longview.medicShort.age_month);
                infoCellRightAvatar.setChildRoom(doses.longview.medicShort.room_title);
                infoCellRightAvatar.setChildName(doses.longview.medicShort.getFirst_name(), doses.longview.medicShort.getLast_name());
                // chid must hold a decimal number; Long.parseLong throws NumberFormatException
                // otherwise.
                updateChildSelectorView(Long.parseLong(doses.longview.medicShort.chid), doses.longview.medicShort.getFirst_name(),
                        doses.longview.medicShort.getLast_name(), doses.longview.medicShort.image);
                // For long-term records, currID is always taken from the dose. The short-term
                // branch below sets it only when the child is also found in children.
                currID = doses.longview.medicShort.chid;
                if (children != null) {
                    // There is no break: every matching entry rewrites DOB and avatar, so the last
                    // match wins. The dose values set above stay when there is no match or
                    // children is null.
                    for (int i = 0; i < children.getChildList().size(); i++) {
                        if (String.valueOf(children.getChildList().get(i).getId()).equals(doses.longview.medicShort.chid)) {
                            infoCellRightAvatar.setChildRoom(doses.longview.medicShort.room_title);
                            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(children.getChildList().get(i).getBirth()))
                                    .getCurrentDateFormat());
                            infoCellRightAvatar.setChildAge(doses.longview.medicShort.age_month);
                            infoCellRightAvatar.setChildName(doses.longview.medicShort.getFirst_name(), doses.longview.medicShort.getLast_name());
                            infoCellRightAvatar.setAvatar(children.getChildList().get(i).getImage());
                        }
                    }
                }
            } else {
                infoCellRightAvatar.setChildRoom(doses.shortview.medicShort.room_title);
                infoCellRightAvatar.setChildAge(doses.shortview.medicShort.age_month);
                infoCellRightAvatar.setChildName(doses.shortview.medicShort.getFirst_name(), doses.shortview.medicShort.getLast_name());
                updateChildSelectorView(Long.parseLong(doses.shortview.medicShort.chid), doses.shortview.medicShort.getFirst_name(),
                        doses.shortview.medicShort.getLast_name(), doses.shortview.medicShort.image);
                if (children != null) {
                    for (int i = 0; i < children.getChildList().size(); i++) {
                        // currID is set only on a match, so a short-term dose whose child is
                        // missing from children leaves currID null, and checkOportunity() then
                        // asks for a child.
                        if (String.valueOf(children.getChildList().get(i).getId()).equals(doses.shortview.medicShort.chid)) {
                            currID = doses.shortview.medicShort.chid;
                            infoCellRightAvatar.setChildRoom(doses.shortview.medicShort.room_title);
                            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(children.getChildList().get(i).getBirth()))
                                    .getCurrentDateFormat());
                            infoCellRightAvatar.setChildAge(doses.shortview.medicShort.age_month);
                            infoCellRightAvatar.setChildName(doses.shortview.medicShort.getFirst_name(), doses.shortview.medicShort.getLast_name());
                            infoCellRightAvatar.setAvatar(children.getChildList().get(i).getImage());
                        }
                    }
                }
            }
        } else {
            // Without doses, a preselected childMan fills the card and becomes currID; its age is
            // computed from the birth date rather than read from a field.
            if (childMan != null) {
                infoCellRightAvatar.setVisibility(View.VISIBLE);
                currID = String.valueOf(childMan.getId());

                updateChildSelectorView(childMan);
                infoCellRightAvatar.setChildRoom(childMan.room_title);
                infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
                infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
                infoCellRightAvatar.setChildName(childMan.getFirst_name(), childMan.getLast_name());
                infoCellRightAvatar.setAvatar(childMan.getImage());
            } else {
                // Fallback to the "ch" child: name, age and room come from its own fields, while
                // DOB comes only from a matching entry in children.
                if (child != null) {
                    infoCellRightAvatar.setChildName(child.getFirst_name(), child.getLast_name());
                    infoCellRightAvatar.setVisibility(View.VISIBLE);
                    currID = child.id;
                    if (children != null) {
                        for (int i = 0; i < children.getChildList().size(); i++) {
                            if (String.valueOf(children.getChildList().get(i).getId()).equals(child.id)) {
                                infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(children.getChildList().get(i).getBirth()))
                                        .getCurrentDateFormat());
                            }
                        }
                    }
                    updateChildSelectorView(Long.parseLong(child.id), child.getFirst_name(), child.getLast_name(), child.image);
                    infoCellRightAvatar.setChildAge(child.age_month);
                    infoCellRightAvatar.setChildRoom(child.room_title);
                    infoCellRightAvatar.setAvatar(child.image);
                }
            }
        }

        // Each spoiler header toggles its own content layout through filterUtils.
        relativeLayout1 = (LeftIconSpoiler) findViewById(R.id.linearLay1);
        relativeLayout1.setOnClickListener(view -> filterUtils.showHideItems(relativeLayout1, mFirstLayout));
        relativeLayout2 = (LeftIconSpoiler) findViewById(R.id.linearLay2);
        relativeLayout2.setOnClickListener(view -> filterUtils.showHideItems(relativeLayout2, mSecondLayout));
        LeftIconSpoiler leftIconSpoiler3 = findViewById(R.id.sectionSpecialist);
        leftIconSpoiler3.setOnClickListener(view -> filterUtils.showHideItems(leftIconSpoiler3, mTrainingLayout));
        LeftIconSpoiler leftIconSpoiler2 = findViewById(R.id.sectionRoutine);
        leftIconSpoiler2.setOnClickListener(view -> filterUtils.showHideItems(leftIconSpoiler2, mRoutineLayout));
        LeftIconSpoiler leftIconSpoiler4 = findViewById(R.id.linearLay20);
        leftIconSpoiler4.setOnClickListener(view -> filterUtils.showHideItems(leftIconSpoiler4, mPrevLayout));

        // On a long-term, non-copy screen with both doses and childMan, these lines replace the
        // dose-based room, DOB, age and name with childMan's.
        if (isLong && !isCopy) {
            if (childMan != null) {
                infoCellRightAvatar.setChildRoom(childMan.room_title);
                infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
                infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
                infoCellRightAvatar.setChildName(childMan.getFirst_name(), childMan.getLast_name());
            }
        }
        // Routine and specialist sections are shown only for long-term records.
        if (isLong) {
            leftIconSpoiler2.setVisibility(View.VISIBLE);
            leftIconSpoiler3.setVisibility(View.VISIBLE);
        }

        buttonCreate = (Button) findViewById(R.id.button);
        // Parents get their own wording on the create button.
        if (isParent) buttonCreate.setText(getString(R.string.ps_medical_longTerm_add_button_create));
        buttonCreate.setTypeface(TotalApp.typefaceMedium);
        // The button is disabled before the request so a second tap cannot post twice.
        // addShortMed() re-enables it when the request ends, on success and on failure.
        buttonCreate.setOnClickListener(view -> {
            if (checkOportunity()) {
                buttonCreate.setEnabled(false);
                addShortMed();
            }
        });
        // Helpers are created after the child fields are settled and before initText(), which
        // writes into medicationPrviousDose's text views. On the parent path admins is still null
        // here.
        medicationSelector = new MedicationSelector(this, mFirstLayout, medication, medicationParent, doses, isLong, isParent);
        medicationForm = new MedicationForm(this, mSecondLayout, null, doses, admins, isCopy, isLong, isParent);
        medicationTraining = new MedicationTraining(this, mTrainingLayout, doses, admins, isLong);

        medicationRoutine = new MedicationRoutine(this, mRoutineLayout, doses, isLong, isParent);

        medicationPrviousDose = new MedicationPrviousDose(this, mPrevLayout, doses, isLong, isParent);
        // Staff only: loads the record named by the "id" extra into hashMap.
        if (medicationParent == null) {
            getDataMed();
        }

        // Parent screens hide the dose header and the layout around it.
        if (isParent) {
            findViewById(R.id.linearLayout2).setVisibility(View.GONE);
            findViewById(R.id.textViewHeaderDose).setVisibility(View.GONE);
        }

        initText();
    }

    /**
     * Called by the child-picker receiver to rewrite the previous-dose caption for the new child
     * and, unless copying, the header too. textView3 must already be set by initText().
     */
    public void setNewChildInfo(Child child) {
        medicationPrviousDose.textView1
                .setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, child.getFirst_name()));
        medicationPrviousDose.textView2.setVisibility(View.GONE);

        if (!isCopy) {
            textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, child.getFirst_name(),
                    child.getLast_name()));
        }
    }

    /**
     * The header starts with the generic "the child" wording in both the copy and non-copy cases.
     * A known child then replaces it, taking the first of doses, childMan, child or
     * medicationParent that is set; a copy keeps the generic header and only gets the
     * previous-dose caption.
     */
    private void initText() {
        LogApp.debug("QuickMenu", "initText");
        textView3 = (InfocellView) findViewById(R.id.textViewHeaderDose);

        if (!isCopy) {
            LogApp.debug("QuickMenu", "textView3");
            textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, "the child", ""));
        } else {
            textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, "the child", ""));
        }

        if (doses != null) {
            if (isLong) {
                medicationPrviousDose.textView1
                        .setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, doses.longview.medicShort.getFirst_name()));
                medicationPrviousDose.textView2.setVisibility(View.GONE);
                if (!isCopy) {
                    textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android,
                            doses.longview.medicShort.getFirst_name(), doses.longview.medicShort.getLast_name()));
                }
            } else {
                medicationPrviousDose.textView1
                        .setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, doses.shortview.medicShort.getFirst_name()));
                medicationPrviousDose.textView2.setVisibility(View.GONE);
                if (!isCopy) {
                    textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, doses.shortview.medicShort.getFirst_name(),
                            doses.shortview.medicShort.getLast_name()));
                }
            }
        } else {
            if (childMan != null) {
                medicationPrviousDose.textView1
                        .setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, childMan.getFirst_name()));
                medicationPrviousDose.textView2.setVisibility(View.GONE);

                if (!isCopy) {
                    textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, childMan.getFirst_name(),
                            childMan.getLast_name()));
                }
            } else {
                if (child != null) {
                    medicationPrviousDose.textView1
                            .setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, child.getFirst_name()));
                    medicationPrviousDose.textView2.setVisibility(View.GONE);

                    if (!isCopy) {
                        textView3.setText(
                                getString(R.string.shortTerm_add_infocell_permissionRequired_android, child.getFirst_name(), child.getLast_name()));
                    }
                } else {
                    if (medicationParent != null) {
                        medicationPrviousDose.textView1
                                .setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, medicationParent.getFirst_name()));
                        medicationPrviousDose.textView2.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Collects one label for each missing required field and returns true only when none is
     * missing; otherwise it shows a single dialog listing them all and returns false. E.g. an
     * empty reason and no child give two labels and no request.
     */
    private boolean checkOportunity() {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(medicationForm.editText.getText().toString())) list.add(getString(R.string.shortTerm_add_alert_emptyFields_name));
        if (TextUtils.isEmpty(medicationForm.editText2.getText().toString())) list.add(getString(R.string.shortTerm_add_alert_emptyFields_reason));
        if (TextUtils.isEmpty(medicationForm.editText4.getText().toString()))
            list.add(getString(R.string.shortTerm_add_alert_emptyFields_singleDose));
        if (TextUtils.isEmpty(medicationForm.editText5.getText().toString()))
            list.add(getString(R.string.shortTerm_add_alert_emptyFields_dosageFrequency));
        if (TextUtils.isEmpty(medicationForm.editText6.getText().toString()))
            list.add(getString(R.string.shortTerm_add_alert_emptyFields_startDose));
        if (currID == null) list.add(getString(R.string.shortTerm_add_alert_emptyFields_child));

        // The four previous-dose fields are required only when that section's answer reads exactly
        // the "yes" string.
        if (medicationPrviousDose.editText9.getText().toString().equals(getString(R.string.application_item_yes))) {
            if (medicationPrviousDose.editText11.getText().toString().isEmpty())
                list.add(getString(R.string.shortTerm_add_alert_emptyFields_dosageDescr));
            if (medicationPrviousDose.editText12.getText().toString().isEmpty())
                list.add(getString(R.string.shortTerm_add_alert_emptyFields_givenBy));
            if (medicationPrviousDose.editText13.getText().toString().isEmpty())
                list.add(getString(R.string.shortTerm_add_alert_emptyFields_date));
            if (medicationPrviousDose.editText14.getText().toString().isEmpty())
                list.add(getString(R.string.shortTerm_add_alert_emptyFields_time));
        }
        if (list.size() != 0) {
            // The fully qualified name avoids android.text.TextUtils, which is imported under the
            // same simple name.
            showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(list));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Receiver for ChildrenSelectActivity.PARENT_CHILD_CHOSEN, registered in init() and removed in
     * onDestroy().
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only intents carrying this extra count as a child choice. The picked child
                // replaces the static childMan and currID, and the user list is fetched again for
                // it.
                if (intent.hasExtra("ChildSelectorView_Number")) {
                    childMan = (Child) intent.getSerializableExtra("child");
                    currID = String.valueOf(childMan.getId());
                    getUsersList(currID);
                    infoCellRightAvatar.setVisibility(View.VISIBLE);
                    medicationSelector.setName(childMan.getFirst_name() + " " + childMan.getLast_name());
                    setNewChildInfo(childMan);
                    infoCellRightAvatar.setChildRoom(childMan.room_title);
                    infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
                    infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
                    infoCellRightAvatar.setChildName(childMan.getFirst_name(), childMan.getLast_name());
                    infoCellRightAvatar.setAvatar(childMan.getImage());
                }
            }
        }
    };

    /**
     * Builds a Child holding only id, names and image, and feeds it to the selector wrapped in an
     * Intent under "child", the same shape a picker result has.
     */
    private void updateChildSelectorView(Long childId, String first_name, String last_name, String image) {
        Child child = new Child();
        child.setId(childId);
        child.setFirst_name(first_name);
        child.setLast_name(last_name);
        child.setImage(image);
        updateChildSelectorView(child);
    }

    /**
     * Passes the child to the selector as an Intent carrying it under the "child" extra.
     */
    private void updateChildSelectorView(Child child) {
        Intent intent = new Intent();
        intent.putExtra("child", child);
        childSelectorView.onReceiveOne(intent);
    }

    /**
     * MedicsClicker callback: the picked medication fills the form and the selector section is
     * toggled. The form section is toggled only when its layout is currently GONE.
     */
    @Override
    public void getMedication(MedicalMedication.Medication medication) {
        medicationForm.setInfo(medication);
        filterUtils.showHideItems(relativeLayout1, mFirstLayout);
        if (medicationForm.getLayoutForm().getVisibility() == View.GONE) {
            filterUtils.showHideItems(relativeLayout2, mSecondLayout);
        }
    }

    /**
     * Builds one POST from the chosen child, the permission answer and the getData() maps of the
     * form, training, routine and previous-dose sections, in that order, then posts it to the
     * short or long task.
     */
    private void addShortMed() {
        if (isLong) {
            task = "long";
        }
        HashMap<String, String> hashMap = medicationForm.getData();

        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // When parentItem is set, the child id comes from medicationParent; otherwise it comes
        // from currID, which checkOportunity() has already required to be non-null.
        if (parentItem != null) {
            params.put("chid", medicationParent.id);
        } else {
            params.put("chid", currID);
        }
        // Sends "0" only when the text equals R.string.word_no; any other text, including the yes
        // wording, sends "1".
        if (editText10.getText().toString().equals(getString(R.string.word_no))) {
            params.put("permission_required", "0");
        } else {
            params.put("permission_required", "1");
        }
        // A null form map simply adds nothing.
        if (hashMap != null) {
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        if (medicationTraining != null) {
            for (Map.Entry<String, String> entry : medicationTraining.getData().entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        if (medicationRoutine != null) {
            for (Map.Entry<String, String> entry : medicationRoutine.getData().entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        if (medicationPrviousDose != null) {
            for (Map.Entry<String, String> entry : medicationPrviousDose.getData().entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        // Parent requests use a separate option and send the params as a JSON body; staff requests
        // stay form-encoded.
        String option = "com_sted_mobile";
        if (isParent) {
            params.setContentEncoding("application/json");
            params.setUseJsonStreamer(true);
            option = "com_sted_parent_mobile";
        }
        LogApp.debug("medic", TotalApp.getBaseUrl() + "/index.php?option=" + option + "&controller=medical&task="
                + task + TotalApp.getAuthToken() + "&" + params);
        // The auth token string is appended straight after the task name.
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=" + option + "&controller=medical&task=" + task
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // After a staff save, SHORT_LONG_MEDICAL_CHANGE is broadcast locally. When the
                // record came from a dose, MedicalAMCActivity.changeNum is set to 3 for long-term
                // and 4 for short-term.
                if (response) {
                    if (!isParent) {
                        LocalBroadcastManager.getInstance(MedicalShortMedActivity.this)
                                .sendBroadcast(new Intent(ShortLongMedicalOverviewActivity.SHORT_LONG_MEDICAL_CHANGE));
                        if (doses != null) {
                            if (isLong) {
                                MedicalAMCActivity.changeNum = 3;
                            } else {
                                MedicalAMCActivity.changeNum = 4;
                            }
                        }
                    }
                    // Reports RESULT_OK to the starting activity before this screen closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                // These lines run whether or not "complete" was true, so a false answer leaves the
                // screen open with the button enabled again.
                disProgressDialog();
                buttonCreate.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData + " status code " + statusCode);
                buttonCreate.setEnabled(true);
                disProgressDialog();
            }

            // Parent answers wrap the flag in a "data" object, while staff answers hold "complete"
            // at the top level. A missing key or bad JSON throws out of this method.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medic", "rawJsonData " + rawJsonData);
                if (isParent) {
                    JSONObject jsonObject = new JSONObject(rawJsonData);
                    jsonObject = jsonObject.getJSONObject("data");
                    return jsonObject.getBoolean("complete");
                } else {
                    JSONObject jsonObject = new JSONObject(rawJsonData);
                    return jsonObject.getBoolean("complete");
                }
            }
        });
    }

    /**
     * Loads the admin list and only then calls init(). On failure, or when "complete" is false,
     * init() is not called from here.
     */
    private void getAdmins() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        httpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted"
                + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    // The whole response body, not only the result object, is mapped onto Admins.
                    admins = gson.fromJson(rawJsonResponse, Admins.class);
                    init();
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                disProgressDialog();
                LogApp.debug("adminedit", " error " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("adminedit", " response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // For this endpoint the success flag sits under "result".
                jsonObject = jsonObject.getJSONObject("result");
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the record named by id from the shortcopy or longcopy task and hands it to
     * getData().
     */
    private void getDataMed() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        String method;
        if (isLong) {
            method = "longcopy";
        } else method = "shortcopy";
        RequestParams params = new RequestParams();
        // The "id" extra goes out as a query parameter of the GET.
        params.add("id", id);
        httpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + method
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    CopyMed copyMed = gson.fromJson(rawJsonResponse, CopyMed.class);
                    getData(copyMed);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                disProgressDialog();
                LogApp.debug("shoMed", " throwable " + rawJsonData + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The progress dialog is dismissed while parsing, so before onSuccess or onFailure
                // runs.
                disProgressDialog();
                LogApp.debug("shoMed", "getDataMed() response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);

                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Copies the record's fields into hashMap. permission_required "0" becomes "No" and "1"
     * becomes "Yes"; any other value leaves that key out.
     */
    public void getData(CopyMed copyMed) {
        hashMap = new HashMap<>();
        hashMap.put("name", copyMed.copyItem.name);
        hashMap.put("reason", copyMed.copyItem.reason);
        hashMap.put("code_batch", copyMed.copyItem.code_batch);
        hashMap.put("dose", copyMed.copyItem.dose);
        hashMap.put("frequency_dose", copyMed.copyItem.frequency_dose);
        hashMap.put("start_date", copyMed.copyItem.start_date);
        hashMap.put("completion_date_estimated", copyMed.copyItem.completion_date_estimated);
        hashMap.put("notes", copyMed.copyItem.notes);
        if (copyMed.copyItem.permission_required.equals("0")) {
            hashMap.put("permission_required", "No");
        } else if (copyMed.copyItem.permission_required.equals("1")) {
            hashMap.put("permission_required", "Yes");
        }
    }


    /**
     * The dialog is built on the first call only; later calls just show it again. The same view is
     * passed each time, and setContentView with a view that already has a parent would throw.
     */
    public void showPopupSec(View view) {
        if (!popSec) {
            dialogSec = new Dialog(this, R.style.AppCompatAlertDialogStyle);
            dialogSec.setCanceledOnTouchOutside(true);
            dialogSec.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;
            RadioGroup group = view.findViewById(R.id.group);

            // Choosing R.id.one writes the yes wording into editText10 and any other button writes
            // the no wording; the dialog closes right after a choice.
            group.setOnCheckedChangeListener((radioGroup, i) -> {
                ((RadioButton) view.findViewById(radioGroup.getCheckedRadioButtonId())).setChecked(true);
                if (radioGroup.getCheckedRadioButtonId() == R.id.one) {
                    editText10.setText(getString(R.string.application_item_yes));
                } else {
                    editText10.setText(getString(R.string.application_item_no));
                }
                dialogSec.dismiss();
            });

            // The view is attached to the dialog only here, on the first call.
            dialogSec.setContentView(view);
            dialogSec.show();
            popSec = true;
        } else {
            dialogSec.show();
        }
    }

    /**
     * Parent-side request with an empty JSON body; the "data" object of the answer is parsed into
     * the static copyMed.
     */
    private void getDataMedCopy() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=medicaluserlist"
                + TotalApp.getAuthToken();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        httpClient.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    Gson gson = new GsonBuilder().create();
                    try {
                        // A response without a "data" object is caught and logged, leaving copyMed
                        // as it was.
                        copyMed = gson.fromJson(new JSONObject(rawJsonResponse).getJSONObject("data").toString(), UsersItems.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("shoMed", " throwable " + rawJsonData + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("shoMed", " response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                jsonObject = jsonObject.getJSONObject("data");
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Posts the child id and stores the parsed answer in the static usersList. Failures are only
     * logged and leave the previous value in place.
     */
    private void getUsersList(String id) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("chid", id);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicalUserList"
                + TotalApp.getAuthToken();
        LogApp.debug("shoMed", " Request " + url + "&" + params);
        httpClient.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    Gson gson = new GsonBuilder().create();
                    // The whole response body is mapped onto MedUsersList.
                    usersList = gson.fromJson(rawJsonResponse, MedUsersList.class);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("shoMed", " throwable " + rawJsonData + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("shoMed", " response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Loads the medicament list, then continues setup as onCreate does: staff go on to
     * getAdmins(), and parents take the list from parentItem and run init() at once. A failure is
     * only logged, so init() is not reached from this path.
     */
    public void getMedications() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        httpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicament"
                + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    // The medicament list replaces whatever medication held, which on this path
                    // was null.
                    medication = gson.fromJson(rawJsonResponse, MedicalMedication.class);
                    LogApp.debug("medic", "medicationParent " + medicationParent);
                    if (medicationParent == null) {
                        getAdmins();
                        isParent = false;
                    } else {
                        isParent = true;
                        // On this branch the fetched list is replaced by parentItem's medications.
                        medication = new MedicalMedication();
                        medication.medicationList = parentItem.medicationList;
                        init();
                        getDataMedCopy();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medic", "parseResponse rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });

    }

}
