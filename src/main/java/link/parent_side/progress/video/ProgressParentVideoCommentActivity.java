/*
 * Shows one progress video with its player, the child's ages, title, description, duration and
 * date, and lists the video's comments and lets the user add one. The video and the child arrive
 * as Serializable extras under "photo" and "prCh". init fills the screen from them, and
 * showComments(true) then loads every comment. sendComment posts a new one, and on success
 * showComments(false) fetches the list again but appends only its first entry below those already
 * shown. Both requests post JSON with the video id and galleryType "newprogress", with the auth
 * token appended to the URL.
 */
package link.parent_side.progress.video;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Collections;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AgeInMonth;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentVideoListModel;
import link.parent_side.progress.model.ProgressVideoComment;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProgressParentVideoCommentActivity extends ActivityNavigateMoxy {
    private ProgressChildItem.ProgressChildItemInner progressChild;
    private ProgressVideoComment comments;
    private ProgressParentVideoListModel.ProgressVideoItem videoItem;
    VideoPlayerInitialization videoPlayerInitialization;
    View viewGlobal;
    private EditText editText;
    private LinearLayout linearLayout;
    private String videoMonth;
    private MediaPlayer player;
    String typeOf;
    String tab;
    String eyo;
    boolean hidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity during super.onCreate; returning
        // here avoids inflating views and starting a request for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        // The screen is locked to portrait, so rotating the device does not recreate the activity
        // and repeat the comment load.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        viewGlobal = View.inflate(this, R.layout.galleries_video_editor_comments, null);
        setContentView(viewGlobal);
        setTextToActionBar(getString(R.string.progress_vid_comm));
        // Any exception while reading the extras, filling the views or starting the request is
        // caught and shown as an alert with its message. This covers an extra of the wrong type, a
        // null extra dereferenced in init, or a malformed date.
        try {
            videoItem = (ProgressParentVideoListModel.ProgressVideoItem) getIntent().getSerializableExtra("photo");
            progressChild = (ProgressChildItem.ProgressChildItemInner) getIntent().getSerializableExtra("prCh");
            init();
            showComments(true);
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void init(){
        // The comment rows are appended to layoutComments, and focus goes straight to the comment
        // input.
        linearLayout = (LinearLayout) findViewById(R.id.layoutComments);
        editText = (EditText) findViewById(R.id.childEdit);
        editText.requestFocus();
        findViewById(R.id.frameDots).setVisibility(View.GONE);

        String imagePath = videoItem.path.path + videoItem.image;
        // The player gets the MP4 URL built from the video path, the mp4 name and the fixed query
        // suffix, and initVideoView uses the image path as its preview.
        videoPlayerInitialization = new VideoPlayerInitialization(this, viewGlobal, videoItem.path.video + videoItem.video_types.mp4 + "?ctxfcghjdthm");
        videoPlayerInitialization.initVideoView(imagePath);

        // birth is dd?mm?yyyy, path_date is yyyy?mm?dd
        String birthDay = progressChild.birth.substring(0, 2);
        // For example, a birth of "15.03.2019" yields day 15, month 03 and year 2019; the year is
        // everything from index 6 onward.
        String birthMonth = progressChild.birth.substring(3, 5);
        String birthYear = progressChild.birth.substring(6);
        int age = AgeInMonth.getAge(Integer.parseInt(birthYear), Integer.parseInt(birthMonth), Integer.parseInt(birthDay));

        // A path_date such as "2020-05-01 10:30:00" yields year 2020, month 05 and day 01. Only
        // the first ten characters are read, so a trailing time is ignored, but a shorter string
        // throws StringIndexOutOfBoundsException, which the catch in onCreate turns into an alert.
        String day = videoItem.path_date.substring(8, 10);
        videoMonth = videoItem.path_date.substring(5, 7);
        String year = videoItem.path_date.substring(0, 4);
        int videoAge = AgeInMonth.getAge(Integer.parseInt(year), Integer.parseInt(videoMonth), Integer.parseInt(day));

       TextView text1_1 = (TextView) findViewById(R.id.childText1_1);
        // The difference of the two getAge results is shown as the child's age at the video: 30
        // and 12 show 18. Unlike the list row, this value is not floored at 0.
        text1_1.setText((age - videoAge) + getString(R.string.progress_months));

        TextView text1 = (TextView) findViewById(R.id.childText1);
        TextView text2 = (TextView) findViewById(R.id.childText2);
        text1.setText(getString(R.string.gellVidChildName, progressChild.getFirst_name()));
        text2.setText(getString(R.string.gellVidChildNam2, progressChild.getFirst_name()));


        TextView text6_1 = (TextView) findViewById(R.id.childText6_1);
        // Title and description are set only when they are non-empty; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(videoItem.title)) {
            text6_1.setText(videoItem.title);
        }

        TextView text5_1 = (TextView) findViewById(R.id.childText5_1);
        if (!TextUtils.isEmpty(videoItem.description)) {
            text5_1.setText(videoItem.description);
        }


        TextView text2_1 = (TextView) findViewById(R.id.childText2_1);
        // The current age comes from the birth date alone, with the months suffix.
        text2_1.setText(age + getString(R.string.progress_months));

        TextView text4_1 = (TextView) findViewById(R.id.childText4_1);
        text4_1.setText(videoItem.video_duration);

        TextView text3_2_2 = (TextView) findViewById(R.id.childText3_2_2);
        // path_date is first converted by DateUtils.getRightDate and then formatted for display by
        // DateFormat.
        text3_2_2.setText(new DateFormat(DateUtils.getRightDate(videoItem.path_date)).getCurrentDateFormat());


        View button = findViewById(R.id.button);
        button.setOnClickListener(view -> {
            // An empty comment is rejected without a request. Cancelling pending croutons first
            // keeps repeated taps from queueing a row of identical alerts.
            if (TextUtils.isEmpty(editText.getText())) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.progress_comm_empty), Style.ALERT).show();
            } else {
                sendComment(button);
            }
        });
    }

    private void initComment(ProgressVideoComment.ProgressVideoCommentItem item) {
        // Builds one comment row with the author picture, name, date and text, and appends it to
        // the bottom of the container, so the order of calls decides the on-screen order. The name
        // and text pass through Html.fromHtml, so markup and entities from the server are rendered
        // rather than shown as typed characters.
        View view = View.inflate(this, R.layout.layout_comments_item, null);
        view.setTag(item.id);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setVisibility(View.VISIBLE);
        PicassoTrustAll.loadImage(item.getAuthor_image(), imageView);
        ((TextView) view.findViewById(R.id.textViewName)).setText(Html.fromHtml(item.getAuthor_first_name() + " " + item.getAuthor_last_name()));
        ((TextView) view.findViewById(R.id.textViewDate)).setText(item.date);
        ((TextView) view.findViewById(R.id.textViewMsg)).setText(Html.fromHtml(item.text));

        linearLayout.addView(view);
    }

    private void sendComment(View btnAddComment) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // The body is streamed as JSON and carries the typed text, the video id and the gallery
        // type.
        params.put("commentText", editText.getText().toString());
        params.put("vid", videoItem.id);
        params.put("galleryType", "newprogress");
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_add" + "&" + params);
        // The auth token is appended straight onto the URL rather than sent as a parameter; the
        // debug line above logs the parameters instead.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_add" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        // The button is disabled while the request runs, so the same comment
                        // cannot be posted twice; onSuccess and onFailure both enable it again.
                        btnAddComment.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String stringResponse, Boolean result) {
                        super.onSuccess(statusCode, headers, stringResponse, result);
                        btnAddComment.setEnabled(true);
                        // Only a true status clears the input, confirms and refreshes the list.
                        // With false, the typed text stays for another try and no message is
                        // shown.
                        if (result) {
                            editText.setText("");
                            Crouton.makeText(ProgressParentVideoCommentActivity.this, getString(R.string.gall_comm_added), Style.CONFIRM).show();
                            showComments(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String stringResponse, Boolean result) {
                        super.onFailure(statusCode, headers, throwable, stringResponse, result);
                        btnAddComment.setEnabled(true);
                        LogApp.debug("comm", " FAIL " + stringResponse + " THROW " + throwable);
                    }

                    @Override
                    protected Boolean parseResponse(String response, boolean arg1) throws Throwable {
                        LogApp.debug("comm", " Send " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.getJSONObject("result")
                                .getBoolean("status");
                        return status;
                    }
                });
    }

    /**
     * With showPr true, this is the initial load: it shows a progress dialog and appends every
     * comment. With false, it is the refresh after posting: it appends only the first entry of the
     * returned list, without a dialog.
     */
    private void showComments(boolean showPr) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("vid", videoItem.id);
        params.put("galleryType", "newprogress");
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_get" + params);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_get" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showPr) showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String stringResponse, Boolean result) {
                        super.onSuccess(statusCode, headers, stringResponse, result);

                        disProgressDialog();
                        try {
                            // Comments are read from the response's data object with the
                            // activity's gson instance, because parseResponse below does no
                            // parsing.
                            JSONObject data = new JSONObject(stringResponse).getJSONObject("data");
                            comments = gson.fromJson(data.toString(), ProgressVideoComment.class);
                            if (showPr) {
                                // Reversing before appending puts the server's first entry at the
                                // bottom of the container. That is the same spot where the
                                // single-entry refresh after posting adds get(0).
                                Collections.reverse(comments.comments);
                                for (int i = 0; i < comments.comments.size(); i++) {
                                    initComment(comments.comments.get(i));
                                }
                            } else {
                                // An empty list makes get(0) throw. The catch below only prints
                                // the stack trace, so in that case nothing is added.
                                initComment(comments.comments.get(0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String stringResponse, Boolean result) {
                        super.onFailure(statusCode, headers, throwable, stringResponse, result);
                        // The dialog is closed on failure too, so a failed first load leaves an
                        // empty comment list rather than a dialog that never goes away.
                        disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String response, boolean arg1) throws Throwable {
                        LogApp.debug("comm", " Response " + response);
                        // Returning null leaves result unused for this request; onSuccess parses
                        // stringResponse itself.
                        return null;
                    }
                });

    }
}
