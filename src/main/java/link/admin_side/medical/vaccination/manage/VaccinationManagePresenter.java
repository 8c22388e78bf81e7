/*
 * Sends vaccination add and edit requests with AsyncHttpClient, as a JSON body posted to the
 * medical vaccination_add task URL with the auth token appended. Both methods build the same
 * parameters, and edit adds id. Each response handler reads result.success as a Boolean. The
 * handler shows progress on start and routes success to showResult or showEdited, or a false flag
 * or a failure to showError. It hides progress after the result, whichever way the request ended.
 * The presenter keeps only the view passed to its constructor.
 */
package link.admin_side.medical.vaccination.manage;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class VaccinationManagePresenter {

    VaccinationManageView vaccinationView;

    public VaccinationManagePresenter(VaccinationManageView vaccinationView) {
        this.vaccinationView = vaccinationView;
    }

    public void saveVaccination(AsyncHttpClient client, String name, String protects, String gender, String value, String type,String required) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("prevents", protects);
        params.put("gender", gender);
        params.put("from_type", type);
        params.put("from_val", value);
        // "from" joins value and type with a space; value "6" and type "months" give "6 months".
        params.put("from", value + " " + type);
        params.put("required", required);
        // The logged URL shows the parameters as they stand before the JSON streaming settings
        // below are applied.
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_add" + "&" + params);
        params.setContentEncoding("application/json");
        // With the JSON streamer on, the parameters are posted as a JSON object rather than as
        // form fields.
        params.setUseJsonStreamer(true);
        // The auth token is appended directly after the task value, so whatever separator it needs
        // must come from getAuthToken.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_add" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart fires as the request begins, so the progress dialog opens before any
                // response.
                vaccinationView.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonData, data);
                // A true flag means the server accepted the record; false sends the raw body to
                // showError as the message.
                if (data) {
                    vaccinationView.showResult(rawJsonData);
                } else {
                    vaccinationView.showError(rawJsonData);
                }
                // Progress is hidden after either branch, so the dialog closes whether the record
                // was saved or rejected.
                vaccinationView.hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                // On a network or HTTP failure the raw body, which may be empty, is passed as the
                // error text.
                vaccinationView.showError(rawJsonData);
                vaccinationView.hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
                // Expects a body shaped like {"result":{"success":true}}; a missing "result" or
                // "success" makes the JSONObject calls throw.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Posts to the same vaccination_add task as saveVaccination, differing only by the id
     * parameter, and reports success through showEdited instead of showResult.
     */
    public void editVaccination(AsyncHttpClient client, String name, String protects, String gender, String value, String type,String required,String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("name", name);
        params.put("prevents", protects);
        params.put("gender", gender);
        params.put("from_type", type);
        params.put("from_val", value);
        params.put("from", value + " " + type);
        params.put("required", required);
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_add" + "&" + params);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_add" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                vaccinationView.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonData, data);
                if (data) {
                    // Success goes to showEdited, which also sends the "changes_happened"
                    // broadcast.
                    vaccinationView.showEdited(rawJsonData);
                } else {
                    vaccinationView.showError(rawJsonData);
                }
                vaccinationView.hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                vaccinationView.showError(rawJsonData);
                vaccinationView.hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
