/*
 * Sends POST requests to the backend through a loopj AsyncHttpClient and reports each outcome to
 * the view through getViewState(). The concerns and delete requests use TotalApp's auth request
 * params. The admin, children and rooms requests use empty params and append
 * TotalApp.getAuthToken() to the URL. Every parseResponse reduces the body to the Boolean
 * "complete"; the three list endpoints nest it inside a "result" object. Only the concerns and
 * delete requests show and hide progress. The concerns parse blocks on the latch passed in by the
 * view.
 */
package link.admin_side.medical.medical_sections.concern.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ConcernMedicalOverviewPresenter extends MvpPresenter<ConcernMedicalOverviewContract> {

    /**
     * The latch must be the one whose count the three helper callbacks decrement. Otherwise
     * parseResponse never returns.
     */
    public void getConcernsList(AsyncHttpClient client, final CountDownLatch downLatch) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.setContentEncoding("application/json");
        // With the JSON streamer, loopj sends the params as a JSON body instead of form fields.
        params.setUseJsonStreamer(true);

        String BASE_URL = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=concernall";

        LogApp.debug("medical", "getConcernsList " + BASE_URL + "&" + params.toString());

        client.post(BASE_URL, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The helper requests never call showProgress, so the indicator covers only this
                // request and delete.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The result is shown whatever the parsed Boolean is, unlike the other handlers,
                // which branch on it.
                getViewState().showConcernResult(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);
                // Uses the throwable's localized message, or its toString when that message is
                // null.
                getViewState().showConcernError(throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : throwable.toString());
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical", "getConcernsList " + rawJsonData);
                // block until the admins, rooms and children responses have been delivered
                downLatch.await();
                JSONObject obj = new JSONObject(rawJsonData);
                return obj.getBoolean("complete");
            }
        });
    }

    public void deleteConcern(AsyncHttpClient client, String concernId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        // The id of the concern to remove is sent as the "id" param, alongside the auth params.
        params.put("id", concernId);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String BASE_URL = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=concernremove";

        LogApp.debug("medical", "deleteConcern " + BASE_URL + "&" + params.toString());

        client.post(BASE_URL, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // A true "complete" goes to showDeleteResult, which reloads the list. A false one
                // goes to showDeleteError with the raw body.
                if (response) {
                    getViewState().showDeleteResult(rawJsonData);
                } else {
                    getViewState().showDeleteError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);
                // A transport failure here only hides progress; the view gets no error callback.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical", "deleteConcern " + rawJsonData);
                JSONObject obj = new JSONObject(rawJsonData);
                return obj.getBoolean("complete");
            }
        });
    }

    public void getAdminList(AsyncHttpClient client) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        // The auth token string is appended directly after the task parameter instead of being
        // sent in params.
        String BASE_URL = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken();
        LogApp.debug("medical", BASE_URL + "&" + params);
        client.post(BASE_URL, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // Both branches reach a view callback that counts down the latch, so a false
                // response does not block the concerns parse.
                if (response) {
                    getViewState().showAdminsResult(rawJsonData);
                } else {
                    getViewState().showAdminsError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // A failure here is reported to the view as an admins error.
                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);
                // String.valueOf turns a null body into the text "null", so the view never
                // receives null.
                getViewState().showAdminsError(String.valueOf(rawJsonData));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                // For example, {"result":{"complete":true}} parses to true. A body without the
                // "result" object throws from getJSONObject.
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject obj = json.getJSONObject("result");
                return obj.getBoolean("complete");
            }
        });
    }

    public void getChildrenList(AsyncHttpClient client) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String BASE_URL = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken();

        LogApp.debug("medical", BASE_URL + "&" + params);

        client.post(BASE_URL, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    // The raw body is passed on unchanged. The view reads its "result_active"
                    // object itself.
                    getViewState().showChildrenResult(rawJsonData);
                } else {
                    getViewState().showChildrenError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);
                // As with admins, a failure goes to the error callback, which also counts down the
                // view's latch.
                getViewState().showChildrenError(String.valueOf(rawJsonData));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject obj = json.getJSONObject("result");
                return obj.getBoolean("complete");
            }
        });
    }

    public void getRoomsList(AsyncHttpClient client) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String BASE_URL = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken();

        LogApp.debug("medical", BASE_URL + "&" + params);

        client.post(BASE_URL, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    // The view parses the raw body into a RoomList; roomList is only set on this
                    // branch.
                    getViewState().showRoomsResult(rawJsonData);
                } else {
                    getViewState().showRoomsError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);
                // A null body reaches the view as "null", and the view ignores the text apart from
                // hiding progress.
                getViewState().showRoomsError(String.valueOf(rawJsonData));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject obj = json.getJSONObject("result");
                return obj.getBoolean("complete");
            }
        });
    }
}
