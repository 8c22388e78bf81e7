/*
 * Lets the user pick photos for a child from a quick-select strip, a full gallery screen or the
 * camera, shows each as an editable card, and hands the edited list back through a local
 * broadcast. Every source ends in LoadPhotoTask: gallery paths arrive through the static
 * CustomGalleryActivity.allPath array and camera shots through the photo file. The task decodes
 * and rotates each image, appends a card to contentLayout and appends a matching PhotoAddedModel
 * to photoAddedModels. After a task finishes, contentLayout ends with an add tile and an upload
 * button, and isAlreadyAdded records whether those two trailing views are present. Removing a card
 * or pressing upload broadcasts photoAddedModels tagged with the uuid from the launching intent.
 */
package link.general.managers.photomanager.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.models.MediaDuplicateModel;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.models.PhotoPersonModel;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.ImageQuickSelectAdapter;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

public class  PhotoUploadActivity extends ActivityNavigateMoxy {

    private TextView
            tvPhotoChoice,
            tvExistingPhoto,
            tvCameraChoice;

    public Dialog dialog;
    /**
     * Count of photos added on this screen: raised once per decoded path in LoadPhotoTask and
     * lowered when a card is removed; it reduces the limit computed in getChooser.
     */
    public int limitedFromUploaded = 0;
    /**
     * Upper bound checked in initGeneralViewChildren against the child count of contentLayout
     * before a card is added.
     */
    public static final int MAX_PHOTO = 30;

    /**
     * Models passed in by the launching intent; only the ones not marked removed count against the
     * limit in getChooser.
     */
    List<PhotoAddedModel> innerModels;
    /**
     * True while the add tile and upload button sit at the end of contentLayout, so the next batch
     * knows to take them off before adding cards.
     */
    boolean isAlreadyAdded;
    private ImageUtils imageUtils;
    public LinearLayout contentLayout;
    /**
     * One model per new photo card, in the same order as the cards, so a card's child index
     * doubles as its model index.
     */
    public List<PhotoAddedModel> photoAddedModels;
    public ArrayList<CustomGallery> listImages;
    private RecyclerView myList;

    public PhotoPersonModel personModel;
    /**
     * Echoed in every broadcast so the receiver can tell which view the photos belong to.
     */
    public String uuid;
    /**
     * Camera output file: set by the camera option or by the "photo" extra, then read by
     * LoadPhotoTask outside the gallery branch.
     */
    public File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips all view setup when the activity is already finishing after super.onCreate.
        if (isFinishing()) return;
        setContentView(R.layout.activity_photo_upload);
        setTextToActionBar(getString(R.string.photo_manage_upload_title));
        LogApp.debug("PhotoSelect", "onCreate ");

        personModel = (PhotoPersonModel) getIntent().getSerializableExtra("baby");
        uuid = getIntent().getStringExtra("notify_UUID_View");
        innerModels = (List<PhotoAddedModel>) getIntent().getSerializableExtra("innerModels");

        init();
        initBottomDialog();

