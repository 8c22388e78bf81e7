/*
 * Shows one progress-gallery video for a child with its details and comment thread, and lets the
 * user add or delete comments, edit the video's details or delete the video. onCreate reads the
 * VideoItem and child object from the intent, registers a local broadcast receiver, then init
 * fills the player and labels before showComments fetches the thread from the server. Each request
 * uses AsyncHttpClient with a BaseResponseHandler whose parseResponse reduces the reply to the
 * boolean result.complete, and onSuccess acts only when that is true. Comment rows live in
 * linearLayout, tagged with their comment id so deletions can find them, and a deleted video is
 * dropped from the shared ProgressViewVideo list before the screen closes.
 */
package link.admin_side.progress.progress_new.manage.video;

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
import android.widget.Button;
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

import java.util.Collections;

import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.galleries.videogallery.view.GalleryVideoEditActivity;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
import link.admin_side.galleries.videogallery.view.comment.AddingComments;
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

import org.apache.http.Header;
import org.json.JSONObject;

public class ProgressVideoCommentActivity extends ActivityNavigateMoxy {
    private LinearLayout linearLayout;
    private EditText editText;
    private Button buttonComments;

    /**
     * Holds the most recently parsed comment payload; both showComments and sendComment overwrite
     * it, so it reflects only the last reply, not the whole thread.
     */
    private AddingComments comments;
    /**
     * Video shown here, read from the "photo" extra; init, the menu and every request read its
     * fields, so it must be set before init runs.
     */
    private VideoItem videoItem;
    private View viewGlobal;
    private VideoPlayerInitialization videoPlayerInitialization;
    /**
     * Child the video belongs to, read from the "prCh" extra; supplies the birth date for the age
     * labels and the extras passed to the edit screen.
     */
    private BaseChildObject progressChild;
    /**
     * Kept as fields, unlike the other labels, because the broadcast receiver rewrites them after
     * an edit.
     */
    private TextView textDate,textDesc,textTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //stop here if the activity is already finishing
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The inflated root is kept because it is also passed to VideoPlayerInitialization in
        // init.
        viewGlobal = View.inflate(this, R.layout.galleries_video_editor_comments, null);
        setContentView(viewGlobal);
        setTextToActionBar(getString(R.string.progress_view_comment_title));
        // Any exception from reading extras, init or starting the load, such as a failed cast or a
        // malformed name or date in the item, is shown as an alert Crouton with its message
        // instead of crashing, leaving the screen partly filled.
        try {
            videoItem = (VideoItem)getIntent().getSerializableExtra("photo");
            progressChild = (BaseChildObject) getIntent().getSerializableExtra("prCh");
            // Registered before init so that "babys_video_gallery" broadcasts reach the labels;
            // onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_video_gallery"));
            init();
            showComments();
        } catch (Exception e) {
            Crouton.makeText(this, ""+e.getMessage(), Style.ALERT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so LocalBroadcastManager no longer holds this
        // receiver, which references the activity's views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void init() {
        linearLayout = (LinearLayout) findViewById(R.id.layoutComments);
        editText = (EditText) findViewById(R.id.childEdit);
        editText.requestFocus();

        // Drops the extension from the stored file name; the playable URL is always path.video
        // plus this base name plus ".mp4" and a fixed query, so "clip.mov" plays as "clip.mp4". A
        // name without a dot makes lastIndexOf return -1 and substring throw, which onCreate's
        // catch reports.
        String baseName = videoItem.videoName.substring(0, videoItem.videoName.lastIndexOf("."));
        // Poster image: the resized folder path joined with the screenshot file name.
        String uriImage = videoItem.path.resized + videoItem.screenshot;

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameDots);
        // The dots frame opens the bottom menu with the same URL that is given to the player
        // below.
        frameLayout.setOnClickListener((v)-> showDialogBottom(videoItem.id, videoItem.path.video+baseName+".mp4?ctxfcghjdthm",videoItem));

        videoPlayerInitialization = new VideoPlayerInitialization(this,viewGlobal,videoItem.path.video+baseName+".mp4?ctxfcghjdthm");
        videoPlayerInitialization.initVideoView(uriImage);

        // Both values are parsed as integers, so getStringAge must return digits only; anything
        // else throws NumberFormatException into onCreate's catch.
        int ageIn = Integer.parseInt(DateUtils.getStringAge(progressChild.getBirth()));
        // Only the part of dateuploaded before the first space is passed, so the value must
        // contain a space; without one indexOf gives -1 and substring throws.
        int ageThis = Integer.parseInt(DateUtils.getStringAge(videoItem.dateuploaded.substring(0,videoItem.dateuploaded.indexOf(" "))));

        TextView t2_1 = (TextView)findViewById(R.id.childText1_1);
        // Shows the difference of the two values: with ageIn 30 and ageThis 6 the label reads 24
        // followed by the months string.
        t2_1.setText(""+(ageIn-ageThis)+getString(R.string.progress_months));

        TextView t2 = (TextView)findViewById(R.id.childText1);
        TextView t2_2 = (TextView)findViewById(R.id.childText2);
        t2.setText(getString(R.string.gellVidChildName,progressChild.getFirstName()));
        t2_2.setText(getString(R.string.gellVidChildNam2,progressChild.getFirstName()));

        TextView t2_3 = (TextView)findViewById(R.id.childText2_1);
        // This label shows ageIn itself, unlike the difference shown above.
        t2_3.setText(""+ageIn+getString(R.string.progress_months));

        TextView t2_6 = (TextView)findViewById(R.id.childText4_1);
        t2_6.setText(videoItem.duration);

        textDate = (TextView)findViewById(R.id.childText3_2_2);
        // getRightDate converts the raw upload string before DateFormat renders it in the app's
        // current format; comment rows use the same chain.
        DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(videoItem.dateuploaded));
        textDate.setText(dateFormat.getCurrentDateFormat());

