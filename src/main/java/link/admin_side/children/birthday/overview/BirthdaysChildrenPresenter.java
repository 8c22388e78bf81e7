/*
 * Fetches two things from the server over loopj's AsyncHttpClient and reports each outcome to the
 * birthdays view through the presenter's view state. getAdmin posts the stored admin id and reads
 * a boolean at result.complete. getBirthdays issues a GET, shows progress while the request runs
 * and reads a top-level complete flag. In both calls a true flag sends the whole raw body to the
 * success method and false sends it to the error method. getBirthdays holds its parsing step until
 * the caller's CountDownLatch reaches zero, so the caller must count it down or the response is
 * never delivered.
 */
package link.admin_side.children.birthday.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class BirthdaysChildrenPresenter extends MvpPresenter<BirthdaysChildrenView> {
    public void getAdmin(final AsyncHttpClient httpClient) {
        final RequestParams requestParams = new RequestParams();
        requestParams.add("id", TotalApp.AID);
        httpClient.post(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_mobile&controller=admin&task=getAdminById" +
                        TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        // The flag comes from parseResponse; the view gets the raw body in both
                        // branches, never the parsed Boolean.
                        if (response) {
                            getViewState().showAdminListSuccess(rawJsonResponse);
                        } else {
                            getViewState().showAdminListError(rawJsonResponse);
                        }
                    }

                    // Only the base handler runs here, so a failed admin request sends nothing to
                    // the view.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, s, response);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("adminedit","BOOL "+rawJsonData);
                        JSONObject res = new JSONObject(rawJsonData);
                        res = res.getJSONObject("result");
                        return res.getBoolean("complete");
                    }
                });
    }


    public void getBirthdays(final AsyncHttpClient httpClient, final CountDownLatch countDownLatch) {
        LogApp.debug("profile", "getBirthdays " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=birth&task=birth" +
                TotalApp.getAuthToken());
        httpClient.get(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=birth&task=birth" +
                TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Progress is hidden again once the request succeeds or fails.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    getViewState().showBirthdaysListSuccess(rawJsonResponse);
                } else {
                    getViewState().showBirthdaysListError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean response) {
                super.onFailure(statusCode, headers, throwable, s, response);
                getViewState().hideProgress();
                // The server body is preferred as the message; when there is no body, the
                // throwable's localized message is used.
                getViewState().showBirthdaysListError(s != null ? s : throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("profile", "rawJsonData " + rawJsonData);
                // Wait until the caller releases the latch before parsing
                countDownLatch.await();
                JSONObject response = new JSONObject(rawJsonData);
                // Unlike getAdmin, complete is read from the top level, so {"complete":false,...}
                // routes to showBirthdaysListError.
                return response.getBoolean("complete");
            }
        });
    }
}
