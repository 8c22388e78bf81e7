/*
 * Screen for editing the text and date of one existing progress item. onCreate reads the date,
 * type, item id, text and a parent flag from the launching Intent, then init picks the action bar,
 * label and button strings by type and flag, fills the two fields and wires the save button.
 * Saving builds a one-element JSON array and hands it to updateNote, which posts it to the
 * progress-notes update endpoint. On a true success flag it sends a local PROGRESS_CHANGED
 * broadcast and closes; on a false one it shows the server's error message.
 */
package link.admin_side.progress.progress_new.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.admin_side.progress.ProgressConstants;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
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

public class ProgressEditItemsActivity extends ActivityNavigateMoxy {
    /**
     * Filled from Intent extras in onCreate, then read by init and by the save handler; if the
     * "type" extra is absent, type is null and init throws on its first comparison.
     */
    String date, type, itemId, text;
    boolean isParentAdding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops setup when the activity is already finishing, so no layout is inflated and no
        // listeners are built for a screen that is closing.
        if(isFinishing())
            return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_edit_items);

        // Any exception from reading extras or from init is shown as an alert Crouton with its
        // message instead of crashing, leaving the screen open with whatever init set up before
        // the failure.
        try {
            date = getIntent().getStringExtra("date");
            type = getIntent().getStringExtra("type");
            itemId = getIntent().getStringExtra("itemId");
            text = getIntent().getStringExtra("text");
            isParentAdding = getIntent().getBooleanExtra("isParentAdding", false);
            init();

        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    void init() {
        TextView title1 = (TextView) findViewById(R.id.childTextName1);
        TextView title2 = (TextView) findViewById(R.id.childTextName4);
        EditText name = (EditText) findViewById(R.id.childEditName2);
        Button save = (Button) findViewById(R.id.button);

        EditText dateET = (EditText) findViewById(R.id.childEditName1);

        // Type matching here ignores case, so "Observation" and "observation" pick the same
        // strings; the parent flag then chooses between the parent and staff wording.
        if (type.equalsIgnoreCase("observation")) {
            if (isParentAdding) {
                setTextToActionBar(getString(R.string.pr_edit_parent_obs));
                title1.setText(getString(R.string.progress_parent_obs_manage_date_title));
                title2.setText(getString(R.string.progress_parent_obs_manage_text_title));
                save.setText(getString(R.string.progress_parent_obs_manage_btn_save));
            } else {
                setTextToActionBar(getString(R.string.pr_edit_obs));
                title1.setText(getString(R.string.progress_obs_manage_date_title));
                title2.setText(getString(R.string.progress_obs_manage_text_title));
                save.setText(getString(R.string.progress_obs_manage_btn_save));
            }
        } else if (type.equalsIgnoreCase("note")) {
            if (isParentAdding) {
                setTextToActionBar(getString(R.string.pr_edit_parent_note));
                title1.setText(getString(R.string.progress_parent_note_manage_date_title));
                title2.setText(getString(R.string.progress_parent_note_manage_text_title));
                save.setText(getString(R.string.progress_parent_note_manage_btn_save));
            } else {
                setTextToActionBar(getString(R.string.pr_edit_note));
                title1.setText(getString(R.string.progress_note_manage_date_title));
                title2.setText(getString(R.string.progress_note_manage_text_title));
                save.setText(getString(R.string.progress_note_manage_btn_save));
            }
        } else if(type.equalsIgnoreCase("wow")) {
            if (isParentAdding) {
                setTextToActionBar(getString(R.string.pr_edit_parent_wow));
                title1.setText(getString(R.string.progress_parent_wow_manage_date_title));
                title2.setText(getString(R.string.progress_parent_wow_manage_text_title));
                save.setText(getString(R.string.progress_parent_wow_manage_btn_save));
            } else {

                    setTextToActionBar(getString(R.string.pr_edit_wow));

                title1.setText(getString(R.string.progress_wow_manage_date_title));
                title2.setText(getString(R.string.progress_wow_manage_text_title));
                save.setText(getString(R.string.progress_wow_manage_btn_save));
            }
        }  else {
            setTextToActionBar(getString(R.string.pr_edit_ns));
                    title1.setText(getString(R.string.progress_ns_manage_date_title));
                title2.setText(getString(R.string.progress_ns_manage_text_title));
                save.setText(getString(R.string.progress_ns_manage_btn_save));
        }

        // The field shows the date in the display format, while its tag keeps the
        // DateUtils.getRightDate value; the save handler reads the tag, not the visible text, so
        // the date sent is whatever the tag holds when Save is tapped.
        dateET.setText((new DateFormat(date)).getCurrentDateFormat());
        LogApp.debug("ProgressManagePresenter", "date " + date);
        dateET.setTag(DateUtils.getRightDate(date));
        // The dialog receives the field itself, so a picked date goes back through that same view.
        dateET.setOnClickListener(view -> {
            DateUtils.showDateDialogFormat(this, dateET);
        });

        name.setText(text);
        // Puts the cursor after the prefilled text so typing appends to it.
        name.setSelection(name.getText().length());

        save.setOnClickListener(view -> {
            // Empty text sends nothing; cancelAllCroutons first clears any alert still on screen
            // so only the new one shows.
            if (TextUtils.isEmpty(name.getText().toString())) {
                Crouton.cancelAllCroutons();
                // Unlike the title setup, this test is case-sensitive, so only exactly
                // "observation" gets the observation message and every other type gets the generic
                // one.
                if (type.equals("observation"))
                    Crouton.makeText(ProgressEditItemsActivity.this, getString(R.string.progress_ns_manage_observation_empty), Style.ALERT).show();
                else
                    Crouton.makeText(ProgressEditItemsActivity.this, getString(R.string.progress_ns_manage_ns_empty), Style.ALERT).show();
            } else {
                // Body is an array holding one object; for item id "12" and text "Walked" it
                // becomes [{"id":"12","text":"Walked","createdAt":...}], with createdAt converted
                // from the tag's dotted date to ISO form.
                JSONArray array = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", itemId);
                    jsonObject.put("text", name.getText().toString());
                    jsonObject.put("createdAt", DateUtils.getStringISOFromDotsDate(dateET.getTag().toString()));
                } catch (JSONException e) {
                    // A JSONException is only printed; the object is still added to the array and
                    // sent, possibly without the field that failed.
                    e.printStackTrace();
                }
                array.put(jsonObject);
                updateNote(NetworkUtils.getAsyncHttp(this), array);
            }
        });

    }

    /**
     * Sends the given array as a JSON POST body, showing a progress dialog for the duration of the
     * call and reporting the outcome through the handler below.
     */
    public void updateNote(AsyncHttpClient client, JSONArray array) {

        StringEntity entityA;
        try {
            // If encoding fails the entity becomes null, and the post below goes out with that
            // null entity.
            entityA = new StringEntity(array.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            entityA = null;
        }
        String dataBodyStr = "";
        try {
            // The body is read back into a string only for the debug log line; on an IOException
            // the log shows an empty body.
            dataBodyStr = EntityUtilsHC4.toString(entityA);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String endpoint = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=update_progress_notes";
        // The token string is concatenated straight onto the query with no separator added here.
        String url = endpoint + TotalApp.getAuthToken();
        // the auth token is kept out of the log
        LogApp.debug("ProgressManagePresenter", "getDataByChildId " + endpoint + "&" + dataBodyStr);
        client.post(this, url, entityA, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Shown on start and dismissed in both onSuccess and onFailure, so each request
                // path closes it.
                showProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                // Expects a body shaped like {"result":{"success":true}}; a non-JSON body or a
                // missing "result" or "success" key throws a JSONException from here.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");

            }

            @Override
            public void onSuccess(int hhtpCode, Header[] r, String rawResponse, Boolean b) {
                super.onSuccess(hhtpCode, r, rawResponse, b);
                // On true, local receivers of PROGRESS_CHANGED are told before the screen closes.
                if (b) {
                    LocalBroadcastManager.getInstance(ProgressEditItemsActivity.this).sendBroadcast(new Intent(ProgressConstants.PROGRESS_CHANGED));
                    finish();
                } else {
                    // A false flag with an empty body shows nothing; the dialog just closes and
                    // the screen stays open.
                    if (!TextUtils.isEmpty(rawResponse)) {
                        showAlertDialog(JsonUtils.getErrorMessage(rawResponse));
                    }
                }
                // Runs after finish() as well, because finish() only schedules closing and the
                // dialog would otherwise stay up.
                disProgressDialog();
            }

            @Override
            public void onFailure(int httpCode, Header[] r, Throwable e, String rawResponse, Boolean b) {
                super.onFailure(httpCode, r, e, rawResponse, b);

                // Apart from what the base handler's onFailure does, a failed request only
                // dismisses the dialog and shows no message here.
                disProgressDialog();
            }

        });
    }

}
