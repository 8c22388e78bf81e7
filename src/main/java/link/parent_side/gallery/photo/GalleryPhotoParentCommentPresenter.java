/*
 * Sends the photo comment screen's network requests and reports each result through the view
 * state. Each method builds JSON-streamed request parameters and posts them to one endpoint task
 * under the base URL, with the auth token appended. The response handler shows progress when a
 * request starts and hides it when the request ends. Its parseResponse step reads the data object
 * of the response. Success results go to the matching view callback. Failures are logged, and only
 * a failed send gets its own error callback.
 */
package link.parent_side.gallery.photo;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.parent_side.gallery.data.NewPhotoParentItems;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class GalleryPhotoParentCommentPresenter extends MvpPresenter<GalleryPhotoParentCommentContract> {

    /**
     * Created once in the constructor from the context and reused by every request.
     */
    private final AsyncHttpClient asyncHttpClient;
    private Context context;
    private boolean isOldProgress = false;

    GalleryPhotoParentCommentPresenter(Context context, boolean isOldProgress) {
        this.context = context;
        this.isOldProgress = isOldProgress;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * Posts a comment; timeStamp is sent as chid and tag as the lowercased type.
     */
    void sendComment(NewPhotoParentItems.NewPhotoParentItem image, String tag, String commentText, long timeStamp) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("commenttext", commentText);
        // With no image, only the comment text is sent; with an image, tag must be non-null
        // because it is lowercased.
        if (image != null) {
            requestParams.put("id", image.id);
            requestParams.put("chid", String.valueOf(timeStamp));
            requestParams.put("type", tag.toLowerCase());
        }

        LogApp.debug("comm", " image.id " + (image != null ? image.id : null) + " chid " + timeStamp);
        // Sends the parameters as a JSON body, not as form fields.
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=ajax_add_comment" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                // Progress is hidden before the result callback, so the view is not left in the
                // loading state.
                super.onSuccess(statusCode, headers, rawJsonData, response);
                getViewState().hideProgress();
                getViewState().onSentComment(response, rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("comm", " FAIL " + rawJsonData + " THROW " + throwable);
                getViewState().hideProgress();
                // A failed send ends in a separate callback, not in onSentComment with false.
                getViewState().onSendCommentError();
            }

            @Override
            protected Boolean parseResponse(String
                                                    rawJsonData, boolean errorOccurred) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);

                // The send result is the data.complete field read as a boolean.
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }
        });
    }

    /**
     * image is dereferenced on every call, so it must be non-null; tag_param picks the endpoint
     * task and action is passed through to onGotComments unchanged.
     */
    void getComments(String tag, String tag_param, NewPhotoParentItems.NewPhotoParentItem image, boolean action) {

        RequestParams requestParams = new RequestParams();
        // Tags containing "progress" also send the image id as iid; iim is sent for every tag.
        if (tag.contains("progress")) {
            requestParams.put("iid", image.id);
        }

        requestParams.put("iim", image.id);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_comments&task=" + tag_param + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                getViewState().hideProgress();
                getViewState().onGotComments(response, rawJsonData, action);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("comm", " throwable " + throwable.getMessage() + " rawJsonData " + rawJsonData);
                // A failed load only hides progress, and the view gets no comment callback.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String
                                                    rawJsonData, boolean errorOccurred) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);

                // The returned Boolean means failure for every tag. For general or parent it is
                // data.error. For other tags it is true when data.complete is not the string
                // "true", so "true" gives false and "false" gives true.
                if (tag.equals("general") || tag.equals("parent")) {
                    return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("error");
                } else
                    return !new JSONObject(rawJsonData).getJSONObject("data").getString("complete").equals("true");
            }
        });
    }

    /**
     * With a null id, neither type nor id is sent.
     */
    void removePhoto(String tag, String id) {
        RequestParams requestParams = new RequestParams();
        if (id != null) {
            requestParams.put("type", tag);
            requestParams.put("id", id);
        }
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=ajax_photographs_delete" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // The view learns of the removal only when data.complete is the string "true"; any
                // other value is silently ignored.
                if (response.equals("true")) {
                    getViewState().onRemovedPhoto(id);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String response) {
                // Failure does nothing beyond the base handler.
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            protected String parseResponse(String
                                                   rawJsonData, boolean errorOccurred) throws Throwable {
                LogApp.debug("GalleryRem", "Data " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
            }
        });
    }

}
