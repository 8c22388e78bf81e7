/*
 * Sends the private-message requests of the admin screens over HTTP and reports each outcome to a
 * PrivateMsgContract view. Every request method builds a pm controller URL from TotalApp's base
 * URL, a task name and the auth token, then sends it with a BaseResponseHandler whose onStart
 * shows progress. Each handler's parseResponse reads the "complete" field of the JSON reply. In
 * four of the eight requests, onSuccess hides progress and forwards the raw reply to onComplete or
 * showError, depending on whether flg equals "true". Deletions call onRemove with the caller's id
 * and position instead, and a successful edit goes to the MsgEditor, which must be set through
 * setMsgEditor first.
 */
package link.admin_side.communicate.private_msg.presenter;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.communicate.private_msg.PrivateMsgContract;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Keeps no per-request state: each call fetches a client and builds its own params and handler.
 * Several requests can therefore be in flight at once, and their callbacks reach the contract in
 * the order the replies arrive.
 */
public class PrivateMsgPresenter {

    /**
     * The Activity is used to obtain the HTTP client from NetworkUtils and as the context for the
     * local broadcast sent after a dialog is deleted.
     */
    private Activity mContext;
    /**
     * The view side that receives progress, results, removals and errors from every request below.
     */
    private PrivateMsgContract privateMsgContract;
    /**
     * Only editPrivateMsgMessage reads this, and its success handler calls it directly, so it must
     * be set through setMsgEditor before an edit reply with flg "true" arrives.
     */
    MsgEditor msgEditor;
    /**
     * Receives the same id, new text and list position that were passed to editPrivateMsgMessage,
     * once the server accepts the edit.
     */
    public interface MsgEditor{
        void edit (String id , String str , int pos);
    }

    /**
     * Replaces any earlier editor, so only the most recently set one is called.
     */
    public void setMsgEditor (MsgEditor msgEditor){
        this.msgEditor = msgEditor;
    }


    /**
     * Both arguments are kept for the presenter's lifetime, and nothing is requested until one of
     * the methods below is called.
     */
    public PrivateMsgPresenter(Activity context, PrivateMsgContract contract) {
        this.mContext = context;
        this.privateMsgContract = contract;
    }

