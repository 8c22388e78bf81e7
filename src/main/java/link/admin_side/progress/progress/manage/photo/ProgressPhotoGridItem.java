/*
 * Represents one progress photo as a grid cell in a FlexibleAdapter list. The fragment sets the
 * id, image, child, typeOf, tab and eyo after construction. bindViewHolder then loads a thumbnail
 * from a path built from the child id, eyo and image name. It also makes a tap open
 * ProgressViewCommentActivity, passing those same values as extras. The activity given to the
 * constructor both starts that screen and receives its result.
 */
package link.admin_side.progress.progress.manage.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class ProgressPhotoGridItem extends AbstractItem<ProgressPhotoGridItem.ViewHolder> {

    private String typeOf;
    private String tab;
    private String eyo;
    private String id;
    private ProgressPhotoList.ProgressPhotoItem image;
    private ProgressOverviewModel.ProgressChild child;

    public void setTypeOf(String typeOf) {
        this.typeOf = typeOf;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setEyo(String eyo) {
        this.eyo = eyo;
    }

    public ProgressOverviewModel.ProgressChild getChild() {
        return child;
    }


    public void setChild(ProgressOverviewModel.ProgressChild child) {
        this.child = child;
    }


    /**
     * The id goes to the base class here, but this class's own id field stays null until setId is
     * called, so hashCode and getId depend on setId. The item cannot be dragged or selected, and
     * it starts visible.
     */
    public ProgressPhotoGridItem(String id, Activity context) {
        super(id);
        this.context = context;
        setDraggable(false);
        setHidden(false);
        setSelectable(false);
    }

    /**
     * The hash is the numeric id, so id "42" hashes to 42. An id that is not numeric, or not yet
     * set, makes parseInt throw NumberFormatException.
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

    public ProgressPhotoList.ProgressPhotoItem getImage() {
        return image;
    }

    public void setImage(ProgressPhotoList.ProgressPhotoItem image) {
        this.image = image;
    }

    private Activity context;

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter, getImage());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        // child and the image must be set before binding, because both feed the thumbnail path.
        // Child id 12, eyo e and image a.jpg give
        // "images/sted/gallery_image/newprogress_12/e/thumb/a.jpg".
        PicassoTrustAll.loadImageWithoutResize("images/sted/gallery_image/newprogress" + "_" +child.getId() + "/" + eyo + "/thumb/" + getImage().imagename, holder.imageView);
        holder.imageView.setOnClickListener(view -> startCommentsActivity(getImage()));
    }

    /**
     * The tab value is sent under the key "pos". The screen is started for a result with request
     * code 180, so that result returns to the hosting activity's onActivityResult.
     */
    public void startCommentsActivity(ProgressPhotoList.ProgressPhotoItem photoItem) {
        Intent intent = new Intent(context, ProgressViewCommentActivity.class);
        intent.putExtra("prCh", child)
                .putExtra("typeOf", typeOf)
                .putExtra("pos", tab)
                .putExtra("eyo", eyo)
                .putExtra("photo", photoItem);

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
     * Each cell takes one column of the grid.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return 1;
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {
        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter, Object o) {
            super(view, adapter, true);
            imageView = view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
