/*
 * Shows the uploads held in the shared lists TotalApp.uploadPhotos and TotalApp.uploadItems, with
 * one upload_item card per entry in linearLayout, each tagged with the item's UUID string. Four
 * local broadcast receivers find cards by that tag and update their percent, progress ring, status
 * and action buttons. For video items that have a file name, presenter.getData polls the server.
 * onGotData rebroadcasts the reported percent and, below 100, schedules another poll after one
 * second; at 100 or more it drops the item from the shared list. Deletion runs through showDialog,
 * presenter.deleteVideo and onVideoDeleted. Receivers are registered in onCreate and unregistered,
 * with the timer cancelled, in onDestroy.
 */
package link.general.managers.uploadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.loopj.android.http.AsyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.FormatUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter reports back through the UploadManagerContract methods: onGotData, onVideoDeleted,
 * the two size callbacks, and the progress and error calls.
 */
public class UploadManagerActivity extends ActivityNavigateMoxy implements UploadManagerContract {

    /**
     * Assigned through the presenter binder, which gets it from providePresenter; onCreate calls
     * it directly, so it must be set before that point.
     */
    @InjectPresenter
    UploadManagerPresenter     presenter;
    InfocellView               infocell;
    AsyncHttpClient            asyncHttpClient;
    LeftIconSpoiler            spoiler;
    private ImageUtils         imageUtils;
    private LinearLayout       linearLayout;
    private LocalBroadcastManager broadcastManager;
    private InfocellView       infoCellStateEmpty;
    /**
     * One timer carries every polling task scheduled by onGotData. It is cancelled in onDestroy,
     * and a cancelled java.util.Timer accepts no new tasks.
     */
    private Timer              timer;
    /**
     * Read from the "parent" extra. When true it switches the toolbar and info texts, hides the
     * quota views, and is passed to the editor by startEdit.
     */
    private boolean            isParent;
    private TextView           txtVideo, txtPhoto;
    /**
     * Id of the item the user last confirmed for deletion in showDialog. onVideoDeleted compares
     * it with each upload item's id to pick the entry and card to remove; only the latest
     * confirmation is kept.
     */
    private String             deleteId;
    /**
     * Base64 PNG of the thumbnail on the card last opened for editing, or null when that card
     * holds no bitmap. Being static, it outlives this activity and is shared by every instance.
     */
    public static String currImage;

    /**
     * Extra keys shared by the broadcasts this screen sends and receives. Senders and receivers
     * must use the same strings, or the receivers read null or default values.
     */
    public static final String INTENT_VIDEO_RESULT = "result";
    public static final String INTENT_VIDEO_ALREADY_UPLOADED = "wasUploaded";
    public static final String INTENT_VIDEO_NAME = "name";
    public static final String INTENT_VIDEO_ID = "id";
    public static final String INTENT_VIDEO_UUID = "uuid";
    public static final String INTENT_VIDEO_TYPE = "type";
    public static final String INTENT_PHOTO_LOADED = "photo_loaded";
    public static final String INTENT_UPD_URL = "upd_url";
    public static final String INTENT_DEL_URL = "del_url";
    public static final String INTENT_IS_PHOTO = "photo";
    public static final String INTENT_VIDEO_PROGRESS = "progress";

