/*
 * Asks the server to create a checkpoint snapshot for a child and reports the outcome to the Moxy
 * view state inherited from ProgressManagePresenter. createSnapShot builds a JSON body and posts
 * it with the auth token appended to the URL. The response handler drives the view: progress is
 * shown on start, then onSnapshotCreated or showError runs, and progress is hidden at the end of
 * both success and failure.
 */
package link.admin_side.progress.checkpoints.view;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.admin_side.progress.progress_new.manage.ProgressManagePresenter;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONException;
import org.json.JSONObject;

class CheckpointsViewPresenter extends ProgressManagePresenter {


    CheckpointsViewPresenter(Context context) {
        super(context);
    }

    /**
     * Body keys are childId, title and note; a null title or note is left out, because
     * JSONObject.put with a null value removes the key.
     */
    void createSnapShot(Context context, long childId, String title, String note){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("childId", childId);
            jsonObject.put("title", title);
            jsonObject.put("note", note);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run and entity is not expected to stay null.
            entity = new StringEntity(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String jsonStr = "";

        try {
            // The body is turned back into text only for the debug log below.
            jsonStr = EntityUtilsHC4.toString(entity);
        }catch (IOException e) {
            e.printStackTrace();
        }

        String path = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=checkpoints&task=create_snapshot";
        String url = path + TotalApp.getAuthToken();

        // the auth token is kept out of the log
        LogApp.debug(CheckpointsViewPresenter.class.getSimpleName(), "createSnapShot " + path + "&" + jsonStr);

        AsyncHttpClient client = getAsyncHttpClient();

        client.post(context, url, entity, "application/json", new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress(); }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // A false success flag passes the whole raw response to showError.
                if (response)
                    getViewState().onSnapshotCreated();
                else
                    getViewState().showError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, t, rawJsonData, errorResponse);
                // On failure the view only loses its progress indicator, and no error is shown.
                getViewState().hideProgress(); }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                JSONObject j = new JSONObject(rawJsonData);
                JSONObject obj = j.getJSONObject("result");
                return obj.getBoolean("success");
            }
        });
    }
}
