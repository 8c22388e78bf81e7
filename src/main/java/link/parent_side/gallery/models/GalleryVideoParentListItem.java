/*
 * Shows one video of a parent-side gallery as a full-width list row. The row holds an inline
 * player, duration, date, the child's current age and age at recording in months, and a comments
 * button. When task is "parent" it also has a dots menu offering edit, delete or cancel. Delete
 * asks for confirmation, then posts the video id to the server. On success it removes the entry
 * from the static list in GalleryVideoParentViewActivity, finishes the Activity once that list is
 * empty, and broadcasts "baby_video_change" so other screens refresh. setVideo, setChild and
 * setTask must be called before the row is bound.
 */
package link.parent_side.gallery.models;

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
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.VideoItemsInfoParent;
import link.parent_side.gallery.video.GalleryVideoParentCommentActivity;
import link.parent_side.gallery.video.GalleryVideoParentEditActivity;
import link.parent_side.gallery.video.GalleryVideoParentViewActivity;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

/**
 * List row for a single video, with controls to edit and delete it when the viewer's task is
 * "parent".
 */
public class GalleryVideoParentListItem extends AbstractItem<GalleryVideoParentListItem.ViewHolder> {
    private String id;
    private VideoItemsInfoParent.VideoItemPar videoItem;
    private String task, year, month;
    private GalleriesPhotoItems.ParentPhotoItem child;
    private Activity context;
    List<String> imgUrls;

