/*
 * Sends pending-observation and observation-photo requests to the server with the caller's
 * AsyncHttpClient, and turns each reply into one call on the view state. Every method builds its
 * URL from TotalApp.getBaseUrl(), a fixed query naming controller and task, and
 * TotalApp.getAuthToken(), then posts either RequestParams or a raw JSON entity. Each request has
 * its own BaseResponseHandler whose parseResponse reads result.success from the reply, and whose
 * onSuccess picks the success or error view method from the Boolean it is given. The presenter
 * keeps no fields; the only shared state is the Moxy view state, which queues these calls while no
 * view is attached.
 */
package link.admin_side.progress.pending_observation.manage;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers must pass the client. Each call starts one independent asynchronous request, so
 * overlapping calls may finish in any order.
 */
public class PendingObservationManagePresenter extends MvpPresenter<PendingObservationManageView> {

    /**
     * Fetches the list for the given id. It is the only request here that shows the progress
     * indicator, doing so in onStart and hiding it after either a reply or a failure.
     */
    public void getItem(AsyncHttpClient client, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("region", "british_old");

        // The logged URL lacks the auth token and prints the params after "&" as a query string,
        // while the request itself carries them in a form body.
        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=getPendingObservationsListByUserId" + "&" + params);

        client.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=getPendingObservationsListByUserId" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is unboxed here, so the handler must deliver a non-null Boolean.
                if (response) {
                    getViewState().showResult(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
                // Hiding comes after the result or error, so a view that attaches later replays
                // the result before the progress ends.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, response);
                // Failures are only logged before the progress ends; unlike the other requests, a
                // timeout is not reported to the view here.
                LogApp.debug("PendingObs", "onFailure " + rawJsonResponse + " / " + statusCode);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                JSONObject listElement = jsonResponse.getJSONObject("result");
                // Expects {"result":{"success":...}}. getBoolean accepts a JSON true/false or the
                // strings "true"/"false" in any case, and throws JSONException when result or
                // success is absent.
                return  listElement.getBoolean("success");
            }
        });
    }

    /**
     * Deletes several pending observations at once by sending their ids as a JSON array inside a
     * JSON body.
     */
    public void deleteItem(AsyncHttpClient client, JSONArray ids) {

        RequestParams params = new RequestParams();
        params.put("id", ids);
        params.setContentEncoding("application/json");
        // With the JSON streamer on, RequestParams writes its entries as a JSON object instead of
        // form fields, so the JSONArray stays an array. The region added on the next line is still
        // included because the body is built only when post runs.
        params.setUseJsonStreamer(true);
        params.put("region", "british_old");

        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=deletePendingObservations" + "&" + params);

        client.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=deletePendingObservations" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if(response){
                    getViewState().itemsDeleted(rawJsonResponse);
                } else {
                    getViewState().showErrorDeleteObservation(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, response);
                getViewState().hideProgress();
                // Only a failure whose cause is ConnectTimeoutException reaches the view; any
                // other failure just hides the progress indicator.
                if (throwable.getCause() instanceof ConnectTimeoutException) {
                    getViewState().showTimeoutException(rawJsonResponse);
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("PendingObs", "deleteItem parseResponse " + rawJsonData);
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                JSONObject listElement = jsonResponse.getJSONObject("result");
                // Unlike getBoolean, this accepts any value type but matches only the exact
                // lowercase text. JSON true or "true" gives true, "TRUE" gives false, and a number
                // simply gives false instead of throwing.
                return listElement.getString("success").equals("true");
            }
        });
    }

    /**
     * Uploads the whole observations array as a raw JSON request body, passing the context to the
     * client together with the entity.
     */
    public void saveObservations(Context context, AsyncHttpClient client, JSONArray observations) {

        StringEntity jsondata = null;

        try {
            // The entity is UTF-8, so any character of the text reaches the server.
            jsondata = new StringEntity(observations.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String data = "";

        try {
            // Reads the entity back into text only for the log line. A StringEntity is repeatable,
            // so this does not consume the body that is posted afterwards.
            data = EntityUtilsHC4.toString( jsondata );
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=savePendingObservationsList" + "&" + data);

        // The region travels in the query string here because the body is the bare JSON array and
        // has no form fields. The content type tells the server to parse the body as JSON.
        client.post(context, TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=savePendingObservationsList&region=british_old" + TotalApp.getAuthToken(), jsondata, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    getViewState().showChanged(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, response);
                // As in deleteItem, a failure other than a timeout produces no view call.
                if (throwable.getCause() instanceof ConnectTimeoutException) {
                    getViewState().showTimeoutException(rawJsonResponse);
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("PendingObs", "saveObservations parseResponse " + rawJsonData);
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                JSONObject listElement = jsonResponse.getJSONObject("result");
                return listElement.getString("success").equals("true");
            }
        });
    }

    /**
     * Deletes one observation photo by id through the gallery controller, sending galleryType, id
     * and region as form fields.
     */
    public void removePhoto(AsyncHttpClient client, String id) {
        RequestParams params = new RequestParams();
        params.put("galleryType", "obs");
        params.put("id", id);
        params.put("region", "british_old");

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    getViewState().photoDeleted(rawJsonResponse);
                } else {
                    getViewState().showErrorPhotoRemove(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, response);
                if (throwable.getCause() instanceof ConnectTimeoutException) {
                    getViewState().showTimeoutException(rawJsonResponse);
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("PendingObs", "removePhoto " + rawJsonData);
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                JSONObject listElement = jsonResponse.getJSONObject("result");
                // Same parsing as getItem: a missing result or success key throws instead of
                // yielding false.
                return listElement.getBoolean("success");
            }
        });
    }

    /**
     * Package-private. Sends the photo's title, description and date as form fields; RequestParams
     * drops a null value rather than sending it empty. galleryType goes in the URL query here, not
     * in the body as in removePhoto.
     */
    void updatePhoto(AsyncHttpClient client, String id, String title, String description, String date) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("description", description);
        params.put("title", title);
        params.put("date", date);
        params.put("region", "british_old");
        // Logged under the tag comm rather than PendingObs, so a filter on PendingObs misses this
        // line, though parseResponse still logs under PendingObs.
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_update&galleryType=obs" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_update&galleryType=obs" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    // Success and failure each have their own view command, separate from those of
                    // removePhoto, so a reply from one photo request does not replace the other's.
                    getViewState().photoUpdated(rawJsonResponse);
                } else {
                    getViewState().showErrorPhotoUpdate(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, response);
                if (throwable.getCause() instanceof ConnectTimeoutException) {
                    getViewState().showTimeoutException(rawJsonResponse);
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("PendingObs", " updatePhoto " + rawJsonData);
                final JSONObject jsonResponse = new JSONObject(rawJsonData);
                final JSONObject listElement = jsonResponse.getJSONObject("result");
                return listElement.getBoolean("success");
            }
        });
    }
}
