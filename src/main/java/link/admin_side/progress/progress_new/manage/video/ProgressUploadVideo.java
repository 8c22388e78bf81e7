/*
 * Lets a user attach one or more videos to a child's progress item. Videos come from a gallery
 * picker, the bottom-sheet strip or the camera, and each becomes a card with a preview player, a
 * trim timeline, date, title and description fields, and an outcome selector. The layout always
 * ends with an add-more view and an upload button, so the card count is getChildCount() - 2, and
 * card i lines up with index i of filesVideo, durations, mediaPlayers and bitmapsNonifier.
 * Pressing upload checks that every selection is at most 30 seconds, then runs one trim task per
 * card; the last trim task collects the form fields and starts UploadTask. UploadTask posts each
 * file as its own multipart request, updating a notification and sending local broadcasts while
 * the activity itself closes.
 */
package link.admin_side.progress.progress_new.manage.video;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.util.Matrix;
import com.googlecode.mp4parser.util.Path;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.WritableByteChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.galleries.AvailableSize;
import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.uploadmanager.UploadItem;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ParseUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;
import link.general.video_editor.AndroidUtilities;
import link.general.video_editor.VideoTimelineView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the admins listener, the video-size callback, the player's trim-progress
 * hook and the media-duration hook, so the request helpers and the player library call straight
 * back into its methods.
 */
