/*
 * Lets the user edit an existing next step for a child: it loads the child's progress data through
 * the presenter, fetches the step from the server, fills the form, and posts the edited note with
 * its selected AOL items back. Control runs from onCreate to getData, then to a presenter
 * callback; success, error and showError all lead on to getNextStepData, whose successful reply
 * calls init. achievementsModel must be filled before init runs so that achieved dates can be
 * attached to the preselected items. model, baseChildObject and the two edit fields are shared
 * between init, the save listener and the response handlers.
 */
package link.admin_side.progress.next_steps_new.view.edit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.data.NextStepsEditModel;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.progress.outcomes_new.ui.AOLSelectContract;
import link.admin_side.progress.outcomes_new.ui.AOLSelectPresenter;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.models.BaseRelationshipsRoom;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditStepActivity extends ActivityNavigateMoxy implements AOLSelectContract {

    /**
     * Injected by the Moxy binder through providePresenter; it delivers the child's progress data
     * to the AOLSelectContract callbacks below.
     */
    @InjectPresenter
    AOLSelectPresenter presenter;

    /**
     * Child shown in the header card, taken from the loaded next step, with its room title copied
     * from the child's room relationship.
     */
    BaseChildObject baseChildObject;
    /**
     * Next step loaded from the server; it is null until getNextStepData succeeds, and init
     * prefills the form only when it is set.
     */
    NextStepsEditModel model;
    private EditText edtNote;
    /**
     * Both ids come from intent extras and fall back to 0 when the extra is absent.
     */
    private long nextStepId;
    private long childId;

    /**
     * Progress data used only to find achieved dates for preselected items; it stays null if the
     * progress request fails or its JSON cannot be parsed.
     */
    private ProgressManageModel achievementsModel;
    /**
     * Its tag, not its text, holds the date sent on save; the text is only the displayed format.
     */
    EditText edtDate;

    @ProvidePresenter
    public AOLSelectPresenter providePresenter() {
        return new AOLSelectPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity in its own onCreate, in which case
        // no layout or requests are set up.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_step_edit);
        setTextToActionBar(getString(R.string.ns_step_edit_title));
        nextStepId = getIntent().getLongExtra(ProgressConstants.NEXT_STEP_ID, 0);
        childId = getIntent().getLongExtra(ProgressConstants.PROGRESS_CHILD_ID, 0);

        getData(nextStepId);
    }

    /**
     * Starts the load chain with the child's progress, keyed by childId; the next step itself is
     * requested only after the presenter reports back.
     */
    private void getData(long nextStepId) {
        presenter.getChildProgressData(childId);
    }

    /**
     * Runs from the getNextStepData success handler after baseChildObject has been set, which the
     * header card needs.
     */
    private void init() {
        ChildCardRightAvatar avatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        InfocellView tvBody2 = findViewById(R.id.textViewBody2);
        tvBody2.setText(getString(R.string.nextsteps_addnextBody3, "Child"));
        avatar.setChildName(baseChildObject.getFirstName(), baseChildObject.getLastName());
        avatar.setDescription(getString(R.string.ns_progress_body, baseChildObject.getFirstName(), "Next"));
        avatar.setChildAge(DateUtils.getAge(baseChildObject.getBirth()));
        avatar.setChildDOB(new DateFormat(DateUtils.getRightDate(baseChildObject.getBirth())).getCurrentDateFormat());
        avatar.setChildRoom(baseChildObject.getRoomTitle());
        avatar.setAvatar(baseChildObject.getImage());

        final AOLSelectorViewMulti aolSelector = findViewById(R.id.aolSelector);
        aolSelector.setChildId(childId);

        final Button saveButton = findViewById(R.id.button);
        saveButton.setOnClickListener(v -> {
            String note = edtNote.getText().toString();
            ArrayList<AOLInteractItemModel> selectedAOLs = aolSelector.getSelectedEyos();

            // Messages from both checks are joined so one dialog reports every missing field; an
            // empty note with no selection gives the note message, a comma, a line break, then the
            // selection message.
            StringBuilder validationErrors = new StringBuilder();

            if (TextUtils.isEmpty(note)) {
                validationErrors.append(getString(R.string.ns_item_empty_desc));
            }

            if (selectedAOLs == null || selectedAOLs.isEmpty()) {
                if(validationErrors.length() > 0) {
                    validationErrors.append(",").append("\n");
                }
                validationErrors.append(getString(R.string.ns_item_empty_aol));
            }

            if (validationErrors.length() > 0) {
                showAlertDialog(getString(R.string.application_alert_notAllFieldsCompleted, validationErrors.toString()));
                return;
            }

            // The step is sent as a one-element array, so the single object is wrapped before
            // posting.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // Converts the dots-format date that the prefill below stored in the tag into the ISO
            // string sent as date.
            String editDateStr = DateUtils.getStringISOFromDotsDate(edtDate.getTag().toString());

            try {
                jsonObject.put("childId", childId );
                jsonObject.put("id", nextStepId );
                jsonObject.put("text", note);
                jsonObject.put("date", editDateStr);
                JSONArray comments = new JSONArray();
                // Each selected item adds its item key, so two selected items give a
                // progressItemsPaths array of two keys; the key is left out when the array is
                // empty.
                if (selectedAOLs != null && !selectedAOLs.isEmpty()) {
                    for (AOLInteractItemModel aolItem : selectedAOLs) {
                        comments.put(aolItem.getItemKey());
                    }
                }
                if (comments.length() > 0) {
                    jsonObject.put("progressItemsPaths", comments);
                }
            } catch (JSONException e) {
                LogApp.debug("progressCreate", "e " + e.getMessage());
                e.printStackTrace();
            }

            jsonArray.put(jsonObject);
            saveNextStep(jsonArray);
        });

        // The save listener reads these fields only when clicked, so looking them up after it is
        // attached still works.
        edtNote = findViewById(R.id.childEditName);
        edtDate = findViewById(R.id.childEditName2);

        // Rebuilds the selector from the step's notes, one AOLObject per note, copying each part
        // of the note's progress item path into it.
        if(model != null) {
            ArrayList<AOLInteractItemModel> interactItems = new ArrayList<>();
            for (int i = 0; i < model.getNextStep().getRelationships().getNotes().size(); i++) {
                AOLObject data = new AOLObject();
                data.setStageKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getStage());
                data.setTypeKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getType());
                data.setTabKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getTab());
                data.setGroupKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getGroup());
                data.setDividerKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getDivider());
                data.setItemKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getItem());

                // An achieved date is attached when a progress item's item key equals the note's
                // key ignoring case; if several match, the last one in the list wins.
                if(achievementsModel != null && achievementsModel.getProgressItems() != null && !achievementsModel.getProgressItems().isEmpty()) {
                    for (ProgressManageModel.ProgressManageItem item : achievementsModel.getProgressItems()) {
                        if(item.getPath().getItem().equalsIgnoreCase(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getItem())) {
                            data.setAchievedDate(item.getAchievedAt().getDate());
                        }
                    }
                }

                AOLEstablishOperations.setAOLData(this, aolSelector, data, i, model.getNextStep().getRelationships().getNotes().size());
                interactItems.add(new AOLInteractItemModel(data));
            }
            aolSelector.setSelectedEyos(interactItems);
            edtNote.setText(model.getNextStep().getText());
            DateFormat date = new DateFormat(model.getNextStep().getDate());
            edtDate.setText(date.getCurrentDateFormat());
            // The tag keeps the date in dd.MM.yyyy form for the save listener to convert; the
            // field is disabled, so the date sent on save is the one loaded.
            edtDate.setTag(DateUtils.getRightDate(date.getFormatted("dd.MM.yyyy")));
            edtDate.setEnabled(false);
        }
    }

    private void saveNextStep(JSONArray jsonArray) {
        final AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        StringEntity jsonentity = null;
        try {
            // The JSON array becomes a UTF-8 request body; reading it back into a string below
            // only feeds the debug log and falls back to an empty string if reading fails.
            jsonentity = new StringEntity(jsonArray.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String json = null;

        try {
            json = EntityUtilsHC4.toString(jsonentity);
        } catch (IOException e) {
            e.printStackTrace();
            json = "";
        }
        LogApp.debug("NSPresenter", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=next_steps&task=save_next_steps" + "&" + json);
        // The auth token string is appended directly after the query parameters of the save URL.
        httpClient.post(EditStepActivity.this, TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=next_steps&task=save_next_steps" +
                        TotalApp.getAuthToken(),
                jsonentity,
                "application/json",
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean object) {
                        super.onSuccess(statusCode, headers, responseString, object);
                        // Only a true result.success closes the screen: receivers of
                        // next_steps_changed get edit set to 1 and the caller gets RESULT_OK. A
                        // false flag leaves the form open.
                        if (object) {
                            LocalBroadcastManager.getInstance(EditStepActivity.this).sendBroadcast(new Intent("next_steps_changed").putExtra("edit", 1));
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean object) {
                        super.onFailure(statusCode, headers, throwable, response, object);
                        LogApp.debug("NSPresenter", " rawJsonDataERROR " + response);

                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isCache) throws Throwable {
                        LogApp.debug("NSPresenter", " rawJsonData " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("result").getBoolean("success");
                    }
                });
    }

    /**
     * Fetches the step by id while a progress dialog is shown; on a true success flag it parses
     * the data object into model and calls init.
     */
    private void getNextStepData(long nextStepId) {
        final AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        final RequestParams requestParams = new RequestParams();

        requestParams.add("id", String.valueOf(nextStepId));

        httpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=next_steps&task=get_next_step" + TotalApp.getAuthToken(),
                requestParams,
                new BaseResponseHandler<Boolean>(){
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean object) {
                        try {
                            if (object) {
                                JSONObject json = new JSONObject(responseString);
                                json = json.getJSONObject("data");

                                // Maps the data object onto NextStepsEditModel; init reads the
                                // step's text, date and notes from it.
                                model = gson.fromJson(json.toString(), NextStepsEditModel.class);
                                baseChildObject = model.getNextStep().getRelationships().getChild();
                                // The child's relationships object is cast to
                                // BaseRelationshipsRoom to read the room title shown in the header
                                // card.
                                baseChildObject.setRoomTitle(((BaseRelationshipsRoom)model.getNextStep().getRelationships().getChild().getRelationships()).getRoom().getTitle());
                                init();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after a true flag, a false flag or a caught JSON error, so the
                        // dialog closes in each of these cases.
                        disProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean object) {
                        disProgressDialog();
                        // Only a failure carrying a message is shown to the user; otherwise the
                        // dialog just closes.
                        if (throwable != null && throwable.getMessage() != null) {
                            showAlertDialog(throwable.getMessage());
                        }
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isCache) throws Throwable {
                        LogApp.debug("NSPresenter", "rawJsonResponse " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("result").getBoolean("success");
                    }
                });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The request code identifies results returned from the AOL selection screen.
        if (requestCode == AOLSelectActivity.REQUEST_CODE) {
            // Only a successful result that carries data adds the chosen items to the selector.
            if (resultCode == RESULT_OK && intent != null) {
                final AOLSelectorViewMulti aolSelector = findViewById(R.id.aolSelector);
                AOLSelectActivityExtKt.addSelectedAols(intent, aolSelector);
            }
        }
    }

    @Override
    public void onGetChildProgressDataError(String msg) {
        // A progress-data error does not stop the screen: the step is still loaded, just without
        // achieved dates.
        getNextStepData(nextStepId);
    }

    @Override
    public void onGotChildProgressData(String rawJsonData) {
        // A null payload or bad JSON leaves achievementsModel null, and the step is fetched next
        // either way.
        if(rawJsonData != null) {
            try {
                JSONObject json = new JSONObject(rawJsonData);
                json = json.getJSONObject("data");

                achievementsModel = gson.fromJson(json.toString(), ProgressManageModel.class);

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
    public void showError(String message) {
        // Presenter errors are not shown; like onGetChildProgressDataError, they go on to load the
        // step.
        getNextStepData(nextStepId);
    }
}
