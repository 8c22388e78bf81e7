/*
 * Fetches parent-side photo gallery data over HTTP and reports the results to a Moxy view. Each
 * public method builds its own request on one shared AsyncHttpClient. Each request uses an
 * anonymous BaseResponseHandler<Boolean> whose parseResponse reduces the JSON body to one boolean
 * taken from its "result" object. The success callback then passes that boolean, the raw body and
 * the caller's values or widgets to a matching view-state method. Every request shows progress
 * when it starts and hides it on success and on failure; most failures also go to showError.
 * Requests keep no state between calls, so they can be issued in any order and may overlap.
 */
package link.parent_side.gallery.photo;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.galleries.VisibleItem;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Results reach the view only through getViewState(), the Moxy view state, never through a direct
 * view reference.
 */
class GalleryPhotoParentOverviewPresenter extends MvpPresenter<GalleryPhotoParentOverviewContract> {

    /**
     * Created once in the constructor and reused by every request, so all calls share the same
     * client configuration.
     */
    private final AsyncHttpClient asyncHttpClient;
    private Context context;
    private boolean isOldProgress = false;


    /**
     * The client depends on the passed context, so the context must be usable when the presenter
     * is constructed.
     */
    GalleryPhotoParentOverviewPresenter(Context context, boolean isOldProgress) {
        this.context = context;
        this.isOldProgress = isOldProgress;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * Sends a GET to the gallery "main" task; getAuthToken() is concatenated straight after the
     * query with no separator added here.
     */
    void getData() {
        // The logged URL leaves out the auth token; only the request itself carries it.
        LogApp.debug("MyTag", " Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=main");
        asyncHttpClient.get(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Runs before the request is sent, so the progress indicator covers the whole
                // round trip.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                getViewState().hideProgress();
                // Passes both the parsed status and the raw body, so the view can read fields
                // beyond the single boolean.
                getViewState().onGotData(response, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean rawData) {
                super.onFailure(statusCode, headers, throwable, responseString, rawData);
                getViewState().hideProgress();
                // Uses the throwable's localized message, or the literal "ERROR" when the failure
                // carries no throwable.
                getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("MyTag", " RawPhoto " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("status");
            }
        });
    }

    /**
     * POSTs chid and galleryType to the photographs_selector_get task. On success the layout and
     * view are handed back unchanged to onPhotoChecked, so the view can update the widget that
     * started the check. On failure onPhotoCheckError(view) is called instead of showError.
     */
    void isPhotoExists(String chid, LinearLayout linearLayout, View view, String type) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("chid", chid);
        requestParams.put("galleryType", type);
        // Together with setUseJsonStreamer(true), the parameters are sent as a JSON body rather
        // than form-encoded fields.
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("Gallery", " chid/DEBUG " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=photographs_selector_get" + "&chid=" + chid + "&" + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_selector_get" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                getViewState().hideProgress();
                // The raw body goes along with the status, so the view decides what to show from
                // the full response.
                getViewState().onPhotoChecked(response, responseString, linearLayout, view);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean rawData) {
                super.onFailure(statusCode, headers, throwable, responseString, rawData);
                getViewState().hideProgress();
                getViewState().onPhotoCheckError(view);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                LogApp.debug("Gallery", " Raw " + rawJsonData);

                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                // Same {"result":{"status":...}} shape as getData.
                return result.getBoolean("status");
            }
        });
    }

    /**
     * Sends the same endpoint and body as isPhotoExists; only the success path differs, passing
     * id, both year widgets, the flag b and the button through to onGotTotalCountYear.
     */
    void getTotalCountYear(String id, EditText editTextYear, TextView txtYear, boolean b, Button button, String type) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("chid", id);
        requestParams.put("galleryType", type);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("Gallery", TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_selector_get" + "&" + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_selector_get" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                getViewState().hideProgress();
                // The widgets captured by this closure stay referenced until the response arrives.
                getViewState().onGotTotalCountYear(response, responseString, id, editTextYear, txtYear, b, button);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean rawData) {
                super.onFailure(statusCode, headers, throwable, responseString, rawData);
                getViewState().hideProgress();
                // Failures here report a message through showError, unlike isPhotoExists, which
                // calls onPhotoCheckError.
                getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                LogApp.debug("Gallery", " Raw " + rawJsonData);

                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("status");
            }
        });
    }

    /**
     * The year argument is sent under a key that depends on type. When type equals "newprogress"
     * it goes as "type", lowercased; for example "Stage One" is sent as "stage one". Any other
     * type sends it unchanged as "year". A null type or, in the "newprogress" case, a null year
     * throws before any request is made.
     */
    void getTotalCountMonth(String id, String year, EditText editTextMonth, Button button, String type) {
        RequestParams requestParams = new RequestParams();
        // equals is case-sensitive, so "NewProgress" takes the "year" branch.
        if (type.equals("newprogress")) {
            requestParams.put("type", year.toLowerCase());
        } else {
            requestParams.put("year", year);
        }
        requestParams.put("chid", id);
        requestParams.put("galleryType", type);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("Gallery", " MONTH " + requestParams.toString());
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_selector_get" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                getViewState().hideProgress();
                // The original, not lowercased, year string is passed back to the view.
                getViewState().onGotTotalCountMonth(response, responseString, id, year, editTextMonth, button);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean rawData) {
                super.onFailure(statusCode, headers, throwable, responseString, rawData);
                getViewState().hideProgress();
                getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                LogApp.debug("Gallery", " Raw " + rawJsonData);

                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("status");
            }
        });
    }


    /**
     * POSTs to photographs_get. For VISIBLESTEPS the month value is sent as "tab" and the year
     * value as "type"; otherwise they are sent as "month" and "year". The chid parameter always
     * comes from photoItems.getId(); the chid argument is only passed back to the view.
     */
    void getPhotoGallery(GalleriesPhotoItems.ParentPhotoItem photoItems, String year, String month, String type, String chid, VisibleItem visibleItem) {
        RequestParams requestParams = new RequestParams();
        if (visibleItem == VisibleItem.VISIBLESTEPS) {
            requestParams.put("tab", month);
            requestParams.put("type", year);
        } else {
            requestParams.put("month", month);
            requestParams.put("year", year);
        }
        requestParams.put("chid", String.valueOf(photoItems.getId()));
        requestParams.put("galleryType", type);
        // Logged before the encoding flags are set; the logged parameters are the same ones that
        // are sent.
        LogApp.debug("Gallery", " requestParams " + requestParams);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_get" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                getViewState().hideProgress();
                // All inputs are echoed back so the view can tell which selection this response
                // belongs to.
                getViewState().onGotPhotoGallery(response, responseString, photoItems, year, month, type, chid);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean rawData) {
                super.onFailure(statusCode, headers, throwable, responseString, rawData);
                getViewState().hideProgress();
                getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                LogApp.debug("Gallery", " ResponsePICTURE " + rawJsonData);

                // This endpoint nests the flag one level deeper:
                // {"result":{"status":{"complete":true}}} yields true, while a plain boolean
                // "status" makes getJSONObject throw.
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                JSONObject status = result.getJSONObject("status");

                return status.getBoolean("complete");
            }
        });
    }

    /**
     * GETs the amounts for a child, with child_id added as a query parameter. The query fixes
     * stage s0, media type photo and gallery type progress. The query string follows the base URL
     * directly, without the "/index.php" path used by the other requests.
     */
    void getAols(String id, EditText editTextYear, TextView txtYear, boolean b, Button button) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", id);
        asyncHttpClient.get(TotalApp.getBaseUrl() +
                "?option=com_sted_mobile&controller=gallery&task=get_amounts_by_filter&filters[stage]=s0&media_type=photo&gallery_type=progress" + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                        super.onSuccess(statusCode, headers, responseString, response);
                        getViewState().hideProgress();
                        // The same widgets and flag as getTotalCountYear are passed through, this
                        // time to onGotAols.
                        getViewState().onGotAols(response, responseString, id, editTextYear, txtYear, b, button);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean rawData) {
                        super.onFailure(statusCode, headers, throwable, responseString, rawData);
                        // A failure only hides progress; the view gets no error callback.
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                        LogApp.debug("Gallery", " getYears " + rawJsonData);

                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        JSONObject result = jsonObject.getJSONObject("result");

                        // Reads result.success rather than result.status.
                        return result.getBoolean("success");
                    }
                });
    }

    /**
     * GETs the show_newprogress task with child_id, filters[type] and a fixed filters[stage] of
     * s0. The trimming below tests type with contains, so any type containing "newprogress"
     * qualifies, unlike the exact equals in getTotalCountMonth. A null year, or one without a
     * space, is sent unchanged; for example "Step 2 photos" is sent as "Step".
     */
    void getPhotoGallery(GalleriesPhotoItems.ParentPhotoItem photoItems, String year, String type, String chid) {

        // for "newprogress" only the part before the first space is sent as the filter
        final String filterType = type.contains("newprogress") && year != null && year.contains(" ")
                ? year.substring(0, year.indexOf(" ")) : year;

        final RequestParams requestParams = new RequestParams();
        // The child id comes from photoItems, not from the chid argument, which is only echoed to
        // the view.
        requestParams.put("child_id", String.valueOf(photoItems.getId()));
        requestParams.put("filters[type]", filterType);
        requestParams.put("filters[stage]", "s0");
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile" +
                "&controller=gallery_ajax&task=show_newprogress";

        LogApp.debug("Gallery", "getPhotoGallery() " + url + " requestParams " + requestParams);

        // The client appends the parameters to the URL as a query string, after the auth token.
        asyncHttpClient.get(url + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);

                // The view is called only when complete is true; when it is false, only the
                // progress indicator changes.
                if (response)
                    getViewState().onGotPhotoGallery(response, responseString, photoItems, filterType, "tab", type, chid);

                // Here progress is hidden after the view callback, the reverse of the order in the
                // other handlers.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean rawData) {
                super.onFailure(statusCode, headers, throwable, responseString, rawData);
                LogApp.debug("Gallery", " Error " + responseString + " - " + throwable.getMessage());
                // Failures are only logged and progress is hidden; no error reaches the view.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getPhotoGallery Response " + rawResponse);
                JSONObject jsonObject = new JSONObject(rawResponse);
                JSONObject result = jsonObject.getJSONObject("result");
                // Reads result.complete directly, not nested under "status" as in photographs_get.
                return result.getBoolean("complete");
            }
        });
    }
}
