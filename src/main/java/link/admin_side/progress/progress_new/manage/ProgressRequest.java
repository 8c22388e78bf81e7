/*
 * Sends the progress-screen HTTP requests for children's progress, wellbeing, observation notes,
 * parent comments and sample notes, and applies each reply to the UI. Every method builds its own
 * AsyncHttpClient from NetworkUtils with the calling activity, fills RequestParams, and calls a
 * path under TotalApp.getBaseUrl() with TotalApp.getAuthToken() appended to the URL. Each reply
 * goes through an anonymous BaseResponseHandler<Boolean>: its parseResponse reads a "complete"
 * flag from the JSON, and onSuccess acts on that flag. The screen-side effects are progress
 * callbacks, wellbeing models, view removal, activity finishing and toasts. The class keeps no
 * fields, so calls share no state and can be made in any order.
 */
package link.admin_side.progress.progress_new.manage;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;

import link.admin_side.wellbeing.WellbeingRespone;
import link.admin_side.wellbeing.model.WellbeingModelType;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full control over requests from progress
 */
public final class ProgressRequest {


    /**
     * Asks the parent-side endpoint for progress data, sending type and chid as a JSON body. The
     * view gets showProgress on start, then the raw reply as a result or an error by the parsed
     * flag, and hideProgress once the request ends.
     */
    public void getDataParentSide(final ActivityNavigateMoxy moxy, final ProgressManageContract progressManageView, String type, String chid) {

        // A fresh client is built for each call, tied to the given activity.
        AsyncHttpClient progressAsyncClient = NetworkUtils.getAsyncHttp(moxy);

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("chid", chid);
        // With the JSON streamer enabled, type and chid go in the POST body as a JSON object
        // rather than as form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        // The logged URL joins the params with "&" and leaves out the auth token, so it does not
        // match the URL actually posted below.
        LogApp.debug("progressCreate", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=newprogress" + "&" + params);

        // The auth token is appended straight after the task parameter, with no separator added
        // here, so its value must begin with its own query separator.
        progressAsyncClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=newprogress" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the view's progress indicator before the request goes out; hideProgress in
                // onSuccess and onFailure closes it again.
                progressManageView.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The raw JSON is handed to the view on both branches, so the view parses the body
                // itself; complete only picks which callback gets it.
                if (response)
                    progressManageView.showChildProgressResult(rawJsonData);
                else
                    progressManageView.showChildProgressError(rawJsonData);
                // hideProgress runs after either result callback, so the indicator stays up while
                // the view handles the reply.
                progressManageView.hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Only logs and hides the indicator; the view gets no error callback on a
                // transport or parse failure.
                LogApp.debug("progressCreate", "throwable " + throwable + " rawJsonData " + rawJsonData);
                progressManageView.hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);
                JSONObject mainResponse = new JSONObject(rawJsonData);
                JSONObject data = mainResponse.getJSONObject("data");
                return data.getBoolean("complete");
            }
        });
    }

    /**
     * Posts to the same parent-side endpoint as getDataParentSide, with the same JSON body. On
     * success it turns data.result into a WellbeingModelType and passes it to the callback,
     * instead of handing raw JSON to a view.
     */
    public void getDataParentSideWellbeing(final ActivityNavigateMoxy moxy, final WellbeingRespone wellbeingResponse,
                                           String type,
                                           String chid) {

        AsyncHttpClient progressAsyncClient = NetworkUtils.getAsyncHttp(moxy);

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("chid", chid);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("progressCreate", "type " + type + " id " + chid);
        progressAsyncClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=newprogress" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The activity's progress dialog is closed before the flag is checked, so it
                // closes whether complete is true or false.
                moxy.disProgressDialog();
                // When complete is false the callback is never called, so the caller hears nothing
                // back.
                if (response) {
                    Gson gson = new GsonBuilder().create();

                    try {
                        JSONObject mainResponse = new JSONObject(rawJsonData);
                        JSONObject data = mainResponse.getJSONObject("data");
                        // The model comes from data.result. For
                        // {"data":{"complete":true,"result":{...}}}, the inner result object is
                        // serialized again and given to Gson.
                        JSONObject result = data.getJSONObject("result");

                        WellbeingModelType model = gson.fromJson(result.toString(), WellbeingModelType.class);

                       wellbeingResponse.getResponse(model);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("progressCreate", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // Closes the dialog on failure too, so it does not stay on screen after an error.
                moxy.disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);
                JSONObject mainResponse = new JSONObject(rawJsonData);
                JSONObject data = mainResponse.getJSONObject("data");
                return data.getBoolean("complete");
            }
        });
    }

    /**
     * Unlike the parent-side request, this is a GET to the staff-side getNewprogress task. type
     * and chid travel as query parameters, since params.add is used without the JSON streamer.
     */
    public void getDataForEYO(final ActivityNavigateMoxy moxy, final ProgressManageContract progressManageView, String type, String chid) {

        AsyncHttpClient progressAsyncClient = NetworkUtils.getAsyncHttp(moxy);

        RequestParams params = new RequestParams();
        params.add("type", type);
        params.add("chid", chid);

        LogApp.debug("progressCreate", "getDataForEYO " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getNewprogress" + "&" + params);

        progressAsyncClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getNewprogress" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the view's indicator before the request goes out, as in getDataParentSide.
                progressManageView.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The raw reply goes to the view for either value of complete, and hideProgress
                // follows.
                if (response)
                    progressManageView.showChildProgressResult(rawJsonData);
                else
                    progressManageView.showChildProgressError(rawJsonData);
                progressManageView.hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // This failure path closes the activity's progress dialog and does not call
                // hideProgress on the view.
                moxy.disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);
                JSONObject mainResponse = new JSONObject(rawJsonData);
                // This endpoint puts the flag under a top-level "result" object, as in
                // {"result":{"complete":true}}, not under "data".
                JSONObject data = mainResponse.getJSONObject("result");
                return data.getBoolean("complete");
            }
        });
    }

    /**
     * GET to the getWellbeing task with type and chid as query parameters. When complete is true
     * it builds a WellbeingModelType for the callback.
     */
    public void getWellbeing(final ActivityNavigateMoxy moxy, final WellbeingRespone wellbeingResponse,
                                           String type,
                                           String chid) {

        AsyncHttpClient progressAsyncClient = NetworkUtils.getAsyncHttp(moxy);

        RequestParams params = new RequestParams();
        params.add("type", type);
        params.add("chid", chid);

        LogApp.debug("progressCreate", "REQUEST " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getWellbeing" + "&" +params);
        progressAsyncClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getWellbeing" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The dialog is closed before parsing, so it closes even when the model cannot be
                // built.
                moxy.disProgressDialog();
                if (response) {
                    Gson gson = new GsonBuilder().create();

                    try {
                        JSONObject mainResponse = new JSONObject(rawJsonData);
                        // Here the model comes from the top-level "wellbeingList" object, while
                        // the flag is read from "result" in parseResponse. A body needs both to
                        // reach the callback, e.g.
                        // {"result":{"complete":true},"wellbeingList":{...}}.
                        JSONObject data = mainResponse.getJSONObject("wellbeingList");

                        WellbeingModelType model = gson.fromJson(data.toString(), WellbeingModelType.class);

                        wellbeingResponse.getResponse(model);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("progressCreate", "throwable " + throwable + " rawJsonData " + rawJsonData);
                moxy.disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);
                JSONObject mainResponse = new JSONObject(rawJsonData);
                JSONObject data = mainResponse.getJSONObject("result");
                return data.getBoolean("complete");
            }
        });
    }

    /**
     * Deletes one observation note by POST, then on a true complete flag removes its row view from
     * the given container. dev is sent under the key type2.
     */
    public void removeObservation(final ActivityNavigateMoxy moxy, final LinearLayout mainObservation, final View view, String chid,
                                  String type,
                                  String itemid,
                                  String date,
                                  String text,
                                  String dev
    ) {
        AsyncHttpClient mainProgress = NetworkUtils.getAsyncHttp(moxy);

        RequestParams params = new RequestParams();
        params.add("type", type);
        params.add("chid", chid);
        params.add("itemid", itemid);
        params.add("date", date);
        params.add("type2", dev);
        // The note text is UTF-8 encoded and then Base64 encoded. Base64.DEFAULT wraps lines and
        // adds a trailing newline, so the server must decode it tolerantly; for example "Hi" is
        // sent as "SGk=" plus a newline.
        params.add("text", Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));

        LogApp.debug("progressCreate",
                "Reuqest " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=ajax_progress_notes_del"
                        + "&" + params);

        mainProgress.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=ajax_progress_notes_del"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The dialog is closed on any parsed success, before the flag decides whether the
                // row is removed.
                moxy.disProgressDialog();
                if (response) {
                    // View removal is posted to the UI thread because the handler callback may not
                    // run on it; the row stays when complete is false.
                    moxy.runOnUiThread(() -> mainObservation.removeView(view));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                moxy.disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("progressCreate", "rawJsonDataRemove " + rawJsonData);
                JSONObject mainResponse = new JSONObject(rawJsonData);
                JSONObject data = mainResponse.getJSONObject("result");
                return data.getBoolean("complete");
            }
        });
    }

    /**
     * Deletes a parent comment by its id alone, then removes the comment's view from the container
     * when the server reports complete.
     */
    public void removeParentComment(final ActivityNavigateMoxy moxy, final LinearLayout mainObservation, final View view, String id) {
        AsyncHttpClient mainProgress = NetworkUtils.getAsyncHttp(moxy);

        RequestParams params = new RequestParams();
        params.add("id", id);

        // The raw id is logged separately so it stays visible even when the URL line is long.
        LogApp.debug("progressRemoveParentComment", id);
        LogApp.debug("progressRemoveParentComment", "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=delete_comment_obs"
                        + "&" + params);

        mainProgress.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=delete_comment_obs"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                moxy.disProgressDialog();
                if (response) {
                    LogApp.debug("progressRemoveParentComment", rawJsonData);
                    // The row is removed only after the server confirms. A false flag or a failure
                    // leaves it on screen, and the dialog is still closed.
                    moxy.runOnUiThread(() -> mainObservation.removeView(view));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                // This failure log uses the progressCreate tag, not progressRemoveParentComment.
                moxy.disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("progressCreate", "rawJsonDataRemove " + rawJsonData);
                JSONObject mainResponse = new JSONObject(rawJsonData);
                JSONObject data = mainResponse.getJSONObject("result");
                return data.getBoolean("complete");
            }
        });
    }


    /**
     * Sends an edit of an observation note as a GET, with the new date and text alongside the old
     * values in date_back and text_back. Only a plain Activity is needed, so no progress dialog is
     * closed here.
     */
    public void editObservation(final Activity activity,
                                String chid,
                                String type,
                                String itemid,
                                String dateBack,
                                String textBack,
                                String dev,
                                String date,
                                String text
    ) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(activity);

        RequestParams params = new RequestParams();
        params.add("type", type);
        params.add("chid", chid);
        params.add("itemid", itemid);
        params.add("date", date);
        // Unlike removeObservation, the text goes as plain query text, not Base64.
        params.add("text", text);
        params.add("type2", dev);
        // The previous date and text are sent along with the new ones, presumably so the server
        // can locate the entry being edited.
        params.add("date_back", dateBack);
        params.add("text_back", textBack);

        LogApp.debug("nextadd",
                "Reuqest " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=ajax_progress_notes_edit"
                        + "&" + params);

        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=ajax_progress_notes_edit"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The activity is closed with RESULT_OK only when complete is true. A false reply
                // or a failure leaves the screen open.
                if (response) {
                    activity.runOnUiThread(() -> {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Failure is only logged; the caller shows no message and the activity stays open.
                LogApp.debug("nextadd", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("nextadd", "rawJsonDataRemove " + rawJsonData);
                JSONObject mainResponse = new JSONObject(rawJsonData);
                JSONObject data = mainResponse.getJSONObject("result");
                return data.getBoolean("complete");
            }
        });
    }

    /**
     * Adds a pending note through a GET to add_pending, using parameter names with a Note suffix.
     * On a true complete flag it notifies listeners and closes the activity.
     */
    public void addPending(final ActivityNavigateMoxy moxy, String chid,
                           String id,
                           String date,
                           String text,
                           String dev,
                           String type) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(moxy);

        RequestParams params = new RequestParams();

        // The server expects typeNote, chidNote, idNote, dateNote, textNote and devNote, not the
        // plain names used by the other note requests.
        params.add("typeNote", type);
        params.add("chidNote", chid);
        params.add("idNote", id);
        params.add("dateNote", date);
        params.add("textNote", text);
        params.add("devNote", dev);

        LogApp.debug("progressCreate",
                "Reuqest " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=add_pending"
                        + "&" + params);

        asyncHttp.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=add_pending"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The dialog is closed before the flag check, so a false reply leaves the screen
                // open with no dialog and no message.
                moxy.disProgressDialog();
                if (response) {
                    moxy.runOnUiThread(() -> {
                        // The local broadcast is sent before finish, so receivers registered by
                        // other screens in this process, such as the progress list, can refresh
                        // while this one closes.
                        LocalBroadcastManager.getInstance(moxy).sendBroadcast(new Intent("progress_create"));
                        moxy.finish();
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                moxy.disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("progressCreate", "rawJsonDataRemove " + rawJsonData);
                JSONObject mainResponse = new JSONObject(rawJsonData);
                JSONObject data = mainResponse.getJSONObject("result");
                return data.getBoolean("complete");
            }
        });
    }

    /**
     * Loads a sample note text for a type and item from the new_individual loadSample task and
     * fills editText with it, putting the child's name in place of the placeholder.
     */
    public void getNSS(final ActivityNavigateMoxy moxy, final EditText editText, String nameChild, String type, String descriptionItem, int position) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(moxy);

        RequestParams params = new RequestParams();
        params.add("type", type);
        params.add("item", descriptionItem);
        LogApp.debug("progressCreate",
                "Reuqest " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=loadSample"
                        + "&" + params);

        asyncHttp.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=loadSample"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // Here the dialog is closed through runOnUiThread, unlike most other methods in
                // this class that call it directly.
                moxy.runOnUiThread(moxy::disProgressDialog);
                if (response) {
                    // text stays null if the response.note lookup fails; the field is then left
                    // as it is.
                    String text = null;
                    try {
                        JSONObject jsonobject = new JSONObject(rawJsonData);
                        JSONObject jsonResponse = jsonobject.getJSONObject("response");
                        // The sample sits at response.note, while the flag is read from
                        // result.complete in parseResponse.
                        text = jsonResponse.getString("note");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String finalText = text;
                    if (finalText != null) {
                        // Every occurrence of the literal "childsname" is replaced. For
                        // "childsname enjoys painting" and nameChild "Alex", the field shows "Alex
                        // enjoys painting".
                        moxy.runOnUiThread(() -> editText.setText(finalText.replace("childsname", nameChild)));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("progressCreate", "onFailure " + rawJsonData + " / " + statusCode);
                // Failure logs the body and status code, then closes the dialog on the UI thread;
                // the text field is left unchanged.
                moxy.runOnUiThread(moxy::disProgressDialog);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("progressCreate", "rawJsonDataRemove " + rawJsonData);
                JSONObject mainResponse = new JSONObject(rawJsonData);
                JSONObject data = mainResponse.getJSONObject("result");
                return data.getBoolean("complete");
            }
        });
    }

    /**
     * Posts a new observation note for the account in TotalApp.AID. When complete is true it
     * closes the activity with RESULT_OK and shows a confirmation; otherwise it shows the server's
     * result text as a failure message.
     */
    public void addObservation(ActivityNavigateMoxy activity , String text) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(activity);
        RequestParams params = new RequestParams();
        params.add("aid", TotalApp.AID);
        // notes is added with put while aid uses add; both are form fields because the JSON
        // streamer is not enabled here.
        params.put("notes", text);
        LogApp.debug("obsCreate",
                "Reuqest " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=obsAddNewprogress"
                        + "&" + params);

        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=obsAddNewprogress"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The dialog is closed before the outcome is known, so it goes away on both
                // branches.
                activity.disProgressDialog();
                if (response) {
                    activity.runOnUiThread(() -> {
                        // RESULT_OK is set before finish so the opening screen receives it in its
                        // activity-result callback. The confirmation is shown using the finishing
                        // activity.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        CroutonUtils.showConfirm(activity);
                    });
                } else {
                    // result stays an empty string if the lookup below fails, so the failure
                    // message is then shown with empty text.
                    String result = "";

                    try {
                        JSONObject jsonobject = new JSONObject(rawJsonData);
                        // The message is read from the top-level "result" key, the same key
                        // parseResponse reads as an object holding complete.
                        result = jsonobject.getString("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CroutonUtils.showMsgFailure(activity, result);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                // A transport or parse failure closes the dialog without any message to the user.
                activity.disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("obsCreate", "parseResponse " +  rawJsonData);
                JSONObject mainResponse = new JSONObject(rawJsonData);
                JSONObject data = mainResponse.getJSONObject("result");
                // complete decides which branch onSuccess takes: true closes the activity with
                // RESULT_OK, false shows the failure message.
                boolean complete = data.getBoolean("complete");



                return complete;
            }
        });

    }
}
