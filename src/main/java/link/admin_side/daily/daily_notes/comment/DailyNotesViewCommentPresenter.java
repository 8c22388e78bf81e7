/*
 * Sends three POST requests to the note_daily controller (load a note with its comments, add a
 * comment, delete a comment) and reports results to a DailyNotesViewComment. Each URL is the base
 * URL plus a task query, with the auth token appended directly; parameters travel as form fields.
 * Each handler shows progress on start and reduces the body to result.success. When that is true
 * it hands the raw body to the matching view method, otherwise to showError. Both the onSuccess
 * and onFailure paths end with hideProgress. The only state is the view reference given to the
 * constructor.
 */
package link.admin_side.daily.daily_notes.comment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class DailyNotesViewCommentPresenter {

    /**
     * Receiver of every callback from the three requests, set once in the constructor.
     */
    DailyNotesViewComment dailyNotesView;

    public DailyNotesViewCommentPresenter(DailyNotesViewComment dailyNotesView) {
        this.dailyNotesView = dailyNotesView;
    }

    /**
     * Posts the note id as "id". On success the whole raw body goes to showComments, which reads
     * its "data" object.
     */
    public void getComments(AsyncHttpClient client, String id) {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);

        // The logged URL appends "&" and the params, while the posted URL appends the auth token
        // instead, so the log is not the exact request.
        LogApp.debug("DailyNotes", "getSleepOverview Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=note_daily&task=get_note_by_id"
                + "&" + requestParams);

        // The token string is concatenated straight after the task value, with no separator added
        // here.
        client.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=note_daily&task=get_note_by_id"
                        + TotalApp.getAuthToken(),
                requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        dailyNotesView.showProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawData, boolean isFailure) throws Throwable {
                        LogApp.debug("DailyNotes", "getGroups Response " + rawData);
                        JSONObject jsonObject = new JSONObject(rawData);
                        jsonObject = jsonObject.getJSONObject("result");
                        return jsonObject.getBoolean("success");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawData, errorResponse);

                        LogApp.debug("DailyNotes", "getGroups throwable " + throwable
                                + " rawJsonData " + rawData
                                + " statusCode " + statusCode);

                        dailyNotesView.showError(rawData);
                        dailyNotesView.hideProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawData, response);
                        if (response){
                            dailyNotesView.showComments(rawData);
                        }else{
                            dailyNotesView.showError(rawData);
                        }
                        // hideProgress runs on both success and failure.
                        dailyNotesView.hideProgress();
                    }
                });
    }

    /**
     * Posts note_id, comment and child_id. On success the view's addComment broadcasts the change
     * and reloads the comment list.
     */
    public void addComment(AsyncHttpClient client, String comment , String child_id,
                           String note_id) {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("note_id", note_id);
        requestParams.put("comment", comment);
        requestParams.put("child_id", child_id);

        LogApp.debug("DailyNotes", "getSleepOverview Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=note_daily&task=add_comment_note"
                + "&" + requestParams);

        client.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=note_daily&task=add_comment_note"
                        + TotalApp.getAuthToken(),
                requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        dailyNotesView.showProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawData, boolean isFailure) throws Throwable {
                        LogApp.debug("DailyNotes", "getGroups Response " + rawData);
                        JSONObject jsonObject = new JSONObject(rawData);
                        jsonObject = jsonObject.getJSONObject("result");
                        return jsonObject.getBoolean("success");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawData, errorResponse);

                        // Same failure handling as getComments: raw body to showError, then
                        // progress is hidden.
                        dailyNotesView.showError(rawData);
                        dailyNotesView.hideProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawData, response);
                        if (response){
                            // The body is passed on but not parsed by the activity; only success
                            // matters.
                            dailyNotesView.addComment(rawData);
                        }else{
                            dailyNotesView.showError(rawData);
                        }
                        dailyNotesView.hideProgress();
                    }
                });
    }

    /**
     * Posts the comment id. The same id is handed back to the view on success so it can remove the
     * row tagged with it.
     */
    public void deleteComment(AsyncHttpClient client, String id) {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);

        LogApp.debug("DailyNotes", "getSleepOverview Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=note_daily&task=delete_comment"
                + "&" + requestParams);

        client.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=note_daily&task=delete_comment"
                        + TotalApp.getAuthToken(),
                requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        dailyNotesView.showProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawData, boolean isFailure) throws Throwable {
                        LogApp.debug("DailyNotes", "getGroups Response " + rawData);
                        JSONObject jsonObject = new JSONObject(rawData);
                        jsonObject = jsonObject.getJSONObject("result");
                        return jsonObject.getBoolean("success");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawData, errorResponse);

                        dailyNotesView.showError(rawData);
                        dailyNotesView.hideProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawData, response);
                        if (response){
                            // The row to remove is identified by the id that was sent, not by
                            // anything in the response body.
                            dailyNotesView.deleteComment(rawData, id);
                        }else{
                            dailyNotesView.showError(rawData);
                        }
                        // Runs after either branch, so the progress dialog closes even when the
                        // server reports failure.
                        dailyNotesView.hideProgress();
                    }
                });
    }
}
