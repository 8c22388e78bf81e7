/*
 * Lets an admin pick or record videos for one child, preview each one with a trim timeline, tag it
 * with a date, text and learning outcomes, and hand the batch to a background upload task. Chosen
 * files go into the static filesVideo list, and each file gets an item view in layoutUpload,
 * followed by an "add video" panel and the upload button, which is why many loops stop two
 * children short. setPathFromIntent appends each item's duration and media player to lists indexed
 * like the item views. On upload, every selection is checked against a 30 second limit, one
 * PostTrimAsynkTask runs per item, and the last task gathers the form values into static lists,
 * starts UploadTaskGalleryVideo and finishes. The static lists outlive the activity, and clearAll
 * empties them when the user leaves without saving.
 */
package link.admin_side.galleries.videogallery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import link.admin_side.galleries.DuplicateMedia;
import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.IOnOutcomeDeleted;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.galleries.service_upload_data.UploadTaskGalleryVideo;
import link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity;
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
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ParseUtils;
import link.general.utils.ProgressUtils;
import link.general.video_editor.AndroidUtilities;
import link.general.video_editor.VideoTimelineView;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;

/**
 * The overrides showVideoSize, showProgress, showMediaPlayer, onClick and OnOutcomeDeleted serve
 * the implemented callback interfaces: the free-space check, the player's progress and
 * media-player hooks, the exit dialog's positive button, and removal of an outcome row.
 */
