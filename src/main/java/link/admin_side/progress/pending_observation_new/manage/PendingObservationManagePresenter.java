/*
 * Sends the manage screen's network requests with loopj AsyncHttpClient and reports outcomes
 * through the Moxy view state. Each method posts to a task on the base URL with the auth token
 * appended. Its handler's parseResponse reads result.success from the JSON body, and onSuccess
 * then routes the raw response to either a success or an error view call. Only getItem shows
 * progress when it starts. The delete, save and photo handlers report failures to the view only
 * when the cause is a connect timeout.
 */
package link.admin_side.progress.pending_observation_new.manage;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONObject;

public class PendingObservationManagePresenter extends MvpPresenter<PendingObservationManageContract> {

    /**
     * A single client built from the context by NetworkUtils, shared by every request this
     * presenter sends.
     */
    private final AsyncHttpClient asyncHttpClient;
    private final Context context;

    PendingObservationManagePresenter(Context context) {
        this.context = context;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void getItem(String userId) {
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        // setUseJsonStreamer makes loopj send the params as a JSON object body rather than as form
        // fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        // The logged URL shows the params appended for debugging; the real request puts the auth
        // token on the URL and the params in the body.
        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=user_pending_observations" + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=user_pending_observations" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress shown here is hidden again in both onSuccess and onFailure.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);

                // When true, the raw body goes to onGotUserData; when false, the same raw body is
                // shown as an error. Progress is hidden either way.
                if(response)
                    getViewState().onGotUserData(rawResponse);
                else
                    getViewState().showError(rawResponse);

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawData, response);
                // Failures are only logged and end the progress; no error message reaches the
                // view.
                LogApp.debug("PendingObs", "onFailure " + rawData + " / " + statusCode );
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawData, boolean isFailure) throws Throwable {
                LogApp.debug("PendingObs", "getitem parseResponse " + rawData );
                JSONObject jsonObject = new JSONObject(rawData);
                // Expects a body shaped like {"result":{"success":true}}, which gives true; a
                // missing result or success key makes org.json throw.
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    public void deleteItem(JSONArray array) {
        StringEntity entity = null;
        try {
            // The whole array becomes the request body; unlike saveObservations, no charset is
            // passed here.
            entity = new StringEntity(array.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String params = "";
        try {
            // The entity is read back as text only for the debug log below.
            params = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=delete_observations" + "&" + params);

        asyncHttpClient.post(context, TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=delete_observations" + TotalApp.getAuthToken(), entity, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);

                // true reports the deletion with the raw body; false shows the raw body as a
                // delete error.
                if(response)
                    getViewState().itemsDeleted(rawResponse);
                else
                    getViewState().showErrorDeleteObservation(rawResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawData, response);
                getViewState().hideProgress();
                // Only a connect timeout, found as the throwable's cause, produces a view message;
                // any other failure just hides progress.
                if (throwable.getCause() instanceof ConnectTimeoutException) {
                    getViewState().showTimeoutException(rawData);
                }
            }

            @Override
            protected Boolean parseResponse(String rawData, boolean isFailure) throws Throwable {
                LogApp.debug("PendingObs", "deleteItem parseResponse " + rawData );
                JSONObject jsonObject = new JSONObject(rawData);
                // Here success is read as a string and compared with "true". For example,
                // {"result":{"success":"true"}} gives true and "false" gives false.
                return jsonObject.getJSONObject("result").getString("success").equals("true");
            }
        });
    }

    void saveObservations(JSONArray array) {
        StringEntity entity = null;
        try {
            // UTF-8 is given explicitly, so non-ASCII text in the observations is encoded as
            // UTF-8.
            entity = new StringEntity(array.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String params = "";
        try {
            params = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=save_observations" + "&" + params);

        asyncHttpClient.post(context, TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=save_observations" + TotalApp.getAuthToken(), entity, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);

                // true sends the raw body to showChanged; false reuses the general showError.
                if(response)
                    getViewState().showChanged(rawResponse);
                else
                    getViewState().showError(rawResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawData, response);
                // Unlike deleteItem, progress is not hidden here; only a connect timeout reaches
                // the view.
                if (throwable.getCause() instanceof ConnectTimeoutException) {
                    getViewState().showTimeoutException(rawData);
                }
            }

            @Override
            protected Boolean parseResponse(String rawData, boolean isFailure) throws Throwable {
                LogApp.debug("PendingObs", "saveObservations parseResponse " + rawData );
                JSONObject jsonObject = new JSONObject(rawData);
                return jsonObject.getJSONObject("result").getString("success").equals("true");
            }
        });
    }

    /**
     * Deletes one photo: the form params mark the gallery type as "obs" and give the photo id.
     * parseResponse reads the same result.success boolean used by getItem.
     */
    public void removePhoto(String photoId) {
        final RequestParams params = new RequestParams();
        params.put("galleryType", "obs");
        params.put("id", photoId);
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);

                // true reports the removal; false shows the raw body as a photo-remove error.
                if(response)
                    getViewState().photoDeleted(rawResponse);
                else
                    getViewState().showErrorPhotoRemove(rawResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawData, response);
                if (throwable.getCause() instanceof ConnectTimeoutException) {
                    getViewState().showTimeoutException(rawData);
                }
            }

            @Override
            protected Boolean parseResponse(String rawData, boolean isFailure) throws Throwable {
                LogApp.debug("PendingObs", "removePhoto " + rawData );
                JSONObject jsonObject = new JSONObject(rawData);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Sends the id, description, title and date as form fields. Here the gallery type goes on the
     * query string, while removePhoto sends it as a param.
     */
    void updatePhoto(final String photoId, final String title, final  String desc, final String date) {
        final RequestParams params = new RequestParams();
        params.put("id", photoId);
        params.put("description", desc);
        params.put("title", title);
        params.put("date",date);
        LogApp.debug("comm",
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_update&galleryType=obs" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_update&galleryType=obs" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);
                // The same success/error split as the other requests, using the photo-update view
                // calls.
                if (response) {
                    getViewState().photoUpdated(rawResponse);
                } else {
                    getViewState().showErrorPhotoUpdate(rawResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawData, response);
                if (throwable.getCause() instanceof ConnectTimeoutException) {
                    getViewState().showTimeoutException(rawData);
                }
            }

            @Override
            protected Boolean parseResponse(String rawData, boolean isFailure) throws Throwable {
                LogApp.debug("PendingObs", " updatePhoto " + rawData );
                JSONObject jsonObject = new JSONObject(rawData);

                // result.success must be a JSON boolean or a boolean-like string, the same check
                // as in removePhoto.
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }
}
