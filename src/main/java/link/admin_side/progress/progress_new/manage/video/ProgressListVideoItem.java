/*
 * Full-width list row for a child's progress video: an inline player with a preview image, the
 * duration, the upload date and two age values with the gallery_month suffix, plus a comment
 * button and a menu. The caller must set the child and the video item before binding. The menu
 * opens a bottom dialog. Its first entry launches the edit screen with child and video data; its
 * second asks for confirmation and then posts a delete request. When that request returns true,
 * the video is removed from the shared ProgressViewVideo.videoList, a local "baby_video_change"
 * broadcast is sent, and the host activity finishes with RESULT_OK once that list is empty.
 */
package link.admin_side.progress.progress_new.manage.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.galleries.videogallery.view.GalleryVideoEditActivity;
import link.admin_side.galleries.videogallery.view.comment.VideoCommentViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class ProgressListVideoItem extends AbstractItem<ProgressListVideoItem.ViewHolder> {

    private String id;
    private VideoItem videoItem;
    private Activity context;
    private BaseChildObject child;
    private String typeOf;
    private String tab;
    private String eyo;

    public ProgressListVideoItem(String id, Activity context) {
        super(id);
        this.context = context;
        this.setDraggable(false);
        this.setHidden(false);
        this.setSelectable(false);
    }

    public void setTypeOf(String typeOf) {
        this.typeOf = typeOf;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setEyo(String eyo) {
        this.eyo = eyo;
    }

    public BaseChildObject getChild() {
        return child;
    }

    public void setChild(BaseChildObject child) {
        this.child = child;
    }

    @Override
    public int hashCode() {
        // The hash is the id parsed as a decimal integer, so setId must have received a numeric
        // string before the item is hashed, or parseInt throws NumberFormatException.
        return Integer.parseInt(id);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        LogApp.debug("EmojiTry", "bindViewHolder position " + position);
        // The child must be set and its birth value must give an integer age string, otherwise
        // this throws before any view is filled.
        int ageChild = Integer.parseInt(DateUtils.getStringAge(getChild().getBirth()));

        holder.txtPhotoTakenAge.setText(context.getString(R.string.gellVidChildName, getChild().getFirstName()));
        holder.txtCurrAge.setText(context.getString(R.string.gellVidChildNam2, getChild().getFirstName()));
        holder.txtDuration.setText(videoItem.duration);
        // This strips the extension at the last dot, e.g. "clip.mov" gives "clip"; a name without
        // a dot makes lastIndexOf return -1 and substring throws StringIndexOutOfBoundsException.
        String fileName = videoItem.videoName.substring(0, videoItem.videoName.lastIndexOf("."));
        String thumbPrev = videoItem.path.resized + videoItem.screenshot;

        // The playable URL always points at an .mp4 with the same base name in the video
        // directory, e.g. "clip.mov" becomes path.video + "clip.mp4" + suffix, whatever the
        // uploaded extension was.
        initVideoView(holder.jcVideoPlayerStandard, videoItem.path.video + fileName + ".mp4?ctxfcghjdthm", thumbPrev);

        holder.button.setOnClickListener(v -> startCommentsActivity(getVideoItem()));

        // The lambda captures this bind's fileName and thumbPrev, and the listener is reset on
        // each bind, so a recycled row acts on its current video.
        holder.frameDots.setOnClickListener(v -> {
            showDialogBottom(videoItem.id,videoItem.path.video + fileName + ".mp4?ctxfcghjdthm", videoItem,thumbPrev);
        });


        // With no upload date this stays 0, so the second age shown equals the child's current
        // age.
        int ageUploaded = 0;
        if (videoItem.dateuploaded != null && !TextUtils.isEmpty(videoItem.dateuploaded)) {
            holder.txtDate.setText((new DateFormat(DateUtils.getRightDate(videoItem.dateuploaded))).getCurrentDateFormat());
            if (videoItem.dateuploaded.contains(" ")) {
                // A value holding a date, a space and a time keeps only the text before the first
                // space for the age calculation.
                String uploadedYearStr = videoItem.dateuploaded.substring(0, videoItem.dateuploaded.indexOf(" "));
                ageUploaded = Integer.parseInt(DateUtils.getStringAge(uploadedYearStr));
            } else {
                ageUploaded = Integer.parseInt(DateUtils.getStringAge(videoItem.dateuploaded));
            }

        }
        holder.txtCurrAgeValue.setText(ageChild + context.getString(R.string.gallery_month));
        // For example, a child age of 30 and an upload value of 6 show 24; if the upload value is
        // larger, the result is clamped to 0 rather than shown as negative.
        int diff = ageChild - ageUploaded;
        if (diff < 0)
            diff = 0;
        holder.txtPhotoTakenAgeValue.setText(diff + context.getString(R.string.gallery_month));
    }

    public void startCommentsActivity(VideoItem videoItem) {
        Intent intent = new Intent(context, VideoCommentViewActivity.class);
        intent.putExtra("child", child).putExtra("video", videoItem).putExtra("task","newprogress");
        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.galleries_media_video_list_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Taking the whole span count makes each video row fill the full width of the grid.
        return spanCount;
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {

        public TextView txtDuration;
        public TextView txtCurrAge;
        public TextView txtCurrAgeValue;
        public TextView txtPhotoTakenAge;
        public TextView txtPhotoTakenAgeValue;
        public TextView txtDate;
        public Button button;
        public FrameLayout frameDots;
        JCVideoPlayerStandard jcVideoPlayerStandard;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            // All child views are looked up once per holder, so binding only sets values and
            // listeners.
            jcVideoPlayerStandard = (JCVideoPlayerStandard) view.findViewById(R.id.custom_videoplayer_standard);
            txtCurrAge = (TextView) view.findViewById(R.id.txtCurrAge);
            txtDuration = (TextView) view.findViewById(R.id.txtDurationValue);
            txtCurrAgeValue = (TextView) view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = (TextView) view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = (TextView) view.findViewById(R.id.txtPhotoTakenAgeValue);
            txtDate = (TextView) view.findViewById(R.id.txtDateValue);
            button = (Button) view.findViewById(R.id.button);
            frameDots = (FrameLayout) view.findViewById(R.id.frameDots);
        }
    }
    private void initVideoView(JCVideoPlayerStandard player, String videoURL, String thumbPrev){
        // The player gets the URL with an empty title; the preview image goes into the player's
        // own ivThumb with the same fixed query suffix.
        player.setUp(videoURL, "");
        if (thumbPrev != null) {
            PicassoTrustAll.loadImageVideo(thumbPrev+ "?ctxfcghjdthm", player.ivThumb);
        }
    }
    public void showDialogBottom(String id, String url, VideoItem videoItem,String thumb) {

        // The menu can be closed by back press or by touching outside, in which case no action
        // runs.
        final Dialog dialog = new Dialog(context, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.AppCompatDiaryDialog;

        View sheetView = View.inflate(context, R.layout.popup_list, null);

        ListView listView = (ListView) sheetView.findViewById(R.id.listView);
        // The popup's heading and divider are hidden, so the sheet shows only the action list.
        sheetView.findViewById(R.id.textPopup).setVisibility(View.GONE);
        sheetView.findViewById(R.id.viewLine).setVisibility(View.GONE);

        // Positions follow the order of ActivityNavigateMoxy.itemsVideo: 0 opens the edit screen,
        // 1 asks to delete, 2 only closes the menu.
        listView.setOnItemClickListener((parent, rowView, position, id2) -> {
            if (position == 0) {
                Intent intent = new Intent(context, GalleryVideoEditActivity.class);
                // Child fields go both as separate string extras and as the whole child object;
                // the key "chid" is what the edit screen receives the id under.
                intent.putExtra("task","newprogress").putExtra("chid", String.valueOf(child.getId()))
                        .putExtra("idUpdate", id).putExtra("age", DateUtils.getStringAge(child.getBirth())).putExtra("birth", child.getBirth())
                        .putExtra("rTitle", child.getRoomTitle()).putExtra("fName", child.getFirstName()).putExtra("image", child.getImage())
                        .putExtra("path",url).putExtra("thumb",thumb).putExtra("child",child);

                final String poy;
                final String poz;
                final String tur;

                // The upload date is turned into day.month.year text: an empty value gives a null
                // extra. A dotted value is taken as day, month, year at fixed offsets, with
                // everything from index 6 kept as the year part. Any other value is read as
                // year-month-day at offsets 0-4, 5-7 and 8-10, so an input shaped yyyy-MM-dd
                // becomes dd.MM.yyyy.
                if(TextUtils.isEmpty(videoItem.dateuploaded)){
                    poy = null;
                    poz = null;
                    tur = null;

                } else if(videoItem.dateuploaded.contains(".")){
                    poy = videoItem.dateuploaded.substring(0, 2);
                    poz = videoItem.dateuploaded.substring(3, 5);
                    tur = videoItem.dateuploaded.substring(6);

                } else {
                    poy = videoItem.dateuploaded.substring(8,10);
                    poz = videoItem.dateuploaded.substring(5, 7);
                    tur = videoItem.dateuploaded.substring(0, 4);

                }

                intent.putExtra("date", poy == null ? null : poy + "." + poz + "." + tur)
                        .putExtra("title", videoItem.title)
                        .putExtra("desc", videoItem.videodesc);
                // The edit screen is started without a result request, so nothing comes back to
                // the host; the menu closes after the launch.
                context.startActivity(intent);
                dialog.dismiss();

            } else if (position == 1) {
                dialog.dismiss();
                // The menu is dismissed first, so only the confirmation dialog stays on screen.
                showDialogRemoveVideo(id);
            } else if (position == 2) {
                dialog.dismiss();
            }
        });

        // Row labels come from the static ActivityNavigateMoxy.itemsVideo list, which must keep
        // the order the click handler expects.
        DialogMediaAdapter dialogMediaAdapter = new DialogMediaAdapter(context, ActivityNavigateMoxy.itemsVideo);

        listView.setAdapter(dialogMediaAdapter);

        dialog.setContentView(sheetView);
        Window window2 = dialog.getWindow();
        WindowManager.LayoutParams wlp2 = window2.getAttributes();

        // The sheet is anchored to the bottom of the screen; the content view is set before this.
        wlp2.gravity = Gravity.BOTTOM;
        dialog.show();
    }
    private void showDialogRemoveVideo(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                // Устанавливаем кнопки
                .setPositiveButton(context.getString(R.string.progress_delete), (dialog, which) -> {
                    // The delete request is asynchronous, so the dialog closes before the server
                    // answers.
                    removeVideo(id);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.progress_cancel), (dialog, which) -> dialog.dismiss());

        // Создаем экземпляр диалога
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.warning));
        alert.setMessage(context.getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(true);
        alert.show();

    }
    void removeVideo(final String id) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);


        RequestParams params = new RequestParams();

        // With a null id the body stays empty, but the request is still posted.
        if (id != null) {
            params.put("gallery_type", "newprogress");
            params.put("id", id);
        }
        // The auth token string is appended directly after the query string, so it must carry its
        // own separator.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean data) {
                super.onSuccess(statusCode, headers, responseString, data);

                // data is unboxed here, so parseResponse must return a non-null Boolean on
                // success.
                if (data) {

                    // This is a linear search of the shared static list; only the first matching
                    // id is removed and broadcast, and the break stops the loop before the shifted
                    // indices matter.
                    for (int i = 0; i < ProgressViewVideo.videoList.videos.size(); i++) {

                        if (ProgressViewVideo.videoList.videos.get(i).id.equals(id)) {
                            ProgressViewVideo.videoList.videos.remove(i);
                            Intent intent = new Intent("baby_video_change");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            break;
                        }
                    }

                    // Close the screen once the last video is gone
                    if (ProgressViewVideo.videoList.videos.size() == 0) {
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean data) {
                // Failure handling is left to BaseResponseHandler; the list and the screen stay
                // unchanged.
                super.onFailure(statusCode, headers, throwable, responseString, data);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("GalleryRem", "Data " + rawJsonData);
                // The response must look like {"result": {"complete": bool}}; a missing key makes
                // JSONObject throw JSONException out of parseResponse.
                JSONObject jsonResult = new JSONObject(rawJsonData).getJSONObject("result");
                return jsonResult.getBoolean("complete");
            }
        });
    }
}
