/*
 * Fetches the next-steps children list for the overview screen and reports the outcome to the
 * view. getList posts an empty form to the endpoint. The response handler shows progress on start.
 * parseResponse reads the boolean at result.success, and onSuccess uses it to choose between
 * showResult and showError, passing either one the raw response text. Both the success and failure
 * paths end by hiding progress.
 */
package link.admin_side.progress.next_steps_new.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class NextStepsOverviewPresenter extends MvpPresenter<NextStepsOverviewContract> {
    public void getList(AsyncHttpClient client) {
        RequestParams params = new RequestParams();
        LogApp.debug("NextSteps", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=next_steps&task=children");
        // The auth token is appended directly after the query string here, so the logged URL on
        // the line above is the request URL without its token.
        client.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=next_steps&task=children" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean m) {
                super.onSuccess(statusCode, headers, responseString, m);

                // m is the result.success flag from parseResponse, so a well-formed reply with
                // success false still reaches the view, but as an error carrying the whole raw
                // body.
                if (m) {
                    getViewState().showResult(responseString);
                } else {
                    getViewState().showError(responseString);
                }
                // Progress is hidden after either branch, so the spinner started in onStart is
                // cleared whatever the flag said.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, responseString, errorResponse);
                // Transport failures and JSON that fails to parse in parseResponse are reported
                // to the view as an error.
                getViewState().showError(responseString != null ? responseString : String.valueOf(throwable));
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NextSteps", "rawJsonData " + rawJsonData);

                // A missing "result" object or "success" key makes this throw, which routes the
                // call to onFailure as described there.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
