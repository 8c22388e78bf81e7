/*
 * Sends the moving-children requests to the server's waiting controller and reports each outcome
 * to the view through getViewState(). Each method posts with loopj's AsyncHttpClient and a
 * BaseResponseHandler<Integer> whose parseResponse reads result.complete from the JSON reply.
 * onStart shows progress, and both result paths hide it. getMovingOverview sends auth as request
 * params and passes every success response on as list data. The other three append the auth token
 * to the URL and report success only when complete is 1. Callers supply the HTTP client, and the
 * presenter holds no state apart from TAG.
 */
package link.admin_side.children.moving.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class MovingChildPresenter extends MvpPresenter<MovingChildContract> {

    private static final String TAG = "departChild";

    /**
     * Auth travels in the POST params from getAuthRequestParams, so the whole URL can be logged.
     * The parsed complete value is never checked here: any response handled as a success is passed
     * on as list JSON.
     */
    public void getMovingOverview(AsyncHttpClient httpClient){
        RequestParams requestParams = TotalApp.getAuthRequestParams();

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=main";

        LogApp.debug(TAG, "getDepartedOverview Request " + url);

        httpClient.post(url, requestParams, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            // hideProgress runs after the list callback, so progress stays shown while the view
            // parses the reply and rebuilds the list.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                getViewState().showMovingChildrenListSuccess(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug(TAG, "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();

                getViewState().showMovingChildrenListError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonResponse, boolean isFromCache) throws Throwable {
                LogApp.debug(TAG, "getGroups Response " + rawJsonResponse);
                // For example, a body of {"result":{"complete":1}} yields 1. A body without result
                // or complete makes these JSONObject calls throw.
                return new JSONObject(rawJsonResponse).getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Asks the server to move one child, sending its id as a form parameter. When complete is 1
     * the raw reply goes to moveChildSuccess. Any other value sends that same reply to
     * moveChildError, which also receives transport failures.
     */
    public void moveChildren(AsyncHttpClient httpClient, String id){
        RequestParams requestParams = new RequestParams();
        requestParams.put("id",id);

        String path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=moved_to_active";
        String url = path + TotalApp.getAuthToken();

        // the auth token is left out of the log
        LogApp.debug(TAG, "getDepartedOverview Request " + path + "&" + requestParams);

        httpClient.post(url, requestParams, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // complete is an Integer unboxed for this comparison. Any value other than 1, such
                // as 0 or 2, takes the error branch.
                if(complete == 1){
                    getViewState().moveChildSuccess(rawJsonResponse);
                } else {
                    getViewState().moveChildError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug(TAG, "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);

                // On failure progress is hidden before the error is reported, as in the success path.
                getViewState().hideProgress();
                getViewState().moveChildError(rawJsonData);

            }

            @Override
            protected Integer parseResponse(String rawJsonResponse, boolean isFromCache) throws Throwable {
                LogApp.debug(TAG, "getGroups Response " + rawJsonResponse);
                return new JSONObject(rawJsonResponse).getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Deletes one child entry by id. setUseJsonStreamer makes loopj send the params as a JSON
     * body, unlike the form fields of moveChildren. id is final because the handler captures it:
     * when complete is 1, removeChildSuccess receives the id rather than the reply.
     */
    public void deleteItem(AsyncHttpClient httpClient, final String id){
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        String path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=delete";
        String url = path + TotalApp.getAuthToken();

        // the auth token is left out of the log
        LogApp.debug(TAG, "getDepartedOverview Request " + path + "&" + requestParams);

        httpClient.post(url, requestParams, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if(complete == 1){
                    getViewState().removeChildSuccess(id);
                } else {
                    getViewState().removeChildError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug(TAG, "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);

                getViewState().hideProgress();
                getViewState().removeChildError(rawJsonData);

            }

            @Override
            protected Integer parseResponse(String rawJsonResponse, boolean isFromCache) throws Throwable {
                LogApp.debug(TAG, "getGroups Response " + rawJsonResponse);
                return new JSONObject(rawJsonResponse).getJSONObject("result").getInt("complete");
            }
        });

    }

    /**
     * Asks for the data needed to schedule a new move, posting no params, only the URL with the
     * token. When complete is 1 the raw reply goes to scheduleNewMoveSuccess, where the view
     * parses it into MovingChildrenNewItems. Any other value, or a transport failure, goes to
     * scheduleNewMoveError.
     */
    public void getMovingData(AsyncHttpClient httpClient){
        String path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=new_movement";
        String url = path + TotalApp.getAuthToken();

        // the auth token is left out of the log
        LogApp.debug(TAG, "getDepartedOverview Request " + path);

        httpClient.post(url, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if(complete == 1){
                    getViewState().scheduleNewMoveSuccess(rawJsonResponse);
                } else {
                    getViewState().scheduleNewMoveError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug(TAG, "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);

                // A transport failure is reported as a schedule error, after progress is hidden.
                getViewState().hideProgress();
                getViewState().scheduleNewMoveError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonResponse, boolean isFromCache) throws Throwable {
                LogApp.debug(TAG, "getGroups Response " + rawJsonResponse);
                // Parses the reply the same way as the other handlers: only the complete flag is
                // extracted, and the rest of the reply is forwarded unchanged.
                return new JSONObject(rawJsonResponse).getJSONObject("result").getInt("complete");
            }
        });

    }
}
