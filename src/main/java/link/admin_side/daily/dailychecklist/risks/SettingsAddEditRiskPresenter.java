/*
 * Posts risk-area requests to the server and reports each outcome to the view through Moxy's view
 * state. Every method builds form parameters, posts them to the base URL with the auth token
 * appended, and gets a Boolean from parseResponse, read from the reply's result.complete field. On
 * success the handler hides progress and calls the matching view callback only when that flag is
 * true; on failure it logs and hides progress. Only addRiskArea shows progress at start and
 * reports a false flag as an error.
 */
package link.admin_side.daily.dailychecklist.risks;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingsAddEditRiskPresenter extends MvpPresenter<SettingsAddEditRiskContract> {

    private final AsyncHttpClient asyncHttpClient;

    SettingsAddEditRiskPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * fileBase64 may be null: then only the name is posted and no file parameter is sent.
     */
    void addRiskArea(String name, String fileBase64) {
        RequestParams params = new RequestParams();
        params.add("name", name);
        if (fileBase64 != null)
            params.add("file", fileBase64);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_area_create&device=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown when the request starts and hidden in both onSuccess and
                // onFailure, so the view doesn't stay busy.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                getViewState().hideProgress();
                // complete is what parseResponse returned; false means the server replied but
                // didn't finish, and the raw body goes to the view as the error text.
                if (complete) {
                    getViewState().onAddedRiskArea();
                }else{
                    getViewState().onAddRiskAreaError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("risk", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // The view gets no error callback here, only hideProgress.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("SettingsAddRisk", "" + rawJsonData);
                // Expects a body such as {"result":{"complete":true}}, which yields true; text
                // that isn't JSON or lacks either key makes JSONObject throw out of this method.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Posts the new name plus the item's image value as file_hidden and its id as area_id; a file
     * goes along only when fileBase64 is non-null.
     */
    void editRiskArea(RiskAreaList.AreaItem item, String editText, String fileBase64) {
        RequestParams params = new RequestParams();
        params.put("name", editText);
        params.put("file_hidden", item.image);
        params.put("area_id", item.id);
        if (fileBase64 != null) {
            params.put("file", fileBase64);
        }

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_area_edit&device=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            // This handler has no onStart override, so it never shows progress itself, though it
            // still hides it.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                getViewState().hideProgress();
                // A false flag is dropped silently, with no view callback.
                if (complete) {
                    getViewState().onEditedRiskArea();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("risk", "throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("SettingsAddRisk", "" + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Posts no parameters; when complete is true the whole raw JSON body, not a parsed list, goes
     * to onGotRiskAreas for the view to decode.
     */
    void getRiskAreas() {
        RequestParams params = new RequestParams();
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_area" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                getViewState().hideProgress();
                if (complete) {
                    getViewState().onGotRiskAreas(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("SettingsAddRisk", "throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("SettingsAddRisk", " rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

}
