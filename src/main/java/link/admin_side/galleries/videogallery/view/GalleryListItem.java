/*
 * Row for one video in a FlexibleAdapter list: it sets up an inline player with the video's .mp4
 * URL and thumbnail, and shows the duration, the upload date and the child's current age and age
 * at upload. It wires two actions: the comments button opens the comment screen, and the dots
 * frame opens a bottom dialog that can start the edit screen or post a delete request after
 * confirmation. On a confirmed delete, the matching entry is removed from the static list in
 * GalleryVideoViewActivity. Then iUpdate refreshes the screen, or the host activity finishes if
 * that list is now empty.
 */
package link.admin_side.galleries.videogallery.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.galleries.videogallery.overview.VideoItem;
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

public class GalleryListItem extends AbstractItem<GalleryListItem.ViewHolder> {

    private String id;
    private Activity context;
    private VideoItem videoItem;
    private BaseChildObject child;
    private String task;
    List<String> imgUrls;
    private String month;
    private String year;
    private List<VideoItem> videoItemList;
    /**
     * Callback run after a successful delete that leaves at least one video in the shared list.
     */
    IUpdate iUpdate;

    public GalleryListItem(String itemId, Activity context, IUpdate iUpdate) {
        super(itemId);
        this.context = context;
        this.iUpdate = iUpdate;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
    }

