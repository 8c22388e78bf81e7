/*
 * A full-row grid cell that shows one photo thumbnail and opens that photo's comment screen when
 * tapped. Callers fill the photo, child, year, month, task and id through setters before the
 * adapter binds it. Binding loads the image from the photo's thumbnail path. The tap handler sends
 * the stored values to the comment screen as extras and waits for a result.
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
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;
import link.general.utils.TextUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.NewPhotoParentItems;
import link.parent_side.gallery.photo.GalleryPhotoParentCommentActivity;

public class GalleryPhotoParentGridItem extends AbstractItem<GalleryPhotoParentGridItem.ViewHolder> {

    /**
     * Read by getId and hashCode. Only setId writes it; the constructor hands its id argument to
     * the superclass alone.
     */
    private String id;
    /**
     * Must be an Activity, because the comment screen is started with startActivityForResult.
     */
    private Activity context;

    private GalleriesPhotoItems.ParentPhotoItem child;
    private NewPhotoParentItems.NewPhotoParentItem image;
    private String year;
    private String month;
    private String task;

    public GalleryPhotoParentGridItem(String id, Activity cxt) {
        super(id);
        this.context = cxt;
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



    /**
     * Parses the id as a decimal integer, so "42" hashes to 42. The id must be set and numeric, or
     * parseInt throws.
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

    public NewPhotoParentItems.NewPhotoParentItem getImage() {
        return image;
    }

    public void setImage(NewPhotoParentItems.NewPhotoParentItem image) {
        this.image = image;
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
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        if (!TextUtils.isEmpty(image.imagename)) {
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(image.path.thumb + image.imagename, holder.imageView);
        } else {
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(image.path.thumb + image.image, holder.imageView);
        }

        // The listener is attached on every bind, so a recycled holder always opens the photo it
        // is currently showing.
        holder.imageView.setOnClickListener(v -> {
            startCommentsActivity(getImage());
        });
    }

    /**
     * The child, photo, year, month, id and task go across as extras. Request code 180 lets the
     * host Activity recognise this result in onActivityResult.
     */
    public void startCommentsActivity(NewPhotoParentItems.NewPhotoParentItem item) {
        Intent intent = new Intent(context, GalleryPhotoParentCommentActivity.class);
        intent.putExtra("child", child).putExtra("image", item).putExtra("year", year).putExtra("month", month)
                .putExtra("id", id).putExtra("task", task);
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

    /**
     * Returning the full span count makes each cell take a whole row of the grid.
     */
    @Override
    public int getSpanSize(int spanCount, int spanIndex) {
        return spanCount;
    }

    /**
     * The photo argument is accepted but not stored; only the image view is looked up.
     */
    static class ViewHolder extends BaseGridFlexibleViewHolder {

        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter, Object path) {
            super(view, adapter, true);
            imageView = (ImageView) view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
