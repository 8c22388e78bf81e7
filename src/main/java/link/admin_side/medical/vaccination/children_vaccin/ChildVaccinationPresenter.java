/*
 * Loads the children vaccination list from the server and reports progress, result or error
 * through Moxy's view state. showList sends one POST request per call. The handler parses only the
 * result.success flag and passes the raw body on, so the view parses it again in full.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import com.loopj.android.http.AsyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Presenter for children vaccination overview
 */

public class ChildVaccinationPresenter extends MvpPresenter<ChildVaccinationView> {

    private final AsyncHttpClient asyncHttpClient;

    ChildVaccinationPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * Call http request for get vaccination list
     */
    public void showList() {
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=vaccinations_children");

        // The auth token is appended as it is, right after the query string, with no separator
        // added here.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=vaccinations_children" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown when the request starts; both the success and failure paths
                // hide it.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean jsonDataObject) {
                super.onSuccess(statusCode, headers, rawJsonData, jsonDataObject);
                // The raw body is passed on and parsed again by the view unless the parsed success
                // flag is false; then it becomes the message shown.
                if (Boolean.FALSE.equals(jsonDataObject)) {
                    getViewState().showError(rawJsonData);
                } else {
                    getViewState().showResult(rawJsonData);
                }
                // On success, hideProgress runs after the result or error; onFailure hides
                // progress first and then shows the error.
                getViewState().hideProgress();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean jsonDataObject) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, jsonDataObject);
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                getViewState().hideProgress();
                // A null or empty body shows no failure message in the view.
                getViewState().showError(rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonResponse);
                // A body that is not JSON, or lacks result or success, makes this throw. For
                // example, {"result":{"success":false}} gives FALSE, and the whole raw body then
                // becomes the error message.
                return new JSONObject(rawJsonResponse).getJSONObject("result").getBoolean("success");
            }


        });
    }

}
