/*
 * Loads snapshot and child progress data with two GET requests and hands the raw JSON to the Moxy
 * view state inherited from ProgressManagePresenter. Both handlers work the same way: progress is
 * shown on start, and the response's result.success flag chooses between a result callback and
 * showChildProgressError with the raw body. Progress is hidden after success or failure. Neither
 * method parses the payload beyond that flag; the view receives the raw string.
 */
package link.admin_side.progress.checkpoints.view;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.progress.progress_new.manage.ProgressManagePresenter;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class SnapshotViewPresenter extends ProgressManagePresenter {


    SnapshotViewPresenter(Context context) {
        super(context);
    }

    /**
     * The snapshot id travels as a request parameter beside the auth params, while with[]=users is
     * a fixed part of the path on every call.
     */
    void getSnapShot(long id) {
        RequestParams rp = TotalApp.getAuthRequestParams();
        rp.put("id", id);

        String path = TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=checkpoints&task=get_snapshot" +
                "&with[]=users";
        String url = path + TotalApp.getAuthToken();

        // auth token and auth params are kept out of the log
        LogApp.debug(SnapshotViewPresenter.class.getSimpleName(), "getSnapShot " + path + "&id=" + id);

        AsyncHttpClient client = getAsyncHttpClient();

        client.get(url, rp, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress(); }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // On success the whole raw response string goes to the view, not the parsed flag.
                if (response)
                    getViewState().showChildProgressResult(rawJsonData);
                else
                    getViewState().showChildProgressError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, t, rawJsonData, errorResponse);
                // A transport failure only hides progress; showChildProgressError is used just for
                // a false success flag.
                getViewState().hideProgress(); }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                JSONObject j = new JSONObject(rawJsonData);
                JSONObject obj = j.getJSONObject("result");
                return obj.getBoolean("success");
            }
        });
    }

    /**
     * childId is not sent to the server: the handler captures it and hands it back with the raw
     * response to onGotPushChildData, so the view knows which child the data was requested for.
     */
    void getPushChildData(long childId) {

        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=children";

        LogApp.debug("getPushChildData", "getDataByChildId " + url);

        AsyncHttpClient client = getAsyncHttpClient();

        client.get(url, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress(); }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response)
                    getViewState().onGotPushChildData(rawJsonData, childId);
                else
                    getViewState().showChildProgressError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, t, rawJsonData, errorResponse);
                getViewState().hideProgress(); }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                // Same parsing as in getSnapShot's handler, so only result.success decides which
                // view callback runs.
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                JSONObject j = new JSONObject(rawJsonData);
                JSONObject obj = j.getJSONObject("result");
                return obj.getBoolean("success");
            }
        });

    }
}
