/*
 * Sends this screen's two bookkeeping requests and passes their outcomes to the view state. Each
 * request posts the auth parameters plus its own fields to index.php, with task child_invoices or
 * confirm_payment. parseResponse turns the body into the result.success boolean, and onSuccess
 * uses it to choose the success or error view method, passing the raw body. Progress is shown on
 * start and hidden afterwards. Because calls go through getViewState, a result that arrives while
 * the activity is detached is replayed when it reattaches.
 */
package link.parent_side.invoices.by_date;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class InvoiceByDatePresenter
        extends MvpPresenter<InvoiceByDateView> {

    //region getInvoiceByDateList
    // -----------------------------------------------------------------------------------------
    /**
     * get request for invoice list
     *
     * @param client      Async
     */
    public void getInvoiceByDateList(AsyncHttpClient client, Long childId, String year) {
        // Auth parameters come first, then child_id and year are added for the year's invoice
        // list.
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", childId);
        params.put("year", year);

        final String url = TotalApp.getBaseUrl() + "/index.php" +
                "?option=com_sted_parent_mobile" +
                "&controller=bookkeeping" +
                "&task=child_invoices";
        LogApp.debug("invoiceScreen", "getInvoiceByDateList " + url + "&" + params.toString());
        // The progress dialog opens in onStart and closes in onSuccess, or in onFailure after a
        // network or parse failure.
        client.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseStrong, Boolean result) {
                super.onSuccess(statusCode, headers, responseStrong, result);
                // result is the success flag from parseResponse. Both branches pass the raw body,
                // which the activity parses or turns into a message.
                if (result)
                    getViewState().showChildListSuccess(responseStrong);
                else
                    getViewState().showChildListError(responseStrong);

                // Hidden only after dispatching, so the list is built while the progress dialog is
                // still up.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean result) {
                super.onFailure(statusCode, headers, throwable, responseString, result);
                // A failure here only hides progress and logs it; no error is shown to the user.
                getViewState().hideProgress();
                LogApp.debug("invoiceScreen", "onFailure " + responseString + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("invoiceScreen", "getInvoiceByDateList Response " + rawJsonData);
                // A non-JSON body or a missing result.success makes this throw instead of
                // returning false.
                JSONObject object = new JSONObject(rawJsonData);
                return object.getJSONObject("result").getBoolean("success");
            }
        });
    }
    //endregion

    //region confirmInvoice
    // -----------------------------------------------------------------------------------------
    /**
     * confirm invoice
     *
     * @param client      Async
     */
    public void confirmInvoice(AsyncHttpClient client, String id, String invoiceId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        // The second argument from invoiceConfirmed is sent as week_number and the first as id.
        params.put("week_number", invoiceId);
        params.put("id", id);

        final String url = TotalApp.getBaseUrl() + "/index.php" +
                "?option=com_sted_parent_mobile" +
                "&controller=bookkeeping" +
                "&task=confirm_payment";
        LogApp.debug("invoiceScreen", "confirmInvoice " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseStrong, Boolean result) {
                super.onSuccess(statusCode, headers, responseStrong, result);
                if (result)
                    getViewState().confirmSuccess(responseStrong);
                else
                    getViewState().confirmError(responseStrong);

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean result) {
                super.onFailure(statusCode, headers, throwable, responseString, result);
                // The raw response may be null or empty after a network failure, and the activity
                // then shows no message.
                getViewState().confirmError(responseString);
                getViewState().hideProgress();
                LogApp.debug("invoiceScreen", "onFailure " + responseString + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("invoiceScreen", "confirmInvoice Response " + rawJsonData);
                JSONObject object = new JSONObject(rawJsonData);
                return object.getJSONObject("result").getBoolean("success");
            }
        });
    }
    //endregion
}
