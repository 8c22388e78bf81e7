/*
 * Loads the current user's profile through the presenter, fills the form with it, and sends edited
 * fields back as a parameter map. Control runs from initData to the presenter, which answers
 * through showGetAdminResult or showGetAdminError. A save runs from onClick through requestSave
 * back to showSaveAdminResult or showSaveAdminError. Picking a photo goes through a chooser and a
 * UCrop crop, and then CroppedAsyncTask, which keeps a base64 copy for the next save. On a
 * successful save the local database rows for the admin are also updated.
 */
package link.admin_side.staff.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.managers.photomanager.PhotoKeys;
import link.general.managers.photomanager.crop.CroppedAsyncTask;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for MyProfilePresenter, and through getImageBase64 receives the encoded photo
 * after a crop finishes.
 */
public class ProfileManageViewFragment extends BaseOverviewFragment implements View.OnClickListener, CroppedAsyncTask.CroppedImageActionable, MtProfileView {
    /**
     * Moxy creates and attaches this presenter, so it is ready by the time initData runs.
     */
    @InjectPresenter
    MyProfilePresenter presenter;
    private EditText editUserName;
    private EditText editFirstName;
    private EditText editLastName;
    private EditText editEmail;
    private EditText editPassword;
    private EditText editVerifyPassword;

    private Button saveChangesBtn;

    private ImageUtils imageUtils;
    private ImageView imageViewPhoto;

    /**
     * Stays null until a cropped photo is encoded; while null, no image is sent and no local image
     * row is written.
     */
    private String imageBase64;

    private TextView domainTxt;
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    /**
     * Null until showGetAdminResult parses a response; onClick and showSaveAdminResult change
     * their behaviour while it is null.
     */
    ProfileInfoModel profileInfoModel;

    private Admins.Administrator administrator;
    /**
     * Set when a pick or capture result arrives, then read when the crop result comes back, so
     * both results must reach this same instance.
     */
    private File fileNew;
    /**
     * Kept across saves, so keys from an earlier save stay in the map unless they are overwritten
     * or removed.
     */
    Map<String, String> paramsForSave = new HashMap<>();


    @Override
    public int getLayoutRes() {
        return R.layout.activity_profile_manage;
    }

    @Override
    public void initData() {
        // Only starts the request; the form stays empty until the presenter calls
        // showGetAdminResult.
        presenter.getMyProfile(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.menu_staff_myProfile;
    }

    @Override
    public void initView(View view) {
        imageUtils = new ImageUtils(getActivity());
        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getActivity().getContentResolver());

        saveChangesBtn = (Button) view.findViewById(R.id.buttonAddPos);
        saveChangesBtn.setOnClickListener(this);
        imageViewPhoto = (ImageView) view.findViewById(R.id.photoRooms);
        imageViewPhoto.setOnClickListener(this);
        editUserName = (EditText) view.findViewById(R.id.editTextPos);
        editFirstName = (EditText) view.findViewById(R.id.editTextPos2);
        editLastName = (EditText) view.findViewById(R.id.editTextPos3);
        editEmail = (EditText) view.findViewById(R.id.editTextPos4);
        editPassword = (EditText) view.findViewById(R.id.editTextPos5_2);
        // The password row is made visible in code, so this layout shows it only on this screen.
        editPassword.setVisibility(View.VISIBLE);
        view.findViewById(R.id.textViewText5_2).setVisibility(View.VISIBLE);
        editVerifyPassword = (EditText) view.findViewById(R.id.editTextPos6);
        domainTxt = (TextView) view.findViewById(R.id.domainEdt);

    }

