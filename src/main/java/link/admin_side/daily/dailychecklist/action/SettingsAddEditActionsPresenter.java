/*
 * Sends requests to the server's daily_risk endpoints through the injected AsyncHttpClient:
 * adding, editing and deleting actions, and listing risk areas, all actions or one area's actions.
 * The raw JSON replies go to the SettingsAddEditActionsContract view. Every request appends the
 * auth token straight onto the URL. Each one shows progress in onStart and hides it in both
 * onSuccess and onFailure, so the view always gets a hide after a show. Most handlers reduce the
 * body to result.complete and forward it only when that is true. The edit-from-area and remove
 * handlers forward whatever the flag is. getActionsForArea parses nothing and always forwards.
 */
package link.admin_side.daily.dailychecklist.action;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingsAddEditActionsPresenter extends MvpPresenter<SettingsAddEditActionsContract> {
    /**
     * The caller supplies this client and every request method shares it; the presenter never
     * creates or closes it.
     */
    private final AsyncHttpClient asyncHttpClient;

    SettingsAddEditActionsPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * Posts the list value plus one name per untagged child row to task_new_actions_save. Indices
     * come from child positions, so skipped rows leave gaps. For example, with children 0 and 2
     * untagged and child 1 tagged, the keys are myInputs[0][name] and myInputs[2][name].
     */
    void addActionFromRiskArea(String list, ViewGroup myInputs) {

        RequestParams params = new RequestParams();
        params.add("list",list);

        if (myInputs.getChildCount() > 0) {
            View view;
            for (int i = 0; i < myInputs.getChildCount(); i++) {

                view = myInputs.getChildAt(i);

                // tagged rows are skipped
                if (view.getTag() == null) {
                    // Each untagged row must contain an EditText with id editTextHelper. If it
                    // does not, findViewById returns null and getText throws a
                    // NullPointerException.
                    EditText editText = view.findViewById(R.id.editTextHelper);

                    // Uses the child index i, not a count of the rows added so far.
                    params.add("myInputs[" + i + "][name]", editText.getText().toString());
                }

            }
        }

        // The auth token is concatenated directly after device=m, so whatever getAuthToken returns
        // must already carry its own query separator.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=task_new_actions_save&device=m" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("action", "" + rawJsonData);

                JSONObject origJsonObject = new JSONObject(rawJsonData);

                return origJsonObject.getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();

                // When complete is false the progress is hidden and nothing else happens, so the
                // view gets no callback.
                if (response) {
                    getViewState().onAddActionFromRiskArea(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // The failure is only logged and the progress hidden; the view is not told that
                // the request failed.
                LogApp.debug("action", "throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
            }
        });
    }

    /**
     * Posts the area id, action id and new name to edit_action. It then hands areaId and actionId
     * back to the view together with the raw reply.
     */
    void editActionFromRiskArea(String areaId, String actionId, String actionName) {

        RequestParams params = new RequestParams();
        params.add("area", areaId);
        params.add("actionId", actionId);
        params.add("actionName", actionName);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=edit_action" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("action", "" + rawJsonData);

                JSONObject origJsonObject = new JSONObject(rawJsonData);

                return origJsonObject.getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();

                // This call is not gated on complete, so the view is called even when the server
                // reports complete as false.
                getViewState().onEditActionFromRiskArea(areaId, actionId, rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
            }
        });
    }

    /**
     * Posts actionId and areaId to action_delete. It echoes both ids back to the view with the raw
     * reply, whatever the complete flag is.
     */
    void removeActionsFromRiskArea(String areaId, String actionId) {

        RequestParams params = new RequestParams();
        params.add("actionId",actionId);
        params.add("areaId",areaId);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=action_delete" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("actdel", "" + rawJsonData);

                JSONObject origJsonObject = new JSONObject(rawJsonData);

                return origJsonObject.getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();

                getViewState().onRemoveActionsFromRiskArea(areaId,actionId,rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
            }
        });
    }

    /**
     * Same request as addActionFromRiskArea, but no rows are skipped by tag. Every child must
     * contain an editTextHelper view, and that view must be an EditText. Otherwise the cast throws
     * ClassCastException, or a missing view gives a NullPointerException.
     */
    void addActions(String list, ViewGroup myInputs) {

        RequestParams params = new RequestParams();
        params.add("list",list);

        if (myInputs.getChildCount() > 0) {
            View linearLayout;
            for (int i = 0; i < myInputs.getChildCount(); i++) {

                linearLayout = myInputs.getChildAt(i);
                View view = linearLayout.findViewById(R.id.editTextHelper);
                LogApp.debug("action", " view " + view);
                params.add("myInputs[" + i + "][name]", ((EditText)view).getText().toString());
            }
        }

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk" +
                        "&task=task_new_actions_save&device=m" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("action", "" + rawJsonData);

                JSONObject origJsonObject = new JSONObject(rawJsonData);

                return origJsonObject.getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();

                if (response) {
                    getViewState().onAddActions(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("action", "throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
            }
        });
    }

    /**
     * A null itemId leaves the actionId key out of the request entirely. Here "area" carries the
     * area name, whereas editActionFromRiskArea sends an id under the same key.
     */
    void editAction(String itemId, String areaName, String itemName) {

        RequestParams params = new RequestParams();
        if (null != itemId) {
            params.add("actionId",itemId);
        }
        params.add("area", areaName);
        params.add("actionName",itemName);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk" +
                        "&task=edit_action" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("action", "" + rawJsonData);

                JSONObject origJsonObject = new JSONObject(rawJsonData);

                return origJsonObject.getJSONObject("result").getBoolean("complete");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();

                // The view's onEditAction runs only when result.complete is true.
                if (response) {
                    getViewState().onEditAction(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("action", "throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
            }
        });
    }

    /**
     * Posts an empty parameter set to risk_area. The raw reply is forwarded only when
     * result.complete is true.
     */
    void getRiskAreas(){

        RequestParams params = new RequestParams();

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_area" +
                TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();

                if (response) {
                    getViewState().onGotRiskAreas(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("SettingsAddEdit", "throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
            }

            // Declaring parseResponse after onFailure has no effect on the call order; the handler
            // decides when each override runs.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("SettingsAddEdit", " rawJsonData " + rawJsonData);

                JSONObject origJsonObject = new JSONObject(rawJsonData);



                return origJsonObject.getJSONObject("result").getBoolean("complete");


            }
        });
    }

    /**
     * The only request here sent as a GET, with no parameters; it reads action_view.
     */
    void getActions(){

        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=action_view" +
                TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();

                if (response) {
                    getViewState().onGotActions(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("settings", "throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("settings", "" + rawJsonData);

                JSONObject origJsonObject = new JSONObject(rawJsonData);



                return origJsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Posts areaid to the test controller's actions_for_selectedArea task.
     */
    void getActionsForArea(String areaId) {
        RequestParams params = new RequestParams();
        params.add("areaid",areaId);
        // The debug log shows the URL with the params' query-string form appended after "&", not
        // with the auth token that the real request uses.
        LogApp.debug("find", "getActionsForArea" + TotalApp.getBaseUrl()  +"/index.php?option=com_sted_mobile&controller=test&task=actions_for_selectedArea" +
                "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl()  +"/index.php?option=com_sted_mobile&controller=test&task=actions_for_selectedArea" +
                        TotalApp.getAuthToken(), params , new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("find", "" + rawJsonData);

                // Always returns null, so the response argument in onSuccess is null and must not
                // be unboxed.
                return null;


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();
                // Forwards the raw body unconditionally, because there is no parsed flag to check.
                getViewState().onGotActionsForArea(rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("find", "throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
            }
        });
    }

}
