/*
 * Sends the medical overview's HTTP POST requests through loopj's AsyncHttpClient and forwards
 * each outcome to the view through getViewState. Each URL is the base URL plus a query string,
 * with the auth token appended. getRooms and getChildren count down a shared latch on success and
 * on failure. getList's parseResponse awaits that latch, so showResult only runs after both of
 * those responses have been handled. getData fetches one child's medication details for showData,
 * and success is read from a boolean complete flag in each JSON body.
 */
package link.admin_side.medical.overview;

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

public class MedicalOverviewPresenter extends MvpPresenter<MedicalOverviewContract> {

    /**
     * The latch is counted down after showRooms or showError on success, and after hideProgress on
     * failure, so getList is released either way.
     */
    public void getRooms(AsyncHttpClient client, final CountDownLatch downLatch) {
        RequestParams params = new RequestParams();
        final String tag = "MedicalOverview";

        LogApp.debug(tag, TotalApp.getBaseUrl() +
                "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" +
                "&" + params);

        client.post(TotalApp.getBaseUrl() +
                        "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" +
                        TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // Each request shows progress on start. On the rooms success path it is
                        // not hidden here; getList's onSuccess hides it.
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean jsonData) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, jsonData);
                        // jsonData is the complete flag returned by parseResponse; false sends the
                        // raw body to showError instead of storing rooms.
                        if (jsonData)
                            getViewState().showRooms(rawJsonResponse);
                        else
                            getViewState().showError(rawJsonResponse);

                        // Counting down after showRooms means roomList is already set when
                        // getList's await returns.
                        downLatch.countDown();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean jsonData) {
                        super.onFailure(statusCode, headers, throwable, rawJsonResponse, jsonData);
                        getViewState().hideProgress();
                        // Without this count-down a failed room request would leave getList
                        // waiting, because await has no timeout.
                        downLatch.countDown();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug(tag, "getRooms rawJsonData " + rawJsonData);

                        JSONObject response = new JSONObject(rawJsonData);
                        // complete is read from the nested result object, e.g.
                        // {"result":{"complete":true}} gives true.
                        return response.getJSONObject("result").getBoolean("complete");
                    }
                });

    }

    /**
     * Works like getRooms, but posts without a params argument and also reports failures through
     * showError.
     */
    public void getChildren(final AsyncHttpClient client, final CountDownLatch downLatch) {
        final String tag = "MedicalOverview";
        RequestParams params = new RequestParams();


        LogApp.debug(tag, TotalApp.getBaseUrl() +
                "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" +
                "&" + params);


        client.post(TotalApp.getBaseUrl() +
                        "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" +
                        TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean jsonData) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, jsonData);
                        if (jsonData)
                            getViewState().showChildren(rawJsonResponse);
                        else getViewState().showError(rawJsonResponse);

                        // Counting down after showChildren means children is already set before
                        // getList's parser continues.
                        downLatch.countDown();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean jsonData) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, jsonData);
                        getViewState().hideProgress();
                        // Uses the localized message when there is one, otherwise the throwable's
                        // toString.
                        getViewState().showError(throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : throwable.toString());
                        downLatch.countDown();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug(tag, "getChildren rawJsonData " + rawJsonData);
                        JSONObject response = new JSONObject(rawJsonData);
                        return response.getJSONObject("result").getBoolean("complete");
                    }
                });
    }

    /**
     * The list request never counts down the latch; it is the waiting side, and neither of its
     * callbacks touches the latch.
     */
    public void getList(AsyncHttpClient client, final CountDownLatch downLatch) {
        RequestParams params = new RequestParams();
        final String tag = "MedicalOverview";

        LogApp.debug(tag, TotalApp.getBaseUrl() +
                "/?option=com_sted_mobile&controller=medical&task=main");

        client.post(TotalApp.getBaseUrl() +
                        "/?option=com_sted_mobile&controller=medical&task=main" +
                        TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean jsonData) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, jsonData);

                        // showResult is called whatever the complete flag says, and the fragment
                        // does its own parsing of the body.
                        getViewState().showResult(rawJsonResponse);
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean jsonData) {
                        super.onFailure(statusCode, headers, throwable, rawJsonResponse, jsonData);
                        getViewState().hideProgress();
                        getViewState().showError(throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : throwable.toString());
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug(tag, "getList rawJsonData " + rawJsonData);

                        // rooms and children must be loaded before the list is shown
                        downLatch.await();
                        // Unlike rooms and children, complete is read at the top level here, e.g.
                        // {"complete":true}.
                        JSONObject response = new JSONObject(rawJsonData);
                        return response.getBoolean("complete");
                    }
                });

    }


    /**
     * Requests one child's medication record, posting the child's id as chid. medicationID and
     * child pass through unchanged to showData, and no latch is involved.
     */
    public void getData(AsyncHttpClient client, String medicationID, Child child) {
        RequestParams params = new RequestParams();
        // child must be non-null, since its id is read before any request is made.
        params.put("chid", child.getId());
        final String tag = "medical";

        LogApp.debug(tag, "getAMICs " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=medical&task=individual" +
                "&" + params);

        client.post(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_mobile&controller=medical&task=individual" +
                        TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean jsonData) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, jsonData);

                        // The chid passed to showData is the same child id sent as the request
                        // parameter.
                        if (jsonData)
                            getViewState().showData(rawJsonResponse, String.valueOf(child.getId()), medicationID, child);
                        else
                            getViewState().showError(rawJsonResponse);

                        // Progress is hidden after both the success and the error branch.
                        getViewState().hideProgress();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean jsonData) {
                        super.onFailure(statusCode, headers, throwable, rawJsonResponse, jsonData);
                        // A failed detail request only hides progress; the view is shown no error.
                        getViewState().hideProgress();

                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug(tag, "rawJsonData " + rawJsonData);
                        JSONObject response = new JSONObject(rawJsonData);
                        return response.getBoolean("complete");
                    }
                });
    }
}
