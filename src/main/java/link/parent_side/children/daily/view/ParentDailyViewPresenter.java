/*
 * Fetches one child's daily notes for a given month from the server and reports the outcome to the
 * attached view through Moxy's view state. showList sends a GET request whose handler shows
 * progress on start only when asked. On success it passes the untouched response text to
 * showResult; on failure it clears progress and then calls showError.
 */
package link.parent_side.children.daily.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParentDailyViewPresenter extends MvpPresenter<ParentDailyViewView> {

    public void showList(AsyncHttpClient asyncHttp, String year, String month, String id, boolean show) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("child_id", id);
        requestParams.put("year", year);
        requestParams.put("month", month);
        LogApp.debug("ParentNew", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=notes&task=get_note_by_date" + TotalApp.getAuthToken() + "&" + requestParams);
        // The auth token is concatenated directly after the task parameter, then the client adds
        // child_id, year and month as query parameters.
        asyncHttp.get(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=notes&task=get_note_by_date" + TotalApp.getAuthToken(),
                requestParams,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Progress appears only when show is true, but hideProgress is called on
                        // both outcomes regardless.
                        if (show) {
                            getViewState().showProgress();
                        }
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("ParentNew", getClass() + " rawJsonData " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        JSONObject responseObj = json.getJSONObject("result");
                        return responseObj.getBoolean("status");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        LogApp.debug("ParentNew", getClass() + " onSuccess " + response);
                        // The list is filled before the progress dialog is dismissed.
                        getViewState().showResult(rawJsonResponse);
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        getViewState().hideProgress();
                        // The localized message can be null, in which case the activity shows no
                        // alert but still clears the list.
                        getViewState().showError(throwable.getLocalizedMessage());
                    }
                }
        );
    }
}
