/*
 * Shows one photo as a cell in a FlexibleAdapter grid. bindViewHolder loads the photo's thumbnail
 * into the cell and makes a tap open ProgressParentViewCommentActivity for that photo. The image
 * must be set before the cell is bound. The child, typeOf, tab and eyo values are only read when
 * the comment screen starts, where they travel as intent extras.
 */
package link.parent_side.progress.photo;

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
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentPhotoList;

public class ProgressParentPhotoGridItem extends AbstractItem<ProgressParentPhotoGridItem.ViewHolder> {
    private String id;
    private Activity context;
    private ProgressParentPhotoList.ProgressPhotoItem image;
    private ProgressChildItem.ProgressChildItemInner child;
    private String eyo;
    private String typeOf;
    private String tab;


    public ProgressParentPhotoGridItem(String id, Activity context) {
        super(id);
        this.context = context;
        // The cell cannot be dragged, hidden or selected, so a tap only reaches the click listener
        // set in bindViewHolder.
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

    public ProgressChildItem.ProgressChildItemInner getChild() {
        return child;
    }

    public void setChild(ProgressChildItem.ProgressChildItemInner child) {
        this.child = child;
    }

    @Override
    public int hashCode() {
        // The id must be a decimal integer string: "42" hashes to 42, while a null or non-numeric
        // id makes Integer.parseInt throw NumberFormatException.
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

    public ProgressParentPhotoList.ProgressPhotoItem getImage() {
        return image;
    }

    public void setImage(ProgressParentPhotoList.ProgressPhotoItem image) {
        this.image = image;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter, getImage());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // The thumbnail path and file name are joined with no separator added, so a thumb of "a/"
        // and an image of "b.jpg" give "a/b.jpg". A null image throws here.
        PicassoTrustAll.loadImageWithoutResize(image.path.thumb + image.image,holder.imageView);
        // The listener is set on every bind, so a recycled holder always opens the photo of the
        // item it now shows.
        holder.imageView.setOnClickListener(img -> startCommentsActivity(getImage()));
    }

    public void startCommentsActivity(ProgressParentPhotoList.ProgressPhotoItem image) {
        Intent intent = new Intent(context, ProgressParentViewCommentActivity.class);
        // The tab value is sent under the key "pos".
        intent.putExtra("prCh", child).putExtra("typeOf", typeOf).putExtra("pos", tab).putExtra("eyo", eyo).putExtra("photo", image);
        // Request code 180 lets the calling Activity's onActivityResult tell this result apart
        // from others.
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
        return 1;
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {
        ImageView imageView;
        /**
         * The info argument is accepted but not used.
         */
        public ViewHolder(View view, FlexibleAdapter adapter, Object info) {
            super(view, adapter, true);
            imageView = (ImageView) view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
