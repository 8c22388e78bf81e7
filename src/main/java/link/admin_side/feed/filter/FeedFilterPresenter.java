/*
 * Fetches two lists from the server for the feed filter screen and passes the raw JSON on to the
 * attached FeedFilterView. Each method posts through the caller's AsyncHttpClient with a
 * BaseResponseHandler. Its parseResponse reduces the body to one flag, and that flag decides
 * whether the view gets the data call or the error call; the view always receives the raw text,
 * not the flag. Both methods show progress on start and hide it after success or failure, so if
 * two requests overlap, the first one to finish hides the shared indicator.
 */
package link.admin_side.feed.filter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class FeedFilterPresenter extends MvpPresenter<FeedFilterView> {

    /**
     * Sends the auth parameters from TotalApp as the POST body to the get_sections task; the view
     * is left to parse the sections out of the raw response.
     */
    public void getList(AsyncHttpClient client) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();

        // задаем путь
        String strUrl = TotalApp.getBaseUrl();
        strUrl += "/?option=com_sted_mobile&controller=feed&task=get_sections";

        LogApp.debug("FeedSection", "getList " + strUrl + "&" + requestParams.toString());

        // отправляем запрос
        client.post(strUrl, requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("FeedSection", "rawJsonData " + rawJsonData);
                // The flag is result.success, so a body of {"result":{"success":true}} goes to
                // showSections and false goes to showError.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    // отображаем информацию
                    getViewState().showSections(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
                // прячем прогресс
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("FeedSection", "onFailure " + rawJsonData + " / " + statusCode);
                getViewState().hideProgress();
            }
        });
    }

    /**
     * Unlike getList, this sends no body parameters and instead concatenates the auth token onto
     * the query string.
     */
    public void getRooms(AsyncHttpClient client) {
        String strUrl = TotalApp.getBaseUrl();
        strUrl += "?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" +  TotalApp.getAuthToken();


        // отправляем запрос
        client.post(strUrl, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                   getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("FeedSection", "rawJsonData " + rawJsonData);

                // This endpoint reports its flag as result.complete rather than result.success, so
                // the two parsers cannot be swapped.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    // отображаем информацию
                    getViewState().showRoomsResult(rawJsonResponse);
                } else {
                    // отображаем информацию об ошибке
                    getViewState().showRoomsError(rawJsonResponse);
                }
                // прячем прогресс
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("FeedSection", "onFailure " + rawJsonData + " / " + statusCode);
                getViewState().hideProgress();
            }
        });
    }
}
