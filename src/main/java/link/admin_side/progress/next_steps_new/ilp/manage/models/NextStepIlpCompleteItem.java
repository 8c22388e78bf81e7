/*
 * Renders one next step as a full-width list row that either reports how many of its notes are
 * completed or offers a delete icon, chosen by the type string. bindViewHolder counts the
 * completed notes into the label. It wires the label to open CompleteActivityStep for this step
 * and child. It wires the delete icon to showDialogDelete, which only sends a local broadcast
 * carrying the step, its index and a "deletePlan" task. The receiver gets whatever index the
 * creator passed in.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpCreatePresenter;
import link.admin_side.progress.next_steps_new.view.complete.CompleteActivityStep;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

/**
 * Model item
 */
public class NextStepIlpCompleteItem extends AbstractItem<NextStepIlpCompleteItem.NextStepIlpCompleteViewHolder> implements IFilterable,
        ISectionable<NextStepIlpCompleteItem.NextStepIlpCompleteViewHolder, IHeader> {

    public List<String> filters = new ArrayList<>();
    private IHeader header;
    private List<IFlexible> mSubItems;
    private NextStepIlpCreatePresenter presenter;
    private NextStepItem nextStepsViewItem;
    BaseChildObject baseChildObject;
    int index;
    String type;

    /**
     * Items are made non-selectable, so taps do not toggle adapter selection. type must be
     * non-null because bindViewHolder calls equals on it.
     */
    public NextStepIlpCompleteItem(String str,
                                   NextStepIlpCreatePresenter presenter1,
                                   NextStepItem nextStepsViewItem1,
                                   BaseChildObject baseChildObject1,
                                   int index1,
                                   String type1) {
        super(str);
        presenter = presenter1;
        nextStepsViewItem = nextStepsViewItem1;
        baseChildObject = baseChildObject1;
        index = index1;
        type = type1;
        setSelectable(false);

    }

    /**
     * The sub-item list is created on the first add, so it stays null, and toString prints null,
     * until something is added.
     */
    public void addSubItem(IFlexible iFlexible) {
        if (this.mSubItems == null) {
            this.mSubItems = new ArrayList();
        }
        this.mSubItems.add(iFlexible);

    }

    @Override
    public NextStepIlpCompleteItem.NextStepIlpCompleteViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new NextStepIlpCompleteItem.NextStepIlpCompleteViewHolder(view, flexibleAdapter);
    }

    public int getLayoutRes() {
        return R.layout.ns_complete_view_item;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, NextStepIlpCompleteItem.NextStepIlpCompleteViewHolder viewHolder, int pos, List list) {
        Context context = viewHolder.getContentView().getContext();

        viewHolder.ivDelete.setOnClickListener(v -> {
            showDialogDelete(context, nextStepsViewItem.getChildId(), nextStepsViewItem.getId());
        });

        // Counts the completed notes among the step's notes. For example, 3 notes with 2 completed
        // give the label text followed by "(2/3)", and an empty note list gives "(0/0)".
        int completed = 0;
        for (NSNote nsNote : nextStepsViewItem.getRelationships().getNotes()) {
            if (nsNote.isCompleted()) completed++;

        }
        viewHolder.tvCompleted.setText(
                context.getString(R.string.ns_note_completed) +
                        "(" + completed + "/" +
                        nextStepsViewItem.getRelationships().getNotes().size() +
                        ")");

        // Tapping the label opens CompleteActivityStep with the step id under
        // ProgressConstants.NEXT_STEP_ID and the child object under "baseChildObject".
        viewHolder.tvCompleted.setOnClickListener(v -> {
            Intent intent = new Intent(context, CompleteActivityStep.class);
            intent.putExtra(ProgressConstants.NEXT_STEP_ID, nextStepsViewItem.getId());
            intent.putExtra("baseChildObject", baseChildObject);
            context.startActivity(intent);
        });

        // Only the exact value "view" shows the completed label and hides delete. Every other
        // value shows delete and hides the label, so the two controls are never visible together.
        if (type.equals("view")) {
            viewHolder.ivDelete.setVisibility(View.GONE);
            viewHolder.tvCompleted.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
            viewHolder.tvCompleted.setVisibility(View.GONE);
        }

    }

    @NonNull
    public String toString() {
        return "NextStepIlpCompleteItem[" + super.toString() + "//SubItems" + this.mSubItems + "]";
    }

    /**
     * Matches when the lower-cased, trimmed title contains the constraint. The constraint itself
     * is not lower-cased, so it must already be lower case to match, and a null title never
     * matches.
     */
    @Override
    public boolean filter(String constraint) {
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

    static class NextStepIlpCompleteViewHolder extends BaseExpandableViewHolder {
        TextView tvCompleted;
        ImageView ivDelete;

        NextStepIlpCompleteViewHolder(View view, FlexibleAdapter flexibleAdapter) {
            super(view, flexibleAdapter, false);
            ivDelete = this.itemView.findViewById(R.id.ivDelete);
            tvCompleted = this.itemView.findViewById(R.id.tvCompleted);

        }
    }

    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    /**
     * Returning the whole span count makes the row fill every column when the adapter lays items
     * out in a grid.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    //Delete data
    public void showDialogDelete(Context context, long childId, long id) {
        // Sends ILP_PLAN_CHANGED through LocalBroadcastManager, so the step is removed only if a
        // receiver registered for that action acts on the extras. The childId and id arguments do
        // not reach the intent.
        Intent deleteRegionIntent = new Intent(AddEditViewILPActivity.ILP_PLAN_CHANGED);
        deleteRegionIntent.putExtra("nextStepsViewItem", nextStepsViewItem);
        deleteRegionIntent.putExtra("index", index);
        deleteRegionIntent.putExtra("task", "deletePlan");
        LocalBroadcastManager.getInstance(context).sendBroadcast(deleteRegionIntent);
    }
}
