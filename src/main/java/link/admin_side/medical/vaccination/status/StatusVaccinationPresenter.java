/*
 * Sends three POST requests about one child's vaccinations (load the list, save a date, delete an
 * entry) and reports each outcome to a StatusVaccinationView. Each method builds RequestParams,
 * logs the request, sends the params as a JSON body to the base URL plus a task query plus the
 * auth token, and attaches a BaseResponseHandler<Boolean>. In each handler, parseResponse reduces
 * the reply to its result.success flag, and onSuccess then routes to a result callback or to
 * showError. Every request calls showProgress when it starts, and hideProgress on both success and
 * failure.
 */
package link.admin_side.medical.vaccination.status;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class StatusVaccinationPresenter {
    /**
     * The single view that receives every progress, result and error callback from all three
     * requests.
     */
    StatusVaccinationView vaccinationView;

    public StatusVaccinationPresenter(StatusVaccinationView vaccinationView) {
        this.vaccinationView = vaccinationView;
    }

    /**
     * Asks the vaccinations_child task for one child's list; a true flag passes only the JSON text
     * of the reply's "data" object to showResult.
     */
    public void showChildList(AsyncHttpClient httpClient, String child_id) {
        RequestParams params = new RequestParams();
        params.put("child_id", child_id);
        // The logged URL shows the params joined with "&" but not the auth token; the posted URL
        // has the token but not the params.
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=vaccinations_child" + "&" + params);
        params.setContentEncoding("application/json");
        // With the JSON streamer on, the library sends the params as a JSON body rather than as
        // form fields.
        params.setUseJsonStreamer(true);
        // The auth token text is appended right after the task parameter, with no separator added
        // here.
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=vaccinations_child" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The view's progress indicator is turned on here and turned off again in
                        // both onSuccess and onFailure.
                        vaccinationView.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        try {
                            // A false success flag is shown as an error with the raw reply; a
                            // missing or malformed "data" object leads to an error that carries
                            // null.
                            if (Boolean.FALSE.equals(response))
                                vaccinationView.showError(rawJsonData);
                            else
                                vaccinationView.showResult(new JSONObject(rawJsonData).getJSONObject("data").toString());
                        } catch (Exception ex) {
                            vaccinationView.showError(null);

                            ex.printStackTrace();
                        }
                        // Runs after both branches and after a caught exception, so the indicator
                        // is cleared in every success case.
                        vaccinationView.hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean cachedResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, cachedResponse);
                        LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                        vaccinationView.hideProgress();
                        vaccinationView.showError(rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
                        JSONObject jsonObject = (new JSONObject(rawJsonData)).getJSONObject("result");
                        return jsonObject.getBoolean("success");
                    }
                }
        );
    }

    /**
     * Saves a vaccination date for one child through the save_vaccinations_child task and sends
     * the whole raw reply to changeVaccine when the flag is true.
     */
    public void changeVaccination(AsyncHttpClient httpClient, String child_id, String vac_id, String date, boolean isBefore) {
        RequestParams params = new RequestParams();
        params.put("child_id", child_id);
        params.put("vacId", vac_id);
        params.put("date", date);
        // The boolean goes out as text: true becomes "1" and false becomes "0".
        params.put("before", (isBefore) ? "1" : "0");
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=save_vaccinations_child" + "&" + params);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=save_vaccinations_child" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        vaccinationView.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // A false flag shows the raw reply as the error, and there is no try block
                        // here, unlike in showChildList.
                        if (response)
                            vaccinationView.changeVaccine(rawJsonData);
                        else
                            vaccinationView.showError(rawJsonData);
                        vaccinationView.hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean cachedResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, cachedResponse);
                        LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                        vaccinationView.hideProgress();
                        vaccinationView.showError(rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
                        JSONObject jsonObject = (new JSONObject(rawJsonData)).getJSONObject("result");
                        return jsonObject.getBoolean("success");
                    }
                }
        );
    }

    /**
     * Deletes one child's vaccination entry by vacId through the delete_vaccinations_child task;
     * there is no date parameter.
     */
    public void removeVaccination(AsyncHttpClient httpClient, String child_id, String vac_id) {
        RequestParams params = new RequestParams();
        params.put("child_id", child_id);
        params.put("vacId", vac_id);
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=delete_vaccinations_child" + "&" + params);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=delete_vaccinations_child" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        vaccinationView.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // A successful delete also goes to changeVaccine, so the view handles a
                        // delete and a save through the same callback.
                        if (response)
                            vaccinationView.changeVaccine(rawJsonData);
                        else
                            vaccinationView.showError(rawJsonData);
                        vaccinationView.hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean cachedResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, cachedResponse);
                        LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                        vaccinationView.hideProgress();
                        vaccinationView.showError(rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
                        JSONObject jsonObject = (new JSONObject(rawJsonData)).getJSONObject("result");
                        return jsonObject.getBoolean("success");
                    }
                }
        );
    }
}
