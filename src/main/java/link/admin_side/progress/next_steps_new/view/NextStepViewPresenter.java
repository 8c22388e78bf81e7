/*
 * Sends the two server requests behind the next-steps screen and reports each outcome to the view
 * through Moxy's view state. Both handlers read result.success in parseResponse; true routes the
 * raw body to the result callback and false to the error callback. Progress is shown on start and
 * hidden on success or failure.
 */
package link.admin_side.progress.next_steps_new.view;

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
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONObject;

public class NextStepViewPresenter extends MvpPresenter<NextStepViewView> {

    public void getDataByChildId(AsyncHttpClient httpClient, String childId){
        RequestParams rp = TotalApp.getAuthRequestParams();
        // The auth parameters from TotalApp are extended with child_id and posted as form
        // parameters.
        rp.put("child_id", childId);

        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=next_steps&task=child_next_steps";
        LogApp.debug("NSPresenter", "getList " + url);

        httpClient.post(url, rp, new BaseResponseHandler<Boolean>(){

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String input, Boolean jsonData) {
                super.onSuccess(statusCode, headers, input, jsonData);
                // jsonData is the boolean read by parseResponse. The whole raw body goes to the
                // view, which extracts the data object itself.
                if(jsonData){
                    getViewState().showDataResult(input);
                } else {
                    getViewState().showDataError(input);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String input, Boolean jsonData) {
                // A failure only hides progress. The view gets no error call and keeps its current
                // list.
                super.onFailure(statusCode, headers, t, input, jsonData);
                getViewState().hideProgress();

            }

            @Override
            protected Boolean parseResponse(String responseBody, boolean isFailure) throws Throwable {
                LogApp.debug("NSPresenter", "rawJsonData " + responseBody);
                // Throws when the body is not a JSON object containing result.success.
                return new JSONObject(responseBody).getJSONObject("result").getBoolean("success");
            }
        });
    }


    public  void deleteStep(final Context context, final AsyncHttpClient httpClient, JSONArray array){
        StringEntity params = null;
        try {
            // The array's JSON text becomes the raw request body.
            params = new StringEntity(array.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String content = "";
        try {
            // content is read back only for the log line below.
            content = EntityUtilsHC4.toString(params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The auth token is appended to the URL instead of being sent as form parameters.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=next_steps&task=delete_next_steps" + TotalApp.getAuthToken();
        LogApp.debug("NSPresenter", "deleteStep " + content);
        httpClient.post(context, url, params, "application/json", new BaseResponseHandler<Boolean>(){
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String input, Boolean jsonData) {
                super.onSuccess(statusCode, headers, input, jsonData);
                if(jsonData){
                    // The activity answers this by broadcasting the change, and its receiver
                    // reloads the list.
                    getViewState().showDeleteResult(input);
                } else {
                    getViewState().showDeleteError(input);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String input, Boolean jsonData) {
                LogApp.debug("NSPresenter", "onFailure " + input + " / " + t.getMessage());
                super.onFailure(statusCode, headers, t, input, jsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String responseBody, boolean isFailure) throws Throwable {
                LogApp.debug("NSPresenter", "deleteStep " + responseBody);
                return new JSONObject(responseBody).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
