/*
 * Sends the duplicate and update requests for one gallery video and reports their progress and
 * outcome to the view state. Each method builds form parameters and posts them to the gallery
 * endpoint with the auth token appended to the URL. Its handler shows progress on start and parses
 * the JSON reply's result.complete flag. On success it hides progress and signals the view only
 * when that flag is true; on failure it hides progress and shows the throwable's message, or the
 * fixed text "ERROR". One HTTP client, built from the context in the constructor, serves both
 * calls.
 */
package link.admin_side.galleries.videogallery.view;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class GalleryVideoEditPresenter extends MvpPresenter<GalleryVideoEditContract> {
    private final AsyncHttpClient asyncHttpClient;
    private Context context;
    private boolean isOldProgress;

    GalleryVideoEditPresenter(Context context, boolean isOldProgress) {
        this.context = context;
        this.isOldProgress = isOldProgress;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    void duplicateVideo(String id, String galleryType, String type, String palette, String item) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // type must be non-null, since toLowerCase is called on it; all three entry keys use index
        // 0, so each call sends a single entry.
        params.put("eyo[0][type]", type.toLowerCase());
        params.put("eyo[0][tab]", palette);
        params.put("eyo[0][item]", item);
        String type1;
        // Any gallery type containing "parent", such as "subparent", is sent as plain "parent";
        // other values pass through unchanged.
        if (galleryType.contains("parent")) {
            type1 = "parent";
        } else {
            type1 = galleryType;
        }


        // The logged URL appends the parameters' text where the posted URL appends the auth token,
        // so the token is not written to this log.
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_videos_duplicate_newprogress&gallery_type="+type1 + params);
        // The auth token is appended directly after the gallery type; no separator is added here.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_videos_duplicate_newprogress&gallery_type="+ type1 + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean complete) {
                super.onSuccess(statusCode, headers, responseString, complete);
                getViewState().hideProgress();
                // A false flag hides progress but sends neither a result nor an error to the view.
                if (complete) {
                    getViewState().onVideoDuplicated();
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean response) {
                super.onFailure(statusCode, headers, throwable, responseString, response);
                getViewState().hideProgress();
                getViewState().showError(throwable != null? throwable.getLocalizedMessage() : "ERROR");
                LogApp.debug("comm", " FAIL " + responseString + " THROW " + throwable);
            }

            // Returns result.complete from the reply; a body that is not JSON, or lacks result or
            // complete, makes the org.json calls throw.
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                JSONObject result = response.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    void updateVideo(String id, String galleryType, String title, String description, String finalDate) {
        RequestParams params = new RequestParams();
        // finalDate is read by fixed positions as DD?MM?YYYY, with day at 0–2, month at 3–5 and
        // year at 6–10. A string shorter than ten characters throws
        // StringIndexOutOfBoundsException before any request is sent.
        String mounth = finalDate.substring(3,5);
        String day = finalDate.substring(0,2);
        String year = finalDate.substring(6, 10);
        // For example, "DD.MM.YYYY" is sent as "YYYY:MM:DD 00:00:00", with colons between the date
        // parts and a midnight time.
        String date = year+":" + mounth+":" + day + " 00:00:00";
        params.put("videodesc", description);
        params.put("id", id);
        params.put("title", title);
        params.put("dateuploaded", date);

        // Unlike duplicateVideo, the raw galleryType is used here, with no collapsing to "parent".
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_update_video&gallery_type=" + galleryType + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_update_video&gallery_type=" + galleryType + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            // As in duplicateVideo, progress is hidden on every success.
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean complete) {
                super.onSuccess(statusCode, headers, responseString, complete);
                getViewState().hideProgress();
                if (complete) {
                    // The view receives the original finalDate string, not the reformatted value
                    // that was posted.
                    getViewState().onVideoUpdated(finalDate);
                }
            }

            // Failure hides progress and reports the error to the view.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean response) {
                super.onFailure(statusCode, headers, throwable, responseString, response);
                getViewState().hideProgress();
                getViewState().showError(throwable != null? throwable.getLocalizedMessage() : "ERROR");
            }

            // Same parsing as in duplicateVideo: the returned flag decides whether onVideoUpdated
            // is sent.
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                JSONObject result = response.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }
}
