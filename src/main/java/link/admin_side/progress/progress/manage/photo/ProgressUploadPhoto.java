/*
 * Lets a user pick photos for one child's progress record from a gallery screen, a horizontal
 * in-sheet picker or the camera, preview each with a date, title, description and optional outcome
 * links, and then post them to the server one by one as form requests. Each chosen image is
 * encoded to base64 in two sizes and kept in two static lists, whose indices must match the order
 * of photo rows in the layout; every method that builds or removes rows keeps that match. The
 * layout always ends with two trailing views, an add-photo row and an upload-button row, and the
 * counting and removing code depends on that. Uploading copies each row's fields into a flat list
 * and queues tracking items in the app-wide upload list. It then closes the activity while a
 * background task keeps posting and reports progress through a notification and local broadcasts.
 */
package link.admin_side.progress.progress.manage.photo;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import link.admin_side.galleries.DuplicateMedia;
import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.IOnOutcomeDeleted;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.managers.uploadmanager.UploadItem;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSelectorView;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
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

import static link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity.allPath;
import static link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity.resized;
import static link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity.thumbnail;
import static link.general.TotalApp.AID;
import static link.general.TotalApp.isRegionBritish;
import static link.general.TotalApp.uploadPhotos;
import static link.general.utils.DateUtils.showMinMaxDateDialogFormat;
import static link.general.utils.JsonUtils.getAspectFullName;
import static link.general.utils.JsonUtils.getAspectsWBFullName;
import static link.general.utils.JsonUtils.getEyoType;
import static link.general.utils.JsonUtils.getWellbeingType;
import static link.general.utils.ProgressUtils.setOutcome;
import static link.general.utils.ProgressUtils.setOutcomeScottish;