        textDesc = (TextView)findViewById(R.id.childText5_1);
        // Description and title are set only when non-empty, so the layout's own text remains
        // otherwise.
        if(!TextUtils.isEmpty(videoItem.videodesc))
            textDesc.setText(videoItem.videodesc);

        textTitle = (TextView)findViewById(R.id.childText6_1);
        if(!TextUtils.isEmpty(videoItem.title))
            textTitle.setText(videoItem.title);

        buttonComments = (Button) findViewById(R.id.button);
        buttonComments.setOnClickListener(view -> {
            // An empty box shows an error dialog and sends nothing; the check compares the exact
            // string, so whitespace-only text is sent.
            if(editText.getText().toString().equals("")) {
                showDialogNotAll();
            } else {
                // Disabled until the request ends so repeated taps cannot post the same text
                // twice; both onSuccess and onFailure enable it again.
                buttonComments.setEnabled(false);
                sendComment();
            }
        });
    }

    private void showDialogNotAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true).setPositiveButton(getString(R.string.progress_ok),
                (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.error));
        alert.setMessage(getString(R.string.warning_not_all_fields_short));
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Builds one comment row and appends it to the bottom of linearLayout, so the order of calls
     * decides the display order.
     */
    private void initComment(VideoItem.CommentVideoItem comment){
        View view = View.inflate(this, R.layout.layout_comments_item, null);
        // The tag is the comment id; removeComments matches rows by this tag after a successful
        // delete.
        view.setTag(comment.id);
        ImageView imageView = (ImageView)view.findViewById(R.id.image);
        // The author image is made visible only when TotalApp.VERSION_SYSTEM equals
        // VERSION_SYSTEM_KEY; otherwise it keeps the layout's visibility, though the image is
        // still loaded.
        if(TotalApp.VERSION_SYSTEM!=null && TotalApp.VERSION_SYSTEM.equals(TotalApp.VERSION_SYSTEM_KEY)) {
            imageView.setVisibility(View.VISIBLE);
        }
        PicassoTrustAll.loadImage(comment.getAuthor_image(),imageView);
        // Long press offers deletion of this comment, passing its id and its video id.
        view.setOnLongClickListener(v -> {
            showDialogRemove(comment.id,comment.video_id);
            return true;
        });
        TextView textView = (TextView)view.findViewById(R.id.textViewName);
        // Author and text go through Html.fromHtml, so markup or entities in the server text are
        // rendered rather than shown literally.
        textView.setText(Html.fromHtml(comment.getAuthor()));
        textView = (TextView)view.findViewById(R.id.textViewDate);
        DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(comment.posteddate));
        textView.setText(dateFormat.getCurrentDateFormat());
        textView = (TextView)view.findViewById(R.id.textViewMsg);
        textView.setText(Html.fromHtml(comment.commenttext));
        linearLayout.addView(view);
    }

    private void sendComment(){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // Text is sent as typed; the video id is added only when videoItem exists.
        params.add("commenttext",editText.getText().toString());
        if(videoItem!=null)
            params.add("id", videoItem.id);
        LogApp.debug("comm", TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_add_comment&gallery_type=newprogress"
                +"&"+params);
        // The auth token is appended to the URL rather than sent as a parameter; the log line
        // above prints the parameters instead.
        client.post(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_add_comment&gallery_type=newprogress"
                +TotalApp.getAuthToken(),params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean payload) {
                super.onSuccess(statusCode, headers, response, payload);
                if(payload) {
                    Crouton.makeText(ProgressVideoCommentActivity.this,
                            getString(R.string.gall_comm_added),
                            Style.CONFIRM).show();
                    Gson gson = new GsonBuilder().create();
                    comments = gson.fromJson(response, AddingComments.class);
                    initComment(comments.comments.get(0));
                    // The box is cleared only on success, so a rejected post keeps the text for
                    // another try.
                    editText.setText("");
                }
                // Runs for true and false payloads alike, releasing the button and closing the
                // progress dialog.
                buttonComments.setEnabled(true);
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean payload) {
                super.onFailure(statusCode, headers, throwable, errorResponse, payload);
                LogApp.debug("comm"," FAIL "+errorResponse+" THROW "+ throwable);
                buttonComments.setEnabled(true);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                JSONObject data = new JSONObject(rawJsonData);
                return data.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Fetches all comments for the video and appends a row for each.
     */
    private void showComments() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        if(videoItem!=null)
            params.put("id", videoItem.id);
        LogApp.debug("comm", TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_load_comment&gallery_type=newprogress"+
                params);
        client.get(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_load_comment&gallery_type=newprogress"+TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean payload) {
                super.onSuccess(statusCode, headers, response, payload);
                // The dialog is closed before parsing, so a parse error caught below leaves the
                // screen without rows but not stuck on the spinner.
                disProgressDialog();
                if (payload) {
                    try {
                        comments = gson.fromJson(response, AddingComments.class);
                        // Reversed in place before rows are added, so the server's last element
                        // ends up at the top and its first at the bottom, next to where
                        // sendComment appends new ones.
                        Collections.reverse(comments.comments);
                        for(VideoItem.CommentVideoItem item:comments.comments){
                            initComment(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean payload) {
                super.onFailure(statusCode, headers, throwable, errorResponse, payload);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                JSONObject data = new JSONObject(rawJsonData);
                return data.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Receives the "babys_video_gallery" broadcast carrying date, title, desc and idImage extras.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            String date = i.getStringExtra("date");
            String title = i.getStringExtra("title");
            String desc = i.getStringExtra("desc");
            String idUpdate = i.getStringExtra("idImage");
            // Labels take the broadcast values directly, without the emptiness checks init
            // applies.
            textTitle.setText(title);
            textDate.setText(date);
            textDesc.setText(desc);
            // Also patches the matching item in GalleryVideoViewActivity's static list, stopping
            // at the first id match; nothing changes there if the list is null or no id matches.
            if(GalleryVideoViewActivity.videoItemList!=null){
                for(int t =0 ;t<GalleryVideoViewActivity.videoItemList.size();t++){
                    if(GalleryVideoViewActivity.videoItemList.get(t).id.equals(idUpdate)){
                        GalleryVideoViewActivity.videoItemList.get(t).date = date;
                        GalleryVideoViewActivity.videoItemList.get(t).title = title;
                        GalleryVideoViewActivity.videoItemList.get(t).videodesc = desc;
                        break;
                    }
                }
            }
            CroutonUtils.showConfirm(ProgressVideoCommentActivity.this);
        }
    };

    /**
     * Deletes one comment on the server; unlike the other requests it starts from TotalApp's
     * authenticated parameters and also sends gallery_type as a parameter.
     */
    private void removeComments(String id, String idVideo) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = TotalApp.getAuthRequestParams();
        params.add("comment_id",id);
        params.add("id_video",idVideo);
        params.add("gallery_type","newprogress");
        LogApp.debug("comm", TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_comment&gallery_type=newprogress"+params);
        client.get(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_comment"+TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean payload) {
                super.onSuccess(statusCode, headers, response, payload);
                disProgressDialog();
                if (payload) {
                    // Removes the row whose tag equals the deleted id; rows are tagged in
                    // initComment.
                    for(int t = 0;t<linearLayout.getChildCount();t++) {
                        if (linearLayout.getChildAt(t).getTag().equals(id)) {
                            linearLayout.removeViewAt(t);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean payload) {
                super.onFailure(statusCode, headers, throwable, errorResponse, payload);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                JSONObject data = new JSONObject(rawJsonData);
                return data.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Confirmation for comment deletion; back or an outside touch cancels it, and only the delete
     * button sends the request.
     */
    public void showDialogRemove(final String idComments, final String idPhoto) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true).setPositiveButton(getString(R.string.progress_delete),
                (dialog, which) -> {
                    removeComments(idComments,idPhoto);
                    dialog.dismiss();
                }).setNegativeButton(getString(R.string.progress_cancel),
                (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Bottom menu for the video built from itemsVideo through DialogMediaAdapter; the click
     * handler treats position 0 as edit, 1 as delete and 2 as cancel, so itemsVideo must keep that
     * order.
     */
    public void showDialogBottom(String idImage, String path, VideoItem item) {
        final Dialog dialog = new Dialog(this,R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Window attributes are changed directly: the animation style here and bottom gravity
        // after setContentView.
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View vi = View.inflate(this, R.layout.popup_list, null);
        final ListView listView = (ListView) vi.findViewById(R.id.listView);
        TextView textView = (TextView) vi.findViewById(R.id.textPopup);
        textView.setVisibility(View.GONE);
        View line = vi.findViewById(R.id.viewLine);
        line.setVisibility(View.GONE);
        listView.setOnItemClickListener((parent, v, position, id) ->{
            // Edit opens GalleryVideoEditActivity with the child, the video's id, path, title and
            // description, and a reformatted date.
            if(position == 0) {
                Intent intent = new Intent(this, GalleryVideoEditActivity.class);
                intent.putExtra("task","newprogress");
                intent.putExtra("chid",String.valueOf(progressChild.getId()));
                intent.putExtra("idUpdate",idImage);
                intent.putExtra("age",DateUtils.getStringAge(progressChild.getBirth()));
                intent.putExtra("birth",progressChild.getBirth());
                intent.putExtra("rTitle", progressChild.getRoomTitle());
                intent.putExtra("fName", progressChild.getFirstName());
                intent.putExtra("image", progressChild.getImage());
                intent.putExtra("path",path);
                intent.putExtra("child",progressChild);
                // Normalises item.date to dd.MM.yyyy: a dotted value is rebuilt from its first two
                // characters, characters 3 to 5 and the rest, while any other value is read as
                // yyyy-MM-dd, taking the day from characters 8 to 10, the month from 5 to 7 and
                // the year from 0 to 4, so it needs at least ten characters.
                String date = item.date.contains(".")?item.date.substring(0,2)+"."+item.date.substring(3,5)+"."+item.date.substring(6)
                        :(item.date.substring(8,10)+"."+item.date.substring(5,7)+"."+item.date.substring(0,4));
                intent.putExtra("date", date);
                intent.putExtra("title", item.title);
                intent.putExtra("desc", item.videodesc);
                startActivity(intent);
                dialog.dismiss();
            } else if(position == 1) {
                dialog.dismiss();
                // The menu is dismissed first, then a second confirmation is required before the
                // video is deleted.
                showDialogRemoveVideo(idImage);
            }  else if(position == 2) {
                dialog.dismiss();
            }
        });
        listView.setAdapter(new DialogMediaAdapter(this,itemsVideo));
        dialog.setContentView(vi);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }

    /**
     * Unlike comment deletion, this confirmation cannot be dismissed by back or an outside touch;
     * a button must be chosen.
     */
    private void showDialogRemoveVideo(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setPositiveButton(getString(R.string.progress_delete),
                (dialog, which) -> {
                    removeVideo(id);
                    dialog.dismiss();
                }).setNegativeButton(getString(R.string.progress_cancel),
                (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Deletes the video on the server; with a null id no parameters are sent.
     */
    private void removeVideo(final String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        if(id!=null) {
            params.put("gallery_type", "newprogress");
            params.put("id",id);
        }
        LogApp.debug("GalleryRem", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + "&"+params);
        // There is no onStart override here, so no progress dialog is shown during this request,
        // and onFailure only passes to the superclass.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean payload) {
                super.onSuccess(statusCode, headers, response, payload);
                if (payload) {
                    // On success the video is removed from ProgressViewVideo's shared list, other
                    // screens are told through "baby_video_change", RESULT_OK is set and the
                    // activity finishes; if the id is not in that list, none of this happens and
                    // the screen stays open.
                    for(int i = 0;i<ProgressViewVideo.videoList.videos.size();i++) {
                        if (ProgressViewVideo.videoList.videos.get(i).id.equals(id)) {
                            ProgressViewVideo.videoList.videos.remove(i);
                            LocalBroadcastManager.getInstance(ProgressVideoCommentActivity.this).sendBroadcast(new Intent("baby_video_change"));
                            setResult(RESULT_OK);
                            finish();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean payload) {
                super.onFailure(statusCode, headers, throwable, errorResponse, payload);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("GalleryRem", "Data " + rawJsonData);
                JSONObject data = new JSONObject(rawJsonData);
                return data.getJSONObject("result").getBoolean("complete");
            }
        });
    }

}
