/*
 * Lets staff attach videos to a child's progress record, trim each one to a span of no more than
 * 30 seconds, tag outcomes, and upload them with one multipart POST per file. Videos come from the
 * gallery picker, the camera or intent extras. Each video becomes an item view in layout, and an
 * "add video" view and the upload button stay as the last two children. The static filesVideo list
 * and the lists durations, mediaPlayers and bitmapsNonifier are kept index-aligned with those item
 * views. Pressing upload checks every span and runs one PostTrimAsynkTask per item. The last task
 * collects each item's date, description, title and outcome selections, then UploadTask registers
 * queue entries, finishes the activity and posts the files in the background.
 */
package link.admin_side.progress.progress.manage.video;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import link.admin_side.galleries.DuplicateMedia;
import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.IOnOutcomeDeleted;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.managers.uploadmanager.UploadItem;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSelectorView;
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
import link.general.utils.ProgressUtils;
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
 * Acts as the listener for several callbacks: the admin list, the video size check, the player's
 * trimmer progress, media player handover, the exit dialog's positive button and outcome deletion.
 */
public class ProgressUploadVideo extends ActivityNavigateMoxy implements IGeneralAdmins, AvailableSize.ShowVideoSize, JCVideoPlayerStandard.ProgressTrimmer, JCMediaManager.MediaDuration, DialogInterface.OnClickListener, IOnOutcomeDeleted {

  /**
   * Every video found on the device, loaded by getChooser; the selector handlers read each entry's
   * isSeleted flag.
   */
  public ArrayList<CustomGallery> listImages;
  public ImageUtils imageUtils;
  public TextView textViewCancel;
  public TextView textViewCamera;
  public TextView textViewGallery;
  public TextView textViewView;
  /**
   * Static flag; the selector handlers only copy the selection into CustomGalleryActivity.allPath
   * while it is false.
   */
  public static boolean otherChecked;
  /**
   * Holds the camera target file or the file passed in by intent; isFile() on it decides whether
   * it is used directly or the returned content URI is resolved to a path instead.
   */
  public File video;
  public Dialog dialog;
  private ProgressDialog mProgressDialog;
  /**
   * Static, so pending videos outlive this activity instance; UploadTask keeps reading it after
   * finish(), and clearAll or the exit dialog empties it.
   */
  public static List<File> filesVideo = new ArrayList<>();
  /**
   * Flattened per-file metadata, three strings per file: date at i * 3, description at i * 3 + 1,
   * title at i * 3 + 2; for file 2 these are indices 6, 7 and 8.
   */
  private ArrayList<String> stringsMISC = new ArrayList<>();
  /**
   * Thumbnails in the same order as filesVideo; UploadTask uses them for UploadItem entries and
   * for the notification's large icon.
   */
  private List<Bitmap> bitmapsNonifier = new ArrayList<>();
  /**
   * 0 until the first batch of item views is built, then 1; from then on, new items are appended
   * after the two trailing views are removed, instead of clearing the layout.
   */
  private int SETSTATE = 0;
  MediaExitDialog exitDialog;
  private NotificationManager mNotifyManager;
  private Notification.Builder mBuilder;
  /**
   * String form of the admin whose uid matches the current user, set by setAdmins and passed into
   * each UploadItem.
   */
  private String administrator;
  private LinearLayout layout;
  private LinearLayout layoutVideo;
  private Button buttonUpload;
  private RecyclerView myList;
  private View bottomSheet;
  MediaPlayer currMediaPlayer;
  float leftPr;
  float rightPr;
  /**
   * Records which action opened the exit dialog, so that onClick goes back (true) or to the main
   * screen (false).
   */
  boolean isLeftClicked;
  /**
   * Set once the trims finish and the upload begins; after that, confirming exit no longer clears
   * filesVideo.
   */
  boolean saveOrNot;
  private DuplicateMedia duplicateMedia;
  /**
   * One outcome-selection list per item view, rebuilt just before uploading and read by index in
   * UploadTask.
   */
  private List<List<DuplicateModel>> duplicateModels = new ArrayList<>();
  /**
   * Players indexed like the item views; showMediaPlayer replaces an entry when the player hands
   * over a new instance.
   */
  volatile List<MediaPlayer> mediaPlayers;
  /**
   * Each item's length in milliseconds, indexed like the item views; read by the span check and by
   * PostTrimAsynkTask.
   */
  volatile List<Long> durations;
  /**
   * Rotation, size and bitrate values filled by processOpenVideo from the MP4 track headers.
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
  /**
   * Total sample bytes of the audio and video tracks; calculateEstimatedSize scales their sum by
   * the kept fraction.
   */
  private long audioFramesSize = 0;
  private long videoFramesSize = 0;
  private int estimatedSize = 0;
  private long esimatedDuration = 0;
  private long originalSize = 0;
  /**
   * Source data source, output stream and channel opened by trimVideo;
   * PostTrimAsynkTask.onPostExecute closes them.
   */
  private FileDataSourceImpl file;
  private FileOutputStream fos;

