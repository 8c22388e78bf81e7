/*
 * Builds a screen where a staff user gathers photos for one child, annotates each one and starts
 * their upload. The flow begins when the user taps the add-photo image. AvailableSize then calls
 * back into showPhotoSize, which opens a bottom sheet offering the camera (request 201),
 * CustomGalleryActivity (request 200) or an inline picker of recent images. Each chosen photo
 * becomes a row in layoutUpload, and the layout always ends with an extra add-photo item followed
 * by the upload button. Encoded images and per-row metadata live in static lists, and their
 * indices must stay aligned with the row order. The upload button copies the row fields into those
 * lists, starts UploadTaskGalleryPhoto and finishes the activity.
 */
package link.admin_side.galleries.imagegallery.overview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.galleries.AvailableSize;
import link.admin_side.galleries.DuplicateMedia;
import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.IOnOutcomeDeleted;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.galleries.service_upload_data.UploadTaskGalleryPhoto;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ParseUtils;
import link.general.utils.ProgressUtils;
import link.general.utils.executor.DefaultExecutorSupplier;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;

public class UploadPhotoGallery extends ActivityNavigateMoxy implements AvailableSize.ShowPhotoSize, DialogInterface.OnClickListener, IOnOutcomeDeleted {
    /**
     * Static, so these lists outlive the activity after finish(). Entry i of bigImageBase64 and
     * smallImageBase64 belongs to the i-th photo row of layoutUpload, and the remove button
     * deletes the same index from both lists. timeTakeImage is rebuilt on each upload click as
     * three entries per row.
     */
    public static List<String> bigImageBase64 = new ArrayList<>(), smallImageBase64 = new ArrayList<>(), timeTakeImage = new ArrayList<>();
    /**
     * Holds one inner list per row that has an AOL selector, rebuilt on each upload click from
     * that selector's chosen items.
     */
    public static List<List<DuplicateModel>> duplicateModels = new ArrayList<>();
    /**
     * Every bottom-sheet action sets this to true. Nothing in this class reads it back.
     */
    public static boolean otherChecked;
    /**
     * Becomes true once an upload task has been started, and nothing here resets it. While it is
     * true, the exit dialog's positive button skips clearAll(), so the shared lists survive for
     * that upload.
     */
    public static boolean startUpload;
    /**
     * globalChid comes from the gallery extra and stays null if that extra cannot be read. The two
     * camera strings are written by LoadFromCameraTask on a background thread and read in its
     * onPostExecute.
     */
    public String base64ResizedCamera, base64ThumbCamera, globalChid = null;
    public Dialog dialog;
    public ArrayList<CustomGallery> listImages;
    /**
     * 0 means layoutUpload has not yet received any photo rows, so the first fill clears it
     * completely. Any other value means later fills must first strip the trailing add-photo item
     * and upload button before appending rows.
     */
    public int SETSTATE = 0;
    MediaExitDialog exitDialog;
    TextView textViewGallery;
    /**
     * Records which control opened the exit dialog: true for the back key and false for the
     * toolbar exit icon. onClick uses it to choose between going back and navigating to the main
     * screen.
     */
    boolean isLeftClicked;
    private String administrator;
    private AOLSelectorViewMulti aolSelector;
    private View bottomSheet;
    private LocalBroadcastManager broadcastManager;
    private Button buttonUpload;
    private String childId;
    private DialogPhoto dialogPhoto;
    private DuplicateMedia duplicateMedia;
    private String fullChildName;
    private Galleries.Gallery gallery;
    private ImageUtils imageUtils;
    /**
     * isOldProgress chooses the older row layout with a per-row duplicate button instead of the
     * AOLSelectorViewMulti layout.
     */
    private boolean isGallery, isOldProgress;
    /**
     * layoutUpload holds the photo rows, then the add-photo item, then the upload button.
     * linearLayoutCurrent is remembered at upload time so the broadcast receiver knows which
     * layout to rebuild.
     */
    private LinearLayout layoutUpload, linearLayoutCurrent;
    private RecyclerView myList;
    /**
     * The camera output file. It is saved in onSaveInstanceState because the activity can be
     * recreated while the camera app is in front.
     */
    private File photo;


    /**
     * Empties all four shared static lists. It is called from the exit dialog only when no upload
     * has started.
     */
    public static void clearAll() {
        smallImageBase64.clear();
        timeTakeImage.clear();
        duplicateModels.clear();
        bigImageBase64.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup at once if the activity is already finishing, before any layout or receiver
        // is set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.diary_media);
        // Restores the camera file so a capture result that arrives after recreation can still be
        // encoded.
        if (savedInstanceState != null) {
            this.photo = (File) savedInstanceState.getSerializable("photo");
        }

        setTextToActionBar(getString(R.string.photographs_upload_toolbar));

        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        // Listens for upload results broadcast in-process. The matching unregister happens in
        // onDestroy.
        this.broadcastManager.registerReceiver(this.receiver, new IntentFilter("babys_uploaded_image"));
        // The Scottish region always uses the older progress UI, whatever the extra says.
        isOldProgress = getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish();
        boolean isDelete = getIntent().getBooleanExtra("delete", false);
        isGallery = getIntent().getBooleanExtra("isGallery", false);
        // num repeats the request codes of this class: 200 means gallery paths are already waiting
        // in CustomGalleryActivity.allPath, and 201 means a camera file is passed in the intent.
        int num = getIntent().getIntExtra("num", 0);
        // Any exception while reading these extras is swallowed, which leaves gallery,
        // administrator, fullChildName and globalChid at their defaults.
        try {
            this.gallery = (Galleries.Gallery) getIntent().getSerializableExtra("gallery");
            this.administrator = getIntent().getStringExtra("admin");
            fullChildName = this.gallery.getFirst_name() + " " + this.gallery.getLast_name();
            this.globalChid = this.gallery.getChid();
        } catch (Exception e) {

        }
        // DuplicateMedia is built here, after the extras are read, because it needs globalChid.
        duplicateMedia = new DuplicateMedia(this, this.globalChid);
        init();
        initBottomDialog();
        // On the first fill SETSTATE is still 0, so setImageToGeneral clears the layout and the
        // isDelete flag has no effect there.
        if (num == 200) {
            if (CustomGalleryActivity.allPath != null) {
                setImageToGeneral(this.globalChid, isDelete);
            }
        } else if (num == 201) {
            this.photo = (File) getIntent().getSerializableExtra("file");
            // Encodes the passed camera file off the UI thread. The resulting row is added in the
            // task's onPostExecute.
            new LoadFromCameraTask().execute(new Void[0]);
        }

        // The exit icon asks for confirmation only when thumbnails are pending, using this
        // activity as the dialog's positive listener. Otherwise it navigates straight to the main
        // screen.
        this.imageExit.setOnClickListener(v -> {
            if (smallImageBase64.size() > 0) {
                isLeftClicked = false;
                exitDialog = new MediaExitDialog(this);
                exitDialog.setPositiveListener(this);
                exitDialog.show();
            } else {
                super.navigateToMain();
            }

        });

    }

