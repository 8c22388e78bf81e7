/*
 * Runs the server calls of the bottle overview. showList posts to the bottles main task and passes
 * the raw JSON to the view, and addBottlesChildren posts one feed entry. Both append the auth
 * token right after the query string, show progress while the request runs, and read
 * result.success as the Boolean response. Every view call goes through getViewState, so calls made
 * while no view is attached are kept for replay.
 */
package link.admin_side.daily.bottles.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class BottlesOverviewPresenter extends MvpPresenter<BottlesOverviewView> {
    public void showList(AsyncHttpClient httpClient) {
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=main");
        // On success the parsed flag is not checked here; the raw body goes to showResult for the
        // fragment to parse.
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // Progress is hidden before the result is delivered, so the list rebuild happens
                // with the spinner already gone.
                getViewState().hideProgress();
                getViewState().showResult(rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                getViewState().hideProgress();
                getViewState().showError(rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);

                // A body without a "result" object or a "success" key makes this throw instead of
                // returning a value.
                return new JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("success");
            }
        });
    }

    public void addBottlesChildren(AsyncHttpClient httpClient, String childId, String amount,
                               String measurement, String date, String notes) {
        // The amount argument is sent as "time" and the measurement argument as "drunk".
        RequestParams params = new RequestParams();
        params.put("child_id", childId);
        params.put("time", amount);
        params.put("drunk", measurement);
        params.put("date", date);
        // notes must not be null; an empty note is left out of the request.
        if (!notes.isEmpty())
            params.put("note", notes);
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=bottles_add"
                + "&" + params);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=bottles_add" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The unboxed flag decides the outcome: true tells the view a bottle was added,
                // and false shows the raw body as an error.
                if (response)
                    getViewState().addedBottle(rawJsonData);
                else
                    getViewState().showError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                // Progress is hidden on this failure path as well.
                getViewState().hideProgress();
                getViewState().showError(rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);

                return new JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("success");
            }
        });
    }
}
