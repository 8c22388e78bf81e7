/*
 * Sends the parent invoice requests for one invoice and week. getInvoice fetches the invoice and
 * confirmInvoice posts a payment confirmation, both as POSTs to the bookkeeping controller
 * carrying the auth parameters from TotalApp. Each request gets its own response handler: it shows
 * progress when the call starts, parses the result.success flag in the body, passes the raw body
 * text to a success or error method on the Moxy view state, and then hides progress. No state is
 * kept between calls, so the two requests are independent and may run in any order.
 */
package link.parent_side.invoices.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class InvoiceViewPresenter extends MvpPresenter<InvoiceViewContract> {

    /**
     * Callers supply the HTTP client, so its lifetime and any cancellation belong to them; the id
     * and week number are sent as form parameters next to the auth ones.
     */
    void getInvoice(AsyncHttpClient asyncHttpClient, String invoiceId, String invoiceWeekNumber) {
        LogApp.debug("invoiceScreen", "getInvoice id " + invoiceId);
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        requestParams.put("id", invoiceId);
        requestParams.put("week_number", invoiceWeekNumber);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bookkeeping&task=get_invoice";

        LogApp.debug("invoiceScreen", "getInvoice " + url + "&" + requestParams.toString());

        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String string, Boolean success) {
                super.onSuccess(statusCode, headers, string, success);
                // The view receives the whole raw response body, not a parsed message; for example
                // a body of {"result":{"success":false}} reaches showInvoiceError unchanged.
                if (success) {
                    getViewState().showInvoiceSuccess(string);
                } else {
                    getViewState().showInvoiceError(string);
                }
                // onFailure also hides the progress indicator after a network or parse failure.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String string, Boolean success) {
                super.onFailure(statusCode, headers, throwable, string, success);
                // A missing body is passed as an empty string, so the view gets a non-null message
                // here.
                getViewState().showInvoiceError(string != null ? string : "");
                getViewState().hideProgress();
                // throwable.getMessage() is called without a null check on throwable.
                LogApp.debug("invoiceScreen", "onFailure " + string + " / " + throwable.getMessage() + " / " + statusCode);
            }

            // Throws when the body is not JSON, has no result object, or result.success is missing
            // or not a boolean; such a parse failure leads to onFailure rather than onSuccess. The
            // Boolean returned here arrives as the success argument of onSuccess.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("invoiceScreen", "getInvoice Response " + rawJsonData);
                JSONObject mainObject = new JSONObject(rawJsonData);
                JSONObject resultObject = mainObject.getJSONObject("result");
                return resultObject.getBoolean("success");
            }
        });
    }

    /**
     * Same request shape as getInvoice, sent to the confirm_payment task; outcomes go to
     * confirmSuccess or confirmError instead.
     */
    void confirmInvoice(AsyncHttpClient asyncHttpClient, String invoiceId, String invoiceWeekNumber) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();

        requestParams.put("week_number", invoiceWeekNumber);
        requestParams.put("id", invoiceId);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bookkeeping&task=confirm_payment";

        LogApp.debug("invoiceScreen", "confirmInvoice " + url + "&" + requestParams.toString());

        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String string, Boolean success) {
                super.onSuccess(statusCode, headers, string, success);
                if (success) {
                    getViewState().confirmSuccess(string);
                } else {
                    getViewState().confirmError(string);
                }
                // As in getInvoice, progress is hidden here and also in onFailure.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String string, Boolean success) {
                super.onFailure(statusCode, headers, throwable, string, success);
                // Unlike getInvoice, the body is forwarded as it is, so confirmError may receive
                // null when no body came back.
                getViewState().confirmError(string);
                getViewState().hideProgress();
                LogApp.debug("invoiceScreen", "onFailure " + string + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("invoiceScreen", "confirmInvoice Response " + rawJsonData);
                JSONObject mainObject = new JSONObject(rawJsonData);
                JSONObject resultObject = mainObject.getJSONObject("result");
                return resultObject.getBoolean("success");
            }
        });
    }
}
