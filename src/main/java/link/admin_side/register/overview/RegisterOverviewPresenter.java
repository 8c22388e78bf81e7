/*
 * Runs the three network calls of the register overview and reports back through the view state.
 * getRooms and getList share a CountDownLatch: getList's parseResponse waits on it. The latch is
 * released by the view's showRooms or, when the rooms call fails or is incomplete, by getRooms
 * itself, so the register reply is handled only after the rooms have answered. changeAccess posts
 * one child's access change. The progress that getRooms shows is hidden when the register reply
 * arrives or when either list request fails.
 */
package link.admin_side.register.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterOverviewPresenter extends MvpPresenter<RegisterOverviewView>
{
    /**
     * The latch must be the same one passed to getList, or the register parse never resumes.
     */
    public void getRooms(final AsyncHttpClient httpClient, final CountDownLatch downLatch)
    {
        final RequestParams params = new RequestParams();
        LogApp.debug("RegisterOverview", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + "&" + params);
        // The logged URL differs from the one requested: it shows the empty params, while the
        // request appends the auth token.
        httpClient.get(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                // Only getRooms shows progress; getList's success or failure hides it.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete)
            {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // A reply with complete=false goes to showError and never reaches showRooms; the
                // register latch is released here, so the list loads without the room images.
                if (complete)
                {
                    getViewState().showRooms(rawJsonResponse);
                }
                else
                {
                    getViewState().showError(rawJsonResponse);
                    downLatch.countDown();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete)
            {
                // On failure the latch is counted down, so a pending register parse goes on
                // without the rooms.
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("RegisterOverview", "onFailure " + rawJsonData + " / " + statusCode + " / " + throwable.getMessage());
                getViewState().hideProgress();
                downLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable
            {
                LogApp.debug("RegisterOverview", "rawJsonData " + rawJsonData);
                final JSONObject jsonRootObject = new JSONObject(rawJsonData);
                // Success is read from result.complete as a boolean, e.g.
                // {"result":{"complete":true}} gives true.
                return jsonRootObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the register list; the shared latch holds its reply back until the rooms have
     * answered.
     */
    public void getList(final AsyncHttpClient httpClient, final CountDownLatch downLatch)
    {
        final RequestParams params = new RequestParams();
        LogApp.debug("RegisterOverview", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=child_register&task=main&limitstart=0&device=m" + "&" + params);
        httpClient.get(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=child_register&task=main&limitstart=0&device=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete)
            {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // showResult is called whatever complete is, because the fragment parses the body
                // itself.
                getViewState().showResult(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete)
            {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("RegisterOverview", "onFailure " + rawJsonData + " / " + statusCode + " / " + throwable.getMessage());
                getViewState().hideProgress();
                // Unlike a rooms failure, a register failure shows an error to the user.
                getViewState().showError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable
            {
                LogApp.debug("RegisterOverview", "rawJsonData " + rawJsonData);
                // await has no timeout, so this parse stays blocked until the rooms side counts
                // the latch down.
                downLatch.await();
                final JSONObject jsonRootObject = new JSONObject(rawJsonData);
                return jsonRootObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Posts one access change, with parent set to chid along with type and status.
     */
    public void changeAccess(final AsyncHttpClient httpClient, String chid, String type, String status)
    {
        RequestParams params = new RequestParams();
        params.put("parent", chid);
        params.put("type", type);
        params.put("status", status);
        LogApp.debug("RegisterOverview", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=child_register&task=ajax" + "&" + params);
        httpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=child_register&task=ajax" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete)
            {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if (complete)
                {
                    getViewState().changeAccess(rawJsonResponse);
                }
                else
                {
                    getViewState().showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete)
            {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                // A failed access change only hides progress; no error is shown.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable
            {
                LogApp.debug("RegisterOverview", "rawJsonData " + rawJsonData);
                final JSONObject jsonRootObject = new JSONObject(rawJsonData);
                // Unlike the two list calls, success here comes from a top-level complete field
                // whose string form must equal "true". Both "true" and boolean true pass; any
                // other value counts as incomplete.
                return jsonRootObject.getString("complete").equals("true");
            }
        });
    }
}
