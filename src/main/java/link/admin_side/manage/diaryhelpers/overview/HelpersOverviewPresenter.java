/*
 * Sends the three server requests of the helpers overview: load the list, save a new order and
 * delete one helper. Each method posts the auth parameters from TotalApp to its own endpoint and
 * reports back only through getViewState(), so results queued there reach the fragment even if it
 * attaches later. In every handler parseResponse reads result.complete from the body, and that
 * Boolean arrives in onSuccess as complete. onStart shows the progress, and each completion path
 * hides it.
 */
package link.admin_side.manage.diaryhelpers.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class HelpersOverviewPresenter extends MvpPresenter<HelpersOverviewView> {

    //
    // Feed Helpers Overview
    //
    public void getHelpers(AsyncHttpClient http) {
        RequestParams params = TotalApp.getAuthRequestParams();
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted&task=diary_field_group&limitstart=0";

        LogApp.debug("Helpers", "getProfiles " + url);
        http.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // The raw body goes to the view whatever complete says, and the fragment parses it
                // again with Gson. The list is shown before the progress is hidden.
                getViewState().showHelperListResult(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, e, errorResponse, complete);
                getViewState().hideProgress();
                // On failure the progress is hidden first, and the exception's message becomes the
                // error text.
                getViewState().showHelperListError(e.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("Helpers", "getProfiles rawJsonData " + rawJsonData);
                // For a body like {"result":{"complete":true}} this returns true; if result or
                // complete is missing, org.json throws a JSONException.
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject data = json.getJSONObject("result");

                return data.getBoolean("complete");
            }
        });
    }

    //
    // Change Helpers order
    //
    public void changeOrder(AsyncHttpClient http, JSONObject notes) {
        RequestParams params = TotalApp.getAuthRequestParams();
        // notes is sent as a nested JSON object: with the JSON streamer on, the client writes all
        // params as one JSON body instead of form fields.
        params.put("notes", notes);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted&task=ordering_field_group";

        LogApp.debug("Helpers", "changeOrder " + url);
        http.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // When complete is true the fragment reloads the list; when it is false the raw
                // body is shown in an alert if it is non-empty.
                if (complete)
                    getViewState().showHelperChangedResult(rawJsonResponse);
                else
                    getViewState().showHelperChangedError(rawJsonResponse);

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, e, errorResponse, complete);
                // A transport failure only hides the progress; no callback about the order change
                // reaches the view.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("Helpers", "changeOrder rawJsonData " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject data = json.getJSONObject("result");

                return data.getBoolean("complete");
            }
        });
    }

    //
    // Delete a helper
    //
    public void deleteHelpersItem(AsyncHttpClient http, String itemId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        // The id of the helper to delete travels as a plain form field.
        params.put("id", itemId);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted&task=deletediary_field_group";

        LogApp.debug("Helpers", "deleteProfileItem " + url);

        // A failed delete hides the progress and reports the error to the view.
        http.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // When complete is true the fragment reloads the list; when it is false the raw
                // body goes to showRemoveHelperError, which alerts only when it is non-empty and
                // re-binds the header.
                if (complete)
                    getViewState().showRemoveHelperResult(rawJsonResponse);
                else
                    getViewState().showRemoveHelperError(rawJsonResponse);

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, e, errorResponse, complete);
                getViewState().hideProgress();
                // Falls back to the error body when no exception is given.
                getViewState().showRemoveHelperError(e != null ? e.getLocalizedMessage() : errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("Helpers", "deleteProfileItem Response " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject data = json.getJSONObject("result");

                // Same contract as the other two handlers: result.complete decides which success
                // callback runs.
                return data.getBoolean("complete");
            }
        });
    }
}
