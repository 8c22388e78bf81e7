/*
 * Screen for adding a new permission or policy category, or editing one passed in as the
 * "category" extra. The static PermissionMenuActivity.isPolicies flag chooses between the policy
 * and permission layouts and texts. Submitting checks the title and sends title, id and optional
 * image through the presenter, and the presenter reports back through onStartRequest, onComplete
 * or onError. Tapping the photo opens a chooser. onActivityResult then starts LoadImageTask, which
 * encodes the picture into imageBase64 for the next request and shows a preview.
 */
package link.admin_side.legal.permissions.category;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;
import link.admin_side.legal.permissions.category.view.PermissionCategoryView;
import link.admin_side.legal.permissions.group.ItemAdded;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class AddEditCategoryActivity extends ActivityNavigateMoxy
        implements ItemAdded, View.OnClickListener, PermissionGroupView, PermissionCategoryView {
    /**
     * Moxy creates this field's value through providePresenter, by way of the generated binder,
     * before the activity uses it.
     */
    @InjectPresenter
    PermissionCategoryPresenter permissionCategoryPresenter;
    private EditText titleName;
    /**
     * Null in add mode; when set, it switches every text to edit wording and adds the "id" request
     * field.
     */
    private CategoriesModelItems.CategoriesModelItem categoriesModelItem;
    private ImageUtils imageUtils;
    private CircleImageView circleImageView;
    /**
     * Stays null until an image is picked, so a request sent without a new picture carries no
     * "file" field.
     */
    private String imageBase64;

    @ProvidePresenter
    public PermissionCategoryPresenter providePresenter() {
        return new PermissionCategoryPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is already finishing after super.onCreate, all setup is skipped and no
        // views are looked up.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both layouts must hold the views looked up below; only the info spoiler has a different
        // ID in each.
        if (PermissionMenuActivity.isPolicies)
            setContentView(R.layout.policies_manage_category);
        else
            setContentView(R.layout.permission_manage_category);

        // Any exception during setup is shown to the user as an alert Crouton with its message
        // rather than crashing the screen; a null message appears as the text "null".
        try {
            categoriesModelItem = (CategoriesModelItems.CategoriesModelItem) getIntent().getSerializableExtra("category");

            imageUtils = new ImageUtils(getApplicationContext());

            TextView photoAddText = findViewById(R.id.textViewPhotoAdd);

            // textViewTitleBabys is inherited and may be null, so each branch checks it before
            // setting the add or edit toolbar title.
            if (categoriesModelItem == null) {
                if (PermissionMenuActivity.isPolicies) {
                    if (textViewTitleBabys != null) {
                        textViewTitleBabys.setText(getString(R.string.policyCategory_add_toolbar));
                    }
                } else {
                    if (textViewTitleBabys != null) {
                        textViewTitleBabys.setText(getString(R.string.permissionCategory_add_toolbar));
                    }
                }
            } else {
                if (PermissionMenuActivity.isPolicies) {
                    if (textViewTitleBabys != null) {
                        textViewTitleBabys.setText(getString(R.string.policyCategory_edit_toolbar));
                        photoAddText.setText(R.string.permissionCategory_add_button_replaceImage);
                    }
                } else {
                    if (textViewTitleBabys != null) {
                        textViewTitleBabys.setText(getString(R.string.permissionCategory_edit_toolbar));
                        photoAddText.setText(R.string.permissionCategory_add_button_replaceImage);
                    }
                }
            }

            titleName = findViewById(R.id.categoryEdit);

            InfocellView textViewBody = findViewById(R.id.textViewBody);
            InfocellView categoryBody = findViewById(R.id.textCategoryBody);

            LeftIconSpoiler infoSpoiler =
                    findViewById(PermissionMenuActivity.isPolicies
                            ? R.id.policies_manage_category_lis
                            : R.id.permission_manage_category_lis);

            Button submitButton = findViewById(R.id.button);
            submitButton.setTypeface(TotalApp.typefaceMedium);

            if (categoriesModelItem != null) {
                if (PermissionMenuActivity.isPolicies) {
                    submitButton.setText(getString(R.string.policyCategory_edit_button));

                    titleName.setText(categoriesModelItem.getTitle());

                    infoSpoiler.setText(getString(R.string.policyCategory_edit_spoiler));

                    // The string resources hold HTML markup, which is rendered after paragraph
                    // characters are replaced; in edit mode the category title is inserted into
                    // the body text.
                    textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyCategory_edit_infocell_android,
                            categoriesModelItem.getTitle()))));

                    categoryBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyCategory_edit_spoiler_infocell))));
                } else {
                    submitButton.setText(getString(R.string.permissions_edit_button));

                    titleName.setText(categoriesModelItem.getTitle());

                    infoSpoiler.setText(getString(R.string.permissions_edit_spoiler));

                    textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_edit_infocell_android,
                            categoriesModelItem.getTitle()))));

                    categoryBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissionCategory_add_spoiler_infocell))));
                }
            } else {
                if (PermissionMenuActivity.isPolicies) {
                    textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyCategory_add_infocell))));

                    categoryBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyCategory_add_spoiler_infocell))));
                } else {
                    textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissionCategory_add_infocell))));

                    categoryBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissionCategory_add_spoiler_infocell))));
                }
            }

            // An empty title shows an alert and sends nothing. For example, "Outings" typed with
            // no category extra calls addCategory with title=Outings, plus file if a photo was
            // chosen, while an existing category calls editCategory and also sends its id.
            submitButton.setOnClickListener(view -> {
                if (!android.text.TextUtils.isEmpty(titleName.getText().toString())) {
                    if (categoriesModelItem != null)
                        permissionCategoryPresenter.editCategory(getRequestParams());
                    else
                        permissionCategoryPresenter.addCategory(getRequestParams());
                } else {
                    if (PermissionMenuActivity.isPolicies)
                        showDialogNotAll(getString(R.string.policyCategory_add_alert_emptyFields_categoryTitleMissing));
                    else
                        showDialogNotAll(getString(R.string.permissionCategory_add_alert_emptyFields_categoryTitleMissing));
                }
            });

            circleImageView = findViewById(R.id.photoDefault1);

            circleImageView.setOnClickListener(this);

            // In edit mode the current category image is shown until a new picture replaces it.
            if (categoriesModelItem != null)
                PicassoTrustAll.loadImage(categoriesModelItem.getImage(), circleImageView);
        } catch (Exception e) {
            Crouton.makeText(AddEditCategoryActivity.this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Called on each submit, so it always reads the current title text and the latest encoded
     * image.
     */
    RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();

        requestParams.put("title", titleName.getText().toString());

        if (categoriesModelItem != null)
            requestParams.put("id", categoriesModelItem.getId());
        if (imageBase64 != null)
            requestParams.put("file", imageBase64);

        return requestParams;
    }

    @Override
    public void onAdded() {
        // Shows the progress dialog, notifies local receivers of the
        // "babys_permission_added_category" action, then leaves the screen through onBackPressed,
        // the same sequence as onComplete.
        showProgressDialog();

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("babys_permission_added_category"));

        new Intent(AddEditCategoryActivity.this, ViewCategoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photoDefault1:

                // When this returns false the tap ends here and the chooser is not opened.
                if (!OtherUtils.requestPermissionsIfNeed(this)) {
                    return;
                }

                // The chooser is started on the inherited otherUtils; for the camera case
                // LoadImageTask later reads the photo file from that same object.
                otherUtils.getChooser(AddEditCategoryActivity.this);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; the request code is passed on so the task can
        // tell gallery results from camera results.
        if (resultCode == RESULT_OK)
            new LoadImageTask(data, requestCode).execute();
    }

    /**
     * Runs after a successful add or edit request and uses the same broadcast-and-close sequence
     * as onAdded.
     */
    @Override
    public void onComplete(String json) {
        showProgressDialog();

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("babys_permission_added_category"));

        new Intent(AddEditCategoryActivity.this, ViewCategoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        onBackPressed();
    }

    @Override
    public void onRemove(String json) {

    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    /**
     * The error body is expected as JSON with a nested result.msg. For example,
     * {"result":{"msg":"Exists"}} shows "Exists"; if parsing fails, an empty message is shown
     * after the stack trace is printed.
     */
    @Override
    public void onError(String msg) {
        disProgressDialog();

        String messageView = "";

        try {
            JSONObject result = new JSONObject(msg);

            messageView = result.getJSONObject("result").getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        CroutonUtils.showMsgFailure(this, messageView);
    }

    @Override
    public void onRemoveError(String message) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Decodes and encodes the picture off the UI thread, with a progress dialog shown for its
     * whole run; the result is stored in the activity's imageBase64 field.
     */
    private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

        private Intent data;
        private int requestCode;

        LoadImageTask(Intent data, int requestCode) {
            super();
            this.data = data;
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // 132: picked from gallery, 133: taken with camera
            if (this.requestCode == OtherUtils.REQUEST_PHOTO_LIBRARY) {
                // The gallery Uri is resolved to a file path so ExifInterface can read the photo's
                // orientation from it.
                Uri selectedImage = this.data.getData();
                String realPath = ImageUtils.getRealPathFromURI(AddEditCategoryActivity.this, selectedImage);
                ExifInterface exifInterface = null;

                try {
                    exifInterface = new ExifInterface(realPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If the EXIF data cannot be read, the orientation falls back to
                // ORIENTATION_UNDEFINED, and that value is passed on to the encoder.
                int orientation = exifInterface != null
                        ? exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                        : ExifInterface.ORIENTATION_UNDEFINED;

                imageBase64 = imageUtils.putImageToServerBase64(realPath, 2, orientation);
            } else if (this.requestCode == OtherUtils.REQUEST_PHOTO_CAMERA) {
                // The camera branch reads the output file kept on otherUtils instead of the result
                // Intent.
                String path = otherUtils.photo.getPath();
                ExifInterface exifInterface = null;

                try {
                    exifInterface = new ExifInterface(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int orientation = exifInterface != null
                        ? exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                        : ExifInterface.ORIENTATION_UNDEFINED;

                imageBase64 = imageUtils.putImageToServerBase64(path, 2, orientation);
            }

            // Decodes the stored string back into a bitmap for the preview; for any other request
            // code imageBase64 keeps its earlier value.
            return imageUtils.convertToBitmapFromBase64(imageBase64);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            disProgressDialog();

            // A null bitmap leaves the current image in place.
            if (bitmap != null)
                circleImageView.setImageBitmap(bitmap);
        }
    }
}
