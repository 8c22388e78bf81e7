/*
 * Lets a user attach photos from the device gallery or the camera to one child's progress item,
 * set a date, title, description and extra AOL links for each photo, and post them to the server
 * one request at a time. Photos come in through the bottom-sheet chooser, the gallery activity or
 * the camera, and each one becomes a row in the layoutForFragmentView container, followed by an
 * add-photo tile and an upload button. The static lists bigImageBase64 and smallImageBase64 hold
 * the encoded resized and thumbnail images in the same order as the photo rows. The upload step
 * relies on that order when it reads the rows into timeTakeImage and duplicateModels.
 * PutImageToServerTask queues an UploadItem per photo in TotalApp.uploadPhotos, calls
 * onBackPressed, posts each photo, and reports progress through a notification and local
 * broadcasts.
 */
package link.admin_side.progress.progress_new.manage.photo;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.uploadmanager.UploadItem;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.executor.DefaultExecutorSupplier;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ProgressUploadPhoto extends ActivityNavigateMoxy implements AvailableSize.ShowPhotoSize, IGeneralAdmins {

    /**
     * Encoded resized images (mode 0 of putImageToServerBase64). Entry i belongs to the i-th photo
     * row in the layout. The lists are static, so they outlive this activity until clearAll or a
     * finished upload empties them.
     */
    public static List<String> bigImageBase64 = new ArrayList<String>();
    /**
     * Encoded thumbnails (mode 1), kept index-aligned with bigImageBase64. They are sent as
     * thumb[0] and drawn as the notification's large icon.
     */
    public static List<String> smallImageBase64 = new ArrayList<String>();
    private ImageUtils imageUtils;
    private LinearLayout linearLayoutCurrent;
    private Button buttonUpload;
    private RecyclerView myList;
    private String childId;
    public Dialog dialog;
    public TextView textViewCamera, textViewGallery, textViewCancel, textViewView;
    /**
     * Index of the last photo whose request finished without an exception in the most recent
     * upload.
     */
    public static int numUpload;
    private LinearLayout layout;
    private String administrator;
    public File photo;
    /**
     * Tracks whether the photo container has been filled once. At 0 the next fill clears the
     * container. At 1 the next fill only strips the trailing add-photo tile and button before
     * appending more rows. It is static, so onCreate resets it.
     */
    private static int SETSTATE = 0;
    /**
     * Camera photo encodings, written by AsyncAdminTask in the background and appended to the
     * static lists in its onPostExecute.
     */
    private String base64ResizedCamera, base64ThumbCamera;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    private DialogPhoto dialogPhoto;
    private BaseChildObject progressChild;
    private View bottomSheet;
    /**
     * Flat list with three strings per photo row: the date tag (dd.MM.yyyy), the childEditName4
     * text and the childEditName5 text. Photo i therefore uses entries 3i, 3i+1 and 3i+2.
     */
    private List<String> timeTakeImage;
    /**
     * For each photo row, the item keys of the extra AOLs chosen in that row's selector. The keys
     * are sent as progressItemsPaths[j].
     */
    private List<List<String>> duplicateModels;
    public ArrayList<CustomGallery> listImages;
    private boolean isAdmin = false;

    /**
     * Set to true by the camera, gallery and cancel buttons of the bottom sheet. listenerSelector
     * acts on a selection only while this is false.
     */
    public static boolean otherChecked;

    /**
     * Empties both static image lists so a new batch does not inherit encodings left over from an
     * earlier screen.
     */
    public static void clearAll() {
        smallImageBase64.clear();
        bigImageBase64.clear();
    }

    /**
     * The progress item the photos are attached to. Its item key is sent as rowid with every
     * photo, and its type key names the aspect in the header.
     */
    AOLObject aolObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass may already have finished the activity. Setting up views in that case
        // would be wasted work, so the method returns straight away.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_upload_photo);
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        if (TotalApp.isRegionBritish())
            setTextToActionBar(getString(R.string.progress_upload_photo_title_1));
        else
            setTextToActionBar(getString(R.string.progress_upload_photo_title_2));

        aolObject = getIntent().getParcelableExtra(ProgressConstants.PROGRESS_AOL_OBJECT);
        progressChild = (BaseChildObject) getIntent().getSerializableExtra(ProgressConstants.PROGRESS_CHILD);
        // SETSTATE is static and may still be 1 from an earlier instance, so it is reset before
        // any photos are added here.
        SETSTATE = 0;
        // Requests the admin list asynchronously. The answer arrives in setAdmins, which fills
        // administrator for the queued UploadItems.
        new GeneralRequest().getListAdmins(this, this, false);

        init();

        initBottomDialog();

        // The caller can hand over a finished pick. Code 100 means gallery paths and encodings are
        // already in CustomGalleryActivity's static arrays. Code 101 means a camera file is passed
        // in the "file" extra. Any other value opens an empty screen.
        final int requestCode = getIntent().getIntExtra("requestCode", 0);

        if (requestCode == 100) {
            if (CustomGalleryActivity.allPath != null)
                setImageToGeneral(String.valueOf(progressChild.getId()));
        } else if (requestCode == 101) {
            photo = (File) this.getIntent().getSerializableExtra("file");
            // Encodes the handed-over camera file off the main thread, then adds its row; the same
            // path onActivityResult takes for code 101.
            new AsyncAdminTask().execute();
        }

    }

    /**
     * Fills the header with the child's data and wires the main photo placeholder. The
     * placeholder's tap starts the permission check, then the AvailableSize check, which leads to
     * showPhotoSize.
     */
    void init() {
        duplicateModels = new ArrayList<>();
        timeTakeImage = new ArrayList<>();
        dialogPhoto = new DialogPhoto();
        imageUtils = new ImageUtils(this);
        layout = (LinearLayout) findViewById(R.id.layoutForFragmentView);

        final TextView textViewHead = (TextView) findViewById(R.id.textViewHead);
        // Admin mode shows the child's full name. Otherwise a formatted line combines the first
        // name with the aspect name of aolObject's type key, and the region picks which aspect
        // name set is used.
        if (isAdmin) textViewHead.setText(progressChild.getFullName());
        else
            textViewHead.setText(getString(R.string.progress_upload_photo_txt_1, progressChild.getFirstName(), TotalApp.isRegionBritish() ? JsonUtils.getAspectFullName(aolObject.getTypeKey()) : JsonUtils.getAspectsWBFullName(aolObject.getTypeKey())));
        ((TextView) findViewById(R.id.textViewHeader1_2)).setText(progressChild.getAgeInMonths() + " " + getResources().getQuantityString(R.plurals.Months_type, progressChild.getAgeInMonths()));
        ((TextView) findViewById(R.id.textViewHeader2_2)).setText(new DateFormat(progressChild.getBirth()).getCurrentDateFormat());
        ((TextView) findViewById(R.id.textViewHeader3_2)).setText(progressChild.getRoomTitle());
        ((ImageView) findViewById(R.id.photoGeneral)).setOnClickListener(v -> {
            // Moves on to the size check only when requestPermissionsIfNeed returns true.
            if (OtherUtils.requestPermissionsIfNeed(ProgressUploadPhoto.this))
                new AvailableSize().getPhotoSize(ProgressUploadPhoto.this, ProgressUploadPhoto.this);
        });

        final ImageView imageAvatar = (ImageView) findViewById(R.id.icon);
        PicassoTrustAll.loadImage(progressChild.getImage(), imageAvatar);
    }


    /**
     * Builds the bottom-sheet chooser once: a horizontal strip of recent images plus camera,
     * gallery and cancel actions. getChooser later fills the strip and shows the dialog.
     */
    public void initBottomDialog() {
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        myList = (RecyclerView) bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(manager);
        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);
        textViewCamera = (TextView) bottomSheet.findViewById(R.id.camera);
        textViewCamera.setOnClickListener(v -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
            // A name from the current time to the second, for example picture_ followed by 14
            // digits and .jpg. Two captures in the same second get the same name.
            String picturePath = "picture_" + new SimpleDateFormat("yyyyMMddHHmmss",
                    Locale.UK).format(new Date())
                    + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, picturePath);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            // The camera writes straight into this cache file through EXTRA_OUTPUT, so
            // onActivityResult for code 101 reads the image from photo rather than from the
            // returned intent.
            photo = new File(TotalApp.folderCache, picturePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 101);
        });
        textViewGallery = (TextView) bottomSheet.findViewById(R.id.gallery);
        textViewGallery.setOnClickListener(listenerGallery);

        textViewCancel = (TextView) bottomSheet.findViewById(R.id.cancel);

        textViewCancel.setOnClickListener(v -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
        });
    }

    /**
     * Opens the full multi-select gallery. The result comes back to onActivityResult as request
     * 100, with the picks left in CustomGalleryActivity's static arrays.
     */
    final View.OnClickListener listenerGallery = v -> {
        ProgressUploadPhoto.otherChecked = true;
        dialog.dismiss();
        Intent intent = new Intent(ProgressUploadPhoto.this, CustomGalleryActivity.class);
        startActivityForResult(intent, 100);
    };

    /**
     * Loads every image path the device reports, clears their selection flags so nothing stays
     * ticked from a past showing, and binds them to the strip. The gallery button doubles as the
     * gallery opener, and listenerSelector confirms a pick.
     */
    public void getChooser() {
        textViewGallery.setText(getString(R.string.diary_create_choose_photo));
        listImages = ImageUtils.getAllShownImagesPath(this);
        textViewGallery.setOnClickListener(listenerGallery);

        for (int i = 0; i < listImages.size(); i++) {
            listImages.get(i).isSeleted = false;
        }
        final ImageAdapter imageAdapter = new ImageAdapter(this, listImages, textViewGallery, true, listenerGallery, listenerSelector);
        myList.setAdapter(imageAdapter);
        // With no device images the strip is hidden, but the dialog still opens so the camera and
        // gallery actions stay available.
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Confirms a pick made in the bottom-sheet strip. It fills the same static arrays that
     * CustomGalleryActivity would fill, so setImageToGeneral can handle both sources the same way.
     */
    final View.OnClickListener listenerSelector = v -> {
        dialog.dismiss();
        final List<CustomGallery> selected = new ArrayList<>();
        for (int i = 0; i < listImages.size(); i++) {
            if (listImages.get(i).isSeleted) {
                selected.add(listImages.get(i));
            }
        }
        // Nothing is added when no image is ticked or when one of the sheet's other buttons has
        // set otherChecked. Either way the progress dialog is dismissed.
        if (selected.size() != 0 && !ProgressUploadPhoto.otherChecked) {


            // Replaces the previous arrays, so only this pick is appended by setImageToGeneral.
            CustomGalleryActivity.allPath = new String[selected.size()];
            CustomGalleryActivity.resized = new String[selected.size()];
            CustomGalleryActivity.thumbnail = new String[selected.size()];
            for (int i = 0; i < selected.size(); i++) {

                CustomGalleryActivity.allPath[i] = selected.get(i).sdcardPath;
                // Stays 0 when the EXIF data cannot be read, so the image is encoded without
                // rotation.
                int orientation = 0;
                try {
                    ExifInterface ei = new ExifInterface(selected.get(i).sdcardPath);
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Mode 0 gives the resized image and mode 1 the thumbnail. Both run on the UI
                // thread inside this click handler, once per selected image.
                CustomGalleryActivity.resized[i] = imageUtils.putImageToServerBase64(selected.get(i).sdcardPath, 0, orientation);
                CustomGalleryActivity.thumbnail[i] = imageUtils.putImageToServerBase64(selected.get(i).sdcardPath, 1, orientation);
            }
            disProgressDialog();
            if (CustomGalleryActivity.allPath != null) {
                setImageToGeneral(String.valueOf(progressChild.getId()));
            }
        } else {
            disProgressDialog();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The AOL picker returns its choice in data, and addSelectedAols adds it to views
            // inside the photo container. The other codes are handled only when the result is
            // RESULT_OK.
            if (requestCode == AOLSelectActivity.REQUEST_CODE && data != null) {
                AOLSelectActivityExtKt.addSelectedAols(data, layout);
            } else if (requestCode == 100) {
                if (CustomGalleryActivity.allPath != null) {
                    setImageToGeneral(String.valueOf(progressChild.getId()));
                }
            } else if (requestCode == 101) {
                new AsyncAdminTask().execute();
            }
        }
    }

    /**
     * Adds the single camera photo as a new row. It then re-adds the add-photo tile and button at
     * the end, so photo rows stay at indexes 0 to childCount-3.
     */
    private void setImageToGeneralFromCamera(String childId) {
        if (SETSTATE == 0) {
            layout.removeAllViews();
            initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item_new, null), photo.getPath(), layout, childId);
            SETSTATE = 1;
        } else {
            // Drops the upload button, then the add-photo tile if one is left, before appending.
            // Otherwise the new row would land after them and break the row-to-list index match.
            layout.removeViewAt(layout.getChildCount() - 1);
            if (layout.getChildCount() > 0)
                layout.removeViewAt(layout.getChildCount() - 1);
            initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item_new, null), photo.getPath(), layout, childId);

        }
        addButtonUploadToServer(layout, childId, true);
    }

    /**
     * Adds a row for every path in CustomGalleryActivity.allPath, with the same first-fill and
     * later-fill split as the camera path. It then appends the matching resized and thumbnail
     * encodings, so list index i keeps matching row i.
     */
    private void setImageToGeneral(String childId) {
        if (SETSTATE == 0) {
            layout.removeAllViews();
            if (CustomGalleryActivity.allPath != null && CustomGalleryActivity.allPath.length > 0) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item_new, null), CustomGalleryActivity.allPath[i], layout, childId);
                }
            }

            SETSTATE = 1;
        } else {
            layout.removeViewAt(layout.getChildCount() - 1);
            if (layout.getChildCount() > 0)
                layout.removeViewAt(layout.getChildCount() - 1);
            if (CustomGalleryActivity.allPath.length > 0) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item_new, null), CustomGalleryActivity.allPath[i], layout, childId);
                }
            }

        }
        addButtonUploadToServer(layout, childId, true);

        // Appended after the rows are added, in the same order as allPath. With two photos already
        // present and three new picks, the new encodings take list indexes 2 to 4, the same as the
        // new rows.
        Collections.addAll(bigImageBase64, CustomGalleryActivity.resized);
        Collections.addAll(smallImageBase64, CustomGalleryActivity.thumbnail);
    }

    /**
     * Builds one photo row. The path serves as the view tag and as the AOL selector's id. The
     * thumbnail is decoded in the background, and the date field is prefilled from the file's
     * modification time.
     */
    private void initGeneralViewChildren(final View view, final String allPath, final LinearLayout addLayout, final String chid) {
        view.setTag(allPath);

        final CircleImageView viewThird = (CircleImageView) view.findViewById(R.id.photoGeneral1);
        View linearLayout = view.findViewById(R.id.itemHideLayout);
        linearLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.textViewPhotoAdd).setVisibility(View.GONE);

        AOLSelectorViewMulti viewThird2 = view.findViewById(R.id.aolSelector);
        viewThird2.setVisibility(View.VISIBLE);
        // The path is used as the selector's id, which links AOLs later added by the picker to
        // this row.
        viewThird2.setUuid(allPath);
        viewThird2.setText(R.string.gallery_edit_duplicate_additional);

        // Decoding and rotating run on the background executor, and only setImageBitmap is posted
        // back to the main thread, so adding many rows does not block the UI.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {

            ExifInterface ei = null;
            try {
                ei = new ExifInterface(allPath);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Falls back to ORIENTATION_UNDEFINED when the EXIF reader could not be created.
            int orientation = ei != null ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;
            // Decodes at a sampled size within 800 by 800, scales the result, then rotates it by
            // the EXIF orientation.
            Bitmap bitmap = imageUtils.decodeSampledBitmap(allPath, 800, 800);
            final Bitmap bitmapRotated = ImageUtils.rotateBitmap(imageUtils.getScaledBitmap(bitmap, 1), orientation);
            DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> {
                LogApp.debug("PhotoUtils", "bitmapRotated " + bitmapRotated);
                viewThird.setImageBitmap(bitmapRotated);
            });
        });

        // Opens a full preview of the file stored in the row's tag, after the permission check
        // passes.
        viewThird.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(ProgressUploadPhoto.this)) {
                List<String> allImages = new ArrayList<>();
                allImages.add(String.valueOf(view.getTag()));
                dialogPhoto.showDialogInsidePhoto(ProgressUploadPhoto.this, allImages);
            }
        });

        final EditText edDate = (EditText) view.findViewById(R.id.childEditName3);
        edDate.setOnClickListener(v -> DateUtils.showMinMaxDateDialogFormat(ProgressUploadPhoto.this, edDate));

        // lastModified returns 0 when the file is missing, which makes the date the start of the
        // epoch.
        long timeTaken = new File(allPath).lastModified();

        final Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTimeInMillis(Long.parseLong(String.valueOf(timeTaken)));
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int mMonth = calendar.get(Calendar.MONTH);
        int mYear = calendar.get(Calendar.YEAR);

        // Builds dd.MM.yyyy with zero padding, adding 1 because Calendar months start at 0. For
        // example, day 5 with Calendar month 2 gives 05.03 followed by a dot and the year.
        final String date = (mDay < 10 ? "0" + mDay : String.valueOf(mDay)) + "." + ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : String.valueOf(mMonth + 1)) + "." + mYear;

        edDate.setText(new DateFormat(date).getCurrentDateFormat());
        // The tag keeps the fixed dd.MM.yyyy form that the upload slices by position. The visible
        // text follows the app's display format and may differ.
        edDate.setTag(date);

        // chid must be a decimal number, otherwise Long.valueOf throws.
        viewThird2.setChildId(Long.valueOf(chid));

        final Button removeButton = (Button) view.findViewById(R.id.buttonRemove);
        removeButton.setVisibility(View.VISIBLE);
        // Removes the encodings at this row's index before removing the view. This only stays
        // correct while row i matches list index i.
        removeButton.setOnClickListener(v -> {
            for (int i = 0; i < addLayout.getChildCount(); i++) {
                if (view.equals(addLayout.getChildAt(i))) {
                    bigImageBase64.remove(i);
                    smallImageBase64.remove(i);
                    break;
                }
            }
            addLayout.removeView(view);
        });

        addLayout.addView(view);
    }

    /**
     * Appends the add-photo tile and the upload button at the end of addLayout. With isLoading
     * false the button is hidden, which is how the screen looks after an upload. The button
     * handler turns the rows into timeTakeImage and duplicateModels, then starts the upload.
     */
    private void addButtonUploadToServer(final LinearLayout addLayout, final String chid, boolean isLoading) {

        final View view = View.inflate(ProgressUploadPhoto.this, R.layout.check_one_button, null);
        LayoutInflater inflater = getLayoutInflater();
        View viewItem = inflater.inflate(R.layout.upload_photo_item_new, null);
        TextView textViewPhotoAdd = viewItem.findViewById(R.id.textViewPhotoAdd);
        textViewPhotoAdd.setText(getString(R.string.progress_upl_photo_add_photo));
        buttonUpload = (Button) view.findViewById(R.id.button);

        if (!isLoading)
            buttonUpload.setVisibility(View.GONE);

        buttonUpload.setText(getString(R.string.uploadDiaryPhoto));
        buttonUpload.setOnClickListener(v -> {
            linearLayoutCurrent = addLayout;
            childId = chid;
            // Two children means only the add-photo tile and the button are present, so there are
            // no photos.
            if (linearLayoutCurrent.getChildCount() == 2) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(ProgressUploadPhoto.this, getString(R.string.no_added_photos), Style.ALERT).show();
            } else if (linearLayoutCurrent.getChildCount() > 52) {
                Crouton.makeText(ProgressUploadPhoto.this, getString(R.string.photo50), Style.ALERT).show();
            } else {
                mNotifyManager = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);

                // The notification built here is reused by PutImageToServerTask for progress and
                // the final status, always under notification id 1.
                mBuilder = new Notification.Builder(this);
                mBuilder.setContentTitle(getString(R.string.progress_upl_phototitle)).setContentText(getString(R.string.progress_upl_photodesc)).setSmallIcon(R.drawable.ic_baby);
                AppUtils.setNotifyChannel(this, mNotifyManager, mBuilder);
                // Reads rows 0 to childCount-3, skipping the trailing tile and button. Each row
                // adds three entries in the order date tag, childEditName4 text, childEditName5
                // text.
                for (int i = 0; i < linearLayoutCurrent.getChildCount() - 2; i++) {
                    EditText editText = (EditText) linearLayoutCurrent.getChildAt(i).findViewById(R.id.childEditName3);
                    EditText editText2 = (EditText) linearLayoutCurrent.getChildAt(i).findViewById(R.id.childEditName4);
                    EditText editText3 = (EditText) linearLayoutCurrent.getChildAt(i).findViewById(R.id.childEditName5);
                    timeTakeImage.add(editText.getTag().toString());
                    timeTakeImage.add(editText2.getText().toString());
                    timeTakeImage.add(editText3.getText().toString());
                }

                // Cleared first so that index i here matches photo row i for this batch.
                duplicateModels.clear();
                for (int i = 0; i < linearLayoutCurrent.getChildCount() - 2; i++) {
                    AOLSelectorViewMulti viewThird2  = linearLayoutCurrent.getChildAt(i).findViewById(R.id.aolSelector);

                    List<String> itemsPaths  = new ArrayList<>();
                    for (int j = 0; j < viewThird2.getLayoutGeneral().getChildCount(); j++) {
                        AOLObject basicAOLObject = null;
                        // Only entries whose viewThird carries a miscData tag hold an AOLObject,
                        // under helpData of that tagged layout. Other entries are skipped, so a
                        // row with no extra AOLs gets an empty list.
                        if(viewThird2.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird).getTag(R.id.miscData) != null){
                            basicAOLObject = (AOLObject) ((LinearLayout)viewThird2.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird).getTag(R.id.miscData)).getTag(R.id.helpData);
                        }
                        if(basicAOLObject != null){
                            itemsPaths.add(basicAOLObject.getItemKey());
                        }
                    }



                    duplicateModels.add(itemsPaths);
                }

                // childId was set just above from the button's chid. The task reads the field, not
                // only the argument.
                new PutImageToServerTask(linearLayoutCurrent).execute(childId);
            }
        });
        // Tapping the add-photo tile runs the same permission and size check as the header
        // placeholder.
        ImageView layoutPhoto = viewItem.findViewById(R.id.photoGeneral1);
        layoutPhoto.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(ProgressUploadPhoto.this))
                new AvailableSize().getPhotoSize(ProgressUploadPhoto.this, ProgressUploadPhoto.this);
        });
        addLayout.addView(viewItem);
        addLayout.addView(view);
    }

    @Override
    public void showPhotoSize(boolean allow) {
        if (allow) {

            if (isVisibleActivity)
                getChooser();
        } else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.limitPhoto), Style.ALERT).show();
        }
    }

    /**
     * Encodes the camera photo on a background thread, then adds its row and encodings on the main
     * thread. The result value is unused and always null.
     */
    private class AsyncAdminTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            final String ALL_PATH = photo.getPath();
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(ALL_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int orientation = ei != null ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;
            // Mode 1 gives the thumbnail and mode 0 the resized image, each corrected for the EXIF
            // orientation read above.
            base64ThumbCamera = imageUtils.putImageToServerBase64(ALL_PATH, 1, orientation);
            base64ResizedCamera = imageUtils.putImageToServerBase64(ALL_PATH, 0, orientation);


            return null;
        }

        @Override
        protected void onPostExecute(Bitmap aVoid) {
            super.onPostExecute(aVoid);
            disProgressDialog();
            // The row is added before the encodings, and both go at the end, so the new row and
            // the new list entries share the last index.
            setImageToGeneralFromCamera(String.valueOf(progressChild.getId()));
            bigImageBase64.add(base64ResizedCamera);
            smallImageBase64.add(base64ThumbCamera);
        }
    }


    /**
     * Posts every encoded photo of the batch in order with the same client and HttpPost, reusing
     * only the entity per request. It broadcasts progress for the queued UploadItems, then resets
     * the screen.
     */
    private class PutImageToServerTask extends AsyncTask<String, Integer, String> {
        /**
         * Reader and first response line of the latest request. The last photo's line becomes the
         * task result.
         */
        private BufferedReader in = null;
        private String line = null;
        // Set when a photo's request fails.
        private boolean wasError;
        /**
         * Progress updates go to listeners of the "video_change" action inside the app.
         */
        private LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ProgressUploadPhoto.this);
        private LinearLayout linearLayout;

        public PutImageToServerTask(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
        }

        @Override
        protected void onPreExecute() {
            Crouton.cancelAllCroutons();
            Crouton.makeText(ProgressUploadPhoto.this, getString(R.string.progress_upl_photoprocess), Style.CONFIRM).show();
            // Disables the button so a second tap cannot start another task for the same lists.
            buttonUpload.setEnabled(false);
            // The bar's maximum is the photo count, and it starts at 0.
            mBuilder.setProgress(bigImageBase64.size(), 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            super.onPreExecute();
        }

        protected void onProgressUpdate(Integer... progress) {
            // The static list may have been cleared in the meantime, so the index is checked
            // before use. The bar switches to indeterminate and shows the just-sent photo's
            // thumbnail.
            if (bigImageBase64.size() > progress[0]) {
                mBuilder.setProgress(bigImageBase64.size(), progress[0], true);
                Bitmap bmp = imageUtils.convertToBitmapFromBase64(smallImageBase64.get(progress[0]));
                mBuilder.setLargeIcon(bmp);
                mNotifyManager.notify(1, mBuilder.build());
            }

        }

        /**
         * First queues an UploadItem per thumbnail so other screens can show pending photos. It
         * then closes this screen and sends one POST per photo, continuing after a failed request
         * and setting wasError for it.
         */
        protected String doInBackground(String... args) {
            DefaultHttpClient httpclient = BasicCookie.getSSLClient();
            // Authentication is carried both by the token appended to the URL and by the cookie
            // set on the client just below.
            HttpPost httppost = new HttpPost(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload" + TotalApp.getAuthToken());
            BasicCookie.setCookie(ProgressUploadPhoto.this, httpclient);
            // UUIDs of this batch's queued items, in photo order. The progress listener matches
            // them against TotalApp.uploadPhotos and drops the first one when a photo reaches 100.
            final List<UUID> listId = new ArrayList<>();
            LogApp.debug("uploadService", "timeTakeImage " + timeTakeImage.size());
            try {

                for (int i = 0; i < smallImageBase64.size(); i++) {
                    // Photo i takes its date from timeTakeImage[3i] and the UploadItem's fourth
                    // string argument from timeTakeImage[3i+2]. setDesc below then uses
                    // timeTakeImage[3i+1].
                    final UploadItem uploadItem = new UploadItem(DateUtils.getCurrDate(), timeTakeImage.get(i * 3 + 2), timeTakeImage.get(i * 3), administrator, progressChild.getFullName(), childId, smallImageBase64.get(i), null);
                    final UUID uuid = UUID.randomUUID();
                    uploadItem.setUuid(uuid);
                    uploadItem.setDesc(timeTakeImage.get(i * 3 + 1));
                    listId.add(uuid);
                    TotalApp.uploadPhotos.add(uploadItem);
                }
            } catch (Exception e) {
            }
            // Leaves the screen on the main thread once the items are queued. The requests go on
            // in this background task.
            runOnUiThread(ProgressUploadPhoto.this::onBackPressed);
            // The same queue name and the queueCount of the batch go with every photo, which lets
            // the server group the separate requests.
            String queueName = System.currentTimeMillis() + "android";
            LogApp.debug("uploadService", "bigImageBase64 " + bigImageBase64.size());
            for (int i = 0; i < bigImageBase64.size(); i++) {
                final List<NameValuePair> nameValuePairs = new ArrayList<>();
                // Waits in one-second steps while timeTakeImage holds fewer than 3i entries for
                // the current photo i.
                while (i * 3 > timeTakeImage.size()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The date tag is sliced by position: characters 0 to 2 give the day, 3 to 5 the
                // month, and 6 onward the year. This relies on the dd.MM.yyyy tag built in
                // initGeneralViewChildren.
                String day = timeTakeImage.get(i * 3).substring(0, 2);
                String month = timeTakeImage.get(i * 3).substring(3, 5);
                String year = timeTakeImage.get(i * 3).substring(6);

                String currDate = DateUtils.getCurrDate();
                String currDay = currDate.substring(0, 2);
                String currMonth = currDate.substring(3, 5);
                String currYear = currDate.substring(6);

                // Rebuilt in the EXIF date-time form year:month:day with a fixed time of 12:10:00.
                // exifDateTime uses today's date and date uses the photo's chosen date.
                final String exifDateTime = currYear + ":" + currMonth + ":" + currDay + " " + "12:10:00";

                final String date = year + ":" + month + ":" + day + " " + "12:10:00";

                nameValuePairs.add(new BasicNameValuePair("type", "newprogress"));
                nameValuePairs.add(new BasicNameValuePair("thumb[0]", smallImageBase64.get(i)));
                nameValuePairs.add(new BasicNameValuePair("resized[0]", bigImageBase64.get(i)));
                nameValuePairs.add(new BasicNameValuePair("chid", String.valueOf(progressChild.getId())));
                // Every photo is linked to the screen's main item. Extra items from the row's
                // selector follow as progressItemsPaths entries.
                nameValuePairs.add(new BasicNameValuePair("rowid", aolObject.getItemKey()));
                nameValuePairs.add(new BasicNameValuePair("queueName", queueName));
                nameValuePairs.add(new BasicNameValuePair("queueCount", String.valueOf(bigImageBase64.size())));
                nameValuePairs.add(new BasicNameValuePair("aid", TotalApp.AID));
                nameValuePairs.add(new BasicNameValuePair("exifDateTime[0]", exifDateTime));
                nameValuePairs.add(new BasicNameValuePair("date[0]", date));
                nameValuePairs.add(new BasicNameValuePair("title[0] ", timeTakeImage.get(i * 3 + 1)));
                nameValuePairs.add(new BasicNameValuePair("description[0]", timeTakeImage.get(i * 3 + 2)));
                nameValuePairs.add(new BasicNameValuePair("cookie", BasicCookie.getJson(ProgressUploadPhoto.this)));
                nameValuePairs.add(new BasicNameValuePair("user_id", TotalApp.AID));
                // Entry j of photo i's AOL key list is sent as progressItemsPaths[j]. An empty
                // list adds no fields.
                if((duplicateModels.get(i))!= null){
                    List<String> list2List = duplicateModels.get(i);
                    for (int j = 0; j < duplicateModels.get(i).size(); j++) {
                        nameValuePairs.add(new BasicNameValuePair("progressItemsPaths["+j+"]", list2List.get(j)));
                    }
                }


                // Called by ProgressHttpEntityWrapper as the request body is written. Each call
                // reports the progress for the first entry of TotalApp.uploadPhotos whose UUID is
                // still in listId.
                ProgressHttpEntityWrapper.ProgressCallback listener = progress -> {
                    LogApp.debug("uploadService", "progress " + progress);
                    final Intent intent = new Intent("video_change");
                    intent.putExtra("progress", (int) progress);
                    // The labelled break stops both loops at the first match. An entry reaching
                    // 100 is removed from the global queue there.
                    uuid:
                    for (int j = 0; j < TotalApp.uploadPhotos.size(); j++) {
                        for (int k = 0; k < listId.size(); k++) {

                            if (TotalApp.uploadPhotos.get(j).getUuid().toString().equals(listId.get(k).toString())) {
                                intent.putExtra("uuid", TotalApp.uploadPhotos.get(j).getUuid().toString());
                                intent.putExtra("photo", true);
                                if (progress == 100) {
                                    TotalApp.uploadPhotos.remove(j);
                                }
                                break uuid;
                            }
                        }
                    }
                    // At 100 the oldest UUID of the batch is dropped, so the next photo's progress
                    // maps to the next queued item.
                    if (progress == 100 && !listId.isEmpty())
                        listId.remove(0);
                    broadcastManager.sendBroadcast(intent);
                };
                try {
                    final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                    OtherUtils.showLog("uploadService", "entity " + entity);
                    // Wraps the form entity so the write progress reaches the listener above.
                    httppost.setEntity(new ProgressHttpEntityWrapper(entity, listener));
                    HttpResponse response = httpclient.execute(httppost);
                    OtherUtils.showLog("uploadService", "response " + response);
                    in = new BufferedReader(new InputStreamReader(
                            response.getEntity().getContent()));
                    line = in.readLine();
                    OtherUtils.showLog("uploadService", "line " + line);
                    // Marks photo i as sent so onProgressUpdate can show its thumbnail.
                    publishProgress(i);
                    numUpload = i;
                } catch (Exception e) {
                    OtherUtils.showLog("uploadService", "e " + e.getMessage());
                    e.printStackTrace();
                    wasError = true;
                }
            }

            return line;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isVisibleActivity) {
                Crouton.cancelAllCroutons();
                if (wasError)
                    CroutonUtils.showMsgFailure(ProgressUploadPhoto.this, getString(R.string.progress_pending_manage_error_photo_upload));
                else
                    CroutonUtils.showConfirm(ProgressUploadPhoto.this);
            }

            mBuilder.setContentText(getString(wasError ? R.string.photo_uploading_error : R.string.progress_upl_photocompelte));

            // Removes the progress bar
            mBuilder.setProgress(0, 0, false);

            mNotifyManager.notify(1, mBuilder.build());
            // Clears the static encodings so the next batch or screen starts empty and its indexes
            // match new rows again.
            bigImageBase64.clear();
            smallImageBase64.clear();
            linearLayout.removeAllViews();
            // Rebuilds only the tile and the upload button, with the button hidden because no
            // photos are present.
            addButtonUploadToServer(linearLayout, String.valueOf(progressChild.getId()), false);
            // Tells other screens that progress data has changed.
            LocalBroadcastManager.getInstance(ProgressUploadPhoto.this).sendBroadcast(new Intent(ProgressConstants.PROGRESS_CHANGED));
        }

    }

    @Override
    public void setAdmins(Admins admins) {
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (TotalApp.AID.equals(admins.getAdminList().get(i).getUid()))
                administrator = String.valueOf(admins.getAdminList().get(i));
        }
    }

}
