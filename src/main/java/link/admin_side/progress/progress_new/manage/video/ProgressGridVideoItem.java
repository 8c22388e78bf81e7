/*
 * Grid cell for a flexible adapter that shows one video's thumbnail and, on tap, opens the video
 * comment screen for a child. The owning code must set the video item and child through the
 * setters before the adapter binds the item. bindViewHolder loads the thumbnail into the holder's
 * image view and attaches a click listener that calls startCommentsActivity. That method passes
 * the child, the video and a task extra, and waits for a result under request code 180.
 */
package link.admin_side.progress.progress_new.manage.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.galleries.videogallery.view.comment.VideoCommentViewActivity;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class ProgressGridVideoItem extends AbstractItem<ProgressGridVideoItem.ViewHolder> {

    private String id;
    private VideoItem videoItem;
    private Activity context;
    private BaseChildObject child;

    public ProgressGridVideoItem(String id, Activity context) {
        super(id);
        this.context = context;
        this.setDraggable(false);
        this.setHidden(false);
        this.setSelectable(false);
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
        return new ViewHolder(view, adapter, getVideoItem());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // The URL is the thumb directory, then the screenshot file name, then a fixed query
        // suffix; videoItem is dereferenced here, so it must be set before binding.
        PicassoTrustAll.loadImageVideo(videoItem.path.thumb + videoItem.screenshot + "?ctxfcghjdthm", holder.imageView);

        // The listener is replaced on every bind, so a recycled holder always opens the video of
        // the item currently bound to it.
        holder.imageView.setOnClickListener(buttonView -> startCommentsActivity(getVideoItem()));
    }

    public void startCommentsActivity(VideoItem videoItem) {
        Intent intent = new Intent(context, VideoCommentViewActivity.class);
        intent.putExtra("child", child).putExtra("video", videoItem).putExtra("task","newprogress");
        // Because the Activity from the constructor starts the screen, the result returns to that
        // activity's onActivityResult under request code 180, not to this item.
        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_grid_item_temp;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Each video takes exactly one grid column whatever the span count.
        return 1;
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {

        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter, Object item) {
            super(view, adapter, true);
            // The image view is looked up once per holder, so binding does not repeat
            // findViewById.
            imageView = (ImageView) view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
