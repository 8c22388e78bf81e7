/*
 * Grid cell for one progress video in a FlexibleAdapter list. The item holds the video model plus
 * the child, tab, type and eyo values given by its creator. It binds a thumbnail into its holder
 * and, on tap, opens the video comment screen with those values as intent extras. The setters must
 * run before binding or tapping, because bindViewHolder reads videoItem and startCommentsActivity
 * copies the other fields as they are at that moment.
 */
package link.parent_side.progress_new.video;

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
import link.parent_side.progress_new.data.ProgressParentVideoListModel;

public class ProgressParentGridVideoItem extends AbstractItem<ProgressParentGridVideoItem.ViewHolder> {

    private String id;
    private ProgressParentVideoListModel.ProgressVideoItem videoItem;
    private Activity context;
    private String typeOf;
    private String eyo;
    private String tab;
    private BaseChildObject child;

    public ProgressParentGridVideoItem(String id, Activity context) {
        super(id);
        this.context=context;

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

    @Override
    public int hashCode() {
        // The hash is the id parsed as a decimal int, so "42" hashes to 42; a null or non-numeric
        // id makes parseInt throw NumberFormatException.
        return Integer.parseInt(id);
    }


    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id=id;
    }

    public ProgressParentVideoListModel.ProgressVideoItem getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(ProgressParentVideoListModel.ProgressVideoItem videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter,getVideoItem());
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, int position, final List payloads) {
        // The thumbnail URL is the folder path, then the image name, then a fixed query string;
        // for path "media/" and image "a.jpg" the request starts with "media/a.jpg?".
        PicassoTrustAll.loadImageVideo(videoItem.path.path+videoItem.image+"?ctxfcghjdthm",holder.imageView);
        holder.imageView.setOnClickListener(v -> startCommentsActivity(getVideoItem()));
    }

    public void startCommentsActivity(ProgressParentVideoListModel.ProgressVideoItem videoItem){
        Intent intent = new Intent(context,ProgressParentVideoCommentActivity.class);
        // ProgressParentVideoCommentActivity reads "photo" and "prCh" back with
        // getSerializableExtra, so both objects must be Serializable.
        intent.putExtra("prCh",child)
                .putExtra("typeOf",typeOf)
                .putExtra("pos",tab)
                .putExtra("eyo",eyo)
                .putExtra("photo",videoItem);
        // Launched for a result with request code 180, so the hosting Activity gets the outcome
        // back in onActivityResult.
        context.startActivityForResult(intent,180);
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
        // Every cell takes exactly one grid column, whatever the span count.
        return 1;
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {

        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter,Object video) {
            super(view, adapter,true);
            imageView = view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
