/*
 * Grid cell for one progress video in a FlexibleAdapter list. It shows the video's thumbnail and
 * opens the video comment activity when the image is tapped. The caller builds it with an id and
 * the hosting Activity, then sets the child, the video item and the typeOf, tab and eyo strings.
 * Those strings are only read when a tap packs them into the comment intent. bindViewHolder reads
 * videoItem directly, so setVideoItem must be called before the adapter binds the cell.
 */
package link.admin_side.progress.progress.manage.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.babysdays.R;
import link.general.ui.adapter.BaseGridFlexibleViewHolder;
import link.general.utils.PicassoTrustAll;

public class ProgressGridVideoItem extends AbstractItem<ProgressGridVideoItem.ViewHolder> {

    /**
     * Kept as an Activity rather than a plain Context because startCommentsActivity needs
     * startActivityForResult.
     */
    private Activity context;
    private ProgressOverviewModel.ProgressChild child;
    private String id;
    private String typeOf;
    private String tab;
    private String eyo;
    private VideoItem videoItem;

    public ProgressGridVideoItem(String id, Activity context) {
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

    public ProgressOverviewModel.ProgressChild getChild() {
        return child;
    }

    public void setChild(ProgressOverviewModel.ProgressChild child) {
        this.child = child;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_grid_item_temp;
    }

    @Override
    public int hashCode() {
        // Parses the id field as a decimal integer, so the id must be a numeric string; "42"
        // yields hash 42.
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
        // The thumbnail URL is the thumb folder plus the screenshot file name, followed by the
        // same fixed query suffix the list item uses.
        PicassoTrustAll.loadImageVideo(videoItem.path.thumb + videoItem.screenshot + "?ctxfcghjdthm", holder.imageView);
        holder.imageView.setOnClickListener(v -> {
            startCommentsActivity(getVideoItem());
        });
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Each cell takes one column, so the grid fits spanCount videos per row.
        return 1;
    }

    public void startCommentsActivity(VideoItem videoItem) {
        Intent intent = new Intent(context, ProgressVideoCommentActivity.class);
        // These extra keys must match what ProgressVideoCommentActivity reads; tab travels under
        // "pos" and the video under "photo".
        intent.putExtra("prCh", child)
                .putExtra("typeOf", typeOf)
                .putExtra("pos", tab)
                .putExtra("eyo", eyo)
                .putExtra("photo", videoItem);
        // Request code 180 comes back to the hosting activity's onActivityResult, which must check
        // for that value.
        context.startActivityForResult(intent, 180);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "]";
    }

    static class ViewHolder extends BaseGridFlexibleViewHolder {

        ImageView imageView;

        ViewHolder(View view, FlexibleAdapter adapter, Object data) {
            super(view, adapter, true);

            imageView = view.findViewById(R.id.gallery_item_imageView);
        }
    }
}
