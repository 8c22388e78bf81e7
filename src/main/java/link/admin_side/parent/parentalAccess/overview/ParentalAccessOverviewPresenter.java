/*
 * Sends the three requests behind the parental access overview, using the AsyncHttpClient each
 * caller passes in, and relays outcomes to the view through Moxy's view state. Rooms and children
 * replies are judged by the boolean result.complete in their JSON and routed to a result or error
 * method; onFailure reaches the same error methods. The parents reply is passed on whatever its
 * complete flag says, but only after the caller's latch reaches zero. The view arranges that by
 * counting down once per rooms reply and once per children reply. Every request calls showProgress
 * when it starts.
 */
package link.admin_side.parent.parentalAccess.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParentalAccessOverviewPresenter extends MvpPresenter<ParentalAccessOverviewView> {

    /**
     * Posts with empty params. The auth token is appended straight onto the URL instead of being
     * sent as request params as in the other two requests.
     */
    public void getRooms(AsyncHttpClient requestAsyncHttpClient) {

        final RequestParams requestParams = new RequestParams();

        LogApp.debug("NextSteps", TotalApp.getBaseUrl() +
                "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" +
                "&" + requestParams);

        requestAsyncHttpClient.post(TotalApp.getBaseUrl() +
                        "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" +
                        TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData,
                                          Boolean success) {
                        super.onSuccess(statusCode, headers, rawJsonData, success);
                        // success carries the Boolean from parseResponse. A reply with complete
                        // false still sends its raw JSON, to showRoomsError, which also counts the
                        // view's latch down.
                        if (success) {
                            getViewState().showRoomsResult(rawJsonData);
                        } else {
                            getViewState().showRoomsError(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String errorResponse, Boolean success) {
                        super.onFailure(statusCode, headers, throwable, errorResponse, success);
                        // Hides progress and tells the view, which counts the latch down, so the
                        // parents handler does not keep waiting.
                        getViewState().hideProgress();
                        getViewState().showRoomsError(errorResponse != null ? errorResponse : String.valueOf(throwable));
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        LogApp.debug("NextSteps", "rawJsonData " + rawJsonData);
                        // Throws when result or result.complete is absent or not
                        // boolean-convertible, because getJSONObject and getBoolean do not fall
                        // back to defaults.
                        JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                });


    }

    public void getChildrenList(AsyncHttpClient asyncHttpClient) {

        // Unlike getRooms, the auth details travel as request params taken from TotalApp.
        final RequestParams requestParams = TotalApp.getAuthRequestParams();
        String request_url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage";
        LogApp.debug("childrenScreen", "getChildrenList " + request_url);
        asyncHttpClient.post(request_url, requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);

                if (success) {
                    getViewState().showChildrenResult(rawJsonData);
                } else {
                    getViewState().showChildrenError(rawJsonData);
                }

                // Progress is hidden only after the view has handled the reply, in both branches.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean success) {
                super.onFailure(statusCode, headers, throwable, errorResponse, success);
                getViewState().hideProgress();
                // Uses the throwable's text when there is no error body; String.valueOf yields
                // "null" if both are absent.
                getViewState().showChildrenError(errorResponse != null ? errorResponse : String.valueOf(throwable));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("childrenScreen", "getChildrenList Response " + rawJsonData);
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * The latch must be the one the view counts down for this same load. If its count never
     * reaches zero, this reply is never delivered.
     */
    public void getParentsList(AsyncHttpClient requestAsyncHttpClient, CountDownLatch downLatch) {
        final RequestParams requestParams = TotalApp.getAuthRequestParams();
        String request_url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent&task=list_sted_parent";
        LogApp.debug("childrenScreen", "getChildrenList " + request_url);
        requestAsyncHttpClient.post(request_url, requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);
                // Runs for every successful HTTP reply, without checking the complete flag.
                getViewState().showParentalResult(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean success) {
                super.onFailure(statusCode, headers, throwable, errorResponse, success);
                getViewState().hideProgress();
                // Only the throwable's text is passed on, not the error body.
                getViewState().showParentalError(String.valueOf(throwable));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("childrenScreen", "getChildrenList Response " + rawJsonData);
                // Parents are only delivered once rooms and children have been loaded
                downLatch.await();
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }
}
