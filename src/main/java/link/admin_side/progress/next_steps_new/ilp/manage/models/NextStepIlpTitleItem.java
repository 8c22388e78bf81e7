/*
 * An expandable, draggable row for one next step: it shows the step's text, an up or down arrow,
 * connector lines chosen by isSubItem and index, and an AOL line indicator. bindViewHolder walks
 * the global AOL structure from TotalApp stage by stage and type by type; for each type it resets
 * the indicator, then activates it for every note on the step whose progress path matches the
 * stage and either the type key or, for untitled types, an element's tab key. Sub items are
 * collected through addSubItem. filter matches only top-level rows by their title.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.view.AOLLineIndicatorView;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;
import link.parent_side.short_term.view.data.ProgressItemPath;

public class NextStepIlpTitleItem extends AbstractItem<NextStepIlpTitleItem.NextStepIlpTitleViewHolder>
        implements IExpandable<NextStepIlpTitleItem.NextStepIlpTitleViewHolder, IFlexible>,
        IFilterable, IHeader<NextStepIlpTitleItem.NextStepIlpTitleViewHolder> {



    /**
     * Starts true because the constructor expands the item.
     */
    private boolean mExpanded;
    /**
     * Null until the first addSubItem call, so getSubItems returns null for an item with no
     * children.
     */
    private List<IFlexible> mSubItems;

    public List<String> filters = new ArrayList<>();

    private NextStepItem nextStepsViewItem;

    boolean isSubItem;
    /**
     * With isSubItem, an index of 0 keeps the top connector viewL visible; setIndex changes it
     * after construction.
     */
    int index;
    boolean isSavedIndex;

    public NextStepIlpTitleItem(String header,
                                NextStepItem nextStepsViewItem, boolean isSubItem, int index) {
        super(header);
        setDraggable(true); //Enable Drag&Drop of this item
        setHidden(false); //Show this item
        setExpanded(true); //Expand this item on start
        setSelectable(false);

        this.nextStepsViewItem = nextStepsViewItem;
        this.isSubItem = isSubItem;
        this.index = index;
    }

    public NextStepItem getNextStepsViewItem() {
        return nextStepsViewItem;
    }

    @Override
    public String getBubbleText(int position) {
        return "NextStepIlpTitleItem " + this.nextStepsViewItem.getDate() + " " + this.nextStepsViewItem.getText();
    }

    public void setIndex(int index) {
        this.index = index;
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

    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    @Override
    public NextStepIlpTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepIlpTitleViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepIlpTitleViewHolder holder, int position, List payloads) {

        // Both branches hide viewL1; only the arrow differs, up when expanded and down when
        // collapsed.
        if (!isExpanded()) {
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.down));
            holder.viewL1.setVisibility(View.GONE);
        } else {
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.up));
            holder.viewL1.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(this.nextStepsViewItem.getText());

        // A sub item at index 0 shows viewL and viewLine, other indexes show only viewLine; a
        // top-level item shows viewL and hides the other two.
        if (isSubItem) {

            holder.viewL.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);

            if (this.index == 0) {
                holder.viewL.setVisibility(View.VISIBLE);
            } else {
                holder.viewL.setVisibility(View.GONE);
            }

        } else {
            holder.viewL.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.GONE);
            holder.viewL1.setVisibility(View.GONE);
        }

        AOLModel aolModel = TotalApp.getAolModel();

        // With no AOL model the indicator is left as the reused view held it and isDataSet is not
        // set.
        if (aolModel != null) {

            List<AOLModel.AOLStageModel> aolStageModelList = aolModel.getStructures();
            int size = aolStageModelList.size();

            for (int i = 0; i < size; i++) {
                AOLModel.AOLStageModel aolStageModel = aolStageModelList.get(i);

                List<AOLModel.AOLTypeModel> typeModelList = aolStageModel.getElements();
                int typeSize = typeModelList.size();

                for (int j = 0; j < typeSize; j++) {

                    AOLModel.AOLTypeModel typeModel = typeModelList.get(j);

                    // A titled type is matched on the note path's type key; an untitled one is
                    // matched through its elements on the tab key.
                    if (typeModel.getTitle() != null) {
                        List<NSNote> tagsTitle = this.nextStepsViewItem.getRelationships().getNotes();

                        // The clear and reset run before each titled type, followed by turning on
                        // column j for every matching note in the type's color.
                        holder.indicatorView.types.clear();
                        holder.indicatorView.turnOffAllInactive(j, typeModel.getColor(), i);

                        for (NSNote noteRealmObject : tagsTitle) {

                            ProgressItemPath progressItemPath = noteRealmObject.getProgressItemPath();

                            if (progressItemPath.getStage().equals(aolStageModel.getKey()) &&
                                    progressItemPath.getType().equals(typeModel.getKey())) {

                                LogApp.debug("LineTag2", "typeModel.getKey() " + typeModel.getKey());
                                holder.indicatorView.changeStateOfIndicator(j, true, typeModel.getColor(), typeModel.getKey(), i);
                            }

                        }
                    } else {
                        // Every element of an untitled type lights the same column j, each in its
                        // own color; the reset runs only at k == 0, using the first element's
                        // color.
                        for (int k = 0; k < typeModel.getElements().size(); k++) {
                            List<NSNote> tagsElements = this.nextStepsViewItem.getRelationships().getNotes();

                            AOLModel.AOLTabModel elementModel = typeModel.getElements().get(k);

                            if (k == 0) {
                                holder.indicatorView.types.clear();
                                holder.indicatorView.turnOffAllInactive(j, elementModel.getColor(), i);
                            }

                            for (NSNote noteRealmObject : tagsElements) {
                                ProgressItemPath progressItemPath = noteRealmObject.getProgressItemPath();
                                if (progressItemPath.getStage().equals(aolStageModel.getKey()) &&
                                        progressItemPath.getTab().equals(elementModel.getKey())) {

                                    holder.indicatorView.changeStateOfIndicator(j, true, elementModel.getColor(), elementModel.getKey(), i);
                                }
                            }
                        }
                    }
                }
            }
            // Marked only after every stage and type has been walked.
            holder.indicatorView.isDataSet = true;
        }
    }
    @Override
    public String toString() {
        return "NextStepIlpTitleItem[" + super.toString() + "//SubItems" + mSubItems +
                "]";
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean filter(String constraint) {
        // Sub items never match. Top-level titles are lower-cased and trimmed but the constraint
        // is used as given, so " Reading " matches "read" but not "Read".
        if (isSubItem) return false;
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_ilp_aol_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }


    /**
     * Looks up the title, arrow, indicator and the three connector views once per holder.
     */
    static class NextStepIlpTitleViewHolder extends BaseExpandableViewHolder {

        NextStepIlpTitleViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivCheck = view.findViewById(R.id.ivCheck);
            indicatorView = view.findViewById(R.id.indicatorView);
            viewL = view.findViewById(R.id.view);
            viewL1 = view.findViewById(R.id.view2);
            viewLine = view.findViewById(R.id.view1);
        }

        TextView tvTitle;
        ImageView ivCheck;
        AOLLineIndicatorView indicatorView;
        View viewL,viewL1,viewLine;


    }
}
