/*
 * Sends three authenticated POST requests: one lists assignments, one deletes an assignment by id,
 * and one saves a children list with a flag value. Each method builds auth params, appends the
 * caller's controller name and a task to the base URL, and posts with a handler that shows
 * progress on start. The handler reads result.complete from the JSON body. A value of 1 sends the
 * raw body to the matching success callback on the view state, any other value sends it to the
 * matching error callback, and progress is hidden afterwards. Transport failures only hide
 * progress.
 */
package link.admin_side.legal.policies.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class PoliciesOverviewPresenter extends MvpPresenter<PoliciesOverviewView> {

    /**
     * Tags the debug output of all three requests.
     */
    private static final String LOG_TAG = "PermissionOverview";

    /**
     * Fetches the assignment list for the given controller via task=children; the body reaches the
     * view as a raw JSON string, read here only for the complete flag.
     */
    public void getAssigns(AsyncHttpClient asyncHttpClient, final String controller) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        // The controller value is concatenated into the query string as is, so it selects which
        // server controller handles the request.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + controller + "&task=children";
        LogApp.debug(LOG_TAG, "getAssigns " + url + "&" + requestParams.toString());

        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                // Calls go through getViewState() rather than a view reference, so the command is
                // queued and replayed if no view is attached when the response arrives.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only complete == 1 counts as success; 0 and any other value, e.g. 2 or -1, fall
                // to the error branch.
                switch (response) {
                    case 1:
                        getViewState().showAssignResult(rawJsonResponse);
                        break;
                    case 0:
                    default:
                        getViewState().showAssignError(rawJsonResponse);
                }
                // Hidden after the result or error is dispatched, so the view receives its outcome
                // while the spinner is still up.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // No error callback is sent here, so a transport failure only clears the spinner
                // and the view gets no assign error message.
                getViewState().hideProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug(LOG_TAG, "getAssigns rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }

        });

    }

    /**
     * Deletes one assignment by id under the given controller; the outcome string goes to
     * deleteAssignSuccess or deleteAssignError.
     */
    public void deleteAssign(AsyncHttpClient asyncHttpClient, String id, final String controller) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        requestParams.put("id", id);
        requestParams.setContentEncoding("application/json");
        // With the JSON streamer on, id and the auth params go as a JSON body, unlike getAssigns,
        // which posts plain form params.
        requestParams.setUseJsonStreamer(true);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + controller + "&task=children_manage_delete";
        LogApp.debug(LOG_TAG, "deleteAssign " + url + "&" + requestParams.toString());

        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Same rule as getAssigns: 1 is success, and everything else is reported as a
                // delete error.
                switch (response) {
                    case 1:
                        getViewState().deleteAssignSuccess(rawJsonResponse);
                        break;
                    case 0:
                    default:
                        getViewState().deleteAssignError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug(LOG_TAG, "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }

        });

    }

    /**
     * Saves the children list for the controller via task=children_create_save, carrying flagValue
     * under a key that depends on the controller.
     */
    public void assignGroup(AsyncHttpClient asyncHttpClient, String childrenList, final String controller, String flagValue) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        requestParams.put("children_list", childrenList);
        // Key choice: controller "policies" sends flagValue as policies; any other controller,
        // such as "permission", or a null controller sends it as permission.
        requestParams.put("policies".equals(controller) ? "policies" : "permission", flagValue);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + controller + "&task=children_create_save";
        LogApp.debug(LOG_TAG, "assignGroup " + url + "&" + requestParams.toString());

        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // 1 reports assignGroupSuccess; 0 and any other integer report assignGroupError.
                switch (response) {
                    case 1:
                        getViewState().assignGroupSuccess(rawJsonResponse);
                        break;
                    case 0:
                    default:
                        getViewState().assignGroupError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug(LOG_TAG, "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }

        });

    }

}
