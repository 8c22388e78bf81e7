/*
 * Fetches the parent's food menu data with two POST requests to the meal_planning endpoint, using
 * the client the activity passes in. getFoodView (task=view, with id, year and month) reports
 * through showResult or showError. getList (task=main, with year and month) reports through
 * showMainRequestResult or showMainRequestError. In both requests, onStart shows progress,
 * parseResponse turns the body into the success flag, and onSuccess routes on that flag and then
 * hides progress. onFailure only hides progress, so a transport failure shows no message.
 */
package link.parent_side.settings.food.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

@InjectViewState
public class DailyFoodViewParentPresenter extends MvpPresenter<DailyFoodViewParentView> {

    public void getFoodView(AsyncHttpClient client, final String year, final String month, String id) {
        final RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("year", year);
        params.put("month", month);
        // The parameters are sent as a JSON body rather than as form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("DailyFood", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=meal_planning&task=view" +
                "&" + params);

        // The auth token string is appended directly after the task parameter in the URL.
        client.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=meal_planning&task=view" +
                TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean result) {
                super.onSuccess(statusCode, headers, responseString, result);
                // The flag comes from parseResponse below, and the raw body is forwarded unchanged
                // in both cases.
                if (result) getViewState().showResult(responseString);
                else getViewState().showError(responseString);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean result) {
                super.onFailure(statusCode, headers, throwable, errorResponse, result);
                // No error is sent to the view here; the screen just stops showing progress.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {

                LogApp.debug("DailyFood", "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                String completeString = jsonObject.getJSONObject("data").getString("complete");

                // Success requires data.complete to be the exact string "true"; any other value,
                // such as "false" or "TRUE", routes to showError.
                return completeString.equals("true");
            }
        });
    }

    public void getList(AsyncHttpClient client, String year, String month) {
        RequestParams params = new RequestParams();
        params.put("year", year);
        params.put("month", month);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("DailyFood", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=meal_planning&task=main" +
                "&" + params);

        client.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=meal_planning&task=main" +
                TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean result) {
                super.onSuccess(statusCode, headers, responseString, result);
                // Passes back the year this request was made with, so the activity can label the
                // week range.
                if (result) getViewState().showMainRequestResult(responseString, year);
                else getViewState().showMainRequestError(responseString);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean result) {
                super.onFailure(statusCode, headers, throwable, errorResponse, result);
                // As in getFoodView, a failure hides progress without telling the view.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {

                LogApp.debug("DailyFood", "rawJsonData " + rawJsonData);
                // This endpoint signals success with a boolean at result.status, a different
                // envelope from the data.complete string that getFoodView checks.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("status");
            }
        });
    }

}
