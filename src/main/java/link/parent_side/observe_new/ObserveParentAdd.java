/*
 * Lets a parent write typed observations about one child and send them to the server, either as
 * new entries or, in edit mode, as changes to the child's existing ones. onCreate reads the child
 * and the edit flag from the intent, and init builds the child card and the submit handler. Rows
 * are then added, either one empty row or one per item returned by getObservations. Each row is a
 * collapsible spoiler holding an item view, and the submit handler reads that view's fields and
 * tags back. Submitting posts the deleted ids and the current rows as JSON arrays, and a
 * successful response sets RESULT_OK and finishes.
 */
package link.parent_side.observe_new;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import link.admin_side.progress.progress_new.data.ProgressChild;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.FilterUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObserveParentAdd extends ActivityNavigateMoxy {

    private static final String LOG_TAG = "PendingObs";

    private LinearLayout linearLayout;
    /**
     * Labels offered by the type picker; the lower-cased form of the chosen label becomes the type
     * sent to the server.
     */
    private String[] observations;
    private final FilterUtils filterUtils = new FilterUtils();
    /**
     * Server ids of loaded rows that the parent removed, kept as strings and sent as integers to
     * the delete endpoint on submit; only the remove buttons fill it, and init resets it.
     */
    private List<String> removed;
    /**
     * Child passed in the "child" extra; it supplies the id sent with every row and the details
     * shown on the card.
     */
    private ProgressChild userModel;
    /**
     * Read from the "isEdit" extra. In edit mode rows come from the server, the last row may be
     * removed, and deletions are sent.
     */
    boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips all setup if the activity is already finishing after the base class's onCreate.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_parent_observe);
        setTextToActionBar(getString(R.string.progress_add_observe_title));

        try {
            observations = new String[]{getString(R.string.progress_obs), getString(R.string.progress_note), getString(R.string.progress_wow)};

            // A missing or wrongly typed extra makes init or the fetch throw; the catch below then
            // shows the message as an alert instead of letting the screen crash.
            userModel = (ProgressChild) getIntent().getSerializableExtra("child");

            isEdit = getIntent().getBooleanExtra("isEdit", false);
            // init must run before any row is added, because addObservation uses linearLayout and
            // the removed list that init creates.
            init();
            if (isEdit) {
                getObservations(String.valueOf(userModel.getId()));
            }

        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    void init() {
        removed = new ArrayList<>();
        // Container whose children are the row spoilers; its child count is the number of rows.
        linearLayout = (LinearLayout) findViewById(R.id.layoutGeneral);

        ChildCardRightAvatar childCardRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        if (!isEdit) {
            childCardRightAvatar.setDescription(getString(R.string.parent_Observe_Add_B, userModel.getFirstName()));
        } else {
            setTextToActionBar(getString(R.string.progress_par_pend_title));
            childCardRightAvatar.setDescription(getString(R.string.parent_observe_edit_B, userModel.getFirstName()));
        }
        childCardRightAvatar.setChildName(userModel.getFirstName(), userModel.getLastName());
        childCardRightAvatar.setChildDOB(new DateFormat(userModel.getBirth()).getCurrentDateFormat());
        childCardRightAvatar.setChildAge(userModel.getAgeInMonths());
        childCardRightAvatar.setChildRoom(userModel.getRoomTitle());
        childCardRightAvatar.setAvatar(userModel.getImage());

        ((Button) findViewById(R.id.button)).setOnClickListener(v -> {
            // Builds one JSON object per row, in display order. It reads the type tag and note
            // text from the item view at index 0 of each spoiler's layoutForFragment, the
            // structure that addObservation creates.
            JSONObject jsonObject;
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                LinearLayout commLayout = (LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);
                EditText textType = (EditText) commLayout.getChildAt(0).findViewById(R.id.childEditName1);
                EditText textNote = (EditText) commLayout.getChildAt(0).findViewById(R.id.childEditName4);
                jsonObject = new JSONObject();
                try {
                    // Any row with an empty type or note shows the warning and leaves the handler,
                    // so nothing is sent, not even the rows already read.
                    if (TextUtils.isEmpty(textType.getText().toString()) || TextUtils.isEmpty(textNote.getText().toString())) {

                        showDialogNotAll();
                        return;

                    } else {
                        jsonObject.put("childId", userModel.getId());
                        // The tag is sent rather than the shown text: either the lower-cased
                        // picker label or the raw type of a loaded row.
                        jsonObject.put("type", textType.getTag());
                        jsonObject.put("text", textNote.getText().toString());
                        // Only rows loaded from the server carry a note tag, so only they include
                        // their existing id.
                        if (textNote.getTag() != null) {
                            jsonObject.put("id", textNote.getTag());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogApp.debug(LOG_TAG, " jsonObject " + jsonObject);

                jsonArray.put(jsonObject);
            }

            // Deletions are sent only in edit mode. Integer.parseInt turns each stored id string
            // back into a number, e.g. "42" into 42, and throws on a non-numeric tag.
            if (isEdit && !removed.isEmpty()) {
                JSONArray removedAr = new JSONArray();
                for (String id : removed) {
                    removedAr.put(Integer.parseInt(id));
                }

                removeObserves(this, NetworkUtils.getAsyncHttp(this), removedAr);
            }

            // The save and delete requests run independently, and each finishes the activity on
            // success. With no rows left, which only edit mode allows, the activity finishes at
            // once without a save.
            if (linearLayout.getChildCount() > 0) {
                saveObserves(this, NetworkUtils.getAsyncHttp(this), jsonArray);
            } else {
                finish();
            }
        });

        // Add mode starts with one empty row; edit mode waits for getObservations to add the
        // loaded rows.
        if (!isEdit) {
            addObservation(null);
        }

        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Modal warning with a single OK button; it cannot be dismissed by touching outside it or by
     * pressing back.
     */
    public void showDialogNotAll() {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(false).
                setPositiveButton(getString(R.string.progress_ok), (dialog, id) ->
                        dialog.dismiss());
        AlertDialog alert = adb.create();
        alert.setTitle(getString(R.string.error));
        alert.setMessage(getString(R.string.warning_not_all_fields_short));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Appends one row filled from modelItem, or an empty row when modelItem is null, and wires the
     * row's remove, type and add controls.
     */
    private void addObservation(ParentObservationModel.ProgressModelItem modelItem) {

        final View view = View.inflate(this, R.layout.progress_parent_observe_item, null);

        final EditText textType = (EditText) view.findViewById(R.id.childEditName1);
        final EditText textNote = (EditText) view.findViewById(R.id.childEditName4);

        // The item view is wrapped in a spoiler whose layoutForFragment holds it as child 0; the
        // submit and remove handlers find the fields through that index.
        final View viewSpoiler = View.inflate(this, R.layout.spoiler_one, null);
        final LeftIconSpoiler spoiler = (LeftIconSpoiler) viewSpoiler.findViewById(R.id.spoiler_one_lis);
        spoiler.setIconDrawable(R.drawable.j3_spoiler_observations);
        LinearLayout layoutForFragment = (LinearLayout) viewSpoiler.findViewById(R.id.layoutForFragment);
        layoutForFragment.addView(view);
        layoutForFragment.setVisibility(View.VISIBLE);
        spoiler.setExpanded(true);

        Button removebtn = (Button) view.findViewById(R.id.buttonRemove);
        removebtn.setOnClickListener(v -> {

            // A note tag means the row exists on the server, so its id is queued for deletion on
            // submit.
            if (textNote.getTag() != null) {
                removed.add(String.valueOf(textNote.getTag()));
            }

            // With several rows, the clicked row is removed and the add button of the new last row
            // is shown, because an add button hides itself once it is used.
            if (linearLayout.getChildCount() > 1) {
                linearLayout.removeView(viewSpoiler);
                LinearLayout commLayout = (LinearLayout) linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.layoutForFragment);
                commLayout.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                // In add mode, a single remaining row gets its remove button disabled, so at least
                // one row always stays.
                if (!isEdit && linearLayout.getChildCount() == 1) {
                    commLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
                }


            } else {
                // In edit mode the only row can be removed, which leaves zero rows; in add mode
                // that button is already disabled.
                if (isEdit) {
                    linearLayout.removeView(viewSpoiler);
                }
            }

            // Renumbers the titles 1..n after a removal; e.g. removing row 2 of 3 turns the old
            // title 3 into 2.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {

                LeftIconSpoiler spoiler2 = (LeftIconSpoiler) linearLayout.getChildAt(i).findViewById(R.id.spoiler_one_lis);
                spoiler2.setText(getString(R.string.progress_observe) + (i + 1));
            }

        });

        // New rows default to the edit-type label, with its lower-cased form as the tag sent on
        // submit.
        textType.setText(getString(R.string.progress_observe_edit));
        textType.setTag(getString(R.string.progress_observe_edit).toLowerCase());
        textType.setOnClickListener(v -> {
            showPopup(new ArrayList<>(Arrays.asList(observations)), getString(R.string.progress_observe_type));
            // A click in the popup's list closes the dialog and stores the chosen label as the
            // text and its lower-cased form as the tag.
            listView.setOnItemClickListener((parent, view1, position, id) -> {
                builder.dismiss();
                textType.setText(observations[position]);
                textType.setTag(observations[position].toLowerCase());
            });
        });

        // A loaded row shows its type capitalized but keeps the raw type as the tag, and it stores
        // the server id on the note field to mark it as an existing entry.
        if (modelItem != null) {
            textType.setText(StringUtils.capitalize(modelItem.getType()));
            textType.setTag(modelItem.getType());

            textNote.setText(modelItem.getText());
            textNote.setTag(modelItem.getId());
        }

        final Button addbtn = (Button) view.findViewById(R.id.buttonAdd);
        // Appends an empty row and hides this button, so each row's add button can be used once.
        addbtn.setOnClickListener(v -> {
            addObservation(null);
            addbtn.setVisibility(View.GONE);
        });

        // The title number is computed before the row is added, so it equals this row's 1-based
        // position; e.g. with two rows already shown, the new row gets 3.
        spoiler.setText(getString(R.string.progress_observe) + (linearLayout.getChildCount() + 1));
        spoiler.setTag("sticky");
        spoiler.setOnClickListener(v -> filterUtils.showHideItems(spoiler, viewSpoiler.findViewById(R.id.layoutForFragment)));

        linearLayout.addView(viewSpoiler);

        // Only in add mode with a single row is its remove button disabled. Otherwise every remove
        // button is enabled again; e.g. once a second row is added, the first row becomes
        // removable.
        if (!isEdit && linearLayout.getChildCount() == 1) {
            LinearLayout commLayout = (LinearLayout) linearLayout.getChildAt(0).findViewById(R.id.layoutForFragment);
            commLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
        } else {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                LinearLayout commLayout = (LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);
                commLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
            }
        }

    }

    /**
     * Posts the rows array as a JSON body to the save endpoint. A true success flag sets RESULT_OK
     * and finishes the activity; otherwise the server's error message is shown.
     */
    private void saveObserves(Context c, AsyncHttpClient httpClient, JSONArray jsonObject) {
        StringEntity entity = null;
        try {
            // If encoding fails, the exception is only printed and entity stays null.
            entity = new StringEntity(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url;

        String sEntity = "";
        try {
            // Reads the body back as text only for the debug log below.
            sEntity = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String path = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=parent_observations&task=save_observations";
        // The auth token is appended to the path unchanged to form the request URL.
        url = path + TotalApp.getAuthToken();
        LogApp.debug(LOG_TAG, path + "&" + sEntity);

        httpClient.post(c, url, entity, "application/json", new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean result) {
                super.onSuccess(statusCode, headers, responseBody, result);
                disProgressDialog();

                if (result) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CroutonUtils.showMsgFailure(ObserveParentAdd.this, JsonUtils.getErrorMessage(responseBody));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, Boolean result) {
                super.onFailure(statusCode, headers, throwable, responseBody, result);
                LogApp.debug(LOG_TAG, " onFailure " + responseBody + " / " + statusCode);
                disProgressDialog();
                CroutonUtils.showMsgFailure(ObserveParentAdd.this, getString(R.string.coreui_server_error));
            }

            // Turns the body into the success flag at result.success; a body without these keys
            // throws JSONException here.
            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug(LOG_TAG, " Response " + s);
                JSONObject jsonObject = new JSONObject(s);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Sends the same kind of request as saveObserves, but to the delete endpoint with an array of
     * integer ids. A successful response also sets RESULT_OK and finishes; a failure is only
     * logged.
     */
    private void removeObserves(Context c, AsyncHttpClient httpClient, JSONArray jsonObject) {
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url;

        String sEntity = "";
        try {
            sEntity = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String path = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=parent_observations&task=delete_observations";
        url = path + TotalApp.getAuthToken();
        LogApp.debug(LOG_TAG, path + "&" + sEntity);

        httpClient.post(c, url, entity, "application/json", new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean result) {
                super.onSuccess(statusCode, headers, responseBody, result);
                disProgressDialog();

                if (result) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CroutonUtils.showMsgFailure(ObserveParentAdd.this, JsonUtils.getErrorMessage(responseBody));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, Boolean result) {
                super.onFailure(statusCode, headers, throwable, responseBody, result);
                LogApp.debug(LOG_TAG, " onFailure " + responseBody + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug(LOG_TAG, " Response " + s);
                JSONObject jsonObject = new JSONObject(s);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Fetches the child's observations by posting child_id as a form parameter, and adds one row
     * per item once the response arrives.
     */
    private void getObservations(String id) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("child_id", id);


        String path = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=parent_observations&task=child_observations";
        String url = path + TotalApp.getAuthToken();
        LogApp.debug(LOG_TAG, " getObservations " + path + "&" + params);

        httpClient.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean result) {
                super.onSuccess(statusCode, headers, responseBody, result);

                if (result) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseBody);
                        // Gson reads the items from the data object of the body into
                        // ParentObservationModel.
                        ParentObservationModel model = gson.fromJson(jsonObject.getJSONObject("data").toString(), ParentObservationModel.class);


                        List<ParentObservationModel.ProgressModelItem> list = model.getListObservations();

                        // Rows are sorted by numeric id in ascending order, so they appear and are
                        // numbered in id order, e.g. 9 before 12.
                        Collections.sort(list, new Comparator<ParentObservationModel.ProgressModelItem>() {
                            @Override
                            public int compare(ParentObservationModel.ProgressModelItem lhs, ParentObservationModel.ProgressModelItem rhs) {
                                return Long.valueOf(lhs.getId()).compareTo(Long.valueOf(rhs.getId()));
                            }
                        });

                        for (ParentObservationModel.ProgressModelItem item : list) {
                            addObservation(item);
                        }


                    } catch (JSONException e) {
                        // A body without a data object is only printed, and no rows are added.
                        e.printStackTrace();
                    }
                } else {
                    CroutonUtils.showMsgFailure(ObserveParentAdd.this, JsonUtils.getErrorMessage(responseBody));
                }


                // The progress dialog is closed here on success paths; onFailure closes it as
                // well.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, Boolean result) {
                super.onFailure(statusCode, headers, throwable, responseBody, result);
                disProgressDialog();
                CroutonUtils.showMsgFailure(ObserveParentAdd.this, getString(R.string.coreui_server_error));
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug(LOG_TAG, " Response " + s);
                JSONObject jsonObject = new JSONObject(s);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }


}
