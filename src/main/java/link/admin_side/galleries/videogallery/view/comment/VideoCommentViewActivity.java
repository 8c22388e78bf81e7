/*
 * Shows one gallery video with its player, the child's ages, the video's details and its comment
 * thread, and lets the user add comments, delete them with a long press, edit the video or delete
 * it. onCreate reads the video, child and task from the launching intent and maps task to
 * galleryType. It then calls init to build the header views and player, and showComments to fetch
 * the existing comments. Every network call goes to the same video_gallery controller with a task
 * name, and its parseResponse reduces the reply to the result.complete flag. Edits broadcast from
 * elsewhere update both this screen and the shared static GalleryVideoViewActivity.videoItemList.
 * A successful video delete removes the item from that list, broadcasts a change and finishes.
 */
package link.admin_side.galleries.videogallery.view.comment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.galleries.videogallery.view.GalleryVideoEditActivity;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.models.BaseChildObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;

public class VideoCommentViewActivity extends ActivityNavigateMoxy {
    /**
     * Deserialized from the "video" extra. The receiver rewrites its date, title and description,
     * so a later edit launched from the bottom menu starts from the updated values.
     */
    private VideoItem videoItem;
    private LinearLayout linearLayout;
    private EditText editText;
    /**
     * Holds the last parsed reply; each load or send overwrites it.
     */
    private AddingComments comments;
    /**
     * Set only for the four task values handled in onCreate. For any other task it stays null, and
     * Java string concatenation then puts "gallery_type=null" into the request URLs.
     */
    private String galleryType;
    private BaseChildObject child;
    /**
     * The raw task extra. It is forwarded to the editor and, unlike galleryType, is what
     * removeVideo sends as gallery_type.
     */
    private String task;
    private String showCommTask;
    private String id, month, year;
    private TextView textDate, textTitle, textDesc;
    /**
     * Root of the inflated layout, handed to VideoPlayerInitialization together with the video
     * URL.
     */
    View viewGlobal;
    VideoPlayerInitialization videoPlayerInitialization;