    /**
     * As in the grid cell, this.id is not set here, and getId returns null until setId is called.
     */
    public GalleryVideoParentListItem(String id, Activity activity) {
        super(id);
        this.context = activity;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setVideo(VideoItemsInfoParent.VideoItemPar videoItem) {
        this.videoItem = videoItem;
    }

    public GalleriesPhotoItems.ParentPhotoItem getChild() {
        return child;
    }

    public void setChild(GalleriesPhotoItems.ParentPhotoItem child) {
        this.child = child;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public VideoItemsInfoParent.VideoItemPar getVideoItem() {
        return videoItem;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // task goes to the holder so the dots menu is hidden as soon as the view is created.
        return new ViewHolder(view, adapter, getTask());
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ViewHolder holder, final int position, List payloads) {
        // child must be set before binding. Its age in months feeds both age lines below.
        int ageMonths = child.getAgeInMonths();
        holder.txtDurationHeader.setText(context.getString(R.string.ps_videos_gallery_view_item_duration));
        holder.txtDateHeader.setText(context.getString(R.string.ps_videos_gallery_view_item_date));
        holder.btnComment.setText(context.getString(R.string.ps_videos_gallery_view_button_comments));
        holder.txtPhotoTakenAge.setText(context.getString(R.string.ps_videos_gallery_view_item_ageVideoTaken_android, getChild().getFirstName()));
        holder.txtCurrAge.setText(context.getString(R.string.ps_videos_gallery_view_item_currentAge_android, getChild().getFirstName()));
        holder.txtDuration.setText(videoItem.video_duration);
        // The extension is dropped and ".mp4" is always used. For example "clip.mov" gives
        // path.video + "clip.mp4". The file name must contain a dot, or substring throws.
        String fileName = videoItem.video_filename.substring(0, videoItem.video_filename.lastIndexOf("."));
        initVideoView(holder.jcVideoPlayerStandard, videoItem.path.video + fileName + ".mp4?ctxfcghjdthm", videoItem.path.thumb + videoItem.image);
        holder.btnComment.setOnClickListener(view -> startCommentsActivity(getVideoItem()));
        // The comparison ignores case. Visibility is set on both branches because holders are
        // reused between rows with different tasks.
        if ("parent".equalsIgnoreCase(task)) {
            holder.frameDots.setVisibility(View.VISIBLE);
            holder.frameDots.setOnClickListener(view -> showDialogBottom(videoItem));
        } else {
            holder.frameDots.setVisibility(View.GONE);
        }
        // Stays 0 when there is no datetime, so the "taken" age then equals the current age.
        int photoAge = 0;
        if ((videoItem.datetime != null) && !TextUtils.isEmpty(videoItem.datetime)) {
            holder.txtDate.setText(new DateFormat(DateUtils.getRightDate(videoItem.datetime)).getCurrentDateFormat());
            // When there is a time part, only the text before the first space is passed to
            // getStringAge. Its result must be an integer string for parseInt.
            if (videoItem.datetime.contains(" ")) {
                photoAge = Integer.parseInt(DateUtils.getStringAge(videoItem.datetime.substring(0, videoItem.datetime.indexOf(" "))));
            } else {
                photoAge = Integer.parseInt(DateUtils.getStringAge(videoItem.datetime));
            }
        }
        holder.txtCurrAgeValue.setText(ageMonths + context.getString(R.string.application_item_Months));
        // The age at recording is the current age minus getStringAge's result. For example 30 − 12
        // = 18 months. A negative result, such as 10 − 13 = −3, is clamped to 0.
        photoAge = ageMonths - photoAge;
        if (photoAge < 0) {
            photoAge = 0;
        }
        holder.txtPhotoTakenAgeValue.setText(photoAge + context.getString(R.string.application_item_Months));
    }


    /**
     * Opens the comment screen with the same extras as the grid cell and request code 180. The
     * video argument is sent in place of the field.
     */
    public void startCommentsActivity(VideoItemsInfoParent.VideoItemPar video) {
        Intent intentBroadcast = new Intent(context, GalleryVideoParentCommentActivity.class);
        intentBroadcast.putExtra("video", video).putExtra("child", child).putExtra("year", year)
                .putExtra("month", month)
                .putExtra("id", id)
                .putExtra("task", task);
        context.startActivityForResult(intentBroadcast, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    /**
     * Caches every view in the row. The captions are filled on each bind, not here.
     */
    static class ViewHolder extends BaseListFlexibleViewHolder {
        public final TextView txtPhotoTakenAge;
        public final TextView txtPhotoTakenAgeValue;
        public final TextView txtCurrAge;
        public final TextView txtCurrAgeValue;
        final TextView txtDurationHeader;
        public final TextView txtDate;
        final TextView txtDateHeader;
        public final TextView txtDuration;
        public final FrameLayout frameDots;
        final Button btnComment;
        final JCVideoPlayerStandard jcVideoPlayerStandard;

        ViewHolder(View view, FlexibleAdapter adapter, String task) {
            super(view, adapter, true);
            this.jcVideoPlayerStandard = (JCVideoPlayerStandard) view.findViewById(R.id.custom_videoplayer_standard);
            this.txtCurrAge = (TextView) view.findViewById(R.id.txtCurrAge);
            this.txtDuration = (TextView) view.findViewById(R.id.txtDurationValue);
            this.txtDurationHeader = (TextView) view.findViewById(R.id.txtDuration);
            this.txtCurrAgeValue = (TextView) view.findViewById(R.id.txtCurrAgeValue);
            this.txtPhotoTakenAge = (TextView) view.findViewById(R.id.txtPhotoTakenAge);
            this.txtPhotoTakenAgeValue = (TextView) view.findViewById(R.id.txtPhotoTakenAgeValue);
            this.txtDate = (TextView) view.findViewById(R.id.txtDateValue);
            this.txtDateHeader = (TextView) view.findViewById(R.id.txtDate);
            this.btnComment = (Button) view.findViewById(R.id.button);
            this.frameDots = (FrameLayout) view.findViewById(R.id.frameDots);
            // Hides the menu when the view is created for non-parent tasks. bindViewHolder sets
            // the visibility again on every bind.
            if (!"parent".equalsIgnoreCase(task)) {
                frameDots.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Confirmation dialog that back and outside taps cannot dismiss. Only the delete button calls
     * removeVideo.
     */
    private void showDialogRemovePhoto(final String id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    removeVideo(id);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());

        AlertDialog ad = alertDialog.create();
        ad.setTitle(context.getString(R.string.application_alert_warning));
        ad.setMessage(context.getString(R.string.application_alert_deleting));
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }

    private void removeVideo(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        // A null id is simply left out of the request.
        if (id != null) {
            params.put("id", id);
        }
        params.setContentEncoding("application/json");

        // With the JSON streamer the params are sent as a JSON body instead of form fields.
        params.setUseJsonStreamer(true);
        // The auth token is kept out of the log
        LogApp.debug("GalleryRem", "Data " +
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_video_delete" + "&" + params);
        // The auth token string is appended to the URL as it is, with no separator added here.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_video_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int code, Header[] headers, String timelineString, Boolean timelineCell) {
                super.onSuccess(code, headers, timelineString, timelineCell);
                // The list is changed only when the server reports completion. Otherwise nothing
                // happens beyond the base handler's work.
                if (timelineCell) {
                    // Finds the first entry with a matching id in the static list shared with
                    // GalleryVideoParentViewActivity. The break is needed because removal shifts
                    // later indexes.
                    for (int i = 0; i < GalleryVideoParentViewActivity.videoItemList.videos.size(); i++) {
                        if (GalleryVideoParentViewActivity.videoItemList.videos.get(i).id.equals(id)) {
                            GalleryVideoParentViewActivity.videoItemList.videos.remove(i);
                            if (GalleryVideoParentViewActivity.videoItemList.videos.size() == 0) {
                                // finish() is called on the Activity given to the constructor once
                                // the last video has gone.
                                context.finish();
                            }
                            break;
                        }
                    }
                    // Sent after every confirmed delete, including the one that empties the list.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("baby_video_change"));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String timelineString, Boolean timelineCell) {
                super.onFailure(i, headers, throwable, timelineString, timelineCell);
                // A failed request is only logged, and the shared list stays unchanged.
                LogApp.debug("GalleryRem", "ERROR rawJsonData " + timelineString + " throwable " + throwable + " / " + i);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("GalleryRem", "Data " + rawJsonData);
                // The expected shape is {"result":{"status":{"complete":true|false}}}. Any missing
                // level makes the JSON parser throw.
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject resultObject = jsonObject.getJSONObject("result");
                JSONObject jsonStatus = resultObject.getJSONObject("status");
                return jsonStatus.getBoolean("complete");
            }
        });
    }

    public void showDialogBottom(VideoItemsInfoParent.VideoItemPar video) {
        // Bottom sheet of actions for one video. The menu positions are 0 for edit, 1 for delete
        // and 2 for close, and they must match the order of ActivityNavigateMoxy.itemsVideo.
        Dialog mBottomSheetDialog = new Dialog(context, R.style.AppCompatDiaryDialog);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View sheetView = View.inflate(context, R.layout.popup_list, null);
        ListView dialogListView = (ListView) sheetView.findViewById(R.id.listView);
        View txtTitle = sheetView.findViewById(R.id.textPopup);
        View divider = sheetView.findViewById(R.id.viewLine);
        txtTitle.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        dialogListView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                Intent intentEdit = new Intent(context, GalleryVideoParentEditActivity.class);

                // The edit screen gets the child's details one key at a time, the whole child, and
                // the same ".mp4" play path built in bindViewHolder. The keys, including "chid",
                // are read on the other side by these exact names.
                intentEdit.putExtra("task", "parent").putExtra("chid", String.valueOf(child.getId()))
                        .putExtra("idUpdate", video.id).putExtra("age", String.valueOf(child.getAgeInMonths()))
                        .putExtra("birth", child.getBirth()).putExtra("rTitle", child.getRoomTitle())
                        .putExtra("image", child.getImage()).putExtra("fName", child.getFirstName()).putExtra("lName", child.getLastName())
                        .putExtra("path", video.path.video + video.video_filename.substring(0, video.video_filename.lastIndexOf(".")) + ".mp4?ctxfcghjdthm").putExtra("child", child);

                String dayAge;
                String monthAge;
                String yearAge;
                // Both branches produce "dd.MM.yyyy". A dotted value is read by position as day,
                // month and year. Any other value must start "yyyy-MM-dd", so "2021-03-07 10:00"
                // gives "07.03.2021". Unlike bindViewHolder, this code assumes datetime is
                // non-null.
                if (video.datetime.contains(".")) {
                    dayAge = video.datetime.substring(0, 2);
                    monthAge = video.datetime.substring(3, 5);
                    yearAge = video.datetime.substring(6);

                } else {
                    dayAge = video.datetime.substring(8, 10);
                    monthAge = video.datetime.substring(5, 7);
                    yearAge = video.datetime.substring(0, 4);
                }

                intentEdit.putExtra("date", dayAge + "." + monthAge + "." + yearAge);
                intentEdit.putExtra("title", video.title).putExtra("desc", video.description);
                context.startActivity(intentEdit);
                mBottomSheetDialog.dismiss();
            } else if (position == 1) {
                mBottomSheetDialog.dismiss();
                // The sheet closes before the confirmation dialog opens, so only one dialog is
                // showing at a time.
                showDialogRemovePhoto(video.id);
            } else if (position == 2) {
                mBottomSheetDialog.dismiss();
            }
        });

        dialogListView.setAdapter(new DialogMediaAdapter(context, ActivityNavigateMoxy.itemsVideo));
        mBottomSheetDialog.setContentView(sheetView);
        // Gravity is set on the window attributes before show(), so the sheet opens anchored at
        // the bottom.
        mBottomSheetDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        mBottomSheetDialog.show();
    }


    private void initVideoView(JCVideoPlayerStandard jcVideoPlayerStandard, String path, String thumb) {
        LogApp.debug("PushBaby", " jcVideoPlayerStandard " + jcVideoPlayerStandard + " / path " + path + " / " + thumb);
        // The player is given the play URL with an empty title.
        jcVideoPlayerStandard.setUp(path, "");
        if (thumb != null) {
            // The thumbnail gets the same fixed query suffix as the video URL.
            PicassoTrustAll.loadImageVideo(thumb + "?ctxfcghjdthm", jcVideoPlayerStandard.ivThumb);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.galleries_media_video_list_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }
}
