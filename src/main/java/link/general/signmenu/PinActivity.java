/*
 * Drives a four-digit PIN screen that either sets up a new PIN (when the intent carries create_pin
 * true) or signs a saved user in with a PIN or a stored fingerprint token. Digit taps fill bullets
 * and build pinCode, and the fourth digit hands off to checkAccess. In setup mode the PIN is typed
 * twice and sent to presenter.createPin. In login mode the request runs through the presenter as
 * domain check, then PIN-exists check, then loginWithPin, with each step's callback starting the
 * next. A cursor loader over the saved admins fills a drop-down of other accounts, and choosing
 * one swaps the chosen user and writes its id and domain into TotalApp and RemoteServiceFactory.
 */
package link.general.signmenu;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.models.BaseResponse;
import link.general.models.BaseResult;
import link.general.network.RemoteServiceFactory;
import link.general.signmenu.data.LoginData;
import link.general.signmenu.data.UserLoginModel;
import link.general.signmenu.fingerprint.FPAuthDialog;
import link.general.signmenu.fingerprint.FPCallback;
import link.general.signmenu.fingerprint.FPHelper;
import link.general.signmenu.fingerprint.FPStage;
import link.general.ui.TextFontMedium;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.SharedPrefs;

import okhttp3.Cookie;

import org.apache.commons.lang3.StringUtils;

public class PinActivity extends BaseAuthActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, FPCallback {
    /**
     * Number of server wrong-PIN replies (result code 40) at which the incorrect-PIN dialog
     * replaces the shake-and-retry flow.
     */
    public final int MAX_PIN_ATTEMPTS = 5;
    public static final String PREFERENCE_ADMIN = "admin";
    /**
     * Count of filled bullets, kept in step with pinCode by onClick, clearPinCode and
     * resetPinCode; it can move past 4 because onClick still accepts a press at 4.
     */
    private int numOfClick = 0;
    /**
     * Digits typed so far: starts empty, becomes null after resetPinCode, and holds at most four
     * digits; makeActionWithNumber and the cancel handler both handle the null case.
     */
    private String pinCode = "";
    private LinearLayout pinBullets;
    private ImageView imgPinBullet1;
    private ImageView imgPinBullet2;
    private ImageView imgPinBullet3;
    private ImageView imgPinBullet4;

