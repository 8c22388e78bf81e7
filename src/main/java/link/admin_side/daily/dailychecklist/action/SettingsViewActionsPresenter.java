/*
 * Sends the fragment's three server requests through one AsyncHttpClient, each to the base URL
 * with the auth token appended. Every handler shows progress on start, hides it on success or
 * failure, and passes failures to showError with the raw body. Results go back through
 * getViewState() as onGotViewActions, onActionRemoved or onGotActionsForArea. The first two are
 * sent only when the response's result.complete is true.
 */
package link.admin_side.daily.dailychecklist.action;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingsViewActionsPresenter extends MvpPresenter<SettingsViewActionsContract> {

    /**
     * Supplied by the fragment's providePresenter and reused for all three requests.
     */
    private final AsyncHttpClient asyncHttpClient;

    SettingsViewActionsPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    void getViewActions() {
        LogApp.debug("settings", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=action_view");
        // A GET with no body; the whole action list comes back as raw JSON.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=action_view" + TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        // response is result.complete from parseResponse; when it is false,
                        // progress is hidden and the view gets neither a list nor an error.
                        if (response) getViewState().onGotViewActions(rawJsonResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("settings", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                        getViewState().showError(rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("settings", "" + rawJsonData);
                        // Throws if the body has no "result" object or no "complete" value that
                        // JSONObject can read as a boolean, which includes the strings "true" and
                        // "false".
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                    }
                });
    }

    void removeAction(ActionsList.ActionItem item, int position) {
        RequestParams params = new RequestParams();
        // Both ids go as form parameters in the POST body; item.id is non-null here because
        // onRemoveClick checks it before the dialog opens.
        params.add("actionId", item.id);
        params.add("areaId", item.area_id);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=action_delete" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        // item and position are captured from this call, so the fragment removes
                        // the same row the dialog was opened for.
                        if (response) getViewState().onActionRemoved(item, position);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                        getViewState().showError(rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("actdel", "" + rawJsonData);
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                    }
                });
    }

    void getActionsForArea(String areaId) {
        RequestParams params = new RequestParams();
        // The key here is lowercase "areaid", unlike "areaId" in removeAction.
        params.add("areaid", areaId);
        LogApp.debug("find", "getActionsForArea" + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=test&task=actions_for_selectedArea" +
                "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=test&task=actions_for_selectedArea" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        // Forwards the body without looking at response, which is null here; a
                        // check such as if (response), as the other handlers use, would throw on
                        // unboxing.
                        getViewState().onGotActionsForArea(rawJsonResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("find", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                        getViewState().showError(rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("find", "" + rawJsonData);
                        // Nothing is parsed here; the fragment parses the raw body itself with
                        // Gson in onGotActionsForArea.
                        return null;
                    }
                });
    }
}
