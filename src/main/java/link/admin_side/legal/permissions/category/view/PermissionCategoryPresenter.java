/*
 * Sends category requests for the permissions or policies module and reports the results to
 * PermissionCategoryView through Moxy's view state. All four methods post to the same index.php
 * endpoint with only the task changing; the controller comes from type, and the auth token is
 * appended to the URL. Each BaseResponseHandler parses the body into the integer result.complete.
 * Listing and adding report success without looking at that value, while removing and editing
 * report success only when it equals 1. Every request except removal shows progress in onStart,
 * and every success and failure callback hides it.
 */
package link.admin_side.legal.permissions.category.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionCategoryPresenter extends MvpPresenter<PermissionCategoryView> {

    /**
     * Every request goes through this one client.
     */
    private AsyncHttpClient asyncHttpClient;
    /**
     * Holds the controller name for every URL. It is fixed at construction from the static
     * PermissionMenuActivity.isPolicies, so changing that flag later does not affect an existing
     * presenter.
     */
    public String type;

    public PermissionCategoryPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
        if(PermissionMenuActivity.isPolicies){
            type = "policies";
        }else{
            type = "permissions";
        }
    }

    public void getCategories() {
        // The logged URL leaves out the auth token that the real request appends.
        LogApp.debug("category", "getGroups Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller="+type+"&task=category");

        // The token string is appended right after the task value, and no separator is added here.
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller="+type+"&task=category" + TotalApp.getAuthToken(),
                new BaseResponseHandler<Integer>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // The raw body is passed on unchanged, and the parsed complete value plays
                        // no part in this branch.
                        getViewState().onComplete(rawJsonData);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("group", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                        // The view receives the raw error body, which may be null when the request
                        // produced no response.
                        getViewState().onError(rawJsonData);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("group", "getGroups Response " + rawJsonData);
                        JSONObject response = new JSONObject(rawJsonData);
                        JSONObject result = response.getJSONObject("result");
                        return result.getInt("complete");
                    }
                });
    }
    /**
     * Sends the id as a JSON body, for example {"id": "12"}. Unlike the other requests it shows no
     * progress at the start, yet it still hides progress on completion. onRemove is given the
     * category id, not the response body.
     */
    public void removeCategories(String categoryId){
        RequestParams params = new RequestParams();
        params.put("id", categoryId);
        // With useJsonStreamer on, AsyncHttpClient sends the params as a JSON body rather than as
        // a form-encoded body.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("group", "removeGroups Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller="+type+"&task=category_delete");

        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller="+type+"&task=category_delete" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Integer>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // Only a complete value of 1 counts as removed; for example, a value of 0
                        // goes to onRemoveError along with the raw body.
                        if (response==1) {
                            getViewState().hideProgress();
                            getViewState().onRemove(categoryId);
                        } else {
                            getViewState().hideProgress();
                            getViewState().onRemoveError(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("group", "removeGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                        getViewState().onRemoveError(rawJsonData);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("group", "removeGroups Response " + rawJsonData);
                        JSONObject response = new JSONObject(rawJsonData);
                        JSONObject result = response.getJSONObject("result");
                        return result.getInt("complete");
                    }
                });
    }
    /**
     * The caller builds the params. This method switches them to JSON in place and posts them to
     * the create task.
     */
    public void addCategory(RequestParams params) {
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller="+type+"&task=category_create_save");

        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller="+type+"&task=category_create_save" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Integer>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // Success is reported for any parsed complete value, because the value is
                        // not checked here.
                        getViewState().onComplete(rawJsonData);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                        getViewState().onError(rawJsonData);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("group", "addGroup Response " + rawJsonData);
                        JSONObject response = new JSONObject(rawJsonData);
                        JSONObject result = response.getJSONObject("result");
                        return result.getInt("complete");
                    }
                });
    }

    /**
     * Same as addCategory except for the update task, and success here requires a complete value
     * of 1.
     */
    public void editCategory(RequestParams params) {
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller="+type+"&task=category_update_save");

        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller="+type+"&task=category_update_save" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Integer>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // The indicator shown in onStart is hidden before either branch reports
                        // the parsed response.
                        getViewState().hideProgress();
                        // For example, a complete value of 0 sends the raw body to onError even
                        // though the HTTP call succeeded.
                        if(response==1) {
                            getViewState().onComplete(rawJsonData);
                        }else{
                            getViewState().onError(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                        getViewState().onError(rawJsonData);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("group", "addGroup Response " + rawJsonData);
                        JSONObject response = new JSONObject(rawJsonData);
                        JSONObject result = response.getJSONObject("result");
                        return result.getInt("complete");
                    }
                });
    }
}
