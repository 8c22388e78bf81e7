/*
 * Fetches the progress children list for the overview and reports the outcome through the view
 * state. getList posts an empty parameter set to the progress children task, with the auth token
 * appended straight onto the query string. The handler shows the spinner on start and reads
 * result.success from the body in parseResponse. On success it sends the raw body to showResult
 * or, if the flag is false, to showError, and then hides the spinner. A failure only hides the
 * spinner.
 */
package link.admin_side.progress.progress_new.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProgressOverviewPresenter extends MvpPresenter<ProgressOverviewContract> {

    public void getList(AsyncHttpClient asyncHttpClient) {
        RequestParams requestParams = new RequestParams();

        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=children" + TotalApp.getAuthToken();
        asyncHttpClient
                .post(url, requestParams,
                        new BaseResponseHandler<Boolean>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // Calls go through getViewState, so they are stored and replayed
                                // if the fragment is not attached when the response arrives.
                                getViewState().showProgress();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJSonObject, Boolean aBoolean) {
                                super.onSuccess(statusCode, headers, rawJSonObject, aBoolean);
                                // aBoolean is the success flag produced by parseResponse. When it
                                // is false, the whole raw body is passed to showError as the
                                // description.
                                if (aBoolean) {
                                    getViewState().showResult(rawJSonObject);
                                } else {
                                    getViewState().showError(rawJSonObject);
                                }
                                // Hiding after the result makes the stored order show, result or
                                // error, then hide, so a replay ends with the spinner off.
                                getViewState().hideProgress();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJSonObject, Boolean aBoolean) {
                                super.onFailure(statusCode, headers, throwable, rawJSonObject, aBoolean);
                                getViewState().hideProgress();
                            }

                            @Override
                            protected Boolean parseResponse(String rawJSonData, boolean isFailure) throws Throwable {
                                LogApp.debug("ProgressOverview", "rawJsonData " + rawJSonData);
                                JSONObject jsonObject = new JSONObject(rawJSonData);
                                // The body must hold a result object with a boolean success
                                // member; otherwise getJSONObject or getBoolean throws.
                                JSONObject jsonData = jsonObject.getJSONObject("result");
                                return jsonData.getBoolean("success");
                            }

                        });
    }

}
