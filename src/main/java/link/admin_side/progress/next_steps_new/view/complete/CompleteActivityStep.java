/*
 * Screen where staff mark a child's next-step notes as completed, or reopen notes that were
 * already achieved. onCreate reads the child and next-step ids and asks the presenter for the
 * child's progress data. Every presenter callback then calls getNextStepData, whether it reports
 * success or an error. The success handler of getNextStepData stores the model and calls init,
 * which builds one row per note and wires the save button. Saving turns the rows into a JSON array
 * and passes it to completeNextStep. On a successful reply, completeNextStep broadcasts
 * "next_steps_changed" and closes the screen. The achievementsModel field, if the earlier load
 * filled it, decides the checkpoint icon colours drawn while init adds rows.
 */
package link.admin_side.progress.next_steps_new.view.complete;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.data.NextStepsEditModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectContract;
import link.admin_side.progress.outcomes_new.ui.AOLSelectPresenter;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.models.BaseRelationshipsRoom;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.COELSelectorViewNew;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.short_term.view.data.NSNote;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AOLSelectContract supplies the callbacks through which the presenter's progress request drives
 * the loading chain below.
 */
public class CompleteActivityStep extends ActivityNavigateMoxy implements
        AOLSelectContract {
    /**
     * Filled through the binder's bind method, so it is only usable after super.onCreate has run.
     */
    @InjectPresenter
    AOLSelectPresenter presenter;

    /**
     * The binder's providePresenter calls this factory, handing this activity to the presenter as
     * its view.
     */
    @ProvidePresenter
    public AOLSelectPresenter providePresenter() {
        return new AOLSelectPresenter(this);
    }

    private Button button;
    private LinearLayout llContentAOL;
    private LinearLayout llContentAOLAchieved;
    private LinearLayout llAchieved;
    private CheckBox checkBox;
    private COELSelectorViewNew coelSelector;
    /**
     * Falls back to 0 when the intent lacks the child id extra.
     */
    private Long childId;
    private String nextStepId;
    /**
     * Set only by a successful getNextStepData reply; init reads it directly, so init must not run
     * before that reply.
     */
    NextStepsEditModel model;
    BaseChildObject baseChildObject;
    private EditText editTextDate;
    private EditText editTextNote;
    /**
     * Stays null when the progress request fails or its data cannot be parsed; every checkpoint
     * row is then drawn with the red icon.
     */
    private ProgressManageModel achievementsModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, setup stops here, so no
        // layout is set and no request is sent.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.nextsteps_complete_new);

        setTextToActionBar(getString(R.string.ns_step_complete_step_title));

        childId = getIntent().getLongExtra(ProgressConstants.PROGRESS_CHILD_ID, 0);
        nextStepId = getIntent().getStringExtra(ProgressConstants.NEXT_STEP_ID);

        // Starts the load chain; the next-step request follows from the presenter's callbacks, not
        // from here.
        getData();
    }

    private void getData() {
        presenter.getChildProgressData(childId);
    }

    /**
     * Called only from the success path of getNextStepData, once model holds the parsed next step.
     */
    private void init() {
        editTextDate = ((EditText) findViewById(R.id.childEditDate));
        editTextNote = ((EditText) findViewById(R.id.childEditText));

        editTextDate.setOnClickListener(view ->
                DateUtils.showDateDialogFormat(this, editTextDate));

        // Both the tag and the text start as today. The tag keeps the raw date string that the
        // save handler converts with getDateWithDashes into completedAt; the text shows the
        // display format.
        editTextDate.setTag(DateUtils.getCurrDate());
        DateFormat dateFormat = new DateFormat(DateUtils.getCurrDate());

        editTextDate.setText(dateFormat.getCurrentDateFormat());

        llContentAOL = ((LinearLayout) findViewById(R.id.llContentAOL));
        llContentAOLAchieved = ((LinearLayout) findViewById(R.id.llContentAOLAchieved));
        llAchieved = (LinearLayout) findViewById(R.id.llAchieved);
        checkBox = findViewById(R.id.checkBoxHelper);
        coelSelector = findViewById(R.id.nextsteps_complete_coel_selector);
        button = (Button) findViewById(R.id.button);
        // Builds the request from two lists: ticked rows in the pending list (llContentAOL), and
        // unticked rows in the achieved list (llContentAOLAchieved), which are sent back as not
        // completed.
        button.setOnClickListener(view -> {
            try {
                JSONArray array = new JSONArray();
                // Stays true only while no pending row is ticked.
                boolean emptyAchieved = true;
                for (int i = 0; i < llContentAOL.getChildCount(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    CheckBox checkChild = (CheckBox) (llContentAOL.getChildAt(i)).findViewById
                            (R.id.checkChild);
                    if (checkChild.isChecked()) {
                        emptyAchieved = false;
                    }
                    LogApp.debug("nextFriday", CompleteActivityStep.class.getSimpleName()
                            + checkBox.isChecked() + " checkBox "
                            + checkChild.isChecked());
                    // With the helper checkbox ticked, any ticked pending row requires note text.
                    // Otherwise an alert is shown and the whole save stops before any request.
                    if (this.checkBox.isChecked() && checkChild.isChecked()
                            && TextUtils.isEmpty(editTextNote.getText().toString())) {
                        Crouton.cancelAllCroutons();
                        Crouton.makeText(this, getString(R.string.ns_obs_bar), Style.ALERT).show();

                        return;
                    }

                    jsonObject.put("id", llContentAOL.getChildAt(i).getTag(R.id.id));
                    jsonObject.put("text", editTextNote.getText().toString());
                    jsonObject.put("completedAt", DateUtils.getDateWithDashes(editTextDate.getTag().toString()));
                    // While the helper checkbox is ticked, each pending row is sent with
                    // isCompleted false even when its own box is ticked.
                    if (!this.checkBox.isChecked()) {
                        jsonObject.put("isCompleted", checkChild.isChecked());
                    } else {
                        jsonObject.put("isCompleted", false);
                    }

                    // Rebuilt for each row from the same selector, so every sent row carries the
                    // same list of selected COEL tags.
                    JSONArray jsChildCOEL = new JSONArray();

                    // collect the tags of the selected COEL views
                    LinearLayout linearLayoutGeneral;
                    linearLayoutGeneral = coelSelector.getLayoutGeneral();

                    int totalCount = linearLayoutGeneral.getChildCount();
                    for (int index = 0; index < totalCount; index++) {
                        View coelView = linearLayoutGeneral.getChildAt(index);
                        if (coelView.getTag() != null) {
                            jsChildCOEL.put(coelView.getTag());
                        }
                    }

                    jsonObject.put("coels", jsChildCOEL);
                    Log.d(CompleteActivityStep.class.getSimpleName(), "Complete coels " + jsChildCOEL.toString());



                    // Only ticked pending rows go into the request.
                    if (checkChild.isChecked()) {
                        array.put(jsonObject);
                    }
                }
                JSONArray arrayBottom = new JSONArray();
                // Stays true only while every achieved row is still ticked; unticking one asks for
                // that note to be sent as not completed.
                boolean emptyBottom = true;
                for (int i = 0; i < llContentAOLAchieved.getChildCount();
                     i++) {
                    JSONObject jsonObject = new JSONObject();
                    CheckBox checkChild = (llContentAOLAchieved.getChildAt
                            (i)).findViewById(R.id.checkChild);
                    if (!checkChild.isChecked()) {
                        emptyBottom = false;
                    }
                    jsonObject.put("id", llContentAOLAchieved.getChildAt
                            (i).getTag(R.id.id));
                    // The text comes from the note's stored text in the helpData tag, not from the
                    // note field, so reopened notes keep their wording.
                    jsonObject.put("text", llContentAOLAchieved.getChildAt
                            (i).getTag(R.id.helpData));
                    jsonObject.put("isCompleted", checkChild.isChecked());
                    jsonObject.put("completedAt", llContentAOLAchieved
                            .getChildAt(i).getTag(R.id.date));

                    // Only unticked achieved rows are sent, each with isCompleted false and its
                    // original completion date.
                    if (!checkChild.isChecked()) {
                        arrayBottom.put(jsonObject);
                    }
                }

                // Both flags true means no pending row is ticked and no achieved row is unticked.
                // An empty screen also falls here, with both lists empty; an alert is shown and
                // nothing is sent.
                if (emptyAchieved && emptyBottom) {
                    Crouton.cancelAllCroutons();
                    Crouton
                            .makeText(this, getString(R.string.ns_eyo_bar), Style.ALERT)
                            .show();
                    return;
                }
                // When any top row is ticked, unticked achieved rows are added to the same
                // request.
                if (emptyAchieved) {
                    // Here emptyBottom is false, so arrayBottom holds at least one row. Example:
                    // no pending row ticked and one achieved row unticked sends a one-element
                    // array.
                    completeNextStep(arrayBottom);

                } else {
                    // Example: one ticked pending row plus two unticked achieved rows give a
                    // three-element array in a single request.
                    for (int i = 0; i < arrayBottom.length(); i++) {
                        array.put(arrayBottom.get(i));
                    }
                    completeNextStep(array);
                }
                LogApp.debug("NSPresenter", arrayBottom + "arrayBottom");
                LogApp.debug("NSPresenter", array + "arrayTop");


            } catch (Exception e) {
                // Any exception while building the payload, such as a JSONException from put, ends
                // the click here with only a stack trace and no request.
                e.printStackTrace();
            }
        });

        Button buttonCancel = findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(v -> onBackPressed());

        // Each note goes to the achieved list when already completed and to the pending list
        // otherwise, so one save covers both directions.
        for (NSNote nsNote : model.getNextStep().getRelationships().getNotes()) {
            LinearLayout linearLayout;
            if (nsNote.isCompleted()) {
                linearLayout = llContentAOLAchieved;
            } else {
                linearLayout = llContentAOL;
            }
            addAOL(linearLayout, nsNote);
        }
        // The achieved section is hidden entirely when no note was completed before.
        if (llContentAOLAchieved.getChildCount() == 0) {
            llAchieved.setVisibility(View.GONE);
        } else {
            llAchieved.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sends a GET with the next-step id as parameter and the auth token appended to the URL.
     */
    private void getNextStepData(String nextStepId) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams rajson_args = new RequestParams();
        rajson_args.add("id", nextStepId);

        String url = TotalApp.getBaseUrl()
                + "/?option=com_sted_mobile&controller=next_steps&task=get_next_step";

        LogApp.debug("NSPresenter", (url + "&" + rajson_args));
        // parseResponse runs first, and its result.success value reaches onSuccess and onFailure
        // as object.
        client.get(url + TotalApp.getAuthToken(), rajson_args, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean object) {
                // Only a reply whose success flag is true fills model, copies the room title onto
                // the child object and builds the screen.
                if (object) {
                    try {
                        model = (gson.fromJson((new JSONObject(rawJsonResponse).getJSONObject("data").toString()), NextStepsEditModel.class));
                        baseChildObject = model.getNextStep().getRelationships().getChild();
                        baseChildObject.setRoomTitle(((BaseRelationshipsRoom) model.getNextStep().getRelationships().getChild().getRelationships()).getRoom().getTitle());

                        // The sole caller of init, so the rows stay empty when this request fails,
                        // reports false or has unparsable data.
                        init();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed whatever the success flag was, matching the dialog shown in onStart.
                disProgressDialog();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable res, String rawJsonData, Boolean object) {
                disProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shown when the request starts; onSuccess and onFailure both dismiss it.
                showProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                LogApp.debug("NSPresenter", "rawJsonResponse " + rawJsonData);
                JSONObject object = new JSONObject(rawJsonData);
                // Expects a body of the form {"result":{"success":true|false}}; a missing key
                // makes JSONObject throw.
                JSONObject info = object.getJSONObject("result");

                return info.getBoolean("success");
            }
        });
    }

    /**
     * Builds one row for a note. It walks the AOL tree (stage, type, tab, group, divider, item) to
     * compose the label, the keys held in the AOLObject and the checkpoint icon, then stores the
     * note's fields as view tags for the save handler.
     */
    private void addAOL(LinearLayout linearLayout, final NSNote item) {
        AOLModel aolModel = TotalApp.getAolModel();
        LogApp.debug("NSPresenter", "aolModel " + aolModel);

        AOLObject aolObject = new AOLObject();

        View v = View.inflate(this, R.layout.nextsteps_complete_item, null);
        // Temporary; the plain tag is replaced by the AOLObject further down.
        v.setTag(item.getProgressItemPath().getItem());

        // Completed notes start ticked, which is why unticking an achieved row means reopening it.
        if (item.isCompleted()) {
            ((CheckBox) v.findViewById(R.id.checkChild)).setChecked(true);
        }

        ImageView imageView = (ImageView) v.findViewById(R.id.ivIcon);
        TextView textView = v.findViewById(R.id.childText);

        // Label pieces are appended only for matching nodes with a non-null title. Example: stage
        // "S", type short title "T", group "G" and item "I" give "S - T - (G) - I". The type check
        // tests getTitle but appends getTitleShort.
        StringBuilder sb = new StringBuilder();
        int structuresSize;
        int modelsSize = aolModel.getStructures().size();
        // walk stage -> type -> tab -> group -> divider -> item until the note's item is found
        structures:
        for (int i = 0; i < modelsSize; i++) {
            structuresSize = aolModel.getStructures().get(i).getElements().size();
            if (item.getProgressItemPath().getStage().equals(aolModel.getStructures().get(i).getKey())) {
                if (aolModel.getStructures().get(i).getTitle() != null) {
                    sb.append(aolModel.getStructures().get(i).getTitle());
                    sb.append(" - ");
                }
                aolObject.setStageKey(aolModel.getStructures().get(i).getKey());
                for (int indexStructure = 0; indexStructure < structuresSize; indexStructure++) {
                    AOLModel.AOLTypeModel typeModel = aolModel.getStructures().get(i).getElements().get(indexStructure);

                    if (item.getProgressItemPath().getType().equals(typeModel.getKey())) {
                        if (typeModel.getTitle() != null) {
                            sb.append(typeModel.getTitleShort());
                            sb.append(" - ");
                        }
                        aolObject.setTypeKey(typeModel.getKey());

                        for (AOLModel.AOLTabModel tabModel : typeModel.getElements()) {

                            if (tabModel.getKey().equals(item.getProgressItemPath().getTab())) {
                                String s = tabModel.getTitle();
                                aolObject.setTabKey(tabModel.getKey());


                                for (AOLModel.AOLGroupModel groupModel : tabModel.getElements()) {

                                    if (groupModel.getKey().equals(item.getProgressItemPath().getGroup())) {
                                        if (groupModel.getTitle() != null) {
                                            sb.append("(");
                                            sb.append(groupModel.getTitle());
                                            sb.append(")");
                                            sb.append(" - ");
                                        }
                                        aolObject.setGroupKey(groupModel.getKey());
                                        for (AOLModel.AOLDividerModel dividerModel : groupModel.getElements()) {

                                            if (dividerModel.getKey().equals(item.getProgressItemPath().getDivider())) {
                                                String title = dividerModel.getTitle();

                                                aolObject.setDividerKey(dividerModel.getKey());

                                                AOLModel.AOLItemModel itemModel;
                                                for (Iterator<AOLModel.AOLItemModel> it = dividerModel.getElements()
                                                        .iterator(); it.hasNext(); ) {
                                                    itemModel = it.next();

                                                    // Set for every item visited, so once the loop ends
                                                    // it holds the matched key, or the divider's last
                                                    // key when nothing matched.
                                                    aolObject.setItemKey(itemModel.getKey());

                                                    // The icon becomes visible for each visited item and
                                                    // is hidden again only when the matched item is not
                                                    // a checkpoint.
                                                    imageView.setVisibility(View.VISIBLE);

                                                    if (itemModel.getKey().equals(item.getProgressItemPath().getItem())) {

                                                        // Green when achievementsModel has a progress item
                                                        // with the same item key (ignoring case) and a
                                                        // non-null achieved date, red otherwise. A null or
                                                        // empty achievements list also gives red.
                                                        if (itemModel.isCheckpoint()) {
                                                            ProgressManageModel progressManageModel = achievementsModel;
                                                            boolean existsDate = false;
                                                            if (progressManageModel != null) {
                                                                List<ProgressManageModel.ProgressManageItem> progressManageItemList;
                                                                progressManageItemList = progressManageModel.getProgressItems();
                                                                if (progressManageItemList != null && !progressManageItemList.isEmpty()) {
                                                                    for (ProgressManageModel.ProgressManageItem progressManageItem : progressManageItemList) {
                                                                        if (progressManageItem.getPath().getItem().equalsIgnoreCase(item
                                                                                .getProgressItemPath().getItem())) {
                                                                            if (progressManageItem.getAchievedAt().getDate() != null) {
                                                                                existsDate = true;
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            if (existsDate) {
                                                                imageView.setImageResource(R.drawable.ic_checkpoint_green);
                                                            } else {
                                                                imageView.setImageResource(R.drawable.ic_checkpoint_red);
                                                            }
                                                        } else {
                                                            imageView.setVisibility(View.GONE);
                                                        }

                                                        sb.append(itemModel.getTitle());

                                                        // The labelled break leaves all six loops at the
                                                        // first match, so later duplicates of the same path
                                                        // are ignored.
                                                        break structures;
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Completed notes get a second line with their achieved date in display format.
        if (item.isCompleted()) {
            sb.append("\n");
            sb.append(getString(R.string.ns_date_achieved));
            sb.append(" ");
            DateFormat dateFormat = new DateFormat(item.getCompletedAt());
            sb.append(dateFormat.getCurrentDateFormat());
        }

        textView.setText(sb.toString());

        // The keyed tags below carry the values the save handler reads: R.id.id for every row, and
        // R.id.date and R.id.helpData for achieved rows.
        v.setTag(aolObject);

        v.setTag(R.id.nsId, item.getNextStepId());
        v.setTag(R.id.id, item.getId());
        v.setTag(R.id.childId, item.getChildId());
        v.setTag(R.id.date, item.getCompletedAt());
        v.setTag(R.id.helpData, item.getText());

        linearLayout.addView(v);
    }


    /**
     * Request completing a next step
     */
    private void completeNextStep(JSONArray array) {
        // Posts the array as a JSON body to the endpoint that completes next-step notes.
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        // UTF-8 is a charset every Java platform must support, so this catch is not expected to
        // run.
        StringEntity jsonParams = null;
        try {
            jsonParams = new StringEntity(array.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The string copy of the body is used only in the debug log below.
        String entityString = "";
        try {
            entityString = EntityUtilsHC4.toString(jsonParams);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String url = TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=next_steps&task=complete_next_steps_notes";
        LogApp.debug("NSPresenter", (url + "&"
                + entityString));

        client.post(this, url + TotalApp.getAuthToken(), jsonParams,
                "application/json", new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonData, Boolean object) {
                        super.onSuccess(statusCode, headers, rawJsonData, object);
                        // Only a true success flag broadcasts the change locally, so listeners can
                        // refresh, and closes the screen. With false the screen stays open and
                        // nothing is shown.
                        if (object) {
                            LocalBroadcastManager.getInstance(CompleteActivityStep.this).sendBroadcast(new Intent("next_steps_changed"));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Boolean object) {
                        // Failure is only logged here; the screen stays open with the user's
                        // selections intact.
                        super.onFailure(statusCode, headers, throwable, rawJsonData, object);
                        LogApp.debug("NSPresenter", " rawJsonDataERROR " + rawJsonData);

                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData,
                                                    boolean isFailure) throws Throwable {
                        LogApp.debug("NSPresenter", " rawJsonData " + rawJsonData);
                        JSONObject object = new JSONObject(rawJsonData);
                        JSONObject info = object.getJSONObject("result");

                        return info.getBoolean("success");
                    }
                });

    }

    /**
     * The screen still loads without progress data; achievementsModel then stays null and
     * checkpoints show red.
     */
    @Override
    public void onGetChildProgressDataError(String error) {
        getNextStepData(nextStepId);
    }

    @Override
    public void onGotChildProgressData(String response) {
        // A null response or parse error leaves achievementsModel unchanged, and the next-step
        // request is sent in either case.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonData = jsonObject.getJSONObject("data");
                achievementsModel = gson.fromJson(jsonData.toString(), ProgressManageModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        getNextStepData(nextStepId);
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
    public void showError(String error) {
        // Treated like the progress-data error: the next-step request still goes out so the screen
        // can open.
        getNextStepData(nextStepId);
    }
}