public class ProgressUploadPhoto extends ActivityNavigateMoxy implements AvailableSize.ShowPhotoSize, IGeneralAdmins,
        DialogInterface.OnClickListener, IOnOutcomeDeleted {
    /**
     * Base64 images from the resized encoding (mode 0 of putImageToServerBase64), one per photo
     * row; index i must match the i-th child of the photo layout.
     */
    public static List<String> bigImageBase64 = new ArrayList<>();
    /**
     * Thumbnail encodings (mode 1), index-aligned with bigImageBase64. A non-empty list makes the
     * back and exit actions ask for confirmation first.
     */
    public static List<String> smallImageBase64 = new ArrayList<>();
    /**
     * 0 until the photo layout has been built once on this screen. The two set methods use it to
     * choose between clearing the whole layout and replacing only its two trailing views.
     */
    private static int SETSTATE = 0;
    /**
     * Index of the photo most recently posted by the upload task.
     */
    public static int numUpload;
    /**
     * Set when an upload task starts. While true, confirming the exit dialog leaves the two static
     * lists for the running task to read.
     */
    public static boolean startUpload;
    //instance
    private DialogPhoto dialogPhoto;
    private ImageUtils imageUtils;
    /**
     * True once camera, gallery or cancel is picked in the bottom sheet. While true, the in-sheet
     * selection listener only dismisses the progress dialog.
     */
    public static boolean otherChecked;
    private View bottomSheet;
    public Dialog dialog;
    private RecyclerView myList;
    public ArrayList<CustomGallery> listImages;
    /**
     * Encodings of the camera photo, written in AsyncAdminTask's background step and read in its
     * onPostExecute.
     */
    private String base64ResizedCamera, base64ThumbCamera;
    //Layout where we are putting photos
    private LinearLayout layout;
    //rest api
    private String administrator;
    //Notification for images uploading
    private Button buttonUpload;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;

    /**
     * Camera output file, set before launching the capture intent or taken from the "file" extra.
     * It is read when encoding and when building the preview row.
     */
    public File photo;
    /**
     * childId comes from the upload button's token, and tab is "tab" plus the 1-based "pos" extra.
     * eyo and typeOf are sent with every photo as record_type (lowercased) and rowid.
     */
    private String childId, eyo, tab, typeOf;
    private LinearLayout linearLayoutCurrent;
    //DUPLICATE
    private DuplicateMedia duplicateMedia;
    /**
     * One list of outcome links per photo row, rebuilt just before each upload and index-aligned
     * with the base64 lists.
     */
    private List<List<DuplicateModel>> duplicateModels;
    private ProgressOverviewModel.ProgressChild progressChild;
    /**
     * Flat list holding three strings per photo row. Index 3i holds the row's dd.MM.yyyy date tag,
     * 3i+1 the childEditName4 text and 3i+2 the childEditName5 text.
     */
    private List<String> timeTakeImage;
    //View
    public TextView textViewGallery, textViewCamera, textViewCancel, textViewView;


    /**
     * Empties both static encoding lists; called from the exit dialog when no upload is running.
     */
    public static void clearAll() {
        smallImageBase64.clear();
        bigImageBase64.clear();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early when the base class has already begun finishing the activity.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_upload_photo);
        // The field is static, so without this reset it would keep an earlier screen's value and
        // the first build would not clear the layout.
        SETSTATE = 0;
        try {
            if (isRegionBritish())
                setTextToActionBar(getString(R.string.progress_upload_photo_title_1));
            else setTextToActionBar(getString(R.string.progress_upload_photo_title_2));
            progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");
            eyo = getIntent().getStringExtra("eyo");
            typeOf = getIntent().getStringExtra("typeOf");
            // Tab names are 1-based, so pos 0 (also the default when the extra is missing) gives
            // "tab1".
            int pos = getIntent().getIntExtra("pos", 0) + 1;
            tab = "tab" + String.valueOf(pos);
            GeneralRequest request = new GeneralRequest();
            // The admin list arrives later in setAdmins, which stores the matching admin as text
            // for the queued upload items.
            request.getListAdmins(this, this, false);
            duplicateMedia = new DuplicateMedia(this, String.valueOf(progressChild.getId()));
            init();
            initBottomDialog();
            int requestCode = getIntent().getIntExtra("requestCode", 0);
            // Same request codes as onActivityResult. 100 builds rows from the static allPath when
            // it is not null; 101 takes a camera file from the extras and encodes it in the
            // background.
            if (requestCode == 100) {
                if (allPath != null) setImageToGeneral(String.valueOf(progressChild.getId()));
            } else if (requestCode == 101) {
                photo = (File) getIntent().getSerializableExtra("file");
                AsyncAdminTask adminTask = new AsyncAdminTask();
                adminTask.execute();
            }
        } catch (Exception e) {
            // Any exception during setup is shown as an alert rather than ending the screen.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
        // The exit icon asks for confirmation only when photos are pending. isLeftClicked false
        // makes onClick go to the main screen instead of back.
        imageExit.setOnClickListener(view -> {
            if (smallImageBase64.size() > 0) {
                isLeftClicked = false;
                exitDialog = new MediaExitDialog(this);
                exitDialog.setPositiveListener(this);
                exitDialog.show();
            } else super.navigateToMain();
        });
    }

    /**
     * Which path opened the exit dialog: true for the back key, false for the exit icon.
     */
    boolean isLeftClicked;

    @Override
    public void onBackPressed() {
        if (smallImageBase64.size() > 0) {
            isLeftClicked = true;
            exitDialog = new MediaExitDialog(this);
            exitDialog.setPositiveListener(this);
            exitDialog.show();
        } else super.onBackPressed();
    }

    MediaExitDialog exitDialog;

    /**
     * Positive button of the exit dialog. It drops pending work, then leaves by the same path that
     * opened the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Once an upload has started, the lists are being read by the running task and are left
        // alone.
        if (!startUpload) clearAll();
        // Clears the shared gallery result so a later opening with request code 100 does not
        // rebuild these selections.
        allPath = null;
        if (isLeftClicked) super.onBackPressed();
        else super.navigateToMain();
        exitDialog.cancel();
        exitDialog = null;
    }

    /**
     * Creates the per-screen helpers and lists and fills the child header. It also wires the top
     * photo button to a permission check.
     */
    void init() {
        duplicateModels = new ArrayList<>();
        timeTakeImage = new ArrayList<>();
        dialogPhoto = new DialogPhoto();
        imageUtils = new ImageUtils(this);
        layout = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        TextView textViewHead = (TextView) findViewById(R.id.textViewHead);
        // The British region uses the aspect full name and other regions the wellbeing aspect
        // name, both looked up from eyo in upper case.
        if (isRegionBritish())
            textViewHead.setText(getString(R.string.progress_upload_photo_txt_1, progressChild.getFirstName(), getAspectFullName(eyo.toUpperCase())));
        else
            textViewHead.setText(getString(R.string.progress_upload_photo_txt_2, progressChild.getFirstName(), getAspectsWBFullName(eyo.toUpperCase())));
        TextView textViewHeader1 = findViewById(R.id.textViewHeader1_2);
        TextView textViewHeader2 = findViewById(R.id.textViewHeader2_2);
        TextView textViewHeader3 = findViewById(R.id.textViewHeader3_2);
        textViewHeader1.setText(progressChild.getAgeInMonths() + getString(R.string.progress_months));
        DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(progressChild.getBirth()));
        textViewHeader2.setText(dateFormat.getCurrentDateFormat());
        textViewHeader3.setText(progressChild.getRoomTitle());
        ImageView imageView3 = (ImageView) findViewById(R.id.photoGeneral);
        imageView3.setOnClickListener(v -> {
            // Permission check comes first; AvailableSize then answers through showPhotoSize,
            // which opens the picker.
            if (OtherUtils.requestPermissionsIfNeed(this))
                new AvailableSize().getPhotoSize(ProgressUploadPhoto.this, ProgressUploadPhoto.this);
        });
        ImageView circleImageViewTitle = (ImageView) findViewById(R.id.icon);
        PicassoTrustAll.loadImage(progressChild.photograph, circleImageViewTitle);

    }

    /**
     * Builds the bottom sheet once, docked at the bottom at full width. getChooser later fills its
     * list and shows it.
     */
    public void initBottomDialog() {
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myList = (RecyclerView) bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(layoutManager);
        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet); // your custom view.
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);
        textViewCamera = (TextView) bottomSheet.findViewById(R.id.camera);
        textViewCamera.setOnClickListener(v -> {
            otherChecked = true;
            dialog.dismiss();
            // The timestamp has second resolution and gives names of the form
            // picture_yyyyMMddHHmmss.jpg in the app cache folder.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
            String photoFileName = "picture_" + df.format(new Date()) + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, photoFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            // The camera writes into this file through EXTRA_OUTPUT. A successful result for
            // request 101 then encodes it with AsyncAdminTask.
            photo = new File(TotalApp.folderCache, photoFileName);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri videoUri = Uri.fromFile(photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 101);
        });
        textViewGallery = (TextView) bottomSheet.findViewById(R.id.gallery);
        textViewGallery.setOnClickListener(listenerGallery);
        textViewCancel = (TextView) bottomSheet.findViewById(R.id.cancel);
        textViewCancel.setOnClickListener(view -> {
            otherChecked = true;
            dialog.dismiss();
        });
    }

    /**
     * Opens the multi-choice gallery screen; its result comes back as request 100.
     */
    View.OnClickListener listenerGallery = view -> {
        otherChecked = true;
        dialog.dismiss();
        Intent intent = new Intent(ProgressUploadPhoto.this, CustomGalleryActivity.class);
        startActivityForResult(intent, 100);
    };
    /**
     * Confirm action of the in-sheet picker. It collects the ticked images and builds the same
     * three static arrays a gallery result uses, encoding each image on this thread before
     * building the rows.
     */
    View.OnClickListener listenerSelector = view -> {
        dialog.dismiss();
        List<CustomGallery> abc = new ArrayList<>();
        for (int i = 0; i < listImages.size(); i++)
            if (listImages.get(i).isSeleted) abc.add(listImages.get(i));
        if (abc.size() != 0 && !otherChecked) {
            // All three arrays are sized to the selection and share indices. For example, three
            // ticked images give three paths, three resized strings and three thumbnails at
            // positions 0 to 2.
            allPath = new String[abc.size()];
            resized = new String[abc.size()];
            thumbnail = new String[abc.size()];
            for (int i = 0; i < abc.size(); i++) {
                allPath[i] = abc.get(i).sdcardPath;
                // Orientation stays 0 when the EXIF data cannot be read.
                int orientation = 0;
                try {
                    ExifInterface exif = new ExifInterface(abc.get(i).sdcardPath);
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Mode 0 gives the resized string and mode 1 the thumbnail, and both calls get the
                // same EXIF orientation.
                resized[i] = imageUtils.putImageToServerBase64(abc.get(i).sdcardPath, 0, orientation);
                thumbnail[i] = imageUtils.putImageToServerBase64(abc.get(i).sdcardPath, 1, orientation);
            }
            disProgressDialog();
            if (allPath != null) setImageToGeneral(String.valueOf(progressChild.getId()));
        } else disProgressDialog();
    };

    /**
     * Reloads the device images every time and clears earlier ticks before attaching the adapter.
     * The list is hidden when the device has no images, and the sheet is then shown.
     */
    public void getChooser() {
        textViewGallery.setText(getString(R.string.diary_create_choose_photo));
        listImages = ImageUtils.getAllShownImagesPath(this);
        textViewGallery.setOnClickListener(listenerGallery);
        for (int i = 0; i < listImages.size(); i++) listImages.get(i).isSeleted = false;
        ImageAdapter adapterImages = new ImageAdapter(this, listImages, textViewGallery, true, listenerGallery,
                listenerSelector);
        myList.setAdapter(adapterImages);
        if (listImages.size() == 0) myList.setVisibility(View.GONE);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (allPath != null) setImageToGeneral(String.valueOf(progressChild.getId()));
            } else if (requestCode == 101) {
                AsyncAdminTask adminTask = new AsyncAdminTask();
                adminTask.execute();
            } else if (requestCode == 2001) {
                // 2001 is the request code the outcome pickers use when setOutComes starts them.
                // The current row is removed and re-added just before the last child of its
                // container, and its outcome views are then rebuilt from the result.
                if (duplicateMedia.getGlobCurrLay() != null) {
                    duplicateMedia.getGlobCurrLay().removeView(duplicateMedia.getCurrView());
                    duplicateMedia.getGlobCurrLay().addView(duplicateMedia.getCurrView(),
                            duplicateMedia.getGlobCurrLay().getChildCount() - 1);
                    setOutComes(data, duplicateMedia.getCurrLayout(), 2001);
                }
            }
        }
    }

    /**
     * Rebuilds one outcome link from an OutcomeActivity result. It adds a general selector, a
     * period selector in the British region only, and an expandable text row; each reopens
     * OutcomeActivity at status 0, 1 or 2 with reqCode.
     */
    private void setOutComes(Intent data, LinearLayout linearLayout, int reqCode) {
        linearLayout.removeAllViewsInLayout();
        // With no result data the layout is only emptied.
        if (data != null) {
            YearsOutcome.OutComeItem outComeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
            // type is 1-based here, so the pickers and setOutcome receive type - 1.
            final int type = data.getIntExtra("type", 0);
            final int number = data.getIntExtra("number", 0);
            LeftIconSelectorView selectorViewGeneral = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
            selectorViewGeneral.showChevron();
            // Each click first records which addOutcome layout to refill, because onActivityResult
            // rebuilds duplicateMedia's current layout.
            selectorViewGeneral.setOnClickListener(v -> {
                LinearLayout currLayout = (LinearLayout) ((View) selectorViewGeneral.getParent()).findViewById(R.id.addOutcome);
                duplicateMedia.setCurrLayout(currLayout);
                Intent intent = new Intent(ProgressUploadPhoto.this, OutcomeActivity.class);
                intent.putExtra("status", 0).putExtra("chid", String.valueOf(progressChild.getId()));
                startActivityForResult(intent, reqCode);
            });
            if (isRegionBritish())
                selectorViewGeneral.setTag(getEyoType(type));
            else selectorViewGeneral.setTag(getWellbeingType(type));
            LeftIconSelectorView selectorViewPeriod = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
            selectorViewPeriod.showChevron();
            selectorViewPeriod.setOnClickListener(v -> {
                LinearLayout currLayout = (LinearLayout) ((View) selectorViewGeneral.getParent()).findViewById(R.id.addOutcome);
                duplicateMedia.setCurrLayout(currLayout);
                Intent intent = new Intent(ProgressUploadPhoto.this, OutcomeActivity.class);
                intent.putExtra("status", 1);
                intent.putExtra("type", type - 1).putExtra("chid", String.valueOf(progressChild.getId()));
                startActivityForResult(intent, reqCode);
            });
            LogApp.debug("outcome", " outComeItem " + outComeItem + " type " + type + " number " + number);
            // number is 0-based, so number 2 tags the period selector "tab3".
            selectorViewPeriod.setTag("tab" + String.valueOf(number + 1));
            View child = View.inflate(this, R.layout.spoiler_expand, null);
            ImageView child_icon = (ImageView) child.findViewById(R.id.check);
            TextView child_text = (TextView) child.findViewById(R.id.text);
            String text_outcome = "";
            boolean all_tabs_open = false;
            // An outcome covering ages 0 to 60 gets the general wording and marks all tabs open.
            // Otherwise an age range is shown when age_start is present, and plain text when it is
            // not.
            if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
                text_outcome = getString(R.string.progress_eyo_period_general, outComeItem.text);
                all_tabs_open = true;
            } else if (!TextUtils.isEmpty(outComeItem.age_start)) {
                text_outcome = getString(R.string.progress_eyo_period_ages,
                        outComeItem.age_start,
                        outComeItem.age_end,
                        outComeItem.text);
            } else text_outcome = outComeItem.text;
            final boolean finalAllTabsOpen = all_tabs_open;

            SpannableString spannableString_text_outcome = new SpannableString(text_outcome);
            // Bolds everything before the first ")". For example, with ")" at index 12, characters
            // 0 to 11 are bold and the bracket itself is not.
            if (text_outcome.contains(")"))
                spannableString_text_outcome.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        text_outcome.indexOf(")"), 0);
            child_text.setText(spannableString_text_outcome);
            child_icon.setRotation(-90f);
            child.setOnClickListener(v -> {
                LinearLayout linearLayout1 = (LinearLayout) ((View) selectorViewGeneral.getParent())
                        .findViewById(R.id.addOutcome);
                duplicateMedia.setCurrLayout(linearLayout1);
                Intent intent = new Intent(ProgressUploadPhoto.this, OutcomeActivity.class);
                intent.putExtra("status", 2);
                intent.putExtra("type", type - 1);
                intent.putExtra("outcome", number).putExtra("chid", String.valueOf(progressChild.getId()));
                LogApp.debug("outcome", "TO FRAGMNET type " + type + " number " + number);
                startActivityForResult(intent, reqCode);
            });
            child.setTag(outComeItem.type);
            if (isRegionBritish())
                setOutcome(this, selectorViewGeneral, selectorViewPeriod, child,
                        finalAllTabsOpen, number, type - 1);
            else setOutcomeScottish(this, selectorViewGeneral, child,
                    finalAllTabsOpen, number, type - 1);
            linearLayout.addView(selectorViewGeneral);
            if (isRegionBritish()) linearLayout.addView(selectorViewPeriod);
            linearLayout.addView(child);
            linearLayout.setVisibility(View.VISIBLE);
            ViewGroup viewGroup = (ViewGroup) linearLayout.getParent().getParent();
            // Counts the children of the grandparent group and hides the add button at 7 or more.
            // This is the same limit used in OnOutcomeDeleted and initGeneralViewChildren.
            if (viewGroup.getChildCount() >= 7) viewGroup.findViewById(R.id.button).setVisibility(View.GONE);
            else viewGroup.findViewById(R.id.button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the single camera photo as a row, following the same layout rules as setImageToGeneral.
     */
    private void setImageToGeneralFromCamera(String tokenDiary) {
        if (SETSTATE == 0) {
            layout.removeAllViews();
            View view = getLayoutInflater().inflate(R.layout.upload_photo_item, null);
            initGeneralViewChildren(view, photo.getPath(), layout, tokenDiary);
            SETSTATE = 1;
        } else {
            // After the first build, the last two children are the add-photo row and the
            // upload-button row. Both are dropped so new rows land after the existing photos, and
            // addButtonUploadToServer re-adds them below.
            layout.removeViewAt(layout.getChildCount() - 1);
            if (layout.getChildCount() > 0)
                layout.removeViewAt(layout.getChildCount() - 1);
            View view = getLayoutInflater().inflate(R.layout.upload_photo_item, null);
            initGeneralViewChildren(view, photo.getPath(), layout, tokenDiary);
        }
        addButtonUploadToServer(layout, tokenDiary, true);
    }

    /**
     * Appends one row per path in allPath, then the two trailing views, then the matching
     * encodings. Layout child i therefore matches list index i.
     */
    private void setImageToGeneral(String tokenDiary) {
        if (SETSTATE == 0) {
            layout.removeAllViews();
            if (allPath != null && allPath.length > 0) {
                for (int i = 0; i < allPath.length; i++) {
                    View view = getLayoutInflater().inflate(R.layout.upload_photo_item, null);
                    initGeneralViewChildren(view, allPath[i], layout, tokenDiary);
                }
            }
            SETSTATE = 1;
        } else {
            layout.removeViewAt(layout.getChildCount() - 1);
            if (layout.getChildCount() > 0)
                layout.removeViewAt(layout.getChildCount() - 1);
            if (allPath.length > 0) {
                for (int i = 0; i < allPath.length; i++) {
                    View view = getLayoutInflater().inflate(R.layout.upload_photo_item, null);
                    initGeneralViewChildren(view, allPath[i], layout, tokenDiary);
                }
            }
        }
        addButtonUploadToServer(layout, tokenDiary, true);
        // resized and thumbnail need the same length and order as allPath, or the remove button
        // and upload indices would point at the wrong photo.
        Collections.addAll(bigImageBase64, resized);
        Collections.addAll(smallImageBase64, thumbnail);
    }

    //Add button duplicate here
    private void initGeneralViewChildren(View view, String path, LinearLayout linearLayoutGeneral, String
            tokenDiary) {
        // Fills and appends one photo row: a preview decoded off the main thread, a
        // duplicate-outcome button, a date field taken from the file's modification time and a
        // remove button.
        CircleImageView circleImageView1 = (CircleImageView) view.findViewById(R.id.photoGeneral1);
        View hidelayout = view.findViewById(R.id.itemHideLayout);

        hidelayout.setVisibility(View.VISIBLE);
        TextView textViewPhotoAdd = (TextView) view.findViewById(R.id.textViewPhotoAdd);
        textViewPhotoAdd.setVisibility(View.GONE);
        // The path tag is what the preview dialog opens when the thumbnail is tapped.
        view.setTag(path);
        LinearLayout layoutDuplicate = (LinearLayout) view.findViewById(R.id.layoutDuplicate);
        View viewBtn = View.inflate(this, R.layout.check_one_button, null);
        layoutDuplicate.addView(viewBtn);
        Button button = viewBtn.findViewById(R.id.button);
        // The button is offered while the duplicate area holds fewer than 7 children; the same
        // limit appears in setOutComes and OnOutcomeDeleted.
        if (layoutDuplicate.getChildCount() < 7) {
            button.setText(getString(R.string.progress_view_btn_diplicate));
            button.setTypeface(TotalApp.typefaceMedium);
            button.setOnClickListener(v -> {
                if (isRegionBritish()) {
                    duplicateMedia.initViewDuplicate(layoutDuplicate, String.valueOf(progressChild.getId()),
                            this::OnOutcomeDeleted);
                } else duplicateMedia.initViewDuplicateScottish(layoutDuplicate, this::OnOutcomeDeleted);
            });
            button.setVisibility(View.VISIBLE);
        } else button.setVisibility(View.GONE);

        // Decoding, scaling and rotating run on a background executor. Only setting the bitmap is
        // posted back to the main thread.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                int orientation = 0;
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (exif != null)
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                // Asks for an 800 by 800 sampled decode and then rotates by the EXIF orientation,
                // which is 0 when unreadable.
                Bitmap bitmap = imageUtils.decodeSampledBitmap(path, 800, 800);
                bitmap = imageUtils.getScaledBitmap(bitmap, 1);
                Bitmap bitmapRotated = ImageUtils.rotateBitmap(bitmap, orientation);

                DefaultExecutorSupplier.getInstance().forMainThreadTasks()
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                LogApp.debug("PhotoUtils", "bitmapRotated " + bitmapRotated);
                                circleImageView1.setImageBitmap(bitmapRotated);
                            }
                        });
            }
        });
        circleImageView1.setOnClickListener(view1 -> {
            if (OtherUtils.requestPermissionsIfNeed(ProgressUploadPhoto.this)) {
                List<String> listItems = new ArrayList<>();
                listItems.add(String.valueOf(view.getTag()));
                dialogPhoto.showDialogInsidePhoto(ProgressUploadPhoto.this, listItems);
            }
        });
        EditText textViewMoreName3 = (EditText) view.findViewById(R.id.childEditName3);
        textViewMoreName3.setOnClickListener(v -> showMinMaxDateDialogFormat(ProgressUploadPhoto.this, textViewMoreName3));
        File file = new File(path);
        // File.lastModified returns 0 for a missing file, which gives the epoch start here.
        long lastModified = file.lastModified();
        Calendar mCalendar = Calendar.getInstance(Locale.UK);
        // Round-trips through a string, so the time set is lastModified itself.
        mCalendar.setTimeInMillis(Long.parseLong(String.valueOf(lastModified)));
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int year = mCalendar.get(Calendar.YEAR);
        String correctMonth = "";
        String correctDay = "";
        // Zero-pads day and month, so day 5 of month 3 gives "05.03." followed by the year. The
        // upload task reads this tag back at fixed positions 0-2, 3-5 and 6 onwards.
        if (month < 10) correctMonth = "0" + month;
        else correctMonth = String.valueOf(month);
        if (day < 10) correctDay = "0" + day;
        else correctDay = String.valueOf(day);
        String endDate = correctDay + "." + correctMonth + "." + year;
        DateFormat format = new DateFormat(endDate);
        textViewMoreName3.setText(format.getCurrentDateFormat());
        // The tag keeps the dd.MM.yyyy string and the visible text uses the display format; the
        // upload reads the tag.
        textViewMoreName3.setTag(endDate);
        RelativeLayout.LayoutParams relativeLayouts = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        Button buttonRemove = (Button) view.findViewById(R.id.buttonRemove);
        buttonRemove.setVisibility(View.VISIBLE);
        buttonRemove.setLayoutParams(relativeLayouts);
        // Finds this row's index and removes the same index from both lists before removing the
        // view. This keeps later rows aligned with their encodings.
        buttonRemove.setOnClickListener(v -> {
            for (int i = 0; i < linearLayoutGeneral.getChildCount(); i++) {
                if (view.equals(linearLayoutGeneral.getChildAt(i))) {
                    bigImageBase64.remove(i);
                    smallImageBase64.remove(i);
                    break;
                }
            }
            linearLayoutGeneral.removeView(view);
        });
        linearLayoutGeneral.addView(view);
    }

    /**
     * Appends the add-photo row and the upload-button row; these two trailing views are why the
     * counts below subtract 2. Passing visible false hides the upload button, as done after an
     * upload.
     */
    private void addButtonUploadToServer(LinearLayout linearLayout, String tokenDiary, boolean visible) {
        View childCheckBox = View.inflate(this, R.layout.check_one_button, null);
        View view = getLayoutInflater().inflate(R.layout.upload_photo_item, null);
        TextView textViewPhotoAdd = (TextView) view.findViewById(R.id.textViewPhotoAdd);
        textViewPhotoAdd.setText(getString(R.string.progress_upl_photo_add_photo));
        buttonUpload = (Button) childCheckBox.findViewById(R.id.button);
        if (!visible) buttonUpload.setVisibility(View.GONE);
        buttonUpload.setText(getString(R.string.uploadDiaryPhoto));
        buttonUpload.setOnClickListener(v -> {
            linearLayoutCurrent = linearLayout;
            childId = tokenDiary;
            // Two children means only the trailing views remain, so there are no photos.
            if (linearLayoutCurrent.getChildCount() == 2) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(ProgressUploadPhoto.this, getString(R.string.no_added_photos),
                        Style.ALERT).show();
            } else if (linearLayoutCurrent.getChildCount() <= 52) {
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new Notification.Builder(ProgressUploadPhoto.this);
                mBuilder.setContentTitle(getString(R.string.progress_upl_phototitle))
                        .setContentText(getString(R.string.progress_upl_photodesc))
                        .setSmallIcon(R.drawable.ic_baby);
                AppUtils.setNotifyChannel(ProgressUploadPhoto.this, mNotifyManager, mBuilder);
                // Collects three strings per row into timeTakeImage in row order. This assumes the
                // first childCount - 2 children are all photo rows.
                for (int i = 0; i < linearLayoutCurrent.getChildCount() - 2; i++) {
                    View child = linearLayoutCurrent.getChildAt(i);
                    EditText textViewMoreName3 = (EditText) child.findViewById(R.id.childEditName3);
                    EditText textViewMoreName4 = (EditText) child.findViewById(R.id.childEditName4);
                    EditText textViewMoreName5 = (EditText) child.findViewById(R.id.childEditName5);
                    timeTakeImage.add(textViewMoreName3.getTag().toString());
                    timeTakeImage.add(textViewMoreName4.getText().toString());
                    timeTakeImage.add(textViewMoreName5.getText().toString());
                }
                // Rebuilt on every upload so that entry i matches photo row i.
                duplicateModels.clear();
                for (int i = 0; i < linearLayoutCurrent.getChildCount() - 2; i++) {
                    LinearLayout currLayout = (LinearLayout) linearLayoutCurrent.getChildAt(i)
                            .findViewById(R.id.layoutDuplicate);
                    duplicateModels.add(duplicateMedia.getListDuplicate(currLayout, false));
                }
                PutImageToServerTask task = new PutImageToServerTask(linearLayoutCurrent);
                task.execute(childId);
            } else {
                Crouton.makeText(ProgressUploadPhoto.this, getString(R.string.photo50), Style.ALERT).show();
            }
        });
        ImageView imageView3 = (ImageView) view.findViewById(R.id.photoGeneral1);
        imageView3.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(ProgressUploadPhoto.this))
                new AvailableSize().getPhotoSize(ProgressUploadPhoto.this, ProgressUploadPhoto.this);
        });
        linearLayout.addView(view);
        linearLayout.addView(childCheckBox);
    }

    /**
     * Callback from AvailableSize. true opens the picker only while the activity is visible; false
     * shows the limit alert.
     */
    @Override
    public void showPhotoSize(boolean result) {
        if (result) {
            if (isVisibleActivity) getChooser();
        } else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(ProgressUploadPhoto.this, getString(R.string.limitPhoto), Style.ALERT).show();
        }
    }

    /**
     * Encodes the camera photo in the background, then adds it as a row on the main thread. The
     * Bitmap result is null and onPostExecute does the work.
     */
    private class AsyncAdminTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {
            String path = photo.getPath();
            int orientation = 0;
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (exif != null)
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            // Thumbnail is mode 1 and resized is mode 0, matching the picker path.
            base64ThumbCamera = imageUtils.putImageToServerBase64(path, 1, orientation);
            base64ResizedCamera = imageUtils.putImageToServerBase64(path, 0, orientation);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            super.onPostExecute(s);
            disProgressDialog();
            // The row is built before the lists grow, both on the main thread, so the row and list
            // indices stay aligned.
            setImageToGeneralFromCamera(String.valueOf(progressChild.getId()));
            bigImageBase64.add(base64ResizedCamera);
            smallImageBase64.add(base64ThumbCamera);
        }
    }

    /**
     * Stores the string form of the admin whose uid equals AID. With several matches the last one
     * wins; with none the field keeps its previous value, which starts as null.
     */
    @Override
    public void setAdmins(Admins admins) {
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (AID.equals(admins.getAdminList().get(i).getUid()))
                administrator = String.valueOf(admins.getAdminList().get(i));
        }
    }

    /**
     * Shows the duplicate button again once a removal leaves fewer than 7 children.
     */
    @Override
    public void OnOutcomeDeleted(ViewGroup viewGroup) {
        if (viewGroup.getChildCount() < 7) viewGroup.findViewById(R.id.button).setVisibility(View.VISIBLE);
    }

    /**
     * Posts each photo as a separate form request, all under one queue name. It tracks queued
     * items in the app-wide uploadPhotos list and reports through the notification and
     * "video_change" broadcasts.
     */
    private class PutImageToServerTask extends AsyncTask<String, Integer, String> {
        private BufferedReader in = null;
        /**
         * Last response line read, returned as the task result.
         */
        private String line = null;
        // Set when a photo's request fails or the server refuses it.
        private boolean wasError;
        private LocalBroadcastManager broadcastManager;
        private LinearLayout linearLayout;

        public PutImageToServerTask(LinearLayout linearLayout) {
            broadcastManager = LocalBroadcastManager.getInstance(ProgressUploadPhoto.this);
            this.linearLayout = linearLayout;
        }

        @Override
        protected void onPreExecute() {
            // Set first so that the exit dialog will not clear the lists this task reads.
            ProgressUploadPhoto.startUpload = true;
            Crouton.cancelAllCroutons();
            Crouton.makeText(ProgressUploadPhoto.this, getString(R.string.progress_upl_photoprocess), Style.CONFIRM).show();
            buttonUpload.setEnabled(false);
            // The progress maximum is the number of photos in the batch.
            mBuilder.setProgress(bigImageBase64.size(), 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Skips any index beyond the current list size.
            if (bigImageBase64.size() > progress[0]) {
                // true shows the bar as indeterminate, while the large icon switches to the
                // thumbnail of the photo just posted.
                mBuilder.setProgress(bigImageBase64.size(), progress[0], true);
                Bitmap bitmap = imageUtils.convertToBitmapFromBase64(smallImageBase64.get(progress[0]));
                mBuilder.setLargeIcon(bitmap);
                mNotifyManager.notify(1, mBuilder.build());
            }
        }

        @Override
        protected String doInBackground(final String... params) {
            DefaultHttpClient httpClient = BasicCookie.getSSLClient();
            HttpPost postRequest = new HttpPost(
                    TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload" + TotalApp.getAuthToken());
            BasicCookie.setCookie(ProgressUploadPhoto.this, httpClient);
            // UUIDs of the items queued by this task; the progress listener matches against them.
            final List<UUID> files = new ArrayList<>();
            LogApp.debug("uploadService", "timeTakeImage " + timeTakeImage.size());
            try {
                // Builds one UploadItem per thumbnail from the flat list: entries 3i+2 and 3i go
                // to the constructor, and 3i+1 becomes the description.
                for (int i = 0; i < smallImageBase64.size(); i++) {
                    UploadItem photoUploadItem = new UploadItem(DateUtils.getCurrDate(), timeTakeImage.get(i * 3 + 2),
                            timeTakeImage.get(i * 3), administrator, progressChild.getFullName(), childId,
                            smallImageBase64.get(i), null);
                    UUID uuid = UUID.randomUUID();
                    photoUploadItem.setUuid(uuid);
                    photoUploadItem.setDesc(timeTakeImage.get(i * 3 + 1));
                    files.add(uuid);
                    uploadPhotos.add(photoUploadItem);
                }
            } catch (Exception e) {
            }
            // The activity closes as soon as the items are queued. The posts below continue in
            // this task and still read the static lists and the activity's fields.
            ProgressUploadPhoto.this.runOnUiThread(() -> finish());
            // Millisecond time plus "android" names this batch. Every request sends the same
            // queueName, with queueCount set to the number of photos.
            String dateTime = System.currentTimeMillis() + "android";
            try {
                for (int i = 0; i < bigImageBase64.size(); i++) {
                    // Splits the row's DD.MM.YYYY tag by position and rebuilds it as "YYYY:MM:DD
                    // 12:00:00", noon on the chosen day.
                    String currD = timeTakeImage.get(i * 3).substring(0, 2); //day
                    String currM = timeTakeImage.get(i * 3).substring(3, 5); //month
                    String currY = timeTakeImage.get(i * 3).substring(6); //year
                    // getCurrDate is split at the same positions, so it has to return the same
                    // dd.MM.yyyy shape; the exif date is today at noon.
                    String nowD = DateUtils.getCurrDate();
                    String currentD = nowD.substring(0, 2); //day
                    String currentM = nowD.substring(3, 5); //month
                    String currentY = nowD.substring(6); //year
                    String exif_date_take = currentY + ":" + currentM + ":" + currentD + " 12:00:00";
                    String date = currY + ":" + currM + ":" + currD + " 12:00:00"; //format date
                    List<NameValuePair> formList = new ArrayList<NameValuePair>();
                    formList.add(new BasicNameValuePair("type", "newprogress"));
                    formList.add(new BasicNameValuePair("thumb[0]", smallImageBase64.get(i)));
                    formList.add(new BasicNameValuePair("resized[0]", bigImageBase64.get(i)));
                    formList.add(new BasicNameValuePair("chid", progressChild.getId() + ""));
                    formList.add(new BasicNameValuePair("record_type", eyo.toLowerCase())); //RecordType tab
                    formList.add(new BasicNameValuePair("rowid", typeOf));
                    formList.add(new BasicNameValuePair("tab", tab));
                    formList.add(new BasicNameValuePair("queueName", dateTime));
                    formList.add(new BasicNameValuePair("queueCount", bigImageBase64.size() + ""));
                    formList.add(new BasicNameValuePair("aid", AID));
                    formList.add(new BasicNameValuePair("exifDateTime[0]", exif_date_take));
                    formList.add(new BasicNameValuePair("date[0]", date));
                    formList.add(new BasicNameValuePair("title[0] ", timeTakeImage.get(i * 3 + 1)));
                    formList.add(new BasicNameValuePair("description[0]", timeTakeImage.get(i * 3 + 2)));
                    formList.add(new BasicNameValuePair("cookie", BasicCookie.getJson(ProgressUploadPhoto.this)));
                    formList.add(new BasicNameValuePair("user_id", AID));

                    // Each outcome link of row i becomes three fields, eyo[j][type], eyo[j][tab]
                    // and eyo[j][item], with j counting from 0.
                    if (duplicateModels.get(i) != null) {
                        List<DuplicateModel> currDuplicate = duplicateModels.get(i);
                        for (int j = 0; j < duplicateModels.get(i).size(); j++) {
                            formList.add(new BasicNameValuePair("eyo[" + j + "][type]", currDuplicate.get(j).getType()));
                            formList.add(new BasicNameValuePair("eyo[" + j + "][tab]", currDuplicate.get(j).getTab()));
                            formList.add(new BasicNameValuePair("eyo[" + j + "][item]", currDuplicate.get(j).getItem()));
                        }
                    }

                    // broadcasts upload progress of the first matching queued item
                    ProgressHttpEntityWrapper.ProgressCallback mListener = progress -> {
                        LogApp.debug("uploadService", "progress " + progress);
                        Intent intent = new Intent("video_change");
                        intent.putExtra("progress", (int) progress);
                        // Labeled so one break leaves both loops. At 100 the matched item leaves
                        // uploadPhotos and files, so later progress goes to the next queued item.
                        // With no match, the broadcast carries only the progress value.
                        f:
                        for (int j = 0; j < uploadPhotos.size(); j++) {
                            for (int k = 0; k < files.size(); k++) {
                                if (uploadPhotos.get(j).getUuid().toString().equals(files.get(k).toString())) {
                                    intent.putExtra("uuid", uploadPhotos.get(j).getUuid().toString());
                                    intent.putExtra("photo", true);
                                    if (progress == 100) {
                                        uploadPhotos.remove(j);
                                        files.remove(k);
                                    }
                                    break f;
                                }
                            }
                        }
                        broadcastManager.sendBroadcast(intent);
                    };

                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formList);
                    // The same POST object is reused for each photo, with a fresh entity wrapped
                    // so that written bytes are reported to the listener.
                    postRequest.setEntity(new ProgressHttpEntityWrapper(entity, mListener));


                    HttpResponse response = httpClient.execute(postRequest);
                    in = new BufferedReader(
                            new InputStreamReader(response.getEntity().getContent()));
                    line = in.readLine();
                    OtherUtils.showLog("uploadService", "line " + line);
                    // A photo counts as failed on a non-200 status, an empty body or a first line
                    // containing "false". wasError is only ever set to true, so one failure marks
                    // the whole batch.
                    if (response.getStatusLine().getStatusCode() != 200 || line == null || line.contains("false"))
                        wasError = true;
                    publishProgress(i);
                    numUpload = i;
                }
            } catch (Exception e) {
                LogApp.debug("GalleryTest", "Exception e " + e.getMessage());
                // Any exception ends the loop, so later photos are not posted, and marks the batch
                // as failed.
                wasError = true;
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The alert crouton is shown only when the static visibility flag is false.
            if (!ActivityNavigateMoxy.isVisibleActivity) {
                Crouton.cancelAllCroutons();
                if (wasError)
                    CroutonUtils.showMsgFailure(ProgressUploadPhoto.this, getString(R.string.progress_pending_manage_error_photo_upload));
                else
                    CroutonUtils.showConfirm(ProgressUploadPhoto.this);
            }
            // The final notification text follows wasError, and setProgress(0, 0, false) removes
            // the progress bar.
            mBuilder.setContentText(getString(wasError ? R.string.photo_uploading_error : R.string.progress_upl_photocompelte));
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            // Clears both lists and rebuilds the layout with only the trailing views, keeping the
            // upload button hidden.
            bigImageBase64.clear();
            smallImageBase64.clear();
            linearLayout.removeAllViews();
            addButtonUploadToServer(linearLayout, String.valueOf(progressChild.getId()), false);
            // Tells local listeners that progress data has changed.
            LocalBroadcastManager.getInstance(ProgressUploadPhoto.this)
                    .sendBroadcast(new Intent("baby_progress_change"));
        }
    }
}
