/*
 * Shows one child's wellbeing items for the selected area and lets staff date each item, attach
 * photos or videos, open pending observations and next steps, and edit or delete observation
 * notes. onCreate reads the child and area position from the intent, asks the server for the
 * wellbeing model and the children list, and builds the header, the tracker and the bottom-sheet
 * chooser. getResponse stores the model, reloads the area's item list from a JSON asset and
 * rebuilds one row per item, and each row's card is then filled from the model's maps. Fields such
 * as currPosition, progressModelEYO, outComeItem, currType and currItemId are shared between click
 * handlers and later callbacks, so they must be set before the dialog or activity that reads them
 * returns. A "pending_changed" broadcast and most successful activity results clear the rows and
 * fetch the model again.
 */
package link.admin_side.wellbeing;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import link.admin_side.children.data.Children;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.pending_observation.manage.PendingObservationManageActivity;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.ProgressEditItemsActivity;
import link.admin_side.progress.progress.manage.ProgressRequest;
import link.admin_side.progress.progress.manage.photo.ProgressUploadPhoto;
import link.admin_side.progress.progress.manage.photo.ProgressViewPhoto;
import link.admin_side.progress.progress.manage.video.ProgressUploadVideo;
import link.admin_side.progress.progress.manage.video.ProgressViewVideo;
import link.admin_side.progress.progress.tracker.ListenerTrackLayout;
import link.admin_side.wellbeing.model.WellbeingModelType;
import link.admin_side.wellbeing.next.WellbeingNextStepActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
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
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ParseUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralChildren;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as the listener for three callbacks: getResponse receives the wellbeing model from
 * ProgressRequest, setChildren receives the children list from GeneralRequest, and setDate
 * receives the date picked in the DateUtils dialog.
 */
