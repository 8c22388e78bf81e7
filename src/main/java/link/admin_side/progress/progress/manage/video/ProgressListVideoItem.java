/*
 * List row for one progress video. It plays the clip in an embedded JCVideoPlayer and shows the
 * child's name labels, the duration, the upload date, the child's current age and the age when the
 * video was taken, plus a comments button and a bottom menu. The menu's edit entry opens
 * GalleryVideoEditActivity with the child and video details. Remove asks for confirmation, posts a
 * delete request and, on success, drops the entry from the static ProgressViewVideo.videoList,
 * broadcasts a change and finishes the hosting activity once that list is empty. Callers must set
 * the child and the video item before binding, since binding dereferences both.
 */
package link.admin_side.progress.progress.manage.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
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
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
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

    /**
     * An Activity is needed because this item calls startActivityForResult, setResult and finish
     * on it.
     */
    private Activity context;
    private ProgressOverviewModel.ProgressChild child;
    private String id;
    private String typeOf;
    private String tab;
    private String eyo;
    private VideoItem videoItem;

    public ProgressListVideoItem(String id, Activity context) {
        super(id);
        this.context = context;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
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

    public ProgressOverviewModel.ProgressChild getChild() {
        return child;
    }

    public void setChild(ProgressOverviewModel.ProgressChild child) {
        this.child = child;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.galleries_media_video_list_item;
    }

    @Override
    public int hashCode() {
        // The id must be a numeric string, since it is parsed as a decimal integer to form the
        // hash.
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
        // The age comes from the child's birth date through DateUtils.getStringAge and must be an
        // integer string; it is shown below with the month suffix.
        int age = Integer.parseInt(DateUtils.getStringAge(getChild().getBirth()));
        holder.txtPhotoTakenAge.setText(context.getString(R.string.gellVidChildName, getChild().getFirstName()));
        holder.txtCurrAge.setText(context.getString(R.string.gellVidChildNam2, getChild().getFirstName()));

        holder.txtDuration.setText(videoItem.duration);
        // video file name without its extension
        String name = videoItem.videoName.substring(0, videoItem.videoName.lastIndexOf("."));
        // The resized screenshot serves both as the player poster and as the thumb passed to the
        // edit screen.
        String path = videoItem.path.resized + videoItem.screenshot;
        // The playable URL always uses .mp4, so a videoName of "clip.mov" plays as clip.mp4 from
        // the video folder. The name must contain a dot; otherwise lastIndexOf gives -1 and the
        // substring above throws.
        initVideoView(holder.jcVideoPlayerStandard, videoItem.path.video + name + ".mp4?ctxfcghjdthm", path);

        // Both listeners capture this row's name and path and are set again on every bind, so a
        // recycled view acts on its current video.
        holder.button.setOnClickListener(v -> {
            startCommentsActivity(getVideoItem());
        });

        holder.frameDots.setOnClickListener(v -> {
            showDialogBottom(videoItem.id, videoItem.path.video + name + ".mp4?ctxfcghjdthm", videoItem, path);
        });
        // Stays 0 when no upload date is known, so the taken age then equals the current age.
        int ageDate = 0;
        if (videoItem.dateuploaded != null && !TextUtils.isEmpty(videoItem.dateuploaded)) {
            holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(videoItem.dateuploaded)).getCurrentDateFormat());
            // Only the part before the first space is aged, which drops a time of day; a value
            // without a space is aged as a whole.
            ageDate = videoItem.dateuploaded.contains(" ") ?
                    Integer.parseInt(DateUtils.getStringAge(videoItem.dateuploaded.substring(0, videoItem.dateuploaded.indexOf(" ")))) :
                    Integer.parseInt(DateUtils.getStringAge(videoItem.dateuploaded));
        }
        holder.txtCurrAgeValue.setText(age + context.getString(R.string.gallery_month));
        // The taken age is the current age minus the upload date's value: 30 and 12 give 18, while
        // 5 and 8 give -3, which is clamped to 0.
        int ageCalc = age - ageDate;
        if (ageCalc < 0) {
            ageCalc = 0;
        }
        holder.txtPhotoTakenAgeValue.setText(ageCalc + context.getString(R.string.gallery_month));
    }

    public void startCommentsActivity(VideoItem videoItem) {
        // Uses the same extras and request code 180 as the grid cell, so one comment screen serves
        // both layouts.
        Intent intent = new Intent(context, ProgressVideoCommentActivity.class);
        intent.putExtra("prCh", child)
                .putExtra("typeOf", typeOf)
                .putExtra("pos", tab)
                .putExtra("eyo", eyo)
                .putExtra("photo", videoItem);
        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Spans every column, so each video row fills the full width.
        return spanCount;
    }

    /**
     * Looks up each row view once per inflated layout; all these ids must exist in
     * galleries_media_video_list_item.
     */
    static class ViewHolder extends BaseListFlexibleViewHolder {

        public TextView txtCurrAge;
        public TextView txtDuration;
        public TextView txtCurrAgeValue;
        public TextView txtPhotoTakenAge;
        public TextView txtPhotoTakenAgeValue;
        public TextView txtDate;
        public Button button;
        JCVideoPlayerStandard jcVideoPlayerStandard;
        public FrameLayout frameDots;


        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            jcVideoPlayerStandard = view.findViewById(R.id.custom_videoplayer_standard);
            txtCurrAge = view.findViewById(R.id.txtCurrAge);
            txtDuration = view.findViewById(R.id.txtDurationValue);
            txtCurrAgeValue = view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = view.findViewById(R.id.txtPhotoTakenAgeValue);
            txtDate = view.findViewById(R.id.txtDateValue);
            button = view.findViewById(R.id.button);
            frameDots = view.findViewById(R.id.frameDots);
        }


    }

    private void initVideoView(JCVideoPlayerStandard videoView, String url1, String path) {
        videoView.setUp(url1, "");
        // No poster is loaded when path is null; otherwise the fixed query suffix is appended, as
        // on the video URL.
        if (path != null) {
            PicassoTrustAll.loadImageVideo(path + "?ctxfcghjdthm", videoView.ivThumb);
        }
    }

    public void showDialogBottom(String id, String url, VideoItem videoItem, String path) {
        // A cancellable dialog using the diary dialog style for both look and window animation;
        // tapping outside closes it.
        final Dialog dialog = new Dialog(context, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View convertView = View.inflate(context, R.layout.popup_list, null);
        ListView lv = (ListView) convertView.findViewById(R.id.listView);
        convertView.findViewById(R.id.textPopup).setVisibility(View.GONE);
        convertView.findViewById(R.id.viewLine).setVisibility(View.GONE);
        // Click positions follow the order of ActivityNavigateMoxy.itemsVideo, the list the
        // adapter below shows, so reordering that list changes which action each row runs.
        lv.setOnItemClickListener((parent, view, position, id1) -> {
            if (position == 0) { //edit
                Intent intent = new Intent(context, GalleryVideoEditActivity.class);
                // The edit screen gets the "newprogress" task, this video's id as idUpdate, the
                // child's id, age, birth, room, first name, photo and whole object, and the video
                // URL and thumb.
                intent.putExtra("task", "newprogress")
                        .putExtra("chid", String.valueOf(child.getId()))
                        .putExtra("idUpdate", id)
                        .putExtra("age", DateUtils.getStringAge(child.getBirth()))
                        .putExtra("birth", child.getBirth())
                        .putExtra("rTitle", child.getRoomTitle())
                        .putExtra("fName", child.getFirstName())
                        .putExtra("image", child.photograph)
                        .putExtra("path", url)
                        .putExtra("thumb", path)
                        .putExtra("child", child);
                // Normalises the upload date to dd.MM.yyyy. A value containing a dot keeps
                // characters 0-1, 3-4 and 6 onward, rejoined with dots. A value shaped yyyy-MM-dd
                // is rebuilt from its day, month and year slices. Both branches throw if the
                // string is shorter than those slices.
                String date = videoItem.dateuploaded.contains(".") ? videoItem.dateuploaded.substring(0, 2) + "." + videoItem.dateuploaded.substring(3, 5) + "." + videoItem.dateuploaded.substring(6) : videoItem.dateuploaded.substring(8, 10) + "." + videoItem.dateuploaded.substring(5, 7) + "." + videoItem.dateuploaded.substring(0, 4);
                intent.putExtra("date", date)
                        .putExtra("title", videoItem.title)
                        .putExtra("desc", videoItem.videodesc);
                context.startActivity(intent);
                dialog.dismiss();
            } else if (position == 1) { //remove
                dialog.dismiss();
                // The menu is closed first, so only the confirmation dialog stays on screen.
                showDialogRemoveVideo(id);
            } else if (position == 2) { //close
                dialog.dismiss();
            }
        });
        DialogMediaAdapter adapter = new DialogMediaAdapter(context, ActivityNavigateMoxy.itemsVideo);
        lv.setAdapter(adapter);
        dialog.setContentView(convertView);
        // Gravity is set before show, so the menu appears at the bottom of the window.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }

    private void showDialogRemoveVideo(String id) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.progress_delete), (dialog, which) -> {
                    // The request runs asynchronously, so this dialog closes at once, before the
                    // server answers.
                    removeVideo(id);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.progress_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setTitle(context.getString(R.string.warning));
        alertDialog.setMessage(context.getString(R.string.delete_info));
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    void removeVideo(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        // With a null id the request is posted with no parameters at all.
        if (id != null) {
            params.put("gallery_type", "newprogress");
            params.put("id", id);
        }


        // The auth token string is appended directly after the query.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean complete) {
                        super.onSuccess(statusCode, headers, responseString, complete);
                        // Nothing changes locally unless the server reported complete as true.
                        if (complete) {
                            int i = 0;
                            int lent = ProgressViewVideo.videoList.videos.size();
                            for (; i < lent; i++) {
                                // Removes only the first entry with this id and then stops, so the
                                // loop never reads a shifted index. Listeners learn of the change
                                // through the local "baby_video_change" broadcast.
                                if (ProgressViewVideo.videoList.videos.get(i).id.equals(id)) {
                                    ProgressViewVideo.videoList.videos.remove(i);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("baby_video_change"));
                                    break;
                                }
                            }
                            // Checked even when no entry matched: an empty shared list sets
                            // RESULT_OK and closes the hosting activity.
                            if (ProgressViewVideo.videoList.videos.size() == 0) {
                                context.setResult(Activity.RESULT_OK);
                                context.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean data) {
                        // Failures only reach the base handler; the shared list and the screen
                        // stay as they were.
                        super.onFailure(statusCode, headers, throwable, responseString, data);
                    }

                    @Override
                    protected Boolean parseResponse(String data, boolean stringResponse) throws Throwable {
                        LogApp.debug("GalleryRem", "Data " + data);
                        // Expects a JSON body whose result object holds a boolean complete;
                        // org.json throws if either is missing or of another type.
                        JSONObject jsonObject = new JSONObject(data).getJSONObject("result");
                        return jsonObject.getBoolean("complete");
                    }
                });
    }

}
