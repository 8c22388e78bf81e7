/*
 * Fetches one food plan and reports it to the view. getFoodView sends the id as a JSON POST body
 * to the meal_planning view task, with the auth token appended to the URL. parseResponse turns the
 * body into a flag from its "complete" field. onSuccess then routes the raw body to showResult or
 * showError and hides progress. onFailure only hides progress.
 */
package link.admin_side.daily.foodmenus.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class DailyFoodViewPresenter extends MvpPresenter<DailyFoodViewView> {
    public void getFoodView(AsyncHttpClient httpClient, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        // The params go out as a JSON body rather than as form fields.
        params.setUseJsonStreamer(true);
        LogApp.debug("DailyFood", TotalApp.getBaseUrl() + "/?" + "option=com_sted_mobile&controller=meal_planning&task=view" + "&" + params);
        httpClient.post(TotalApp.getBaseUrl() + "/?" + "option=com_sted_mobile&controller=meal_planning&task=view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();

                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // Either branch receives the whole raw body, so showResult does its own parsing of
                // the "result" object.
                if (response) {
                    getViewState().showResult(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
                // Progress is hidden after the result is delivered. A replayed command queue
                // therefore runs showProgress, the result and hideProgress, and ends with the
                // dialog closed.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable responseThrowable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, responseThrowable, rawJsonData, response);

                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("DailyFood", "rawJsonData " + rawJsonData);
                JSONObject jason = new JSONObject(rawJsonData);
                // getString turns a JSON boolean true into "true", so both true and "true" count
                // as complete. A missing key throws instead of returning false.
                return jason.getString("complete").equals("true");
            }
        });
    }
}
