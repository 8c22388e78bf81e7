/*
 * Shows one child's medical record in six collapsible sections: active treatments, accidents,
 * short-term medication, long-term medication, concerns and vaccinations. onCreate starts the
 * children request, then either draws the data passed in the "amic" extra or loads it with
 * getAMICs, whose parse step waits on a latch until the children request has answered. Edits made
 * in other screens come back through onActivityResult, the DataChanger and vaccination callbacks,
 * or local broadcasts. Each of these sets the static changeNum and reloads, and checkEmptyData
 * then rebuilds every section and hides the empty ones. Deletion posts to the endpoint that
 * removeChange stored in task, then drops the matching row and list entry.
 */
package link.admin_side.medical.overview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.admin_side.medical.vaccination.status.StatusVaccinationPresenter;
import link.admin_side.medical.vaccination.status.StatusVaccinationView;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the DataChanger for the overview views it builds, each of which gets this activity as
 * its first argument, and as the view of the StatusVaccinationPresenter created in onCreate.
 */
public class MedicalAMCActivity extends ActivityNavigateMoxy implements  DataChanger, StatusVaccinationView {
    /**
     * Child id from the "id" extra, sent as the chid parameter whenever getAMICs reloads.
     */
    private String id;
    private Child child;
    /**
     * Last medical data drawn. Every section builder reads its lists from amiCs.amics, so this
     * must be set before setAmicData or checkEmptyData runs.
     */
    private AMICs amiCs;
    private OverviewShortLongView overviewShortLongView;
    private OverviewAccidentView overviewAccidentView;
    private OverviewShortMedView overviewShortMedView;
    private OverviewLongMedView overviewLongMedView;
    private OverviewConcernView overviewConcernView;
    private OverviewVaccination overviewVaccination;
    private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6;
    private LeftIconSpoiler relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4, relativeLayout5, relativeLayout6;
    /**
     * Section that the next successful getAMICs rebuilds on its own: 1 treatments, 2 accidents, 3
     * short-term, 4 long-term, 5 concerns, 6 vaccinations. Any other value, such as the 10 set by
     * vaccine changes, matches no case. Being static, it is shared by all instances and is never
     * reset to 0 in this class.
     */
    public static int changeNum;
    /**
     * Which list delete edits, in removeChange's numbering: 1 accidents, 2 short-term, 3
     * long-term, 4 concerns.
     */
    private int num = 0;
    /**
     * Children list filled by getChildren, passed to every overview view and to the activities
     * started from here. It stays null until getChildren parses a non-null "result_active".
     */
    private Children children;
    /**
     * Medication type from dataChange. In case 1 of getAMICs, a value containing "short" also
     * rebuilds the short-term section, and any other non-null value rebuilds the long-term one.
     */
    private String type;
    /**
     * Remove endpoint URL picked by removeChange and read by the next delete.
     */
    private String task;
    /**
     * Released once getChildren finishes, whether or not it succeeds. Each getAMICs response
     * parser blocks on this latch, so medical data is never parsed before the children request has
     * finished. If getChildren fails, the children list may stay unset.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private final FilterUtils filterUtils = new FilterUtils();
    /**
     * Static list that each init clears and refills with the two setting labels.
     */
    public static List<String> typesSetting;
    private ChildCardRightAvatar childCardRightAvatar;
    private StatusVaccinationPresenter presenter;
    private LocalBroadcastManager broadcastManager;

