/*
 * Shows a child's pending next steps as editable rows, lets the user delete or edit them, and
 * sends the changes back to the server. A notification launch first looks the child up in the
 * individual overview list, then loads the pending steps; an intent launch loads the pending steps
 * directly. The pending-steps response calls init, which fills the header and sets the row
 * container, and then adds one row per step. The rows, the queued deletions in deleteIds and
 * baseChildObject are the shared state read when save is pressed. Saving validates the
 * descriptions, sends any deletions and posts the remaining rows.
 */
package link.admin_side.progress.next_steps_new.pending;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.data.NextStepPendingModel;
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel;
import link.admin_side.progress.next_steps_new.overview.NextStepsOverviewActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.models.BaseRelationshipsRoom;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.remote.BaseResponseHandler;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextStepParentPendingActivity extends ActivityNavigateMoxy {

    CountDownLatch countDownLatchPush;
    /**
     * Child whose steps are shown, taken from the push options or the intent extra; it must parse
     * as a long for the selectors and is compared as text against overview ids.
     */
    String childId;
    /**
     * Source of the header; set by the push lookup and then replaced by the child in the
     * pending-steps response.
     */
    BaseChildObject baseChildObject;
    /**
     * Row container, one inflated view per pending step; it is null until init runs, so
     * addObservation and checkIfCanSaved need init first.
     */
    private LinearLayout linearLayout;
    /**
     * Ids of rows the user removed on screen; nothing is deleted on the server until save is
     * pressed.
     */
    private List<String> deleteIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base setup, no layout is set and no
        // request is started.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ns_pending_create);
        try {
            setTextToActionBar(getString(R.string.ns_step_observe_title));
            countDownLatchPush = new CountDownLatch(1);
            // A set pushModel means the screen came from a notification: that notification is
            // cancelled by its message id and the child id is read from its options.
            if (pushModel != null) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // A message id that is not a number throws NumberFormatException here, which the
                // catch below shows as an alert.
                mNotificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
                childId = pushModel.getOption().getChildId();
                getNextStepsPush();
            } else {
                Intent intent = getIntent();
                childId = intent.getStringExtra(ProgressConstants.PROGRESS_CHILD_ID);
                getPendingNextSteps(NetworkUtils.getAsyncHttp(this), childId);
            }
        }catch (Exception e){
            // Concatenating with an empty string turns a null message into the text "null" instead
            // of throwing.
            Crouton.makeText(this, "" +e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Needs baseChildObject to be set; fills the header and binds the save button, and must run
     * before any row is added because it assigns linearLayout.
     */
    public void init() {
        TextView textViewHeader = findViewById(R.id.textViewHeader);
        textViewHeader.setText(baseChildObject.getFullName());

        TextView textViewHeader1_2 = findViewById(R.id.textViewHeader1_2);
        // The age text is the helper's result followed by the months suffix string.
        textViewHeader1_2.setText(DateUtils.getStringAge(baseChildObject.getBirth()) + getString(R.string.ns_months));

        TextView textViewHeader2_2 = findViewById(R.id.textViewHeader2_2);
        textViewHeader2_2.setText(new DateFormat(DateUtils.getRightDate(baseChildObject.getBirth())).getCurrentDateFormat());

        TextView textViewHeader3_2 = findViewById(R.id.textViewHeader3_2);
        textViewHeader3_2.setText(baseChildObject.getRoomTitle());

        CircleImageView icon = findViewById(R.id.icon);
        PicassoTrustAll.loadImage(baseChildObject.getImage(), icon);

        linearLayout = findViewById(R.id.layoutGeneral);

        Button buttonSave = findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(v -> {
            checkIfCanSaved();
        });
    }

    /**
     * Every row must have a non-empty description, or an alert replaces any croutons already
     * showing and nothing is sent. After that check, queued deletions are sent first without
     * waiting for their reply. Then either the remaining rows are saved, or, when none remain, the
     * overview is told to refresh and the screen closes.
     */
    private void checkIfCanSaved() {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            EditText childDesc = linearLayout.getChildAt(i).findViewById(R.id.childEditName4);
            if (TextUtils.isEmpty(childDesc.getText().toString())){
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.ns_step_observe_empty), Style.ALERT).show();
                return;
            }
        }
        if (!deleteIds.isEmpty() ){
            JSONArray pendingIds = new JSONArray();
            for (String id: deleteIds){
                // Queued ids must be numeric strings, because the delete request sends them as
                // integers.
                pendingIds.put(Integer.parseInt(id));
            }
            removePending(pendingIds);
        }
        LogApp.debug("NextSteps", "getChildCount " +linearLayout.getChildCount());
        if (linearLayout.getChildCount() > 0) {
            saveObserve(this);
        }else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NextStepsOverviewActivity.NEXT_STEPS_CHANGED));
            finish();
        }
    }

    /**
     * Builds one row for a pending step and appends it to the field container. The row's tags keep
     * the loaded date and text so saveObserve can tell whether the user changed them.
     */
    private void addObservation(NextStepPendingModel.NextStepsPending item) {
        View view = View.inflate(this, R.layout.ns_pending_manage_item_new, null);
        view.setTag(item.getId());
        AOLSelectorViewMulti aolSelectorView = view.findViewById(R.id.aolSelector);
        // Long.valueOf throws if childId is not numeric.
        aolSelectorView.setChildId(Long.valueOf(childId));
        aolSelectorView.setUuid(item.getId());
        view.findViewById(R.id.childTextName2).setVisibility(View.GONE);
        view.findViewById(R.id.childEditName2).setVisibility(View.GONE);

        TextView childTextName1 = view.findViewById(R.id.childTextName1);
        childTextName1.setText(getString(R.string.ns_step_date));

        TextView childTextName4 = view.findViewById(R.id.childTextName4);
        childTextName4.setText(getString(R.string.ns_step_desc));

        LeftIconSpoiler leftIconSpoiler = view.findViewById(R.id.ns_pending_lis);
        // The number is the count of rows before this one plus one, so the third row added is
        // labelled with 3.
        leftIconSpoiler.setText(getString(R.string.ns_step_pend) + (linearLayout.getChildCount() + 1));
        // The spoiler's own button is not clickable; the touch listener below toggles the section
        // on finger release and consumes every event.
        leftIconSpoiler.getExpandCollapseButton().setClickable(false);
        // This local dataLay section shadows the field of the same name; the row is added to the
        // field at the end through this.linearLayout.
        LinearLayout linearLayout = view.findViewById(R.id.dataLay);
        leftIconSpoiler.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) showHideItems(linearLayout, leftIconSpoiler);
            return true;
        });
        linearLayout.setVisibility(View.VISIBLE);
        leftIconSpoiler.setExpanded(true);


        EditText childEditName1 = view.findViewById(R.id.childEditName1);
        // R.id.parent_id and R.id.id carry the child and step ids into the saved JSON.
        childEditName1.setTag(R.id.parent_id, item.getChildId());
        childEditName1.setTag(R.id.id, item.getId());
        // R.id.date keeps the date as loaded, while the plain tag set below is read back by
        // saveObserve as the current date; a mismatch marks the row as changed.
        childEditName1.setTag(R.id.date, DateUtils.getRightDate(item.getDate()));
        childEditName1.setText(new DateFormat(DateUtils.getRightDate(item.getDate())).getCurrentDateFormat());
        childEditName1.setTag(DateUtils.getRightDate(item.getDate()));

        childEditName1.setOnClickListener(v -> {
            DateUtils.showDateDialogFormat(this, childEditName1);
        });

        view.findViewById(R.id.childEditName2).setVisibility(View.GONE);
        view.findViewById(R.id.childTextName2).setVisibility(View.GONE);

        EditText childEditName4 = view.findViewById(R.id.childEditName4);
        childEditName4.setText(item.getText());
        // The tag keeps the loaded description for the same change check.
        childEditName4.setTag(item.getText());

        Button buttonRemove = view.findViewById(R.id.buttonRemove);
        buttonRemove.setVisibility(View.VISIBLE);
        // Removal goes through a confirmation dialog and only queues the step id.
        buttonRemove.setOnClickListener(v -> showDialogRemove(this, item.getId(), view));

        this.linearLayout.addView(view);
    }

    /**
     * Toggles a row's data section and keeps the spoiler's expanded state in step with its
     * visibility.
     */
    private void showHideItems(LinearLayout linearLayout, LeftIconSpoiler leftIconSpoiler) {
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
            leftIconSpoiler.setExpanded(false);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            leftIconSpoiler.setExpanded(true);
        }
    }

    /**
     * Serializes every row to JSON with text, dashed date, step id, child id and selected area of
     * learning paths, then posts them. A selector entry without an AOLObject aborts the whole
     * save: the warning dialog is shown and nothing is posted. isEmpty stays true only while every
     * row either has areas of learning or is unchanged; for example, a row with none whose text
     * went from "a" to "b" makes it false, so the warning dialog appears after a successful save
     * instead of the screen closing.
     */
    public void saveObserve(Context context) {
        JSONArray jsonArray = new JSONArray();
        boolean isEmpty = true;
        try {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                EditText childEditName1 = linearLayout.getChildAt(i).findViewById(R.id.childEditName1);
                EditText childEditName4 = linearLayout.getChildAt(i).findViewById(R.id.childEditName4);
                AOLSelectorViewMulti aolSelector = linearLayout.getChildAt(i).findViewById(R.id.aolSelector);
                String date = childEditName1.getTag().toString();
                String description = childEditName4.getText().toString();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", description);
                jsonObject.put("date", DateUtils.getDateWithDashes(date));
                jsonObject.put("id", childEditName1.getTag(R.id.id));
                jsonObject.put("childId", childEditName1.getTag(R.id.parent_id));

                JSONArray progressItemsPaths = new JSONArray();
                for (int j = 0; j < aolSelector.getLayoutGeneral().getChildCount(); j++) {
                    AOLObject aolObject = null;
                    View viewThird = aolSelector.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird);
                    // The AOLObject is reached through two tags, the miscData view on viewThird
                    // and then its helpData tag; a missing first tag leaves it null.
                    if (viewThird.getTag(R.id.miscData) != null) {
                        LinearLayout miscData = (LinearLayout) aolSelector.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird).getTag(R.id.miscData);
                        aolObject = (AOLObject) miscData.getTag(R.id.helpData);
                    }
                    if (aolObject == null) {
                        showDialogFill();
                        return;
                    } else progressItemsPaths.put(aolObject.getItemKey());
                }

                if (progressItemsPaths.length() > 0) {
                    jsonObject.put("progressItemsPaths", progressItemsPaths);

                } else {
                    String dateTag = childEditName1.getTag(R.id.date).toString();
                    String descriptionTag = childEditName4.getTag().toString();
                    // Descriptions are compared after trimming, so only added or removed outer
                    // spaces do not count as a change.
                    if (!dateTag.equals(date) || !descriptionTag.trim().equals(description.trim())) {
                        isEmpty = false;
                    }
                }
                jsonArray.put(jsonObject);
            }
            addPending(context, jsonArray, isEmpty);
        } catch (JSONException e) {
            LogApp.debug("obsCreate", "e " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Posts the rows as a UTF-8 JSON body with the auth token appended to the URL; the string read
     * back from the entity is used only in the debug log.
     */
    public void addPending(Context context, JSONArray jsonArray, final boolean isEmpty) {
        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(jsonArray.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String json = "";
        try {
            json = EntityUtilsHC4.toString(stringEntity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogApp.debug("NextSteps", "addPending " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=save_pending_next_steps" + "&" +json);

        client.post(context, TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=save_pending_next_steps" + TotalApp.getAuthToken(), stringEntity, "application/json", new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Success comes from result.success in parseResponse; the overview is told to
                // refresh before isEmpty decides between closing and showing the warning dialog.
                if (response) {
                    LocalBroadcastManager.getInstance(NextStepParentPendingActivity.this).sendBroadcast(new Intent(NextStepsOverviewActivity.NEXT_STEPS_CHANGED));
                    if (isEmpty) finish();
                    else showDialogFill();
                } else {
                    // If the response has no result.msg, the alert is shown with an empty message.
                    String msg = "";
                    try {
                        msg = new JSONObject(rawJsonResponse).getJSONObject("result").getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showAlertDialog(msg);
                }

            }
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NextSteps", "rawJsonDataRemove " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }

            // A transport failure is only logged; the screen stays open with its edits.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("NextSteps", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
            }
        });
    }


    /**
     * The dialog cannot be dismissed by tapping outside or by back; continue closes the screen and
     * cancel leaves it open for further edits.
     */
    public void showDialogFill() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_continue), (dialog, id) -> {
                    dialog.dismiss();
                    finish();
                })
                .setNegativeButton(getString(R.string.btn_cancel), (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.progress_parents_pending_msg));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Posts child_id as a form parameter and, on success, parses the data object into the child
     * and its pending steps. Both launch paths end here, so init runs from this callback either
     * way.
     */
    public void getPendingNextSteps(AsyncHttpClient asyncHttpClient, final String childId) {
        final AsyncHttpClient client = asyncHttpClient;
        final RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", childId);
        LogApp.debug("NextSteps", " getPendingNextSteps " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=child_pending_next_steps" + "&" + requestParams);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=child_pending_next_steps" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonResponse, success);
                // When result.success is false nothing is shown and the screen stays empty.
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
                        NextStepPendingModel model = gson.fromJson(jsonObject.toString(), NextStepPendingModel.class);
                        baseChildObject = model.getChild();
                        // The child's relationships are cast to the room type to get the room
                        // title; a failed cast or any other error here is printed and stops
                        // building the remaining rows.
                        BaseRelationshipsRoom room = (BaseRelationshipsRoom) model.getChild().getRelationships();
                        baseChildObject.setRoomTitle(room.getRoom().getTitle());
                        init();
                        for (int i = 0; i < model.getPendingNextSteps().size(); i++) {
                            addObservation(model.getPendingNextSteps().get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NextSteps", " parseResponse " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }


    /**
     * Sends the queued ids as a JSON array body; this entity uses the library's default charset
     * instead of UTF-8.
     */
    public void removePending(JSONArray jsonArray) {
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(jsonArray.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String json = "";
        try {
            json = EntityUtilsHC4.toString(stringEntity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogApp.debug("NextSteps", "requestParams " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=delete_pending_next_steps" + " " + json);
        asyncHttpClient.post(this,  TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=delete_pending_next_steps" + TotalApp.getAuthToken(), stringEntity, "application/json",new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonResponse, success);
                // Only a result.complete of true triggers the overview refresh; failures are
                // logged and the ids stay queued.
                if (success) LocalBroadcastManager.getInstance(NextStepParentPendingActivity.this).sendBroadcast(new Intent(NextStepsOverviewActivity.NEXT_STEPS_CHANGED));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("NextSteps", " rawJsonDataERROR " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NextSteps", "removePending parseResponse " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * On confirmation the row leaves the layout, the remaining rows are renumbered from 1 and the
     * step id is queued for deletion on save. Removing the second of three rows relabels the old
     * third row as 2.
     */
    public void showDialogRemove(final Context context, final String uuid, final View removeView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ns_step_delete), (dialog, id) -> {
                    linearLayout.removeView(removeView);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        TextView textView = linearLayout.getChildAt(i).findViewById(R.id.text);
                        textView.setText(getString(R.string.ns_step_pend) + (i + 1));
                    }
                    deleteIds.add(uuid);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.ns_step_cancel), (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.remove_next_step));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    /**
     * Posts with no parameters to the individual overview endpoint, shows a progress dialog on
     * start and hides it on both success and failure.
     */
    private void getNextStepsPush() {
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=individual" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {


            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("actdel", "" + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // This endpoint reports its outcome in result.complete rather than result.success.
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                disProgressDialog();
                if (response) {
                    NextStepsOverviewModel model = gson.fromJson(rawJsonResponse, NextStepsOverviewModel.class);
                    // This request only finds the current child; its pending next steps are loaded by a second request
                    List<NextStepsOverviewModel.NextStepsChild> items = model.getChildren();
                    int count = items.size();
                    for (int i = 0; i < count; i++) {
                        NextStepsOverviewModel.NextStepsChild currentItem = items.get(i);
                        // Ids are compared as text, so an overview id of 42 matches a childId of
                        // "42".
                        if (String.valueOf(currentItem.getId()).equals(childId)) {
                            baseChildObject = currentItem;
                            break;
                        }
                    }
                    // init runs before the pending request so that its rows have a container to go
                    // into. A push for a child that is not listed builds nothing.
                    if (baseChildObject != null) {
                        init();
                        getPendingNextSteps(NetworkUtils.getAsyncHttp(NextStepParentPendingActivity.this), childId);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                disProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the area of learning picker that carry data are applied; the selected areas of
        // learning are added to the matching row in the layout.
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AOLSelectActivityExtKt.addSelectedAols(data, linearLayout);
        }
    }
}
