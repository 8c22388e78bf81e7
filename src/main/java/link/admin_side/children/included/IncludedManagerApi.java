/*
 * Sends one child's update to the server and reports the outcome to an IncludedContract view.
 * objRequest goes in the body under the data key, while num stays local and is handed back to
 * showResultChanged so the view can find the matching row. Progress is shown when the request
 * starts and hidden after success or failure.
 */
package link.admin_side.children.included;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class IncludedManagerApi {

  IncludedContract includedView;

  public IncludedManagerApi(IncludedContract view) {
    includedView = view;
  }

  /**
   * num is never sent; only the response callbacks keep it.
   */
  public void changeIncluded(AsyncHttpClient client, JSONObject objRequest, int num) {
    RequestParams params = new RequestParams();
    params.put("data", objRequest);
    params.setContentEncoding("application/json");
    // With the JSON streamer, the parameters are sent as a JSON body instead of form fields, so
    // objRequest stays nested under data.
    params.setUseJsonStreamer(true);
    LogApp.debug("Included", " Request changeIncluded "
      + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=exclude&task=update_children" + "&"
      + params);
    client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=exclude&task=update_children" + TotalApp.getAuthToken(), params,
        new BaseResponseHandler<Boolean>() {
          @Override
          public void onStart() {
            super.onStart();
            includedView.showProgress();
          }

          @Override
          protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            LogApp.debug("Included", " Response changeIncluded " + rawJsonData);
            // The reply must contain result.success as a boolean; if it is missing, this line
            // throws.
            return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
            super.onSuccess(statusCode, headers, rawJsonData, response);

            // A well-formed reply whose success is false is shown as an error, not as a change.
            if (response) {
              includedView.showResultChanged(rawJsonData, num);
            } else {
              includedView.showError(rawJsonData);
            }
            includedView.hideProgress();
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, response);

            LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);

            includedView.showError(rawJsonData);
            includedView.hideProgress();
          }
        });
  }

}
