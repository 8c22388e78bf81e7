/*
 * Represents one video of a child's progress gallery as a full-width list row. The row has an
 * inline JCVideoPlayer and shows the child's current age, the child's age at the video's date, the
 * duration and the date. The owner must set both the video item and the child before the row is
 * bound, because binding dereferences both. typeOf, tab and eyo are only forwarded, together with
 * the child and the video, to ProgressParentVideoCommentActivity when the row's button is tapped.
 */
package link.parent_side.progress.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseListFlexibleViewHolder;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentVideoListModel;

import org.apache.http.util.TextUtils;

public class ProgressParentListVideoItem extends AbstractItem<ProgressParentListVideoItem.ViewHolder> {
    private String id;
    private ProgressParentVideoListModel.ProgressVideoItem videoItem;
    private Activity context;
    private String typeOf;
    private String eyo;
    private String tab;
    private ProgressChildItem.ProgressChildItemInner child;


    /**
     * Dragging, hiding and selection are switched off, so the row reacts only to its button and
     * the player's own controls.
     */
    public ProgressParentListVideoItem(String id, Activity context) {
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

    public ProgressChildItem.ProgressChildItemInner getChild() {
        return child;
    }

    public void setChild(ProgressChildItem.ProgressChildItemInner child) {
        this.child = child;
    }

    /**
     * The hash is the numeric value of id, so id must be a decimal integer string, or
     * Integer.parseInt throws NumberFormatException.
     */
    @Override
    public int hashCode() {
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

    public ProgressParentVideoListModel.ProgressVideoItem getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(ProgressParentVideoListModel.ProgressVideoItem videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        LogApp.debug("EmojiTry", "bindViewHolder position " + position);
        // The child must be set before binding. The string from DateUtils.getStringAge is parsed
        // as an integer and shown with the month suffix, so a non-numeric result throws
        // NumberFormatException here.
        int currAge = Integer.parseInt(DateUtils.getStringAge(getChild().birth));
        holder.txtPhotoTakenAge.setText(context.getString(R.string.gellVidChildName, getChild().getFirst_name()));
        holder.txtCurrAge.setText(context.getString(R.string.gellVidChildNam2, getChild().getFirst_name()));
        holder.txtDuration.setText(videoItem.video_duration);

        String photoPath = getVideoItem().path.path + getVideoItem().image;
        // The player streams the MP4 file named by video_types.mp4 under the video path, with the
        // fixed query suffix; its thumbnail comes from the image path built just above.
        initVideoView(holder.jcVideoPlayerStandard, videoItem.path.video + videoItem.video_types.mp4 + "?ctxfcghjdthm", photoPath);
        // The click listener is replaced on every bind, so a recycled holder opens the comments of
        // the video currently bound to it.
        holder.button.setOnClickListener(view -> startCommentsActivity(getVideoItem()));

        // difference holds the age of the video itself. It stays 0 when path_date is null or
        // empty, so the age at the video then equals the current age.
        int difference = 0;
        if (videoItem.path_date != null && !TextUtils.isEmpty(videoItem.path_date)) {
            holder.txtDate.setText(DateUtils.getRightDate(videoItem.path_date));
            // Only the text before the first space goes to getStringAge, so a timestamp such as
            // "2020-05-01 10:30:00" is reduced to "2020-05-01"; a date with no time part is used
            // whole.
            difference =  videoItem.path_date.contains(" ") ?
                    Integer.parseInt(DateUtils.getStringAge(videoItem.path_date.substring(0, videoItem.path_date.indexOf(" ")))) :
                    Integer.parseInt(DateUtils.getStringAge(videoItem.path_date));
        }

        holder.txtCurrAgeValue.setText(currAge + context.getString(R.string.gallery_month));
        // Subtracting the video's age from the child's gives the age at the video date, floored at
        // 0. A current age of 30 with a video aged 12 gives 18, while a video aged 40 gives 0
        // rather than -10.
        difference = (currAge - difference) < 0 ? 0 : (currAge - difference);
        holder.txtPhotoTakenAgeValue.setText(difference + context.getString(R.string.gallery_month));

    }

    public void startCommentsActivity(ProgressParentVideoListModel.ProgressVideoItem item){
        Intent getGalleryVideoCommentActivityIntent = new Intent(context, ProgressParentVideoCommentActivity.class);
        getGalleryVideoCommentActivityIntent.putExtra("prCh", child).putExtra("typeOf", typeOf).putExtra("pos", tab).putExtra("eyo", eyo).putExtra("photo", item);
        context.startActivityForResult(getGalleryVideoCommentActivityIntent, 180);
    }
    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    /**
     * Sets the stream URL with an empty title. The thumbnail is then loaded, with the same query
     * suffix, into the player's own ivThumb view.
     */
    private void initVideoView(JCVideoPlayerStandard jcVideoPlayerStandard, String url, String photoPath) {
        jcVideoPlayerStandard.setUp(url, "");
        if (photoPath != null) {
            PicassoTrustAll.loadImageVideo(photoPath + "?ctxfcghjdthm", jcVideoPlayerStandard.ivThumb);
        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.galleries_media_video_list_item;
    }

    /**
     * Returning the whole span count makes every row fill a full line, even under a grid layout
     * manager.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    static class ViewHolder extends BaseListFlexibleViewHolder {
        JCVideoPlayerStandard jcVideoPlayerStandard;
        public TextView txtCurrAge;
        public TextView txtDuration;
        public TextView txtCurrAgeValue;
        public TextView txtPhotoTakenAge;
        public TextView txtPhotoTakenAgeValue;
        public TextView txtDate;
        public Button button;
        public FrameLayout frameDots;

        /**
         * The lookups assume the row layout holds all these ids; frameDots is always hidden, so
         * these rows never show it.
         */
        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            jcVideoPlayerStandard = (JCVideoPlayerStandard) view.findViewById(R.id.custom_videoplayer_standard);
            txtCurrAge = (TextView) view.findViewById(R.id.txtCurrAge);
            txtDuration = (TextView) view.findViewById(R.id.txtDurationValue);
            txtCurrAgeValue = (TextView) view.findViewById(R.id.txtCurrAgeValue);
            txtPhotoTakenAge = (TextView) view.findViewById(R.id.txtPhotoTakenAge);
            txtPhotoTakenAgeValue = (TextView) view.findViewById(R.id.txtPhotoTakenAgeValue);
            txtDate = (TextView) view.findViewById(R.id.txtDateValue);
            button = (Button) view.findViewById(R.id.button);
            frameDots = (FrameLayout) view.findViewById(R.id.frameDots);
            frameDots.setVisibility(View.GONE);
        }
    }
}
