/*
 * Moxy presenter that makes gallery requests to the server and reports the results to its
 * UploadManagerContract view state. getPhotoSize, getVideoSize and deleteVideo use the injected
 * AsyncHttpClient; each shows progress on start and hides it on success or failure. The two size
 * calls pass the raw JSON to the view, and deleteVideo reports completed deletions. getData builds
 * its own client, sends get_client_data for one UploadItem from the main thread, and forwards the
 * raw reply with the item when result.complete is true.
 */
package link.general.managers.uploadmanager;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class UploadManagerPresenter extends MvpPresenter<UploadManagerContract> {
    /**
     * The client is shared by every request except getData and is supplied through the
     * package-private constructor.
     */
    private final AsyncHttpClient asyncHttpClient;



    UploadManagerPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    public void getPhotoSize() {
        RequestParams params = new RequestParams();
        // No body parameters are sent; the auth token is concatenated directly after the task
        // query value.
        asyncHttpClient.get(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=getStatistics"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] h, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, h, rawJsonResponse, response);
                getViewState().hideProgress();
                // The view receives the raw JSON on every successful HTTP reply, whatever the
                // parsed flag is.
                getViewState().onGotPhotoSize(rawJsonResponse);
            }


            @Override
            public void onFailure(int statusCode, Header[] h, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, h, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("Gallery", "photo rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    public void getVideoSize() {
        RequestParams params = new RequestParams();
        // The logged URL leaves out the auth token, so it differs from the one actually requested.
        LogApp.debug("Gallery", TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=video_gallery&task=getVideoSizeSeting"
                + "&" + params);
        asyncHttpClient.get(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=video_gallery&task=getVideoSizeSeting"
                        + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] h, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, h, rawJsonResponse, response);
                        getViewState().hideProgress();
                        getViewState().onGotVideoSize(rawJsonResponse);
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] h, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, h, throwable, rawJsonData, errorResponse);
                        LogApp.debug("Gallery", "rawJsonData video rawJsonData " + rawJsonData + " throwable " + throwable);
                        getViewState().hideProgress();
                    }


                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("Gallery", "video rawJsonData " + rawJsonData);
                        return isFromCache;
                    }
                });
    }

    /**
     * When id is null, no parameters at all are sent, including gallery_type.
     */
    void deleteVideo(String task1, String id) {
        RequestParams requestParams = new RequestParams();
        if (id != null) {
            requestParams.put("gallery_type", task1);
            requestParams.put("id", id);
        }
        LogApp.debug("uploadService", " deleteVideo Request " +
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" +
                "&" + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" +
                TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] h, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, h, rawJsonResponse, response);
                getViewState().hideProgress();
                // Progress is hidden first in every case; the view hears about the deletion only
                // when result.complete is true.
                if (response) {
                    getViewState().onVideoDeleted();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] h, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, h, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("uploadService", " deleteVideo Response " + rawJsonData);
                // A reply without result.complete makes getJSONObject or getBoolean throw here.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    public void getData(UploadItem item) {
        // A fresh AsyncHttpClient is created for each call instead of using the injected one.
        AsyncHttpClient client=new AsyncHttpClient();
        // The upload's file name is sent as the "files[]" query parameter.
        RequestParams requestParams = new RequestParams("files[]", item.getFileName());
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=video_gallery&task=get_client_data" + TotalApp.getAuthToken();
        LogApp.debug("uploadServiceRequest", String.valueOf(getClass())+" getData " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=video_gallery&task=get_client_data" + "&" + requestParams);
        // The response handler is built inside run on the main looper, so its callbacks, including
        // the getViewState calls, are delivered on the main thread even when getData is called
        // from another thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                client.get(url, requestParams, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] h, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, h, rawJsonResponse, response);
                        // The view gets the item and the raw reply only when result.complete is
                        // true; a false flag is dropped silently.
                        if (response) {
                            getViewState().onGotData(item, rawJsonResponse);
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] h, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        LogApp.debug("uploadService", " getData onFailure " +rawJsonData+" / "+throwable.getLocalizedMessage());
                        super.onFailure(statusCode, h, throwable, rawJsonData, errorResponse);
                    }


                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("uploadService", " getData parseResponse " + rawJsonData);
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                    }
                });
            }
        });

    }
}
