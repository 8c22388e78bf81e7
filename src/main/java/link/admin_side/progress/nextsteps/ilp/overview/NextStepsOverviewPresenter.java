/*
 * Issues the three server calls behind the next-steps overview and forwards their results to the
 * view state. Each call posts to TotalApp's base URL with the auth token appended, shows progress
 * on start and reads result.complete in parseResponse. The view starts getRooms and getList
 * together and passes a shared CountDownLatch. getList's parseResponse blocks on it off the main
 * thread until showRooms counts it down. getData fetches one child's steps and passes the caller's
 * arguments back through showData.
 */
package link.admin_side.progress.nextsteps.ilp.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class NextStepsOverviewPresenter extends MvpPresenter<NextStepsOverviewContract> {

    /**
     * Only complete=true reaches showRooms, which is what releases the waiting list parse;
     * complete=false or a failure reports an error instead.
     */
    public void getRooms(AsyncHttpClient httpClient) {
        RequestParams params = new RequestParams();
        // The logged URL ends with the empty params instead of the auth token.
        LogApp.debug("NextSteps", TotalApp.getBaseUrl() +
                "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20" +
                "=0&device%20=m" + "&" + params);
        httpClient.post(TotalApp.getBaseUrl()
                        + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20" +
                        "=0&device%20=m" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        if (response) {
                            getViewState().showRooms(rawJsonResponse);
                        } else {
                            getViewState().showError(rawJsonResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        getViewState().hideProgress();
                        getViewState().showError(throwable.getLocalizedMessage());
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("NextSteps", "rawJsonData " + rawJsonData);
                        // Throws if the body lacks the "result" object or its "complete" flag; on
                        // success the view parses the raw body again.
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                    }
                });
    }

    /**
     * The latch must be the one that the same round's getRooms result will count down, since the
     * parse waits on it.
     */
    public void getList(AsyncHttpClient httpClient, CountDownLatch downLatch) {
        RequestParams params = new RequestParams();
        LogApp.debug("NextSteps", TotalApp.getBaseUrl() +
                "/?option=com_sted_mobile&controller=new_individual&task=individual");
        httpClient.post(TotalApp.getBaseUrl()
                        + "/?option=com_sted_mobile&controller=new_individual&task=individual" +
                        TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        // Called whatever the complete flag holds; showResult parses the body
                        // itself and catches its own errors.
                        getViewState().showResult(rawJsonResponse);
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        getViewState().hideProgress();
                        getViewState().showError(throwable.getLocalizedMessage());
                    }

                    // Runs off the main thread; waits until the rooms have been delivered.
                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("NextSteps", "rawJsonData " + rawJsonData);
                        // Returns at once if the latch is already at zero, either because rooms
                        // arrived first or because the view released it. An interrupt throws
                        // InterruptedException out of parseResponse.
                        downLatch.await();
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                    }
                });
    }

    /**
     * Only childId is sent, as child_id. kindOfPerson, kindOfNextSteps and item are captured by
     * the handler and handed back to showData unchanged.
     */
    public void getData(AsyncHttpClient httpClient, final String childId, final int kindOfPerson, final int kindOfNextSteps, NextStepsOverviewModel.NextStepsItem item) {
        RequestParams params = new RequestParams();
        params.put("child_id", childId);
        LogApp.debug("NextSteps", "getData " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=new_individual&task=view" + "&" + params);
        httpClient.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" +
                        TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        if (response) {
                            getViewState().showData(rawJsonResponse, childId, kindOfPerson, kindOfNextSteps, item);
                        } else {
                            // On complete=false the raw body is shown as the error text.
                            getViewState().showError(rawJsonResponse);
                        }
                        // Progress is hidden after either branch.
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        getViewState().hideProgress();
                        getViewState().showError(throwable.getLocalizedMessage());
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache)
                            throws Throwable {
                        LogApp.debug("NextSteps", "rawJsonData " + rawJsonData);
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                    }
                });
    }
}
