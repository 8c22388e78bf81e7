/*
 * Runs the server calls behind the pending parent observations screen: it loads a child's
 * observations, saves pending ones and deletes them, and reports each result to the view. Each
 * public method builds a request, posts it with the shared AsyncHttpClient and gives a
 * BaseResponseHandler<Boolean> whose parseResponse reduces the reply to its result.success flag.
 * The handler's onStart shows progress, onSuccess branches on that flag and onFailure shows the
 * throwable's message. Every view call goes through Moxy's getViewState(), never a direct view
 * reference. No state is kept between calls other than the context and the client.
 */
package link.admin_side.progress.progress_new.pending;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import link.admin_side.progress.progress_new.pending.models.PendingParentsObservationsExpandable;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.observe_new.ParentObservationModel;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class PendingParentsObservationsPresenter extends MvpPresenter<PendingParentsObservationsContract> {
    /**
     * Kept for the delete and save posts, which use the client's overload that takes a context and
     * a JSON body.
     */
    private final Context context;
    /**
     * One client serves all four requests; it is set once from NetworkUtils in the constructor.
     */
    private final AsyncHttpClient asyncHttpClient;

    PendingParentsObservationsPresenter(Context context) {
        this.context = context;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * Sends child_id as form parameters and passes the raw reply text to the view when
     * result.success is true; on false it shows the message that JsonUtils pulls from the reply.
     */
    void getObservations(long child_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", String.valueOf(child_id));

        // The logged URL is built on its own and carries neither the with[]=child part nor the
        // auth token of the URL actually posted.
        LogApp.debug("getObservations()", TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=parent_observations&task=child_observations"
                + "&"
                + requestParams);

        // The auth token string is appended directly after with[]=child, so any separator it needs
        // must come from getAuthToken() itself.
        asyncHttpClient.post(
                TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=parent_observations&task=child_observations&with[]=child"
                        + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        if (response) {
                            getViewState().onGotObservations(rawJsonData);
                        }else{
                            getViewState().showError(JsonUtils.getErrorMessage(rawJsonData));
                        }
                        // Progress is hidden after the view has the result or the error, on both
                        // branches.
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        // Failure hides progress first and then shows the error, the reverse of
                        // the success order.
                        getViewState().hideProgress();
                        getViewState().showError(throwable.getLocalizedMessage());
                    }

                    // Takes only result.success from the reply, so {"result":{"success":true}}
                    // yields true; the full text still reaches onSuccess as rawJsonData.
                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("obsCreate", " parseResponse rawJsonData " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("result").getBoolean("success");
                    }
                });
    }

    /**
     * Same request as getObservations but with the child id already a string, and the reply goes
     * to onGotProgressPushData instead.
     */
    void getObservationsByPush(String child_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", child_id);

        LogApp.debug("getObservationsByPush()", TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=parent_observations&task=child_observations"
                + "&"
                + requestParams);

        asyncHttpClient.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=parent_observations&task=child_observations&with[]=child"
                        + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {


                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // Unlike getObservations, a false success flag shows no error here; the
                        // view just sees progress hidden.
                        if (response) {
                            getViewState().onGotProgressPushData(rawJsonData);
                        }
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        getViewState().hideProgress();
                        getViewState().showError(throwable.getLocalizedMessage());
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("obsCreate", " parseResponse rawJsonData " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("result").getBoolean("success");
                    }
                });
    }


    /**
     * Posts arrayParts as a JSON body; desItem and pendingItem are not sent, only handed back to
     * onPendingDeleted so the view knows which rows to remove.
     */
    void deletePending(JSONArray arrayParts, ParentObservationModel.ProgressModelItem desItem, PendingParentsObservationsExpandable pendingItem) {
        StringEntity entity = null;
        try {
            // If the entity cannot be built, the exception is only printed and entity stays null
            // when it is passed to post.
            entity = new StringEntity(arrayParts.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        asyncHttpClient.post(context, TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=parent_observations&task=delete_observations"
                        + TotalApp.getAuthToken(),
                entity, "application/json", new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // A false success flag shows no error; only progress is hidden.
                        if (response)
                            getViewState().onPendingDeleted(desItem, pendingItem);

                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        getViewState().hideProgress();
                        getViewState().showError(throwable.getLocalizedMessage());
                        LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("obsCreate", "deletePending/parseResponse " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("result").getBoolean("success");
                    }
                });
    }

    /**
     * Posts arrayParts as a UTF-8 JSON body; the view gets onPendingSaved on success and the fixed
     * text "ERROR" when the flag is false.
     */
    void savePending(JSONArray arrayParts) {
        StringEntity entity = null;
        try {
            // Unlike deletePending, this entity names UTF-8 as its charset.
            entity = new StringEntity(arrayParts.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        asyncHttpClient.post(context, TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=parent_observations&task=save_observations"
                        + TotalApp.getAuthToken(),
                entity, "application/json", new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        if (response)
                            getViewState().onPendingSaved();
                        else
                            getViewState().showError("ERROR");
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        getViewState().hideProgress();
                        getViewState().showError(throwable.getLocalizedMessage());
                        LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("obsCreate", "savePending/parseResponse " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("result").getBoolean("success");
                    }
                });
    }

}
