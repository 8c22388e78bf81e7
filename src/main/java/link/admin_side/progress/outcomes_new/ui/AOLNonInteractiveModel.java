/*
 * A non-selectable row in a FlexibleAdapter list that shows one AOLModel.AOLBaseModel entry as an
 * icon with a title, and can hold nested rows as sub-items. The constructor stores the model and
 * the isType flag. bindViewHolder builds the title text from them and passes icon, colour and text
 * to AOLEstablishOperations.setParametersHead, using the views that createViewHolder looked up.
 * Expansion state lives in mExpanded and children in mSubItems, which addSubItem fills lazily. The
 * row spans the full grid width.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLModel;
import link.general.ui.adapter.BaseExpandableViewHolder;

import org.apache.commons.lang3.text.WordUtils;

public class AOLNonInteractiveModel extends AbstractItem<AOLNonInteractiveModel.ProgressManageTitleViewHolder> implements IExpandable<AOLNonInteractiveModel.ProgressManageTitleViewHolder, IFlexible>, IFilterable {

    /**
     * Stays null until the first addSubItem call, so getSubItems returns null for a row with no
     * children.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded;

    AOLModel.AOLBaseModel aolBaseModel;
    private boolean isType;

    /**
     * Starts collapsed and not selectable; isType decides whether bindViewHolder adds the bold
     * short-title prefix.
     */
    public AOLNonInteractiveModel(String id, AOLModel.AOLBaseModel aolBaseModel, boolean isType) {
        super(id);
        this.aolBaseModel = aolBaseModel;
        this.isType = isType;
        setExpanded(false);
        setSelectable(false);

    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    @Override
    public int getExpansionLevel() {
        // Fixed at level 1 no matter where the row sits in the list.
        return 1;
    }


    /**
     * Creates the list on first use and then appends, keeping duplicates and insertion order.
     */
    public void addSubItem(IFlexible sub) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(sub);
    }

    @Override
    public ProgressManageTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageTitleViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ProgressManageTitleViewHolder holder, int position, List payloads) {
        SpannableString str;
        if (isType) {
            // Short title in bold, followed by the capitalized full title
            str = new SpannableString(aolBaseModel.getTitleShort() + " - " + WordUtils.capitalizeFully(aolBaseModel.getTitle()));
            // The bold span covers only the short-title characters: short title "1.2" with title
            // "making friends" gives "1.2 - Making Friends", with characters 0 to 3 (exclusive) in
            // bold.
            str.setSpan(new StyleSpan(Typeface.BOLD), 0, aolBaseModel.getTitleShort().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            str = new SpannableString(aolBaseModel.getTitle());
        }

        // Reset to visible on every bind, so a recycled holder does not carry over an earlier
        // visibility state.
        holder.ivIcon.setVisibility(View.VISIBLE);
        LogApp.debug("AolTag2", "aolBaseModel.getIcon()-" + aolBaseModel.getIcon());
        // Icon, colour and the built text are applied in one call, with the content view's context
        // passed along.
        AOLEstablishOperations.setParametersHead(holder.getContentView().getContext(), holder.getContentView(), holder.ivIcon, holder.tvTitle, aolBaseModel.getIcon(), aolBaseModel.getColor(), str);
    }

    @Override
    public String toString() {
        return "ProgressManageTitleItem[" + super.toString() +
                "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Uses the inherited getTitle, not the AOL model's title; a null title never matches, and
        // the constraint is compared exactly as passed against the lower-cased, trimmed title.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * Looks up its views once at creation, so each bind only sets content on them.
     */
    static class ProgressManageTitleViewHolder extends BaseExpandableViewHolder {
        TextView tvTitle;
        ImageView ivIcon;
        LinearLayout llBackground;

        ProgressManageTitleViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            llBackground = (LinearLayout) view.findViewById(R.id.llBackground);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_aol_chooser_list_center_title;
    }

    @Override
    public String getBubbleText(int position) {
        // The same fixed bubble text is returned for every position.
        return "ItemMainOverview";
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row fill the whole grid width.
        return spanCount;
    }
}
