/*
 * Provides a full-width list item for a FlexibleAdapter that hosts an AOL progress group view. The
 * item picks an archived or a new layout from its flag. When the view holder is created, it looks
 * up the group view in that layout and hands it the tab switcher and the AOL object once. Binding
 * does nothing, so the shown data come only from that setup, and filtering always keeps the item.
 */
package link.parent_side.termly_reports.view.model;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.progress_aol.ProgressTabSwitcher;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLProgressGroup;
import link.general.progress_aol.view.AOLProgressGroupArchived;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;

public class TermlyReportAOLSelectorItem extends AbstractItem<TermlyReportAOLSelectorItem.TermlyReportHeadHolder> implements IFilterable {

    private ProgressTabSwitcher tabSwitcher;

    private AOLObject aolObject;

    private AOLModel aolModel;
    private boolean isArchivedProgress;

    public TermlyReportAOLSelectorItem(ProgressTabSwitcher tabSwitcher, AOLObject aolObject, AOLModel aolModel, boolean archivedProgress) {
        // The fixed string is passed to AbstractItem's constructor, so every instance gets the
        // same value.
        super("TermlyReportAOLSelectorItem");
        this.tabSwitcher = tabSwitcher;
        this.aolModel = aolModel;
        this.aolObject = aolObject;
        this.isArchivedProgress = archivedProgress;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public int getLayoutRes() {
        // The layout choice must match the view type used in TermlyReportHeadHolder. The holder
        // looks up aolSelectorGroup as AOLProgressGroupArchived or as AOLProgressGroup, based on
        // the same flag.
        return isArchivedProgress ? R.layout.layout_termly_report_aol_selector_archived : R.layout.layout_termly_report_aol_selector_new;
    }

    @Override
    public TermlyReportHeadHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new TermlyReportHeadHolder(view, adapter, tabSwitcher, aolObject, isArchivedProgress);
    }

    @Override
    public String toString() {
        return "TermlyReportAOLSelectorItem[" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TermlyReportHeadHolder holder, int position, List payloads) {

    }

    @Override
    public boolean filter(String constraint) {
        return true;
    }

    public AOLModel getModel() {
        return aolModel;
    }

    /**
     * Replaces the stored model only; the view is not updated, because the holder never receives
     * the model.
     */
    public void setModel(AOLModel model) {
        this.aolModel = model;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the item fill a whole row in a grid layout.
        return spanCount;
    }

    static class TermlyReportHeadHolder extends BaseHeadFlexibleViewHolder {

        TermlyReportHeadHolder(View view, FlexibleAdapter adapter, ProgressTabSwitcher tabSwitcher, AOLObject aolObject, boolean isArchivedProgress) {
            super(view, adapter);

            if (isArchivedProgress) {
                AOLProgressGroupArchived aolSelectorGroup = view.findViewById(R.id.aolSelectorGroup);
                aolSelectorGroup.setTabSwitcher(tabSwitcher);
                aolSelectorGroup.setAolObject(aolObject);
            } else {
                AOLProgressGroup aolSelectorGroup = view.findViewById(R.id.aolSelectorGroup);
                aolSelectorGroup.setTabSwitcher(tabSwitcher);
                aolSelectorGroup.setAolObject(aolObject);
            }
        }

    }
}