  private WritableByteChannel fc;
  /**
   * Output file name of the latest trim, built in PostTrimAsynkTask.doInBackground.
   */
  private String finalPath;
  private ProgressOverviewModel.ProgressChild progressChild;
  private String eyo;
  /**
   * Taken from intent extras and sent unchanged as the "item" and "tab" form fields.
   */
  private String typeOf;
  private String tab;
  /**
   * Shared by all trim tasks in one batch: the first task resets it, any failed task sets it, and
   * the last task reads it before uploading.
   */
  private boolean trimFailed;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stops setup when the superclass has already begun finishing the activity during its own
    // onCreate.
    if (isFinishing()) {
      return;
    }
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.progress_upload_video);
    mediaPlayers = new ArrayList<>();
    durations = new ArrayList<>();
    if (TotalApp.isRegionBritish()) {
      setTextToActionBar(getString(R.string.progress_upload_video_pr));
    } else {
      setTextToActionBar(getString(R.string.progress_upload_video_wl));
    }
    // Asks for the admin list with this activity as IGeneralAdmins; the result arrives in
    // setAdmins.
    new GeneralRequest().getListAdmins(this, this, false);
    progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");
    eyo = getIntent().getStringExtra("eyo");
    typeOf = getIntent().getStringExtra("typeOf");
    // The zero-based "pos" extra becomes a one-based tab name, so pos 0 gives "tab1" and a missing
    // extra also gives "tab1".
    tab = "tab" + (getIntent().getIntExtra("pos", 0) + 1);
    // progressChild must come from the "prCh" extra before this point, because its id is read here
    // and in init.
    duplicateMedia = new DuplicateMedia(this, String.valueOf(progressChild.getId()));
    init();
    initBottomDialog();

    // The request code tells where the videos come from: 150 reads paths already chosen in
    // CustomGalleryActivity.allPath, and 151 reads a camera file from the extras.
    int request = getIntent().getIntExtra("requestCode", 0);
    saveOrNot = false;

    if (request == 150) {
      if (CustomGalleryActivity.allPath != null) {
        for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
          File file = new File(CustomGalleryActivity.allPath[i]);
          filesVideo.add(file);
        }
        setImageToGeneral(true, request);
      }
    } else if (request == 151) {
      // The camera case builds the item view first and then stores either the given file or, if
      // that file does not exist, the path resolved from the dataString URI.
      video = (File) getIntent().getSerializableExtra("file");
      String dataString = getIntent().getStringExtra("dataString");
      setImageToGeneralFromCamera(dataString, request);
      if (video.isFile()) {
        filesVideo.add(video);
      } else {
        File file = new File(ImageUtils.getRealPathVideoFromURI(ProgressUploadVideo.this, Uri.parse(dataString)));
        filesVideo.add(file);
      }
    }


    // With files pending, the exit icon asks for confirmation, and isLeftClicked false makes the
    // confirm go to the main screen; with no files it leaves straight away.
    imageExit.setOnClickListener(view -> {
      if (filesVideo.size() > 0) {
        isLeftClicked = false;
        exitDialog = new MediaExitDialog(ProgressUploadVideo.this);
        exitDialog.setPositiveListener(ProgressUploadVideo.this);
        exitDialog.show();
      } else {
        super.navigateToMain();
      }

    });
  }

  /**
   * Empties the static pending list that other screens may still see.
   */
  public static void clearAll() {
    filesVideo.clear();
  }

  /**
   * Shows the same confirmation as the exit icon when files are pending, but marks the back path
   * so the confirm calls super.onBackPressed.
   */
  @Override
  public void onBackPressed() {
    if (filesVideo.size() > 0) {
      isLeftClicked = true;
      exitDialog = new MediaExitDialog(this);
      exitDialog.setPositiveListener(this);
      exitDialog.show();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Positive button of MediaExitDialog: drops the pending files unless an upload already started,
   * leaves by the route recorded in isLeftClicked, then closes and forgets the dialog.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (!saveOrNot) {
      clearAll();
    }
    if (isLeftClicked) {
      super.onBackPressed();
    } else {
      super.navigateToMain();
    }
    exitDialog.cancel();
    exitDialog = null;
  }

  /**
   * Fills the header with the child's name, the aspect title by region, age in months, birth date
   * and room, and loads the child's photo.
   */
  void init() {
    imageUtils = new ImageUtils(this);

    layout = findViewById(R.id.layoutForFragmentView);

    TextView fullName = findViewById(R.id.textViewHead);
    if (TotalApp.isRegionBritish()) {
      fullName.setText(getString(R.string.progress_upload_video_txt_1, progressChild.getFirstName() + "'s", JsonUtils.getAspectFullName(eyo.toUpperCase())));
    } else {
      fullName.setText(getString(R.string.progress_upload_video_txt_2, progressChild.getFirstName() + "'s", JsonUtils.getAspectsWBFullName(eyo.toUpperCase())));
    }

    TextView textViewPages = findViewById(R.id.textViewHeader1_2);

    TextView textViewBirth = findViewById(R.id.textViewHeader2_2);

    TextView textViewPosition = findViewById(R.id.textViewHeader3_2);

    textViewPages.setText(progressChild.getAgeInMonths() + getString(R.string.progress_months));
    textViewBirth.setText(new DateFormat(DateUtils.getRightDate(progressChild.getBirth())).getCurrentDateFormat());
    textViewPosition.setText(progressChild.getRoomTitle());

    ImageView imagePhoto = findViewById(R.id.photoGeneral);
    // Once permissions are granted, the activity is passed to AvailableSize as the ShowVideoSize
    // listener; showVideoSize then opens the chooser or shows the limit alert.
    imagePhoto.setOnClickListener(view -> {
      if (OtherUtils.requestPermissionsIfNeed(ProgressUploadVideo.this)) {
        AvailableSize av = new AvailableSize();
        av.getVideoSize(this, this);
      }
    });

    ImageView mImageView = findViewById(R.id.icon);
    PicassoTrustAll.loadImage(progressChild.photograph, mImageView);
  }

  //bottom sheet for video
  public void initBottomDialog() {

    // Builds the bottom-sheet dialog once; getChooser fills its horizontal list and shows it.
    bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
    LinearLayoutManager layoutManager = new LinearLayoutManager(ProgressUploadVideo.this, LinearLayoutManager.HORIZONTAL, false);
    myList = bottomSheet.findViewById(R.id.listItems);
    myList.setLayoutManager(layoutManager);
    dialog = new Dialog(ProgressUploadVideo.this, R.style.MaterialDialogSheet);
    dialog.setContentView(bottomSheet);
    dialog.setCancelable(true);
    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    dialog.getWindow().setGravity(Gravity.BOTTOM);

    // The selector text is hidden here, even though a click handler is attached to it below.
    bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);

    textViewCamera = bottomSheet.findViewById(R.id.camera);
    // Records to a new file in the app cache folder with request code 201; onActivityResult
    // deletes that file if the capture is cancelled.
    textViewCamera.setOnClickListener(view -> {
      dialog.dismiss();
      Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'/'HHmmss", Locale.UK);
      String filename = "video_" + dateFormat.format((new Date())) + "_babysDays.mp4";
      video = new File(TotalApp.folderCache, filename);
      cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video).getPath());
      cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
      startActivityForResult(cameraIntent, 201);
    });
    textViewGallery = bottomSheet.findViewById(R.id.gallery);
    textViewGallery.setOnClickListener(view -> {
      dialog.dismiss();
      Intent intent = new Intent(this, CustomGalleryActivity.class);
      startActivityForResult(intent, 200);
    });
    textViewCancel = bottomSheet.findViewById(R.id.cancel);
    textViewCancel.setOnClickListener(view -> {
      dialog.dismiss();
    });

    TextView textSelector = bottomSheet.findViewById(R.id.selector);
    textSelector.setText(getString(R.string.progress_choose_video_sel));
    // Copies the selected videos into CustomGalleryActivity.allPath and the pending list, then
    // builds their item views the same way a gallery result (200) does.
    textSelector.setOnClickListener(view -> {
      dialog.dismiss();
      List<CustomGallery> mediaList = new ArrayList<>();
      for (int i = 0; i < listImages.size(); i++) {
        if (listImages.get(i).isSeleted) {
          mediaList.add(listImages.get(i));
        }
      }
      if (mediaList.size() != 0) {
        if (!otherChecked) {
          CustomGalleryActivity.allPath = new String[mediaList.size()];
          for (int i = 0; i < mediaList.size(); i++) {
            CustomGalleryActivity.allPath[i] = mediaList.get(i).sdcardPath;
          }
          dialog.dismiss();
          if (CustomGalleryActivity.allPath != null) {
            for (int j = 0; j < CustomGalleryActivity.allPath.length; j++) {
              File file = new File(CustomGalleryActivity.allPath[j]);
              filesVideo.add(file);
            }
            setImageToGeneral(true, 200);
          }
        }
      }
    });
  }

  /**
   * Lists every video on the device into listImages for the adapter, and hides the list when there
   * are none so that only the sheet's actions remain.
   */
  public void getChooser() {
    textViewGallery.setText(getString(R.string.diary_create_choose_video));
    listImages = ImageUtils.getAllShownVideosPath(this);
    ImageAdapter listAdapter = new ImageAdapter(this, listImages, textViewGallery, false, listenerGallery, listenerSelector);
    myList.setAdapter(listAdapter);
    if (listImages.size() == 0) {
      myList.setVisibility(View.GONE);
    }
    dialog.show();
  }

  /**
   * Adapter callback that opens the full gallery picker; its result comes back as request 200.
   */
  View.OnClickListener listenerGallery = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      dialog.dismiss();
      Intent intent = new Intent(ProgressUploadVideo.this, CustomGalleryActivity.class);
      startActivityForResult(intent, 200);
    }
  };

  /**
   * Adapter callback with the same logic as the bottom sheet's selector click: selected items
   * become allPath entries, pending files and item views.
   */
  View.OnClickListener listenerSelector = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      dialog.dismiss();
      List<CustomGallery> mediaList = new ArrayList<>();
      for (int i = 0; i < listImages.size(); i++) {
        if (listImages.get(i).isSeleted) {
          mediaList.add(listImages.get(i));
        }
      }
      if (mediaList.size() != 0) {
        if (!otherChecked) {
          CustomGalleryActivity.allPath = new String[mediaList.size()];
          for (int i = 0; i < mediaList.size(); i++) {
            CustomGalleryActivity.allPath[i] = mediaList.get(i).sdcardPath;
          }
          dialog.dismiss();
          if (CustomGalleryActivity.allPath != null) {
            for (int j = 0; j < CustomGalleryActivity.allPath.length; j++) {
              File file = new File(CustomGalleryActivity.allPath[j]);
              filesVideo.add(file);
            }
            setImageToGeneral(true, 200);
          }
        }
      }
    }
  };


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {

      // Request 200 builds the item views from allPath first and then appends the same paths to
      // filesVideo.
      if (requestCode == 200) {

        if (CustomGalleryActivity.allPath != null) {
          setImageToGeneral(true, requestCode);
          for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
            File file = new File(CustomGalleryActivity.allPath[i]);
            filesVideo.add(file);
          }
        }
      } else if (requestCode == 201) {
        // For a camera result, uses the prepared file if the camera wrote to it, and otherwise
        // resolves the returned content URI.
        String dataString = data.getDataString();
        setImageToGeneralFromCamera(dataString, requestCode);
        if (video.isFile()) {
          filesVideo.add(video);
        } else {
          File file = new File(ImageUtils.getRealPathVideoFromURI(ProgressUploadVideo.this, Uri.parse(data.getDataString())));
          filesVideo.add(file);
        }
      } else if (requestCode == 2001) {
        duplicateMedia.getGlobCurrLay().removeView(duplicateMedia.getCurrView());
        duplicateMedia.getGlobCurrLay().addView(duplicateMedia.getCurrView(), duplicateMedia.getGlobCurrLay().getChildCount() - 1);
        setOutComes(data, duplicateMedia.getCurrLayout(), requestCode);
      }
    } else {
      // A cancelled or failed capture leaves the prepared file unused, so it is deleted if it
      // exists.
      if (requestCode == 201) {
        if (video.isFile()) {
          video.delete();
        }
      }
    }
  }

  /**
   * Rebuilds the outcome rows in parentLayout from the result extras. Each row reopens
   * OutcomeActivity with the same request code, so the edit returns here again. Nothing is added
   * when data is null.
   */
  private void setOutComes(Intent data, LinearLayout parentLayout, int requestCode) {
    // Clears old rows first, so each result replaces the previous selection rather than adding to
    // it.
    parentLayout.removeAllViewsInLayout();
    if (data != null) {
      YearsOutcome.OutComeItem outComeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
      int type = data.getIntExtra("type", 0);
      int number = data.getIntExtra("number", 0);
      // The first row opens OutcomeActivity with status 0. Its tag is the type name from
      // JsonUtils, chosen by region.
      LeftIconSelectorView view = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
      view.showChevron();
      view.setOnClickListener((View v) -> {
        View parent = (View) view.getParent();
        duplicateMedia.setCurrLayout((LinearLayout) parent.findViewById(R.id.addOutcome));
        Intent outcomeIntent = new Intent(this, OutcomeActivity.class);
        outcomeIntent.putExtra("status", 0).putExtra("chid", String.valueOf(progressChild.getId()));
        startActivityForResult(outcomeIntent, requestCode);
      });


      if (TotalApp.isRegionBritish()) {
        view.setTag(JsonUtils.getEyoType(type));
      } else {
        view.setTag(JsonUtils.getWellbeingType(type));
      }

      // The second row, added only for the British region, opens OutcomeActivity with status 1 and
      // the zero-based type; its tag is "tab" plus the one-based number.
      LeftIconSelectorView view2 = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
      view2.showChevron();
      view2.setOnClickListener((View v) -> {
        View parent = (View) view.getParent();
        duplicateMedia.setCurrLayout((LinearLayout) parent.findViewById(R.id.addOutcome));
        Intent outcomeIntent = new Intent(this, OutcomeActivity.class);
        outcomeIntent.putExtra("status", 1);
        outcomeIntent.putExtra("type", type - 1).putExtra("chid", String.valueOf(progressChild.getId()));
        startActivityForResult(outcomeIntent, requestCode);
      });


      LogApp.debug("outcome", " outComeItem " + outComeItem + " type " + type + " number " + number);

      view2.setTag("tab" + (number + 1));
      View spoilerView = View.inflate(this, R.layout.spoiler_expand, null);

      ImageView mImageViewCheck = spoilerView.findViewById(R.id.check);
      TextView mTextViewSpoiler = spoilerView.findViewById(R.id.text);

      String text;
      boolean isChecked;

      // An age range of "0" to "60" is treated as the general statement and shown checked.
      // Otherwise, an age range is added to the text when age_start is not empty, or the plain
      // text is used.
      if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
        text = getString(R.string.progress_eyo_period_general, outComeItem.text);
        isChecked = true;
      } else {
        if (!TextUtils.isEmpty(outComeItem.age_start)) {
          text = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
        } else {
          text = outComeItem.text;
        }
        isChecked = false;
      }

      Spannable spannable = new SpannableString(text);
      // Makes the text bold up to the first closing parenthesis; text without one stays plain.
      if (text.contains(")")) {
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text.indexOf(")"), 0);
      }
      mTextViewSpoiler.setText(spannable);

      mImageViewCheck.setRotation(-90f);

      spoilerView.setOnClickListener(v -> {
        View parent = (View) view.getParent();
        duplicateMedia.setCurrLayout((LinearLayout) parent.findViewById(R.id.addOutcome));
        Intent spoilerIntent = new Intent(this, OutcomeActivity.class);
        spoilerIntent.putExtra("status", 2).putExtra("type", type - 1).putExtra("outcome", number).putExtra("chid", String.valueOf(progressChild.getId()));
        startActivityForResult(spoilerIntent, requestCode);
      });

      spoilerView.setTag(outComeItem.type);

      // Hands the views to the region's ProgressUtils helper together with the checked state, the
      // number and the zero-based type.
      if (TotalApp.isRegionBritish()) {
        ProgressUtils.setOutcome(this, view, view2, spoilerView, isChecked, number, type - 1);
      } else {
        ProgressUtils.setOutcomeScottish(this, view, spoilerView, isChecked, number, type - 1);
      }
      parentLayout.addView(view);
      if (TotalApp.isRegionBritish()) {
        parentLayout.addView(view2);
      }
      parentLayout.addView(spoilerView);

      parentLayout.setVisibility(View.VISIBLE);

      // The container two levels up holds the duplicate rows. Its child count decides the
      // duplicate button: seven or more children hide it, the same limit as in
      // initGeneralViewChildren and OnOutcomeDeleted.
      ViewGroup linearButton = (ViewGroup) parentLayout.getParent().getParent();

      int mCountRequest = linearButton.getChildCount();
      if (mCountRequest >= 7) {
        Button mButton = linearButton.findViewById(R.id.button);
        mButton.setVisibility(View.GONE);
      } else {
        Button mButton = linearButton.findViewById(R.id.button);
        mButton.setVisibility(View.VISIBLE);
      }

    }
  }

  /**
   * Adds one item view for a camera video. On later calls the two trailing views are removed first
   * and then re-added by addButtonUploadToServer, so they stay last.
   */
  private void setImageToGeneralFromCamera(String path, int request) {
    if (SETSTATE == 0) {
      layout.removeAllViewsInLayout();

      LayoutInflater inflater = getLayoutInflater();
      View view = inflater.inflate(R.layout.video_upload_item, null);
      this.initGeneralViewChildren(view, path, layout, request);
      SETSTATE = 1;
    } else {
      // The last child is the upload button and the one before it is the "add video" view; the
      // second removal is guarded in case only one child exists.
      layout.removeViewAt(layout.getChildCount() - 1);

      if (layout.getChildCount() > 0) {
        layout.removeViewAt(layout.getChildCount() - 1);
      }
      LayoutInflater inflater = getLayoutInflater();
      View view = inflater.inflate(R.layout.video_upload_item, null);
      this.initGeneralViewChildren(view, path, layout, request);

      LogApp.debug("galleryLoad", "lin count " + layout.getChildCount());
    }
    addButtonUploadToServer(layout, true);
  }


  /**
   * Builds one video item: duplicate button, thumbnail, file date, remove button, player, and the
   * trim timeline set up in setPathFromIntent. The view is added to layout, before the trailing
   * views are re-added by the caller.
   */
  private void initGeneralViewChildren(View view, final String path, final LinearLayout layout, int request) {
    LinearLayout duplicateLayout = view.findViewById(R.id.layoutDuplicate);

    View buttonRemove = View.inflate(this, R.layout.check_one_button, null);
    duplicateLayout.addView(buttonRemove);
    Button mButton = buttonRemove.findViewById(R.id.button);

    // A freshly inflated duplicate layout normally has few children, so the button is shown and
    // its click adds an outcome-duplicate block through DuplicateMedia for the region.
    if (duplicateLayout.getChildCount() < 7) {
      mButton.setText(getString(R.string.progress_view_btn_diplicate));
      mButton.setTypeface(TotalApp.typefaceMedium);
      mButton.setOnClickListener(view1 -> {
        if (TotalApp.isRegionBritish()) {
          duplicateMedia.initViewDuplicate(duplicateLayout, String.valueOf(progressChild.getId()), this::OnOutcomeDeleted);
        } else {
          duplicateMedia.initViewDuplicateScottish(duplicateLayout, this::OnOutcomeDeleted);
        }
      });
      mButton.setVisibility(View.VISIBLE);
    } else {
      mButton.setVisibility(View.GONE);
    }
    Bitmap bMapThumbnail = null;
    // Gallery requests (150, 200) pass a file path. Camera requests take the thumbnail from the
    // prepared file when it exists, or from the path resolved from the URI.
    if (request == 150 || request == 200) {
      bMapThumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    } else {
      if (video != null && video.isFile()) {
        bMapThumbnail = ThumbnailUtils.createVideoThumbnail(this.video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
      } else {
        bMapThumbnail = ThumbnailUtils.createVideoThumbnail(ImageUtils.getRealPathVideoFromURI(ProgressUploadVideo.this, Uri.parse(path)), MediaStore.Video.Thumbnails.MINI_KIND);
      }
    }

    // Thumbnails are added in the same order as item views, which keeps their indices aligned with
    // filesVideo.
    bitmapsNonifier.add(bMapThumbnail);

    LinearLayout lastDateLayout = view.findViewById(R.id.itemHideLayout);
    lastDateLayout.setVisibility(View.VISIBLE);
    EditText editDate = view.findViewById(R.id.childEditName3);
    editDate.setOnClickListener(view10 -> DateUtils.showMinMaxDateDialogFormat(this, editDate));

    File file;

    if (request == 150 || request == 200) {
      file = new File(path);
    } else {

      if (this.video.isFile()) {
        file = new File(this.video.getAbsolutePath());
      } else {
        file = new File(ImageUtils.getRealPathVideoFromURI(ProgressUploadVideo.this, Uri.parse(path)));
      }
    }
    // The default date is the file's last-modified time, shown through DateFormat and kept in the
    // tag as dd.MM.yyyy for upload.
    long editDateLong = file.lastModified();

    Calendar mCalendar = Calendar.getInstance(Locale.UK);
    mCalendar.setTimeInMillis(Long.parseLong(String.valueOf(editDateLong)));
    int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
    int mMonth = mCalendar.get(Calendar.MONTH);
    int mYear = mCalendar.get(Calendar.YEAR);
    String dayFinal;
    String monthFinal;
    // Calendar months start at zero, so a day of 5 and a Calendar month of 2 are padded to "05"
    // and "03".
    int mMContainsCheck = mMonth + 1;
    if (mMContainsCheck < 10) {
      monthFinal = "0" + mMContainsCheck;
    } else {
      monthFinal = String.valueOf(mMContainsCheck);
    }

    if (mDay < 10) {
      dayFinal = "0" + mDay;
    } else {
      dayFinal = String.valueOf(mDay);
    }
    String finalDate = dayFinal + "." + monthFinal + "." + mYear;

    DateFormat dateFormat = new DateFormat(finalDate);
    editDate.setText(dateFormat.getCurrentDateFormat());
    // The tag, not the shown text, is what PostTrimAsynkTask sends as the date; picking a date
    // through the dialog is expected to update it.
    editDate.setTag(finalDate);

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    final Button buttonDeleteDrug = view.findViewById(R.id.buttonRemove);
    buttonDeleteDrug.setVisibility(View.VISIBLE);
    buttonDeleteDrug.setText(getString(R.string.progress_rem_video));
    buttonDeleteDrug.setLayoutParams(lp);
    String imageInSD;
    if (path.contains("content:")) {
      imageInSD = ImageUtils.getRealPathVideoFromURI(ProgressUploadVideo.this, Uri.parse(path));
    } else if (path.contains("file:")) {
      imageInSD = path.replace("file://", "");
    } else {
      imageInSD = path;
    }
    buttonDeleteDrug.setTag(imageInSD);
    // Removes every pending file with this path, together with the thumbnail and duration at the
    // same index when they exist, then removes the item view.
    buttonDeleteDrug.setOnClickListener(view2 -> {
      for (int i = 0; i < filesVideo.size(); i++) {
        if (filesVideo.get(i).getPath().equals(buttonDeleteDrug.getTag())) {
          filesVideo.remove(i);
          if (bitmapsNonifier.size() > i) {
            bitmapsNonifier.remove(i);
          }
          if (durations.size() > i) {
            durations.remove(i);
          }
        }
      }
      layout.removeView(view);
    });
    VideoPlayerInitialization mVideoPlayerInitialization = new VideoPlayerInitialization(this, view, imageInSD);
    mVideoPlayerInitialization.initVideoView(null);
    layout.addView(view);
    // The duration probe and timeline setup use the same path that filesVideo holds for this item.
    setPathFromIntent(view, file.getPath(), mVideoPlayerInitialization.getJcVideoPlayerStandard());
  }


  /**
   * Appends the "add video" view and the upload button as the last two children of layout; many
   * index loops rely on them being last, using getChildCount() - 2.
   */
  private void addButtonUploadToServer(LinearLayout layout, boolean isVisibleForDelete) {

    View layoutButton = View.inflate(this, R.layout.check_one_button, null);

    LayoutInflater inflater = getLayoutInflater();
    View views = inflater.inflate(R.layout.galleries_item_general, null);
    TextView textView = views.findViewById(R.id.textViewPhotoAdd);
    textView.setText(getString(R.string.progress_add_video));

    // The upload click reads the layout stored here, so it always works on the latest item list.
    layoutVideo = layout;

    buttonUpload = layoutButton.findViewById(R.id.button);
    // Passing false, as after a successful upload, keeps the button hidden.
    if (!isVisibleForDelete) {
      buttonUpload.setVisibility(View.GONE);
    }
    buttonUpload.setText(getString(R.string.uploadDiaryVideo));


    buttonUpload.setOnClickListener(view -> {
      // Checks every item first. If any kept span is longer than 30000 ms, an alert is shown and
      // nothing starts; for 60000 ms with handles at 0.25 and 0.6 the span is 21000 ms, which
      // passes.
      for (int i = 0; i < layoutVideo.getChildCount() - 2; i++) {
        VideoTimelineView videoTimelineView = layoutVideo.getChildAt(i).findViewById(R.id.video_timeline_view);
        long videoDuration = durations.get(i);
        int minPos = (int) (videoTimelineView.getLeftProgress() * videoDuration);
        int maxPos = (int) (videoTimelineView.getRightProgress() * videoDuration);
        if ((maxPos - minPos) > 30000) {
          Crouton.cancelAllCroutons();
          Crouton.makeText(ProgressUploadVideo.this, (getString(R.string.progress_cut_video)), Style.ALERT).show();
          return;
        }
      }

      // Starts one trim task per item view. Each task gets the file's full path plus its bare
      // name, and the item count, so the last task knows it is last.
      for (int i = 0; i < layoutVideo.getChildCount() - 2; i++) {
        VideoTimelineView videoTimelineView = layoutVideo.getChildAt(i).findViewById(R.id.video_timeline_view);
        String file_name = "";
        String mPath = "";
        if (filesVideo.size() > i) {
          mPath = filesVideo.get(i).getPath();
          file_name = filesVideo.get(i).getName();
        }
        // With three items the layout has five children, so size is 3 and the task with num 2
        // starts the upload.
        PostTrimAsynkTask postTrimAsynkTask = new PostTrimAsynkTask(ProgressUploadVideo.this, mPath, videoTimelineView, i, layoutVideo.getChildCount() - 2);
        postTrimAsynkTask.execute(file_name);
      }
    });

    ImageView cam = views.findViewById(R.id.photoGeneral1);
    cam.setOnClickListener(v -> {
      if (OtherUtils.requestPermissionsIfNeed(ProgressUploadVideo.this)) {
        AvailableSize av = new AvailableSize();
        av.getVideoSize(this, this);
      }
    });

    layout.addView(views);
    layout.addView(layoutButton);

  }


  /**
   * Builds item views for every path in CustomGalleryActivity.allPath. The first call clears the
   * layout; later calls remove only the trailing views before appending, and the trailing views
   * are then re-added.
   */
  private void setImageToGeneral(boolean isFileChecked, int request) {
    if (SETSTATE == 0) {
      layout.removeAllViewsInLayout();

      if (CustomGalleryActivity.allPath != null) {
        if (CustomGalleryActivity.allPath.length > 0) {
          if (layout != null) {
            for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
              LayoutInflater inflater = getLayoutInflater();
              View view = inflater.inflate(R.layout.video_upload_item, null);
              this.initGeneralViewChildren(view, CustomGalleryActivity.allPath[i], layout, request);
            }
          }

        }
      }
      SETSTATE = 1;
    } else {
      if (isFileChecked) {
        // Every caller passes true, so the "add video" view and the upload button are always
        // removed here before new items are appended.
        layout.removeViewAt(layout.getChildCount() - 1);

        if (layout.getChildCount() > 0) {
          layout.removeViewAt(layout.getChildCount() - 1);
        }
      }

      if (CustomGalleryActivity.allPath.length > 0) {
        if (layout != null) {
          for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.video_upload_item, null);
            this.initGeneralViewChildren(view, CustomGalleryActivity.allPath[i], layout, request);
          }
        }
      }
    }
    addButtonUploadToServer(layout, true);
  }

  /**
   * Registers each pending file as a queue entry, finishes the activity, then posts the files one
   * by one while broadcasting progress and results for each entry's UUID.
   */
  private class UploadTask extends AsyncTask<Void, Integer, String> {
    private String line = null;
    private LinearLayout linearLayout;
    private LocalBroadcastManager broadcastManager;

    UploadTask(LinearLayout mLayout) {
      this.linearLayout = mLayout;
      broadcastManager = LocalBroadcastManager.getInstance(ProgressUploadVideo.this);
    }

    /**
     * Runs on the UI thread before the background work. It disables the upload button and starts a
     * notification that counts files from 0 up to filesVideo.size().
     */
    protected void onPreExecute() {
      Crouton.cancelAllCroutons();
      Crouton.makeText(ProgressUploadVideo.this, getString(R.string.progress_upl_photoprocess), Style.CONFIRM).show();
      buttonUpload.setEnabled(false);

      mBuilder.setProgress(filesVideo.size(), 0, false);
      mNotifyManager.notify(1, mBuilder.build());

      super.onPreExecute();
    }

    /**
     * The progress value is the index of the file being sent, which also selects that file's
     * thumbnail as the large icon; a missing thumbnail is silently ignored.
     */
    protected void onProgressUpdate(Integer... progress) {
      LogApp.debug("GalleryTest", "values[0] " + progress[0]);
      try {
        mBuilder.setProgress(filesVideo.size(), progress[0], true);
        mBuilder.setLargeIcon(bitmapsNonifier.get(progress[0]));
        mNotifyManager.notify(1, mBuilder.build());
      } catch (Exception ignored) {
      }
    }

    /**
     * Returns the last response body read, or null when none was read; onPostExecute uses null as
     * the error case.
     */
    @Override
    protected String doInBackground(Void... params) {
      final DefaultHttpClient httpClient = BasicCookie.getSSLClient();

      HttpPost httpPost = new HttpPost(TotalApp.SERVER + "/");

      httpPost.addHeader("Origin", TotalApp.getBaseUrl());
      httpPost.addHeader("User-Agent", System.getProperty("http.agent"));

      LogApp.debug("uploadService", " TotalApp.SERVER " + TotalApp.SERVER);

      BasicCookie.setCookie(ProgressUploadVideo.this, httpClient);

      MultipartEntityBuilder builder = MultipartEntityBuilder.create();

      builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
      List<UUID> uuids = new ArrayList<>();

      try {
        // Each file gets a random UUID and an UploadItem built from its title, date and
        // description in stringsMISC, so stringsMISC must already hold three entries per file.
        for (int i = 0; i < filesVideo.size(); i++) {
          UploadItem uploadItem = new UploadItem(DateUtils.getCurrDate(), stringsMISC.get(i * 3 + 2), stringsMISC.get(i * 3),
              administrator, progressChild.getFullName(), String.valueOf(progressChild.getId()), filesVideo.get(i).getName(), bitmapsNonifier.get(i));
          UUID uuid = UUID.randomUUID();
          uploadItem.setUuid(uuid);
          uploadItem.setDesc(stringsMISC.get(i * 3 + 1));
          uuids.add(uuid);
          TotalApp.uploadItems.add(uploadItem);
        }

        // The screen closes once the queue entries exist. The files keep being read from the
        // static filesVideo after that, which is why the exit path does not clear them once
        // saveOrNot is set.
        runOnUiThread(ProgressUploadVideo.this::finish);

        // One queue name is shared by every file in this batch and sent with the total count,
        // while each file gets its own builder and boundary.
        String queueName = System.currentTimeMillis() + "android";
        for (int i = 0; i < filesVideo.size(); i++) {
          String boundary = "android--" + System.currentTimeMillis() + "--";
          builder = MultipartEntityBuilder.create();
          builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
          builder.setBoundary(boundary);
          try {
            publishProgress(i);
            TotalApp.addAuthToken(builder);
            String fileStrDate = stringsMISC.get(i * 3);
            builder.addTextBody("dateuploaded", fileStrDate, ContentType.create("text/plain"));
            String fileStrDescr = stringsMISC.get(i * 3 + 1);
            builder.addTextBody("videodesc", fileStrDescr, ContentType.create("text/plain"));
            String fileStrTitle = stringsMISC.get(i * 3 + 2);
            builder.addTextBody("title", fileStrTitle, ContentType.create("text/plain"));
            builder.addTextBody("option", "com_sted_mobile", ContentType.create("text/plain"));
            builder.addTextBody("controller", "video_gallery", ContentType.create("text/plain"));
            builder.addTextBody("task", "ajax_html_upload", ContentType.create("text/plain"));
            builder.addTextBody("gallery_type", "newprogress", ContentType.create("text/plain"));
            builder.addTextBody("record_type", eyo.toLowerCase(), ContentType.create("text/plain"));
            builder.addTextBody("tab", tab, ContentType.create("text/plain"));
            builder.addTextBody("item", typeOf, ContentType.create("text/plain"));
            builder.addTextBody("queueName", queueName, ContentType.create("text/plain"));
            builder.addTextBody("queueCount", String.valueOf(filesVideo.size()), ContentType.create("text/plain"));
            builder.addTextBody("chid", String.valueOf(progressChild.getId()), ContentType.create("text/plain"));

            builder.addTextBody("cookie", BasicCookie.getJson(ProgressUploadVideo.this));
            builder.addTextBody("user_id", TotalApp.AID);


            // Each outcome selection k adds the fields eyo[k+1][type], eyo[k+1][tab] and
            // eyo[k+1][item], plus progressItemsPaths[k]; for k 0 these are eyo[1][...] and
            // progressItemsPaths[0].
            if (duplicateModels.get(i) != null) {
              List<DuplicateModel> duplicateModelList = duplicateModels.get(i);
              for (int k = 0; k < duplicateModels.get(i).size(); k++) {
                builder.addTextBody("eyo[" + (k + 1) + "][type]", duplicateModelList.get(k).getType(), ContentType.create("text/plain"));
                builder.addTextBody("eyo[" + (k + 1) + "][tab]", duplicateModelList.get(k).getTab(), ContentType.create("text/plain"));
                builder.addTextBody("eyo[" + (k + 1) + "][item]", duplicateModelList.get(k).getItem(), ContentType.create("text/plain"));
                builder.addTextBody("progressItemsPaths[" + k + "]", duplicateModelList.get(k).getItem(), ContentType.create("text/plain"));
              }
            }

            builder.addBinaryBody("files", filesVideo.get(i), ContentType.create("video/mp4"), filesVideo.get(i).getName());

            ProgressHttpEntityWrapper.ProgressCallback progressCallback = (progress) -> {
              Intent intentProgres = new Intent("video_change");
              intentProgres.putExtra("progress", (int) progress);
              // Entries were added in file order and the finally block drops the current UUID
              // after each file. So the first queue entry that matches any remaining UUID is the
              // file being sent now.
              itemsLoop:
              for (int z = 0; z < TotalApp.uploadItems.size(); z++) {
                for (int j = 0; j < uuids.size(); j++) {
                  if (TotalApp.uploadItems.get(z).getUuid().equals(uuids.get(j))) {
                    intentProgres.putExtra("uuid", TotalApp.uploadItems.get(z).getUuid().toString());
                    break itemsLoop;
                  }
                }
              }
              broadcastManager.sendBroadcast(intentProgres);
            };

            HttpEntity build = builder.build();

            ProgressHttpEntityWrapper entity = new ProgressHttpEntityWrapper(build, progressCallback);

            httpPost.setEntity(entity);
            HttpResponse response = null;
            if (httpClient != null) {
              response = httpClient.execute(httpPost);
            }
            // The body must be JSON with a "files" array. Its first element's name, id and
            // gallery_type are copied onto the matching queue entry, which is also marked as
            // uploaded.
            line = ParseUtils.getStringFromInputStream(response.getEntity().getContent());
            JSONObject jObject;
            jObject = new JSONObject(line);
            JSONArray jsonArray = jObject.getJSONArray("files");

            Intent intent = new Intent("video_load");
            if (jsonArray != null) {
              JSONObject object = (JSONObject) jsonArray.get(0);
              String fileName = object.getString("name");
              String id = object.getString("id");
              String type = object.getString("gallery_type");
              itemsLoop:
              for (int m = 0; m < TotalApp.uploadItems.size(); m++) {
                for (int j = 0; j < uuids.size(); j++) {
                  if (TotalApp.uploadItems.get(m).getUuid().equals(uuids.get(j))) {
                    TotalApp.uploadItems.get(m).setFileName(fileName);
                    TotalApp.uploadItems.get(m).setType(type);
                    TotalApp.uploadItems.get(m).setId(id);
                    TotalApp.uploadItems.get(m).setIsUploaded(true);
                    intent.putExtra("uuid", TotalApp.uploadItems.get(m).getUuid().toString());
                    intent.putExtra("type", TotalApp.uploadItems.get(m).getType());
                    intent.putExtra("id", TotalApp.uploadItems.get(m).getId());
                    break itemsLoop;
                  }
                }
              }
            }


            broadcastManager.sendBroadcast(intent);
            String sResponse = " sResponse " + line;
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
          } finally {
            // Runs even when a file fails, so the next file's progress and results are matched to
            // its own entry. A runtime error that is not caught by the handlers above skips to the
            // outer catch and ends the loop.
            uuids.remove(0);
          }
        }
      } catch (Exception e) {
        LogApp.debug("videoput", " e " + e.getMessage());
      }

      return line;
    }


    /**
     * On success, clears the pending data and rebuilds the item layout with the upload button
     * hidden, then broadcasts a progress change; on null, the notification and an alert report the
     * error.
     */
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      if (result != null) {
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
        LocalBroadcastManager.getInstance(ProgressUploadVideo.this).sendBroadcast(new Intent("baby_progress_change"));
      } else {
        mBuilder.setContentText(getString(R.string.progress_error_video));
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(1, mBuilder.build());
        Crouton.makeText(ProgressUploadVideo.this, getString(R.string.progress_resp_error_video), Style.ALERT).show();
      }
    }
  }

  /**
   * The last admin whose uid equals the current user's id wins; if none matches, administrator
   * stays unset.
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
   * True opens the video chooser; false shows the size limit alert.
   */
  @Override
  public void showVideoSize(boolean b) {
    if (b) {
      getChooser();
    } else {
      Crouton.cancelAllCroutons();
      Crouton.makeText(this, getString(R.string.limitVideo), Style.ALERT).show();
    }
  }


  /**
   * Wires one item's player to its trim timeline: the seek bar is clamped between the handles,
   * playback pauses at the right handle, and the estimated size and the over-30-seconds warning
   * update as the handles move.
   */
  public void setPathFromIntent(View view, String path, JCVideoPlayerStandard jcVideoPlayerStandard) {
    VideoTimelineView videoTimelineView = view.findViewById(R.id.video_timeline_view);

    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    // The length stays 0 when the retriever cannot read the file, which also keeps the
    // over-30-seconds warning hidden.
    long mediaLength = 0;
    try {
      retriever.setDataSource(path);
      mediaLength = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    } catch (Exception e) {
      LogApp.debug("TAGvideo", "e " + e.getMessage());
    }

    jcVideoPlayerStandard.progressTrimmer = ProgressUploadVideo.this;
    jcVideoPlayerStandard.bottomBar = true;
    jcVideoPlayerStandard.llBottomControl.setVisibility(View.GONE);
    JCMediaManager.instance().setMediaDuration(this);
    JCMediaManager.instance().setViewNew(view);
    // The view tags carry the duration and player so delegates and showProgress can find them. The
    // list entries added here follow the item order because items are built one after another.
    view.setTag(R.id.miscData, mediaLength);
    view.setTag(R.id.helpData, JCMediaManager.instance().mediaPlayer);
    mediaPlayers.add(JCMediaManager.instance().mediaPlayer);
    durations.add(new Long(mediaLength));
    long finalMediaLength = mediaLength;
    jcVideoPlayerStandard.skProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          // The seek bar runs from 0 to 100, while the handles are fractions; with the left handle
          // at 0.2, a drag below 20 snaps back to 20.
          if (progress < (int) (videoTimelineView.getLeftProgress() * 100)) {
            jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
            jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
          } else if (progress > (int) (videoTimelineView.getRightProgress() * 100)) {
            jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getRightProgress() * 100));
            jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getRightProgress() * 100));
          }
        } else {
          // When playback reaches the right handle, the current player pauses and returns to the
          // left handle; 0.25 of 40000 ms seeks to 10000 ms.
          if (progress >= (int) (videoTimelineView.getRightProgress() * 100)) {
            try {
              if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                currMediaPlayer.pause();
                jcVideoPlayerStandard.setStateAndUi(1);
                jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
                int time = (int) (videoTimelineView.getLeftProgress() * finalMediaLength);
                currMediaPlayer.seekTo(time);
              }
            } catch (Exception ignored) {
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
    if (mediaLength > 30000) {
      linearLayoutMore.setVisibility(View.VISIBLE);
    }

    videoTimelineView.setVideoPath(path);
    videoTimelineView.setDelegate(new VideoTimelineView.VideoTimelineViewDelegate() {
      @Override
      public void onLeftProgressChanged(float progress) {
        long videoDuration = (long) view.getTag(R.id.miscData);
        try {
          leftPr = videoTimelineView.getLeftProgress();
          progress = progress * 100;
          if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
            currMediaPlayer.pause();
            jcVideoPlayerStandard.setStateAndUi(1);
          }
          // The fraction was scaled by 100 above and divided by 100 here, so 0.5 of a 40000 ms
          // video seeks to 20000 ms.
          int time = (int) (progress * videoDuration / 100);
          jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
          jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
          if (currMediaPlayer != null) {
            currMediaPlayer.seekTo(time);
          }
        } catch (Exception ignored) {
        }
        updateVideoEditedInfo(view, videoDuration);
        int minPos = (int) (videoTimelineView.getLeftProgress() * videoDuration);
        int maxPos = (int) (videoTimelineView.getRightProgress() * videoDuration);
        // Shows the warning while the kept span is over 30000 ms; the upload click blocks the same
        // condition.
        if ((maxPos - minPos) > 30000) {
          linearLayoutMore.setVisibility(View.VISIBLE);
        } else {
          linearLayoutMore.setVisibility(View.GONE);
        }
      }

      @Override
      public void onRifhtProgressChanged(float progress) {
        long videoDuration = (long) view.getTag(R.id.miscData);


        try {
          rightPr = videoTimelineView.getRightProgress();
          if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
            currMediaPlayer.pause();
            jcVideoPlayerStandard.setStateAndUi(1);
          }
          // Moving the right handle also rewinds to the left handle, so the next play covers the
          // whole kept span.
          int time = (int) (videoTimelineView.getLeftProgress() * videoDuration);
          jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
          jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
          if (currMediaPlayer != null) {
            currMediaPlayer.seekTo(time);
          }
        } catch (Exception ignored) {
        }
        updateVideoEditedInfo(view, videoDuration);
        int minPos = (int) (videoTimelineView.getLeftProgress() * videoDuration);
        int maxPos = (int) (videoTimelineView.getRightProgress() * videoDuration);
        if ((maxPos - minPos) > 30000) {
          linearLayoutMore.setVisibility(View.VISIBLE);
        } else {
          linearLayoutMore.setVisibility(View.GONE);
        }
      }
    });


    // Reads the MP4 track data for size estimates; it returns false and leaves the size text alone
    // for files without an mp4a track or without a video track.
    processOpenVideo(view, path);

  }

  /**
   * Finds the item whose player started, makes that item's media player current, and puts it at
   * the left handle. leftPr is one shared field, set by whichever timeline last moved its left
   * handle.
   */
  @Override
  public void showProgress(JCVideoPlayerStandard playerStandardHelper) {
    LogApp.debug("TAGvideo", " showProgress ");

    try {
      for (int i = 0; i < layoutVideo.getChildCount() - 2; i++) {
        JCVideoPlayerStandard playerStandard = layoutVideo.getChildAt(i).findViewById(R.id.custom_videoplayer_standard);
        if (playerStandard.equals(playerStandardHelper)) {
          MediaPlayer mediaPlayer = mediaPlayers.get(i);
          currMediaPlayer = mediaPlayer;
          long maxDurations = (long) layoutVideo.getChildAt(i).getTag(R.id.miscData);
          // With leftPr 0.25 and a length of 40000 ms, the seek bar goes to 25 and the player to
          // 10000 ms.
          int positionLeft = (int) (leftPr * 100);
          int time = (int) (leftPr * maxDurations);
          LogApp.debug("TAGvideo", " time " + time + " / " + mediaPlayer.getCurrentPosition());


          // Only resets a player that is at the start or already at the left handle, so playback
          // that is already running is not moved back.
          if (mediaPlayer.getCurrentPosition() == 0 || mediaPlayer.getCurrentPosition() == time) {
            playerStandard.skProgress.setProgress(positionLeft);
            playerStandard.skProgress.setSecondaryProgress(positionLeft);
            if (mediaPlayer != null) {
              mediaPlayer.seekTo(time);
            }
            break;
          }
          break;
        }
      }
    } catch (Exception ignored) {
    }
  }


  /**
   * Returns the DATA column of the first row that the content resolver gives for the URI, and
   * always closes the cursor.
   */
  public String getRealPathFromURI(Context context, Uri uri) {

    Cursor cursor = null;
    try {
      String[] proj = {MediaStore.Images.Media.DATA};
      cursor = context.getContentResolver().query(uri, proj, null, null, null);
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
   * Rewrites an item's size line as "kept m:ss / full m:ss, size" and sets startTime and endTime
   * in microseconds, using -1 for a handle at either end.
   */
  private void updateVideoEditedInfo(View view, float videoDuration) {

    TextView mTextViewSize = view.findViewById(R.id.edited_size);
    VideoTimelineView videoTimelineView = view.findViewById(R.id.video_timeline_view);

    if (mTextViewSize == null) {
      return;
    }

    // The kept duration in milliseconds is the handle gap times the length; handles at 0.1 and 0.5
    // of 90000 ms keep 36000 ms.
    esimatedDuration = (long) Math.ceil((videoTimelineView.getRightProgress() - videoTimelineView.getLeftProgress()) * videoDuration);
    estimatedSize = calculateEstimatedSize((float) esimatedDuration / videoDuration);
    if (videoTimelineView.getLeftProgress() == 0) {
      startTime = -1;
    } else {
      startTime = (long) (videoTimelineView.getLeftProgress() * videoDuration) * 1000;
    }
    if (videoTimelineView.getRightProgress() == 1) {
      endTime = -1;
    } else {
      endTime = (long) (videoTimelineView.getRightProgress() * videoDuration) * 1000;
    }

    // Integer division happens before Math.ceil, so 75500 ms gives 1 minute and 75 - 60 = 15
    // seconds, shown as "1:15".
    int minutes = (int) (esimatedDuration / 1000 / 60);
    int seconds = (int) Math.ceil(esimatedDuration / 1000) - minutes * 60;
    String videoTimeSize = String.format("%d:%02d", minutes, seconds);

    // The full length goes from milliseconds to whole seconds, so 90000 ms is shown as "1:30".
    long duration = (long) Math.ceil(videoDuration) / 1000;
    minutes = (int) (duration / 60);
    seconds = (int) Math.ceil(duration) - minutes * 60;

    String videoSize = AndroidUtilities.formatFileSize(estimatedSize);

    String videoSizeT = String.format("%s / %s", videoTimeSize, String.format("%d:%02d, %s", minutes, seconds, videoSize));
    mTextViewSize.setText(videoSizeT);


  }

  /**
   * Scales the total frame bytes by the kept fraction and adds 16 bytes per full 32768 bytes:
   * 10000000 bytes at 0.4 gives 4000000, plus 122 × 16 = 4001952.
   */
  private int calculateEstimatedSize(float timeDelta) {
    int size = 0;
    size += (int) ((audioFramesSize + videoFramesSize) * timeDelta);
    size += size / (32 * 1024) * 16;
    return size;
  }

  private boolean processOpenVideo(View view, String videoPath) {
    try {
      // Fills the size, rotation, dimension and bitrate fields from the file's MP4 boxes, and ends
      // by converting videoDuration to milliseconds for updateVideoEditedInfo.
      originalSize = new File(videoPath).length();
      IsoFile isoFile = new IsoFile(videoPath);
      List<Box> boxes = null;
      try {
        // If this lookup fails, boxes stays null and the loop below throws; the outer catch then
        // returns false.
        boxes = Path.getPaths(isoFile, "/moov/trak/");
      } catch (Exception e) {
        LogApp.debug("TAGvideo", " e " + e.getMessage());
      }
      TrackHeaderBox trackHeaderBox = null;

      // only files with an mp4a audio track are processed
      Box boxTest = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/mp4a/");
      if (boxTest == null) {
        return false;
      }

      // Sums each track's sample sizes. A track with width and height is counted as video and sets
      // the bitrate; any other track is counted as audio.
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
          // Duration in seconds is the track duration divided by its timescale, and bitrate is
          // bits per second: 5000000 bytes over 20 s gives 2000000.
          videoDuration = (float) mediaHeaderBox.getDuration() / (float) mediaHeaderBox.getTimescale();
          trackBitrate = (int) (sampleSizes * 8 / videoDuration);

        } catch (Exception e) {

        }

        TrackHeaderBox headerBox = trackBox.getTrackHeaderBox();
        if (headerBox.getWidth() != 0 && headerBox.getHeight() != 0) {
          trackHeaderBox = headerBox;
          // Rounds down to a multiple of 100000 and caps at 900000, so 1234567 becomes 1200000 and
          // 2000000 becomes 900000.
          originalBitrate = bitrate = (int) (trackBitrate / 100000 * 100000);
          if (bitrate > 900000) {
            bitrate = 900000;
          }
          videoFramesSize += sampleSizes;
        } else {
          audioFramesSize += sampleSizes;
        }
      }
      if (trackHeaderBox == null) {
        return false;
      }


      // Only the exact 90, 180 and 270 degree matrices change rotationValue; any other matrix
      // leaves it as it was.
      Matrix matrix = trackHeaderBox.getMatrix();
      if (matrix.equals(Matrix.ROTATE_90)) {
        rotationValue = 90;
      } else if (matrix.equals(Matrix.ROTATE_180)) {
        rotationValue = 180;
      } else if (matrix.equals(Matrix.ROTATE_270)) {
        rotationValue = 270;
      }

      resultWidth = originalWidth = (int) trackHeaderBox.getWidth();
      resultHeight = originalHeight = (int) trackHeaderBox.getHeight();

      // The longer side is scaled down to 640: 1920×1080 becomes 640×360 with scale 1/3. The
      // bitrate is scaled by at least 0.5, so 900000 becomes 450000, and over 20 s the estimated
      // video bytes become 1125000.
      if (resultWidth > 640 || resultHeight > 640) {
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

    // Reached only after a successful parse; videoDuration holds the last track's seconds and is
    // turned into milliseconds here.
    videoDuration *= 1000;
    updateVideoEditedInfo(view, videoDuration);
    return true;
  }


  /**
   * Stores a new player for the item whose view matches, at the same index as in durations.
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
   * Trims one item between its timeline handles in the background and puts the trimmed file in its
   * place in filesVideo. The task for the last item starts the upload once every trim has ended.
   */
  private class PostTrimAsynkTask extends AsyncTask<String, Void, Boolean> {

    private String mPath;
    private Context context;
    private int num;
    private int size;
    private int minPos;
    private int maxPos;
    private long videoDuration;
    private VideoTimelineView videoTimelineView;

    /**
     * num is the item index and size the item count; these tasks rely on execute() running them
     * one at a time in submission order, so the task with num size - 1 finishes last.
     */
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
      // Only the first task resets the batch failure flag and shows the blocking spinner.
      if (num == 0) {
        trimFailed = false;
        if (isVisibleActivity) {
          mProgressDialog = new ProgressDialog(context);
          mProgressDialog.setMessage(getString(R.string.progress_trim_video));
          mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          mProgressDialog.setCancelable(false);
          mProgressDialog.show();
        }
      }
      // videoDuration is this item's duration in milliseconds, taken from durations.
      videoDuration = durations.get(num);
      // The handle positions are read on the UI thread before the background work: handles at 0.25
      // and 0.6 of 60000 ms give 15000 and 36000.
      minPos = (int) (videoTimelineView.getLeftProgress() * videoDuration);
      maxPos = (int) (videoTimelineView.getRightProgress() * videoDuration);
      LogApp.debug("TAGvideo", "videoDuration " + videoDuration + " minPos " + minPos + " maxPos " + maxPos);
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param paths The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Boolean doInBackground(String... paths) {
      try {
        boolean isTrimVideo = false;
        // paths[0] is the bare file name. Known video extensions are removed from it, and the new
        // output name appends a timestamp and "_edited.mp4"; "clip.mp4" becomes
        // "clip_<millis>_edited.mp4".
        String mPathFile = paths[0];
        if (mPathFile.contains(".mp4")) {
          mPathFile = mPathFile.replace(".mp4", "");
        }
        if (mPathFile.contains(".flv")) {
          mPathFile = mPathFile.replace(".flv", "");
        }

        if (mPathFile.contains(".webm")) {
          mPathFile = mPathFile.replace(".webm", "");
        }
        if (mPathFile.contains(".avi")) {
          mPathFile = mPathFile.replace(".avi", "");
        }
        finalPath = mPathFile + "_" + Calendar.getInstance().getTimeInMillis() + "_edited.mp4";
        int durationVideoForGallerys = (int) videoDuration;
        // When the handles cover the whole length, no file is written and the original path stays
        // in filesVideo.
        if (minPos == 0 && maxPos == durationVideoForGallerys) {
          isTrimVideo = false;
        } else {
          isTrimVideo = true;
        }
        if (isTrimVideo) {
          // Bounds are passed as whole seconds by integer division, so 15000 and 36000 ms become
          // 15 and 36. The first pending file with the source path is then replaced by the trimmed
          // output.
          File file = trimVideo(mPath, finalPath, minPos / 1000L, maxPos / 1000L);
          for (int i = 0; i < filesVideo.size(); i++) {
            if (filesVideo.get(i).getPath().equals(mPath)) {
              filesVideo.set(i, file);
              break;
            }
          }
        } else {
          return true;
        }

      } catch (Exception e) {
        LogApp.debug("TAGvideo", " !!!!!! e " + e);
        LogApp.debug("galleryAll", "Exception " + e.getMessage());
        return false;
      }
      return true;
    }


    /**
     * Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.
     * <p>
     * This method won't be invoked if the task was cancelled.
     *
     * @param feed The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(Boolean feed) {
      try {
        // Closes what the latest trim left open. When no trim ran these can still be null, and the
        // resulting exception is only logged.
        fc.close();
        fos.close();
        file.close();
      } catch (Exception e) {
        e.printStackTrace();
        LogApp.debug("TAGvideo", "e2 " + e);
      }
      if (!feed) {
        trimFailed = true;
      }
      // Only the last task finishes the batch: it hides the spinner, stops with an alert if any
      // trim failed, and otherwise prepares the upload.
      if (num == size - 1) {
        if (mProgressDialog.isShowing()) {
          if (isVisibleActivity) {
            mProgressDialog.dismiss();
          }
        }

        if (trimFailed) {
          Crouton.makeText(ProgressUploadVideo.this, getString(R.string.progress_error_video), Style.ALERT).show();
          return;
        }

        // Twelve children means ten item views plus the two trailing views, which matches the
        // limit of 10 shown in the alert.
        if (layoutVideo.getChildCount() <= 12) {
          mNotifyManager = (NotificationManager) (getSystemService(Context.NOTIFICATION_SERVICE));
          mBuilder = new Notification.Builder(ProgressUploadVideo.this);
          mBuilder.setContentTitle(getString(R.string.progress_upl_phototitle))
              .setContentText(getString(R.string.progress_upl_videodesc))
              .setSmallIcon(R.drawable.ic_baby);
          AppUtils.setNotifyChannel(context, mNotifyManager, mBuilder);


          // Reads each item's date tag, description and title into stringsMISC in that order;
          // UploadTask relies on this layout of three strings per file.
          for (int i = 0; i < filesVideo.size(); i++) {
            View linearLayout = layoutVideo.getChildAt(i);

            TextView dataText = linearLayout.findViewById(R.id.childEditName3);
            Object mDate = dataText.getTag();
            String date = mDate.toString();
            EditText descriptionText = layoutVideo.getChildAt(i).findViewById(R.id.childEditName5);
            String description = descriptionText.getText().toString();
            EditText titleText = layoutVideo.getChildAt(i).findViewById(R.id.childEditName4);
            String title = titleText.getText().toString();
            stringsMISC.add(date);
            stringsMISC.add(description);
            stringsMISC.add(title);
          }
          // From here on, confirming exit keeps the pending files, because the upload still reads
          // them after the screen closes.
          saveOrNot = true;
          buttonUpload.setEnabled(false);


          // Collects a fresh outcome list for every item view, so index z lines up with filesVideo
          // in UploadTask.
          duplicateModels.clear();
          for (int z = 0; z < layoutVideo.getChildCount() - 2; z++) {
            LinearLayout linearLayout = layoutVideo.getChildAt(z).findViewById(R.id.layoutDuplicate);
            List<DuplicateModel> models = duplicateMedia.getListDuplicate(linearLayout, true);
            duplicateModels.add(models);
          }

          UploadTask upload = new UploadTask(layoutVideo);
          upload.execute();
          // Records in default preferences that a video upload has started.
          PreferenceManager.getDefaultSharedPreferences(ProgressUploadVideo.this).edit().putBoolean("video_upload_start", true).apply();
        } else {
          Crouton.makeText(ProgressUploadVideo.this, getString(R.string.general_video_limit_upload, String.valueOf(10)), Style.ALERT).show();
        }
      }
    }
  }

  /**
   * Crops every track of the source to the time window and writes the result under the external
   * storage root, or the download cache directory when the root does not exist. Despite the
   * parameter names, both bounds are in seconds, because times are summed as sample duration
   * divided by timescale.
   */
  private File trimVideo(String path, String outPutFilename, double startMs, double endMs) {
    File file = null;

    Movie movie = null;
    try {
      this.file = new FileDataSourceImpl(path);
      movie = MovieCreator.build(this.file);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // If reading the source failed, movie is null and the exception reaches doInBackground's
    // catch, which marks the batch as failed.
    List<Track> tracks = movie.getTracks();

    // The original track list was saved first; the movie is then emptied so that it only receives
    // cropped tracks.
    movie.setTracks(new LinkedList<Track>());

    for (Track track : tracks) {
      double currentTime = 0;
      long startSample = -1;
      long endSample = -1;

      // startSample and endSample are the last samples starting at or before each bound: with 0.5
      // s samples, bounds 2 and 5 give samples 4 and 10, and the scan stops at sample 11.
      for (int i = 0; i < track.getSampleDurations().length; i++) {
        if (currentTime <= startMs) {
          // current sample is still before the new starttime
          startSample = i;
        }
        if (currentTime <= endMs) {
          // current sample is after the new start time and still before the new endtime
          endSample = i;
        } else {
          // current sample is after the end of the cropped video
          break;
        }

        currentTime += (double) track.getSampleDurations()[i] / (double) track.getTrackMetaData().getTimescale();
      }
      // Each pass overwrites the output from its start, so the final content comes from the last
      // pass, which holds every cropped track.
      movie.addTrack(new CroppedTrack(track, startSample, endSample));

      // the output is rebuilt and rewritten after every added track
      Container out = new DefaultMp4Builder().build(movie);

      if (android.os.Environment.getExternalStorageDirectory().exists()) {
        File newFolder = new File(android.os.Environment.getExternalStorageDirectory().getPath(), "NewFolder");
        if (!newFolder.exists()) {
          newFolder.mkdirs();
        }
        file = new File(android.os.Environment.getExternalStorageDirectory().getPath(), outPutFilename);

      } else {
        file = new File(android.os.Environment.getDownloadCacheDirectory().getPath(), outPutFilename);

      }
      Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
      Uri contentUri = Uri.fromFile(file);
      mediaScanIntent.setData(contentUri);
      sendBroadcast(mediaScanIntent);


      try {

        if (!file.exists()) {
          file.createNewFile();

        }

        // The stream and channel are kept in fields and are not closed here;
        // PostTrimAsynkTask.onPostExecute closes the latest ones.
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
   * When an outcome block is removed and fewer than seven children remain, the duplicate button is
   * shown again; the hiding side of this limit is in setOutComes.
   */
  @Override
  public void OnOutcomeDeleted(ViewGroup linearButton) {
    int mCountRequest = linearButton.getChildCount();
    if (mCountRequest < 7) {
      Button mButton = linearButton.findViewById(R.id.button);
      mButton.setVisibility(View.VISIBLE);
    }
  }
}
