/*
 * Loads the users with pending observations from the server with an asynchronous POST and reports
 * to the Moxy view state. A progress indicator is shown when the request starts and hidden after
 * both success and failure. A body whose result.success is true goes to onGotData unparsed, and
 * any other body goes to showError. One AsyncHttpClient is obtained per presenter in the
 * constructor and reused for every getList call.
 */
package link.admin_side.progress.pending_observation_new.overview;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class PendingObservationOverviewPresenter extends MvpPresenter<PendingObservationOverviewContract> {
  private static final String TAG = "PendingObs";

  private final Context context;
  private final AsyncHttpClient asyncHttpClient;

  PendingObservationOverviewPresenter(Context context) {
    this.context = context;
    // Created once here, so repeated getList calls from broadcasts or retries share one client.
    this.asyncHttpClient = NetworkUtils.getAsyncHttp(context);
  }

  public void getList() {

    RequestParams params = new RequestParams();
    // The logged URL shows the empty params, while the posted URL appends TotalApp.getAuthToken()
    // directly after the task parameter.
    LogApp.debug(TAG, TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=users" + "&" + params);

    asyncHttpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=users" + TotalApp.getAuthToken(), params , new BaseResponseHandler<Boolean>() {
      @Override
      public void onStart() {
        super.onStart();
        getViewState().showProgress();
      }

      @Override
      protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        LogApp.debug(TAG, "rawJsonData " + rawJsonData);

        JSONObject json = new JSONObject(rawJsonData);
        return json.getJSONObject("result").getBoolean("success");
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawData, Boolean success) {
        super.onSuccess(statusCode, headers, rawData, success);

        // The raw body is forwarded whole, and the view extracts data.users itself.
        if (success)
          getViewState().onGotData(rawData);
        else
          getViewState().showError(rawData);
        // Runs after either branch, so the indicator clears for both data and server-reported
        // errors.
        getViewState().hideProgress();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean success) {
        super.onFailure(statusCode, headers, throwable, errorResponse, success);
        LogApp.debug(TAG, "onFailure " + errorResponse + " / " + statusCode);
        // On a failed request, this override only hides the progress indicator after logging.
        getViewState().hideProgress();
      }
    });
  }

}
