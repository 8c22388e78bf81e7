/*
 * Lists pending video and photo uploads as cards in one vertical layout and keeps them current
 * through local broadcasts. Each card's default tag is its item's uuid string, and every receiver
 * and the deletion path use that tag to find the card's row. For each video item with a file name,
 * the presenter fetches conversion progress. onGotData rebroadcasts each answer and schedules
 * another fetch a second later until the value reaches 100, when the item leaves the app-wide
 * upload list. Deletion goes through a confirm dialog, then the presenter, then onVideoDeleted.
 * Two presenter size calls fill in the storage quota texts.
 */
package link.general.managers.uploadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.loopj.android.http.AsyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.BaseOverviewFragment;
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

public class UploadManagerFragment extends BaseOverviewFragment implements UploadManagerContract {

    /**
     * The moxy binder fills this field through providePresenter, and initView calls it straight
     * away.
     */
    @InjectPresenter
    UploadManagerPresenter presenter;

    @ProvidePresenter
    public UploadManagerPresenter providePresenter() {
        // Builds the presenter with an HTTP client created from the application context.
        return new UploadManagerPresenter(NetworkUtils.getAsyncHttp(applicationContext));
    }

    AsyncHttpClient asyncHttpClient;
    /**
     * Extra keys shared by the broadcasts sent from this fragment and by its receivers.
     */
    public static final String INTENT_IS_PHOTO = "photo";
    public static final String INTENT_VIDEO_NAME = "name";
    public static final String INTENT_VIDEO_RESULT = "result";
    public static final String INTENT_VIDEO_ID = "id";
    public static final String INTENT_VIDEO_UUID = "uuid";
    public static final String INTENT_VIDEO_PROGRESS = "progress";
    public static final String INTENT_VIDEO_TYPE = "type";
    public static final String INTENT_VIDEO_ALREADY_UPLOADED = "wasUploaded";
    public static final String INTENT_PHOTO_LOADED = "photo_loaded";
    public static final String INTENT_DEL_URL = "del_url";
    public static final String INTENT_UPD_URL = "upd_url";

    private TextView txtVideo, txtPhoto;
    private Timer timer;
    LeftIconSpoiler spoiler;
    InfocellView infocell;
    private ImageUtils imageUtils;
    /**
     * Read from the "parent" argument. It picks the toolbar title, hides the stats views, swaps
     * the info texts, and is passed to the edit screen by startEdit.
     */
    private boolean isParent;
    /**
     * Id confirmed in the delete dialog; onVideoDeleted matches shared items against it.
     */
    private String deletingId;

    /**
     * Base64 PNG of the thumbnail of the row being edited, or an empty string when the row has
     * none. It is set just before the edit screen starts and is kept in a static field rather than
     * sent as an intent extra.
     */
    public static String currImage;