    /**
     * Called through the binder when Moxy needs a presenter. The presenter gets the HTTP client
     * that NetworkUtils builds for this context.
     */
    @ProvidePresenter
    public UploadManagerPresenter providePresenter() {
        return new UploadManagerPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class has already decided to finish, the layout is never set and no
        // receivers are registered. onDestroy skips unregistering them while broadcastManager is
        // unset.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.upload_manager);
        isParent = getIntent().getBooleanExtra("parent", false);
        if (isParent) {
            setTextToActionBar(getString(R.string.ps_uploadManager_overview_toolbar));
        } else {
            setTextToActionBar(getString(R.string.uploadManager_toolbar));
        }
        // Java binds && tighter than ||, so this reads as (options present and the galleries
        // contain neither "photo_stats" nor "video_stats") or isParent. The three quota views are
        // hidden in parent mode or when neither stats key is listed. With optionsAdmin null and
        // not in parent mode, they stay visible.
        if (TotalApp.optionsAdmin != null && !TotalApp.optionsAdmin.getGalleries().contains("photo_stats")
                && !TotalApp.optionsAdmin.getGalleries().contains("video_stats") || isParent) {
            findViewById(R.id.topView).setVisibility(View.GONE);
            findViewById(R.id.layoutStatus).setVisibility(View.GONE);
            findViewById(R.id.bottomView).setVisibility(View.GONE);
        }

        txtVideo = findViewById(R.id.textVideo);
        txtPhoto = findViewById(R.id.textPhoto);
        infocell = findViewById(R.id.textViewBody);
        spoiler = findViewById(R.id.upload_manager_lis);
        if (isParent) {
            infocell.setText(getString(R.string.ps_uploadManager_overview_infocell));
            spoiler.setText(getString(R.string.ps_uploadManager_overview_spoiler));
        }
        imageUtils = new ImageUtils(this);
        linearLayout = findViewById(R.id.layoutForFragmentView);
        // Each receiver handles one action: server progress on "baby_video_upload" (sent by
        // onGotData), size changes on "video_change", load completion on "video_load", and edits
        // on "video_edit".
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, new IntentFilter("baby_video_upload"));
        broadcastManager.registerReceiver(updateSize, new IntentFilter("video_change"));
        broadcastManager.registerReceiver(loaded, new IntentFilter("video_load"));
        broadcastManager.registerReceiver(updateVideo, new IntentFilter("video_edit"));

        // The answers arrive in onGotVideoSize and onGotPhotoSize, which write into txtVideo and
        // txtPhoto, looked up above.
        presenter.getVideoSize();
        presenter.getPhotoSize();

        // Photo cards are added before video cards, so photos appear above videos in linearLayout.
        for (int i = 0; i < TotalApp.uploadPhotos.size(); i++) {
            initViewPhoto(TotalApp.uploadPhotos.get(i));
        }

        timer = new Timer();
        asyncHttpClient = new AsyncHttpClient();

