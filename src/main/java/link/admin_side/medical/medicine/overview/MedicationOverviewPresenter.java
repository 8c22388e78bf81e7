/*
 * Sends the two medication requests of the overview screen, listing and removal, as POSTs and
 * reports their outcome to the view through Moxy's view state. Each call builds its parameters and
 * posts them through the given AsyncHttpClient. An anonymous BaseResponseHandler then shows
 * progress on start, parses the reply's "complete" flag and passes the raw JSON text to the view
 * on success. Listing hands the raw text to the view whatever the flag says, while removal picks
 * its result or error callback by that flag.
 */
package link.admin_side.medical.medicine.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class MedicationOverviewPresenter extends MvpPresenter<MedicationOverviewView> {

    /**
     * Call a request for obtaining a list of medication
     */
    public void getMedications(final AsyncHttpClient httpClient) {

        // Parameters start from TotalApp's authentication set; the listing request adds nothing
        // else to them.
        final RequestParams params = TotalApp.getAuthRequestParams();

        final String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicament";
        LogApp.debug("Medication" , "getMedications " + url + "&" + params.toString());

        httpClient.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown before any network result; onSuccess and onFailure each hide
                // it again.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The raw reply goes to the view unchanged, so the view does its own parsing; the
                // parsed flag is not consulted here.
                getViewState().showMedicationListResult(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, errorResponse, response);
                getViewState().hideProgress();
                // throwable may carry no message, so its description stands in for it then.
                final String message = throwable.getLocalizedMessage();
                getViewState().showMedicationListError(message != null ? message : throwable.toString());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {

                LogApp.debug("Medication", "getMedications rawJsonData "+ rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // getBoolean throws when "complete" is missing or not a boolean, so such a reply
                // yields no flag from this method.
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Call a request for remove medication
     */
    public void deleteMedicationItem(final AsyncHttpClient httpClient, final String medicationId) {

        final RequestParams params = TotalApp.getAuthRequestParams();
        // The medication id is sent as the "id" parameter alongside the authentication values.
        params.put("id", medicationId);
        final String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicamentRemove";

        LogApp.debug("Medication", "deleteMedicationItem " + url + "&" + params.toString());

        httpClient.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // A reply such as {"complete":false} reaches showRemoveMedicationError; both
                // callbacks receive the full raw JSON text rather than the flag.
                if (response) {
                    getViewState().showRemoveMedicationResult(rawJsonResponse);
                } else {
                    getViewState().showRemoveMedicationError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, errorResponse, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {

                LogApp.debug("Medication", "deleteMedicationItem rawJsonData "+ rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }
}
