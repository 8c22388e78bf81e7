/*
 * Moxy presenter for the admin main menu that makes HTTP calls to the server's com_sted_mobile
 * controllers. Each URL is TotalApp's base URL plus its auth token, and each reply goes through a
 * BaseResponseHandler whose parseResponse returns the result.complete flag that onSuccess or
 * onFailure then receives. getServer stores a host in the shared TotalApp.SERVER, getAdmins hands
 * the admin list JSON to the view state, and the static makeLogout posts device details and then
 * ends the session through the activity. setAdminData builds a Picasso Target that writes a
 * downloaded or fallback admin image into the local database.
 */
package link.admin_side.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;
import link.general.utils.SharedPrefs;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuPresenter extends MvpPresenter<MainMenuContract> {

    /**
     * Returns at once; later, only when the server reports complete, the shared TotalApp.SERVER is
     * overwritten from the callback, and a failure leaves it unchanged.
     */
    void getServer(Context context) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        // Whatever getAuthToken returns is appended right after the task parameter with no
        // separator added here.
        String s = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_child_start_opt" + TotalApp.getAuthToken();

        client.get(s, new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("MyTag", " Raw " + rawJsonData);
                final JSONObject response = new JSONObject(rawJsonData);
                final JSONObject result = response.getJSONObject("result");
                return result.getBoolean("complete");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, complete);


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);

                // The flag is unboxed here, and the host is read by parsing the raw body a second
                // time, from a top-level options object rather than from result.
                if (complete) {
                    try {
                        TotalApp.SERVER = new JSONObject(rawJsonResponse).getJSONObject("options").getString("host");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * The latch lets the caller gate delivery: the response is not parsed, and onGotAdmins is not
     * called, until other code has counted the latch down to zero.
     */
    void getAdmins(final Context context, final CountDownLatch latch) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken();
        // The logged URL leaves out the auth token that the real request carries.
        LogApp.debug("adminedit", " getAdmins " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted");
        client.get(url, new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("adminedit", " response " + rawJsonData);
                // Blocks the thread running parseResponse until the latch opens; if it never
                // reaches zero, this request's callbacks never arrive.
                latch.await();
                final JSONObject response = new JSONObject(rawJsonData);
                final JSONObject result = response.getJSONObject("result");
                return result.getBoolean("complete");
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {

                super.onSuccess(statusCode, headers, rawJsonResponse, complete);

                // The view receives the whole raw JSON string rather than a parsed list, and only
                // when result.complete is true; a false flag produces no call.
                if (complete) {
                    getViewState().onGotAdmins(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, e, rawJsonData, complete);

                LogApp.debug("adminedit", " error " + rawJsonData + " / " + statusCode + " / " + e.getMessage());
            }
        });
    }

    /**
     * Static, so any activity can log out without a presenter instance. The activity must be an
     * ActivityNavigateMoxy because both callbacks cast it to call finishLogOut, and finishLogOut
     * runs whether or not the server accepted the request.
     */
    public static void makeLogout(final Activity activity, boolean localLogout, String stoppedPlace) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(activity);

        RequestParams params = new RequestParams();

        // The stored FCM token is sent only for a local logout; otherwise the token parameter is
        // absent from the post.
        if(localLogout){
            params.put("token", SharedPrefs.getFcmToken());
        }
        // Diagnostic fields: device brand and device name, a fixed app version string, the
        // caller's class name without its package prefix, the caller-supplied stoppedPlace and the
        // SDK level.
        params.put("device", Build.BRAND + " - " + Build.DEVICE);
        params.put("appVersion", "1652 - 1.10.6 - com.example.nurseryapp");
        params.put("place", activity.getLocalClassName());
        params.put("stoppedPlace", stoppedPlace);//kde zastavenie
        params.put("androidSdk", Build.VERSION.SDK_INT);
        LogApp.debug("logout", "makeLogout "+ TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=login&task=logout");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=login&task=logout" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                        // On success the stored logged-out state is cleared, whereas the failure
                        // path sets it to true, so the two outcomes leave different flags behind.
                        SharedPrefs.clearLoggedOut();
                        ((ActivityNavigateMoxy) activity).finishLogOut();


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean complete) {
                        super.onFailure(statusCode, headers, throwable, rawJsonResponse, complete);
                        LogApp.debug("logout", throwable.getMessage() + "\n" + rawJsonResponse);
                        SharedPrefs.setLoggedOut(true);
                        ((ActivityNavigateMoxy) activity).finishLogOut();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("logout", rawJsonData);
                        final JSONObject response = new JSONObject(rawJsonData);
                        final JSONObject result = response.getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                });
    }

    /**
     * Returns a Picasso Target, so the caller must keep a strong reference to it until loading
     * ends, because Picasso holds targets only weakly. When update is 1, a new row is inserted for
     * the admin at index; any other value updates only the image of the admin identified by
     * TotalApp.AID and the current domain, and index is not used.
     */
    Target setAdminData(final Context context, final BabysDataBaseQueryHandler babysDataBaseQueryHandler, final Admins admins, final int index, final int update) {
        LogApp.debug("adminedit", " setAdminData " + update);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                LogApp.debug("adminedit", " onBitmapLoaded ");

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect; the whole bitmap is
                // encoded into the byte array stored in the database.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                LogApp.debug("adminedit", " byteArray " + byteArray.length);
                if(update == 1){
                    // The stored image URL is the base URL, a slash and the admin's relative image
                    // path; for base B and image path p, the row holds B/p.
                    babysDataBaseQueryHandler.insert(admins.getAdminList().get(index).getUsername(), admins.getAdminList().get(index).getFirst_name(), admins.getAdminList().get(index).getLast_name(),
                            (TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(index).getImage()), TotalApp.AID, TotalApp.getDomain(), byteArray, String.valueOf(admins.getAdminList().get(index).getAcl()));
                }else {
                    babysDataBaseQueryHandler.updateImageAdmin(TotalApp.AID, TotalApp.getDomain(), byteArray);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                LogApp.debug("adminedit", " onBitmapFailed ");
                // Fallback: the login_admin drawable must be a BitmapDrawable or the cast throws.
                // Its bytes are stored exactly like a loaded image, so a failed download still
                // produces the insert or image update.
                Bitmap icon = ((BitmapDrawable)ContextCompat.getDrawable(context, R.drawable.login_admin)) .getBitmap();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                if(update == 1){
                    babysDataBaseQueryHandler.insert(admins.getAdminList().get(index).getUsername(), admins.getAdminList().get(index).getFirst_name(), admins.getAdminList().get(index).getLast_name(),
                            (TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(index).getImage()), TotalApp.AID, TotalApp.getDomain(), byteArray, String.valueOf(admins.getAdminList().get(index).getAcl()));
                }else {
                    babysDataBaseQueryHandler.updateImageAdmin(TotalApp.AID, TotalApp.getDomain(), byteArray);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Nothing is written to the database before loading; the placeholder is only
                // logged.
                LogApp.debug("adminedit", " onPrepareLoad " + placeHolderDrawable);
            }
        };
        return target;
    }
}
