/*
 * Lets a parent pick photos for one child, preview and date them, and post them to the server with
 * one JSON request per photo. Photos come from the camera, the system picker or a thumbnail strip
 * in a bottom sheet. Each pick is encoded into a resized and a thumbnail Base64 string. These
 * strings are held in static lists whose positions match the order of the photo rows in
 * layoutUpload; once photos are shown, that layout ends with an add-photo row and an upload-button
 * row. Pressing upload copies each row's date, title and description into timeTakeImage, starts
 * PutImageToServerTask and finishes the activity, while the static lists and isUploading outlive
 * it so the task keeps its data. The task queues one UploadItem per photo in
 * TotalApp.uploadPhotos, reports progress by notification and broadcast, and at the end drops its
 * entries from the front of the three lists.
 */
package link.parent_side.gallery.photo;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.galleries.AvailableSize;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.managers.uploadmanager.UploadItem;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.executor.DefaultExecutorSupplier;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Implements ShowPhotoSize so AvailableSize can report whether more photos may be added, and
 * DialogInterface.OnClickListener to handle the positive button of the exit dialog.
 */
public class GalleryPhotoParentUploadActivity extends ActivityNavigateMoxy implements AvailableSize.ShowPhotoSize,DialogInterface.OnClickListener {
    /**
     * Every device image shown in the bottom-sheet strip; the adapter toggles each isSeleted flag
     * and listenerSelector collects the flagged ones.
     */
    public ArrayList<CustomGallery> listImages;
    /**
     * Child record from the "gallery" extra; it fills the card and supplies fullChildName and the
     * id sent as chid.
     */
    GalleriesPhotoItemsChanged.ParentPhotoItem gallery;
    /**
     * Bottom-sheet chooser built once in initBottomDialog and shown by getChooser.
     */
    public Dialog dialog;
    private View bottomSheet;
    private LocalBroadcastManager broadcastManager;
    private RecyclerView myList;
    /**
     * Assigned by the upload click to the layout being uploaded; the receiver clears and rebuilds
     * this same layout.
     */
    private LinearLayout linearLayoutCurrent;
    /**
     * Camera output file, either created by the camera option before ACTION_IMAGE_CAPTURE or taken
     * from the "file" extra; AsyncAdminTask and setImageToGeneralFromCamera both read it.
     */
    private File photo;
    private static int tempValueTag = 0;
    /**
     * Shared by the upload task's callbacks; every update posts under notification id 1, so each
     * one replaces the previous one.
     */
    private Notification.Builder mBuilder;
    private NotificationManager mNotifyManager;
    private ImageUtils imageUtils;
    private LinearLayout layoutUpload;
    /**
     * Replaced on every addButtonUploadToServer call, so the task, the receiver and the delete
     * handler always act on the newest upload button.
     */
    private Button buttonUpload;
    private Button currButton;
    public static boolean otherChecked;
    public String globalChid = null;
    public String idItem;
    /**
     * Static so it survives finish(); it is true from PutImageToServerTask construction until that
     * task's onPostExecute, and while true the exit dialog leaves the queued lists alone.
     */
    private static boolean isUploading;
    /**
     * 0 until the first set of photos is shown; after that, new photos are appended after the
     * existing rows instead of replacing them.
     */
    public int SETSTATE = 0;
    /**
     * Resized Base64 image per picked photo, in the same order as the photo rows; it is static so
     * an upload started just before finish() can still read it.
     */
    public static List<String> bigImageBase64 = new ArrayList<>();
    /**
     * Thumbnail Base64 per photo, at the same index as bigImageBase64; the notification icon and
     * UploadItem use it.
     */
    public static List<String> smallImageBase64 = new ArrayList<>();
    /**
     * Filled only when upload is pressed, with three strings per photo row in row order: the date
     * tag as dd.MM.yyyy, then the texts of childEditName4 and childEditName5.
     */
    public static List<String> timeTakeImage = new ArrayList<>();
    /**
     * Written by AsyncAdminTask off the main thread and appended to the lists in its
     * onPostExecute.
     */
    public String base64ResizedCamera;
    public String base64ThumbCamera;
    private String fullChildName;