    public void setVideoItemList(List<VideoItem> videoItemList) {
        this.videoItemList = videoItemList;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setVideo(VideoItem videoItem) {
        this.videoItem = videoItem;
    }

    public BaseChildObject getChild() {
        return child;
    }

    public void setChild(BaseChildObject child) {
        this.child = child;
    }

    public String getMonth() {
        return this.month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public VideoItem getVideoItem() {
        return this.videoItem;
    }

    public String getTask() {
        return this.task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public GalleryListItem.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new GalleryListItem.ViewHolder(view, adapter, getTask());
    }

    public void bindViewHolder(FlexibleAdapter adapter, GalleryListItem.ViewHolder holder, int position, List payloads) {
        // The child's first name goes into both age labels, so setChild must be called before
        // binding or getChild() returns null here.
        holder.txtPhotoTakenAge.setText(this.context.getString(R.string.videos_gallery_view_edittext_ageVideoTaken_android, " " + getChild().getFirstName()));
        holder.txtCurrAge.setText(this.context.getString(R.string.videos_gallery_view_edittext_currentAge_android, " " + getChild().getFirstName()));
        holder.txtDuration.setText(this.videoItem.duration);
        // Strips the extension after the last dot, so "clip.mov" becomes "clip" and the player
        // gets path.video + "clip.mp4" plus the suffix. A videoName without a dot makes
        // lastIndexOf return -1, and substring(0, -1) throws.
        String fileName = videoItem.videoName.substring(0, videoItem.videoName.lastIndexOf("."));
        initVideoView(holder.jcVideoPlayerStandard, videoItem.path.video + fileName + ".mp4?ctxfcghjdthm", videoItem.path.thumb + videoItem.screenshot);
        holder.button.setOnClickListener((View e) -> startCommentsActivity(getVideoItem()));
        // The dialog gets the same .mp4 URL as the player, so the edit screen receives the path
        // that is actually played.
        holder.frameDots.setOnClickListener((View e) -> showDialogBottom(videoItem.id, child, videoItem.path.video + fileName + ".mp4?ctxfcghjdthm", videoItem));


        // uploadDate stays empty when dateuploaded is null or empty, and in that case txtDate is
        // not set here.
        String uploadDate = "";
        if ((this.videoItem.dateuploaded != null) && (!TextUtils.isEmpty(this.videoItem.dateuploaded))) {
            String date = this.videoItem.dateuploaded;
            if (this.videoItem.dateuploaded.contains(" ")) {
                // Keeps only the part before the first space, so a "yyyy-MM-dd HH:mm:ss" value
                // becomes "yyyy-MM-dd" before it is formatted for display.
                date = this.videoItem.dateuploaded.substring(0, this.videoItem.dateuploaded.indexOf(" "));
            }
            uploadDate = date;
            holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
        }
        // Current age is computed from the birth date alone, while the age at upload below is the
        // month difference between birth and the trimmed upload date.
        holder.txtCurrAgeValue.setText(DateUtils.getStringAge(getChild().getBirth()) + this.context.getString(R.string.application_item_Months));
        holder.txtPhotoTakenAgeValue.setText(DateUtils.getDiffInMonths(DateUtils.getRightDate(getChild().getBirth()), DateUtils.getRightDate(uploadDate)) + this.context.getString(R.string.application_item_Months));
    }


    public void startCommentsActivity(VideoItem item) {
        Intent intent = new Intent(this.context, VideoCommentViewActivity.class);
        intent.putExtra("video", item).putExtra("child", this.child).putExtra("year", this.year).putExtra("month", this.month).putExtra("id", this.id).putExtra("task", this.task);
        this.context.startActivityForResult(intent, 180);
    }

    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    /**
     * Shows a cancelable dialog pinned to the bottom, listing the options in
     * ActivityNavigateMoxy.itemsVideo. Position 0 opens the edit screen, 1 asks to confirm
     * deletion and 2 only closes the dialog, so the order of that list must match these branches.
     */
    public void showDialogBottom(String id, BaseChildObject child, String path, VideoItem videoItem) {
        final Dialog dialog = new Dialog(context, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View popupView = View.inflate(context, R.layout.popup_list, null);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        // 8 is View.GONE, which hides the popup's title text and divider line.
        popupView.findViewById(R.id.textPopup).setVisibility(8);
        popupView.findViewById(R.id.viewLine).setVisibility(8);
        listView.setOnItemClickListener((parent, view, position, rowId) -> {
            if (position == 0) {
                Intent intent = new Intent(context, GalleryVideoEditActivity.class);
                // Passes the child's details, the video id under "idUpdate" and the playable path
                // to the edit screen; the keys must match what GalleryVideoViewActivity's edit
                // counterpart reads.
                intent.putExtra("task", task).putExtra("chid", String.valueOf(child.getId())).putExtra("idUpdate", id).putExtra("age", DateUtils.getStringAge(child.getBirth())).putExtra("birth", child.getBirth()).putExtra("rTitle", child.getRoomTitle())
                        .putExtra("fName", child.getFirstName()).putExtra("image", child.getImage()).putExtra("path", path).putExtra("child", child);
                String dateFormat1 = "";
                String dateFormat2 = "";
                String dateFormat3 = "";
                // Normalises the upload date to dd.MM.yyyy by fixed positions. A dotted value is
                // taken as already day.month.year, with everything from index 6 on kept as the
                // year part. Any other value is read as yyyy-MM-dd, so "yyyy-MM-dd" gives day
                // 8–10, month 5–7 and year 0–4. dateuploaded must be non-null, and in the second
                // form at least 10 characters long.
                if (videoItem.dateuploaded.contains(".")) {
                    dateFormat1 = videoItem.dateuploaded.substring(0, 2);
                    dateFormat2 = videoItem.dateuploaded.substring(3, 5);
                    dateFormat3 = videoItem.dateuploaded.substring(6);
                } else {
                    dateFormat1 = videoItem.dateuploaded.substring(8, 10);
                    dateFormat2 = videoItem.dateuploaded.substring(5, 7);
                    dateFormat3 = videoItem.dateuploaded.substring(0, 4);
                }
                intent.putExtra("date", dateFormat1 + "." + dateFormat2 + "." + dateFormat3).putExtra("title", videoItem.title).putExtra("desc", videoItem.videodesc);
                // Started with startActivity, not for a result, so the list is not refreshed
                // through onActivityResult from this path.
                context.startActivity(intent);
                dialog.dismiss();
            } else if (position == 1) {
                // Closes the options dialog before opening the confirmation, so only one dialog is
                // on screen at a time.
                dialog.dismiss();
                showDialogRemoveVideo(id);
            } else if (position == 2) {
                dialog.dismiss();
            }
        });
        listView.setAdapter(new DialogMediaAdapter(context, ActivityNavigateMoxy.itemsVideo));
        dialog.setContentView(popupView);
        dialog.getWindow().getAttributes().gravity = 80;
        dialog.show();
    }

    private void showDialogRemoveVideo(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Only the positive button calls removeVideo; cancel, back and an outside touch just
        // dismiss the alert.
        builder.setCancelable(true).setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialogInterface, which) -> {
            removeVideo(id);
            dialogInterface.dismiss();
        }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialogInterface, which) -> dialogInterface.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_warning));
        alertDialog.setMessage(context.getString(R.string.application_alert_deleting));
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private void removeVideo(final String videoId) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        // With a null id neither gallery_type nor id is added, but the request is still posted.
        if (videoId != null) {
            params.put("gallery_type", this.task);
            params.put("id", videoId);
        }
        LogApp.debug("GalleryRem", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + TotalApp.getAuthToken() + "&" + params);
        // The auth token is appended directly to the query string, and the form params go in the
        // POST body.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean complete) {
                super.onSuccess(statusCode, headers, responseString, complete);
                // complete is the result.complete flag extracted by parseResponse below.
                if (complete) {
                    // Removes only the first entry whose id matches and then stops, since removing
                    // it shifts later indices. If the list still has entries, iUpdate redraws; if
                    // it is empty, the host activity closes because there is nothing left to show.
                    for (int i = 0; i < GalleryVideoViewActivity.videoItemList.size(); i++) {
                        if (GalleryVideoViewActivity.videoItemList.get(i).id.equals(videoId)) {
                            GalleryVideoViewActivity.videoItemList.remove(i);
                            if (GalleryVideoViewActivity.videoItemList.size() != 0) {
                                iUpdate.update();
                                break;
                            } else {
                                context.finish();
                                break;
                            }
                        }
                    }
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("GalleryRem", "Data " + rawJsonData);
                // Reads result.complete from the JSON body; a missing "result" object or
                // "complete" field makes the JSON parsing throw instead of returning a value.
                return Boolean.valueOf(new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete"));
            }
        });
    }

    /**
     * Gives the player its URL with an empty title and loads the thumbnail into the player's own
     * thumb view. The fixed query suffix is added to the thumbnail URL here, while the video path
     * already carries it from the caller.
     */
    private void initVideoView(JCVideoPlayerStandard jcVideoPlayerStandard, String path, String screenshot) {
        LogApp.debug("VideoRefactor", " / path " + path + " / " + screenshot + "?ctxfcghjdthm");
        jcVideoPlayerStandard.setUp(path, "");
        if (screenshot != null) {
            PicassoTrustAll.loadImageVideo(screenshot + "?ctxfcghjdthm", jcVideoPlayerStandard.ivThumb);
        }
    }

    public int getLayoutRes() {
        return R.layout.galleries_media_video_list_item;
    }

    public int getSpanSize(int number, int spanCount) {
        // Returns the first argument unchanged, whereas the grid item always returns spanCount.
        return number;
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {

        JCVideoPlayerStandard jcVideoPlayerStandard;
        public Button button;
        public FrameLayout frameDots;
        public TextView txtCurrAge;
        public TextView txtCurrAgeValue;
        public TextView txtDate;
        public TextView txtDuration;
        public TextView txtPhotoTakenAge;
        public TextView txtPhotoTakenAgeValue;

        /**
         * Looks up every row view once, so binds reuse the references; the layout must contain all
         * of these ids, or the matching field is null and bindViewHolder fails when it sets it.
         */
        ViewHolder(View view, FlexibleAdapter adapter, String task) {
            super(view, adapter, true);
            this.jcVideoPlayerStandard = ((JCVideoPlayerStandard) view.findViewById(R.id.custom_videoplayer_standard));
            this.txtCurrAge = ((TextView) view.findViewById(R.id.txtCurrAge));
            this.txtDuration = ((TextView) view.findViewById(R.id.txtDurationValue));
            this.txtCurrAgeValue = ((TextView) view.findViewById(R.id.txtCurrAgeValue));
            this.txtPhotoTakenAge = ((TextView) view.findViewById(R.id.txtPhotoTakenAge));
            this.txtPhotoTakenAgeValue = ((TextView) view.findViewById(R.id.txtPhotoTakenAgeValue));
            this.txtDate = ((TextView) view.findViewById(R.id.txtDateValue));
            this.button = ((Button) view.findViewById(R.id.button));
            this.frameDots = ((FrameLayout) view.findViewById(R.id.frameDots));

        }
    }
}
