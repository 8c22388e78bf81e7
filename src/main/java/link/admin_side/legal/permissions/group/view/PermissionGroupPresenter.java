/*
 * Sends the two group requests behind the list screen, one to read groups and one to delete a
 * group, and reports each outcome to the attached PermissionGroupView through getViewState(). The
 * URL's controller segment comes from PermissionMenuActivity.isPolicies when the presenter is
 * built. In each request, parseResponse reads the body's result.complete integer and hands it to
 * onSuccess as the Integer response. getGroups passes the raw body to onComplete without looking
 * at that integer. removeGroups reports onRemove only when it is 1. Failures pass the raw body to
 * onError, where the view pulls out a message.
 */
package link.admin_side.legal.permissions.group.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionGroupPresenter extends MvpPresenter<PermissionGroupView> {


    private AsyncHttpClient asyncHttpClient;
    public String type;

    /**
     * isPolicies is read only here, so changing it later does not redirect an existing presenter.
     */
    public PermissionGroupPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;

        if (PermissionMenuActivity.isPolicies){
            type = "policies";
        } else {
            type = "permissions";
        }

    }

    /**
     * Fetches the group list; the view sees onStartRequest, then either onComplete or onError.
     */
    public void getGroups(){

        LogApp.debug("group", "getGroups Request " +
                TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller="
                + type +
                "&task=group_list_read");

        // The auth token string is appended directly after the task parameter with no separator
        // added here.
        asyncHttpClient.post(
                TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller="
                + type +
                "&task=group_list_read"
                + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>(){
                    @Override
                    public void onStart(){
                        super.onStart();

                        // Lets the view show its progress dialog before the response arrives.
                        getViewState().onStartRequest();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, Integer response){

                        super.onSuccess(statusCode, headers,
                                rawJsonResponse, response);

                        // The raw body goes to the view for Gson parsing, so the complete value
                        // parsed below does not decide success here.
                        getViewState().onComplete(rawJsonResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Integer errorResponse){
                        super.onFailure(statusCode, headers,
                                throwable, rawJsonData, errorResponse);

                        LogApp.debug("group", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);

                        // The raw body is forwarded so the view can read result.msg from it.
                        getViewState().onError(rawJsonData);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                        LogApp.debug("group", "getGroups Response " + rawJsonData);

                        // A body that is not a JSON object, or that lacks result or its integer
                        // complete, makes these calls throw JSONException out of parseResponse.
                        JSONObject myObjectJson = new JSONObject(rawJsonData);
                        JSONObject result = myObjectJson.getJSONObject("result");
                        return result.getInt("complete");
                    }
        });

    }

    /**
     * Deletes the group with the given id; it has no onStart override, so unlike getGroups no
     * progress dialog is requested.
     */
    public void removeGroups(final String id){

        RequestParams params = new RequestParams();
        // The id is captured by the callback below so it can be reported back through onRemove.
        params.put("id", id);

        // With the JSON streamer on, the params go out as a JSON body such as {"id":"12"} rather
        // than as form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("group", "removeGroups Request " +
                TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller="
                + type +
                "&task=group_list_delete");

        asyncHttpClient.post(
                TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller="
                + type +
                "&task=group_list_delete"
                + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Integer>(){

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, String rawJsonResponse, Integer response){
                        super.onSuccess(statusCode, headers,
                                rawJsonResponse, response);

                        // complete equal to 1 means the delete succeeded; any other value, for
                        // example 0, is treated as an error and the body is passed to onError for
                        // its message.
                        if(response == 1){
                            getViewState().onRemove(id);
                        } else{
                            getViewState().onError(rawJsonResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Integer errorResponse){
                        super.onFailure(statusCode, headers,
                                throwable, rawJsonData, errorResponse);

                        LogApp.debug("group", "removeGroups throwable " + throwable + " rawJsonData " + rawJsonData);

                        getViewState().onError(rawJsonData);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                        LogApp.debug("group", "removeGroups Response " + rawJsonData);

                        JSONObject myObjectJson = new JSONObject(rawJsonData);
                        JSONObject result = myObjectJson.getJSONObject("result");
                        return result.getInt("complete");
                    }
        });

    }

}
