/*
 * Sends the ILP screen's network requests through a caller-supplied AsyncHttpClient and routes
 * each reply to the NextStepIlpManage view state. Each method builds one of two kinds of request.
 * Some post auth RequestParams to a query-string URL. Others post a JSON StringEntity with the
 * auth token appended to the URL. Each request gets an anonymous BaseResponseHandler. In each
 * handler, parseResponse reads result.success from the body, onSuccess picks the matching
 * show...Result or show...Error command from that flag, and both onSuccess and onFailure hide
 * progress. saveIlp keeps its last request object and its raw reply in the presenter's two fields.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONObject;

public class NextStepIlpCreatePresenter extends MvpPresenter<NextStepIlpManage> {
    /**
     * Raw body of the most recent saveIlp reply, written from parseResponse; no other request in
     * this class sets it.
     */
    String rawJsonData;
    /**
     * The JSON object last passed to saveIlp, stored before its request is sent.
     */
    JSONObject object;

    /**
     * Posts child_id with the auth params to the next_steps child_next_steps task and hands the
     * raw body to showNSDataResult or showNSDataError. Unlike the other requests, its onStart
     * leaves the progress indicator untouched, though onSuccess still calls hideProgress.
     */
    void getNextStepsForChild(AsyncHttpClient client, Long child_id) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", child_id);
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=next_steps&task=child_next_steps";
        LogApp.debug("NSPresenterIlp", "getList " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean success) {
                super.onSuccess(statusCode, headers, response, success);

                // Example: for a body of {"result":{"success":false}}, parseResponse yields false;
                // when that flag arrives here, the raw text goes to showNSDataError rather than
                // showNSDataResult.
                if(success){
                    getViewState().showNSDataResult(response);
                }else{
                    getViewState().showNSDataError(response);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean success) {
                // Failure only clears the progress indicator; no error command reaches the view.
                super.onFailure(statusCode, headers, throwable, response, success);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                LogApp.debug("NSPresenter","rawJsonData "+rawJsonData);
                // Throws a JSONException when the body isn't a JSON object with a result object
                // holding a boolean success.
                boolean success = new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");

                return success;
            }
        });
    }



    /**
     * Fetches the ILP plan for a child on a given date from the get_ilp task; the other overload
     * asks the same endpoint by plan id instead. A non-null latch makes reply parsing wait until
     * that latch has been counted down elsewhere.
     */
    void getIlpPlan(AsyncHttpClient client, long child_id, String date, final CountDownLatch countDownLatch) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", child_id);
        params.put("date", date);
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=ilp&task=get_ilp&with[]=month";
        LogApp.debug("NSPresenterIlp", "getList " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean success) {
                super.onSuccess(statusCode, headers, response, success);
                getViewState().hideProgress();
                if(success){
                    getViewState().showIlpDataResult(response);
                }else{
                    getViewState().showIlpDataError(response);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean success) {
                super.onFailure(statusCode, headers, throwable, response, success);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                LogApp.debug("NSPresenter","rawJsonData "+rawJsonData);

                // Blocks the thread running parseResponse until the latch reaches zero, so the
                // success check below waits for whatever work holds the latch; passing null skips
                // the wait.
                if (countDownLatch != null) {
                    countDownLatch.await();
                }
                boolean success = new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");

                return success;
            }
        });
    }

    /**
     * Same get_ilp request as the overload above, but keyed by the plan id and with no latch, so
     * parsing never waits.
     */
    void getIlpPlan(AsyncHttpClient client, long id) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", id);
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=ilp&task=get_ilp&with[]=month";
        LogApp.debug("NSPresenterIlp", "getList " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean success) {
                super.onSuccess(statusCode, headers, response, success);
                getViewState().hideProgress();
                if(success){
                    getViewState().showIlpDataResult(response);
                }else{
                    getViewState().showIlpDataError(response);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean success) {
                super.onFailure(statusCode, headers, throwable, response, success);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                LogApp.debug("NSPresenter","rawJsonData "+rawJsonData);

                boolean success = new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");

                return success;
            }
        });
    }

    /**
     * Posts the JSONArray as a raw JSON body to the delete_next_steps task and reports the reply
     * through showDeleteNSResult or showDeleteNSError.
     */
    public void deleteStep(Context context, final AsyncHttpClient client, JSONArray object){
        StringEntity entity = null;
        try {
            // If the encoding is rejected, entity stays null and is still passed on to the steps
            // below.
            entity = new StringEntity(object.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String jsonString = "";
        try {
            // Reads the entity back into a string only for the debug log line below; the request
            // itself sends the entity.
            jsonString = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String url = TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=next_steps&task=delete_next_steps";
        LogApp.debug("NSPresenter","deleteStep "+url+"&"+jsonString);

        // Authentication goes on the URL through getAuthToken, because the body is the JSON entity
        // rather than the auth RequestParams that the form posts use.
        client.post(context, url + TotalApp.getAuthToken(), entity, "application/json", new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean isSuccess) {
                super.onSuccess(statusCode, headers, rawJsonData, isSuccess);
                if(isSuccess){
                    getViewState().showDeleteNSResult(rawJsonData);
                }else{
                    getViewState().showDeleteNSError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean success) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, success);
                getViewState().hideProgress();
                // Unlike the other handlers, a failed delete also sends showDeleteNSError, with
                // whatever body the failure carried.
                getViewState().showDeleteNSError(rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                LogApp.debug("NSPresenter","deleteStep "+rawJsonData);
                boolean success = new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");

                return success;
            }
        });
    }

    /**
     * Saves an ILP by posting the JSON object as the body of the save_ilp task. The object is
     * stored first, so the presenter holds the last one sent.
     */
    void saveIlp(Context context, final AsyncHttpClient client, JSONObject object){
        this.object = object;
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = TotalApp.getBaseUrl()+"/?option=com_sted_mobile&controller=ilp&task=save_ilp";
        LogApp.debug("NSPresenterIlp","saveIlp "+url+"&"+entity);

        client.post(context, url + TotalApp.getAuthToken(), entity, "application/json", new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean isSuccess) {
                super.onSuccess(statusCode, headers, rawJsonData, isSuccess);
                if(isSuccess){
                    getViewState().showSaveIlpResult(rawJsonData);
                }else{
                    getViewState().showSaveIlpError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean success) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, success);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                LogApp.debug("NSPresenter","deleteStep "+rawJsonData);
                // The qualified name is needed because the parameter of the same name shadows the
                // presenter field; this keeps the raw reply on the presenter.
                NextStepIlpCreatePresenter.this.rawJsonData = rawJsonData;
                boolean success = new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");

                return success;
            }
        });
    }

    /**
     * Asks the get_ilp_month task for one month of a child's ILP, with all values sent as strings.
     * The params are built fresh, without the auth params, so the token is appended to the URL
     * instead. month_name is captured and passed through to showIlpMonthResult together with the
     * reply.
     */
    public void getIlpMonthInfo(AsyncHttpClient client, String year, String month, String child_id, final String month_name) {
        RequestParams params = new RequestParams();
        params.add("child_id", child_id);
        params.add("year", year);
        params.add("month", month);

        LogApp.debug("plan","getIlpMonthInfo "+TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=ilp&task=get_ilp_month"+"&"+params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=ilp&task=get_ilp_month" + TotalApp
                .getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override

            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean isSuccess) {
                super.onSuccess(statusCode, headers, rawJsonData, isSuccess);
                if (isSuccess){
                    getViewState().showIlpMonthResult(rawJsonData, month_name);
                } else {
                    getViewState().showIlpMonthError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean isSuccess) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, isSuccess);
                // Logs the throwable and the body before hiding progress; as with most requests
                // here, the view gets no error command.
                LogApp.debug("plan","throwable "+throwable+" rawJsonData "+rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                LogApp.debug("plan","getIlpMonthInfo "+rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
                }
        });
    }
}
