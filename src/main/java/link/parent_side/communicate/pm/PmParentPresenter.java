/*
 * Runs the parent-side private-message requests: loading the overview, loading one dialog, and
 * adding, editing or deleting a message. Each method builds a JSON-body POST to the same server
 * controller with a different task, appends the auth token to the URL, and reports back through
 * the shared PrivateMsgContract. It calls showProgress on start, hideProgress then onComplete,
 * onRemove or showError on success, and showError on failure. Edits report through the separate
 * MsgEditor, which must be set first. Deletes also broadcast ITEM_VIEW_PARENT so the open dialog
 * reloads.
 */
package link.parent_side.communicate.pm;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.communicate.private_msg.PrivateMsgContract;
import link.admin_side.communicate.private_msg.presenter.PrivateMsgPresenter;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PmParentPresenter {

    private Activity mContext;
    /**
     * Receives the progress, result and error callbacks of all five requests; in this package it
     * is the PmParentViewActivity that created the presenter.
     */
    private PrivateMsgContract privateMsgContract;
    /**
     * Used only by editPrivateMsgMessage's success path, so setMsgEditor must be called before an
     * edit completes or that path meets a null editor.
     */
    PrivateMsgPresenter.MsgEditor msgEditor;


    public PmParentPresenter(Activity context, PrivateMsgContract privateMsgContract) {
        this.mContext = context;
        this.privateMsgContract = privateMsgContract;
    }

    public void setMsgEditor(PrivateMsgPresenter.MsgEditor msgEditor) {
        this.msgEditor = msgEditor;
    }

    /**
     * Fetches the message overview; unlike the other requests, success here does not test the
     * extracted field and hands the whole raw body to onComplete.
     */
    public void getPrivateMsgOverview() {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        // With the JSON streamer on, loopj sends the params as a JSON request body rather than
        // form fields; here the body is empty.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        // The logged URL leaves out the auth token that the real request appends.
        LogApp.debug("SwipePm", "getPrivateMsgOverview Request "
                + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=main");


        // The auth token is concatenated straight after the task parameter, so whatever
        // getAuthToken returns must already carry its own query separator.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=main" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        privateMsgContract.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // Progress is hidden before the result is handed on, so the contract's
                        // onComplete runs with the dialog already dismissed.
                        privateMsgContract.hideProgress();
                        privateMsgContract.onComplete(rawJsonData);
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, String response) {
                        // No hideProgress here; the activity's showError dismisses the progress
                        // dialog itself before showing the message.
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);

                        LogApp.debug("SwipePm", "getPrivateMsgOverview throwable " + throwable + " rawJsonData " + rawJsonData);
                        privateMsgContract.showError(rawJsonData);
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SwipePm", "getPrivateMsgOverview Response " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);

                        JSONObject data = json.getJSONObject("data");
                        return data.getString("complete");
                    }
                });


    }

    /**
     * Loads one conversation by its dialog id; the activity calls this on open, on
     * pull-to-refresh, on every ITEM_VIEW_PARENT broadcast and after a rejected error. The
     * activity argument is not read.
     */
    public void viewPrivateMsgDialog(String id, Activity activity) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        // The id travels in the JSON body, while the log line below prints the params after an
        // ampersand as if they were query text.
        params.put("id", id);

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request "
                + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=viewDialog"
                + "&" + params);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=viewDialog"
                        + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        privateMsgContract.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        privateMsgContract.hideProgress();
                        // Only the text true counts as success; any other response value, such as
                        // false, is routed to showError with the raw body so its data.msg can be
                        // shown.
                        if (response.equals("true"))
                            privateMsgContract.onComplete(rawJsonData);
                        else
                            privateMsgContract.showError(rawJsonData);
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, String response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);

                        LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                        privateMsgContract.showError(rawJsonData);
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);

                        JSONObject data = json.getJSONObject("data");
                        return data.getString("complete");
                    }


                });


    }

    /**
     * Posts a new message with the dialog id and the text; on success the activity adds the
     * returned message to its list or reloads the dialog.
     */
    public void createPrivateMsgMessage(String id, String content) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("content", content);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request "
                + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=addMessage"
                + "&" + params);


        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=addMessage"
                        + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        privateMsgContract.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        privateMsgContract.hideProgress();
                        if (response.equals("true"))
                            privateMsgContract.onComplete(rawJsonData);
                        else
                            privateMsgContract.showError(rawJsonData);
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, String response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);

                        LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                        privateMsgContract.showError(rawJsonData);
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);

                        // Unlike the other requests, this one reads result.status rather than
                        // data.complete, so success here depends on that field being the text
                        // true.
                        JSONObject data = json.getJSONObject("result");
                        return data.getString("status");
                    }


                });

    }

    /**
     * Saves new content for an existing message; id, content and position are captured by the
     * handler and replayed to msgEditor.edit only when the server answers true.
     */
    public void editPrivateMsgMessage(String id, String content, int position) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("content", content);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        // Neither the params nor the auth token are included in this log line.
        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request "
                + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=editMessage");


        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=editMessage"
                        + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        privateMsgContract.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        privateMsgContract.hideProgress();
                        // The list is updated locally with the text that was sent, not with
                        // anything read back from the server.
                        if (response.equals("true"))
                            msgEditor.edit(id, content, position);
                        else
                            privateMsgContract.showError(rawJsonData);
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, String response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);

                        LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                        privateMsgContract.showError(rawJsonData);
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);

                        JSONObject data = json.getJSONObject("data");
                        return data.getString("complete");
                    }


                });


    }

    /**
     * Deletes one message; position is the list index the success path removes locally.
     */
    public void deletePrivateMsgMessage(String id, int position) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request "
                + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=deleteMessage");


        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=deleteMessage"
                        + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        privateMsgContract.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        privateMsgContract.hideProgress();
                        if (response.equals("true")) {
                            // The row is removed first, then ITEM_VIEW_PARENT is broadcast; the
                            // activity's receiver answers that by reloading the whole dialog from
                            // the server.
                            privateMsgContract.onRemove(id, position);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(PmParentViewActivity.ITEM_VIEW_PARENT));
                        } else
                            privateMsgContract.showError(rawJsonData);
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, String response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);

                        LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                        privateMsgContract.showError(rawJsonData);
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);

                        JSONObject data = json.getJSONObject("data");
                        return data.getString("complete");
                    }


                });


    }



}
