/*
 * Loads the current user's child invoice list with one authenticated POST to the bookkeeping
 * "children" endpoint. The response handler first reduces the body to the Boolean at
 * result.success. The request start shows progress. A successful HTTP response passes the raw body
 * to showChildListSuccess when that flag is true, or to showChildListError when it is false, and
 * then hides progress. An HTTP failure only logs and hides progress, so the view shows no error
 * message for it.
 */
package link.parent_side.invoices.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class InvoiceOverviewPresenter extends MvpPresenter<InvoiceOverviewContract> {

    void getInvoicesList(AsyncHttpClient httpClient) {

        // Authentication parameters come from the application class, so the request carries the
        // logged-in user's credentials.
        RequestParams params = TotalApp.getAuthRequestParams();

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bookkeeping&task=children";

        LogApp.debug("invoiceScreen", "getInvoicesList " + url);

        httpClient.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String body, Boolean result) {
                super.onSuccess(statusCode, headers, body, result);

                // For example, a body of {"result":{"success":false}} arrives here as false and
                // goes to the error path with the same body.
                if (result) {
                    getViewState().showChildListSuccess(body);
                } else {
                    getViewState().showChildListError(body);
                }

                // Progress is hidden after the list or the error has been shown.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String body, Boolean object) {
                super.onFailure(statusCode, headers, throwable, body, object);
                LogApp.debug("invoiceScreen", "onFailure "+body+ " / "+ throwable.getMessage() + " / "+ statusCode);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String response, boolean isFailure) throws Throwable {
                LogApp.debug("invoiceScreen", "getInvoicesList Response "+response);
                JSONObject jsonObject = new JSONObject(response);
                // This flag becomes the result passed to onSuccess; a body without a "result"
                // object makes this method throw instead.
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

}
