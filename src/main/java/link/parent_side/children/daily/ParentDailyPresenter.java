package link.parent_side.children.daily;

import com.loopj.android.http.AsyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the parent's children for the daily overviews (daily notes, sleeps) and forwards the raw
 * JSON to the view; an answer whose "data" is missing or null goes to showError.
 */
public class ParentDailyPresenter extends MvpPresenter<ParentDailyView> {

    /**
     * Daily notes overview: each child with its note and comment counts.
     */
    public void getList(AsyncHttpClient asyncHttpClient) {
        load(asyncHttpClient, "notes", "main");
    }

    /**
     * Sleeps overview: each child with whether it sleeps now.
     */
    public void getListSleep(AsyncHttpClient asyncHttpClient) {
        load(asyncHttpClient, "sleeps", "get_children_array");
    }

    /**
     * Both overviews share this request, and only the controller and task differ: getList asks for
     * controller=notes&task=main.
     */
    private void load(AsyncHttpClient asyncHttpClient, String controller, String task) {
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + controller + "&task=" + task;
        LogApp.debug("ParentNew", url);
        asyncHttpClient.get(url + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Progress opens in onStart and is closed after every success and every failure,
                // so each request opens and closes it once.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedResponse);
                try {
                    // Text that is not JSON lands in the catch and is shown as an error, the same
                    // way as an answer whose "data" is null.
                    if (!new JSONObject(rawJsonData).isNull("data"))
                        getViewState().showResult(rawJsonData);
                    else
                        getViewState().showError(rawJsonData);
                } catch (JSONException e) {
                    getViewState().showError(rawJsonData);
                }
                // This runs after both branches and after the catch, so the progress never stays
                // open once an answer has arrived.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().showError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                // This only fills parsedResponse. onSuccess makes the view decision itself by
                // running the same check again on the raw text.
                return !new JSONObject(rawJsonData).isNull("data");
            }
        });
    }
}
