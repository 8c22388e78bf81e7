/*
 * Posts a child-progress query for one child, filtered by stage and type with notes attached, and
 * routes the reply to the Moxy view state. The response handler turns the view's progress
 * indicator on at start and off after success or failure. On success it passes the raw JSON body
 * to showResult or showError, chosen by the result.success flag parsed from that body.
 */
package link.admin_side.progress.outcomes_new;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class AOLPresenter extends MvpPresenter<AOLView> {

    public void getList(AsyncHttpClient client, String childId, String stage, String type) {

        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", childId);
        params.put("filter[stage]", stage);
        params.put("filter[type]", type);
        params.put("with[]", "notes");
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=child_progress";
        LogApp.debug("StatesTag", "getDataByChildId " + url + "&" + params.toString());

        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonData, data);

                // data is the boolean returned by parseResponse; for example, a body of
                // {"result":{"success":false}} sends the whole raw body to showError.
                if (data) {
                    getViewState().showResult(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Boolean data) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, data);
                // A transport failure only hides the progress indicator; no error text reaches the
                // view from this branch.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("StatesTag", "rawJsonData " + rawJsonData);

                // Reads result.success from the body; a body without that object or key makes
                // JSONObject throw here.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
