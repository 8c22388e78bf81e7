/*
 * Asks the server whether video or photo storage is still available and reports the answer as a
 * boolean through a one-method callback. Each getter sends a GET to a fixed path on TotalApp's
 * base URL with the auth token appended. Its anonymous handler shows the activity's progress
 * dialog when the request starts and dismisses it on success or failure. The context passed in is
 * cast to ActivityNavigateMoxy, so it must be one or the cast throws. The optional button given to
 * the constructor is re-enabled only on the success path.
 */
package link.admin_side.galleries;

import android.content.Context;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class AvailableSize {
    /**
     * Optional view, null with the no-argument constructor, that each successful response
     * re-enables; onFailure leaves it untouched.
     */
    private View button;

    public AvailableSize(View button) {
        this.button = button;
    }

    public AvailableSize() {
    }

    public void getVideoSize(Context context, ShowVideoSize iShowVideoSize) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        LogApp.debug("TAGvideo", " getVideoSize " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=getVideoSizeSeting");
        // The token string is concatenated straight onto the query and params is empty, so the URL
        // alone carries the whole request.
        httpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=getVideoSizeSeting" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                ((ActivityNavigateMoxy) context).showProgressDialog();
            }

            @Override
            public void onSuccess(int requestCode, Header[] headerFields, String rawJsonResponse, Boolean isFailure) {
                super.onSuccess(requestCode, headerFields, rawJsonResponse, isFailure);
                LogApp.debug("TAGvideo", " rawJsonResponse " + rawJsonResponse);
                if (button != null)
                    button.setEnabled(true);
                // All three keys must parse for the callback to run: getLong throws on a missing
                // or non-numeric value, the catch swallows it and the listener is never called,
                // though the dialog below still closes.
                long max = 0;
                long total = 0;
                long available = 0;
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    max = jsonObject.getLong("max_size");
                    total = jsonObject.getLong("total_size");
                    available = jsonObject.getLong("available_size");

                    LogApp.debug("TAGvideo", " max " + max);
                    // Only max_size decides the answer: max_size 0 gives false and 500 gives true,
                    // whatever total_size and available_size hold.
                    iShowVideoSize.showVideoSize(max > 0 ? true : false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((ActivityNavigateMoxy) context).disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String errResponse, Boolean aBoolean) {
                super.onFailure(statusCode, headers, t, errResponse, aBoolean);
                ((ActivityNavigateMoxy) context).disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                LogApp.debug("TAGvideo", " isFailure " + isFailure);
                return isFailure;
            }
        });
    }

    public void getPhotoSize(Context context, ShowPhotoSize iShowPhotoSize) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        httpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=getStatistics" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                ((ActivityNavigateMoxy) context).showProgressDialog();
            }

            @Override
            public void onSuccess(int requestCode, Header[] headerFields, String rawJsonResponse, Boolean isFailure) {
                super.onSuccess(requestCode, headerFields, rawJsonResponse, isFailure);

                if (button != null)
                    button.setEnabled(true);
                long max = 0;

                try {
                    // The photo response nests its figure under data: a body like
                    // {"data":{"available":0}} reports false, and a missing data or available key
                    // skips the callback just as in the video path.
                    JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
                    max = jsonObject.getLong("available");
                    iShowPhotoSize.showPhotoSize(max > 0 ? true : false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((ActivityNavigateMoxy) context).disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String errResponse, Boolean aBoolean) {
                super.onFailure(statusCode, headers, t, errResponse, aBoolean);
                ((ActivityNavigateMoxy) context).disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                // Reads result.success from the body; a missing result object or success flag
                // throws out of this method.
                JSONObject jsonObject = new JSONObject(rawResponse);
                JSONObject result = jsonObject.getJSONObject("result");
                boolean success = result.getBoolean("success");
                return success;
            }
        });
    }

    /**
     * Receives true when the server's max_size is positive.
     */
    public interface ShowVideoSize {
        void showVideoSize(boolean isShowVideoSize);
    }

    /**
     * Receives true when data.available is positive.
     */
    public interface ShowPhotoSize {
        void showPhotoSize(boolean isShowPhotoSize);
    }
}
