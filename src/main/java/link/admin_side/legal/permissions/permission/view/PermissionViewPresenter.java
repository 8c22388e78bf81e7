/*
 * Loads and deletes permission or policy items over the injected AsyncHttpClient and reports to
 * PermissionView through getViewState. Both requests post to the same endpoint with the controller
 * set to type, the task "item" or "item_delete", and the auth token appended. Each response is
 * parsed into the integer result.complete.
 */
package link.admin_side.legal.permissions.permission.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Presenter for getting data from server using async http
 */
public class PermissionViewPresenter extends MvpPresenter<PermissionView> {

    private AsyncHttpClient asyncHttpClient;
    /**
     * Fixed once in the constructor; changing the static flag later does not affect an existing
     * presenter.
     */
    public String type;

    public PermissionViewPresenter(AsyncHttpClient asyncHttpClient) { // asyncHttpClient passed as DI
        this.asyncHttpClient = asyncHttpClient;

        if (PermissionMenuActivity.isPolicies){
            type = "policies";
        }else{
            type = "permissions";
        }
    }

    /**
     * Shows progress when the request starts and hides it on either outcome. Success passes the
     * raw body to onComplete whatever the parsed complete value is; failure passes the exception's
     * localized message to onError.
     */
    public void getPermissions() {
        LogApp.debug("category", "getGroups Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item" + TotalApp.getAuthToken());
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Integer parsedResponse) {
                super.onSuccess(statusCode, headers, response, parsedResponse);
                getViewState().hideProgress();
                getViewState().onComplete(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String errorResponse, Integer parsedResponse) {
                super.onFailure(statusCode, headers, e, errorResponse, parsedResponse);
                getViewState().hideProgress();
                getViewState().onError(e.getLocalizedMessage());
            }

            @Override
            protected Integer parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                LogApp.debug("group", "getGroups Response " + rawResponse);
                JSONObject jsonObject = new JSONObject(rawResponse);
                // The value parsed here is not checked by onSuccess in this request.
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Posts the id as a JSON body. Only a parsed complete of 1 reports onRemove(id); for example
     * {"result":{"complete":0}} goes to onRemoveError with the raw body.
     */
    public void removePermission(final String id) {

        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        // The parameters are streamed as JSON rather than form-encoded.
        params.setUseJsonStreamer(true);

        // Appending the params here affects only the log line; the actual request sends them in
        // the body.
        LogApp.debug("group", "removeGroups Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item_delete" + TotalApp.getAuthToken() + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Integer result) {
                super.onSuccess(statusCode, headers, response, result);
                if (result == 1) {
                    getViewState().onRemove(id);
                } else {
                    getViewState().onRemoveError(response);
                }
            }

            // Beyond the base handling, the view gets no callback when the delete request fails,
            // and this request shows no progress.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String errorResponse, Integer parsedResponse) {
                super.onFailure(statusCode, headers, e, errorResponse, parsedResponse);
            }

            @Override
            protected Integer parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                LogApp.debug("group", "removeGroups Response " + rawResponse);
                JSONObject jsonObject = new JSONObject(rawResponse);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }
}
