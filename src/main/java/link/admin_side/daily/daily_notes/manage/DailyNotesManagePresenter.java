/*
 * Sends three daily-note requests and relays their outcome to the Moxy view state: load one
 * pending note by id, load the helpers list, and save notes. Each call posts to the note_daily
 * controller with a different task and appends the auth token to the URL. Each passes the response
 * body to a BaseResponseHandler whose parseResponse reads result.success, and that flag decides
 * whether the raw JSON goes to the view's success method or to showError. Requests run
 * asynchronously through the supplied AsyncHttpClient, so the callbacks fire after the method has
 * already returned.
 */
package link.admin_side.daily.daily_notes.manage;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The methods are package-private, so only classes in the manage package can start these requests.
 */
class DailyNotesManagePresenter extends MvpPresenter<DailyNotesManageContract> {

    /**
     * Posts the id to the get_pending task; on success the raw response text, not a parsed model,
     * goes to showNotes, and the view decodes it.
     */
    void getNoteById(AsyncHttpClient httpClient, String id) {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        LogApp.debug("DailyNotes", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=get_pending" + "&" + requestParams);
        // setUseJsonStreamer makes the client send the params as a JSON object, such as
        // {"id":"12"}, instead of form fields.
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=get_pending" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        // Progress is shown as the request starts, before any reply arrives, so
                        // each completion callback below must hide it again.
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, final Header[] headers, final String rawJsonData, final Boolean success) {
                        super.onSuccess(statusCode, headers, rawJsonData, success);
                        // success is the Boolean returned by parseResponse; a reply whose
                        // result.success is false still arrives here and is passed to showError
                        // with its raw body.
                        if (success) {
                            getViewState().showNotes(rawJsonData);
                        } else {
                            getViewState().showError(rawJsonData);
                        }
                        // hideProgress is called here and in onFailure, so the progress indicator
                        // is hidden either way.
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(final int statusCode, final Header[] headers, final Throwable t, final String rawJsonData, final Boolean success) {
                        super.onFailure(statusCode, headers, t, rawJsonData, success);
                        // Network errors and non-2xx statuses arrive here; rawJsonData is whatever
                        // body came back, and it goes to showError unchanged.
                        LogApp.debug("DailyNotes", "getGroups throwable " + t + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                        getViewState().showError(rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(final String rawJsonData, final boolean isFromCache) throws Throwable {
                        LogApp.debug("DailyNotes", "getGroups Response " + rawJsonData);
                        // Reads the nested flag, so {"result":{"success":true}} gives true; a body
                        // without result or success makes the org.json getters throw JSONException
                        // instead of returning false.
                        return new JSONObject(rawJsonData)
                                .getJSONObject("result")
                                .getBoolean("success");
                    }
                });
    }

    /**
     * Fetches the helpers list with empty params; unlike the other two requests it overrides no
     * onStart, so it never shows progress itself, yet it hides progress on success.
     */
    void getHelpers(AsyncHttpClient httpClient) {
        final RequestParams requestParams = new RequestParams();
        LogApp.debug("BottlesOverviewPresenter", "getFoodMenu Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=notes_helpers" + "&" + requestParams);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=notes_helpers" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, final Header[] headers, final String rawJsonData, final Boolean success) {
                        super.onSuccess(statusCode, headers, rawJsonData, success);
                        if (success) {
                            // The helpers JSON goes to the view unparsed, the same way notes do in
                            // getNoteById.
                            getViewState().showHelpers(rawJsonData);
                        } else {
                            getViewState().showError(rawJsonData);
                        }
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(final int statusCode, final Header[] headers, final Throwable t, final String rawJsonData, final Boolean success) {
                        super.onFailure(statusCode, headers, t, rawJsonData, success);
                    }

                    @Override
                    protected Boolean parseResponse(final String rawJsonData, final boolean isFromCache) throws Throwable {
                        LogApp.debug("BottlesOverviewPresenter", "Data " + rawJsonData);
                        return new JSONObject(rawJsonData)
                                .getJSONObject("result")
                                .getBoolean("success");
                    }
                });
    }

    /**
     * Sends the caller-built array to the pending_note task as a JSON body of the form
     * {"notes":[...]}; this method only wraps the array and does not inspect it.
     */
    void addDailyNote(AsyncHttpClient httpClient, JSONArray jsonArray) {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("notes", jsonArray);
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=pending_note" + "&" + requestParams);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=pending_note" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, final Header[] headers, final String rawJsonData, final Boolean success) {
                        super.onSuccess(statusCode, headers, rawJsonData, success);
                        if (success) {
                            // A successful save goes to showResult, a different view method from
                            // the loaders use, so the view can react to a save separately from a
                            // load.
                            getViewState().showResult(rawJsonData);
                        } else {
                            getViewState().showError(rawJsonData);
                        }
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(final int statusCode, final Header[] headers, final Throwable t, final String rawJsonData, final Boolean success) {
                        super.onFailure(statusCode, headers, t, rawJsonData, success);
                        LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + t + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                        getViewState().showError(rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(final String rawJsonData, final boolean isFromCache) throws Throwable {
                        LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
                        return new JSONObject(rawJsonData)
                                .getJSONObject("result")
                                .getBoolean("success");
                    }
                });
    }
}
