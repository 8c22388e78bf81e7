/*
 * Sends today's child register requests to the server and hands the results to the view through
 * Moxy's view state. Each public method builds authenticated params from TotalApp and posts them
 * with the AsyncHttpClient it is given. Each request uses a BaseResponseHandler whose
 * parseResponse reads a boolean flag from the JSON "result" object, and onSuccess then picks the
 * success or error view command. saveCustomOrRemove and getTodayList also show a progress
 * indicator when the request starts and hide it on success or failure. getTodayList will not parse
 * its response until the caller has counted down the latch it passes in.
 */
package link.admin_side.register.today;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterTodayPresenter extends MvpPresenter<RegisterTodayView> {

    public RegisterTodayPresenter() {
    }

    /**
     * Posts the session, date and child id to the register task named by task. On success it maps
     * the (session, task) pair to a slot number from 1 to 4. For example, session "2" with
     * "set_departure_time" gives slot 4, and any unmatched pair leaves slot 0. onFailure is not
     * overridden and no progress is shown, so the only view commands come from onSuccess.
     */
    public void saveEmpty(AsyncHttpClient client, final String id, String date, final String task, final String session) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        requestParams.put("session", session);
        requestParams.put("date", date);
        requestParams.put("child_id", id);
        requestParams.setContentEncoding("application/json");
        // With the JSON streamer enabled, the client sends the parameters as a JSON body instead
        // of form fields.
        requestParams.setUseJsonStreamer(true);

        String jsonUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=" + task;
        LogApp.debug("registerScreen", "saveEmpty " + jsonUrl + "&" + requestParams.toString());
        client.post(jsonUrl, requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String response, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, response, aBoolean);
                // aBoolean is the result.success flag returned by parseResponse below.
                if (aBoolean) {
                    int slot = 0;
                    // The & operator does not short-circuit, so both equals calls run in every
                    // branch; session and task must therefore both be non-null here.
                    if (session.equals("1") & task.equals("set_arrival_time")) {
                        slot = 1;
                    } else if (session.equals("1") & task.equals("set_departure_time")) {
                        slot = 2;
                    } else if (session.equals("2") & task.equals("set_arrival_time")) {
                        slot = 3;
                    } else if (session.equals("2") & task.equals("set_departure_time")) {
                        slot = 4;
                    }
                    getViewState().saveEmptySuccess(response, slot, id);
                } else {
                    getViewState().saveEmptyError(response);
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("registerScreen", "getProfiles Response " + rawJsonResponse);
                JSONObject jsonObject = new JSONObject(rawJsonResponse);
                // getJSONObject and getBoolean throw JSONException when "result" or "success" is
                // missing or of the wrong type, instead of returning false.
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Sends all four times s11, s12, s21 and s22 in a single set_time request, flagged with
     * today=1. On success, type selects which of the four values goes back to the view as
     * itemTime, using the same 1 to 4 numbering as the slots in saveEmpty. For example, type 3
     * returns s21, and any type outside 1 to 4 returns an empty string.
     */
    public void saveCustomOrRemove(AsyncHttpClient client, final String id, final String date, final String s11, final String s12, final String s21, final String s22, final int type) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        requestParams.put("s11", s11);
        requestParams.put("s12", s12);
        requestParams.put("s21", s21);
        requestParams.put("s22", s22);
        requestParams.put("date", date);
        requestParams.put("child_id", id);
        requestParams.put("today", "1");
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        String jsonUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=set_time";
        LogApp.debug("registerScreen", "getProfiles " + jsonUrl + "&" + requestParams.toString());
        client.post(jsonUrl, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown as soon as the request starts, before any response arrives.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String response, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, response, aBoolean);
                if (aBoolean) {
                    String itemTime = "";
                    switch (type) {
                        case 1:
                            itemTime = s11;
                            break;
                        case 2:
                            itemTime = s12;
                            break;
                        case 3:
                            itemTime = s21;
                            break;
                        case 4:
                            itemTime = s22;
                            break;
                    }
                    getViewState().saveCustomOrRemoveSuccess(response, type, id, itemTime);
                } else {
                    getViewState().saveCustomOrRemoveError(response);
                }
                // Progress is hidden on both outcomes here; a failed request hides it in onFailure.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, final String response, Boolean aBoolean) {
                super.onFailure(statusCode, headers, throwable, response, aBoolean);
                // Only the progress indicator is hidden here; no error command is sent to the view
                // for a failed request.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("registerScreen", "getProfiles Response " + rawJsonResponse);
                JSONObject jsonObject = new JSONObject(rawJsonResponse);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Requests today's register list. The caller must count cntDownLatch down to zero:
     * parseResponse waits in await() until that happens or its thread is interrupted. Until then,
     * neither the success nor the failure view command is delivered.
     */
    public void getTodayList(AsyncHttpClient client, final CountDownLatch cntDownLatch) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();

        String jsonUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=get_register_this_day_list";
        LogApp.debug("registerScreen", "getTodayList " + jsonUrl + "&" + requestParams.toString());
        client.post(jsonUrl, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String response, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, response, aBoolean);
                // The parsed success flag is ignored here: the raw response string always goes to
                // the view, which must read it itself.
                getViewState().showTodayListSuccess(response);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, final String response, Boolean aBoolean) {
                super.onFailure(statusCode, headers, throwable, response, aBoolean);
                LogApp.debug("registerScreen", "onFailure " + response + " / " + throwable.getMessage() + " / " + statusCode);
                getViewState().hideProgress();
                // The view receives the throwable's localized message, not the response body.
                getViewState().showTodayListError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("registerScreen", "getTodayList Response " + rawJsonResponse);
                // parsing waits until the latch is released by the caller
                cntDownLatch.await();
                JSONObject jsonObject = new JSONObject(rawJsonResponse);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Loads the predefined room list without a progress indicator. Unlike the other requests,
     * success depends on result.complete rather than result.success.
     */
    public void getRoomsList(AsyncHttpClient client) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();

        String jsonUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m";
        LogApp.debug("registerScreen", "getRoomsList " + jsonUrl + "&" + requestParams.toString());
        client.post(jsonUrl, requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String response, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, response, aBoolean);
                if (aBoolean) {
                    getViewState().showRoomsSuccess(response);
                } else {
                    getViewState().showRoomsError(response);
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("registerScreen", "getRoomsList Response " + rawJsonResponse);
                JSONObject jsonObject = new JSONObject(rawJsonResponse);
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

}
