/*
 * Header row of the gallery overview list: it shows a title with a room avatar and expands or
 * collapses the items grouped under it. The adapter calls createViewHolder once per recycled view
 * and bindViewHolder on every bind, which is when the stored title, avatar and expanded state are
 * pushed into the view.
 */
package link.admin_side.galleries.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftAvatarSpoiler;

public class ExpandableHeaderItem extends BaseExpandableItem<ExpandableHeaderItem.ExpandableHeaderViewHolder> {



    /**
     * Avatar source for the header; it stays null until setsImgRoom is called, so it should be set
     * before the adapter binds this item.
     */
    private String sImgRoom;

    /**
     * Constructor
     *
     * @param pTitle   title
     * @param pContext context
     */
    public ExpandableHeaderItem(String pTitle, Context pContext) {
        super(pTitle);
        // Headers start draggable, visible and expanded, so the child photos show at once, and
        // selection is turned off.
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public ExpandableHeaderViewHolder createViewHolder(View pView, FlexibleAdapter pAdapter) {
        return new ExpandableHeaderViewHolder(pView, pAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter pAdapter, ExpandableHeaderViewHolder pHolder, int pPosition, List payloads) {
        // The calls chain on the same LeftAvatarSpoiler, so the title, avatar and expanded state
        // are refreshed together on every rebind, keeping recycled views in step with this item.
        pHolder.leftAvatarSpoiler
                .setText(getTitle())
                .loadAvatar(this.sImgRoom)
                .setExpanded(isExpanded());
    }

    public void setsImgRoom(String sImgRoom) {
        this.sImgRoom = sImgRoom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_overview_header_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span makes the header fill a whole grid row, for example all 3 cells
        // when the grid has 3 columns.
        return spanCount;
    }


    static class ExpandableHeaderViewHolder extends BaseExpandableViewHolder {

        LeftAvatarSpoiler leftAvatarSpoiler;

        ExpandableHeaderViewHolder(View pView, FlexibleAdapter pAdapter) {
            super(pView, pAdapter, true);
            // The layout root must itself be a LeftAvatarSpoiler, otherwise this cast throws
            // ClassCastException.
            leftAvatarSpoiler = (LeftAvatarSpoiler) pView;
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            return true;
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            return true;
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            return true;        // Should allow parent onClick event
        }

        @Override
        protected void toggleExpansion() {
            super.toggleExpansion();
        }

        @Override
        protected void expandView(int position) {
            // Only logs, then leaves the real expand work to the base holder.
            LogApp.debug("Gallery", "expandView ");
            super.expandView(position);
        }

        @Override
        protected void collapseView(int position) {
            LogApp.debug("Gallery", "collapseView ");
            super.collapseView(position);
        }
    }

}
