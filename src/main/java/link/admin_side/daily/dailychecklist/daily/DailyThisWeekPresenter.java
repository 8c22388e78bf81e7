/*
 * Loads one week of the daily checklist from the server for the view. Both request methods call
 * the same weekly-view endpoint, with the auth token appended to the URL and optional week and
 * year parameters. They differ only in which view callback receives the raw JSON on success.
 * parseResponse reads result.complete from the body, and only a true value passes the text on; a
 * false value just hides the progress indicator. Failures hide the progress indicator and report
 * an error.
 */
package link.admin_side.daily.dailychecklist.daily;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.daily.dailychecklist.DailyThisWeekContract;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class DailyThisWeekPresenter extends MvpPresenter<DailyThisWeekContract> {

    /**
     * Shared by every request this presenter makes. It comes from the fragment's providePresenter.
     */
    private final AsyncHttpClient asyncHttpClient;

    DailyThisWeekPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    void getDailyCheckList(String week, String year){
        RequestParams params = new RequestParams();
        // Parameters are added only when both values are set. If either is null, the request
        // carries neither week nor year.
        if (week != null && year != null) {
            params.add("week", week);
            params.add("year", year);
        }

        LogApp.debug("dail", "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_view" + "&" + params);

        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // View commands go through getViewState() rather than a direct view reference, so
                // they reach whichever views Moxy has attached.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean responseObject) {
                super.onSuccess(statusCode, headers, rawJsonData, responseObject);
                getViewState().hideProgress();
                // responseObject is the value returned by parseResponse. When complete is false,
                // the view gets nothing beyond hideProgress.
                if (responseObject){
                    getViewState().onGotDailyCheckList(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
                // String.valueOf turns a null body into the text "null". The fragment's showError
                // replaces the text with its own message anyway.
                getViewState().showError(String.valueOf(rawJsonData));

                LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("dail", rawJsonData + "");
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * Same request as getDailyCheckList. Success is routed to onGotChangedList, so the view can
     * refresh open rows without rebuilding the week.
     */
    public void getChangedList(String week, String year) {
        RequestParams params = new RequestParams();
        if (week != null && year != null) {
            params.add("week", week);
            params.add("year", year);
        }

        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean responseObject) {
                super.onSuccess(statusCode, headers, rawJsonData, responseObject);
                getViewState().hideProgress();
                if (responseObject){
                    getViewState().onGotChangedList(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
                getViewState().showError(String.valueOf(rawJsonData));

                LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("dail", rawJsonData + "");
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }
}