    /**
     * Receives "babys_video_gallery" local broadcasts carrying date, title, desc and idImage
     * extras. It is registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String date, title, desc, idImage;
            date = intent.getStringExtra("date");
            title = intent.getStringExtra("title");
            desc = intent.getStringExtra("desc");
            idImage = intent.getStringExtra("idImage");
            textTitle.setText(title);
            // The raw date goes through DateUtils.getRightDate and DateFormat, the same path init
            // uses for the first display.
            textDate.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
            // A null or empty description shows the n_a string instead of blank text.
            if (!TextUtils.isEmpty(desc)) {
                textDesc.setText(StringUtils.capitalize(desc));
            } else {
                textDesc.setText(R.string.n_a);
            }
            // Finds the first entry in the shared static list whose id equals idImage, updates it
            // and stops. The local videoItem is changed only when such an entry exists. With a
            // null list or no match, the text views show the new values but videoItem keeps the
            // old ones.
            if (GalleryVideoViewActivity.videoItemList != null) {
                for (int i = 0; i < GalleryVideoViewActivity.videoItemList.size(); i++) {
                    if (GalleryVideoViewActivity.videoItemList.get(i).id.equals(idImage)) {
                        GalleryVideoViewActivity.videoItemList.get(i).dateuploaded = date;
                        GalleryVideoViewActivity.videoItemList.get(i).title = title;
                        GalleryVideoViewActivity.videoItemList.get(i).videodesc = desc;
                        videoItem.dateuploaded = date;
                        videoItem.title = title;
                        videoItem.videodesc = desc;
                        break;
                    }
                }
            }
            // A confirmation crouton is shown for every broadcast received, whether or not an
            // entry matched.
            CroutonUtils.showConfirm(VideoCommentViewActivity.this);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here if the activity is already finishing, so none of the intent extras below are
        // read.
        if (isFinishing()) return;
        // Portrait is locked here and locked again in onResume and after back handling.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        viewGlobal = View.inflate(this, R.layout.galleries_video_editor_comments, null);
        setContentView(viewGlobal);

        // The comment section is hidden when the admin gallery options lack "video_comments". The
        // rest of the screen still loads.
        if (!TotalApp.optionsAdmin.getGalleries().contains("video_comments"))
            findViewById(R.id.parentHide).setVisibility(View.GONE);

        // Both extras are used without null checks in init, so the launcher must supply them.
        videoItem = (VideoItem) getIntent().getSerializableExtra("video");
        child = (BaseChildObject) getIntent().getSerializableExtra("child");

        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        id = getIntent().getStringExtra("id");
        task = getIntent().getStringExtra("task");
        showCommTask = "ajax_load_comment";

        // Registered before anything can fail in init, and paired with the unregister in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_video_gallery"));
        setTextToActionBar(getString(R.string.videos_comments_add_toolbar));

        // Switching on a String throws NullPointerException when task is null, so the "task" extra
        // is required. The "parent" case also replaces the toolbar title set just above.
        switch (task) {
            case "general":
                galleryType = "general";
                break;
            case "diary":
                galleryType = "diary";
                break;
            case "newprogress":
                galleryType = "newprogress";
                break;
            case "parent":
                galleryType = "parent";
                setTextToActionBar(getString(R.string.parent_gallery_video_title));
                break;
        }

        // init must run first because showComments' callbacks append rows to linearLayout, which
        // init looks up.
        init();
        showComments();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Re-applies the portrait lock after the default back handling has run.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Wires the header views, video player, overflow menu and send button from videoItem and
     * child.
     */
    private void init() {
        linearLayout = (LinearLayout) findViewById(R.id.layoutComments);
        editText = (EditText) findViewById(R.id.childEdit);
        editText.requestFocus();
        // VIDEO IMAGE PATH
        String finalTitle = videoItem.videoName.substring(0, videoItem.videoName.lastIndexOf("."));
        // The thumbnail URL is used as the player's poster image and passed to the editor as
        // "thumb".
        final String screenThumb = videoItem.path.resized + videoItem.screenshot;

        // DOT IMAGE
        FrameLayout dots = (FrameLayout) findViewById(R.id.frameDots);
        // The overflow dots open the bottom menu with the same constructed URL and thumbnail the
        // player receives.
        dots.setOnClickListener(v -> VideoCommentViewActivity.this.showDialogBottom(videoItem.id, child, videoItem.path.video + finalTitle + ".mp4?ctxfcghjdthm", videoItem, screenThumb));

        LogApp.debug("Gallery", "PATH " + videoItem.path.video + finalTitle + ".mp4?ctxfcghjdthm");
        videoPlayerInitialization = new VideoPlayerInitialization(this, viewGlobal, videoItem.path.video + finalTitle + ".mp4?ctxfcghjdthm");
        videoPlayerInitialization.initVideoView(screenThumb);

        textDate = (TextView) findViewById(R.id.childText3_2_2);
        // The date label shows the full dateuploaded value, while the age calculation below uses
        // only its date part.
        textDate.setText(new DateFormat(DateUtils.getRightDate(videoItem.dateuploaded)).getCurrentDateFormat());
        String date;
        // Keeps the text before the first space, so a "yyyy-MM-dd HH:mm:ss" value becomes
        // "yyyy-MM-dd". A value without a space is used whole, and null or empty becomes "".
        if (videoItem.dateuploaded != null && !org.apache.http.util.TextUtils.isEmpty(videoItem.dateuploaded)) {
            if (videoItem.dateuploaded.contains(" ")) {
                date = videoItem.dateuploaded.substring(0, videoItem.dateuploaded.indexOf(" "));
            } else {
                date = videoItem.dateuploaded;
            }
        } else {
            date = "";
        }
        // AGE VIDEO TAKEN
        TextView childText_1 = (TextView) findViewById(R.id.childText1_1);
        // Age when the video was taken is the month difference between the child's birth and the
        // upload date, followed by the month suffix string.
        String getAgeVideoT = DateUtils.getDiffInMonths(DateUtils.getRightDate(child.getBirth()), DateUtils.getRightDate(date)) + getString(R.string.gallery_month);
        childText_1.setText(getAgeVideoT);
        // CHILD NAME
        TextView cNameVideo = (TextView) findViewById(R.id.childText1);
        TextView cNameCurrent = (TextView) findViewById(R.id.childText2);
        cNameVideo.setText(getString(R.string.videos_gallery_view_edittext_ageVideoTaken_android, " " + child.getFirstName()));
        cNameCurrent.setText(getString(R.string.videos_gallery_view_edittext_currentAge_android, " " + child.getFirstName()));


        // CURRENT AGE
        TextView childText = (TextView) findViewById(R.id.childText2_1);
        // Current age comes from the birth date alone, so it changes over time while the age above
        // stays fixed.
        String getCurrentAge = DateUtils.getStringAge(child.getBirth()) + getString(R.string.application_item_Months);
        childText.setText(getCurrentAge);
        // VIDEO DURATION
        ((TextView) findViewById(R.id.childText4_1)).setText(videoItem.duration);
        // VIDEO DESCRIPTION
        textDesc = (TextView) findViewById(R.id.childText5_1);
        if (!TextUtils.isEmpty(videoItem.videodesc)) {
            textDesc.setText(StringUtils.capitalize(videoItem.videodesc));
        } else {
            textDesc.setText(getString(R.string.application_item_na));
        }

        // VIDEO TITLE
        textTitle = (TextView) findViewById(R.id.childText6_1);
        if (!TextUtils.isEmpty(videoItem.title)) {
            textTitle.setText(StringUtils.capitalize(videoItem.title));
        } else {
            textTitle.setText(getString(R.string.application_item_na));
        }

        View sendM = findViewById(R.id.button);
        // Only an exactly empty field is rejected with an alert. Whitespace-only text is still
        // sent.
        sendM.setOnClickListener(v -> {
            if (editText.getText().toString().equals("")) {
                Crouton.makeText(VideoCommentViewActivity.this, getString(R.string.videos_comments_add_alert_addComment), Style.ALERT).show();
            } else {
                sendComment(sendM);
            }
        });
    }

