/*
 * Sends three kinds of POST request to the server: saving one parent's signature, saving a whole
 * record, and fetching a record for editing. The controller segment of each URL is type, fixed at
 * construction from PermissionMenuActivity.isPolicies. Each request sends its params as JSON,
 * appends the auth token to the URL, and reads result.complete from the reply. A value of 1 means
 * success; any other value passes the reply text to the group view's onError, and successful saves
 * announce themselves by a local broadcast.
 */
package link.admin_side.legal.permissions.assign;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.assign.manage.ViewAssignSignature;
import link.admin_side.legal.permissions.group.ItemAdded;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionAssignModel {

    private Context mContext;
    private PermissionGroupView mGroupPresenter;
    /**
     * Holds either "policies" or "permissions". The field is public and not final, so reassigning
     * it redirects every later request.
     */
    public String type;

    public PermissionAssignModel(Context mContext, PermissionGroupView mGroupPresenter) {
        this.mContext = mContext;
        this.mGroupPresenter = mGroupPresenter;

        if (PermissionMenuActivity.isPolicies)
            type = "policies";
        else
            type = "permissions";
    }


    /**
     * Saves one parent's name and signature for record ID. When isFirstFalse is true only the
     * first parent's fields are sent; when false, only the second parent's. p selects which static
     * flag on ViewAssignSignature is set after success. Example: isFirstFalse=true and field1=null
     * send id, parent_1_name and parent_1_sig_clear=true, with no canvas data.
     */
    public void signPermission(boolean isFirstFalse, String ID, String f_Name, String s_Name, String field1, String field2, int p) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();

        params.put("id", ID);

        if(isFirstFalse)
            params.put("parent_1_name", f_Name);
        if(!isFirstFalse)
            params.put("parent_2_name", s_Name);

        if(isFirstFalse) {
            // A null signature is sent as a clear request rather than as empty canvas data.
            if (field1 != null) {
                params.put("ctlSignature_data_canvas", field1);
                params.put("parent_1_sig_clear", false);
            } else
                params.put("parent_1_sig_clear", true);
        }

        if(!isFirstFalse) {
            if (field2 != null) {
                params.put("ctlSignature2_data_canvas", field2);
                params.put("parent_2_sig_clear", false);
            } else
                params.put("parent_2_sig_clear", true);
        }

        params.setContentEncoding("application/json");
        // With the JSON streamer on, the library posts params as a JSON object instead of
        // form-encoded fields.
        params.setUseJsonStreamer(true);

        // The logged URL appends the params after "&" but omits the auth token, so it differs from
        // the URL actually posted.
        LogApp.debug("assign", " signPermission " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_save_signatures" + "&" + params);

        // getAuthToken's result is concatenated straight after the task name, with no separator
        // added here.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_save_signatures" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Integer>() {

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("assign", " rawJsonData " + rawJsonData);
                        JSONObject jsonRootObject = new JSONObject(rawJsonData);
                        return jsonRootObject.getJSONObject("result").getInt("complete");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Integer complete) {
                        super.onSuccess(statusCode, headers, responseString, complete);

                        // Only a complete value of 1 counts as success; any other value sends the
                        // raw reply text to onError.
                        if (complete == 1) {
                            // A p of 1 marks the first parent as signed; 2 or any other value
                            // marks the second.
                            if(p == 1)
                                ViewAssignSignature.fParent = true;
                            else
                                ViewAssignSignature.sParent = true;

                            // Listeners registered for this action learn that a save finished;
                            // savePermission sends the same action.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("babys_permission_added_assign"));
                        } else {
                            mGroupPresenter.onError(responseString);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

                    }
                });
    }

    /**
     * Posts a params set that the caller has already built; this method only turns on JSON
     * encoding, which changes the caller's own object. On success, list.onAdded runs before the
     * broadcast is sent, so the caller's callback acts first.
     */
    public void savePermission(RequestParams params, ItemAdded list) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("assign", "savePermission Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_save" + "&" + params);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_save" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Integer>() {

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("assign", " savePermission " + rawJsonData);
                        JSONObject jsonRootObject = new JSONObject(rawJsonData);
                        return jsonRootObject.getJSONObject("result").getInt("complete");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Integer complete) {
                        super.onSuccess(statusCode, headers, responseString, complete);

                        if (complete == 1) {
                            list.onAdded();

                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("babys_permission_added_assign"));
                        } else {
                            mGroupPresenter.onError(responseString);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

                    }
                });
    }

    /**
     * Fetches the record with the given id for editing. On success the whole reply string goes to
     * setData, so the callback must parse it itself. Unlike the two save methods, a network or
     * HTTP failure here also reaches onError, after the throwable is logged.
     */
    public void getEditInfoCheck(String id, EditInfoPermission editInfoPermission) {

        LogApp.debug("assign2", "getEditInfoCheck ID " + id);

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();

        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("assign", "getEditInfoCheck Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_view" + "&" + params);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_view" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Integer>() {

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("assign", "getEditInfoCheck Response " + rawJsonData);
                        JSONObject jsonRootObject = new JSONObject(rawJsonData);
                        return jsonRootObject.getJSONObject("result").getInt("complete");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Integer complete) {
                        super.onSuccess(statusCode, headers, responseString, complete);

                        if (complete == 1) {
                            editInfoPermission.setData(responseString);
                        } else {
                            mGroupPresenter.onError(responseString);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

                        LogApp.debug("assign", "getEditInfoCheck throwable " + throwable + " rawJsonData " + rawJsonData);
                        mGroupPresenter.onError(rawJsonData);
                    }
                });
    }
}
