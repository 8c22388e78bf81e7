/*
 * Sends progress requests to the server through one shared AsyncHttpClient and reports outcomes
 * through the view state. Each of the four requests takes the same path. onStart shows the
 * spinner, and parseResponse reads result.success from the JSON body. onSuccess then chooses the
 * result or error callback by that flag and hides the spinner, while onFailure only hides it.
 * getDataByChildId posts form parameters and getPushChildData issues a plain GET. setDateAchieve
 * and removeNote post a JSONArray as a JSON body, with the auth token added to the URL.
 */
package link.parent_side.progress_new.manage;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressParentManagePresenter extends MvpPresenter<ProgressParentManageContract> {
    /**
     * Built once from the context in the constructor; all four requests go through it.
     */
    protected AsyncHttpClient asyncHttpClient;

    public ProgressParentManagePresenter(Context context) {
        this.asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void getDataByChildId(final long childId, String stage, String type, String sort, String order) {
        // Starts from the shared auth parameters, so the post carries credentials; the filter
        // fields below are added on top.
        RequestParams rp = TotalApp.getAuthRequestParams();
        rp.put("child_id", childId);
        rp.put("filter[stage]", stage);
        rp.put("filter[type]", type);
        // stage and type go into filter[stage] and filter[type], and with[] set to notes asks for
        // notes in the same response.
        rp.put("with[]", "notes");

        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=child_progress";

        // the auth request params are left out of the log
        LogApp.debug("ProgressManagePresenter", "getDataByChildId " + url);
        asyncHttpClient.post(url, rp, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Shown before the request runs; both onSuccess and onFailure below hide it again.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is the Boolean from parseResponse. True sends the whole raw body to
                // showChildProgressResult and false sends it to showChildProgressError, so the
                // view does its own parsing of the body.
                if (response)
                    getViewState().showChildProgressResult(rawJsonResponse);
                else
                    getViewState().showChildProgressError(rawJsonResponse);
                // Hidden after the result or error call, so the view updates its content before
                // the spinner goes away.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                // No error callback is made on this path; only the spinner is hidden.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                // For a body like {"result":{"success":true}} this returns true. A missing result
                // or success key, or a success value that is neither a boolean nor the string
                // "true" or "false", makes org.json throw JSONException.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Fetches the children list without sending childId. childId is carried into the callback so
     * onGotPushChildData learns which child the call was made for.
     */
    public void getPushChildData(final long childId) {
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=children";

        LogApp.debug("getPushChildData", "getDataByChildId " + url);
        // A GET with no RequestParams, unlike getDataByChildId, so the auth params are not added
        // here.
        asyncHttpClient.get(url, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response)
                    getViewState().onGotPushChildData(rawJsonResponse, childId);
                else
                    getViewState().showChildProgressError(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Serializes data into a JSON body and posts it to mark_achieved. On success, aid and id are
     * passed as the second and third arguments of showAchievedResult.
     */
    public void setDateAchieve(Context context, JSONArray data, final String aid, final String id) {
        StringEntity entity = null;
        try {
            // StringEntity wraps the array's JSON text as the request body.
            entity = new StringEntity(data.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String bodyLogTest="";
        try {
            // Reads the entity back as text, used only for the debug line below.
            bodyLogTest = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Credentials travel in the URL here, since this request sends a JSON body instead of
        // RequestParams.
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=mark_achieved" + TotalApp.getAuthToken();

        // the auth token is left out of the log
        LogApp.debug("ProgressManagePresenter", "setDateAchieve " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=mark_achieved" + "&" + bodyLogTest);
        // Posted with content type application/json; the context is handed to the client along
        // with the request.
        asyncHttpClient.post(context, url, entity, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response)
                    getViewState().showAchievedResult(rawJsonResponse, aid, id);
                else
                    getViewState().showAchievedError(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Same request shape as setDateAchieve, but sent to delete_progress_notes. On success the
     * captured id goes back with the raw body, so the view knows which note the reply refers to.
     */
    public void removeNote(Context context, JSONArray data, final String id) {
        StringEntity entity = null;
        try {
            entity = new StringEntity(data.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String bodyLogTest="";
        try {
            bodyLogTest = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=delete_progress_notes" + TotalApp.getAuthToken();

        // the auth token is left out of the log
        LogApp.debug("ProgressManagePresenter", "removeNote " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=delete_progress_notes" + "&" + bodyLogTest);
        // The callbacks mirror setDateAchieve: a spinner around the request, and the success flag
        // choosing the removed-result or removed-error call.
        asyncHttpClient.post(context,url, entity, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response)
                    getViewState().showNoteRemovedResult(rawJsonResponse, id);
                else
                    getViewState().showNoteRemovedError(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                // Applies the same result.success rule as the other requests, so every endpoint
                // must answer in that shape.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
