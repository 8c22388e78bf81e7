/*
 * A FlexibleAdapter item that draws one progress photo as a grid thumbnail and, when tapped, opens
 * the comment screen for that photo. The hosting fragment fills it through setters (id, image,
 * child, typeOf, tab, eyo) before the adapter binds it. bindViewHolder loads the thumbnail and
 * sets the click listener, and startCommentsActivity forwards the stored context values to
 * ProgressParentViewCommentActivity.
 */
package link.parent_side.progress_new.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress_new.data.ProgressParentPhotoList;

public class ProgressParentPhotoGridItem extends AbstractItem<ProgressParentPhotoGridItem.ViewHolder> {
    private Activity context;
    private String id;
    private ProgressParentPhotoList.ProgressPhotoItem image;
    private BaseChildObject child;
    private String eyo;
    private String typeOf;
    private String tab;


    public ProgressParentPhotoGridItem(String id, Activity context) {
        super(id);
        this.context = context;
        // The item cannot be dragged or selected and is always shown.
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

    public BaseChildObject getChild() {
        return child;
    }

    public void setChild(BaseChildObject child) {
        this.child = child;
    }

    /**
     * Parses the id as an int, so it throws NumberFormatException when setId has not been called
     * (id is null) or the id is not numeric; for example, "42" hashes to 42.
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
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, final int position, List payloads) {
       // Uses the thumb variant of the path followed by the file name; image and its path must be
       // set before binding.
       PicassoTrustAll.loadImageWithoutResize(image.path.thumb + image.image,holder.imageView);
        // Recycled holders get a new listener on each bind, so a tap always opens the photo of the
        // item bound most recently.
        holder.imageView.setOnClickListener(v -> {
            startCommentsActivity(getImage());
        });
    }


    /**
     * The tab value is sent under the "pos" key. Because startActivityForResult is called on the
     * Activity, the request code 180 result goes to that Activity's onActivityResult and not to
     * the fragment.
     */
    public void startCommentsActivity(ProgressParentPhotoList.ProgressPhotoItem item) {
        Intent intent = new Intent(context, ProgressParentViewCommentActivity.class);
        intent.putExtra("prCh", child).putExtra("typeOf", typeOf).putExtra("pos", tab).putExtra("eyo", eyo).putExtra("photo", item);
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

    static class ViewHolder extends BaseGridFlexibleViewHolder {
        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter, Object image) {
            super(view, adapter, true);
            this.imageView = view.findViewById(R.id.gallery_item_imageView);
        }
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return 1;
    }
}
