/*
 * Shows one child's progress for one learning area as rows of outcome statements, sorted into age
 * bands, with three or two tabs per area. From each row the user can set or clear an achieved
 * date, attach photos and videos, open next steps and pending observations, and edit, copy or
 * delete the notes under the outcome. The outcome list for the current area and tab is parsed from
 * a bundled JSON asset. The child's recorded progress comes from ProgressRequest.getDataForEYO and
 * lands in showProgressSuccess, which stores it in progressModelEYO and builds the rows. The state
 * shared by every request and lookup is currPosition (area 1 to 7) and tabPosition (0 to 2, sent
 * as "tab1" to "tab3"); every reload clears the eight band layouts with reserData. Date saves,
 * removals and note copies go through the Moxy presenter, which reports back through the
 * ProgressManageContract callbacks.
 */
package link.admin_side.progress.progress.manage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import link.admin_side.children.data.Children;
import link.admin_side.diaries.view.model.DiariesCOEL;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.pending_observation.manage.PendingObservationManageActivity;
import link.admin_side.progress.progress.data.ProgressModelEYO;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.next_steps.ProgressNextStepCreate;
import link.admin_side.progress.progress.manage.photo.ProgressUploadPhoto;
import link.admin_side.progress.progress.manage.photo.ProgressViewPhoto;
import link.admin_side.progress.progress.manage.video.ProgressUploadVideo;
import link.admin_side.progress.progress.manage.video.ProgressViewVideo;
import link.admin_side.progress.progress.tracker.ListenerTrackLayout;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.IDateObserve;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ParseUtils;
import link.general.utils.ProgressUtils;
import link.general.utils.executor.DefaultExecutorSupplier;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralChildren;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class ProgressManageActivity extends BaseOverviewActivity implements ProgressManageContract, IGeneralChildren, IDateObserve {

    /**
     * Bottom sheet built once in initBottomDialog and reused by both the photo and the video
     * chooser. Each chooser call re-texts its options and replaces their click listeners before
     * showing it.
     */
    public Dialog dialog;
    public ImageUtils imageUtils;
    public File photo;
    /**
     * Thumbnails currently listed in the bottom sheet: device images for the photo chooser, device
     * videos for the video chooser. The done listeners read its isSeleted flags to find what the
     * user ticked.
     */
    public ArrayList<CustomGallery> listImages;
    private RecyclerView myList;
    public TextView textViewView, textViewCamera, textViewGallery, textViewCancel;
    /**
     * Selection limit handed to the photo adapter only; no limit is set on the video adapter.
     */
    public static int PHOTO_UPLOAD = 30;
    public static boolean otherChecked = false;
    public Animation animationShow, animationHide;
    /**
     * COEL groups parsed once from the bundled json/coel asset. generateCoelElement looks up a
     * note's COEL ids here to get group and item names.
     */
    DiariesCOEL itemsCoel;
    Gson gson = new GsonBuilder().create();
    /**
     * Icon tints: filter uses the theme text colour for unselected tabs, and filterWhite marks the
     * selected tab.
     */
    private ColorFilter filter, filterWhite;
    /**
     * Learning area index from the "num" extra, default 0. setCurrPosition styles areas 1 to 7,
     * and JsonUtils.getEyoType(currPosition), lower-cased, gives the area type string used for
     * assets, requests and model lookups.
     */
    private int currPosition = 0;
    /**
     * Age-band containers filled by setItemsData. l1 takes general rows, l2 to l7 the six age
     * bands in order, and l8 everything else. textGeneral and textList1 to textList7 are their
     * headers in the same order.
     */
    private LinearLayout l1, l2, l3, l4, l5, l6, l7, l8;
    private TextView textGeneral, textList1, textList2, textList3, textList4, textList5, textList6, textList7;
    private TextView txt1, txt2, txt3;
    private RelativeLayout mainLayout;
    private ImageView img1, img2, img3;
    private File video;
    private LocalBroadcastManager broadcastManager;
    private Children children;
    private boolean result;
    /**
     * Outcome whose photo or video button was last pressed. The chooser listeners and
     * onActivityResult read its type for the upload and view screens, so it must be set before a
     * chooser opens.
     */
    private YearsOutcome.OutComeItem outComeItem;
    /**
     * Set just before a date picker opens or a removal is sent, so that setDate and removeAchieve
     * know which outcome type and which area they act on. currItemId receives the lower-cased area
     * type.
     */
    private String currType;
    private String currItemId;
    private YearsOutcome outcome;
    private TextView text;
    /**
     * Child from the "progCh" extra. Its id goes out with every request, so the activity depends
     * on that extra being present.
     */
    private ProgressOverviewModel.ProgressChild progressChild;
    private RelativeLayout linearLayout;
    private LinearLayout lin1, lin2, lin3;
    private ImageView image;
    @InjectPresenter
    ProgressManagePresenter presenter;
    /**
     * Zero-based tab within the area. It is sent to the server and matched against model keys as
     * "tab" + (tabPosition + 1), so 0 becomes "tab1".
     */
    private int tabPosition;
    /**
     * Area colour set by setCurrPosition and used as the background of ordinary outcome rows.
     */
    private int currentColor;
    private AreaLearning learning;
    /**
     * The child's recorded progress, parsed in showProgressSuccess. It stays null until the first
     * response, and doAfterResult sets it back to null, so readers check it first or rely on a
     * catch.
     */
    private ProgressModelEYO progressModelEYO;
    private ProgressRequest progressRequest;
    LinearLayout llContent;
    /* Reloads data when progress items change */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing first matters because showProgressSuccess only appends rows; without it the
            // reloaded outcomes would appear twice.
            reserData();
            progressRequest.getDataForEYO(ProgressManageActivity.this, ProgressManageActivity.this, JsonUtils.getEyoType(currPosition).toLowerCase(), String.valueOf(progressChild.getId()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the activity is finishing, no views, requests or receivers are set up.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_create_view);
        setTextToActionBar(getString(R.string.progress_overview_old));
        progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("progCh");
        currPosition = getIntent().getIntExtra("num", 0);
        imageUtils = new ImageUtils(this);
        progressRequest = new ProgressRequest();
        // Starts the first load for the starting area. The reply is handled by
        // showProgressSuccess, which builds the rows.
        progressRequest.getDataForEYO(this, this, JsonUtils.getEyoType(currPosition).toLowerCase(), String.valueOf(progressChild.getId()));
        // Fetches the children list; setChildren stores it for the next-step screens opened by
        // buttons 4 and 5.
        new GeneralRequest().getListChildren(this, this);
        itemsCoel = gson.fromJson(ParseUtils.loadJSONFromAsset(this, "json/coel"), DiariesCOEL.class);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // These registrations are kept until onDestroy; the receiver keeps a reference to this
        // activity.
        broadcastManager.registerReceiver(receiver, new IntentFilter("baby_progress_photo_change"));
        broadcastManager.registerReceiver(receiver, new IntentFilter("baby_progress_change"));
        broadcastManager.registerReceiver(receiver, new IntentFilter("pending_changed"));
        broadcastManager.registerReceiver(receiver, new IntentFilter("baby_video_change"));

        init();
        // Must run before any photo or video button is used, because the chooser methods write
        // into the option views found here.
        initBottomDialog();
    }

    /**
     * Inflates the bottom sheet once, pinned to the bottom at full width, with a horizontal
     * thumbnail strip plus view, camera, gallery and cancel options. Its selector view is hidden.
     * getChooserPhoto or getChooserVideo fills in the option texts and listeners later.
     */
    public void initBottomDialog() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(ProgressManageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        myList = view.findViewById(R.id.listItems);
        myList.setLayoutManager(horizontalLayoutManagaer);
        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        view.findViewById(R.id.selector).setVisibility(View.GONE);
        textViewView = view.findViewById(R.id.four);
        textViewCamera = view.findViewById(R.id.camera);
        textViewGallery = view.findViewById(R.id.gallery);
        textViewCancel = view.findViewById(R.id.cancel);
    }

    /**
     * Prepares and shows the photo sheet for outComeItem. typeAction 1 shows the view option,
     * which is used when the outcome already has photos; 0 hides it. The gallery option opens the
     * full gallery for request 100, the camera option captures into a new file for request 101,
     * and the strip's done action uploads ticked thumbnails straight away.
     */
    public void getChooserPhoto(int typeAction) {

        textViewView.setText(getString(R.string.progress_create_view));
        textViewCamera.setText(getString(R.string.progress_create_take));
        textViewGallery.setText(getString(R.string.progress_create_from_gallery));

        final View.OnClickListener click = v -> {
            // Every option other than done sets this static flag, so a done callback that fires
            // afterwards returns without starting an upload.
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
            startActivityForResult(new Intent(ProgressManageActivity.this, CustomGalleryActivity.class), 100);
        };
        // Done action of the thumbnail strip. It collects the ticked thumbnails in list order,
        // encodes them and opens the upload screen.
        final View.OnClickListener done = v -> {

            dialog.dismiss();
            int i = 0;
            List<CustomGallery> dataT = new ArrayList<>();

            for (int it = 0; it < listImages.size(); it++) {
                if (listImages.get(it).isSeleted) {
                    dataT.add(listImages.get(it));
                }
            }

            // If nothing is ticked, or another option was already taken, it only closes the
            // progress dialog and stops.
            if (dataT.size() == 0 || ProgressUploadPhoto.otherChecked) {
                disProgressDialog();
                return;
            }

            // The picks are passed through these static arrays rather than the intent. Each array
            // is sized to the selection, and the path, resized copy and thumbnail of a pick share
            // the same index.
            CustomGalleryActivity.allPath = new String[dataT.size()];
            CustomGalleryActivity.resized = new String[dataT.size()];
            CustomGalleryActivity.thumbnail = new String[dataT.size()];

            for (CustomGallery data : dataT) {
                CustomGalleryActivity.allPath[i] = data.sdcardPath;
                // If the EXIF read fails, orientation stays 0, which equals ORIENTATION_UNDEFINED,
                // so both encodings get the undefined orientation.
                int orientation = 0;
                try {
                    ExifInterface ei = new ExifInterface(data.sdcardPath);
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Each pick is encoded twice from the same file and orientation: 0 for the resized
                // slot and 1 for the thumbnail slot.
                CustomGalleryActivity.resized[i] = imageUtils.putImageToServerBase64(data.sdcardPath, 0, orientation);
                CustomGalleryActivity.thumbnail[i] = imageUtils.putImageToServerBase64(data.sdcardPath, 1, orientation);
                i++;
            }

            Intent intent = new Intent(this, ProgressUploadPhoto.class);
            // Same extras as the gallery branch of onActivityResult, with requestCode 100.
            intent.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type).putExtra("pos", tabPosition)
                    .putExtra("requestCode", 100).putExtra("eyo", JsonUtils.getEyoType(currPosition).toLowerCase());
            disProgressDialog();
            startActivity(intent);

        };

        // View option, visible only when typeAction is 1. It opens the existing photos for this
        // outcome, tab and area.
        textViewView.setOnClickListener(v -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(ProgressManageActivity.this, ProgressViewPhoto.class);
            intent.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type)
                    .putExtra("pos", tabPosition).putExtra("eyo", JsonUtils.getEyoType(currPosition).toLowerCase());
            startActivity(intent);
        });

        textViewCamera.setOnClickListener(v -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
            // The file name uses a timestamp in pattern yyyyMMddHHmmss under TotalApp.folderCache.
            // onActivityResult passes this same photo field to the upload screen on success, or
            // deletes it on cancel.
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(new Date());
            String imageFileName = "picture_" + timestamp + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            photo = new File(TotalApp.folderCache, imageFileName);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photo));
            takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(takePictureIntent, 101);

        });

        textViewGallery.setOnClickListener(click);
        textViewCancel.setOnClickListener(v -> dialog.dismiss());
        // The strip is reloaded from the device on every call, which also replaces the list the
        // done listener will scan.
        listImages = ImageUtils.getAllShownImagesPath(this);

        ImageAdapter adapter = new ImageAdapter(ProgressManageActivity.this, listImages, textViewGallery, true, click, done);
        adapter.setLimit(PHOTO_UPLOAD);
        myList.setAdapter(adapter);
        if (typeAction == 1) {
            textViewView.setVisibility(View.VISIBLE);
        } else {
            textViewView.setVisibility(View.GONE);
        }
        // If the device has no images, the strip is hidden and only the text options remain.
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Video counterpart of getChooserPhoto. It reuses the same sheet with video texts,
     * ProgressUploadVideo.otherChecked, the video gallery for request 150, camera capture for
     * request 151 and the device's video list. Strip picks are passed only as paths, without
     * encoded copies.
     */
    public void getChooserVideo(int typeAction) {

        textViewView.setText(getString(R.string.progress_create_view_video));

        final View.OnClickListener click = v -> {
            ProgressUploadVideo.otherChecked = true;
            dialog.dismiss();
            startActivityForResult(new Intent(ProgressManageActivity.this, link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.class), 150);
        };
        final View.OnClickListener done = v -> {
            dialog.dismiss();
            int i = 0;
            List<CustomGallery> dataT = new ArrayList<>();

            for (int it = 0; it < listImages.size(); it++) {
                if (listImages.get(it).isSeleted) {
                    dataT.add(listImages.get(it));
                }
            }

            if (dataT.size() == 0 || ProgressUploadVideo.otherChecked) {
                disProgressDialog();
                return;
            }

            // Paths travel in the video gallery's static array, sized to the selection and filled
            // in list order.
            link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.allPath = new String[dataT.size()];

            for (CustomGallery data : dataT) {
                link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.allPath[i] = data.sdcardPath;i++;
            }

            Intent intent = new Intent(this, ProgressUploadVideo.class);
            intent.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type).putExtra("pos", tabPosition)
                    .putExtra("requestCode", 150).putExtra("eyo", JsonUtils.getEyoType(currPosition).toLowerCase());
            disProgressDialog();
            startActivity(intent);

        };

        // View option, visible only when typeAction is 1. It opens the existing videos for this
        // outcome, tab and area.
        textViewView.setOnClickListener(v -> {
            ProgressUploadVideo.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(ProgressManageActivity.this, ProgressViewVideo.class);
            intent.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type).putExtra("pos", tabPosition)
                    .putExtra("eyo", JsonUtils.getEyoType(currPosition).toLowerCase());
            startActivity(intent);
        });

        textViewCamera.setText(getString(R.string.progress_create_take_video));

        textViewCamera.setOnClickListener(v -> {
            ProgressUploadVideo.otherChecked = true;
            dialog.dismiss();
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            String timestamp = new SimpleDateFormat("yyyyMMdd'/'HHmmss", Locale.UK).format(new Date());
            String imageFileName = "video_" + timestamp + "_babysDays.mp4";
            // The video field is what onActivityResult forwards as "file" on success or deletes on
            // cancel.
            video = new File(TotalApp.folderCache, imageFileName);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video).getPath());
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(takeVideoIntent, 151);

        });
        textViewGallery.setText(getString(R.string.progress_create_from_gallery_video));
        textViewGallery.setOnClickListener(click);
        textViewCancel.setOnClickListener(v -> dialog.dismiss());

        listImages = ImageUtils.getAllShownVideosPath(this);
        ImageAdapter adapter = new ImageAdapter(ProgressManageActivity.this, listImages, textViewGallery, false, click, done);
        myList.setAdapter(adapter);

        if (typeAction == 1) {
            textViewView.setVisibility(View.VISIBLE);
        } else {
            textViewView.setVisibility(View.GONE);
        }

        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // One unregister call removes the receiver from all four filters it was registered with.
        // The null check covers an onCreate that returned early because the activity was
        // finishing.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @ProvidePresenter
    public ProgressManagePresenter providePresenter() {
        // Moxy reaches this through the presenters binder; the activity is passed to the presenter
        // so results come back through the contract callbacks.
        return new ProgressManagePresenter(this);
    }

    public void init() {

        // Finds the views and sets the band headers. It then wires the search box, child card,
        // area tracker and tab buttons, and styles the header for the starting area with tab 1
        // selected. The area's outcome asset is also parsed into outcome, but the rows are first
        // built when the progress response arrives.
        llContent = findViewById(R.id.llContent);
        mainLayout = findViewById(R.id.mainLayout);
        animationShow = AnimationUtils.loadAnimation(this, R.anim.fade_in_black);
        animationHide = AnimationUtils.loadAnimation(this, R.anim.fade_out_black);
        filter = new PorterDuffColorFilter(ImageUtils.getThemeColor(this, R.attr._Text_pole_text), PorterDuff.Mode.SRC_ATOP);
        filterWhite = new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);

        View layoutItems = findViewById(R.id.loadedItems);
        textGeneral = layoutItems.findViewById(R.id.textGeneral);
        textList1 = layoutItems.findViewById(R.id.text1);
        textList2 = layoutItems.findViewById(R.id.text2);
        textList3 = layoutItems.findViewById(R.id.text3);
        textList4 = layoutItems.findViewById(R.id.text4);
        textList5 = layoutItems.findViewById(R.id.text5);
        textList6 = layoutItems.findViewById(R.id.text6);
        textList7 = layoutItems.findViewById(R.id.text7);
        l1 = layoutItems.findViewById(R.id.layout1);
        l2 = layoutItems.findViewById(R.id.layout2);
        l3 = layoutItems.findViewById(R.id.layout3);
        l4 = layoutItems.findViewById(R.id.layout4);
        l5 = layoutItems.findViewById(R.id.layout5);
        l6 = layoutItems.findViewById(R.id.layout6);
        l7 = layoutItems.findViewById(R.id.layout7);
        l8 = layoutItems.findViewById(R.id.layout8);

        textGeneral.setText(getString(R.string.progress_create_age_0));
        textList1.setText(getString(R.string.progress_create_age_1));
        textList2.setText(getString(R.string.progress_create_age_2));
        textList3.setText(getString(R.string.progress_create_age_3));
        textList4.setText(getString(R.string.progress_create_age_4));
        textList5.setText(getString(R.string.progress_create_age_5));
        textList6.setText(getString(R.string.progress_create_age_6));
        textList7.setText(getString(R.string.progress_create_age_7));
        // The last band and its header start visible; setItemsData and checkVisible hide them when
        // they have nothing to show.
        textList7.setVisibility(View.VISIBLE);
        l8.setVisibility(View.VISIBLE);

        EditText editText = findViewById(R.id.childEditName7);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Filters every band by the typed text, then hides headers whose band has no visible
            // row. An empty box matches every row, because any string contains the empty string,
            // so clearing the search restores all rows.
            @Override
            public void afterTextChanged(Editable s) {

                loopLayouts(l1, s.toString());
                loopLayouts(l2, s.toString());
                loopLayouts(l3, s.toString());
                loopLayouts(l4, s.toString());
                loopLayouts(l5, s.toString());
                loopLayouts(l6, s.toString());
                loopLayouts(l7, s.toString());
                checkVisible(l1, textGeneral);
                checkVisible(l2, textList1);
                checkVisible(l3, textList2);
                checkVisible(l4, textList3);
                checkVisible(l5, textList4);
                checkVisible(l6, textList5);
                checkVisible(l7, textList6);
                loopLayouts(l8, s.toString());
                checkVisible(l8, textList7);

            }
        });

        // Next or Done only hides the keyboard; filtering already happened as the text changed.
        editText.setOnEditorActionListener(((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE){
                OtherUtils.hideKeyboard(editText);
                return true;
            }
            return false;
        }));

        LeftIconSpoiler aolTitle = findViewById(R.id.progress_create_view_lis);

        ChildCardRightAvatar childCardRightAvatar = findViewById(R.id.info_cell_right_avatar);
        childCardRightAvatar.setAvatar(progressChild.photograph)
                .setChildName(progressChild.getFullName())
                .setChildDOB(new DateFormat(DateUtils.getRightDate(progressChild.getBirth())).getCurrentDateFormat())
                .setChildAge(progressChild.getAgeInMonths()).setChildRoom(progressChild.getRoomTitle());
        // The title is the first name, then "'s", then the resource text; any space between them
        // must come from the resource.
        aolTitle.setText(progressChild.getFirstName() + "'s" + getString(R.string.progress_create_prog));
        linearLayout = findViewById(R.id.layoutProgreSS);

        LinearLayout linearLayout2 = findViewById(R.id.tracker);
        View view = findViewById(R.id.viewLine);
        image = findViewById(R.id.image);
        text = findViewById(R.id.textProg);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);

        lin1 = findViewById(R.id.fr1);
        lin2 = findViewById(R.id.fr2);
        lin3 = findViewById(R.id.fr3);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);

        // Area tracker. Picking area pos resets to the first tab, starts a fresh request for that
        // area, restyles the header, clears the rows and highlights tab 1. The rows return when
        // showProgressSuccess handles the reply.
        ListenerTrackLayout listenerTrackLayout = new ListenerTrackLayout(this, linearLayout2, view, linearLayout, null, null) {

            @Override
            public void setData(int pos) {
                currPosition = pos;
                tabPosition = 0;
                progressRequest.getDataForEYO(ProgressManageActivity.this, ProgressManageActivity.this, JsonUtils.getEyoType(currPosition).toLowerCase(), String.valueOf(progressChild.getId()));
                setCurrPosition(pos);
                reserData();
                setCurrColorData(lin1, txt1, img1);
            }
        };
        linearLayout.setOnClickListener(listenerTrackLayout);

        // Tab clicks rebuild rows from the asset and the already loaded progressModelEYO; no new
        // server request is made.
        lin1.setOnClickListener(v -> {
            tabPosition = 0;
            makeActionWithTab(tabPosition, lin1, txt1, img1);
        });

        lin2.setOnClickListener(v -> {
            tabPosition = 1;
            makeActionWithTab(tabPosition, lin2, txt2, img2);
        });

        lin3.setOnClickListener(v -> {
            tabPosition = 2;
            makeActionWithTab(tabPosition, lin3, txt3, img3);
        });

        // Starting state: the header is styled for the area from the intent, and the first tab is
        // highlighted to match tabPosition 0.
        setCurrPosition(currPosition);
        setCurrColorData(lin1, txt1, img1);

        outcome = gson.fromJson(ParseUtils.loadJSONFromAsset(this, "json/" + JsonUtils.getEyoType(currPosition).toLowerCase()), YearsOutcome.class);
    }

    /* Method for TAB Action*/
    @SuppressLint({"NewApi", "SetTextI18n"})
    private void makeActionWithTab(int pos, LinearLayout mainTab, TextView txtInTab, ImageView txtInTabImg) {
        // Clears the rows, then parses the area asset and picks the outcomes for tab pos on a
        // background thread. Back on the main thread it builds the rows, highlights the tapped tab
        // and recomputes the band headers, closing the progress dialog last. When getOutput
        // returns null no rows are built, but the tab is still highlighted and the dialog closed.
        showProgress();
        reserData();
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .execute(() -> {
                    outcome = gson.fromJson(ParseUtils.loadJSONFromAsset(this, "json/" + JsonUtils.getEyoType(currPosition).toLowerCase()), YearsOutcome.class);
                    List<YearsOutcome.OutComeItem> itemsPhoto = JsonUtils.getOutput(outcome, pos);
                    DefaultExecutorSupplier
                            .getInstance()
                            .forMainThreadTasks()
                            .execute(() -> {
                                if (itemsPhoto != null) {
                                    setItemsData(itemsPhoto);
                                }
                                setCurrColorData(mainTab, txtInTab, txtInTabImg);
                                checkVisible(l1, textGeneral);
                                checkVisible(l2, textList1);
                                checkVisible(l3, textList2);
                                checkVisible(l4, textList3);
                                checkVisible(l5, textList4);
                                checkVisible(l6, textList5);
                                checkVisible(l7, textList6);
                                checkVisible(l8, textList7);
                                hideProgress();
                            });
                });
    }

    /* this method search data on Editext from TextWatcher Method*/

    public void loopLayouts(LinearLayout linearLayout, String s) {
        // Case-insensitive substring filter: a row stays visible only if its R.id.text contains s.
        // For example, the query "Play" keeps a row reading "plays with others", because both
        // sides are lower-cased first.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (((TextView) linearLayout.getChildAt(i).findViewById(R.id.text)).getText().toString().toLowerCase().contains(s.toLowerCase())) {
                linearLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                linearLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /* Clears all item layouts */
    public void reserData() {

        // Removes every row from the eight bands. Headers keep their current visibility until
        // setItemsData or checkVisible runs again.
        l1.removeAllViews();
        l2.removeAllViews();
        l3.removeAllViews();
        l4.removeAllViews();
        l5.removeAllViews();
        l6.removeAllViews();
        l7.removeAllViews();
        l8.removeAllViews();
    }

    public void setItemsData(List<YearsOutcome.OutComeItem> itemsPhoto) {
        // Builds one collapsible row per outcome, sorts it into a band by its age text, then sets
        // band headers from the child counts. Rows are only appended, so callers clear the bands
        // first. Each row holds a collapsed bar (mainRel) and a hidden detail area (moving) that
        // fillItems fills.
        for (int i = 0; i < itemsPhoto.size(); i++) {

            View view = View.inflate(ProgressManageActivity.this, R.layout.spoiler_progress, null);
            view.setTag(itemsPhoto.get(i).type);
            final RelativeLayout mainRel = view.findViewById(R.id.spoil);
            mainRel.setBackgroundColor(currentColor);

            LogApp.debug("progressCreate", "itemsPhoto.get(i).age " + itemsPhoto.get(i).age);

            // The first matching band wins, checked in the order general or all, birth, 8, 16, 22,
            // 30, then 40 months, using the eyo_* strings. Text matching none of them goes to l8.
            // General rows also take the theme colour instead of the area colour.
            if (itemsPhoto.get(i).age.contains(getString(R.string.eyo_general)) || itemsPhoto.get(i).age.contains(getString(R.string.eyo_all))) {
                l1.addView(view);
                mainRel.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
            } else if (itemsPhoto.get(i).age.contains(getString(R.string.eyo_birth))) {
                l2.addView(view);
            } else if (itemsPhoto.get(i).age.contains(getString(R.string.eyo_8months))) {
                l3.addView(view);
            } else if (itemsPhoto.get(i).age.contains(getString(R.string.eyo_16months))) {
                l4.addView(view);
            } else if (itemsPhoto.get(i).age.contains(getString(R.string.eyo_22months))) {
                l5.addView(view);
            } else if (itemsPhoto.get(i).age.contains(getString(R.string.eyo_30months))) {
                l6.addView(view);
            } else if (itemsPhoto.get(i).age.contains(getString(R.string.eyo_40months))) {
                l7.addView(view);
            } else {
                l8.addView(view);
            }

            LogApp.debug("progressCreate", "l8 " + l8.getChildCount());

            /*
             * Perform action on Click
             * */
            final TextView txt = view.findViewById(R.id.text);
            final EditText dateAchieve = view.findViewById(R.id.dtAchieve);
            final LinearLayout moving = view.findViewById(R.id.layoutForFragment);

            //get data
            if (progressModelEYO != null) {
                // Must run before fillItems, which copies this date field into the detail view.
                checkDateMap(itemsPhoto.get(i).type, dateAchieve);
            }

            fillItems(moving, itemsPhoto.get(i), mainRel, dateAchieve);
            // fillItems has just added the detail view as moving's first child, so child 0 exists
            // here. Its textView2 shows who set the date, and onDateAchieveSaved updates it.
            final TextView txtChild = moving.getChildAt(0).findViewById(R.id.textView2);

            final int pos = i;
            // An empty date field opens the picker; once a date is set, tapping offers change,
            // delete or cancel. currType and currItemId are stored here because setDate reads them
            // when the user picks a date.
            dateAchieve.setOnClickListener(v -> {
                if (TextUtils.isEmpty(dateAchieve.getText().toString())) {
                    DateUtils.showDateDialogProgress(ProgressManageActivity.this, dateAchieve, true, this, moving, null, txtChild);
                    currType = itemsPhoto.get(pos).type;
                    currItemId = JsonUtils.getEyoType(currPosition).toLowerCase();
                } else {
                    getChooser(dateAchieve, pos, itemsPhoto, moving, txtChild);
                }
            });
            txt.setText(itemsPhoto.get(i).text);
            // Tapping the collapsed bar swaps it for the detail view; the detail view's close
            // button swaps back.
            mainRel.setOnClickListener((v) -> {
                mainRel.setVisibility(View.GONE);
                moving.setVisibility(View.VISIBLE);
            });

        }
        // textGeneral is only hidden here, never shown. Callers run checkVisible afterwards, which
        // shows it when l1 has a visible row.
        if (l1.getChildCount() == 0) {
            textGeneral.setVisibility(View.GONE);
        }
        if (l2.getChildCount() == 0) {
            textList1.setVisibility(View.GONE);
        } else {
            textList1.setVisibility(View.VISIBLE);
        }
        if (l3.getChildCount() == 0) {
            textList2.setVisibility(View.GONE);
        } else {
            textList2.setVisibility(View.VISIBLE);
        }
        if (l4.getChildCount() == 0) {
            textList3.setVisibility(View.GONE);
        } else {
            textList3.setVisibility(View.VISIBLE);
        }
        if (l5.getChildCount() == 0) {
            textList4.setVisibility(View.GONE);
        } else {
            textList4.setVisibility(View.VISIBLE);
        }
        if (l6.getChildCount() == 0) {
            textList5.setVisibility(View.GONE);
        } else {
            textList5.setVisibility(View.VISIBLE);
        }
        if (l7.getChildCount() == 0) {
            textList6.setVisibility(View.GONE);
        } else {
            textList6.setVisibility(View.VISIBLE);
        }
        if (l8.getChildCount() == 0) {
            textList7.setVisibility(View.GONE);
        } else {
            textList7.setVisibility(View.VISIBLE);
        }
    }

    public void fillItems(LinearLayout fragLayout, YearsOutcome.OutComeItem items, RelativeLayout child, EditText editText) {

        // Inflates the detail view for one outcome into fragLayout and tags it with the outcome
        // type, which checkLayoutsItems later matches to attach notes. It also copies the achieved
        // date in and wires buttons and notes through setEventOnIcons. Exceptions from that call
        // are swallowed, so a failure there leaves the remaining buttons unwired or notes missing.
        View viewItems = View.inflate(ProgressManageActivity.this, R.layout.progress_load_items, null);
        viewItems.setTag(items.type);
        fragLayout.addView(viewItems);

        TextView textView = viewItems.findViewById(R.id.textView1_2);
        TextView textViewDate = viewItems.findViewById(R.id.textViewDate);

        if (!TextUtils.isEmpty(editText.getText().toString())) {
            textViewDate.setText(editText.getText().toString());
        }
        textView.setText(items.text);
        try {
            setEventOnIcons(viewItems, fragLayout, items, items.text);
        } catch (Exception ignored) {
        }

        final RelativeLayout close = viewItems.findViewById(R.id.relClose);
        close.setOnClickListener((v) -> {
            fragLayout.setVisibility(View.GONE);
            child.setVisibility(View.VISIBLE);
        });
    }

    /* Shows options to change or delete the achieved date */
    public void getChooser(EditText dateAchieve, int pos, List<YearsOutcome.OutComeItem> itemsPhoto, LinearLayout linearLayout, TextView txtChild) {

        // Dialog for an outcome that already has a date. Index 0 reopens the date picker, 1 asks
        // the presenter to remove the date for this child, area, tab and type, and 2 just closes.
        String options[] = new String[]{getString(R.string.progress_change), getString(R.string.progress_delete), getString(R.string.progress_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(ProgressManageActivity.this);
        builder.setTitle(getString(R.string.progress_create_sel_title));
        builder.setCancelable(true);
        builder.setItems(options, (dialog, which) -> {
            switch (which) {
                case 0:
                    dialog.dismiss();
                    DateUtils.showDateDialogProgress(ProgressManageActivity.this, dateAchieve, true, this, linearLayout, null, txtChild);
                    currType = itemsPhoto.get(pos).type;
                    currItemId = JsonUtils.getEyoType(currPosition).toLowerCase();
                    break;
                case 1:
                    dialog.dismiss();
                    currType = itemsPhoto.get(pos).type;
                    currItemId = JsonUtils.getEyoType(currPosition).toLowerCase();
                    TextView txt = null;
                    TextView txtChild2 = null;
                    String date = dateAchieve.getText().toString();

                    // The detail view's date and admin text views are passed along when it exists,
                    // so that onRemovedAchieve can reset them to N/A.
                    if (linearLayout.getChildAt(0) != null) {
                        txt = linearLayout.getChildAt(0).findViewById(R.id.textViewDate);
                        txtChild2 = linearLayout.getChildAt(0).findViewById(R.id.textView2);
                    }
                    presenter.removeAchieve(String.valueOf(progressChild.getId()), date, currItemId, "tab" + (tabPosition + 1), currType, dateAchieve, txt, txtChild2);
                    break;
                case 2:
                    dialog.dismiss();
                    break;
            }

        });
        builder.show();
    }

    /* Fills in the achieved date of the item */
    void checkDateMap(String type, EditText textViewDate) {
        // Picks the model map for the current area type. A null map, or an area type outside the
        // seven handled ones, leaves the field untouched.
        if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("cl")) {
            if (progressModelEYO.cl != null) {
                checkDate(progressModelEYO.cl.entrySet(), type, textViewDate);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("ead")) {
            if (progressModelEYO.ead != null) {
                checkDate(progressModelEYO.ead.entrySet(), type, textViewDate);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("lt")) {
            if (progressModelEYO.lt != null) {
                checkDate(progressModelEYO.lt.entrySet(), type, textViewDate);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("mt")) {
            if (progressModelEYO.mt != null) {
                checkDate(progressModelEYO.mt.entrySet(), type, textViewDate);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("pd")) {
            if (progressModelEYO.pd != null) {
                checkDate(progressModelEYO.pd.entrySet(), type, textViewDate);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("psed")) {
            if (progressModelEYO.psed != null) {
                checkDate(progressModelEYO.psed.entrySet(), type, textViewDate);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("utw")) {
            if (progressModelEYO.utw != null) {
                checkDate(progressModelEYO.utw.entrySet(), type, textViewDate);
            }
        }

    }

    void checkDate(Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> set, String type, EditText textViewDate) {
        // Searches every tab map, not only the current tab, for an entry keyed by this outcome
        // type. There is no break, so when several tabs carry a non-empty DateAchieved, the last
        // one iterated is shown after formatting by DateFormat. An empty DateAchieved leaves the
        // field as it was.
        for (Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>> firstMaps : set) {
            for (Map.Entry<String, ProgressModelEYO.ProgressModelItem> item : firstMaps.getValue().entrySet()) {
                if (type.equals(item.getKey())) {
                    if (!item.getValue().DateAchieved.equals("")) {
                        textViewDate.setText(new DateFormat(item.getValue().DateAchieved).getCurrentDateFormat());
                    }
                }
            }
        }

    }

    /*HEADER SETTINGS */

    void setCurrPosition(int i) {
        // Styles the area header for area i (1 to 7): currentColor, tracker background, section
        // icon, title, tab labels and tab icons. Icon lookups use zero-based indexes, so area 1
        // asks for section 0 and tab icons (0,0) to (0,2). Areas 1, 6 and 7 show three tabs and
        // areas 2 to 5 hide the third; any other i changes nothing.
        switch (i) {
            case 1:
                currentColor = ContextCompat.getColor(this, R.color.frame1);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
                image.setImageResource(ProgressUtils.getSectionIcon(i - 1));
                text.setText(getString(R.string.progress_create_cl_title));

                txt1.setText(getString(R.string.progress_create_cl_txt_1));
                txt2.setText(getString(R.string.progress_create_cl_txt_2));
                txt3.setText(getString(R.string.progress_create_cl_txt_3));
                lin3.setVisibility(View.VISIBLE);

                img1.setImageResource(ProgressUtils.getTabIcon(i - 1, 0));
                img2.setImageResource(ProgressUtils.getTabIcon(i - 1, 1));
                img3.setImageResource(ProgressUtils.getTabIcon(i - 1, 2));

                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                img3.getDrawable().setColorFilter(filter);
                break;
            case 2:
                currentColor = ContextCompat.getColor(this, R.color.frame2);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame2));
                image.setImageResource(ProgressUtils.getSectionIcon(i - 1));
                text.setText(getString(R.string.progress_create_ead_title));

                txt1.setText(getString(R.string.progress_create_ead_txt_1));
                txt2.setText(getString(R.string.progress_create_ead_txt_2));
                // Hiding lin3 is what limits this area to two tabs; txt3 and img3 keep whatever
                // they held before.
                lin3.setVisibility(View.GONE);

                img1.setImageResource(ProgressUtils.getTabIcon(i - 1, 0));
                img2.setImageResource(ProgressUtils.getTabIcon(i - 1, 1));

                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                break;
            case 3:
                currentColor = ContextCompat.getColor(this, R.color.frame3);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame3));
                image.setImageResource(ProgressUtils.getSectionIcon(i - 1));
                text.setText(getString(R.string.progress_create_l_title));

                txt1.setText(getString(R.string.progress_create_l_txt_1));
                txt2.setText(getString(R.string.progress_create_l_txt_2));
                lin3.setVisibility(View.GONE);

                img1.setImageResource(ProgressUtils.getTabIcon(i - 1, 0));
                img2.setImageResource(ProgressUtils.getTabIcon(i - 1, 1));

                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                break;
            case 4:
                currentColor = ContextCompat.getColor(this, R.color.frame4);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame4));
                image.setImageResource(ProgressUtils.getSectionIcon(i - 1));
                text.setText(getString(R.string.progress_create_m_title));

                txt1.setText(getString(R.string.progress_create_m_txt_1));
                txt2.setText(getString(R.string.progress_create_m_txt_2));
                lin3.setVisibility(View.GONE);

                img1.setImageResource(ProgressUtils.getTabIcon(i - 1, 0));
                img2.setImageResource(ProgressUtils.getTabIcon(i - 1, 1));

                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                break;
            case 5:
                currentColor = ContextCompat.getColor(this, R.color.frame5);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame5));
                image.setImageResource(ProgressUtils.getSectionIcon(i - 1));
                text.setText(getString(R.string.progress_create_pd_title));

                txt1.setText(getString(R.string.progress_create_pd_txt_1));
                txt2.setText(getString(R.string.progress_create_pd_txt_2));
                lin3.setVisibility(View.GONE);

                img1.setImageResource(ProgressUtils.getTabIcon(i - 1, 0));
                img2.setImageResource(ProgressUtils.getTabIcon(i - 1, 1));

                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                break;
            case 6:
                currentColor = ContextCompat.getColor(this, R.color.frame6);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame6));
                image.setImageResource(ProgressUtils.getSectionIcon(i - 1));
                text.setText(getString(R.string.progress_create_psed_title));

                txt1.setText(getString(R.string.progress_create_psed_txt_1));
                txt2.setText(getString(R.string.progress_create_psed_txt_2));
                txt3.setText(getString(R.string.progress_create_psed_txt_3));
                lin3.setVisibility(View.VISIBLE);

                img1.setImageResource(ProgressUtils.getTabIcon(i - 1, 0));
                img2.setImageResource(ProgressUtils.getTabIcon(i - 1, 1));
                img3.setImageResource(ProgressUtils.getTabIcon(i - 1, 2));

                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                img3.getDrawable().setColorFilter(filter);
                break;
            case 7:
                currentColor = ContextCompat.getColor(this, R.color.frame7);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame7));
                image.setImageResource(ProgressUtils.getSectionIcon(i - 1));
                text.setText(getString(R.string.progress_create_uw_title));

                txt1.setText(getString(R.string.progress_create_uw_txt_1));
                txt2.setText(getString(R.string.progress_create_uw_txt_2));
                txt3.setText(getString(R.string.progress_create_uw_txt_3));
                lin3.setVisibility(View.VISIBLE);

                img1.setImageResource(ProgressUtils.getTabIcon(i - 1, 0));
                img2.setImageResource(ProgressUtils.getTabIcon(i - 1, 1));
                img3.setImageResource(ProgressUtils.getTabIcon(i - 1, 2));

                img1.getDrawable().setColorFilter(filter);
                img2.getDrawable().setColorFilter(filter);
                img3.getDrawable().setColorFilter(filter);
                break;
        }
    }

    /* Here Method for Check Visible*/

    void checkVisible(LinearLayout linearLayou, TextView textTiTle) {

        // Shows the header and tags it "sticky" when at least one row in the band is visible; when
        // every row is hidden, the header is hidden and untagged. Example: with three rows where
        // only the last is visible, the loop reaches i=2 and shows the header. With all three
        // hidden, i=2 equals count-1 and the header is hidden. An empty band only clears the tag.
        if (linearLayou.getChildCount() != 0) {
            for (int i = 0; i < linearLayou.getChildCount(); i++) {
                if (linearLayou.getChildAt(i).getVisibility() == View.VISIBLE) {
                    textTiTle.setVisibility(View.VISIBLE);
                    textTiTle.setTag("sticky");
                    break;
                } else {
                    if (linearLayou.getChildCount() - 1 == i) {
                        textTiTle.setVisibility(View.GONE);
                        textTiTle.setTag(null);
                    }
                }
            }
        } else {
            textTiTle.setTag(null);
        }

    }

    void setCurrColorData(LinearLayout mainTab, TextView text, ImageView img) {
        // Resets all three tabs, including a hidden third one, to the unselected colours. It then
        // paints the chosen tab with the selected-tab background, white text and a white icon.
        // Each tab image must already hold a drawable, since getDrawable() is tinted directly.
        lin1.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        lin2.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        lin3.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));

        txt1.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_text));
        txt2.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_text));
        txt3.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_text));

        img1.getDrawable().setColorFilter(filter);
        img2.getDrawable().setColorFilter(filter);
        img3.getDrawable().setColorFilter(filter);

        mainTab.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Selected_Tab));
        text.setTextColor(Color.WHITE);
        img.getDrawable().setColorFilter(filterWhite);
    }

    private void showHideItems(LinearLayout spoilerLayout, YearsOutcome.OutComeItem outComeItems, RelativeLayout spoilerRel, EditText editText) {

        // Expands the detail area of a row. With exactly one child, that view is refreshed from
        // outComeItems and editText, rewired through setEventOnIcons (exceptions ignored) and
        // given a close button that collapses it again. Otherwise the area is only shown.
        if (spoilerLayout.getChildCount() == 1) {
            View viewItems = spoilerLayout.getChildAt(0);
            viewItems.setTag(outComeItems.type);
            TextView textView = viewItems.findViewById(R.id.textView1_2);
            TextView textViewDate = viewItems.findViewById(R.id.textViewDate);

            if (!TextUtils.isEmpty(editText.getText().toString())) {
                LogApp.debug("ProgressDate", "SETEXT ");
                textViewDate.setText(editText.getText().toString());
            }

            LogApp.debug("ProgressDate", "textViewDate " + textViewDate.getText().toString());

            textView.setText(outComeItems.text);
            try {
                setEventOnIcons(viewItems, spoilerLayout, outComeItems, outComeItems.text);
            } catch (Exception ignored) {
            }
            spoilerLayout.setVisibility(View.VISIBLE);
            spoilerRel.setVisibility(View.GONE);
            final RelativeLayout close = viewItems.findViewById(R.id.relClose);
            close.setOnClickListener((view) -> {
                spoilerLayout.setVisibility(View.GONE);
                spoilerRel.setVisibility(View.VISIBLE);
            });
        } else {
            spoilerRel.setVisibility(View.GONE);
            spoilerLayout.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the request code picks the follow-up. An AOL selection copies the note to the
        // chosen items, 100/101 open the photo upload screen and 150/151 the video upload screen.
        // Any other code, such as 1500 from the edit screen, reloads the data. On cancel or
        // failure, the capture file reserved for 101 or 151 is deleted.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AOLSelectActivity.REQUEST_CODE && data != null) {
                ArrayList<AOLInteractItemModel> itemsList = (ArrayList<AOLInteractItemModel>) data.getSerializableExtra("selectedItems");
                String noteId = data.getStringExtra(link.admin_side.progress.progress_new.manage.ProgressManageActivity.PROGRESS_NOTE_ID);

                if (itemsList != null && !itemsList.isEmpty()) {
                    // Only item keys are sent, in list order; for example, two selected items
                    // become a two-element array.
                    String[] items = new String[itemsList.size()];
                    int i = 0;
                    for (AOLInteractItemModel itemModel : itemsList) {
                        items[i] = itemModel.getItemKey();
                        i++;
                    }
                    presenter.copyProgressNote(noteId, items);
                }
            } else if (requestCode == 100 || requestCode == 101) {
                Intent intent = new Intent(this, ProgressUploadPhoto.class);
                intent.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type).putExtra("pos", tabPosition)
                        .putExtra("requestCode", requestCode).putExtra("eyo", JsonUtils.getEyoType(currPosition).toLowerCase());
                // Camera captures hand over the file chosen in the camera listener; gallery picks
                // (100) add nothing extra.
                if (requestCode == 101) {
                    intent.putExtra("file", photo);
                }
                startActivity(intent);
            } else if (requestCode == 150 || requestCode == 151) {
                Intent intent = new Intent(this, ProgressUploadVideo.class);
                LogApp.debug("Progress", " progressChild " + progressChild);
                intent.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type).putExtra("pos", tabPosition)
                        .putExtra("requestCode", requestCode).putExtra("eyo", JsonUtils.getEyoType(currPosition).toLowerCase());
                // For a camera video, the intent's data string is forwarded alongside the expected
                // file.
                if (requestCode == 151) {
                    intent.putExtra("file", video);
                    intent.putExtra("dataString", data.getDataString());
                }
                startActivity(intent);
            } else {
                doAfterResult();
            }
        } else {
            if (requestCode == 101) {
                photo.delete();
            }
            if (requestCode == 151) {
                video.delete();
            }
        }

    }

    public void doAfterResult() {

        // Full reload. It clears the bands, drops the old model so no stale dates or icons are
        // applied, and requests fresh data for the current area; showProgressSuccess then rebuilds
        // the current tab.
        reserData();
        progressModelEYO = null;
        result = true;
        progressRequest.getDataForEYO(ProgressManageActivity.this, ProgressManageActivity.this, JsonUtils.getEyoType(currPosition).toLowerCase(), String.valueOf(progressChild.getId()));
    }

    public void setEventOnIcons(final View viewItems, LinearLayout finalMoving, YearsOutcome.OutComeItem item, String title) {

        // Wires the five action buttons of one detail view and adds the outcome's notes if the
        // model is loaded. Types containing 97, 98 or 99 get the theme background and no button 5;
        // all other types get the area colour. Buttons 1 and 2 open the photo and video sheets, 3
        // opens pending observations, and 4 and 5 open the next-step screen with type 1 or 2.
        LinearLayout linRel = viewItems.findViewById(R.id.generalLay);

        if (item.type.contains("99") || item.type.contains("98") || item.type.contains("97"))
            linRel.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        else
            linRel.setBackgroundColor(ContextCompat.getColor(this, getColorData()));


        TitleValueActionButtons actionButtons = viewItems.findViewById(R.id.progress_load_items_buttons);

        // The photo button is highlighted when the model has a Photo value other than "0" for this
        // type in any tab; the same check later decides whether the sheet offers the view option.
        if (checkPhotoData(item.type, null, null, 0, null, null, true)) {
            actionButtons.getButton1View().setColorFilter(R.color.color_progress);
        }

        actionButtons.getButton1View().setOnClickListener(v -> {

            if (checkPhotoData(item.type, null, null, 0, null, null, true)) {
                // The sheet opens only when requestPermissionsIfNeed returns true. outComeItem is
                // set first so that the sheet and the later upload use this outcome.
                if (OtherUtils.requestPermissionsIfNeed(this)) {
                    outComeItem = item;
                    getChooserPhoto(1);
                }
            } else {
                if (OtherUtils.requestPermissionsIfNeed(this)) {
                    outComeItem = item;
                    getChooserPhoto(0);
                }
            }
        });

        if (checkPhotoData(item.type, null, null, 0, null, null, false)) {
            actionButtons.getButton2View().setColorFilter(R.color.color_progress);
        }

        actionButtons.getButton2View().setOnClickListener(v -> {

            if (checkPhotoData(item.type, null, null, 0, null, null, false)) {
                if (OtherUtils.requestPermissionsIfNeed(this)) {
                    outComeItem = item;
                    getChooserVideo(1);
                }
            } else {
                if (OtherUtils.requestPermissionsIfNeed(this)) {
                    outComeItem = item;
                    getChooserVideo(0);
                }
            }
        });

        actionButtons.getButton3View().setOnClickListener(v -> {

            Intent intent1 = new Intent(this, PendingObservationManageActivity.class);
            // Pending observations receive the tab as "tab" + (tabPosition + 1) and the area type.
            intent1.putExtra("progress_child", progressChild).putExtra("item", item.type)
                    .putExtra("tab", "tab" + (tabPosition + 1)).putExtra("type", JsonUtils.getEyoType(currPosition).toLowerCase());
            startActivity(intent1);
        });

        actionButtons.getButton4View().setOnClickListener(v -> {

            Intent intent = new Intent(this, ProgressNextStepCreate.class);
            intent.putExtra("children", children).putExtra("prCh", progressChild)
                    .putExtra("type", 1).putExtra("typeOf", item.type).putExtra("pos", tabPosition).putExtra("text", title)
                    .putExtra("outComeItem", item).putExtra("eyo", JsonUtils.getEyoType(currPosition).toLowerCase());
            startActivity(intent);
        });

        if (item.type.contains("99") || item.type.contains("98") || item.type.contains("97")) {
            actionButtons.getButton5View().hide();
        } else {
            actionButtons.getButton5View().show();
            actionButtons.getButton5View().setOnClickListener(v -> {
                Intent intent = new Intent(this, ProgressNextStepCreate.class);
                intent.putExtra("children", children).putExtra("prCh", progressChild)
                        .putExtra("type", 2).putExtra("outComeItem", item).putExtra("typeOf", item.type)
                        .putExtra("pos", tabPosition).putExtra("text", title).putExtra("eyo", JsonUtils.getEyoType(currPosition).toLowerCase());
                startActivity(intent);
            });
        }

        // Errors while adding notes are logged rather than thrown, so the buttons wired above stay
        // usable.
        if (progressModelEYO != null) {
            try {
                checkDataMap(finalMoving, viewItems, item.type);
            } catch (Exception e) {
                LogApp.debug("progressCreate", "setEventOnIcons " + e.getMessage());
            }
        }
    }

    int getColorData() {
        // Maps the area type string to one of the colour resources frame1 to frame7;
        // setEventOnIcons passes the result to ContextCompat.getColor.
        if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("cl")) {
            return R.color.frame1;
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("ead")) {
            return R.color.frame2;
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("lt")) {
            return R.color.frame3;
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("mt")) {
            return R.color.frame4;
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("pd")) {
            return R.color.frame5;
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("psed")) {
            return R.color.frame6;
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("utw")) {
            return R.color.frame7;
        } else {
            return ImageUtils.getThemeColor(this, R.attr._pressed_main_theme);
        }
    }

    boolean checkPhotoData(String type, RelativeLayout rel, View v, int i, List<YearsOutcome.OutComeItem> outComeList, EditText dt, boolean typePh) {
        // Tells whether the current area's model has a photo (typePh true) or a video (false) for
        // this outcome type. If progressModelEYO is null, the field access throws, the catch logs
        // it and false is returned. False is also returned for a null area map or an unhandled
        // area type.
        try {
            if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("cl")) {
                if (progressModelEYO.cl != null) {
                    return typePh ? checkPhotoItems(progressModelEYO.cl.entrySet(), type, rel, v, i, outComeList, dt) : checkVideoItems(progressModelEYO.cl.entrySet(), type, rel, v, i, outComeList, dt);
                }
            } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("ead")) {
                if (progressModelEYO.ead != null) {
                    return typePh ? checkPhotoItems(progressModelEYO.ead.entrySet(), type, rel, v, i, outComeList, dt) : checkVideoItems(progressModelEYO.ead.entrySet(), type, rel, v, i, outComeList, dt);
                }
            } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("lt")) {
                if (progressModelEYO.lt != null) {
                    return typePh ? checkPhotoItems(progressModelEYO.lt.entrySet(), type, rel, v, i, outComeList, dt) : checkVideoItems(progressModelEYO.lt.entrySet(), type, rel, v, i, outComeList, dt);
                }
            } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("mt")) {
                if (progressModelEYO.mt != null) {
                    return typePh ? checkPhotoItems(progressModelEYO.mt.entrySet(), type, rel, v, i, outComeList, dt) : checkVideoItems(progressModelEYO.mt.entrySet(), type, rel, v, i, outComeList, dt);
                }
            } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("pd")) {
                if (progressModelEYO.pd != null) {
                    return typePh ? checkPhotoItems(progressModelEYO.pd.entrySet(), type, rel, v, i, outComeList, dt) : checkVideoItems(progressModelEYO.pd.entrySet(), type, rel, v, i, outComeList, dt);
                }
            } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("psed")) {
                if (progressModelEYO.psed != null) {
                    return typePh ? checkPhotoItems(progressModelEYO.psed.entrySet(), type, rel, v, i, outComeList, dt) : checkVideoItems(progressModelEYO.psed.entrySet(), type, rel, v, i, outComeList, dt);
                }
            } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("utw")) {
                if (progressModelEYO.utw != null) {
                    return typePh ? checkPhotoItems(progressModelEYO.utw.entrySet(), type, rel, v, i, outComeList, dt) : checkVideoItems(progressModelEYO.utw.entrySet(), type, rel, v, i, outComeList, dt);
                }
            }
        } catch (Exception e) {
            LogApp.debug("progressCreate", "checkPhotoData " + e.getMessage());
        }

        return false;

    }

    boolean checkPhotoItems(Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> set, String type, RelativeLayout rel, View v, int i, List<YearsOutcome.OutComeItem> outComeList, EditText dt) {
        for (Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>> firstMaps : set) {
            for (Map.Entry<String, ProgressModelEYO.ProgressModelItem> item : firstMaps.getValue().entrySet()) {
                // Returns true at the first tab entry keyed by type whose Photo is not "0". For
                // example, Photo "3" returns true, while "0" keeps searching the other tabs.
                if (type.equals(item.getKey())) {
                    if (!item.getValue().Photo.equals("0")) {

                        if (rel != null) {
                            rel.setOnClickListener(view -> showHideItems(v.findViewById(R.id.layoutForFragment), outComeList.get(i), rel, dt));
                        }
                        return true;
                    }
                }

            }

        }
        return false;
    }

    boolean checkVideoItems(Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> set, String type, RelativeLayout rel, View v, int i, List<YearsOutcome.OutComeItem> outComeList, EditText dt) {
        for (Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>> firstMaps : set) {
            for (Map.Entry<String, ProgressModelEYO.ProgressModelItem> item : firstMaps.getValue().entrySet()) {
                // Same search as checkPhotoItems, but on the Video field.
                if (type.equals(item.getKey())) {
                    if (!item.getValue().Video.equals("0")) {
                        if (rel != null) {
                            rel.setOnClickListener(view -> showHideItems(v.findViewById(R.id.layoutForFragment), outComeList.get(i), rel, dt));
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    void checkDataMap(LinearLayout linearLayout, View view, String str1) {
        // Chooses the current area's map and passes the area type along, so notes can later be
        // edited and deleted under that type.
        if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("cl")) {
            if (progressModelEYO.cl != null) {
                checkMapItems(progressModelEYO.cl.entrySet(), linearLayout, "cl", view, str1);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("ead")) {
            if (progressModelEYO.ead != null) {
                checkMapItems(progressModelEYO.ead.entrySet(), linearLayout, "ead", view, str1);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("lt")) {
            if (progressModelEYO.lt != null) {
                checkMapItems(progressModelEYO.lt.entrySet(), linearLayout, "lt", view, str1);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("mt")) {
            if (progressModelEYO.mt != null) {
                checkMapItems(progressModelEYO.mt.entrySet(), linearLayout, "mt", view, str1);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("pd")) {
            if (progressModelEYO.pd != null) {
                checkMapItems(progressModelEYO.pd.entrySet(), linearLayout, "pd", view, str1);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("psed")) {
            if (progressModelEYO.psed != null) {
                checkMapItems(progressModelEYO.psed.entrySet(), linearLayout, "psed", view, str1);
            }
        } else if (JsonUtils.getEyoType(currPosition).toLowerCase().equals("utw")) {
            if (progressModelEYO.utw != null) {
                checkMapItems(progressModelEYO.utw.entrySet(), linearLayout, "utw", view, str1);
            }
        }

    }

    void checkMapItems(Set<Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>>> set, LinearLayout linearLayout, String str, View view, String str1) {
        // Only tab maps whose key contains "tab" + (tabPosition + 1) are read; for example, tab 0
        // reads keys containing "tab1". For the entry keyed str1, it sets the admin name and, when
        // NSStatus is "1", a preview icon. Notes are gathered for every entry in the tab, but
        // checkLayoutsItems adds them only under a child of linearLayout tagged with that entry's
        // key, and here linearLayout holds the detail view tagged str1.
        for (Map.Entry<String, HashMap<String, ProgressModelEYO.ProgressModelItem>> firstMaps : set) {

            LogApp.debug("progressCreate", "entry " + firstMaps.getKey() + "=" + tabPosition);

            if (firstMaps.getKey().contains("tab" + (tabPosition + 1))) {
                for (Map.Entry<String, ProgressModelEYO.ProgressModelItem> item : firstMaps.getValue().entrySet()) {
                    if (str1.equals(item.getKey())) {
                        if (!item.getValue().Admin.equals("")) {
                            ((TextView) view.findViewById(R.id.textView2)).setText(item.getValue().Admin);
                        }
                    }

                    if (str1.equals(item.getKey())) {
                        if (item.getValue().NSStatus != null) {
                            if (item.getValue().NSStatus.equals("1")) {
                                ((GifImageView) view.findViewById(R.id.imageView2)).setImageResource(R.drawable.preview);
                            }
                        }
                    }

                    // ObsNotes, NextStep, StartPoint and Comments each hold either an empty string
                    // or a list of JSON objects that Gson read as LinkedTreeMaps; only the lists
                    // are merged.
                    ArrayList<Object> arrayList = new ArrayList<>();

                    if (!item.getValue().ObsNotes.toString().equals("")) {
                        arrayList.addAll((ArrayList<?>) item.getValue().ObsNotes);
                    }

                    if (!item.getValue().NextStep.toString().equals("")) {
                        arrayList.addAll((ArrayList<?>) item.getValue().NextStep);
                    }

                    if (!item.getValue().StartPoint.toString().equals("")) {
                        arrayList.addAll((ArrayList<?>) item.getValue().StartPoint);
                    }

                    if (!item.getValue().Comments.toString().equals("")) {
                        arrayList.addAll((ArrayList<?>) item.getValue().Comments);
                    }
                    // Merged notes are sorted newest first before their cards are added.
                    sortList(arrayList);
                    for (int i = 0; i < arrayList.size(); i++) {
                        checkLayouts((LinkedTreeMap) arrayList.get(i), item.getKey(), linearLayout, str);
                    }
                }
            }
        }
    }

    private void sortList(ArrayList<Object> arrayList) {
        // Sorts by each note's "date" in dd.MM.yyyy, newest first, because rhs is compared with
        // lhs. When a date is missing or does not parse, the comparator returns 1 and ranks lhs
        // after rhs for that pair.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        Collections.sort(arrayList, (lhs, rhs) -> {

            try {

                Date d1 = sdf.parse(((LinkedTreeMap) rhs).get("date").toString());
                Date d2 = sdf.parse(((LinkedTreeMap) lhs).get("date").toString());
                return d1.compareTo(d2);

            } catch (Exception e) {
                LogApp.debug("Selector", "e " + e.getMessage());
                e.printStackTrace();
            }
            return 1;
        });
    }

    void checkLayouts(LinkedTreeMap linkedTreeMap, String str, LinearLayout linearLayout, String str2) {
        // Passes through to checkLayoutsItems with the arguments reordered.
        checkLayoutsItems(linearLayout, linkedTreeMap, str, str2);
    }

    void checkLayoutsItems(LinearLayout linearLayou, LinkedTreeMap value, String str, String str2) {
        // Adds one note card inside the R.id.items list of the first child of linearLayou tagged
        // str, then stops. A "nxt" type is labelled a next step. Otherwise the title is checked in
        // order for "Parent Obs", "Observation", "Note" and "Parent Comment", so a title "Parent
        // Observation" counts as a parent observation. Next steps, parent observations and
        // observations set type to 1, which enables the copy button. Observations and notes also
        // get their COEL cards.
        int type = 0;
        for (int i = 0; i < linearLayou.getChildCount(); i++) {
            if (linearLayou.getChildAt(i).getTag().equals(str)) {
                LinearLayout obsItems = linearLayou.getChildAt(i).findViewById(R.id.items);

                View obsItem = View.inflate(this, R.layout.progress_obs_item, null);

                ViewCard obsItemCard = obsItem.findViewById(R.id.progress_obs_item_card);

                TitleValueActionButton ac1 = obsItemCard.getActionButtons().getButton1View();
                TitleValueActionButton ac2 = obsItemCard.getActionButtons().getButton2View();
                TitleValueActionButton ac3 = obsItemCard.getActionButtons().getButton3View();

                // The note card is added before generateCoelElement runs, so its COEL cards follow
                // it in the list.
                obsItems.addView(obsItem);

                String obsType = String.valueOf(value.get("title"));

                if (value.get("type").toString().contains("nxt")) {
                    obsType = getString(R.string.progress_create_ns);
                    type = 1;
                } else if (obsType.contains("Parent Obs")) {
                    obsType = getString(R.string.progress_create_parent_obs);
                    type = 1;
                } else if (obsType.contains("Observation")) {
                    obsType = getString(R.string.progress_create_obs);
                    generateCoelElement(value, obsItems, str, str2);
                    type = 1;
                } else if (obsType.contains("Note")) {
                    generateCoelElement(value, obsItems, str, str2);
                } else if (obsType.contains("Parent Comment")) {
                    obsType = getString(R.string.progress_create_parent_comment);
                }

                // The card title row shows the label and the note's date, normalised through
                // DateUtils.getRightDate and DateFormat.
                obsItemCard.addTitleAndValue(obsType, new DateFormat(DateUtils.getRightDate(value.get("date").toString())).getCurrentDateFormat());

                obsItemCard.addSpannedText(String.valueOf(value.get("text")));

                ac1.setOnClickListener(view -> {
                    Intent intent1 = new Intent(this, ProgressEditItemsActivity.class);
                    intent1.putExtra("sDate", String.valueOf(value.get("date")))
                            .putExtra("sObs", String.valueOf(value.get("text"))).putExtra("chid", String.valueOf(progressChild.getId()))
                            .putExtra("type", str2).putExtra("itemId", str).putExtra("type2", String.valueOf(value.get("type")))
                            .putExtra("child", progressChild);
                    // Request 1500 has no branch of its own in onActivityResult, so a successful
                    // edit falls into the reload branch.
                    startActivityForResult(intent1, 1500);
                });

                ac2.hide();

                if (type != 0) {

                    ac2.show();

                    ArrayList<String> copiedTo = (ArrayList<String>) value.get("copiedTo");
                    // isEmpty is true when copiedTo has at least one entry; the copy button is
                    // then tinted green_yes, otherwise the theme text colour.
                    boolean isEmpty = (copiedTo != null && copiedTo.size() > 0);
                    if (isEmpty) {
                        ac2.setTintColor(ContextCompat.getColor(this, R.color.green_yes));
                    } else {
                        ac2.setTintColor(ImageUtils.getThemeColor(this, R.attr._Text_pole_text));
                    }

                    ac2.setOnClickListener(view -> {

                        Intent intent1 = new Intent(this, AOLSelectActivity.class);
                        intent1.putExtra("copiedItems", copiedTo);
                        // The note id travels with the request, so that onActivityResult can copy
                        // this note to the selected items.
                        intent1.putExtra(link.admin_side.progress.progress_new.manage.ProgressManageActivity.PROGRESS_NOTE_ID, value.get("id").toString());
                        startActivityForResult(intent1, AOLSelectActivity.REQUEST_CODE);
                    });
                }

                ac3.setOnClickListener(view -> {

                    // Deletion code: obs becomes "0", nxt "2" and start "8", a comment becomes the
                    // note's own id, and anything else becomes "1". showDialog sends the four
                    // numeric codes to removeObservation and other values to removeParentComment.
                    String type2 = value.get("type").toString().equals("obs") ? "0" : value.get("type").toString().equals("nxt") ? "2" :
                            (value.get("type").toString().equals("comment") ? value.get("id").toString() : value.get("type").toString().equals("start") ? "8" : "1");

                    ArrayList<String> listC = new ArrayList<>();
                    // A note without coels counts as zero for the oscount passed below.
                    if (value.get("coels") != null) {
                        listC = (ArrayList<String>) value.get("coels");
                    }

                    showDialog(obsItems, obsItem, String.valueOf(progressChild.getId()), str2, str, value.get("date").toString(), value.get("text").toString(), type2, null, listC.size());
                });

                break;
            }

        }
    }

    private void generateCoelElement(LinkedTreeMap value, LinearLayout obsItems, String str, String str2) {


        // For each COEL id on the note, finds the first group holding an item with that id and
        // adds a card labelled with the note's date and "group - item". Ids that are not found add
        // nothing. Each card's edit button is hidden, and its second button deletes only that COEL
        // link, with actionView "0" and oscount 0.
        ArrayList<String> listC = (ArrayList<String>) value.get("coels");
        if (listC == null) {
            return;
        }
        LogApp.debug("progressCreate2", "generateCoelElement coels " + listC.size());
        for (int c = 0; c < listC.size(); c++) {
            final int pos = c;
            // stops at the first group that contains the item
            groups:
            for (int i = 0; i < itemsCoel.size(); i++) {
                for (int j = 0; j < itemsCoel.get(i).getItems().size(); j++) {
                    if (itemsCoel.get(i).getItems().get(j).getId().equals(listC.get(c).toString())) {
                        View obsItem = View.inflate(this, R.layout.progress_obs_item, null);

                        ViewCard obsItemCard = obsItem.findViewById(R.id.progress_obs_item_card);

                        obsItemCard.addTitleAndValue(R.string.progress_create_coel, new DateFormat(DateUtils.getRightDate(value.get("date").toString())).getCurrentDateFormat());

                        obsItemCard.addSpannedText(itemsCoel.get(i).getGroupName() + " - " + itemsCoel.get(i).getItems().get(j).getName());

                        TitleValueActionButton ac1 = obsItemCard.getActionButtons().getButton1View();
                        TitleValueActionButton ac2 = obsItemCard.getActionButtons().getButton2View();

                        ac1.hide();
                        ac2.setOnClickListener(v -> showDialog(obsItems, obsItemCard, String.valueOf(progressChild.getId()), str2, str, value.get("date").toString(), value.get("text").toString(), "0", listC.get(pos).toString(), 0));

                        obsItems.addView(obsItem);
                        break groups;
                    }
                }
            }
        }

    }


    public void showDialog(LinearLayout obsItems, View obsItem, String str1, String str2, String str3, String date, String text, String actionView, String coel, int oscount) {
        // Non-cancellable delete confirmation. Only the positive button sends a request, routed by
        // the actionView code set in checkLayoutsItems or generateCoelElement.
        final String option1 = getString(R.string.progress_delete);
        final String option2 = getString(R.string.progress_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(option1, (dialog, id) -> {
                    if (actionView.equals("1") || actionView.equals("2") || actionView.equals("0") || actionView.equals("8")) {
                        progressRequest.removeObservation(this, obsItems, obsItem, str1, str2, str3, date, text, actionView, coel, oscount);
                    } else {
                        progressRequest.removeParentComment(this, obsItems, obsItem, actionView);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(option2, (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void setChildren(Children children) {
        this.children = children;
    }

    @Override
    public void onDateAchieveSaved(TextView txtChild) {
        // After a save, the row's admin text shows the name held in TotalApp.FirstName and
        // LastName.
        CroutonUtils.showAdded(this);
        txtChild.setText(TotalApp.FirstName + " " + TotalApp.LastName);
    }

    @Override
    public void onDateAchieveSaveError(String message) {
        // Server messages go through JsonUtils.getErrorMessage; an empty message shows the plain
        // text ERROR.
        if (!TextUtils.isEmpty(message)) {
            showAlertDialog(JsonUtils.getErrorMessage(message));
        } else {
            showAlertDialog("ERROR");
        }
    }

    @Override
    public void onNoteCopied() {
        // A copy changes the note's copiedTo list, so the whole view is reloaded to update the
        // copy button tint.
        doAfterResult();
    }

    @Override
    public void setDate(String date, boolean boo, TextView txtChild) {
        // Called with the picked date. currType and currItemId were recorded when the picker
        // opened, and the tab is the current one; the "1" argument is sent unchanged.
        presenter.saveDateAchieve(String.valueOf(progressChild.getId()), "1", date, currItemId, "tab" + (tabPosition + 1), currType, txtChild);
    }

    @Override
    public void onRemovedAchieve(EditText editText, TextView txtDate, TextView txtAdmin) {
        // Empties the date field so the next tap opens the picker again; the detail texts become
        // N/A when that view was found.
        CroutonUtils.showConfirm(this);
        editText.setText("");
        if (txtDate != null) {
            txtDate.setText("N/A");
            txtAdmin.setText("N/A");
        }
    }

    @Override
    public void onRemoveAchieveError(String message) {
        if (!TextUtils.isEmpty(message)) {
            showAlertDialog(JsonUtils.getErrorMessage(message));
        } else {
            showAlertDialog("ERROR");
        }
    }

    @Override
    public void showProgressError(String error) {

    }

    @Override
    public void showProgressSuccess(String newsList) {
        try {
            // Parses the "newprogressList" object into progressModelEYO first, so dates, icons and
            // notes are available while the rows are built. The asset parse and tab selection then
            // run off the main thread, and rows, headers and the progress dialog are handled back
            // on it. A parse failure here is ignored and no rows are built, yet llContent is still
            // shown.
            JSONObject jsonObject = new JSONObject(newsList);
            progressModelEYO = gson.fromJson(jsonObject.getJSONObject("newprogressList").toString(), ProgressModelEYO.class);

            DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                    .execute(() -> {
                        String json = ParseUtils.loadJSONFromAsset(this, "json/" + JsonUtils.getEyoType(currPosition).toLowerCase());
                        LogApp.debug("progressCreate", "currPosition " + JsonUtils.getEyoType(currPosition).toLowerCase());
                        OtherUtils.showLog("progressCreate", "getResponse AOL" + json);
                        outcome = gson.fromJson(json, YearsOutcome.class);
                        // Rows are for the current tabPosition, which an area switch resets to 0.
                        List<YearsOutcome.OutComeItem> itemsPhoto = JsonUtils.getOutput(outcome, tabPosition);
                        DefaultExecutorSupplier
                                .getInstance()
                                .forMainThreadTasks()
                                .execute(() -> {
                                    if (itemsPhoto != null) {
                                        setItemsData(itemsPhoto);
                                    }

                                    checkVisible(l1, textGeneral);
                                    checkVisible(l2, textList1);
                                    checkVisible(l3, textList2);
                                    checkVisible(l4, textList3);
                                    checkVisible(l5, textList4);
                                    checkVisible(l6, textList5);
                                    checkVisible(l7, textList6);
                                    checkVisible(l8, textList7);

                                    hideProgress();
                                });
                    });

        } catch (Exception ignored) {
        }
        llContent.setVisibility(View.VISIBLE);
    }


}
