/*
 * Screen where the signed-in administrator edits their own profile: username, names, email,
 * optional password and photo. onCreate only requests the profile. When the presenter delivers it,
 * showGetAdminResult parses it into profileInfoModel and only then calls init, which finds the
 * views, wires clicks and fills the fields; until then, views and listeners are null. Tapping save
 * validates the input and sends a parameter map through the presenter. Tapping the photo opens a
 * picker whose result is cropped with UCrop, and getImageBase64 stores the encoded image for the
 * next save. A successful save updates the local database copy and closes the screen.
 */
package link.admin_side.staff.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.staff.administartors.AdminModelData;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.managers.photomanager.PhotoKeys;
import link.general.managers.photomanager.crop.CroppedAsyncTask;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManageViewActivity extends ActivityNavigateMoxy implements View.OnClickListener, CroppedAsyncTask.CroppedImageActionable, MtProfileView {

    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    private Admins.Administrator administrator;
    private AdminModelData modelData;
    private Button saveChangesBtn;
    private ImageUtils imageUtils;
    private ImageView imageViewPhoto;
    private EditText editUserName;
    private EditText editFirstName;
    private EditText editLastName;
    private EditText editEmail;
    private EditText editPassword;
    private EditText editVerifyPassword;
    private TextView domainTxt;
    ProfileInfoModel profileInfoModel;
    /**
     * Output file of the crop step. It is set before UCrop starts and read when the crop result
     * comes back.
     */
    private File fileNew;
    Map<String, String> paramsForSave = new HashMap<>();
    /**
     * Stays null until a cropped image is delivered; only a non-null value is sent or written to
     * the database.
     */
    private String imageBase64;

    @InjectPresenter
    MyProfilePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing is set up or requested when the activity is already finishing after the base
        // class's onCreate.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_profile_manage);
        setTextToActionBar(getString(R.string.menu_staff_myProfile));
        // The form is bound later, in showGetAdminResult, once this request succeeds.
        presenter.getMyProfile(NetworkUtils.getAsyncHttp(this));
    }

    /**
     * Username and email come from the nested userinfo object, while first and last name come from
     * the top level of the profile model.
     */
    private void setValueToView() {
        if (profileInfoModel.getImage() != null && !TextUtils.isEmpty(profileInfoModel.getImage())) {
            // timestamp query makes the image load fresh
            PicassoTrustAll.loadImageWithoutCache(profileInfoModel.getImage() + "?" + (System.currentTimeMillis()/1000), imageViewPhoto);
        }

        LogApp.debug("parentImage", profileInfoModel.getImage());

        editUserName.setText(profileInfoModel.getUserinfo().getUsername());
        editFirstName.setText(profileInfoModel.getFirstName());
        editLastName.setText(profileInfoModel.getLastName());
        editEmail.setText(profileInfoModel.getUserinfo().getEmail());
        domainTxt.setText(TotalApp.getDomain());
    }

    /**
     * Views must be found before initEditText calls setValueToView. imageUtils and the database
     * handler are created here because the crop result and save result callbacks use them.
     */
    private void init() {
        imageUtils = new ImageUtils(getApplicationContext());
        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());
        saveChangesBtn = (Button) findViewById(R.id.buttonAddPos);
        saveChangesBtn.setOnClickListener(this);
        imageViewPhoto = (ImageView) findViewById(R.id.photoRooms);
        imageViewPhoto.setOnClickListener(this);
        initEditText();
    }

    private void initEditText() {
        editUserName = (EditText) findViewById(R.id.editTextPos);
        editFirstName = (EditText) findViewById(R.id.editTextPos2);
        editLastName = (EditText) findViewById(R.id.editTextPos3);
        editEmail = (EditText) findViewById(R.id.editTextPos4);
        editPassword = (EditText) findViewById(R.id.editTextPos5_2);
        editPassword.setVisibility(View.VISIBLE);
        findViewById(R.id.textViewText5_2).setVisibility(View.VISIBLE);
        editVerifyPassword = (EditText) findViewById(R.id.editTextPos6);
        domainTxt = (TextView) findViewById(R.id.domainEdt);

        setValueToView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonAddPos:
                // Each empty field appends its message and a newline, so one dialog lists every
                // missing field at once.
                String fields = "";

                if (TextUtils.isEmpty(editUserName.getText().toString())) {
                    fields += getString(R.string.myProfile_alert_emptyFields_userName) + "\n";
                }
                if (editFirstName.getText().toString().equals("")) {
                    fields += getString(R.string.myProfile_alert_emptyFields_firstName) + "\n";
                }
                if (editLastName.getText().toString().equals("")) {
                    fields += getString(R.string.myProfile_alert_emptyFields_lastName) + "\n";
                }
                if (TextUtils.isEmpty(editEmail.getText().toString())) {
                    fields += getString(R.string.myProfile_alert_emptyFields_email) + "\n";
                }
                // A password is required only when no profile model is loaded; otherwise an empty
                // password keeps the current one.
                if (profileInfoModel == null && TextUtils.isEmpty(editPassword.getText().toString())) {
                    fields += getString(R.string.myProfile_alert_emptyFields_password) + "\n";
                }

                // Checks run in order and the first failure shows its alert. For example, password
                // "abc" fails the length check; "abcd" with verify "abce" fails the match check;
                // both empty passes on to the email check.
                if (!TextUtils.isEmpty(fields)) {
                    showDialogNotAll(fields);
                } else if (!TextUtils.isEmpty(editPassword.getText().toString()) && editPassword.length() < 4) {
                    showAlertDialog(getString(R.string.myProfile_alert_passwordLength));
                } else if (!TextUtils.isEmpty(editPassword.getText().toString()) && TextUtils.isEmpty(editVerifyPassword.getText().toString())
                        || TextUtils.isEmpty(editPassword.getText().toString()) && !TextUtils.isEmpty(editVerifyPassword.getText().toString())
                        || !editPassword.getText().toString().equals(editVerifyPassword.getText().toString())) {
                    showAlertDialog(getString(R.string.myProfile_alert_passwordNotMatch));
                } else if (!TextUtils.isEmpty(editEmail.getText().toString()) && !isEmailValid(editEmail.getText().toString())) {
                    showAlertDialog(getString(R.string.application_alert_emailNotValid));
                } else {

                    paramsForSave.put("username", editUserName.getText().toString());
                    paramsForSave.put("username", editUserName.getText().toString());
                    paramsForSave.put("first_name", editFirstName.getText().toString());
                    paramsForSave.put("last_name", editLastName.getText().toString());
                    paramsForSave.put("email", editEmail.getText().toString());

                    // With an empty password both keys are removed, so a password from an earlier
                    // attempt isn't re-sent, and the presenter then leaves the password fields out
                    // of the request.
                    if (!TextUtils.isEmpty(editPassword.getText().toString())) {
                        paramsForSave.put("password", editPassword.getText().toString());
                        paramsForSave.put("password2", editVerifyPassword.getText().toString());
                    } else {
                        paramsForSave.remove("password");
                        paramsForSave.remove("password2");
                    }

                    // The image is included only after a crop has produced a base64 string.
                    if (imageBase64 != null) {
                        paramsForSave.put("image", imageBase64);
                    }

                    // paramsForSave is a field and is never cleared, so keys other than the
                    // password keys persist across saves.
                    presenter.requestSave(NetworkUtils.getAsyncHttp(this), paramsForSave);
                }
                break;

            case R.id.photoRooms:
                // The chooser opens only when OtherUtils.requestPermissionsIfNeed returns true.
                if (OtherUtils.requestPermissionsIfNeed(this)) {
                    otherUtils.getChooser(this);
                }
                break;
            default:
                break;
        }
    }

    boolean isEmailValid(String email) {

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A photo takes two passes through this method. A picker or camera result starts UCrop
        // into fileNew with a 3:4 ratio and a maximum size of 600x800, and the crop result then
        // starts the background conversion. Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                // The image view is held through a WeakReference, so the background task does not
                // keep the view alive.
                CroppedAsyncTask asyncTask = new CroppedAsyncTask(
                        imageUtils,
                        new WeakReference<>(imageViewPhoto),
                        fileNew,
                        ProfileManageViewActivity.this
                );
                asyncTask.execute();
            } else {
                File imageStorageDir = new File(TotalApp.folderCache, PhotoKeys.FOLDER_PHOTO_CROPPED);
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }

                fileNew = new File(imageStorageDir, PhotoKeys.FILE_PHOTO_CROPPED);

                // Any OK result other than the gallery code is treated as a camera capture and
                // cropped from otherUtils.photo.
                if (requestCode == OtherUtils.REQUEST_PHOTO_LIBRARY) {
                    UCrop.of(data.getData(), Uri.fromFile(fileNew))
                            .withAspectRatio(3, 4)
                            .withMaxResultSize(600, 800)
                            .start(ProfileManageViewActivity.this);
                } else {
                    UCrop.of(Uri.fromFile(otherUtils.photo), Uri.fromFile(fileNew))
                            .withAspectRatio(3, 4)
                            .withMaxResultSize(600, 800)
                            .start(ProfileManageViewActivity.this);
                }
            }
        }
    }

    @Override
    public void showDialogRemove(String str) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.profile_ok), (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog adl = alertDialogBuilder.create();
        adl.setTitle(getString(R.string.error));
        adl.setMessage(str);
        adl.setCanceledOnTouchOutside(false);
        adl.show();
    }

    @Override
    public void showError(String tag) {

    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void getImageBase64(String base64) {
        imageBase64 = base64;
    }

    @Override
    public void showGetAdminResult(String desc) {
        try {
            JSONObject jsonObject = (new JSONObject(desc)).getJSONObject("data");

            profileInfoModel = gson.fromJson(jsonObject.toString(), ProfileInfoModel.class);
            LogApp.debug("parent", profileInfoModel.getUserinfo().getName());
            init();
        } catch (JSONException e) {
            LogApp.debug("UserPicTag", " e " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void showGetAdminError(String desc) {

    }

    /**
     * Shows result.message from the response; a body without that path is only printed as a stack
     * trace.
     */
    @Override
    public void showSaveAdminError(String desc) {
        try {
            JSONObject jsonMessages;
            jsonMessages = (new JSONObject(desc)).getJSONObject("result");
            showAlertDialog(jsonMessages.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSaveAdminResult(String desc, boolean success) {
        // The local admin row is updated only when a profile was loaded. TotalApp.AID is filled
        // from the profile's user id first if it is empty.
        if (success) {

            if (profileInfoModel != null) {
                if (TextUtils.isEmpty(TotalApp.AID)) {
                    TotalApp.AID = profileInfoModel.getUserinfo().getId();
                }
                babysDataBaseQueryHandler.updateAdmin(TotalApp.AID,
                        editUserName.getText().toString(),
                        editFirstName.getText().toString(),
                        editLastName.getText().toString());
            }
            // finish only schedules the close, so the image update below still runs.
            setResult(Activity.RESULT_OK);
            finish();

            if (TotalApp.optionsAdmin != null) {
                List<String> staff = TotalApp.optionsAdmin.getStaff();

                // The stored image is replaced only when the staff options include "administrator"
                // or "administrators" and a new image was chosen. The base64 is decoded and
                // re-encoded as PNG bytes, keyed by AID and domain.
                if (staff != null && !staff.isEmpty()) {
                    if (staff.contains("administrator") || staff.contains("administrators")) {
                        if (imageBase64 != null) {
                            final Bitmap bitmapChanged = imageUtils.convertToBitmapFromBase64(imageBase64);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmapChanged.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] imageInByte = stream.toByteArray();

                            babysDataBaseQueryHandler.updateImageAdmin(TotalApp.AID, TotalApp.getDomain(), imageInByte);
                        }
                    }
                }
            }
        } else {
            // A field-specific message wins, checking username before email, and then
            // result.message. For example, {"result":{"messages":{"email":"taken"}}} shows
            // "taken".
            try {
                JSONObject jsonObject = (new JSONObject(desc)).getJSONObject("result");

                LogApp.debug("adminedit", "jsonResult " + jsonObject);
                if (jsonObject != null) {
                    if (!jsonObject.isNull("messages")) {
                        JSONObject messageObject = jsonObject.getJSONObject("messages");
                        if (!messageObject.isNull("username")) {
                            showDialogRemove(messageObject.getString("username"));
                        } else if (!messageObject.isNull("email")) {
                            showDialogRemove(messageObject.getString("email"));
                        }
                    } else if (!jsonObject.isNull("message")) {
                        showDialogRemove(jsonObject.getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
