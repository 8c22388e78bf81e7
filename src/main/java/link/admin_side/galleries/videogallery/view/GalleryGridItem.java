/*
 * Grid cell for one video in a FlexibleAdapter list: it shows the video's thumbnail and, on tap,
 * opens the comment screen for that video. The owner fills the item through its setters (video,
 * child, id, task, year, month) before it is bound. bindViewHolder dereferences videoItem, so
 * setVideo must be called first, and startCommentsActivity copies all of these fields into the
 * launching intent.
 */
package link.admin_side.galleries.videogallery.view;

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
import link.general.LogApp;
import link.general.models.BaseChildObject;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class GalleryGridItem extends AbstractItem<GalleryGridItem.ViewHolder> {

    private String id;
    private Activity context;
    private VideoItem videoItem;
    private BaseChildObject child;
    private String task;
    private String month;
    private String year;

    public GalleryGridItem(String itemId, Activity context) {
        super(itemId);
        this.context = context;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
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

    /**
     * The hash is the numeric value of the id given to setId, not the itemId passed to the
     * constructor; a null or non-numeric id makes Integer.parseInt throw NumberFormatException.
     */
    public int hashCode() {
        return Integer.parseInt(id);
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public VideoItem getImage() {
        return this.videoItem;
    }

    public String getTask() {
        return this.task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public GalleryGridItem.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new GalleryGridItem.ViewHolder(view, adapter, getImage());
    }

    public void bindViewHolder(FlexibleAdapter adapter, GalleryGridItem.ViewHolder holder, int position, List payloads) {
        LogApp.debug("VideoRefactor", " bindViewHolder " + this.videoItem.path.thumb + this.videoItem.screenshot + "?ctxfcghjdthm");
        // The thumbnail URL is the thumb base path, then the screenshot name, then a fixed query
        // suffix. For example, thumb ".../thumbs/" and screenshot "a.jpg" give ".../thumbs/a.jpg"
        // followed by the suffix.
        PicassoTrustAll.loadImageVideo(this.videoItem.path.thumb + this.videoItem.screenshot + "?ctxfcghjdthm", holder.imageView);
        // The listener is replaced on every bind, so a recycled holder opens comments for the item
        // bound to it last.
        holder.imageView.setOnClickListener((View e) -> startCommentsActivity());
    }

    public void startCommentsActivity() {
        Intent intent = new Intent(this.context, VideoCommentViewActivity.class);
        intent.putExtra("video", this.videoItem).putExtra("child", this.child).putExtra("year", this.year).putExtra("month", this.month).putExtra("id", this.id).putExtra("task", this.task);
        // The result comes back to the host activity's onActivityResult with request code 180,
        // which is why context is held as an Activity rather than a plain Context.
        this.context.startActivityForResult(intent, 180);
    }

    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    public int getLayoutRes() {
        return R.layout.gallery_media_grid_item_temp;
    }

    public int getSpanSize(int number, int spanCount) {
        // Returning spanCount makes each cell take the whole row of the grid.
        return spanCount;
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {

        ImageView imageView;

        /**
         * Looks the image view up once, so each rebind reuses the reference instead of searching
         * the layout again.
         */
        ViewHolder(View view, FlexibleAdapter adapter, Object object) {
            super(view, adapter, true);
            this.imageView = (ImageView) view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
