/*
 * Sends the three HTTP requests behind the week screen and passes the replies to the view through
 * Moxy's view state. getRiskWeeks posts a month and year to risk_month, showCheckEdited requests
 * risk_weekly_view for a week and year, and removeWeek requests risk_weekly_delete. Each handler
 * shows progress on start and hides it on success or failure. It calls the view only when the
 * reply's result.complete is true. The buttons passed in are not touched here; they are handed
 * back unchanged, in the same order, to the view callback.
 */
package link.admin_side.daily.dailychecklist.week;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.view.TitleValueActionButton;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class SelectWeekPresenter extends MvpPresenter<SelectWeekContract> {

    /**
     * Client supplied by the fragment's providePresenter; every request in this class goes through
     * it.
     */
    private final AsyncHttpClient asyncHttpClient;

    SelectWeekPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }


    /**
     * Sends week and year as GET parameters. The auth token is appended straight onto the URL
     * string.
     */
    void removeWeek(String year, String week, TitleValueActionButton button1, TitleValueActionButton button2, TitleValueActionButton button3) {

        RequestParams requestParams = new RequestParams();
        requestParams.add("week", week);
        requestParams.add("year", year);



        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_delete&device=m&access_token" + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // getViewState() relays the command to the view attached to this
                        // presenter.
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // response is what parseResponse returned, i.e. result.complete; false
                        // leaves the buttons as they were.
                        if (response) {
                            getViewState().onWeekRemoved(button1, button2, button3);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("dail", "" + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        // Throws JSONException when "result" or "complete" is missing or has the
                        // wrong type.
                        return json.getJSONObject("result").getBoolean("complete");
                    }
                });
    }




    /**
     * Asks whether the week has entries. Unlike removeWeek, the view receives the whole raw reply
     * here, so onShowCheckEdited can read "assesments" from it.
     */
    void showCheckEdited(String year, String week, TitleValueActionButton button1, TitleValueActionButton button2, TitleValueActionButton button3) {

        RequestParams requestParams = new RequestParams();
        requestParams.add("week", week);
        requestParams.add("year", year);

        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_view" + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // Only a true complete flag forwards the reply; the buttons then go back
                        // in the order received.
                        if (response) {
                            getViewState().onShowCheckEdited(rawJsonData, button1, button2, button3);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("dail", "" + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        return json.getJSONObject("result").getBoolean("complete");
                    }
                });
    }




    /**
     * month is a 1-based number as a string, e.g. "3". This is the only request of the three sent
     * by POST.
     */
    void getRiskWeeks(String month, String year) {

        RequestParams requestParams = new RequestParams();
        requestParams.add("month", month);
        requestParams.add("year", year);

        // Logs the URL with the parameters but without the token.
        LogApp.debug(SelectWeekActivity.class.getSimpleName(), TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_month" + "&" + requestParams);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_month" + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        if (response) {
                            // Passes the whole raw reply, and onGotRiskWeeks extracts "result"
                            // from it.
                            getViewState().onGotRiskWeeks(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        getViewState().hideProgress();
                        LogApp.debug(SelectWeekActivity.class.getSimpleName(), "throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug(SelectWeekActivity.class.getSimpleName(), " rawJsonData " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        return json.getJSONObject("result").getBoolean("complete");
                    }
                });
    }







}
