/*
 * Sends the three server requests behind the profile overview: load the list, change one profile's
 * ordering, and delete a profile. Each call posts the authenticated base parameters through the
 * given AsyncHttpClient and shows progress when it starts. Each reads result.complete from the
 * JSON reply in parseResponse and reports back through the view state. Loading hands the raw
 * response to the view for parsing. Reordering and deleting choose a result or an error callback
 * from the complete flag.
 */
package link.admin_side.manage.profilesection.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProfileOverviewPresenter extends MvpPresenter<ProfileOverviewView> {


    public void getProfiles(AsyncHttpClient client) {
        // Получение списка профилей

        RequestParams params = TotalApp.getAuthRequestParams();
        String requestUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=Child_Profile&$limitstart=0";

        LogApp.debug("Profiles", "getProfiles " + requestUrl + "&" + params.toString());

        client.post(requestUrl, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress shown here is hidden again in both onSuccess and onFailure.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean complete) {
                super.onSuccess(statusCode, headers, response, complete);

                // The raw response is passed on whatever complete holds, and the fragment parses
                // it into a ProfileList. Progress is hidden only after the list has been rebuilt.
                getViewState().showProfileListResult(response);
                getViewState().hideProgress();


            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("Profiles", "getProfiles rawJsonData " + rawJsonData);
                // Expects a top-level "result" object holding a boolean "complete"; its value is
                // the flag given to the callbacks.
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("complete");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, errorResponse, complete);
                getViewState().hideProgress();
                // Shows the throwable's message, not the server's error body.
                getViewState().showProfileListError(throwable.getLocalizedMessage());
            }
        });
    }

    public void changeOrder(AsyncHttpClient client, JSONObject data) {
        RequestParams params = TotalApp.getAuthRequestParams();
        // Holds the JSON built by ProfilesOverviewItem.getJsonNotes. With the JSON streamer on,
        // loopj sends all params as one JSON body instead of form fields.
        params.put("notes", data);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String requestUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=ordering_child_profile";

        LogApp.debug("Profiles", "changeOrder " + requestUrl + "&" + params.toString());

        client.post(requestUrl, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();

                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean complete) {
                super.onSuccess(statusCode, headers, response, complete);

                // A false flag still arrives in onSuccess, so a refusal from the server is
                // detected here. The raw reply is then passed to the view as the error text.
                if (complete)
                    getViewState().showProfileChangedResult(response);
                else
                    getViewState().showProfileChangedError(response);
                // Runs after either branch, so progress is cleared whether the server accepted the
                // change or not.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("Profiles", "changeOrder rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("complete");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String response, Boolean complete) {
                super.onFailure(statusCode, headers, error, response, complete);
                // On failure only the progress indicator is cleared.
                getViewState().hideProgress();
            }
        });
    }

    public void deleteProfileItem(AsyncHttpClient client, String profileId) {
        // Удаление профиля
        RequestParams params = TotalApp.getAuthRequestParams();
        // Sent as a plain form field alongside the authentication parameters.
        params.add("id", profileId);
        String requestUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=deleteChild_Profile";

        LogApp.debug("Profiles", "deleteProfileItem " + requestUrl + "&" + params.toString());

        client.post(requestUrl, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean complete) {
                super.onSuccess(statusCode, headers, response, complete);

                // As with reordering, a false flag arrives through onSuccess and is routed to the
                // error callback together with the id.
                if (complete)
                    getViewState().showRemoveProfileResult(response);
                else
                    getViewState().showRemoveProfileError(response, profileId);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                LogApp.debug("Profiles", "deleteProfileItem Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("complete");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String response, Boolean complete) {
                super.onFailure(statusCode, headers, error, response, complete);
                getViewState().hideProgress();
                // Prefers the server's reply text. It falls back to the error's message only when
                // the reply is null and an error exists, e.g. a timeout with no body shows the
                // exception message. If both are null, null is passed.
                getViewState().showRemoveProfileError(response != null || error == null ? response : error.getLocalizedMessage(), profileId);
            }
        });
    }


}
