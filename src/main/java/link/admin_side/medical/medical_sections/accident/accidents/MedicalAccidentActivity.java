/*
 * Screen for adding or editing a child's accident record, or for a parent-side submission when a
 * parentItem extra is passed. onCreate reads the intent extras and picks the server task:
 * "accidentAdd", or "accidentEditSave" when an edit item is present. It then calls init, which
 * builds the info, body-diagram and optional signature sections inside collapsible spoilers and
 * fills the child card. The chosen child is tracked in currID and childMan, which are set from the
 * extras or from a local broadcast sent by the child selector. Saving posts the info fields and
 * diagram marks to one of two server endpoints. A true "complete" reply sets RESULT_OK, broadcasts
 * "changes_happened" and closes the screen.
 */
package link.admin_side.medical.medical_sections.accident.accidents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.OverviewSignature;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.add_med.InterfaceGetter;
import link.admin_side.medical.overview.view.add_med.MedicsClicker;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MedicalAccidentActivity extends ActivityNavigateMoxy
        implements MedicsClicker, InterfaceGetter {

    private ChildSelectorView childSelectorView;
    private LinearLayout mFirstLayout;
    private LinearLayout mSecondLayout;
    private LinearLayout mThirdLayout;
    private LeftIconSpoiler relativeLayout1;
    private LeftIconSpoiler relativeLayout2;
    private LeftIconSpoiler relativeLayout3;
    private AccidentInfo accidentInfo;
    private AccidentDiagram accidentDiagram;
    private OverviewSignature accidentSignature;
    private FilterUtils filterUtils;
    private AMICs.MedChild medChild;
    private MedicalViewItem.Medication parentItem;
    private LocalBroadcastManager localBroadcastManager;
    private ChildCardRightAvatar infoCellRightAvatar;
    /**
     * Id of the chosen child as a string. It stays null until a child is known, and while it is
     * null the save button refuses to post the staff-side request.
     */
    private String currID;
    private String dob;
    private String age;
    /**
     * Non-null only when an existing accident is edited. It switches the task, hides the child
     * selector and makes the signature section possible.
     */
    private EditAccidentItem editAccidentItem;
    /**
     * Accident id from the extras. It is sent as "id" on edit saves and as "aid" when a signature
     * is cleared.
     */
    private String id;
    /**
     * Signature flag from the extras. "1" adds the signature section in edit mode, and "0" makes
     * addAccident clear a parent signature first.
     */
    private String sign;
    /**
     * Server task name appended to the staff URL; onCreate sets it before init runs.
     */
    private String task;
    private Child childMan;
    private Children children;
    /**
     * Lets setBitMap run only on the first tap of the body-diagram spoiler.
     */
    boolean isShowed;
    Button buttonSave;

    /**
     * Registered in init for ChildrenSelectActivity.PARENT_CHILD_CHOSEN. Only intents carrying
     * "ChildSelectorView_Number" are handled, and their "child" extra becomes the current child
     * before the card is refreshed.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                if (intent.hasExtra("ChildSelectorView_Number")) {
                    // The "child" extra must be present along with that flag, because getId is
                    // called on it straight away.
                    childMan = (Child) intent.getSerializableExtra("child");
                    currID = String.valueOf(childMan.getId());
                    setDataChild();
                }
            }
        }
    };

    /**
     * Reads every extra and sets the toolbar title before init. Any exception thrown while reading
     * extras or building views is shown as an alert crouton with its message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns right after the superclass setup if the activity is already finishing, so no
        // views, extras or receiver are set up.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_medical_accident_add);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        try {
            setTextToActionBar(getString(R.string.accidents_add_toolbar));

            medChild = (AMICs.MedChild) getIntent().getSerializableExtra("ch");
            children = (Children) getIntent().getSerializableExtra("children");
            childMan = (Child) getIntent().getSerializableExtra("child");
            parentItem = (MedicalViewItem.Medication) getIntent().getSerializableExtra("childPar");
            dob = getIntent().getStringExtra("dob");
            age = getIntent().getStringExtra("age");

            editAccidentItem = (EditAccidentItem) getIntent().getSerializableExtra("edit");
            id = getIntent().getStringExtra("id");
            sign = getIntent().getStringExtra("sign");
            // Default task for a new staff-side record; it is replaced below when an edit item is
            // present.
            task = "accidentAdd";

            if (editAccidentItem == null)
                LogApp.debug("MedicalAccident", " editAccidentItem " + null);
            else
                LogApp.debug("MedicalAccident", " editAccidentItem " + editAccidentItem);


            if (editAccidentItem != null) {
                task = "accidentEditSave";
                setTextToActionBar(getString(R.string.accidents_edit_toolbar));
            }

            // Checked after the edit case, so the parent title wins when both items are present.
            if (parentItem != null) {
                setTextToActionBar(getString(R.string.ps_medical_accidents_add_toolbar));
            }

            init();
        } catch (Exception ex) {
            Crouton.makeText(this, "" + ex.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Must run after the extras are read, because each branch keys off editAccidentItem,
     * parentItem, childMan and medChild. It registers the receiver that onDestroy unregisters.
     */
    public void init() {
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN));
        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        filterUtils = new FilterUtils();
        childSelectorView = findViewById(R.id.spoilChildSelect);
        // Single-select, so the selector holds at most one child, matching the single currID.
        childSelectorView.isMultiSelect = false;

        mFirstLayout = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        mSecondLayout = (LinearLayout) findViewById(R.id.layoutForFragmentView2);
        mThirdLayout = (LinearLayout) findViewById(R.id.layoutForFragmentView3);

        relativeLayout1 = (LeftIconSpoiler) findViewById(R.id.linearLay1);
        relativeLayout1.setText(R.string.accidents_add_spoiler_create);
        // Each spoiler header toggles its own content layout through FilterUtils.
        relativeLayout1.setOnClickListener(v -> {
            filterUtils.showHideItems(relativeLayout1, mFirstLayout);
        });

        relativeLayout2 = (LeftIconSpoiler) findViewById(R.id.linearLay2);
        relativeLayout2.setText(R.string.accidentForm_view_spoiler_bodyDiagram);
        relativeLayout2.setOnClickListener(v -> {
            filterUtils.showHideItems(relativeLayout2, mSecondLayout);
            // The diagram bitmap is set only on the first tap, no matter how often the section is
            // toggled afterwards.
            if (!isShowed) {
                isShowed = true;
                accidentDiagram.setBitMap(100);
            }

        });

        relativeLayout3 = (LeftIconSpoiler) findViewById(R.id.linearLay3);
        relativeLayout3.setOnClickListener(v -> {
            filterUtils.showHideItems(relativeLayout3, mThirdLayout);
        });

        // Signature section is hidden for new records. Further down it is also hidden unless sign
        // is "1".
        if (editAccidentItem == null) {
            relativeLayout3.setVisibility(View.GONE);
            mThirdLayout.setVisibility(View.GONE);
        }

        // Created before the save listener, which reads accidentInfo.getData() to decide whether
        // anything is saved.
        accidentInfo = new AccidentInfo(this, mFirstLayout, editAccidentItem, parentItem);

        if (editAccidentItem != null) {
            childSelectorView.setVisibility(View.GONE);
        }

        // Child source precedence is parentItem, then childMan, then medChild. When none is given,
        // currID stays null until the selector broadcast arrives.
        if (parentItem != null) {
            childSelectorView.setVisibility(View.GONE);
            infoCellRightAvatar.setChildName(parentItem.getFirst_name(), parentItem.getLast_name());
            infoCellRightAvatar.setChildAge(age);
            infoCellRightAvatar.setChildDOB(dob);
            infoCellRightAvatar.setChildRoom(parentItem.room_title);
            infoCellRightAvatar.setAvatar(parentItem.photograph);
            infoCellRightAvatar.setVisibility(View.VISIBLE);
            relativeLayout1.setText(R.string.ps_medical_accidents_add_spoiler_record);
            relativeLayout2.setText(R.string.ps_medical_accidents_add_spoiler_bodyDiagram);
        } else {
            // setDataChild needs childMan to be non-null. It also sets currID and pushes the child
            // into the selector.
            if (childMan != null) {
                infoCellRightAvatar.setVisibility(View.VISIBLE);
                currID = String.valueOf(childMan.getId());
                setDataChild();
            } else if (medChild != null) {
                currID = medChild.id;

                String dobChild = "";

                // Finds the birth date by comparing ids as strings; for example, a listed child
                // with id 42 matches medChild.id "42". When children is null or nothing matches,
                // the DOB stays empty.
                if (children != null) {
                    for (int i = 0; i < children.getChildList().size(); i++) {

                        if (String.valueOf(children.getChildList().get(i).getId()).equals(medChild.id)) {

                            DateFormat dateFormat = new DateFormat(
                                    DateUtils.getRightDate(children.getChildList().get(i).getBirth()));

                            dobChild = dateFormat.getCurrentDateFormat();
                        }
                    }
                }

                infoCellRightAvatar.setVisibility(View.VISIBLE);
                if (editAccidentItem != null) {
                    switch (editAccidentItem.accidentList.record) {
                        case "1":
                            break;
                        case "2":
                            break;
                        case "3":
                            break;
                    }

                    relativeLayout1.setText(R.string.accidents_edit_toolbar);
                    childSelectorView.setVisibility(View.GONE);
                }

                infoCellRightAvatar.setChildName(WordUtils.capitalizeFully(medChild.getFirst_name()), WordUtils.capitalizeFully(medChild.getLast_name()));
                infoCellRightAvatar.setChildAge(medChild.age_month);
                infoCellRightAvatar.setChildDOB(dobChild);
                infoCellRightAvatar.setChildRoom(medChild.room_title);
                infoCellRightAvatar.setAvatar(medChild.image);
                // Mirrors the medChild into the selector so it shows the same child.
                // Long.parseLong throws on a non-numeric id, which ends in onCreate's catch.
                updateChildSelectorView(Long.parseLong(medChild.id), medChild.getFirst_name(),
                                        medChild.getLast_name(), medChild.image);
            }
        }

        buttonSave = (Button) findViewById(R.id.button);
        if (parentItem != null)
            buttonSave.setText(getString(R.string.ps_medical_accidents_add_button_save));
        else
            buttonSave.setText(getString(R.string.accidents_add_button_save));

        buttonSave.setTypeface(TotalApp.typefaceMedium);

        // Nothing happens when accidentInfo returns no fields. The parent flow is checked before
        // the staff flow, and the staff flow needs currID. The button stays disabled until a reply
        // arrives, so extra taps cannot post twice; the handlers enable it again on failure or on
        // a false reply.
        buttonSave.setOnClickListener(v -> {
            if (accidentInfo.getData().size() > 0) {
                if (parentItem != null) {
                    buttonSave.setEnabled(false);
                    addParentAccident();
                } else if (currID != null) {
                    buttonSave.setEnabled(false);
                    addAccident();
                } else {
                    showDialogNotAll(getString(R.string.accidents_edit_alert_emptyFields_selectChild));
                }

                // Runs whenever the signature section exists, even when the child-missing dialog
                // was shown instead of a request.
                if (accidentSignature != null)
                    accidentSignature.btnClick();
            }
        });

        // Built before any click can reach the save listener, which calls accidentDiagram.getData
        // and doSendParentsEmail.
        accidentDiagram = new AccidentDiagram(this, mSecondLayout, editAccidentItem, parentItem);

        LogApp.debug("MedicalAccident", " editAccidentItem " + editAccidentItem);

        // Signature section exists only when editing with sign "1"; otherwise accidentSignature
        // stays null, and every later use checks for that.
        if (editAccidentItem != null && sign != null && sign.equals("1"))
            accidentSignature = new OverviewSignature(this, mThirdLayout, medChild, childMan, editAccidentItem, sign, id, true);
        else {
            relativeLayout3.setVisibility(View.GONE);
            mThirdLayout.setVisibility(View.GONE);
        }

        // Opening both sections here does not set isShowed, so setBitMap still waits for the first
        // tap on the diagram header.
        relativeLayout1.setExpanded(true);
        mFirstLayout.setVisibility(View.VISIBLE);
        relativeLayout2.setExpanded(true);
        mSecondLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps the loose fields in a fresh Child so both overloads update the selector the same way.
     */
    private void updateChildSelectorView(Long id, String firstName, String lastName, String image) {
        Child child = new Child();

        child.setId(id);
        child.setFirst_name(firstName);
        child.setLast_name(lastName);
        child.setImage(image);

        updateChildSelectorView(child);
    }

    /**
     * Passes the child to the selector's onReceiveOne as a "child" extra in a new Intent.
     */
    private void updateChildSelectorView(Child child) {
        Intent intent = new Intent();

        intent.putExtra("child", child);

        childSelectorView.onReceiveOne(intent);
    }

    /**
     * Refreshes the spoiler titles and the child card from childMan in edit, parent or plain mode,
     * and every branch reads childMan. It ends by syncing currID and the selector, so the receiver
     * path leaves both matching the new child.
     */
    private void setDataChild() {
        if (parentItem != null) {
            relativeLayout1.setText(R.string.ps_medical_accidents_add_spoiler_record);
            relativeLayout2.setText(R.string.ps_medical_accidents_add_spoiler_bodyDiagram);
        } else {
            relativeLayout1.setText(R.string.accidents_add_spoiler_create);
            relativeLayout2.setText(R.string.accidents_add_spoiler_diagram);
        }

        if (editAccidentItem != null) {
            String record = "";

            // Maps the record code to a label. Any other code leaves the label empty, so only the
            // title and a trailing space remain.
            switch (editAccidentItem.accidentList.record) {
                case "1":
                    record = "Accident";
                    break;
                case "2":
                    record = "Incident";
                    break;
                case "3":
                    record = "Existing Injury";
                    break;
            }

            LogApp.debug("childMan", childMan.getFirst_name() + " " + childMan.getLast_name());
            infoCellRightAvatar.setChildName(childMan.getFirst_name(), childMan.getLast_name());

            infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
            infoCellRightAvatar.setAvatar(childMan.getImage());
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
            infoCellRightAvatar.setChildRoom(childMan.room_title);
            // For example, title "Fall" with record "2" gives "Fall Incident". That text is put
            // into the string resource, paragraph characters are replaced, and the result is
            // rendered as HTML.
            infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(
                    R.string.accidents_edit_infocell_android,
                    editAccidentItem.accidentList.title + " " + record))));

            relativeLayout1.setText(R.string.accidents_edit_toolbar);
        } else if (parentItem != null) {
            infoCellRightAvatar.setAvatar(parentItem.photograph);
            infoCellRightAvatar.setChildName(parentItem.getFirst_name(), parentItem.getLast_name());
            infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
            infoCellRightAvatar.setChildRoom(parentItem.room_title);
        } else {
            infoCellRightAvatar.setVisibility(View.VISIBLE);
            infoCellRightAvatar.setAvatar(childMan.getImage());
            infoCellRightAvatar.setChildName(childMan.getFirst_name(), childMan.getLast_name());
            infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
            infoCellRightAvatar.setChildRoom(childMan.room_title);
        }

        currID = String.valueOf(childMan.getId());
        updateChildSelectorView(childMan);
    }

    /**
     * Only RESULT_OK results reach the signature section. Request code 700 goes to
     * setResponseFirst and any other code goes to setResponseSecond; nothing happens when the
     * section was not created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 700) {
                if (accidentSignature != null)
                    accidentSignature.setResponseFirst();
            } else {
                if (accidentSignature != null)
                    accidentSignature.setResponseSecond();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // localBroadcastManager is still null when onCreate returned early on isFinishing, so the
        // unregister is skipped in that case.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Staff-side save. It collects the info fields and diagram marks, adds the identifying params
     * and posts everything with the task chosen in onCreate.
     */
    private void addAccident() {
        HashMap<String, String> mapFromView = accidentInfo.getData();
        ArrayList<String> dataFromAccidentDiagram = accidentDiagram.getData(true);

        final AsyncHttpClient mLoader = NetworkUtils.getAsyncHttp(this);
        RequestParams mParams = new RequestParams();

        // A new record is identified by "chid" (parentItem's id if set, else currID). An edit is
        // identified by "id" and resends the existing bodymap.
        if (editAccidentItem == null) {
            if (parentItem != null) {
                mParams.put("chid", String.valueOf(parentItem.id));
            } else {
                mParams.put("chid", currID);
            }
        } else {
            mParams.put("id", id);
            mParams.put("bodymap", editAccidentItem.accidentList.bodymap);
        }

        boolean sendParent = accidentDiagram.doSendParentsEmail();

        mParams.put("send_option", sendParent ? "on" : "off");

        // Each info field becomes its own form parameter under its map key.
        if (mapFromView != null && mapFromView.size() > 0) {
            for (Map.Entry<String, String> entry : mapFromView.entrySet()) {
                mParams.put(entry.getKey(), entry.getValue());
            }
        }

        // Marks go out as indexed parameters; for example, two marks become mark[0] and mark[1].
        if (dataFromAccidentDiagram != null) {
            for (int i = 0; i < dataFromAccidentDiagram.size(); i++) {
                mParams.add("mark[" + i + "]", dataFromAccidentDiagram.get(i));
            }
        }

        // For sign "0", a separate clear request is sent first and is not awaited. A parentType
        // extra of 0 (or no extra) clears parent 1's signature, and any other value clears parent
        // 2's.
        if (sign != null) {
            if (sign.equals("0")) {
                clearSign(getIntent().getIntExtra("parentType", 0) != 0 ? false : true);
            }
        }

        // Base URL, fixed controller query and task, with the auth token string appended last.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task="
                + task + TotalApp.getAuthToken();

        LogApp.debug("AccidentDiagramTag", "uri " + url + "&" + mParams);

        mLoader.post(url, mParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only a true "complete" value closes the screen and tells listeners through
                // "changes_happened". A false reply enables the save button again.
                if (response) {
                    setResult(RESULT_OK);
                    LocalBroadcastManager.getInstance(MedicalAccidentActivity.this).sendBroadcast(
                            new Intent("changes_happened"));
                    finish();
                } else {
                    buttonSave.setEnabled(true);
                }
            }

            // A transport or server failure only logs and enables the button again, so the user
            // can retry.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean response) {
                LogApp.debug("AccidentDiagramTag", "throwable " + throwable + " onFailure " + errorResponse);
                buttonSave.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("AccidentDiagramTag", "rawJsonData " + rawJsonData);
                JSONObject data = new JSONObject(rawJsonData);

                boolean success = data.getBoolean("complete");
                return success;
            }
        });
    }

    /**
     * isMain true blanks parent_1_name and sets parent_1_sig_clear to "1"; false does the same for
     * parent 2. The reply is not inspected.
     */
    public void clearSign(boolean isMain) {
        final AsyncHttpClient mLoader = NetworkUtils.getAsyncHttp(this);
        RequestParams mParams = new RequestParams();

        mParams.add("aid", id);

        if (isMain) {
            mParams.add("parent_1_name", "");
        } else {
            mParams.add("parent_2_name", "");
        }

        if (isMain)
            mParams.add("parent_1_sig_clear", "1");
        else
            mParams.add("parent_2_sig_clear", "1");

        mLoader.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentSignatureSig"
                + TotalApp.getAuthToken(), mParams, new BaseResponseHandler<Boolean>() {
        });
    }

    /**
     * Parent-side save to the parent controller's "accidentadd" task. Unlike addAccident, it sends
     * no send_option, id or bodymap, and it sends the marks as one JSON array.
     */
    private void addParentAccident() {
        HashMap<String, String> mapFromView = accidentInfo.getData();
        ArrayList<String> dataFromAccidentDiagram = accidentDiagram.getData(true);

        final AsyncHttpClient loader = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        // Always true on the current call path, since the save listener calls this only when
        // parentItem is set.
        if (parentItem != null) {
            params.put("chid", String.valueOf(parentItem.id));
        }

        if (mapFromView != null && mapFromView.size() > 0) {
            for (Map.Entry<String, String> entry : mapFromView.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        // When marks exist, the params are streamed as JSON with a "mark" array, so marks m0 and
        // m1 become ["m0","m1"]. When there are no marks, the request stays an ordinary form post.
        if (dataFromAccidentDiagram != null) {

            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < dataFromAccidentDiagram.size(); i++) {
                jsonArray.put(dataFromAccidentDiagram.get(i));
            }

            params.put("mark", jsonArray);
            params.setContentEncoding("application/json");
            params.setUseJsonStreamer(true);
        }

        LogApp.debug("medic", "PROTOCOL " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task="
                + "accidentadd" + TotalApp.getAuthToken() + "&" + params);

        loader.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task="
                + "accidentadd" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Same outcome as the staff save: a true flag closes the screen with RESULT_OK and
                // broadcasts "changes_happened", and false enables the button again.
                if (response) {
                    setResult(RESULT_OK);
                    LocalBroadcastManager.getInstance(MedicalAccidentActivity.this).sendBroadcast(
                            new Intent("changes_happened"));
                    finish();
                } else {
                    buttonSave.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean response) {
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + errorResponse + " / " + statusCode);
                buttonSave.setEnabled(true);
            }

            // The parent reply nests "complete" inside a "data" object, unlike the staff reply,
            // and a missing "data" or "complete" key throws.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medic", "rawJsonData " + rawJsonData);
                JSONObject data = new JSONObject(rawJsonData);

                return data.getJSONObject("data").getBoolean("complete");
            }
        });
    }

    @Override
    public void getMedication(MedicalMedication.Medication medication) {

    }


    /**
     * Looks the scroll view up on each call rather than caching it, so it returns null before the
     * layout is set.
     */
    @Override
    public StickyScrollView getScroll() {
        return (StickyScrollView) findViewById(R.id.layoutScroll);
    }
}
