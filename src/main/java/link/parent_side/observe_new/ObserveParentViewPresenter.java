/*
 * Requests a children progress payload from the server and passes the result to the view through
 * the presenter's view state. getProgressData posts an empty parameter set to the base URL plus
 * the auth token. On start the handler shows progress. On success it sends the raw response text
 * to the view and then hides progress. On failure it shows an error and hides progress. The view
 * parses the response body itself; the handler's own parsing reads only a success flag.
 */
package link.parent_side.observe_new;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class ObserveParentViewPresenter extends MvpPresenter<ObserveParentViewContract>
{
    private final AsyncHttpClient asyncHttpClient;

    ObserveParentViewPresenter(final Context context) {
        // The HTTP client is built once from the context and reused for every call to
        // getProgressData on this presenter.
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    void getProgressData()
    {
        RequestParams requestParams = new RequestParams();

        final String URL = TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=progress&task=children" + TotalApp.getAuthToken();

        asyncHttpClient.post(URL, requestParams, new BaseResponseHandler<Boolean>()
        {
            @Override
            public void onStart()
            {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);

                // The whole raw body goes to the view; the parsed Boolean in response is not
                // checked here.
                getViewState().onGotProgressData(rawJsonData);

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response)
            {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);

                // without a throwable the error message comes from the server response
                getViewState().showError(throwable != null ?
                        throwable.getLocalizedMessage() : JsonUtils.getErrorMessage(rawJsonData));

                // Progress is hidden after the error is shown, so the spinner goes away on both
                // the success and the failure path.
                getViewState().hideProgress();

                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean b) throws Throwable
            {
                LogApp.debug("actdel", "" + rawJsonData);

                // Reads result.success from the body. A body that is not JSON, or that lacks
                // either key, makes JSONObject throw.
                return (new JSONObject(rawJsonData)).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
