/*
 * Loads the rooms and children for the overview and delivers them through Moxy's view state, so
 * the calls reach whichever view is attached. The request posts to get_children with the auth
 * token appended and sends no body. Progress is shown when it starts and hidden on either outcome.
 */
package link.admin_side.children.included;

import com.loopj.android.http.AsyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class IncludedOverviewPresenter extends MvpPresenter<IncludedOverviewContract> {

  final AsyncHttpClient asyncHttpClient;

  /**
   * The client is supplied by the view's providePresenter, built from the hosting context.
   */
  public IncludedOverviewPresenter(AsyncHttpClient client) {
    asyncHttpClient = client;
  }

  public void showList() {

    LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=exclude&task=get_children");

    asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=exclude&task=get_children" + TotalApp.getAuthToken(),
        new BaseResponseHandler<Boolean>() {
          @Override
          public void onStart() {
            super.onStart();
            getViewState().showProgress();
          }

          @Override
          protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
            return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
            super.onSuccess(statusCode, headers, rawJsonData, response);

            // The raw text is passed on as is, without checking the parsed success flag, so the
            // view's own parsing decides what appears.
            getViewState().showResult(rawJsonData);
            getViewState().hideProgress();

          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, response);

            LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);

            getViewState().hideProgress();
            getViewState().showError(rawJsonData);
          }
        });
  }

}