    /**
     * Tells onClick whether the exit dialog came from the back key (true) or from imageExit
     * (false), which decides between back navigation and navigateToMain.
     */
    boolean isLeftClicked;
    MediaExitDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing, no views, receiver or intent data are set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.galleries_photo_parent_upload);
        setTextToActionBar(getString(R.string.ps_photographs_upload_toolbar));
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered for the whole life of the activity and unregistered in onDestroy.
        broadcastManager.registerReceiver(receiver, new IntentFilter("babys_uploaded_image"));
        boolean isAdd = getIntent().getBooleanExtra("delete", false);

        // "num" reuses the request codes: 200 means photos were already chosen in
        // CustomGalleryActivity, 201 means a camera file arrives as "file", and any other value
        // starts with no photos.
        int requestCode = getIntent().getIntExtra("num", 0);
        gallery = (GalleriesPhotoItemsChanged.ParentPhotoItem) getIntent().getSerializableExtra("gallery");

        fullChildName = gallery.getFullName();
        // The child id as a string; it is the chid of every request and UploadItem.
        globalChid = String.valueOf(gallery.getId());
        init();
        initBottomDialog();

        if (requestCode == 200) {
            if (CustomGalleryActivity.allPath != null) {
                setImageToGeneral(globalChid, isAdd);
            }
        }
        else if (requestCode == 201) {
            photo = (File) getIntent().getSerializableExtra("file");
            // Encodes the camera file in the background; the row and list entries are added when
            // that finishes.
            new AsyncAdminTask().execute();
        }

        // Confirmation is asked only while thumbnails are queued; with none queued the button
        // leaves directly.
        imageExit.setOnClickListener(v -> {
            if(smallImageBase64.size() > 0) {
                isLeftClicked = false;
                exitDialog = new MediaExitDialog(GalleryPhotoParentUploadActivity.this);
                exitDialog.setPositiveListener(GalleryPhotoParentUploadActivity.this);
                exitDialog.show();
            }
            else {
                super.navigateToMain();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same check as imageExit, but marks the back key so the dialog's onClick calls back
        // navigation.
        if (smallImageBase64.size() > 0) {
            isLeftClicked = true;
            exitDialog = new MediaExitDialog(GalleryPhotoParentUploadActivity.this);
            exitDialog.setPositiveListener(GalleryPhotoParentUploadActivity.this);
            exitDialog.show();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogApp.debug("DialogExit","onClick " + isUploading);
        // The lists are kept while a task is uploading, because PutImageToServerTask still reads
        // and trims them after this activity closes.
        if (!isUploading) {
            bigImageBase64.clear();
            smallImageBase64.clear();
            timeTakeImage.clear();
        }
        LogApp.debug("DialogExit","isLeftClicked " + isLeftClicked);
        if (isLeftClicked) {
            super.onBackPressed();
        }
        else {
            super.navigateToMain();
        }
        // Runs after navigation so the dialog is dismissed and its reference dropped whichever
        // branch ran.
        exitDialog.cancel();
        exitDialog = null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Creates the photo viewer and image helper and fills the child card from gallery; it must run
     * before any row is built, since rows use imageUtils and dialogPhoto.
     */
    public void init() {
        dialogPhoto = new DialogPhoto();
        imageUtils = new ImageUtils(this);
        layoutUpload = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        ChildCardRightAvatar childCardRight = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        childCardRight.setChildName(gallery.getFullName());
        childCardRight.setChildAge(gallery.getAgeInMonths());
        childCardRight.setChildDOB(new DateFormat(gallery.getBirth()).getCurrentDateFormat());
        childCardRight.setChildRoom(gallery.getRoomTitle());
        childCardRight.setAvatar(gallery.getImage());
    }

    TextView textViewGallery;
    private DialogPhoto dialogPhoto;

    /**
     * Builds the bottom sheet with a horizontal thumbnail list and camera, gallery and cancel
     * options; getChooser later fills the list.
     */
    public void initBottomDialog() {
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myList = (RecyclerView) bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(layoutManager);

        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The selector option is hidden and its click handler below does nothing.
        bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);
        ((TextView) bottomSheet.findViewById(R.id.camera)).setOnClickListener(v -> {
            otherChecked = true;
            dialog.dismiss();
            // The second-resolution timestamp makes the file name differ between captures taken in
            // different seconds.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(new Date());
            String photoName = "picture_" + timeStamp + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, photoName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            // The camera writes into this file through EXTRA_OUTPUT, and onActivityResult with 201
            // reads the same photo field.
            photo = new File(TotalApp.folderCache, photoName);
            LogApp.debug("GalleryTest", getClass() + " photo " + photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 201);
        });
        textViewGallery = (TextView) bottomSheet.findViewById(R.id.gallery);
        textViewGallery.setOnClickListener(v -> {
            otherChecked = true;
            dialog.dismiss();
            Intent i = new Intent(this, CustomGalleryActivity.class);
            i.putExtra("else", false);
            // Request code 200 brings the result back through onActivityResult to
            // setImageToGeneral.
            startActivityForResult(i, 200);
        });
        ((TextView) bottomSheet.findViewById(R.id.cancel)).setOnClickListener(v -> {
            otherChecked = true;
            dialog.dismiss();
        });
        ((TextView) bottomSheet.findViewById(R.id.selector)).setOnClickListener(v -> {
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or capture leaves the rows and lists
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                if (CustomGalleryActivity.allPath != null) {
                    setImageToGeneral(globalChid, true);
                }
            } else if (requestCode == 201) {
                new AsyncAdminTask().execute();
            }
        }
    }

    /**
     * Adds one row for the camera file. Its Base64 strings are appended by
     * AsyncAdminTask.onPostExecute right after this returns, so the row index still equals the
     * list index.
     */
    private void setImageToGeneralFromCamera(String chdid) {
        if (SETSTATE == 0) {
            layoutUpload.removeAllViewsInLayout();
            final View view = getLayoutInflater().inflate(R.layout.upload_photo_parent_item, null);
            initGeneralViewChildren(view, photo.getPath(), layoutUpload);
            SETSTATE = 1;
        } else {
            // Removes the upload-button row and then the add row, which addButtonUploadToServer
            // re-adds last. For example, two photos give four children; that drops to two, the new
            // row makes three, and the re-added pair makes five.
            layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
            if (layoutUpload.getChildCount() > 0) {
                layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
            }
            final View view = getLayoutInflater().inflate(R.layout.upload_photo_parent_item, null);
            initGeneralViewChildren(view, photo.getPath(), layoutUpload);
        }
        addButtonUploadToServer(layoutUpload, chdid, true);
    }

    /**
     * Consumes the static CustomGalleryActivity arrays allPath, resized and thumbnail, which must
     * have the same length and order.
     */
    private void setImageToGeneral(String chdid, boolean isAdd) {
        LogApp.debug("PhotoUtils", "setImageToGeneral ");
        if (SETSTATE == 0) {
            layoutUpload.removeAllViewsInLayout();
            if (CustomGalleryActivity.allPath != null && CustomGalleryActivity.allPath.length > 0 && layoutUpload != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    final View view = getLayoutInflater().inflate(R.layout.upload_photo_parent_item, null);
                    LogApp.debug("PhotoUtils", "setImageToGeneral 1");
                    initGeneralViewChildren(view, CustomGalleryActivity.allPath[i], layoutUpload);
                }
            }
            SETSTATE = 1;
        } else {
            // With isAdd false the trailing add and upload rows are not removed before new rows
            // and a new pair are appended.
            if (isAdd) {
                layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
                if (layoutUpload.getChildCount() > 0) {
                    layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
                }
            }
            if (CustomGalleryActivity.allPath.length > 0 && layoutUpload != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    final View view = getLayoutInflater().inflate(R.layout.upload_photo_parent_item, null);
                    LogApp.debug("PhotoUtils", "setImageToGeneral 2");
                    initGeneralViewChildren(view, CustomGalleryActivity.allPath[i], layoutUpload);

                }
            }
        }
        addButtonUploadToServer(layoutUpload, chdid, true);
        // Appended after the rows, so row j lines up with list entry j, as long as the lists
        // already held one entry per earlier row.
        Collections.addAll(bigImageBase64, CustomGalleryActivity.resized);
        Collections.addAll(smallImageBase64, CustomGalleryActivity.thumbnail);
    }

    /**
     * Builds one photo row: an async preview, a viewer on tap, a date field preset from the file
     * time, and a remove button that keeps the lists aligned.
     */
    private void initGeneralViewChildren(final View view, final String path, final LinearLayout layout) {
        final CircleImageView photoView = (CircleImageView) view.findViewById(R.id.photoGeneral1);
        view.findViewById(R.id.itemHideLayout).setVisibility(View.VISIBLE);
        // The path kept in the row tag is what the photo tap passes to the viewer.
        view.setTag(path);
        view.findViewById(R.id.textViewPhotoAdd).setVisibility(View.GONE);
        final LinearLayout duplicate = (LinearLayout) view.findViewById(R.id.layoutDuplicate);
        View duplicatedButton = View.inflate(this, R.layout.check_one_button, null);
        duplicate.addView(duplicatedButton);
        Button dupButton = (Button) duplicatedButton.findViewById(R.id.button);
        dupButton.setVisibility(View.GONE);
        // Random id stored as the preview's tag.
        final String rid = UUID.randomUUID().toString();
        // Decoding, scaling and EXIF rotation run on the background executor; only setImageBitmap
        // is posted back to the main thread.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .execute(() -> {
                    int orientation = 0;
                    try {
                        ExifInterface exif = new ExifInterface(path);
                        // Orientation stays 0 when the file has no readable EXIF, and that 0 is
                        // what rotateBitmap receives.
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LogApp.debug("PhotoUtils", "path " + path);
                    Bitmap bm = imageUtils.decodeSampledBitmap(path, 800, 800);
                    Bitmap bitmapScaled = imageUtils.getScaledBitmap(bm, 1);
                    Bitmap bitmapRotated = ImageUtils.rotateBitmap(bitmapScaled, orientation);
                    DefaultExecutorSupplier.getInstance().forMainThreadTasks()
                            .execute(() -> {
                                LogApp.debug("PhotoUtils", "bitmapRotated " + bitmapRotated);
                                photoView.setImageBitmap(bitmapRotated);
                            });
                });
        photoView.setTag(rid);
        photoView.setOnClickListener(v -> {
            // The viewer opens only once the permission check passes.
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                List<String> list = new ArrayList<>();
                list.add(String.valueOf(view.getTag()));
                dialogPhoto.showDialogInsidePhoto(this, list);
            }
        });
        final EditText editTextDate = (EditText) view.findViewById(R.id.childEditName3);
        editTextDate.setOnClickListener(v -> DateUtils.showMinMaxDateDialogFormat(this, editTextDate));
        File file = new File(path);
        // File.lastModified returns 0 for a file it cannot read, so such a row shows the epoch
        // date.
        long lastModified = file.lastModified();
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.setTimeInMillis(Long.parseLong(String.valueOf(lastModified)));
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int mon = cal.get(Calendar.MONTH);
        int yr = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added. For example, day 7 with MONTH 8 gives
        // "07.09." followed by the four-digit year.
        mon = mon + 1;
        String month = String.valueOf(mon);
        if (mon < 10) {
            month = "0" + month;
        }
        String temp = day < 10 ? "0" + day : String.valueOf(day);
        String date = temp + "." + month + "." + yr;
        DateFormat dateFormat = new DateFormat(date);
        editTextDate.setText(dateFormat.getCurrentDateFormat());
        // The raw dd.MM.yyyy string kept in the tag is what upload reads; the text only shows the
        // DateFormat form.
        editTextDate.setTag(date);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final Button delete = (Button) view.findViewById(R.id.buttonRemove);
        delete.setVisibility(View.VISIBLE);
        delete.setLayoutParams(params);
        delete.setOnClickListener(v -> {
            // Photo rows come before the two trailing rows, so the row's child index is also its
            // index in both Base64 lists. timeTakeImage is not touched because upload rebuilds it.
            for (int j = 0; j < layout.getChildCount(); j++) {
                if (view.equals(layout.getChildAt(j))) {
                    bigImageBase64.remove(j);
                    smallImageBase64.remove(j);
                    break;
                }
            }
            layout.removeView(view);
            // Two children left means only the add row and the upload button remain.
            if (layoutUpload.getChildCount() == 2) {
                buttonUpload.setEnabled(false);
            }
        });
        layout.addView(view);
    }

    /**
     * Appends the add-photo row and then the upload-button row. It must run after all photo rows,
     * because the upload loop and the child-count checks treat the last two children as these
     * rows.
     */
    private void addButtonUploadToServer(final LinearLayout layout, final String chid, final boolean visible) {
        final View button = View.inflate(this, R.layout.check_one_button, null);
        final View viewCurrent = getLayoutInflater().inflate(R.layout.upload_photo_parent_item, null); //фейковая вьюха, нужна для добавления новых фото
        ((TextView) viewCurrent.findViewById(R.id.textViewPhotoAdd)).setText(getString(R.string.ps_photographs_upload_button_add));
        buttonUpload = (Button) button.findViewById(R.id.button);
        if (!visible) {
            buttonUpload.setVisibility(View.GONE);
        }
        buttonUpload.setText(getString(R.string.ps_photographs_upload_button_upload));
        buttonUpload.setOnClickListener(v -> {
            linearLayoutCurrent = layout;
            // 52 children means 50 photo rows plus the two trailing rows; more than that shows the
            // limit alert instead.
            if (linearLayoutCurrent.getChildCount() <= 52) {
                // Rebuilt on every press so the entries follow the current rows and their latest
                // edits.
                timeTakeImage.clear();
                // three entries per photo: date tag, title field, description field
                for (int j = 0; j < linearLayoutCurrent.getChildCount() - 2; j++) {
                    EditText textView1 = (EditText) linearLayoutCurrent.getChildAt(j).findViewById(R.id.childEditName3);
                    EditText textView2 = (EditText) linearLayoutCurrent.getChildAt(j).findViewById(R.id.childEditName4);
                    EditText textView3 = (EditText) linearLayoutCurrent.getChildAt(j).findViewById(R.id.childEditName5);
                    // The date comes from the tag, not from the visible text.
                    timeTakeImage.add(textView1.getTag().toString());
                    timeTakeImage.add(textView2.getText().toString());
                    timeTakeImage.add(textView3.getText().toString());
                }
                // The task constructor sets isUploading before finish() runs. Any exception while
                // starting the task is swallowed, and the activity still finishes.
                buttonUpload.setEnabled(false);
                try {
                    new PutImageToServerTask(linearLayoutCurrent).execute();
                } catch (Exception ignored) {
                }
                finish();
            } else {
                showAlertDialog(getString(R.string.ps_photographs_upload_alert_uploadLimit_android));
            }
        });
        ImageView photoCurrent = (ImageView) viewCurrent.findViewById(R.id.photoGeneral1);
        // Tapping the add row disables it and asks AvailableSize, which answers through
        // showPhotoSize.
        photoCurrent.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                photoCurrent.setEnabled(false);
                AvailableSize availableSize = new AvailableSize(photoCurrent);
                availableSize.getPhotoSize(this, GalleryPhotoParentUploadActivity.this);
            }
        });

        // This order keeps the upload button as the very last child.
        layout.addView(viewCurrent);
        layout.addView(button);
    }

    @Override
    public void showPhotoSize(boolean canUpload) {
        if (canUpload){
            getChooser(true);
        }
        else {
            showAlertDialog(getString(R.string.ps_photographs_upload_alert_exceedUploadLimit));
        }
    }


    /**
     * Relabels the gallery option, loads every device image with its selection cleared into the
     * strip, and shows the sheet.
     */
    public void getChooser(boolean load) {
        textViewGallery.setText(getString(R.string.application_photo_fromLibrary));
        textViewGallery.setOnClickListener(listenerGallery);
        listImages = ImageUtils.getAllShownImagesPath(this);
        for (int i = 0; i < listImages.size(); i++) {
            listImages.get(i).isSeleted = false;
        }
        ImageAdapter adapter = new ImageAdapter(this, listImages, textViewGallery, true, listenerGallery, listenerSelector);
        myList.setAdapter(adapter);
        // With no device images the strip is hidden, but the sheet still offers the other options.
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    final View.OnClickListener listenerGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent i = new Intent(GalleryPhotoParentUploadActivity.this, CustomGalleryActivity.class);
            i.putExtra("else", false);
            startActivityForResult(i, 200);
        }
    };
    /**
     * Collects the flagged images, encodes each on the calling thread, and passes them to
     * setImageToGeneral through the CustomGalleryActivity static arrays.
     */
    final View.OnClickListener listenerSelector = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            List<CustomGallery> dataT = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    dataT.add(listImages.get(i));
                }
            }
            // With nothing selected it only dismisses the progress dialog, and the rows and lists
            // stay as they were.
            if (dataT.size() == 0) {
                disProgressDialog();
                return;
            }
            // Replaces the shared static arrays with three arrays of the same length, so
            // setImageToGeneral consumes exactly this selection.
            CustomGalleryActivity.allPath = new String[dataT.size()];
            CustomGalleryActivity.resized = new String[dataT.size()];
            CustomGalleryActivity.thumbnail = new String[dataT.size()];
            for (int i = 0; i < dataT.size(); i++) {
                CustomGalleryActivity.allPath[i] = dataT.get(i).sdcardPath;
                int orientation = 0;

                try {
                    ExifInterface exif = new ExifInterface(dataT.get(i).sdcardPath);
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                } catch (IOException e) {
                    LogApp.debug("PhotoUtils", "listenerSelector e " + e.getMessage());
                    e.printStackTrace();
                }
                // Mode 0 fills resized and mode 1 fills thumbnail, the same pairing AsyncAdminTask
                // uses.
                CustomGalleryActivity.resized[i] = imageUtils.putImageToServerBase64(dataT.get(i).sdcardPath, 0, orientation);
                CustomGalleryActivity.thumbnail[i] = imageUtils.putImageToServerBase64(dataT.get(i).sdcardPath, 1, orientation);
            }
            if (CustomGalleryActivity.allPath != null) {
                setImageToGeneral(globalChid, true);
            }
        }
    };

    /**
     * Handles "babys_uploaded_image": an "error" extra shows the "msg" text, and anything else
     * clears the uploaded layout and rebuilds it with a hidden upload button.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("error", false)) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(GalleryPhotoParentUploadActivity.this,
                        intent.getStringExtra("msg"),
                        Style.ALERT).show();
            }
            else {
                buttonUpload.setEnabled(false);
                // Relies on linearLayoutCurrent, which only an upload click assigns.
                linearLayoutCurrent.removeAllViews();
                addButtonUploadToServer(linearLayoutCurrent, intent.getStringExtra("chid"), false);
            }
        }
    };

    /**
     * Uploads the current lists: it queues an UploadItem per thumbnail, posts each photo in order,
     * updates the notification after each response, and trims the lists in onPostExecute.
     */
    private class PutImageToServerTask extends AsyncTask<String, Integer, String> {
        private BufferedReader in = null;
        /**
         * Holds the first line of the latest response that was read; doInBackground returns it.
         */
        private String line = null;
        private LinearLayout linearLayout;
        private LocalBroadcastManager broadcastManager;
        PutImageToServerTask(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
            // Set in the constructor, so the flag is already true when the click handler calls
            // finish().
            isUploading = true;
            broadcastManager = LocalBroadcastManager.getInstance(GalleryPhotoParentUploadActivity.this);
            mNotifyManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mBuilder = new Notification.Builder(GalleryPhotoParentUploadActivity.this);
            mBuilder.setContentTitle(getString(R.string.ps_photographs_upload_notify_title))
                    .setContentText(getString(R.string.application_spinner_uploading))
                    .setSmallIcon(R.drawable.ic_baby);
            AppUtils.setNotifyChannel(GalleryPhotoParentUploadActivity.this, mNotifyManager, mBuilder);
            Crouton.cancelAllCroutons();
            Crouton.makeText(GalleryPhotoParentUploadActivity.this, getString(R.string.application_spinner_uploading), Style.CONFIRM).show();
        }

        @Override
        protected void onPreExecute() {
            buttonUpload.setEnabled(false);
            // The maximum is the photo count, and progress starts at 0.
            mBuilder.setProgress(bigImageBase64.size(), 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the index of the photo whose response just arrived, and its thumbnail
            // becomes the large icon.
            mBuilder.setProgress(bigImageBase64.size(), values[0], true);
            Bitmap bm = imageUtils.convertToBitmapFromBase64(smallImageBase64.get(values[0]));
            mBuilder.setLargeIcon(bm);
            mNotifyManager.notify(1, mBuilder.build());
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // One client and one HttpPost are reused for every photo; only the entity changes.
                DefaultHttpClient httpClient = BasicCookie.getSSLClient();
                HttpPost httpPost = new HttpPost(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=photo_uploader&task=ajax_html_upload" + TotalApp.getAuthToken());
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                BasicCookie.setCookie(GalleryPhotoParentUploadActivity.this, httpClient);

                List<UUID> uuidsList = new ArrayList<>();

                      String uploadedBy = TotalApp.FirstName + " " + TotalApp.LastName;
                      LogApp.debug("GalleryTest", "smallImageBase64.size() " + smallImageBase64.size());
                      LogApp.debug("GalleryTest", "timeTakeImage " + timeTakeImage.size());

                      // Runs before any request, so every photo is queued in TotalApp.uploadPhotos
                      // with a fresh uuid recorded in uuidsList for the progress callback to find.
                      for (int i = 0; i < smallImageBase64.size(); i++) {

                          LogApp.debug("GalleryTest", "loop " + i);
                          String timePhotoDate = "";
                          String timePhotoTitle = "";

                          try {

                              // UploadItem receives entry i*3+2 as its title argument and entry
                              // i*3 as its date; an entry that is missing leaves the empty string.
                              timePhotoTitle = timeTakeImage.get(i * 3 + 2);
                              timePhotoDate = timeTakeImage.get(i * 3 + 0);
                          }
                          catch (Exception e){

                          }
                          UploadItem photoItem = new UploadItem(DateUtils.getCurrDate(), timePhotoTitle, timePhotoDate,uploadedBy, fullChildName, globalChid, smallImageBase64.get(i), null);
                          UUID uuid = UUID.randomUUID();
                          photoItem.setUuid(uuid);
                          photoItem.setDesc(timeTakeImage.get(i * 3 + 1));
                          uuidsList.add(uuid);
                          TotalApp.uploadPhotos.add(photoItem);
                      }

                      // A millisecond-based name shared by every request in this batch, sent with
                      // queueCount, the batch size.
                      String queueName = System.currentTimeMillis()+"android";
                LogApp.debug("GalleryTest", "bigImageBase64.size() " + bigImageBase64.size());

                // Posts one request per photo in sequence, so queued items and requests follow the
                // same order.
                for (int i = 0; i < bigImageBase64.size(); i++) {
                    try {
                        String timePhotoDate = "";
                        String timePhotoTitle = "";
                        String timePhotoDescription = "";
                        try{
                            // dd.MM.yyyy -> yyyy.MM.dd 12:00:00
                            String day = timeTakeImage.get(i * 3 + 0).substring(0, 2);
                            String month = timeTakeImage.get(i * 3 + 0).substring(3, 5);
                            String year = timeTakeImage.get(i * 3 + 0).substring(6, 10);
                            // For example, the tag "07.09.YYYY" gives day "07", month "09" and
                            // year "YYYY", which become "YYYY.09.07 12:00:00". A tag shorter than
                            // ten characters throws, and date, title and description all stay
                            // empty.
                            timePhotoDate = year + "." + month + "." + day + " " + "12:00:00";
                            // In this loop the title is entry i*3+1 and the description is entry
                            // i*3+2.
                            timePhotoTitle = timeTakeImage.get(i * 3 + 1);
                            timePhotoDescription = timeTakeImage.get(i * 3 + 2);
                        }
                        catch (Exception e){

                        }
                        JSONObject object = new JSONObject();
                        object.put("thumb", smallImageBase64.get(i));
                        object.put("resized", bigImageBase64.get(i));
                        object.put("chid", globalChid);
                        object.put("exifDateTime", timePhotoDate);
                        object.put("queueName", queueName);
                        object.put("queueCount", String.valueOf(bigImageBase64.size()));
                        object.put("title", timePhotoTitle);
                        object.put("description", timePhotoDescription);
                        // exifDateTime and date carry the same converted value.
                        object.put("date", timePhotoDate);

                        LogApp.debug("GalleryTest", "time " + timePhotoDate + " / " + globalChid);
                        // Each callback finds the first queued item whose uuid is still in
                        // uuidsList. It reports the progress and drops that item and its uuid at
                        // 100.
                        ProgressHttpEntityWrapper.ProgressCallback cb = progress -> {

                            // The broadcast is sent even when no queued uuid matches, and then it
                            // carries only the progress.
                            Intent intent = new Intent("video_change");
                            intent.putExtra("progress", (int) progress);
                            search:
                            for (int j = 0; j < TotalApp.uploadPhotos.size(); j++) {
                                     for(int k = 0; k < uuidsList.size(); k++){
                                         if(TotalApp.uploadPhotos.get(j).getUuid().toString().equals(uuidsList.get(k).toString())){
                                             intent.putExtra("uuid", TotalApp.uploadPhotos.get(j).getUuid().toString());
                                             intent.putExtra("photo", true);

                                             // Removal happens only at exactly 100f; any earlier
                                             // value leaves the item queued, so later callbacks
                                             // keep reporting it.
                                             if(progress == 100f){
                                                 TotalApp.uploadPhotos.remove(j);
                                                 uuidsList.remove(k);
                                             }
                                             break search;
                                         }
                                     }
                                 }

                            broadcastManager.sendBroadcast(intent);
                        };

                        StringEntity entity = new StringEntity(object.toString());
                        // The wrapper forwards write progress to cb while the request body is
                        // sent.
                        ProgressHttpEntityWrapper progressHttpEntityWrapper = new ProgressHttpEntityWrapper(entity, cb);
                        httpPost.setEntity(progressHttpEntityWrapper);
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                        line = in.readLine();
                        publishProgress(i);
                        LogApp.debug("GalleryTest", "Upload line " + line);
                    } catch (Exception e) {
                        LogApp.debug("GalleryTest", "e " + e.getMessage());
                    }
                }

            }
            catch (Exception e) {
                LogApp.debug("GalleryTest", "Upload error " + e.getMessage());
            }


            // Null if no response was read at all.
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The count is taken now and bounds how many entries are removed from the front of
            // each list.
            int size = bigImageBase64.size();
            LogApp.debug("GalleryTest", "size " + size);
            LogApp.debug("GalleryTest", "result " + result);
            String complete = null;
            JSONObject object = null;
            try {
                object = new JSONObject(result);
                JSONObject immutable = object.getJSONObject("data");
                complete = immutable.getString("complete");
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            if (complete != null && complete.equals("true")) {
                mBuilder.setContentText(getString(R.string.ps_photographs_upload_notify_complete));
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(1, mBuilder.build());

                removeUploaded(bigImageBase64, size);
                removeUploaded(smallImageBase64, size);
                removeUploaded(timeTakeImage, size);
                timeTakeImage.clear();
                for (int i = 0; i < timeTakeImage.size(); i++) {
                    timeTakeImage.remove(0);
                    timeTakeImage.remove(0);
                    timeTakeImage.remove(0);
                    if (i == size - 1) {
                        break;
                    }
                }
                // Clears the uploaded layout and re-adds the add row with a hidden upload button.
                isUploading = false;
                linearLayout.removeAllViews();
                addButtonUploadToServer(linearLayout, globalChid, false);
            } else {
                String resultMessage = "";
                if (object != null) {
                    try {
                        JSONObject immutable = object.getJSONObject("data");
                        // The server's data.result text becomes the notification text; it stays
                        // empty if the JSON is missing or has no such field.
                        resultMessage = immutable.getString("result");
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
                mBuilder.setContentText(resultMessage);
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(1, mBuilder.build());
                removeUploaded(bigImageBase64, size);
                removeUploaded(smallImageBase64, size);
                // timeTakeImage holds three entries per photo, so three times as many are removed.
                removeUploaded(timeTakeImage, size * 3);
            }
            // This upload's entries are removed in every case, so nothing from this upload can be
            // sent again from the lists.
            isUploading = false;
        }

        /**
         * Removes up to size entries from the front and stops early on an empty list. For example,
         * size 3 on a list of 5 leaves 2, and on a list of 2 leaves none without an error.
         */
        private void removeUploaded(List<String> data, int size) {
            for (int i = 0; i < size && data.size() > 0; i++) {
                data.remove(0);
            }
            LogApp.debug("GalleryTest", "list " + data.size());
        }
    }

    /**
     * Encodes the camera file in the background behind a progress dialog, then adds its row and
     * list entries on the main thread.
     */
    private class AsyncAdminTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                String pathAbsolute = photo.getPath();
                ExifInterface exif = new ExifInterface(pathAbsolute);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                // If reading or encoding fails, the exception is logged and both fields keep
                // whatever they held before.
                base64ThumbCamera = imageUtils.putImageToServerBase64(pathAbsolute, 1, orientation);
                base64ResizedCamera = imageUtils.putImageToServerBase64(pathAbsolute, 0, orientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            disProgressDialog();
            // The row is added before the strings are appended, and both happen on the main
            // thread, so the delete handler's index matching holds.
            setImageToGeneralFromCamera(globalChid);
            bigImageBase64.add(base64ResizedCamera);
            smallImageBase64.add(base64ThumbCamera);
        }
    }
}
