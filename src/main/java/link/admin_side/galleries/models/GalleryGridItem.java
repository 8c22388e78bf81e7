/*
 * Grid cell for one gallery photo, shown in a single column. The owner fills image, id, year,
 * month, task and child through setters before the adapter binds. bindViewHolder then loads the
 * thumbnail through PicassoTrustAll and sets a click that opens GalleryPhotoCommentsActivity for a
 * result, passing those same values as intent extras.
 */
package link.admin_side.galleries.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoCommentsActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChildObject;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class GalleryGridItem extends AbstractItem<GalleryGridItem.ViewHolder> {

    private Activity context;
    /**
     * Holds either an Images.Image or an ImageSteps.ImgStepItem; any value that is not an
     * Images.Image is cast to ImgStepItem, so other types throw ClassCastException.
     */
    private Object image;
    private String id;
    private String task;
    private String year;
    private String month;
    private BaseChildObject child;


    public GalleryGridItem(String id, Activity context) {
        super(id);
        this.context = context;
        this.setDraggable(false);
        this.setHidden(false);
        this.setSelectable(false);
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public BaseChildObject getChild() {
        return child;
    }

    public void setChild(BaseChildObject child) {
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
        // The id must be set through setId to a decimal string, for example "42" hashes to 42. A
        // null or non-numeric id throws NumberFormatException.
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

    public Object getImage() {
        return image;
    }

    public void setImage(Object image) {
        this.image = image;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }


    @Override
    public ViewHolder createViewHolder(View pView, FlexibleAdapter pAdapter) {
        return new ViewHolder(pView, pAdapter, getImage());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter pAdapter, ViewHolder pHolder, int pPosition, List pPayloads) {

        // The thumbnail URL joins the thumb path and the file name, for example "thumb/" and
        // "a.jpg" give "thumb/a.jpg". For Images.Image, getImage() is used first and
        // getImagename() only when it is null.
        if (image instanceof Images.Image) {
            LogApp.debug("GalleryImages", " Photo " + ((Images.Image) image).getPath().thumb + ((Images.Image) image).getImage());
            if (((Images.Image) image).getImage() != null) {
                PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(((Images.Image) image).getPath().thumb + ((Images.Image) image).getImage(), pHolder.imageView);
            } else {
                PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(((Images.Image) image).getPath().thumb + ((Images.Image) image).getImagename(), pHolder.imageView);
            }
        } else {
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(((ImageSteps.ImgStepItem) image).getPath().thumb + ((ImageSteps.ImgStepItem) image).imagename, pHolder.imageView);

        }
        // Each bind replaces the view's single click listener. It reads getImage() at click time,
        // so a later setImage changes which photo opens.
        pHolder.imageView.setOnClickListener((v) -> {
            startCommentsActivity(getImage());

        });


    }

    public void startCommentsActivity(Object image) {
        Intent intent = new Intent(context, GalleryPhotoCommentsActivity.class);

        // Both branches send the same child, year, month, id and task extras. Only the photo's key
        // differs, "image" or "imagestep", so the receiving activity can tell the two types apart.
        if (image instanceof Images.Image)
            intent.putExtra("child", getChild()).putExtra("image", (Serializable) image).putExtra("year", getYear()).putExtra("month", getMonth()).putExtra("id", getId()).putExtra("task", getTask());
        else
            intent.putExtra("child", getChild()).putExtra("imagestep", (ImageSteps.ImgStepItem) image).putExtra("year", getYear()).putExtra("month", getMonth()).putExtra("id", getId()).putExtra("task", getTask());
        // The result comes back to this Activity's onActivityResult with request code 180.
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
        // Each item takes one cell of the grid.
        return 1;
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {
        ImageView imageView;

        ViewHolder(View pView, FlexibleAdapter pAdapter, Object image) {
            super(pView, pAdapter, true);
            // The layout must contain gallery_item_imageView, or imageView stays null and
            // bindViewHolder fails when it loads the thumbnail.
            imageView = pView.findViewById(R.id.gallery_item_imageView);

        }
    }

}
