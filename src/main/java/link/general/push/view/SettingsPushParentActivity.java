/*
 * Loads push settings from the server, shows one checkbox row per push grouped by section, and
 * posts the checked states back. onCreate wires two save buttons and a select-all checkbox, then
 * calls getPushSettings, whose handler inflates rows into contentLayout. Each row holds the push
 * id as its view tag and a checkbox with id checkBox. savePushes and the select-all listener both
 * walk contentLayout's children and depend on that layout. A save that the server reports complete
 * closes the screen.
 */
package link.general.push.view;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Collections;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.push.PushSettingsItems;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingsPushParentActivity extends ActivityNavigateMoxy
{
    /**
     * Holds one inflated push_settings_element row per push, in display order; it is empty until
     * the settings request succeeds.
     */
    LinearLayout contentLayout;
    Button buttonTop;
    /**
     * Toggling this sets every row's checkbox to the same state, so unchecking it clears all rows.
     */
    CheckBox checkAll;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity; building the layout would then
        // be wasted work.
        if (isFinishing())
        {
            return;
        }
        setContentView(R.layout.push_settings_activity_parent);
        // Any exception while wiring views is shown to the user as an alert Crouton with its
        // message instead of crashing.
        try
        {
            setTextToActionBar(getString(R.string.ps_appSettings_push_view_toolbar));
            ((InfocellView)findViewById(R.id.txt_push_settings_parent_infocell)).setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_appSettings_push_view_infoсell))));
            contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
            buttonTop = (Button) findViewById(R.id.buttonSave2);
            ((Button) findViewById(R.id.buttonSave)).setOnClickListener(v -> savePushes());

            buttonTop.setOnClickListener(v -> savePushes());
            checkAll = (CheckBox) findViewById(R.id.checkAll);
            checkAll.setOnCheckedChangeListener((buttonView, isChecked) ->
            {
                for (int index = 0; index < contentLayout.getChildCount(); index++)
                {
                    ((CheckBox) contentLayout.getChildAt(index).findViewById(R.id.checkBox)).setChecked(isChecked);
                }
            });
            // Runs last because the response handler fills contentLayout and reads checkAll and
            // buttonTop, which must be assigned by then.
            getPushSettings();
        }
        catch (Exception e)
        {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    public void getPushSettings()
    {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);

        LogApp.debug("PushBaby", " onFailure " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=getPushSettings");
        // The value from TotalApp.getAuthToken() is appended directly after the task parameter;
        // the handler's parseResponse result reaches onSuccess and onFailure as the Boolean
        // response.
        asyncHttp.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=getPushSettings" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>()
        {

            @Override
            public void onStart()
            {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response)
            {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is the "complete" flag from parseResponse; when it is false no rows are
                // built and only the dialog is dismissed.
                if (response)
                {

                    try
                    {
                        JSONObject object = new JSONObject(rawJsonResponse);
                        object = object.getJSONObject("data");
                        PushSettingsItems pushSettingsItems = gson.fromJson(object.toString(), PushSettingsItems.class);
                        // Sections are ordered by a case-sensitive String.compareTo on their
                        // names; the pushes inside each section keep their server order.
                        Collections.sort(pushSettingsItems.getResult(), (a, b) -> a.getSectionName().compareTo(b.getSectionName()));
                        for (int index = 0; index < pushSettingsItems.getResult().size(); index++)
                        {
                            for (int index1 = 0; index1 < pushSettingsItems.getResult().get(index).getPushes().size(); index1++)
                            {
                                View element = View.inflate(SettingsPushParentActivity.this, R.layout.push_settings_element, null);
                                TextView sectionTitle = (TextView) element.findViewById(R.id.titleName);
                                TextView pushName = (TextView) element.findViewById(R.id.pushName);
                                TextView pushDesc = (TextView) element.findViewById(R.id.pushDesc);
                                CheckBox pushCheck = (CheckBox) element.findViewById(R.id.checkBox);
                                sectionTitle.setText(pushSettingsItems.getResult().get(index).getSectionName());
                                pushName.setText(pushSettingsItems.getResult().get(index).getPushes().get(index1).getShortName());
                                pushDesc.setText(pushSettingsItems.getResult().get(index).getPushes().get(index1).getLongName());
                                // Only the exact status "1" counts as enabled; any other value
                                // leaves the box unchecked.
                                pushCheck.setChecked(pushSettingsItems.getResult().get(index).getPushes().get(index1).getStatus().equals("1"));
                                // savePushes reads this tag back as the key for the push's status.
                                element.setTag(pushSettingsItems.getResult().get(index).getPushes().get(index1).getId());
                                contentLayout.addView(element);
                                // Only the first push of a section shows the section title. For a
                                // section with three pushes, rows two and three get zero margins
                                // and a hidden title, so they appear as one block.
                                if (index1 > 0)
                                {
                                    RelativeLayout frame = ((RelativeLayout) element.findViewById(R.id.frameElement));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(0, 0, 0, 0);
                                    frame.setLayoutParams(params);
                                    sectionTitle.setVisibility(View.GONE);
                                }
                            }
                        }
                        int count = 0;
                        // Sets checkAll only if every row is checked. With three checked rows,
                        // count reaches 2, which equals 3 - 1. If row 1 is unchecked, the loop
                        // stops at count 1 and checkAll stays as it was. With no rows, nothing
                        // happens.
                        while (count < contentLayout.getChildCount() && ((CheckBox) contentLayout.getChildAt(count).findViewById(R.id.checkBox)).isChecked())
                        {
                            if ((contentLayout.getChildCount() - 1) == count)
                            {
                                // Checking checkAll fires its listener, which re-checks every row;
                                // all rows are already checked here, so no state changes.
                                checkAll.setChecked(true);
                            }
                            count++;
                        }

                        // The top save button is shown only after every row was built without an
                        // exception.
                        buttonTop.setVisibility(View.VISIBLE);
                    }
                    catch (Exception e)
                    {
                        // An exception here can leave only part of the rows in the layout; the
                        // dialog is still dismissed below.
                        e.printStackTrace();
                    }
                }
                // Sits outside the try, so the dialog is dismissed whether or not rows were built.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String body, Boolean response)
            {
                // The base handler checks the body for a 500 status, a dropped session and an HTML
                // response before this local logging.
                super.onFailure(statusCode, headers, throwable, body, response);
                LogApp.debug("PushBaby", " onFailure " + body);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable
            {
                LogApp.debug("PushBaby", rawJsonData);
                boolean success = false;
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // A missing "data" object or "complete" key yields false rather than an exception.
                if (!jsonObject.isNull("data"))
                {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (!jsonObject.isNull("complete"))
                    {
                        success = jsonObject.getBoolean("complete");
                    }
                }
                else
                {
                    success = false;
                }
                return success;
            }
        });
    }

    /**
     * Sends the current state of every row, not only the changed ones. Calling it before rows load
     * posts an empty parameter set.
     */
    public void savePushes()
    {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams pushesStatus = new RequestParams();
        for (int index = 0; index < contentLayout.getChildCount(); index++)
        {
            CheckBox pushCheck = (CheckBox) contentLayout.getChildAt(index).findViewById(R.id.checkBox);
            // Maps each push id to "1" when checked and "0" when not, matching the status format
            // the server sent.
            pushesStatus.put((String) contentLayout.getChildAt(index).getTag(), pushCheck.isChecked() ? "1" : "0");
        }
        pushesStatus.setContentEncoding("application/json");
        // Makes the library send the parameters as a JSON object body instead of form-encoded
        // fields.
        pushesStatus.setUseJsonStreamer(true);
        LogApp.debug("PushBaby", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=setPushSettings&" + pushesStatus.toString());
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=setPushSettings" + TotalApp.getAuthToken(), pushesStatus, new BaseResponseHandler<Boolean>()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response)
            {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Leaves the screen only when the server reports complete; otherwise the user
                // stays on it with the current choices.
                if (response)
                {
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String body, Boolean response)
            {
                super.onFailure(statusCode, headers, throwable, body, response);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable
            {
                LogApp.debug("PushBaby", rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // Unlike the load handler, this throws a JSONException when "data" or "complete"
                // is missing.
                return jsonObject.getJSONObject("data").getBoolean("complete");
            }
        });
    }

    /**
     * Builds a dialog with a single Ok button that cannot be dismissed by the back key or by
     * touching outside it.
     */
    private void showDialogPush(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton("Ok", ((dialogInterface, i) ->
                {
                    dialogInterface.dismiss();
                }));
        AlertDialog dialog = builder.create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