    /**
     * Handles "video_edit" broadcasts. For every row whose tag equals the uuid, it writes the new
     * taken date and title into that row and stores the new note in the row's note tag.
     */
    private final BroadcastReceiver updateVideo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uuid = intent.getStringExtra(INTENT_VIDEO_UUID);
            String uploadDate = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String note = intent.getStringExtra("desc");

            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View viewRow = linearLayout.getChildAt(i);
                if (viewRow.getTag().equals(uuid)) {
                    // The value view is found by locating the view tagged with the label string,
                    // going up to its parent and taking child 1 of that parent.
                    TextView tvUploadDate = (TextView) ((ViewGroup) viewRow
                            .findViewWithTag(getString(R.string.uploadManager_item_takenDate)).getParent()).getChildAt(1);
                    TextView tvTitle = (TextView) ((ViewGroup) viewRow
                            .findViewWithTag(getString(R.string.uploadManager_item_title)).getParent()).getChildAt(1);

                    tvUploadDate.setText(new DateFormat(uploadDate).getCurrentDateFormat());
                    // The raw date is kept as the view's tag so a later edit can send back the
                    // unformatted value.
                    tvUploadDate.setTag(uploadDate);
                    tvTitle.setText(title);
                    viewRow.setTag(R.id.note, note);
                }
            }

        }
    };

    private InfocellView infoCellStateEmpty;

    private LinearLayout linearLayout;

    @Override
    public int getToolbarTitleRes() {
        // The parent variant gets its own toolbar title; every other case uses the standard
        // upload-manager title.
        return isParent ? R.string.ps_uploadManager_overview_toolbar : R.string.uploadManager_toolbar;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.upload_manager;
    }

    @Override
    public void showError(String error) {

    }

    /**
     * Steps run in this order: read the arguments, hide the stats views if needed, find views,
     * register the receivers, request both sizes, build the photo cards and then the video cards,
     * start the polling, and finally set the empty state.
     */
    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        if (args != null)
            isParent = args.getBoolean("parent", false);

        // Stats stay visible when no admin options are loaded. They are hidden when the options
        // list neither "photo_stats" nor "video_stats", and always for the parent variant.
        if ((TotalApp.optionsAdmin != null && !TotalApp.optionsAdmin.getGalleries()
                .contains("photo_stats") && !TotalApp.optionsAdmin.getGalleries()
                .contains("video_stats")) || isParent) {
            view.findViewById(R.id.topView).setVisibility(View.GONE);
            view.findViewById(R.id.layoutStatus).setVisibility(View.GONE);
            view.findViewById(R.id.bottomView).setVisibility(View.GONE);
        }

        txtVideo = (TextView) view.findViewById(R.id.textVideo);
        txtPhoto = (TextView) view.findViewById(R.id.textPhoto);
        infocell = (InfocellView) view.findViewById(R.id.textViewBody);
        spoiler = (LeftIconSpoiler) view.findViewById(R.id.upload_manager_lis);

        if (isParent) {
            infocell.setText(getString(R.string.ps_uploadManager_overview_infocell));
            spoiler.setText(getString(R.string.ps_uploadManager_overview_spoiler));
        }

        imageUtils = new ImageUtils(applicationContext);

        linearLayout = view.findViewById(R.id.layoutForFragmentView);

        // The receivers are registered before any polling starts, so the broadcast from the first
        // answer already finds the rows.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("baby_video_upload"));
        localBroadcastManager.registerReceiver(updateSize, new IntentFilter("video_change"));
        localBroadcastManager.registerReceiver(loaded, new IntentFilter("video_load"));
        localBroadcastManager.registerReceiver(updateVideo, new IntentFilter("video_edit"));

        presenter.getVideoSize();
        presenter.getPhotoSize();

        // Photo cards are added first, so they sit above the video cards in the layout.
        for (int i = 0; i < TotalApp.uploadPhotos.size(); i++) {
            initViewPhoto(TotalApp.uploadPhotos.get(i));
        }
        // The timer must exist before getData is called, because onGotData schedules the next
        // fetch on it.
        timer = new Timer();
        asyncHttpClient = new AsyncHttpClient();
        for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
            // Items without a uuid get no card, since the row tag is built from the uuid.
            if (TotalApp.uploadItems.get(i).getUuid() != null) {
                initView(TotalApp.uploadItems.get(i));
                // Only items with a non-empty file name are polled, because onGotData reads the
                // progress under that name.
                if (TotalApp.uploadItems.get(i).getFileName() != null &&
                        !TotalApp.uploadItems.get(i).getFileName().equals("")) {
                    presenter.getData(TotalApp.uploadItems.get(i));
                }
            }
        }

        infoCellStateEmpty = view.findViewById(R.id.info_cell_state_empty);
        infoCellStateEmpty.setText(R.string.uploadManager_no_records);
        // Run last, after both card lists are built.
        validateEmptyState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All four receivers registered in initView are removed here.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(updateSize);
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(loaded);
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(updateVideo);
        }
        if (timer != null) {
            // Cancelling the timer drops any fetch still scheduled, so no further getData calls
            // follow.
            timer.cancel();
        }
    }

    @Override
    public void onGotData(UploadItem uploadItem, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject object = jsonObject.getJSONObject("data");
            if (object != null) {
                String result = object.getString(uploadItem.getFileName());
                // This broadcast has the same action that the receiver field listens for, so that
                // receiver updates the row's percentage, progress ring and buttons.
                Intent intent = new Intent("baby_video_upload");
                intent.putExtra(INTENT_VIDEO_RESULT, result);
                intent.putExtra(INTENT_VIDEO_ID, uploadItem.getId());
                intent.putExtra(INTENT_VIDEO_NAME, uploadItem.getFileName());
                intent.putExtra(INTENT_VIDEO_UUID, uploadItem.getUuid().toString());
                intent.putExtra(INTENT_VIDEO_TYPE, uploadItem.getType());
                intent.putExtra(INTENT_VIDEO_ALREADY_UPLOADED, uploadItem.isUploaded());
                localBroadcastManager.sendBroadcast(intent);
                if (Integer.parseInt(result) < 100) {
                    LogApp.debug("uploadService", " uploadItems.size " + TotalApp.uploadItems.size());
                    // A new fetch is scheduled only while the item is still in the shared list.
                    // Items already deleted or finished stop being polled.
                    for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                        if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uploadItem.getUuid().toString())) {
                            LogApp.debug("uploadService", String.valueOf(getClass()) + " timer ");
                            // poll the conversion progress again in a second
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    presenter.getData(uploadItem);
                                }
                            }, 1000);
                            break;
                        }
                    }
                } else {
                    // At 100 or more the item leaves the shared list. Its row is removed by the
                    // receiver when it handles the broadcast sent above.
                    for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                        if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uploadItem.getUuid().toString())) {
                            TotalApp.uploadItems.remove(i);
                            LogApp.debug("uploadServiceTry", String.valueOf(getClass()) + " REMOVE " + TotalApp.uploadItems.size());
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

    private void validateEmptyState() {
        // Checks the two shared lists, not the layout's children, so it reflects the lists at the
        // moment it is called.
        infoCellStateEmpty.setVisibility(TotalApp.uploadItems.size() == 0 && TotalApp.uploadPhotos.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles conversion progress on "baby_video_upload". It updates the percentage, draws the
     * ring with a half-alpha unfinished part and a transparent finished part, shows the edit
     * button, and wires both buttons for the matching row.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra(INTENT_VIDEO_NAME);
            String result = intent.getStringExtra(INTENT_VIDEO_RESULT);
            String id = intent.getStringExtra(INTENT_VIDEO_ID);
            String uuid = intent.getStringExtra(INTENT_VIDEO_UUID);
            String type = intent.getStringExtra(INTENT_VIDEO_TYPE);
            boolean wasUploaded = intent.getBooleanExtra(INTENT_VIDEO_ALREADY_UPLOADED, false);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View upLayout = linearLayout.getChildAt(i);
                if (upLayout.getTag().toString().equals(uuid)) {
                    // The click handler rereads the row at this index when clicked, so it relies
                    // on the layout order not changing in between.
                    final int iterator = i;
                    TextView tvSize = (TextView) upLayout.findViewById(R.id.tvc_left_image_size);
                    // A "0" result leaves the earlier percentage text in place.
                    if (!result.equals("0")) {
                        tvSize.setText(result + " %");
                    }

                    TitleValueCard card = upLayout.findViewById(R.id.upload_item_card);
                    CircleProgress circleProgress = card.getLeftImageProgressView();
                    circleProgress.setUnfinishedColor(ContextCompat.getColor(context, R.color.circle_half_alpha));
                    circleProgress.setFinishedColor(Color.TRANSPARENT);
                    circleProgress.setProgress(Integer.parseInt(result));

                    View editView = card.getActionButtons().getButton1View();
                    card.getActionButtons().getButton1View().show();
                    editView.setOnClickListener(v -> {
                        View viewRow = linearLayout.getChildAt(iterator);
                        TextView tvUploadDate = (TextView) ((ViewGroup) viewRow
                                .findViewWithTag(getString(R.string.uploadManager_item_takenDate)).getParent()).getChildAt(1);
                        TextView tvTitle = (TextView) ((ViewGroup) viewRow
                                .findViewWithTag(getString(R.string.uploadManager_item_title)).getParent()).getChildAt(1);

                        Bitmap image = (Bitmap) viewRow.getTag(R.id.desc);
                        String note = String.valueOf(viewRow.getTag(R.id.note));

                        // A null thumbnail sends an empty string instead of encoding one.
                        currImage = image != null ? bitmapToString(image) : "";

                        Intent editIntent = new Intent(getActivity(), EditVideoUploadingActivity.class);
                        editIntent.putExtra("sType", type)
                                .putExtra("textDate", tvUploadDate.getTag().toString())
                                .putExtra("desc", note).putExtra("textTitle", tvTitle.getText().toString())
                                .putExtra("sID", id)
                                .putExtra("sUUID", uuid);
                        startActivity(editIntent);
                    });

                    View.OnClickListener deleteClickListener = v -> showDialog(type, id);
                    View deleteView = card.getActionButtons().getButton2View();
                    deleteView.setOnClickListener(deleteClickListener);
                    break;
                }
            }

            // Once conversion reaches 100, every row with this uuid is removed and the empty state
            // is rechecked.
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

    /**
     * Handles upload progress on "video_change". Below 100 it updates the percentage and ring for
     * the matching rows. At 100 or more a photo row is removed, while a video row only has its
     * percentage cleared, because it stays on screen during conversion.
     */
    private final BroadcastReceiver updateSize = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra(INTENT_VIDEO_PROGRESS, 0);
            String uuid = intent.getStringExtra(INTENT_VIDEO_UUID);
            boolean isPhoto = intent.getBooleanExtra(INTENT_IS_PHOTO, false);

            if (progress >= 100) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    LogApp.debug("uploadServiceTry", "getTag " + linearLayout.getChildAt(i).getTag());
                    // Rows without a tag are skipped rather than compared.
                    if (linearLayout.getChildAt(i).getTag() != null && linearLayout.getChildAt(i).getTag().equals(uuid)) {
                        if (isPhoto) {
                            TextView tvSize = (TextView) linearLayout.getChildAt(i).findViewById(R.id.tvc_left_image_size);
                            if (progress != 0) {
                                tvSize.setText(progress + " %");
                            }
                            linearLayout.removeViewAt(i);

                            validateEmptyState();
                        } else {
                            TextView tvSize = (TextView) linearLayout.getChildAt(i).findViewById(R.id.tvc_left_image_size);
                            tvSize.setText("");
                        }

                    }
                }

            } else {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    LogApp.debug("VideoUploadTag", "Tag " + linearLayout.getChildAt(i).getTag() + " / uuid " + uuid);
                    if (linearLayout.getChildAt(i).getTag() != null && linearLayout.getChildAt(i).getTag().toString().equals(uuid)) {
                        TextView tvSize = (TextView) linearLayout.getChildAt(i).findViewById(R.id.tvc_left_image_size);
                        tvSize.setText(progress + " %");

                        CircleProgress circleProgress = ((TitleValueCard) linearLayout.getChildAt(i)
                                .findViewById(R.id.upload_item_card)).getLeftImageProgressView();
                        // During upload the unfinished part uses the theme background and the
                        // finished part is half-alpha, which is the reverse of the coloring used
                        // while converting.
                        circleProgress.setUnfinishedColor(ImageUtils.getThemeColor(getActivity(), R.attr._Main_background));
                        circleProgress.setFinishedColor(ContextCompat.getColor(circleProgress.getContext(), R.color.circle_half_alpha));
                        circleProgress.setProgress(progress);
                    }
                }
            }
        }
    };

    /**
     * Handles "video_load", which is sent when an upload finishes. For the matching row it sets
     * the status to converting and wires the edit and delete buttons, then starts polling for the
     * shared item with the same uuid.
     */
    private final BroadcastReceiver loaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String uuid = intent.getStringExtra(INTENT_VIDEO_UUID);
            String type = intent.getStringExtra(INTENT_VIDEO_TYPE);
            String id = intent.getStringExtra(INTENT_VIDEO_ID);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View upLayout = linearLayout.getChildAt(i);
                if (upLayout.getTag().toString().equals(uuid)) {
                    final int iterator = i;

                    // The buttons are looked up by their view ids here, not through the card's
                    // action-button accessor.
                    View editView = upLayout.findViewById(R.id.tvab_btn1);
                    View deleteView = upLayout.findViewById(R.id.tvab_btn2);

                    View.OnClickListener editClickListener = v -> startEdit(iterator, type, id, uuid);
                    View.OnClickListener deleteClickListener = v -> showDialog(type, id);

                    // Despite its name, this view is the status value, found through the status
                    // label tag.
                    TextView tvUploadDate = (TextView) ((ViewGroup) upLayout
                            .findViewWithTag(getString(R.string.uploadManager_item_status)).getParent()).getChildAt(1);
                    tvUploadDate.setText(getString(R.string.gallery_upload_manager_converting));
                    editView.setOnClickListener(editClickListener);
                    deleteView.setOnClickListener(deleteClickListener);
                    break;
                }
            }
            // Polling starts only for the first shared item whose uuid matches; an unknown uuid
            // starts nothing.
            if (TotalApp.uploadItems.size() > 0 && uuid != null) {
                for (int j = 0; j < TotalApp.uploadItems.size(); j++) {
                    if (TotalApp.uploadItems.get(j).getUuid().toString().equals(uuid)) {
                        presenter.getData(TotalApp.uploadItems.get(j));
                        break;
                    }
                }
            }
        }
    };

    /**
     * Opens the edit screen for the row at the given index. It reads the raw taken date from that
     * value view's tag and the title from its text, plus the note and thumbnail from the row's
     * tags, and passes isParent along.
     */
    private void startEdit(int iterator, String type, String id, String uuid) {
        View viewRow = linearLayout.getChildAt(iterator);
        TextView tvUploadDate = (TextView) ((ViewGroup) viewRow
                .findViewWithTag(getString(R.string.uploadManager_item_takenDate)).getParent()).getChildAt(1);
        TextView tvTitle = (TextView) ((ViewGroup) viewRow
                .findViewWithTag(getString(R.string.uploadManager_item_title)).getParent()).getChildAt(1);

        // A row built without an image stores a null bitmap here, and then no thumbnail is
        // passed.
        Bitmap image = (Bitmap) viewRow.getTag(R.id.desc);
        String note = String.valueOf(viewRow.getTag(R.id.note));

        currImage = image != null ? bitmapToString(image) : "";

        Intent intent = new Intent(getActivity(), EditVideoUploadingActivity.class);
        intent.putExtra("sType", type)
                .putExtra("textDate", tvUploadDate.getTag().toString())
                .putExtra("desc", note).putExtra("textTitle", tvTitle.getText().toString())
                .putExtra("sID", id)
                .putExtra("sUUID", uuid)
                .putExtra("isParent", isParent);
        startActivity(intent);
    }

    /**
     * Builds one video card. The row's default tag is the uuid string used as the lookup key,
     * R.id.note holds the description, and R.id.desc holds the thumbnail bitmap, which may be
     * null.
     */
    public void initView(UploadItem item) {
        View upLayout = View.inflate(applicationContext, R.layout.upload_item, null);
        upLayout.setTag(item.getUuid().toString());
        upLayout.setTag(R.id.note, item.getDesc());
        upLayout.setTag(R.id.desc, item.getImg());

        TitleValueCard card = upLayout.findViewById(R.id.upload_item_card);
        // The value rows are created in this order. The receivers find them later through their
        // label tags, not by position.
        TextView tvUploadedBy = card.addTitleForStringValue(R.string.uploadManager_item_uploadedBy);
        TextView tvUploadDate = card.addTitleForStringValue(R.string.uploadManager_item_uploadDate);
        TextView tvCapturedDate = card.addTitleForStringValue(R.string.uploadManager_item_takenDate);
        TextView tvTaggedChildren = card.addTitleForStringValue(R.string.uploadManager_item_childName);
        TextView tvCaption = card.addTitleForStringValue(R.string.uploadManager_item_title);
        TextView tvUploadStatus = card.addTitleForStringValue(R.string.uploadManager_item_status);

        TextView tvSize = (TextView) upLayout.findViewById(R.id.tvc_left_image_size);
        // The starting percentage comes from the item's loadSize.
        tvSize.setText(item.loadSize + " %");

        if (item.getImg() != null) {
            card.setLeftImageBitmap(item.getImg());
        }

        if (!TextUtils.isEmpty(item.getUploadedBy())) {
            // Text before and after the first space is joined again with a single space, so a
            // value like "first last" is shown as "first last".
            int spaceIndex = item.getUploadedBy().indexOf(" ");
            if (spaceIndex >= 0) {
                tvUploadedBy.setText(item.getUploadedBy().substring(0, spaceIndex)
                        + " " + item.getUploadedBy().substring(spaceIndex + 1));
            } else {
                tvUploadedBy.setText(item.getUploadedBy());
            }
        }

        if (!TextUtils.isEmpty(item.getDateUploaded())) {
            tvUploadDate.setText(new DateFormat(item.getDateUploaded()).getCurrentDateFormat());
            // Raw dates are kept as tags for editing; only the shown text is reformatted.
            tvUploadDate.setTag(item.getDateUploaded());
        }
        if (!TextUtils.isEmpty(item.getDateTaken())) {
            tvCapturedDate.setText(new DateFormat(item.getDateTaken()).getCurrentDateFormat());
            tvCapturedDate.setTag(item.getDateTaken());
        }

        if (!TextUtils.isEmpty(item.getChildName())) {
            tvTaggedChildren.setText(item.getChildName());
        } else {
            // With no child name, the whole label-and-value row is hidden, not just the value.
            tvTaggedChildren.setVisibility(View.GONE);
            ((View) tvTaggedChildren.getParent()).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getTitle())) {
            tvCaption.setText(item.getTitle());
        }

        // An already uploaded item starts in the converting state; otherwise it shows as
        // uploading.
        if (item.isUploaded()) {
            tvUploadStatus.setText(getString(R.string.gallery_upload_manager_converting));
        } else {
            tvUploadStatus.setText(getString(R.string.gallery_upload_manager_uploading));
        }

        // The edit button stays hidden until the conversion receiver shows it.
        card.getActionButtons().getButton1View().hide();

        linearLayout.addView(upLayout);

    }

    /**
     * Builds one photo card. The item's file name field holds a Base64 image that is decoded into
     * the thumbnail. The row sets no R.id.desc tag, the uploader is shown unchanged, and the
     * status is always uploading.
     */
    public void initViewPhoto(UploadItem item) {
        View upLayout = View.inflate(applicationContext, R.layout.upload_item, null);
        upLayout.setTag(item.getUuid().toString());
        upLayout.setTag(R.id.note, item.getDesc());

        TitleValueCard card = upLayout.findViewById(R.id.upload_item_card);
        TextView tvUploadedBy = card.addTitleForStringValue(R.string.uploadManager_item_uploadedBy);
        TextView tvUploadDate = card.addTitleForStringValue(R.string.uploadManager_item_uploadDate);
        TextView tvCapturedDate = card.addTitleForStringValue(R.string.uploadManager_item_takenDate);
        TextView tvTaggedChildren = card.addTitleForStringValue(R.string.uploadManager_item_childName);
        TextView tvCaption = card.addTitleForStringValue(R.string.uploadManager_item_title);
        TextView tvUploadStatus = card.addTitleForStringValue(R.string.uploadManager_item_status);

        TextView tvSize = (TextView) upLayout.findViewById(R.id.tvc_left_image_size);
        tvSize.setText(item.loadSize + " %");

        card.setLeftImageBitmap(imageUtils.convertToBitmapFromBase64(item.getFileName()));

        if (!TextUtils.isEmpty(item.getUploadedBy())) {
            tvUploadedBy.setText(item.getUploadedBy());
        }

        if (!TextUtils.isEmpty(item.getDateUploaded())) {
            tvUploadDate.setText(new DateFormat(item.getDateUploaded()).getCurrentDateFormat());
            tvUploadDate.setTag(item.getDateUploaded());
        }
        if (!TextUtils.isEmpty(item.getDateTaken())) {
            tvCapturedDate.setText(new DateFormat(item.getDateTaken()).getCurrentDateFormat());
            tvCapturedDate.setTag(item.getDateTaken());
        }

        if (!TextUtils.isEmpty(item.getChildName())) {
            tvTaggedChildren.setText(item.getChildName());
        } else {
            tvTaggedChildren.setVisibility(View.GONE);
            ((View) tvTaggedChildren.getParent()).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getTitle())) {
            tvCaption.setText(item.getTitle());
        }
        tvUploadStatus.setText(getString(R.string.gallery_upload_manager_uploading));
        card.getActionButtons().getButton1View().hide();
        linearLayout.addView(upLayout);
    }


    /**
     * A confirm dialog that neither the back button nor an outside touch can dismiss. Choosing
     * delete stores the id for onVideoDeleted before the presenter request is sent.
     */
    public void showDialog(final String type, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, id1) -> {
                            deletingId = id;
                            presenter.deleteVideo(type, id);
                            dialog.dismiss();
                        }
                ).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, id12) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.videos_upload_alertClick));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onVideoDeleted() {
        // Removes only the first pairing of a shared item whose id string equals deletingId with a
        // row whose tag equals that item's uuid. A matching item that has no row stays in the
        // list.
        outer:
        for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                LogApp.debug("uploadService",
                        " getUuid " + TotalApp.uploadItems.get(i).getUuid().toString()
                                + " getTag " + linearLayout.getChildAt(j).getTag().toString());
                if (String.valueOf(TotalApp.uploadItems.get(i).getId()).equals(deletingId)
                        && TotalApp.uploadItems.get(i).getUuid().toString().equals(
                        linearLayout.getChildAt(j).getTag().toString()
                )) {
                    // The row and the item are removed together before the labeled break leaves
                    // both loops.
                    linearLayout.removeViewAt(j);
                    TotalApp.uploadItems.remove(i);
                    break outer;
                }
            }
        }
        validateEmptyState();
    }

    @Override
    public void onGotVideoSize(String size) {
        // Reads "max_size" and "total_size" at the top level. optLong gives 0 for a missing key,
        // and a 0 in either value shows the generic text without figures.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(size);
            long totalSpace = jsonObject.optLong("max_size");
            long usedSpace = jsonObject.optLong("total_size");
            long available_size = jsonObject.optLong("available_size");
            if (totalSpace != 0 && usedSpace != 0) {
                txtVideo.setText(getString(R.string.uploadManager_item_videoAvailable_android,
                        FormatUtils.convertToStringRepresentation(totalSpace),
                        FormatUtils.convertToStringRepresentation(usedSpace)));
            } else {
                txtVideo.setText(getString(R.string.uploadManager_item_videoAvailable));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGotPhotoSize(String size) {
        // Reads "available" and "uploaded" inside "data". Both must be positive to show figures;
        // if "data" is missing, the exception is caught and the text stays unchanged.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(size);
            JSONObject data = jsonObject.getJSONObject("data");
            long totalSpace = data.optLong("available");
            long limit = data.optLong("limit");
            long usedSpace = data.optLong("uploaded");
            if (totalSpace > 0 && usedSpace > 0) {
                txtPhoto.setText(getString(R.string.uploadManager_item_photoAvailable_android,
                        FormatUtils.convertToStringRepresentation(totalSpace),
                        FormatUtils.convertToStringRepresentation(usedSpace)));
            } else {
                txtPhoto.setText(getString(R.string.uploadManager_item_photoAvailable));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the bitmap as a PNG; the quality argument has no effect on lossless PNG. Base64
     * DEFAULT inserts line breaks into the output.
     */
    public String bitmapToString(Bitmap bitmap) {
        String base64 = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        base64 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        return base64;
    }

}