public class ProgressUploadVideo extends ActivityNavigateMoxy implements
    IGeneralAdmins, AvailableSize.ShowVideoSize,
    JCVideoPlayerStandard.ProgressTrimmer,
    JCMediaManager.MediaDuration {

    /**
     * Intent extra key. When its boolean is true the header shows the child's full name; otherwise
     * it shows the first name combined with the aspect name of the passed AOL object.
     */
    public static String EXTRAS_KEY_IS_ADMIN = "isAdmin";

    public Dialog dialog;
    private RecyclerView myList;
    private View bottomSheet;

    public ArrayList<CustomGallery> listImages;
    public TextView textViewCamera, textViewGallery, textViewCancel, textViewView;
    AOLObject aolObject;
    public File video;
    public ImageUtils imageUtils;
    private LinearLayout layout;
    private Button buttonUpload;
    /**
     * Static, so the list outlives a single activity instance. onBackPressed empties it unless an
     * upload has begun, and the upload result handler clears it afterwards. Entry i is the file
     * for card i.
     */
    public static List<File> filesVideo = new ArrayList<>();
    private LinearLayout layoutVideo;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    private String administrator;
    /**
     * Handle positions from 0 to 1, taken from whichever timeline was moved last on any card.
     * showProgress uses leftPr to decide where playback starts.
     */
    float leftPr, rightPr;
    /**
     * Player of the card last reported by showProgress. The seek bar and timeline callbacks pause
     * and seek this player.
     */
    MediaPlayer currMediaPlayer;
    private String finalPath;
    private ProgressDialog mProgressDialog;
    /**
     * Becomes true just before UploadTask starts, so the onBackPressed call made from UploadTask
     * leaves filesVideo intact for the upload.
     */
    boolean saveOrNot;
    private BaseChildObject progressChild;
    private boolean isAdmin = false;

    /**
     * Empties only the shared file list. Thumbnails, durations and form strings keep their
     * contents.
     */
    public static void clearAll() {
        filesVideo.clear();
    }

    /**
     * Handed to ImageAdapter. It dismisses the sheet and opens the full gallery picker with
     * request code 200, whose result arrives in onActivityResult.
     */
    private final View.OnClickListener listenerGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent intent = new Intent(ProgressUploadVideo.this, CustomGalleryActivity.class);
            startActivityForResult(intent, 200);
        }
    };
    /**
     * Holds three strings per file in the order date, description, title, so file i reads index
     * i*3, i*3+1 and i*3+2. For the second file the title is at index 5.
     */
    private ArrayList<String> stringsMISC = new ArrayList<>();
    /**
     * Video thumbnails in card order. Each one is used both as the notification large icon and as
     * the image of the matching UploadItem.
     */
    private List<Bitmap> bitmapsNonifier = new ArrayList<>();
    /**
     * Stays 0 until the first cards are built. While it is 0 the whole layout is cleared before
     * building; afterwards only the trailing add view and upload button are removed, so new cards
     * are appended after the existing ones.
     */
    private int SETSTATE = 0;
    /**
     * One list per card of the outcome items picked in that card's selector. It is rebuilt just
     * before UploadTask starts and sent as progressItemsPaths fields.
     */
    private List<List<DuplicateModel>> duplicateModels = new ArrayList<>();
    /**
     * Static flag; while it is true, both selector listeners dismiss the sheet and do nothing
     * else.
     */
    public static boolean otherChecked;

    /**
     * Collects the ticked entries from the bottom-sheet strip and writes their paths into the
     * static CustomGalleryActivity.allPath. It then appends one File per path to filesVideo and
     * builds the cards with request code 200. Nothing happens when no entry is ticked.
     */
    private final View.OnClickListener listenerSelector = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            List<CustomGallery> customGalleries = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) customGalleries.add(listImages.get(i));
            }
            if (customGalleries.size() != 0 && !otherChecked) {
                CustomGalleryActivity.allPath = new String[customGalleries.size()];
                for (int i = 0; i < customGalleries.size(); i++) {
                    CustomGalleryActivity.allPath[i] = customGalleries.get(i).sdcardPath;
                }
                dialog.dismiss();
                if (CustomGalleryActivity.allPath != null) {
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                        File getVideo = new File(CustomGalleryActivity.allPath[i]);
                        filesVideo.add(getVideo);
                    }
                    setImageToGeneral(true, 200);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity. The rest of setup reads intent
        // extras and views, so it returns early in that case.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_upload_video);

        // Both lists must exist before any card is built, because setPathFromIntent appends to
        // them for every card.
        mediaPlayers = new ArrayList<>();
        durations = new ArrayList<>();

        setTextToActionBar(getString(R.string.progress_upload_video_pr));
        GeneralRequest req = new GeneralRequest();
        // Passes this activity as the listener, so the admin list comes back through setAdmins and
        // fills administrator for the upload records.
        req.getListAdmins(this, this, false);
        aolObject = getIntent().getParcelableExtra(ProgressConstants.PROGRESS_AOL_OBJECT);
        progressChild = (BaseChildObject)getIntent().getSerializableExtra(ProgressConstants.PROGRESS_CHILD);
        isAdmin = getIntent().getBooleanExtra(EXTRAS_KEY_IS_ADMIN, false);
        // init reads progressChild and aolObject, so those extras must be read first.
        init();
        initBottomDialog();
        // 150 means the caller already put gallery paths into CustomGalleryActivity.allPath. 151
        // means it passes a camera file and its data string. Any other value, including the
        // default 0, starts with an empty screen.
        int requestCode = getIntent().getIntExtra("requestCode", 0);
        LogApp.debug("ProgressTag", "requestCode " + requestCode);
        saveOrNot = false;
        if (requestCode == 150) {
            if (CustomGalleryActivity.allPath != null) {
                LogApp.debug("ProgressTag", "allPath " + CustomGalleryActivity.allPath);
                // Files are appended before the cards are built, which keeps filesVideo index i
                // aligned with card i.
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    File getVideo = new File(CustomGalleryActivity.allPath[i]);
                    filesVideo.add(getVideo);
                }
                setImageToGeneral(true, requestCode);
            }
        } else if (requestCode == 151) {
            // For the camera case the card is built first, because initGeneralViewChildren reads
            // the video field for the thumbnail and date. The file is appended to filesVideo
            // afterwards.
            video = (File) getIntent().getSerializableExtra("file");
            String dataString = getIntent().getStringExtra("dataString");
            setImageToGeneralFromCamera(dataString, requestCode);
            // When the camera did not write to the expected file, the data string is resolved from
            // its content URI to a real path instead.
            if (video.isFile()) {
                filesVideo.add(video);
            } else {
                File getFile = new File(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(dataString)));
                filesVideo.add(getFile);
            }
        }
    }

    /**
     * Fills the child header. It needs progressChild, and also aolObject when isAdmin is false.
     */
    void init() {
        imageUtils = new ImageUtils(this);
        layout = findViewById(R.id.layoutForFragmentView);
        TextView childName = findViewById(R.id.textViewHead);
        ImageView header_avatar = findViewById(R.id.icon);
        // Admins see the full name. Otherwise the text combines the first name with an aspect name
        // looked up by the AOL type key, using a different lookup when the region is British.
        if (isAdmin) {
            childName.setText(progressChild.getFullName());
        } else {
            childName.setText(getString(R.string.progress_upload_video_txt_1, progressChild.getFirstName(),
                    TotalApp.isRegionBritish() ? JsonUtils.getAspectFullName(aolObject.getTypeKey()) : JsonUtils.getAspectsWBFullName(aolObject.getTypeKey())));
        }
        TextView headerAge = findViewById(R.id.textViewHeader1_2);
        TextView headerBirth = findViewById(R.id.textViewHeader2_2);
        TextView headerRoom = findViewById(R.id.textViewHeader3_2);

        // With no birth value, both the birth and age fields are blanked. Otherwise the age is a
        // month count derived from the birth value and shown with a plural-aware label.
        if (!TextUtils.isEmpty(progressChild.getBirth())) {
            DateFormat dateFormat = new DateFormat(progressChild.getBirth());
            headerBirth.setText(dateFormat.getCurrentDateFormat());
            int age = progressChild.getAgeConvertedFromBirth();
            headerAge.setText(age + " " + getResources().getQuantityString(R.plurals.Months_type, age));
        } else {
            headerBirth.setText("");
            headerAge.setText("");
        }
        headerRoom.setText(progressChild.getRoomTitle());
        ImageView imageGeneral = findViewById(R.id.photoGeneral);
        // Tapping the header photo checks permissions first, then asks AvailableSize for storage
        // space, which answers through showVideoSize.
        imageGeneral.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(ProgressUploadVideo.this)) {
                new AvailableSize().getVideoSize(ProgressUploadVideo.this, ProgressUploadVideo.this);
            }
        });
        PicassoTrustAll.loadImage(progressChild.getImage(), header_avatar);
    }

    /**
     * Builds the bottom-sheet chooser once. getChooser later fills its list and shows it.
     */
    public void initBottomDialog() {
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        myList = bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(mLayoutManager);

        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView textChoose = (TextView) bottomSheet.findViewById(R.id.selector);
        // The selector text starts hidden; further down it is given its own text and click
        // handler.
        textChoose.setVisibility(View.GONE);
        textViewCamera = (TextView) bottomSheet.findViewById(R.id.camera);
        // Builds a target file name from the current date and time under TotalApp.folderCache and
        // starts the camera with request code 201. onActivityResult deletes this file when the
        // capture is cancelled.
        textViewCamera.setOnClickListener(v -> {
            dialog.dismiss();
            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd'/'HHmmss", Locale.UK);
            String date = dateFormatter.format(new Date());
            String filename = "video_" + date + "_babysDays.mp4";
            video = new File(TotalApp.folderCache, filename);
            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video).getPath());
            // Quality 1 asks the camera for its high-quality setting.
            videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(videoIntent, 201);
        });

        textViewGallery = (TextView) bottomSheet.findViewById(R.id.gallery);
        // Does the same as listenerGallery: dismisses the sheet and opens the gallery picker with
        // code 200.
        textViewGallery.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(this, CustomGalleryActivity.class);
            startActivityForResult(intent, 200);
        });

        textViewCancel = (TextView) bottomSheet.findViewById(R.id.cancel);
        textViewCancel.setOnClickListener(v -> dialog.dismiss());

        TextView selector = (TextView) bottomSheet.findViewById(R.id.selector);
        selector.setText(getString(R.string.progress_choose_video_sel));
        // Same logic as listenerSelector, attached to the selector view inside the sheet itself.
        selector.setOnClickListener(v -> {
            dialog.dismiss();
            List<CustomGallery> customGalleries = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) customGalleries.add(listImages.get(i));
            }
            if (customGalleries.size() != 0 && !otherChecked) {
                CustomGalleryActivity.allPath = new String[customGalleries.size()];
                for (int i = 0; i < customGalleries.size(); i++) {
                    CustomGalleryActivity.allPath[i] = customGalleries.get(i).sdcardPath;
                }
                dialog.dismiss();
                if (CustomGalleryActivity.allPath != null) {
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                        File getVideo = new File(CustomGalleryActivity.allPath[i]);
                        filesVideo.add(getVideo);
                    }
                    setImageToGeneral(true, 200);
                }
            }
        });
    }

    /**
     * Called from showVideoSize when enough space is reported. It lists every video found by
     * ImageUtils in the horizontal strip, hides the strip when there are none, and shows the
     * sheet.
     */
    public void getChooser() {
        textViewGallery.setText(getString(R.string.diary_create_choose_video));
        listImages = ImageUtils.getAllShownVideosPath(this);
        myList.setAdapter(new ImageAdapter(this, listImages, textViewGallery, false, listenerGallery, listenerSelector));
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results add videos. A failed or cancelled camera capture removes the
        // file prepared for it, and other failures are ignored.
        if (resultCode == RESULT_OK) {

            // result of the AOL selector
            if (requestCode == AOLSelectActivity.REQUEST_CODE) {
                if (data != null) {
                    AOLSelectActivityExtKt.addSelectedAols(data, layout);
                }
            } else if (requestCode == 200) {
                // For gallery results the cards are built from allPath before the files are
                // appended to filesVideo.
                if (CustomGalleryActivity.allPath != null) {
                    setImageToGeneral(true, requestCode);
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                        File getVideo = new File(CustomGalleryActivity.allPath[i]);
                        filesVideo.add(getVideo);

                    }
                }
            } else if (requestCode == 201) {
                // data must be non-null here, since its data string is read. As in onCreate, the
                // card is built before the file is added.
                setImageToGeneralFromCamera(data.getDataString(), requestCode);
                if (video.isFile()) {
                    filesVideo.add(video);
                } else {
                    File getFile = new File(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(data.getDataString())));
                    filesVideo.add(getFile);
                }

            }
        } else {
            if (requestCode == 201) {
                // When delete returns false, the code falls back to deleteOnExit, which removes
                // the file when the virtual machine exits.
                if (video.isFile()) {
                    boolean deleted = video.delete();
                    if (!deleted) {
                        video.deleteOnExit();
                    }
                }
            }
        }
    }

    /**
     * Builds one card for a camera video. After the first card, the last two children (add view
     * and upload button) are removed so the card lands before them, and addButtonUploadToServer
     * re-adds them at the end.
     */
    private void setImageToGeneralFromCamera(String data, int requestCode) {

        if (SETSTATE == 0) {
            layout.removeAllViewsInLayout();
            View view = getLayoutInflater().inflate(R.layout.video_upload_item_new, null);
            initGeneralViewChildren(view, data, layout, requestCode);
            SETSTATE = 1;
        } else {
            layout.removeViewAt(layout.getChildCount() - 1);
            // The guard covers a layout that held only one child.
            if (layout.getChildCount() > 0) {
                layout.removeViewAt(layout.getChildCount() - 1);
            }
            View view = getLayoutInflater().inflate(R.layout.video_upload_item_new, null);
            initGeneralViewChildren(view, data, layout, requestCode);
            LogApp.debug("galleryLoad", "lin count " + layout.getChildCount());
        }
        addButtonUploadToServer(layout, true);
    }

    /**
     * Builds one video card and appends it to linearLayout. data is a plain path for gallery codes
     * 150 and 200, and a path or URI string for the camera, which also relies on the video field.
     * The method ends with setPathFromIntent, which appends to durations and mediaPlayers, so card
     * order, thumbnail order and duration order all follow call order.
     */
    private void initGeneralViewChildren(View view, String data, LinearLayout linearLayout, int requestCode) {
        // The same random uuid is put on the card view and on its outcome selector, which links
        // the two.
        final String uuid = UUID.randomUUID().toString();
        view.setTag(uuid);
        AOLSelectorViewMulti aolSelectorViewMulti = view.findViewById(R.id.aolSelector);
        aolSelectorViewMulti.setVisibility(View.VISIBLE);
        aolSelectorViewMulti.setUuid(uuid);
        aolSelectorViewMulti.setText(R.string.gallery_edit_duplicate_additional);

        Bitmap bmThumbnail;
        // Any code other than 150 and 200 is treated as a camera result. Its thumbnail comes from
        // the camera file when that file exists, otherwise from the path behind the content URI.
        if (requestCode != 150 && (requestCode != 200)) {
            if (video != null && video.isFile()) {
                bmThumbnail = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                bmThumbnail = ThumbnailUtils.createVideoThumbnail(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(data)),
                        MediaStore.Video.Thumbnails.MINI_KIND);
            }
        } else {
            bmThumbnail = ThumbnailUtils.createVideoThumbnail(data, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        // The thumbnail is appended even if thumbnail creation returned null, so indices stay
        // aligned with the cards.
        bitmapsNonifier.add(bmThumbnail);

        LinearLayout hideItem = view.findViewById(R.id.itemHideLayout);
        hideItem.setVisibility(View.VISIBLE);

        final EditText edtDate = (EditText) view.findViewById(R.id.childEditName3);
        // Tapping the date opens a date picker bound to this field.
        edtDate.setOnClickListener(v -> DateUtils.showMinMaxDateDialogFormat(ProgressUploadVideo.this, edtDate));

        File getVideo1;
        if (requestCode != 150 && (requestCode != 200)) {

            if (video.isFile()) {

                getVideo1 = new File(video.getAbsolutePath());

            } else {

                getVideo1 = new File(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(data)));

            }
        } else {
            getVideo1 = new File(data);
        }
        // The file's last-modified time becomes a dd.MM.yyyy string. Calendar months start at 0,
        // so month index 2 becomes "03", and day 5 becomes "05", giving "05.03." followed by the
        // year.
        long last = getVideo1.lastModified();
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.setTimeInMillis(Long.parseLong(String.valueOf(last)));
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        month = month + 1;
        String monthStr = "";
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = String.valueOf(month);
        }
        String dayStr = "";
        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = String.valueOf(day);
        }
        String finalDate = dayStr + "." + monthStr + "." + year;

        DateFormat dateFormat = new DateFormat(finalDate);
        edtDate.setText(dateFormat.getCurrentDateFormat());
        // The tag keeps the dd.MM.yyyy form. PostTrimAsyncTask reads this tag, not the displayed
        // text, as the upload date.
        edtDate.setTag(finalDate);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        Button buttonRemove = (Button) view.findViewById(R.id.buttonRemove);
        buttonRemove.setVisibility(View.VISIBLE);
        buttonRemove.setText(getString(R.string.progress_rem_video));
        buttonRemove.setLayoutParams(lp);

        if (data.contains("content:")) {
            data = ImageUtils.getRealPathVideoFromURI(this, Uri.parse(data));
        } else if (data.contains("file:")) {
            data = data.replace("file://", "");
        }
        buttonRemove.setTag(data);
        // Removes every filesVideo entry whose path equals the tag, along with the thumbnail and
        // duration at the same index when they exist, then removes the card.
        buttonRemove.setOnClickListener(v1 -> {
            for (int i = 0; i < filesVideo.size(); i++) {
                if (filesVideo.get(i).getPath().equals(buttonRemove.getTag())) {
                    filesVideo.remove(i);
                    if (bitmapsNonifier.size() > i) bitmapsNonifier.remove(i);
                    if (durations.size() > i) durations.remove(i);
                }
            }
            linearLayout.removeView(view);
        });
        // The player is created on the normalised path. The card is added to the layout before
        // setPathFromIntent reads its duration and wires the timeline.
        VideoPlayerInitialization videoPlayerInitialization = new VideoPlayerInitialization(ProgressUploadVideo.this, view, data);
        videoPlayerInitialization.initVideoView(null);

        linearLayout.addView(view);

        setPathFromIntent(view, getVideo1.getPath(), videoPlayerInitialization.getJcVideoPlayerStandard());
    }

    /**
     * Appends the add-more view and the upload button to the end of the layout and remembers the
     * layout in layoutVideo. With checked false the button is hidden; this is used after a
     * successful upload.
     */
    private void addButtonUploadToServer(LinearLayout linearLayout, boolean checked) {

        View view2 = View.inflate(this, R.layout.check_one_button, null);

        View viewAdd = getLayoutInflater().inflate(R.layout.galleries_item_general, null);
        TextView textView = (TextView) viewAdd.findViewById(R.id.textViewPhotoAdd);
        textView.setText(getString(R.string.progress_add_video));

        layoutVideo = linearLayout;

        buttonUpload = (Button) view2.findViewById(R.id.button);
        if (!checked) buttonUpload.setVisibility(View.GONE);
        buttonUpload.setText(getString(R.string.uploadDiaryVideo));
        buttonUpload.setOnClickListener(v -> {

            // The first pass only validates. Selection length per card is (right - left) *
            // duration in ms. A 60000 ms video with handles at 0.1 and 0.7 gives 42000 - 6000 =
            // 36000, which is over 30000, so an alert shows and nothing is trimmed.
            for (int i = 0; i < layoutVideo.getChildCount() - 2; i++) {
                VideoTimelineView videoTimelineView = ((VideoTimelineView) layoutVideo.getChildAt(i).findViewById(R.id.video_timeline_view));
                long duration = durations.get(i);
                int rightSide = (int) (videoTimelineView.getRightProgress() * (float) duration);
                int leftSide = (int) (videoTimelineView.getLeftProgress() * (float) duration);
                if (rightSide - leftSide > 30000) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(ProgressUploadVideo.this, getString(R.string.progress_cut_video), Style.ALERT).show();
                    return;
                }
            }

            // The second pass starts one trim task per card, passing its index and the card count.
            // AsyncTask.execute runs tasks one after another on a single background thread, so the
            // task with the last index finishes last and starts the upload.
            for (int i = 0; i < layoutVideo.getChildCount() - 2; i++) {
                VideoTimelineView videoTimelineView = ((VideoTimelineView) layoutVideo.getChildAt(i).findViewById(R.id.video_timeline_view));
                PostTrimAsyncTask postTrimAsyncTask;
                String filePath = "";
                String fileName = "";
                // If there are fewer files than cards, the task gets an empty path and name.
                if (filesVideo.size() > i) {
                        filePath = filesVideo.get(i).getPath();
                        fileName = filesVideo.get(i).getName();
                }

                postTrimAsyncTask
                        = new PostTrimAsyncTask(this, filePath, videoTimelineView, i, layoutVideo.getChildCount() - 2);
                postTrimAsyncTask.execute(fileName);
            }
        });
        ImageView image = (ImageView) viewAdd.findViewById(R.id.photoGeneral1);

        image.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(ProgressUploadVideo.this))
                new AvailableSize().getVideoSize(ProgressUploadVideo.this, ProgressUploadVideo.this);
        });

        linearLayout.addView(viewAdd);
        linearLayout.addView(view2);
    }

    /**
     * Builds one card per path in CustomGalleryActivity.allPath, then re-adds the trailing views.
     * first controls whether the existing add view and upload button are removed before the new
     * cards are appended.
     */
    private void setImageToGeneral(boolean first, int requestCode) {
        if (SETSTATE == 0) {
            layout.removeAllViewsInLayout();
            if (CustomGalleryActivity.allPath != null && CustomGalleryActivity.allPath.length > 0 && layout != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    View view = getLayoutInflater().inflate(R.layout.video_upload_item_new, null);
                    initGeneralViewChildren(view, CustomGalleryActivity.allPath[i], layout, requestCode);
                }
            }
            SETSTATE = 1;
        } else {
            if (first) {
                layout.removeViewAt(layout.getChildCount() - 1);
                if (layout.getChildCount() > 0) {
                    layout.removeViewAt(layout.getChildCount() - 1);
                }
            }

            // allPath must be non-null here, because it is dereferenced before the layout check.
            if (CustomGalleryActivity.allPath.length > 0 && layout != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    View view = getLayoutInflater().inflate(R.layout.video_upload_item_new, null);
                    initGeneralViewChildren(view, CustomGalleryActivity.allPath[i], layout, requestCode);
                }
            }
        }
        addButtonUploadToServer(layout, true);
    }

    /**
     * Keeps the entry whose uid equals TotalApp.AID, stored in its String.valueOf form. With
     * several matches the last one wins; with none, administrator stays null.
     */
    @Override
    public void setAdmins(Admins admins) {
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (TotalApp.AID.equals(admins.getAdminList().get(i).getUid())) {
                administrator = String.valueOf(admins.getAdminList().get(i));
            }
        }
    }

    /**
     * Callback from AvailableSize: true opens the chooser, and false shows the video size limit
     * alert.
     */
    @Override
    public void showVideoSize(boolean show) {
        if (show) {
            getChooser();
        } else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.limitVideo), Style.ALERT).show();
        }
    }

    /**
     * Runs once per card. onPreExecute turns the card's timeline handles into millisecond bounds,
     * and doInBackground trims the file when the bounds differ from the full video, swapping the
     * trimmed file into filesVideo. Only the task for the last card gathers the form and starts
     * UploadTask.
     */
    private class PostTrimAsyncTask extends AsyncTask<String, Void, Boolean> {

        private String mPath;
        private Context context;
        private int minPos;
        private int maxPos;
        private VideoTimelineView videoTimelineView;
        private int num;
        private int size;
        private float duration;

        public PostTrimAsyncTask(Context context, String path, VideoTimelineView videoTimelineView, int num, int size) {
            mPath = path;
            this.context = context;
            this.num = num;
            this.size = size;
            this.videoTimelineView = videoTimelineView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first task shows the spinner and only the last dismisses it, so one dialog
            // covers the whole batch. It is not created when isVisibleActivity is false.
            if (num == 0 && isVisibleActivity) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(getString(R.string.progress_trim_video));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
            // duration is this item's own length from durations, in milliseconds.
            // Example: 45000 ms with handles at 0.2 and 0.8 gives minPos 9000 and maxPos 36000.
            duration = durations.get(num);
            minPos = (int) (videoTimelineView.getLeftProgress() * duration);
            maxPos = (int) (videoTimelineView.getRightProgress() * duration);

            LogApp.debug("TAGvideo", "videoDuration " + duration + " minPos " + minPos + " maxPos " + maxPos);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the file name. The extension is removed with replace, which drops every
            // occurrence of it, and the output name becomes base_millis_edited.mp4; for example,
            // "clip.mp4" gives "clip_" plus the current millis plus "_edited.mp4".
            try {
                String timeStamp = null;
                if (params[0].contains(".mp4")) {
                    params[0] = params[0].replace(".mp4", "");
                }
                if (params[0].contains(".flv")) {
                    params[0] = params[0].replace(".flv", "");
                }
                if (params[0].contains(".webm")) {
                    params[0] = params[0].replace(".webm", "");
                }
                if (params[0].contains(".avi")) {
                    params[0] = params[0].replace(".avi", "");
                }
                timeStamp = params[0] + "_" + Calendar.getInstance().getTimeInMillis() + "_edited.mp4";
                finalPath = timeStamp;

                // No trim is done when the selection is the whole video. With duration 45000,
                // minPos 0 and maxPos 45000, the original file is uploaded unchanged.
                boolean needCrope = minPos != 0 || maxPos != (int) duration;
                if (needCrope) {

                    // Integer division turns the bounds into whole seconds and drops the fraction,
                    // so 9000 and 36000 ms become 9 and 36.
                    File mediaStorageDir = trimVideo(mPath, timeStamp, minPos / 1000, maxPos / 1000);

                    // Only the first entry with the same path is replaced, so UploadTask sends the
                    // trimmed file in its place.
                    for (int i = 0; i < filesVideo.size(); i++) {
                        if (filesVideo.get(i).getPath().equals(mPath)) {
                            filesVideo.set(i, mediaStorageDir);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LogApp.debug("TAGvideo", " !!!!!! e " + e);
                LogApp.debug("galleryAll", "Exception " + e.getMessage());
                return false;
            }

            return true;
        }

        /**
         * The streams are activity fields set by the most recent trimVideo call. When no trim
         * happened they are null, and the resulting exception is caught and logged here.
         */
        protected void onPostExecute(Boolean param) {
            try {
                // close the streams left open by trimVideo
                fc.close();
                fos.close();
                file.close();
            } catch (Exception e) {
                e.printStackTrace();
                LogApp.debug("TAGvideo", "e2 " + e);
            }
            // Only the task for the last card continues past this point.
            if (num == size - 1) {
                if (mProgressDialog.isShowing() && isVisibleActivity) {
                    mProgressDialog.dismiss();
                }
                // 12 children means 10 cards plus the add view and the upload button, which
                // matches the 10 shown in the limit message.
                if (layoutVideo.getChildCount() <= 12) {
                    mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mBuilder = new Notification.Builder(ProgressUploadVideo.this);
                    mBuilder.setContentTitle(getString(R.string.progress_upl_phototitle))
                            .setContentText(getString(R.string.progress_upl_videodesc))
                            .setSmallIcon(R.drawable.ic_baby);
                    AppUtils.setNotifyChannel(ProgressUploadVideo.this, mNotifyManager, mBuilder);
                    // For each file, reads the date tag, the description field and the title field
                    // from the card at the same index, in the order UploadTask expects.
                    for (int i = 0; i < filesVideo.size(); i++) {
                        String date = layoutVideo.getChildAt(i).findViewById(R.id.childEditName3).getTag().toString();
                        String desc = ((EditText) layoutVideo.getChildAt(i).findViewById(R.id.childEditName5)).getText().toString();
                        String name = ((EditText) layoutVideo.getChildAt(i).findViewById(R.id.childEditName4)).getText().toString();
                        stringsMISC.add(date);
                        stringsMISC.add(desc);
                        stringsMISC.add(name);
                    }
                    // Set before UploadTask calls onBackPressed, so the shared file list is not
                    // cleared.
                    saveOrNot = true;
                    buttonUpload.setEnabled(false);

                    // Cleared first so that index i matches card i. A card with no selections gets
                    // an empty list.
                    duplicateModels.clear();
                    for (int i = 0; i < layoutVideo.getChildCount() - 2; i++) {
                        AOLSelectorViewMulti aolSelectorViewMulti = layoutVideo.getChildAt(i).findViewById(R.id.aolSelector);
                        List<AOLInteractItemModel> selectedEyos = aolSelectorViewMulti.getSelectedEyos();
                        List<DuplicateModel> dups = new ArrayList<>();
                        if (selectedEyos != null && !selectedEyos.isEmpty()) {
                            for (AOLInteractItemModel selectedEyo : selectedEyos) {
                                dups.add(new DuplicateModel(selectedEyo.getTypeKey(), selectedEyo.getTabKey(), selectedEyo.getItemKey()));
                            }
                        }
                        duplicateModels.add(dups);
                    }

                    new UploadTask(layoutVideo).execute();
                } else {
                    Crouton.makeText(ProgressUploadVideo.this, getString(R.string.general_video_limit_upload,
                            String.valueOf(10)), Style.ALERT).show();
                }
            }
        }
    }

    /**
     * Wires one card. It reads the video duration in ms (0 if the metadata cannot be read),
     * registers this activity with the player and the shared media manager, and appends the
     * duration and the media manager's current player at the card's index. It then hooks the seek
     * bar and the trim timeline so playback stays inside the selection, and finally reads mp4
     * details for the size text.
     */
    public void setPathFromIntent(final View view, String path, final JCVideoPlayerStandard jcVideoPlayerStandard) {
        final VideoTimelineView videoTimelineView = view.findViewById(R.id.video_timeline_view);
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            LogApp.debug("TAGvideo", "e " + e.getMessage());
        }
        jcVideoPlayerStandard.progressTrimmer = this;
        jcVideoPlayerStandard.bottomBar = true;
        jcVideoPlayerStandard.llBottomControl.setVisibility(View.GONE);
        JCMediaManager.instance().setMediaDuration(this);
        JCMediaManager.instance().setViewNew(view);
        // The duration is stored as a boxed Long; the timeline callbacks read it back with a long
        // cast.
        view.setTag(R.id.miscData, duration);
        view.setTag(R.id.helpData, JCMediaManager.instance().mediaPlayer);
        // Appended now and replaced later by showMediaPlayer, once the media manager reports the
        // card's actual player.
        mediaPlayers.add(JCMediaManager.instance().mediaPlayer);
        durations.add(duration);
        final long finalDuration = duration;
        jcVideoPlayerStandard.skProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Progress is in percent of the video, and a user drag outside the selection snaps
                // back. For example, with the left handle at 0.25, a drag to 10 is set to 25.
                if (fromUser) {
                    if (i < (int) (videoTimelineView.getLeftProgress() * 100)) {
                        jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                        jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    } else if (i > (int) (videoTimelineView.getRightProgress() * 100)) {
                        jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getRightProgress() * 100));
                        jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getRightProgress() * 100));
                    }
                } else {
                    // During playback, reaching the right handle pauses the current player, sets
                    // the player UI state to 1 and rewinds to the left handle. With the right
                    // handle at 0.8 and a 50000 ms video, this fires at 80 and seeks to left *
                    // 50000 ms.
                    if (i >= (int) (videoTimelineView.getRightProgress() * 100)) {
                        try {
                            if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                                currMediaPlayer.pause();
                                jcVideoPlayerStandard.setStateAndUi(1);
                                jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                                jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
                                int millis = (int) (videoTimelineView.getLeftProgress() * (float) finalDuration);
                                currMediaPlayer.seekTo(millis);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        final LinearLayout linearLayoutMore = view.findViewById(R.id.more30);

        // The over-30-seconds notice starts visible for long videos, and the timeline callbacks
        // keep it in step with the selection.
        if (duration > 30000) {
            linearLayoutMore.setVisibility(View.VISIBLE);
        }
        videoTimelineView.setVideoPath(path);
        videoTimelineView.setDelegate(new VideoTimelineView.VideoTimelineViewDelegate() {
            @Override
            public void onLeftProgressChanged(float progress) {
                // Reads the duration from the card tag rather than the enclosing variable; both
                // hold the same value.
                long duration = (long) view.getTag(R.id.miscData);
                try {

                    leftPr = videoTimelineView.getLeftProgress();
                    // progress becomes a percent value. For a 40000 ms video, a handle at 0.3
                    // gives 30 and millis 30 * 40000 / 100 = 12000.
                    progress = progress * 100;
                    if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                        currMediaPlayer.pause();
                        jcVideoPlayerStandard.setStateAndUi(1);
                    }
                    int millis = (int) ((progress * duration) / 100);

                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));

                    if (currMediaPlayer != null) {
                        currMediaPlayer.seekTo(millis);
                    }
                } catch (Exception e) {
                }
                updateVideoEditedInfo(view, (float) duration);
                int leftMs = (int) (videoTimelineView.getLeftProgress() * (float) duration);
                int rightMs = (int) (videoTimelineView.getRightProgress() * (float) duration);
                int videoLength = rightMs - leftMs;
                // The notice follows the selected length. For example, 0.2 to 0.9 of 50000 ms is
                // 35000, so it is shown.
                if (videoLength > 30000) {
                    linearLayoutMore.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutMore.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRifhtProgressChanged(float progress) {

                // Moving the right handle also seeks to the left handle, so playback restarts from
                // the start of the selection.
                long duration = (long) view.getTag(R.id.miscData);
                try {

                    rightPr = videoTimelineView.getRightProgress();

                    if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                        currMediaPlayer.pause();
                        jcVideoPlayerStandard.setStateAndUi(1);
                    }

                    int millis = (int) (videoTimelineView.getLeftProgress() * (float) duration);
                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));

                    if (currMediaPlayer != null) {
                        currMediaPlayer.seekTo(millis);
                    }
                } catch (Exception e) {
                }
                updateVideoEditedInfo(view, (float) duration);
                int leftMs = (int) (videoTimelineView.getLeftProgress() * (float) duration);
                int rightMs = (int) (videoTimelineView.getRightProgress() * (float) duration);
                int videoLength = rightMs - leftMs;
                if (videoLength > 30000) {
                    linearLayoutMore.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutMore.setVisibility(View.GONE);
                }
            }
        });
        // Fills the size estimate fields from the mp4 boxes and writes the size text into the
        // card.
        processOpenVideo(view, path);
    }

    /**
     * Set by trimVideo and closed by PostTrimAsyncTask.onPostExecute. A single pair is shared, so
     * each close acts on the latest trim's stream.
     */
    private FileOutputStream fos = null;
    private WritableByteChannel fc = null;

    /**
     * Called by the player through ProgressTrimmer. It finds the card holding this player view and
     * makes that card's player current. If the player is at position 0 or exactly at the
     * left-handle time, it moves the bar and seeks there, so playback starts at the selection
     * start. Exceptions are swallowed.
     */
    @Override
    public void showProgress(JCVideoPlayerStandard jcVideoPlayerStandard) {
        LogApp.debug("TAGvideo", " showProgress ");
        try {
            for (int i = 0; i < layoutVideo.getChildCount() - 2; i++) {
                JCVideoPlayerStandard jcVideoPlayerStandard1 = layoutVideo.getChildAt(i).findViewById(R.id.custom_videoplayer_standard);
                if (jcVideoPlayerStandard1.equals(jcVideoPlayerStandard)) {
                    MediaPlayer mediaPlayer = mediaPlayers.get(i);
                    currMediaPlayer = mediaPlayer;
                    long duration = (long) layoutVideo.getChildAt(i).getTag(R.id.miscData);
                    // leftPr is the left handle of the timeline moved last, which can belong to
                    // another card. It is 0 when no handle has moved, giving a seek to 0.
                    int left = (int) (leftPr * 100);
                    int timeMs = (int) ((leftPr * duration));

                    LogApp.debug("TAGvideo", " time " + timeMs + " / " + mediaPlayer.getCurrentPosition());
                    if (mediaPlayer.getCurrentPosition() == 0 || mediaPlayer.getCurrentPosition() == timeMs) {
                        jcVideoPlayerStandard1.skProgress.setProgress(left);
                        jcVideoPlayerStandard1.skProgress.setSecondaryProgress(left);
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(timeMs);
                        }
                    }


                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Index i belongs to card i. volatile covers only the list references, not the list contents.
     */
    volatile List<MediaPlayer> mediaPlayers;
    volatile List<Long> durations;

    /**
     * Queries the DATA column for the URI and returns the first row's value. getColumnIndexOrThrow
     * throws when the column is absent, and the cursor is closed in every case.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs after the last trim. It registers one UploadItem per file in TotalApp.uploadItems,
     * closes the activity, then posts each file in its own request. Upload progress is broadcast
     * as "video_change" and each completed file as "video_load".
     */
    private class UploadTask extends AsyncTask<Void, Integer, String> {

        private String line = null;
        private LinearLayout linearLayout;
        private LocalBroadcastManager broadcastManager;

        UploadTask(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
            broadcastManager = LocalBroadcastManager.getInstance(ProgressUploadVideo.this);
        }

        @Override
        protected void onPreExecute() {
            Crouton.cancelAllCroutons();
            Crouton.makeText(ProgressUploadVideo.this, getString(R.string.progress_upl_photoprocess), Style.CONFIRM).show();
            buttonUpload.setEnabled(false);
            // The bar maximum is the file count. onProgressUpdate moves it to the index of the
            // file being sent.
            mBuilder.setProgress(filesVideo.size(), 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            LogApp.debug("GalleryTest", "values[0] " + values[0]);
            try {
                // The thumbnail at the file's index becomes the large icon; an index error is
                // ignored.
                mBuilder.setProgress(filesVideo.size(), values[0], true);
                mBuilder.setLargeIcon(bitmapsNonifier.get(values[0]));
                mNotifyManager.notify(1, mBuilder.build());
            } catch (Exception ignored) {
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            // Each request targets the server root and carries the session cookies plus Origin and
            // User-Agent headers.
            DefaultHttpClient client;
            client = BasicCookie.getSSLClient();
            HttpPost post = new HttpPost(TotalApp.SERVER + "/");
            post.addHeader("Origin", TotalApp.getBaseUrl());
            post.addHeader("User-Agent", System.getProperty("http.agent"));
            LogApp.debug("uploadService", " TotalApp.SERVER " + TotalApp.SERVER);

            BasicCookie.setCookie(ProgressUploadVideo.this, client);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            List<UUID> uuids = new ArrayList<>();
            boolean failed = false;

            try {
                // Each UploadItem gets the current date, title, date, administrator, child full
                // name, child id, file name and thumbnail for file i. It also gets a fresh uuid,
                // which is kept in uuids in file order.
                for (int i = 0; i < filesVideo.size(); i++) {
                    final UploadItem uploadItem = new UploadItem(DateUtils.getCurrDate(), stringsMISC.get(i * 3 + 2), stringsMISC.get(i * 3), administrator,
                            progressChild.getFirstName() + " " + progressChild.getLastName(), String.valueOf(progressChild.getId()),
                            filesVideo.get(i).getName(), bitmapsNonifier.get(i));
                    UUID uuid = UUID.randomUUID();
                    uploadItem.setUuid(uuid);
                    uploadItem.setDesc(stringsMISC.get(i * 3 + 1));
                    uuids.add(uuid);
                    TotalApp.uploadItems.add(uploadItem);
                }
                // Leaving the screen on the UI thread lets the upload continue in the background.
                // saveOrNot, set earlier, keeps filesVideo from being cleared.
                runOnUiThread(() -> {
                    onBackPressed();
                });
                // One queue name and the total file count go with every request, tying the batch
                // together.
                final String queueName = System.currentTimeMillis() + "android";
                for (int i = 0; i < filesVideo.size(); i++) {
                    // Each file gets a fresh builder, with a boundary built from the current
                    // millis.
                    builder = MultipartEntityBuilder.create();
                    builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                    builder.setBoundary("android--" + System.currentTimeMillis() + "--");
                    // pending records how many uuids are left before this file. A success removes
                    // the head uuid. If the count is unchanged afterwards, the file failed: failed
                    // is set and the head is removed anyway, so the next file's uuid is at the
                    // head. With 3 files, file 0 succeeding leaves 2; an IOException on file 1
                    // keeps 2, so it is marked failed and 1 remains.
                    int pending = uuids.size();
                    try {
                        publishProgress(i);
                        TotalApp.addAuthToken(builder);

                        builder.addTextBody("dateuploaded", stringsMISC.get(i * 3), ContentType.create("text/plain"));
                        builder.addTextBody("videodesc", stringsMISC.get(i * 3 + 1), ContentType.create("text/plain"));
                        builder.addTextBody("title", stringsMISC.get(i * 3 + 2), ContentType.create("text/plain"));
                        builder.addTextBody("option", "com_sted_mobile", ContentType.create("text/plain"));
                        builder.addTextBody("controller", "video_gallery", ContentType.create("text/plain"));
                        builder.addTextBody("task", "ajax_html_upload", ContentType.create("text/plain"));
                        builder.addTextBody("gallery_type", "newprogress", ContentType.create("text/plain"));
                        builder.addTextBody("item", aolObject.getItemKey(), ContentType.create("text/plain"));
                        builder.addTextBody("queueName", queueName, ContentType.create("text/plain"));
                        builder.addTextBody("queueCount", String.valueOf(filesVideo.size()), ContentType.create("text/plain"));
                        builder.addTextBody("chid", String.valueOf(progressChild.getId()), ContentType.create("text/plain"));
                        builder.addTextBody("cookie", BasicCookie.getJson(ProgressUploadVideo.this));
                        builder.addTextBody("user_id", TotalApp.AID);

                        // Each selected outcome item of card i becomes a field
                        // progressItemsPaths[j]. Two selections give progressItemsPaths[0] and
                        // progressItemsPaths[1].
                        if (duplicateModels.get(i) != null) {
                            List<DuplicateModel> model = duplicateModels.get(i);
                            for (int j = 0; j < duplicateModels.get(i).size(); j++) {
                                String duplToProgressItem = "progressItemsPaths[" + j + "]";
                                Log.d("Upload Photo", "Duplicate to progressItemsPaths[" + j + "]" + model.get(j).getItem());
                                builder.addTextBody(duplToProgressItem, model.get(j).getItem(), ContentType.create("text/plain"));
                            }
                        }

                        builder.addBinaryBody("files", filesVideo.get(i), ContentType.create("video/mp4"), filesVideo.get(i).getName());

                        // The progress broadcast carries the progress as an int and the uuid of
                        // the first item in TotalApp.uploadItems that is still in uuids. Because
                        // items are added in file order and finished uuids are removed from the
                        // head, that is the current file's item.
                        ProgressHttpEntityWrapper.ProgressCallback progressCallback = progress -> {
                            Intent intent = new Intent("video_change");
                            intent.putExtra("progress", (int) progress);
                            searchUuid:
                            for (int j = 0; j < TotalApp.uploadItems.size(); j++) {
                                for (int k = 0; k < uuids.size(); k++) {
                                    if (TotalApp.uploadItems.get(j).getUuid().equals(uuids.get(k))) {
                                        intent.putExtra("uuid", TotalApp.uploadItems.get(j).getUuid().toString());
                                        break searchUuid;
                                    }
                                }
                            }
                            broadcastManager.sendBroadcast(intent);
                        };
                        final HttpEntity yourEntity = builder.build();
                        final ProgressHttpEntityWrapper progressHttpEntity = new ProgressHttpEntityWrapper(yourEntity, progressCallback);
                        post.setEntity(progressHttpEntity);

                        HttpResponse response = null;
                        // An exception of any type other than the four caught below reaches the
                        // outer catch, which ends the loop for the remaining files.
                        if (null != client) response = client.execute(post);
                        String sResponse = null;

                        // The reply must be a JSON object with a files array. The first entry's
                        // name, id and gallery_type are copied to the current file's UploadItem,
                        // which is marked uploaded, and sent in the "video_load" broadcast.
                        line = ParseUtils.getStringFromInputStream(response.getEntity().getContent());

                        final JSONObject jsonObject = new JSONObject(line);
                        final JSONArray snapArray = jsonObject.getJSONArray("files");
                        final Intent intent1 = new Intent("video_load");
                        if (snapArray != null) {
                            String name = ((JSONObject) snapArray.get(0)).getString("name");
                            String id = ((JSONObject) snapArray.get(0)).getString("id");
                            String type = ((JSONObject) snapArray.get(0)).getString("gallery_type");
                            searchUploaded:
                            for (int j = 0; j < TotalApp.uploadItems.size(); j++) {
                                for (int k = 0; k < uuids.size(); k++) {
                                    if (TotalApp.uploadItems.get(j).getUuid().equals(uuids.get(k))) {
                                        TotalApp.uploadItems.get(j).setFileName(name);
                                        TotalApp.uploadItems.get(j).setType(type);
                                        TotalApp.uploadItems.get(j).setId(id);
                                        TotalApp.uploadItems.get(j).setIsUploaded(true);
                                        intent1.putExtra("uuid", TotalApp.uploadItems.get(j).getUuid().toString());
                                        intent1.putExtra("type", TotalApp.uploadItems.get(j).getType());
                                        intent1.putExtra("id", TotalApp.uploadItems.get(j).getId());
                                        break searchUploaded;
                                    }
                                }
                            }
                        }
                        // Reached only when the request and the parsing succeeded, which is what
                        // the pending check after the try relies on.
                        uuids.remove(0);
                        broadcastManager.sendBroadcast(intent1);
                        sResponse = " sResponse " + line;
                        LogApp.debug("videoput", sResponse);
                    } catch (UnsupportedEncodingException e) {
                        LogApp.debug("videoput", " UnsupportedEncodingException " + e.getMessage());
                        e.printStackTrace();
                    } catch (ClientProtocolException e) {
                        LogApp.debug("videoput", " ClientProtocolException " + e.getMessage());
                        e.printStackTrace();
                    } catch (IOException e) {
                        LogApp.debug("videoput", " IOException " + e.getMessage());
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (uuids.size() == pending) {
                        failed = true;
                        uuids.remove(0);
                    }
                }
            } catch (Exception e) {
                LogApp.debug("videoput", " e " + e.getMessage());
            }
            // This is the text of the last response read, or null when no response was read or
            // a file failed. onPostExecute treats non-null as success.
            return failed ? null : line;
        }

        /**
         * A non-null result clears the shared lists, empties the layout, re-adds the trailing
         * views with the upload button hidden, and broadcasts "baby_progress_change". A null
         * result puts an error in the notification and clears only the file list.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != result) {
                if (isVisibleActivity) {
                    Crouton.cancelAllCroutons();
                    CroutonUtils.showConfirm(ProgressUploadVideo.this);
                }
                mBuilder.setContentText(getString(R.string.progress_complete_video));
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(1, mBuilder.build());
                filesVideo.clear();
                stringsMISC.clear();
                bitmapsNonifier.clear();
                linearLayout.removeAllViews();
                addButtonUploadToServer(linearLayout, false);

                final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ProgressUploadVideo.this);
                Intent intent = new Intent("baby_progress_change");
                manager.sendBroadcast(intent);
            } else {
                mBuilder.setContentText(getString(R.string.progress_error_video));
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(1, mBuilder.build());
                Crouton.makeText(ProgressUploadVideo.this, getString(R.string.progress_resp_error_video), Style.ALERT).show();
                clearAll();
            }
        }
    }

    /**
     * Closing the screen before an upload starts discards the picked files.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!saveOrNot) {
            clearAll();
        }
    }

    /**
     * Estimate fields filled by processOpenVideo and read by updateVideoEditedInfo and
     * calculateEstimatedSize. They are activity fields, so every card writes the same set.
     */
    private long esimatedDuration;
    private long startTime;
    private long endTime;
    /**
     * Set in seconds per track, then multiplied to milliseconds at the end of processOpenVideo.
     */
    private float videoDuration;
    private long audioFramesSize;
    private long videoFramesSize;
    private int estimatedSize;
    /**
     * Data source of the latest trimVideo call, closed in PostTrimAsyncTask.onPostExecute.
     */
    private FileDataSourceImpl file = null;

    private int rotationValue = 0;
    private int originalWidth = 0;
    private int originalHeight = 0;
    private int resultWidth = 0;
    private int resultHeight = 0;
    private int bitrate = 0;
    private int originalBitrate = 0;
    private long originalSize = 0;

    /**
     * Writes "selected length / full length, estimated size" into the card, with vd as the full
     * duration in ms. With vd 95000 and handles at 0.2 and 0.6, the selection is 38000 ms, shown
     * as 0:38; the full length shows as 1:35, and the size uses a fraction of 0.4.
     */
    private void updateVideoEditedInfo(View view, float vd) {
        VideoTimelineView videoTimelineView = ((VideoTimelineView) view.findViewById(R.id.video_timeline_view));
        TextView size1 = view.findViewById(R.id.edited_size);
        if (size1 == null) {
            return;
        }
        float right = videoTimelineView.getRightProgress();
        float left = videoTimelineView.getLeftProgress();

        esimatedDuration = (long) Math.ceil((right - left) * vd);
        estimatedSize = calculateEstimatedSize(esimatedDuration / vd);
        // startTime and endTime are -1 when a handle sits at its end. Otherwise they are the
        // handle time in ms times 1000, which is microseconds.
        startTime = videoTimelineView.getLeftProgress() == 0 ? -1 : (long) (videoTimelineView.getLeftProgress() * vd) * 1000;
        endTime = videoTimelineView.getRightProgress() == 1 ? -1 : (long) (videoTimelineView.getRightProgress() * vd) * 1000;

        int minutesLeft = (int) ((esimatedDuration / 1000) / 60);
        // esimatedDuration / 1000 is long division, so seconds are truncated before ceil is
        // applied; 38500 ms shows as 0:38.
        int secondsLeft = (int) (Math.ceil(esimatedDuration / 1000) - minutesLeft * 60);

        String videoTimeSize = String.format("%d:%02d", minutesLeft, secondsLeft);


        minutesLeft = (int) (((long) Math.ceil(vd) / 1000) / 60);
        secondsLeft = (int) (Math.ceil((long) Math.ceil(vd) / 1000) - minutesLeft * 60);
        String videoTimeOriginalSize = String.format("%d:%02d, %s", minutesLeft, secondsLeft, AndroidUtilities.formatFileSize(estimatedSize));

        size1.setText(String.format("%s / %s", videoTimeSize, videoTimeOriginalSize));

    }

    /**
     * timeDiff is the selected fraction of the video. The method adds 16 bytes for every full 32
     * KiB, so 1,048,576 bytes gives 32 blocks and 1,049,088 in total.
     */
    private int calculateEstimatedSize(float timeDiff) {
        int size = (int) ((audioFramesSize + videoFramesSize) * timeDiff);

        size += size / (32 * 1024) * 16;

        return size;
    }

    /**
     * Reads the mp4 box tree to fill the estimate fields. It returns false, leaving the size text
     * unset, when the file cannot be parsed, has no mp4a audio sample entry at the checked path,
     * or has no track with a nonzero width and height. Tracks with a size count as video and the
     * rest as audio.
     */
    private boolean processOpenVideo(View view, String videoPath) {
        try {
            File file = new File(videoPath);
            originalSize = file.length();

            IsoFile isoFile = new IsoFile(videoPath);
            List<Box> boxes = null;
            TrackHeaderBox trackHeaderBox = null;
            try {
                boxes = Path.getPaths(isoFile, "/moov/trak/");
            } catch (Exception e) {
                LogApp.debug("TAGvideo", " e " + e.getMessage());

            }
            // only files that contain an mp4a audio track are handled
            Box boxTest = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/mp4a/");
            if (boxTest == null) {
                return false;
            } else {
                // boxes stays null if the path lookup failed; the loop then throws and the outer
                // catch returns false.
                for (Box box : boxes) {
                    TrackBox trackBox = (TrackBox) box;
                    long sampleSizes = 0;
                    long bitRate = 0;
                    try {
                        MediaBox mbox = trackBox.getMediaBox();
                        MediaHeaderBox mediaHeaderBox = mbox.getMediaHeaderBox();
                        SampleSizeBox sszb = mbox.getMediaInformationBox().getSampleTableBox().getSampleSizeBox();
                        for (long size : sszb.getSampleSizes()) {
                            sampleSizes += size;
                        }
                        videoDuration = (float) mediaHeaderBox.getDuration() / (float) mediaHeaderBox.getTimescale();
                        // Gives bits per second for the track: 5,000,000 bytes over 10 s gives
                        // 4,000,000.
                        bitRate = (int) (sampleSizes * 8 / videoDuration);
                    } catch (Exception e) {

                    }

                    TrackHeaderBox headerBox = trackBox.getTrackHeaderBox();
                    if (headerBox.getWidth() != 0 && headerBox.getHeight() != 0) {
                        // Rounded down to a multiple of 100,000 with long division, so 1,234,567
                        // becomes 1,200,000, then capped at 900,000.
                        bitrate = (int) (bitRate / 100000 * 100000);
                        originalBitrate = bitrate;

                        if (bitrate > 900000) {
                            bitrate = 900000;
                        }
                        // The last track with a size supplies the header used for rotation and
                        // dimensions.
                        videoFramesSize += sampleSizes;
                        trackHeaderBox = headerBox;
                    } else {
                        audioFramesSize += sampleSizes;
                    }
                }
                if (trackHeaderBox == null) {
                    return false;
                }

                Matrix matrix = trackHeaderBox.getMatrix();
                // Only the three listed matrices change rotationValue; any other matrix keeps its
                // previous value.
                if (matrix.equals(Matrix.ROTATE_90)) {
                    rotationValue = 90;
                } else if (matrix.equals(Matrix.ROTATE_180)) {
                    rotationValue = 180;
                } else if (matrix.equals(Matrix.ROTATE_270)) {
                    rotationValue = 270;
                }

                resultWidth = originalWidth = (int) trackHeaderBox.getWidth();
                resultHeight = originalHeight = (int) trackHeaderBox.getHeight();

                // The longer side is scaled to 640, so 1280x720 gives scale 0.5 and 640x360. The
                // bitrate is multiplied by at least 0.5, so a capped 900,000 becomes 450,000, and
                // a 10 s video is estimated at 450,000 / 8 * 10 = 562,500 bytes.
                if (resultWidth > 640 || resultHeight > 640) {
                    float scale = resultWidth > resultHeight ? 640.0f / resultWidth : 640.0f / resultHeight;
                    resultWidth *= scale;
                    resultHeight *= scale;
                    if (bitrate != 0) {
                        bitrate *= Math.max(0.5f, scale);
                        videoFramesSize = (long) (bitrate / 8 * videoDuration);
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        // Converts seconds to ms, the unit updateVideoEditedInfo expects.
        videoDuration *= 1000;
        updateVideoEditedInfo(view, videoDuration);

        return true;
    }

    /**
     * MediaDuration callback. It replaces the card's entry with the player the media manager
     * reports for that view, so later seeks reach that player.
     */
    @Override
    public void showMediaPlayer(MediaPlayer mediaPlayer, View view) {
        for (int i = 0; i < layoutVideo.getChildCount() - 2; i++) {
            if (layoutVideo.getChildAt(i).equals(view)) {
                mediaPlayers.set(i, mediaPlayer);
                break;
            }
        }
    }

    /**
     * Crops every track of the mp4 at path to the range from startMs to endMs and writes the
     * result to inputFileName at the location chosen below. Despite the parameter names, the
     * bounds are compared with times in seconds, and PostTrimAsyncTask passes whole seconds. A
     * file that cannot be opened leaves movie null, and the call below throws to the caller.
     */
    private File trimVideo(String path, String inputFileName, double startMs, double endMs) {
        File mediaStorageDir = null;
        Movie movie = null;
        try {
            file = new FileDataSourceImpl(path);
            // create a Movie from the .mp4 data
            movie = MovieCreator.build(file);

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The original tracks are kept in a local list and the movie is emptied, so only cropped
        // copies are added back.
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new LinkedList<Track>());
        // remove all tracks we will create new tracks from the old


        for (Track track : tracks) {
            long currentSample = 0;
            double currentTime = 0;
            long startSample = -1;
            long endSample = -1;

            // startSample ends as the last sample starting at or before the start time.
            // endSample ends as the last sample starting at or before the end time. With 1/30 s
            // samples, start 2 and end 5, they end near sample 60 and sample 150.
            for (int i = 0; i < track.getSampleDurations().length; i++) {
                if (currentTime <= startMs) {
                    // current sample is still before the new starttime
                    startSample = currentSample;
                }
                if (currentTime <= endMs) {
                    // current sample is after the new start time and still before the new endtime
                    endSample = currentSample;
                } else {
                    // current sample is after the end of the cropped video
                    break;
                }
                // Sample durations are in timescale units. With timescale 30000 and duration 1001,
                // each sample adds about 0.0334 s.
                currentTime += (double) track.getSampleDurations()[i] / (double) track.getTrackMetaData().getTimescale();
                currentSample++;
            }
            // Keeps the samples from startSample up to endSample.
            movie.addTrack(new CroppedTrack(track, startSample, endSample));

            // The file is built and written inside the track loop, so it is rewritten once per
            // track, and the last pass holds every cropped track.
            Container out = new DefaultMp4Builder().build(movie);

            // With external storage the file goes to the storage root, and a "NewFolder" directory
            // is created there but not used for the file. Otherwise the file goes to the download
            // cache directory.
            if (Environment.getExternalStorageDirectory().exists()) {
                File storageDir =
                        new File(Environment.getExternalStorageDirectory().getPath(), "NewFolder");
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath(), inputFileName);
            } else {
                mediaStorageDir = new File(Environment.getDownloadCacheDirectory().getPath(), inputFileName);
            }
            // The scan request is sent before the file contents are written below.
            Intent mediaScanIntent =
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(mediaStorageDir);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);

            try {
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.createNewFile();
                }
                // The stream and channel are stored in activity fields, which PostTrimAsyncTask
                // closes after the task ends.
                fos = new FileOutputStream(mediaStorageDir);
                fc = fos.getChannel();
                try {
                    out.writeContainer(fc);
                } catch (IOException e1) {
                    LogApp.debug("galleryAll", "IOException " + e1.getMessage());
                    e1.printStackTrace();
                }
            } catch (FileNotFoundException e1) {
                LogApp.debug("galleryAll", "FileNotFoundException " + e1.getMessage());
                e1.printStackTrace();
            } catch (IOException e1) {
                LogApp.debug("galleryAll", "file IOException " + e1.getMessage());
                e1.printStackTrace();
            }
        }


        // Null only when the movie has no tracks.
        return mediaStorageDir;
    }

}
