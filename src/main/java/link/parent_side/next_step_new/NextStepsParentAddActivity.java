/*
 * Lets a parent write next steps for a child and post them to the server as a JSON array. In edit
 * mode it loads the child's pending steps first, and they can then be changed or removed. onCreate
 * reads the child and isEdit from the intent, fills the child card in init, and then adds one
 * blank row or requests the pending steps, adding one row per step. Each row's EditText carries a
 * loaded step's id as its tag, and the ids of removed loaded rows collect in deleteIds. Save sends
 * the deletions and then the rows, and closes with RESULT_OK on success or when no rows remain.
 */
package link.parent_side.next_step_new;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.next_steps_new.data.NextStepPendingModel;
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel;
import link.admin_side.progress.next_steps_new.data.NextStepsViewModel;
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
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextStepsParentAddActivity extends ActivityNavigateMoxy{

    /**
     * Holds one inflated row per next step; the save loop and the row numbering both walk its
     * children in display order.
     */
    private LinearLayout layoutForFragmentView;
    /**
     * Read from the "nextStepsChild" intent extra and used in init and in the requests without a
     * null check, so the extra must be present.
     */
    private NextStepsOverviewModel.NextStepsChild nextStepsChild;
    NextStepsViewModel nextStepsViewModel;
    Button button;
    /**
     * True when the screen edits existing pending steps: it changes the title and description,
     * lets the last row be removed, and adds ids to the saved objects.
     */
    boolean isEdit;

    /**
     * String ids of loaded steps whose rows were removed; save parses each with Integer.parseInt,
     * so each must be numeric.
     */
    private List<String> deleteIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState
    )
    {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, no layout or listeners are
        // set up.
        if(isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ns_parent_add);
        setTextToActionBar(getString(R.string.ns_step_add_ns_title));

        nextStepsChild = (NextStepsOverviewModel.NextStepsChild) getIntent().getSerializableExtra("nextStepsChild");
        isEdit = getIntent().getBooleanExtra("isEdit",false);

        // init must run before any row is added, because addNS appends to the container that init
        // looks up.
        init();
        // Add mode starts with one blank row; edit mode starts empty and fills rows when the
        // pending steps arrive.
        if(!isEdit)
            addNS(null);
        else{
            setTextToActionBar(getString(R.string.ns_step_observe_title));
            getNextStepData(String.valueOf(nextStepsChild.getId()));
        }
    }

    private void init(){
        layoutForFragmentView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        ChildCardRightAvatar childCardRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        childCardRightAvatar.setAvatar(nextStepsChild.getImage());
        childCardRightAvatar.setChildName(nextStepsChild.getFirstName(), nextStepsChild.getLastName());
        childCardRightAvatar.setChildAge(DateUtils.getStringAge(nextStepsChild.getBirth()));
        childCardRightAvatar.setChildRoom(nextStepsChild.getRoomTitle());
        childCardRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(nextStepsChild.getBirth())).getCurrentDateFormat());
        // The description string differs between edit and add mode, with the child's first name
        // filling its placeholder.
        if(isEdit) childCardRightAvatar.setDescription(getString(R.string.parent_ns_edit_body,nextStepsChild.getFirstName()));
        else childCardRightAvatar.setDescription(getString(R.string.parent_NextS_B,nextStepsChild.getFirstName(),"Progress"));


        button = (Button) findViewById(R.id.button);
        // The button is disabled at once so repeated taps do not send the save twice; it is
        // enabled again when validation or the save fails.
        button.setOnClickListener((v)->{
            ((Button) v).setEnabled(false);
            // Builds one JSON object per row in display order; a single blank row stops the save
            // before anything is sent.
            JSONArray array = new JSONArray();
            for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                // With three rows where the second is empty, the first row's object is built, then
                // the alert is shown at the second and the method returns; the partial array is
                // discarded and the button is enabled again.
                if (TextUtils.isEmpty(((EditText) layoutForFragmentView.getChildAt(i).findViewById(R.id.childEditName4)).getText().toString())) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(this, getString(R.string.ns_step_fill_all), Style.ALERT).show();
                    ((Button) v).setEnabled(true);

                    return;
                }
                EditText nsText = (EditText) layoutForFragmentView.getChildAt(i).findViewById(R.id.childEditName4);
                String s = nsText.getText().toString();
                JSONObject jsonObject = new JSONObject();
                try {
                    // Only edit mode sends an id, and only for rows loaded from the server, so a
                    // loaded row yields id, childId, date and text while a newly added row has no
                    // id.
                    if(isEdit){
                        Object id= nsText.getTag();
                        if(id!=null)
                        jsonObject.put("id",nsText.getTag().toString());
                    }
                    jsonObject.put("childId", nextStepsChild.getId());
                    // Every step is stamped with today's date from DateUtils, not with a date the
                    // user enters.
                    jsonObject.put("date", DateUtils.getCurrDateWithDashes());
                    jsonObject.put("text", s);
                    array.put(jsonObject);
                } catch (JSONException e) {
                    LogApp.debug("NSPresenter", " e " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Deletions go out as a separate request whose result is not awaited; the save or
            // close below follows at once.
            if (!deleteIds.isEmpty()) {
                JSONArray arrayDeleteIds = new JSONArray();
                for (String id : deleteIds) {
                    // Ids are sent as numbers, so "12" becomes 12; a non-numeric id would throw
                    // NumberFormatException here.
                    arrayDeleteIds.put(Integer.parseInt(id));
                }
                deleteNextSteps(arrayDeleteIds);
            }
            // Zero rows can occur only in edit mode, after every row was removed or before the
            // pending steps have loaded; the screen then closes with RESULT_OK right after the
            // deletions are sent.
            if (layoutForFragmentView.getChildCount() > 0)
                saveNextStep(array);
            else {
                setResult(RESULT_OK);
                finish();
            }

        });
    }


    /**
     * Inflates one row and fills it from nextStep when one is given, storing its id in the
     * EditText tag for the save loop. It then wires the row's add and remove buttons, appends the
     * row and updates which buttons are visible or enabled. Passing null adds a blank row.
     */
    private void addNS(NextStepPendingModel.NextStepsPending nextStep){
        View item = View.inflate(this, R.layout.ns_parent_add_item, null);

        LeftIconSpoiler leftIconSpoiler = (LeftIconSpoiler) item.findViewById(R.id.ns_parent_add_item_lis);
        // The next-steps icon is set only when VERSION_SYSTEM equals VERSION_SYSTEM_KEY; otherwise
        // no icon is set here.
        if (TotalApp.VERSION_SYSTEM != null && TotalApp.VERSION_SYSTEM.equals(TotalApp.VERSION_SYSTEM_KEY))
            leftIconSpoiler.setIconDrawable(R.drawable.ic_nextsteps);
        // The label number is the row's position at insertion: with two rows present, the new row
        // gets the ns_step_ns text followed by 3.
        leftIconSpoiler.setText(getString(R.string.ns_step_ns)+(layoutForFragmentView.getChildCount()+ 1));
        EditText et = (EditText)  item.findViewById(R.id.childEditName4);
        if(nextStep!=null){
            et.setTag(nextStep.getId());
            et.setText(nextStep.getText());
        }

        Button button1 = (Button)item.findViewById(R.id.buttonAdd);
        Button button2 = (Button)item.findViewById(R.id.buttonRemove);



        // With more than one row, this row is removed and the new last row shows its add button
        // again, because only the last row offers add. With a single row, only edit mode removes
        // it, which can leave the list empty.
        button2.setOnClickListener((v) ->{
            if(layoutForFragmentView.getChildCount()>1){
                layoutForFragmentView.removeView(item);
                layoutForFragmentView.getChildAt(layoutForFragmentView.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
            }
            else if(isEdit){
                layoutForFragmentView.removeView(item);
            }

            LogApp.debug("NSPresenter", " nextStep " + nextStep);
            // Only rows loaded in edit mode have a nextStep, and in edit mode the branch above
            // always removes the row, so each recorded id belongs to a row that is no longer
            // shown.
            if (nextStep != null) {
                deleteIds.add(nextStep.getId());
            }

            // In add mode the one remaining row cannot be removed, so there is always a row to
            // fill in.
            if(layoutForFragmentView.getChildCount()==1
                    && !isEdit)
                layoutForFragmentView.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);

            // Labels are renumbered after each removal so they stay 1 to n: removing row 2 of 3
            // relabels the old row 3 as 2.
            for(int i =0;i<layoutForFragmentView.getChildCount();i++)
                ((LeftIconSpoiler)layoutForFragmentView.getChildAt(i).findViewById(R.id.ns_parent_add_item_lis)).setText(getString(R.string.ns_step_ns)+(i+1));
        });
        // The new row goes to the end and this row hides its add button, so only the last row
        // offers add.
        button1.setOnClickListener((v) ->{
            addNS(null);
            button1.setVisibility(View.GONE);
        });
        layoutForFragmentView.addView(item);
        // In add mode a lone row cannot be removed; once a second row exists, the first row's
        // remove button is enabled again.
        if(layoutForFragmentView.getChildCount()==1 && !isEdit)
            layoutForFragmentView.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
        else
            for (int i = 0; i<layoutForFragmentView.getChildCount(); i++)
                layoutForFragmentView.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);

        // Every row except the last has its add button hidden.
        for(int i =0;i<layoutForFragmentView.getChildCount()-1;i++)
            layoutForFragmentView.getChildAt(i).findViewById(R.id.buttonAdd).setVisibility(View.GONE);

        LinearLayout layoutItem = (LinearLayout)item.findViewById(R.id.layoutForFragment);
        // Tapping the header toggles the row's body; new rows start expanded.
        leftIconSpoiler.setOnClickListener(v -> showHideItems(layoutItem,leftIconSpoiler));
        layoutItem.setVisibility(View.VISIBLE);
        leftIconSpoiler.setExpanded(true);
    }

    /**
     * Switches the body between VISIBLE and GONE and sets the spoiler's expanded state to match.
     */
    private void showHideItems(LinearLayout view,LeftIconSpoiler leftIconSpoiler) {

        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            leftIconSpoiler.setExpanded(false);
        } else {
            view.setVisibility(View.VISIBLE);
            leftIconSpoiler.setExpanded(true);
        }
    }

    /**
     * Posts the child id and adds one filled row per pending step, in the order of the returned
     * array. parseResponse supplies the Boolean from result.success, and when it is false no rows
     * are added.
     */
    private void getNextStepData(String constIdChild) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("child_id", constIdChild);
        LogApp.debug("NSPresenter", "getNextStepData " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_next_steps&task=child_pending_next_steps");
        client.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_next_steps&task=child_pending_next_steps" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJSONData, Boolean response)
            {
                super.onSuccess(statusCode, headers, rawJSONData, response);
                if(response) {

                    try {
                        // The steps are read from data.pendingNextSteps with org.json, and the
                        // array's text is handed to gson to build the list; a malformed body only
                        // logs the JSONException and adds no rows.
                        List<NextStepPendingModel.NextStepsPending> nextStepsPendings = NextStepsParentAddActivity.this.gson.fromJson(new JSONObject(rawJSONData).getJSONObject("data").getJSONArray("pendingNextSteps").toString(), new TypeToken<List<NextStepPendingModel.NextStepsPending>>() {}.getType());
                        for (NextStepPendingModel.NextStepsPending nsPending : nextStepsPendings) {
                            addNS(nsPending);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJSONData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJSONData, response);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NSPresenter", "getNextStepData response" + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Posts the array as a UTF-8 JSON body; the progress dialog is shown in onStart and dismissed
     * on both success and failure.
     */
    private void saveNextStep(JSONArray array) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        StringEntity entity = null;
        try {
            entity = new StringEntity(array.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // str is the body read back from the entity and is used only in the debug line below.
        String str = "";
        try {
            str = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogApp.debug("NSPresenter", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=save_pending_next_steps" + "&" + str);
        client.post(NextStepsParentAddActivity.this, TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=save_pending_next_steps" + TotalApp.getAuthToken(), entity, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJSONData, Boolean registrationResponse) {
                super.onSuccess(statusCode, headers, rawJSONData, registrationResponse);
                disProgressDialog();
                // The screen closes only when the server reports success; otherwise the server's
                // message is shown and the save button is enabled again so the user can retry.
                if (registrationResponse) {

                    setResult(RESULT_OK);
                    finish();
                } else {
                    NextStepsParentAddActivity.this.button.setEnabled(true);
                    CroutonUtils.showMsgFailure(NextStepsParentAddActivity.this, JsonUtils.getErrorMessage(rawJSONData));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJSONData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJSONData, errorResponse);
                LogApp.debug("NSPresenter", " rawJsonDataERROR " + rawJSONData);
                disProgressDialog();
                NextStepsParentAddActivity.this.button.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NSPresenter", " rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Posts the array of step ids to the delete task; the callbacks only log, so the outcome does
     * not affect the screen. The body holds only integers, so the entity's default charset, unlike
     * the UTF-8 in saveNextStep, makes no difference.
     */
    private void deleteNextSteps(JSONArray array) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        StringEntity entity = null;
        try {
            entity = new StringEntity(array.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String str = "";
        try {
            str = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogApp.debug("NSPresenter", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=delete_pending_next_steps" + "&" + str);
        client.post(NextStepsParentAddActivity.this, TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=delete_pending_next_steps" + TotalApp.getAuthToken(), entity, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJSONData, Boolean registrationResponse) {
                super.onSuccess(statusCode, headers, rawJSONData, registrationResponse);
                if (registrationResponse) {


                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJSONData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJSONData, errorResponse);
                LogApp.debug("NSPresenter", " rawJsonDataERROR " + rawJSONData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NSPresenter", " rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }
}
