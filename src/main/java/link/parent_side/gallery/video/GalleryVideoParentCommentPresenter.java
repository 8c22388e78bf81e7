/*
 * Sends and loads comments for one gallery video and deletes videos by posting JSON bodies to the
 * server's video_gallery endpoints, then reports back through the Moxy view state. Each call
 * builds its own RequestParams and sends it through the one AsyncHttpClient made in the
 * constructor. The reply is handled in an anonymous handler whose parseResponse pulls a Boolean
 * out of the body. The comment calls wrap the request in showProgress and hideProgress and pass
 * the raw body on to the view. Calls may overlap, since nothing here tracks a request in flight.
 */
package link.parent_side.gallery.video;

import android.content.Context;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class GalleryVideoParentCommentPresenter extends MvpPresenter<GalleryVideoParentCommentContract> {
    /**
     * Built once per presenter from the context, so every request from this presenter shares the
     * same client settings.
     */
    private final AsyncHttpClient asyncHttpClient;
    private Context context;
    private boolean isOldProgress;


    GalleryVideoParentCommentPresenter(Context context, boolean isOldProgress) {
        this.context = context;
        this.isOldProgress = isOldProgress;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * Posts the comment text, gallery type and video id. The button is not touched here; it is
     * handed back to the view in both the success and the error callback, so the view acts on the
     * same button that started the send.
     */
    void sendComment(final String vid, final String galleryType, final String commentGetText, final Button btn_add_comment) {

        final RequestParams requestParams = new RequestParams();
        requestParams.put("commentText", commentGetText);
        // The body carries the lower-cased gallery type, and the URL test below ignores casing
        // too. So "Parent" gets "parent" in the body and "&type=parents" in the
        // URL.
        requestParams.put("galleryType", galleryType.toLowerCase());
        requestParams.put("vid", vid);

        // JSON streaming sends the parameters as a JSON object body instead of form fields, and
        // every request in this class sets both lines.
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_add" +
                "\nrequestParams" + requestParams);
        // The auth token from TotalApp is appended exactly as returned, with no separator added
        // here.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_add"
                + (galleryType.equalsIgnoreCase("parent") ? "&type=parents" : "") + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                // Progress is shown when the request starts, and each outcome below hides it
                // again.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, Boolean object) {
                super.onSuccess(statusCode, headers, res, object);
                getViewState().hideProgress();

                // object is the status flag from parseResponse, and a false status still arrives
                // here. The view must tell a rejected comment from a saved one by that flag.
                getViewState().onSentComment(object, res, btn_add_comment);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String res, Boolean object) {
                super.onFailure(statusCode, headers, throwable, res, object);
                LogApp.debug("comm", " FAIL " + res + " THROW " + throwable);
                getViewState().hideProgress();

                // The error callback gets only the button, with no status code or message.
                getViewState().onSendCommentError(btn_add_comment);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                // Expects a body shaped like {"result":{"status":true}}. A missing key or a body
                // that is not JSON makes these JSONObject calls throw.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("status");
            }


        });
    }


    /**
     * Loads the comments for a video. Only the status flag is parsed here; the raw body goes to
     * onGotComments, so the view reads the comments out of it itself.
     */
    void getComments(final String galleryType, final String vid) {

        final RequestParams requestParams = new RequestParams();
        requestParams.put("vid", vid);
        requestParams.put("galleryType", galleryType.toLowerCase());

        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_get" +
                "\nrequestParams" + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_get"
                + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, Boolean object) {
                super.onSuccess(statusCode, headers, res, object);
                getViewState().hideProgress();
                getViewState().onGotComments(object, res);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String res, Boolean object) {
                super.onFailure(statusCode, headers, throwable, res, object);
                LogApp.debug("comm", " throwable " + throwable.getMessage() + " rawJsonData " + res);
                // On failure the view only gets hideProgress; no error is passed on.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("status");
            }


        });
    }


    /**
     * Deletes a video by id. A null id sends a body without an id instead of being rejected here.
     * No progress is shown at the start, yet a failure still calls hideProgress.
     */
    void removeVideo(final String id) {

        final RequestParams requestParams = new RequestParams();
        if (id != null) {
            requestParams.put("id", id);

        }


        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_video_delete"
                + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, Boolean object) {
                super.onSuccess(statusCode, headers, res, object);
                // onRemovedVideo fires only when the server reports complete; a false result makes
                // no view call at all.
                if (object) {
                    getViewState().onRemovedVideo(id);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String res, Boolean object) {
                super.onFailure(statusCode, headers, throwable, res, object);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("GalleryRem", "Data " + rawJsonData);


                // The delete endpoint nests the flag one level deeper than the comment endpoints:
                // {"result":{"status":{"complete":true}}}.
                return new JSONObject(rawJsonData).getJSONObject("result").getJSONObject("status").getBoolean("complete");
            }


        });
    }
}
