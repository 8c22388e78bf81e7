/*
 * Lets the signed-in user choose which locally stored admin account of the current domain can sign
 * in by fingerprint. onCreate starts a cursor loader over the admins provider. onLoadFinished
 * builds one tagged row per matching admin, ticks it from the "babysfingerprint" shared
 * preferences, and fetches its role label through getAdmin. The save button walks those rows by
 * index: unticked rows store "none", and a ticked row either reuses a stored token or asks for a
 * password so checkUserHost can register a new token with the server. The rows in llListUsers are
 * the only state shared between loading, the checkbox listeners and saving.
 */
package link.admin_side.app_settings;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.UUID;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.remote.BaseResponseHandler;
import link.general.signmenu.data.UserLoginModel;
import link.general.signmenu.fingerprint.FPHelper;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the admin cursor through LoaderCallbacks; nothing is saved until the rows built from
 * that cursor exist, since the save handler reads only those rows.
 */
public class FingerprintActivity extends ActivityNavigateMoxy implements LoaderManager.LoaderCallbacks<Cursor> {

    private InfocellView textInfocell;

    private Button btnSave;
    /**
     * Holds one inflated fingerprint_item per admin of the current domain, each tagged with its
     * UserLoginModel; the save loop and the checkbox listeners both walk its children by index.
     */
    private LinearLayout llListUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any layout, loader or listener is set up when the superclass has already
        // started finishing the activity.
        if (isFinishing()) return;
        setContentView(R.layout.activity_fingerprint_settings);
        setTextToActionBar(getString(R.string.appSettings_fingerprint_view_toolbar_android));
        textInfocell = findViewById(R.id.txt_fingerprint_settings_infocell);
        llListUsers = findViewById(R.id.llListUsers);
        btnSave = findViewById(R.id.btnSave);
        //Set text for info cell
        textInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.appSettings_fingerprint_view_infoсell_android))));
        //Set rest of things on screen
        getLoaderManager().initLoader(0, null, this);
        // Colours the background only in web-view mode and only for a non-empty colour string;
        // Color.parseColor throws IllegalArgumentException on a malformed one.
        if (AppConfig.isWebViewMode(this) && !TotalApp.COLOR.isEmpty())
            findViewById(R.id.background).setBackgroundColor(Color.parseColor(TotalApp.COLOR));

        // Processes rows in list order and may leave the loop early, so the outcome depends on
        // where the ticked row sits. With three rows and the middle one ticked, row 0 gets "none",
        // row 1 takes the ticked path, and row 2 is reached only if row 1 did not return.
        btnSave.setOnClickListener(view -> {
            for (int i = 0; i < llListUsers.getChildCount(); i++) {
                final CheckBox checkBox = llListUsers.getChildAt(i).findViewById(R.id.checkBox);
                UserLoginModel userLoginModel = (UserLoginModel) llListUsers.getChildAt(i).getTag();
                // Preference key suffix made of system plus id: system "abc" and id "12" give
                // "abc12", so the stored key is "babysfingerprint_user" plus "abc12".
                String keyShare = userLoginModel.getSystem() + userLoginModel.getId();
                if (checkBox.isChecked()) {


                    //вставить проверку на наличие отпечатков и залоченность
                    if (checkFingerprintAccess()) {

                        //проверка на количество пользователей
                        if (llListUsers.getChildCount() > 1) {
                            // With several rows, only the signed-in admin (id equal to
                            // TotalApp.AID) may reuse the stored token; any other admin must give
                            // a password first. The return ends the whole click, so rows after
                            // this one keep their stored values and the screen stays open until
                            // checkUserHost succeeds.
                            if (!TotalApp.AID.equals(userLoginModel.getId())) {
                                //вводим пароль
                                showDialogPassword(userLoginModel.getName().toLowerCase(), userLoginModel.getId());
                                return;
                            } else {
                                // Rows are filtered to system equal to the domain, and here id
                                // equals AID, so the key read and the key written are the same. A
                                // missing token is written back as the empty string, which
                                // onLoadFinished treats as unticked.
                                String uuid = getSharedPreferences("babysfingerprint",
                                        Context.MODE_PRIVATE).getString("babysfingerprint_user" + TotalApp.getDomain() + TotalApp.AID, "");
                                //сохранить в шаред
                                getSharedPreferences("babysfingerprint",
                                        Context.MODE_PRIVATE).edit().putString("babysfingerprint_user" + keyShare, uuid).apply();
                                // finish() does not stop this loop; the remaining rows are still
                                // processed in the same click.
                                finish();
                            }
                        } else {
                            //пароль не нужен, у входившего то же имя и пароль что и у нового
                            String uuid = getSharedPreferences("babysfingerprint",
                                    Context.MODE_PRIVATE).getString("babysfingerprint_user" + TotalApp.getDomain() + TotalApp.AID, "");
                            //сохранить в шаред
                            getSharedPreferences("babysfingerprint",
                                    Context.MODE_PRIVATE).edit().putString("babysfingerprint_user" + keyShare, uuid).apply();
                            finish();

                        }
                    }


                } else {
                    // An unticked row always gets "none", which onLoadFinished reads as unticked,
                    // the same as a missing value.
                    LogApp.debug("Touchprint", this.getClass() + " userLoginModel.getId() " + (userLoginModel.getId()));
                    getSharedPreferences("babysfingerprint",
                            Context.MODE_PRIVATE).edit().putString("babysfingerprint_user" + keyShare, "none").apply();

                    // Only an unticked last row closes the screen here; when the last row is
                    // ticked, its own branch decides whether to finish.
                    if (i == llListUsers.getChildCount() - 1) {
                        finish();
                    }
                }


            }


        });






    }

    /**
     * Posts the id to the deleteId task, showing a progress dialog as the request starts. On
     * success, it chains createFingerprintServer with the same id and uuid, which hides that
     * dialog and finishes the activity.
     */
    private void deleteFingerprintServer(String user_id, String uuid) {
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", user_id);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=touch&task=deleteId";
        LogApp.debug("Touchprint", "createFingerprintServer " + url + "&" + params.toString());
        asyncHttpClient.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Touchprint", "createFingerprintServer Response " + rawJsonData);
                // The parsed value is result.complete; a body without that object or flag makes
                // JSONObject throw JSONException inside parseResponse.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean parsed) {
                super.onSuccess(statusCode, headers, rawJsonResponse, parsed);
                // Creation follows any success callback, whether the parsed flag is true or false.
                createFingerprintServer(user_id,uuid);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean parsed) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, parsed);
                LogApp.debug("pinCheck", "throwable " + throwable);
            }
        });
    }


    /**
     * Registers uuid as the touch id for user_id with the pin_create task; it shows no dialog of
     * its own and hides the one shown by deleteFingerprintServer.
     */
    private void createFingerprintServer(String user_id, String uuid) {
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("user_id", user_id);
        params.add("touch_id", uuid);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=touch&task=pin_create";
        // The params carry the touch id, so only the url is logged
        LogApp.debug("Touchprint", "createFingerprintServer " + url);
        asyncHttpClient.post(url, params, new BaseResponseHandler<Boolean>() {


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Touchprint", "createFingerprintServer Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean parsed) {
                super.onSuccess(statusCode, headers, rawJsonResponse, parsed);
                disProgressDialog();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean parsed) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, parsed);
                LogApp.debug("pinCheck", "throwable " + throwable);
            }
        });
    }


    /**
     * Checks, in order, device support, a secure lock screen, the USE_FINGERPRINT permission and
     * at least one enrolled finger. The first check to fail decides the result: an unsupported
     * device returns false silently, and each later failure shows its own toast. Returning false
     * leaves the ticked row untouched in the save loop.
     */
    private boolean checkFingerprintAccess() {
        if (FPHelper.isFingerPrintAvailable()) {
            final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            final FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (!keyguardManager.isKeyguardSecure()) {
                Toast.makeText(this, getString(R.string.appSettings_fingerprint_alert_secure), Toast.LENGTH_LONG).show();
                return false;
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.appSettings_fingerprint_alert_notEnabled), Toast.LENGTH_LONG).show();
                return false;
            }
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                Toast.makeText(this, getString(R.string.appSettings_fingerprint_alert_registerFingerprint), Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        } else {
            return false;
        }


    }

    /**
     * Loads every admin row ordered by admin_id; narrowing to the current domain happens in
     * onLoadFinished, not in the query.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        //Query for creating CursorLoader
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS,
                null, null, null,
                "admin_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        LogApp.debug("Touchprint", "data " + (data.getCount()));
        // Builds no rows from a cursor that is already closed.
        if (!data.isClosed()) {
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs and the list stays empty.
            data.moveToFirst();
            while (!data.isAfterLast()) {
                final UserLoginModel userLoginModel = BabysDataBaseQueryHandler.getUserLoginModel(data);
                String keyShare = userLoginModel.getSystem() + userLoginModel.getId();
                // Only admins whose system equals the current domain get a row; all others are
                // skipped but still advanced past by moveToNext.
                if (android.text.TextUtils.equals(userLoginModel.getSystem(), TotalApp.getDomain())) {
                    View viewUserFingerprint = View.inflate(this, R.layout.fingerprint_item, null);
                    TextView textName = viewUserFingerprint.findViewById(R.id.textName);
                    TextView txtType = viewUserFingerprint.findViewById(R.id.txtType);
                    ImageView imageUser = viewUserFingerprint.findViewById(R.id.image);
                    CheckBox checkBox = viewUserFingerprint.findViewById(R.id.checkBox);
                    viewUserFingerprint.setTag(userLoginModel);
                    String strUserId = getSharedPreferences("babysfingerprint",
                            Context.MODE_PRIVATE).getString("babysfingerprint_user" + keyShare, "");
                    LogApp.debug("Touchprint", "strUserId " + (android.text.TextUtils.isEmpty(strUserId) ? "empty" : "present"));
                    // A row starts ticked only when a token is stored, so both the empty string
                    // and "none" show as unticked.
                    if (!android.text.TextUtils.isEmpty(strUserId) && !strUserId.equals("none")) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }

                    // Clears every row's box and then sets this one to b. Ticking a box leaves it
                    // the only ticked row, and unticking leaves none ticked. The save loop relies
                    // on this, since each row's branch reads only its own box.
                    checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                        for (int i = 0; i < llListUsers.getChildCount(); i++) {
                            CheckBox checkBox1 = llListUsers.getChildAt(i).findViewById(R.id.checkBox);
                            checkBox1.setChecked(false);
                        }
                        checkBox.setChecked(b);
                    });


                    //Load image for a user
                    PicassoTrustAll.getInstance(this).load(userLoginModel.getUrl())
                            .noFade()
                            .placeholder(R.drawable.ic_profile_foto_loading)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .priority(Picasso.Priority.HIGH)
                            .into(imageUser);

                    // Shows first and last name with a single space, so a missing part leaves a
                    // leading or trailing space.
                    textName.setText(userLoginModel.getFirst() + " " + userLoginModel.getLast());
                    // The role label is filled asynchronously; the row is added to the list before
                    // the response arrives and keeps its layout text until then.
                    getAdmin(userLoginModel.getId(), txtType);
                    //Add view to LinearLayout
                    llListUsers.addView(viewUserFingerprint);
                }
                data.moveToNext();
            }
        }
    }

    /**
     * Leaves the built rows in place when the loader resets.
     */
    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
    }

    /**
     * Fetches one admin's record and writes a role string, a comma and position_title into
     * txtType. acl values "1" to "5" each select a string resource, and any other value leaves the
     * label unchanged.
     */
    public void getAdmin(String id, TextView txtType) {
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", id);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=getAdminById" + TotalApp.getAuthToken();
        asyncHttpClient.get(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject jsObj = new JSONObject(rawJsonData);
                return jsObj.getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean parsed) {
                super.onSuccess(statusCode, headers, rawJsonResponse, parsed);
                // The body is read further only when result.complete is true; admin_info is taken
                // from the top level of the body, not from result.
                if (parsed) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        JSONObject admObj = jsonObject.getJSONObject("admin_info");
                        String positionTitle = admObj.getString("position_title");
                        String acl = admObj.getString("acl");
                        switch (acl) {
                            case "1":
                                txtType.setText(getString(R.string.fingerprint_admin1) + ", " + positionTitle);
                                break;
                            case "2":
                                txtType.setText(getString(R.string.fingerprint_admin2) + ", " + positionTitle);
                                break;
                            case "3":
                                txtType.setText(getString(R.string.fingerprint_admin3) + ", " + positionTitle);
                                break;
                            case "4":
                                txtType.setText(getString(R.string.fingerprint_admin5)+ ", " + positionTitle);
                                break;
                            case "5":
                                txtType.setText(getString(R.string.fingerprint_admin4)+ ", " + positionTitle);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean parsed) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, parsed);
            }
        });
    }
