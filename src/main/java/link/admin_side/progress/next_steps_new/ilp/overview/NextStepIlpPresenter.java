/*
 * Sends POST requests to the server's ILP controller, one method per call: a year of data, a month
 * of data, and a deletion. Each outcome goes to the attached view through getViewState(). Each
 * method builds RequestParams, logs, and passes an anonymous BaseResponseHandler<Boolean>. Its
 * parseResponse reduces the JSON body to result.success, and onSuccess uses that flag to pick the
 * result or the error command. Progress is shown in onStart and hidden in onSuccess and onFailure.
 * The presenter holds no state of its own. The view state records commands before it checks for a
 * view, so replies that arrive with no view attached are not lost.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class NextStepIlpPresenter extends MvpPresenter<NextStepIlpView>

{

    public NextStepIlpPresenter() {

    }

    /**
     * Fetches ILP data for one child and year. Only the status flag is parsed here. The raw body
     * goes to the view unchanged, so the view's result and error handlers do their own JSON
     * reading.
     */
    public void getYearData(AsyncHttpClient client, Long child_id, String year) {

        String url;

        RequestParams requestParams = new RequestParams();
        requestParams.put("child_id", child_id);
        requestParams.add("year", year);
        String endpoint = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=ilp&task=get_ilp_year";
        url = endpoint + TotalApp.getAuthToken();
        // The auth token is kept out of the log
        LogApp.debug("nextadd", "getYearData " + endpoint + requestParams.toString());

        client.post(url, requestParams,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // This runs when the request starts, so the dialog stays up for the whole
                        // round trip.
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // response is result.success as returned by parseResponse. For a body such
                        // as {"result":{"success":false}}, the whole raw text goes to
                        // showIlpDataError so the view can pull out the message.
                        if (response) {
                            getViewState().showIlpDataResult(rawJsonData);
                        } else {
                            getViewState().showIlpDataError(rawJsonData);
                        }
                        // Hiding comes after the result or error command, so both branches close
                        // the dialog.
                        getViewState().hideProgress();
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        // Here the view gets no error command. A failed request only logs and
                        // closes the dialog.
                        LogApp.debug("nextadd", "throwable " + throwable + " rawJsonData " + rawJsonData);

                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("nextadd", "getYearData " + rawJsonData);
                        // isFailure is not read, so the same parse runs on any body. If the body
                        // is not a JSON object, or lacks result or result.success, the JSONObject
                        // calls throw and the exception leaves parseResponse.
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

                        return jsonObjectResult.getBoolean("success");
                    }
                });
    }


    /**
     * Same flow as getYearData, with a month added. StepMonthActivity passes a 1-based month:
     * Calendar month 2 is sent as "3".
     */
    public void getIlpMonthInfo(AsyncHttpClient client, String year, String month, Long child_id) {

        String url;

        RequestParams requestParams = new RequestParams();
        requestParams.put("child_id", child_id);
        requestParams.add("year", year);
        requestParams.add("month", month);
        String endpoint = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=ilp&task=get_ilp_month";
        url = endpoint + TotalApp.getAuthToken();
        // The auth token is kept out of the log
        LogApp.debug("plan", "getIlpMonthInfo " + endpoint + "&" + requestParams);

        client.post(url, requestParams,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        if (response) {
                            getViewState().showIlpDataResult(rawJsonData);
                        } else {
                            getViewState().showIlpDataError(rawJsonData);
                        }
                        getViewState().hideProgress();
                    }


                    // As in getYearData, this failure path hides the progress dialog after a
                    // network error.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("plan", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("plan", "getIlpMonthInfo " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

                        return jsonObjectResult.getBoolean("success");
                    }
                });
    }


    /**
     * Deletes the ILP entry for one child and date. Unlike the two fetches, auth travels in the
     * params from TotalApp.getAuthRequestParams instead of on the URL. The child key is childId,
     * and the path starts with /? instead of /index.php?.
     */
    public void deleteIlp(final Context context, AsyncHttpClient client, Long child_id, String date) {
        String url;
        RequestParams requestParams = TotalApp.getAuthRequestParams();


        // String.valueOf on a Long object turns a null id into the text "null" instead of
        // throwing.
        requestParams.add("childId", String.valueOf(child_id));
        requestParams.put("date", date);
        url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=ilp&task=delete_ilp";
        // The request params carry the auth data, so they are kept out of the log
        LogApp.debug("NSPresenter", "deleteIlp " + url);

        client.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    // On success, StepMonthActivity ignores the body and fetches the month again.
                    getViewState().showDeleteIlpResult(rawJsonData);
                } else {
                    getViewState().showDeleteIlpError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Here the dialog closes before the error is shown. rawJsonData may be null or
                // empty after a network failure, and StepMonthActivity then shows no alert.
                getViewState().hideProgress();
                getViewState().showDeleteIlpError(rawJsonData);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NSPresenter", "deleteStep " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

                return jsonObjectResult.getBoolean("success");
            }
        });
    }
}
