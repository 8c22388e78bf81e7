/*
 * Sends the three server requests behind the add/edit child screen and reports back through the
 * Moxy view state: fetching one child by id, reading the account's child statistics, and posting a
 * created or updated child. Every request calls showProgress when it starts, hideProgress when it
 * ends, and then passes the raw JSON body to a view callback. Each handler's parseResponse reduces
 * the body to a Boolean flag under "result", which onSuccess then branches on. URLs are built from
 * TotalApp's base URL and end with its auth token.
 */
package link.admin_side.children;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import link.admin_side.children.data.Child;
import link.admin_side.children.sections.ChildInformation;
import link.admin_side.children.sections.EmergencyDetails;
import link.admin_side.children.sections.ParentCarer;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class ChildrenAddEditPresenter extends MvpPresenter<ChildrenAddEditContract> {

    private final AsyncHttpClient asyncHttpClient;

     ChildrenAddEditPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

     /**
      * Posts to createChild when child is null or typeAdd is 3, otherwise to updateChild; for
      * example, editing a loaded child with type 0 posts to updateChild and includes its id.
      */
     void setDataToAddChildren(Child child, int typeAdd, ChildInformation childInformation, ParentCarer parentCarer, EmergencyDetails emergencyDetails,  String imageBase64) {
        String url;
        if ((child == null) || (typeAdd == 3)) {
            url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&task=createChild" + "&controller=sted_child_manage" + TotalApp.getAuthToken();
        } else {
            url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&task=updateChild" + "&controller=sted_child_manage" + TotalApp.getAuthToken();
        }
         // Starts from the child section's RequestParams and appends every parent entry and then
         // every emergency entry to it.
         RequestParams requestParams = childInformation.getValuesTo();
         HashMap<String, String> hashMap = parentCarer.getValuesTo();
         HashMap<String, String> hashMap2 = emergencyDetails.getValuesTo();
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            requestParams.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : hashMap2.entrySet()) {
            requestParams.add(entry.getKey(), entry.getValue());
        }
        // The photo is sent only when one was cropped during this session.
        if (imageBase64 != null) {
            requestParams.add("file", imageBase64);
        }
        // The id goes only with an update, matching the URL chosen above.
        if ((child != null) && (typeAdd != 3)) {
            requestParams.add("id", String.valueOf(child.getId()));
        }
        LogApp.debug("child", " AddChildren " + requestParams);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                getViewState().hideProgress();
                // A complete flag of true ends the screen through onSetDataToAddChildren; false
                // hands the body to onSetDataToAddChildrenError, which shows result.msg.
                if (complete) {
                    getViewState().onSetDataToAddChildren(rawJsonData);
                } else {
                    getViewState().onSetDataToAddChildrenError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, complete);
                LogApp.debug("child", "Throwable" + throwable);
                getViewState().hideProgress();
                // throwable or its message may be null, so fall back to its string form here.
                getViewState().showError(throwable != null && throwable.getMessage() != null ? throwable.getMessage() : String.valueOf(throwable));
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFromCache) throws Throwable {
                LogApp.debug("child", "STRING" + rawJsonResponse);
                JSONObject jsonObject = new JSONObject(rawJsonResponse);
                jsonObject = jsonObject.getJSONObject("result");
                // Throws a JSONException when "result" or "complete" is missing.
                return jsonObject.getBoolean("complete");
            }
        });
    }


     /**
      * GETs the account statistics that onCheckAccessChild reads to decide whether another child
      * may be added.
      */
     void checkAccessChild() {
        RequestParams requestParams = new RequestParams();
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=getStatistics" + TotalApp.getAuthToken();
        asyncHttpClient.get(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                getViewState().hideProgress();
                // Only a true result.success reaches the view; otherwise progress is hidden and
                // the save stops without a dialog.
                if (complete) {
                    getViewState().onCheckAccessChild(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, complete);
                getViewState().hideProgress();
                getViewState().showError(throwable != null && throwable.getMessage() != null ? throwable.getMessage() : String.valueOf(throwable));
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFromCache) throws Throwable {
                LogApp.debug("profile", "ListrawJsonData " + rawJsonResponse);
                JSONObject jsonObject = new JSONObject(rawJsonResponse);
                jsonObject = jsonObject.getJSONObject("result");
                // This endpoint reports through "success" rather than "complete".
                return jsonObject.getBoolean("success");
            }
        });
    }

     /**
      * GETs one child by id; the view builds its edit form from the returned body.
      */
     void getChild(String childId) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", childId);
        String url =
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=viewChild" + TotalApp.getAuthToken();
        LogApp.debug("childView", "getChild " + requestParams);
        asyncHttpClient.get(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                getViewState().hideProgress();
                // When complete is false, onGotChild is never called, so the screen's sections are
                // not built.
                if (complete) {
                    getViewState().onGotChild(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, complete);
                LogApp.debug("childView", "Failure" + throwable);
                getViewState().hideProgress();
                getViewState().showError(throwable != null && throwable.getMessage() != null ? throwable.getMessage() : String.valueOf(throwable));
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFromCache) throws Throwable {
                LogApp.debug("childView", "rawJsonData " + rawJsonResponse);
                JSONObject jsonObject = new JSONObject(rawJsonResponse);
                jsonObject = jsonObject.getJSONObject("result");
                return jsonObject.getBoolean("complete");
            }
        });
    }

}
