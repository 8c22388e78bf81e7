/*
 * Shows a checklist of access items for one of twelve sections, picked by the "type" extra, and
 * returns the ticked item keys to the caller. onCreate reads the extras and calls initTypes, which
 * builds the localized titles and descriptions for that section and passes them to fillTypes
 * together with the matching key and icon resource arrays. fillTypes inflates one row per item and
 * tags each row's checkbox with its key. It pre-checks rows from the incoming "types" list or,
 * when that extra is absent, from "itemsPhoto", and wires the links between checkboxes that some
 * sections need. In type 7, three items carry a "-full" or "-solo" suffix on their tag, chosen by
 * two radio buttons. Pressing the button collects every checked tag into a "types" extra and
 * finishes with RESULT_OK.
 */
package link.admin_side.staff.administartors.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.TextUtils;

/**
 * Row state lives only in the inflated views. Each row's checkbox tag holds the key to return, so
 * the result handler and the linking listeners find rows by walking layout's children and reading
 * their tags.
 */
public class AdminManageItemsActivity extends ActivityNavigateMoxy {
    /**
     * Select-all checkbox. Its listener is attached only after fillTypes has set its initial
     * state.
     */
    CheckBox cbAll;
    Button button;
    /**
     * Container of the inflated rows. Every loop over it looks up a cbAccess checkbox in each
     * child and uses it without a null check, so every child must contain one.
     */
    LinearLayout layout;

    /**
     * Keys from the itemsPhoto extra, used to pre-check rows only when the types extra is absent.
     * An entry may carry a suffix after a hyphen, such as isign-full.
     */
    List<String> adminTypes;
    /**
     * Keys from the types extra, in the same format this screen returns. When present it takes
     * priority over adminTypes, so a list returned earlier can be passed back in to restore the
     * same ticks.
     */
    List<String> changedAdminTypes;
    /**
     * Section number 1 to 12 that selects the item set. Any other value, including the default 0
     * when the extra is missing, builds no rows.
     */
    int type;
    /**
     * Compared with "default" for the three type-7 split-access items. It must be non-null
     * whenever one of them is found in adminTypes, or the equals call throws.
     */
    String adminType;
    String toolbar;
    int checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base onCreate has already finished the activity, the layout and extras are
        // skipped.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_items_admin);

        // Either list is null if its extra is missing. fillTypes reads adminTypes only when
        // changedAdminTypes is null, so at least one of the two must be supplied.
        adminTypes = getIntent().getStringArrayListExtra("itemsPhoto");
        changedAdminTypes = getIntent().getStringArrayListExtra("types");
        type = getIntent().getIntExtra("type", 0);
        checked = getIntent().getIntExtra("type", 0);
        adminType = getIntent().getStringExtra("adminType");
        toolbar = getIntent().getStringExtra("manageItemToolbar");

        LogApp.debug("ShowAdmin", "type " + type + " / " + adminTypes + " / " + changedAdminTypes);