        // Only video items with a UUID get a card, because the card's tag is that UUID string.
        // Only items with a non-empty file name start polling, because onGotData looks up the
        // progress under that file name.
        for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
            if (TotalApp.uploadItems.get(i).getUuid() != null) {

                initView(TotalApp.uploadItems.get(i));

                if (TotalApp.uploadItems.get(i).getFileName() != null
                        && !TotalApp.uploadItems.get(i).getFileName().equals("")) {
                    presenter.getData(TotalApp.uploadItems.get(i));
                }
            }
        }

        // validateEmptyState needs this view, so it is looked up before the first check. The cell
        // shows only while both shared lists are empty.
        infoCellStateEmpty = findViewById(R.id.info_cell_state_empty);
        infoCellStateEmpty.setText(R.string.uploadManager_no_records);
        validateEmptyState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager == null) {
            return;
        }
        broadcastManager.unregisterReceiver(receiver);
        broadcastManager.unregisterReceiver(updateSize);
        broadcastManager.unregisterReceiver(loaded);
        broadcastManager.unregisterReceiver(updateVideo);
        // timer is created in the same onCreate pass that sets broadcastManager, so it is non-null
        // whenever this line runs.
        timer.cancel();
    }

    /**
     * Expects a "data" object that maps the item's file name to its percent as a string; for
     * example, {"data":{"clip.mp4":"40"}} yields "40". The value is broadcast so that receiver
     * updates the card, and it also drives the polling loop below.
     */
    @Override
    public void onGotData(final UploadItem uploadItem, String response) {
        try {
            // A missing "data" key or a missing file-name key throws JSONException, which the
            // catch below handles. In that case nothing is broadcast and no further poll is
            // scheduled for this item.
            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
            if (jsonObject != null) {
                String data = jsonObject.getString(uploadItem.getFileName());
                Intent intent = new Intent("baby_video_upload");
                intent.putExtra(INTENT_VIDEO_RESULT, data);
                intent.putExtra(INTENT_VIDEO_ID, uploadItem.getId());
                intent.putExtra(INTENT_VIDEO_NAME, uploadItem.getFileName());
                intent.putExtra(INTENT_VIDEO_UUID, uploadItem.getUuid().toString());
                intent.putExtra(INTENT_VIDEO_TYPE, uploadItem.getType());
                intent.putExtra(INTENT_VIDEO_ALREADY_UPLOADED, uploadItem.isUploaded());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                int progress = Integer.parseInt(data);

                // Below 100, another getData runs after 1000 ms, but only while the item is still
                // in TotalApp.uploadItems, so a deleted item stops polling. At 100 or more the
                // entry is removed instead. For example, "40" schedules one more poll, and "100"
                // removes the item with that UUID.
                if (progress < 100) {
                    LogApp.debug("uploadService", " uploadItems.size " + TotalApp.uploadItems.size());
                    for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                        if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uploadItem.getUuid().toString())) {
                            LogApp.debug("uploadService", getClass() + " timer ");
                            // The timer is cancelled in onDestroy, so no poll fires after the
                            // screen is gone.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask.run executes on the Timer's own background thread,
                                    // not on the main thread.
                                    presenter.getData(uploadItem);
                                }
                            }, 1000);
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                        if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uploadItem.getUuid().toString())) {
                            TotalApp.uploadItems.remove(i);
                            LogApp.debug("uploadServiceTry", getClass() + " REMOVE " + TotalApp.uploadItems.size());
                            break;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            LogApp.debug("uploadServiceTry", " e " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Checks only the two shared lists, not the number of cards, so the result follows whatever
     * those lists hold at the moment of the call.
     */
    private void validateEmptyState() {
        infoCellStateEmpty.setVisibility(
                (TotalApp.uploadItems.size() == 0) && (TotalApp.uploadPhotos.size() == 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies edits from "video_edit" to the card tagged with the UUID extra. It shows the
     * formatted taken date and keeps the raw date under R.id.valueTag for the editor, replaces the
     * title, and stores the description under R.id.note.
     */
    private final BroadcastReceiver updateVideo = new BroadcastReceiver() { // update info for video
        @Override
        public void onReceive(Context context, Intent intent) {
            String sGetUUID = intent.getStringExtra(INTENT_VIDEO_UUID);
            String takenDate = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");

            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View view = linearLayout.getChildAt(i);
                if (sGetUUID.equals(view.getTag())) {
                    // A field row is found by using its label string as a tag. The value TextView
                    // is expected to be child 1 of the parent of that labelled view.
                    TextView txtTakenDate = (TextView) ((ViewGroup) view
                            .findViewWithTag(getString(R.string.uploadManager_item_takenDate)).getParent()).getChildAt(1);
                    TextView txtTitle = (TextView) ((ViewGroup) view
                            .findViewWithTag(getString(R.string.uploadManager_item_title)).getParent()).getChildAt(1);
                    txtTakenDate.setText(new DateFormat(takenDate).getCurrentDateFormat());
                    txtTakenDate.setTag(R.id.valueTag, takenDate);
                    txtTitle.setText(title);
                    view.setTag(R.id.note, desc);
                }
            }
        }
    };

    /**
     * Handles server progress on "baby_video_upload". It updates the matching card's percent and
     * ring, shows button 1 to open the editor, and wires button 2 to the delete dialog. At 100 or
     * more, the card is taken off the screen.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra(INTENT_VIDEO_NAME);
            final String result = intent.getStringExtra(INTENT_VIDEO_RESULT);
            final String id = intent.getStringExtra(INTENT_VIDEO_ID);
            final String uuid = intent.getStringExtra(INTENT_VIDEO_UUID);
            final String type = intent.getStringExtra(INTENT_VIDEO_TYPE);
            intent.getBooleanExtra(INTENT_VIDEO_ALREADY_UPLOADED, false);

            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View view = linearLayout.getChildAt(i);
                // The tag is the UUID string set in initView or initViewPhoto, so every card is
                // expected to carry a tag.
                if (uuid.equals(view.getTag().toString())) {
                    TextView tvLoad = view.findViewById(R.id.tvc_left_image_size);
                    // A result of "0" leaves the percent text unchanged, so the card keeps the
                    // value it was created with.
                    if (!result.equals("0"))
                        tvLoad.setText(result + " %");

                    TitleValueCard titleValueCard = view.findViewById(R.id.upload_item_card);
                    CircleProgress progress = titleValueCard.getLeftImageProgressView();
                    // The unfinished part uses the half-alpha color and the finished part is
                    // transparent. This is the reverse of updateSize, which draws the finished
                    // part at half alpha.
                    progress.setUnfinishedColor(ContextCompat.getColor(context, R.color.circle_half_alpha));
                    progress.setFinishedColor(Color.TRANSPARENT);
                    progress.setProgress(Integer.parseInt(result));

                    final View view1 = titleValueCard.getActionButtons().getButton1View();
                    titleValueCard.getActionButtons().getButton1View().show();
                    // The click handler looks the card up again at this captured index, so it acts
                    // on whichever card sits at that position when the button is clicked.
                    final int finalI = i;
                    view1.setOnClickListener(view2 -> {
                        View view3 = linearLayout.getChildAt(finalI);
                        TextView txtTakenDate = (TextView) ((ViewGroup) view3
                                .findViewWithTag(getString(R.string.uploadManager_item_takenDate)).getParent()).getChildAt(1);
                        TextView txtTitle = (TextView) ((ViewGroup) view3
                                .findViewWithTag(getString(R.string.uploadManager_item_title)).getParent()).getChildAt(1);
                        Bitmap imgVideo = (Bitmap) (view3.getTag(R.id.desc));
                        final String sDesc = String.valueOf(view3.getTag(R.id.note));
                        // The thumbnail stored under R.id.desc reaches the editor through the
                        // static currImage, not through the intent.
                        currImage = imgVideo != null ? bitmapToString(imgVideo) : null;

                        Intent intent1 = new Intent(UploadManagerActivity.this, EditVideoUploadingActivity.class);

                        // Like startEdit, this path reads the raw date from R.id.valueTag. startEdit
                        // also passes isParent.
                        intent1.putExtra("sType", type)
                                .putExtra("textDate", txtTakenDate.getTag(R.id.valueTag).toString())
                                .putExtra("desc", sDesc)
                                .putExtra("textTitle", txtTitle.getText().toString())
                                .putExtra("sID", id)
                                .putExtra("sUUID", uuid);
                        startActivity(intent1);
                    });

                    final View view2 = titleValueCard.getActionButtons().getButton2View();
                    // Button 2 opens the delete confirmation for this item's type and id.
                    view2.setOnClickListener(v -> showDialog(type, id));
                    break;
                }
            }

            // Integer.parseInt needs a plain integer string here. At 100 or more, cards tagged
            // with this UUID are removed and the empty state is checked again; the shared list
            // entry itself is removed in onGotData.
            if (Integer.parseInt(result) >= 100) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (linearLayout.getChildAt(i).getTag().equals(uuid)) {
                        linearLayout.removeViewAt(i);
                        i = 0;
                    }
                }
                validateEmptyState();
            }
        }
    };


    //RECEIVER FOR CHANGE SIZE
    private final BroadcastReceiver updateSize = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Upload progress arrives as an int percent under "progress"; a missing extra counts
            // as 0.
            int uploadProgress = intent.getIntExtra(INTENT_VIDEO_PROGRESS, 0);
            String id = intent.getStringExtra(INTENT_VIDEO_UUID);
            boolean isPhoto = intent.getBooleanExtra(INTENT_IS_PHOTO, false);

            // At 100 or more, a photo card is removed and the empty state is checked again. A
            // video card stays and only clears its percent text; receiver removes it later when
            // the server reports 100.
            if (uploadProgress >= 100) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    LogApp.debug("uploadServiceTry", "getTag " + linearLayout.getChildAt(i).getTag());
                    if (linearLayout.getChildAt(i).getTag() != null && linearLayout.getChildAt(i).getTag().equals(id)) {
                        if (isPhoto) {
                            TextView tvLoad = linearLayout.getChildAt(i).findViewById(R.id.tvc_left_image_size);
                            if (uploadProgress != 0) {
                                tvLoad.setText(uploadProgress + " %");
                            }
                            linearLayout.removeViewAt(i);
                            validateEmptyState();
                        } else {
                            TextView tvLoad = linearLayout.getChildAt(i).findViewById(R.id.tvc_left_image_size);
                            tvLoad.setText("");
                        }
                    }
                }
            } else {
                // Below 100, the card tracks the upload: the percent text is updated, the
                // unfinished part is drawn in the theme's main background color, and the finished
                // part at half alpha. For example, 35 shows "35 %" and fills the ring to 35.
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    LogApp.debug("VideoUploadTag", "Tag " + linearLayout.getChildAt(i).getTag() + " / uuid " + id);
                    // Cards without a tag are skipped here, and the tag is compared as a string.
                    if (linearLayout.getChildAt(i).getTag() != null && (linearLayout.getChildAt(i).getTag()).toString().equals(id)) {
                        TextView tvLoad = linearLayout.getChildAt(i).findViewById(R.id.tvc_left_image_size);
                        tvLoad.setText(uploadProgress + " %");

                        TitleValueCard titleValueCard = linearLayout.getChildAt(i).findViewById(R.id.upload_item_card);
                        CircleProgress progress = titleValueCard.getLeftImageProgressView();
                        progress.setUnfinishedColor(ImageUtils.getThemeColor(UploadManagerActivity.this, R.attr._Main_background));
                        progress.setFinishedColor(ContextCompat.getColor(progress.getContext(), R.color.circle_half_alpha));
                        progress.setProgress(uploadProgress);
                    }
                }
            }
        }
    };

    /**
     * On "video_load", marks the matching card as converting and wires button 1 to startEdit and
     * button 2 to showDialog. It then restarts server polling through presenter.getData for the
     * item with the same UUID.
     */
    private final BroadcastReceiver loaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String uuid = intent.getStringExtra(INTENT_VIDEO_UUID);
            final String type = intent.getStringExtra(INTENT_VIDEO_TYPE);
            final String id = intent.getStringExtra(INTENT_VIDEO_ID);

            // The labelled block lets the first card that matches end the search.
            findingItemForChange:
            {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View view = linearLayout.getChildAt(i);
                    if (view.getTag().toString().equals(uuid)) {
                        // startEdit receives this position and looks the card up again by index
                        // when the button is clicked.
                        final int finalI = i;
                        final View view1 = view.findViewById(R.id.tvab_btn1);
                        final View view2 = view.findViewById(R.id.tvab_btn2);

                        TextView txtStatus = (TextView) ((ViewGroup) view.findViewWithTag(getString(R.string.uploadManager_item_status)).getParent()).getChildAt(1);
                        txtStatus.setText(getString(R.string.gallery_upload_manager_converting));


                        view1.setOnClickListener(view3 -> startEdit(finalI, type, id, uuid));
                        view2.setOnClickListener(view3 -> showDialog(type, id));
                        break findingItemForChange;
                    }
                }
            }

            // Polling restarts only for a non-null UUID that is found in the shared list, matched
            // by UUID string. onGotData then repeats the poll each second until the server reports
            // 100.
            if (TotalApp.uploadItems.size() > 0 && uuid != null) {
                for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                    if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uuid)) {
                        presenter.getData(TotalApp.uploadItems.get(i));
                        break;
                    }
                }
            }
        }
    };

    /**
     * Gathers the card's current values from its views and tags: the raw taken date from
     * R.id.valueTag, the title text, the description from R.id.note, and the thumbnail through
     * currImage. It opens EditVideoUploadingActivity with these plus type, id, UUID and isParent.
     * The taken-date view must carry R.id.valueTag, which initView sets only for a non-empty date
     * and which updateVideo sets on edit.
     */
    private void startEdit(int pos, String type, String id, String uuid) {
        View view3 = linearLayout.getChildAt(pos);
        TextView txtTakenDate = (TextView) ((ViewGroup) view3
                .findViewWithTag(getString(R.string.uploadManager_item_takenDate)).getParent()).getChildAt(1);
        TextView txtTitle = (TextView) ((ViewGroup) view3
                .findViewWithTag(getString(R.string.uploadManager_item_title)).getParent()).getChildAt(1);
        Bitmap imgVideo = (Bitmap) (view3.getTag(R.id.desc));
        // When no description is stored, String.valueOf produces the text "null", and that text is
        // what the editor receives.
        final String sDesc = String.valueOf(view3.getTag(R.id.note));
        currImage = imgVideo != null ? bitmapToString(imgVideo) : null;

        Intent intent = new Intent(this, EditVideoUploadingActivity.class);
        intent.putExtra("sType", type)
                .putExtra("textDate", txtTakenDate.getTag(R.id.valueTag).toString())
                .putExtra("desc", sDesc)
                .putExtra("textTitle", txtTitle.getText().toString())
                .putExtra("sID", id)
                .putExtra("sUUID", uuid)
                .putExtra("isParent", isParent);
        startActivity(intent);
    }

    /**
     * Builds one video card. It inflates upload_item and tags it with the UUID string that every
     * receiver matches on. It stores the description under R.id.note and the thumbnail bitmap
     * under R.id.desc for the editor, fills six labelled rows, hides button 1, and appends the
     * card to linearLayout.
     */
    public void initView(UploadItem uploadItem) {
        View view = View.inflate(this, R.layout.upload_item, null);

        view.setTag(uploadItem.getUuid().toString());
        view.setTag(R.id.note, uploadItem.getDesc());
        view.setTag(R.id.desc, uploadItem.getImg());

        //get all views to populate values
        TitleValueCard titleValueCard = view.findViewById(R.id.upload_item_card);
        // The order of these calls sets the row order on screen. Other methods find these rows
        // with findViewWithTag using the same label strings.
        TextView txtUploadedBy = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_uploadedBy);
        TextView txtUploadDate = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_uploadDate);
        TextView txtTakenDate = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_takenDate);
        TextView txtChildName = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_childName);
        TextView txtTitle = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_title);
        TextView txtStatus = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_status);

        //populate data and images
        TextView tvLoad = view.findViewById(R.id.tvc_left_image_size);
        // Shows the item's loadSize as a percent until a progress broadcast replaces it.
        tvLoad.setText(uploadItem.loadSize + " %");

        if (uploadItem.getImg() != null)
            titleValueCard.setLeftImageBitmap(uploadItem.getImg());
        if (!TextUtils.isEmpty(uploadItem.getUploadedBy())) {
            // The displayed name is rebuilt from the part before the first space and the part
            // after it. A name with no space is shown unchanged.
            int indexOfSpace = uploadItem.getUploadedBy().indexOf(" ");
            if (indexOfSpace >= 0) {
                String firstName = uploadItem.getUploadedBy().substring(0, indexOfSpace);
                String lastName = uploadItem.getUploadedBy().substring(indexOfSpace + 1);
                String userName = firstName + " " + lastName;
                txtUploadedBy.setText(userName);
            } else {
                txtUploadedBy.setText(uploadItem.getUploadedBy());
            }
        }
        // Each date row shows the formatted date and keeps the raw string under R.id.valueTag.
        // startEdit passes that raw value to the editor.
        if (!TextUtils.isEmpty(uploadItem.getDateUploaded())) {
            txtUploadDate.setText(new DateFormat(uploadItem.getDateUploaded()).getCurrentDateFormat());
            txtUploadDate.setTag(R.id.valueTag, uploadItem.getDateUploaded());
        }
        if (!TextUtils.isEmpty(uploadItem.getDateTaken())) {
            txtTakenDate.setText(new DateFormat(uploadItem.getDateTaken()).getCurrentDateFormat());
            txtTakenDate.setTag(R.id.valueTag, uploadItem.getDateTaken());
        }
        // With no child name, the value view and its parent row are both hidden, so the label
        // disappears too.
        if (!TextUtils.isEmpty(uploadItem.getChildName()))
            txtChildName.setText(uploadItem.getChildName());
        else {
            txtChildName.setVisibility(View.GONE);
            ((View) txtChildName.getParent()).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(uploadItem.getTitle()))
            txtTitle.setText(uploadItem.getTitle());

        // isUploaded chooses the converting text over the uploading text. The loaded receiver
        // later switches a card to converting as well.
        if (uploadItem.isUploaded()) {
            txtStatus.setText(getString(R.string.gallery_upload_manager_converting));
        } else {
            txtStatus.setText(getString(R.string.gallery_upload_manager_uploading));
        }

        // Button 1 starts hidden; receiver shows it once the server reports progress for this
        // card.
        titleValueCard.getActionButtons().getButton1View().hide();


        linearLayout.addView(view);
    }

    /**
     * Builds a photo card the same way as initView, with these differences: the thumbnail is
     * decoded from the Base64 text held in the item's file name, and no bitmap is stored under
     * R.id.desc. The uploader name is shown as given, and the status is always uploading.
     */
    public void initViewPhoto(UploadItem uploadItem) {
        View view = View.inflate(this, R.layout.upload_item, null);

        view.setTag(uploadItem.getUuid().toString());
        view.setTag(R.id.note, uploadItem.getDesc());

        //get all views to populate values
        TitleValueCard titleValueCard = view.findViewById(R.id.upload_item_card);
        TextView txtUploadedBy = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_uploadedBy);
        TextView txtUploadDate = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_uploadDate);
        TextView txtTakenDate = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_takenDate);
        TextView txtChildName = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_childName);
        TextView txtTitle = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_title);
        TextView txtStatus = titleValueCard.addTitleForStringValue(R.string.uploadManager_item_status);

        //populate data and images
        TextView tvLoad = view.findViewById(R.id.tvc_left_image_size);
        tvLoad.setText(uploadItem.loadSize + " %");

        titleValueCard.setLeftImageBitmap(imageUtils.convertToBitmapFromBase64(uploadItem.getFileName()));
        if (!TextUtils.isEmpty(uploadItem.getUploadedBy()))
            txtUploadedBy.setText(uploadItem.getUploadedBy());
        if (!TextUtils.isEmpty(uploadItem.getDateUploaded())) {
            txtUploadDate.setText(new DateFormat(uploadItem.getDateUploaded()).getCurrentDateFormat());
            txtUploadDate.setTag(R.id.valueTag, uploadItem.getDateUploaded());
        }
        if (!TextUtils.isEmpty(uploadItem.getDateTaken())) {
            txtTakenDate.setText(new DateFormat(uploadItem.getDateTaken()).getCurrentDateFormat());
            txtTakenDate.setTag(R.id.valueTag, uploadItem.getDateTaken());
        }
        if (!TextUtils.isEmpty(uploadItem.getChildName()))
            txtChildName.setText(uploadItem.getChildName());
        else {
            txtChildName.setVisibility(View.GONE);
            ((View) txtChildName.getParent()).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(uploadItem.getTitle()))
            txtTitle.setText(uploadItem.getTitle());

        txtStatus.setText(getString(R.string.gallery_upload_manager_uploading));

        titleValueCard.getActionButtons().getButton1View().hide();

        linearLayout.addView(view);
    }

    /**
     * Asks for confirmation only. Delete stores the id in deleteId and asks the presenter to
     * delete; the card is removed later in onVideoDeleted. Back and outside touches are both
     * disabled, so the user has to press one of the two buttons.
     */
    public void showDialog(String type, String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (d, v) -> {
                    // deleteId is set before deleteVideo runs, so it already holds this id when
                    // onVideoDeleted compares against it.
                    deleteId = id;
                    presenter.deleteVideo(type, id);
                    d.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialogInterface, v) -> {
                    dialogInterface.dismiss();
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(getString(R.string.videos_upload_alertClick));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Finds the upload item whose id, as text, equals deleteId, then the card tagged with that
     * item's UUID, and removes both. The labelled break stops after the first match. If no card
     * matches, the list entry is kept.
     */
    @Override
    public void onVideoDeleted() {
        principalLoop:
        for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
            if (!String.valueOf(TotalApp.uploadItems.get(i).getId()).equals(deleteId)) continue;
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                LogApp.debug("uploadService", " getUuid " + TotalApp.uploadItems.get(i).getUuid().toString() + " getTag " + linearLayout.getChildAt(j).getTag().toString());
                if (TotalApp.uploadItems.get(i).getUuid().toString().equals(linearLayout.getChildAt(j).getTag().toString())) {
                    linearLayout.removeViewAt(j);
                    TotalApp.uploadItems.remove(i);
                    break principalLoop;
                }
            }
        }
        validateEmptyState();
    }

    /**
     * Reads "max_size" and "total_size" from the top-level object; optLong gives 0 for a missing
     * key. A zero in either value selects the plain text; otherwise both are formatted by
     * FormatUtils into the template. For example, max 1000 with total 0 shows the plain text.
     */
    @Override
    public void onGotVideoSize(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            long quotaSize = jsonObject.optLong("max_size");
            long usedSize = jsonObject.optLong("total_size");
            jsonObject.optLong("available_size");

            if (quotaSize == 0 || usedSize == 0)
                txtVideo.setText(getString(R.string.uploadManager_item_videoAvailable));
            else
                txtVideo.setText(getString(R.string.uploadManager_item_videoAvailable_android, FormatUtils
                        .convertToStringRepresentation(quotaSize), FormatUtils.convertToStringRepresentation(usedSize)));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "available" and "uploaded" from the nested "data" object. A missing "data" throws,
     * which leaves txtPhoto unchanged. A value of zero or below in either one selects the plain
     * text.
     */
    @Override
    public void onGotPhotoSize(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
            long quotaSize = jsonObject.optLong("available");
            jsonObject.optLong("limit");
            long usedSize = jsonObject.optLong("uploaded");

            if (quotaSize <= 0 || usedSize <= 0)
                txtPhoto.setText(getString(R.string.uploadManager_item_photoAvailable));
            else
                txtPhoto.setText(getString(R.string.uploadManager_item_photoAvailable_android,
                        FormatUtils.convertToStringRepresentation(quotaSize), FormatUtils.convertToStringRepresentation(usedSize)));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap as PNG, which is lossless, so the quality of 100 has no effect. The
     * bytes are then Base64-encoded with the DEFAULT flag, which inserts line breaks into the
     * output.
     */
    public String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] arr = output.toByteArray();
        return Base64.encodeToString(arr, Base64.DEFAULT);
    }

    /**
     * Presenter progress calls map onto the base class's progress dialog.
     */
    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * Presenter error messages are not shown to the user.
     */
    @Override
    public void showError(String message) {

    }
}