    /**
     * Fetches the overview with a GET. The success path hands the raw reply to onComplete without
     * testing flg, so any successful HTTP reply reaches the view as a result.
     */
    public void getPrivateMsgOverview() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        LogApp.debug("SwipePm", "getPrivateMsgOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=main");
        // The auth token is concatenated directly after task=main, while the debug line above
        // prints the URL without it.
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                privateMsgContract.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String flg) {
                super.onSuccess(statusCode, headers, rawJsonResponse, flg);
                privateMsgContract.hideProgress();
                privateMsgContract.onComplete(rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String msg) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, msg);
                LogApp.debug("SwipePm", "getPrivateMsgOverview throwable " + throwable + " rawJsonData " + rawJsonData);
                privateMsgContract.showError(rawJsonData);
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("SwipePm", "getPrivateMsgOverview Response " + rawJsonData);
                JSONObject res = new JSONObject(rawJsonData);
                return res.getString("complete");
            }
        });
    }

    /**
     * The isParent flag picks the server component: true gives option=com_sted_parent_mobile and
     * false gives option=com_sted_mobile. The same flag later decides how parseResponse unwraps
     * the reply.
     */
    public void getPrivateMsgData(boolean isParent) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        // With the JSON streamer on, the params are sent as a JSON body. No fields are put here,
        // so the body carries no values.
        params.setUseJsonStreamer(true);
        String type;
        if (isParent) type = "com_sted_parent_mobile";
        else type = "com_sted_mobile";
        LogApp.debug("SwipePm", "getPrivateMsgData Request " + TotalApp.getBaseUrl() + "/index.php?option=" + type + "&controller=pm&task=newDialog");
        // For isParent true the request goes to the base URL plus
        // "/index.php?option=com_sted_parent_mobile&controller=pm&task=newDialog", followed by the
        // auth token.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=" + type + "&controller=pm&task=newDialog" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                privateMsgContract.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String flg) {
                super.onSuccess(statusCode, headers, rawJsonResponse, flg);
                privateMsgContract.hideProgress();
                // The flg value decides between result and error. In both branches the whole raw
                // reply, not the parsed value, is what reaches the view.
                if (flg.equals("true")) {
                    privateMsgContract.onComplete(rawJsonResponse);
                } else {
                    privateMsgContract.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String msg) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, msg);
                LogApp.debug("SwipePm", "getPrivateMsgData throwable " + throwable + " " + statusCode);
                privateMsgContract.showError(rawJsonData);
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("SwipePm", "getPrivateMsgData Response " + rawJsonData);
                JSONObject res;
                // the parent endpoint wraps the result in a "data" object
                if (isParent) {
                    res = new JSONObject(rawJsonData).getJSONObject("data");
                    return res.getString("complete");
                } else {
                    res = new JSONObject(rawJsonData);
                    return res.getString("complete");
                }
            }
        });
    }

    /**
     * Deletes a whole dialog by id. The id and pos are final because the success handler passes
     * them unchanged to onRemove.
     */
    public void deletePrivateMsgDialog(final String id, final int pos) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("SwipePm", "deletePrivateMsgDialog Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=deleteDialog");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=deleteDialog" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                privateMsgContract.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String flg) {
                super.onSuccess(statusCode, headers, rawJsonResponse, flg);
                privateMsgContract.hideProgress();
                // Only a "true" flg removes the row and broadcasts. Any other flg hides the
                // progress and calls nothing else on the view.
                if (flg.equals("true")) {
                    privateMsgContract.onRemove(id, pos);
                    // The "pm_dialog_new" intent goes only to receivers registered with
                    // LocalBroadcastManager in this process. It is sent after onRemove returns.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("pm_dialog_new"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String msg) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, msg);
                LogApp.debug("SwipePm", "deletePrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                privateMsgContract.showError(rawJsonData);
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("SwipePm", "deletePrivateMsgDialog Response " + rawJsonData);
                JSONObject res = new JSONObject(rawJsonData);
                return res.getString("complete");
            }
        });
    }

    /**
     * Starts a new dialog: the id goes out as "uid", together with title and content in the JSON
     * body. The isParent flag selects the component and reply shape exactly as in
     * getPrivateMsgData.
     */
    public void createPrivateMsgDialog(String id, String tit, String msg, boolean isParent) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("uid", id);
        params.put("content", msg);
        params.put("title", tit);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String type;
        if (isParent) type = "com_sted_parent_mobile";
        else type = "com_sted_mobile";
        // This debug line appends the params' string form after "&", so the title and content text
        // appear in the log, while the auth token is left out.
        LogApp.debug("SwipePm", "createPrivateMsgDialog Request " + TotalApp.getBaseUrl() + "/index.php?option=" + type + "&controller=pm&task=createDialog" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=" + type + "&controller=pm&task=createDialog" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                privateMsgContract.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String flg) {
                super.onSuccess(statusCode, headers, rawJsonResponse, flg);
                privateMsgContract.hideProgress();
                if (flg.equals("true")) {
                    privateMsgContract.onComplete(rawJsonResponse);
                } else {
                    privateMsgContract.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String msg) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, msg);
                LogApp.debug("SwipePm", "createPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                privateMsgContract.showError(rawJsonData);

            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("SwipePm", "createPrivateMsgDialog Response " + rawJsonData);
                JSONObject res;
                // The parent component's reply is unwrapped from "data" first. For example,
                // {"data":{"complete":...}} is read for a parent request and {"complete":...}
                // otherwise.
                if (isParent) {
                    res = new JSONObject(rawJsonData).getJSONObject("data");
                    return res.getString("complete");
                } else {
                    res = new JSONObject(rawJsonData);
                    return res.getString("complete");
                }
            }
        });
    }

    /**
     * Requests the viewDialog task for one dialog id. The raw reply is forwarded to onComplete
     * when flg is "true" and to showError otherwise.
     */
    public void viewPrivateMsgDialog(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=viewDialog");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=viewDialog" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                privateMsgContract.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String flg) {
                super.onSuccess(statusCode, headers, rawJsonResponse, flg);
                privateMsgContract.hideProgress();
                if (flg.equals("true")) {
                    privateMsgContract.onComplete(rawJsonResponse);
                } else {
                    privateMsgContract.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String msg) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, msg);
                LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                privateMsgContract.showError(rawJsonData);
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                JSONObject res = new JSONObject(rawJsonData);
                return res.getString("complete");
            }
        });
    }

    /**
     * Adds a message with text str to the dialog identified by id. Unlike an edit, a "true" flg
     * reports the raw reply through the contract's onComplete.
     */
    public void createPrivateMsgMessage(String id, String str) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("content", str);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=addMessage" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=addMessage" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                privateMsgContract.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String flg) {
                super.onSuccess(statusCode, headers, rawJsonResponse, flg);
                privateMsgContract.hideProgress();
                if (flg.equals("true")) {
                    privateMsgContract.onComplete(rawJsonResponse);
                } else {
                    privateMsgContract.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String msg) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, msg);
                LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                privateMsgContract.showError(rawJsonData);
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                JSONObject res = new JSONObject(rawJsonData);
                return res.getString("complete");
            }
        });
    }

    /**
     * Sends the new text str for message id. The parameters are final because the success handler
     * passes them back to MsgEditor.edit rather than to the contract.
     */
    public void editPrivateMsgMessage(final String id, final String str, final int pos) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("content", str);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=editMessage");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=editMessage" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                privateMsgContract.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String flg) {
                super.onSuccess(statusCode, headers, rawJsonResponse, flg);
                privateMsgContract.hideProgress();
                if (flg.equals("true")) {
                    // An accepted edit goes only through msgEditor, so the contract's onComplete
                    // is not called for edits.
                    msgEditor.edit(id, str, pos);
                } else {
                    privateMsgContract.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String msg) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, msg);
                LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                privateMsgContract.showError(rawJsonData);
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                JSONObject res = new JSONObject(rawJsonData);
                return res.getString("complete");
            }
        });
    }

    /**
     * Deletes a single message by id. On a "true" flg it reports through onRemove with the same id
     * and pos, the same callback a dialog deletion uses, but it sends no broadcast.
     */
    public void deletePrivateMsgMessage(final String id, final int pos) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=deleteMessage");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pm&task=deleteMessage" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                privateMsgContract.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String flg) {
                super.onSuccess(statusCode, headers, rawJsonResponse, flg);
                // Logs flg together with the raw reply before hiding progress, so the branch taken
                // below can be matched to the server's answer in the log.
                LogApp.debug("SwipePm", "onRemove " + flg + " / " + rawJsonResponse);
                privateMsgContract.hideProgress();
                if (flg.equals("true")) {
                    privateMsgContract.onRemove(id, pos);
                } else {
                    privateMsgContract.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String msg) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, msg);
                LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                privateMsgContract.showError(rawJsonData);
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                JSONObject res = new JSONObject(rawJsonData);
                // Parses the same way as the other requests: the "complete" value is returned to
                // the handler, and parse failures throw out of this method.
                return res.getString("complete");
            }
        });
    }


}
