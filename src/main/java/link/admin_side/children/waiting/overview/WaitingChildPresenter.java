/*
 * Sends waiting-list and departed-child requests to the server and reports each result to the
 * bound view through Moxy's view state. Each public method builds a URL from TotalApp's base URL
 * and auth token, posts with the supplied AsyncHttpClient and attaches an anonymous
 * BaseResponseHandler. Every handler shows progress on start, reduces the reply to the integer at
 * result.complete in parseResponse, then calls a matching view method and hides progress. The
 * presenter holds no fields, so calls do not depend on one another, and overlapping calls each
 * show and hide progress on their own.
 */
package link.admin_side.children.waiting.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class WaitingChildPresenter extends MvpPresenter<WaitingChildContract> {

    public void getWaitingOverview(AsyncHttpClient client) {

        // The auth token is appended directly to the query string with no separator added here,
        // and the log line below leaves it out of the logged URL.
        final String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=waiting" + TotalApp.getAuthToken();
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=waiting");

        // Posted with no parameters; the list request is made from the URL and token alone.
        client.post(url, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().showWaitingChildrenListSuccess(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().showWaitingChildrenListError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Asks the waiting controller to move the entry with this id to active; no content encoding or
     * JSON streamer is set, so unlike the requests below the id goes as an ordinary form
     * parameter.
     */
    public void moveChildren(AsyncHttpClient client, final String id) {

        RequestParams p = new RequestParams();
        p.put("id", id);
        final String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=moved_to_active" + TotalApp.getAuthToken();
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=moved_to_active" + "&" + p);

        client.post(url, p, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only complete equal to 1 counts as a move; e.g. {"result":{"complete":0}} is
                // reported to the view as a move error along with the raw reply.
                if (response == 1) {
                    getViewState().showMoveChildSuccess(rawJsonResponse);
                } else {
                    getViewState().showMoveChildError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().showMoveChildError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Deletes the waiting entry with this id; with the JSON streamer enabled, the parameters are
     * sent as a JSON body.
     */
    public void deleteItem(AsyncHttpClient client, final String id) {

        RequestParams p = new RequestParams();
        p.put("id", id);
        p.setContentEncoding("application/json");
        p.setUseJsonStreamer(true);
        final String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=delete" + TotalApp.getAuthToken();
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=delete" + "&" + p);

        client.post(url, p, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    // On success the view gets the id that was sent rather than the reply body,
                    // while the error paths pass the raw reply.
                    getViewState().showDeleteChildSuccess(id);
                } else {
                    getViewState().showDeleteChildError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().showDeleteChildError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Saves a departure date for a child through the departed controller, sending child_id and
     * date as JSON; the outcome is reported through the waiting-list callbacks, where success
     * means only that complete was 1.
     */
    public void addDepartedChild(AsyncHttpClient client, String childId, String date) {

        RequestParams p = new RequestParams();
        p.put("child_id", childId);
        p.put("date", date);
        p.setContentEncoding("application/json");
        p.setUseJsonStreamer(true);
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=departed&task=add_Save");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=add_Save" + TotalApp.getAuthToken(), p, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    getViewState().showWaitingChildrenListSuccess(rawJsonResponse);
                } else {
                    getViewState().showWaitingChildrenListError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().showWaitingChildrenListError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Sends the same fields as addDepartedChild plus the id of an existing record, posted to
     * update_save instead of add_Save.
     */
    public void editDepartedChild(AsyncHttpClient client, String childId, String date, String id) {

        RequestParams p = new RequestParams();
        p.put("child_id", childId);
        p.put("id", id);
        p.put("date", date);
        p.setContentEncoding("application/json");
        p.setUseJsonStreamer(true);
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=update_save");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=update_save" + TotalApp.getAuthToken(), p, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    getViewState().showWaitingChildrenListSuccess(rawJsonResponse);
                } else {
                    getViewState().showWaitingChildrenListError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().showWaitingChildrenListError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Saves one signature for the record cId, where data is the canvas payload; clear is sent only
     * for the two parent positions, not for the admin, and a position outside 0 to 2 posts just
     * the id with no signature fields.
     */
    public void signChild(AsyncHttpClient client, int position, String data, String cId, String name, boolean clear) {

        RequestParams p = new RequestParams();
        p.put("id", cId);
        // position selects the signer: 0 first parent, 1 second parent, 2 admin
        if (position == 0) {
            p.put("ctlSignature_data_canvas", data);
            p.put("parent_1_name", name);
            p.put("parent_1_sig_clear", clear);
        } else {
            if (position == 1) {
                p.put("ctlSignature_data2_canvas", data);
                p.put("parent_2_name", name);
                p.put("parent_2_sig_clear", clear);
            } else {
                if (position == 2) {
                    p.put("ctlSignature_data3_canvas", data);
                    p.put("admin_name", name);
                }

            }
        }
        p.setContentEncoding("application/json");
        p.setUseJsonStreamer(true);
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=signature_save");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=signature_save" + TotalApp.getAuthToken(), p, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // As with the other departed calls, a signature result is reported through the
                // waiting-list success and error callbacks, with complete equal to 1 as the only
                // success.
                if (response == 1) {
                    getViewState().showWaitingChildrenListSuccess(rawJsonResponse);
                } else {
                    getViewState().showWaitingChildrenListError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().showWaitingChildrenListError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }
        });
    }
}
