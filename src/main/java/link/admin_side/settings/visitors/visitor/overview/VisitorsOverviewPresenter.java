/*
 * Sends the two visitor requests as form posts built on the shared authenticated parameters and
 * reports to the view only through getViewState. Each request shows progress in onStart and hides
 * it in its success or failure callback. getVisitors hands the raw reply text to
 * showVisitorsResult. deleteVisitor chooses between showDeleteResult and showDeleteError by the
 * reply's result.complete flag.
 */
package link.admin_side.settings.visitors.visitor.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class VisitorsOverviewPresenter extends MvpPresenter<VisitorsOverviewContract> {

    /**
     * mDate and yDate go out unchanged as "month" and "year". The URL fixes limitstart at 0.
     */
    public void getVisitors(AsyncHttpClient client, String mDate, String yDate) {
        RequestParams rp = TotalApp.getAuthRequestParams();
        rp.put("month", mDate);
        rp.put("year", yDate);
        String request = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=main&limitstart=0";
        LogApp.debug("Visitors", "getVisitors " + request + "&" + rp.toString());
        client.post(request, rp, new BaseResponseHandler<Boolean>() {
            @Override public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override public void onSuccess(int responseCode, Header[] headers, String response, Boolean b) {
                super.onSuccess(responseCode, headers, response, b);
                // The view gets the raw text and parses it again itself. The parsed complete flag
                // b is not used here.
                getViewState().showVisitorsResult(response);
                getViewState().hideProgress();
            }

            @Override public void onFailure(int responseCode, Header[] headers, Throwable throwable, String response, Boolean b) {
                super.onFailure(responseCode, headers, throwable, response, b);
                getViewState().hideProgress();
                // On failure, the progress is hidden before the error message is shown.
                getViewState().showVisitorsError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Visitors", "rawJsonData " + rawJsonData);
                // The value read here becomes b in onSuccess: {"result":{"complete":true}} gives
                // true.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    public void deleteVisitor(AsyncHttpClient client, String visitor_id) {
        RequestParams rp = TotalApp.getAuthRequestParams();
        rp.put("id", visitor_id);
        String request = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=delete_visitor";
        LogApp.debug("Visitors", "deleteVisitor " + request + "&" + rp.toString());
        client.post(request, rp, new BaseResponseHandler<Boolean>() {
            @Override public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override public void onSuccess(int responseCode, Header[] headers, String response, Boolean b) {
                super.onSuccess(responseCode, headers, response, b);
                // A reply with complete set to false counts as a failed delete, and its raw text
                // goes to showDeleteError.
                if (b)
                    getViewState().showDeleteResult(response);
                else
                    getViewState().showDeleteError(response);
                getViewState().hideProgress();
            }

            @Override public void onFailure(int responseCode, Header[] headers, Throwable throwable, String response, Boolean b) {
                super.onFailure(responseCode, headers, throwable, response, b);
                // A transport failure only hides the progress, and nothing is shown to the view.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The base result is thrown away, and only result.complete decides b.
                super.parseResponse(rawJsonData, isFailure);
                LogApp.debug("Visitors", "deleteVisitor Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
