/*
 * Queries the same two storage endpoints as AvailableSize and reports, through its own callback
 * interfaces, whether video or photo space remains. Each getter sends a GET to TotalApp's base URL
 * with the auth token appended. It shows the progress dialog of the context, which must be an
 * ActivityNavigateMoxy, when the request starts, and dismisses it on success or failure. Parsing
 * differs from AvailableSize only in reading sizes with getInt.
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

public class MediaSizeAvailable {
    /**
     * Optional view re-enabled after each successful response; it stays null with the no-argument
     * constructor.
     */
    private View button;

    public MediaSizeAvailable(View button) {
        this.button = button;
    }

    public MediaSizeAvailable() {
    }

    public void getVideoSize(Context context, ShowVideoSize iShowVideoSize) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        httpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=getVideoSizeSeting" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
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
                // These values are ints, so getInt narrows any size beyond Integer.MAX_VALUE
                // instead of keeping it intact as the long reads in AvailableSize do.
                int max = 0;
                int total = 0;
                int available = 0;
                // A missing or non-numeric key throws inside the try, so the callback is skipped
                // and the dialog still closes below.
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    max = jsonObject.getInt("max_size");
                    total = jsonObject.getInt("total_size");
                    available = jsonObject.getInt("available_size");

                    // A max_size of 0 reports false; 200 reports true.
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
                // Hands back the failure flag unchanged; onSuccess does not read it beyond passing
                // it to super.
                LogApp.debug("Gallery"," isFailure "+isFailure);
                return isFailure;
            }
        });
    }

    public void getPhotoSize(Context context, ShowPhotoSize iShowPhotoSize) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        // The logged URL shows the empty params, not the auth token that the request itself
        // carries.
        LogApp.debug("PhotoSelect","getPhotoSize "+TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=getStatistics" + "&" + params);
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
                int max = 0;

                try {
                    // Only data.available counts: {"data":{"available":3}} reports true, and 0 or
                    // less reports false.
                    JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
                    max = jsonObject.getInt("available");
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
                LogApp.debug("PhotoSelect","getPhotoSize parseResponse "+rawResponse);
                JSONObject jsonObject = new JSONObject(rawResponse);
                // A body without a result object or a success flag throws from here.
                JSONObject result = jsonObject.getJSONObject("result");
                boolean success = result.getBoolean("success");
                return success;
            }
        });
    }

    /**
     * Gets true when max_size is positive.
     */
    public interface ShowVideoSize {
        void showVideoSize(boolean isShowVideoSize);
    }

    /**
     * Gets true when data.available is positive.
     */
    public interface ShowPhotoSize {
        void showPhotoSize(boolean isShowPhotoSize);
    }
}
