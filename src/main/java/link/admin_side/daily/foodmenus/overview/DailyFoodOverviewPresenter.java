/*
 * Sends the two meal-planning requests for the overview screen and reports the outcome through the
 * view state. getList posts the year and month, then drives showProgress, showResult or showError,
 * and hideProgress. deleteItem posts an id and, on success, calls the view's deleteItem, which the
 * activity answers with a reload. Both requests use AsyncHttpClient with a JSON body and the auth
 * token appended to the URL, and every result passes through getViewState so it is kept for a view
 * that is not yet attached.
 */
package link.admin_side.daily.foodmenus.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class DailyFoodOverviewPresenter extends MvpPresenter<DailyFoodOverviewView>
{

    public void getList(AsyncHttpClient asyncHttpClient, String year, String month)
    {
        RequestParams params = new RequestParams();

        params.put("year", year);
        params.put("month", month);

        // setUseJsonStreamer sends the params as a JSON object body, such as
        // {"year":...,"month":"3"}, instead of as form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);


        LogApp.debug("DailyFood", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=meal_planning&task=main" + TotalApp.getAuthToken() + "&" + params);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=meal_planning&task=main" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown when the request starts and hidden in both onSuccess and
                // onFailure.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean responseObj) {
                super.onSuccess(statusCode, headers, rawJsonData, responseObj);

                // A false success flag sends the whole raw body to showError instead of
                // showResult.
                if (responseObj)
                {
                    getViewState().showResult(rawJsonData);
                }
                else
                {
                    getViewState().showError(rawJsonData);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure (int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);

                LogApp.debug("DailyFood", "onFailure " + rawJsonData + " / " + statusCode);

                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("DailyFood", "rawJsonData " + rawJsonData);

                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject jsonData = jsonObject.getJSONObject("result");

                return jsonData.getBoolean("success");
            }

        });
    }


    public void deleteItem(AsyncHttpClient asyncHttpClient, String  id)
    {
        RequestParams params = new RequestParams();

        params.put("id", id);

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);


        LogApp.debug("DailyFood", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=meal_planning&task=delete_menu" + TotalApp.getAuthToken() + "&" + params);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=meal_planning&task=delete_menu" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                // Unlike getList, this request shows no progress while deleting, although
                // onFailure still calls hideProgress.
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean responseObj) {
                super.onSuccess(statusCode, headers, rawJsonData, responseObj);

                // On success only the view's deleteItem runs; this handler does not change the
                // list itself.
                if (responseObj)
                {
                    getViewState().deleteItem(rawJsonData);
                }
                else
                {
                    getViewState().showError(rawJsonData);
                }
            }

            @Override
            public void onFailure (int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);

                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("DailyFood", "rawJsonData " + rawJsonData);

                JSONObject jsonObject = new JSONObject(rawJsonData);
                // On Android, getString converts non-string values to text, so both
                // {"complete":true} and {"complete":"true"} count as success. Any other value,
                // such as "1", does not, and a missing key throws.
                return jsonObject.getString("complete").equals("true");
            }

        });
    }

}