public class UploadVideoGallery extends ActivityNavigateMoxy implements AvailableSize.ShowVideoSize,
        JCVideoPlayerStandard.ProgressTrimmer, JCMediaManager.MediaDuration,
        DialogInterface.OnClickListener, IOnOutcomeDeleted {

    /**
     * Child id taken from the gallery extra in onCreate; it is parsed to a long for every AOL
     * selector and passed on to OutcomeActivity and the upload task.
     */
    public String globalChid = null;
    /**
     * Holds one File per item view, in the same order as the views in layoutUpload. After a
     * successful trim, PostTrimAsynkTask replaces the matching entry with the trimmed output file.
     */
    public static volatile List<File> filesVideo = new ArrayList<File>();
    /**
     * Rebuilt by the last trim task with three entries per item, in this order: date tag,
     * childEditName4 text, childEditName5 text.
     */
    public static volatile ArrayList<String> stringsMISC = new ArrayList<String>();
    /**
     * Holds one thumbnail per item, added in initGeneralViewChildren and removed at the same index
     * as filesVideo when an item's remove button is pressed.
     */
    public static volatile List<Bitmap> bitmapsNonifier = new ArrayList<Bitmap>();
    private File video;
    private String dataString;
    /**
     * processOpenVideo fills the fields from rotationValue to originalSize by reading the MP4
     * boxes of the file it opened most recently. bitrate is capped at 900000.
     */
    private int rotationValue = 0;
    private int originalWidth = 0;
    private int originalHeight = 0;
    private int resultWidth = 0;
    private int resultHeight = 0;
    private int bitrate = 0;
    private int originalBitrate = 0;
    private float videoDuration = 0;
    /**
     * Set by updateVideoEditedInfo as microseconds from the start of the video, or -1 when the
     * handle sits at the very start or end.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Byte totals of audio and video samples, summed by processOpenVideo. calculateEstimatedSize
     * scales them to estimate the size of the trimmed output.
     */
    private long audioFramesSize = 0;
    private long videoFramesSize = 0;
    private int estimatedSize = 0;
    private long esimatedDuration = 0;
    private long originalSize = 0;
    private ProgressDialog mProgressDialog;
    /**
     * Source data source, output stream and channel from the latest trimVideo call. They are left
     * open, and the running trim task copies them into its own fields and closes them in
     * onPostExecute.
     */
    private FileDataSourceImpl file = null;
    private FileOutputStream fos = null;
    private WritableByteChannel fc = null;
    private boolean isGallery;
    /**
     * Registers the receiver for "babys_uploaded_image" in onCreate and unregisters it in
     * onDestroy.
     */
    private LocalBroadcastManager broadcastManager;
    private Galleries.Gallery gallery;
    private LinearLayout layoutUpload;
    private Button buttonUpload;
    private String administrator;

    /**
     * Device videos listed in the bottom sheet by getChooser; listenerSelector reads their
     * isSeleted flags.
     */
    public ArrayList<CustomGallery> listImages;

    public Dialog dialog;
    private View bottomSheet;
    TextView textViewGallery;
    private RecyclerView myList;

    MediaExitDialog exitDialog;
    /**
     * saveOrNot turns true once an upload has been started, so the exit dialog keeps the static
     * lists. otherChecked turns true when camera, gallery or cancel is tapped, which makes
     * listenerSelector ignore the selection.
     */
    public static boolean saveOrNot;
    public static boolean otherChecked;

    /**
     * Both lists are indexed like the item views: durations holds each video's length in
     * milliseconds from its metadata, and mediaPlayers holds the player serving that item.
     */
    volatile List<MediaPlayer> mediaPlayers;
    volatile List<Long> durations;
    MediaPlayer currMediaPlayer;
    /**
     * True when the exit dialog was opened by the back key and false when it was opened by the
     * exit icon; onClick uses it to choose where to go.
     */
    boolean isLeftClicked;
    /**
     * Fractions from 0 to 1 of the timeline handle that moved last, whichever item it belongs to.
     * showProgress uses leftPr to place a newly started player.
     */
    float leftPr;
    float rightPr;
    /**
     * Output file name built by the latest doInBackground, in the form name_<millis>_edited.mp4.
     */
    private String finalPath;
    private String fullChildName;
    /**
     * True for the old progress layout or the Scottish region. It selects the layout of the
     * add-video panel and whether that panel gets an AOL selector.
     */
    private boolean isOldProgress;
    private DuplicateMedia duplicateMedia;
    public ImageUtils imageUtils;
    /**
     * One list per item of the outcomes chosen in its AOL selector, rebuilt by the last trim task.
     */
    public static volatile List<List<DuplicateModel>> duplicateModels = new ArrayList<List<DuplicateModel>>();

    /**
     * Empties the static lists that hold items and form values. durations and mediaPlayers are
     * instance lists and are not touched here.
     */
    public static void clearAll() {
        stringsMISC.clear();
        duplicateModels.clear();
        filesVideo.clear();
        bitmapsNonifier.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here if the base class already decided to finish, so no views or receivers are set
        // up.
        if(isFinishing()) return;
        setContentView(R.layout.diary_media);
        setTextToActionBar(getString(R.string.videos_upload_toolbar));
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver,
                new IntentFilter("babys_uploaded_image"));
        // The Scottish region always uses the old progress layout, whatever the extra says.
        isOldProgress = getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish();
        isGallery = getIntent().getBooleanExtra("isGallery", false);
        video = (File) getIntent().getSerializableExtra("file");
        dataString = getIntent().getStringExtra("data");
        // 200 means the paths come from CustomGalleryActivity.allPath, and 201 means a camera file
        // or URI in the extras. Any other value opens an empty screen.
        int num = getIntent().getIntExtra("num", 0);
        gallery = (Galleries.Gallery) getIntent().getSerializableExtra("gallery");
        administrator = getIntent().getStringExtra("admin");
        // gallery must be present in the intent, because its name and id are read here without a
        // check.
        fullChildName = gallery.getFirst_name()+" "+gallery.getLast_name();
        globalChid = gallery.getChid();
        duplicateMedia = new DuplicateMedia(this, globalChid);
        mediaPlayers = new ArrayList<>();
        durations = new ArrayList<>();
        // init must run first, because it sets layoutUpload, which the item builders below add
        // views to.
        init();
        initBottomDialog();
        saveOrNot = false;
        // Every gallery path becomes a File in filesVideo before setImageToGeneral builds the
        // views, because the first build reads paths back from filesVideo.
        if (num == 200) {
            if (CustomGalleryActivity.allPath != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    File f = new File(CustomGalleryActivity.allPath[i]);
                    filesVideo.add(f);
                }
                setImageToGeneral(true, num);
            }
        } else if (num == 201) {
            // The view is built before the file is added to filesVideo. initGeneralViewChildren
            // reads the video field and dataString, not the list.
            setImageToGeneralFromCamera(globalChid, dataString, num);
            // When the camera did not write to the expected file, the path is resolved from the
            // data URI instead.
            if (video.isFile()){
                filesVideo.add(video);
            }else {
                File f = new File(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(dataString)));
                filesVideo.add(f);
            }
        }
        // The exit icon asks for confirmation only while there are videos; otherwise it goes
        // straight to the main screen.
        imageExit.setOnClickListener(v -> {
            if (filesVideo.size() > 0) {
                isLeftClicked = false;
                exitDialog = new MediaExitDialog(UploadVideoGallery.this);
                exitDialog.setPositiveListener(UploadVideoGallery.this);
                exitDialog.show();
            } else
                UploadVideoGallery.super.navigateToMain();
        });
    }

    /**
     * Builds a bottom-sheet dialog with a horizontal list of device videos plus camera, gallery
     * and cancel actions; getChooser fills the list and shows it.
     */
    public void initBottomDialog() {
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myList = (RecyclerView) bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(layoutManager);
        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);
        TextView camera = (TextView) bottomSheet.findViewById(R.id.camera);
        camera.setText(getString(R.string.videos_gallery_view_takeCamera));
        camera.setOnClickListener(v -> {
            otherChecked = true;
            dialog.dismiss();
            Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The timestamp pattern gives names like video_<14 digits>_babysDays.mp4 inside the
            // app cache folder.
            String filename = "video_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK)
                    .format(new Date()) + "_babysDays.mp4";
            video = new File(TotalApp.folderCache, filename);
            // The output extra is passed as a path string. onActivityResult later checks
            // video.isFile() to learn whether the camera actually wrote there.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video).getPath());
            // A value of 1 requests high quality from the camera.
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // Request code 201 sends the result to the camera branch of onActivityResult.
            startActivityForResult(cameraIntent, 201);
        });
        textViewGallery = (TextView) bottomSheet.findViewById(R.id.gallery);
        textViewGallery.setText(getString(R.string.videos_gallery_view_takeLibrary));
        textViewGallery.setOnClickListener(listenerGallery);

        TextView cancel = (TextView) bottomSheet.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            otherChecked = true;
            dialog.dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        // With videos present, the back key opens the same exit dialog as the exit icon, but marks
        // that the back key opened it.
        if (filesVideo.size() > 0) {
            isLeftClicked = true;
            exitDialog = new MediaExitDialog(UploadVideoGallery.this);
            exitDialog.setPositiveListener(UploadVideoGallery.this);
            exitDialog.show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The static lists are cleared only when no upload was started. After an upload they are
        // kept.
        if (!saveOrNot)
            clearAll();
        // Leaves in the direction that opened the dialog: a normal back press, or navigation to
        // the main screen.
        if (isLeftClicked)
            super.onBackPressed();
        else
            UploadVideoGallery.super.navigateToMain();
        // The dialog is cancelled and dropped after leaving; the next exit builds a new one.
        exitDialog.cancel();
        exitDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The AOL picker's result adds the chosen outcomes to the matching selector inside
            // layoutUpload.
            if (requestCode == AOLSelectActivity.REQUEST_CODE) {
                if (data == null) return;
                AOLSelectActivityExtKt.addSelectedAols(data, layoutUpload);
            } else if (requestCode == 200) {
                if (CustomGalleryActivity.allPath != null) {
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                        File f = new File(CustomGalleryActivity.allPath[i]);
                        filesVideo.add(f);
                    }
                    setImageToGeneral(true, requestCode);
                }
            } else if (requestCode == 201) {
                // data may be null here; the else branch below dereferences data only when the
                // camera file was not written.
                setImageToGeneralFromCamera(globalChid, data != null ? data.getDataString() : null, requestCode);
                if (video.isFile()){
                    filesVideo.add(video);
                }else {
                    File f = new File(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(data.getDataString())));
                    filesVideo.add(f);
                }
            } else if (requestCode == 2001){
                // Removing the view and adding it at childCount - 1 moves it to just before the
                // last child.
                duplicateMedia.getGlobCurrLay().removeView(duplicateMedia.getCurrView());
                duplicateMedia.getGlobCurrLay().addView(duplicateMedia.getCurrView(), duplicateMedia.getGlobCurrLay().getChildCount() - 1);
                // Request 2001 rebuilds the outcome rows of the layout the user last tapped, which
                // duplicateMedia remembers.
                setOutComes(data, duplicateMedia.getCurrLayout(), 2001);
            }
        }else {
            // A cancelled or failed camera capture deletes the file that was reserved for it, if
            // it exists.
            if (requestCode ==  201){
                if (video.isFile()) video.delete();
            }
        }
    }

    /**
     * Fills the child card at the top from the gallery extra; the birthday is shown in the app's
     * current date format.
     */
    void init() {
        layoutUpload = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        ((LeftIconSpoiler) findViewById(R.id.diary_media_lis)).setText(getString(R.string.videos_gallery_view_spoiler));
        ChildCardRightAvatar child_card = (ChildCardRightAvatar) findViewById(R.id.info_cell_right_avatar);
        child_card.setChildName(gallery.getFirst_name(), gallery.getLast_name());
        child_card.setChildAge(gallery.getAge());
        DateFormat dateFormat = new DateFormat(gallery.getBirthday());
        child_card.setChildDOB(dateFormat.getCurrentDateFormat());
        child_card.setChildRoom(gallery.getRoom_title());
        child_card.setAvatar(gallery.getChild_image());
        ((LeftIconSpoiler) findViewById(R.id.diary_media_lis)).setIconDrawable(R.drawable.j3_spoiler_video);
    }

    /**
     * The first call replaces everything in layoutUpload. Later calls drop the two trailing views,
     * append the new item and re-add a fresh add-video panel and button. Example: with children
     * item, item, panel, button (4), removing two leaves 2, the new item makes 3, and
     * addButtonUploadToServer brings it to 5.
     */
    private void setImageToGeneralFromCamera(String generalChid, String dataString, int num) {
        if (SETSTATE == 0) {
            layoutUpload.removeAllViewsInLayout();
            View root = getLayoutInflater().inflate(R.layout.video_upload_item_as, null);
            initGeneralViewChildren(root, dataString, layoutUpload, num);
            SETSTATE = 1;
        } else {
            layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
            if (layoutUpload.getChildCount() > 0) {
                layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
            }
            View root = getLayoutInflater().inflate(R.layout.video_upload_item_as, null);
            initGeneralViewChildren(root, dataString, layoutUpload, num);
        }
        addButtonUploadToServer(layoutUpload, true);
    }

    /**
     * 0 until the first item list has been built, then 1, so later additions append instead of
     * clearing.
     */
    public int SETSTATE = 0;

    /**
     * On the first build, one item is built per selected path, and each item's path is read from
     * the same index of filesVideo. Later builds take the paths from allPath directly and append
     * them after the existing items. shouldBeRemoved controls whether the two trailing views are
     * dropped first.
     */
    private void setImageToGeneral(boolean shouldBeRemoved, int num) {
        LogApp.debug("TAGvideo", "setImageToGeneral");
        if (SETSTATE == 0) {
            layoutUpload.removeAllViewsInLayout();
            if (CustomGalleryActivity.allPath != null && CustomGalleryActivity.allPath.length > 0 && layoutUpload != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    View root = getLayoutInflater().inflate(R.layout.video_upload_item_as, null);
                    initGeneralViewChildren(root, filesVideo.get(i).getPath(), layoutUpload, num);
                }
            }
            SETSTATE = 1;
        } else {
            if (shouldBeRemoved) {
                layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
                if (layoutUpload.getChildCount() > 0) {
                    layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
                }
            }
            // This branch reads allPath.length without a null check; every caller checks allPath
            // before calling.
            if (CustomGalleryActivity.allPath.length > 0 && layoutUpload != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    View root = getLayoutInflater().inflate(R.layout.video_upload_item_as, null);
                    initGeneralViewChildren(root, CustomGalleryActivity.allPath[i], layoutUpload, num);
                }
            }
        }
        addButtonUploadToServer(layoutUpload, true);
    }

    /**
     * Builds one item view. For num 200 the path is a file path. Otherwise it is the camera data
     * string, and the file is the video field if the camera wrote to it, or the path resolved from
     * the URI.
     */
    private void initGeneralViewChildren(View layout, String path, LinearLayout main, int num) {
        Bitmap bitmap = num==200?
                ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND)
                :video.isFile()?
                ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND):
                ThumbnailUtils.createVideoThumbnail(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(path)), MediaStore.Video.Thumbnails.MINI_KIND);
        // The thumbnail is appended in build order, which keeps its index aligned with filesVideo
        // for removal.
        bitmapsNonifier.add(bitmap);
        AOLSelectorViewMulti aolSelectorView = layout.findViewById(R.id.aolSelector);
        // The item's path is its selector's uuid, so selector results can be matched back to this
        // item.
        aolSelectorView.setUuid(path);
        if (globalChid != null) {
            aolSelectorView.setChildId(Long.parseLong(globalChid));
        }
        EditText editTextDate = (EditText) layout.findViewById(R.id.childEditName3);
        editTextDate.setOnClickListener(v -> DateUtils.showDateDialogFormat(this, editTextDate));
        File file;
        if (num==200) {
            file = new File(path);
        }else {
            if (video.isFile()){
                file = new File(video.getAbsolutePath());
            }else {
                file = new File(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(path)));
            }
        }
        // The default date is the file's last-modified time, kept as a dd.MM.yyyy tag. Calendar
        // months are zero-based, hence the + 1. Example: 5 March gives day 5 and month index 2,
        // which becomes "05.03.<year>". The tag is what gets uploaded; the text only shows it in
        // display format.
        long lastDate = file.lastModified();
        Calendar calEnd = Calendar.getInstance(Locale.UK);
        calEnd.setTimeInMillis(Long.parseLong(String.valueOf(lastDate)));
        int year = calEnd.get(Calendar.YEAR);
        int month = calEnd.get(Calendar.MONTH);
        month = month + 1;
        int day = calEnd.get(Calendar.DAY_OF_MONTH);
        String m = (month < 10) ? ("0" + month) : String.valueOf(month);
        String d = (day < 10) ? ("0" + day) : String.valueOf(day);
        String data = d + "." + m + "." + year;
        editTextDate.setText(new DateFormat(data).getCurrentDateFormat());
        editTextDate.setTag(data);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button buttonClose = (Button) layout.findViewById(R.id.buttonRemove);
        buttonClose.setVisibility(View.VISIBLE);
        buttonClose.setText(getString(R.string.videos_upload_button_remove));
        buttonClose.setLayoutParams(rlp);
        if (path.contains("content://"))
            buttonClose.setTag((ImageUtils.getRealPathVideoFromURI(this, Uri.parse(path))));
        else
            buttonClose.setTag(path);
        // Removes the filesVideo, bitmapsNonifier and durations entries whose file matches this
        // item's tag, then drops the view. The upload button is disabled once no files remain.
        buttonClose.setOnClickListener(v -> {
            for (int i = 0; i < filesVideo.size(); i++) {
                if (filesVideo.get(i).getPath().equals(buttonClose.getTag().toString())) {
                    filesVideo.remove(i);
                    bitmapsNonifier.remove(i);
                    durations.remove(i);
                }
            }
            main.removeView(layout);
            if (filesVideo.size() == 0) {
                buttonUpload.setEnabled(false);
            }
        });
        LogApp.debug("TAGvideo", "!!!!!!!!!!!");
        LogApp.debug("TAGvideo", " videoPlayerInitialization "+path+" - "+num);
        VideoPlayerInitialization videoPlayerInitialization = new VideoPlayerInitialization(this, layout, "file://"+file.getPath());
        videoPlayerInitialization.initVideoView(ImageUtils.getThumbnailPathForLocalFile(this, Uri.parse(file.getPath())));
        // The item view is tagged with its source path. setPathFromIntent also stores the duration
        // and the player under separate tag ids.
        layout.setTag(path);
        main.addView(layout);
        LogApp.debug("TAGvideo", "setPathFromIntent ");
        // This runs after addView, so the duration and player are appended at the same index as
        // this view in layoutUpload.
        setPathFromIntent(layout, file.getPath(), videoPlayerInitialization.getJcVideoPlayerStandard());
    }

    /**
     * Appends the two trailing views that other loops skip: the add-video panel and the upload
     * button. shouldBeVisibled false hides the button.
     */
    private void addButtonUploadToServer(LinearLayout main, boolean shouldBeVisibled) {
        // A random id tags the add-video panel and its selector, keeping it apart from item
        // selectors, which use file paths.
        final String uid = UUID.randomUUID().toString();
        View button_layout = View.inflate(this, R.layout.check_one_button, null);
        View layout = getLayoutInflater().inflate(isOldProgress?R.layout.upload_photo_item:R.layout.upload_photo_item_new, null);
        layout.setTag(uid);
        TextView textViewPhoto = (TextView) layout.findViewById(R.id.textViewPhotoAdd);
        textViewPhoto.setText(getString(R.string.videos_upload_button_addVideo));
        if (!isOldProgress) {
            AOLSelectorViewMulti aolSelectorView = layout.findViewById(R.id.aolSelector);
            aolSelectorView.setUuid(uid);
            if (globalChid != null) {
                aolSelectorView.setChildId(Long.parseLong(globalChid));
            }
        }
        // The field always points at the newest button; older ones are removed together with their
        // panel.
        buttonUpload = (Button) button_layout.findViewById(R.id.button);
        if (!shouldBeVisibled) {
            buttonUpload.setVisibility(View.GONE);
        }
        buttonUpload.setText(getString(R.string.videos_upload_button_upload));
        buttonUpload.setOnClickListener(v -> {
            boolean showError = false;
            // Checks every item before any work starts. start holds the right edge and end the
            // left edge, so start - end is the selected length in milliseconds. Example: duration
            // 90000 with handles at 0.1 and 0.6 gives 54000 - 9000 = 45000 > 30000, so the error
            // is shown and nothing is trimmed.
            for (int i = 0; i < layoutUpload.getChildCount() - 2; i++) {
                View l = layoutUpload.getChildAt(i);
                VideoTimelineView video_timeline_view = (VideoTimelineView) l.findViewById(R.id.video_timeline_view);
                long dur = durations.get(i);
                LogApp.debug("TAGvideo", "duration " + dur);
                float st = video_timeline_view.getLeftProgress();
                float dd = dur;
                int start = (int) (video_timeline_view.getRightProgress() * dd);
                int end = (int) (st * dd);
                if ((start - end) > 30000) {
                    showError = true;
                    break;
                }
            }
            if (showError) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(UploadVideoGallery.this, getString(R.string.gallery_video_cut_some), Style.ALERT).show();
                return;
            }
            // Starts one trim task per item, passing its index and the item count. The last index
            // is the task that finishes the upload flow.
            for (int i = 0; i < layoutUpload.getChildCount() - 2; i++) {
                View l = layoutUpload.getChildAt(i);
                VideoTimelineView video_timeline_view = (VideoTimelineView) l.findViewById(R.id.video_timeline_view);
                String path = "";
                String name = "";
                // An item with no matching filesVideo entry gets an empty path and name.
                if(filesVideo.size()>i) {
                    path = filesVideo.get(i).getPath();
                    name = filesVideo.get(i).getName();
                }
                PostTrimAsynkTask postAsynkTask = new PostTrimAsynkTask(UploadVideoGallery.this,
                        path, video_timeline_view, i, layoutUpload.getChildCount() - 2);
                postAsynkTask.execute(name);
            }
        });

        ImageView photoGeneral1 = (ImageView) layout.findViewById(R.id.photoGeneral1);
        // After permissions are confirmed, the icon is disabled and AvailableSize checks free
        // space; it answers through showVideoSize.
        photoGeneral1.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                photoGeneral1.setEnabled(false);
                AvailableSize availableSize = new AvailableSize(photoGeneral1);
                availableSize.getVideoSize(UploadVideoGallery.this, UploadVideoGallery.this);
            }
        });

        main.addView(layout);
        main.addView(button_layout);
    }

    /**
     * Replaces the outcome rows in addOutcome with the result of OutcomeActivity: an area row, an
     * aspect row (British region only) and the outcome row. Each row reopens OutcomeActivity one
     * level deeper, with status 0, 1 or 2. A null result leaves the area empty.
     */
    private void setOutComes(Intent data, LinearLayout addOutcome, int num){
        addOutcome.removeAllViewsInLayout();
        if (data == null) return;
        YearsOutcome.OutComeItem outComeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
        int type = data.getIntExtra("type", 0);
        int number = data.getIntExtra("number", 0);
        View spoil = View.inflate(this, R.layout.spoiler_outcome, null);
        TextView textSpoil = (TextView) spoil.findViewById(R.id.text);
        ImageView image = (ImageView) spoil.findViewById(R.id.image);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The dimension is in pixels, and dividing by density turns it back into the unit
        // setTextSize expects. Example: 34 px at density 2 gives 17.
        textSpoil.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / metrics.density);
        spoil.setOnClickListener(v -> {
            // Remembers which item's outcome area opened the picker, so that request 2001 rebuilds
            // the right one.
            duplicateMedia.setCurrLayout((LinearLayout) ((View) spoil.getParent()).findViewById(R.id.addOutcome));
            Intent intent = new Intent(this, OutcomeActivity.class);
            intent.putExtra("status", 0).putExtra("chid", globalChid);
            if (TotalApp.isRegionScottish())
                intent.putExtra("scot", true);
            startActivityForResult(intent, num);
        });
        // The tag is the type name mapped from the numeric type, using the British or the
        // wellbeing table.
        if (TotalApp.isRegionBritish())
            spoil.setTag(JsonUtils.getEyoType(type));
        else
            spoil.setTag(JsonUtils.getWellbeingType(type));
        View spoil2 = View.inflate(this, R.layout.spoiler_outcome, null);
        View space = spoil2.findViewById(R.id.spoil);
        space.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        TextView textSpoil2 = (TextView) spoil2.findViewById(R.id.text);
        ImageView image2 = (ImageView) spoil2.findViewById(R.id.image);
        textSpoil2.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / metrics.density);
        spoil2.setOnClickListener(v -> {
            duplicateMedia.setCurrLayout((LinearLayout) ((View) spoil.getParent()).findViewById(R.id.addOutcome));
            Intent intent = new Intent(this, OutcomeActivity.class);
            intent.putExtra("status", 1);
            // type is 1-based in the result, and OutcomeActivity is given the 0-based value.
            intent.putExtra("type", type - 1).putExtra("chid", globalChid);
            startActivityForResult(intent, num);
        });
        LogApp.debug("outcome", " outComeItem " + outComeItem + " type " + type + " number " + number);
        // Tags the aspect row with a 1-based tab name: number 0 gives "tab1".
        spoil2.setTag("tab"+(number+1));
        View spoil3 = View.inflate(this, R.layout.spoiler_expand, null);
        ImageView check = (ImageView) spoil3.findViewById(R.id.check);
        TextView text3 = (TextView) spoil3.findViewById(R.id.text);
        String outcomeText = "";
        boolean full = false;
        if (outComeItem.age_start.equals("0"))
            outComeItem.age_start = getString(R.string.eyo_birth);
        // Selects one of three texts: the general-period text, an age-range text, or the bare
        // outcome text when no start age is set.
        if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
            outcomeText = getString(R.string.progress_eyo_period_general, outComeItem.text);
            full = true;
        } else if (!TextUtils.isEmpty(outComeItem.age_start)) {
            outcomeText = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
        } else {
            outcomeText = outComeItem.text;
        }
        SpannableString spannableString = new SpannableString(outcomeText);
        // Text before the first ")" is made bold; the ")" itself is not, because the span end is
        // exclusive.
        if (outcomeText.contains(")"))
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, outcomeText.indexOf(")"), 0);
        text3.setText(spannableString);
        // Rotates the expand arrow by -90 degrees.
        check.setRotation(-90);
        boolean finalFull = full;
        spoil3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                duplicateMedia.setCurrLayout((LinearLayout) ((View) spoil.getParent()).findViewById(R.id.addOutcome));
                Intent intent = new Intent(UploadVideoGallery.this, OutcomeActivity.class);
                intent.putExtra("status", 2);
                intent.putExtra("type", type - 1);
                intent.putExtra("outcome", number).putExtra("chid", globalChid);
                if(TotalApp.isRegionScottish())
                    intent.putExtra("scot", true);
                LogApp.debug("outcome", "TO FRAGMNET" + " type " + type + " number " + number);
                startActivityForResult(intent, num);
            }
        });
        spoil3.setTag(outComeItem.type);
        // The British builder also sets the aspect row's icon. The Scottish builder hides the area
        // icon and shifts the title left.
        if (TotalApp.isRegionBritish())
            setOutcomes(spoil, spoil3, image, image2, number, textSpoil, textSpoil2, finalFull, type - 1);
        else
            setOutcomesScottish(spoil, spoil3, image, number, textSpoil, textSpoil2, full, type - 1);
        addOutcome.addView(spoil);
        if (TotalApp.isRegionBritish())
            addOutcome.addView(spoil2);
        addOutcome.addView(spoil3);
        addOutcome.setVisibility(View.VISIBLE);
        // The grandparent holds the item's outcome rows and the add button. At seven or more
        // children the button is hidden; OnOutcomeDeleted shows it again below seven.
        ViewGroup viewGroup = (ViewGroup) addOutcome.getParent().getParent();
        if (viewGroup.getChildCount() >= 7)
            viewGroup.findViewById(R.id.button).setVisibility(View.GONE);
        else
            viewGroup.findViewById(R.id.button).setVisibility(View.VISIBLE);
    }

    /**
     * Parses the British JSON asset on every call. finalParent (0 to 6) selects the area's title,
     * colour, icon and aspect list, and number selects the aspect name shown in the second row.
     */
    private void setOutcomes(View spoil, View spoil3, ImageView image, ImageView image2, int number, TextView textSpoil, TextView textSpoil2, boolean full, int finalParent){
        String myJson = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
        Gson gson = new GsonBuilder().create();
        AreaLearning wellbeingIndicator = gson.fromJson(myJson, AreaLearning.class);
        String title = null;
        List<AreaLearning.Aspects> list = null;
        int id = ContextCompat.getColor(this, R.color.white);
        // The aspect icon depends on both the area and the aspect index.
        image2.setImageResource(ProgressUtils.getTabIcon(finalParent, number));
        switch (finalParent){
            case 0:
                title = getResources().getString(R.string.ns_cl);
                id = ContextCompat.getColor(this, R.color.frame1);
                image.setImageResource(R.drawable.filter_icon_1);
                list = JsonUtils.getAspects(wellbeingIndicator, "CL");
                break;
            case 1:
                title = getResources().getString(R.string.ns_ead);
                id = ContextCompat.getColor(this, R.color.frame2);
                list = JsonUtils.getAspects(wellbeingIndicator, "EAD");
                image.setImageResource(R.drawable.filter_icon_2);
                break;
            case 2:
                title = getResources().getString(R.string.ns_lt);
                id = ContextCompat.getColor(this, R.color.frame3);
                list = JsonUtils.getAspects(wellbeingIndicator, "LT");
                image.setImageResource(R.drawable.filter_icon_3);
                break;
            case 3:
                title = getResources().getString(R.string.ns_mt);
                id = ContextCompat.getColor(this, R.color.frame4);
                list = JsonUtils.getAspects(wellbeingIndicator, "MT");
                image.setImageResource(R.drawable.filter_icon_4);
                break;
            case 4:
                title = getResources().getString(R.string.ns_pd);
                id = ContextCompat.getColor(this, R.color.frame5);
                list = JsonUtils.getAspects(wellbeingIndicator, "PD");
                image.setImageResource(R.drawable.filter_icon_5);
                break;
            case 5:
                title = getResources().getString(R.string.ns_psed);
                id = ContextCompat.getColor(this, R.color.frame6);
                list = JsonUtils.getAspects(wellbeingIndicator, "PSED");
                image.setImageResource(R.drawable.filter_icon_6);
                break;
            case 6:
                title = getResources().getString(R.string.ns_utw);
                id = ContextCompat.getColor(this, R.color.frame7);
                list = JsonUtils.getAspects(wellbeingIndicator, "UTW");
                image.setImageResource(R.drawable.filter_icon_7);
                break;
        }
        View space = spoil.findViewById(R.id.spoil);
        space.setBackgroundColor(id);
        // A full-period outcome uses the theme's pressed colour; any other outcome shares the area
        // colour.
        if (full) {
            View space1 = spoil3.findViewById(R.id.spoil);
            space1.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else {
            View space1 = spoil3.findViewById(R.id.spoil);
            space1.setBackgroundColor(id);
        }
        textSpoil.setText(title);
        textSpoil2.setText(list.get(number).name);
    }

    /**
     * Scottish version with eight areas (0 to 7), each read from the Scottish asset by its key.
     * The area icon is hidden in every case.
     */
    private void setOutcomesScottish(View spoil, View spoil3, ImageView image, int number, TextView textSpoil, TextView textSpoil2, boolean full, int finalParent){
        String myJson = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
        Gson gson = new GsonBuilder().create();
        WellbeingIndicator wellbeingIndicator = gson.fromJson(myJson, WellbeingIndicator.class);
        String title = null;
        List<WellbeingIndicator.Aspects> list = null;
        int id = ContextCompat.getColor(this, R.color.white);
        switch (finalParent){
            case 0:
                title = getResources().getString(R.string.ns_sc_1);
                id = ContextCompat.getColor(this, R.color.frame_sc_1);
                image.setVisibility(View.GONE);
                list = JsonUtils.getAspectsScottish(wellbeingIndicator, "SA");
                break;
            case 1:
                title = getResources().getString(R.string.ns_sc_2);
                id = ContextCompat.getColor(this, R.color.frame_sc_2);
                list = JsonUtils.getAspectsScottish(wellbeingIndicator, "HE");
                image.setVisibility(View.GONE);
                break;
            case 2:
                title = getResources().getString(R.string.ns_sc_3);
                id = ContextCompat.getColor(this, R.color.frame_sc_3);
                list = JsonUtils.getAspectsScottish(wellbeingIndicator, "AC");
                image.setVisibility(View.GONE);
                break;
            case 3:
                title = getResources().getString(R.string.ns_sc_4);
                id = ContextCompat.getColor(this, R.color.frame_sc_4);
                list = JsonUtils.getAspectsScottish(wellbeingIndicator, "NU");
                image.setVisibility(View.GONE);
                break;
            case 4:
                title = getResources().getString(R.string.ns_sc_5);
                id = ContextCompat.getColor(this, R.color.frame_sc_5);
                list = JsonUtils.getAspectsScottish(wellbeingIndicator, "AT");
                image.setVisibility(View.GONE);
                break;
            case 5:
                title = getResources().getString(R.string.ns_sc_6);
                id = ContextCompat.getColor(this, R.color.frame_sc_6);
                list = JsonUtils.getAspectsScottish(wellbeingIndicator, "RD");
                image.setVisibility(View.GONE);
                break;
            case 6:
                title = getResources().getString(R.string.ns_sc_7);
                id = ContextCompat.getColor(this, R.color.frame_sc_7);
                list = JsonUtils.getAspectsScottish(wellbeingIndicator, "RB");
                image.setVisibility(View.GONE);
                break;
            case 7:
                title = getResources().getString(R.string.ns_sc_8);
                id = ContextCompat.getColor(this, R.color.frame_sc_8);
                list = JsonUtils.getAspectsScottish(wellbeingIndicator, "IN");
                image.setVisibility(View.GONE);
                break;
        }
        View space = spoil.findViewById(R.id.spoil);
        space.setBackgroundColor(id);
        if (full) {
            View space1 = spoil3.findViewById(R.id.spoil);
            space1.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else {
            View space1 = spoil3.findViewById(R.id.spoil);
            space1.setBackgroundColor(id);
        }
        textSpoil.setText(title);
        // Without an icon the title is pinned to the left with a fixed margin.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.leftMargin = (int) getResources().getDimension(R.dimen.s34p);
        textSpoil.setLayoutParams(rlp);
        textSpoil2.setText(list.get(number).name);
    }

    /**
     * Reloads the device's videos each time. An empty result hides the list, leaving only the
     * actions.
     */
    public void getChooser() {
        textViewGallery.setText(getString(R.string.diary_create_choose_video));
        listImages = ImageUtils.getAllShownVideosPath(this);
        ImageAdapter imageAdapter = new ImageAdapter(this, listImages, textViewGallery, false,
                listenerGallery, listenerSelector);
        myList.setAdapter(imageAdapter);
        if (listImages.size() == 0)
              myList.setVisibility(View.GONE);
        // Reset so a pick from this list can be accepted; the camera, gallery and cancel actions
        // set it back to true.
        otherChecked = false;
        dialog.show();
    }

    @Override
    public void showVideoSize(boolean show) {
        if(show)
            getChooser();
        else{
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.limitVideo), Style.ALERT).show();
        }
    }

    /**
     * Trims one item's video to its timeline selection in the background. The task with the last
     * index then gathers all form data and starts the upload.
     */
    private class PostTrimAsynkTask extends AsyncTask<String, Void, Boolean> {

        private String mPath;
        private int minPos;
        private int maxPos;
        private VideoTimelineView videoTimelineView;
        private int num;
        private int size;
        private Context context;
        private float trimDuration;
        private FileDataSourceImpl taskFile;
        private FileOutputStream taskFos;
        /**
         * Per-task copies of the activity's stream fields, taken right after trimVideo returns so
         * this task closes the streams it opened.
         */
        private WritableByteChannel taskFc;

        public PostTrimAsynkTask(Context context, String path, VideoTimelineView videoTimelineView, int num, int size) {
            this.mPath = path;
            this.context = context;
            this.num = num;
            this.size = size;
            this.videoTimelineView = videoTimelineView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first task shows the spinner, and only while the activity is visible. The
            // last task dismisses it.
            if (num == 0 && ActivityNavigateMoxy.isVisibleActivity) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("Video trimming...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
            // The timeline fractions are turned into milliseconds using this video's entry in
            // durations, which is in milliseconds.
            trimDuration = durations.get(num);
            minPos = (int) (videoTimelineView.getLeftProgress() * trimDuration);
            maxPos = (int) (videoTimelineView.getRightProgress() * trimDuration);
            LogApp.debug("TAGvideo", "videoDuration " + videoDuration + " minPos " + minPos + " maxPos " + maxPos);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // Strips a known extension from the name. replace removes every occurrence, so
                // "clip.mp4" becomes "clip".
                if (strings[0].contains(".mp4"))
                    strings[0] = strings[0].replace(".mp4", "");
                if (strings[0].contains(".flv"))
                    strings[0] = strings[0].replace(".flv", "");
                if (strings[0].contains(".webm"))
                    strings[0] = strings[0].replace(".webm", "");
                if (strings[0].contains(".avi"))
                    strings[0] = strings[0].replace(".avi", "");
                // Example: "clip" becomes "clip_<millis>_edited.mp4", a bare name that trimVideo
                // places in a cache folder.
                finalPath = strings[0] + "_" + Calendar.getInstance().getTimeInMillis() + "_edited.mp4";
                LogApp.debug("TAGvideo", " ONE finalPath " + finalPath);
                LogApp.debug("TAGvideo", " ONE mPath " + mPath);
                int duration = (int) trimDuration;
                // only trim when the selection differs from the whole video
                if (minPos != 0 || maxPos != duration) {
                    // Milliseconds become whole seconds by integer division: 12500 becomes 12, so
                    // cuts fall on second boundaries.
                    File f = UploadVideoGallery.this.trimVideo(mPath, finalPath, minPos / 1000, maxPos / 1000);
                    // The fields are copied at once because the next trimVideo call replaces them.
                    taskFile = file;
                    taskFos = fos;
                    taskFc = fc;
                    if (f == null) return false;
                    // Only the first filesVideo entry with the original path is replaced by the
                    // trimmed file.
                    for (int i = 0; i < filesVideo.size(); i++) {
                        if (filesVideo.get(i).getPath().equals(mPath)) {
                            LogApp.debug("TAGvideo", " !!!!!! finalPath " + f.getAbsolutePath());
                            filesVideo.set(i, f);
                            break;
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                LogApp.debug("TAGvideo", " !!!!!! e " + e);
                LogApp.debug("galleryAll", "Exception " + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean b) {
            try {
                // Closes the copied streams. Errors, including streams that were never set, are
                // logged and the task continues.
                taskFc.close();
                taskFos.close();
                taskFile.close();
            } catch (Exception e) {
                e.printStackTrace();
                LogApp.debug("TAGvideo", "e2 " + e);
            }
            // Only the task with the last index continues. With execute(), AsyncTasks run one
            // after another, so the earlier items are done by then.
            if (num == size - 1) {
                if (mProgressDialog.isShowing() && ActivityNavigateMoxy.isVisibleActivity)
                    mProgressDialog.dismiss();
                // 52 children means 50 items plus the two trailing views, so at most 50 videos go
                // up at once.
                if (layoutUpload.getChildCount() <= 52) {
                    stringsMISC.clear();
                    // Three values per item, in order. Example: two items give date0, text4_0,
                    // text5_0, date1, text4_1, text5_1.
                    for (int i = 0; i < layoutUpload.getChildCount() - 2; i++) {
                        View l = layoutUpload.getChildAt(i);
                        EditText edName3 = (EditText) l.findViewById(R.id.childEditName3);
                        EditText edName4 = (EditText) l.findViewById(R.id.childEditName4);
                        EditText edName5 = (EditText) l.findViewById(R.id.childEditName5);
                        String date = edName3.getTag().toString();
                        stringsMISC.add(date);
                        stringsMISC.add(edName4.getText().toString());
                        stringsMISC.add(edName5.getText().toString());
                    }
                    // Collects one list of DuplicateModel per item, built from the type, tab and
                    // item keys of its selected outcomes. An item with nothing selected gets an
                    // empty list.
                    duplicateModels.clear();
                    for (int i = 0; i < layoutUpload.getChildCount() - 2; i++) {
                        View l = layoutUpload.getChildAt(i);
                        AOLSelectorViewMulti aolSelector = (AOLSelectorViewMulti) l.findViewById(R.id.aolSelector);
                        List<DuplicateModel> duplicateModelsTemp = new ArrayList<>();
                        List<AOLInteractItemModel> outComes = aolSelector.getSelectedEyos();
                        if (outComes != null && !outComes.isEmpty()){
                            for (AOLInteractItemModel itemModel: outComes){
                                duplicateModelsTemp.add(new DuplicateModel(itemModel.getTypeKey(), itemModel.getTabKey(), itemModel.getItemKey()));
                            }
                        }
                        duplicateModels.add(duplicateModelsTemp);
                    }
                    // The button is disabled and saveOrNot set before finishing, so the exit path
                    // keeps the static lists.
                    buttonUpload.setEnabled(false);
                    saveOrNot = true;
                    Intent intent = new Intent();
                    intent.putExtra("chid", globalChid)
                          .putExtra("admin", administrator)
                          .putExtra("name", fullChildName);
                    new UploadTaskGalleryVideo(UploadVideoGallery.this, intent).execute();
                    // Stores a flag in default shared preferences that an upload has been started.
                    PreferenceManager.getDefaultSharedPreferences(UploadVideoGallery.this)
                            .edit().putBoolean("video_upload_start", true).apply();
                    finish();
                } else {
                    Crouton.makeText(UploadVideoGallery.this, getString(R.string.photo50), Style.ALERT).show();
                }
            }
        }
    }

    /**
     * Trims every track of the MP4 at path to the window from min to max seconds and writes the
     * result under finalPath. The source data source and the output stream and channel are kept in
     * fields, not closed here, because PostTrimAsynkTask.onPostExecute closes them. Returns the
     * last file written, or null when the movie has no tracks or a write fails.
     */
    private File trimVideo(String path, String finalPath, double min, double max) {
        List<Track> track_list;
        Movie movie = null;
        File result = null;
        try {
            file = new FileDataSourceImpl(path);
            movie = MovieCreator.build(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The original tracks are set aside and the movie is emptied, so cropped tracks can be
        // added one at a time.
        track_list = movie.getTracks();
        movie.setTracks(new LinkedList<Track>());
        double startTime1 = min;
        double endTime1 = max;
        // each pass adds one cropped track and rewrites the output file with every track added so far
        for (Track track : track_list) {
            // Finds the sample range covering the window. Example: a timescale of 1000 with
            // 40-unit samples (0.04 s) and a window of 2 to 5 s gives startSample1 about 50, the
            // last sample starting at or before 2 s, and endSample1 about 125, the last sample
            // visited before time passes 5 s.
            long currentSample = 0;
            double currentTime = 0;
            long startSample1 = -1;
            long endSample1 = -1;
            for (int i = 0; i < track.getSampleDurations().length; i++) {
                if (currentTime <= startTime1) {
                    startSample1 = currentSample;
                }
                if (currentTime > endTime1) {
                    break;
                }
                long delta = track.getSampleDurations()[i];
                // Sample durations are in track time units, so dividing by the timescale gives
                // seconds.
                currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                endSample1 = currentSample;
                currentSample++;
            }
            movie.addTrack(new CroppedTrack(track, startSample1, endSample1));
            // The builder sees every track added so far, so the last pass writes a file containing
            // all cropped tracks.
            Container out = new DefaultMp4Builder().build(movie);
            // Writes into the app cache folder when it exists, and into the system download cache
            // directory otherwise.
            if (TotalApp.folderCache.exists()) {
                File file = new File(TotalApp.folderCache, finalPath);
                // Asks the media scanner to index the output file; this broadcast is sent before
                // the file is written.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(file));
                this.sendBroadcast(mediaScanIntent);
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opening the stream truncates the file, so each pass overwrites the previous
                    // pass's output. The previous stream stays open.
                    fos = new FileOutputStream(file);
                    fc = fos.getChannel();
                    try {
                        out.writeContainer(fc);
                    } catch (IOException e) {
                        LogApp.debug("galleryAll", "IOException " + e.getMessage());
                        e.printStackTrace();
                        return null;
                    }
                } catch (FileNotFoundException e) {
                    LogApp.debug("galleryAll", "FileNotFoundException " + e.getMessage());
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    LogApp.debug("galleryAll", "file IOException " + e.getMessage());
                    e.printStackTrace();
                    return null;
                }
                // The last pass to write sets the result, so a movie with no tracks returns null.
                result = file;
            } else {
                String path1 = Environment.getDownloadCacheDirectory().getPath();
                File file = new File(path1, finalPath);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                this.sendBroadcast(mediaScanIntent);
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    fc = fos.getChannel();
                    try {
                        out.writeContainer(fc);
                    } catch (IOException e) {
                        LogApp.debug("galleryAll", "IOException " + e.getMessage());
                        e.printStackTrace();
                        return null;
                    }
                } catch (FileNotFoundException e) {
                    LogApp.debug("galleryAll", "FileNotFoundException " + e.getMessage());
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    LogApp.debug("galleryAll", "file IOException " + e.getMessage());
                    e.printStackTrace();
                    return null;
                }
                result = file;
            }
        }
        return result;
    }

    /**
     * Opens the multi-select gallery; its result arrives in onActivityResult with request 200.
     */
    private final View.OnClickListener listenerGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(UploadVideoGallery.this, CustomGalleryActivity.class);
            startActivityForResult(intent, 200);
        }
    };

    /**
     * Handles a pick from the bottom-sheet list. The chosen paths are copied into
     * CustomGalleryActivity.allPath and then follow the same path as a gallery result with code
     * 200.
     */
    private final View.OnClickListener listenerSelector = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            List<CustomGallery> selectedImages = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    selectedImages.add(listImages.get(i));
                }
            }
            // Nothing happens when no video is selected, or when another sheet action was tapped
            // after the chooser opened.
            if (selectedImages.size() == 0 || otherChecked) return;
            CustomGalleryActivity.allPath = new String[selectedImages.size()];
            for (int i = 0; i < selectedImages.size(); i++) {
                CustomGalleryActivity.allPath[i] = selectedImages.get(i).sdcardPath;
            }
            dialog.dismiss();
            if (CustomGalleryActivity.allPath != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    File f = new File(CustomGalleryActivity.allPath[i]);
                    filesVideo.add(f);
                }
                setImageToGeneral(true, 200);
            }
        }
    };

    /**
     * An error broadcast shows its message; any other broadcast disables the upload button.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("error", false)) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(UploadVideoGallery.this,
                        intent.getStringExtra("msg"), Style.ALERT).show();
            } else {
                buttonUpload.setEnabled(false);
            }
        }
    };

    @Override
    public void OnOutcomeDeleted(ViewGroup outcomeParent) {
        if(outcomeParent.getChildCount()<7){
            outcomeParent.findViewById(R.id.button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Connects one item's player and timeline. It reads the duration from file metadata, records
     * the player and duration at this item's index, limits seeking to the selection and keeps the
     * 30 second warning current. It ends by reading the MP4 boxes for size estimates.
     */
    public void setPathFromIntent(View layout, String path, JCVideoPlayerStandard jcVideoPlayerStandard) {
        VideoTimelineView videoTimelineView = (VideoTimelineView) layout.findViewById(R.id.video_timeline_view);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long finalTimeInmillisec = 0;
        try {
            retriever.setDataSource(path);
            // The duration is in milliseconds. If reading fails it stays 0, and that 0 is still
            // added to durations.
            finalTimeInmillisec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            LogApp.debug("TAGvideo", "e " + e.getMessage());
        }
        // Registers this activity as the player's progress and media-duration callback and hides
        // the player's own bottom controls.
        jcVideoPlayerStandard.progressTrimmer = UploadVideoGallery.this;
        jcVideoPlayerStandard.bottomBar = true;
        jcVideoPlayerStandard.llBottomControl.setVisibility(View.GONE);
        JCMediaManager.instance().setMediaDuration(UploadVideoGallery.this);
        JCMediaManager.instance().setViewNew(layout);
        // The duration is stored as a Long tag; both timeline handlers read it back from the view.
        layout.setTag(R.id.miscData, finalTimeInmillisec);
        layout.setTag(R.id.helpData, JCMediaManager.instance().mediaPlayer);
        // Stores the player that exists now; showMediaPlayer replaces it once the real player for
        // this layout is reported.
        mediaPlayers.add(JCMediaManager.instance().mediaPlayer);
        durations.add(new Long(finalTimeInmillisec));
        long finalTimeInmillisec1 = finalTimeInmillisec;
        // The seek bar is treated as a percentage. Dragging outside the selection snaps back to
        // its edge: with handles at 0.2 and 0.7, a drag is kept between 20 and 70.
        jcVideoPlayerStandard.skProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (progress < ((int) (videoTimelineView.getLeftProgress() * 100))) {
                        int time = ((int) (videoTimelineView.getLeftProgress() * 100));
                        jcVideoPlayerStandard.skProgress.setProgress(time);
                        jcVideoPlayerStandard.skProgress.setSecondaryProgress(time);
                    } else if (progress > ((int) (videoTimelineView.getRightProgress() * 100))) {
                        int time = (((int) (videoTimelineView.getRightProgress() * 100)));
                        jcVideoPlayerStandard.skProgress.setProgress(time);
                        jcVideoPlayerStandard.skProgress.setSecondaryProgress(time);
                    }
                } else {
                    // When playback reaches the right edge, it pauses and jumps back to the left
                    // edge. Example: a duration of 60000 with the left handle at 0.25 seeks to
                    // 15000.
                    if (progress >= ((int) (videoTimelineView.getRightProgress() * 100))) {
                        try {
                            if (currMediaPlayer == null) return;
                            if (currMediaPlayer.isPlaying()) {
                                currMediaPlayer.pause();
                                jcVideoPlayerStandard.setStateAndUi(1);
                                int time = (((int) (videoTimelineView.getLeftProgress() * 100)));
                                jcVideoPlayerStandard.skProgress.setProgress(time);
                                jcVideoPlayerStandard.skProgress.setSecondaryProgress(time);
                                int seekTime = (int) (videoTimelineView.getLeftProgress() * finalTimeInmillisec1);
                                currMediaPlayer.seekTo(seekTime);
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
        LinearLayout more30 = (LinearLayout) layout.findViewById(R.id.more30);
        // Shows the over-30-seconds warning for long videos; the handle callbacks update it as the
        // selection changes.
        if (finalTimeInmillisec > 30000)
            more30.setVisibility(View.VISIBLE);
        videoTimelineView.setVideoPath(path);
        videoTimelineView.setDelegate(new VideoTimelineView.VideoTimelineViewDelegate() {
            @Override
            public void onLeftProgressChanged(float progress) {
                long d = ((long) layout.getTag(R.id.miscData));
                LogApp.debug("VideoChange", "onLeftProgressChanged " + d);
                try {
                    leftPr = videoTimelineView.getLeftProgress();
                    float pr = (progress * 100);
                    if (currMediaPlayer != null)
                        if (currMediaPlayer.isPlaying()) {
                            currMediaPlayer.pause();
                            jcVideoPlayerStandard.setStateAndUi(1);
                        }
                    int curPos = (int) (pr * d / 100);
                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    if (currMediaPlayer != null)
                        currMediaPlayer.seekTo(curPos);
                } catch (Exception e) {
                    LogApp.debug("VideoChange", "onLeftProgressChanged Error  " + e.getMessage());
                }
                updateVideoEditedInfo(layout, d);
                int start = (int) (videoTimelineView.getLeftProgress() * d);
                int end = (int) (videoTimelineView.getRightProgress() * d);
                LogApp.debug("VideoChange", "lTime " + start + " / rTime " + end);
                // The warning follows the selected length, using the same limit as the upload
                // check.
                if ((end - start) > 30000)
                    more30.setVisibility(View.VISIBLE);
                else
                    more30.setVisibility(View.GONE);
            }

            @Override
            public void onRifhtProgressChanged(float progress) {
                long d = ((long) layout.getTag(R.id.miscData));
                LogApp.debug("VideoChange", "onRifhtProgressChanged " + d);
                try {
                    rightPr = videoTimelineView.getRightProgress();
                    if (currMediaPlayer != null)
                        if (currMediaPlayer.isPlaying()) {
                            currMediaPlayer.pause();
                            jcVideoPlayerStandard.setStateAndUi(1);
                        }
                    int time = (int) (videoTimelineView.getLeftProgress() * d);
                    LogApp.debug("VideoChange", "onRifhtProgressChanged time " + time);
                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    if (currMediaPlayer != null)
                        currMediaPlayer.seekTo(time);
                } catch (Exception e) {
                    LogApp.debug("VideoChange", "onRifhtProgressChanged Error " + e.getMessage());
                }
                updateVideoEditedInfo(layout, d);
                LogApp.debug("VideoChange", "videoTimelineView.getRightProgress() " + videoTimelineView.getRightProgress());
                int start = (int) (videoTimelineView.getLeftProgress() * d);
                int end = (int) (videoTimelineView.getRightProgress() * d);
                LogApp.debug("VideoChange", "lTime " + start + " / rTime " + end);
                if ((end - start) > 30000)
                    more30.setVisibility(View.VISIBLE);
                else
                    more30.setVisibility(View.GONE);
            }
        });
        // Runs after the timeline is set up; its return value is not used here.
        processOpenVideo(layout, path);

    }

    @Override
    public void showProgress(JCVideoPlayerStandard jcVideoPlayerStandard) {
        LogApp.debug("VideoChange", "showProgress ");
        try {
            for (int i = 0; i < layoutUpload.getChildCount() - 2; i++) {
                JCVideoPlayerStandard j = layoutUpload.getChildAt(i).findViewById(R.id.custom_videoplayer_standard);
                if (j.equals(jcVideoPlayerStandard)) {
                    MediaPlayer mediaPlayer = mediaPlayers.get(i);
                    currMediaPlayer = mediaPlayer;
                    long d = ((long) (layoutUpload.getChildAt(i)).getTag(R.id.miscData));
                    LogApp.debug("VideoChange", "duration " + d);
                    int progr = (int) (leftPr * 100.0f);
                    int time = (int) (leftPr * d);
                    LogApp.debug("TAGvideo", " time " + time + " / " + mediaPlayer.getCurrentPosition());
                    if (mediaPlayer.getCurrentPosition() == 0 || mediaPlayer.getCurrentPosition() == time) {
                        j.skProgress.setProgress(progr);
                        j.skProgress.setSecondaryProgress(progr);
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(time);
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void showMediaPlayer(MediaPlayer mediaPlayer, View layout) {
        LogApp.debug("TAGvideo", " showMediaPlayer " + mediaPlayer.getDuration());
        for (int i = 0; i < layoutUpload.getChildCount() - 2; i++) {
            View l = layoutUpload.getChildAt(i);
            if (l.equals(layout)) {
                mediaPlayers.set(i, mediaPlayer);
                break;
            }
        }
    }

    /**
     * Returns the DATA column of the first row for the URI. The cursor is closed in every case,
     * even when the lookup throws.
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
     * Refreshes an item's "selected / total, estimated size" line. durations here is that video's
     * length in milliseconds. Example: 90000 with handles at 0.2 and 0.5 gives 27000 ms, shown as
     * "0:27 / 1:30, <size>".
     */
    private void updateVideoEditedInfo(View layout, float durations) {
        LogApp.debug("VideoChange", "updateVideoEditedInfo ");
        TextView textViewCompression = (TextView) layout.findViewById(R.id.edited_size);
        VideoTimelineView video_timeline_view = (VideoTimelineView) layout.findViewById(R.id.video_timeline_view);
        if (textViewCompression == null) {
            return;
        }
        esimatedDuration = (long) Math.ceil(durations * (video_timeline_view.getRightProgress() - video_timeline_view.getLeftProgress()));
        LogApp.debug("VideoChange", "esimatedDuration " + esimatedDuration);
        LogApp.debug("VideoChange", "videoDuration " + durations);
        // The estimate scales the byte totals by the selected fraction of the video.
        estimatedSize = calculateEstimatedSize(((float) esimatedDuration) / durations);
        if (video_timeline_view.getLeftProgress() == 0) {
            startTime = -1;
        } else {
            // Converted to microseconds: with the left handle at 0.2 of 90000, startTime is 18000
            // * 1000 = 18000000.
            startTime = (long) (video_timeline_view.getLeftProgress() * durations) * 1000;
        }
        if (video_timeline_view.getRightProgress() == 1) {
            endTime = -1;
        } else {
            endTime = (long) (video_timeline_view.getRightProgress() * durations) * 1000;
        }
        int videoTime = (int) (esimatedDuration / 1000);
        int minutesCount = videoTime / 60;
        int secondsCount = videoTime - minutesCount * 60;
        String videoTimeSize = String.format("%d:%02d", minutesCount, secondsCount);
        int videoTimeO = (int) ((long) Math.ceil(durations) / 1000);
        int minutesCountO = videoTimeO / 60;
        int secondsCountO = videoTimeO - minutesCountO * 60;
        String videoTimeSizeO = String.format("%d:%02d, %s", minutesCountO,
                secondsCountO, AndroidUtilities.formatFileSize(estimatedSize));
        TextView edited_title = (TextView) layout.findViewById(R.id.edited_title);
        TextView length30 = (TextView) layout.findViewById(R.id.length30);
        textViewCompression.setTextColor(ContextCompat.getColor(this, R.color.icon_covering));
        edited_title.setTextColor(ContextCompat.getColor(this, R.color.icon_covering));
        length30.setTextColor(ContextCompat.getColor(this, R.color.icon_covering));
        LogApp.debug("VideoChange", "videoTimeSize " + videoTimeSize + " / videoTimeSizeO " + videoTimeSizeO);
        textViewCompression.setText(String.format("%s / %s", videoTimeSize, videoTimeSizeO));
    }

    /**
     * Scales the byte totals by the ratio and adds 16 bytes per full 32768. Example: 1000000 bytes
     * at ratio 0.5 gives 500000, plus 15 * 16 = 240, so 500240.
     */
    private int calculateEstimatedSize(float timeRatio) {
        int size = (int) ((audioFramesSize + videoFramesSize) * timeRatio);
        size += size / 32768 * 16;
        return size;
    }

    /**
     * Reads the MP4 track boxes to learn sample byte totals, duration, bitrate, rotation and
     * output size. It returns false without updating the info line when the file has no mp4a
     * audio, has no video track, or cannot be parsed.
     */
    private boolean processOpenVideo(View layout, String videoPath) {
        LogApp.debug("VideoChange", "processOpenVideo " + "videoPath " + videoPath);
        try {
            originalSize = new File(videoPath).length();
            IsoFile isoFile = new IsoFile(videoPath);
            TrackHeaderBox trackHeaderBox;

            List<Box> boxes;
            try {
                // A failure here leaves boxes null; the audio check that follows decides whether
                // the loop runs.
                boxes = Path.getPaths(isoFile, "/moov/trak/");
            }catch (Exception e){
                LogApp.debug("TAGvideo", " e "+e.getMessage());
                boxes = null;
            }
            trackHeaderBox = null;
            boolean isAvc = true;
            boolean isMp4A = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/mp4a/") != null;
            if (!isMp4A) {
                return false;
            }
            for (Box box : boxes) {
                TrackBox trackBox = (TrackBox) box;
                long sampleSizes = 0;
                long trackBitrate = 0;
                try {
                    MediaBox mediaBox = trackBox.getMediaBox();
                    MediaHeaderBox mediaHeaderBox = mediaBox.getMediaHeaderBox();
                    SampleSizeBox sampleSizeBox = mediaBox.getMediaInformationBox().getSampleTableBox().getSampleSizeBox();
                    for (long size : sampleSizeBox.getSampleSizes()) {
                        sampleSizes += size;
                    }
                    // Duration in seconds, from the track's own timescale. The value left by the
                    // last track is what the rest of this method uses.
                    videoDuration = (float) mediaHeaderBox.getDuration() / (float) mediaHeaderBox.getTimescale();
                    // Bits per second over the track. Example: 5000000 bytes over 10 s gives
                    // 4000000.
                    trackBitrate = (int) (sampleSizes * 8 / videoDuration);
                } catch (Exception e) {
                    /* empty */
                }
                TrackHeaderBox headerBox = trackBox.getTrackHeaderBox();
                // A track with a width and a height is treated as video; any other track counts as
                // audio.
                if (headerBox.getWidth() != 0 && headerBox.getHeight() != 0) {
                    // Rounded down to a multiple of 100000 and capped at 900000. Example: 2345678
                    // becomes 2300000, then 900000.
                    originalBitrate = bitrate = (int) (trackBitrate / 100000 * 100000);
                    if (bitrate > 900000) {
                        bitrate = 900000;
                    }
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
            // Only exact 90, 180 and 270 degree matrices change rotationValue.
            if (matrix.equals(Matrix.ROTATE_90)) {
                rotationValue = 90;
            } else if (matrix.equals(Matrix.ROTATE_180)) {
                rotationValue = 180;
            } else if (matrix.equals(Matrix.ROTATE_270)) {
                rotationValue = 270;
            }
            resultWidth = originalWidth = (int) trackHeaderBox.getWidth();
            resultHeight = originalHeight = (int) trackHeaderBox.getHeight();

            // The longer side is scaled to 640, and the bitrate is scaled by at least 0.5.
            // Example: 1920x1080 gives scale 0.333, so 640x360, and a bitrate of 900000 becomes
            // 450000, making videoFramesSize 56250 bytes per second of duration.
            if (resultWidth > 640 || resultHeight > 640) {
                float scale = resultWidth > resultHeight ? 640.0f / resultWidth : 640.0f / resultHeight;
                resultWidth *= scale;
                resultHeight *= scale;
                if (bitrate != 0) {
                    bitrate *= Math.max(0.5f, scale);
                    videoFramesSize = (long) (bitrate / 8 * videoDuration);
                }
            }
            LogApp.debug("VideoChange", "processOpenVideo" + "tracks isAvc " + isAvc);
        } catch (Exception e) {
            LogApp.debug("VideoChange", "processOpenVideo" + "tracks e " + e.getMessage());
            return false;
        }
        // From here videoDuration is in milliseconds, the unit updateVideoEditedInfo expects.
        videoDuration = videoDuration * 1000;
        // Gives the info line its first values, using the duration from the boxes. Later handle
        // moves use the metadata duration stored on the view.
        updateVideoEditedInfo(layout, videoDuration);
        return true;
    }
}
