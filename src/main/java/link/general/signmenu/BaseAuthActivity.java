package link.general.signmenu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.models.BaseResponse;
import link.general.models.BaseResult;
import link.general.signmenu.data.LoginData;
import link.general.signmenu.data.UserLoginModel;
import link.general.signmenu.fingerprint.FPHelper;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.CookieStorage;
import link.general.utils.SharedPrefs;

import moxy.presenter.InjectPresenter;

import okhttp3.Cookie;

/**
 * Common part of the sign-in screens (splash, login, PIN, PIN reset): the AuthPresenter, the last
 * signed-in user, the session set-up after a successful login, the fingerprint offer and the way
 * on to the main menu.
 */
public abstract class BaseAuthActivity extends ActivityNavigateMoxy implements AuthContract {

    public static final String FINGERPRINT_PREFS = "babysfingerprint";
    public static final String FINGERPRINT_KEY = "babysfingerprint_user";
    /** Stored instead of a token when the user declined fingerprint sign-in. */
    public static final String FINGERPRINT_DECLINED = "none";

    @InjectPresenter
    AuthPresenter presenter;

    protected String fcmToken = "";
    protected UserLoginModel lastLoggedInUser;
    protected String lastLoggedInUserId = "-1";
    protected String lastLoggedInUserDomain;
    /** The user name as it was typed when the login was submitted. */
    protected String nameSubmit;
    /** The users saved on this device; the subclasses fill it from the users table. */
    protected final List<UserLoginModel> userLoginModels = new ArrayList<>();

