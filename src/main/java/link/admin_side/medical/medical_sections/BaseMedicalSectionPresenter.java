/*
 * Loads the three data sets the medical-section screens start from: administrators, children and
 * rooms. Each method posts a JSON-streamed RequestParams with no entries added. The URL is built
 * from TotalApp.getBaseUrl() with TotalApp.getAuthToken() appended to the string, and
 * parseResponse reads result.complete. A true flag sends the raw body to the matching result
 * callback; a false flag or an HTTP failure goes to the matching error callback. No progress is
 * shown or hidden here.
 */
package link.admin_side.medical.medical_sections;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

@InjectViewState
public class BaseMedicalSectionPresenter extends MvpPresenter<BaseMedicalSectionOverviewView> {

    /**
     * Unlike RoomsOverviewPresenter, the params start empty rather than from getAuthRequestParams;
     * the token travels only in the URL string.
     */
    public void getAdminList(AsyncHttpClient asyncHttpClient) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        // The logged URL leaves out the auth token that the posted URL carries.
        LogApp.debug("medical", TotalApp.getBaseUrl() + "/?"+ "option=com_sted_mobile&controller=admin&task=listSted" + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/?"+ "option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) getViewState().showAdminsResult(rawJsonResponse);
                else getViewState().showAdminsError(rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Failure is logged and passed to the view's error callback.
                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);
                // String.valueOf turns a null body into the text "null", so the view gets a
                // non-null string.
                getViewState().showAdminsError(String.valueOf(rawJsonData));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                JSONObject mainJsonObject = new JSONObject(rawJsonData);
                JSONObject jsonResultObject = mainJsonObject.getJSONObject("result");
                // getBoolean throws JSONException when "complete" is missing; it also accepts the
                // strings "true" and "false" as well as JSON booleans.
                boolean metadata = jsonResultObject.getBoolean("complete");

                return metadata;
            }
        });
    }

    /**
     * The activity later reads "result_active" from the raw body this call passes to
     * showChildrenResult.
     */
    public void getChildrenList(AsyncHttpClient asyncHttpClient) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("medical", TotalApp.getBaseUrl() + "/?"+ "option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/?"+ "option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // If "complete" is false, the showChildrenError path is taken.
                if (response) getViewState().showChildrenResult(rawJsonResponse);
                else getViewState().showChildrenError(rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);
                // The raw body, or "null" when there is none, is handed to the children error
                // callback.
                getViewState().showChildrenError(String.valueOf(rawJsonData));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                JSONObject mainJsonObject = new JSONObject(rawJsonData);
                JSONObject jsonResultObject = mainJsonObject.getJSONObject("result");
                boolean metadata = jsonResultObject.getBoolean("complete");

                return metadata;
            }
        });
    }

    /**
     * Uses the same room-listing task as RoomsOverviewPresenter.getRooms, but without a latch wait
     * and with the token in the URL instead of the params.
     */
    public void getRoomsList(AsyncHttpClient asyncHttpClient) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("medical", TotalApp.getBaseUrl() + "/?"+ "option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/?"+ "option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The "complete" flag picks between showRoomsResult and showRoomsError, and both
                // receive the raw body.
                if (response) getViewState().showRoomsResult(rawJsonResponse);
                else getViewState().showRoomsError(rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);
                getViewState().showRoomsError(String.valueOf(rawJsonData));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                JSONObject mainJsonObject = new JSONObject(rawJsonData);
                JSONObject jsonResultObject = mainJsonObject.getJSONObject("result");
                boolean metadata = jsonResultObject.getBoolean("complete");

                return metadata;
            }
        });
    }
}
