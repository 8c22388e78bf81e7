/*
 * Shows an editable list of push notification settings fetched from the server and posts the
 * user's choices back. onCreate wires the views and starts getPushSettings, whose success handler
 * inflates one row per push into contentLayout, tags it with the push id and sets its checkbox
 * from the status. The rows themselves hold the state: select-all, the all-checked scan and
 * savePushes all read or write contentLayout's children by position. A refused load shows the
 * server's message in a dialog that leaves the screen; a confirmed save also leaves it.
 */
package link.general.push.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import link.general.utils.OtherUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSettingsAdminActivity extends ActivityNavigateMoxy {

    LinearLayout contentLayout;
    CheckBox checkAll;
    Button buttonTop;
    private static final int COUNT_PUSH_REQUEST = 3;
    private int tempPushRequest = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the superclass setup, no layout is inflated
        // and no request is sent.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.push_settings_activity_admin);

        try {
            setTextToActionBar(getString(R.string.appSettings_push_view_toolbar));
            contentLayout = findViewById(R.id.contentLayout);
            InfocellView infocellView = findViewById(R.id.txt_infocellview_info);
            infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.appSettings_push_view_infoсell))));
            Button btnSave = findViewById(R.id.buttonSave);
            btnSave.setOnClickListener((view) -> savePushes());
            buttonTop = findViewById(R.id.buttonSave2);
            buttonTop.setOnClickListener((view) -> savePushes());
            checkAll = findViewById(R.id.checkAll);
            // Checking or unchecking it forces every row's checkbox to match, overwriting
            // individual choices; rows added later are not changed until it toggles again.
            checkAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    CheckBox checkBox = contentLayout.getChildAt(i).findViewById(R.id.checkBox);
                    checkBox.setChecked(isChecked);
                }
            });
            getPushSettings();
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    public void getPushSettings() {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        LogApp.debug("PushBaby", " onFailure " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=push_settings&task=getPushSettings");

        asyncHttp.get(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=push_settings&task=getPushSettings" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Opened here and closed at the end of both onSuccess and onFailure, so both paths
                // must keep their disProgressDialog call.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawResponse, complete);
                if (complete) {
                    LogApp.debug("response", rawResponse);
                    PushSettingsItems pushSettingsItems = gson.fromJson(rawResponse, PushSettingsItems.class);
                    // Sections are sorted by name before rows are built, so screen order follows
                    // section names rather than the server's order; pushes inside a section keep
                    // their order.
                    Collections.sort(pushSettingsItems.getResult(), (o1, o2) -> o1.getSectionName().compareTo(o2.getSectionName()));
                    for (int i = 0; i < pushSettingsItems.getResult().size(); i++) {
                        for (int j = 0; j < pushSettingsItems.getResult().get(i).getPushes().size(); j++) {
                            View view = View.inflate(PushSettingsAdminActivity.this, R.layout.push_settings_element, null);
                            TextView titleName = view.findViewById(R.id.titleName);
                            TextView pushName = view.findViewById(R.id.pushName);
                            TextView pushDesc = view.findViewById(R.id.pushDesc);
                            CheckBox checkBox = view.findViewById(R.id.checkBox);
                            titleName.setText(pushSettingsItems.getResult().get(i).getSectionName());
                            pushName.setText(pushSettingsItems.getResult().get(i).getPushes().get(j).getShortName());
                            pushDesc.setText(pushSettingsItems.getResult().get(i).getPushes().get(j).getLongName());
                            checkBox.setChecked(pushSettingsItems.getResult().get(i).getPushes().get(j).getStatus().equals("1"));
                            // The push id stored as the row tag is what savePushes later sends as
                            // the parameter name for this checkbox.
                            view.setTag(pushSettingsItems.getResult().get(i).getPushes().get(j).getId());

                            contentLayout.addView(view);
                            // Only the first push of a section shows the section title; later ones
                            // hide it and reset their frame to full width, wrap height and zero
                            // margins, so they sit directly under the row above.
                            if (j > 0) {
                                RelativeLayout frameElement = view.findViewById(R.id.frameElement);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0, 0, 0);
                                frameElement.setLayoutParams(layoutParams);
                                titleName.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Ticks select-all only if every row is checked: the scan stops at the first
                    // unchecked box, and a checked box at the last index sets it. With three rows
                    // all checked, i reaches 2 == 3 - 1; if row 1 is unchecked the loop breaks
                    // there. With no rows, nothing is set.
                    for (int i = 0; i < contentLayout.getChildCount(); i++) {
                        CheckBox checkBox = contentLayout.getChildAt(i).findViewById(R.id.checkBox);
                        if (checkBox.isChecked()) {
                            if (contentLayout.getChildCount() - 1 == i) {
                                checkAll.setChecked(true);
                            }
                        } else {
                            break;
                        }
                    }
                    buttonTop.setVisibility(View.VISIBLE);
                } else {
                    // A response without complete true is read as an error body; the dialog
                    // appears only when both result and message are present and non-null,
                    // otherwise the list simply stays empty.
                    try {
                        JSONObject json = new JSONObject(rawResponse);
                        if (!json.isNull("result") && !json.isNull("message")) {
                            String message = json.getString("message");
                            showDialogAccess(message);
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(i, headers, throwable, s, aBoolean);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                OtherUtils.showLog("PushBaby", rawResponse);
                JSONObject json = new JSONObject(rawResponse);
                if (!json.isNull("complete") && json.getBoolean("complete")) return true;
                else return false;
            }
        });
    }

    public void showDialogAccess(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // OK leaves the screen via onBackPressed and closes the dialog; since back and outside
        // touches cannot cancel it, this button is the only way to dismiss it.
        builder.setCancelable(false).setPositiveButton(getString(R.string.application_alert_action_ok), (dialog, id) -> {
            onBackPressed();
            dialog.dismiss();
        });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(title);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    public void savePushes() {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        // Builds one parameter per row, keyed by the row's push id tag, with "1" for checked and
        // "0" for unchecked, the same status format getPushSettings reads.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CheckBox checkBox = contentLayout.getChildAt(i).findViewById(R.id.checkBox);
            params.put((String) contentLayout.getChildAt(i).getTag(), checkBox.isChecked() ? "1" : "0");
        }

        // With the JSON streamer on, the parameters are sent as a JSON object body rather than as
        // form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("PushBaby", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=setPushSettings&" + params);
        asyncHttp.post(TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=push_settings&task=setPushSettings" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawResponse, complete);
                // The screen closes only when the server confirms; on a false result or a failure
                // the user stays here and this code shows no message.
                if (complete) {
                    try {
                        onBackPressed();
                    } catch (Exception ignore) {
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(i, headers, throwable, s, aBoolean);
            }

            @Override
            protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                LogApp.debug("PushBaby", rawResponse);
                JSONObject json = new JSONObject(rawResponse);
                // getBoolean throws JSONException when complete is missing or not a boolean,
                // unlike the load path, which treats a missing key as false.
                return json.getBoolean("complete");
            }
        });
    }

}