    private Drawable drawableUp;
    private Drawable drawableDown;
    /**
     * Setup-mode stage: Enter for the first pass, Confirm for the second; it is not reset after a
     * mismatch, so retries are compared against the first entry.
     */
    private PinType pinType = PinType.Enter;
    private String currFirstName;
    private String currLastName;
    /**
     * First-pass PIN kept in setup mode so the second pass can be compared with it.
     */
    private String currPinCode;
    private String currUser;
    private ImageUtils imageUtils;
    private UserLoginModel chosenUser;
    private boolean isReceiverRegistered;
    /**
     * Set true when an account is picked from the drop-down and false after the server reports no
     * PIN for the user.
     */
    boolean isUserInteraction;
    Set<String> removedIds;
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    /**
     * Wrong-PIN replies counted in checkLoginSuccess; never reset within this activity.
     */
    private int totalPinAttempts;
    private TextView textViewSkip;
    private TextView textViewConfirm;
    private TextView textLogin;
    private ImageView ivCheck;
    private TextView tvName;
    private TextView tvDomain;
    private ImageView imageViewUrl;
    private LinearLayout llListAdmins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sign_pin);

        Intent intent = getIntent();
        // Needs the layout set above, since every view is found by id.
        initViews();
        removedIds = new HashSet<>();

        LinearLayout llHidden = findViewById(R.id.llHidden);

        RelativeLayout rlSpoiler = findViewById(R.id.rlSpoiler);
        // Tapping the header row toggles the account drop-down, and its arrow drawable flips with
        // it.
        rlSpoiler.setOnClickListener(v -> {
            if (llListAdmins.getVisibility() == View.VISIBLE) {
                collapseAdminList();
            } else {
                expandAdminList();
            }
        });

        final TextView tvCancel = findViewById(R.id.cancel);
        // Deletes the last typed digit by emptying the highest filled bullet. Example: pinCode
        // "123" has length 3, so the second branch runs clearPinCode(imgPinBullet3, 2), giving
        // pinCode "12" and numOfClick 2. A null pinCode after a reset does nothing.
        tvCancel.setOnClickListener(v -> {
            if (pinCode != null) {
                if (pinCode.length() > 3) {
                    clearPinCode(imgPinBullet4, 3);
                } else if (pinCode.length() > 2) {
                    clearPinCode(imgPinBullet3, 2);
                } else if (pinCode.length() > 1) {
                    clearPinCode(imgPinBullet2, 1);
                } else if (pinCode.length() > 0) {
                    clearPinCode(imgPinBullet1, 0);
                }
            }
        });

        // The chosen user comes from the intent extra, then the base class's lastLoggedInUser,
        // then a model built from the last id, name and domain in SharedPrefs, so chosenUser is
        // set before setChosenUserInfo runs.
        if (intent.hasExtra("chosen_user")) {
            chosenUser = (UserLoginModel) intent.getSerializableExtra("chosen_user");
        } else {
            this.chosenUser = lastLoggedInUser;
            if (chosenUser == null) {
                String userName = SharedPrefs.getLastLoggedUserName();
                String domain = SharedPrefs.getLastLoggedDomain();
                chosenUser = new UserLoginModel(SharedPrefs.getLastLoggedUserId(), userName, userName, userName, domain);
                chosenUser.setSystem(SharedPrefs.getLastLoggedDomain());
            }
        }
        setChosenUserInfo(chosenUser);


        // Setup mode hides the account drop-down, shows the logo and turns the skip text into a
        // button that deletes the local record for TotalApp.AID and goes on to the menu without a
        // PIN.
        if (intent.hasExtra("create_pin") && intent.getBooleanExtra("create_pin", false)) {
            llHidden.setVisibility(View.GONE);
            findViewById(R.id.ivLogo).setVisibility(View.VISIBLE);
            tvCancel.setText(getString(R.string.application_item_cancel));
            textViewConfirm.setText(getString(R.string.setupPin_view_setup_android, StringUtils.capitalize(chosenUser != null ? chosenUser.getName() : SharedPrefs.getLastLoggedUserName())));
            textViewSkip.setOnClickListener(v -> {
                hideProgressDialog();
                // babysDataBaseQueryHandler is assigned at the end of onCreate, and this lambda
                // only reads it on click, after that assignment.
                babysDataBaseQueryHandler.delete(TotalApp.AID);
                startNextActivity(getMenuActivityIntent());
            });
        } else {
            // Login mode offers a reset-PIN action and a password-login action; both pass the
            // chosen user on and finish this screen.
            textViewConfirm.setText(getString(R.string.loginPin_view_item_enterPin));
            textViewSkip.setText(getString(R.string.loginPin_view_button_reset));
            textViewSkip.setOnClickListener(v -> {
                Intent resetIntent = new Intent(this, ResetPinActivity.class);
                resetIntent.putExtra("chosen_user", chosenUser);
                LogApp.debug("PinActivity", " intent " + resetIntent);
                startActivity(resetIntent);
                finish();
            });
            textLogin.setOnClickListener(v -> {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("chosen_user", chosenUser);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                finish();
            });
        }
        // Clears every entry in the "feed" preference file each time the screen is created.
        SharedPreferences preferences = getSharedPreferences("feed", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear().apply();
        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());
    }

    /**
     * Empties the given bullet and cuts pinCode back to its first numOfClick digits; index 0 sets
     * pinCode to an empty string rather than calling substring.
     */
    private void clearPinCode(final ImageView imgPinBullet, final int numOfClick) {
        imgPinBullet.setImageResource(R.drawable.circle_pin_empty);
        if (numOfClick != 0) {
            pinCode = pinCode.substring(0, numOfClick);
        } else {
            pinCode = "";
        }
        this.numOfClick = numOfClick;
    }

    @Override
    public void onBackPressed() {
        // Back goes to password login for the same user, with FLAG_ACTIVITY_CLEAR_TOP, instead of
        // returning to the previous screen.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("chosen_user", chosenUser);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears the "manage_parent" and "manage_admin" preference files before the
        // admin list is loaded.
        SharedPreferences preferences = getSharedPreferences("manage_parent", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear().apply();

        SharedPreferences preferences2 = getSharedPreferences("manage_admin", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = preferences2.edit();
        editor2.clear().apply();

        PicassoTrustAll.setLazyHeaders(null);
        LogApp.debug(getClass().getSimpleName(), "getLoaderManager().initLoader()");
        // Loader id 0 with this activity as callbacks; onCreateLoader and onLoadFinished below
        // fill the drop-down from its cursor.
        getLoaderManager().initLoader(0, null, this);
        // Shows the fingerprint dialog whenever the chosen user has a stored token, so it can
        // appear again on each resume.
        promptFPAuthIfPossible();
    }

    /**
     * Finds the views used by the rest of the class and sends all ten digit buttons to onClick;
     * the buttons are not kept as fields.
     */
    private void initViews() {
        pinBullets = findViewById(R.id.llCircles);
        ivCheck = findViewById(R.id.ivCheck);
        llListAdmins = findViewById(R.id.llListAdmins);
        textViewSkip = findViewById(R.id.skip);
        textViewConfirm = findViewById(R.id.confirmPin);
        textLogin = findViewById(R.id.passLogin);
        imageViewUrl = findViewById(R.id.imageViewUrl);
        tvName = findViewById(R.id.tvName);
        tvDomain = findViewById(R.id.tvDomain);
        imageUtils = new ImageUtils(this);
        drawableUp = getResources().getDrawable(R.drawable.up);
        drawableDown = getResources().getDrawable(R.drawable.down);
        View btn0 = findViewById(R.id.btn0);
        View btn1 = findViewById(R.id.btn1);
        View btn2 = findViewById(R.id.btn2);
        View btn3 = findViewById(R.id.btn3);
        View btn4 = findViewById(R.id.btn4);
        View btn5 = findViewById(R.id.btn5);
        View btn6 = findViewById(R.id.btn6);
        View btn7 = findViewById(R.id.btn7);
        View btn8 = findViewById(R.id.btn8);
        View btn9 = findViewById(R.id.btn9);
        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        imgPinBullet1 = findViewById(R.id.img1);
        imgPinBullet2 = findViewById(R.id.img2);
        imgPinBullet3 = findViewById(R.id.img3);
        imgPinBullet4 = findViewById(R.id.img4);
    }

    private void expandAdminList() {
        ivCheck.setImageDrawable(drawableUp);
        llListAdmins.setVisibility(View.VISIBLE);
    }

    private void collapseAdminList() {
        ivCheck.setImageDrawable(drawableDown);
        llListAdmins.setVisibility(View.GONE);
    }

    /**
     * Clears all bullets and sets pinCode to null, which makes the next digit start a fresh code
     * in makeActionWithNumber.
     */
    private void resetPinCode() {
        resetImage(imgPinBullet1);
        resetImage(imgPinBullet2);
        resetImage(imgPinBullet3);
        resetImage(imgPinBullet4);
        pinCode = null;
        numOfClick = 0;
    }

    private void resetImage(ImageView imgPinBullet) {
        imgPinBullet.setImageResource(R.drawable.circle_pin_empty);
    }

    private void increaseClicksAmount(ImageView imgPinBullet) {
        imgPinBullet.setImageResource(R.drawable.circle_pin_full);
        numOfClick++;
    }

    /**
     * Appends a digit while fewer than four are held and runs checkAccess once the fourth arrives.
     * When pinCode is null after a reset, the digit replaces it outright. Further digits at length
     * 4 are ignored.
     */
    private void makeActionWithNumber(String num) {
        if (pinCode != null) {
            if (pinCode.length() < 4) {
                pinCode += num;
                if (pinCode.length() == 4) {
                    checkAccess();
                }
            }
        } else {
            pinCode = num;
        }
    }

    /**
     * Re-reads create_pin from the intent to pick setup or login handling.
     */
    private void checkAccess() {
        Intent intent = getIntent();
        if (intent.hasExtra("create_pin") && intent.getBooleanExtra("create_pin", false)) {
            // First setup pass: keep the PIN, clear the bullets and ask for confirmation.
            if (pinType == PinType.Enter) {
                currPinCode = pinCode;
                resetPinCode();
                pinType = PinType.Confirm;
                textViewConfirm.setText(getString(R.string.setupPin_view_confirm_android, StringUtils.capitalize(chosenUser.getName())));
            } else if (pinType == PinType.Confirm) {
                LogApp.debug("PinActivity", " pinCode " + pinCode.length());
                // Only a matching second entry is stored in TotalApp.PIN and sent to createPin. A
                // mismatch shakes the bullets and clears them one second later, leaving the stage
                // at Confirm.
                if (currPinCode.equals(pinCode)) {
                    TotalApp.PIN = pinCode;
                    presenter.createPin(TotalApp.AID, pinCode, fcmToken, Locale.getDefault().toLanguageTag());
                } else {
                    YoYo.with(Techniques.Shake).duration(500L).playOn(pinBullets);
                    new Handler().postDelayed(this::resetPinCode, 1000);
                }
            }
        } else {
            // Login starts with a domain check; success comes back through onDomainExists, so
            // TotalApp.PIN must be set here for onPinExists to read later.
            TotalApp.PIN = pinCode;
            if (OtherUtils.isOnline(this)) {
                presenter.checkDomain(chosenUser.getSystem());
            } else {
                showDialogNoInternetConnection();
            }
        }
    }

    @Override
    public void onDomainExists() {
        // Second step of the PIN login chain: asks whether the chosen user has a PIN on the
        // server.
        presenter.checkPinExists(chosenUser.getId(), chosenUser);
    }

    @Override
    public void onPinExists(String userId, UserLoginModel chosenUser) {
        // Sends the PIN from TotalApp.PIN; the last argument is true only when the app is not in
        // web-view mode. A null model falls back to TotalApp.UserName and records a non-fatal
        // report to Crashlytics.
        if (chosenUser != null) {
            presenter.loginWithPin(chosenUser.getId(), chosenUser.getName(), TotalApp.PIN, fcmToken, Locale.getDefault().toLanguageTag(), !AppConfig.isWebViewMode(this));
        } else {
            presenter.loginWithPin(userId, TotalApp.UserName, TotalApp.PIN, fcmToken, Locale.getDefault().toLanguageTag(), !AppConfig.isWebViewMode(this));
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("UserLoginModel chosenUser is null"));
        }
    }

    @Override
    public void onPinDoesNotExist(String userId, UserLoginModel chosenUser) {
        // No PIN on the server for this user leads straight to the password-or-reset dialog.
        showWrongPinErrorDialog();
        isUserInteraction = false;
    }

    @Override
    public void checkLoginSuccess(BaseResponse<LoginData> response, List<Cookie> cookies, String url) {
        // Only replies that carry data are checked for code 40; every other reply, including a
        // null one, goes to the base handler.
        if (response != null && response.data != null) {
            int code = response.result.code;
            // result code 40 is handled as a wrong PIN
            if (code == 40) {
                totalPinAttempts++;
                YoYo.with(Techniques.Shake).duration(500L).playOn(pinBullets);
                // Example: replies one to four shake and clear the bullets after a second, and the
                // fifth (totalPinAttempts == 5) shows the dialog and leaves the bullets filled.
                if (totalPinAttempts == MAX_PIN_ATTEMPTS) {
                    showWrongPinErrorDialog();
                } else {
                    new Handler().postDelayed(this::resetPinCode, 1000);
                }
            } else {
                super.checkLoginSuccess(response, cookies, url);
            }
        } else {
            super.checkLoginSuccess(response, cookies, url);
        }
    }

    @Override
    protected void onLoginSuccess(UserLoginModel loginModel) {
        // Login and PIN creation both finish by passing the menu intent to the base class's
        // checkFingerprint.
        Intent intent = getMenuActivityIntent();
        checkFingerprint(intent);
    }

    @Override
    public void onClick(View view) {
        // Each press while numOfClick is at most 4 fills the next bullet; at 3 or more it fills
        // the fourth bullet. The digit itself is added through the switch below.
        if (numOfClick <= 4) {
            if (view.getId() != textViewSkip.getId()) {
                if (numOfClick == 0) {
                    increaseClicksAmount(imgPinBullet1);
                } else if (numOfClick == 1) {
                    increaseClicksAmount(imgPinBullet2);
                } else if (numOfClick == 2) {
                    increaseClicksAmount(imgPinBullet3);
                } else if (numOfClick >= 3) {
                    increaseClicksAmount(imgPinBullet4);
                }
            }
            switch (view.getId()) {
                case R.id.btn0:
                    makeActionWithNumber("0");
                    break;
                case R.id.btn1:
                    makeActionWithNumber("1");
                    break;
                case R.id.btn2:
                    makeActionWithNumber("2");
                    break;
                case R.id.btn3:
                    makeActionWithNumber("3");
                    break;
                case R.id.btn4:
                    makeActionWithNumber("4");
                    break;
                case R.id.btn5:
                    makeActionWithNumber("5");
                    break;
                case R.id.btn6:
                    makeActionWithNumber("6");
                    break;
                case R.id.btn7:
                    makeActionWithNumber("7");
                    break;
                case R.id.btn8:
                    makeActionWithNumber("8");
                    break;
                case R.id.btn9:
                    makeActionWithNumber("9");
                    break;
            }
        }
    }

    @Override
    public void onPinCreateSuccess() {
        Intent intent = getMenuActivityIntent();
        checkFingerprint(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every saved admin row ordered by admin_id, with no selection or projection.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS, null, null, null,
                "admin_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        LogApp.debug(getClass().getSimpleName(), "onLoadFinished ");
        Intent intent = getIntent();
        // Runs when create_pin is missing or true; an explicit create_pin false skips building the
        // list.
        if (!intent.hasExtra("create_pin") || intent.getBooleanExtra("create_pin", false)) {
            userLoginModels.clear();
            // With no domain in TotalApp, it is restored from the "admin" preference file's
            // SUBDOMAIN entry, or an empty string if that entry is absent.
            if (TotalApp.isDomainEmpty()) {
                SharedPreferences preferences = getSharedPreferences(PREFERENCE_ADMIN, MODE_PRIVATE);
                String domain = preferences.getString("SUBDOMAIN", "");
                TotalApp.setDomain(domain);
            }
            LogApp.debug(getClass().getSimpleName(), "data isClosed " + cursor.isClosed());
            try {
                if (!cursor.isClosed()) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        UserLoginModel userLoginModel = BabysDataBaseQueryHandler.getUserLoginModel(cursor);
                        userLoginModels.add(userLoginModel);

                        // A row becomes the chosen user when it equals lastLoggedInUser, or, with
                        // no such model, when its id and domain match the stored last id and
                        // domain. A later match overwrites an earlier one.
                        if ((lastLoggedInUser != null && lastLoggedInUser.equals(userLoginModel)) || (lastLoggedInUser == null && !TextUtils.isEmpty(lastLoggedInUserId) && TextUtils.equals(userLoginModel.getId(), lastLoggedInUserId) && TextUtils.equals(userLoginModel.getSystem(), lastLoggedInUserDomain))) {
                            RemoteServiceFactory.INSTANCE.setDomain(TotalApp.getDomain());
                            setChosenUserInfo(userLoginModel);
                        }
                        cursor.moveToNext();
                    }
                    createRecentUsersPopupList();
                }
            } catch (Exception e) {
                LogApp.debug(getClass().getSimpleName(), "e " + e.getMessage());
            }
        }
    }

    @Override
    public void onFPAuthenticated() {
        SharedPreferences preferences = getSharedPreferences("babysfingerprint", MODE_PRIVATE);
        // Fingerprint tokens are stored per user under "babysfingerprint_user" plus the domain and
        // id, and that token is what loginWithTouchId sends in place of a PIN.
        String token = preferences.getString("babysfingerprint_user" + chosenUser.getSystem() + chosenUser.getId(), "");
        presenter.loginWithTouchId(chosenUser.getId(), chosenUser.getName(), token, fcmToken, Locale.getDefault().toLanguageTag());
    }

    @Override
    public void onFPError() {
        showDialogError(null, getString(R.string.loginPin_view_alert_fingerprintNotRecognized));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Rebuilds the drop-down from userLoginModels, leaving out the row for the chosen user on the
     * current domain. Each row is tagged id+domain so onAdminPopupSelect can find its model. A
     * password-login entry is added last.
     */
    private void createRecentUsersPopupList() {
        llListAdmins.removeAllViews();
        LogApp.debug("adminCheck", "userLoginModels " + userLoginModels.size());
        for (int i = 0; i < userLoginModels.size(); i++) {
            UserLoginModel userLoginModel = userLoginModels.get(i);
            if (userLoginModel.getId().equals(chosenUser.getId()) && userLoginModel.getSystem().equals(TotalApp.getDomain())) {
                continue;
            }
            View adminItem = View.inflate(this, R.layout.sign_pin_admin_item, null);
            setAdminInfoToView(userLoginModel, adminItem);
            adminItem.setTag(userLoginModel.getId() + userLoginModel.getSystem());
            adminItem.setOnClickListener(view -> {
                isUserInteraction = true;
                // Any partly typed PIN is dropped before the account changes.
                resetPinCode();
                onAdminPopupSelect(adminItem);
            });
            llListAdmins.addView(adminItem);
        }
        addBackActionText();
    }

    private void setAdminInfoToView(UserLoginModel userLoginModel, View adminItem) {
        TextView tvName = adminItem.findViewById(R.id.tvName);
        TextView tvDomain = adminItem.findViewById(R.id.tvDomain);
        // The avatar view is looked up with the icon id from androidx.room's R class.
        ImageView imageViewUrl = adminItem.findViewById(androidx.room.R.id.icon);
        adminItem.setTag(userLoginModel.getId() + userLoginModel.getSystem());
        setAdminInfoToViews(userLoginModel, tvName, tvDomain, imageViewUrl);
    }

    /**
     * Avatar choice: stored image bytes first, then the parental-access drawable when acl is "4",
     * otherwise the admin drawable.
     */
    private void setAdminInfoToViews(UserLoginModel userLoginModel, TextView tvName, TextView tvDomain, ImageView imageViewUrl) {
        tvName.setText(String.format("%s %s", userLoginModel.getFirst(), userLoginModel.getLast()));
        tvDomain.setText(userLoginModel.getSystem());
        byte[] imgArray = userLoginModel.getImgArray();
        if (!(imgArray == null || imgArray.length <= 0)) {
            imageViewUrl.setImageBitmap(imageUtils.getBitmapFromArray(userLoginModel.getImgArray()));
        } else if (userLoginModel.getAcl() != null && userLoginModel.getAcl().equals("4")) {
            Picasso.get().load(R.drawable.login_parentalaccess).into(imageViewUrl);
        } else {
            Picasso.get().load(R.drawable.login_admin).into(imageViewUrl);
        }
    }

    /**
     * Besides filling the header, this points TotalApp's domain and AID and RemoteServiceFactory
     * at the user's domain, so later presenter calls target that account.
     */
    private void setChosenUserInfo(UserLoginModel userLoginModel) {
        chosenUser = userLoginModel;
        TotalApp.setDomain(chosenUser.getSystem());
        TotalApp.AID = chosenUser.getId();
        setAdminInfoToViews(chosenUser, tvName, tvDomain, imageViewUrl);
        RemoteServiceFactory.INSTANCE.setDomain(chosenUser.getSystem());
    }

    private void promptFPAuthIfPossible() {
        SharedPreferences preferences = getSharedPreferences("babysfingerprint", MODE_PRIVATE);
        String token = preferences.getString("babysfingerprint_user" + chosenUser.getSystem() + chosenUser.getId(), "");
        // An empty token or the literal "none" means fingerprint login is not set up for this
        // user.
        if (!(TextUtils.isEmpty(token) || TextUtils.equals("none", token))) {
            showFingerprintAuthDialog();
        }
    }

    private void addBackActionText() {
        TextFontMedium tvDefaultAdmin = new TextFontMedium(this);
        // Padding and text size come from dimension resources; dividing by density turns the pixel
        // size back into the scaled value setTextSize expects.
        tvDefaultAdmin.setPadding((int) getResources().getDimension(R.dimen.s34p), (int) getResources().getDimension(R.dimen.s18p), (int) getResources().getDimension(R.dimen.s34p), (int) getResources().getDimension(R.dimen.s18p));
        tvDefaultAdmin.setText(getString(R.string.loginPin_view_button_loginWithPassword));
        tvDefaultAdmin.setGravity(Gravity.CENTER_HORIZONTAL);
        tvDefaultAdmin.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._PinAdminsListBackground));
        tvDefaultAdmin.setTextColor(ImageUtils.getThemeColor(this, R.attr._Editbox_text));
        tvDefaultAdmin.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / getResources().getDisplayMetrics().density);

        tvDefaultAdmin.setOnClickListener(v -> {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("chosen_user", chosenUser);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
        llListAdmins.addView(tvDefaultAdmin);
    }

    /**
     * Swaps accounts in place. The tapped row is rewritten to show the previous chosen user and
     * the tapped user becomes chosen. Example: header A, row B; after the tap the header shows B
     * and the row shows A. An unmatched tag keeps the current user.
     */
    private void onAdminPopupSelect(View adminItem) {
        String id = (String) adminItem.getTag();
        for (UserLoginModel userLoginModel : userLoginModels) {
            if ((userLoginModel.getId() + userLoginModel.getSystem()).equals(id)) {
                if (chosenUser != null) {
                    setAdminInfoToView(chosenUser, adminItem);
                }
                chosenUser = userLoginModel;

                break;
            }
        }
        // setChosenUserInfo already sets AID and the domain; the next two lines assign the same
        // values again.
        setChosenUserInfo(chosenUser);
        TotalApp.AID = chosenUser.getId();
        TotalApp.setDomain(chosenUser.getSystem());
        isUserInteraction = true;
        collapseAdminList();
        // The newly chosen user's own fingerprint token decides whether the fingerprint dialog
        // opens.
        promptFPAuthIfPossible();
    }

    private void showFingerprintAuthDialog() {
        SharedPreferences preferences = getSharedPreferences("babysfingerprint", MODE_PRIVATE);
        String token = preferences.getString("babysfingerprint_user" + chosenUser.getSystem() + chosenUser.getId(), "");
        // The dialog needs a real token, FPHelper reporting fingerprint support, a
        // FingerprintManager, the USE_FINGERPRINT permission and detected hardware; if any is
        // missing, nothing is shown.
        if (!(TextUtils.isEmpty(token) || token.equals("none") || !FPHelper.isFingerPrintAvailable())) {
            FPHelper fingerprintHandler = new FPHelper(this);
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                if (fingerprintManager.isHardwareDetected()) {
                    // A cipher that fails to initialise under this key name opens the dialog at
                    // the NEW_FINGERPRINT_ENROLLED stage instead of FINGERPRINT.
                    if (fingerprintHandler.initCipher(fingerprintHandler.defaultCipher, "BabysDays_Fingerprint")) {
                        showFingerPrint(fingerprintHandler, FPStage.FINGERPRINT);
                    } else {
                        showFingerPrint(fingerprintHandler, FPStage.NEW_FINGERPRINT_ENROLLED);
                    }
                }
            }
        }
    }

    private void showFingerPrint(FPHelper fingerprintHandler, FPStage stage) {
        FPAuthDialog fingerPrintDialog = new FPAuthDialog();
        // The dialog receives a CryptoObject around the cipher prepared by initCipher, so it must
        // be built after that call.
        fingerPrintDialog.setCryptoObject(new FingerprintManager.CryptoObject(fingerprintHandler.defaultCipher));
        fingerPrintDialog.setStage(stage);
        fingerPrintDialog.show(getSupportFragmentManager(), "Fingerprint_Fragment");
    }

    private void showWrongPinErrorDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or by tapping outside; the user must pick
        // password login or a PIN reset, and the reset carries PinFailed true.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.loginPin_view_alert_action_password), (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("chosen_user", chosenUser);
                    startNextActivity(intent);
                })
                .setNegativeButton(getString(R.string.resetPin_view_button_reset), (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, ResetPinActivity.class);
                    intent.putExtra("chosen_user", chosenUser);
                    intent.putExtra("PinFailed", true);
                    startNextActivity(intent);
                });

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(getString(R.string.loginPin_view_alert_incorrectPin));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void showServerError(int code) {
        // All three error paths clear the bullets before the base class shows the error, so the
        // next attempt starts from an empty code.
        resetPinCode();
        super.showServerError(code);
    }

    @Override
    public void showError(Throwable error) {
        resetPinCode();
        super.showError(error);
    }

    @Override
    public void showError(BaseResult baseResult) {
        resetPinCode();
        super.showError(baseResult);
    }
}