    private void setValueToView() {

        if (profileInfoModel.getImage() != null) {
            if (!TextUtils.isEmpty(profileInfoModel.getImage())){
                // Adds the current time in seconds as a query, such as url?1234, so every load has
                // a new URL and a stale cached photo is not shown.
                PicassoTrustAll.loadImageWithoutCache(profileInfoModel.getImage() + "?" + System.currentTimeMillis() / 1000, imageViewPhoto);
            }
        }
        LogApp.debug("parentImage", profileInfoModel.getImage());

        editUserName.setText(profileInfoModel.getUserinfo().getUsername());
        editFirstName.setText(profileInfoModel.getFirstName());
        editLastName.setText(profileInfoModel.getLastName());
        editEmail.setText(profileInfoModel.getUserinfo().getEmail());
        // The domain comes from global app state, not from the profile response.
        domainTxt.setText(TotalApp.getDomain());


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonAddPos:
                // Collects one line per empty required field, so the user sees every missing field
                // in a single dialog.
                String info = "";

                if (TextUtils.isEmpty(editUserName.getText().toString())) {
                    info += getString(R.string.myProfile_alert_emptyFields_userName) + "\n";
                }
                if (editFirstName.getText().toString().equals("")) {
                    info += getString(R.string.myProfile_alert_emptyFields_firstName) + "\n";

                }
                if (editLastName.getText().toString().equals("")) {
                    info += getString(R.string.myProfile_alert_emptyFields_lastName) + "\n";

                }
                if (TextUtils.isEmpty(editEmail.getText().toString())) {
                    info += getString(R.string.myProfile_alert_emptyFields_email) + "\n";

                }
                // A password is required only when no profile has loaded yet; with a loaded
                // profile an empty password means keep the current one.
                if (profileInfoModel == null) {
                    if (TextUtils.isEmpty(editPassword.getText().toString())) {
                        info += getString(R.string.myProfile_alert_emptyFields_password) + "\n";

                    }
                }

                // Checks run in order and only the first failure is shown, for example a
                // three-character password gets the length alert before any mismatch check.
                if (!TextUtils.isEmpty(info)) {
                    showDialogNotAll(info);
                } else if (!TextUtils.isEmpty(editPassword.getText().toString()) && editPassword.length() < 4) {
                    showAlertDialog(getString(R.string.myProfile_alert_passwordLength));
                } else if (!TextUtils.isEmpty(editPassword.getText().toString()) && TextUtils.isEmpty(editVerifyPassword.getText()
                        .toString()) || (TextUtils.isEmpty(editPassword.getText()
                        .toString()) && !TextUtils.isEmpty(editVerifyPassword.getText()
                        .toString())) || !editPassword.getText().toString().equals(editVerifyPassword.getText().toString())) {
                    showAlertDialog(getString(R.string.myProfile_alert_passwordNotMatch));
                } else if (!TextUtils.isEmpty(editEmail.getText().toString()) && !isEmailValid(editEmail.getText().toString())) {
                    showAlertDialog(getString(R.string.application_alert_emailNotValid));
                } else {
                        paramsForSave.put("username", editUserName.getText().toString());
                        paramsForSave.put("username", editUserName.getText().toString());
                        paramsForSave.put("first_name", editFirstName.getText().toString());
                        paramsForSave.put("last_name", editLastName.getText().toString());
                        paramsForSave.put("email", editEmail.getText().toString());

                        // Removing the password keys matters because the map is reused, and an
                        // earlier save's password would otherwise be sent again.
                        if (!TextUtils.isEmpty(editPassword.getText().toString())) {
                            paramsForSave.put("password", editPassword.getText().toString());
                            paramsForSave.put("password2", editVerifyPassword.getText().toString());
                        } else {
                            paramsForSave.remove("password");
                            paramsForSave.remove("password2");
                        }

                        if (imageBase64 != null) {
                            paramsForSave.put("image", imageBase64);
                        }


                        presenter.requestSave(NetworkUtils.getAsyncHttp(getActivity()), paramsForSave);

                }
                break;
            case R.id.photoRooms:
                // The chooser opens only when the helper returns true; otherwise nothing happens
                // on this tap.
                if (OtherUtils.requestPermissionsIfNeed(getActivity())) {
                    getOtherUtils().getChooser(getActivity());
                }
                break;
        }
    }

    boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageIntent) {
        super.onActivityResult(requestCode, resultCode, imageIntent);
        // Cancelled or failed results are ignored, so the photo and the stored base64 stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                // The ImageView is held weakly so the background task does not keep a destroyed
                // view alive; the task reads the crop output written to fileNew.
                CroppedAsyncTask task = new CroppedAsyncTask(imageUtils, new WeakReference<>(imageViewPhoto), fileNew, this);
                task.execute();
            } else {
                File folderCropped = new File(TotalApp.folderCache, PhotoKeys.FOLDER_PHOTO_CROPPED);
                if (!folderCropped.exists()) {
                    folderCropped.mkdirs();
                }
                fileNew = new File(folderCropped, PhotoKeys.FILE_PHOTO_CROPPED);

                // 132: image picked from the gallery
                if (requestCode == OtherUtils.REQUEST_PHOTO_LIBRARY) {
                    Uri imageUri = imageIntent.getData();
                    // Both sources are cropped to a 3:4 ratio and at most 600 by 800 pixels,
                    // writing over the same cropped file each time.
                    UCrop.of(imageUri, Uri.fromFile(fileNew)).withAspectRatio(3, 4).withMaxResultSize(600, 800).start(getActivity());
                } else {
                    // Any other request code is taken to be a camera capture, read from the file
                    // that getOtherUtils() kept in its photo field.
                    UCrop.of(Uri.fromFile(getOtherUtils().photo), Uri.fromFile(fileNew)).withAspectRatio(3, 4).withMaxResultSize(600, 800).start(getActivity());
                }
            }
        }
    }

    @Override
    public void showDialogRemove(String messageAlert) {
        // Not cancellable and not closed by an outside tap, so only the OK button dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.profile_ok),
                        (dialog, id) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.error));
        alert.setMessage(messageAlert);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void getImageBase64(String base64) {
        this.imageBase64 = base64;
    }

    @Override
    public void showGetAdminResult(String response) {
        JSONObject jsonResult = null;
        try {
            // Only the data object is mapped; a missing key or bad JSON is logged and leaves the
            // form unfilled.
            jsonResult = new JSONObject(response).getJSONObject("data");
            profileInfoModel = gson.fromJson(jsonResult.toString(), ProfileInfoModel.class);
            LogApp.debug("parent", profileInfoModel.getUserinfo().getName());
            setValueToView();
        } catch (JSONException e) {
            LogApp.debug("UserPicTag", " e " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void showGetAdminError(String errorMessage) {

    }

    @Override
    public void showSaveAdminError(String response) {
        try {
            // Expects the message inside a result object; a response in any other shape is only
            // printed, and no dialog appears.
            JSONObject jsonResultAlert = new JSONObject(response).getJSONObject("result");
            showAlertDialog(jsonResultAlert.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSaveAdminResult(String response, boolean statusRequest) {
        if (statusRequest) {
            if (profileInfoModel != null) {
                // Takes the id from the loaded profile only when AID is still null or empty, so an
                // existing value is kept.
                if (TotalApp.AID == null || TotalApp.AID.equals("")) {
                    TotalApp.AID = profileInfoModel.getUserinfo().getId();
                }
                // Writes the form values as they are now, which were the values just sent.
                babysDataBaseQueryHandler.updateAdmin(TotalApp.AID, editUserName.getText().toString(),
                        editFirstName.getText().toString(),
                        editLastName.getText().toString());

            }
            // The image row is written only when the staff options list contains administrator or
            // administrators.
            if (TotalApp.optionsAdmin.getStaff() != null && TotalApp.optionsAdmin.getStaff().size() != 0 && (TotalApp.optionsAdmin.getStaff().contains("administrator") || TotalApp.optionsAdmin.getStaff().contains("administrators"))) {


                if (imageBase64 != null) {
                    // Decodes the base64 photo and re-encodes it as PNG bytes; PNG is lossless, so
                    // the quality value of 100 has no effect.
                    Bitmap bitmap = imageUtils.convertToBitmapFromBase64(imageBase64);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    final byte[] imageinByte = stream.toByteArray();
                    babysDataBaseQueryHandler.updateImageAdmin(TotalApp.AID, TotalApp.getDomain(), imageinByte);
                }
            }

            Toast.makeText(getActivity(), R.string.crouton_saved, Toast.LENGTH_LONG).show();

        } else {
            JSONObject jsonResultAlert = null;
            try {
                jsonResultAlert = new JSONObject(response).getJSONObject("result");
                LogApp.debug("adminedit", "jsonResult " + jsonResultAlert);

                if (jsonResultAlert != null) {
                    // A username error takes precedence, and an email error is shown only when
                    // there is no username error; without a messages object the single message is
                    // shown instead.
                    if (!jsonResultAlert.isNull("messages")) {
                        JSONObject messageErrors = jsonResultAlert.getJSONObject("messages");
                        if (!messageErrors.isNull("username")) {
                            showDialogRemove(messageErrors.getString("username"));
                        } else {
                            if (!messageErrors.isNull("email")) {
                                showDialogRemove(messageErrors.getString("email"));
                            }
                        }
                    } else {
                        if (!jsonResultAlert.isNull("message")) {
                            showDialogRemove(jsonResultAlert.getString("message"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