        // 200 means a gallery selection is already waiting in CustomGalleryActivity.allPath and
        // 201 means a camera file is passed as the "photo" extra; any other value starts no task,
        // so no add tile or upload button is added here.
        int num = getIntent().getIntExtra("num", 0);
        LogApp.debug("PhotoSelect", "onResume num ");
        if (num == 200) {
            if (CustomGalleryActivity.allPath != null)
                new LoadPhotoTask(num).execute();
        } else if (num == 201){
            photo = (File) getIntent().getSerializableExtra("photo");
            new LoadPhotoTask(num).execute();
        }
    }

    /**
     * Remaining number of photos the user may pick, computed in getChooser and passed to the
     * gallery screen as "photo_limit".
     */
    int limitPhotoGeneral = 0;

    /**
     * Must run before initBottomDialog and any LoadPhotoTask, since both rely on contentLayout,
     * imageUtils and photoAddedModels existing.
     */
    private void init() {
        imageUtils = new ImageUtils(this);
        contentLayout = findViewById(R.id.contentLayoutPhoto);
        photoAddedModels = new ArrayList<>();

        ChildCardRightAvatar childCard = findViewById(R.id.activity_photo_upload_card);
        if (personModel != null) {
            childCard.setVisibility(View.VISIBLE);
            String dateOfBirth = personModel.getBirthday();
            childCard.setChildDOB(dateOfBirth)
                    .setChildAge(DateUtils.getStringAge(dateOfBirth) + getString(R.string.diary_age_month))
                    .setChildRoom(personModel.getRoomTitle())
                    .setAvatar(personModel.getImage());
            // Fills the name slot with a formatted string that embeds the child's first name.
            childCard.setChildName(getString(R.string.uploadDiaryGallery, "photos",
                    personModel.getFirstName(), "?date?"));
        } else {
            childCard.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the bottom sheet once; getChooser later attaches the gallery listener, fills the
     * quick-select list and shows it.
     */
    public void initBottomDialog() {
        // Bottom sheet for choosing the photo source
        View bottomSheet = View.inflate(this, R.layout.layout_bottom_sheet_select_photo, null);

        LinearLayoutManager mLinearLayoutManagerHorizontal = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myList = bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(mLinearLayoutManagerHorizontal);

        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        LogApp.debug(getClass().getName(), "bottomSheet " + bottomSheet);

        tvPhotoChoice = bottomSheet.findViewById(R.id.tvPhotoChoice);
        tvCameraChoice = bottomSheet.findViewById(R.id.tvCameraChoice);
        tvExistingPhoto = bottomSheet.findViewById(R.id.tvExistingPhoto);
        // The existing-photo option is always hidden on this screen.
        tvExistingPhoto.setVisibility(View.GONE);
        TextView tvCancel = bottomSheet.findViewById(R.id.tvCancel);

        // Names the file by the current time to the second and asks the camera app to write to it;
        // onActivityResult then hands request code 201 to LoadPhotoTask, which reads the same
        // photo field.
        tvCameraChoice.setOnClickListener(view -> {
            dialog.dismiss();
            File sdCardDirectory = TotalApp.folderCache;
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK)
                    .format(new Date());
            String fileName = "picture_" + timeStamp + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.general_photo_capture_title));
            photo = new File(sdCardDirectory, fileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(intent, 201);

        });

        tvCancel.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Called from the add tile after permissions are granted; refreshes the device image list and
     * the limit each time the sheet opens.
     */
    public void getChooser() {
        tvPhotoChoice.setOnClickListener(listenerGallery);
        tvPhotoChoice.setText(getString(R.string.general_photo_library_dialog_item));

        listImages = ImageUtils.getAllShownImagesPath(this);

        int added = 0;
        if (innerModels != null) {
            added = innerModels.size();
            int removed = 0;
            for (int i = 0; i < innerModels.size(); i++) {
                if (innerModels.get(i).isRemoved())
                    removed++;
            }
            added -= removed;
        }
        // Starts from a cap of 6. Example: 2 photos added here and 3 inner models with 1 removed
        // gives added = 2 and a limit of 6 - 2 - 2 = 2.
        limitPhotoGeneral = 6 - limitedFromUploaded - added;
		// Only a limit of exactly zero hides the pick options and the strip.
		if(limitPhotoGeneral==0) {
			tvPhotoChoice.setVisibility(View.GONE);
			tvCameraChoice.setVisibility(View.GONE);
			myList.setVisibility(View.GONE);
        } else {
			tvPhotoChoice.setVisibility(View.VISIBLE);
			tvCameraChoice.setVisibility(View.VISIBLE);
			myList.setVisibility(View.VISIBLE);
		}

        // The adapter gets both listeners: one to open the full gallery and one to load the photos
        // ticked in the strip.
        ImageQuickSelectAdapter imageQuickSelectAdapter = new ImageQuickSelectAdapter(this, listImages, tvPhotoChoice, true, listenerGallery, listenerSelector);
        imageQuickSelectAdapter.setLimit(6 - limitedFromUploaded - added);
        myList.setAdapter(imageQuickSelectAdapter);

        // With no images on the device the strip is hidden even when the limit allows more.
        if (listImages.isEmpty()) {
            myList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * The request code doubles as the LoadPhotoTask mode: 200 reads the gallery paths and any
     * other code reads the photo file; non-OK results load nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogApp.debug("PhotoSelect", " resultCode " + resultCode +
                " / requestCode " + requestCode);
        if (resultCode == RESULT_OK) {
            new LoadPhotoTask(requestCode).execute();
        }
    }

    /**
     * Opens the full gallery with the current limit; its result comes back as request code 200.
     */
    final View.OnClickListener listenerGallery = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
            Intent i = new Intent(PhotoUploadActivity.this, CustomGalleryActivity.class);
            i.putExtra("photo_limit", limitPhotoGeneral);
            startActivityForResult(i, 200);
        }
    };

    /**
     * Loads the photos ticked in the quick-select strip without leaving the screen; with none
     * ticked it only closes the sheet.
     */
    final View.OnClickListener listenerSelector = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogApp.debug("PhotoSelect", "listenerSelector");
            dialog.dismiss();
            List<CustomGallery> selected = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted)
                    selected.add(listImages.get(i));
            }
            if (selected.size() == 0) return;

            // Writes the static arrays shared with CustomGalleryActivity so LoadPhotoTask can read
            // allPath exactly as it would after the full gallery returns; resized and thumbnail
            // are only sized here.
            CustomGalleryActivity.allPath = new String[selected.size()];
            CustomGalleryActivity.resized = new String[selected.size()];
            CustomGalleryActivity.thumbnail = new String[selected.size()];
            for (int i = 0; i < selected.size(); i++) {
                CustomGalleryActivity.allPath[i] = selected.get(i).sdcardPath;
            }
            new LoadPhotoTask(200).execute();
        }
    };

    private void initImageOnUI(Bitmap photoMedia, String timestamp) {
        initImageOnUI(photoMedia, timestamp, null);
    }

    /**
     * On the first card of a new batch, removes the add tile and upload button so the new cards
     * land before them; the caller clears isAlreadyAdded so later cards of the batch remove
     * nothing.
     */
    private void initImageOnUI(Bitmap photoMedia, String timestamp, String path) {
        if (isAlreadyAdded) {
            contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
            contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
        }
        View view = View.inflate(this, R.layout.layout_photo_upload_item, null);
        initGeneralViewChildren(view, photoMedia, timestamp, path);
    }

    private void initGeneralViewChildren(View view, Bitmap photoMedia, String timestamp) {
        initGeneralViewChildren(view, photoMedia, timestamp, null);
    }

    /**
     * Fills one card: shows the bitmap, or loads the path and tags the card as existing when no
     * bitmap is given; tagged cards are skipped when models are filled on upload.
     */
    private void initGeneralViewChildren(View view, Bitmap photoMedia, String timestamp, String path) {
        CircleImageView chooseImage = view.findViewById(R.id.photoGeneral);
        if (photoMedia != null) {
            chooseImage.setImageBitmap(photoMedia);
        } else {
            if (path != null) {
                view.setTag(R.id.isExistingPhoto, true);
                PicassoTrustAll.loadImage(path, chooseImage);
            }
        }
        TextView textViewPhotoAdd = view.findViewById(R.id.textViewPhotoAdd);
        textViewPhotoAdd.setVisibility(View.GONE);
        view.findViewById(R.id.itemHideLayout).setVisibility(View.VISIBLE);
        final EditText edtDate = view.findViewById(R.id.edtDate);
        edtDate.setOnClickListener((v) -> {
            DateUtils.showMinMaxDateDialogFormat(this, edtDate);
        });
        Calendar calendar = Calendar.getInstance(Locale.UK);
        // The timestamp is epoch milliseconds as text; callers pass File.lastModified, which gives
        // 0 when the file can't be read, so the date shows the epoch.
        calendar.setTimeInMillis(Long.parseLong(timestamp));
        DateUtils.fillDateField(calendar, edtDate);
        Button btnRemovePhoto = view.findViewById(R.id.buttonRemovePhoto);
        btnRemovePhoto.setVisibility(View.VISIBLE);
        btnRemovePhoto.setOnClickListener((v) -> {
            // Finds the card's child index and removes the model at the same index, relying on
            // models and cards sharing one order; the updated list is broadcast at once so the
            // receiver drops the photo too.
            int counter =  contentLayout.getChildCount();
            for (int i = 0; i < counter; i++) {
                if (contentLayout.getChildAt(i).equals(view)) {
                    photoAddedModels.remove(i);
                    limitedFromUploaded--;
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("notify_PhotoSelectorView_removed")
                            .putExtra("notify_UUID_View", uuid)
                            .putExtra("notify_PhotoAdded_View", (Serializable) photoAddedModels));
                    break;
                }
            }
            contentLayout.removeView(view);
        });

        // Adds the card only while the current child count is at most MAX_PHOTO; otherwise the
        // user sees an alert and the card is not shown.
        if (contentLayout.getChildCount() <= MAX_PHOTO) {
            contentLayout.addView(view);
        } else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.photo50), Style.ALERT)
                    .show();
        }
    }

    /**
     * Appends the two trailing views, the add tile and the upload button; LoadPhotoTask removes
     * and re-adds them so they stay last.
     */
    private void addButtonUploadToServer() {
        View inflateMediaButton = View.inflate(this, R.layout.view_btn_media, null);
        View layoutPhotoUpload = View.inflate(this, R.layout.layout_photo_upload_item, null);
        ImageView photoGeneral = layoutPhotoUpload.findViewById(R.id.photoGeneral);
        photoGeneral.setOnClickListener((v) -> {
            // Opens the picker sheet only when the permission helper returns true.
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                getChooser();
            }
        });
        TextView textViewPhotoAdd = layoutPhotoUpload.findViewById(R.id.textViewPhotoAdd);
        textViewPhotoAdd.setText(getString(R.string.diary_upload_photo_add));
        Button buttonMedia = inflateMediaButton.findViewById(R.id.buttonMedia);
        buttonMedia.setText(getString(R.string.uploadDiaryPhoto));
        buttonMedia.setOnClickListener((v) -> {
            // the last two children are the add tile and the upload button
            if (contentLayout.getChildCount() > 2) {
                int positionInModel = 0;

                // positionInModel advances only for cards not tagged as existing, so each new card
                // is matched with the next model in order.
                for (int i = 0; i < contentLayout.getChildCount() - 2; i++) {
                    View v1 = contentLayout.getChildAt(i);
                    Object isExist = v1.getTag(R.id.isExistingPhoto);
                    if (isExist == null || !(boolean) isExist) {
                        final EditText edtDate = v1.findViewById(R.id.edtDate);
                        final EditText edtTitle = v1.findViewById(R.id.edtTitle);
                        final EditText edtDesc = v1.findViewById(R.id.edtDesc);
                        ArrayList<MediaDuplicateModel> duplicate = new ArrayList<>();
                        PhotoAddedModel model = photoAddedModels.get(positionInModel);
                        model.setDateFormatted(edtDate.getText().toString());
                        // Both the shown date text and the value stored in the field's tag are
                        // copied; the tag is set by the date helpers.
                        model.setDate(edtDate.getTag().toString());
                        model.setTitle(edtTitle.getText().toString());
                        model.setDesc(edtDesc.getText().toString());
                        model.setDuplicateModels(duplicate);
                        positionInModel++;
                    }
                }
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new Intent("notify_PhotoSelectorView")
                                .putExtra("notify_UUID_View", uuid)
                                .putExtra("notify_PhotoAdded_View", (Serializable) photoAddedModels));
                // Closes the screen after handing the edited models to the receiver.
                finish();
            } else {
                Crouton.cancelAllCroutons();
                Crouton.makeText(PhotoUploadActivity.this, getString(R.string.no_added_photos), Style.ALERT)
                        .show();
            }
        });

        contentLayout.addView(layoutPhotoUpload);
        contentLayout.addView(inflateMediaButton);
    }

    /**
     * Decodes the chosen images off the UI thread with a progress dialog shown, then re-appends
     * the trailing views in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadPhotoTask extends AsyncTask<Void, Void, Bitmap> {
        private String data;
        private long timestamp = 0;
        private int requestCode;
        LoadPhotoTask(int requestCode) {
            this.requestCode = requestCode;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            LogApp.debug("ImageUtils", " LoadPhotoTask doInBackground ");
            Bitmap scaledBitmap = null;
            if (requestCode == 200) {
                ExifInterface exif = null;
                int orientation = 0;
                String path;
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    // Counted before decoding, so a path that yields no bitmap still uses up one
                    // slot of the limit.
                    limitedFromUploaded++;
                    path  = CustomGalleryActivity.allPath[i];
                    try {
                        exif = new ExifInterface(path);
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Decodes with sampling toward 800x800, scales by a factor of 1, then turns
                    // the image by the EXIF orientation so the card shows it upright.
                    Bitmap bitmap = imageUtils.decodeSampledBitmap(path, 800, 800);
                    scaledBitmap = imageUtils.getScaledBitmap(bitmap, 1);
                    final Bitmap rotateScaledBitmap = ImageUtils.rotateBitmap(scaledBitmap, orientation);
                    timestamp = new File(path).lastModified();
                    if (rotateScaledBitmap != null) {
                        // Card views must be built on the UI thread; the model is appended here in
                        // loop order, which is the order the posted cards are added.
                        runOnUiThread(() -> {
                            initImageOnUI(rotateScaledBitmap, String.valueOf(timestamp));
                            isAlreadyAdded = false;
                        });

                        PhotoAddedModel photoAdded = new PhotoAddedModel();
                        photoAdded.setImagePathLocal(path);
                        photoAddedModels.add(photoAdded);
                    }
                }
            } else {
                if (photo != null) {
                    limitedFromUploaded++;
                    String path = photo.getPath();
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An orientation of 0 is used when the EXIF data can't be read.
                    int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) : 0;
                    timestamp = new File(path).lastModified();
                    Bitmap bitmap = imageUtils.decodeSampledBitmap(path, 800, 800);
                    scaledBitmap = imageUtils.getScaledBitmap(bitmap, 1);
                    final Bitmap rotateScaledBitmap = ImageUtils.rotateBitmap(scaledBitmap, orientation);
                    if (rotateScaledBitmap != null) {
                        runOnUiThread(() -> {
                            initImageOnUI(rotateScaledBitmap, String.valueOf(timestamp));
                            isAlreadyAdded = false;
                        });

                        PhotoAddedModel photoAdded = new PhotoAddedModel();
                        photoAdded.setImagePathLocal(path);
                        photoAddedModels.add(photoAdded);
                    }
                    return rotateScaledBitmap;
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // If the flag is still true, no card was added in this run, so the trailing views are
            // removed here; either way they are re-added exactly once below.
            if (isAlreadyAdded) {
                contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
                contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
            }
            addButtonUploadToServer();

            disProgressDialog();
            // Marks the trailing views as present so the next batch removes them first.
            isAlreadyAdded = true;

        }
    }
}
