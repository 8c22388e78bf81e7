/*
 * Presenter that sends two POST requests: one to fetch the collectors list (task=main) and one to
 * delete a collector (task=delete). Each handler shows progress on start and reads the integer at
 * "result.complete" in parseResponse. It then reports back through Moxy's view state, so the
 * activity or fragment is called through that state.
 */
package link.admin_side.parent.auth.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class AuthChildrenOverviewPresenter extends MvpPresenter<AuthChildrenOverviewView> {

    /**
     * The auth token is appended directly after the query string, and no request body is sent. The
     * logged URL leaves the token out.
     */
    public void getAuthOverview(AsyncHttpClient client) {
        LogApp.debug("nappyChild", "getNappiesOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=collections&task=main");
        client.post(TotalApp.getBaseUrl()  + "/index.php?option=com_sted_mobile&controller=collections&task=main"  + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                    // On success the complete value is not checked; the raw JSON goes to the view,
                    // and progress is hidden after the list is shown.
                    getViewState().showAuthListResult(rawJsonData);
                    getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                // throwable or its message may be null; the throwable's text is shown then.
                String message = throwable != null ? throwable.getLocalizedMessage() : null;
                getViewState().showAuthListError(message != null ? message : String.valueOf(throwable));
            }

            @Override
            protected Integer parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("nappyChild", "getNappiesOverview Response " + rawJsonResponse);
                // The value is expected at {"result":{"complete":N}}; JSONObject throws if either
                // key is missing.
                return new JSONObject(rawJsonResponse).getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * The request body starts from TotalApp's auth parameters, and the collector id is added under
     * "id".
     */
    public void deleteAuthItem(AsyncHttpClient client, String authId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", authId);
        params.setContentEncoding("application/json");
        // With the JSON streamer on, the parameters are sent as a JSON body instead of form
        // fields.
        params.setUseJsonStreamer(true);
        String requestUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=collections&task=delete";
        LogApp.debug("childrenScreen", "getChildrenList " + requestUrl);
        client.post(requestUrl, params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                // Only complete equal to 1 counts as a successful removal. For example,
                // {"result":{"complete":0}} sends the whole raw JSON text to showRemoveAuthError.
                if (complete == 1) {
                    getViewState().showRemoveAuthResult(rawJsonData);
                } else {
                    getViewState().showRemoveAuthError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
                // The server body is shown when one exists; otherwise the throwable's text is
                // shown.
                getViewState().showRemoveAuthError(rawJsonData != null ? rawJsonData : String.valueOf(throwable));
            }

            @Override
            protected Integer parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("childrenScreen", "getChildrenList Response " + rawJsonResponse);
                return new JSONObject(rawJsonResponse).getJSONObject("result").getInt("complete");
            }
        });
    }
}