public class WellbeingCreateView extends ActivityNavigateMoxy implements WellbeingRespone,
        IGeneralChildren, IDateObserve {

    /**
     * Each constant is compared with the lowercased JsonUtils.getWellbeingType(currPosition), and
     * a match selects the progressModelEYO map field with the same name in checkDateMap,
     * checkPhotoData, checkDataMap and getColorData.
     */
    private static final String SA = "sa";
    private static final String HE = "he";
    private static final String AC = "ac";
    private static final String NU = "nu";

    /**
     * Second group of selectors, used exactly like the four above. Each of the eight is tested in
     * the same order in every dispatch method, so a type that matches none leaves that method with
     * no effect, or a return of false or 0.
     */
    private static final String AT = "at";
    private static final String RD = "rd";
    private static final String RB = "rb";
    private static final String IN = "in";

    /**
     * Area index. It comes from the "num" extra (default 0) and is changed by the tracker. It is
     * passed both to JsonUtils.getWellbeingType, to choose the server type and asset file, and to
     * setCurrPosition, to choose the colour and label.
     */
    private int currPosition = 0;
    /**
     * Zero-based tab index. The code shown only reads it, so "tab" + (tabPosition + 1) evaluates
     * to "tab1", and JsonUtils.getOutput(outcome, 0) selects the item list.
     */
    private int tabPosition = 0;

    /**
     * Filled by setChildren when GeneralRequest answers, and forwarded to
     * WellbeingNextStepActivity. It stays null if the next-step button is tapped before that
     * answer arrives.
     */
    private Children children;

    /**
     * Colour int chosen by setCurrPosition. It is read when rows and cards are built, so it has to
     * be set before getResponse builds them. For a position outside 1..8 it keeps its previous
     * value, which is 0 on first use.
     */
    private int currentColor;

    /**
     * Header area that receives tracker clicks and takes the area colour.
     */
    private RelativeLayout linearLayout;
    /**
     * Holds one inflated row per item. reserData empties it and loopLayouts filters it.
     */
    private LinearLayout layoutProgress;
    /**
     * Horizontal thumbnail list inside the bottom sheet. The photo and video choosers each give it
     * a new adapter.
     */
    private RecyclerView myList;

    //Photo
    public TextView textViewView;
    /**
     * These four views belong to the single bottom sheet, which both the photo and video choosers
     * use. Each chooser rewrites their texts and click listeners before showing the dialog.
     */
    public TextView textViewCamera;
    public TextView textViewGallery;
    public TextView textViewCancel;

    /**
     * Label under the header, set by setCurrPosition to the current area's name string.
     */
    private TextView text;

    /**
     * Item definitions parsed from the "json/<type>" asset. Both init and getResponse reparse it
     * for the current area.
     */
    private YearsOutcome outcome;

    /**
     * Bottom-sheet dialog built once in initBottomDialog and shown again by every chooser call.
     */
    public Dialog dialog;

    /**
     * Sends the wellbeing fetch and observation removal requests. It is created in onCreate before
     * the first request.
     */
    private ProgressRequest progressRequest;

    /**
     * The child from the "progCh" extra. init and every request dereference it, so a missing extra
     * makes onCreate fail inside its try block.
     */
    private ProgressOverviewModel.ProgressChild progressChild;

    /**
     * Encodes the selected gallery images to upload strings in getChooserPhoto.
     */
    public ImageUtils imageUtils;

    /**
     * File the camera writes into for request 101. onActivityResult passes it to
     * ProgressUploadPhoto on success and deletes it on any other result.
     */
    public File photo;

    private AreaLearning learning;

    /**
     * Item whose photo or video icon was last tapped. Chooser listeners and onActivityResult read
     * its type, so it must be assigned before the chooser opens.
     */
    private YearsOutcome.OutComeItem outComeItem;

    /**
     * Images or videos found on the device, depending on which chooser ran last. Each
     * selectListener collects the entries whose isSeleted flag the adapter set.
     */
    public ArrayList<CustomGallery> listImages;

    /**
     * Kept in a field so onDestroy can unregister the receiver it registered.
     */
    LocalBroadcastManager broadcastManager;

    /**
     * Latest server model, or null before the first response and after doAfterResult. Several
     * methods dereference its per-type maps directly, which is why their callers check for null or
     * catch the resulting exception.
     */
    private WellbeingModelType progressModelEYO;

    private boolean result;

    /**
     * Item type and lowercase area type of the row whose date is being edited. They are set
     * whenever the date dialog is opened, and setDate sends them to the server when the dialog
     * reports a date.
     */
    private String currType;
    private String currItemId;

    //bottom sheet
    private View bottomSheet;

    /**
     * File the video capture writes into for request 151. It is deleted when the result is not OK.
     */
    private File video;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup if the activity is already finishing after the base class onCreate, so no
        // requests or receivers start for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.wellbeing_create_view);
        setTextToActionBar(getString(R.string.wellb_view_title));
        try {
            progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("progCh");
            currPosition = getIntent().getIntExtra("num", 0);
            progressRequest = new ProgressRequest();
            imageUtils = new ImageUtils(this);
            // The area's lowercase type and the child id select the model, and the result comes
            // back through getResponse, which builds the rows.
            progressRequest.getWellbeing(this, this, JsonUtils.getWellbeingType(currPosition).toLowerCase(),
                    String.valueOf(progressChild.getId()));
            // The children list comes back through setChildren.
            new GeneralRequest().getListChildren(this, this);
            broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.registerReceiver(receiver, new IntentFilter("pending_changed"));
            // The receiver is unregistered in onDestroy.
            // init() must run before initBottomDialog and before any response, because it assigns
            // linearLayout, text and layoutProgress.
            init();
            //bottom sheet
            initBottomDialog();
        } catch (Exception e) {
            // Concatenating with "" turns a null message into the text "null" instead of failing.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Wires the search filter, fills the header from progressChild, hooks the tracker, applies the
     * initial colour and parses the item definitions for the current area.
     */
    void init() {
        EditText childEditName7 = ((EditText) findViewById(R.id.childEditName7));
        childEditName7.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogApp.debug("ChFilter", "afterTextChanged " + s);
                // Filters on the whole current text. An empty string is contained in every label,
                // so clearing the box shows all rows again.
                loopLayouts(layoutProgress, s.toString());
            }
        });

        TextView textViewHeader = (TextView) findViewById(R.id.textViewHeader);
        TextView textViewBody = (TextView) findViewById(R.id.textViewBody);

        LeftIconSpoiler progressCreateListLis = (LeftIconSpoiler)
                findViewById(R.id.wellbeing_create_view_lis);
        progressCreateListLis.setText(getString(R.string.wellb_well_spoil, progressChild.getFirstName()));
        textViewHeader.setText(progressChild.getFullName() + getString(R.string.wellb_well_indi));
        TextView textViewHeader1_2 = (TextView) findViewById(R.id.textViewHeader1_2);
        TextView textViewHeader2_2 = (TextView) findViewById(R.id.textViewHeader2_2);
        TextView textViewHeader3_2 = (TextView) findViewById(R.id.textViewHeader3_2);

        textViewHeader1_2.setText(progressChild.getAgeInMonths() + getString(R.string.wellb_month));
        textViewHeader2_2.setText(new DateFormat(DateUtils.getRightDate(progressChild.getBirth())).getCurrentDateFormat());
        textViewHeader3_2.setText(progressChild.getRoomTitle());
        textViewBody.setText(getString(R.string.wellbeing_txt_body, progressChild.getFirstName()));

        ImageView imageView = ((ImageView) findViewById(R.id.icon));

        PicassoTrustAll.loadImage(progressChild.photograph, imageView);

        linearLayout = (RelativeLayout) findViewById(R.id.layoutItemsWell);

        final LinearLayout tracker = (LinearLayout) findViewById(R.id.tracker);
        final View viewLine = findViewById(R.id.viewLine);
        text = (TextView) findViewById(R.id.textProg);

        layoutProgress = (LinearLayout) findViewById(R.id.layoutProgress);

        // Tracker callback for a new area. It refetches the model for that area, recolours the
        // header and clears the rows right away. The new rows are built only when getResponse
        // runs.
        ListenerTrackLayout listenerTrackLayout = new ListenerTrackLayout(this, tracker, viewLine, linearLayout) {
            @Override
            public void setData(int position) {
                currPosition = position;
                progressRequest.getWellbeing(WellbeingCreateView.this, WellbeingCreateView.this,
                        JsonUtils.getWellbeingType(currPosition).toLowerCase(),
                        String.valueOf(progressChild.getId()));

                setCurrPosition(position);

                reserData();
            }
        };
        linearLayout.setOnClickListener(listenerTrackLayout);

        // Applies the colour and label for the position taken from the intent. For position 0 the
        // default branch leaves currentColor at 0.
        setCurrPosition(currPosition);

        Gson gson = new GsonBuilder().create();
        String s = ParseUtils.loadJSONFromAsset(WellbeingCreateView.this,
                "json/" + JsonUtils.getWellbeingType(currPosition).toLowerCase());

        // Definitions for the current area that are available before the first server response.
        // getResponse parses them again.
        outcome = gson.fromJson(s, YearsOutcome.class);
    }

    //bottom sheet photo
    public void initBottomDialog() {
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        myList = (RecyclerView) bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(layoutManager);

        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);

        dialog.setCancelable(true);
        // Full width and wrap-content height, combined with the bottom gravity on the next step,
        // pin the sheet to the bottom edge.
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // The selector view is hidden for this screen. Only the option rows and the thumbnail list
        // remain.
        bottomSheet.findViewById(R.id.selector).setVisibility(View.GONE);

        textViewView = (TextView) bottomSheet.findViewById(R.id.four);
        textViewCamera = (TextView) bottomSheet.findViewById(R.id.camera);
        textViewGallery = (TextView) bottomSheet.findViewById(R.id.gallery);
        textViewCancel = (TextView) bottomSheet.findViewById(R.id.cancel);
    }

    /**
     * Opens the bottom sheet for photos. The view value 1 shows the "view existing" option and any
     * other value hides it. Options open the multi-select gallery (100), the existing-photo
     * viewer, or the camera (101), and tapping thumbnails can go straight to upload.
     */
    public void getChooserPhoto(int view) {
        textViewView.setText(getString(R.string.wellb_view_exist_photo));
        textViewCamera.setText(getString(R.string.wellb_view_take_photo));
        textViewGallery.setText(getString(R.string.wellb_view_choose_photo));

        // Full-gallery option. ProgressUploadPhoto.otherChecked is set to true so the thumbnail
        // select path below does nothing for this opening; the gallery result comes back as
        // request 100.
        View.OnClickListener listener = view1 -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(WellbeingCreateView.this, CustomGalleryActivity.class);
            startActivityForResult(intent, 100);
        };
        // Thumbnail path. It gathers the thumbnails flagged as selected, encodes each one twice,
        // and starts ProgressUploadPhoto directly without going through onActivityResult.
        View.OnClickListener selectListener = v -> {
            dialog.dismiss();
            List<CustomGallery> data = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    data.add(listImages.get(i));
                }

            }
            // Nothing is uploaded if another option set otherChecked or nothing is selected; only
            // the progress dialog is dismissed.
            if (ProgressUploadPhoto.otherChecked || data.size() == 0) {
                disProgressDialog();
            } else {
                // The three static arrays are sized to the selection and filled index by index.
                // For a selection of 3, allPath, resized and thumbnail each get 3 entries that
                // line up at the same index.
                CustomGalleryActivity.allPath = new String[data.size()];
                CustomGalleryActivity.resized = new String[data.size()];
                CustomGalleryActivity.thumbnail = new String[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    CustomGalleryActivity.allPath[i] = data.get(i).sdcardPath;
                    // Orientation stays 0 when the EXIF data cannot be read. The exception is only
                    // printed, so the image is still encoded.
                    int orientation = 0;
                    try {
                        final ExifInterface exif = new ExifInterface(data.get(i).sdcardPath);
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Each image is encoded twice with the same orientation: the second argument 0
                    // fills resized and 1 fills thumbnail.
                    CustomGalleryActivity.resized[i] = imageUtils.putImageToServerBase64
                            (data.get(i).sdcardPath, 0, orientation);
                    CustomGalleryActivity.thumbnail[i] = imageUtils.putImageToServerBase64
                            (data.get(i).sdcardPath, 1, orientation);
                }
                Intent intent = new Intent(this, ProgressUploadPhoto.class);
                // Extras mirror the ones onActivityResult sends for request 100, so the upload
                // screen receives the same data through either path.
                intent.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type)
                        .putExtra("pos", tabPosition).putExtra("requestCode", 100).
                        putExtra("eyo", JsonUtils.getWellbeingType(currPosition).toLowerCase());
                disProgressDialog();
                startActivity(intent);
            }
        };

        textViewView.setOnClickListener(view1 -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(this, ProgressViewPhoto.class);
            intent.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type)
                    .putExtra("pos", tabPosition).putExtra("eyo", JsonUtils.getWellbeingType(currPosition).toLowerCase());
            startActivity(intent);
        });
        // Camera option. It names the file from a 14-digit yyyyMMddHHmmss timestamp in the app
        // cache folder and asks the camera to write there. onActivityResult forwards or deletes
        // the file for request 101.
        textViewCamera.setOnClickListener(view1 -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
            String namePhoto = "picture_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK)
                    .format(new Date()) + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, namePhoto);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            photo = new File(TotalApp.folderCache, namePhoto);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 101);
        });
        textViewGallery.setOnClickListener(listener);
        textViewCancel.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        // Reloads device images on every opening, so the adapter reflects what is currently on the
        // device.
        listImages = ImageUtils.getAllShownImagesPath(this);
        ImageAdapter customGalleryAdapter = new ImageAdapter(this, listImages,
                textViewGallery, true, listener, selectListener);
        myList.setAdapter(customGalleryAdapter);
        if (view == 1) {
            textViewView.setVisibility(View.VISIBLE);
        } else {
            textViewView.setVisibility(View.GONE);
        }

        // An empty device gallery hides the thumbnail strip so the sheet shows only its text
        // options.
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Video counterpart of getChooserPhoto, using requests 150 (gallery) and 151 (capture). The
     * thumbnail path stores only paths, with no encoding.
     */
    public void getChooserVideo(int view) {

        // Sets the video flag, which the video select listener checks, before opening the
        // multi-select video gallery.
        View.OnClickListener listener = v -> {
            ProgressUploadVideo.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(this,
                    link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.class);
            startActivityForResult(intent, 150);
        };
        View.OnClickListener selectListener = v -> {
            dialog.dismiss();
            List<CustomGallery> data = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    data.add(listImages.get(i));
                }

            }
            if (ProgressUploadVideo.otherChecked || data.size() == 0) {
                disProgressDialog();
            } else {
                // Only allPath is filled here. For each selected video the path is stored at the
                // same index as in the selection.
                link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.allPath = new String[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.allPath[i] = data.get(i).sdcardPath;

                }


                Intent intent = new Intent(this, ProgressUploadVideo.class);
                intent.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type)
                        .putExtra("pos", tabPosition).putExtra("requestCode", 150).
                        putExtra("eyo", JsonUtils.getWellbeingType(currPosition).toLowerCase());
                disProgressDialog();
                startActivity(intent);
            }
        };

        textViewView.setText(getString(R.string.wellb_view_exist_video));
        textViewView.setOnClickListener(v -> {
            ProgressUploadVideo.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(this, ProgressViewVideo.class);
            intent.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type)
                    .putExtra("pos", tabPosition).putExtra("eyo", JsonUtils.getWellbeingType(currPosition).toLowerCase());
            startActivity(intent);
        });
        textViewCamera.setText(getString(R.string.wellb_view_take_video));
        textViewCamera.setOnClickListener(v -> {
            ProgressUploadVideo.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The quoted '/' is a literal, so the name has the form video_<8 digits>/<6
            // digits>_babysDays.mp4, with a separator inside it.
            String nameVideo = "video_" + new SimpleDateFormat("yyyyMMdd'/'HHmmss", Locale.UK).format(new Date()) + "_babysDays.mp4";
            video = new File(TotalApp.folderCache, nameVideo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video).getPath());
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 151);
        });
        textViewGallery.setText(getString(R.string.wellb_view_choose_video));
        textViewGallery.setOnClickListener(listener);
        // The shared listImages now holds videos, so the select listener above reads video
        // entries.
        listImages = ImageUtils.getAllShownVideosPath(this);
        ImageAdapter customGalleryAdapter = new ImageAdapter(this, listImages,
                textViewGallery, false, listener, selectListener);
        myList.setAdapter(customGalleryAdapter);
        if (view == 1) {
            textViewView.setVisibility(View.VISIBLE);
        } else {
            textViewView.setVisibility(View.GONE);
        }

        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Shows only rows whose R.id.text label contains the filter, ignoring case. For example, the
     * filter "PLAY" keeps a row labelled "Plays with others".
     */
    void loopLayouts(LinearLayout linearLayout, String filter) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView textView = ((TextView) linearLayout.getChildAt(i).findViewById(R.id.text));
            if (textView.getText().toString().toLowerCase().contains(filter.toLowerCase())) {
                linearLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                linearLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drops every item row. Each caller then requests the model again, and getResponse rebuilds
     * the rows.
     */
    void reserData() {
        layoutProgress.removeAllViews();
    }

    /**
     * Builds one collapsible row per item, in list order. Each row is tagged with the item type so
     * later lookups can find it by key.
     */
    void setItemsData(final List<YearsOutcome.OutComeItem> childOutComeMapOutputs) {
        for (int i = 0; i < childOutComeMapOutputs.size(); i++) {
            View view = View.inflate(this, R.layout.spoiler_progress, null);
            // The tag is the item type. Observation cards are routed to rows by comparing this tag
            // with the model keys.
            view.setTag(childOutComeMapOutputs.get(i).type);
            final RelativeLayout spoil = (RelativeLayout) view.findViewById(R.id.spoil);

            spoil.setBackgroundColor(currentColor);
            layoutProgress.addView(view);

            final TextView textView = (TextView) view.findViewById(link.babysdays.R.id.text);
            final EditText textViewDate = (EditText) view.findViewById(R.id.dtAchieve);
            final LinearLayout layoutForFragment = (LinearLayout) view.findViewById(R.id.layoutForFragment);
            // The saved date is filled in only after a model has arrived. It must come before
            // fillItems, because fillItems copies this field into the card.
            if (progressModelEYO != null) {
                checkDateMap(childOutComeMapOutputs.get(i).type, textViewDate);
            }

            // Adds the card as child 0 of layoutForFragment, which the next line reads.
            fillItems(layoutForFragment, childOutComeMapOutputs.get(i), spoil, textViewDate);

            final TextView textView2 = ((TextView) layoutForFragment.getChildAt(0).findViewById(R.id.textView2));
            final int finalI = i;
            // An empty date opens the picker and records which item it is for, so setDate can send
            // it. An existing date opens the change, delete or cancel menu instead.
            textViewDate.setOnClickListener((View v) -> {
                if (TextUtils.isEmpty(textViewDate.getText().toString())) {
                    DateUtils.showDateDialogProgress(WellbeingCreateView.this, textViewDate, true,
                            this, layoutForFragment, null, textView2);
                    currType = childOutComeMapOutputs.get(finalI).type;
                    String wellbeingType = JsonUtils.getWellbeingType(currPosition);
                    if (wellbeingType != null) {
                        currItemId = wellbeingType.toLowerCase();
                    }
                } else {
                    getChooser(textViewDate, finalI, childOutComeMapOutputs, layoutForFragment, textView2);
                }
            });

            textView.setText(childOutComeMapOutputs.get(i).text);
            // Tapping the collapsed row hides it and shows the card beneath.
            spoil.setOnClickListener((View v) -> {
                spoil.setVisibility(View.GONE);
                layoutForFragment.setVisibility(View.VISIBLE);

            });
        }
    }


    /**
     * Inflates the item card into the row's fragment layout, copies the row's date into it, wires
     * its icons and lets the close button collapse it back. Icon setup failures are swallowed, so
     * the card is still shown.
     */
    public void fillItems(final LinearLayout layout, final YearsOutcome.OutComeItem childOutComeMapOutputs,
                          final RelativeLayout relativeLayout, final EditText textViewDate) {
        View viewCard = View.inflate(this, R.layout.progress_load_items, null);
        viewCard.setTag(childOutComeMapOutputs.type);

        layout.addView(viewCard);

        TextView textView1_2 = (TextView) viewCard.findViewById(R.id.textView1_2);
        TextView textViewDateCard = (TextView) viewCard.findViewById(R.id.textViewDate);
        if (!TextUtils.isEmpty(textViewDate.getText().toString())) {
            textViewDateCard.setText(textViewDate.getText().toString());
        }

        textView1_2.setText(childOutComeMapOutputs.text);

        try {
            setEventOnIcons(viewCard, layout, childOutComeMapOutputs, childOutComeMapOutputs.text);
        } catch (Exception e) {
        }

        RelativeLayout relClose = (RelativeLayout) viewCard.findViewById(R.id.relClose);
        relClose.setOnClickListener(view -> {
            layout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);

        });
    }

    /**
     * Menu for a row that already has a date. Item 0 reopens the date picker, item 1 removes the
     * date on the server, and any other choice only closes the menu.
     */
    public void getChooser(EditText text, int finalI, List<YearsOutcome.OutComeItem>
            childOutComeMapOutputs, LinearLayout layout, TextView txtAdmin) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(WellbeingCreateView.this);
        builderSingle.setTitle(getString(R.string.wellb_sel_action));
        builderSingle.setCancelable(true);
        builderSingle.setItems(new CharSequence[]{getString(R.string.wellb_change),
                        getString(R.string.wellb_delete), getString(R.string.wellb_cancel)},
                (dialog, which) -> {
                    switch (which) {
                        case 0:
                            dialog.dismiss();
                            DateUtils.showDateDialogProgress(this, text,
                                    true, this, layout, null, txtAdmin);
                            // Same bookkeeping as the first date pick, so the later setDate call
                            // posts for this row. currItemId keeps its old value if the area type
                            // is null.
                            currType = childOutComeMapOutputs.get(finalI).type;
                            if (JsonUtils.getWellbeingType(currPosition) != null) {
                                currItemId = JsonUtils.getWellbeingType(currPosition).toLowerCase();
                            }
                            break;
                        case 1:
                            dialog.dismiss();
                            currType = childOutComeMapOutputs.get(finalI).type;
                            if (JsonUtils.getWellbeingType(currPosition) != null) {
                                currItemId = JsonUtils.getWellbeingType(currPosition).toLowerCase();
                            }

                            // Removal sends the date currently displayed in the field.
                            String s = text.getText().toString();

                            TextView textViewDateCard = null;
                            TextView txtAdmin3 = null;
                            // The card's date and admin labels are looked up only when the card
                            // exists. removeAchieve resets them only when they were found.
                            if (layout.getChildAt(0) != null) {
                                textViewDateCard = ((TextView)
                                        layout.getChildAt(0)
                                                .findViewById(R.id.textViewDate));
                                txtAdmin3 = ((TextView)
                                        layout.getChildAt(0).findViewById(R.id.textView2));
                            }
                            removeAchieve(s, currItemId, "tab" + (tabPosition + 1), currType,
                                    text, textViewDateCard, txtAdmin3);

                            break;
                        default:
                            dialog.dismiss();
                            break;
                    }

                });
        builderSingle.show();
    }

    /**
     * Chooses the current area's map and fills the row's date from it. Nothing changes when the
     * area matches no constant or its map is null.
     */
    void checkDateMap(String type, EditText textViewDate) {
        if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(SA)
                && progressModelEYO.sa != null) {
            checkDate(progressModelEYO.sa.entrySet(), type, textViewDate);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(HE)
                && progressModelEYO.he != null) {
            checkDate(progressModelEYO.he.entrySet(), type, textViewDate);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(AC)
                && progressModelEYO.ac != null) {
            checkDate(progressModelEYO.ac.entrySet(), type, textViewDate);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(NU)
                && progressModelEYO.nu != null) {
            checkDate(progressModelEYO.nu.entrySet(), type, textViewDate);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(AT)
                && progressModelEYO.at != null) {
            checkDate(progressModelEYO.at.entrySet(), type, textViewDate);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(RD)
                && progressModelEYO.rd != null) {
            checkDate(progressModelEYO.rd.entrySet(), type, textViewDate);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(RB)
                && progressModelEYO.rb != null) {
            checkDate(progressModelEYO.rb.entrySet(), type, textViewDate);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(IN)
                && progressModelEYO.in != null) {
            checkDate(progressModelEYO.in.entrySet(), type, textViewDate);
        }
    }

    /**
     * Searches every tab entry, not only the current one, for the item type with a non-empty
     * DateAchieved. Each match overwrites the field, so the last match visited is the one shown.
     */
    void checkDate(Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entries,
                   String type, EditText textViewDate) {
        for (Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>> entry : entries) {
            HashMap<String, WellbeingModelType.ProgressModelItem> value = entry.getValue();
            for (Map.Entry<String, WellbeingModelType.ProgressModelItem> entry1 : value.entrySet()) {
                if (type.equals(entry1.getKey()) && !entry1.getValue().DateAchieved.equals("")) {
                    textViewDate.setText(new
                            DateFormat(DateUtils.getRightDate(entry1.getValue().DateAchieved)).getCurrentDateFormat());
                }
            }

        }
    }

    /**
     * Positions 1 to 8 each set a colour, the header background and the label. Any other value
     * keeps the previous colour and label.
     */
    void setCurrPosition(int position) {
        switch (position) {
            case 1:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_1);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                text.setText(getString(R.string.wellb_pos_1));
                break;
            case 2:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_2);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                text.setText(getString(R.string.wellb_pos_2));
                break;
            case 3:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_3);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                text.setText(getString(R.string.wellb_pos_3));
                break;
            case 4:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_4);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                text.setText(getString(R.string.wellb_pos_4));
                break;
            case 5:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_5);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                text.setText(getString(R.string.wellb_pos_5));
                break;
            case 6:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_6);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                text.setText(getString(R.string.wellb_pos_6));
                break;
            case 7:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_7);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                text.setText(getString(R.string.wellb_pos_7));
                break;
            case 8:
                currentColor = ContextCompat.getColor(this, R.color.frame_sc_8);
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                text.setText(getString(R.string.wellb_pos_8));
                break;
            default:
                break;
        }
    }

    /**
     * Expands a row. When the row holds exactly its one card, that card is refreshed and rewired
     * first; otherwise the row is just switched to the expanded view.
     */
    private void showHideItems(LinearLayout layoutForFragment, YearsOutcome.OutComeItem childOutComeMapOutput, RelativeLayout relativeLayout, EditText textViewDate) {

        if (layoutForFragment.getChildCount() == 1) {
            View viewCard = layoutForFragment.getChildAt(0);
            viewCard.setTag(childOutComeMapOutput.type);
            TextView textView1_2 = (TextView) viewCard.findViewById(R.id.textView1_2);
            TextView textViewDateCard = (TextView) viewCard.findViewById(R.id.textViewDate);

            if (!TextUtils.isEmpty(text.getText().toString())) {
                LogApp.debug("ProgressDate", "SETEXT ");
                textViewDateCard.setText(text.getText().toString());
            }

            LogApp.debug("ProgressDate", "textViewDate " + textViewDateCard.getText().toString());

            textView1_2.setText(childOutComeMapOutput.text);
            try {
                setEventOnIcons(viewCard, layoutForFragment, childOutComeMapOutput, childOutComeMapOutput.text);
            } catch (Exception e) {
            }
            layoutForFragment.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);

            RelativeLayout relClose = (RelativeLayout) viewCard.findViewById(R.id.relClose);
            relClose.setOnClickListener(view -> {
                layoutForFragment.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
            });
        } else {
            relativeLayout.setVisibility(View.GONE);
            layoutForFragment.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Gallery (100) and camera (101) both go to ProgressUploadPhoto with outComeItem's
                // type. Only the camera path adds the captured file.
                case 100:
                case 101:
                    Intent intent = new Intent(this, ProgressUploadPhoto.class);
                    intent.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type).putExtra("pos", tabPosition).putExtra("requestCode", requestCode).
                            putExtra("eyo", JsonUtils.getWellbeingType(currPosition).toLowerCase());
                    if (requestCode == 101) {
                        intent.putExtra("file", photo);
                    }
                    startActivity(intent);
                    break;

                // Video gallery (150) and capture (151) go to ProgressUploadVideo. The capture
                // path also adds the file and the returned data string.
                case 150:
                case 151:
                    Intent intentVideo = new Intent(this, ProgressUploadVideo.class);
                    LogApp.debug("Progress", " progressChild " + progressChild);
                    intentVideo.putExtra("prCh", progressChild).putExtra("typeOf", outComeItem.type).
                            putExtra("pos", tabPosition).putExtra("requestCode", requestCode).
                            putExtra("eyo", JsonUtils.getWellbeingType(currPosition).toLowerCase());
                    if (requestCode == 151) {
                        intentVideo.putExtra("file", video);
                        intentVideo.putExtra("dataString", data.getDataString());
                    }
                    startActivity(intentVideo);
                    break;

                // Any other successful code, such as 1101 from next steps or 1500 from editing,
                // reloads the model.
                default:
                    doAfterResult();
                    break;
            }
        } else {
            // A cancelled or failed capture leaves an unused file, so it is deleted for 101 and
            // 151.
            if (requestCode == 101) {
                photo.delete();
            }
            if (requestCode == 151) {
                video.delete();
            }
        }
    }

    /**
     * Clears the rows and the stored model before refetching, so cards built meanwhile skip the
     * model-based checks and getResponse rebuilds them from fresh data.
     */
    public void doAfterResult() {
        reserData();
        progressModelEYO = null;
        result = true;
        progressRequest.getWellbeing(WellbeingCreateView.this,
                WellbeingCreateView.this, JsonUtils.getWellbeingType(currPosition).toLowerCase(),
                String.valueOf(progressChild.getId()));
    }

    @Override
    protected void onDestroy() {
        // broadcastManager is null when onCreate stopped early or failed before registering, and
        // unregistering is skipped then.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Refreshes the screen when another screen broadcasts "pending_changed": it clears the rows
     * and refetches the current area's model.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reserData();
            progressRequest.getWellbeing(WellbeingCreateView.this,
                    WellbeingCreateView.this, JsonUtils.getWellbeingType(currPosition).toLowerCase(),
                    String.valueOf(progressChild.getId()));
        }
    };

    /**
     * Wires the card's buttons: photo, video, pending observations, next steps, and a hidden fifth
     * button. It also fills the card's details from the model when one is present.
     */
    public void setEventOnIcons(View view, LinearLayout linearLayout, final YearsOutcome.OutComeItem
            childOutComeMapOutput, String text) {
        LinearLayout generalLay = (LinearLayout) view.findViewById(R.id.generalLay);
        generalLay.setBackgroundColor(currentColor);

        TitleValueActionButtons buttons = (TitleValueActionButtons)
                view.findViewById(R.id.progress_load_items_buttons);
        // checkPhotoData dereferences the current type's map in progressModelEYO, so it throws
        // when the model or map is null. hasMedia treats that as no media.
        if (hasMedia(childOutComeMapOutput.type, true)) {
            buttons.getButton1View().setColorFilter(R.color.color_progress);
        }

        // hasMedia is checked again at tap time, so the "view existing" option follows the model
        // loaded at that moment. The chooser opens only when requestPermissionsIfNeed returns
        // true.
        buttons.getButton1View().setOnClickListener((View v) -> {
            if (hasMedia(childOutComeMapOutput.type, true)) {
                if (OtherUtils.requestPermissionsIfNeed(WellbeingCreateView.this)) {
                    // Set before the chooser opens, because its listeners and onActivityResult
                    // read outComeItem's type.
                    outComeItem = childOutComeMapOutput;
                    getChooserPhoto(1);
                }
            } else {
                if (OtherUtils.requestPermissionsIfNeed(WellbeingCreateView.this)) {
                    outComeItem = childOutComeMapOutput;
                    getChooserPhoto(0);
                }
            }

        });

        if (hasMedia(childOutComeMapOutput.type, false)) {
            buttons.getButton2View().setColorFilter(R.color.color_progress);
        }

        buttons.getButton2View().setOnClickListener((View v) -> {
            if (hasMedia(childOutComeMapOutput.type, false)) {
                if (OtherUtils.requestPermissionsIfNeed(WellbeingCreateView.this)) {
                    outComeItem = childOutComeMapOutput;
                    getChooserVideo(1);
                }
            } else {
                if (OtherUtils.requestPermissionsIfNeed(WellbeingCreateView.this)) {
                    outComeItem = childOutComeMapOutput;
                    getChooserVideo(0);
                }
            }

        });

        // Pending observations are opened for this item, the current tab key and the area type.
        buttons.getButton3View().setOnClickListener((View v) -> {
            Intent intent = new Intent(WellbeingCreateView.this, PendingObservationManageActivity.class);
            intent.putExtra("progress_child", progressChild)
                    .putExtra("item", childOutComeMapOutput.type)
                    .putExtra("tab", "tab" + (tabPosition + 1))
                    .putExtra("type", JsonUtils.getWellbeingType(currPosition).toLowerCase());
            startActivity(intent);
        });

        // Opens next steps with request 1101. A successful result reaches the default branch of
        // onActivityResult and reloads the model.
        buttons.getButton4View().setOnClickListener((View v) -> {
            Intent intent = new Intent(WellbeingCreateView.this, WellbeingNextStepActivity.class);
            intent.putExtra("children", children)
                    .putExtra("prCh", progressChild)
                    .putExtra("type", 1)
                    .putExtra("typeOf", childOutComeMapOutput)
                    .putExtra("pos", tabPosition)
                    .putExtra("text", text)
                    .putExtra("eyo", JsonUtils.getWellbeingType(currPosition).toLowerCase());
            startActivityForResult(intent, 1101);
        });


        buttons.getButton5View().hide();
        if (progressModelEYO != null) {
            try {
                // Any exception while filling the card from the model is logged, so the rest of
                // the card stays usable.
                checkDataMap(linearLayout, view, childOutComeMapOutput.type);
            } catch (Exception e) {
                LogApp.debug("progressCreate", "setEventOnIcons " + e.getMessage());
            }

        }
    }

    /**
     * Asks checkPhotoData for presence only, passing nulls so no listener is attached. Any
     * exception, such as a null model or map, counts as no media.
     */
    private boolean hasMedia(String type, boolean photo) {
        try {
            return checkPhotoData(type, null, null, 0, null, null, photo);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps the current area to its secondary colour resource in the same order as setCurrPosition,
     * and returns 0 when none matches.
     */
    int getColorData() {
        if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(SA)) {
            return R.color.frame_sc_1_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(HE)) {
            return R.color.frame_sc_2_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(AC)) {
            return R.color.frame_sc_3_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(NU)) {
            return R.color.frame_sc_4_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(AT)) {
            return R.color.frame_sc_5_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(RD)) {
            return R.color.frame_sc_6_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(RB)) {
            return R.color.frame_sc_7_;
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(IN)) {
            return R.color.frame_sc_8_;
        }
        return 0;
    }

    /**
     * Dispatches to the photo or video scan of the current area's map. It dereferences the model
     * and map without checks, so callers must catch exceptions; an unmatched area returns false.
     */
    boolean checkPhotoData(String type, RelativeLayout relativeLayout, View view, int finalI,
                           List<YearsOutcome.OutComeItem> childOutComeMapOutputs, EditText textViewDate, boolean photo) {
        if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(SA)) {
            return photo ? checkPhotoItems(progressModelEYO.sa.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type) : checkVideoItems(progressModelEYO.sa.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(HE)) {
            return photo ? checkPhotoItems(progressModelEYO.he.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type) : checkVideoItems(progressModelEYO.he.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(AC)) {
            return photo ? checkPhotoItems(progressModelEYO.ac.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type) : checkVideoItems(progressModelEYO.ac.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(NU)) {
            return photo ? checkPhotoItems(progressModelEYO.nu.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type) : checkVideoItems(progressModelEYO.nu.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(AT)) {
            return photo ? checkPhotoItems(progressModelEYO.at.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type) : checkVideoItems(progressModelEYO.at.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(RD)) {
            return photo ? checkPhotoItems(progressModelEYO.rd.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type) : checkVideoItems(progressModelEYO.rd.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(RB)) {
            return photo ? checkPhotoItems(progressModelEYO.rb.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type) : checkVideoItems(progressModelEYO.rb.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(IN)) {
            return photo ? checkPhotoItems(progressModelEYO.in.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type) : checkVideoItems(progressModelEYO.in.entrySet(), relativeLayout,
                    view, finalI, childOutComeMapOutputs, textViewDate, type);
        }
        return false;
    }

    /**
     * Returns true at the first tab entry that holds type_ with a Photo value other than "0"; for
     * example "2" is true and "0" keeps searching. A non-null relativeLayout also gets a click
     * listener that expands the matching row.
     */
    boolean checkPhotoItems(Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entries,
                            RelativeLayout relativeLayout, View view, int finalI,
                            List<YearsOutcome.OutComeItem> childOutComeMapOutputs, EditText textViewDate, String type_) {
        for (Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>> entry : entries) {
            HashMap<String, WellbeingModelType.ProgressModelItem> value = entry.getValue();
            for (Map.Entry<String, WellbeingModelType.ProgressModelItem> entry1 : value.entrySet()) {
                if (type_.equals(entry1.getKey()) && !entry1.getValue().Photo.equals("0")) {
                    if (relativeLayout != null) {
                        relativeLayout.setOnClickListener(v -> {
                            LinearLayout layoutForFragment = ((LinearLayout) view.findViewById(R.id.layoutForFragment));
                            showHideItems(layoutForFragment, childOutComeMapOutputs.get(finalI), relativeLayout, textViewDate);
                        });
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as checkPhotoItems, but it tests the Video value.
     */
    boolean checkVideoItems(Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entries,
                            RelativeLayout relativeLayout, View view, int finalI,
                            List<YearsOutcome.OutComeItem> childOutComeMapOutputs, EditText textViewDate, String type_) {
        for (Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>> entry : entries) {
            HashMap<String, WellbeingModelType.ProgressModelItem> value = entry.getValue();
            for (Map.Entry<String, WellbeingModelType.ProgressModelItem> entry1 : value.entrySet()) {
                if (type_.equals(entry1.getKey()) && !entry1.getValue().Video.equals("0")) {
                    if (relativeLayout != null) {
                        relativeLayout.setOnClickListener(v -> {
                            LinearLayout layoutForFragment = ((LinearLayout) view.findViewById(R.id.layoutForFragment));
                            showHideItems(layoutForFragment, childOutComeMapOutputs.get(finalI), relativeLayout, textViewDate);
                        });
                    }
                    return true;
                }

            }
        }
        return false;
    }


    /**
     * Chooses the current area's map and passes it to checkMapItems together with the matching
     * constant, which ends up as the type sent by edit and delete actions.
     */
    void checkDataMap(LinearLayout linearLayout, View view, String type) {
        if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(SA)) {
            checkMapItems(progressModelEYO.sa.entrySet(), linearLayout, SA, view, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(HE)) {
            checkMapItems(progressModelEYO.he.entrySet(), linearLayout, HE, view, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(AC)) {
            checkMapItems(progressModelEYO.ac.entrySet(), linearLayout, AC, view, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(NU)) {
            checkMapItems(progressModelEYO.nu.entrySet(), linearLayout, NU, view, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(AT)) {
            checkMapItems(progressModelEYO.at.entrySet(), linearLayout, AT, view, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(RD)) {
            checkMapItems(progressModelEYO.rd.entrySet(), linearLayout, RD, view, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(RB)) {
            checkMapItems(progressModelEYO.rb.entrySet(), linearLayout, RB, view, type);
        } else if (JsonUtils.getWellbeingType(currPosition).toLowerCase().equals(IN)) {
            checkMapItems(progressModelEYO.in.entrySet(), linearLayout, IN, view, type);
        }
    }

    /**
     * Fills one card from the entries whose key contains the current tab key. view is the card,
     * and linearLayout is the row's fragment layout that holds it.
     */
    void checkMapItems(Set<Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>>> entries,
                       LinearLayout linearLayout, String type, View view, String type_) {
        for (Map.Entry<String, HashMap<String, WellbeingModelType.ProgressModelItem>> entry : entries) {
            HashMap<String, WellbeingModelType.ProgressModelItem> modelEYA = entry.getValue();
            LogApp.debug("progressCreate", "entry " + entry.getKey() + "=" + tabPosition);
            if (entry.getKey().contains("tab" + (tabPosition + 1))) {
                for (Map.Entry<String, WellbeingModelType.ProgressModelItem> entry1 : modelEYA.entrySet()) {
                    LogApp.debug("progressCreate", "DateAchieved " + type_ + " - " + entry1.getKey());
                    // A non-empty Admin value for this item replaces the card's admin text.
                    if (type_.equals(entry1.getKey()) && !entry1.getValue().Admin.equals("")) {
                        ((TextView) view.findViewById(R.id.textView2)).
                                setText(entry1.getValue().Admin + "");
                    }
                    // NSStatus "1" for this item shows the preview drawable in the card's image
                    // view.
                    if (type_.equals(entry1.getKey()) && entry1.getValue().NSStatus != null
                            && entry1.getValue().NSStatus.equals("1")) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.imageView2);
                        Glide.with(this).load(R.drawable.preview).into(imageView);
                    }

                    // Runs for every item in the tab, not only type_. checkLayoutsItems adds a
                    // note only where a child's tag equals its key, and the only child here is
                    // this card, so other items' notes are skipped. An empty string means no
                    // notes; otherwise the value is a Gson-parsed list of LinkedTreeMap.
                    if (!entry1.getValue().ObsNotes.toString().equals("")) {
                        Object obs = entry1.getValue().ObsNotes;
                        List<LinkedTreeMap> list = (List<LinkedTreeMap>) obs;
                        for (int i = 0; i < list.size(); i++) {
                            checkLayouts(list.get(i), entry1.getKey(), linearLayout, type);
                        }
                    }

                    // Next-step entries go through the same routing as the notes above.
                    if (!entry1.getValue().NextStep.toString().equals("")) {
                        Object obs2 = entry1.getValue().NextStep;
                        List<LinkedTreeMap> list2 = (List<LinkedTreeMap>) obs2;
                        for (int i = 0; i < list2.size(); i++) {
                            checkLayouts(list2.get(i), entry1.getKey(), linearLayout, type);
                        }
                    }
                    // Start-point entries also go through that routing.
                    if (!entry1.getValue().StartPoint.toString().equals("")) {
                        Object obs3 = entry1.getValue().StartPoint;
                        List<LinkedTreeMap> list3 = (List<LinkedTreeMap>) obs3;
                        for (int i = 0; i < list3.size(); i++) {
                            checkLayouts(list3.get(i), entry1.getKey(), linearLayout, type);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes its arguments straight to checkLayoutsItems in a different order.
     */
    void checkLayouts(LinkedTreeMap hashtable, String key, LinearLayout linearLayout, String type) {
        checkLayoutsItems(linearLayout, hashtable, key, type);
    }

    /**
     * Adds one observation card for the first child whose tag equals key, then stops. The card
     * shows its title, formatted date and text, with edit and delete buttons.
     */
    void checkLayoutsItems(LinearLayout linearLayout, LinkedTreeMap hashtable, String key, String type) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (!linearLayout.getChildAt(i).getTag().equals(key)) {
                continue;
            }
            LinearLayout layout = (LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.items);
            View obsView = View.inflate(this, R.layout.progress_obs_item, null);
            ViewCard viewCard = (ViewCard) obsView.findViewById(R.id.progress_obs_item_card);

            String virtualDate;
            // A missing "date" shows the n_a string instead of a formatted date.
            if (hashtable.get("date") != null) {

                virtualDate = new DateFormat(DateUtils.getRightDate(String.valueOf(hashtable.get("date")))).getCurrentDateFormat();
            } else {
                virtualDate = getString(R.string.n_a);
            }

            viewCard.addTitleAndValue(String.valueOf(hashtable.get("title")),
                    virtualDate);
            viewCard.addSpannedText(String.valueOf(hashtable.get("text")));

            TitleValueActionButton edit = viewCard.getActionButtons().getButton1View();
            TitleValueActionButton delete = viewCard.getActionButtons().getButton2View();

            // Edit opens ProgressEditItemsActivity with request 1500, and a successful result
            // reloads the model through doAfterResult.
            edit.setOnClickListener(v -> {
                LogApp.debug("nextadd", "hashtable " + hashtable.get("type"));
                Intent intent = new Intent(WellbeingCreateView.this, ProgressEditItemsActivity.class);
                intent.putExtra("sDate", String.valueOf(hashtable.get("date")));
                intent.putExtra("sObs", String.valueOf(hashtable.get("text")));
                intent.putExtra("chid", String.valueOf(progressChild.getId()));
                intent.putExtra("type", type);
                intent.putExtra("itemId", key);
                intent.putExtra("type2", String.valueOf(hashtable.get("type")));
                intent.putExtra("child", progressChild);
                startActivityForResult(intent, 1500);

            });

            delete.setOnClickListener(v -> {
                // The action code comes from the note's "type": "obs" gives "0", "nxt" gives "2",
                // "start" gives "8", and any other value gives "1".
                String action;
                if (hashtable.get("type").toString().equals("obs")) {
                    action = "0";
                } else {
                    action = hashtable.get("type").toString().equals("nxt") ? "2" : hashtable.get("type").toString().equals("start") ? "8" : "1";
                }
                // Date and text are passed as String.valueOf, matching the edit action.
                showDialog(layout, obsView, String.valueOf(progressChild.getId()), type, key, String.valueOf(hashtable.get("date")), String.valueOf(hashtable.get("text")), action);

            });

            layout.addView(obsView);
            break;
        }


    }

    @Override
    public void getResponse(WellbeingModelType modelEYA) {
        this.progressModelEYO = modelEYA;
        Gson gson = new GsonBuilder().create();
        String s = ParseUtils.loadJSONFromAsset(WellbeingCreateView.this,
                "json/" + JsonUtils.getWellbeingType(currPosition).toLowerCase());
        LogApp.debug("progressCreate", "s2 " + s);
        outcome = gson.fromJson(s, YearsOutcome.class);
        setItemsData(JsonUtils.getOutput(outcome, tabPosition));
    }

    /**
     * Confirms deletion in a dialog that cannot be cancelled by touching outside it. On confirm it
     * hands the container and card to removeObservation together with the note's identifying
     * values and action code.
     */
    public void showDialog(final LinearLayout layout, final View view, final String chid,
                           final String type, final String itemId, final String date,
                           final String obs, final String action) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false).setPositiveButton(getString(R.string.wellb_delete), (dialog, which) -> {
            progressRequest.removeObservation(WellbeingCreateView.this,
                    layout, view, chid, type, itemId, date, obs, action, null, 0);
            dialog.dismiss();
        }).setNegativeButton(getString(R.string.wellb_cancel), (dialog, id) -> dialog.dismiss());

        final AlertDialog alert = alertDialog.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void setChildren(Children children) {
        this.children = children;
    }

    /**
     * Posts a date to the date-achieved task with the auth token added to the URL. It treats the
     * top-level "complete" field as the result, and on true it confirms and shows the current
     * user's name in textView. Failures are only logged.
     */
    private void saveDateAchieve(String action, String date, String type,
                                 String s, String type_, TextView textView) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("action", action);
        params.add("date", date);
        params.add("type", type);
        params.add("tab", s);
        params.add("chid", String.valueOf(progressChild.getId()));
        params.add("itemid", type_);

        LogApp.debug("actdel", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=dateAchievedNewprogress" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=dateAchievedNewprogress" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(WellbeingCreateView.this, "Complete", Style.CONFIRM).show();
                    textView.setText(TotalApp.FirstName + " " + TotalApp.LastName);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("actdel", "" + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }

    @Override
    public void setDate(String date, boolean addZeroInMonth, TextView textView) {
        saveDateAchieve("1", date, currItemId, "tab" + (tabPosition + 1), currType, textView);
    }

    /**
     * Posts action "2" to the same task to clear an item's date. Unlike saveDateAchieve, it reads
     * the flag from result.complete. On true it empties the date field and, when the card labels
     * were found, resets the card date and admin to n_a.
     */
    private void removeAchieve(String date, String type, String s, String type_,
                               EditText text, TextView textViewDate, TextView txtAdmin) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("action", "2");
        params.add("date", date);
        params.add("type", type);
        params.add("tab", s);
        params.add("chid", String.valueOf(progressChild.getId()));
        params.add("itemid", type_);

        LogApp.debug("actdel", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=dateAchievedNewprogress" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=dateAchievedNewprogress" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("actdel", "response " + response);
                if (response) {
                    CroutonUtils.showConfirm(WellbeingCreateView.this);
                    text.setText("");
                    // getChooser finds the card's date and admin labels together, so txtAdmin is
                    // present whenever textViewDate is.
                    if (textViewDate != null) {
                        textViewDate.setText(WellbeingCreateView.this.getString(R.string.n_a));
                        txtAdmin.setText(WellbeingCreateView.this.getString(R.string.n_a));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("actdel", "" + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

}
