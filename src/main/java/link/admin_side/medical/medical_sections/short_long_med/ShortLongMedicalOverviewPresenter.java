/*
 * Issues the HTTP requests behind the short and long medication overview screen, and reports each
 * outcome through Moxy's view state. Each public method builds a backend URL from
 * TotalApp.getBaseUrl(), sends it with the caller's AsyncHttpClient, and gives an anonymous
 * BaseResponseHandler. That handler's parseResponse reads a "complete" boolean from the JSON body,
 * and the matching success or error view method is chosen from it. The presenter holds no fields
 * of its own. Two calls take a CountDownLatch, and they cannot finish parsing until some other
 * code counts that latch down to zero. Authentication goes either in the request body
 * (getAuthRequestParams) or on the URL (getAuthToken), depending on the method.
 */
package link.admin_side.medical.medical_sections.short_long_med;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShortLongMedicalOverviewPresenter extends MvpPresenter<ShortLongMedicalOverviewContract> {



    /**
     * Loads a medication list from the endpoint named by task. showProgress only decides whether
     * the spinner is shown at start, while hideProgress runs on both success and failure. Parsing
     * waits on downLatch, so the result reaches the view only after whoever holds that latch has
     * counted it to zero.
     */
    public void getShortMedicationList(final AsyncHttpClient requestApi, CountDownLatch downLatch, final String task, final boolean showProgress){

        // Starts from the authenticated parameter set, and the two settings below make the library
        // send these parameters as a JSON body rather than as form fields.
        final RequestParams params = TotalApp.getAuthRequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        // task is concatenated without encoding, so it must already be a valid query value.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + task;

        LogApp.debug("medical", "getShortMedicationList " + url);

        requestApi.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                LogApp.debug("medical2", "getShortMedicationList START ");
                if ( showProgress )
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                LogApp.debug("medical2", "getShortMedicationList COMPLETE ");
                // Unlike the other calls, the complete flag is not checked here, so the raw body
                // goes to showShortResult whether it is true or false.
                getViewState().hideProgress();
                getViewState().showShortResult(rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

                LogApp.debug("medical2", "onFailure " + rawJsonData + " / " + statusCode);
                getViewState().hideProgress();
                // Some throwables have no localized message, so toString() is used then, which
                // keeps a null from being passed to the view.
                getViewState().showShortError(throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : throwable.toString());
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("medical2", "getShortMedicationList "+rawJsonData);
                // Blocks the parsing thread until the latch reaches zero, and if it is never
                // counted down, neither callback follows.
                downLatch.await();
                JSONObject itemJson = new JSONObject(rawJsonData);
                // getBoolean throws if "complete" is missing or not boolean-like, and the value
                // returned becomes the complete argument of the callbacks.
                final boolean complete = itemJson.getBoolean("complete");

                return complete;
            }
        });

    }


    /**
     * Removes one medication entry by sending its id in the authenticated JSON body to the
     * medicationFormRemove task.
     */
    public void deleteShortMedication(final AsyncHttpClient requestApi, final String medicamentID){

        final RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", medicamentID);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);


        String URL = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicationFormRemove";

        LogApp.debug("medical", "deleteConcern " + URL + "&" + params.toString());

        requestApi.post(URL, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();

               getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);

                // The server's complete flag decides between the result and error view calls, and
                // both receive the raw JSON so the view can read the details.
                if (complete)
                getViewState().showDeleteResult(rawJsonData);
                else getViewState().showDeleteError(rawJsonData);

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);

                // Only hides the progress, so the view gets no error callback on a transport or
                // parse failure.
                getViewState().hideProgress();
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("medical", "deleteShortMedication "+rawJsonData);
                JSONObject itemJson = new JSONObject(rawJsonData);
                final boolean complete = itemJson.getBoolean("complete");

                return complete;
            }
        });

    }

    /**
     * Finishes a course using finishType as the task name. The auth token is appended straight
     * after it with no separator added here. The id goes as plain form parameters, not as JSON.
     */
    public void completeCourse(final AsyncHttpClient requestApi, final String id, final String finishType){
        final RequestParams params = new RequestParams();
        params.put("id", id);
        String request = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + finishType + TotalApp.getAuthToken();
        // There is no onStart override, so this call never shows progress itself, yet hideProgress
        // runs on both outcomes.
        requestApi.post(request, params,new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);

                if (complete)
                    getViewState().showCompleteCourseResult(rawJsonData);
                else getViewState().showCompleteCourseError(rawJsonData);

                getViewState().hideProgress();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                getViewState().hideProgress();
            }



            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("medical", " rawGet " + rawJsonData);
                JSONObject itemJson = new JSONObject(rawJsonData);
                final boolean complete = itemJson.getBoolean("complete");
                return complete;
            }
        });
    }

    /**
     * Fetches one medication record by id, using the longview task when isLong is true and
     * shortview otherwise. Only id is sent to the server. ifCopy, ifForm, name, canSign, status
     * and child are passed through unchanged to showViewResult.
     */
    public void getShortMedicationView(final AsyncHttpClient requestApi, final String id, final boolean isLong, final boolean ifCopy, final boolean ifForm, final String name, final String canSign, final String status, final Child child){

        final String getTask = isLong ? "longview" : "shortview";

        LogApp.debug("doses111", id);
        RequestParams params = new RequestParams("id", id);

        // A GET request, so the id travels as a query parameter after the auth token.
        requestApi.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + getTask + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);

                // For example, a body of {"complete": false} leads to showViewError with that same
                // body, and hideProgress still follows in both cases.
                if (complete) {

                    LogApp.debug("doses111", rawJsonData);
                    getViewState().showViewResult(rawJsonData, ifCopy, ifForm, id, name, canSign, status, child);

                }
                else getViewState().showViewError(rawJsonData);

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                getViewState().hideProgress();
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("medical", " rawGet " + rawJsonData);
                JSONObject itemJson = new JSONObject(rawJsonData);
                boolean complete = itemJson.getBoolean("complete");
                return complete;
            }
        });
    }

    /**
     * Requests the full medicament catalogue with no parameters. id, ifCopy and child are only
     * handed on to showMedicationsResult. Parsing waits on downLatchCopy in the same way as
     * getShortMedicationList waits on its latch.
     */
    public void getMedications(final AsyncHttpClient requestApi, final String id, final boolean ifCopy, final CountDownLatch downLatchCopy, final Child child){
        requestApi.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicament" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);

                if (complete)
                    getViewState().showMedicationsResult(rawJsonData, ifCopy, id, child);
                else {
                    getViewState().showMedicationsError(rawJsonData);
                }

                // hideProgress runs only on this success path, since onFailure below neither hides
                // progress nor calls super.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                // Only logs, so the view receives no error and keeps any progress that was already
                // shown.
                LogApp.debug("medical", "throwable " + throwable + " onFailure " + rawJsonData );
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {

                downLatchCopy.await();

                LogApp.debug("medical", " getMedications " + rawJsonData);
                JSONObject itemJson = new JSONObject(rawJsonData);
                boolean complete = itemJson.getBoolean("complete");
                return complete;
            }
        });
    }

    /**
     * Loads the admin list. Here the "complete" flag sits inside a nested "result" object, not at
     * the top level. No progress is shown or hidden by this call.
     */
    public void getAdminList(final AsyncHttpClient requestApi){

        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        // The logged URL shows the parameters, while the request below appends the auth token
        // instead.
        LogApp.debug("medical", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=admin&task=listSted" + "&" + requestParams);

        requestApi.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete)
                    getViewState().showAdminsResult(rawJsonData);
                else
                    getViewState().showAdminsError(rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);
                // String.valueOf turns a null failure body into the text "null", so
                // showAdminsError never receives null.
                getViewState().showAdminsError(String.valueOf(rawJsonData));
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("medical", "rawJsonData "+rawJsonData);
                JSONObject itemJson = new JSONObject(rawJsonData);
                // getJSONObject throws when "result" is absent or not an object, so a
                // top-level-only body fails parsing.
                itemJson = itemJson.getJSONObject("result");
                boolean complete = itemJson.getBoolean("complete");
                return complete;
            }
        });
    }

    /**
     * Loads the children list in the same way as getAdminList, with "complete" read from the
     * nested "result" object, and with no progress handling.
     */
    public void getChildrenList(final AsyncHttpClient requestApi){

        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("medical", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + "&" + requestParams);

        requestApi.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete)
                    getViewState().showChildrenResult(rawJsonData);
                else
                    getViewState().showChildrenError(rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);
                // A null body reaches showChildrenError as "null".
                getViewState().showChildrenError(String.valueOf(rawJsonData));
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {

                LogApp.debug("medical", "rawJsonData "+rawJsonData);
                JSONObject itemJson = new JSONObject(rawJsonData);
                itemJson = itemJson.getJSONObject("result");
                boolean complete = itemJson.getBoolean("complete");
                return complete;
            }
        });
    }

    /**
     * Loads the predefined room list. The paging and device values are fixed text in the query
     * string, and "complete" is nested under "result" as in the admin and children calls.
     */
    public void getRoomsList(final AsyncHttpClient requestApi){

        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("medical", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + "&" + requestParams);

        requestApi.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete)
                    getViewState().showRoomsResult(rawJsonData);
                else
                    getViewState().showRoomsError(rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("medical", "onFailure " + rawJsonData + " / " + statusCode);
                // An error is reported on failure as well as when complete is false, so
                // showRoomsError covers both kinds of outcome.
                getViewState().showRoomsError(String.valueOf(rawJsonData));
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("medical", "rawJsonData "+rawJsonData);
                JSONObject itemJson = new JSONObject(rawJsonData);
                itemJson = itemJson.getJSONObject("result");
                // A body such as {"result": {"complete": true}} yields true and leads to
                // showRoomsResult.
                boolean complete = itemJson.getBoolean("complete");

                return complete;
            }
        });
    }
}