    /** The screen to open once the fingerprint offer is answered. */
    private Intent pendingIntent;
    /**
     * The code sent to the server with the fingerprint request. It is stored on this device only
     * once the server confirms it.
     */
    private String pendingFingerprintCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fcmToken = SharedPrefs.getFcmToken();
        lastLoggedInUser = SharedPrefs.getLastLoggedUser();
        lastLoggedInUserId = SharedPrefs.getLastLoggedUserId();
        lastLoggedInUserDomain = SharedPrefs.getLastLoggedDomain();
    }

    /**
     * The main menu of the signed-in user: parents (ACL "4") get the parent menu, everybody else
     * the admin menu.
     */
    public Intent getMenuActivityIntent() {
        return AppConfig.getMainIntent(this);
    }

    /**
     * A null intent only closes this screen.
     */
    public void startNextActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    public void hideProgressDialog() {
        disProgressDialog();
    }

    /**
     * A login answer with data opens the session: TotalApp is filled from it, the session cookies
     * are stored, the user is saved as the last signed-in one and in the users table, then
     * {@link #onLoginSuccess(UserLoginModel)} decides where to go. Any other answer is shown as an
     * error.
     */
    @Override
    public void checkLoginSuccess(BaseResponse<LoginData> response, List<Cookie> cookies, String userLoginName) {
        // A missing result counts as success when data is present. A null response shows the
        // generic server error.
        if (response == null || response.data == null || (response.result != null && !response.result.success)) {
            showError(response != null ? response.result : null);
            return;
        }
        // TotalApp is filled first, because setLoggedIn and saveUser read TotalApp.ACL.
        AuthSettings.setData(response.data);
        TotalApp.UserName = userLoginName;
        // Cookies are stored before onLoginSuccess, so they are in place before the next screen
        // opens.
        saveCookies(cookies);
        SharedPrefs.setLoggedIn(TotalApp.ACL);
        SharedPrefs.setLoggedOut(false);
        UserLoginModel user = SharedPrefs.saveLastLoggedInUserData();
        saveUser(user, response.data.user.getImage());
        onLoginSuccess(user);
    }

    protected void onLoginSuccess(UserLoginModel user) {
        checkFingerprint(getMenuActivityIntent());
    }

    private void saveCookies(List<Cookie> cookies) {
        if (cookies == null || cookies.isEmpty()) return;
        CookieStorage cookieStorage = CookieStorage.getInstance(this);
        for (Cookie cookie : cookies) {
            BasicClientCookie clientCookie = new BasicClientCookie(cookie.name(), cookie.value());
            clientCookie.setDomain(cookie.domain());
            clientCookie.setPath(cookie.path());
            // A cookie that is not persistent gets no expiry date.
            if (cookie.persistent()) clientCookie.setExpiryDate(new Date(cookie.expiresAt()));
            clientCookie.setSecure(cookie.secure());
            cookieStorage.addCookie(clientCookie);
        }
        // Called once, after all cookies are added.
        TotalApp.updateCookies(this);
    }

    /**
     * A user already in the users table (same id and domain) is updated, a new one is added; a
     * user with no image gets the table's own "NA", as its column takes no null.
     */
    private void saveUser(UserLoginModel user, String imageUrl) {
        BabysDataBaseQueryHandler handler = new BabysDataBaseQueryHandler(getContentResolver());
        // With userLoginModels empty the user is always inserted. An update keeps the stored
        // image, since updateAdmin takes none.
        for (UserLoginModel saved : userLoginModels) {
            if (TextUtils.equals(saved.getId(), user.getId()) && TextUtils.equals(saved.getSystem(), user.getSystem())) {
                handler.updateAdmin(user.getId(), user.getName(), user.getFirst(), user.getLast());
                return;
            }
        }
        handler.insert(user.getName(), user.getFirst(), user.getLast(), imageUrl != null ? imageUrl : "NA",
                user.getId(), user.getSystem(), null, TotalApp.ACL);
    }

    /**
     * Goes on to intent, first offering fingerprint sign-in once per user when the device can do
     * it and the user has not answered yet.
     */
    public void checkFingerprint(Intent intent) {
        // Any stored value, including the declined marker, means the user has answered, so the
        // offer is made once per user. The key combines domain and AID.
        String token = getFingerprintPrefs().getString(getFingerprintKey(), "");
        if (!TextUtils.isEmpty(token) || !FPHelper.isFingerPrintAvailable() || !hasEnrolledFingerprint()) {
            startNextActivity(intent);
            return;
        }
        // Kept for the dialog's answer and for onTouchIdCreated and onTouchIdCreateError, which
        // run later.
        pendingIntent = intent;
        // Not cancelable: only Yes or No lead on, and both end in startNextActivity.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.coreui_fingerprint_title))
                .setMessage(getString(R.string.coreui_fingerprint_offer))
                .setPositiveButton(getString(R.string.coreui_action_yes), (dialog, which) -> {
                    dialog.dismiss();
                    // A fresh code is kept until the server answers; onTouchIdCreated stores it
                    // under the user's key.
                    pendingFingerprintCode = UUID.randomUUID().toString();
                    presenter.createTouchId(TotalApp.AID, pendingFingerprintCode, fcmToken,
                            Locale.getDefault().toLanguageTag());
                })
                .setNegativeButton(getString(R.string.coreui_action_no), (dialog, which) -> {
                    dialog.dismiss();
                    getFingerprintPrefs().edit().putString(getFingerprintKey(), FINGERPRINT_DECLINED).apply();
                    startNextActivity(pendingIntent);
                })
                .show();
    }

    private boolean hasEnrolledFingerprint() {
        try {
            android.hardware.fingerprint.FingerprintManager manager = (android.hardware.fingerprint.FingerprintManager)
                    getSystemService(Context.FINGERPRINT_SERVICE);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    private SharedPreferences getFingerprintPrefs() {
        return getSharedPreferences(FINGERPRINT_PREFS, MODE_PRIVATE);
    }

    private String getFingerprintKey() {
        return FINGERPRINT_KEY + TotalApp.getDomain() + TotalApp.AID;
    }

    @Override
    public void onTouchIdCreated() {
        getFingerprintPrefs().edit().putString(getFingerprintKey(), pendingFingerprintCode).apply();
        startNextActivity(pendingIntent);
    }

    /**
     * Nothing is stored, so the offer comes again at the next login.
     */
    @Override
    public void onTouchIdCreateError(BaseResult result) {
        // Sign-in itself succeeded, so the user goes on without fingerprint sign-in.
        startNextActivity(pendingIntent);
    }

    /**
     * Dialogs
     */

    public void showDialogError(String title, String message) {
        // No dialog is shown once the activity is finishing, e.g. after startNextActivity.
        if (isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok), (d, which) -> d.dismiss())
                .create();
        // A null title leaves the dialog without one.
        if (title != null) dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showDialogNoInternetConnection() {
        showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.coreui_no_internet));
    }

    /**
     * AuthContract
     */

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String error) {
        disProgressDialog();
        showDialogError(getString(R.string.login_error_dialog_title), error);
    }

    @Override
    public void showError(Throwable throwable) {
        disProgressDialog();
        // A throwable without a message falls back to the generic server error.
        String message = throwable != null && !TextUtils.isEmpty(throwable.getMessage())
                ? throwable.getMessage() : getString(R.string.coreui_server_error);
        showDialogError(getString(R.string.login_error_dialog_title), message);
    }

    @Override
    public void showError(BaseResult result) {
        disProgressDialog();
        if (result == null) {
            showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.coreui_server_error));
            return;
        }
        String title = !TextUtils.isEmpty(result.messageTitle) ? result.messageTitle : getString(R.string.login_error_dialog_title);
        // The text comes from message, else msg, else the generic server error. The title likewise
        // falls back to the login error title.
        String message = !TextUtils.isEmpty(result.message) ? result.message
                : !TextUtils.isEmpty(result.msg) ? result.msg : getString(R.string.coreui_server_error);
        showDialogError(title, message);
    }

    /**
     * Code 10 is the server's maintenance page (see AuthPresenter.checkDomain).
     */
    @Override
    public void showServerError(int code) {
        disProgressDialog();
        // Any other code goes into the text of the general server error.
        String message = code == 10 ? getString(R.string.coreui_server_maintenance)
                : getString(R.string.coreui_server_error_code, code);
        showDialogError(getString(R.string.login_error_dialog_title), message);
    }

    /**
     * Left empty here; screens that use these answers override them.
     */
    @Override
    public void onDomainExists() {
    }

    @Override
    public void onPinExists(String userId, UserLoginModel chosenUser) {
    }

    @Override
    public void onPinDoesNotExist(String userId, UserLoginModel chosenUser) {
    }

    @Override
    public void onPinCreateSuccess() {
    }

    @Override
    public void onPinCreateError(BaseResult result) {
        showError(result);
    }

    @Override
    public void onPinResetSuccess() {
    }

    @Override
    public void onPinResetError(BaseResult result) {
        showError(result);
    }
}
