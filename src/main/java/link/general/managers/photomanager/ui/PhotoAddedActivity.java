/*
 * Shows an editable list of photos passed in by intent, building one row per model not marked
 * removed, with date, title and description fields and a remove button. Remote images load through
 * PicassoTrustAll, while local files are decoded and rotated on a background executor and then set
 * on the UI thread. On back press, infoUpdate copies each row's field values and selector tags
 * back into its model, pairing rows with non-removed models by position. It then broadcasts the
 * whole list locally with the uuid from the intent. Removing a row marks its model removed and
 * drops its view, so rows and non-removed models stay aligned.
 */
package link.general.managers.photomanager.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.managers.photomanager.models.MediaDuplicateModel;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.models.PhotoPersonModel;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.AOLSelectorView;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.executor.DefaultExecutorSupplier;

public class PhotoAddedActivity extends ActivityNavigateMoxy {

    /**
     * Created in init and also used on the background thread that decodes local images.
     */
    private ImageUtils imageUtils;
    public Gson gson;
    public PhotoPersonModel personModel;
    /**
     * The same list instances are edited in place and sent back in the broadcast, including models
     * marked removed.
     */
    public List<PhotoAddedModel> photoAddedModels;
    /**
     * Read from the intent and returned unchanged in the broadcast, so the receiver can match the
     * reply to its request.
     */
    public String uuid;
    public LinearLayout contentLayoutPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing after the base setup, it skips the layout, the
        // intent parsing and the row building.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_photo_added);
        setTextToActionBar(getString(R.string.photo_manage_added_title));
        LogApp.debug("PhotoSelect", getClass() + " onCreate ");

        // This must be read before init(), because init fills the child card from it or hides the
        // card when it is null.
        personModel = ((PhotoPersonModel) getIntent().getSerializableExtra("baby"));
        init();

        // With a null list no rows are built, and infoUpdate later broadcasts null for this extra.
        photoAddedModels = getIntent().getParcelableArrayListExtra("notify_PhotoAdded_View");
        LogApp.debug("PhotoSelect", getClass() + " photoAddedModels " + photoAddedModels);
        uuid = getIntent().getStringExtra("notify_UUID_View");