/**
 * Asks for the password of the admin whose lower-cased name is passed as the login. An empty entry
 * shows an alert crouton and sends no request. The dialog closes either way, and the activity
 * stays open unless checkUserHost later succeeds.
 */
private void showDialogPassword(String name, String id){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View viewUserFingerprint = View.inflate(this, R.layout.dialog_fingerprint_password, null);
    EditText edtConfirmPassword = viewUserFingerprint.findViewById(R.id.edtConfirmPassword);
    builder.setView(viewUserFingerprint);
    builder.setMessage(getString(R.string.application_alert_passReply_msg));
    builder.setPositiveButton(getString(R.string.application_alert_action_confirm), (dialogInterface, i) -> {
        if (!android.text.TextUtils.isEmpty(edtConfirmPassword.getText().toString()))
            checkUserHost(name, id, edtConfirmPassword.getText().toString());
        else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.appSettings_fingerprint_alert_passEmpty), Style.ALERT).show();
        }
        dialogInterface.dismiss();
    }).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialogInterface, i) -> dialogInterface.dismiss());
    builder.show();
}
    public void checkUserHost(String login, String id, String pass) {
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // Keeps the first 18 characters of a random UUID, that is its first three groups with
        // their hyphens, for example "3f2a9c1e-7b4d-4e21".
        String uuid =  UUID.randomUUID().toString().substring(0, 18);
        params.add("touch_id", uuid);
        params.add("login", login);
        params.add("pass", pass);

        // Sends the new token with the login and password, so the server can bind it to that
        // account once the password checks out.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=touch&task=createTouchIdWithoutAccess" + TotalApp.getAuthToken();
        asyncHttpClient.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Touchprint", "rawJsonData " + rawJsonData);
                JSONObject jsObj = new JSONObject(rawJsonData);
                return jsObj.getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean parsed) {
                super.onSuccess(statusCode, headers, rawJsonResponse, parsed);
                // Only a confirmed response stores the token, so a rejected password leaves
                // preferences and the screen unchanged.
                if (parsed) {
                    LogApp.debug("Touchprint", "uuid saved");
                    // The key is domain plus id, the same key a row built by onLoadFinished uses,
                    // since rows are filtered to system equal to the domain.
                    getSharedPreferences("babysfingerprint",
                            Context.MODE_PRIVATE).edit().putString("babysfingerprint_user" + TotalApp.getDomain() + id, uuid).apply();
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean parsed) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, parsed);
            }
        });
    }


}
