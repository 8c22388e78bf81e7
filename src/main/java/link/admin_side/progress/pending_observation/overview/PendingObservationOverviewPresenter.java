/*
 * Loads the admin list of pending observations and passes it to the view. getList posts to the
 * base URL with the region parameter and the auth token. The response handler shows progress at
 * the start. On success it passes the raw body to showResult, and on failure it passes a message
 * to showError; either way it then hides the progress. parseResponse only extracts the
 * result.success flag, and the view receives the unparsed body.
 */
package link.admin_side.progress.pending_observation.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class PendingObservationOverviewPresenter extends MvpPresenter<PendingObservationOverviewContract> {
    public void getList(AsyncHttpClient client) {
        RequestParams params = new RequestParams();
        // The region is always sent as "british_old", even though the activity picks its title by
        // region.
        params.put("region", "british_old");
        // The log prints the parameters as if they were a query string, but client.post sends them
        // as request parameters.
        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?" + "option=com_sted_mobile" +
                "&controller=pending_observations" +
                "&task=getAdminList" +
                "&" + params);
        client.post(TotalApp.getBaseUrl()
                        + "/?option=com_sted_mobile"
                        + "&controller=pending_observations"
                        + "&task=getAdminList"
                        + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponseData, Boolean parsedResponseData) {
                super.onSuccess(statusCode, headers, rawResponseData, parsedResponseData);
                // The result is delivered before hideProgress. The parsed success flag is not
                // checked, so a body that reports failure still reaches showResult.
                getViewState().showResult(rawResponseData);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawErrorResponse, Boolean parsedErrorResponse) {
                super.onFailure(statusCode, headers, throwable, rawErrorResponse, parsedErrorResponse);
                LogApp.debug("PendingObs", "onFailure " + rawErrorResponse + " / " + statusCode);
                // Throwable may be null on some failures, or carry no message; a blank error only
                // stops the loading.
                String message = throwable != null ? throwable.getLocalizedMessage() : null;
                getViewState().showError(message != null ? message : "");
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("PendingObs", "rawJsonData " + rawJsonData);
                // Reads result.success from the body; a missing "result" object or "success" key
                // throws a JSONException out of this method.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
