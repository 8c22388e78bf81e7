/*
 * Screen for adding a child record or editing an existing one, built from four collapsible
 * sections: child information, parents/carers, emergency details and photo. The presenter gathers
 * the field values from these sections and posts them to the server. With no "childId" extra the
 * sections are built at once; with one, the child is fetched first and onGotChild builds the
 * sections from the returned ChildItem. Saving validates the first two sections, then either
 * checks the account's remaining child capacity before submitting (new child or type 3) or submits
 * straight away (edit). A cropped photo is encoded to Base64 by a background task and held in
 * imageBase64 until the next submit, and a successful save broadcasts "changes_happened", sets
 * RESULT_OK and finishes.
 */
package link.admin_side.children;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.yalantis.ucrop.UCrop;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.ChildItem;
import link.admin_side.children.data.ListParentFields;
import link.admin_side.children.sections.CallBackSecondParent;
import link.admin_side.children.sections.ChildInformation;
import link.admin_side.children.sections.EmergencyDetails;
import link.admin_side.children.sections.ParentCarer;
import link.admin_side.children.sections.UploadPhoto;
import link.babysdays.R;
import link.general.LogApp;
import link.general.managers.photomanager.crop.FileCropModel;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenAddEditActivity extends ActivityNavigateMoxy implements ChildrenAddEditContract,
                                          View.OnClickListener,
                                          View.OnFocusChangeListener,
                                          CallBackSecondParent {

    @InjectPresenter
    ChildrenAddEditPresenter presenter;
    /**
     * Read from the "type" extra on every onCreate, defaulting to 0, and shared by all instances
     * because it is static. A value of 3 makes a loaded child count as new: the edit card stays
     * hidden, save goes through the capacity check, and the request is a create with no id.
     */
    public static int type;
    private final FilterUtils               filterUtils           = new FilterUtils();

    private LinearLayout                    layoutChildInfo;
    private LeftIconSpoiler                 spoiler1;

    private LinearLayout                    layoutPrentCarerInfo;
    private LeftIconSpoiler                 spoiler2;

    private LinearLayout                    layoutEmergencyDetails;
    private LeftIconSpoiler                 spoiler5;

    private LinearLayout                    layoutUploadPhoto;
    private LeftIconSpoiler                 spoiler6;

    private Button                          buttonAdd;

    private ParentCarer                         parentCarer;
    private ChildInformation                    childInformation;
    private EmergencyDetails                    emergencyDetails;
    private UploadPhoto                         uploadPhoto;
    /**
     * init sets all three of these flags to true; copyEditText hands out the child section's copy
     * data only while isAddedForCopy is true.
     */
    public boolean                              isAddedForAccess;
    public boolean                              isAddedForCopy;
    public boolean                              isAddedToCheck;
    /**
     * These two start false and are turned on only by addSecondMail and addSecondAccess, which
     * isSecondParent always calls together.
     */
    public boolean                              isCheckMail;
    public boolean                              isCheckAccess;
    /**
     * Filled by onGotChild; init reads it only when childId is set, so for an edit init must not
     * run before the fetch has returned.
     */
    ChildItem childItem;
    private Child child;
    private String childId;
    private ImageUtils                      imageUtils;
    /**
     * Base64 of the last cropped photo, written by AsyncChildTask on its worker thread. While it
     * is null the submit carries no "file" parameter, and onSetDataToAddChildren skips the image
     * key refresh.
     */
    private String imageBase64;
    /**
     * Created for every successful non-crop activity result; the later crop result reads its
     * fileNew path, so a crop result depends on this having been set first.
     */
    FileCropModel fileCropModel;

    @ProvidePresenter
    public ChildrenAddEditPresenter providePresenter() {
        // Called through the Moxy binder to create the presenter, handing it the HTTP client that
        // NetworkUtils builds for this activity.
        return new ChildrenAddEditPresenter(NetworkUtils.getAsyncHttp(ChildrenAddEditActivity.this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing after super.onCreate, so no layout is
        // inflated and no request is started.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.managed_child_add);
        setTextToActionBar(getString(R.string.children_allChildren_add_toolbar));
        this.imageUtils = new ImageUtils(getApplicationContext());
        childId = getIntent().getStringExtra("childId");
        type = getIntent().getIntExtra("type", 0);
        // Looked up before branching because presenter.getChild triggers showProgress on start,
        // which disables this button before init has run.
        buttonAdd = findViewById(R.id.buttonSave);
        // A new child builds the sections now; an edit waits for the fetched record, and
        // onGotChild then calls init.
        if (childId == null) {
            init();
        } else {
            presenter.getChild(childId);
        }
    }

    private void init() {
        buttonAdd.setOnClickListener(this);
        layoutChildInfo = findViewById(R.id.managed_child_add_layout_for_child_info);
        layoutPrentCarerInfo = findViewById(R.id.managed_child_add_layout_for_parent_carer_info);
        layoutEmergencyDetails = findViewById(R.id.managed_child_add_layout_for_emergency_details);
        layoutUploadPhoto = findViewById(R.id.managed_child_add_layout_for_upload_photo);
        // Edit path: child and its parents come from the fetched ChildItem, the parents list is
        // wrapped in a ListParentFields, and the photo section receives the current type.
        if (childId != null) {
            child = childItem.getChild();
            childInformation =
                    new ChildInformation(this, layoutChildInfo, childItem);
            ListParentFields listParentFields = new ListParentFields();
            listParentFields.parentItems = childItem.getParents();
            parentCarer =
                    new ParentCarer(this, layoutPrentCarerInfo, false, listParentFields);
            emergencyDetails =
                    new EmergencyDetails(this, layoutEmergencyDetails, child);
            uploadPhoto =
                    new UploadPhoto(this, layoutUploadPhoto, child, type, otherUtils);
        } else {
            // New-child path: child is still null here, so the emergency section also receives
            // null. The parent section is passed true, where the edit path passes false.
            childInformation =
                    new ChildInformation(this, layoutChildInfo, null);
            parentCarer =
                    new ParentCarer(this, layoutPrentCarerInfo, true, null);
            emergencyDetails =
                    new EmergencyDetails(this, layoutEmergencyDetails, child);
            uploadPhoto =
                    new UploadPhoto(this, layoutUploadPhoto, null, 0, otherUtils);
        }
        // Each spoiler header toggles its own section layout through filterUtils.showHideItems
        // when tapped.
        spoiler1 = findViewById(R.id.linearLay1);
        spoiler1.setOnClickListener(v -> filterUtils.showHideItems(spoiler1, layoutChildInfo));
        spoiler2 = findViewById(R.id.linearLay2);
        spoiler2.setOnClickListener(v -> filterUtils.showHideItems(spoiler2, layoutPrentCarerInfo));
        spoiler5 = findViewById(R.id.linearLay5);
        spoiler5.setOnClickListener(v -> filterUtils.showHideItems(spoiler5, layoutEmergencyDetails));
        spoiler6 = findViewById(R.id.linearLay6);
        spoiler6.setOnClickListener(v -> filterUtils.showHideItems(spoiler6, layoutUploadPhoto));
        isAddedForCopy = true;
        isAddedToCheck = true;
        isAddedForAccess = true;
        ChildCardRightAvatar childCardRightAvatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        InfocellView infocellView = findViewById(R.id.info_cell);
        // Only an existing child that is not being added as type 3 gets the avatar card: photo,
        // name, age, formatted date of birth and room, plus edit texts on the toolbar and the
        // button. Every other case shows the info cell with the add hint instead.
        if (child != null && type != 3) {
            childCardRightAvatar.setVisibility(View.VISIBLE);
            infocellView.setVisibility(View.GONE);
            setTextToActionBar(getString(R.string.children_allChildren_edit_toolbar));
            buttonAdd.setText(R.string.children_allChildren_edit_button_saveData);
            childCardRightAvatar.setAvatar(child.getImage());
            childCardRightAvatar.setChildName(child.getFirst_name(), child.getLast_name());
            childCardRightAvatar.setChildAge(DateUtils.getAge(child.getBirth()));
            DateFormat simpleDateTimeFormat = new DateFormat(child.getBirth());
            childCardRightAvatar.setChildDOB(simpleDateTimeFormat.getCurrentDateFormat());
            childCardRightAvatar.setChildRoom(child.getRoom_title());
        } else {
            childCardRightAvatar.setVisibility(View.GONE);
            infocellView.setVisibility(View.VISIBLE);
            infocellView.setText(R.string.children_allChildren_add_infocell_android);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSave:
                // Each section returns text naming its missing required fields; empty text from
                // both sections means the form may be submitted.
                String alertInfo = childInformation.getDataToAlert();
                String alertParent = parentCarer.getDataToAlert();
                if ((TextUtils.isEmpty(alertInfo)) && (TextUtils.isEmpty(alertParent))) {
                    // New children and type 3 first ask the server for remaining capacity, and
                    // onCheckAccessChild continues only if a place is available. An edit skips
                    // that check.
                    if (child == null || type == 3) {
                        presenter.checkAccessChild();
                    } else {
                        setDataToAddChildren();
                    }
                } else {
                    // The two sections' alert texts are joined into one message so every missing
                    // field is listed in a single dialog.
                    showDialogNotAll(getString(R.string.application_alert_notAllFieldsCompleted, (alertInfo + alertParent)));
                }
            default:
                break;
        }
    }

    /**
     * Returns the child section's copy data, or null when isAddedForCopy is false, which init
     * always resets to true.
     */
    public String[] copyEditText() {
        if (isAddedForCopy) {
            return childInformation.infoToCopy();
        }
        return null;
    }

    public void addSecondMail() {
        isCheckMail = true;
    }

    public void addSecondAccess() {
        isCheckAccess = true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Views that use this listener react to gaining focus exactly as to a tap; losing focus
        // and a null view do nothing.
        if (hasFocus) {
            if (v != null) {
                v.callOnClick();
            }
        }
    }


    private void setDataToAddChildren() {
        // Clears Glide's in-memory image cache before the save request is sent.
        Glide.get(getApplicationContext()).clearMemory();
        RequestParams requestParams = childInformation.getValuesTo();
        HashMap<String, String> hashMap = parentCarer.getValuesTo();
        HashMap<String, String> hashMap2 = emergencyDetails.getValuesTo();
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            requestParams.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : hashMap2.entrySet()) {
            requestParams.add(entry.getKey(), entry.getValue());
        }
        if (imageBase64 != null) {
            requestParams.add("file", imageBase64);
        }
        if ((child != null) && (type != 3)) {
            requestParams.add("id", String.valueOf(child.getId()));
        }
        // The presenter reads the same section objects and imageBase64 to build its request, and
        // picks create or update from child and type in the same way this screen does.
        presenter.setDataToAddChildren(child, type, childInformation,parentCarer,emergencyDetails, imageBase64);
    }

    @Override
    public void onSetDataToAddChildren(String response) {
        // Only an existing child saved with a new photo refreshes the image signature key; a new
        // child or an unchanged photo leaves the key as it is.
        if ((imageBase64 != null) && child != null) {
            PicassoTrustAll.refreshGlideSignKey();
        }
        // Local broadcast that receivers registered for "changes_happened" get, followed by
        // RESULT_OK for the caller that started this screen.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSetDataToAddChildrenError(String response) {
        // Stays empty if the body is not JSON or lacks result.msg, in which case the dialog shows
        // an empty message.
        String messageAction = "";
        try {
            JSONObject messageObject = new JSONObject(response);
            messageObject = messageObject.getJSONObject("result");
            messageAction = messageObject.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialogNotAll(messageAction);
        // Re-enables saving so the user can correct the fields and retry.
        buttonAdd.setEnabled(true);
    }

    @Override
    public void isSecondParent(Boolean isSecondParent) {
        addSecondAccess();
        addSecondMail();
    }

    @Override
    public void showDialogNotAll(String message) {
        // Not cancelable by back press or by touching outside; only the OK button dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok), (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_error));
        alert.setMessage(message);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful crop result is decoded off the main thread. Any other successful result,
        // such as a photo pick, becomes a FileCropModel that the later crop reads.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(intent);
                AsyncChildTask asyncTask = new AsyncChildTask(resultUri, requestCode);
                asyncTask.execute();
            } else {
                fileCropModel =
                        new FileCropModel(this, requestCode, intent, otherUtils.photo);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(intent);
            LogApp.debug("adminTag", "cropError " + cropError.getMessage());
        }
    }

    /**
     * Encodes the cropped file to Base64 in the background and then previews it, with a progress
     * dialog shown from onPreExecute to onPostExecute.
     */
    private class AsyncChildTask extends AsyncTask<Void, Void, Bitmap> {
        OtherUtils otherUtils;
        private Uri resultUri;
        private int requestCode;

        AsyncChildTask(Uri resultUri, int requestCode) {
            this.resultUri = resultUri;
            this.requestCode = requestCode;
            otherUtils = new OtherUtils();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Only the crop branch of onActivityResult creates this task, so this check holds on
            // every run.
            if (requestCode == UCrop.REQUEST_CROP) {
                String realPath = fileCropModel.fileNew.getPath();
                LogApp.debug("adminTag", "realPath " + realPath);
                // If EXIF reading fails, exif stays null and the orientation falls back to
                // ORIENTATION_UNDEFINED.
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(realPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int orientation = exif != null
                        ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                        : ExifInterface.ORIENTATION_UNDEFINED;
                // Stores the encoded photo in the activity's field; the next submit sends it as
                // "file".
                imageBase64 = imageUtils.putImageToServerBase64(realPath, 2, orientation);
            }
            // The preview is decoded from the very string that will be uploaded, so the user sees
            // what is sent.
            return imageUtils.convertToBitmapFromBase64(imageBase64);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            disProgressDialog();
            // Skips the preview when decoding yields null or the photo section has no image view.
            if ((bitmap != null) && (uploadPhoto.getImageView() != null)) {
                uploadPhoto.getImageView().setImageBitmap(bitmap);
            }
        }
    }


    @Override
    public void onCheckAccessChild(String rawJsonData) {
        try {
            JSONObject jsonObject = new JSONObject(rawJsonData);
            jsonObject = jsonObject.getJSONObject("data");
            int count = jsonObject.getInt("available");
            int limit = jsonObject.getInt("limit");
            jsonObject.getInt("uploaded");
            // For example, available 2 submits the child, while available 0 with limit 30 shows
            // the limit dialog with 30 filled in.
            if (count > 0) setDataToAddChildren();
            else
                showDialogNotAll(getString(R.string.children_allChildren_overview_alert_childrenLimit_android, limit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGotChild(String rawJsonData) {
        // Parses the fetched child with the gson instance provided by the base activity, then
        // builds the sections for editing.
        childItem = gson.fromJson(rawJsonData, ChildItem.class);
        init();
    }

    @Override
    public void showProgress() {
        super.showProgressDialog();
        buttonAdd.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        super.disProgressDialog();
        buttonAdd.setEnabled(true);
    }

    @Override
    public void showError(String error) {

    }
}
