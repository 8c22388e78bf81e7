/*
 * Renders one expandable next-step header row in a FlexibleAdapter list and lights the progress
 * indicator segments that match the next step's notes. The constructor stores the NextStepItem,
 * which createViewHolder and bindViewHolder both read. The holder looks up its title, arrow and
 * indicator views once, and bindViewHolder refills them on every bind. Child rows are attached
 * through addSubItem and returned through getSubItems, and the expanded flag decides which arrow
 * icon a bind shows. Indicator state comes from the shared model held by TotalApp, so a bind while
 * that model is null only sets the arrow and title.
 */
package link.admin_side.progress.next_steps_new.view.models;

import android.view.View;
import android.widget.ImageView;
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
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.view.AOLLineIndicatorView;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

public class NextStepViewTitleItem extends AbstractItem<NextStepViewTitleItem.ProgressManageTitleViewHolder> implements IExpandable<NextStepViewTitleItem.ProgressManageTitleViewHolder, IFlexible>, IFilterable, ISectionable<NextStepViewTitleItem.ProgressManageTitleViewHolder, IHeader> {

    /**
     * Set through setHeader and returned by getHeader; null until set.
     */
    private IHeader header;
    public List<String> filters = new ArrayList<>();
    private boolean mExpanded;
    /**
     * Created on the first addSubItem call, so getSubItems returns null for a row that was never
     * given children.
     */
    private List<IFlexible> mSubItems;


    private NextStepItem nextStepsViewItem;

    public NextStepViewTitleItem(String id, NextStepItem nextStepsViewItem) {
        super(id);
        this.nextStepsViewItem = nextStepsViewItem;
        // Rows start expanded, so the first bind draws the up arrow; they also can't be selected.
        setExpanded(true);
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

    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_next_steps_view_title_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the whole span count makes the row fill a full line when the list uses a grid
        // layout.
        return spanCount;
    }

    @Override
    public ProgressManageTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageTitleViewHolder(view, adapter, nextStepsViewItem);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressManageTitleViewHolder holder, int position, List payloads) {

        // Collapsed rows get the down arrow and expanded rows the up arrow, so the icon follows
        // setExpanded on each rebind.
        if (!isExpanded()) {
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.down));
        } else {
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.up));

        }
        holder.tvTitle.setText(nextStepsViewItem.getText());


        // The model is walked as stages (i) holding types (j). Each type's indicator slot j in
        // stage i is first reset with a color, then switched on for each note whose progress path
        // matches that stage and type.
        AOLModel aolModel = TotalApp.getAolModel();
        if (aolModel != null) {
            for (int i = 0; i < aolModel.getStructures().size(); i++) {
                int size = aolModel.getStructures().get(i).getElements().size();
                for (int j = 0; j < size; j++) {
                    AOLModel.AOLTypeModel typeModel = aolModel.getStructures().get(i).getElements().get(j);


                    // Titled types are matched on the note's type key. For example, a note whose
                    // stage equals structure i's key and whose type equals this type's key turns
                    // on slot j of stage i in this type's color.
                    if (typeModel.getTitle() != null) {

                        List<NSNote> notes = nextStepsViewItem.getRelationships().getNotes();

                        holder.indicatorView.types.clear();
                        holder.indicatorView.turnOffAllInactive(j, typeModel.getColor(), i);


                        for (NSNote note : notes) {
                            if (note.getProgressItemPath().getStage().equals(aolModel.getStructures().get(i).getKey()) && note.getProgressItemPath().getType().equals(typeModel.getKey())) {

                                LogApp.debug("LineTag2", "typeModel.getKey() " + typeModel.getKey());
                                holder.indicatorView.changeStateOfIndicator(j, true, typeModel.getColor(), typeModel.getKey(), i);
                            }
                        }

                    } else {
                        // Types without a title are matched through their tabs
                        for (int h = 0; h < typeModel.getElements().size(); h++) {


                            List<NSNote> notes = nextStepsViewItem.getRelationships().getNotes();

                            // For untitled types the slot is reset once, on the first tab, using
                            // that tab's color. Later tabs only switch the same slot j on, each
                            // with its own color and key.
                            if (h == 0) {
                                holder.indicatorView.types.clear();
                                holder.indicatorView.turnOffAllInactive(j, typeModel.getElements().get(h).getColor(), i);
                            }


                            for (NSNote note : notes) {
                                if (note.getProgressItemPath().getStage().equals(aolModel.getStructures().get(i).getKey()) && note.getProgressItemPath().getTab().equals(typeModel.getElements().get(h).getKey())) {

                                    holder.indicatorView.changeStateOfIndicator(j, true, typeModel.getElements().get(h).getColor(), typeModel.getElements().get(h).getKey(), i);
                                }
                            }

                        }

                    }
                }

            }
            // Set only when the model was present; with a null model the indicator is left as it
            // was.
            holder.indicatorView.isDataSet = true;

        }


    }


    @Override
    public String toString() {
        return "ProgressManageTitleItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lower-cased, trimmed title contains the constraint, which is compared
        // as passed in; a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    static class ProgressManageTitleViewHolder extends BaseExpandableViewHolder {

        TextView tvTitle;
        ImageView ivCheck;

        AOLLineIndicatorView indicatorView;


        /**
         * Looks up the three views once per holder so every later bind can reuse them.
         */
        ProgressManageTitleViewHolder(View view, FlexibleAdapter adapter, NextStepItem nextStepsViewItem) {
            super(view, adapter, false);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            ivCheck = (ImageView) view.findViewById(R.id.ivCheck);

            indicatorView = (AOLLineIndicatorView) view.findViewById(R.id.indicatorView);
        }


    }

    @Override
    public String getBubbleText(int position) {
        // The same bubble text is returned for every position.
        return "ItemMainOverview";
    }

}
