/*
 * Loads one checkpoint snapshot from the server and passes the raw JSON to the shared
 * progress-manage view. getSnapShot builds an authenticated GET request, and the response handler
 * drives the view in order: a progress indicator when the request starts, then either the result
 * or the error text, then the indicator is hidden. parseResponse turns the body into a Boolean
 * taken from result.success, and onSuccess uses that value to pick which view method receives the
 * whole response string. The HTTP client and getViewState come from ProgressParentManagePresenter.
 */
package link.parent_side.checkpoints.view;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.parent_side.progress_new.manage.ProgressParentManagePresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class SnapshotParentsViewPresenter extends ProgressParentManagePresenter {

    SnapshotParentsViewPresenter(Context context) {
        super(context);
    }

    /**
     * The snapshot is identified by snapshotId. The request asks the server to include the related
     * users and child via the with[] query keys.
     */
    void getSnapShot(long snapshotId) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        // The id travels as a request parameter next to the auth parameters, not inside the action
        // URL.
        requestParams.put("id", snapshotId);

        String actionUrl = "?option=com_sted_mobile&controller=checkpoints&task=get_snapshot&with[]=users&with[]=child";
        // The auth token string is appended directly after the action query, so it has to carry
        // its own separator.
        String url = TotalApp.getBaseUrl() + actionUrl + TotalApp.getAuthToken();

        LogApp.debug(SnapshotParentsViewPresenter.class.getSimpleName(), "getSnapShot " + url + "&" + requestParams);

        asyncHttpClient.get(url, requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // The indicator is shown before any response arrives. Both success and failure
                // paths hide it again.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, responseString, parsedResponse);
                // The full response string goes to the view in both branches. For example,
                // {"result":{"success":false}} reaches showChildProgressError unchanged.
                if (parsedResponse) {
                    getViewState().showChildProgressResult(responseString);
                } else {
                    getViewState().showChildProgressError(responseString);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, Boolean parsedResponse) {
                super.onFailure(statusCode, headers, e, responseString, parsedResponse);
                // A network or HTTP failure only hides the indicator. No error is shown to the
                // view.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                jsonResponse = jsonResponse.getJSONObject("result");
                return jsonResponse.getBoolean("success");
            }
        });
    }

}
