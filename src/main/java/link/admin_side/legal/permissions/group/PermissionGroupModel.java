/*
 * Sends the group and item requests of the permissions or policies admin screens to the server and
 * reports the results to a PermissionGroupView. Each public method gets a client from NetworkUtils
 * and posts to the index.php endpoint. The URL carries the controller held in type, a task name
 * and the auth token. An anonymous BaseResponseHandler is attached, and its parseResponse reads
 * result.complete from the JSON body. A complete of 1 routes the outcome to the presenter
 * (onComplete or onRemove) or to a per-call ItemAdded callback. Any other value, or a failed
 * request, goes to onError with the raw body. The only state shared between calls is the context,
 * the presenter and type, all set in the constructor.
 */
package link.admin_side.legal.permissions.group;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionGroupModel {

    private Context mContext;
    /**
     * Receives every outcome except successful adds and edits, which go to the ItemAdded callback
     * passed to those two calls.
     */
    private PermissionGroupView mGroupPresenter;
    /**
     * Controller name placed in every URL. It is chosen once in the constructor, so changing
     * PermissionMenuActivity.isPolicies later does not affect a model that already exists.
     */
    public String type;

    public PermissionGroupModel(final Context context, PermissionGroupView groupPresenter) {
        this.mContext = context;
        this.mGroupPresenter = groupPresenter;
        // Example: with isPolicies true, getGroups posts to the base URL plus
        // /index.php?option=com_sted_mobile&controller=policies&task=group_list_read, with the
        // auth token concatenated directly after it.
        if (PermissionMenuActivity.isPolicies)
            type = "policies";
        else
            type = "permissions";
    }

    /**
     * Posts the group_list_read task with no body. The handler tells the presenter when the
     * request starts. It then passes the raw JSON to onComplete when result.complete is 1, and to
     * onError otherwise.
     */
    public void getGroups() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        LogApp.debug("group", "getGroups Request "+ TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=group_list_read" + TotalApp.getAuthToken());
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=group_list_read" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                // Lets the screen show its progress dialog before any response arrives. In the
                // activity shown, onComplete and onError are where that dialog is dismissed again.
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // Only the exact value 1 counts as success. A 0, a 2 or any other number sends the
                // same raw body to onError, which in the activity reads result.msg from it.
                if (complete == 1) {
                    mGroupPresenter.onComplete(rawJsonResponse);
                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                // Failed requests end up here. The raw body, which may be null, is forwarded so
                // the presenter can try to show the server's message.
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "getGroups Response "+ rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                int status;
                JSONObject results = response.getJSONObject("result");
                status = results.getInt("complete");
                return status;
            }

        });
    }

    /**
     * Deletes one group by id, sending the id in a JSON body rather than in the URL. This handler
     * does not override onStart, so the presenter gets no onStartRequest for deletes. On success
     * it gets onRemove instead of onComplete.
     */
    public void removeGroups(final String id){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        // With the JSON streamer turned on, the library posts the params as a JSON object under
        // the key id instead of as form fields.
        params.setUseJsonStreamer(true);
        LogApp.debug("group", "removeGroups Request "+ TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=group_list_delete" + TotalApp.getAuthToken());
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=group_list_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if (complete == 1) {
                    // Passes back the caller's own id rather than anything from the response,
                    // because parseResponse keeps only the complete flag.
                    mGroupPresenter.onRemove(id);
                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "removeGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "removeGroups Response "+ rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                int status;

                JSONObject results = response.getJSONObject("result");
                status = results.getInt("complete");

                return status;
            }

        });
    }

    /**
     * Posts the group_list_create task with no body. Like getGroups, it reports the start, the raw
     * JSON on success or the error body. Its log lines reuse the getGroups tag text.
     */
    public void readGroups(){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        LogApp.debug("group", "getGroups Request "+ TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=group_list_create" + TotalApp.getAuthToken());
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=group_list_create" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if (complete == 1) {
                    mGroupPresenter.onComplete(rawJsonResponse);
                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "getGroups Response "+ rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                int status;

                JSONObject results = response.getJSONObject("result");
                status = results.getInt("complete");

                return status;
            }
        });
    }

    /**
     * Posts the group_list_update task for one id, sent in a JSON body. On success the whole raw
     * response goes to onComplete, so the presenter gets whatever the server returns for that
     * group.
     */
    public void updateGroups(final String id){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("group", "updateGroups Request "+ TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=group_list_update" + TotalApp.getAuthToken() + "&" + params );
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=group_list_update" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if (complete == 1) {
                    mGroupPresenter.onComplete(rawJsonResponse);
                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "updateGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "updateGroups Response "+ rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                int status;

                JSONObject results = response.getJSONObject("result");
                status = results.getInt("complete");

                return status;
            }

        });
    }
    /**
     * Saves a new group with the group_list_create_save task. The caller builds params, and this
     * method switches that same object to JSON streaming before posting, so the caller's params
     * are changed. No onStartRequest is sent for this call.
     */
    public void addGroup(RequestParams params, final ItemAdded itemAdded) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_create_save" + TotalApp.getAuthToken() + "&" + params );
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=group_list_create_save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // Success goes to the per-call ItemAdded callback, not to the presenter. Failures,
                // and a complete other than 1, still go to the presenter's onError.
                if (complete == 1) {
                    itemAdded.onAdded();
                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "addGroup Response "+ rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                int status;

                JSONObject results = response.getJSONObject("result");
                status = results.getInt("complete");

                return status;
            }

        });

    }
    /**
     * Same flow as addGroup but with the group_list_update_save task. Success also calls
     * itemAdded.onAdded, so one callback type serves both save paths. The log lines reuse the
     * addGroup tag text.
     */
    public void editGroup(RequestParams params, final ItemAdded itemAdded) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_update_save" + TotalApp.getAuthToken() + "&" + params );
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=group_list_update_save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if (complete == 1) {
                    itemAdded.onAdded();
                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "addGroup Response "+ rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                int status;

                JSONObject results = response.getJSONObject("result");
                status = results.getInt("complete");

                return status;
            }

        });

    }

    /**
     * Fetches the item list with the item task and no body. It reports through onStartRequest,
     * onComplete and onError in the same way as getGroups.
     */
    public void getItems() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item" + TotalApp.getAuthToken());
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=item" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if (complete == 1) {
                    mGroupPresenter.onComplete(rawJsonResponse);
                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "addGroup Response "+ rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                int status;

                JSONObject results = response.getJSONObject("result");
                status = results.getInt("complete");

                return status;
            }

        });
    }

    /**
     * Fetches one item by numeric id with the item_one task. ViewPermissionGroupItemActivity calls
     * this, then parses the item member of the raw response handed to onComplete.
     */
    public void getItem(long id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        // The long is sent under the key id in the JSON body, not appended to the URL.
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("get permission/policy by id", "get permission/policy by id Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item_one" + TotalApp.getAuthToken() + " params " + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=item_one" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if (complete == 1) {
                    mGroupPresenter.onComplete(rawJsonResponse);
                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "addGroup Response "+ rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                int status;

                JSONObject results = response.getJSONObject("result");
                status = results.getInt("complete");

                return status;
            }

        });
    }


}
