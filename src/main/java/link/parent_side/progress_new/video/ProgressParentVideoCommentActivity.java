/*
 * Screen that plays one progress video, shows details about the video and the child, and lists and
 * adds parent comments. onCreate reads the video and the child from the intent, init fills the
 * views and wires the send button, and then showComments(true) loads every comment behind a
 * progress dialog. sendComment posts the editor text and, once the server reports success, calls
 * showComments(false) to refetch and append only one entry. Both network calls post JSON to the
 * same controller with the auth token appended to the URL, and their handlers update the views
 * held in linearLayout and editText.
 */
package link.parent_side.progress_new.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import link.general.models.BaseChildObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress_new.data.ProgressParentVideoListModel;
import link.parent_side.progress_new.data.ProgressVideoComment;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProgressParentVideoCommentActivity extends ActivityNavigateMoxy {

    private ProgressVideoComment comments;
    private LinearLayout linearLayout;
    private EditText editText;
    private BaseChildObject progressChild;
    private ProgressParentVideoListModel.ProgressVideoItem videoItem;

    View viewGlobal;
    VideoPlayerInitialization videoPlayerInitialization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing after the base onCreate, it stops here before
        // inflating views or starting network calls.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        viewGlobal = View.inflate(this, R.layout.galleries_video_editor_comments, null);
        setContentView(viewGlobal);
        setTextToActionBar(getString(R.string.progress_vid_comm));

        // Any failure in this block is caught and shown as an alert with the exception message, or
        // the literal text "null" when the exception has none. That includes a missing or
        // wrong-type extra and an unparsable age string in init.
        try {
            videoItem = (ProgressParentVideoListModel.ProgressVideoItem) getIntent().getSerializableExtra("photo");
            progressChild=(BaseChildObject)getIntent().getSerializableExtra("prCh");

            init();
            showComments(true);
        }catch (Exception e){
            Crouton.makeText(this, e.getMessage()+"", Style.ALERT).show();
        }
    }

    private void init(){
        linearLayout = (LinearLayout)findViewById(R.id.layoutComments);
        editText = (EditText)findViewById(R.id.childEdit);
        editText.requestFocus();

        findViewById(R.id.frameDots).setVisibility(View.GONE);

        String urlPrev = videoItem.path.path+videoItem.image;

        // The video URL is the video folder plus the mp4 file name plus the same fixed query
        // suffix the grid thumbnail uses; the preview image URL above has no suffix.
        videoPlayerInitialization = new VideoPlayerInitialization(this, viewGlobal, videoItem.path.video + videoItem.video_types.mp4+"?ctxfcghjdthm");
        videoPlayerInitialization.initVideoView(urlPrev);

        // Both values come from the same helper as integer strings and are shown with the months
        // label. A non-numeric string throws here and lands in the catch in onCreate.
        int currAge = Integer.parseInt(DateUtils.getStringAge(progressChild.getBirth()));
        // currAge-age is computed before the string is joined, because + and - group left to
        // right; with 30 and 12 the label reads 18 followed by the months text.
        int age = Integer.parseInt(DateUtils.getStringAge(videoItem.path_date));
        ((TextView)findViewById(R.id.childText1_1)).setText(currAge-age +getString(R.string.progress_months));

        TextView textView1 =(TextView)findViewById(R.id.childText1);
        TextView textView2 =(TextView)findViewById(R.id.childText2);

        textView1.setText(getString(R.string.gellVidChildName,progressChild.getFirstName()));
        textView2.setText(getString(R.string.gellVidChildNam2,progressChild.getFirstName()));

        TextView title = (TextView)findViewById(R.id.childText6_1);
        // Title and description are set only when non-empty; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(videoItem.title)){
            title.setText(videoItem.title);
        }

        TextView description = (TextView)findViewById(R.id.childText5_1);
        if (!TextUtils.isEmpty(videoItem.description)){
            description.setText(videoItem.description);
        }

        ((TextView)findViewById(R.id.childText2_1)).setText(currAge+getString(R.string.progress_months));
        ((TextView)findViewById(R.id.childText4_1)).setText(videoItem.video_duration);
        ((TextView)findViewById(R.id.childText3_2_2)).setText(new DateFormat(DateUtils.getRightDate(videoItem.path_date)).getCurrentDateFormat());

        ((Button)findViewById(R.id.button)).setOnClickListener(view -> {
            // Only an exactly empty string is rejected, so whitespace-only text is still sent.
            if (editText.getText().toString().equals("")) {
                Crouton.makeText(ProgressParentVideoCommentActivity.this, getString(R.string.progress_comm_empty), Style.ALERT).show();
            } else {
                sendComment();
            }
        });
    }

    private void initComment(ProgressVideoComment.ProgressVideoCommentItem currentComment){
        View view = View.inflate(this,R.layout.layout_comments_item,null);
        view.setTag(currentComment.id);
        // Author avatars are shown only when the app's system version equals VERSION_SYSTEM_KEY;
        // otherwise the image view keeps the visibility set in its layout.
        if (TotalApp.VERSION_SYSTEM!=null && TotalApp.VERSION_SYSTEM.equals(TotalApp.VERSION_SYSTEM_KEY)){
            ImageView ivImage = (ImageView)view.findViewById(R.id.image);
            ivImage.setVisibility(View.VISIBLE);
            PicassoTrustAll.loadImage(currentComment.getAuthor_image(),ivImage);
        }

        ((TextView)view.findViewById(R.id.textViewName)).setText(Html.fromHtml(currentComment.getAuthor_first_name() + " " + currentComment.getAuthor_last_name()));
        ((TextView)view.findViewById(R.id.textViewDate)).setText(currentComment.date);
        ((TextView)view.findViewById(R.id.textViewMsg)).setText(Html.fromHtml(currentComment.text));

        // Rows are always appended at the bottom, so the order of the calls sets the order on
        // screen.
        linearLayout.addView(view);
    }

    private void sendComment(){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("commentText", editText.getText().toString());
        params.put("vid", videoItem.id);
        params.put("galleryType", "newprogress");

        // Parameters go as a JSON body, not form fields; the auth token is appended to the URL
        // instead of being sent as a parameter.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("comm",TotalApp.getBaseUrl()+"/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_add"+"&"+params);
        client.post(TotalApp.getBaseUrl()+"/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_add"+ TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>(){
            @Override
            protected Boolean parseResponse(String response, boolean isCache) throws Throwable {
                LogApp.debug("comm"," Send "+response);
                JSONObject object = new JSONObject(response);
                // The reply must carry a boolean at result.status; for example
                // {"result":{"status":true}} yields true.
                return object.getJSONObject("result").getBoolean("status");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                // On success the editor is cleared and the list is refreshed without a dialog. A
                // false status leaves the text in place.
                if (response) {
                    editText.setText("");
                    Crouton.makeText(ProgressParentVideoCommentActivity.this, getString(R.string.gall_comm_added), Style.CONFIRM).show();
                    showComments(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean response) {
                super.onFailure(statusCode, headers, throwable, responseString, response);
                // A failed send is only logged: the user sees no message and the text stays in the
                // editor.
                LogApp.debug("comm"," FAIL "+responseString + " THROW "+throwable);
            }
        });
    }

    private void showComments(final boolean showPr){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("vid", videoItem.id);
        params.put("galleryType", "newprogress");

        LogApp.debug("comm",TotalApp.getBaseUrl()+"/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_get" + params);

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        client.post(TotalApp.getBaseUrl()+"/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_get" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog appears only for the first load; refreshes after sending run without
                // it.
                if (showPr) {
                    showProgressDialog();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                disProgressDialog();

                try {
                    final JSONObject result = new JSONObject(responseString);
                    JSONObject data = result.getJSONObject("data");
                    // parseResponse returns null, so the body is parsed here from responseString,
                    // mapping the data object to ProgressVideoComment with the inherited gson
                    // instance.
                    comments = gson.fromJson(data.toString(), ProgressVideoComment.class);

                    // On the first load the server list is reversed and every comment is appended,
                    // so element 0 of the server list becomes the last row. A refresh appends only
                    // element 0 of the new list, in that same last position. For a list [c3,c2,c1]
                    // the first load shows c1,c2,c3, and a refresh after posting c4 appends c4
                    // only if the server lists it first.
                    if (showPr) {
                        Collections.reverse(comments.comments);
                        for (int i = 0; i < comments.comments.size(); i++) {
                            initComment(comments.comments.get(i));
                        }
                    } else {
                        initComment(comments.comments.get(0));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            protected Boolean parseResponse(String response, boolean isCache) throws Throwable {
                LogApp.debug("comm"," Response "+response);
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean response) {
                super.onFailure(statusCode, headers, throwable, responseString, response);
                // Failure only dismisses the dialog; no comments appear and no message is shown.
                disProgressDialog();
            }
        });
    }
}
