/*
 * Shows a parent's children as cards and lets the parent browse each child's videos by category
 * (parent, diary, progress, general) or start an upload. onCreate builds the screen and asks the
 * presenter for data, and onGotData adds one row per child, sorted by first name. A category tap
 * updates the shared visibleItem and idItem state and asks the presenter whether videos exist. A
 * tap on the selector field fetches year or area counts for a two-wheel DatePickerPopWin, whose
 * confirm listeners write the chosen values into the field's tags. The Add button reads those tags
 * through getVideoGallery, and a non-empty result opens GalleryVideoParentViewActivity.
 */
package link.parent_side.gallery.video;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bruce.pickerview.LoopView;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.VisibleItem;
import link.admin_side.galleries.imagegallery.ImageAmountData;
import link.admin_side.galleries.imagegallery.ImagesAmount;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.models.BaseResponse;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ParseUtils;
import link.general.utils.TextUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.VideoItemsInfoParent;
import link.parent_side.gallery.data.VideoParentItems;
import link.parent_side.gallery.data.VideoTypesParent;
import link.parent_side.register.RegParentItems;
import link.parent_side.register.RegisterClockParentActivity;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryVideoParentOverviewActivity extends BaseOverviewActivity implements GalleryVideoParentOverviewContract {

    /**
     * Value picked on the picker's first wheel (a year or an area). showDialogBottom sets it, and
     * the second step reads it.
     */
    String currLoop;
    /**
     * Last picked month value, or the literal "tab" for progress. Copied into the selector field's
     * dateMonth tag when a pick completes.
     */
    String monthGallery;
    /**
     * Last picked first-wheel value. Copied into the selector field's dateYear tag when a pick
     * completes.
     */
    String yearGallery;
    /**
     * The single picker that may be open, or null when none is. The dismiss listener and the
     * confirm listeners reset it, so showDialogBottom can tell whether to build a new one.
     */
    DatePickerPopWin pickerPopWin;
    /**
     * Which category is current and whether its panel is open (VISIBLE*) or closed (UNVISIBLE*).
     * Several methods switch on it to choose the request type string.
     */
    private VisibleItem visibleItem;
    private boolean isOldProgress;
    private static int SETSTATE = 0;
    /**
     * Static, so it is shared by every instance of this screen; init empties it each time the
     * screen is created.
     */
    public static List<File> filesVideo = new ArrayList<>();

    @InjectPresenter
    GalleryVideoParentOverviewPresenter presenter;

    @ProvidePresenter
    public GalleryVideoParentOverviewPresenter getPresenter() {
        // The flag is computed here as well as in onCreate, so the presenter gets the same value
        // whichever of the two runs first.
        isOldProgress = getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish();
        return new GalleryVideoParentOverviewPresenter(this, isOldProgress);
    }

    /**
     * Target file of the latest camera capture. It is set just before the camera starts, and
     * onActivityResult either passes it on or deletes it.
     */
    public File video;
    private LinearLayout layoutForFragmentView;
    TextView textViewGallery;
    private String fullChildName;
    /**
     * Child whose upload tile was tapped last. Sent as the "gallery" extra to the upload screen.
     */
    GalleriesPhotoItems.ParentPhotoItem currGallery;
    /**
     * Bottom sheet built once in initBottomDialog and shown again by each getChooserVideo call.
     */
    public Dialog dialog;
    private View bottomSheet;
    private RecyclerView myList;
    public ArrayList<CustomGallery> listImages;
    private InfocellView textViewBody;

    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    private Button buttonUpload;
    /**
     * Tag of the last tapped category button, which is the child id as text. The setEvent* methods
     * compare it with the new tap to decide whether another child's row must be closed first. The
     * Add button passes it on as the ID.
     */
    private String idItem;
    /**
     * Request type for the open category. isVideoExists sets it, and showDialogBottom and
     * onGotTotalCountMonth later read it.
     */
    private String videoType;
    /**
     * Static host string that getServer fills from the server's options response.
     */
    static String SERVER;
    private AreaLearning learning;
    public ImageUtils imageUtils;
    /**
     * Request panel most recently passed to isVideoExists.
     */
    LinearLayout linearLayoutHide;

    /**
     * Starts in the closed diary state, so the first category tap takes the opening branch of its
     * setEvent method. Then looks up the views, sets the info cell text by region and empties the
     * shared video file list.
     */
    void init() {
        visibleItem = VisibleItem.UNVISIBLEDIARY;
        layoutForFragmentView = findViewById(R.id.layoutForFragmentView);
        textViewBody = findViewById(R.id.textViewBody);

        // The Scottish text is a format string. It gets an argument here, which onGotData replaces
        // with an empty one when no child has diary videos.
        if (TotalApp.isRegionScottish()) {
            textViewBody.setText(getString(R.string.parent_weelbeingVideogallery_overview, "Dairy, "));
        } else {
            textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_videos_overview_infocell_diary))));
        }
        filesVideo.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If finish has already been called during super.onCreate, no views or requests are set
        // up.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_video_parent);
        setTextToActionBar(getString(R.string.ps_videos_overview_toolbar));

        Intent intent = getIntent();
        // The Scottish region always uses the old-progress mode, whatever the extra says.
        isOldProgress = intent.getBooleanExtra("old_progress", false);
        isOldProgress = isOldProgress || TotalApp.isRegionScottish();
        // init looks views up by id, so it has to run after setContentView.
        init();

        // The presenter request, the server lookup and the sheet setup share one try. An exception
        // in any of them skips the later ones and shows as an alert crouton instead of ending the
        // activity.
        try {
            presenter.getData();
            getServer();
            initBottomDialog();

        } catch (Exception e) {
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }
    }

    /**
     * Builds the bottom sheet once: a horizontal strip of device videos plus camera, library and
     * cancel actions. Each action first sets GalleryVideoParentUploadActivity.otherChecked, which
     * listenerSelector checks before it starts an upload.
     */
    public void initBottomDialog() {
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myList = bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(linearLayoutManager);

        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // The multi-select button of the shared sheet layout is hidden on this screen.
        bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);

        TextView cameraVideo = bottomSheet.findViewById(R.id.camera);
        cameraVideo.setText(getString(R.string.ps_videos_overview_alert_videoCamera));
        cameraVideo.setOnClickListener(v -> {
            GalleryVideoParentUploadActivity.otherChecked = true;
            dialog.dismiss();
            Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The name looks like video_yyyyMMdd_HHmmss_babysDays.mp4 and the file sits directly
            // in folderCache.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(new Date());
            video = new File(TotalApp.folderCache, "video_" + timeStamp + "_babysDays.mp4");
            // This passes the file Uri. onActivityResult uses the `video` field to
            // find the file.
            intentVideo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video));
            // Quality 1 asks the camera app for high quality.
            intentVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // Request code 201 marks a camera result in onActivityResult; 200 marks the library
            // picker.
            startActivityForResult(intentVideo, 201);
        });

        textViewGallery = bottomSheet.findViewById(R.id.gallery);
        textViewGallery.setText(getString(R.string.ps_videos_overview_alert_videoLibrary));
        textViewGallery.setOnClickListener(v -> {
            GalleryVideoParentUploadActivity.otherChecked = true;
            dialog.dismiss();
            startActivityForResult(new Intent(this, CustomGalleryActivity.class), 200);
        });
        TextView cancel = bottomSheet.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            GalleryVideoParentUploadActivity.otherChecked = true;
            dialog.dismiss();
        });
    }

    /**
     * Handles the presenter's first response. A non-null "register" object replaces
     * TotalApp.regParentItems, which decides whether the sign prompt appears. The whole "data"
     * object is then parsed into GalleriesPhotoItems and each child becomes a row. Any parse
     * exception is only printed and leaves galleriesPhotoItems null, so no rows appear.
     */
    @Override
    public void onGotData(String success, String json) {

        // success is the text "true" on success. Any other value skips parsing but still updates
        // the info cell below.
        if (success.equals("true")) {

            GalleriesPhotoItems galleriesPhotoItems = null;

            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (!dataObject.isNull("register")) {

                    JSONObject registerObject = dataObject.getJSONObject("register");
                    TotalApp.regParentItems = new GsonBuilder().create().fromJson(registerObject.toString(), RegParentItems.class);
                }

                if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                    // The loop stops at the first child with register entries and shows the prompt
                    // once. It clears regParentItems only when it reaches the last child without
                    // finding any. Example: with 0, 2 and 0 entries, the prompt shows at i = 1.
                    for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
                        if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() > 0) {
                            dialogRegisterAccept();
                            break;
                        } else if (i == TotalApp.regParentItems.ActiveChildrenList.size() - 1) {
                            TotalApp.regParentItems = null;
                            break;
                        }
                    }
                }
                if (dataObject != null) {
                    galleriesPhotoItems = gson.fromJson(dataObject.toString(), GalleriesPhotoItems.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (galleriesPhotoItems != null) {
                Collection<GalleriesPhotoItems.ParentPhotoItem> values = galleriesPhotoItems.result.values();
                List<GalleriesPhotoItems.ParentPhotoItem> items = new ArrayList<>();
                items.addAll(values);

                // String.compareTo is case-sensitive, so "Zoe" sorts before "adam" ('Z' is 90, 'a'
                // is 97).
                Collections.sort(items, (o1, o2) -> o1.getFirstName().compareTo(o2.getFirstName()));
                for (int i = 0; i < items.size(); i++) {
                    initView(items.get(i));
                }
            }
        }

        // initView sets isDiaryExists for any child with a diary count other than null or "0".
        // When none has one, the info cell gets the alternative text; for Scotland that is the
        // same format string with an empty argument.
        if (!isDiaryExists) {
            if (TotalApp.isRegionScottish()) {
                textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.parent_weelbeingVideogallery_overview, ""))));
            } else {
                textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_videos_overview_infocell))));
            }
        }
    }

    /**
     * Prompt that can't be closed by back or an outside touch. Sign opens
     * RegisterClockParentActivity and cancel only dismisses.
     */
    private void dialogRegisterAccept() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(R.string.application_alert_sign),
                (dialog, id) -> {
                    Intent intent = new Intent(GalleryVideoParentOverviewActivity.this, RegisterClockParentActivity.class);
                    startActivity(intent);
                });

        builder.setNegativeButton(
                getString(R.string.application_alert_action_cancel),
                (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.register_accept));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Set by initView and read once at the end of onGotData.
     */
    private boolean isDiaryExists = false;
    /**
     * Request type chosen by getTotalCountYear for the open category.
     */
    private String typeVideo = null;

    /**
     * Adds one child row. The row, its upload tile and all four category buttons are tagged with
     * the child id as text, and the setEvent* methods find rows by comparing these tags with
     * idItem. The upload tile (childGeneral) is only placed into layforGeneral when the parent
     * category opens.
     */
    private void initView(GalleriesPhotoItems.ParentPhotoItem item) {
        View view = getLayoutInflater().inflate(R.layout.galleries_parent_item, null);
        view.setTag(String.valueOf(item.getId()));
        layoutForFragmentView.addView(view);

        View childGeneral = getLayoutInflater().inflate(R.layout.galleries_item_general, null);
        childGeneral.setTag(String.valueOf(item.getId()));
        initGeneralView(childGeneral, item);

        LinearLayout layoutForReqeust = view.findViewById(R.id.layoutForReqeust);
        LinearLayout layforGeneral = view.findViewById(R.id.layforGeneral);

        linearLayouts.add(layforGeneral);
        TextView childTextName = view.findViewById(R.id.childTextName1);
        EditText childEditName = view.findViewById(R.id.childEditName1);
        Button buttonAdd = view.findViewById(R.id.buttonAdd);
        // Tapping the selector fetches counts for the current category. isShow false makes
        // onGotTotalCountYear open the picker.
        childEditName.setOnClickListener(v -> getTotalCountYear(String.valueOf(item.getId()), childEditName, childTextName, false, buttonAdd));

        buttonAdd.setOnClickListener(v -> {

            // An empty selector means nothing has been picked yet. Only the progress category then
            // shows a prompt; other categories ignore the tap.
            if (childEditName.getText().toString().equals("")) {
                if (visibleItem == VisibleItem.VISIBLESTEPS) {
                    if (TotalApp.isRegionScottish()) {
                        showAlertDialog(getString(R.string.gallery_view_select_wellbeing));
                    } else {
                        showAlertDialog(getString(R.string.gallery_view_select_aspect));
                    }
                }
            } else {

                // Maps the current category to the type string the server expects, the same
                // mapping isVideoExists uses.
                String typeNew = null;
                if (visibleItem == VisibleItem.VISIBLEDIARY) {
                    typeNew = "diary";
                } else if (visibleItem == VisibleItem.VISIBLEGENERAL) {
                    typeNew = "general";
                } else if (visibleItem == VisibleItem.VISIBLESTEPS) {
                    typeNew = "newprogress";
                } else if (visibleItem == VisibleItem.VISIBLEPARENT) {
                    typeNew = "parent";
                }

                // Year and month come from the tags the picker listeners set on the field, not
                // from its visible label text.
                getVideoGallery(item, childEditName.getTag(R.id.dateYear).toString(), childEditName.getTag(R.id.dateMonth).toString(), typeNew, idItem);
            }
        });

        ChildCardLeftAvatar childCardView = view.findViewById(R.id.galleries_parent_video_item_card);

        // Adds date of birth, age and room lines to the card before filling them in.
        childCardView.addDOBView().addAgeView().addRoomNameView();
        childCardView.loadAvatar(item.getImage())
                .setFirstName(item.getFirstName())
                .setLastName(item.getLastName())
                .setDOB(new DateFormat(DateUtils.getRightDate(item.getBirth())).getCurrentDateFormat())
                .setAge(item.getAgeInMonths() + getString(R.string.application_item_Months))
                .setRoomName(item.getRoomTitle());

        TitleValueActionButtons valueActionButtons = childCardView.getActionButtons();

        // Button 1 opens the parent category, 2 diary, 3 progress and 4 general, as the setEvent*
        // call in each listener below shows.
        View diary = valueActionButtons.getButton1View();
        View diaryV = valueActionButtons.getButton2View();
        View progress = valueActionButtons.getButton3View();
        View general = valueActionButtons.getButton4View();

        diary.setTag(String.valueOf(item.getId()));
        diaryV.setTag(String.valueOf(item.getId()));
        progress.setTag(String.valueOf(item.getId()));
        general.setTag(String.valueOf(item.getId()));

        // A null or "0" diary count hides the diary button for this child. Any other value records
        // that diary videos exist.
        if (item.getAmount_of_diary_videos() != null && !item.getAmount_of_diary_videos().equals("0")) {
            isDiaryExists = true;
        } else {
            diaryV.setVisibility(View.GONE);
        }

        // Every category listener disables Add until a new pick, resets the selector label and
        // text, then toggles its category.
        diary.setOnClickListener(v -> {
            buttonAdd.setEnabled(false);
            setTextType(childTextName);
            childEditName.setText("");
            childEditName.setHint(getString(R.string.gallery_view_select_year_2));
            setEventParentGallery(diary, childGeneral, layoutForReqeust, layforGeneral, view);
        });

        diaryV.setOnClickListener(v -> {
            buttonAdd.setEnabled(false);
            setTextType(childTextName);
            childEditName.setText("");
            childEditName.setHint(getString(R.string.ps_videos_overview_edittext_select));
            setEventDiaryGallery(diaryV, layoutForReqeust, layforGeneral, view);
        });

        // The progress label reads as an area of learning in Britain and as a wellbeing choice
        // elsewhere.
        progress.setOnClickListener(v -> {
            buttonAdd.setEnabled(false);
            if (TotalApp.isRegionBritish()) {
                childTextName.setText(getString(R.string.ps_videos_overview_edittext_selectAol) + ":");
                childEditName.setText("");
                childEditName.setHint(getString(R.string.ps_videos_overview_edittext_selectAol));
            } else {
                childTextName.setText(getString(R.string.gallery_view_select_wellb_2) + ":");
                childEditName.setHint(getString(R.string.ps_videos_overview_edittext_select));
                childEditName.setText("");
            }
            setEventProgressGallery(progress, layoutForReqeust, layforGeneral, view);
        });

        general.setOnClickListener(v -> {
            buttonAdd.setEnabled(false);
            setTextType(childTextName);
            childEditName.setText("");
            childEditName.setHint(getString(R.string.ps_videos_overview_edittext_select));
            setEventGeneralGallery(general, layoutForReqeust, layforGeneral, view);
        });
    }

    /**
     * Enables or disables the four category buttons inside the given row. Video-check results call
     * it with true.
     */
    private void setEnableFrames(View view, boolean enable) {
        view.findViewById(R.id.tvab_btn1).setEnabled(enable);
        view.findViewById(R.id.tvab_btn2).setEnabled(enable);
        view.findViewById(R.id.tvab_btn3).setEnabled(enable);
        view.findViewById(R.id.tvab_btn4).setEnabled(enable);
    }

    void setBritishVisible(TextView childEditName, EditText childEditNameM) {
        childEditName.setVisibility(View.VISIBLE);
        childEditNameM.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the label beside the selector to the year prompt.
     */
    void setTextType(TextView childEditName) {
        childEditName.setText(getString(R.string.ps_videos_overview_item_selectYear));
    }

    /**
     * Sets up the upload tile. After permissions are granted, a tap records the child as
     * currGallery along with its full name and id, then opens the chooser sheet. If
     * requestPermissionsIfNeed returns false, the tap does nothing.
     */
    private void initGeneralView(View childGeneral, GalleriesPhotoItems.ParentPhotoItem item) {
        ImageView imageView = childGeneral.findViewById(R.id.photoGeneral1);
        TextView textViewPhot = childGeneral.findViewById(R.id.textViewPhotoAdd);
        textViewPhot.setText(getString(R.string.ps_videos_overview_button_upload));
        imageView.setTag(childGeneral.getTag());
        imageViews.add(imageView);

        imageView.setOnClickListener(view -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                currGallery = item;
                fullChildName = item.getFullName();
                globalChid = (String) childGeneral.getTag();
                getChooserVideo();
            }
        });
    }

    /**
     * Reloads the device video list each time the sheet opens. An empty list hides the horizontal
     * strip, leaving camera, library and cancel.
     */
    public void getChooserVideo() {
        textViewGallery.setText(getString(R.string.ps_videos_overview_alert_videoLibrary));
        listImages = ImageUtils.getAllShownVideosPath(this);
        ImageAdapter imageAdapter = new ImageAdapter(this, listImages, textViewGallery, false, listenerGallery, listenerSelector);
        myList.setAdapter(imageAdapter);
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Handles camera (201) and library (200) results. On RESULT_OK it opens the upload screen with
     * the child, the signed-in name and the request code as "num"; camera results also carry the
     * target file and the returned data Uri text. On any other camera result the prepared file is
     * deleted if it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent(this, GalleryVideoParentUploadActivity.class);
        intent.putExtra("gallery", currGallery).putExtra("admin", TotalApp.FirstName + " " + TotalApp.LastName);
        if (resultCode == RESULT_OK) {
            if (requestCode == 201) { /*Camera*/
                intent.putExtra("file", video);
                intent.putExtra("data", data.getDataString());
            }
            intent.putExtra("num", requestCode);
            intent.putExtra("isGallery", true);
            startActivity(intent);
        } else {
            if (requestCode == 201) {
                if (video.isFile()) {
                    video.delete();
                }
            }
        }
    }

    /**
     * Resets every row's four category buttons to full opacity, so the caller's following
     * setAlpha(0.5f) dims only the tapped button.
     */
    private void setIconVisible(View view, int picType) {

        for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
            View layer = layoutForFragmentView.getChildAt(i);
            layer.findViewById(R.id.tvab_btn1).setAlpha(1.0f);
            layer.findViewById(R.id.tvab_btn2).setAlpha(1.0f);
            layer.findViewById(R.id.tvab_btn3).setAlpha(1.0f);
            layer.findViewById(R.id.tvab_btn4).setAlpha(1.0f);
        }
    }

    /**
     * Toggles the general category for one child. Tags are child ids, so the first branch runs
     * only when the last tap was on another child: that row is found by tag and its panels hidden,
     * then this row opens. Any closed state or other open category opens the request panel and
     * starts a video check; leaving the parent category also empties the upload tile container.
     * Example: with general open for child 5, tapping general on child 5 again reaches the last
     * branch and closes it.
     */
    private void setEventGeneralGallery(View view, LinearLayout layoutForReqeust, LinearLayout layforGeneral, View parentItem) {
        LogApp.debug("Gallery", " setEventGeneralGallery " + visibleItem);
        if (idItem != null && !idItem.equals(view.getTag())) {
            for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                if (layoutForFragmentView.getChildAt(i).getTag().equals(idItem)) {
                    layoutForFragmentView.getChildAt(i).findViewById(R.id.layoutForReqeust).setVisibility(View.GONE);
                    layoutForFragmentView.getChildAt(i).findViewById(R.id.layforGeneral).setVisibility(View.GONE);
                    layoutForReqeust.setVisibility(View.VISIBLE);
                    // The panel is made visible before the check runs; onVideoChecked hides it
                    // again if no videos come back.
                    isVideoExists((String) view.getTag(), layoutForReqeust, parentItem);

                    visibleItem = VisibleItem.VISIBLEGENERAL;
                    setIconVisible(view, R.drawable.galleries_small_btn_4_pressed);
                    // Applied after setIconVisible's reset, so only this button stays dimmed.
                    view.setAlpha(0.5f);
                }
            }

        } else if (visibleItem == VisibleItem.UNVISIBLEDIARY || visibleItem == VisibleItem.UNVISIBLESTEPS || visibleItem == VisibleItem.UNVISIBLEPARENT || visibleItem == VisibleItem.UNVISIBLEGENERAL) {

            layoutForReqeust.setVisibility(View.VISIBLE);
            visibleItem = VisibleItem.VISIBLEGENERAL;
            isVideoExists((String) view.getTag(), layoutForReqeust, parentItem);
            setIconVisible(view, R.drawable.galleries_small_btn_4_pressed);
            view.setAlpha(0.5f);

        } else if (visibleItem == VisibleItem.VISIBLEDIARY || visibleItem == VisibleItem.VISIBLESTEPS) {
            layoutForReqeust.setVisibility(View.VISIBLE);
            visibleItem = VisibleItem.VISIBLEGENERAL;
            isVideoExists((String) view.getTag(), layoutForReqeust, parentItem);
            setIconVisible(view, R.drawable.galleries_small_btn_4_pressed);
            view.setAlpha(0.5f);

        } else if (visibleItem == VisibleItem.VISIBLEPARENT) {
            layoutForReqeust.setVisibility(View.VISIBLE);
            // Removes the upload tile that the parent category placed in this row.
            layforGeneral.removeAllViewsInLayout();
            layforGeneral.setVisibility(View.GONE);

            visibleItem = VisibleItem.VISIBLEGENERAL;
            isVideoExists((String) view.getTag(), layoutForReqeust, parentItem);
            setIconVisible(view, R.drawable.galleries_small_btn_4_pressed);
            view.setAlpha(0.5f);

        } else {
            // Closing re-enables the row's buttons before hiding the panel.
            if (parentItem != null) {
                setEnableFrames(parentItem, true);
            }

            layoutForReqeust.setVisibility(View.GONE);
            visibleItem = VisibleItem.UNVISIBLEGENERAL;
            setIconVisible(view, R.drawable.galleries_small_btn_4);
        }
        // Runs on every path, so the next tap compares against this button.
        idItem = (String) view.getTag();
    }

    /**
     * Same state machine as setEventGeneralGallery, for the diary category. It opens VISIBLEDIARY,
     * closes to UNVISIBLEDIARY, and its middle branch groups the progress and general states.
     */
    private void setEventDiaryGallery(View view, LinearLayout layoutForReqeust, LinearLayout layforGeneral, View frame) {

        if (idItem != null && !idItem.equals(view.getTag())) {
            LogApp.debug("Gallery", " ID back " + idItem);
            for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                if (layoutForFragmentView.getChildAt(i).getTag().equals(idItem)) {
                    LogApp.debug("Gallery", " ID Gone " + idItem);

                    layoutForFragmentView.getChildAt(i).findViewById(R.id.layoutForReqeust).setVisibility(View.GONE);
                    layoutForFragmentView.getChildAt(i).findViewById(R.id.layforGeneral).setVisibility(View.GONE);
                    layoutForReqeust.setVisibility(View.VISIBLE);

                    visibleItem = VisibleItem.VISIBLEDIARY;
                    isVideoExists((String) view.getTag(), layoutForReqeust, frame);
                    setIconVisible(view, R.drawable.galleries_small_btn_2_pressed);
                    view.setAlpha(0.5f);
                }
            }

        } else if (visibleItem == VisibleItem.UNVISIBLEDIARY || visibleItem == VisibleItem.UNVISIBLESTEPS || visibleItem == VisibleItem.UNVISIBLEPARENT || visibleItem == VisibleItem.UNVISIBLEGENERAL) {

            layoutForReqeust.setVisibility(View.VISIBLE);
            visibleItem = VisibleItem.VISIBLEDIARY;
            setIconVisible(view, R.drawable.galleries_small_btn_2_pressed);
            isVideoExists((String) view.getTag(), layoutForReqeust, frame);
            view.setAlpha(0.5f);

        } else if (visibleItem == VisibleItem.VISIBLESTEPS || visibleItem == VisibleItem.VISIBLEGENERAL) {
            layoutForReqeust.setVisibility(View.VISIBLE);
            visibleItem = VisibleItem.VISIBLEDIARY;
            setIconVisible(view, R.drawable.galleries_small_btn_2_pressed);
            isVideoExists((String) view.getTag(), layoutForReqeust, frame);
            view.setAlpha(0.5f);

        } else if (visibleItem == VisibleItem.VISIBLEPARENT) {
            layoutForReqeust.setVisibility(View.VISIBLE);
            layforGeneral.removeAllViewsInLayout();
            layforGeneral.setVisibility(View.GONE);

            visibleItem = VisibleItem.VISIBLEDIARY;
            setIconVisible(view, R.drawable.galleries_small_btn_2_pressed);
            isVideoExists((String) view.getTag(), layoutForReqeust, frame);
            view.setAlpha(0.5f);

        } else {
            if (frame != null) {
                setEnableFrames(frame, true);
            }

            layoutForReqeust.setVisibility(View.GONE);
            visibleItem = VisibleItem.UNVISIBLEDIARY;
            setIconVisible(view, R.drawable.galleries_small_btn_2);
        }
        idItem = (String) view.getTag();
    }

    /**
     * Same state machine as setEventGeneralGallery, for the progress category. It opens
     * VISIBLESTEPS, closes to UNVISIBLESTEPS, and its middle branch groups the diary and general
     * states.
     */
    private void setEventProgressGallery(View view, LinearLayout layoutForReqeust, LinearLayout layforGeneral, View parentItem) {

        if (idItem != null && !idItem.equals(view.getTag())) {
            for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                if (layoutForFragmentView.getChildAt(i).getTag().equals(idItem)) {

                    layoutForFragmentView.getChildAt(i).findViewById(R.id.layoutForReqeust).setVisibility(View.GONE);
                    layoutForFragmentView.getChildAt(i).findViewById(R.id.layforGeneral).setVisibility(View.GONE);
                    layoutForReqeust.setVisibility(View.VISIBLE);

                    visibleItem = VisibleItem.VISIBLESTEPS;
                    isVideoExists((String) view.getTag(), layoutForReqeust, parentItem);
                    setIconVisible(view, R.drawable.galleries_small_btn_3_pressed);
                    view.setAlpha(0.5f);
                }
            }

        } else if (visibleItem == VisibleItem.UNVISIBLEDIARY || visibleItem == VisibleItem.UNVISIBLESTEPS || visibleItem == VisibleItem.UNVISIBLEPARENT || visibleItem == VisibleItem.UNVISIBLEGENERAL) {

            layoutForReqeust.setVisibility(View.VISIBLE);
            visibleItem = VisibleItem.VISIBLESTEPS;
            isVideoExists((String) view.getTag(), layoutForReqeust, parentItem);
            setIconVisible(view, R.drawable.galleries_small_btn_3_pressed);
            view.setAlpha(0.5f);

        } else if (visibleItem == VisibleItem.VISIBLEDIARY || visibleItem == VisibleItem.VISIBLEGENERAL) {
            layoutForReqeust.setVisibility(View.VISIBLE);
            visibleItem = VisibleItem.VISIBLESTEPS;
            isVideoExists((String) view.getTag(), layoutForReqeust, parentItem);
            setIconVisible(view, R.drawable.galleries_small_btn_3_pressed);
            view.setAlpha(0.5f);

        } else if (visibleItem == VisibleItem.VISIBLEPARENT) {
            layoutForReqeust.setVisibility(View.VISIBLE);
            layforGeneral.removeAllViewsInLayout();
            layforGeneral.setVisibility(View.GONE);

            visibleItem = VisibleItem.VISIBLESTEPS;
            isVideoExists((String) view.getTag(), layoutForReqeust, parentItem);
            setIconVisible(view, R.drawable.galleries_small_btn_3_pressed);
            view.setAlpha(0.5f);

        } else {
            if (parentItem != null) {
                setEnableFrames(parentItem, true);
            }

            layoutForReqeust.setVisibility(View.GONE);
            visibleItem = VisibleItem.UNVISIBLESTEPS;
            setIconVisible(view, R.drawable.galleries_small_btn_3);
        }
        idItem = (String) view.getTag();
    }

    /**
     * Toggles the parent category. Unlike the other three, it shows layforGeneral holding this
     * child's upload tile (parentItem), and closing hides both containers. The video check still
     * targets the request panel, so onVideoChecked may show that panel as well.
     */
    private void setEventParentGallery(View view, View parentItem, LinearLayout layoutForReqeust, LinearLayout layforGeneral, View frame) {

        if (idItem != null && !idItem.equals(view.getTag())) {

            for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                if (layoutForFragmentView.getChildAt(i).getTag().equals(idItem)) {
                    LogApp.debug("Gallery", " ID Gone " + idItem);

                    layoutForFragmentView.getChildAt(i).findViewById(R.id.layoutForReqeust).setVisibility(View.GONE);
                    layoutForFragmentView.getChildAt(i).findViewById(R.id.layforGeneral).setVisibility(View.GONE);
                    // Existing content is removed before adding the tile. A view that still has a
                    // parent can't be added again, and Android throws in that case.
                    layforGeneral.setVisibility(View.VISIBLE);
                    layforGeneral.removeAllViewsInLayout();
                    layforGeneral.addView(parentItem);

                    visibleItem = VisibleItem.VISIBLEPARENT;
                    isVideoExists((String) view.getTag(), layoutForReqeust, frame);
                    setIconVisible(view, R.drawable.galleries_small_btn_1_pressed);
                    view.setAlpha(0.5f);
                }
            }

        } else if (visibleItem == VisibleItem.UNVISIBLEDIARY || visibleItem == VisibleItem.UNVISIBLESTEPS || visibleItem == VisibleItem.UNVISIBLEPARENT || visibleItem == VisibleItem.UNVISIBLEGENERAL) {

            layforGeneral.setVisibility(View.VISIBLE);
            layforGeneral.removeAllViewsInLayout();
            layforGeneral.addView(parentItem);

            visibleItem = VisibleItem.VISIBLEPARENT;
            isVideoExists((String) view.getTag(), layoutForReqeust, frame);
            setIconVisible(view, R.drawable.galleries_small_btn_1_pressed);
            view.setAlpha(0.5f);

        } else if (visibleItem == VisibleItem.VISIBLESTEPS || visibleItem == VisibleItem.VISIBLEGENERAL || visibleItem == VisibleItem.VISIBLEDIARY) {
            layforGeneral.setVisibility(View.VISIBLE);
            layforGeneral.removeAllViewsInLayout();
            layforGeneral.addView(parentItem);

            visibleItem = VisibleItem.VISIBLEPARENT;
            isVideoExists((String) view.getTag(), layoutForReqeust, frame);
            setIconVisible(view, R.drawable.galleries_small_btn_1_pressed);
            view.setAlpha(0.5f);

        } else {

            if (frame != null) {
                setEnableFrames(frame, true);
            }

            layoutForReqeust.setVisibility(View.GONE);
            layforGeneral.removeAllViewsInLayout();
            layforGeneral.setVisibility(View.GONE);

            visibleItem = VisibleItem.UNVISIBLEPARENT;
            setIconVisible(view, R.drawable.galleries_small_btn_1);
        }
        idItem = (String) view.getTag();
    }

    /**
     * Maps the open category to videoType and keeps the panel in linearLayoutHide. Then it asks
     * the presenter, whose answer arrives in onVideoChecked or onVideoCheckError.
     */
    private void isVideoExists(String ID, LinearLayout layoutForReqeust, View frame) {
        linearLayoutHide = layoutForReqeust;
        switch (visibleItem) {
            case VISIBLEDIARY:
                videoType = "diary";
                break;
            case VISIBLESTEPS:
                videoType = "newprogress";
                break;
            case VISIBLEGENERAL:
                videoType = "general";
                break;
            case VISIBLEPARENT:
                videoType = "parent";
                break;
        }
        presenter.isVideoExists(ID, layoutForReqeust, frame, videoType);
    }

    /**
     * Shows the panel only when the response's "data" array has entries. Otherwise it hides the
     * panel and shows the server message from JsonUtils.getResultFullMessage. A "data" field that
     * isn't an array leaves jsonArray null and takes the hide path. Each outcome re-enables the
     * row's buttons when a frame was given.
     */
    @Override
    public void onVideoChecked(Boolean success, String json, LinearLayout layout, View frame) {
        if (success) {
            JSONArray jsonArray = null;

            try {
                jsonArray = new JSONObject(json).getJSONArray("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogApp.debug("Gallery", " jsonArray " + jsonArray);
            if (jsonArray != null && jsonArray.length() > 0) {
                // The whole response is parsed again into VideoParentItems to read the entry list.
                VideoParentItems items = gson.fromJson(json, VideoParentItems.class);

                if (items.data.size() > 0) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(GalleryVideoParentOverviewActivity.this, JsonUtils.getResultFullMessage(json), Style.ALERT).show();
                }
            } else {
                layout.setVisibility(View.GONE);
                Crouton.cancelAllCroutons();
                Crouton.makeText(GalleryVideoParentOverviewActivity.this, JsonUtils.getResultFullMessage(json), Style.ALERT).show();
            }
        } else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(GalleryVideoParentOverviewActivity.this, JsonUtils.getResultFullMessage(json), Style.ALERT).show();
        }

        if (frame != null) {
            setEnableFrames(frame, true);
        }
    }

    @Override
    public void onVideoCheckError(View frame) {
        if (frame != null) {
            setEnableFrames(frame, true);
        }
    }

    /**
     * Progress uses the areas request and the other three use the year-count request; results
     * arrive in onGotAols or onGotTotalCountYear. The switch has no case for closed states, so
     * they send nothing.
     */
    private void getTotalCountYear(String ID, EditText childEditName, TextView childEditNameM, boolean isShow, Button buttonAdd) {
        switch (visibleItem) {
            case VISIBLEDIARY:
                typeVideo = "diary";
                presenter.getTotalCountYear(ID, childEditName, childEditNameM, isShow, buttonAdd, typeVideo);
                break;
            case VISIBLESTEPS:
                typeVideo = "newprogress";
                presenter.getAols(ID, childEditName, childEditNameM, isShow, buttonAdd);
                break;
            case VISIBLEGENERAL:
                typeVideo = "general";
                presenter.getTotalCountYear(ID, childEditName, childEditNameM, isShow, buttonAdd, typeVideo);
                break;
            case VISIBLEPARENT:
                typeVideo = "parent";
                presenter.getTotalCountYear(ID, childEditName, childEditNameM, isShow, buttonAdd, typeVideo);
                break;
        }
    }

    /**
     * Builds two parallel lists from the entries. types holds the upper-cased text of each entry,
     * and counts holds "TEXT - amount" labels; for example, text "abc" with amount 3 gives "ABC"
     * and "ABC - 3". Unless isShow is set, a non-empty list opens picker step 1. With no entries
     * the selector, its label and Add are hidden. Exceptions are only logged.
     */
    @Override
    public void onGotTotalCountYear(JSONArray totalYear, String json, String ID, EditText childEditName, TextView childEditNameM, boolean isShow, Button buttonAdd) {
        try {
            if (totalYear != null) {
                VideoParentItems items = gson.fromJson(json, VideoParentItems.class);
                List<String> counts = new ArrayList<>();
                List<String> types = new ArrayList<>();

                if (!isShow) {
                    if (items.data.size() > 0) {
                        for (int i = 0; i < items.data.size(); i++) {
                            types.add(items.data.get(i).toString().toUpperCase());
                            counts.add(items.data.get(i).toString().toUpperCase() + " - " + items.data.get(i).amount);
                        }
                        showDialogBottom(ID, 1, counts, types, videoType, childEditName, buttonAdd);
                    }
                }
                LogApp.debug("Gallery", " types " + types.size() + " / " + counts.size());

                if (items.data.size() == 0) {
                    childEditName.setVisibility(View.GONE);
                    buttonAdd.setVisibility(View.GONE);
                    childEditNameM.setVisibility(View.GONE);
                } else {
                    childEditName.setVisibility(View.VISIBLE);
                    buttonAdd.setVisibility(View.VISIBLE);
                    childEditNameM.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LogApp.debug("Gallery", " e " + e.getMessage());
        }
    }

    /**
     * Shows a category-specific alert for diary, progress and general. The parent category gets
     * none, and any exception here is ignored.
     */
    @Override
    public void onGetTotalCountYearError(String json) {
        try {
            disProgressDialog();
            if (visibleItem == VisibleItem.VISIBLEDIARY) {
                showAlertDialog(getString(R.string.ps_videos_overview_alert_diary));
            } else if (visibleItem == VisibleItem.VISIBLESTEPS) {
                showAlertDialog(getString(R.string.ps_videos_overview_alert_progress));
            } else if (visibleItem == VisibleItem.VISIBLEGENERAL) {
                showAlertDialog(getString(R.string.ps_videos_overview_alert_general));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Parses BaseResponse<ImageAmountData>. types keeps each element value unchanged, and labels
     * come from a plurals resource chosen by the amount, with the upper-cased value and the amount
     * as arguments. These open picker step 1, which hides the month wheel for progress. An
     * unsuccessful response does nothing.
     */
    @Override
    public void onGotAols(Boolean success, String json, String ID, EditText childEditName, TextView childEditNameM, boolean isShow, Button buttonAdd) {
        if (success) {
            try {
                final BaseResponse<ImageAmountData> baseResponse = new Gson().fromJson(json, new TypeToken<BaseResponse<ImageAmountData>>() {
                }.getType());

                List<String> counts = new ArrayList<>();
                List<String> types = new ArrayList<>();

                for (ImagesAmount imagesAmount : baseResponse.data.getElements()) {
                    types.add(imagesAmount.getValue());
                    counts.add(
                            getResources().getQuantityString(
                                    R.plurals.galleries_video_picker_aols,
                                    imagesAmount.getAmount(),
                                    imagesAmount.getValue().toUpperCase(),
                                    imagesAmount.getAmount()
                            ));
                }
                showDialogBottom(ID, 1, counts, types, videoType, childEditName, buttonAdd);
            } catch (Exception e) {
                LogApp.debug("Gallery", " e " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Progress never takes the month step, so a call in that state only shows a toast.
     */
    private void getTotalCountMonth(String ID, String year, EditText childEditName, Button buttonAdd) {
        switch (visibleItem) {
            case VISIBLEDIARY:
                presenter.getTotalCountMonth(ID, year, childEditName, buttonAdd, "diary");
                break;
            case VISIBLESTEPS:
                Toast.makeText(this, "Invalid getTotalCountMonth() call: newprogress", Toast.LENGTH_LONG).show();
                break;
            case VISIBLEGENERAL:
                presenter.getTotalCountMonth(ID, year, childEditName, buttonAdd, "general");
                break;
            case VISIBLEPARENT:
                presenter.getTotalCountMonth(ID, year, childEditName, buttonAdd, "parent");
                break;
        }
    }

    /**
     * Turns month counts into second-wheel entries. A numeric month becomes "MonthName - count"
     * through DateUtils.getMonth, with the month text as its value. An entry without a month but
     * with a tab becomes an aspect label. In Britain the aspects of typeCount come from the
     * bundled JSON, and tab1 to tab3 map to the first three. Elsewhere the first wellbeing aspect
     * is used and the value is forced to tab1.
     */
    @Override
    public void onGotTotalCountMonth(JSONArray jsonArray, String json, String ID, String typeCount, EditText childEditName, Button buttonAdd) {
        if (jsonArray != null) {
            VideoTypesParent items = gson.fromJson(json, VideoTypesParent.class);
            List<String> counts = new ArrayList<>();
            List<String> types = new ArrayList<>();
            for (int i = 0; i < items.data.size(); i++) {
                String count = items.data.get(i).amount;
                String month = items.data.get(i).month;

                // month must be numeric text here; "3" gives getMonth(3). A month text containing
                // "tab" matches neither branch and is dropped.
                if (month != null && !month.contains("tab")) {
                    counts.add(DateUtils.getMonth(Integer.parseInt(month)) + " - " + count);
                    types.add(month);

                } else if (month == null && items.data.get(i).tab != null) {
                    String tab = items.data.get(i).tab;
                    if (TotalApp.isRegionBritish()) {
                        String areaLearningJson = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
                        learning = gson.fromJson(areaLearningJson, AreaLearning.class);
                        List<AreaLearning.Aspects> list = JsonUtils.getAspects(learning, typeCount.toUpperCase());

                        if (tab.equals("tab1")) {
                            types.add(tab);
                            counts.add(list.get(0).name + " - " + count);
                        }
                        if (tab.equals("tab2")) {
                            types.add(tab);
                            counts.add(list.get(1).name + " - " + count);
                        }
                        if (tab.equals("tab3")) {
                            types.add(tab);
                            counts.add(list.get(2).name + " - " + count);
                        }
                    } else {
                        String wellbeingJson = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
                        List<WellbeingIndicator.Aspects> list = JsonUtils.getAspectsScottish(gson.fromJson(wellbeingJson, WellbeingIndicator.class), typeCount.toUpperCase());
                        types.add("tab1");
                        counts.add(list.get(0).name + " - " + count);
                    }
                }
            }

            if (TotalApp.isRegionBritish()) {
                showDialogBottom(ID, 2, counts, types, videoType, childEditName, buttonAdd);
            } else {
                // Outside Britain the progress case skips the picker. currLoop (the area from step
                // 1) becomes the year tag, the first value (tab1) the month tag, and the field
                // shows "currLoop - first label".
                if (videoType.equals("newprogress")) {
                    yearGallery = types.get(0);
                    monthGallery = counts.get(0);
                    LogApp.debug("Gallery", " currLoop " + currLoop + " / " + yearGallery + " / " + monthGallery);
                    childEditName.setText(currLoop + " - " + monthGallery);
                    buttonAdd.setEnabled(true);
                    childEditName.setTag(R.id.dateYear, currLoop);
                    childEditName.setTag(R.id.dateMonth, yearGallery);
                    pickerPopWin = null;
                } else {
                    showDialogBottom(ID, 2, counts, types, videoType, childEditName, buttonAdd);
                }
            }
        } else {
            // A null array means failure; the crouton shows result.message when it can be read.
            Crouton.cancelAllCroutons();
            String message = null;
            try {
                message = new JSONObject(json).getJSONObject("result").getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Crouton.makeText(GalleryVideoParentOverviewActivity.this, message, Style.ALERT).show();
        }
    }

    @Override
    public void showError(String json) {
        Crouton.cancelAllCroutons();
        Crouton.makeText(GalleryVideoParentOverviewActivity.this, json, Style.ALERT).show();
    }

    /**
     * Progress requests are keyed by area only, so no month is sent. The other categories send
     * year, month and the current state. The picker reference is dropped first.
     */
    private void getVideoGallery(GalleriesPhotoItems.ParentPhotoItem item, String dateYear, String dateMonth, String type, String ID) {
        pickerPopWin = null;
        if (type.equals("newprogress") || visibleItem == VisibleItem.VISIBLESTEPS) {
            presenter.getVideoGallery(item, dateYear, type, ID);
        } else {
            presenter.getVideoGallery(item, dateYear, dateMonth, type, ID, visibleItem);
        }
    }

    /**
     * Non-progress responses nest the video list under data.result, while progress ones sit
     * directly under data. Names that don't end in the mp4 suffix constant get it: a three-letter
     * extension is cut first, so "clip.mov" becomes "clip" plus the suffix, while "clip.webm" or
     * ".mov" keep the whole name. Only a non-empty list opens the viewer.
     */
    @Override
    public void onGotVideoGallery(JSONArray videoArray, String json, GalleriesPhotoItems.ParentPhotoItem item, String year, String month, String type, String idItem, String gallType) {
        if (videoArray != null) {
            VideoItemsInfoParent videoItemsInfo = null;
            if (!"newprogress".equals(type)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONObject resObject = dataObject.getJSONObject("result");
                    videoItemsInfo = gson.fromJson(resObject.toString(), VideoItemsInfoParent.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject dataObject = new JSONObject(json);
                    dataObject = dataObject.getJSONObject("data");
                    videoItemsInfo = gson.fromJson(dataObject.toString(), VideoItemsInfoParent.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (videoItemsInfo != null && videoItemsInfo.videos.size() > 0) {
                for (VideoItemsInfoParent.VideoItemPar videoItem : videoItemsInfo.videos) {
                    if (!videoItem.video_filename.endsWith(VideoItemsInfoParent.VideoItemPar.VideoTypes.mp4)) {
                        String tempFilename = videoItem.video_filename;
                        final int pointPos = tempFilename.lastIndexOf(".");
                        // pointPos > 0 leaves names that start with the dot alone. A length minus
                        // pointPos of 4 means a dot followed by exactly three characters.
                        if (pointPos > 0 && ((tempFilename.length() - pointPos) == 4)) {
                            tempFilename = tempFilename.substring(0, pointPos);
                        }
                        videoItem.video_filename = tempFilename + VideoItemsInfoParent.VideoItemPar.VideoTypes.mp4;
                    }
                }
                Intent intent = new Intent(GalleryVideoParentOverviewActivity.this, GalleryVideoParentViewActivity.class);
                intent.putExtra("videos", videoItemsInfo).putExtra("typeGall", gallType).putExtra("year", year).
                        putExtra("id", idItem).putExtra("month", month).putExtra("task", type).putExtra("child", item);
                startActivity(intent);
            }
        }
    }

    /**
     * Upload tile images, one per child, collected by initGeneralView.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private List<LinearLayout> linearLayouts = new ArrayList<>();
    /**
     * Child id tag of the last tapped upload tile.
     */
    private String globalChid = null;
    private ArrayList<String> stringsMISC = new ArrayList<>();
    private List<Bitmap> bitmapsNonifier = new ArrayList<>();

    /**
     * Library action inside the strip adapter. It opens CustomGalleryActivity in parent mode with
     * request code 200, and onActivityResult handles the result.
     */
    final View.OnClickListener listenerGallery = view -> {
        GalleryVideoParentUploadActivity.otherChecked = true;
        dialog.dismiss();
        Intent intent = new Intent(GalleryVideoParentOverviewActivity.this, CustomGalleryActivity.class);
        intent.putExtra("isParent", true);
        startActivityForResult(intent, 200);
    };

    /**
     * Sent as the "admin" extra on the selector path; onActivityResult sends the signed-in name
     * instead.
     */
    private String administrator = "Parent";
    /**
     * Starts an upload from the items picked in the strip. It collects items with isSeleted set,
     * stores their paths in the static CustomGalleryActivity.allPath, and opens the upload screen
     * with request code 200.
     */
    final View.OnClickListener listenerSelector = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            ArrayList<CustomGallery> selected = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    selected.add(listImages.get(i));
                }
            }

            // Each sheet action in this class sets otherChecked to true; the upload starts only
            // while it is false and something is selected.
            if (selected.size() != 0 && !GalleryVideoParentUploadActivity.otherChecked) {

                CustomGalleryActivity.allPath = new String[selected.size()];
                for (int i = 0; i < selected.size(); i++) {
                    CustomGalleryActivity.allPath[i] = selected.get(i).sdcardPath;
                    LogApp.debug("sdcardPath", " CustomGalleryActivity.allPath " + CustomGalleryActivity.allPath[i]);
                }

                Intent intent = new Intent(GalleryVideoParentOverviewActivity.this, GalleryVideoParentUploadActivity.class);
                intent.putExtra("gallery", currGallery).putExtra("admin", administrator);
                intent.putExtra("num", 200);
                intent.putExtra("isGallery", true);
                startActivity(intent);
            }
        }
    };

    /**
     * Drives the two-step picker. monthTypes are the shown labels and monthValues the matching
     * values, index for index. Step 1 replaces any open picker and fills the first wheel. For
     * non-progress galleries it requests month counts for the first value and again on each index
     * change, and that answer calls step 2. Step 2 reuses the open picker, or builds one, and
     * swaps in a new month wheel.
     */
    public void showDialogBottom(final String ID, final int type, final List<String> monthTypes, final List<String> monthValues, final String typeGallery, EditText childEditName, Button buttonAdd) {
        LogApp.debug("Gallery", " showDialogBottom " + pickerPopWin + " / " + type);
        if (type == 1) {

            if (pickerPopWin != null) {
                pickerPopWin.dismiss();
            }

            if (typeGallery.equals("newprogress")) {
                // Progress uses getSecondListener and shows a cancel label naming the area or
                // wellbeing choice. Other galleries use getFirstListener with the cancel button
                // hidden.
                pickerPopWin = new DatePickerPopWin.Builder(this, getSecondListener(ID, childEditName, buttonAdd))
                        .textConfirm(getString(R.string.application_button_done))
                        .textCancel(getString(TotalApp.isRegionScottish() ? R.string.gallery_view_select_wellb_2 : R.string.ps_videos_overview_edittext_selectAol))
                        .btnTextSize(16).viewTextSize(16)
                        .colorConfirm(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
                        .colorCancel(ImageUtils.getThemeColor(this, R.attr._Text_Accent)).build();
            } else {
                pickerPopWin = new DatePickerPopWin.Builder(this, getFirstListener(typeGallery, childEditName, buttonAdd))
                        .textConfirm(getString(R.string.application_button_done))
                        .btnTextSize(16).viewTextSize(16)
                        .colorConfirm(ImageUtils.getThemeColor(this, R.attr._Text_Accent)).build();
                pickerPopWin.cancelBtn.setVisibility(View.GONE);
            }

            pickerPopWin.monthLoopView.setTextSize(16);
            pickerPopWin.confirmBtn.setPadding(0, 0, (int) getResources().getDimension(R.dimen.s34p), 0);
            pickerPopWin.cancelBtn.setPadding((int) getResources().getDimension(R.dimen.s34p), 0, 0, 0);
            pickerPopWin.dayLoopView.setVisibility(View.GONE);

            pickerPopWin.yearLoopView.setDataList(monthTypes);
            pickerPopWin.yearLoopView.setInitPosition(0);
            // The first wheel keeps three tags: the plain tag and dateYear hold the value, and
            // displayValue holds the label. Both confirm listeners read them.
            pickerPopWin.yearLoopView.setTag(monthValues.get(0));
            pickerPopWin.yearLoopView.setTag(R.id.dateYear, monthValues.get(0));
            pickerPopWin.yearLoopView.setTag(R.id.displayValue, monthTypes.get(0));
            currLoop = monthValues.get(0);
            LogApp.debug("Gallery", " currLoop " + currLoop);
            if (!typeGallery.equals("newprogress")) {
                getTotalCountMonth(ID, monthValues.get(0), childEditName, buttonAdd);
            }
            // The one-element array lets the lambda keep the last index. Requests go out only when
            // the index actually changes.
            final int[] yearLoopPos = {0};
            pickerPopWin.yearLoopView.setLoopListener(item -> {
                if (yearLoopPos[0] != item) {
                    yearLoopPos[0] = item;
                    pickerPopWin.yearLoopView.setTag(monthValues.get(item));
                    pickerPopWin.yearLoopView.setTag(R.id.dateYear, monthValues.get(item));
                    pickerPopWin.yearLoopView.setTag(R.id.displayValue, monthTypes.get(item));

                    currLoop = monthValues.get(item);
                    if (!typeGallery.equals("newprogress")) {
                        getTotalCountMonth(ID, monthValues.get(item), childEditName, buttonAdd);
                    }
                }
            });

            if (typeGallery.equals("newprogress")) {
                pickerPopWin.monthLoopView.setVisibility(View.GONE);
            }
            // Clearing the reference on dismiss makes a later step 2 build a fresh picker.
            pickerPopWin.setOnDismissListener(() -> pickerPopWin = null);
            pickerPopWin.showPopWin(this);
            LogApp.debug("Gallery", " pickerPopWin ");
        } else if (type == 2) {
            // If the step 1 picker was dismissed before the month counts arrived, a new one is
            // built with currLoop as the first wheel's tag.
            if (pickerPopWin == null) {
                pickerPopWin = new DatePickerPopWin.Builder(this, getFirstListener(typeGallery, childEditName, buttonAdd))
                        .textConfirm(getString(R.string.application_button_done))
                        .textCancel(getString(R.string.ps_videos_overview_edittext_selectAspect))
                        .btnTextSize(16).viewTextSize(16)
                        .colorConfirm(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
                        .colorCancel(ImageUtils.getThemeColor(this, R.attr._Text_Accent)).build();
                pickerPopWin.setOnDismissListener(() -> pickerPopWin = null);
                pickerPopWin.yearLoopView.setTag(currLoop);
                pickerPopWin.dayLoopView.setVisibility(View.GONE);
            }
            LinearLayout linearLayout = (LinearLayout) pickerPopWin.contentView.findViewById(R.id.layoutContent);
            pickerPopWin.confirmBtn.setPadding(0, 0, (int) getResources().getDimension(R.dimen.s34p), 0);
            pickerPopWin.cancelBtn.setPadding((int) getResources().getDimension(R.dimen.s34p), 0, 0, 0);

            if (typeGallery.equals("newprogress")) {
                pickerPopWin.yearLoopView.setVisibility(View.GONE);
                pickerPopWin.dismiss();
            } else {
                // The month wheel is replaced, not refilled. The old view is removed, and a
                // freshly inflated one gets the new labels, starts at index 0 and is added back
                // with width 0 and weight 1 so it shares the row.
                linearLayout.removeView(pickerPopWin.monthLoopView);
                View view = View.inflate(this, R.layout.month_loop, null);
                pickerPopWin.monthLoopView = (LoopView) view.findViewById(R.id.picker_month);
                pickerPopWin.monthLoopView.setTextSize(16);
                pickerPopWin.monthLoopView.setDataList(monthTypes);
                pickerPopWin.monthLoopView.setInitPosition(0);
                pickerPopWin.monthLoopView.setTag(monthValues.get(0));
                pickerPopWin.monthLoopView.setTag(R.id.dateMonth, monthTypes.get(0));

                // The wheel's tags follow the selected index. An index outside the lists is
                // ignored.
                pickerPopWin.monthLoopView.setLoopListener(item -> {
                    try {
                        pickerPopWin.monthLoopView.setTag(monthValues.get(item));
                        pickerPopWin.monthLoopView.setTag(R.id.dateMonth, monthTypes.get(item));
                    } catch (Exception e) {

                    }
                });

                if (!typeGallery.equals("newprogress")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    linearLayout.addView(pickerPopWin.monthLoopView, layoutParams);
                } else {
                    pickerPopWin.showPopWin(this);
                }
            }
        }
    }

    /**
     * Confirm handler for the progress picker. Outside the progress state it requests month counts
     * for currLoop. In progress it reads the area value and label from the first wheel's tags,
     * falling back to the plain tag when the label is empty. It then shows the label upper-cased,
     * enables Add, and stores the value as dateYear and the literal "tab" as dateMonth.
     */
    private DatePickerPopWin.OnDatePickedListener getSecondListener(String ID, EditText childEditName, Button buttonAdd) {

        return new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {

                LogApp.debug("GalleryType", getClass() + "MONTH ");
                if (visibleItem != VisibleItem.VISIBLESTEPS) {
                    getTotalCountMonth(ID, currLoop, childEditName, buttonAdd);
                } else {
                    String displayValue = "";

                    if (pickerPopWin.yearLoopView != null) {
                        yearGallery = (String) pickerPopWin.yearLoopView.getTag(R.id.dateYear);
                        displayValue = (String) pickerPopWin.yearLoopView.getTag(R.id.displayValue);
                        if (android.text.TextUtils.isEmpty(displayValue)) {
                            displayValue = (String) pickerPopWin.yearLoopView.getTag();
                            yearGallery = displayValue;
                        }

                    }

                    monthGallery = "tab";
                    childEditName.setText(displayValue.toUpperCase());
                    buttonAdd.setEnabled(true);
                    childEditName.setTag(R.id.dateYear, yearGallery);
                    childEditName.setTag(R.id.dateMonth, monthGallery);
                }
            }
        };
    }

    /**
     * Confirm handler for year and month pickers, reading both wheels' plain tags. Outside
     * progress it shows the pick as a short month and year. The wheel holds months 1 to 12 while
     * Calendar counts from 0, hence the minus 1: "4" becomes Calendar.APRIL. Both values go into
     * the field's tags for Add, and the picker reference is cleared.
     */
    private DatePickerPopWin.OnDatePickedListener getFirstListener(String typeGallery, EditText childEditName, Button buttonAdd) {
        return new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {

                LogApp.debug("GalleryType", getClass() + "onDatePickCompleted ");
                yearGallery = (String) pickerPopWin.yearLoopView.getTag();
                monthGallery = (String) pickerPopWin.monthLoopView.getTag();

                if (!typeGallery.equals("newprogress")) {

                    Calendar mCalendar = Calendar.getInstance(Locale.UK);
                    // Day 1 exists in every month. On the 31st, setting April would otherwise give
                    // April 31, which the lenient calendar turns into May 1.
                    mCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    mCalendar.set(Calendar.YEAR, Integer.parseInt(yearGallery));
                    mCalendar.set(Calendar.MONTH, Integer.parseInt(monthGallery) - 1);
                    LogApp.debug("GalleryType", getClass() + " monthGallery " + (Integer.parseInt(monthGallery)));

                    String date = new DateFormat(mCalendar).getMonthShortYearFormat();
                    LogApp.debug("GalleryType", getClass() + " date " + date);
                    childEditName.setText(date);
                    buttonAdd.setEnabled(true);
                } else {
                    childEditName.setText(yearGallery + " - " + pickerPopWin.monthLoopView.getTag(R.id.dateMonth));
                    buttonAdd.setEnabled(true);
                }
                childEditName.setTag(R.id.dateYear, yearGallery);
                childEditName.setTag(R.id.dateMonth, monthGallery);
                pickerPopWin = null;
            }
        };
    }

    /**
     * Asks the parent video gallery endpoint for start options. parseResponse turns data.complete
     * into the Boolean passed to onSuccess, which dismisses any progress dialog. When complete is
     * true, the host from data.options is stored in the static SERVER. Failures only run the base
     * handler.
     */
    private void getServer() {

        final String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_child_start_opt" + TotalApp.getAuthToken();
        NetworkUtils.getAsyncHttp(this).get(url, new BaseResponseHandler<Boolean>() {

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("TAGvideo", "getServer parseResponse " + rawJsonData);
                return (new JSONObject(rawJsonData)).getJSONObject("data").getBoolean("complete");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String json, Boolean content) {
                super.onFailure(statusCode, headers, throwable, json, content);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean success) {
                super.onSuccess(statusCode, headers, response, success);
                disProgressDialog();
                try {
                    if (success) {
                        final JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        JSONObject optionsObj = dataObj.getJSONObject("options");
                        SERVER = optionsObj.getString("host");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