        // In the British region the bar is titled from manageItemToolbar; in other regions it
        // comes from the name extra.
        if (TotalApp.isRegionBritish()) {
            setTextToActionBar(getIntent().getStringExtra("manageItemToolbar"));
        } else {
            setTextToActionBar(getIntent().getStringExtra("name"));
        }
        // Must run after setContentView and after type and both lists are read, since initTypes
        // looks up views and branches on these fields.
        initTypes();
    }

    private void initTypes() {
        layout = findViewById(R.id.content);
        cbAll = findViewById(R.id.cbAll);
        button = findViewById(R.id.button);
        // Collects the tag of each checked row in row order, so the result holds plain keys
        // alongside the current -full or -solo suffix of the type-7 items. For example, ticking
        // rows tagged notes and register returns [notes, register]. With nothing ticked, an empty
        // list is still returned.
        button.setOnClickListener(view -> {
            ArrayList<String> accessValue = new ArrayList<>();

            for (int i = 0; i < layout.getChildCount(); i++) {
                View view1 = layout.getChildAt(i);
                CheckBox cbAccess = view1.findViewById(R.id.cbAccess);
                if (cbAccess.isChecked()) {
                    LogApp.debug("ShowAdmin", "cbAccess.getTag() " + cbAccess.getTag());
                    accessValue.add(String.valueOf(cbAccess.getTag()));
                }
            }

            // The result intent carries only the types list; none of the incoming extras are
            // copied into it.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("types", accessValue);
            setResult(RESULT_OK, intent);
            finish();
        });

        // Each branch builds titles and descriptions in the same order as its key and image
        // arrays, because fillTypes pairs them by index. A new item has to be inserted at the same
        // position in all four.
        String[] titles = null, desc = null;

        if (type == 1) {
            List<String> titlesArr = new ArrayList<>();
            titlesArr.add(getString(R.string.administrators_setup_checkbox_accountTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_globalTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_bulkTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_homePageTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_systemColorTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_websiteTitle));

            List<String> descArr = new ArrayList<>();
            descArr.add(getString(R.string.administrators_setup_checkbox_account));
            descArr.add(getString(R.string.administrators_setup_checkbox_global));
            descArr.add(getString(R.string.administrators_setup_checkbox_bulk));
            descArr.add(getString(R.string.administrators_setup_checkbox_homePage));
            descArr.add(getString(R.string.administrators_setup_checkbox_systemColor));
            descArr.add(getString(R.string.administrators_setup_checkbox_website));

            titles = titlesArr.toArray(new String[titlesArr.size()]);
            desc = descArr.toArray(new String[descArr.size()]);

            // The TypedArray obtained here is recycled inside fillTypes once its ids are copied.
            fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_1), getResources().obtainTypedArray(R.array.admin_manage_item_img_1));
        } else if (type == 2) {
            List<String> titlesArr = new ArrayList<>();
            titlesArr.add(getString(R.string.administrators_setup_checkbox_roomsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_occupancyTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_foodMenuHelpersTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_profileSectionsTitle));

            List<String> descArr = new ArrayList<>();
            descArr.add(getString(R.string.administrators_setup_checkbox_rooms));
            descArr.add(getString(R.string.administrators_setup_checkbox_occupancy));
            descArr.add(getString(R.string.administrators_setup_checkbox_foodMenuHelpers));
            descArr.add(getString(R.string.administrators_setup_checkbox_profileSections));

            titles = titlesArr.toArray(new String[titlesArr.size()]);
            desc = descArr.toArray(new String[descArr.size()]);

            fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_2), getResources().obtainTypedArray(R.array.admin_manage_item_img_2));
        } else if (type == 3) {
            List<String> titlesArr = new ArrayList<>();
            titlesArr.add(getString(R.string.administrators_setup_checkbox_generalNotesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_documentsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_dataAuditTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_cpdLogTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_visitorsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_fireDrillsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_firePlansTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_riskAssessmentsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_sefTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_calendarTitle));

            List<String> descArr = new ArrayList<>();
            descArr.add(getString(R.string.administrators_setup_checkbox_generalNotes));
            descArr.add(getString(R.string.administrators_setup_checkbox_documents));
            descArr.add(getString(R.string.administrators_setup_checkbox_dataAudit));
            descArr.add(getString(R.string.administrators_setup_checkbox_cpdLog));
            descArr.add(getString(R.string.administrators_setup_checkbox_visitors));
            descArr.add(getString(R.string.administrators_setup_checkbox_fireDrills));
            descArr.add(getString(R.string.administrators_setup_checkbox_firePlans));
            descArr.add(getString(R.string.administrators_setup_checkbox_riskAssessments));
            descArr.add(getString(R.string.administrators_setup_checkbox_sef));
            descArr.add(getString(R.string.administrators_setup_checkbox_calendar));

            titles = titlesArr.toArray(new String[titlesArr.size()]);
            desc = descArr.toArray(new String[descArr.size()]);

            fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_3), getResources().obtainTypedArray(R.array.admin_manage_item_img_3));
        } else if (type == 4) {
            List<String> titlesArr = new ArrayList<>();
            titlesArr.add(getString(R.string.administrators_setup_checkbox_notesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_actionsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_bottlesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_toiletingTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_sleepingTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_suncreamTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_temperaturesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_foodMenusTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_dailyChecklistTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_registerTitle));

            List<String> descArr = new ArrayList<>();
            descArr.add(getString(R.string.administrators_setup_checkbox_notes));
            descArr.add(getString(R.string.administrators_setup_checkbox_actions));
            descArr.add(getString(R.string.administrators_setup_checkbox_bottles));
            descArr.add(getString(R.string.administrators_setup_checkbox_toileting));
            descArr.add(getString(R.string.administrators_setup_checkbox_sleeping));
            descArr.add(getString(R.string.administrators_setup_checkbox_suncream));
            descArr.add(getString(R.string.administrators_setup_checkbox_temperatures));
            descArr.add(getString(R.string.administrators_setup_checkbox_foodMenus));
            descArr.add(getString(R.string.administrators_setup_checkbox_dailyChecklist));
            descArr.add(getString(R.string.administrators_setup_checkbox_register));

            titles = titlesArr.toArray(new String[titlesArr.size()]);
            desc = descArr.toArray(new String[descArr.size()]);

            fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_4), getResources().obtainTypedArray(R.array.admin_manage_item_img_4));
        } else if (type == 5) {
            List<String> titlesArr = new ArrayList<>();
            titlesArr.add(getString(R.string.administrators_setup_checkbox_childrenTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_concernsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_includedTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_movingTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_waitingTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_leavingTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_birthdaysTitle));

            List<String> descArr = new ArrayList<>();
            descArr.add(getString(R.string.administrators_setup_checkbox_children));
            descArr.add(getString(R.string.administrators_setup_checkbox_concerns));
            descArr.add(getString(R.string.administrators_setup_checkbox_included));
            descArr.add(getString(R.string.administrators_setup_checkbox_moving));
            descArr.add(getString(R.string.administrators_setup_checkbox_waiting));
            descArr.add(getString(R.string.administrators_setup_checkbox_leaving));
            descArr.add(getString(R.string.administrators_setup_checkbox_birthdays));

            titles = titlesArr.toArray(new String[titlesArr.size()]);
            desc = descArr.toArray(new String[descArr.size()]);

            fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_5), getResources().obtainTypedArray(R.array.admin_manage_item_img_5));
        } else if (type == 6) {
            List<String> titlesArr = new ArrayList<>();
            titlesArr.add(getString(R.string.administrators_setup_checkbox_parentalAccessTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_parentISignTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_authorisedPersonTitle));

            List<String> descArr = new ArrayList<>();
            descArr.add(getString(R.string.administrators_setup_checkbox_parentalAccess));
            descArr.add(getString(R.string.administrators_setup_checkbox_parentISign));
            descArr.add(getString(R.string.administrators_setup_checkbox_authorisedPerson));

            titles = titlesArr.toArray(new String[titlesArr.size()]);
            desc = descArr.toArray(new String[descArr.size()]);

            fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_6), getResources().obtainTypedArray(R.array.admin_manage_item_img_6));
        } else if (type == 7) {
            List<String> titlesArr = new ArrayList<>();
            titlesArr.add(getString(R.string.administrators_setup_checkbox_myProfileTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_administratorsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_accessTimesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_staffISignTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_assistantsRegisterTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_regularHoursTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_staffPoliciesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_accidentsIncidentsTitle));

            List<String> descArr = new ArrayList<>();
            descArr.add(getString(R.string.administrators_setup_checkbox_myProfile));
            descArr.add(getString(R.string.administrators_setup_checkbox_administrators));
            descArr.add(getString(R.string.administrators_setup_checkbox_accessTimes));
            descArr.add(getString(R.string.administrators_setup_checkbox_staffISign));
            descArr.add(getString(R.string.administrators_setup_checkbox_assistantsRegister));
            descArr.add(getString(R.string.administrators_setup_checkbox_regularHours));
            descArr.add(getString(R.string.administrators_setup_checkbox_staffPolicies));
            descArr.add(getString(R.string.administrators_setup_checkbox_accidentsIncidents));

            titles = titlesArr.toArray(new String[titlesArr.size()]);
            desc = descArr.toArray(new String[descArr.size()]);

            fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_7), getResources().obtainTypedArray(R.array.admin_manage_item_img_7));
        } else if (type == 8) {
            // Type 8 uses a twelve-item set in the British region and a seven-item set elsewhere,
            // the latter with the _scottish key and image arrays. For each region, the title list,
            // description list and chosen arrays must stay the same length.
            List<String> titlesArr = new ArrayList<>();

            if (TotalApp.isRegionBritish()) {
                titlesArr.add(getString(R.string.administrators_setup_checkbox_progressTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_observationTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_pendingObservationTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_nextStepsTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_startingPointsTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_progressTrackersTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_progressStatisticsTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_achievementsTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_termlyReportsTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_twoYearProgressTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_outcomeTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_planningTitle));
            } else {
                titlesArr.add(getString(R.string.wellbeing_staff_addEditAdmin_recordsTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_observationTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_pendingObservationTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_nextStepsTitle));
                titlesArr.add(getString(R.string.wellbeing_staff_addEditAdmin_recordsSearchTitle));
                titlesArr.add(getString(R.string.wellbeing_staff_addEditAdmin_carePlansTitle));
                titlesArr.add(getString(R.string.administrators_setup_checkbox_planningTitle));
            }

            List<String> descArr = new ArrayList<>();

            if (TotalApp.isRegionBritish()) {
                descArr.add(getString(R.string.administrators_setup_checkbox_progress));
                descArr.add(getString(R.string.administrators_setup_checkbox_observation));
                descArr.add(getString(R.string.administrators_setup_checkbox_pendingObservation));
                descArr.add(getString(R.string.administrators_setup_checkbox_nextSteps));
                descArr.add(getString(R.string.administrators_setup_checkbox_startingPoints));
                descArr.add(getString(R.string.administrators_setup_checkbox_progressTrackers));
                descArr.add(getString(R.string.administrators_setup_checkbox_progressStatistics));
                descArr.add(getString(R.string.administrators_setup_checkbox_achievements));
                descArr.add(getString(R.string.administrators_setup_checkbox_termlyReports));
                descArr.add(getString(R.string.administrators_setup_checkbox_twoYearProgress));
                descArr.add(getString(R.string.administrators_setup_checkbox_outcome));
                descArr.add(getString(R.string.administrators_setup_checkbox_planning));
            } else {
                descArr.add(getString(R.string.wellbeing_staff_addEditAdmin_wellbeingRecordsDescr));
                descArr.add(getString(R.string.wellbeing_staff_addEditAdmin_observationDescr));
                descArr.add(getString(R.string.wellbeing_staff_addEditAdmin_pendingObservationDescr));
                descArr.add(getString(R.string.administrators_setup_checkbox_nextSteps));
                descArr.add(getString(R.string.administrators_setup_checkbox_achievements));
                descArr.add(getString(R.string.administrators_setup_checkbox_termlyReports));
                descArr.add(getString(R.string.administrators_setup_checkbox_planning));
            }

            // The region check is repeated so that the key and image arrays picked here match the
            // lists built above.
            if (TotalApp.isRegionBritish()) {
                titles = titlesArr.toArray(new String[titlesArr.size()]);
                desc = descArr.toArray(new String[descArr.size()]);
                fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_8), getResources().obtainTypedArray(R.array.admin_manage_item_img_8));
            } else {
                titles = titlesArr.toArray(new String[titlesArr.size()]);
                desc = descArr.toArray(new String[descArr.size()]);
                fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_8_scottish), getResources().obtainTypedArray(R.array.admin_manage_item_img_8_scottish));
            }
        } else if (type == 9) {
            List<String> titlesArr = new ArrayList<>();
            titlesArr.add(getString(R.string.administrators_setup_checkbox_overviewTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_vaccinationsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_accidentsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_shortTermsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_longTermsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_bodyTemperaturesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_medicinesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_firstAidTitle));

            List<String> descArr = new ArrayList<>();
            descArr.add(getString(R.string.administrators_setup_checkbox_overview));
            descArr.add(getString(R.string.administrators_setup_checkbox_vaccinations));
            descArr.add(getString(R.string.administrators_setup_checkbox_accidents));
            descArr.add(getString(R.string.administrators_setup_checkbox_shortTerms));
            descArr.add(getString(R.string.administrators_setup_checkbox_longTerms));
            descArr.add(getString(R.string.administrators_setup_checkbox_bodyTemperatures));
            descArr.add(getString(R.string.administrators_setup_checkbox_medicines));
            descArr.add(getString(R.string.administrators_setup_checkbox_firstAid));

            titles = titlesArr.toArray(new String[titlesArr.size()]);
            desc = descArr.toArray(new String[descArr.size()]);

            fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_9), getResources().obtainTypedArray(R.array.admin_manage_item_img_9));
        } else if (type == 10) {
            List<String> titlesArr = new ArrayList<>();
            titlesArr.add(getString(R.string.administrators_setup_checkbox_accountsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_contractsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_permissionsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_policiesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_generalSignaturesTitle));

            List<String> descArr = new ArrayList<>();
            descArr.add(getString(R.string.administrators_setup_checkbox_accounts));
            descArr.add(getString(R.string.administrators_setup_checkbox_contracts));
            descArr.add(getString(R.string.administrators_setup_checkbox_permissions));
            descArr.add(getString(R.string.administrators_setup_checkbox_policies));
            descArr.add(getString(R.string.administrators_setup_checkbox_generalSignatures));

            titles = titlesArr.toArray(new String[titlesArr.size()]);
            desc = descArr.toArray(new String[descArr.size()]);

            fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_10), getResources().obtainTypedArray(R.array.admin_manage_item_img_10));
        } else if (type == 11) {
            List<String> titlesArr = new ArrayList<>();
            titlesArr.add(getString(R.string.administrators_setup_checkbox_duplicateTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_photographGalleriesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_photographCommentsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_photographStatisticsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_bulkDownloadTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_videoGalleriesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_videoCommentsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_videoStatisticsTitle));

            // Only the two gallery descriptions differ by region. The type-11 titles and keys are
            // the same in both.
            List<String> descArr = new ArrayList<>();
            descArr.add(getString(R.string.administrators_setup_checkbox_duplicate));

            if (TotalApp.isRegionBritish()) {
                descArr.add(getString(R.string.administrators_setup_checkbox_photographGalleries));
            } else {
                descArr.add(getString(R.string.wellbeing_staff_addEditAdmin_photographGalleriesDescr));
            }
            descArr.add(getString(R.string.administrators_setup_checkbox_photographComments));
            descArr.add(getString(R.string.administrators_setup_checkbox_photographStatistics));
            descArr.add(getString(R.string.administrators_setup_checkbox_bulkDownload));

            if (TotalApp.isRegionBritish()) {
                descArr.add(getString(R.string.administrators_setup_checkbox_videoGalleries));
            } else {
                descArr.add(getString(R.string.wellbeing_staff_addEditAdmin_videoGalleriesDescr));
            }
            descArr.add(getString(R.string.administrators_setup_checkbox_videoComments));
            descArr.add(getString(R.string.administrators_setup_checkbox_videoStatistics));

            titles = titlesArr.toArray(new String[titlesArr.size()]);
            desc = descArr.toArray(new String[descArr.size()]);

            fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_11), getResources().obtainTypedArray(R.array.admin_manage_item_img_11));
        } else if (type == 12) {
            List<String> titlesArr = new ArrayList<>();
            titlesArr.add(getString(R.string.administrators_setup_checkbox_communicateOverviewTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_complimentsTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_newslettersTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_questionnairesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_quickMessagesTitle));
            titlesArr.add(getString(R.string.administrators_setup_checkbox_privateMessagesTitle));

            List<String> descArr = new ArrayList<>();
            descArr.add(getString(R.string.administrators_setup_checkbox_communicateOverview));
            descArr.add(getString(R.string.administrators_setup_checkbox_compliments));
            descArr.add(getString(R.string.administrators_setup_checkbox_newsletters));
            descArr.add(getString(R.string.administrators_setup_checkbox_questionnaires));
            descArr.add(getString(R.string.administrators_setup_checkbox_quickMessages));
            descArr.add(getString(R.string.administrators_setup_checkbox_privateMessages));

            titles = titlesArr.toArray(new String[titlesArr.size()]);
            desc = descArr.toArray(new String[descArr.size()]);

            fillTypes(titles, desc, getResources().getStringArray(R.array.admin_manage_item_key_12), getResources().obtainTypedArray(R.array.admin_manage_item_img_12));
        }
    }

    /**
     * Builds one row per title, so titles decides the row count. desc, keys and the image array
     * must each have at least titles.length entries or indexing throws; extra entries are ignored.
     */
    private void fillTypes(String[] titles, String[] desc, String[] keys, TypedArray img) {
        int length = titles.length;

        // Resource ids are copied out before recycle, since a TypedArray may not be read after it
        // is recycled. An entry that is not a resource yields 0, which leaves that row's icon
        // empty.
        int[] images = new int[img.length()];
        for (int i = 0; i < images.length; i++) {
            images[i] = img.getResourceId(i, 0);
        }
        img.recycle();

        for (int i = 0; i < length; i++) {
            View item_admin = View.inflate(this, R.layout.layout_manage_items_admin, null);

            ImageView image = item_admin.findViewById(R.id.image);
            TextView text = item_admin.findViewById(R.id.tvTitle);
            TextView tvDesc = item_admin.findViewById(R.id.tvDesc);
            TextView tvFull = item_admin.findViewById(R.id.tvFull);
            TextView tvSolo = item_admin.findViewById(R.id.tvSolo);
            LinearLayout llChildren = item_admin.findViewById(R.id.llChildren);
            CheckBox cbAccess = item_admin.findViewById(R.id.cbAccess);
            RadioButton rbFull = item_admin.findViewById(R.id.rbFull);
            RadioButton rbSolo = item_admin.findViewById(R.id.rbSolo);

            // The access tag carries a "-full" / "-solo" suffix matching the selected radio button
            RadioButton finalRbFull = rbFull;
            // Acts only when the other radio is checked, so clicking the already-selected one
            // changes nothing. The listener unchecks the other radio itself and rewrites the
            // suffix, stripping both suffixes before adding the new one so they never stack.
            // Example: policies-solo, click full, becomes policies and then policies-full. The tag
            // must already be set, which happens when the row is filled in below, before any click
            // can arrive.
            rbFull.setOnClickListener(view -> {
                if (rbSolo.isChecked()) {
                    finalRbFull.setChecked(true);
                    rbSolo.setChecked(false);
                    String newTag = (String) cbAccess.getTag();
                    newTag = newTag.replace("-full", "");
                    newTag = newTag.replace("-solo", "");
                    cbAccess.setTag(null);
                    cbAccess.setTag(newTag + "-full");
                }
            });

            // Mirror of the full listener. Example: isign-full, click solo, becomes isign and then
            // isign-solo.
            rbSolo.setOnClickListener(view -> {
                if (finalRbFull.isChecked()) {
                    rbSolo.setChecked(true);
                    finalRbFull.setChecked(false);

                    String newTag = (String) cbAccess.getTag();
                    newTag = newTag.replace("-full", "");
                    newTag = newTag.replace("-solo", "");
                    cbAccess.setTag(null);
                    cbAccess.setTag(newTag + "-solo");
                }
            });

            // The row is added to layout before its checkbox is configured, so listeners that walk
            // layout can already reach this row while the pre-check below runs.
            layout.addView(item_admin);

            text.setText(titles[i]);
            tvDesc.setText(desc[i]);
            image.setImageResource(images[i]);
            // The plain key is the default tag; the type-7 handling below may replace it with
            // key-full or key-solo.
            cbAccess.setTag(keys[i]);

            // In type 9 the accidents, overview, short and long rows act as one group: checking or
            // unchecking any of them sets the others to the same state. The cascade ends because
            // setChecked notifies listeners only when the state actually changes. Since rows are
            // added one at a time, a change made during pre-checking reaches only group rows
            // already in layout.
            if (type == 9 && (keys[i].equals("accidents") || keys[i].equals("overview") || keys[i].equals("short") || keys[i].equals("long"))) {
                cbAccess.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    for (int index = 0; index < layout.getChildCount(); index++) {
                        View view1 = layout.getChildAt(index);
                        CheckBox cbAccess1 = view1.findViewById(R.id.cbAccess);

                        if (cbAccess1.getTag().equals("accidents") || cbAccess1.getTag().equals("overview") || cbAccess1.getTag().equals("short") || cbAccess1.getTag().equals("long")) {
                            cbAccess1.setChecked(isChecked);
                        }
                    }
                });
            }

            // Observations and pending are made exclusive on user clicks: a click on either
            // unchecks the other. These are click listeners, so setChecked calls from the
            // pre-check or from select-all do not trigger them.
            if (type == 8) {
                if (keys[i].equals("observations")) {
                    setCheckBoxActions("pending", cbAccess);
                }
                if (keys[i].equals("pending")) {
                    setCheckBoxActions("observations", cbAccess);
                }
            }

            // The types list wins when present, even if it is empty; itemsPhoto is consulted only
            // when types is null.
            if (changedAdminTypes != null) {
                for (int k1 = 0; k1 < changedAdminTypes.size(); k1++) {
                    String myKey = changedAdminTypes.get(k1);

                    // Only the part before the first hyphen is compared with the key, so
                    // isign-solo matches isign. Entries without a hyphen are compared whole.
                    if (changedAdminTypes.get(k1).contains("-")) {
                        myKey = changedAdminTypes.get(k1).substring(0, changedAdminTypes.get(k1).indexOf("-"));
                    }

                    LogApp.debug("ShowAdmin", "changedAdminTypes " + changedAdminTypes.get(k1));
                    // Every list entry is tested against this row, so duplicate entries simply
                    // repeat the same setup. For a split-access item, the last matching entry
                    // decides the suffix.
                    if (keys[i].equals(myKey)) {
                        cbAccess.setChecked(true);

                        // For the three type-7 split-access items, the suffix comes from the
                        // stored entry. One containing solo selects the solo radio, one containing
                        // full selects full, and anything else keeps the plain key. The tag is set
                        // before performClick so it ends up correct whether or not the radio
                        // listener's branch runs, since that branch fires only when the other
                        // radio was checked.
                        if (type == 7 && (keys[i].equals("isign") || keys[i].equals("policies") || keys[i].equals("accidents"))) {
                            if (changedAdminTypes.get(k1).contains("solo")) {
                                cbAccess.setTag(keys[i] + "-solo");
                                rbSolo.performClick();
                            } else if (changedAdminTypes.get(k1).contains("full")) {
                                cbAccess.setTag(keys[i] + "-full");
                                finalRbFull.performClick();
                            }

                            // In this branch the radio labels come from the
                            // admin_manage_item_staff strings. The itemsPhoto branch below uses
                            // the administrators_setup strings rendered as HTML instead.
                            if (keys[i].equals("isign")) {
                                tvFull.setText(getString(R.string.admin_manage_item_staff_full_1));
                                tvSolo.setText(getString(R.string.admin_manage_item_staff_solo_1));
                            } else if (keys[i].equals("policies")) {
                                tvFull.setText(getString(R.string.admin_manage_item_staff_full_2));
                                tvSolo.setText(getString(R.string.admin_manage_item_staff_solo_2));
                            } else if (keys[i].equals("accidents")) {
                                tvFull.setText(getString(R.string.admin_manage_item_staff_full_3));
                                tvSolo.setText(getString(R.string.admin_manage_item_staff_solo_3));
                            }

                            // The radio panel is shown because the row was just checked, and the
                            // listener then keeps it visible only while the checkbox stays
                            // checked. The listener is attached after setChecked(true), so that
                            // call does not run it.
                            llChildren.setVisibility(View.VISIBLE);

                            cbAccess.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if (!isChecked) {
                                    llChildren.setVisibility(View.GONE);
                                } else {
                                    llChildren.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }

                // With an empty types list nothing is pre-checked. The split-access items start as
                // key-full with the full radio clicked, so ticking one later returns, for example,
                // accidents-full. Panel visibility then follows the checkbox.
                if (changedAdminTypes.size() == 0 && type == 7 && (keys[i].equals("isign") || keys[i].equals("policies") || keys[i].equals("accidents"))) {
                    cbAccess.setTag(keys[i] + "-full");
                    finalRbFull.performClick();
                    cbAccess.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (!isChecked) {
                            llChildren.setVisibility(View.GONE);
                        } else {
                            llChildren.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } else {
                // Throws if itemsPhoto was also missing, since this branch runs only when types is
                // null.
                for (int k = 0; k < adminTypes.size(); k++) {
                    String myKey = adminTypes.get(k);

                    if (adminTypes.get(k).contains("-")) {
                        myKey = adminTypes.get(k).substring(0, adminTypes.get(k).indexOf("-"));
                    }

                    LogApp.debug("ShowAdmin", "adminTypes " + keys[i] + " / " + myKey);
                    if (keys[i].equals(myKey)) {
                        cbAccess.setChecked(true);

                        if (type == 7 && (keys[i].equals("isign") || keys[i].equals("policies") || keys[i].equals("accidents"))) {
                            // When adminType is default, a matching split-access item is unchecked
                            // again, keeps its plain-key tag and its panel is not shown. Because
                            // the visibility listener is attached afterwards, this uncheck does
                            // not run it; checking the row later does show the panel.
                            if (adminType.equals("default")) {
                                cbAccess.setChecked(false);
                            } else if (adminTypes.get(k).contains("solo")) {
                                cbAccess.setTag(keys[i] + "-solo");
                                rbSolo.performClick();
                            } else if (adminTypes.get(k).contains("full")) {
                                cbAccess.setTag(keys[i] + "-full");
                                finalRbFull.performClick();
                            }

                            // These labels pass through TextUtils.replaceParagraphCharacter and
                            // Html.fromHtml, so the string resources may carry HTML markup.
                            if (keys[i].equals("isign")) {
                                tvFull.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.administrators_setup_checkbox_fullAccessISign))));
                                tvSolo.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.administrators_setup_checkbox_soleAccessISign))));
                            } else if (keys[i].equals("policies")) {
                                tvFull.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.administrators_setup_checkbox_fullAccessPolicies))));
                                tvSolo.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.administrators_setup_checkbox_soleAccessPolicies))));
                            } else if (keys[i].equals("accidents")) {
                                tvFull.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.administrators_setup_checkbox_fullAccessAccidents))));
                                tvSolo.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.administrators_setup_checkbox_soleAccessAccidents))));
                            }

                            if (!adminType.equals("default")) {
                                llChildren.setVisibility(View.VISIBLE);
                            }

                            cbAccess.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if (!isChecked) {
                                    llChildren.setVisibility(View.GONE);
                                } else {
                                    llChildren.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                    LogApp.debug("ShowAdmin", " After getTag " + cbAccess.getTag());
                }

                // An empty itemsPhoto list leaves every row unchecked. The split-access items are
                // tagged key-full without any radio being clicked, unlike the empty types case
                // above.
                if (adminTypes.size() == 0) {
                    cbAccess.setTag(keys[i]);

                    if (type == 7 && (keys[i].equals("isign") || keys[i].equals("policies") || keys[i].equals("accidents"))) {
                        cbAccess.setTag(keys[i] + "-full");
                        cbAccess.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            if (!isChecked) {
                                llChildren.setVisibility(View.GONE);
                            } else {
                                llChildren.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        }

        // "Select all" is shown checked only when every item is checked; for type 8 "observations" is ignored
        boolean isChecked = true;

        // Runs after every row is built and pre-checked. With no rows, for example when type is
        // outside 1 to 12, the flag stays true and select-all shows as checked.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            CheckBox cbAccess = view.findViewById(R.id.cbAccess);

            // In type 8 an unchecked observations row does not clear the flag, which matches
            // select-all never changing that row.
            if (type == 8) {
                if (!cbAccess.isChecked()) {
                    if (!cbAccess.getTag().equals("observations")) {
                        isChecked = false;
                    }
                }
            } else {
                if (!cbAccess.isChecked()) {
                    isChecked = false;
                }
            }
        }
        // Set before the listener is attached, so this initial state is not pushed onto the rows.
        cbAll.setChecked(isChecked);

        // Toggling select-all sets every row to its state, except in type 8, where the
        // observations row is skipped so it is never checked together with pending. Setting a
        // type-9 group row here fires its group listener, but the other rows already match, so the
        // cascade stops at once.
        cbAll.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            for (int j = 0; j < layout.getChildCount(); j++) {
                View view1 = layout.getChildAt(j);
                CheckBox cbAccess1 = view1.findViewById(R.id.cbAccess);

                if (type == 8) {
                    if (!cbAccess1.getTag().equals("observations")) {
                        cbAccess1.setChecked(isChecked1);
                    }
                } else {
                    cbAccess1.setChecked(isChecked1);
                }
            }
        });
    }

    // Clicking this checkbox unchecks the item tagged with the given key
    private void setCheckBoxActions(String pending, CheckBox cbAccess) {
        // The partner row is looked up by tag at click time, so it may be added to layout after
        // this listener is set. The listener runs after the click has toggled this box, and clears
        // the partner whether this box became checked or unchecked.
        cbAccess.setOnClickListener(v -> {
            for (int index1 = 0; index1 < layout.getChildCount(); index1++) {
                View view = layout.getChildAt(index1);
                CheckBox cbAccess1 = view.findViewById(R.id.cbAccess);
                // Exact tag match. Type-8 tags stay plain keys, since suffixes are applied only in
                // type 7.
                if (cbAccess1.getTag().equals(pending)) {
                    cbAccess1.setChecked(false);
                }
            }
        });
    }
}
