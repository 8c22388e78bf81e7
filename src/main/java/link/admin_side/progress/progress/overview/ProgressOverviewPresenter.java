/*
 * Runs the two network requests behind the progress overview and reports to the view through
 * Moxy's view state. getRooms posts for the room list and, when the response's result.complete is
 * true, passes the raw JSON to showRooms. getList posts for the child list and passes its raw JSON
 * to showResult. Each request shows progress on start, and on failure hides it and shows an error
 * message. The view drives the order by calling getList from showRooms.
 */
package link.admin_side.progress.progress.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProgressOverviewPresenter extends MvpPresenter<ProgressOverviewContract> {


    public void getRooms(AsyncHttpClient http) {

        RequestParams requestParams = new RequestParams();
        // Logs the URL plus the empty parameters; the posted URL instead ends with
        // TotalApp.getAuthToken().
        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + "&" + requestParams);

        http.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                // When complete is true, progress stays visible, since getList's onSuccess hides
                // it after the children arrive. When it is false, the raw response text is shown
                // as the error.
                if (complete) {
                    getViewState().showRooms(rawJsonData);
                } else {
                    getViewState().hideProgress();
                    getViewState().showError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, Boolean complete) {
                super.onFailure(statusCode, headers, e, responseString, complete);
                getViewState().hideProgress();
                getViewState().showError(e.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("PendingObs", "rawJsonData " + rawJsonData);
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    public void getList(AsyncHttpClient http) {

        RequestParams requestParams = new RequestParams();
        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=newprogress&task=getChildList" + "&" + requestParams);

        http.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=newprogress&task=getChildList" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                // Unlike getRooms, the complete flag is ignored here. showResult gets the raw body
                // whatever its value and does its own parsing, falling back to an empty list.
                getViewState().showResult(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, Boolean complete) {
                super.onFailure(statusCode, headers, e, responseString, complete);
                getViewState().hideProgress();
                // The error text is the throwable's localized message, not the response body.
                getViewState().showError(e.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("PendingObs", "rawJsonData " + rawJsonData);
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

}
