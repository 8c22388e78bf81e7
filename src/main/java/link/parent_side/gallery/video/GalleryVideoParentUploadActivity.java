/*
 * Lets a parent pick or record videos for one child, shows each one as an editable card with a
 * player, a trim timeline, a date, a title and a description, and then trims and uploads them.
 * Picked files go into the static filesVideo list. bitmapsNonifier, durations and mediaPlayers are
 * kept in the same order as the cards in layoutUpload, and every card loop stops two views short
 * of the end, where the add tile and the upload button sit. Pressing upload first checks that no
 * trimmed range exceeds 30 seconds, then starts one PostTrimAsynkTask per card. The task for the
 * last card collects each card's fields into stringsMISC, starts UploadTask and finishes the
 * activity. The static lists outlive the activity: leaving through the exit dialog empties them
 * unless saveOrNot shows that a batch was handed to the upload.
 */
package link.parent_side.gallery.video;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.ByteArrayOutputStream;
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
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.managers.uploadmanager.UploadItem;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ParseUtils;
import link.general.video_editor.AndroidUtilities;
import link.general.video_editor.VideoTimelineView;
import link.parent_side.gallery.data.GalleriesPhotoItems;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryVideoParentUploadActivity extends ActivityNavigateMoxy implements AvailableSize.ShowVideoSize,
        JCVideoPlayerStandard.ProgressTrimmer, JCMediaManager.MediaDuration, DialogInterface.OnClickListener {
    /**
     * Shared with other code through static access. Entry i belongs to card i of layoutUpload, and
     * a trimmed copy replaces the original entry before the upload reads it.
     */
    public static volatile List<File> filesVideo = new ArrayList<>();
    /**
     * Holds three strings per card, in card order. Index i*3 is the date tag, i*3+1 is the title
     * and i*3+2 is the description. The last trim task fills it and UploadTask reads it.
     */
    public static volatile ArrayList<String> stringsMISC = new ArrayList<>();
    /**
     * One thumbnail per picked file, in file order. Each is used as that item's notification icon
     * and passed into its UploadItem.
     */
    public static volatile List<Bitmap> bitmapsNonifier = new ArrayList<>();
    /**
     * One list per card, built from duplicateMedia.getListDuplicate over the card's duplicate area
     * just before the upload starts.
     */
    public static volatile List<List<DuplicateModel>> duplicateModels = new ArrayList<>();
    /**
     * Set to true by every bottom-sheet button. listenerSelector acts on a selection only while
     * this is false.
     */
    public static boolean otherChecked;
    private String administrator;
    private File video;
    private View bottomSheet;
    private String dataString;
    private DuplicateMedia duplicateMedia;
    private LocalBroadcastManager broadcastManager;
    private RecyclerView myList;
    private LinearLayout layoutUpload;
    /**
     * The child's id as text. It goes into every request as chid and is used to build
     * duplicateMedia.
     */
    public String globalChid = null;
    public Dialog dialog;
    public ArrayList<CustomGallery> listImages;
    /**
     * Stays 0 until the first cards are built. After that, adding videos removes the trailing add
     * and upload views before appending new cards, and addButtonUploadToServer then puts them back
     * at the end.
     */
    public int SETSTATE = 0;
    private String finalPath;
    private View view;
    public ImageUtils imageUtils;
    private Button buttonUpload;
    private boolean isGallery;
    GalleriesPhotoItems.ParentPhotoItem gallery;
    TextView textViewGallery;
    MediaExitDialog exitDialog;
    /**
     * True when the exit dialog came from the back key and false when it came from the toolbar
     * exit icon. onClick uses it to choose the navigation.
     */
    boolean isLeftClicked;
    private String fullChildName;
    private ProgressDialog mProgressDialog;
    /**
     * Shared by all trim tasks of one batch. Any task that fails sets it, and only the task for
     * the last card reports the failure and resets it.
     */
    private boolean trimFailed;

    /**
     * Opens the full gallery picker in parent mode. Its result comes back through onActivityResult
     * as request 200.
     */
    final View.OnClickListener listenerGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(GalleryVideoParentUploadActivity.this, CustomGalleryActivity.class);
            intent.putExtra("isParent", true);
            startActivityForResult(intent, 200);
        }
    };

    /**
     * Empties the four static lists in one step. durations and mediaPlayers are instance lists, so
     * this call does not touch them.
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
        // A finishing activity skips setup and leaves layout, receiver and intent data untouched.
        // onDestroy unregisters the receiver only when it was registered.
        if (isFinishing())
            return;
        setContentView(R.layout.layout_video_upload_parent);
        setTextToActionBar(getString(R.string.ps_upload_overview_toolbar));
        // Both lists must exist before any card is built, because setPathFromIntent appends one
        // entry to each list per card.
        mediaPlayers = new ArrayList<>();
        durations = new ArrayList<>();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // An intent whose error extra is true shows its msg text as an alert. Any other intent
        // disables the upload button.
        broadcastManager.registerReceiver(receiver, new IntentFilter("babys_uploaded_image"));
        isGallery = getIntent().getBooleanExtra("isGallery", false);
        video = (File) getIntent().getSerializableExtra("file");
        dataString = getIntent().getStringExtra("data");
        // num names the source the caller used: 200 means gallery paths in
        // CustomGalleryActivity.allPath, and 201 means a camera recording in the file and data
        // extras. These are the same codes onActivityResult handles.
        int num = getIntent().getIntExtra("num", 0);
        gallery = (GalleriesPhotoItems.ParentPhotoItem) getIntent().getSerializableExtra("gallery");
        administrator = TotalApp.FirstName + " " + TotalApp.LastName;
        // The gallery extra must be present, because the child's name and id are read from it here
        // without a check.
        fullChildName = gallery.getFullName();
        globalChid = String.valueOf(gallery.getId());
        duplicateMedia = new DuplicateMedia(this, globalChid);
        init();
        initBottomDialog();
        // Cleared on each start so that leaving without uploading empties the static lists. Being
        // static, it may still hold true from an earlier batch.
        saveOrNot = false;
        // The files are appended before setImageToGeneral runs, because its first pass reads
        // filesVideo by index to build each card.
        if (num == 200) {
            if (CustomGalleryActivity.allPath != null) {
                for (String allPath : CustomGalleryActivity.allPath) {
                    final File file = new File(allPath);
                    filesVideo.add(file);
                }
                setImageToGeneral(true, num);
            }
        } else if (num == 201) {
            // The card is built before the file is appended. The camera card path reads the video
            // field and the data string directly and does not use filesVideo.
            setImageToGeneralFromCamera(globalChid, dataString, num);
            // When the camera did not write to the prepared file, the real path is resolved from
            // the returned content URI.
            if (video.isFile()) {
                filesVideo.add(video);
            } else {
                final File file = new File(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(dataString)));
                filesVideo.add(file);
            }
        }

        // With files pending, the user must confirm leaving. isLeftClicked set to false makes the
        // confirmation go to the main screen instead of back.
        imageExit.setOnClickListener(v -> {
            if (filesVideo.size() > 0) {
                isLeftClicked = false;
                exitDialog = new MediaExitDialog(GalleryVideoParentUploadActivity.this);
                exitDialog.setPositiveListener(GalleryVideoParentUploadActivity.this);
                exitDialog.show();
            } else {
                GalleryVideoParentUploadActivity.super.navigateToMain();
            }
        });

    }

    /**
     * Same confirmation as the toolbar exit, but a confirmed exit goes back instead of to the main
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (filesVideo.size() > 0) {
            isLeftClicked = true;
            exitDialog = new MediaExitDialog(GalleryVideoParentUploadActivity.this);
            exitDialog.setPositiveListener(GalleryVideoParentUploadActivity.this);
            exitDialog.show();
        } else {
            GalleryVideoParentUploadActivity.super.onBackPressed();
        }
    }

    /**
     * Positive button of the exit dialog. When saveOrNot is true, the static lists belong to an
     * upload that has already started, so they are kept.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!saveOrNot) {
            GalleryVideoParentUploadActivity.clearAll();
        }
        if (isLeftClicked) {
            GalleryVideoParentUploadActivity.super.onBackPressed();
        } else {
            super.navigateToMain();
        }
        exitDialog.cancel();
        exitDialog = null;
    }

    /**
     * Listens for the babys_uploaded_image broadcast. It shows the sender's error message, or on
     * success disables the current upload button.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("error", false)) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(GalleryVideoParentUploadActivity.this, intent.getStringExtra("msg"), Style.ALERT).show();
            } else {
                buttonUpload.setEnabled(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Fills the header card with the child's name, age, birth date, room and avatar from the
     * gallery extra.
     */
    public void init() {
        layoutUpload = findViewById(R.id.layoutForFragmentView);

        LeftIconSpoiler spoiler = findViewById(R.id.video_upload_parent_lis);
        spoiler.setText(getString(R.string.ps_upload_overview_spoiler));

        // Child info
        ChildCardRightAvatar childCard = findViewById(R.id.info_cell_right_avatar);
        childCard.setChildName(gallery.getFullName());
        childCard.setChildAge(gallery.getAgeInMonths());
        childCard.setChildDOB(new DateFormat(gallery.getBirth()).getCurrentDateFormat());
        childCard.setChildRoom(gallery.getRoomTitle());
        childCard.setAvatar(gallery.getImage());
    }

    /**
     * Builds the bottom-sheet chooser with a horizontal video strip and camera, library and cancel
     * actions. The strip's selector view is hidden. getChooser fills the strip and shows the
     * dialog.
     */
    public void initBottomDialog() {
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myList = bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(linearLayoutManager);

        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);

        TextView cameraTxt = bottomSheet.findViewById(R.id.camera);
        cameraTxt.setText(getString(R.string.ps_upload_overview_alert_videoCamera));
        cameraTxt.setOnClickListener(v -> {
            otherChecked = true;
            dialog.dismiss();
            Intent intentCamera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The timestamped name gives each recording its own file in the cache folder. The
            // video field keeps the target so onActivityResult can check it or delete it.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(new Date());
            String imageFileName = "video_" + timeStamp + "_babysDays" + ".mp4";
            video = new File(TotalApp.folderCache, imageFileName);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, (Uri.fromFile(video).getPath()));
            // A value of 1 asks the camera for its high-quality setting.
            intentCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intentCamera, 201);
        });

        textViewGallery = bottomSheet.findViewById(R.id.gallery);
        textViewGallery.setText(getString(R.string.ps_upload_overview_alert_videoLibrary));
        // Opens the same picker as listenerGallery but without the isParent extra. The result
        // still arrives as request 200.
        textViewGallery.setOnClickListener(v -> {
            otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(this, CustomGalleryActivity.class);
            startActivityForResult(intent, 200);
        });
        TextView cancelTxt = bottomSheet.findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(v -> {
            otherChecked = true;
            dialog.dismiss();
        });
    }

    /**
     * Request 200 adds the picked gallery paths and request 201 adds the recording. A cancelled or
     * failed recording has its prepared file deleted if it was created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                if (CustomGalleryActivity.allPath != null) {
                    for (String allPath : CustomGalleryActivity.allPath) {
                        final File file = new File(allPath);
                        filesVideo.add(file);
                    }
                    setImageToGeneral(true, requestCode);
                }
            } else if (requestCode == 201) {
                // The card is built from the returned data string before the file is added, as in
                // the camera path of onCreate.
                setImageToGeneralFromCamera(globalChid, data.getDataString(), requestCode);
                if (video.isFile()) {
                    filesVideo.add(video);
                } else {
                    final File file = new File(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(data.getDataString())));
                    filesVideo.add(file);
                }
            }
        } else if (requestCode == 201) {
            if (video.isFile()) {
                video.delete();
            }
        }
    }

    /**
     * On the first use the layout is cleared. Later uses drop the trailing add tile and upload
     * button so the new card lands before them, and the two are appended again at the end.
     */
    private void setImageToGeneralFromCamera(String id, String path, int resultCode) {
        if (SETSTATE == 0) {
            layoutUpload.removeAllViewsInLayout();
            initGeneralViewChildren(getLayoutInflater().inflate(R.layout.video_upload_item, null), path, layoutUpload, resultCode);
            SETSTATE = 1;
        } else {
            layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
            // The second removal is guarded so a layout holding only one trailing view does not
            // fail on a negative index.
            if (layoutUpload.getChildCount() > 0)
                layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
            initGeneralViewChildren(getLayoutInflater().inflate(R.layout.video_upload_item, null), path, layoutUpload, resultCode);
        }
        addButtonUploadToServer(layoutUpload, true);
    }

    /**
     * Builds one card: thumbnail, hidden duplicate button, date from the file's last-modified
     * time, remove button and player. It then calls setPathFromIntent for duration and trim
     * handling. Cards must be built in filesVideo order so that the lists filled here and in
     * setPathFromIntent stay aligned by index.
     */
    private void initGeneralViewChildren(View inflate, String items, LinearLayout layoutUpload, int num) {
        Bitmap bitmap = null;
        // For gallery picks, items is a plain file path. For camera results it may be a content
        // URI string that must be resolved first.
        if (num == 200) {
            bitmap = ThumbnailUtils.createVideoThumbnail(items, MediaStore.Video.Thumbnails.MINI_KIND);
        } else {
            if (video.isFile()) {
                bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(items)), MediaStore.Video.Thumbnails.MINI_KIND);
            }
        }
        // Appended in card order, so the thumbnail index matches the file index used by
        // UploadTask.
        bitmapsNonifier.add(bitmap);
        LinearLayout layoutDuplicate = inflate.findViewById(R.id.layoutDuplicate);
        // The duplicate area starts with a check_one_button layout whose button is hidden. The
        // layout is later passed to duplicateMedia to read the card's duplicate choices.
        View inflate1 = View.inflate(this, R.layout.check_one_button, null);
        layoutDuplicate.addView(inflate1);
        Button check = inflate1.findViewById(R.id.button);
        check.setVisibility(View.GONE);
        final EditText editTextDate = inflate.findViewById(R.id.childEditName3);
        // After the date picker runs, the tag is refreshed from the field text. The tag, not the
        // shown text, is what the upload sends as dateuploaded.
        editTextDate.setOnClickListener(v -> {
            DateUtils.showDateDialogFormat(this, editTextDate);
            editTextDate.setTag(editTextDate.getText());
        });
        File fi;
        if (num == 200)
            fi = new File(items);
        else {
            if (video.isFile()) {
                fi = new File(video.getAbsolutePath());
            } else {
                fi = new File(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(items)));
            }
        }
        // The default date is the file's last-modified day, formatted as dd.MM.yyyy. For example,
        // day 5 and Calendar month 2 give "05.03." followed by the four-digit year.
        long lastModified = fi.lastModified();
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.setTimeInMillis(Long.parseLong(String.valueOf(lastModified)));
        int day = (cal.get(Calendar.DAY_OF_MONTH));
        int month = (cal.get(Calendar.MONTH));
        int year = (cal.get(Calendar.YEAR));
        // Calendar months are zero-based, so one is added before padding.
        ++month;
        String dates = "";
        if (month < 10) {
            dates += "0" + month;
        } else {
            dates += month;
        }
        dates += ".";
        if (day < 10) {
            dates = "0" + day + "." + dates;
        } else {
            dates = day + "." + dates;
        }
        dates += year;
        // The field shows the app's date format, while the tag keeps the dd.MM.yyyy string used
        // for the upload.
        DateFormat dateFormat = new DateFormat(dates);
        editTextDate.setText(dateFormat.getCurrentDateFormat());
        editTextDate.setTag(dates);
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Button remove = inflate.findViewById(R.id.buttonRemove);
        remove.setVisibility(View.VISIBLE);
        remove.setText(getString(R.string.ps_upload_overview_button_removeVideo));
        remove.setLayoutParams(lp);
        if (items.contains("content:")) {
            items = ImageUtils.getRealPathVideoFromURI(this, Uri.parse(items));
        } else if (items.contains("file:")) {
            items = items.replace("file://", "");
        }
        remove.setTag(items);
        // Removes the entries at the matching index from filesVideo, bitmapsNonifier and durations
        // together to keep them aligned, then drops the card view. When no file remains, the
        // upload button is disabled.
        remove.setOnClickListener(v -> {
            for (int i = 0; i < filesVideo.size(); i++) {
                if (filesVideo.get(i).getPath().equals(remove.getTag())) {
                    filesVideo.remove(i);
                    bitmapsNonifier.remove(i);
                    durations.remove(i);
                }
            }
            layoutUpload.removeView(inflate);
            if (filesVideo.size() == 0) {
                buttonUpload.setEnabled(false);
            }
        });

        LogApp.debug("TAGvideo", " videoPlayerInitialization " + items);

        // The player is set up from the normalised path, so content URIs never reach it.
        VideoPlayerInitialization videoPlayerInitialization = new VideoPlayerInitialization(this, inflate, items);

        videoPlayerInitialization.initVideoView(null);
        // The card is attached before setPathFromIntent, which registers this view with
        // JCMediaManager and tags it with its duration and player.
        layoutUpload.addView(inflate);
        setPathFromIntent(inflate, fi.getPath(), videoPlayerInitialization.getJcVideoPlayerStandard());
    }

    /**
     * The first pass builds cards for the first allPath.length entries of filesVideo. Later passes
     * remove the trailing add and upload views when delete is set, then append cards straight from
     * allPath. Every shown caller passes true.
     */
    private void setImageToGeneral(boolean delete, int resultCode) {
        if (SETSTATE == 0) {
            layoutUpload.removeAllViewsInLayout();
            if (CustomGalleryActivity.allPath != null) {
                if ((CustomGalleryActivity.allPath.length > 0) && (layoutUpload != null)) {
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                        // This branch assumes the freshly added picks are the first entries of
                        // filesVideo, which holds when the list was empty before the pick.
                        initGeneralViewChildren(getLayoutInflater().inflate(R.layout.video_upload_parent_item, null),
                                filesVideo.get(i).getPath(), layoutUpload, resultCode);
                    }
                }
            }
            SETSTATE = 1;
        } else {
            if (delete) {
                layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
                if (layoutUpload.getChildCount() > 0)
                    layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
            }
            // In this branch allPath is read without a null check, so callers reach it only after
            // confirming allPath is set.
            if (CustomGalleryActivity.allPath.length > 0) {
                if (layoutUpload != null) {
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                        initGeneralViewChildren(getLayoutInflater().inflate(R.layout.video_upload_parent_item, null),
                                CustomGalleryActivity.allPath[i], layoutUpload, resultCode);
                    }
                }
            }
        }
        addButtonUploadToServer(layoutUpload, true);
    }

    /**
     * Appends the add-video tile and then the upload button, which become the two trailing
     * children that every card loop skips with childCount - 2. Passing false for first hides the
     * upload button, as UploadTask does after a completed batch.
     */
    private void addButtonUploadToServer(final LinearLayout layoutUpload, final boolean first) {
        final View inflate = View.inflate(this, R.layout.check_one_button, null);
        final View inflate2 = getLayoutInflater().inflate(R.layout.upload_video_parent_item, null);
        TextView textViewPhotoAdd = inflate2.findViewById(R.id.textViewPhotoAdd);
        textViewPhotoAdd.setText(getString(R.string.ps_upload_overview_button_addVideo));
        // The field is replaced on every call, so the receiver and both tasks always act on the
        // newest upload button.
        buttonUpload = inflate.findViewById(R.id.button);
        if (!first) {
            buttonUpload.setVisibility(View.GONE);
        }
        buttonUpload.setText(getString(R.string.ps_upload_overview_button_uploadVideo));
        // Checks run before any trimming. The loop returns at the first card whose kept range
        // exceeds 30000 ms. For example, a 90000 ms video with handles at 0.1 and 0.5 keeps 9000
        // to 45000, which is 36000 ms, so the alert shows and nothing is started.
        buttonUpload.setOnClickListener(v -> {
            final int childCount = layoutUpload.getChildCount();
            LogApp.debug("Gallery", "layoutUpload " + layoutUpload.getChildCount());
            for (int i = 0; i < childCount - 2; i++) {
                final View child = layoutUpload.getChildAt(i);
                final VideoTimelineView videoTimelineView = child.findViewById(R.id.video_timeline_view);
                final long aLong = durations.get(i);
                int leftTime = (int) (aLong * videoTimelineView.getLeftProgress());
                int rightTime = (int) (aLong * videoTimelineView.getRightProgress());
                if (rightTime - leftTime > 30000) {
                    showAlertDialog(getString(R.string.ps_upload_overview_alert_cutSome));
                    return;
                }
            }
            // The flag is written to default preferences once the length check passes and just
            // before trimming begins.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("video_upload_start", true).apply();
            for (int i = 0; i < childCount - 2; i++) {
                final View child = layoutUpload.getChildAt(i);
                final VideoTimelineView videoTimelineView = child.findViewById(R.id.video_timeline_view);
                final String path = filesVideo.get(i).getPath();
                final String name = filesVideo.get(i).getName();
                // Each task gets its card index and the card count, so only the last one
                // finalises. AsyncTask.execute runs tasks one after another on its serial
                // executor, so they run in card order.
                new PostTrimAsynkTask(this, path, videoTimelineView, i, childCount - 2).execute(name);

            }
        });
        ImageView photoGeneral = inflate2.findViewById(R.id.photoGeneral1);
        // The permission request must succeed first. The tile is disabled while AvailableSize
        // checks free space, and the result arrives in showVideoSize.
        photoGeneral.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                photoGeneral.setEnabled(false);
                new AvailableSize(photoGeneral).getVideoSize(this, this);
            }
        });
        layoutUpload.addView(inflate2);
        layoutUpload.addView(inflate);
    }


    /**
     * Loads every video on the device into the bottom-sheet strip, clears the selection flags left
     * from earlier use and routes the library action to listenerGallery. An empty list hides the
     * strip, and the dialog is shown either way.
     */
    public void getChooser() {

        textViewGallery.setText(getString(R.string.ps_upload_overview_alert_videoLibrary));
        listImages = ImageUtils.getAllShownVideosPath(this);

        final ImageAdapter imageAdapter;

        textViewGallery.setOnClickListener(listenerGallery);

        for (int i = 0; i < listImages.size(); i++) {
            listImages.get(i).isSeleted = false;
        }

        imageAdapter = new ImageAdapter(this, listImages, textViewGallery, true, listenerGallery, listenerSelector);

        myList.setAdapter(imageAdapter);
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }

        dialog.show();

    }

    /**
     * Handles a selection made in the bottom-sheet strip. When at least one video is picked and no
     * other sheet action fired, allPath is replaced with the picked paths, the files are appended
     * and the cards are built as a gallery pick with code 200.
     */
    final View.OnClickListener listenerSelector = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dialog.dismiss();
            ArrayList<CustomGallery> selected = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    selected.add(listImages.get(i));
                }
            }
            if (selected.size() != 0 && !otherChecked) {
                CustomGalleryActivity.allPath = new String[selected.size()];
                for (int i = 0; i < selected.size(); i++) {
                    CustomGalleryActivity.allPath[i] = selected.get(i).sdcardPath;
                }
                dialog.dismiss();

                if (CustomGalleryActivity.allPath != null) {
                    for (String allPath : CustomGalleryActivity.allPath) {
                        final File file = new File(allPath);
                        filesVideo.add(file);
                    }
                    setImageToGeneral(true, 200);
                }

            }
        }
    };

    /**
     * Callback from AvailableSize. With enough space the chooser opens, otherwise the upload-limit
     * alert is shown.
     */
    @Override
    public void showVideoSize(boolean isSizeOk) {
        if (isSizeOk) {
            getChooser();
        } else {
            showAlertDialog(getString(R.string.ps_upload_overview_alert_uploadLimit));
        }
    }

    /**
     * Filled by processOpenVideo and read by updateVideoEditedInfo. They are shared by all cards,
     * so the last processed card overwrites most of them, while audioFramesSize and
     * videoFramesSize are added to for each track read.
     */
    private int rotationValue = 0;
    private int originalWidth = 0;
    private int originalHeight = 0;
    private int resultWidth = 0;
    private int resultHeight = 0;
    private int bitrate = 0;
    private int originalBitrate = 0;
    private float videoDuration = 0;
    private long startTime = 0;
    private long endTime = 0;
    private long audioFramesSize = 0;
    private long videoFramesSize = 0;
    private int estimatedSize = 0;
    private long esimatedDuration = 0;
    private long originalSize = 0;
    /**
     * The player of the card that last started playback, set in showProgress. The seek bar and
     * timeline listeners pause and seek only this player.
     */
    MediaPlayer currMediaPlayer;
    /**
     * One entry per card in card order. setPathFromIntent appends to both, showMediaPlayer
     * replaces players, and the remove button drops durations.
     */
    volatile List<MediaPlayer> mediaPlayers;
    volatile List<Long> durations;
    /**
     * The last handle fractions read from whichever timeline moved most recently, each in the
     * range 0 to 1.
     */
    float leftPr;
    float rightPr;

    /**
     * Reads the duration in ms, keeping 0 if the metadata cannot be read. It stores the duration
     * and the current shared player on the card as view tags, appends both to the instance lists,
     * limits the seek bar to the trimmed range, reacts to timeline handle moves, and finally
     * estimates the edited size.
     */
    public void setPathFromIntent(final View view1, final String videoPath, final JCVideoPlayerStandard jcVideoPlayerStandard) {

        final VideoTimelineView videoTimelineView = view1.findViewById(R.id.video_timeline_view);

        long selectedVideoDuration = 0;

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);

            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            selectedVideoDuration = Long.parseLong(time);
        } catch (Exception e) {
            LogApp.debug("TAGvideo", "e " + e.getMessage());
        }

        // Makes this activity the receiver of the player's start callback and the media manager's
        // player callback, both of which find the card by searching layoutUpload.
        jcVideoPlayerStandard.progressTrimmer = this;
        JCMediaManager.instance().setMediaDuration(this);
        JCMediaManager.instance().setViewNew(view1);
        // Handle listeners and showProgress read the duration back from this tag, so each card
        // keeps its own value.
        view1.setTag(R.id.miscData, selectedVideoDuration);
        view1.setTag(R.id.helpData, JCMediaManager.instance().mediaPlayer);
        mediaPlayers.add(JCMediaManager.instance().mediaPlayer);
        durations.add(new Long(selectedVideoDuration));
        final long finalSelectedVideoDuration = selectedVideoDuration;
        // The seek bar runs from 0 to 100 while the timeline handles are fractions from 0 to 1, so
        // handles are multiplied by 100 before comparing. With a left handle at 0.25, a drag to 10
        // is snapped to 25.
        jcVideoPlayerStandard.skProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // keep the user's seek inside the trimmed range
                    if (progress < (int) (videoTimelineView.getLeftProgress() * 100)) {
                        int pers = (int) (videoTimelineView.getLeftProgress() * 100);
                        jcVideoPlayerStandard.skProgress.setProgress(pers);
                        jcVideoPlayerStandard.skProgress.setSecondaryProgress(pers);
                    } else if (progress > (int) (videoTimelineView.getRightProgress() * 100)) {
                        int pers = (int) (videoTimelineView.getRightProgress() * 100);
                        jcVideoPlayerStandard.skProgress.setProgress(pers);
                        jcVideoPlayerStandard.skProgress.setSecondaryProgress(pers);
                    }

                } else if (progress >= (int) (videoTimelineView.getRightProgress() * 100)) {
                    // playback reached the right trim point: pause and rewind to the left one
                    try {
                        if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                            currMediaPlayer.pause();
                            jcVideoPlayerStandard.setStateAndUi(1);
                            int pers = (int) (videoTimelineView.getLeftProgress() * 100);
                            jcVideoPlayerStandard.skProgress.setProgress(pers);
                            jcVideoPlayerStandard.skProgress.setSecondaryProgress(pers);
                            // The seek target is in ms: a left handle at 0.25 on a 60000 ms video
                            // seeks to 15000.
                            int time = (int) (videoTimelineView.getLeftProgress() * finalSelectedVideoDuration);
                            currMediaPlayer.seekTo(time);

                        }
                    } catch (Exception e) {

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


        final long selectedVideoDuration1 = selectedVideoDuration;

        // The over-30-seconds warning starts visible for any video longer than 30000 ms.
        // Afterwards the handle listeners show or hide it from the kept range.
        final LinearLayout view2 = view1.findViewById(R.id.more30);
        if (selectedVideoDuration1 > 30000) {
            view2.setVisibility(View.VISIBLE);
        }

        videoTimelineView.setVideoPath(videoPath);


        videoTimelineView.setDelegate(new VideoTimelineView.VideoTimelineViewDelegate() {

            // Moving the left handle pauses playback, moves the seek bar and player to the new
            // start, refreshes the size text and updates the warning.
            @Override
            public void onLeftProgressChanged(float progress) {
                long finalSelectedVideoDuration1 = (long) view1.getTag(R.id.miscData);
                try {
                    leftPr = videoTimelineView.getLeftProgress();

                    float progressFloat = progress * 100;

                    if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                        currMediaPlayer.pause();
                        jcVideoPlayerStandard.setStateAndUi(1);
                    }
                    // progress * 100 * duration / 100 reduces to progress * duration, so 0.5 on a
                    // 40000 ms video gives 20000.
                    int time = (int) ((progressFloat * finalSelectedVideoDuration1) / 100);
                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));

                    if (currMediaPlayer != null) {
                        currMediaPlayer.seekTo(time);
                    }
                } catch (Exception e) {

                }
                updateVideoEditedInfo(view1, finalSelectedVideoDuration1);


                int leftTime = (int) (finalSelectedVideoDuration1 * videoTimelineView.getLeftProgress());
                int rightTime = (int) (finalSelectedVideoDuration1 * videoTimelineView.getRightProgress());
                if (rightTime - leftTime > 30000) {
                    view2.setVisibility(View.VISIBLE);
                } else {
                    view2.setVisibility(View.GONE);
                }

            }

            // Moving the right handle also rewinds to the left handle, so the next play covers the
            // trimmed range from its start.
            @Override
            public void onRifhtProgressChanged(float progress) {
                long finalSelectedVideoDuration1 = (long) view1.getTag(R.id.miscData);
                try {
                    rightPr = videoTimelineView.getRightProgress();
                    if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                        currMediaPlayer.pause();
                        jcVideoPlayerStandard.setStateAndUi(1);
                    }
                    int time = (int) (videoTimelineView.getLeftProgress() * finalSelectedVideoDuration1);
                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    if (currMediaPlayer != null) {
                        currMediaPlayer.seekTo(time);
                    }
                } catch (Exception e) {

                }

                updateVideoEditedInfo(view1, finalSelectedVideoDuration1);


                int leftTime = (int) (finalSelectedVideoDuration1 * videoTimelineView.getLeftProgress());
                int rightTime = (int) (finalSelectedVideoDuration1 * videoTimelineView.getRightProgress());
                if (rightTime - leftTime > 30000) {
                    view2.setVisibility(View.VISIBLE);
                } else {
                    view2.setVisibility(View.GONE);
                }
            }
        });

        // The boolean result is not checked. When parsing fails, the size text simply keeps its
        // layout value.
        processOpenVideo(view1, videoPath);
    }

    /**
     * Runs when a player starts. It finds the card whose player view matches, makes that card's
     * media player current and, when starting from position 0, moves the bar and player to the
     * left trim point.
     */
    @Override
    public void showProgress(JCVideoPlayerStandard jcVideoPlayerStandard) {
        LogApp.debug("TAGvideo", " showProgress ");
        try {
            // the last two children are the add and upload buttons
            for (int i = 0; i < layoutUpload.getChildCount() - 2; i++) {
                View view = layoutUpload.getChildAt(i);
                JCVideoPlayerStandard jcVideoPlayerStandard1 = view.findViewById(R.id.custom_videoplayer_standard);
                if (jcVideoPlayerStandard1.equals(jcVideoPlayerStandard)) {
                    MediaPlayer mediaPlayer1 = mediaPlayers.get(i);
                    currMediaPlayer = mediaPlayer1;
                    long finalSelectedVideoDuration1 = (long) layoutUpload.getChildAt(i).getTag(R.id.miscData);

                    // Uses the shared leftPr together with this card's own duration from its tag.
                    int pers = (int) (leftPr * 100);
                    int time = (int) (finalSelectedVideoDuration1 * leftPr);
                    LogApp.debug("TAGvideo", " time " + time + " / " + mediaPlayer1.getCurrentPosition());
                    // A player already past 0 is left alone unless it sits exactly on the trim
                    // start. With leftPr 0.2 and 50000 ms, a player at 0 or 10000 is moved to
                    // 10000, and one at 23000 is not touched.
                    if (mediaPlayer1.getCurrentPosition() != 0) {
                        if (mediaPlayer1.getCurrentPosition() != time) {
                            return;
                        }
                    }
                    jcVideoPlayerStandard1.skProgress.setProgress(pers);
                    jcVideoPlayerStandard1.skProgress.setSecondaryProgress(pers);
                    if (mediaPlayer1 != null) {
                        mediaPlayer1.seekTo(time);
                    }

                    break;
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Queries the DATA column for the URI and returns the value in the first row. The cursor is
     * closed in every case, including when the column is missing and getColumnIndexOrThrow throws.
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
     * Shows "kept / total, estimated size" for a card and stores the trim bounds in microseconds,
     * or -1 at either end. With 95000 ms and handles at 0.2 and 0.6, the kept time is 38000 ms and
     * the text starts "0:38 / 1:35".
     */
    private void updateVideoEditedInfo(View view, float finalSelectedVideoDuration) {
        TextView textView = view.findViewById(R.id.edited_size);
        VideoTimelineView videoTimelineView = view.findViewById(R.id.video_timeline_view);

        // Cards whose layout has no edited_size view are skipped without touching the estimate
        // fields.
        if (textView == null) {
            return;
        }
        esimatedDuration = (long) Math.ceil((videoTimelineView.getRightProgress() - videoTimelineView.getLeftProgress()) * finalSelectedVideoDuration);
        estimatedSize = calculateEstimatedSize((float) esimatedDuration / finalSelectedVideoDuration);
        if (videoTimelineView.getLeftProgress() == 0) {
            startTime = -1;
        } else {
            // The ms position is multiplied by 1000 to give microseconds: a handle at 0.5 on 8000
            // ms gives 4000000.
            startTime = (long) (videoTimelineView.getLeftProgress() * finalSelectedVideoDuration) * 1000;
        }
        if (videoTimelineView.getRightProgress() == 1) {
            endTime = -1;
        } else {
            endTime = (long) (videoTimelineView.getRightProgress() * finalSelectedVideoDuration) * 1000;
        }

        int minutes = (int) ((esimatedDuration / 1000) / 60);
        // Integer division drops partial seconds before ceil, so 38999 ms shows as 0:38.
        int seconds = (int) Math.ceil((esimatedDuration / 1000)) - minutes * 60;
        String videoTimeSize = String.format("%d:%02d", minutes, seconds);

        long finalSeconds = (long) Math.ceil(finalSelectedVideoDuration);
        finalSeconds /= 1000;
        int minutes2 = (int) (finalSeconds / 60);
        int seconds2 = (int) Math.ceil(finalSeconds) - minutes2 * 60;

        textView.setText(String.format("%s / %s", videoTimeSize, String.format("%d:%02d, %s", minutes2, seconds2, AndroidUtilities.formatFileSize(estimatedSize))));
    }

    /**
     * Scales the combined audio and video bytes by the kept fraction and adds 16 bytes per full
     * 32768. With 1000000 bytes and 0.5 the result is 500000 plus 15 * 16, which is 500240.
     */
    private int calculateEstimatedSize(float timeDiff) {
        int resultSize = (int) ((audioFramesSize + videoFramesSize) * timeDiff);
        resultSize += resultSize / 32768 * 16;
        return resultSize;
    }

    /**
     * Reads the MP4 box tree to estimate sizes. It returns false when the file cannot be parsed,
     * has no mp4a entry at the audio path or has no track with a picture size. On success it
     * converts the duration to ms and refreshes the card's size text.
     */
    private boolean processOpenVideo(View view, String videoPath) {
        try {
            File file = new File(videoPath);
            originalSize = file.length();
            IsoFile isoFile = new IsoFile(videoPath);
            List<Box> boxes = null;
            try {
                // If listing the tracks fails, boxes stays null and the loop below throws, which
                // the outer catch turns into false.
                boxes = Path.getPaths(isoFile, "/moov/trak/");
            } catch (Exception e) {
                LogApp.debug("TAGvideo", " e " + e.getMessage());
            }
            // Path.getPath finds the first matching box, so a file is treated as having audio when
            // that sample-description path holds an mp4a entry.
            Box boxTest = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/mp4a/");
            boolean hasAudio = boxTest != null;

            if (!hasAudio) {
                return false;
            }

            TrackHeaderBox trackHeaderBox = null;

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
                    // The duration in seconds is the media header duration divided by its
                    // timescale, and it is kept from the last track read.
                    videoDuration = (float) mediaHeaderBox.getDuration() / mediaHeaderBox.getTimescale();
                    // Bits per second: 3750000 sample bytes over 10 seconds gives 3000000.
                    trackBitrate = (int) (sampleSizes * 8 / videoDuration);
                } catch (Exception e) {
                }

                TrackHeaderBox headerBox = trackBox.getTrackHeaderBox();
                // a track without picture size is the audio track
                if (headerBox.getWidth() == 0 || headerBox.getHeight() == 0) {
                    audioFramesSize += sampleSizes;
                    continue;
                }

                // Rounded down to a multiple of 100000 and capped: 1234567 becomes 1200000 and is
                // then limited to 900000.
                bitrate = (int) (trackBitrate / 100000 * 100000);
                originalBitrate = bitrate;
                if (bitrate > 900000) {
                    bitrate = 900000;
                }
                videoFramesSize += sampleSizes;
                trackHeaderBox = headerBox;
            }
            if (trackHeaderBox == null) {
                return false;
            }

            // Only exact 90, 180 and 270 degree matrices set a rotation. Any other matrix leaves
            // the field at its previous value.
            Matrix matrix = trackHeaderBox.getMatrix();
            if (matrix.equals(Matrix.ROTATE_90)) {
                rotationValue = 90;
            } else if (matrix.equals(Matrix.ROTATE_180)) {
                rotationValue = 180;
            } else if (matrix.equals(Matrix.ROTATE_270)) {
                rotationValue = 270;
            }
            originalWidth = (int) trackHeaderBox.getWidth();
            originalHeight = (int) trackHeaderBox.getHeight();

            resultWidth = originalWidth;
            resultHeight = originalHeight;
            if (resultWidth > 640 || resultHeight > 640) {
                // The longer side is scaled to 640: 1920x1080 becomes 640x360 with scale 1/3. The
                // bitrate is cut by no more than half, and the video byte estimate is rebuilt from
                // it.
                float scale = resultWidth > resultHeight ? 640.0f / resultWidth : 640.0f / resultHeight;
                resultWidth *= scale;
                resultHeight *= scale;
                if (bitrate != 0) {
                    bitrate *= Math.max(0.5f, scale);
                    videoFramesSize = (long) (bitrate / 8 * videoDuration);
                }
            }

        } catch (Exception e) {
            return false;
        }
        // The duration goes from seconds to ms, matching what updateVideoEditedInfo expects.
        videoDuration *= 1000;
        updateVideoEditedInfo(view, videoDuration);
        return true;
    }

    /**
     * Set to true by the last trim task just before UploadTask starts, so a later exit
     * confirmation keeps the static lists for the running upload.
     */
    public static boolean saveOrNot;

    /**
     * The media manager reports the actual player for a card view, and the entry at that card's
     * index is replaced so later seeks reach the right player.
     */
    @Override
    public void showMediaPlayer(MediaPlayer mediaPlayer, View view) {
        LogApp.debug("TAGvideo", " showMediaPlayer " + mediaPlayer.getDuration());

        for (int i = 0; i < layoutUpload.getChildCount() - 2; i++) {
            View view1 = layoutUpload.getChildAt(i);
            if (view1.equals(view)) {
                mediaPlayers.set(i, mediaPlayer);
                break;
            }
        }
    }

    /**
     * Data source, output stream and channel of the most recent trimVideo call. They stay open
     * after it returns and are closed in the trim task's onPostExecute.
     */
    private FileDataSourceImpl file = null;
    private FileOutputStream fos = null;
    private WritableByteChannel fc = null;

    /**
     * Cuts every track to the samples between start and end, given in seconds, and writes the
     * result under fileSaveName in the cache folder, or the download cache folder when the cache
     * folder is missing. The written file is returned.
     */
    private File trimVideo(String path, String fileSaveName, double start, double end) {
        File file = null;
        Movie movie;
        try {
            this.file = new FileDataSourceImpl(path);
            new MovieCreator();
            movie = MovieCreator.build(this.file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            movie = null;
        } catch (IOException e) {
            e.printStackTrace();
            movie = null;
        }

        List<Track> tracks = movie.getTracks();
        movie.setTracks(new LinkedList<Track>());

        for (Track track : tracks) {
            long currentSample = 0;
            double currentTime = 0;
            long startSample1 = -1;
            long endSample1 = -1;

            // Walks the sample times of a track. startSample1 ends as the last sample at or before
            // start, and endSample1 as the last at or before end. With 1/30 s samples, start 2 and
            // end 5 give roughly samples 60 and 150.
            for (int i = 0; i < track.getSampleDurations().length; i++) {
                long delta = track.getSampleDurations()[i];

                if (currentTime <= start) {
                    // current sample is still before the new start time
                    startSample1 = currentSample;
                }
                if (currentTime <= end) {
                    // current sample is still before the new end time
                    endSample1 = currentSample;
                } else {
                    // current sample is after the new end time
                    break;
                }
                currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                currentSample++;
            }
            // Tracks are added back one at a time, and each addition rebuilds and rewrites the
            // output file.
            movie.addTrack(new CroppedTrack(track, startSample1, endSample1));

            // the output file is rebuilt and rewritten after each added track
            Container out = new DefaultMp4Builder().build(movie);

            String fileName = fileSaveName;

            // The folder is checked on each pass, but both passes target the same name, so the
            // last write holds all cropped tracks.
            if (TotalApp.folderCache.exists()) {
                file = new File(TotalApp.folderCache, fileName);
            } else {
                String dir2 = Environment.getDownloadCacheDirectory().getPath();
                file = new File(dir2, fileName);
            }
            // A media scan is requested for the output's file URI.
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
                }
            } catch (FileNotFoundException e) {
                LogApp.debug("galleryAll", "FileNotFoundException " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                LogApp.debug("galleryAll", "file IOException " + e.getMessage());
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Trims one card's video on a background thread. num is the card index and size is the card
     * count, and the task whose num is size - 1 gathers the form data and starts the upload.
     */
    private class PostTrimAsynkTask extends AsyncTask<String, Void, Boolean> {

        private String mPath;
        private VideoTimelineView videoTimelineView;
        private Context context;
        /**
         * Trim bounds in ms, taken from the card's handles when the task starts on the main
         * thread.
         */
        private int minPos;
        private int maxPos;
        private long videoDuration;
        private int num, size;

        public PostTrimAsynkTask(Context context, String path, VideoTimelineView videoTimelineView, int num, int size) {
            mPath = path;
            this.context = context;
            this.num = num;
            this.size = size;
            this.videoTimelineView = videoTimelineView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first task opens the spinner, and only while the activity is visible. The
            // last task dismisses it.
            if (num == 0 && ActivityNavigateMoxy.isVisibleActivity) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("Video trimming...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
            // videoDuration is this item's duration in ms, taken from durations. Positions are in
            // ms.
            videoDuration = durations.get(num);
            minPos = (int) (videoDuration * videoTimelineView.getLeftProgress());
            maxPos = (int) (videoDuration * videoTimelineView.getRightProgress());
            LogApp.debug("TAGvideo", "videoDuration " + videoDuration + " minPos " + minPos + " maxPos " + maxPos);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // params[0] is the file name. Known video extensions are cut out before the new
                // name is built, so "clip.mp4" becomes "clip_" plus the current millis plus
                // "_edited.mp4".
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
                finalPath = params[0] + "_" + Calendar.getInstance().getTimeInMillis() + "_edited.mp4";
                int duraction = (int) videoDuration;
                // Trimming runs only when a handle moved away from the full range. The ms bounds
                // are divided as integers, so 2500 and 27900 become 2 and 27 seconds.
                if (minPos != 0 || maxPos != duraction) {
                    File trimVideo = trimVideo(mPath, finalPath, minPos / 1000, maxPos / 1000);
                    // The first entry with the original path is replaced by the trimmed file so
                    // the upload sends the cut version.
                    for (int j = 0; j < filesVideo.size(); j++) {
                        if (filesVideo.get(j).getPath().equals(mPath)) {
                            filesVideo.set(j, trimVideo);
                            break;
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // When no trim ran in this activity the fields are still null, and the resulting
                // exception is only logged.
                fc.close();
                fos.close();
                file.close();
            } catch (Exception e) {
                e.printStackTrace();
                LogApp.debug("TAGvideo", "e2 " + e);
            }
            if (!result) {
                trimFailed = true;
            }
            // Only the task for the last card gets past this point. The earlier tasks just record
            // failure.
            if (num == size - 1) {
                if (mProgressDialog.isShowing() && ActivityNavigateMoxy.isVisibleActivity) {
                    mProgressDialog.dismiss();
                }
                if (trimFailed) {
                    trimFailed = false;
                    showAlertDialog(getString(R.string.error));
                    return;
                }
                // Seventeen children means at most 15 video cards plus the two trailing views.
                // Anything above that shows the limit alert and starts no upload.
                if (layoutUpload.getChildCount() <= 17) {
                    GalleryVideoParentUploadActivity.stringsMISC.clear();
                    for (int i = 0; i < layoutUpload.getChildCount() - 2; i++) {
                        final EditText editTextDate = layoutUpload.getChildAt(i).findViewById(R.id.childEditName3);
                        final EditText editTitle = layoutUpload.getChildAt(i).findViewById(R.id.childEditName4);
                        final EditText editDesc = layoutUpload.getChildAt(i).findViewById(R.id.childEditName5);
                        // Written as date tag, title, description for each card, the triple layout
                        // UploadTask reads.
                        GalleryVideoParentUploadActivity.stringsMISC.add(editTextDate.getTag().toString());
                        GalleryVideoParentUploadActivity.stringsMISC.add(editTitle.getText().toString());
                        GalleryVideoParentUploadActivity.stringsMISC.add(editDesc.getText().toString());
                    }
                    GalleryVideoParentUploadActivity.duplicateModels.clear();
                    for (int i = 0; i < layoutUpload.getChildCount() - 2; i++) {
                        final LinearLayout layoutDuplicate = layoutUpload.getChildAt(i).findViewById(R.id.layoutDuplicate);
                        GalleryVideoParentUploadActivity.duplicateModels.add(
                                duplicateMedia.getListDuplicate(layoutDuplicate, false));
                    }
                    buttonUpload.setEnabled(false);
                    GalleryVideoParentUploadActivity.saveOrNot = true;
                    // The upload keeps running after the activity finishes, reading the static
                    // lists, which stay filled because saveOrNot is now true.
                    new UploadTask(layoutUpload).execute();
                    finish();
                } else {
                    showAlertDialog(getString(R.string.ps_upload_overview_alert_videosLimit));
                }
            }

        }
    }

    /**
     * Posts each video as its own multipart request, updates the shared notification, and
     * broadcasts progress and results per item by UUID. It returns the last response body, or null
     * when any request failed.
     */
    private class UploadTask extends AsyncTask<Void, Integer, String> {

        /**
         * Holds the body of the most recent response, or null after any failure. doInBackground
         * returns it.
         */
        private String line = null;
        private Notification.Builder mBuilder;
        private NotificationManager mNotifyManager;
        private LocalBroadcastManager broadcastManager;
        private LinearLayout linearLayout;

        /**
         * Sets up the upload notification and its channel before the task starts.
         */
        UploadTask(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
            broadcastManager = LocalBroadcastManager.getInstance(GalleryVideoParentUploadActivity.this);
            mNotifyManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new Notification.Builder(GalleryVideoParentUploadActivity.this);
            mBuilder.setContentTitle(getString(R.string.ps_upload_overview_notify_title))
                    .setContentText(getString(R.string.ps_upload_overview_item_uploading))
                    .setSmallIcon(R.drawable.ic_baby);
            AppUtils.setNotifyChannel(GalleryVideoParentUploadActivity.this, mNotifyManager, mBuilder);
        }

        @Override
        protected void onPreExecute() {
            buttonUpload.setEnabled(false);
            // The progress maximum is the file count, and each update shows the index of the file
            // being sent.
            mBuilder.setProgress(filesVideo.size(), 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            LogApp.debug("TAGvideo", "values[0] " + values[0]);

            // The bar is indeterminate during each file, and the icon switches to that file's
            // thumbnail.
            mBuilder.setProgress(filesVideo.size(), values[0], true);
            mBuilder.setLargeIcon(bitmapsNonifier.get(values[0]));
            mNotifyManager.notify(1, mBuilder.build());
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = BasicCookie.getSSLClient();
                // One request object is reused for every file, and only its entity is replaced
                // each time.
                HttpPost httpPost = new HttpPost(GalleryVideoParentOverviewActivity.SERVER + "/");
                httpPost.addHeader("Origin", TotalApp.getBaseUrl());
                httpPost.addHeader("User-Agent", System.getProperty("http.agent"));
                LogApp.debug("TAGvideo", " GalleryVideoParentOverviewActivity.SERVER " + GalleryVideoParentOverviewActivity.SERVER);
                BasicCookie.setCookie(GalleryVideoParentUploadActivity.this, httpClient);
                UUID pref;
                final List<UUID> uuids = new ArrayList<>();
                // Registers one UploadItem per file in TotalApp.uploadItems before any request is
                // sent, each with a fresh UUID and its fields from the file's stringsMISC triple.
                for (int i = 0; i < filesVideo.size(); i++) {
                    final UploadItem galleryPhotoItem = new UploadItem(DateUtils.getCurrDate(), stringsMISC.get(i * 3 + 1),
                            stringsMISC.get(i * 3), administrator, fullChildName,
                            globalChid, filesVideo.get(i).getName(), bitmapsNonifier.get(i));
                    pref = UUID.randomUUID();
                    galleryPhotoItem.setUuid(pref);
                    galleryPhotoItem.setDesc(stringsMISC.get(i * 3 + 2));
                    uuids.add(pref);
                    galleryPhotoItem.setType("parent");
                    TotalApp.uploadItems.add(galleryPhotoItem);
                }
                MultipartEntityBuilder entity = MultipartEntityBuilder.create();
                entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                MultipartEntityBuilder httpMultipartEntity = entity;
                ContentType contentType = ContentType.create("text/plain");
                // All requests of this batch share the queue name and report the total count, so
                // they can be grouped as one queue.
                String queName = System.currentTimeMillis() + "android";
                for (int i = 0; i < filesVideo.size(); i++) {
                    httpMultipartEntity = MultipartEntityBuilder.create();
                    httpMultipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                    httpMultipartEntity.setBoundary("android--" + System.currentTimeMillis() + "--");
                    LogApp.debug("comm", " publishProgress " + i);
                    publishProgress(i);

                    // Each iteration starts a new builder, so each request carries only its own
                    // file's parts.
                    TotalApp.addAuthToken(httpMultipartEntity);
                    httpMultipartEntity.addTextBody("dateuploaded", stringsMISC.get(i * 3), contentType);
                    httpMultipartEntity.addTextBody("videodesc", stringsMISC.get(i * 3 + 2), contentType);
                    httpMultipartEntity.addTextBody("title", stringsMISC.get(i * 3 + 1), contentType);

                    httpMultipartEntity.addTextBody("option", "com_sted_mobile", contentType);
                    httpMultipartEntity.addTextBody("controller", "video_gallery", contentType);
                    httpMultipartEntity.addTextBody("task", "ajax_html_upload", contentType);
                    httpMultipartEntity.addTextBody("gallery_type", "parent", contentType);
                    httpMultipartEntity.addTextBody("chid", globalChid, contentType);
                    httpMultipartEntity.addTextBody("aid", TotalApp.AID, contentType);
                    httpMultipartEntity.addTextBody("queueName", queName, contentType);
                    httpMultipartEntity.addTextBody("queueCount", String.valueOf(filesVideo.size()), contentType);

                    httpMultipartEntity.addTextBody("cookie", BasicCookie.getJson(GalleryVideoParentUploadActivity.this));
                    httpMultipartEntity.addTextBody("user_id", TotalApp.AID);

                    httpMultipartEntity.addBinaryBody("files", filesVideo.get(i), ContentType.create("video/mp4"), filesVideo.get(i).getName());

                    LogApp.debug("TAGvideo", " entityBuilder ");
                    final HttpEntity httpEntity = httpMultipartEntity.build();
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream((int) httpEntity.getContentLength());
                    // The callback casts the reported progress to int and sends it in a
                    // video_change broadcast, tagged with the UUID of the file now being sent.
                    ProgressHttpEntityWrapper.ProgressCallback progressCallback = progress -> {
                        Intent intent = new Intent("video_change");
                        intent.putExtra("progress", (int) progress);
                        // report the progress for the first item still pending in this upload
                        items:
                        for (int k = 0; k < TotalApp.uploadItems.size(); k++) {
                            for (int j = 0; j < uuids.size(); j++) {
                                if (TotalApp.uploadItems.get(k).getUuid().toString().equals(uuids.get(j).toString())) {
                                    intent.putExtra("uuid", TotalApp.uploadItems.get(k).getUuid().toString());
                                    break items;
                                }
                            }
                        }
                        broadcastManager.sendBroadcast(intent);
                    };
                    httpEntity.writeTo(byteArrayOutputStream);
                    ProgressHttpEntityWrapper progressHttpEntityWrapper = new ProgressHttpEntityWrapper(httpEntity, progressCallback);
                    httpPost.setEntity(progressHttpEntityWrapper);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity httpEntityResult = response.getEntity();
                    line = ParseUtils.getStringFromInputStream(httpEntityResult.getContent());
                    LogApp.debug("TAGvideo", " httpEntity " + httpEntityResult.getContentLength());
                    LogApp.debug("TAGvideo", " line " + line);
                    // The response must be JSON with a files array. The first element's name, id
                    // and gallery_type are copied onto the item of the oldest pending UUID, which
                    // is then marked uploaded and announced in a video_load broadcast.
                    JSONArray ja = new JSONObject(line).getJSONArray("files");
                    Intent intent = new Intent("video_load");
                    if (ja != null) {
                        JSONObject temp = (JSONObject) ja.get(0);
                        String oldschool_name = temp.getString("name");
                        String id = temp.getString("id");
                        String gallery_type = temp.getString("gallery_type");
                        items:
                        for (int k = 0; k < TotalApp.uploadItems.size(); k++) {
                            for (int j = 0; j < uuids.size(); j++) {
                                if (TotalApp.uploadItems.get(k).getUuid().toString().equals(uuids.get(j).toString())) {
                                    TotalApp.uploadItems.get(k).setFileName(oldschool_name);
                                    TotalApp.uploadItems.get(k).setType(gallery_type);
                                    TotalApp.uploadItems.get(k).setId(id);
                                    TotalApp.uploadItems.get(k).setIsUploaded(true);
                                    LogApp.debug("uploadService", "---getUuid--- " + TotalApp.uploadItems.get(k).getUuid().toString());
                                    intent.putExtra("uuid", TotalApp.uploadItems.get(k).getUuid().toString());
                                    intent.putExtra("type", TotalApp.uploadItems.get(k).getType());
                                    intent.putExtra("id", TotalApp.uploadItems.get(k).getId());
                                    break items;
                                }
                            }
                        }
                    }

                    LogApp.debug("TAGvideo", "!!!!!!!!! sendBroadcast ");
                    // Dropping the first UUID after each response lets the next file's lookups
                    // find its own item.
                    uuids.remove(0);
                    broadcastManager.sendBroadcast(intent);
                }
            } catch (Exception e) {
                // Any failure stops the remaining files and turns the result into null.
                LogApp.debug("TAGvideo", getClass() + " e " + e.getMessage());
                line = null;
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means a request failed. Only a fully sent batch counts as complete
            // here.
            if (result != null) {
                mBuilder.setContentText(getString(R.string.ps_upload_overview_alert_complete));
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(1, mBuilder.build());

                // After a full batch the static lists and cards are cleared, and only the add tile
                // and a hidden upload button are put back.
                filesVideo.clear();
                stringsMISC.clear();
                bitmapsNonifier.clear();
                linearLayout.removeAllViews();
                addButtonUploadToServer(linearLayout, false);

            } else {
                Crouton.makeText(GalleryVideoParentUploadActivity.this, getString(R.string.error), Style.ALERT).show();
            }
        }
    }
}
