/*
 * Sends the regular-visitors requests to the server and reports back through the view state.
 * getVisitors posts the authentication parameters plus month and year, and deleteVisitor posts
 * them plus an id. Both show progress when the request starts, parse the reply's result.complete
 * flag as a Boolean, and hide progress when done. The fetch passes the raw JSON on even when the
 * flag is false, while the delete uses the flag to choose between result and error.
 */
package link.admin_side.settings.visitors.regular.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegularVisitorsOverviewPresenter extends MvpPresenter<RegularVisitorsOverviewContract> {

    public void getVisitors(AsyncHttpClient httpClient, String month, String year) {
        // Starts from TotalApp's authentication parameters. Month and year are the strings built
        // by the views, for example "03" and a four-digit year.
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("month", month);
        params.put("year", year);
        final String URL = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=regulars";
        LogApp.debug("Visitors", "getVisitors " + URL + "&" + params.toString());
        httpClient.post(URL, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String content, Boolean parsed) {
                super.onSuccess(i, headers, content, parsed);
                // The parsed flag is ignored here, so any successful HTTP reply is handed to the
                // view as raw JSON for it to parse itself.
                getViewState().showVisitorsResult(content);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String content, Boolean parsed) {
                super.onFailure(i, headers, throwable, content, parsed);
                // Progress is hidden before the error is shown, the reverse of the success path,
                // where the result is delivered first.
                getViewState().hideProgress();
                getViewState().showVisitorsError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Visitors", "rawJsonData " + rawJsonData);
                JSONObject obj = new JSONObject(rawJsonData);
                JSONObject resultObj = obj.getJSONObject("result");
                // Throws if the body is not JSON or lacks result.complete; the reply must have the
                // shape {"result":{"complete":true}}.
                return resultObj.getBoolean("complete");

            }
        });
    }

    public void deleteVisitor(AsyncHttpClient httpClient, String id) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", id);
        final String URL = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=delete_regular";
        LogApp.debug("Visitors", "deleteVisitor " + URL + "&" + params.toString());
        httpClient.post(URL, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String content, Boolean parsed) {
                super.onSuccess(i, headers, content, parsed);
                // A well-formed reply whose complete flag is false is reported as a delete error,
                // with the raw body as the message.
                if (parsed) {
                    getViewState().showDeleteResult(content);
                }
                else {
                    getViewState().showDeleteError(content);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String content, Boolean parsed) {
                super.onFailure(i, headers, throwable, content, parsed);
                getViewState().hideProgress();
                getViewState().showDeleteError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String responseString, boolean isFailure) throws Throwable {
                LogApp.debug("Visitors", "deleteVisitor Response " + responseString);
                JSONObject obj = new JSONObject(responseString);
                JSONObject resultObj = obj.getJSONObject("result");
                return resultObj.getBoolean("complete");
            }
        });
    }
}
