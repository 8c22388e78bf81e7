/*
 * Sends the risk area requests for the settings screens and reports each outcome to the attached
 * view through getViewState(). Each of the four requests builds its URL from TotalApp's base URL,
 * a fixed query and the auth token. Each one shows progress when it starts and hides it on success
 * or on failure. Three of the parsers read result.complete from the JSON body to choose the view
 * callback, while the actions request skips parsing and hands the raw body on. In the activity, a
 * failed delete leads through the reassign popup to changePositionByDelete, and that call's
 * success makes the view call delete again.
 */
package link.admin_side.daily.dailychecklist.risks;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingsViewRisksPresenter extends MvpPresenter<SettingsViewRisksContract> {

    /**
     * Shared by all four requests; the view's providePresenter supplies it from
     * NetworkUtils.getAsyncHttp.
     */
    private final AsyncHttpClient asyncHttpClient;

    SettingsViewRisksPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * starts the sending of a request to the server,
     * which will get a list of criteria for daily risks
     */
    public void showList() {
        RequestParams requestParams = new RequestParams();
        // The logged URL leaves out the auth token that the request below appends.
        LogApp.debug(SettingsViewRisksPresenter.class.getSimpleName(), " getRiskAreas " + TotalApp.getBaseUrl() + "/index" + ".php?option=com_sted_mobile&controller=daily_risk&task=risk_area");
        // The auth token is concatenated directly after task=risk_area, with no separator added
        // here. requestParams is empty, so the post carries no fields.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index" + ".php?option=com_sted_mobile&controller=daily_risk&task=risk_area" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                getViewState().hideProgress();

                // response is the result.complete flag from parseResponse. For a body like
                // {"result":{"complete":true}}, the raw JSON goes to showResult, where the view
                // parses it with Gson into RiskAreaList. If the flag is false, the same text goes
                // to showError.
                if (response) {
                    getViewState().showResult(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, errorResponse);

                LogApp.debug(SettingsViewRisksPresenter.class.getSimpleName(), "throwable " + throwable + " rawJsonData " + rawJsonResponse + " statusCode " + statusCode);
                getViewState().hideProgress();
                // On an HTTP or transport failure the raw failure body goes to showError, so the
                // view can report it.
                getViewState().showError(rawJsonResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                LogApp.debug(SettingsViewRisksPresenter.class.getSimpleName(), " rawJsonData " + rawJsonData);
                // Throws JSONException if the body is not JSON or lacks result or complete;
                // getBoolean also accepts the strings "true" and "false".
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * sends a request to the server to delete the selected item
     *
     * @param del is id of the selected item
     */
    public void delete(final String del) {

        RequestParams params = new RequestParams();
        // risk_id carries the id of the area to delete; the callbacks below pass the same id back
        // so the view can find its row.
        params.add("risk_id", del);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index" + ".php?option=com_sted_mobile&controller=daily_risk&task=area_delete&device=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                getViewState().hideProgress();

                // If complete is true, onDelete removes the row locally without reloading the
                // list. If it is false, the body goes to onDeleteError, where the view reads
                // result.msg and offers to reassign the area's actions.
                if (response) {
                    getViewState().onDelete(del);
                } else {
                    getViewState().onDeleteError(del, rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, errorResponse);
                // Unlike showList, a failure here only hides progress and logs, so the view gets
                // no error callback and the row stays.
                getViewState().hideProgress();
                LogApp.debug("setdel", "throwable " + throwable + " rawJsonData " + rawJsonResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                LogApp.debug("setdel", "" + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * called from the dialog that opens
     * when you try to remove an item that contains actions with the state "in progress"
     *
     * @param delRisk     is id of the selected item
     * @param oldPosition is id of the item the actions are moved to
     */
    void changePositionByDelete(final String delRisk, final String oldPosition) {
        RequestParams params = new RequestParams();
        // id is the area being deleted, and list is the area that receives its actions.
        params.add("id", delRisk);
        params.add("list", oldPosition);

        // Unlike the other three requests this one is a GET, so the params travel in the query
        // string.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index" + ".php?option=com_sted_mobile&controller=daily_risk&task=action_reassign" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                getViewState().hideProgress();
                // Only complete true continues: onChangePositionByDelete calls delete again for
                // delRisk now that its actions have moved. On false or on failure nothing is
                // retried and only the progress is hidden.
                if (response) {
                    getViewState().onChangePositionByDelete(delRisk, oldPosition);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, errorResponse);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                LogApp.debug("position", "Change " + "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * prepares the request parameters and starts when getting the data from the server
     *
     * @param id   is id of the selected item
     * @param name is name of the selected item
     */
    void getActionsForSelected(final String id, String name) {
        RequestParams params = new RequestParams();
        // areaid selects the area whose actions are fetched. The closure keeps id and name and
        // passes them on with the response.
        params.add("areaid", id);
        // Logs the URL and the params without the auth token.
        LogApp.debug("find", "getActionsForSelected" +
            TotalApp.getBaseUrl() + "/index" + ".php?option" +
            "=com_sted_mobile&controller=test&task=actions_for_selectedArea" +
            "&" + params);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index" + ".php?option" +
            "=com_sted_mobile&controller=test&task=actions_for_selectedArea" + TotalApp.getAuthToken(),
            params, new BaseResponseHandler<Boolean>() {

                @Override
                public void onStart() {
                    super.onStart();
                    getViewState().showProgress();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonData, response);
                    getViewState().hideProgress();
                    // The parsed value is ignored here. The raw body always goes to
                    // onGotActionsForSelected, where the view turns it into ListActionSelect and
                    // opens SettingsViewActionsActivity with request code 350.
                    getViewState().onGotActionsForSelected(id, name, rawJsonData);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean errorResponse) {
                    super.onFailure(statusCode, headers, throwable, rawJsonResponse, errorResponse);

                    LogApp.debug("find", "throwable " + throwable + " rawJsonData " + rawJsonResponse);
                    // Failure only hides progress, so no screen opens.
                    getViewState().hideProgress();
                }

                @Override
                protected Boolean parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                    LogApp.debug("find", "" + rawJsonData);
                    // Returns null because onSuccess never reads the parsed value.
                    return null;
                }
            });
    }
}