    /**
     * Builds the bottom-sheet dialog with a horizontal image list and camera, gallery and cancel
     * actions. It must run before getChooser, which uses dialog, myList and textViewGallery.
     */
    public void initBottomDialog() {
        this.bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        this.myList = (RecyclerView) this.bottomSheet.findViewById(R.id.listItems);
        this.myList.setLayoutManager(layoutManager);
        this.dialog = new Dialog(this, R.style.MaterialDialogSheet);
        this.dialog.setContentView(this.bottomSheet);
        this.dialog.setCancelable(true);
        this.dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.dialog.getWindow().setGravity(Gravity.BOTTOM);
        this.bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);
        ((TextView) this.bottomSheet.findViewById(R.id.camera)).setOnClickListener(v -> {
            otherChecked = true;
            this.dialog.dismiss();
            // The timestamp has 14 digits, so names look like picture_ followed by those digits
            // and .jpg, which keeps successive captures apart.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(new Date());
            String imageFileName = "picture_" + timeStamp + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            // The photo is written into the app cache folder. Its file Uri is passed as
            // EXTRA_OUTPUT, so on result 201 LoadFromCameraTask reads it back through this.photo.
            this.photo = new File(TotalApp.folderCache, imageFileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.photo));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 201);
        });
        this.textViewGallery = (TextView) this.bottomSheet.findViewById(R.id.gallery);
        // Opens CustomGalleryActivity for result 200. That activity leaves its selection in its
        // static allPath, resized and thumbnail arrays.
        this.textViewGallery.setOnClickListener(v -> {
            otherChecked = true;
            this.dialog.dismiss();
            Intent intent = new Intent(this, CustomGalleryActivity.class);
            intent.putExtra("else", false);
            startActivityForResult(intent, 200);
        });
        ((TextView) this.bottomSheet.findViewById(R.id.cancel)).setOnClickListener(v -> {
            otherChecked = true;
            this.dialog.dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        if (smallImageBase64.size() > 0) {
            isLeftClicked = true;
            exitDialog = new MediaExitDialog(this);
            exitDialog.setPositiveListener(this);
            exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CustomGalleryActivity.allPath = null;
        if (!startUpload) {
            clearAll();
        }
        if (isLeftClicked) {
            // Calling super skips this class's onBackPressed override, so the dialog is not shown
            // a second time.
            super.onBackPressed();
        } else {
            super.navigateToMain();
        }
        exitDialog.cancel();
        exitDialog = null;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photo", this.photo);
    }

    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate. The null check covers an activity that
        // finished before registering.
        super.onDestroy();
        if (this.broadcastManager != null) {
            this.broadcastManager.unregisterReceiver(this.receiver);
        }
    }

    /**
     * Fills the child card from the gallery extra and wires the initial add-photo image. That
     * image is disabled on tap so repeated taps cannot start several size checks. AvailableSize
     * reports back through showPhotoSize.
     */
    void init() {

        this.dialogPhoto = new DialogPhoto();
        this.imageUtils = new ImageUtils(this);
        this.layoutUpload = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        ChildCardRightAvatar child = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        child.setChildName(this.gallery.getFirst_name(), this.gallery.getLast_name());
        child.setChildAge(Integer.valueOf(DateUtils.getAge(this.gallery.getBirthday())));
        child.setChildDOB(new DateFormat(this.gallery.getBirthday()).getCurrentDateFormat());
        child.setChildRoom(this.gallery.getTitle());
        child.setAvatar(this.gallery.getChild_image());

        ImageView textViewGeneral = (ImageView) findViewById(R.id.photoGeneral1);
        textViewGeneral.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                textViewGeneral.setEnabled(false);
                AvailableSize availableSize = new AvailableSize(textViewGeneral);
                availableSize.getPhotoSize(this, this);
            }
        });


    }

    /**
     * Sets up the AOL selector of a new-style row. The label depends on the region, and the
     * selector is hidden once its general layout holds 7 or more children.
     */
    private void addDuplicateInfo(View rowView) {
        aolSelector = rowView.findViewById(R.id.aolSelector);
        if (gallery != null)
            aolSelector.setChildId(Long.valueOf(gallery.getChid()));
        if (aolSelector.getLayoutGeneral().getChildCount() < 7) {
            if (TotalApp.isRegionBritish()) {
                aolSelector.setText(getString(R.string.photographs_edit_button_duplicate));
            } else {
                aolSelector.setText(R.string.gallery_edit_duplicate_additional);
            }
            aolSelector.setVisibility(View.VISIBLE);
        } else {
            aolSelector.setVisibility(View.GONE);
        }
    }

    /**
     * The AOL selector result is checked first and needs data. The other branches run only when
     * resultCode is -1, which is RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == AOLSelectActivity.REQUEST_CODE) && (resultCode == RESULT_OK) && (data != null)) {
            // Writes the returned AOL selection into the matching row inside layoutUpload.
            AOLSelectActivityExtKt.addSelectedAols(data, layoutUpload);
        } else if (resultCode == -1) {
            if (requestCode == 200) {
                if (CustomGalleryActivity.allPath != null) {
                    // Passes delete as true so the trailing add-photo item and upload button are
                    // removed before the new rows are appended.
                    setImageToGeneral(this.globalChid, true);
                }
            } else if (requestCode == 201) {
                new LoadFromCameraTask().execute(new Void[0]);
            } else if (requestCode == 2001) {
                // Moves the current view to just before the last child of its layout. For example,
                // [A, cur, B, btn] becomes [A, B, btn] after the removal, and inserting at index 3
                // - 1 = 2 gives [A, B, cur, btn]. The outcome is then drawn into the current
                // layout.
                this.duplicateMedia.getGlobCurrLay().removeView(this.duplicateMedia.getCurrView());
                this.duplicateMedia.getGlobCurrLay().addView(this.duplicateMedia.getCurrView(), this.duplicateMedia.getGlobCurrLay().getChildCount() - 1);
                setOutComes(data, this.duplicateMedia.getCurrLayout(), 2001);
            }
        }
    }

    /**
     * Adds the single camera photo as a row. Its base64 strings are appended by the caller right
     * afterwards, so the row and list indices stay aligned. On later calls the two trailing
     * controls are removed first and then rebuilt after the new row.
     */
    private void setImageToGeneralFromCamera(String chid) {
        if (this.SETSTATE == 0) {
            this.layoutUpload.removeAllViewsInLayout();
            View view = getLayoutInflater().inflate(isOldProgress ? R.layout.upload_photo_item : R.layout.upload_photo_item_new, null);
            initGeneralViewChildren(view, this.photo.getPath(), this.layoutUpload);
            this.SETSTATE = 1;
            if (!isOldProgress) {
                addDuplicateInfo(view);
            }
        } else {
            // The button is the last child and the add-photo item the one before it. For example,
            // [row1, add, btn] becomes [row1] and then [row1, row2, add, btn].
            this.layoutUpload.removeViewAt(this.layoutUpload.getChildCount() - 1);
            if (this.layoutUpload.getChildCount() > 0) {
                this.layoutUpload.removeViewAt(this.layoutUpload.getChildCount() - 1);
            }
            View view = getLayoutInflater().inflate(isOldProgress ? R.layout.upload_photo_item : R.layout.upload_photo_item_new, null);
            initGeneralViewChildren(view, this.photo.getPath(), this.layoutUpload);
            if (!isOldProgress) {
                addDuplicateInfo(view);
            }
        }
        addButtonUploadToServer(this.layoutUpload, chid, true);
    }

    /**
     * Turns every path in CustomGalleryActivity.allPath into a row, re-appends the controls, and
     * then appends the resized and thumbnail arrays in the same order so list index i matches row
     * i. Any exception is shown as an alert instead of crashing.
     */
    private void setImageToGeneral(String chid, boolean delete) {
        try {
            if (this.SETSTATE == 0) {
                this.layoutUpload.removeAllViewsInLayout();
                if (CustomGalleryActivity.allPath != null && CustomGalleryActivity.allPath.length > 0) {
                    if (this.layoutUpload != null) {
                        for (String path : CustomGalleryActivity.allPath) {
                            View view = View.inflate(this, isOldProgress ? R.layout.upload_photo_item : R.layout.upload_photo_item_new, null);
                            initGeneralViewChildren(view, path, this.layoutUpload);
                            if (!isOldProgress) {
                                addDuplicateInfo(view);
                            }
                        }
                    }
                }
                this.SETSTATE = 1;
            } else {
                if (delete) {
                    // Strips the upload button and then the add-photo item so the new rows land
                    // before the rebuilt controls.
                    this.layoutUpload.removeViewAt(this.layoutUpload.getChildCount() - 1);
                    if (this.layoutUpload.getChildCount() > 0) {
                        this.layoutUpload.removeViewAt(this.layoutUpload.getChildCount() - 1);
                    }
                }
                // Unlike the first branch this one does not null-check allPath. Each caller checks
                // allPath != null before calling.
                if (CustomGalleryActivity.allPath.length > 0 && this.layoutUpload != null) {
                    for (String path : CustomGalleryActivity.allPath) {
                        View view = View.inflate(this, isOldProgress ? R.layout.upload_photo_item : R.layout.upload_photo_item_new, null);
                        initGeneralViewChildren(view, path, this.layoutUpload);
                        if (!isOldProgress) {
                            addDuplicateInfo(view);
                        }
                    }
                }
            }


            addButtonUploadToServer(this.layoutUpload, chid, true);
            // Appends rather than replaces, so photos from earlier fills keep their lower indices.
            Collections.addAll(bigImageBase64, CustomGalleryActivity.resized);
            Collections.addAll(smallImageBase64, CustomGalleryActivity.thumbnail);

        } catch (Exception e) {
            Crouton.makeText(this, e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Configures one photo row and appends it to linearLayout. The row's tag is its file path,
     * used for the preview. The row gets either the old duplicate button or an AOL selector, an
     * asynchronously decoded thumbnail, a date taken from the file, and a remove button.
     */
    private void initGeneralViewChildren(View rowView, String path, LinearLayout linearLayout) {
        CircleImageView textViewGeneral = (CircleImageView) rowView.findViewById(R.id.photoGeneral1);
        rowView.findViewById(R.id.itemHideLayout).setVisibility(View.VISIBLE);
        rowView.setTag(path);
        rowView.findViewById(R.id.textViewPhotoAdd).setVisibility(View.GONE);
        // In the old layout a duplicate button is added to layoutDuplicate. Its region-specific
        // handler reports deletions back through OnOutcomeDeleted.
        if (isOldProgress) {
            LinearLayout layoutDuplicate = rowView.findViewById(R.id.layoutDuplicate);
            View view = View.inflate(this, R.layout.check_one_button, null);
            layoutDuplicate.addView(view);
            Button buttonGeneral = (Button) view.findViewById(R.id.button);
            // The button was just added, so this count includes it. The button is shown while the
            // layout holds fewer than 7 children, the same cap used in setOutComes and
            // OnOutcomeDeleted.
            if (layoutDuplicate.getChildCount() < 7) {
                buttonGeneral.setText(getString(R.string.photographs_upload_button_duplicate));
                buttonGeneral.setTypeface(TotalApp.typefaceMedium);
                buttonGeneral.setOnClickListener(v -> {
                    if (TotalApp.isRegionBritish()) {
                        this.duplicateMedia.initViewDuplicate(layoutDuplicate, this.globalChid, this::OnOutcomeDeleted);
                    } else {
                        this.duplicateMedia.initViewDuplicateScottish(layoutDuplicate, this::OnOutcomeDeleted);
                    }
                });

                buttonGeneral.setVisibility(View.VISIBLE);
            } else {
                buttonGeneral.setVisibility(View.GONE);
            }
        } else {
            // The selector is keyed by the file path. childId is only assigned in the upload
            // button handler, so before the first upload click the child id comes from
            // addDuplicateInfo instead.
            AOLSelectorViewMulti aolSelector = rowView.findViewById(R.id.aolSelector);
            aolSelector.setText(R.string.select_aol_outcome1);
            aolSelector.setUuid(path);
            if (this.childId != null && Long.parseLong(this.childId) != 0) {
                aolSelector.setChildId(Long.parseLong(this.childId));
            }
        }

        String rotation = UUID.randomUUID().toString();
        LogApp.debug("PhotoUtils", "path " + path);
        // Reads the EXIF orientation, decodes a bitmap bounded to 800 by 800, scales it and
        // rotates it, all on a background executor. Only the final setImageBitmap is posted to the
        // main thread, because views may only be touched there.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            int rotationToTest = 0;
            try {
                ExifInterface exifInterface = null;
                exifInterface = new ExifInterface(path);
                // If the EXIF data cannot be read, the exception is printed and rotationToTest
                // stays 0.
                rotationToTest = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap bitmap = imageUtils.decodeSampledBitmap(path, 800, 800);
            Bitmap bitmapScale = imageUtils.getScaledBitmap(bitmap, 1);
            Bitmap bitmapRotated = ImageUtils.rotateBitmap(bitmapScale, rotationToTest);
            DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> {
                LogApp.debug("PhotoUtils", "bitmapRotated " + bitmapRotated);
                textViewGeneral.setImageBitmap(bitmapRotated);
            });
        });

        textViewGeneral.setTag(rotation);
        // Tapping the thumbnail previews the full file, whose path is read from the row's tag.
        textViewGeneral.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                List<String> file = new ArrayList<>();
                file.add(String.valueOf(rowView.getTag()));
                this.dialogPhoto.showDialogInsidePhoto(this, file);
            }
        });
        EditText textViewDateString = (EditText) rowView.findViewById(R.id.childEditName3);
        textViewDateString.setOnClickListener(v -> DateUtils.showMinMaxDateDialogFormat(this, textViewDateString));

        // Uses the file's last-modified time as the default photo date. File.lastModified gives 0
        // for a missing file, which yields the epoch date.
        long date = new File(path).lastModified();
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTimeInMillis(Long.parseLong(String.valueOf(date)));
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int mMonth = calendar.get(Calendar.MONTH);
        int mYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero based, so a day of 5 and a month index of 2 become "05" and
        // "03", joined as dd.MM.yyyy.
        String m = mMonth + 1 < 10 ? "0" + (mMonth + 1) : String.valueOf(mMonth + 1);
        String d = mDay < 10 ? "0" + mDay : String.valueOf(mDay);
        String dates = d + "." + m + "." + mYear;
        textViewDateString.setText(new DateFormat(dates).getCurrentDateFormat());
        // The tag keeps the dd.MM.yyyy form that the upload handler copies into timeTakeImage,
        // while the text shows the app's display format.
        textViewDateString.setTag(dates);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
        Button buttonRemoveElement = (Button) rowView.findViewById(R.id.buttonRemove);
        buttonRemoveElement.setVisibility(View.VISIBLE);
        buttonRemoveElement.setLayoutParams(layoutParams2);
        // Finds the row's index and removes the same index from both base64 lists so they stay
        // aligned with the rows. The size check avoids removing an entry whose string was never
        // added.
        buttonRemoveElement.setOnClickListener(v -> {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (rowView.equals(linearLayout.getChildAt(i))) {
                    if (bigImageBase64.size() > i) {
                        bigImageBase64.remove(i);
                        smallImageBase64.remove(i);
                    }

                    break;
                }
            }
            linearLayout.removeView(rowView);
            // When only the two trailing controls are left, no photos remain. For example, one row
            // plus two controls makes 3 children, and removing the row leaves 2, so the upload
            // button is disabled.
            if (this.layoutUpload.getChildCount() == 2) {
                this.buttonUpload.setEnabled(false);
            }
        });
        linearLayout.addView(rowView);
    }

    /**
     * Appends an add-photo item and the upload button, in that order, to linearLayout, and
     * replaces the buttonUpload field with the new button. Passing visible as false hides the
     * button, which the broadcast receiver uses.
     */
    private void addButtonUploadToServer(LinearLayout linearLayout, String chid, boolean visible) {
        View viewButton = View.inflate(this, R.layout.check_one_button, null);
        View itemView = View.inflate(this, isOldProgress ? R.layout.upload_photo_item : R.layout.upload_photo_item_new, null);
        ((TextView) itemView.findViewById(R.id.textViewPhotoAdd)).setText(getString(R.string.photographs_upload_button_addPhoto));
        this.buttonUpload = (Button) viewButton.findViewById(R.id.button);
        if (!visible) {
            this.buttonUpload.setVisibility(View.GONE);
        }
        this.buttonUpload.setText(getString(R.string.photographs_upload_button_upload));
        this.buttonUpload.setOnClickListener(v -> {
            this.linearLayoutCurrent = linearLayout;
            this.childId = chid;
            // the last two children are the "add photo" item and the upload button
            if (this.linearLayoutCurrent.getChildCount() <= 52) {
                timeTakeImage.clear();
                // Stores three entries per row: the date tag and the texts of childEditName4 and
                // childEditName5. Two rows therefore give six entries.
                for (int i = 0; i < this.linearLayoutCurrent.getChildCount() - 2; i++) {
                    EditText textViewGetDate = (EditText) this.linearLayoutCurrent.getChildAt(i).findViewById(R.id.childEditName3);
                    EditText editTextBest = (EditText) this.linearLayoutCurrent.getChildAt(i).findViewById(R.id.childEditName4);
                    EditText editTextWhy = (EditText) this.linearLayoutCurrent.getChildAt(i).findViewById(R.id.childEditName5);
                    timeTakeImage.add(textViewGetDate.getTag().toString());
                    timeTakeImage.add(editTextBest.getText().toString());
                    timeTakeImage.add(editTextWhy.getText().toString());
                }
                duplicateModels.clear();
                // A row without an aolSelector adds no inner list, so the outer list then has
                // fewer entries than there are rows.
                for (int i = 0; i < this.linearLayoutCurrent.getChildCount() - 2; i++) {
                    AOLSelectorViewMulti aolSelector = this.linearLayoutCurrent.getChildAt(i).findViewById(R.id.aolSelector);
                    if (aolSelector != null) {
                        List<DuplicateModel> duplicateModels = new ArrayList<>();
                        ArrayList<AOLInteractItemModel> list = aolSelector.getSelectedEyos();
                        if (list != null && !list.isEmpty()) {
                            for (AOLInteractItemModel model : list) {
                                // For example, a typeKey of T and a tabKey of 3 give the keys
                                // "T-x" and "T-3", plus the item key.
                                DuplicateModel duplicateModel = new DuplicateModel(model.getTypeKey() + "-x", model.getTypeKey() + "-" + model.getTabKey(), model.getItemKey());
                                duplicateModels.add(duplicateModel);
                            }

                        }
                        // Uses the qualified static name because the local list declared above
                        // shadows the field.
                        UploadPhotoGallery.duplicateModels.add(duplicateModels);

                    }
                }
                // Disables the button before the task starts so a second tap cannot start a
                // duplicate upload. startUpload is set before finish(), so exit dialogs keep the
                // shared lists from now on.
                this.buttonUpload.setEnabled(false);
                new UploadTaskGalleryPhoto(this, new Intent()
                        .putExtra("chid", this.childId)
                        .putExtra("admin", this.administrator)
                        .putExtra("name", fullChildName))
                        .execute(new String[0]);
                startUpload = true;
                finish();
            } else {
                Crouton.makeText(this, getString(R.string.photo50), Style.ALERT).show();
            }
        });
        ImageView textViewGeneral = (ImageView) itemView.findViewById(R.id.photoGeneral1);
        // The add-photo item repeats the initial image's flow: permission check, disable, then the
        // size check through AvailableSize.
        textViewGeneral.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                textViewGeneral.setEnabled(false);
                AvailableSize availableSize = new AvailableSize(textViewGeneral);
                availableSize.getPhotoSize(this, this);
            }
        });
        // The button is added last so the removal code can rely on the button being the last child
        // and the add-photo item the second to last.
        linearLayout.addView(itemView);
        linearLayout.addView(viewButton);
    }

    /**
     * Rebuilds currLayout from the outcome, type and number extras. Each of the rows reopens
     * OutcomeActivity with status 0, 1 or 2 under the same request code. type arrives one higher
     * than the tab index passed to the helpers.
     */
    private void setOutComes(Intent data, LinearLayout currLayout, int requestCode) {
        currLayout.removeAllViewsInLayout();
        if (data != null) {
            YearsOutcome.OutComeItem outcomeItem;
            outcomeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
            int type = data.getIntExtra("type", 0);
            int num = data.getIntExtra("number", 0);
            View spoiler1 = View.inflate(this, R.layout.spoiler_outcome, null);
            TextView textView1Outcome = (TextView) spoiler1.findViewById(R.id.text);
            ImageView imageView1Tab = (ImageView) spoiler1.findViewById(R.id.image);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // setTextSize uses sp units by default, so the pixel size is divided by density. For
            // example, 51 px on a density of 3.0 gives 17.
            textView1Outcome.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / metrics.density);
            spoiler1.setOnClickListener(v -> {
                // The addOutcome layout is looked up at click time from spoiler1's parent, so
                // DuplicateMedia targets whichever block now holds these rows.
                duplicateMedia.setCurrLayout((LinearLayout) ((View) spoiler1.getParent())
                        .findViewById(R.id.addOutcome));
                Intent intent = new Intent(UploadPhotoGallery.this, OutcomeActivity.class);
                intent.putExtra("status", 0)
                        .putExtra("chid", globalChid);
                if (TotalApp.isRegionScottish()) {
                    intent.putExtra("scot", true);
                }
                startActivityForResult(intent, requestCode);
            });
            if (TotalApp.isRegionBritish()) {
                spoiler1.setTag(JsonUtils.getEyoType(type));
            } else {
                spoiler1.setTag(JsonUtils.getWellbeingType(type));
            }
            View spoiler2 = View.inflate(this, R.layout.spoiler_outcome, null);
            spoiler2.findViewById(R.id.spoil).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            TextView textView2Outcome = (TextView) spoiler2.findViewById(R.id.text);
            ImageView icon = (ImageView) spoiler2.findViewById(R.id.image);
            textView2Outcome.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / metrics.density);
            spoiler2.setOnClickListener((View.OnClickListener) v -> {
                duplicateMedia.setCurrLayout((LinearLayout) ((View) spoiler1.getParent())
                        .findViewById(R.id.addOutcome));
                Intent intent = new Intent(UploadPhotoGallery.this, OutcomeActivity.class);
                intent.putExtra("status", 1);
                intent.putExtra("type", type - 1)
                        .putExtra("chid", globalChid);
                startActivityForResult(intent, requestCode);
            });
            LogApp.debug("outcome", " outComeItem " + outcomeItem + " type " + type + " number " + num);
            // The tag is one-based, so num 0 gives "tab1".
            spoiler2.setTag("tab" + (num + 1));

            View spoilerOutcomeItem = View.inflate(this, R.layout.spoiler_expand, null);
            ImageView checkBoxOutcome = (ImageView) spoilerOutcomeItem.findViewById(R.id.check);
            TextView textViewOutcome = (TextView) spoilerOutcomeItem.findViewById(R.id.text);
            String outcomeText;
            // An age range of 0 to 60 selects the general wording. Otherwise a non-empty start age
            // selects the ages wording, and with no ages only the plain text is shown.
            boolean isTextViewMarginLeft = outcomeItem.age_start.equals("0") && outcomeItem.age_end.equals("60");
            if (isTextViewMarginLeft) {
                outcomeText = getString(R.string.progress_eyo_period_general, outcomeItem.text);
            } else if (!TextUtils.isEmpty(outcomeItem.age_start)) {
                outcomeText = getString(R.string.progress_eyo_period_ages, outcomeItem.age_start, outcomeItem.age_end, outcomeItem.text);
            } else {
                outcomeText = outcomeItem.text;
            }

            SpannableString wordtoSpan = new SpannableString(outcomeText);
            // Bolds from the start up to the first ")", which is excluded. For example, "abc) def"
            // shows "abc" in bold.
            if (outcomeText.contains(")")) {
                wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, outcomeText.indexOf(")"), 0);

            }
            textViewOutcome.setText(wordtoSpan);
            checkBoxOutcome.setRotation(-90);
            spoilerOutcomeItem.setOnClickListener(v -> {
                duplicateMedia.setCurrLayout((LinearLayout) ((View) spoiler1.getParent())
                        .findViewById(R.id.addOutcome));
                Intent intent = new Intent(UploadPhotoGallery.this, OutcomeActivity.class);
                intent.putExtra("status", 2);
                intent.putExtra("type", (type - 1));
                intent.putExtra("outcome", num).putExtra("chid", globalChid);
                if (TotalApp.isRegionScottish()) {
                    intent.putExtra("scot", true);
                }
                startActivityForResult(intent, requestCode);
            });
            spoilerOutcomeItem.setTag(outcomeItem.type);
            if (TotalApp.isRegionBritish()) {
                // Both helpers set the colours and labels. Only the British path sets the aspect
                // icon and adds spoiler2 to the layout.
                setOutcomes(spoiler1, spoilerOutcomeItem, imageView1Tab, icon, num, textView1Outcome, textView2Outcome, isTextViewMarginLeft, type - 1);
            } else {
                setOutcomesScottish(spoiler1, spoilerOutcomeItem, imageView1Tab, num, textView1Outcome, textView2Outcome, isTextViewMarginLeft, type - 1);
            }

            currLayout.addView(spoiler1);
            if (TotalApp.isRegionBritish()) {
                currLayout.addView(spoiler2);
            }
            currLayout.addView(spoilerOutcomeItem);
            currLayout.setVisibility(View.VISIBLE);

            // Uses currLayout's grandparent. Its duplicate button is hidden once that group holds
            // 7 or more children.
            final ViewGroup viewGroup = (ViewGroup) currLayout.getParent().getParent();
            if (viewGroup.getChildCount() >= 7) {
                viewGroup.findViewById(R.id.button).setVisibility(View.GONE);
            } else {
                viewGroup.findViewById(R.id.button).setVisibility(View.VISIBLE);
            }


        }
    }


    /**
     * Parses the British asset JSON with Gson on every call. tab 0 to 6 chooses the area label,
     * colour, icon and aspect-list key, and num must be a valid index into that list for
     * textView2.
     */
    private void setOutcomes(View rowView, View rowViewItem, ImageView imageView1, ImageView imageView2, int num, TextView textView1, TextView textView2, boolean isTexView1, int tab) {
        String response = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
        Gson gson = new GsonBuilder().create();
        AreaLearning areaLearning = gson.fromJson(response, AreaLearning.class);
        int color;
        String text;
        List<AreaLearning.Aspects> list = null;
        color = ContextCompat.getColor(this, R.color.white);
        // The aspect icon depends on both the tab and num.
        imageView2.setImageResource(ProgressUtils.getTabIcon(tab, num));
        switch (tab) {
            case 0:
                text = getResources().getString(R.string.ns_cl);
                color = ContextCompat.getColor(this, R.color.frame1);
                imageView1.setImageResource(R.drawable.filter_icon_1);
                list = JsonUtils.getAspects(areaLearning, "CL");
                break;
            case 1:
                text = getResources().getString(R.string.ns_ead);
                color = ContextCompat.getColor(this, R.color.frame2);
                list = JsonUtils.getAspects(areaLearning, "EAD");
                imageView1.setImageResource(R.drawable.filter_icon_2);
                break;
            case 2:
                text = getResources().getString(R.string.ns_lt);
                color = ContextCompat.getColor(this, R.color.frame3);
                list = JsonUtils.getAspects(areaLearning, "LT");
                imageView1.setImageResource(R.drawable.filter_icon_3);
                break;
            case 3:
                text = getResources().getString(R.string.ns_mt);
                color = ContextCompat.getColor(this, R.color.frame4);
                list = JsonUtils.getAspects(areaLearning, "MT");
                imageView1.setImageResource(R.drawable.filter_icon_4);
                break;
            case 4:
                text = getResources().getString(R.string.ns_pd);
                color = ContextCompat.getColor(this, R.color.frame5);
                list = JsonUtils.getAspects(areaLearning, "PD");
                imageView1.setImageResource(R.drawable.filter_icon_5);
                break;
            case 5:
                text = getResources().getString(R.string.ns_psed);
                color = ContextCompat.getColor(this, R.color.frame6);
                list = JsonUtils.getAspects(areaLearning, "PSED");
                imageView1.setImageResource(R.drawable.filter_icon_6);
                break;
            case 6:
                text = getResources().getString(R.string.ns_utw);
                color = ContextCompat.getColor(this, R.color.frame7);
                list = JsonUtils.getAspects(areaLearning, "UTW");
                imageView1.setImageResource(R.drawable.filter_icon_7);
                break;
            default:
                text = null;
        }
        rowView.findViewById(R.id.spoil).setBackgroundColor(color);
        // For the general 0 to 60 range the outcome row uses the theme's pressed colour instead of
        // the area colour.
        if (isTexView1) {
            rowViewItem.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else {
            rowViewItem.findViewById(R.id.spoil).setBackgroundColor(color);
        }
        textView1.setText(text);
        textView2.setText(list.get(num).name);
    }

    /**
     * The Scottish variant supports tabs 0 to 7, hides the area icon for each of them, and parses
     * the Scottish asset on every call. num indexes the chosen indicator's aspect list.
     */
    private void setOutcomesScottish(View rowView, View rowViewItem, ImageView imageView, int num, TextView textView1, TextView textView2, boolean isTexView1, int tab) {
        String response = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
        Gson gson = new GsonBuilder().create();
        WellbeingIndicator areaLearning = gson.fromJson(response, WellbeingIndicator.class);
        int color;
        String text;
        List<WellbeingIndicator.Aspects> list = null;
        color = ContextCompat.getColor(this, R.color.white);
        switch (tab) {
            case 0:
                text = getResources().getString(R.string.ns_sc_1);
                color = ContextCompat.getColor(this, R.color.frame_sc_1);
                imageView.setVisibility(View.GONE);
                list = JsonUtils.getAspectsScottish(areaLearning, "SA");
                break;
            case 1:
                text = getResources().getString(R.string.ns_sc_2);
                color = ContextCompat.getColor(this, R.color.frame_sc_2);
                list = JsonUtils.getAspectsScottish(areaLearning, "HE");
                imageView.setVisibility(View.GONE);
                break;
            case 2:
                text = getResources().getString(R.string.ns_sc_3);
                color = ContextCompat.getColor(this, R.color.frame_sc_3);
                list = JsonUtils.getAspectsScottish(areaLearning, "AC");
                imageView.setVisibility(View.GONE);
                break;
            case 3:
                text = getResources().getString(R.string.ns_sc_4);
                color = ContextCompat.getColor(this, R.color.frame_sc_4);
                list = JsonUtils.getAspectsScottish(areaLearning, "NU");
                imageView.setVisibility(View.GONE);
                break;
            case 4:
                text = getResources().getString(R.string.ns_sc_5);
                color = ContextCompat.getColor(this, R.color.frame_sc_5);
                list = JsonUtils.getAspectsScottish(areaLearning, "AT");
                imageView.setVisibility(View.GONE);
                break;
            case 5:
                text = getResources().getString(R.string.ns_sc_6);
                color = ContextCompat.getColor(this, R.color.frame_sc_6);
                list = JsonUtils.getAspectsScottish(areaLearning, "RD");
                imageView.setVisibility(View.GONE);
                break;
            case 6:
                text = getResources().getString(R.string.ns_sc_7);
                color = ContextCompat.getColor(this, R.color.frame_sc_7);
                list = JsonUtils.getAspectsScottish(areaLearning, "RB");
                imageView.setVisibility(View.GONE);
                break;
            case 7:
                text = getResources().getString(R.string.ns_sc_8);
                color = ContextCompat.getColor(this, R.color.frame_sc_8);
                list = JsonUtils.getAspectsScottish(areaLearning, "IN");
                imageView.setVisibility(View.GONE);
                break;
            default:
                text = null;
        }
        rowView.findViewById(R.id.spoil).setBackgroundColor(color);
        if (isTexView1) {
            rowViewItem.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else {
            rowViewItem.findViewById(R.id.spoil).setBackgroundColor(color);
        }
        textView1.setText(text);

        // With the icon hidden, the label is left-aligned with a fixed s34p margin in its place.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.s34p);
        textView1.setLayoutParams(layoutParams);

        textView2.setText(list.get(num).name);
    }


    /**
     * AvailableSize callback. If allowed it opens the chooser, otherwise it clears any visible
     * alerts and shows the photo-limit alert.
     */
    public void showPhotoSize(boolean isAllowed) {
        if (isAllowed) {
            getChooser(true);
            return;
        }
        Crouton.cancelAllCroutons();
        Crouton.makeText(this, getString(R.string.limitPhoto), Style.ALERT).show();
    }

    /**
     * Loads the device images into the bottom sheet's list and wires the gallery and selection
     * listeners. With no images the list is hidden, but the dialog still opens for the camera and
     * gallery actions.
     */
    public void getChooser(boolean isOverview) {
        this.textViewGallery.setText(getString(R.string.diary_create_choose_photo));
        this.listImages = ImageUtils.getAllShownImagesPath(this);
        ImageAdapter imageAdapter = new ImageAdapter(this, this.listImages, this.textViewGallery, true, this.listenerGallery, this.listenerSelector);
        this.myList.setAdapter(imageAdapter);
        if (this.listImages.size() == 0) {
            this.myList.setVisibility(View.GONE);
        }
        this.dialog.show();
    }

    /**
     * Upload result receiver. An error broadcast shows its msg. Otherwise the remembered layout is
     * rebuilt with only the trailing controls and the upload button hidden.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("error", false)) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(UploadPhotoGallery.this, intent.getStringExtra("msg"), Style.ALERT).show();
                return;
            }
            // This dereferences buttonUpload, so it assumes the controls were built before any
            // broadcast arrives.
            UploadPhotoGallery.this.buttonUpload.setEnabled(false);
            if (UploadPhotoGallery.this.linearLayoutCurrent != null) {
                UploadPhotoGallery.this.linearLayoutCurrent.removeAllViews();
                UploadPhotoGallery.this.addButtonUploadToServer(UploadPhotoGallery.this.linearLayoutCurrent, intent.getStringExtra("chid"), false);
            }
        }
    };
    /**
     * Does the same as the bottom sheet's gallery action, for the adapter's gallery entry.
     */
    private final View.OnClickListener listenerGallery = new View.OnClickListener() {
        public void onClick(View v) {
            UploadPhotoGallery.otherChecked = true;
            UploadPhotoGallery.this.dialog.dismiss();
            Intent intent = new Intent(UploadPhotoGallery.this, CustomGalleryActivity.class);
            intent.putExtra("else", false);
            UploadPhotoGallery.this.startActivityForResult(intent, 200);
        }
    };
    /**
     * Collects the images ticked in the inline picker. If none are ticked it only dismisses the
     * progress dialog. Otherwise it fills CustomGalleryActivity's three static arrays in selection
     * order, encoding each image on the UI thread, and adds the rows with delete set to true.
     */
    private final View.OnClickListener listenerSelector = new View.OnClickListener() {
        public void onClick(View v) {
            UploadPhotoGallery.this.dialog.dismiss();
            List<CustomGallery> selected = new ArrayList<>();
            for (int i = 0; i < UploadPhotoGallery.this.listImages.size(); i++) {
                if ((UploadPhotoGallery.this.listImages.get(i)).isSeleted) {
                    selected.add(UploadPhotoGallery.this.listImages.get(i));
                }
            }
            if (selected.size() == 0) {
                UploadPhotoGallery.this.disProgressDialog();
                return;
            }
            CustomGalleryActivity.allPath = new String[selected.size()];
            CustomGalleryActivity.resized = new String[selected.size()];
            CustomGalleryActivity.thumbnail = new String[selected.size()];
            for (int i = 0; i < selected.size(); i++) {
                CustomGalleryActivity.allPath[i] = (selected.get(i)).sdcardPath;
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface((selected.get(i)).sdcardPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Orientation stays 0 when the EXIF data cannot be read. Both encodings then
                // receive that 0.
                int orientation = 0;
                if (ei != null) {
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                }
                // Type 0 produces the resized image for bigImageBase64 and type 1 the thumbnail
                // for smallImageBase64, matching the order used by LoadFromCameraTask.
                CustomGalleryActivity.resized[i] = UploadPhotoGallery.this.imageUtils.putImageToServerBase64((selected.get(i)).sdcardPath, 0, orientation);
                CustomGalleryActivity.thumbnail[i] = UploadPhotoGallery.this.imageUtils.putImageToServerBase64((selected.get(i)).sdcardPath, 1, orientation);
            }


            if (CustomGalleryActivity.allPath != null) {
                UploadPhotoGallery.this.setImageToGeneral(UploadPhotoGallery.this.globalChid, true);
            }

        }
    };

    @Override
    public void OnOutcomeDeleted(ViewGroup viewGroup) {
        if (viewGroup.getChildCount() < 7) {
            viewGroup.findViewById(R.id.button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a progress dialog, encodes this.photo in the background into the thumbnail and resized
     * strings, and returns no bitmap. onPostExecute builds the row first and then appends both
     * strings, so they take the index of the new row.
     */
    private class LoadFromCameraTask extends AsyncTask<Void, Void, Bitmap> {
        private LoadFromCameraTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            UploadPhotoGallery.this.showProgressDialog();
        }

        protected Bitmap doInBackground(Void... params) {
            // this.photo must be set here, either by the camera action, the saved instance state
            // or the file extra.
            String path = UploadPhotoGallery.this.photo.getPath();
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int orientation = 0;
            if (ei != null) {
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            }
            UploadPhotoGallery.this.base64ThumbCamera = UploadPhotoGallery.this.imageUtils.putImageToServerBase64(path, 1, orientation);
            UploadPhotoGallery.this.base64ResizedCamera = UploadPhotoGallery.this.imageUtils.putImageToServerBase64(path, 0, orientation);
            return null;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            UploadPhotoGallery.this.disProgressDialog();
            UploadPhotoGallery.this.setImageToGeneralFromCamera(UploadPhotoGallery.this.globalChid);
            UploadPhotoGallery.bigImageBase64.add(UploadPhotoGallery.this.base64ResizedCamera);
            UploadPhotoGallery.smallImageBase64.add(UploadPhotoGallery.this.base64ThumbCamera);
        }
    }

}
