/*
 * Sends two nappy-related POST requests through a caller-supplied AsyncHttpClient and relays each
 * outcome to the Moxy view state. Each request uses an anonymous BaseResponseHandler<Integer>
 * whose parseResponse reads the integer result.complete from the JSON body, while onStart,
 * onSuccess and onFailure drive the view. Progress is shown when a request starts and hidden when
 * it ends. The overview request hands the raw JSON to the view untouched, and the add request
 * picks a success or error callback from the parsed value.
 */
package link.admin_side.daily.nappies.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class NappiesChildrenOverviewPresenter extends MvpPresenter<NappiesChildrenOverviewView> {
    /**
     * Fetches the nappies overview; the parsed integer is not used here, so the view receives the
     * whole raw body and has to read it itself.
     */
    void getNappiesOverview(AsyncHttpClient client) {
        LogApp.debug("getNappiesOverview", "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=main");
        // Authentication comes from the token string appended to the URL, not from request
        // parameters.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer result) {
                super.onSuccess(statusCode, headers, rawJsonData, result);
                getViewState().showNappiesResult(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer result) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, result);
                LogApp.debug("getNappiesOverview", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // Progress is hidden before the error is shown, the reverse of the order used in
                // onSuccess.
                getViewState().hideProgress();
                getViewState().showNappiesError(throwable.getLocalizedMessage());
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("getNappiesOverview", "Response " + rawJsonData);
                // Throws if the body is not a JSON object or lacks an integer result.complete
                // field; for example {"result":{"complete":1}} yields 1.
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject jsonResult = json.getJSONObject("result");
                return jsonResult.getInt("complete");
            }
        });
    }

    /**
     * Posts a new nappy record for one child; note must be non-null because isEmpty is called on
     * it, and an empty note is left out of the request.
     */
    void addNappy(AsyncHttpClient client, String child_id, String type, String date, String time, String note) {
        // Starts from the parameters returned by TotalApp.getAuthRequestParams(), and the nappy
        // fields are added to them.
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", child_id);
        params.put("type", type);
        params.put("date", date);
        params.put("time", time);
        if (!note.isEmpty()) params.put("note", note);
        String urlRequest = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_add";
        LogApp.debug("addNappy", urlRequest);
        client.post(urlRequest, params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer result) {
                super.onSuccess(statusCode, headers, rawJsonData, result);
                // Only a complete value of exactly 1 counts as success; any other value, such as
                // 0, sends the raw body to showAddNappyError.
                if (result == 1) {
                    getViewState().showAddNappyResult(rawJsonData);
                } else {
                    getViewState().showAddNappyError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer result) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, result);
                LogApp.debug("addNappy", "throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                // On a request failure the error view gets the throwable's message, not the
                // response body.
                getViewState().showAddNappyError(throwable.getLocalizedMessage());
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("addNappy", "Response " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject jsonResult = json.getJSONObject("result");
                return jsonResult.getInt("complete");

            }
        });
    }
}
