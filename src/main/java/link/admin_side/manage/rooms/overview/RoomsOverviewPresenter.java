/*
 * Sends four authenticated POST requests for the rooms overview screen and reports each outcome to
 * the view through Moxy's view state. Every method starts from TotalApp.getAuthRequestParams() and
 * posts to a path under TotalApp.getBaseUrl(). Each passes an anonymous BaseResponseHandler whose
 * parseResponse reads the "result" object and returns one flag, and onSuccess receives that flag
 * as response. onStart shows progress, and onSuccess and onFailure hide it. getRooms alone takes a
 * CountDownLatch and waits on it before parsing, so its outcome reaches the view only after the
 * caller has counted that latch down to zero.
 */
package link.admin_side.manage.rooms.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

@InjectViewState
public class RoomsOverviewPresenter extends MvpPresenter<RoomsOverviewContract> {

    /**
     * Fetches the room list. The request goes out at once, but its response is parsed only after
     * downLatch reaches zero.
     */
    public void getRooms(AsyncHttpClient asyncHttpClient, CountDownLatch downLatch) {
        RequestParams params = TotalApp.getAuthRequestParams();
        String URL = TotalApp.getBaseUrl() + "/index.php?"+ "option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m";
        LogApp.debug("RoomList", "getChildrenList " + URL + "&" + params.toString());
        asyncHttpClient.post(URL, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The parsed "complete" flag is not read here: every successful HTTP response goes
                // to showRoomListResult as raw JSON, whatever that flag holds.
                getViewState().showRoomListResult(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Progress is hidden before the error is shown, and the message shown is the
                // throwable's localized message.
                getViewState().hideProgress();
                getViewState().showRoomListError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("RoomList", "getChildrenList rawJsonData " + rawJsonData);

                // await has no timeout. It blocks the thread running parseResponse until every
                // count on the caller's latch is released; for example, a latch made with count 3
                // needs three countDown calls. Only then is the JSON parsed and onSuccess reached.
                downLatch.await();

                JSONObject mainJsonObject = new JSONObject(rawJsonData);
                // getJSONObject throws JSONException when "result" is missing or not an object,
                // and getBoolean does the same when "complete" is missing.
                JSONObject jsonResultObject = mainJsonObject.getJSONObject("result");

                return jsonResultObject.getBoolean("complete");
            }
        });
    }

    /**
     * Loads the administrator list. Unlike the other three calls, success here is judged by the
     * "success" key, not "complete".
     */
    public void getAdmins(AsyncHttpClient asyncHttpClient) {
        RequestParams params = TotalApp.getAuthRequestParams();
        String URL = TotalApp.getBaseUrl() + "/index.php?"+ "option=com_sted_mobile&controller=administrators&task=list_administrators";
        LogApp.debug("RoomList", "getAdmins " + URL + "&" + params.toString());
        asyncHttpClient.post(URL, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // A true flag sends the raw JSON to showAdminsResult; a false flag sends the same
                // raw text to showAdminsError.
                if (response) getViewState().showAdminsResult(rawJsonResponse);
                else getViewState().showAdminsError(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // On HTTP failure only the progress indicator is hidden; no error callback reaches
                // the view.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("RoomList", "getAdmins rawJsonData " + rawJsonData);

                JSONObject mainJsonObject = new JSONObject(rawJsonData);
                JSONObject jsonResultObject = mainJsonObject.getJSONObject("result");

                return jsonResultObject.getBoolean("success");
            }
        });
    }

    /**
     * Reassigns a room. rid carries the room id and list carries the caller's string; both are
     * added to the auth params before the post to the reassign_save task.
     */
    public void changeRoom(AsyncHttpClient asyncHttpClient, String id, String list) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("rid", id);
        params.put("list", list);
        String URL = TotalApp.getBaseUrl() + "/index.php?"+ "option=com_sted_mobile&task=reassign_save&controller=predefined_room";
        LogApp.debug("RoomList", "changeRoom " + URL + "&" + params.toString());
        asyncHttpClient.post(URL, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The "complete" flag from parseResponse picks between the result and error
                // callbacks, and both receive the raw body.
                if (response) getViewState().showRoomChangedResult(rawJsonResponse);
                else getViewState().showRoomChangedError(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // As in getAdmins, an HTTP failure only hides progress.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("RoomList", "changeRoom rawJsonData " + rawJsonData);

                JSONObject mainJsonObject = new JSONObject(rawJsonData);
                JSONObject jsonResultObject = mainJsonObject.getJSONObject("result");

                return jsonResultObject.getBoolean("complete");
            }
        });
    }

    /**
     * Deletes one room by id. setUseJsonStreamer sends all params, the auth fields and id
     * together, as a JSON body instead of form fields.
     */
    public void deleteRoomItem(AsyncHttpClient asyncHttpClient, String id) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String URL = TotalApp.getBaseUrl() + "/index.php?"+ "option=com_sted_mobile&controller=predefined_room&task=delRoom";
        LogApp.debug("RoomList", "deleteRoomItem " + URL + "&" + params.toString());
        asyncHttpClient.post(URL, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) getViewState().showRemoveRoomResult(rawJsonResponse);
                else getViewState().showRemoveRoomError(rawJsonResponse, id);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("RoomList", "deleteRoomItem Response " + rawJsonData);
                JSONObject mainJsonObject = new JSONObject(rawJsonData);
                JSONObject jsonResultObject = mainJsonObject.getJSONObject("result");

                return jsonResultObject.getBoolean("complete");
            }
        });
    }
}