    /**
     * Builds one comment row and appends it to the bottom of linearLayout. The row is tagged with
     * the comment id so removeComments can find it after a delete. A long press opens the delete
     * confirmation for that comment and its video.
     */
    private void initComment(final VideoItem.CommentVideoItem item) {
        final View view = View.inflate(this, R.layout.layout_comments_item, null);
        view.setTag(item.id);

        ImageView img = (ImageView) view.findViewById(R.id.image);
        img.setVisibility(View.VISIBLE);
        PicassoTrustAll.loadImage(item.getAuthor_image(), img);

        view.setOnLongClickListener(v -> {
            showDialogRemove(item.id, item.video_id);
            return true;
        });
        ((TextView) view.findViewById(R.id.textViewName)).setText(Html.fromHtml(item.getAuthor()));
        TextView date = (TextView) view.findViewById(R.id.textViewDate);
        String posteddate = item.posteddate;
        // posteddate must be non-null. Only values containing "-" are parsed, as "yyyy-MM-dd
        // HH:mm:ss": day from characters 8–10, month from 5–7, year from 0–4. Other values leave
        // the layout's default date text.
        if (posteddate.contains("-")) {
            String day = posteddate.substring(8, 10);
            String month = posteddate.substring(5, 7);
            String year = posteddate.substring(0, 4);

            // The time starts two characters before the first colon. For "…13:45:30", time is
            // "13:45:30", hours is "13" and minutes is "45", the text between the first and last
            // colon.
            String time = posteddate.substring(posteddate.indexOf(":") - 2);
            String hours = time.substring(0, time.indexOf(":"));
            String minutes = time.substring(time.indexOf(":") + 1, time.lastIndexOf(":"));
            String seconds = time.substring(time.indexOf(":") + 1, time.lastIndexOf(":"));

            // Calendar months are zero-based, hence the minus one. The fields are set one by one
            // on a calendar that starts at the current instant.
            Calendar cal = Calendar.getInstance(Locale.UK);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            cal.set(Calendar.YEAR, Integer.parseInt(year));
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
            cal.set(Calendar.MINUTE, Integer.parseInt(minutes));
            cal.set(Calendar.SECOND, Integer.parseInt(seconds));

            // Shown in 12-hour form through DateFormat.
            date.setText(new DateFormat(cal).getDateTime12hFormatted());
        }

        ((TextView) view.findViewById(R.id.textViewMsg)).setText(item.commenttext);
        linearLayout.addView(view);
    }

