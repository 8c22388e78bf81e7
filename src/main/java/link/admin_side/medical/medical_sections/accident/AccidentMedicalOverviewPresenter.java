/*
 * Sends POST requests for the accident part of the medical area and routes each outcome to
 * AccidentMedicalOverviewView through Moxy's getViewState(). Each method builds its params and
 * posts them with a Boolean handler. That handler's parseResponse reads a "complete" flag from the
 * body, and onSuccess uses the flag to pick the matching result or error callback. The five
 * accident requests read "complete" at the top level, while the three list requests read it inside
 * a nested "result" object. getAccidentList and getLocation take a CountDownLatch that their parse
 * step waits on, so the caller decides when those responses go on. The presenter keeps no fields
 * of its own; all view updates go through the Moxy view state.
 */
package link.admin_side.medical.medical_sections.accident;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.data.Accident;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class AccidentMedicalOverviewPresenter extends MvpPresenter<AccidentMedicalOverviewView> {
    /**
     * Requests the full accident list. The caller must bring downLatch to zero, or the parse step
     * blocks and neither a result nor an error reaches the view; for example, a latch created with
     * count 1 needs one countDown before the response is handled.
     */
    public void getAccidentList(AsyncHttpClient client, CountDownLatch downLatch) {
        // Auth values come from TotalApp.getAuthRequestParams, and with the JSON streamer switched
        // on the params are sent as a JSON body rather than as form fields.
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        String request = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentall";
        LogApp.debug("accident", "getAccidentList " + request);
        // The handler is typed Boolean: parseResponse turns the body into the "complete" flag that
        // onSuccess then branches on.
        client.post(request, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown when the request starts, and both the success and the failure
                // path below hide it again.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, s, aBoolean);
                // A false "complete" is reported through showAccidentError with the raw body.
                if (aBoolean) {
                    // Only the raw response text is passed on, so the view parses the accident
                    // list itself.
                    getViewState().showAccidentResult(s);
                } else {
                    getViewState().showAccidentError(s);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(statusCode, headers, throwable, s, aBoolean);
                getViewState().hideProgress();
                // A false "complete" reaches showAccidentError from onSuccess; here the error
                // shown is the failure message.
                getViewState().showAccidentError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("accident", "getAccidentList " + s);
                // wait until the caller allows the result to be handled
                downLatch.await();
                // getBoolean throws a JSONException if "complete" is missing or is neither a
                // boolean nor a "true"/"false" string, so a malformed body never yields a flag.
                JSONObject loginJSON = new JSONObject(s);
                return loginJSON.getBoolean("complete");
            }
        });
    }

    /**
     * Asks the server to remove the accident with the given id; a true flag goes to
     * showDeleteResult and a false one to showDeleteError, each with the raw body.
     */
    public void deleteAccident(AsyncHttpClient client, String id) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        requestParams.put("id", id);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        String request = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentRemove";
        LogApp.debug("accident", "deleteConcern " + request);
        client.post(request, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, s, aBoolean);
                if (aBoolean) {
                    getViewState().showDeleteResult(s);
                } else  {
                    getViewState().showDeleteError(s);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(statusCode, headers, throwable, s, aBoolean);
                // On failure only the progress indicator is hidden; no delete error callback is
                // made on this path.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("accident", "deleteAccident " + s);
                JSONObject registerResponseJSON = new JSONObject(s);
                return registerResponseJSON.getBoolean("complete");
            }
        });
    }

    /**
     * Posts the id to the makeAccidentActive task. There is no onStart override, so this request
     * shows no progress of its own, but both outcomes still call hideProgress.
     */
    public void completeCourse(AsyncHttpClient client, String id) {
        // These plain params have no JSON streamer, so they are form-encoded. Auth travels in the
        // token string appended to the URL instead of coming from getAuthRequestParams.
        RequestParams params = new RequestParams();
        params.put("id", id);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=makeAccidentActive" + TotalApp.getAuthToken();
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, s, aBoolean);
                if (aBoolean) {
                    getViewState().showCompleteCourseResult(s);
                } else {
                    getViewState().showCompleteCourseError(s);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(statusCode, headers, throwable, s, aBoolean);
                // As with delete, a failure only hides progress and reports nothing to the view.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("accident", " rawGet " + s);
                JSONObject getResponseJSON = new JSONObject(s);
                return getResponseJSON.getBoolean("complete");
            }
        });
    }

    /**
     * Package-private. Fetches the location for idRoom, which is sent as the "id" field. Like
     * getAccidentList, its parse step waits on downLatch, so a latch shared by both requests holds
     * both responses until it reaches zero.
     */
    void getLocation(AsyncHttpClient client, String idRoom, CountDownLatch downLatch) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        requestParams.put("id", idRoom);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        String request = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locationview";
        LogApp.debug("accident", "getLocation " + request);
        client.post(request, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Both outcomes hide this progress again, whichever callback runs.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, s, aBoolean);
                if (aBoolean) {
                    // On a true flag the raw body goes to showLocationResult; on a false one it
                    // goes to showLocationError.
                    getViewState().showLocationResult(s);
                } else  {
                    getViewState().showLocationError(s);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(statusCode, headers, throwable, s, aBoolean);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("accident", "getLocation " + s);
                // wait until the caller allows the result to be handled
                downLatch.await();
                JSONObject locationJSON = new JSONObject(s);
                return locationJSON.getBoolean("complete");
            }
        });
    }

    /**
     * Loads one accident by id, and only the id is sent to the server. isEdit, child and
     * accidentItem are captured by the handler and passed unchanged to showAccidentViewResult, so
     * the view gets them together with the response body.
     */
    public void viewAccident(AsyncHttpClient client, String id, boolean isEdit, Child child, Accident.AccidentItem accidentItem) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        requestParams.put("id", id);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        String request = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentview";
        LogApp.debug("accident", "deleteConcern " + request);
        client.post(request, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, s, aBoolean);
                if (aBoolean) {
                    getViewState().showAccidentViewResult(s, isEdit, child, accidentItem);
                } else  {
                    // On a false flag only the raw body is passed; the captured edit state and
                    // items are not forwarded.
                    getViewState().showAccidentViewError(s);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(statusCode, headers, throwable, s, aBoolean);
                // A failure hides progress without calling showAccidentViewError.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("accident", "viewAccident " + s);
                JSONObject registerResponseJSON = new JSONObject(s);
                return registerResponseJSON.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the admin list. Unlike the accident requests it neither shows nor hides progress,
     * and both a false flag and a failure reach showAdminsError.
     */
    public void getAdminList(AsyncHttpClient client) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        // The logged URL adds the params' string form after "&", while the posted URL adds the
        // auth token, so this log line need not match the request actually sent.
        LogApp.debug("medical", "" + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=admin&task=listSted" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, s, aBoolean);
                if (aBoolean) {
                    getViewState().showAdminsResult(s);
                } else {
                    getViewState().showAdminsError(s);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(statusCode, headers, throwable, s, aBoolean);
                // Failures are logged and passed to the view's error callback.
                LogApp.debug("medical", "onFailure " + s + " / " + statusCode);
                getViewState().showAdminsError(s);
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + s);
                JSONObject getAdminItemListJsonObject = new JSONObject(s);
                // Here the flag sits inside a nested object; for example,
                // {"result":{"complete":true}} yields true. getJSONObject throws if "result" is
                // missing or is not an object.
                JSONObject resultJsonObject = getAdminItemListJsonObject.getJSONObject("result");
                return resultJsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the children list. It uses the same nested result.complete check and error routing
     * as getAdminList and makes no progress calls.
     */
    public void getChildrenList(AsyncHttpClient client) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("medical", "" + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, s, aBoolean);
                if (aBoolean) {
                    getViewState().showChildrenResult(s);
                } else {
                    getViewState().showChildrenError(s);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(statusCode, headers, throwable, s, aBoolean);
                LogApp.debug("medical", "onFailure " + s + " / " + statusCode);
                getViewState().showChildrenError(s);
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + s);
                JSONObject getAdminItemListJsonObject = new JSONObject(s);
                JSONObject resultJsonObject = getAdminItemListJsonObject.getJSONObject("result");
                return resultJsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the room list with a fixed query string and follows the same list-request pattern:
     * nested result.complete decides between showRoomsResult and showRoomsError.
     */
    public void getRoomsList(AsyncHttpClient client) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("medical", "" + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, s, aBoolean);
                if (aBoolean) {
                    getViewState().showRoomsResult(s);
                } else {
                    getViewState().showRoomsError(s);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(statusCode, headers, throwable, s, aBoolean);
                LogApp.debug("medical", "onFailure " + s + " / " + statusCode);
                getViewState().showRoomsError(s);
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + s);
                JSONObject getAdminItemListJsonObject = new JSONObject(s);
                JSONObject resultJsonObject = getAdminItemListJsonObject.getJSONObject("result");
                // If the "result" object or its "complete" key is missing, this parse throws
                // instead of returning a flag, so onSuccess never branches on that body.
                return resultJsonObject.getBoolean("complete");
            }
        });
    }

}
