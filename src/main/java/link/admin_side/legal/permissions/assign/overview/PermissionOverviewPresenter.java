/*
 * Sends the three server calls behind the permission or policy assignment overview: load the
 * assignment list, delete one assignment, and assign a group to a list of children. Each call
 * builds authenticated params from TotalApp and posts to the com_sted_mobile endpoint. The
 * controller segment comes from `type`, which is fixed when the presenter is built. Every handler
 * reads `result.complete` from the JSON body in parseResponse and shows progress on start. On
 * success it passes the raw JSON, or a success or error call chosen by that integer, to the view
 * state. Progress is hidden when the request finishes.
 */
package link.admin_side.legal.permissions.assign.overview;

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
 * The view receives all results through getViewState(), so the calls reach whatever view is
 * attached or are replayed to it by Moxy.
 */
public class PermissionOverviewPresenter extends MvpPresenter<PermissionOverviewView> {
    /**
     * Used as the `controller` query value and as the param-name switch in assignGroup, so it must
     * stay exactly "policies" or "permissions".
     */
    public String type;
    private AsyncHttpClient asyncHttpClient;

    /**
     * The static PermissionMenuActivity.isPolicies flag is read only here, so changing it later
     * does not affect an existing presenter.
     */
    public PermissionOverviewPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
        if (PermissionMenuActivity.isPolicies) {
            type = "policies";
        } else {
            type = "permissions";
        }
    }

    public void getAssigns() {
        // Auth params come fresh from TotalApp on each call, so the extra keys added below do not
        // leak between requests.
        RequestParams params = TotalApp.getAuthRequestParams();
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=children";
        LogApp.debug("PermissionOverview", "getAssigns " + url + "&" + params.toString());

        // The parsed `complete` value is not used here; the view gets the whole raw JSON and
        // parses the list itself.
        asyncHttpClient.post(url, params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer result) {
                super.onSuccess(statusCode, headers, rawJsonData, result);
                getViewState().showAssignResult(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer result) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, result);
                getViewState().hideProgress();
                // Unlike the other two calls, a failed load also reports the throwable's message
                // to the view.
                getViewState().showAssignError(throwable.getLocalizedMessage());
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PermissionOverview", "getAssigns rawJsonData " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                return response.getJSONObject("result").getInt("complete");
            }
        });

    }


    /**
     * Deletes one assignment by its id; the outcome arrives only through deleteAssignSuccess,
     * deleteAssignError or hideProgress.
     */
    public void deleteAssign(String id) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", id);
        // The params are streamed as a JSON body instead of form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_delete";

        LogApp.debug("PermissionOverview", "deleteAssign " + url + "&" + params.toString());
        asyncHttpClient.post(url, params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer result) {
                super.onSuccess(statusCode, headers, rawJsonData, result);
                // Only a `complete` of exactly 1 counts as deleted; for example 0 or 2 routes the
                // raw JSON to deleteAssignError.
                if (result == 1) {
                    getViewState().deleteAssignSuccess(rawJsonData);
                } else {
                    getViewState().deleteAssignError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer result) {
                // A transport or parse failure only hides the spinner; the view gets no error
                // callback for deletes.
                super.onFailure(statusCode, headers, throwable, rawJsonData, result);
                getViewState().hideProgress();

            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PermissionOverview", "rawJsonData " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                return response.getJSONObject("result").getInt("complete");
            }
        });

    }

    /**
     * `listChild` is a comma-joined id string such as "12,15", built by
     * PermissionOverviewHead.makeAssignGroup; `group` is the chosen group id.
     */
    public void assignGroup(String listChild, String group) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("children_list", listChild);

        // The server expects the group id under a key that matches the controller, "policies" or
        // "permission" (singular).
        if ("policies".equals(type)) {
            params.put("policies", group);
        } else {
            params.put("permission", group);
        }

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_create_save";

        LogApp.debug("PermissionOverview", "assignGroup " + url + "&" + params.toString());
        asyncHttpClient.post(url, params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer result) {
                super.onSuccess(statusCode, headers, rawJsonData, result);
                // A success HTTP status with a `complete` other than 1 is still treated as an
                // assign error.
                if (result == 1) {
                    getViewState().assignGroupSuccess(rawJsonData);
                } else {
                    getViewState().assignGroupError(rawJsonData);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer result) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, result);
                // As with delete, a failed request only removes the progress indicator.
                getViewState().hideProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PermissionOverview", "rawJsonData " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                return response.getJSONObject("result").getInt("complete");
            }
        });
    }

}
