/*
 * Shows one accident, incident or existing-injury record for a child: a header card with the
 * child's details and signed state, plus three collapsible sections built by OverviewForm,
 * OverviewDiagram and OverviewSignature. When opened normally, it reads the child, the record, the
 * id and the sign flag from Intent extras, builds the screen in init() and then asks the server
 * whether the record is pending. When opened from a push notification, it cancels the notification
 * and fetches the record and the active children list at the same time. A one-count CountDownLatch
 * makes the children response wait for the record before init() runs. A pending record can be
 * switched to active through a confirmation dialog, and a local "baby_accid_sign" broadcast
 * updates the header text.
 */
package link.admin_side.medical.medical_sections.accident.accidents.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.MedicalAMCActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextFontAlert;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class MedicalAccidentViewActivity extends ActivityNavigateMoxy {

    private FilterUtils filterUtils;
    /**
     * Comes from the "ch" extra and is null in the push path. The header and the broadcast
     * receiver prefer it over childMan when it is set, while the back button prefers childMan.
     */
    private AMICs.MedChild child;
    private Child childMan;
    /**
     * The full children list, searched by id to find the Child entry that matches child; that
     * entry supplies the birth date and the object passed back to MedicalAMCActivity.
     */
    private Children children;
    private EditAccidentItem editAccidentItem;
    /**
     * The record id, taken from the "id" extra or from the push option's accident_id. It is
     * matched against the accidents in the status response and sent in the make-active request.
     */
    private String id;
    /**
     * "1" selects the signed wording and "0" the not-signed wording. In the push path it stays
     * null when the push type contains neither constant.
     */
    private String sign;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private ImageView checkBox1;
    private ImageView checkBox2;
    private ImageView checkBox3;
    /**
     * Set from record in init and stays empty for any value other than "1" to "3". The broadcast
     * receiver reuses it when it rewrites the header description.
     */
    private String type = "";
    /**
     * Status of this accident as last read by getAccidentStatus; only "Pending", in any case,
     * changes the UI.
     */
    private String status = "";
    Button buttonPending;
    LinearLayout pendingLayout;
    TextView textPending;
    /**
     * Push types are tested with contains, so any type that includes this text sets sign to "0"; a
     * type that includes the next constant sets "1".
     */
    public static String EXTRAS_VIEW_ACCIDENT_ADMIN = "viewAccidentAdmin";
    public static String EXTRAS_VIEW_ACCIDENT_SIGN = "viewAccidentSign";
    public static String MED_PEND = "medPendActive";
    private ChildCardRightAvatar infoCellRightAvatar;
    /**
     * Starts at one. getAccidentPush counts it down on success and on failure, and the children
     * request's parseResponse waits on it, so the children response is handled only after the
     * record request has finished.
     */
    CountDownLatch countDownLatchPush;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Listens for "baby_accid_sign" local broadcasts. When the "del" extra is absent or false the
     * header switches to the medical_AccViB2 wording, otherwise to medical_AccViB; both are filled
     * with the child's first name and the record label. The intent is then passed on to the form
     * section through setSignDo.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra("del", false)) {
                if (child != null) {
                    infoCellRightAvatar.setDescription(getString(R.string.medical_AccViB2, child.getFirst_name(), type));
                } else {
                    infoCellRightAvatar.setDescription(getString(R.string.medical_AccViB2, childMan.getFirst_name(), type));
                }
            } else {
                if (child != null) {
                    infoCellRightAvatar.setDescription(getString(R.string.medical_AccViB, child.getFirst_name(), type));
                } else {
                    infoCellRightAvatar.setDescription(getString(R.string.medical_AccViB, childMan.getFirst_name(), type));
                }
            }
            overviewForm.setSignDo(intent);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, all setup and requests are
        // skipped.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.medical_accident_view);
        // Created before either push request starts, so both callbacks share the same latch.
        countDownLatchPush = new CountDownLatch(1);
        infoCellRightAvatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        if(pushModel != null){
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String notifId = pushModel.getMessageId();
            if (notifId != null && !notifId.isEmpty()) {
                // The message id is used as the notification id, so it must be a decimal integer
                // string; for example, "42" cancels notification 42.
                nMgr.cancel(Integer.parseInt(notifId));
            }
            id = pushModel.getOption().getAccident_id();
            if (pushModel.getType().contains(EXTRAS_VIEW_ACCIDENT_ADMIN)) {
                sign = "0";
            } else if(pushModel.getType().contains(EXTRAS_VIEW_ACCIDENT_SIGN)) {
                sign = "1";
            }
            // Both requests run at the same time. init() is not called here but from the children
            // callback, once the record and the children have both arrived.
            getChildrenPush();
            getAccidentPush(id);
        }else {
            children = (Children) getIntent().getSerializableExtra("children");
            child = (AMICs.MedChild) getIntent().getSerializableExtra("ch");
            childMan = (Child) getIntent().getSerializableExtra("child");
            editAccidentItem = (EditAccidentItem) getIntent().getSerializableExtra("edit");
            id = getIntent().getStringExtra("id");
            sign = getIntent().getStringExtra("sign");
            // init dereferences editAccidentItem.accidentList, so the "edit" extra must be present
            // in this path.
            init();
            // The status lookup is keyed by the child's id; childMan's numeric id is turned into a
            // string, while MedChild already holds its id as a string.
            if(childMan != null){
                getAccidentStatus(String.valueOf(childMan.getId()));
            }else {
                getAccidentStatus(child.id);
            }
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Stays registered for the activity's whole lifetime and is removed in onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("baby_accid_sign"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null && broadcastReceiver != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Builds the screen from fields that are already loaded: it wires the pending and back
     * buttons, sets the record label and toolbar title, fills the header card, makes the three
     * sections collapsible and creates the section objects. It is called from onCreate in the
     * extras path and from getChildrenPush's success callback in the push path.
     */
    public void init() {
        filterUtils = new FilterUtils();
        pendingLayout = findViewById(R.id.pendingLayout);
        buttonPending = findViewById(R.id.buttonPending);
        textPending = findViewById(R.id.textPending);
        Button buttonBack = findViewById(R.id.buttonBack);
        // The pending button asks for confirmation before the record is switched to active.
        buttonPending.setOnClickListener(v -> showDialogAccident(id));
        // Returns to MedicalAMCActivity with CLEAR_TOP, passing the child's id and its Child
        // object, then finishes this screen.
        buttonBack.setOnClickListener(v -> {
            Intent intent = new Intent(this, MedicalAMCActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (childMan != null) {
                intent.putExtra("id", String.valueOf(childMan.getId())).putExtra("child", childMan);
            } else if(child != null && children != null){
                for (int i = 0; i < children.getChildList().size(); i++) {
                    if (child.id.equals(String.valueOf(children.getChildList().get(i).getId()))) {
                        intent.putExtra("id", String.valueOf(children.getChildList().get(i).getId())).putExtra("child", children.getChildList().get(i));
                        break;
                    }
                }
            }
            startActivity(intent);
            finish();
        });

        LogApp.debug("record", editAccidentItem.accidentList.record);
        // Any record value other than "1", "2" or "3" leaves type empty and the toolbar title
        // unchanged.
        switch (editAccidentItem.accidentList.record){
            case "1":
                type = getString(R.string.medical_acc_list);
                setTextToActionBar(getString(R.string.accidentForm_view_toolbar));
                break;
            case "2":
                type = getString(R.string.medical_inc_list);
                setTextToActionBar(getString(R.string.medical_incident_view_toolbar));
                break;
            case "3":
                type = getString(R.string.medical_inj_list);
                setTextToActionBar(getString(R.string.medical_existInjury_view_toolbar));
                break;

        }
        textPending.setText(getString(R.string.accidentForm_view_edittext_pending, type));
        // For a MedChild, the name, age and room come from child itself. The date of birth is only
        // available when the children list holds the same id, and in that case the other fields
        // are set again together with the date of birth.
        if (child != null) {
            infoCellRightAvatar.setChildName(child.getFirst_name(), child.getLast_name());
            infoCellRightAvatar.setChildAge(child.age_month);
            infoCellRightAvatar.setChildRoom(child.room_title);
            // Uses the signed wording when sign is "1" and the not-signed wording otherwise, and
            // renders it as HTML after TextUtils.replaceParagraphCharacter.
            infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(sign.equals("1") ? R.string.accidentForm_view_infocell_signed_android : R.string.accidentForm_view_infocell_notSigned_android, child.getFirst_name(), type))));
            if (children != null) {
                for (int i = 0; i < children.getChildList().size(); i++) {
                    if (String.valueOf(children.getChildList().get(i).getId()).equals(child.id)) {
                        infoCellRightAvatar.setChildName(child.getFirst_name(), child.getLast_name());
                        infoCellRightAvatar.setChildAge(child.age_month);
                        infoCellRightAvatar.setChildDOB(new DateFormat(children.getChildList().get(i).getBirth()).getCurrentDateFormat());
                        infoCellRightAvatar.setChildRoom(child.room_title);
                        infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(sign.equals("1") ? R.string.accidentForm_view_infocell_signed_android : R.string.accidentForm_view_infocell_notSigned_android, child.getFirst_name(), type))));
                    }
                }
            }
            LogApp.debug("loadImage", "child " + child.image);
            infoCellRightAvatar.setAvatar(child.image);
        } else if (childMan != null) {
            LogApp.debug("loadImage", "childMan " + childMan.getImage());
            infoCellRightAvatar.setChildName(childMan.getFirst_name(), childMan.getLast_name());
            infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
            infoCellRightAvatar.setChildDOB(new DateFormat(childMan.getBirth()).getCurrentDateFormat());
            infoCellRightAvatar.setAvatar(childMan.getImage());
            infoCellRightAvatar.setChildRoom(childMan.room_title);
            infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString("1".equals(sign) ? R.string.accidentForm_view_infocell_signed_android : R.string.accidentForm_view_infocell_notSigned_android, childMan.getFirst_name(), type))));
        }

        layout1 = findViewById(R.id.layoutForFragmentView);
        layout2 = findViewById(R.id.layoutForFragmentView2);
        layout3 = findViewById(R.id.layoutForFragmentView3);

        // Each spoiler header starts expanded and toggles its own section layout through
        // filterUtils.
        LeftIconSpoiler linearLay1 = findViewById(R.id.linearLay1);
        linearLay1.setOnClickListener(view1 -> filterUtils.showHideItems(linearLay1, layout1));
        linearLay1.setExpanded(true);
        LeftIconSpoiler linearLay2 = findViewById(R.id.linearLay2);
        linearLay2.setOnClickListener(view12 -> filterUtils.showHideItems(linearLay2, layout2));
        linearLay2.setExpanded(true);
        LeftIconSpoiler linearLay3 = findViewById(R.id.linearLay3);
        linearLay3.setOnClickListener(view13 -> filterUtils.showHideItems(linearLay3, layout3));
        linearLay3.setExpanded(true);

        // The sections are created last, after their layouts are found. The broadcast receiver and
        // onActivityResult use these fields, so they are null until init has run.
        overviewForm = new OverviewForm(MedicalAccidentViewActivity.this, layout1, child, childMan, editAccidentItem, sign);
        overviewDiagram = new OverviewDiagram(MedicalAccidentViewActivity.this, layout2, child, childMan, editAccidentItem, id);
        overviewSignature = new OverviewSignature(MedicalAccidentViewActivity.this, layout3, child, childMan, editAccidentItem, sign, id);
    }

    private OverviewForm overviewForm;
    private OverviewDiagram overviewDiagram;
    private OverviewSignature overviewSignature;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results reach the signature section: request code 700 goes to
        // setResponseFirst, and any other code goes to setResponseSecond.
        if (resultCode == RESULT_OK) {
            if (requestCode == 700) {
                overviewSignature.setResponseFirst();
            } else {
                overviewSignature.setResponseSecond();
            }
        }
    }

    /**
     * Loads the child's medical records and shows the pending banner when this accident's status
     * is "Pending". The top-level complete flag is parsed first, and the full JSON is mapped to
     * AMICs only when that flag is true.
     */
    private void getAccidentStatus(String chid) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("chid", chid);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=individual" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete) {
                    AMICs amics = gson.fromJson(rawJsonData, AMICs.class);
                    // Stops at the first accident whose id equals this screen's id. The banner is
                    // only ever shown here; completeCourse is what hides it.
                    for (int i = 0; i < amics.amics.accidents.size(); i++) {
                        if (id.equals(amics.amics.accidents.get(i).id)) {
                            status = amics.amics.accidents.get(i).status;
                            if (status.equalsIgnoreCase("Pending")) {
                                pendingLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonError, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonError, complete);
                LogApp.debug("medical", "rawJsonData " + rawJsonError);
            }


        });
    }

    /**
     * Opens a dialog that cannot be cancelled by touching outside it; both its title and its
     * message are filled with the record's title. OK calls completeCourse(id), and Cancel only
     * closes the dialog.
     */
    public void showDialogAccident(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextFontAlert tfa = new TextFontAlert(this);
        tfa.setText(getString(R.string.accidents_overviewView_alert_switchToActiveTitle_android,editAccidentItem.accidentList.title));
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok),
                        (dialog, which) -> {
                            completeCourse(id);
                            dialog.dismiss();
                        })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> {
                    dialog.dismiss();
                }).setCustomTitle(tfa);
        AlertDialog ald = builder.create();
        ald.setMessage(getString(R.string.accidents_overviewView_alert_switchToActiveMessage_android, editAccidentItem.accidentList.title));
        ald.setCanceledOnTouchOutside(false);
        ald.show();
    }

    /**
     * Posts the make-active request for the record id. When complete is true it hides the pending
     * banner and sends a MED_PEND local broadcast; on failure it only writes a debug log.
     */
    public void completeCourse(final String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", id);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=makeAccidentActive" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete) {
                    pendingLayout.setVisibility(View.GONE);
                    LocalBroadcastManager.getInstance(MedicalAccidentViewActivity.this).sendBroadcast(new Intent(MED_PEND));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("shoMed", " rawGet " + rawJsonData);
                return new JSONObject(rawJsonData).getBoolean("complete");
            }
        });
    }

    /**
     * Used in the push path: loads the children list, picks the child named by the push option,
     * then runs init and the status lookup.
     */
    private void getChildrenPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        LogApp.debug("loadImage", "getChildrenPush " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage");
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("loadImage", "parseResponse " + rawJsonData);
                // wait until the accident details have been loaded
                countDownLatchPush.await();
                // Unlike the other requests, this one reads complete from the nested result object
                // rather than the top level.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onStart() {
                showProgressDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject rawJson = null;
                    try {
                        rawJson = new JSONObject(rawJsonData);
                        //fulfill children list
                        boolean active = !rawJson.getString("result_active").equals("null");
                        JSONObject activeChildrenJSON;
                        // A JSON null in result_active reads as the text "null" through getString,
                        // and that text marks the case with no active children.
                        if (active) {
                            activeChildrenJSON = rawJson.getJSONObject("result_active");
                        } else {
                            activeChildrenJSON = null;
                        }
                        children = gson.fromJson(activeChildrenJSON.toString(), Children.class);
                        // The loop has no break, so if several entries share the push child id,
                        // the last one wins.
                        for (int i = 0; i < children.getChildList().size(); i++) {
                            if (pushModel.getOption().getChildId().equals(String.valueOf(children.getChildList().get(i).getId()))) {
                                childMan = children.getChildList().get(i);
                            }
                        }
                        // parseResponse has already waited on the latch, so editAccidentItem has
                        // been assigned here if the record request completed.
                        init();
                        getAccidentStatus(String.valueOf(childMan.getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonError, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonError, complete);
                disProgressDialog();
            }
        });
    }

    /**
     * Used in the push path: fetches the single record by id into editAccidentItem. It shows the
     * progress dialog but does not dismiss it on success; getChildrenPush's callbacks dismiss it
     * later.
     */
    private void getAccidentPush(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", id);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentview" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medic", "rawJsonDataACCIDENT " + rawJsonData);
                return new JSONObject(rawJsonData).getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete) {
                    // Releasing the latch after editAccidentItem is assigned guarantees the
                    // children callback sees the parsed record.
                    editAccidentItem = gson.fromJson(rawJsonData, EditAccidentItem.class);
                }
                // Counted down even when complete is false, so the waiting children response is
                // released whether or not the record was parsed; in that case editAccidentItem
                // keeps its earlier value.
                countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonError, Boolean complete) {
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonError);
                // Released on failure too; otherwise the children request's parseResponse would
                // wait without end.
                countDownLatchPush.countDown();
                disProgressDialog();
            }
        });
    }
}
