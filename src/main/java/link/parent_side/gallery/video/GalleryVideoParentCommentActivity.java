/*
 * Shows one gallery video to a parent and lets them comment on it. The screen has the player, the
 * child's age when the video was taken and now, the video's date, title, duration and description,
 * and a list of comments. onCreate reads the video, child and task from the intent and normalises
 * the task. It builds the screen in init and then asks the presenter for comments, which come back
 * through the contract callbacks. Outside the "parent" task, a bottom menu offers edit or delete.
 * Deleting updates the list shared with GalleryVideoParentViewActivity and sends
 * baby_video_change, the same broadcast this screen listens to for edits.
 */
package link.parent_side.gallery.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Collections;
import java.util.Objects;

import link.admin_side.galleries.DialogMediaAdapter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.VideoCommentModel;
import link.parent_side.gallery.data.VideoItemsInfoParent;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryVideoParentCommentActivity extends BaseOverviewActivity implements GalleryVideoParentCommentContract {

    @InjectPresenter
    GalleryVideoParentCommentPresenter presenter;
    /**
     * Root of the inflated layout; handed to VideoPlayerInitialization together with the playback
     * URL.
     */
    View viewGlobal;
    /**
     * True when the intent's old_progress extra is set or TotalApp reports a Scottish region;
     * decides how the presenter is built.
     */
    private boolean isOldProgress;
    private VideoItemsInfoParent.VideoItemPar videoItem;
    private GalleriesPhotoItems.ParentPhotoItem parentPhotoItem;
    private TextView textDescription, textDate, textTitle;
    /**
     * Comment mode passed to every presenter call. onCreate rewrites "progress" to "newprogress".
     * The value "parent" hides the options button and changes the toolbar title.
     */
    private String task;
    VideoPlayerInitialization videoPlayerInitialization;
    private LinearLayout commentsLayout;
    private EditText editComment;
    /**
     * Takes date, title and desc extras from baby_video_change broadcasts and copies them into
     * both the labels and videoItem. A later edit launched from showDialogBottom therefore starts
     * from the updated values rather than the intent's originals.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String disc = intent.getStringExtra("date");
            String jsonMyObject = intent.getStringExtra("title");
            String jsonText = intent.getStringExtra("desc");
            textTitle.setText(jsonMyObject);
            textDate.setText(disc);
            textDescription.setText(jsonText);
            videoItem.description = jsonText;
            videoItem.datetime = disc;
            videoItem.title = jsonMyObject;
        }
    };

    @ProvidePresenter
    public GalleryVideoParentCommentPresenter getPresenter() {
        // Works the flag out here as well as in onCreate, so the presenter gets the right value
        // whether or not onCreate's own assignment has run yet.
        isOldProgress = getIntent().getBooleanExtra("old_progress", false) ||
                TotalApp.isRegionScottish();
        return new GalleryVideoParentCommentPresenter(this, isOldProgress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base activity already chose to finish during super.onCreate, none of the screen
        // is built.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        viewGlobal = View.inflate(this, R.layout.galleries_video_parent_comm, null);
        setContentView(viewGlobal);
        isOldProgress = getIntent().getBooleanExtra("old_progress", false) ||
                TotalApp.isRegionScottish();
        videoItem = (VideoItemsInfoParent.VideoItemPar) getIntent().getSerializableExtra("video");
        parentPhotoItem = (GalleriesPhotoItems.ParentPhotoItem) getIntent().getSerializableExtra("child");
        task = getIntent().getStringExtra("task");
        // The task extra must be present, since equalsIgnoreCase is called on it directly.
        if (task.equalsIgnoreCase("progress")) task = "newprogress";
        LogApp.debug("comm", " task " + task);
        if (task.equalsIgnoreCase("parent"))
            setTextToActionBar(getString(R.string.ps_videos_comments_add_toolbar_parentGallery));
        else setTextToActionBar(getString(R.string.ps_videos_comments_add_toolbar_comments));
        // Registered before the first fetch and removed only in onDestroy, so label updates are
        // received for the activity's whole life.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                receiver, new IntentFilter("baby_video_change"));
        init();
        // Comments arrive later in onGotComments, which appends into commentsLayout, so init must
        // have run before this request.
        presenter.getComments(task, videoItem.id);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void init() {
        commentsLayout = findViewById(R.id.layoutComments);
        editComment = findViewById(R.id.edtVideoComment);
        editComment.requestFocus();
        if (task.equalsIgnoreCase("parent")) {
            findViewById(R.id.frameDots).setVisibility(View.GONE);

        } else
            findViewById(R.id.frameDots).setOnClickListener(v ->
                    showDialogBottom(videoItem));
        // The thumbnail URL joins the resized-image base path with the image name. The playback
        // URL joins the video base path with the file name plus a fixed query suffix.
        // showDialogBottom builds the same two strings for the edit screen.
        String video_filename = videoItem.path.resized + videoItem.image;
        String path = videoItem.path.video + videoItem.video_filename + "?ctxfcghjdthm";

        videoPlayerInitialization = new VideoPlayerInitialization(this,viewGlobal,path);
        videoPlayerInitialization.initVideoView(video_filename);
        LogApp.debug("comm", " videoItem.datetime " + videoItem.datetime);
        TextView text1 = findViewById(R.id.childText1);
        TextView text2 = findViewById(R.id.childText2);
        text1.setText(getString(R.string.ps_videos_comments_add_item_ageVideoTaken_android, parentPhotoItem.getFirstName()));
        text2.setText(getString(R.string.ps_videos_comments_add_item_currentAge_android, parentPhotoItem.getFirstName()));

        TextView text1_1 = findViewById(R.id.childText1_1);
        LocalDate start = DateUtils.getDateInMonth(parentPhotoItem.getBirth());
        LocalDate end;
        // A datetime may carry a time after a space; only the part before the first space is
        // parsed for the age calculation.
        if (videoItem.datetime.contains(" ")) {
            String dateTime = videoItem.datetime.substring(0, videoItem.datetime.indexOf(" "));
            end = DateUtils.getDateInMonth(dateTime);

        } else {
            end = DateUtils.getDateInMonth(videoItem.datetime);
        }
        // monthsBetween(end, start) counts from the video date back to birth, so it is negative
        // when birth comes first. For example, birth in month 1 and video in month 4 give -3,
        // shown as 3. If either date fails to parse to a LocalDate, the age shows 0.
        int ageInMonths = start != null && end != null ?
                Months.monthsBetween(end, start).getMonths() : 0;
        text1_1.setText(Math.abs(ageInMonths) + getString(R.string.application_item_months));

        TextView text2_1 = findViewById(R.id.childText2_1);
        // The current age is not computed here but taken as given from parentPhotoItem.
        text2_1.setText(parentPhotoItem.getAgeInMonths() + getString(R.string.application_item_months));

        textDate = findViewById(R.id.childText4_1);
        DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(videoItem.datetime));
        textDate.setText(dateFormat.getCurrentDateFormat());
        textTitle = findViewById(R.id.childText5_1);
        // An empty or null title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(videoItem.title)) {
            textTitle.setText(videoItem.title);
        }
        TextView textDuration = findViewById(R.id.childText6_1);
        textDuration.setText(videoItem.video_duration);

        LogApp.debug("comm", " videoItem.description " + videoItem.description);

        textDescription = findViewById(R.id.childText7_1);
        String description = videoItem.description;
        // Real newlines become <br/> first, but that converted string is only used when it also
        // contains a literal backslash-n sequence. Then both kinds of break render through
        // Html.fromHtml. Otherwise the untouched original description is shown as plain text.
        if (description != null) {
            description = description.replace("\n", "<br/>");
        }
        if (!TextUtils.isEmpty(description)) {
            if (description.contains("\\n")) {
                textDescription.setText(Html.fromHtml(description.replace("\\n", "<br/>")));
            } else
                textDescription.setText(videoItem.description);
        }


        Button btnAddComment = findViewById(R.id.btnAddVideoComment);
        btnAddComment.setOnClickListener(view -> {
            // Only an exactly empty field is rejected; text made only of spaces is still sent.
            if (editComment.getText().toString().equals("")) {
                showAlertDialog(getString(R.string.ps_videos_comments_add_alert_addComment));
            } else {
                sendComment(btnAddComment);
            }
        });
    }

    /**
     * Inflates one comment row, tags it with the comment id and appends it to commentsLayout. Rows
     * stack in call order, so onGotComments decides the display order.
     */
    private void initComment(VideoCommentModel.VideoCommentItem item) {

        View v = View.inflate(this, R.layout.layout_comments_item, null);
        v.setTag(item.id);
        ImageView avatarImage = v.findViewById(R.id.image);
        avatarImage.setVisibility(View.VISIBLE);
        // Comments without an author image fall back to the bundled admin avatar.
        if (item.getAuthor_image() != null) {
            PicassoTrustAll.loadImage(item.getAuthor_image(), avatarImage);
        } else {
            avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.login_admin));
        }
        TextView textViewName = v.findViewById(R.id.textViewName);
        String text = item.getAuthor_first_name() + " " + item.getAuthor_last_name();
        // The name goes through Html.fromHtml, so markup or entities in author names are rendered
        // rather than shown raw.
        Spanned spanned = Html.fromHtml(text);
        textViewName.setText(spanned);
        DateFormat dateFormat;
        TextView textViewDate = v.findViewById(R.id.textViewDate);
        // When present, datetime must contain a space. Only the date before it is formatted, and
        // with no space indexOf returns -1 and substring throws.
        if (item.datetime != null) {
            String dateTime = item.datetime.substring(0, item.datetime.indexOf(" "));
            dateFormat = new DateFormat(dateTime);
            textViewDate.setText(dateFormat.getCurrentDateFormat());
        }

        TextView textViewMessage = v.findViewById(R.id.textViewMsg);
        // The server's "<br />" breaks are turned back into newlines for this plain TextView.
        textViewMessage.setText(item.text.replace("<br />", "\n"));

        commentsLayout.addView(v);

    }

    private void sendComment(Button btnAddComment) {
        // Disabled until onSentComment or onSendCommentError re-enables it, which stops repeat
        // sends while a request is pending. The same Button travels through the presenter and
        // back.
        btnAddComment.setEnabled(false);
        presenter.sendComment(videoItem.id, task, editComment.getText().toString(), btnAddComment);
    }

    @Override
    public void onSentComment(Boolean response, String rawJsonResponse, Button btnAddComment) {
        btnAddComment.setEnabled(true);
        if (response) {
            // Existing rows are cleared before refetching because onGotComments only appends;
            // without this every comment would appear twice.
            commentsLayout.removeAllViewsInLayout();
            editComment.setText("");
            presenter.getComments(task, videoItem.id);
            return;
        }
        String message = null;
        try {
            // On failure the text shown comes from result.message in the raw response. A JSON
            // error is only printed, and the alert is still shown.
            message = new JSONObject(rawJsonResponse).getJSONObject("result").getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Crouton.makeText(this, "" + message, Style.ALERT).show();
    }

    @Override
    public void onSendCommentError(Button btnAddComment) {
        btnAddComment.setEnabled(true);
    }

    @Override
    public void onError(String msg, String error) {

    }

    @Override
    public void onGotComments(Boolean response, String rawJsonResponse) {
        if (response) {
            try {
                JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
                VideoCommentModel model = gson.fromJson(jsonObject.toString(), VideoCommentModel.class);
                // Reversing flips the server order: comments a, b, c arrive and are shown top to
                // bottom as c, b, a.
                Collections.reverse(model.comments);
                for (int i = 0; i < model.comments.size(); i++) {
                    VideoCommentModel.VideoCommentItem item = model.comments.get(i);
                    initComment(item);
                }
            } catch (Exception e) {
                LogApp.debug("comm", " e " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks for confirmation before calling presenter.removeVideo; the result comes back through
     * onRemovedVideo.
     */
    private void showDialogRemovePhoto(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        AlertDialog dialog;
        builder.setCancelable(true)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialogInterface, which) -> {
                    presenter.removeVideo(id);
                    dialogInterface.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                });

        dialog = builder.create();
        dialog.setTitle(getString(R.string.application_alert_warning));
        dialog.setMessage(getString(R.string.application_alert_deleting));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    @Override
    public void onRemovedVideo(String id) {

        for (int i = 0; i < GalleryVideoParentViewActivity.videoItemList.videos.size(); i++) {
            if (GalleryVideoParentViewActivity.videoItemList.videos.get(i).id.equals(id)) {
                GalleryVideoParentViewActivity.videoItemList.videos.remove(i);
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("baby_video_change"));
        finish();
    }

    /**
     * Bottom-anchored menu built from ActivityNavigateMoxy.itemsVideo. Row 0 opens the edit
     * screen, row 1 asks to delete and row 2 only closes the menu, so the adapter's item order
     * must match these positions.
     */
    public void showDialogBottom(final VideoItemsInfoParent.VideoItemPar video) {
        final Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        // set view for dialog
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View popView = View.inflate(this, R.layout.popup_list, null);
        ListView list = popView.findViewById(R.id.listView);
        TextView textHeader = popView.findViewById(R.id.textPopup);
        textHeader.setVisibility(View.GONE);
        View viewLine = popView.findViewById(R.id.viewLine);
        viewLine.setVisibility(View.GONE);
        list.setOnItemClickListener((adapterView, view, i, l) -> {
            if (i == 0) {
                Intent intent;
                // The edit screen gets the child's details, the same playback and thumbnail URLs
                // as init, and the whole ParentPhotoItem.
                intent = new Intent(this, GalleryVideoParentEditActivity.class)
                        .putExtra("task", "parent")
                        .putExtra("chid", String.valueOf(parentPhotoItem.getId()))
                        .putExtra("idUpdate", video.id)
                        .putExtra("age", String.valueOf(parentPhotoItem.getAgeInMonths()))
                        .putExtra("birth", parentPhotoItem.getBirth())
                        .putExtra("rTitle", parentPhotoItem.getRoomTitle())
                        .putExtra("image", parentPhotoItem.getImage())
                        .putExtra("fName", parentPhotoItem.getFirstName())
                        .putExtra("lName", parentPhotoItem.getLastName())
                        .putExtra("path", video.path.video + video.video_filename + "?ctxfcghjdthm")
                        .putExtra("thumb", videoItem.path.resized + videoItem.image)
                        .putExtra("child", parentPhotoItem);
                String date;
                String dayEn;
                String monthEn;
                String yearEN;
                // A datetime with a dot is read as dd.MM.yyyy, taking the year from index 6 to the
                // end. Any other value is read as yyyy-MM-dd by position. Either way the result is
                // dd.MM.yyyy, so "yyyy-MM-dd hh:mm" becomes "dd.MM.yyyy".
                if (video.datetime.contains(".")) {
                    dayEn = video.datetime.substring(0, 2);
                    monthEn = video.datetime.substring(3, 5);
                    yearEN = video.datetime.substring(6);

                } else {
                    yearEN = video.datetime.substring(0, 4);
                    monthEn = video.datetime.substring(5, 7);
                    dayEn = video.datetime.substring(8, 10);
                }
                date = dayEn + "." + monthEn + "." + yearEN;
                intent.putExtra("date", date).putExtra("title", video.title).putExtra("desc", video.description);
                startActivity(intent);
                dialog.dismiss();

            } else if (i == 1) {
                dialog.dismiss();
                showDialogRemovePhoto(video.id);

            } else if (i == 2) {
                dialog.dismiss();
            }
        });
        list.setAdapter(new DialogMediaAdapter(this, ActivityNavigateMoxy.itemsVideo));
        // set view and show dialog
        dialog.setContentView(popView);
        // Gravity is set after setContentView so the dialog opens at the bottom of the screen.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }
}
