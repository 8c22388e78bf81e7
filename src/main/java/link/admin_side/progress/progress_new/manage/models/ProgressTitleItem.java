/*
 * An expandable section header. Each instance shows an uppercased AOL model title, an icon and an
 * optional background color, and it owns the rows added through addSubItem. FlexibleAdapter reads
 * isExpanded and getSubItems to show or hide those rows. The view holder reports each expand or
 * collapse to an ExpandCollapseListener, together with this item's id, which bindViewHolder stores
 * as the spoiler's tag. Items start expanded and cannot be selected.
 */
package link.admin_side.progress.progress_new.manage.models;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.progress_new.manage.ExpandCollapseListener;
import link.babysdays.R;
import link.general.progress_aol.models.AOLModel;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.ImageUtils;

public class ProgressTitleItem extends AbstractItem<ProgressTitleItem.ProgressManageTitleViewHolder> implements IFilterable, IExpandable<ProgressTitleItem.ProgressManageTitleViewHolder, IFlexible>, ISectionable<ProgressTitleItem.ProgressManageTitleViewHolder, IHeader> {

    private IHeader header;
    private final SpannableString spannableTitle;
    private final int iconDrawableRes;
    /**
     * An Integer, so null can mean that no color was given and the layout's background is left as
     * it is.
     */
    private final Integer color;
    /**
     * Stays null until the first addSubItem, so getSubItems returns null for an item with no
     * children.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded;
    private final ExpandCollapseListener expandCollapseListener;

    public ProgressTitleItem(Context context, String item_id, AOLModel.AOLBaseModel model, ExpandCollapseListener listener) {
        super(item_id);
        this.expandCollapseListener = listener;

        // Set in the constructor so that the first bind draws the section open.
        setExpanded(true);
        setSelectable(false);

        // The title is uppercased once here, not at each bind.
        this.spannableTitle = new SpannableString(model.getTitle().toUpperCase());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
        // would stop the item from being constructed.
        if (model.getColor() != null)
            this.color = Color.parseColor(model.getColor());
        else
            this.color = null;
        this.iconDrawableRes = ImageUtils.getIcon(context, model.getIcon(), 0);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    public ProgressManageTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageTitleViewHolder(view, adapter, expandCollapseListener);
    }

    public void bindViewHolder(FlexibleAdapter adapter, ProgressManageTitleViewHolder holder, int position, List payloads) {
        // header
        holder.spoiler.setText(spannableTitle, TextView.BufferType.SPANNABLE);

        holder.spoiler.setIconDrawable(iconDrawableRes);

        if (color != null)
            holder.spoiler.setBackgroundColor(color);

        // The holder reads this tag back in collapseView and expandView, so it must be set before
        // the user can toggle the row.
        holder.spoiler.setTag(getId());

        // restore the item's expanded state
        holder.spoiler.setExpanded(isExpanded());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed, but the constraint is not, so it only matches if it
        // is already lowercase. With title "Communication", "comm" matches and "Comm" does not. A
        // null title never matches.
        return getTitle() != null &&
                getTitle().toLowerCase().trim().contains(constraint);
    }


    /**
     * In this case ISectionable methods are used to spread items in Sections
     * when the configuration for the section is set.
     */
    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public int getExpansionLevel() {
        // Every title item reports expansion level 1.
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.progress_manage_title_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    static class ProgressManageTitleViewHolder extends BaseExpandableViewHolder {
        final ExpandCollapseListener expandCollapseListener;
        final LeftIconSpoiler spoiler;

        ProgressManageTitleViewHolder(View view, FlexibleAdapter adapter, ExpandCollapseListener listener) {
            super(view, adapter, false);
            // The cast requires the root view of progress_manage_title_item to be a
            // LeftIconSpoiler; any other root throws ClassCastException.
            spoiler = (LeftIconSpoiler) view;
            expandCollapseListener = listener;
        }

        // override this function for custom collapseView and expandView
        @Override
        protected void collapseView(int position) {

            // The base class changes the list first, and then the listener gets false and the item
            // id taken from the spoiler's tag.
            super.collapseView(position);
            expandCollapseListener.interactWith(false, spoiler.getTag().toString());
        }

        @Override
        protected void expandView(int position) {
            // Mirrors collapseView, reporting true after the base class expands the rows.
            super.expandView(position);
            expandCollapseListener.interactWith(true, spoiler.getTag().toString());
        }
    }
}
