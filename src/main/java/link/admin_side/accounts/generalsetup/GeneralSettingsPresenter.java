/*
 * Loads and saves the general bookkeeping setup over the loopj async HTTP client and reports
 * results to the view through Moxy's view state. getBookGeneral fetches the settings and passes
 * the raw JSON to onGotBookGeneral. bookViewSave merges each section's key-value data and an
 * optional base64 logo into one POST. Both requests show progress in onStart, decide success from
 * the result.complete flag in the reply, and send failures to showError.
 */
package link.admin_side.accounts.generalsetup;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import link.admin_side.accounts.generalsetup.sections.FoodAndDrinkSettings;
import link.admin_side.accounts.generalsetup.sections.GeneralSettings;
import link.admin_side.accounts.generalsetup.sections.PaymentSettings;
import link.admin_side.accounts.generalsetup.sections.RatesSettings;
import link.admin_side.accounts.generalsetup.sections.VehicleSettings;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class GeneralSettingsPresenter extends MvpPresenter<GeneralSettingsContract> {

    /**
     * Supplied by providePresenter; both requests go through this one client.
     */
    private final AsyncHttpClient asyncHttpClient;

    GeneralSettingsPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * All five section objects must be non-null because their getData is called directly. A
     * section whose getData returns null adds nothing to the request.
     */
    void bookViewSave(GeneralSettings generalSettings, RatesSettings ratesSettings, PaymentSettings paymentSettings, VehicleSettings vehicleSettings, FoodAndDrinkSettings foodAndDrinkSettings, String base64) {

        RequestParams requestParams = new RequestParams();

        if(generalSettings.getData() != null){
            // General entries use put, which keeps one value per key. The other sections use add,
            // which appends, so a key given by more than one of them is sent once per section.
            for(Map.Entry<String, String> entry : generalSettings.getData().entrySet()){
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }

        if(ratesSettings.getData() != null){
            for(Map.Entry<String, String> entry : ratesSettings.getData().entrySet()){
                requestParams.add(entry.getKey(), entry.getValue());
            }
        }

        if(paymentSettings.getData() != null){
            for(Map.Entry<String, String> entry : paymentSettings.getData().entrySet()){
                requestParams.add(entry.getKey(), entry.getValue());
            }
        }

        if(foodAndDrinkSettings.getData() != null){
            for(Map.Entry<String, String> entry : foodAndDrinkSettings.getData().entrySet()){
                requestParams.add(entry.getKey(), entry.getValue());
            }
        }

        if(vehicleSettings.getData() != null){
            for(Map.Entry<String, String> entry : vehicleSettings.getData().entrySet()){
                requestParams.add(entry.getKey(), entry.getValue());
            }
        }

        // A null base64 leaves the logo out of the request.
        if(base64 != null) {
            requestParams.add("logo", base64);
        }

        LogApp.debug("TAGbook", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bookkeeping&task=general_setup_save&device=m" + "&" + requestParams);
        // Progress shown in onStart is hidden on both the success and failure paths.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bookkeeping&task=general_setup_save&device=m" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedResponse);

                // parsedResponse is the complete flag from parseResponse. When it is false, the
                // raw body goes to showError, which shows it unless it is empty.
                if (parsedResponse) {
                    getViewState().onBookViewSaved();
                } else {
                    getViewState().showError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean parsedResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, parsedResponse);
                // The failure path hides progress after showing the error.
                getViewState().showError(throwable != null && throwable.getMessage() != null ? throwable.getMessage() : String.valueOf(throwable));
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("TAGbook", "bookViewSave parseResponse " + rawJsonData);
                // Reads result.complete from the body. A missing result object or complete key
                // makes this JSON call throw.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    void getBookGeneral() {

        LogApp.debug("TAGbook", " getBookGeneral " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bookkeeping&task=general_setup&device=m");
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bookkeeping&task=general_setup&device=m" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedResponse);
                // Here progress is hidden before dispatching, unlike the save path, so the
                // fragment builds its sections with the progress indicator already gone.
                getViewState().hideProgress();
                if (parsedResponse) {
                    // The full raw body is passed on, and the fragment extracts currentSettings
                    // itself.
                    getViewState().onGotBookGeneral(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean parsedResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, parsedResponse);
                getViewState().showError(throwable != null && throwable.getMessage() != null ? throwable.getMessage() : String.valueOf(throwable));
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("TAGbook", " rawJsonData " + rawJsonData);
                // Uses the same result.complete rule as the save request.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
