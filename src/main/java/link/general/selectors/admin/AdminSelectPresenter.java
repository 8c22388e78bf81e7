/*
 * Fetches selectable administrators from the server with an asynchronous POST and reports back
 * through the view state. getList calls the admin endpoint and uses result.success as its outcome.
 * getParentList calls the parent-messaging endpoint and checks data.complete against "true". Both
 * show progress when the request starts and, on success, pass the raw body to showResult or
 * showError before hiding progress. On failure they only hide progress, so the view gets no error
 * message.
 */
package link.general.selectors.admin;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdminSelectPresenter extends MvpPresenter<AdminSelectView> {

    public void getList(AsyncHttpClient asyncHttpClient) {
        RequestParams params = new RequestParams();
        // The auth token string is appended directly after the task parameter.
        String url = "/?option=com_sted_mobile&controller=administrators&task=list_administrators" + TotalApp.getAuthToken();
        LogApp.debug("AdminSelect", TotalApp.getBaseUrl() + url + "&" + params +"");
        asyncHttpClient.post(TotalApp.getBaseUrl() + url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is the success flag from parseResponse; both branches pass the raw
                // body, not the flag, to the view.
                if (response) {
                    getViewState().showResult(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("AdminSelect", "onFailure " + rawJsonData +" / "+statusCode);
                // Only progress is hidden here; showError is not called, so the view keeps
                // whatever list it had.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("AdminSelect", "rawJsonData " + rawJsonData);

                // Expects a body shaped like {"result":{"success":true}}; a missing key or a
                // non-JSON body makes these calls throw JSONException.
                JSONObject result = new JSONObject(rawJsonData);
                JSONObject resultObj = result.getJSONObject("result");

                return resultObj.getBoolean("success");
            }
        });
    }

    public void getParentList(AsyncHttpClient asyncHttpClient) {
        RequestParams params = new RequestParams();
        // The JSON streamer sends the params as a JSON body instead of form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String url = "/index.php?option=com_sted_parent_mobile&controller=pm&task=newDialog" + TotalApp.getAuthToken();
        LogApp.debug("AdminSelect", TotalApp.getBaseUrl() + url + "&" + params +"");
        asyncHttpClient.post(TotalApp.getBaseUrl() + url, params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only the exact string "true" counts as success; any other value, such as "TRUE"
                // or "1", goes to showError.
                if (response.equals("true")) {
                    getViewState().showResult(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("AdminSelect", "onFailure " + rawJsonData +" / "+statusCode);
                getViewState().hideProgress();
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("AdminSelect", "rawJsonData " + rawJsonData);

                JSONObject result = new JSONObject(rawJsonData);
                // Expects {"data":{"complete":...}}; getString turns a JSON boolean true into
                // "true", which is why the success check compares strings.
                JSONObject resultObj = result.getJSONObject("data");

                return resultObj.getString("complete");
            }
        });
    }
}
