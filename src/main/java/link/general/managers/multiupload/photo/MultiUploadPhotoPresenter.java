/*
 * Asks the server for gallery statistics and passes the outcome to the view through Moxy's view
 * state. getPhotoSize sends a GET with the auth token added to the URL and shows progress when the
 * request starts. The handler parses result.success from the JSON body. When the request succeeds,
 * it hands the raw body to the count-response or the count-error view method, chosen by that flag.
 * A failed request only hides the progress.
 */
package link.general.managers.multiupload.photo;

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

public class MultiUploadPhotoPresenter
        extends MvpPresenter<MultiUploadPhotoView> {

    /**
     * When true, each statistics request carries region=british_old.
     */
    private boolean isOldProgress;

    private final AsyncHttpClient asyncHttpClient;

    /**
     * Package-private, so only code in this package creates the presenter; the HTTP client comes
     * from NetworkUtils for the given context.
     */
    MultiUploadPhotoPresenter(Context context, boolean isOldProgress) {
        this.isOldProgress = isOldProgress;
        this.asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void getPhotoSize() {
        RequestParams requestParams = new RequestParams();
        if (isOldProgress)
            requestParams.add("region", "british_old");
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=getStatistics" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    protected Boolean parseResponse(String responseString, boolean isFailure) throws Throwable {
                        LogApp.debug("MultiUpload", "getPhotoSize parseResponse " + responseString);
                        // Expects a body shaped like {"result":{"success":true}}; a missing key or
                        // a non-JSON body makes these JSONObject calls throw.
                        Boolean photoSuccess = new JSONObject(responseString).getJSONObject("result")
                                .getBoolean("success");
                        return photoSuccess;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseContent, Boolean response) {
                        super.onSuccess(statusCode, headers, responseContent, response);
                        // The view gets the whole body text, not the parsed flag, and this path
                        // does not call hideProgress.
                        if (response)
                            getViewState().showPhotoCountResponse(responseContent);
                        else
                            getViewState().showPhotoCountError(responseContent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String errorContent, Boolean response) {
                        super.onFailure(statusCode, headers, error, errorContent, response);
                        getViewState().hideProgress();
                    }
                });
    }
}