    /**
     * Posts the typed text and the video id. The send button is disabled while the request runs
     * and re-enabled on both success and failure.
     */
    private void sendComment(final View btnSendComment) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("commenttext", editText.getText().toString());
        if (videoItem != null) {
            params.add("id", videoItem.id);
        }
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_add_comment&gallery_type=" + galleryType + "\nRequestParams: " + params);
        // gallery_type travels in the query string, and the auth token is appended directly to the
        // URL rather than sent as a parameter.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_add_comment&gallery_type=" + galleryType + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                btnSendComment.setEnabled(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("comm", " response " + response);
                btnSendComment.setEnabled(true);
                // When complete is true, the whole reply is parsed as AddingComments and only its
                // first comment is appended. The input is cleared only then, so text from a failed
                // send stays in the field for retry.
                if (response) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    comments = gson.fromJson(rawJsonResponse, AddingComments.class);
                    initComment(comments.comments.get(0));
                    editText.setText("");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean interrupted) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, interrupted);
                LogApp.debug("comm", " FAIL " + rawJsonResponse + " THROW " + throwable);
                btnSendComment.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                // A reply without a "result" object or "complete" boolean makes parseResponse
                // throw instead of returning false.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads existing comments with a GET while a progress dialog is shown. The dialog is dismissed
     * on both success and failure.
     */
    private void showComments() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        if (videoItem != null)
            requestParams.put("id", videoItem.id);
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_load_comment&gallery_type=" + galleryType + "\nRequestParams: " + requestParams);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_load_comment&gallery_type=" + galleryType + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                disProgressDialog();
                if (response) {
                    // Any parse or view error is caught and printed. Rows added before the error
                    // remain on screen.
                    try {
                        comments = VideoCommentViewActivity.this.gson.fromJson(rawJsonResponse, AddingComments.class);
                        // The received list is reversed before rows are appended, so the last
                        // comment in the reply becomes the top row.
                        Collections.reverse(comments.comments);
                        for (VideoItem.CommentVideoItem item : comments.comments) {
                            initComment(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean interrupted) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, interrupted);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Deletes one comment. The request parameters start from TotalApp.getAuthRequestParams, and
     * gallery_type is sent as a parameter here, not in the URL.
     */
    private void removeComments(final String idComment, String idVideo) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        requestParams.add("comment_id", idComment);
        requestParams.add("id_video", idVideo);
        requestParams.add("gallery_type", galleryType);
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_comment&gallery_type=" + galleryType + "\nRequestParams: " + requestParams);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_comment" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                disProgressDialog();
                if (response) {
                    // Matches rows by the tag initComment set to each comment id. The row is
                    // removed only after the server confirms the delete.
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        if (linearLayout.getChildAt(i).getTag().equals(idComment)) {
                            linearLayout.removeViewAt(i);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean interrupted) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, interrupted);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Asks for confirmation first. Only the delete button calls removeComments, while cancel, back
     * or an outside touch just close the dialog.
     */
    public void showDialogRemove(final String idComment, final String idVideo) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    removeComments(idComment, idVideo);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog deleteDialog = alertDialog.create();
        deleteDialog.setTitle(getString(R.string.application_alert_warning));
        deleteDialog.setMessage(getString(R.string.application_alert_deleting));
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    /**
     * Opens a bottom-anchored menu backed by the itemsVideo list. Position 0 opens the editor, 1
     * asks to delete the video and 2 just closes the menu. The click lambda names its last
     * parameter id1 because Java lambdas cannot redeclare the enclosing parameter id.
     */
    public void showDialogBottom(final String id, final BaseChildObject child, final String path, final VideoItem item, final String bitmap) {
        final Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        // setting content view
        View viewLayout = View.inflate(this, R.layout.popup_list, null);
        // init dialogList
        ListView listView = (ListView) viewLayout.findViewById(R.id.listView);
        // hide text header
        viewLayout.findViewById(R.id.textPopup).setVisibility(View.GONE);
        viewLayout.findViewById(R.id.viewLine).setVisibility(View.GONE);

        listView.setOnItemClickListener((parent, view, position, id1) -> {
            if (position == 0) {
                Intent shedInt = new Intent(this, GalleryVideoEditActivity.class);
                // The editor gets the task, child details, video id, thumbnail and player URL. The
                // key "chid" is what the editor side reads, as the code stands.
                shedInt
                        .putExtra("task", task)
                        .putExtra("chid", String.valueOf(child.getId()))
                        .putExtra("idUpdate", id)
                        .putExtra("age", DateUtils.getStringAge(child.getBirth()))
                        .putExtra("birth", child.getBirth())
                        .putExtra("rTitle", child.getRoomTitle())
                        .putExtra("fName", child.getFirstName())
                        .putExtra("image", child.getImage())
                        .putExtra("thumb", bitmap)
                        .putExtra("path", path)
                        .putExtra("child", child);
                String day, month, year;
                // Normalises dateuploaded to "dd.MM.yyyy". A value containing "." is read as
                // day-first, and everything from index 6 on becomes the year. Otherwise
                // "yyyy-MM-dd HH:mm:ss" is sliced so the time is dropped.
                if (item.dateuploaded.contains(".")) {
                    day = item.dateuploaded.substring(0, 2);
                    month = item.dateuploaded.substring(3, 5);
                    year = item.dateuploaded.substring(6);
                } else {
                    day = item.dateuploaded.substring(8, 10);
                    month = item.dateuploaded.substring(5, 7);
                    year = item.dateuploaded.substring(0, 4);
                }
                String date = day + "." + month + "." + year;
                shedInt.putExtra("date", date).putExtra("title", item.title).putExtra("desc", item.videodesc);

                // Started with startActivity, not for a result, so this screen gets no callback
                // from it.
                startActivity(shedInt);
                dialog.dismiss();
            } else if (position == 1) {
                dialog.dismiss();
                showDialogRemoveVideo(id);
            } else if (position == 2) {
                dialog.dismiss();
            }
        });

        // init list
        listView.setAdapter(new DialogMediaAdapter(this, itemsVideo));
        // set content view
        dialog.setContentView(viewLayout);
        // Gravity is set after the content view so the dialog window shows at the bottom of the
        // screen.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }

    /**
     * The same confirmation pattern as comment deletion, routed to removeVideo.
     */
    private void showDialogRemoveVideo(final String idImage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    removeVideo(idImage);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog deleteDialog = alertDialog.create();
        deleteDialog.setTitle(getString(R.string.application_alert_warning));
        deleteDialog.setMessage(getString(R.string.application_alert_deleting));
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    /**
     * Deletes the whole video. gallery_type and id are added only when id is non-null. Unlike the
     * comment calls, no progress dialog is shown.
     */
    private void removeVideo(final String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        if (id != null) {
            params.put("gallery_type", task);
            params.put("id", id);
        }
        LogApp.debug("GalleryRem", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // On success, the first entry with a matching id is dropped from the shared static
                // list and "baby_video_change" is broadcast, a different action from the one this
                // screen listens for. The activity then returns RESULT_OK and finishes.
                if (response) {
                    if (GalleryVideoViewActivity.videoItemList != null) {
                        for (int i = 0; i < GalleryVideoViewActivity.videoItemList.size(); i++) {
                            if (GalleryVideoViewActivity.videoItemList.get(i).id.equals(id)) {
                                GalleryVideoViewActivity.videoItemList.remove(i);
                                break;
                            }
                        }
                    }
                    LocalBroadcastManager.getInstance(VideoCommentViewActivity.this).sendBroadcast(new Intent("baby_video_change"));
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean interrupted) {
                // Only the superclass handling runs on failure, and the screen stays open with the
                // video unchanged.
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, interrupted);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("GalleryRem", "Data " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