        if (photoAddedModels != null) {
            for (int i = 0; i < photoAddedModels.size(); i++) {
                initAddedPhoto(photoAddedModels.get(i));
            }
        }
    }

    void init() {
        gson = new GsonBuilder()
                .create();
        contentLayoutPhoto = findViewById(R.id.contentLayoutPhoto);
        imageUtils = new ImageUtils(this);
        ChildCardRightAvatar childCartData = findViewById(R.id.activity_photo_added_card);
        if (personModel != null) {
            childCartData.setChildDOB(personModel.getBirthday()).setChildAge(DateUtils.getStringAge(personModel.getBirthday()) + getString(R.string.diary_age_month))
                    .setChildRoom(personModel.getRoomTitle()).setAvatar(personModel.getImage());
            childCartData.setChildName(getString(R.string.uploadDiaryGallery, "photos", personModel.getFirstName(), "?date?"));
        } else {
            childCartData.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // Runs before super so the row views still exist and the broadcast goes out before the
        // activity closes.
        infoUpdate();
        super.onBackPressed();
    }

    private void infoUpdate() {
        LogApp.debug("PhotoSelect", "contentLayoutPhoto.getChildCount() " + contentLayoutPhoto.getChildCount());
        // Item views exist only for models that are not removed, in the same order
        List<PhotoAddedModel> shownModels = new ArrayList<>();
        // A null list leaves shownModels empty, which matches the zero rows built in that case.
        if (photoAddedModels != null) {
            for (PhotoAddedModel model : photoAddedModels) {
                if (!model.isRemoved()) {
                    shownModels.add(model);
                }
            }
        }
        // Row i is paired with shownModels.get(i). For example, with models A (removed), B and C,
        // row 0 maps to B and row 1 maps to C.
        for (int i = 0; i < contentLayoutPhoto.getChildCount(); i++) {
            // The tag is set only for models that have an id, so a null tag marks a new item.
            String itemId = (String) contentLayoutPhoto.getChildAt(i).getTag();
            EditText edtDate = contentLayoutPhoto.getChildAt(i).findViewById(R.id.edtDate);
            EditText edtTitle = contentLayoutPhoto.getChildAt(i).findViewById(R.id.edtTitle);
            EditText edtDesc = contentLayoutPhoto.getChildAt(i).findViewById(R.id.edtDesc);
            shownModels.get(i).setDateFormatted(edtDate.getText().toString());
            // The stored date comes from the field's tag, which holds the raw value, while the
            // visible text is only the formatted form.
            shownModels.get(i).setDate(edtDate.getTag().toString());
            shownModels.get(i).setDesc(edtDesc.getText().toString());
            shownModels.get(i).setTitle(edtTitle.getText().toString());
            LogApp.debug("PhotoSelect", "edtTitle " + edtTitle);
            List<MediaDuplicateModel> models = new ArrayList<>();
            LinearLayout duplicateLayout = ((AOLSelectorView) contentLayoutPhoto.getChildAt(i).findViewById(R.id.aolSelector)).getLayoutGeneral();
            LogApp.debug("PhotoSelect", "duplicateLayout.getChildCount() " + duplicateLayout.getChildCount());
            // Each child of the selector layout becomes one MediaDuplicateModel, and a view with
            // no tag contributes an empty string.
            for (int d = 0; d < duplicateLayout.getChildCount(); d++) {

                String idFirst = "";
                String idSecond = "";
                String idThird = "";
                if (duplicateLayout.getChildAt(d).findViewById(R.id.viewFirst).getTag() != null) {
                    idFirst = duplicateLayout.getChildAt(d).findViewById(R.id.viewFirst).getTag().toString();
                }
                if (duplicateLayout.getChildAt(d).findViewById(R.id.viewSecond).getTag() != null) {
                    idSecond = duplicateLayout.getChildAt(d).findViewById(R.id.viewSecond).getTag().toString();
                }
                if (duplicateLayout.getChildAt(d).findViewById(R.id.viewThird).getTag() != null) {
                    idThird = duplicateLayout.getChildAt(d).findViewById(R.id.viewThird).getTag().toString();
                }

                models.add(new MediaDuplicateModel(idFirst, idSecond, idThird));

            }
            // This replaces any earlier duplicate list on the model instead of merging with it.
            shownModels.get(i).setDuplicateModels(models);
            // Only rows for models that already had an id are flagged as updated.
            if (itemId != null) {
                shownModels.get(i).setUpdated(true);
            }
        }
        LogApp.debug("PhotoSelect", "sendBroadcast " + uuid);
        // The full list is sent, removed entries included, so the receiver can see removals as
        // well as edits.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("notify_PhotoSelectorView")
                .putExtra("notify_UUID_View", uuid)
                .putExtra("notify_PhotoUPDATED_View", true)
                .putExtra("notify_PhotoAdded_View", (Serializable) photoAddedModels));


    }

    private void initAddedPhoto(PhotoAddedModel photoAddedModel) {
        if (!photoAddedModel.isRemoved()) {
            // A fresh row is inflated for each model and added to the layout below.
            View itemView = getLayoutInflater().inflate(R.layout.layout_photo_upload_item, null);
            if (photoAddedModel.getId() != null) {
                itemView.setTag(photoAddedModel.getId());
            }

            CircleImageView photoGeneral = itemView.findViewById(R.id.photoGeneral);
            if (photoAddedModel.isRemote()) {
                PicassoTrustAll.loadImage(photoAddedModel.getImagePath(), photoGeneral);
            } else {
                // The EXIF read and bitmap decoding run off the main thread, and only
                // setImageBitmap is posted back to the UI thread. On an IOException the row keeps
                // its default image.
                DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
                    int rotate = 0;
                    ExifInterface exif;
                    try {
                        exif = new ExifInterface(photoAddedModel.getImagePathLocal());
                        // The EXIF orientation falls back to ORIENTATION_UNDEFINED when the tag is
                        // absent, and getStraightBitmap receives it as the rotation.
                        rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        Bitmap bitmap = imageUtils.getStraightBitmap(photoAddedModel.getImagePathLocal(), 1, rotate);
                        runOnUiThread(() -> photoGeneral.setImageBitmap(bitmap));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            }

            // Hides the add prompt and shows the edit section, because every row here is for an
            // existing photo.
            itemView.findViewById(R.id.textViewPhotoAdd).setVisibility(View.GONE);
            itemView.findViewById(R.id.itemHideLayout).setVisibility(View.VISIBLE);
            ((AOLSelectorView) itemView.findViewById(R.id.aolSelector)).setVisibility(View.GONE);
            EditText edtDate = itemView.findViewById(R.id.edtDate);
            EditText edtTitle = itemView.findViewById(R.id.edtTitle);
            EditText edtDesc = itemView.findViewById(R.id.edtDesc);

            // The field shows the formatted date text and keeps the raw date in its tag, which
            // infoUpdate reads back.
            edtDate.setText(new DateFormat(photoAddedModel.getDate()).getCurrentDateFormat());
            edtDate.setTag(photoAddedModel.getDate());
            edtTitle.setText(photoAddedModel.getTitle());
            edtDesc.setText(photoAddedModel.getDesc());
            edtDate.setOnClickListener((view) -> {
                DateUtils.showMinMaxDateDialog(this, edtDate);
            });
            Button buttonRemovePhoto = itemView.findViewById(R.id.buttonRemovePhoto);
            buttonRemovePhoto.setVisibility(View.VISIBLE);
            buttonRemovePhoto.setOnClickListener((view) -> {
                // The model is flagged rather than deleted from the list. Removing the view at the
                // same time keeps the row order in step with the non-removed models.
                photoAddedModel.setRemoved(true);
                contentLayoutPhoto.removeView(itemView);
            });
            // Rows are appended in list order, which is the ordering infoUpdate relies on.
            contentLayoutPhoto.addView(itemView);
        }
    }

}
