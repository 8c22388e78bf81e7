/*
 * Sends create and update requests for a permission or a policy over AsyncHttpClient. The
 * constructor fixes the controller name from PermissionMenuActivity.isPolicies, so a later change
 * of that flag does not affect an existing instance. Both methods post the caller's RequestParams
 * as a JSON body and report the start to the stored PermissionGroupView. They read result.complete
 * from the response and call ItemAdded.onAdded when it equals 1; any other value or an HTTP
 * failure goes to the view's onError with the raw body. The two methods differ only in the task
 * name in the URL.
 */
package link.admin_side.legal.permissions.permission;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.group.ItemAdded;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionModel {
    /**
     * Controller segment of the URL, "policies" or "permissions".
     */
    public String type;
    private Context mContext;
    /**
     * Receives onStartRequest and onError for both requests; success goes instead to the ItemAdded
     * passed with each call.
     */
    private PermissionGroupView mGroupPresenter;

    public PermissionModel(Context context, PermissionGroupView mPresenter) {
        this.mContext = context;
        this.mGroupPresenter = mPresenter;
        if (PermissionMenuActivity.isPolicies) {
            type = "policies";
        } else {
            type = "permissions";
        }
    }

    public void addPermission(RequestParams requestParams, ItemAdded iAdded) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        requestParams.setContentEncoding("application/json");
        // The params are streamed as a JSON body rather than form-encoded.
        requestParams.setUseJsonStreamer(true);
        // The logged URL appends the params after "&" and leaves out the auth token, so it is not
        // the exact URL requested.
        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item_create_save"
                + "&" + requestParams);
        // The auth token string from TotalApp.getAuthToken is appended directly after the task
        // name with no separator added here.
        client.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item_create_save" + TotalApp.getAuthToken(),
                requestParams,
                new BaseResponseHandler<Integer>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mGroupPresenter.onStartRequest();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                    // Example: {"result":{"complete":1}} yields 1 and calls onAdded;
                    // {"result":{"complete":0,"msg":"..."}} goes to onError, whose callers read
                    // result.msg.
                    if (response == 1) {
                            iAdded.onAdded();
                        } else {
                            mGroupPresenter.onError(rawJsonResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                        // On a network failure rawJsonData may not be JSON; the onError methods of
                        // this package's screens catch that and fall back to an empty message.
                        mGroupPresenter.onError(rawJsonData);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("group", "addGroup Response " + rawJsonData);
                        // Only result.complete is read; a body missing either key makes
                        // getJSONObject or getInt throw.
                        JSONObject object = new JSONObject(rawJsonData).getJSONObject("result");
                        return object.getInt("complete");
                    }
                });
    }

    /**
     * Same flow as addPermission but with the update task; PermissionAddEditActivity adds the item
     * id to the params for this call.
     */
    public void editPermission(RequestParams requestParams, ItemAdded iAdded) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item_update_save"
                + "&" + requestParams);
        client.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item_update_save" + TotalApp.getAuthToken(),
                requestParams,
                new BaseResponseHandler<Integer>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mGroupPresenter.onStartRequest();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        // Any value other than 1 counts as failure, and the raw body carries the
                        // message.
                        if (response == 1) {
                            iAdded.onAdded();
                        } else {
                            mGroupPresenter.onError(rawJsonResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                        mGroupPresenter.onError(rawJsonData);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        // The log label still says addGroup for the update request.
                        LogApp.debug("group", "addGroup Response " + rawJsonData);
                        JSONObject object = new JSONObject(rawJsonData).getJSONObject("result");
                        return object.getInt("complete");
                    }
                });
    }
}
