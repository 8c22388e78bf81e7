/*
 * Talks to the server for the bottle overview screen and reports back only through getViewState(),
 * so whichever view is attached gets the calls. getList fetches the overview, and
 * addBottlesChildrenParent posts a new feed. Both show progress when the request starts and hide
 * it once it ends. Each handler first turns the body into a Boolean in parseResponse, and
 * onSuccess branches on that value.
 */
package link.parent_side.children.bottles;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParentBottlesPresenter extends MvpPresenter<ParentBottlesView> {

    public void getList(AsyncHttpClient client) {
        LogApp.debug("ParentNew", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=main");
        // The auth token is appended directly after the fixed query string, and the logged URL
        // above leaves it out.
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean object) {
                super.onSuccess(statusCode, headers, rawJsonResponse, object);
                LogApp.debug("ParentNew", "response " + object + " / " + getViewState());
                // object is the "status" flag inside the response's "result" object, read by
                // parseResponse below.
                if (object) {
                    getViewState().showResult(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
                // hideProgress comes after showResult or showError, so the header's request flag
                // is cleared only once the rows or the error are handled.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean object) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, object);
                // A failed request only hides the progress; no error is passed to the view.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ParentNew", "rawJsonData " + rawJsonData);
                JSONObject jObj = new JSONObject(rawJsonData);
                // Throws when the body is not JSON or lacks result.status.
                return jObj.getJSONObject("result").getBoolean("status");
            }
        });
    }

    /**
     * Posts child_id, time, size, date and note as request parameters. On success the view gets
     * addedBottle, which reloads the list; otherwise it gets showError.
     */
    public void addBottlesChildrenParent(AsyncHttpClient client, String childId, String hour, String size, String date, String notes) {
        RequestParams params = new RequestParams();
        params.put("child_id", childId);
        params.put("time", hour);
        params.put("size", size);
        params.put("date", date);
        params.put("note", notes);

        // The logged line shows the parameters joined with "&" but not the auth token.
        LogApp.debug("ParentNew", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=add_bottle" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=add_bottle" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean object) {
                super.onSuccess(statusCode, headers, rawJsonResponse, object);
                if (object) {
                    getViewState().addedBottle(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean object) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, object);
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonResponse + " statusCode " + statusCode);
                // Unlike getList, a failed add also calls showError before hiding the progress.
                getViewState().showError(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ParentNew", "getGroups Response " + rawJsonData);
                JSONObject jObj = new JSONObject(rawJsonData);
                // isNull is true when "data" is missing or JSON null, so a body like {"data":null}
                // counts as failure and anything else under "data" as success.
                if (!jObj.isNull("data")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
