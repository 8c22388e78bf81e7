/*
 * Fetches and updates the signed-in administrator's own profile over HTTP, using an
 * AsyncHttpClient supplied by the caller, and reports results to the Moxy view state. Both
 * requests post to the base URL with the auth token appended. Each response is parsed down to the
 * boolean at result.success, while the response text is passed on to the view, which reads data or
 * error messages from it. requestSave shows progress when the request starts and hides it after
 * success or failure; getMyProfile only hides it on success.
 */
package link.admin_side.staff.profile;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyProfilePresenter extends MvpPresenter<MtProfileView> {

    /**
     * Posts with no body parameters; the endpoint identifies the user from the auth token in the
     * URL.
     */
    public void getMyProfile(AsyncHttpClient client) {
        String urlGetAdmin = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=get_myprofile" + TotalApp.getAuthToken();

        client.post(urlGetAdmin, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String desc, Boolean success) {
                super.onSuccess(statusCode, headers, desc, success);
                getViewState().hideProgress();
                // On true the view receives desc and parses the profile from its "data" object; on
                // false it receives the same text as an error.
                if (success) {
                    LogApp.debug("responseAdmin", desc);
                    getViewState().showGetAdminResult(desc);
                } else {
                    getViewState().showGetAdminError(desc);
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("UserPicTag", " Raw " + rawJsonData);

                // A body that isn't JSON, or that lacks result or result.success, makes org.json
                // throw here.
                final JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * The four profile fields are always added from the map. The password pair and the image are
     * added only when their keys are present, so an edit without them leaves them out of the
     * request.
     */
    public void requestSave(AsyncHttpClient client, Map<String, String> paramsForSave) {
        RequestParams params = new RequestParams();
        params.add("username", paramsForSave.get("username"));
        params.add("first_name", paramsForSave.get("first_name"));
        params.add("last_name", paramsForSave.get("last_name"));
        params.add("email", paramsForSave.get("email"));
        // Keys such as "password2" also start with "password", so both password entries are
        // masked.
        for (Map.Entry entry : paramsForSave.entrySet()){
            // password values stay out of the log
            Object value = String.valueOf(entry.getKey()).startsWith("password") ? "***" : entry.getValue();
            LogApp.debug("map", entry.getKey() + " " + value);
        }

        // Only the presence of "password" is checked; "password2" is sent along with it.
        if (paramsForSave.containsKey("password")) {
            params.add("password", paramsForSave.get("password"));
            params.add("password2", paramsForSave.get("password2"));
        }

        String domain = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=administrators&task=update_myprofile" + TotalApp.getAuthToken();

        if (paramsForSave.containsKey("image")) {
            params.add("image", paramsForSave.get("image"));
        }

        client.post(domain, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String desc, Boolean success) {
                super.onSuccess(i, headers, desc, success);
                if (success){
                    getViewState().showSaveAdminResult(desc, success);
                } else {
                    getViewState().showSaveAdminError(desc);
                }

                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                final JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }

            // Network or parse failures hide progress and route desc to the save-error display.
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String desc, Boolean success) {
                super.onFailure(i, headers, throwable, desc, success);

                getViewState().hideProgress();
                getViewState().showSaveAdminError(desc);
            }

        });
    }
}
