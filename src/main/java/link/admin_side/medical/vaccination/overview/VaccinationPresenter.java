/*
 * Sends two POST requests, one for the vaccination list and one to delete an entry. Both use a
 * BaseResponseHandler<Boolean> that reduces the JSON body to result.success. Every view update
 * goes through getViewState, so calls made while no view is attached are queued and replayed
 * later. Each URL is the base URL, a fixed query and the auth token concatenated in that order.
 * The delete request sends the id as a JSON body and hands the caller's pos back to the view as
 * the deleted item's id.
 */
package link.admin_side.medical.vaccination.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class VaccinationPresenter extends MvpPresenter<VaccinationView> {
  private final AsyncHttpClient asyncHttpClient;

  /**
   * The constructor is package-private; the activity and the fragment build the presenter through
   * their providePresenter methods.
   */
  VaccinationPresenter(AsyncHttpClient asyncHttpClient) {
    this.asyncHttpClient = asyncHttpClient;
  }

  public void showList() {

    LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() +
      "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_overview");
    // The auth token is appended right after the task value, with no separator added here. The
    // list request sends no parameters.
    asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_overview" + TotalApp.getAuthToken(),
      new BaseResponseHandler<Boolean>() {
        @Override
        public void onStart() {
          super.onStart();
          // Progress is shown before the request completes, and both outcomes hide it again.
          getViewState().showProgress();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
          super.onSuccess(statusCode, headers, responseString, response);
          // Only the raw body goes to the view; a reply with success false is reported as an
          // error that carries it, as in deleteVaccination.
          if (Boolean.FALSE.equals(response)) {
            getViewState().showError(responseString);
          } else {
            // A null parsed result is not FALSE, so it also goes to showResult. Example:
            // {"result":{"success":true}} gives TRUE, and showResult receives the whole body.
            getViewState().showResult(responseString);
          }
          getViewState().hideProgress();
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
          super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
          LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData
            + " statusCode " + statusCode);
          getViewState().hideProgress();
          getViewState().showError(rawJsonData);
        }


        @Override
        protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
          LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
          // The body has to be a JSON object whose "result" object holds a boolean "success". A
          // missing key or a body that isn't JSON makes org.json throw here.
          JSONObject dataRecord = new JSONObject(rawJsonData);
          JSONObject resultCode = dataRecord.getJSONObject("result");
          boolean result = resultCode.getBoolean("success");

          return result;
        }
      });
  }

  /**
   * Only vaccinationId is sent. pos is never sent to the server and is only passed back through
   * deleteItem.
   */
  public void deleteVaccination(String vaccinationId, String pos) {
    RequestParams params = new RequestParams();
    params.put("id", vaccinationId);
    LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() +
      "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_delete" +  "&" + params);
    params.setContentEncoding("application/json");
    // With the JSON streamer on, loopj sends the params as a JSON body instead of form fields.
    params.setUseJsonStreamer(true);
    asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_delete" + TotalApp.getAuthToken(),
      params, new BaseResponseHandler<Boolean>() {
        @Override
        public void onStart() {
          super.onStart();
          getViewState().showProgress();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
          super.onSuccess(statusCode, headers, responseString, response);
          // On success the view gets the raw body as its first argument and pos as the id. A false
          // result reports the body as an error instead.
          if (response) {
            getViewState().deleteItem(responseString, pos);
          } else {
            getViewState().showError(responseString);
          }

          // Progress is hidden after either branch, so a deleteItem that starts a reload runs
          // before this hide.
          getViewState().hideProgress();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
          super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
          LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData
            + " statusCode " + statusCode);
          // As in showList, progress is hidden before the error is shown.
          getViewState().hideProgress();
          getViewState().showError(rawJsonData);
        }


        @Override
        protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
          LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
          // The delete reply is checked the same way as the list reply, by the boolean
          // result.success inside the JSON object.
          JSONObject dataRecord = new JSONObject(rawJsonData);
          JSONObject resultCode = dataRecord.getJSONObject("result");
          boolean result = resultCode.getBoolean("success");

          return result;
        }
      });
  }
}
