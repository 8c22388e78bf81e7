/*
 * Sends duplicate and update requests for a gallery photo to the server and reports their progress
 * and outcome to the edit view. Each method builds form parameters, picks the galleryType query
 * value and posts to the gallery_ajax endpoint through the one AsyncHttpClient made in the
 * constructor. Its handler shows progress on start and reads result.success from the JSON body. It
 * hides progress on success or failure and calls the view's success callback only when that flag
 * is true. All view calls go through getViewState(), so a view that is detached at the time still
 * receives them once it attaches.
 */
package link.admin_side.galleries.imagegallery.view;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class GalleryPhotoEditPresenter extends MvpPresenter<GalleryPhotoEditContract> {
    private final AsyncHttpClient asyncHttpClient;
    private Context context;
    private boolean isOldProgress;

    GalleryPhotoEditPresenter(Context context, boolean isOldProgress){
        this.context= context;
        this.isOldProgress= isOldProgress;
        // One client is built from the context and shared by both requests.
        this.asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    void duplicatePhoto(String galleryId, String gallery, String gallType, String year, String category) {
        String apiUrl = "ajax_photographs_duplicate";
        RequestParams rqp= new RequestParams();
        rqp.put("id", galleryId);

        // The gallery type is lowercased and suffixed: for gallType "Photo" and year "5" the type
        // is "photo-x" and the tab "photo-5". A null gallType throws here, before any request is
        // sent.
        rqp.put("eyo[0][type]", gallType.toLowerCase()+"-x");
        rqp.put("eyo[0][tab]", gallType.toLowerCase()+"-"+year);
        rqp.put("eyo[0][item]", category);
        // galleryType is "parent" whenever gallery contains that word, and otherwise gallery as
        // given. For example, "sub_parent" sends "parent" and "child" sends "child".
        String galType = "parent";
        if (!gallery.contains(galType)) {
            galType= gallery;
        }
        LogApp.debug("comm", TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=gallery_ajax&task="+apiUrl+"&galleryType="+ galType +rqp);
        // The auth token string is appended straight after galleryType with no separator added
        // here, while the form parameters travel in the POST body.
        asyncHttpClient.post(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=gallery_ajax&task="+apiUrl+"&galleryType="+ galType +TotalApp.getAuthToken(), rqp,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(final int statusCode, final Header[] headers,
                                          final String responseBody, Boolean result) {
                        super.onSuccess(statusCode, headers, responseBody, result);
                        getViewState().hideProgress();
                        // A false success flag still hides progress, but it triggers neither the
                        // success callback nor an error message.
                        if(result){
                            getViewState().onPhotoDuplicated();
                        }
                    }
                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("comm", " Send "+ rawJsonData);
                        JSONObject main= new JSONObject(rawJsonData);
                        JSONObject resObj= main.getJSONObject("result");
                        // A body without a result object or a success key makes getJSONObject or
                        // getBoolean throw a JSONException.
                        return resObj.getBoolean("success");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        getViewState().hideProgress();
                        // Uses the literal text ERROR when no throwable is supplied.
                        getViewState().showError((throwable != null) ? throwable.getLocalizedMessage() : "ERROR");
                        LogApp.debug("comm", " FAIL "+ rawJsonData+" THROW "+throwable);
                    }
                });
    }

    void updatePhoto(String galleryId, String gallery, String galleryTitle, String galleryDescription, String finalDate) {
        String apiUrl = "ajax_photographs_update";
        RequestParams rqp= new RequestParams();
        // finalDate is dd?mm?yyyy
        String m= finalDate.substring(3,5);
        String d= finalDate.substring(0,2);
        String y= finalDate.substring(6,10);
        // The fields are picked by fixed position, so finalDate needs at least ten characters or
        // substring throws, and the characters at index 2 and 5 are ignored. For example,
        // "DD/MM/YYYY" becomes "YYYY:MM:DD 12:00:00", with the time always set to noon.
        String date_time= y+":"+m+":"+d+" 12:00:00";

        rqp.put("description", galleryDescription);
        rqp.put("id", galleryId);
        rqp.put("title", galleryTitle);
        rqp.put("date", date_time);
        // Uses the same galleryType rule as duplicatePhoto.
        String galType = "parent";
        if (!gallery.contains(galType)) {
            galType= gallery;
        }
        LogApp.debug("comm", TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=gallery_ajax&task="+apiUrl+"&galleryType="+ galType +"&"+rqp);
        asyncHttpClient.post(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=gallery_ajax&task="+apiUrl+"&galleryType="+ galType +TotalApp.getAuthToken(), rqp,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(final int statusCode, final Header[] headers,
                                          final String responseBody, Boolean result) {
                        super.onSuccess(statusCode, headers, responseBody, result);
                        getViewState().hideProgress();
                        if(result){
                            // The view receives finalDate in its input form, not the reformatted
                            // date_time that was sent to the server.
                            getViewState().onPhotoUpdated(finalDate);
                        }
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("comm", " Send "+ rawJsonData);
                        JSONObject main= new JSONObject(rawJsonData);
                        JSONObject resObj= main.getJSONObject("result");
                        return resObj.getBoolean("success");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        // Hides progress and reports the error to the view.
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        getViewState().hideProgress();
                        // Uses the literal text ERROR when the throwable is null; unlike in
                        // duplicatePhoto, the failure is not logged.
                        getViewState().showError((throwable != null) ? throwable.getLocalizedMessage() : "ERROR");
                    }
                });
    }
}
