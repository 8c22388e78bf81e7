/*
 * Shows one video of a parent-side gallery as a single-column grid cell holding only a thumbnail.
 * The thumbnail URL is built from the video item's thumb path and image name and loaded with
 * PicassoTrustAll. Tapping it opens the video comment screen for a result under request code 180.
 * The caller must call setVideo, and should call setChild, setYear, setMonth, setTask and setId,
 * before the item is bound or tapped, because bindViewHolder reads the video and every one of
 * these values is copied into the Intent.
 */
package link.parent_side.gallery.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.VideoItemsInfoParent;
import link.parent_side.gallery.video.GalleryVideoParentCommentActivity;

/**
 * Grid cell for a single video. All of its state comes from setters rather than the constructor.
 */
public class GalleryVideoParentGridItem extends AbstractItem<GalleryVideoParentGridItem.ViewHolder> {
    private String id;
    private VideoItemsInfoParent.VideoItemPar videoItem;
    /**
     * These values are only passed on to the comment screen. Binding never reads them.
     */
    private String task, year, month;
    private GalleriesPhotoItems.ParentPhotoItem child;
    private Activity context;

    /**
     * The id argument goes only to the base item, so this.id stays null until setId is called.
     */
    public GalleryVideoParentGridItem(String id, Activity activity) {
        super(id);
        this.context = activity;
        // The cell is fixed in place: no dragging, hiding or selection.
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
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
    public int hashCode() {
        // The id must be a decimal integer string, otherwise Integer.parseInt throws.
        return Integer.parseInt(id);
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public VideoItemsInfoParent.VideoItemPar getImage() {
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
        return new ViewHolder(view, adapter, getImage());
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ViewHolder holder, final int position, List payloads) {
        // videoItem and its path must be set before binding, or this line throws.
        LogApp.debug("VideoRefactor", " bindViewHolder " + videoItem.path.thumb + videoItem.image);
        // The URL is the thumb base path, then the image name, then a fixed query suffix, all
        // joined with no separator added.
        PicassoTrustAll.loadImageVideo(videoItem.path.thumb + videoItem.image + "?ctxfcghjdthm", holder.imageView);
        // Each bind replaces the listener, so a reused holder opens the current item's video.
        holder.imageView.setOnClickListener(view -> startCommentsActivity());
    }


    public void startCommentsActivity() {
        Intent intentBroadcast = new Intent(context, GalleryVideoParentCommentActivity.class);
        // The comment screen receives the same keys as from the list row: video, child, year,
        // month, id and task.
        intentBroadcast.putExtra("video", videoItem).putExtra("child", child)
                .putExtra("year", year)
                .putExtra("month", month)
                .putExtra("id", id)
                .putExtra("task", task);
        // The result returns to the hosting Activity under request code 180.
        context.startActivityForResult(intentBroadcast, 180);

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
        // Occupies one column, unlike headers and list rows, which span them all.
        return 1;
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {
        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter, Object item) {
            super(view, adapter, true);
            this.imageView = (ImageView) view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
