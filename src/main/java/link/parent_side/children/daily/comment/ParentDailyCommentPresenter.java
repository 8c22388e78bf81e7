/*
 * Sends the two note-comment requests for the parent daily-comment screen and passes each reply to
 * the view state. getComments posts a note id, and addComment posts the note id, the comment text
 * and the child id; both add the auth token to the URL. parseResponse reduces each reply to the
 * boolean at result.status. onSuccess turns true into showComments or addComment and false into
 * showError, and passes the raw JSON on in every case. onStart shows progress, and both the
 * success and failure paths hide it, so each request pairs one showProgress with one hideProgress.
 */
package link.parent_side.children.daily.comment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParentDailyCommentPresenter extends MvpPresenter<ParentDailyCommentView> {

    /**
     * Loads one note and its comments by id. The view gets the whole raw JSON rather than the
     * parsed status, so it must extract the data object itself.
     */
    public void getComments(AsyncHttpClient asyncHttpClient, String id) {

        RequestParams params = new RequestParams();
        params.put("id", id);
        LogApp.debug("ParentNew", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=notes&task=get_note_by_id" + "&" + params);
        // The auth token is appended straight onto the URL string, while the id travels as a POST
        // parameter. The logged URL above does not include the token.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=notes&task=get_note_by_id" + TotalApp.getAuthToken() , params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean status) {
                super.onSuccess(statusCode, headers, rawJsonData, status);
                // status is the value parseResponse returned. A reply whose result.status is false
                // still arrives here as an HTTP success, and it is shown as an error with the raw
                // body as its message.
                if (status) {
                    getViewState().showComments(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
                // hideProgress runs after either branch, which closes the dialog opened in
                // onStart.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean status) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, status);
                LogApp.debug("ParentNew", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                // The view's showError ignores null or empty text, so a failure that has no body
                // only ends the progress dialog.
                getViewState().showError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentNew", "getGroups Response " + rawJsonData);
                // This throws a JSONException if the body is not a JSON object or if result.status
                // is missing.
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                return jsonResponse.getJSONObject("result").getBoolean("status");
            }
        });
    }



    /**
     * Posts a new comment for a note and a child. On success the view receives addComment, and the
     * view reloads the comment list itself.
     */
    public void addComment(AsyncHttpClient asyncHttpClient, String comment, String child_id, String id) {

        RequestParams params = new RequestParams();
        params.put("note_id", id);
        params.put("comment", comment);
        params.put("child_id", child_id);
        LogApp.debug("ParentNew", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=notes&task=add_comment" + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=notes&task=add_comment" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean status) {
                super.onSuccess(statusCode, headers, rawJsonData, status);
                if(status){
                    // The view declares addComment with a one-shot strategy, so this reload
                    // trigger reaches a view once and is not replayed after that.
                    getViewState().addComment(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean status) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, status);
                LogApp.debug("ParentNew", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                getViewState().showError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentNew", "getGroups Response " + rawJsonData);
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                return jsonResponse.getJSONObject("result").getBoolean("status");
            }
        });
    }
}
