/*
 * A Moxy presenter that fetches the parent's children list and drives the screen through its view
 * state. `getAssigns` posts to task=children under the controller type the caller passes. It then
 * calls `showProgress` and `hideProgress`, followed by `onComplete` with the "data" object or
 * `onError` with the raw body. Every call goes through `getViewState()`, so it reaches
 * `ParentPermissionView$$State`, which forwards it to attached views and keeps it for replay to
 * views attached later.
 */
package link.parent_side.permissions.overview;

import com.loopj.android.http.AsyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParentPermissionPresenter extends MvpPresenter<ParentPermissionView> {

    public ParentPermissionPresenter() {
        // The flag is read when Moxy constructs the presenter. `getAssigns` does not read this
        // field, because its own `type` parameter shadows it.
        if (ParentPermissionsViewActivity.isPolicies){
            type = "policies";
        }else {
            type="permissions";
        }
    }

    public String type;

    /**
     * The caller supplies both the HTTP client and the controller type;
     * `ParentPermissionsViewActivity.makeRequest` computes the type from `isPolicies` at call
     * time.
     */
    public void getAssigns(AsyncHttpClient client, String type){
        LogApp.debug("assign","getAssigns Request " +
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + type
                + "&task=children"
                + TotalApp.getAuthToken());
        client.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_parent_mobile&controller=" + type
                        + "&task=children"
                        + TotalApp.getAuthToken(),
                new BaseResponseHandler<Integer>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer result) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, result);
                        // Progress is hidden before branching, so it ends on both the success and
                        // the non-1 path.
                        getViewState().hideProgress();
                        if (result == 1){
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            // `jsonObject` stays null when the body has no "data" object. In that
                            // case the raw body goes to `onError`, so the view always gets exactly
                            // one of `onComplete` or `onError` here.
                            if (jsonObject!=null){
                                LogApp.debug("resp111" , jsonObject.toString());
                                getViewState().onComplete(jsonObject.toString());
                            }else {
                                getViewState().onError(rawJsonResponse);
                            }

                        } else{
                            getViewState().onError(rawJsonResponse);
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("assign","getAssigns throwable " + throwable + " rawJsonData " + rawJsonData);
                        // Failure sends only `onError`, without `hideProgress`.
                        // `ParentPermissionsViewActivity.onError` dismisses the progress dialog
                        // itself, but it does not reset the header's progress flag.
                        getViewState().onError(rawJsonData);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("assign","getAssigns Response " + rawJsonData);
                        // Yields data.result.complete as an integer; `onSuccess` above compares it
                        // with 1.
                        return new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getInt("complete");
                    }
                });
    }


}
