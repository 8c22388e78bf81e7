/*
 * Fetches next-steps data for one child and reports the outcome to the Moxy view state.
 * getDataByChildId posts the child id together with the auth params. The response handler shows
 * progress when the request starts and reads result.success in parseResponse. It then passes the
 * raw JSON to showDataResult or showDataError and hides progress. On failure it only hides
 * progress, so the view gets neither data nor an error message.
 */
package link.parent_side.next_step_new;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class NextStepsParentViewPresenter extends MvpPresenter<NextStepsParentViewContract> {

    /**
     * childId is added to the auth params as child_id. The caller supplies the client that sends
     * the post.
     */
    public void getDataByChildId(AsyncHttpClient aClient, String childId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id",childId);

        String getListUrl = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=next_steps&task=child_next_steps";

        // params carry the auth data, so only the url is logged
        LogApp.debug("NSPresenter", "getList " + getListUrl);

        aClient.post(getListUrl, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode,  Header[] headers,  String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);
                // success is the result.success value read by parseResponse. Both branches hand
                // the view the unparsed JSON.
                if(success) {
                    getViewState().showDataResult(rawJsonData);
                }else {
                    getViewState().showDataError(rawJsonData);
                }
                // Progress is hidden after either branch, so the view gets its result before the
                // indicator goes away.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NSPresenter", "rawJsonData "+ rawJsonData);
                // Expects a body like {"result":{"success":true}}. A missing key or a non-JSON
                // body makes this throw.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");

            }
        });
    }

}