    /**
     * Reloads after a "baby_accid_sign" broadcast and shows a confirmation notice first. It passes
     * true, so cases 3 and 4 of getAMICs also rebuild the treatments section.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApp.debug("MedicalBug", "broadcastReceiver ");
            CroutonUtils.showConfirm(MedicalAMCActivity.this);
            getAMICs(true);
        }
    };
    /**
     * Reloads after a MED_PEND broadcast in the same way, with sign true, but shows no notice.
     */
    BroadcastReceiver broadcastReceiverPending = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApp.debug("MedicalBug", "broadcastReceiver ");
            getAMICs(true);
        }
    };

    /**
     * Returns early when the activity is already finishing. getChildren is started before the
     * extras are read. When an "amic" extra is present, checkEmptyData draws it at once, possibly
     * while children is still null; getChildren's success later pushes the list into the views it
     * finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_medical_amc);
        setTextToActionBar(getString(R.string.medicalOverview_overviewView_toolbar));
        getChildren();
        id = getIntent().getStringExtra("id");
        child = (Child) getIntent().getSerializableExtra("child");
        amiCs = (AMICs) getIntent().getSerializableExtra("amic");
        // Both receivers go through this manager so that onDestroy can unregister them through the
        // same instance.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(broadcastReceiver,
                new IntentFilter("baby_accid_sign"));
        broadcastManager.registerReceiver(broadcastReceiverPending,
                new IntentFilter(MedicalAccidentViewActivity.MED_PEND));
        presenter = new StatusVaccinationPresenter(this);
        init();
        // With no data passed in, the record is fetched. changeNum may still hold a value from an
        // earlier screen, because it is static, and the switch in getAMICs acts on it.
        if (amiCs == null) {
            getAMICs(false);
        } else {
            checkEmptyData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate returned early because the activity was
        // finishing, so no receivers were registered.
        if (this.broadcastManager != null) {
            this.broadcastManager.unregisterReceiver(broadcastReceiver);
            this.broadcastManager.unregisterReceiver(broadcastReceiverPending);
        }
    }

    /**
     * Binds the child card, the six section headers with their layouts, and the add buttons. Each
     * header toggles only its own layout through filterUtils.
     */
    public void init() {
        typesSetting = new ArrayList<>();
        typesSetting.add(getString(R.string.vaccinationStatus_view_helper_inSetting));
        typesSetting.add(getString(R.string.vaccinationStatus_view_helper_beforeSetting));
        childCardRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        // The card is filled only when a "child" extra was given; otherwise it keeps its layout
        // defaults.
        if (child != null) {
            childCardRightAvatar.setAvatar(child.getImage());
        }
        if (child != null) {
            childCardRightAvatar.setChildRoom(child.room_title);
            childCardRightAvatar.setChildDOB(
                    new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
            childCardRightAvatar.setChildAge(DateUtils.getAge(child.getBirth()));
            childCardRightAvatar.setChildName(child.getFirst_name(), child.getLast_name());
        }

        layout1 = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        layout2 = (LinearLayout) findViewById(R.id.layoutForFragmentView2);
        layout3 = (LinearLayout) findViewById(R.id.layoutForFragmentView3);
        layout4 = (LinearLayout) findViewById(R.id.layoutForFragmentView4);
        layout5 = (LinearLayout) findViewById(R.id.layoutForFragmentView5);
        layout6 = (LinearLayout) findViewById(R.id.layoutForFragmentView6);
        relativeLayout1 = (LeftIconSpoiler) findViewById(R.id.linearLay1);
        relativeLayout1.setOnClickListener(v -> filterUtils.showHideItems(relativeLayout1, layout1));
        relativeLayout2 = (LeftIconSpoiler) findViewById(R.id.linearLay2);
        relativeLayout2.setOnClickListener(v -> filterUtils.showHideItems(relativeLayout2, layout2));
        relativeLayout3 = (LeftIconSpoiler) findViewById(R.id.linearLay3);
        relativeLayout3.setOnClickListener(v -> filterUtils.showHideItems(relativeLayout3, layout3));
        relativeLayout4 = (LeftIconSpoiler) findViewById(R.id.linearLay4);
        relativeLayout4.setOnClickListener(v -> filterUtils.showHideItems(relativeLayout4, layout4));
        relativeLayout5 = (LeftIconSpoiler) findViewById(R.id.linearLay5);
        relativeLayout5.setOnClickListener(v -> filterUtils.showHideItems(relativeLayout5, layout5));
        relativeLayout6 = (LeftIconSpoiler) findViewById(R.id.linearLay6);
        relativeLayout6.setOnClickListener(v -> filterUtils.showHideItems(relativeLayout6, layout6));
        // The vaccination header starts visible and the concerns header hidden. Only case 5 of
        // getAMICs shows the concerns header again, because setAmicData and checkEmptyData never
        // set it visible.
        relativeLayout6.setVisibility(View.VISIBLE);
        relativeLayout5.setVisibility(View.GONE);

        View btn1 = findViewById(R.id.btn1);
        View btn2 = findViewById(R.id.btn2);
        View btn3 = findViewById(R.id.btn3);
        View btn4 = findViewById(R.id.btn4);

        // Opens the accident form with request 651, which onActivityResult maps to changeNum 2.
        // The "ch" extra is added only once medical data has been loaded, and children may still
        // be null at this point.
        btn1.setOnClickListener(v -> {
            Intent intent = new Intent(this, MedicalAccidentActivity.class);
            if (amiCs != null && amiCs.amics != null) {
                intent.putExtra("ch", amiCs.amics.medChild);
            }
            intent.putExtra("children", children);
            startActivityForResult(intent, 651);
        });
        // Short-term goes through request 652 and long-term through 653, both via getMedications.
        btn2.setOnClickListener(v -> getMedications(false));
        btn3.setOnClickListener(v -> getMedications(true));
        btn4.setVisibility(View.GONE);
    }

    /**
     * Empties all six layouts and gives each section a freshly inflated admin-layout view and a
     * new overview object over the matching list. Only the treatments section is made visible and
     * expanded here; the others keep whatever visibility they had before. Treatments is hidden,
     * with its tag cleared, when no entry in either medication list is active.
     */
    private void setAmicData() {
        getChangeView(layout1);
        getChangeView(layout2);
        getChangeView(layout3);
        getChangeView(layout4);
        getChangeView(layout5);
        getChangeView(layout6);
        // Each section needs its own inflated view, because one view can be added to only one
        // parent layout.
        View viewShortLong = View.inflate(this, R.layout.medical_fragment_item_admin, null);
        View viewAccident = View.inflate(this, R.layout.medical_fragment_item_admin, null);
        View viewShortMed = View.inflate(this, R.layout.medical_fragment_item_admin, null);
        View viewLongMed = View.inflate(this, R.layout.medical_fragment_item_admin, null);
        View viewConcern = View.inflate(this, R.layout.medical_fragment_item_admin, null);
        View viewVaccination = View.inflate(this, R.layout.medical_fragment_item_admin, null);

        relativeLayout1.setVisibility(View.VISIBLE);
        layout1.addView(viewShortLong);
        layout1.setVisibility(View.VISIBLE);
        relativeLayout1.setExpanded(true);
        // Treatments is the only section given both the short-term and the long-term lists.
        overviewShortLongView = new OverviewShortLongView(this, viewShortLong, amiCs.amics.shortMeds, amiCs.amics.longMeds, amiCs.amics.medChild, children);

        layout2.addView(viewAccident);
        overviewAccidentView = new OverviewAccidentView(this, viewAccident, amiCs.amics.accidents, amiCs.amics.medChild, children);

        layout3.addView(viewShortMed);
        overviewShortMedView = new OverviewShortMedView(this, viewShortMed, amiCs.amics.shortMeds, amiCs.amics.medChild, children);

        layout4.addView(viewLongMed);
        overviewLongMedView = new OverviewLongMedView(this, viewLongMed, amiCs.amics.longMeds, amiCs.amics.medChild, children);

        layout5.addView(viewConcern);
        overviewConcernView = new OverviewConcernView(this, viewConcern, amiCs.amics.concerns, amiCs.amics.medChild, children);

        layout6.addView(viewVaccination);
        overviewVaccination = new OverviewVaccination(this, viewVaccination, amiCs.amics.vaccination, amiCs.amics.medChild, children, presenter);

        // For example, longMeds with one "stopped" entry and an empty shortMeds make
        // checkActiveItem return false, so the section is hidden.
        if (!checkActiveItem(amiCs.amics.longMeds, amiCs.amics.shortMeds)) {
            relativeLayout1.setVisibility(View.GONE);
            relativeLayout1.setTag(null);
            layout1.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the layout between visible and gone. It shows the down arrow when the layout becomes
     * hidden and the up arrow when it becomes shown.
     */
    private void showHideChilds(LinearLayout linearLayout, ImageView childImage) {
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
            childImage.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            childImage.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }

    /**
     * Reloads the child's medical data by the id extra. The parse step waits on countDownLatch, so
     * getChildren must have answered first. Only the section chosen by changeNum is rebuilt, and then
     * checkEmptyData redraws all six. sign tells cases 3 and 4 whether to rebuild section 1 as
     * well.
     */
    private void getAMICs(final boolean sign) {
        // The request carries chid=id, and the auth token is appended to the URL.
        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("chid", id);

        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=individual" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean object) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, object);
                        // object is the "complete" flag read in parseResponse. When it is false,
                        // nothing is redrawn.
                        if (object) {
                            amiCs = gson.fromJson(rawJsonResponse, AMICs.class);
                            View viewShortLong = View.inflate(MedicalAMCActivity.this, R.layout.medical_fragment_item, null);
                            View viewAccident = View.inflate(MedicalAMCActivity.this, R.layout.medical_fragment_item, null);
                            View viewShortMed = View.inflate(MedicalAMCActivity.this, R.layout.medical_fragment_item, null);
                            View viewLongMed = View.inflate(MedicalAMCActivity.this, R.layout.medical_fragment_item, null);
                            View viewConcern = View.inflate(MedicalAMCActivity.this, R.layout.medical_fragment_item, null);
                            View viewVaccination = View.inflate(MedicalAMCActivity.this, R.layout.medical_fragment_item, null);
                            // Only the vaccination view has its body text hidden.
                            viewVaccination.findViewById(R.id.textViewBody).setVisibility(View.GONE);
                            // Example: after the accident form returns OK, changeNum is 2. Only
                            // layout2 is cleared, refilled and expanded, and then checkEmptyData
                            // runs.
                            if (changeNum != 0) {
                                switch (MedicalAMCActivity.changeNum) {
                                    case 1:
                                        getChangeView(layout1);
                                        layout1.addView(viewShortLong);
                                        overviewShortLongView = new OverviewShortLongView(MedicalAMCActivity.this, viewShortLong, amiCs.amics.shortMeds, amiCs.amics.longMeds, amiCs.amics.medChild, children);
                                        relativeLayout1.setVisibility(View.VISIBLE);
                                        relativeLayout1.setExpanded(true);
                                        layout1.setVisibility(View.VISIBLE);
                                        // For case 1, a type such as "short" also rebuilds layout3
                                        // from the same response; a type without "short" rebuilds
                                        // layout4.
                                        if (type != null) {
                                            if (type.contains("short")) {
                                                setShortMedication(viewShortMed);
                                            } else {
                                                setLongMedication(viewLongMed);
                                            }
                                        }
                                        break;
                                    case 2:
                                        getChangeView(layout2);
                                        layout2.addView(viewAccident);
                                        overviewAccidentView = new OverviewAccidentView(MedicalAMCActivity.this, viewAccident, amiCs.amics.accidents, amiCs.amics.medChild, children);
                                        relativeLayout2.setVisibility(View.VISIBLE);
                                        layout2.setVisibility(View.VISIBLE);
                                        relativeLayout2.setExpanded(true);
                                        break;
                                    case 3:
                                        // Rebuilds the short-term section. The treatments section
                                        // is rebuilt as well only when sign is true, which is the
                                        // value the broadcast receivers pass.
                                        setShortMedication(viewShortMed);
                                        setTreatmentsOnSign(viewShortLong, sign);
                                        relativeLayout3.setVisibility(View.VISIBLE);
                                        layout3.setVisibility(View.VISIBLE);
                                        relativeLayout3.setExpanded(true);
                                        break;
                                    case 4:
                                        setLongMedication(viewLongMed);
                                        setTreatmentsOnSign(viewShortLong, sign);
                                        relativeLayout4.setVisibility(View.VISIBLE);
                                        layout4.setVisibility(View.VISIBLE);
                                        relativeLayout4.setExpanded(true);
                                        break;
                                    case 5:
                                        getChangeView(layout5);
                                        relativeLayout5.setVisibility(View.VISIBLE);
                                        layout5.addView(viewConcern);
                                        overviewConcernView = new OverviewConcernView(MedicalAMCActivity.this, viewConcern, amiCs.amics.concerns, amiCs.amics.medChild, children);
                                        layout5.setVisibility(View.VISIBLE);
                                        relativeLayout5.setExpanded(true);
                                        break;
                                    case 6:
                                        getChangeView(layout6);
                                        relativeLayout6.setVisibility(View.VISIBLE);
                                        layout6.addView(viewVaccination);
                                        overviewVaccination = new OverviewVaccination(MedicalAMCActivity.this, viewVaccination, amiCs.amics.vaccination, amiCs.amics.medChild, children, presenter);
                                        layout6.setVisibility(View.VISIBLE);
                                        relativeLayout6.setExpanded(true);
                                        break;
                                }
                            }
                            // checkEmptyData then clears and refills all six layouts with
                            // admin-layout views, so the views inflated above are replaced. What
                            // remains from the switch is the visibility and expanded state it set.
                            checkEmptyData();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("medical", "rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // Wait until the children list has been loaded
                        countDownLatch.await();
                        // A response whose "complete" key is missing or not a boolean makes
                        // JSONObject throw here.
                        return new JSONObject(rawJsonData).getBoolean("complete");

                    }
                });
    }

    /**
     * Rebuilds every section through setAmicData, then hides each section with nothing to show. It
     * only hides sections and never shows them. Section 6 is checked only when the vaccination
     * list is non-null, so a null list leaves its visibility unchanged.
     */
    private void checkEmptyData() {
        setAmicData();
        if (!checkActiveItem(amiCs.amics.longMeds, amiCs.amics.shortMeds)) {
            relativeLayout1.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
        }
        if (amiCs.amics.accidents.size() == 0) {
            relativeLayout2.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }
        if (amiCs.amics.shortMeds.size() == 0) {
            relativeLayout3.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
        }
        if (amiCs.amics.longMeds.size() == 0) {
            relativeLayout4.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
        }
        if (amiCs.amics.concerns.size() == 0) {
            relativeLayout5.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
        }
        if (amiCs.amics.vaccination != null) {
            if (amiCs.amics.vaccination.size() == 0) {
                relativeLayout6.setVisibility(View.GONE);
                layout6.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the treatments section from the current data only when sign is true; with false the
     * section keeps its old rows.
     */
    private void setTreatmentsOnSign(View viewShortLong, boolean sign) {
        if (sign) {
            getChangeView(layout1);
            layout1.addView(viewShortLong);
            overviewShortLongView = new OverviewShortLongView(MedicalAMCActivity.this, viewShortLong, amiCs.amics.shortMeds, amiCs.amics.longMeds, amiCs.amics.medChild, children);
        }
    }

    /**
     * Replaces the short-term section's content with viewShortMed and a new overview over
     * shortMeds.
     */
    private void setShortMedication(View viewShortMed) {
        getChangeView(layout3);
        layout3.addView(viewShortMed);
        overviewShortMedView = new OverviewShortMedView(this, viewShortMed, amiCs.amics.shortMeds, amiCs.amics.medChild, children);
    }

    /**
     * Replaces the long-term section's content with viewLongMed and a new overview over longMeds.
     */
    private void setLongMedication(View viewLongMed) {
        getChangeView(layout4);
        layout4.addView(viewLongMed);
        overviewLongMedView = new OverviewLongMedView(MedicalAMCActivity.this, viewLongMed, amiCs.amics.longMeds, amiCs.amics.medChild, children);
    }

    /**
     * Returns true as soon as any entry in either list has the status "active", ignoring case.
     * Null lists are skipped. For example, longMeds [stopped] with shortMeds [Active] gives true,
     * and two empty lists give false.
     */
    private boolean checkActiveItem(List<AMICs.Medication> medication1, List<AMICs.Medication> medication2) {
        if (medication1 != null) {
            for (int i = 0; i < medication1.size(); i++) {
                if (medication1.get(i).status.equalsIgnoreCase("active")) {
                    return true;
                }
            }
        }
        if (medication2 != null) {
            for (int i = 0; i < medication2.size(); i++) {
                if (medication2.get(i).status.equalsIgnoreCase("active")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts the id to the endpoint that removeChange put in task. On a complete response it
     * removes the entry from the list chosen by num and removes its row from the matching section.
     */
    @Override
    public void delete(final String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams("id", id);
        client.post(task, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean object) {
                super.onSuccess(statusCode, headers, rawJsonResponse, object);
                if (object) {
                    if (num == 4) {
                        int g = amiCs.amics.concerns.size();
                        for (int i = 0; i < g; i++) {
                            // The row index is taken from the list index, so row i in forFragment
                            // must show list entry i; if they fall out of order, the wrong row is
                            // removed. The loop breaks on the first match, so the indices that
                            // shift after the removal are never read.
                            if (amiCs.amics.concerns.get(i).id.equals(id)) {
                                ((LinearLayout) layout5.findViewById(R.id.forFragment)).removeViewAt(i);
                                amiCs.amics.concerns.remove(i);
                                break;
                            }
                        }
                        // Once the last row is gone, the whole concerns section is hidden.
                        if (((LinearLayout) layout5.findViewById(R.id.forFragment)).getChildCount() == 0) {
                            relativeLayout5.setVisibility(View.GONE);
                            layout5.setVisibility(View.GONE);
                        }
                    }
                    if (num == 1) {
                        int g = amiCs.amics.accidents.size();
                        for (int i = 0; i < g; i++) {
                            if (amiCs.amics.accidents.get(i).id.equals(id)) {
                                ((LinearLayout) layout2.findViewById(R.id.forFragment)).removeViewAt(i);
                                amiCs.amics.accidents.remove(i);
                                break;
                            }
                        }
                        if (((LinearLayout) layout2.findViewById(R.id.forFragment)).getChildCount() == 0) {
                            relativeLayout2.setVisibility(View.GONE);
                            layout2.setVisibility(View.GONE);
                        }
                    }
                    if (num == 2) {
                        int g = amiCs.amics.shortMeds.size();
                        for (int i = 0; i < g; i++) {
                            if (amiCs.amics.shortMeds.get(i).id.equals(id)) {
                                // An active short-term entry also has a row in the treatments
                                // section, and that row is removed too.
                                if (amiCs.amics.shortMeds.get(i).status.equalsIgnoreCase("active")) {
                                    removeFromTreatments(id);
                                }
                                ((LinearLayout) layout3.findViewById(R.id.forFragment)).removeViewAt(i);
                                amiCs.amics.shortMeds.remove(i);
                                break;
                            }
                        }
                        if (((LinearLayout) layout3.findViewById(R.id.forFragment)).getChildCount() == 0) {
                            relativeLayout3.setVisibility(View.GONE);
                            layout3.setVisibility(View.GONE);
                        }
                    }
                    if (num == 3) {
                        int g = amiCs.amics.longMeds.size();
                        for (int i = 0; i < g; i++) {
                            if (amiCs.amics.longMeds.get(i).id.equals(id)) {
                                // The same rule applies to long-term entries: if the entry is
                                // active, its treatments row goes as well.
                                if (amiCs.amics.longMeds.get(i).status.equalsIgnoreCase("active")) {
                                    removeFromTreatments(id);
                                }
                                ((LinearLayout) layout4.findViewById(R.id.forFragment)).removeViewAt(i);
                                amiCs.amics.longMeds.remove(i);
                                break;
                            }
                        }
                        if (((LinearLayout) layout4.findViewById(R.id.forFragment)).getChildCount() == 0) {
                            relativeLayout4.setVisibility(View.GONE);
                            layout4.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData + " throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData).getBoolean("complete");
            }
        });
    }

    /**
     * Rows in the treatments section carry the item id as their tag, compared as a string. The
     * first row that matches is removed. When no rows remain, the treatments header and layout are
     * hidden.
     */
    private void removeFromTreatments(String id) {
        LinearLayout forFragment = (LinearLayout) layout1.findViewById(R.id.forFragment);
        int count = forFragment.getChildCount();
        for (int i = 0; i < count; i++) {
            if (forFragment.getChildAt(i) != null) {
                if (forFragment.getChildAt(i).getTag().toString().equals(id)) {
                    forFragment.removeViewAt(i);
                    break;
                }
            }
        }
        if (forFragment.getChildCount() == 0) {
            relativeLayout1.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
        }
    }

    /**
     * Only RESULT_OK causes a reload. Request 651 sets changeNum to 2 (accidents), 652 to 3
     * (short-term), 653 to 4 (long-term) and 654 to 5 (concerns). Any other code leaves changeNum
     * as it was and still reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            LogApp.debug("MedicalBug", "onActivityResult");
            Crouton.makeText(this, getString(R.string.application_alert_action_complete), Style.CONFIRM).show();
            if (requestCode == 654) {
                changeNum = 5;
            }
            if (requestCode == 653) {
                changeNum = 4;
            }
            if (requestCode == 652) {
                changeNum = 3;
            }
            if (requestCode == 651) {
                changeNum = 2;
            }
            getAMICs(false);
        }
    }

    /**
     * Removes every child view of the layout and logs changeNum with the child count, which is 0
     * after the removal.
     */
    private void getChangeView(LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        LogApp.debug("medical", changeNum + " layout " + linearLayout.getChildCount());
    }

    /**
     * Fetches the medication list and opens MedicalShortMedActivity with it. isLong picks the
     * "long" extra and request 653; otherwise no "long" extra is added and request 652 is used.
     */
    private void getMedications(final boolean isLong) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicament" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opens when the request starts and is dismissed in both
                // onSuccess and onFailure.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean object) {
                super.onSuccess(statusCode, headers, rawJsonResponse, object);
                if (object) {
                    MedicalMedication medication = gson.fromJson(rawJsonResponse, MedicalMedication.class);
                    Intent intent = null;
                    int req = 0;
                    if (isLong) {
                        intent = new Intent(MedicalAMCActivity.this, MedicalShortMedActivity.class);
                        intent.putExtra("long", true);
                        req = 653;
                    } else {
                        intent = new Intent(MedicalAMCActivity.this, MedicalShortMedActivity.class);
                        req = 652;
                    }
                    // The medication list, the children list and the current child are passed on,
                    // and any of these may be null.
                    intent.putExtra("medic", medication).putExtra("children", children).putExtra("childMan", child);

                    startActivityForResult(intent, req);
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData).getBoolean("complete");

            }
        });
    }

    /**
     * Remembers the section number both as changeNum and as num, stores the type for case 1, and
     * reloads with sign false.
     */
    @Override
    public void dataChange(int num, String type) {
        LogApp.debug("MedicalBug", "dataChange");
        changeNum = num;
        this.num = num;
        this.type = type;
        getAMICs(false);
    }

    /**
     * Picks the remove endpoint for num. Cases 2 and 3 share medicationFormRemove. Any other num
     * leaves task as it was. The id then goes to showDialogRemove.
     */
    @Override
    public void removeChange(int num, String id) {
        this.num = num;
        switch (num) {
            case 1:
                task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentRemove" + TotalApp.getAuthToken();
                break;
            case 2:
                task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicationFormRemove" + TotalApp.getAuthToken();
                break;
            case 3:
                task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicationFormRemove" + TotalApp.getAuthToken();
                break;
            case 4:
                task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=concernremove" + TotalApp.getAuthToken();
                break;
        }
        showDialogRemove(id);
    }

    /**
     * Loads the children list and always releases countDownLatch when the request ends, whether it
     * succeeds or fails. Overview views that were built before the list arrived get it through
     * setChildren.
     */
    private void getChildren() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean object) {
                super.onSuccess(statusCode, headers, rawJsonResponse, object);
                LogApp.debug("medical", "getChildren " + rawJsonResponse);
                if (object) {
                    JSONObject json = null;
                    try {
                        JSONObject all = new JSONObject(rawJsonResponse);
                        // org.json's getString returns "null" for a JSON null. In that case json
                        // stays null and children keeps its previous value.
                        if (!all.getString("result_active").equals("null")) {
                            json = all.getJSONObject("result_active");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder()
                            .create();
                    if (json != null) {
                        children = gson.fromJson(json.toString(), Children.class);
                    }

                    // Only these five views receive the list here. The vaccination view keeps the
                    // list it was built with.
                    if (MedicalAMCActivity.this.overviewAccidentView != null) {
                        overviewAccidentView.setChildren(children);
                    }
                    if (MedicalAMCActivity.this.overviewConcernView != null) {
                        overviewConcernView.setChildren(children);
                    }
                    if (MedicalAMCActivity.this.overviewShortMedView != null) {
                        overviewShortMedView.setChildren(children);
                    }
                    if (MedicalAMCActivity.this.overviewLongMedView != null) {
                        overviewLongMedView.setChildren(children);
                    }
                    if (MedicalAMCActivity.this.overviewShortLongView != null) {
                        overviewShortLongView.setChildren(children);
                    }

                }
                // The latch is released on every response, complete or not, so getAMICs never
                // waits forever.
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                countDownLatch.countDown();
            }

            // This endpoint nests "complete" under "result", unlike the other requests in this
            // class.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("complete");
            }
        });
    }

    @Override
    public void showError(String description) {

    }

    @Override
    public void showResult(String result) {

    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * changeNum 10 matches no case in getAMICs, so the reload redraws only through checkEmptyData.
     * removeVaccine does the same.
     */
    @Override
    public void changeVaccine(String type) {
        LogApp.debug("medical", "!!!!!!!!!!!!!!!!!! changeVaccine " + type);
        changeNum = 10;
        getAMICs(false);
    }

    @Override
    public void removeVaccine(String id) {
        changeNum = 10;
        getAMICs(false);
    }

    /**
     * Shows the strings in a full-width dialog fixed to the bottom of the screen at a quarter of
     * the screen height. For example, a screen 1920 pixels tall gives a dialog 480 pixels tall.
     * The title comes from the vaccination helper string, and the divider line is hidden.
     */
    public void showPopup(List<String> list) {
        View convertView = View.inflate(this, R.layout.popup_list, null);
        convertView.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_background));
        final TextView textPopup = (TextView) convertView.findViewById(R.id.textPopup);
        builder = new Dialog(this, R.style.MaterialDialogSheet);
        builder.setCancelable(true);
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 4);
        builder.getWindow().setGravity(Gravity.BOTTOM);

        textPopup.setText("" + getString(R.string.vaccinationStatus_view_helper_title));
        textPopup.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent));

        View viewLine = convertView.findViewById(R.id.viewLine);
        viewLine.setVisibility(View.GONE);

        listView = (ListView) convertView.findViewById(R.id.listView);

        listView.setOnItemClickListener((adapterView, view2, i, l) -> {

        });
        ArrayAdapter<String> data = new ArrayAdapter<>(
                this, R.layout.list_item, android.R.id.text1, list);
        listView.setAdapter(data);

        builder.setContentView(convertView);
        builder.show();
    }


}
