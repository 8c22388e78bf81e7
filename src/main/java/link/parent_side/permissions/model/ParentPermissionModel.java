/*
 * Sends three kinds of POST request to the server's parent-mobile endpoint and reports each result
 * through callbacks. The controller segment of every URL is the `type` field, fixed once in the
 * constructor from `ParentPermissionsViewActivity.isPolicies`. `getAssigns` lists the children,
 * `viewPermission` loads one entry by id, and `signPermission` saves a parent's signature for it.
 * Each handler's `parseResponse` reduces the body to the integer at data.result.complete, and
 * `onSuccess` treats only 1 as success. The two read calls pass the "data" object as a string to
 * the `PermissionGroupView`; the save call instead hands control to the given `AssignPermissions`.
 * Any other value, and every failure, goes to `onError`.
 */
package link.parent_side.permissions.model;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.assign.AssignPermissions;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.parent_side.permissions.overview.ParentPermissionsViewActivity;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParentPermissionModel {

    private Context mContext;
    private PermissionGroupView mGroupPresenter;
    public String type;

    /**
     * `type` is read from the static flag only here, so a later change to `isPolicies` is not seen
     * by this instance. For example, with `isPolicies` true, every URL built below contains
     * controller=policies.
     */
    public ParentPermissionModel(Context mContext, PermissionGroupView presenter) {
        this.mContext = mContext;
        this.mGroupPresenter = presenter;
        if (ParentPermissionsViewActivity.isPolicies){
            type = "policies";
        }else {
            type="permissions";
        }
    }

    public void getAssigns(){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        LogApp.debug("assign","getAssigns Request " +
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + type + "&task=children" + TotalApp.getAuthToken());
        // The auth token string is appended directly after task=children with no separator added
        // here, so the final query is whatever that string contributes.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + type + "&task=children" +
                TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                // Lets the view react before the response arrives;
                // `ParentPermissionsViewActivity.onStartRequest` shows a progress dialog.
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer logout) {
                super.onSuccess(statusCode, headers, rawJsonResponse, logout);
                // `logout` holds the value `parseResponse` returned, which is
                // data.result.complete; only 1 is taken as success.
                if (logout == 1){
                    try {
                        // Only the "data" object is forwarded, re-serialized to a string. If it is
                        // missing, the exception is only printed here, and the view gets neither
                        // `onComplete` nor `onError`.
                        JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
                        mGroupPresenter.onComplete(jsonObject.toString());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else{
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer logout) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, logout);
                LogApp.debug("assign","getAssigns throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("assign","getAssigns Response " + rawJsonData);
                // Walks data → result → complete. For example, {"data":{"result":{"complete":1}}}
                // yields 1, which sends `onSuccess` down the completion branch.
                return new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Requests the entry whose id is `viewId` from task=children_manage. The id travels in the
     * request body, not in the URL.
     */
    public void viewPermission(String viewId){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", viewId);
        requestParams.setContentEncoding("application/json");
        // The JSON streamer sends the params as a JSON object body instead of form fields, which
        // matches the "application/json" content encoding set above.
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("assign","getAssigns Request " +
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + type + "&task=children_manage" + TotalApp.getAuthToken() + "&" + requestParams);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + type + "&task=children_manage" +
                TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer logout) {
                super.onSuccess(statusCode, headers, rawJsonResponse, logout);
                if (logout == 1){
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
                        mGroupPresenter.onComplete(jsonObject.toString());
                    } catch (Exception e){
                        // Unlike `getAssigns`, a missing "data" object here is reported to the
                        // view through `onError` with the raw body.
                        mGroupPresenter.onError(rawJsonResponse);
                        e.printStackTrace();
                    }
                } else{
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer logout) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, logout);
                LogApp.debug("assign","getAssigns throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("assign","getAssigns Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Posts the signature to task=children_manage_save: `viewId` as "id", `ctl` as "chid", the
     * parent's name, and the signature canvas data, all as one JSON body.
     */
    public void signPermission(AssignPermissions assignPermissions, String viewId, String ctl, String signData, String parentName){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", viewId);
        requestParams.put("chid", ctl);
        requestParams.put("parent_name", parentName);
        requestParams.put("ctlSignature_data_canvas", signData);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("assign","getAssigns Request " +
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + type + "&task=children_manage_save" + TotalApp.getAuthToken() + "&" + requestParams);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + type + "&task=children_manage_save" +
                TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {

            // There is no `onStart` override here, so no progress callback fires for the save
            // request.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer logout) {
                super.onSuccess(statusCode, headers, rawJsonResponse, logout);
                if (logout == 1){
                    // On complete == 1 the response body is not forwarded;
                    // `assignPermissions.assignGroup()` continues the flow instead.
                    assignPermissions.assignGroup();
                } else{
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer logout) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, logout);
                LogApp.debug("assign","getAssigns throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("assign","getAssigns Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getInt("complete");
            }
        });
    }

}
