/*
 * Renders a next step's summary row in an expandable list. The row shows a "completed (x/y)" label
 * counting the step's completed notes and, when a presenter is supplied, edit and delete icons.
 * Binding reads the step's notes from its relationships and attaches click handlers. Edit opens
 * EditStepActivity and the label opens CompleteActivityStep, both passed the step id and child id
 * as extras. Delete goes through a confirmation dialog that hands the step id to the presenter.
 * Children are added with addSubItem before the adapter expands the row.
 */
package link.admin_side.progress.next_steps_new.view.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.view.NextStepViewPresenter;
import link.admin_side.progress.next_steps_new.view.complete.CompleteActivityStep;
import link.admin_side.progress.next_steps_new.view.edit.EditStepActivity;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.utils.NetworkUtils;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import org.json.JSONArray;

public class NextStepViewCompleteItem extends AbstractItem<NextStepViewCompleteItem
        .ProgressManageTitleViewHolder>
        implements IExpandable<NextStepViewCompleteItem.ProgressManageTitleViewHolder, IFlexible>, IFilterable,
        ISectionable<NextStepViewCompleteItem.ProgressManageTitleViewHolder, IHeader> {
    public List<String> filters = new ArrayList<>();
    private IHeader header;
    /**
     * Stays null until the first addSubItem call, so getSubItems returns null for a row that was
     * never given children.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded;
    private NextStepItem nextStepsViewItem;
    private NextStepViewPresenter presenter;

    /**
     * The string becomes the item's title, which filter matches against; the presenter may be
     * null, which turns this into a read-only row.
     */
    public NextStepViewCompleteItem(String string, NextStepViewPresenter presenter, NextStepItem nextStepsViewItem) {
        super(string);
        this.presenter = presenter;
        this.nextStepsViewItem = nextStepsViewItem;
        // Rows start expanded so any sub-items show without a tap, and selection is off because
        // the row only reacts to its own icons and label.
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
    public int getExpansionLevel() {
        // Always reports level 1, whatever the row's actual depth in the adapter.
        return 1;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    @Override
    public ProgressManageTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageTitleViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ProgressManageTitleViewHolder holder, int position,
                               List payloads) {
        // The holder's own view context is used for starting activities and building the dialog,
        // so both attach to the hosting screen.
        final Context context = holder.getContentView().getContext();


        // A non-null presenter means the row is editable: icons become visible and all three click
        // targets are wired, each reading ids from the item bound now.
        if (presenter != null) {
            holder.ivEdit.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivEdit.setOnClickListener(view -> {
                Intent intent = new Intent(context, EditStepActivity.class);
                intent.putExtra(ProgressConstants.NEXT_STEP_ID, nextStepsViewItem.getId());
                intent.putExtra(ProgressConstants.PROGRESS_CHILD_ID, nextStepsViewItem.getChildId());

                context.startActivity(intent);
            });
            holder.ivDelete.setOnClickListener(view -> {
                showDialogDelete(context, nextStepsViewItem.getChildId(), nextStepsViewItem.getId());
            });
            holder.tvCompleted.setOnClickListener(view -> {
                Intent intent = new Intent(context, CompleteActivityStep.class);
                intent.putExtra(ProgressConstants.NEXT_STEP_ID, nextStepsViewItem.getId());
                intent.putExtra(ProgressConstants.PROGRESS_CHILD_ID, nextStepsViewItem.getChildId());

                context.startActivity(intent);
            });
        } else {
            // Holders are recycled, so a holder last bound with a presenter would keep its old
            // label listener; clearing it and hiding the icons stops a read-only row from opening
            // the completion screen.
            holder.tvCompleted.setOnClickListener(null);

            holder.ivEdit.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
        }

        // Counts notes flagged completed against the total note count, e.g. notes [done, open,
        // done] give 2.
        int countCompleted = 0;

        for (NSNote note : nextStepsViewItem.getRelationships().getNotes()) {
            if (note.isCompleted())
                countCompleted += 1;
        }

        // With the example above and three notes the label reads the localized "completed" text
        // followed by "(2/3)".
        holder.tvCompleted.setText(context.getString(R.string.ns_note_completed) + "(" + countCompleted + "/" +
                nextStepsViewItem.getRelationships().getNotes().size() + ")");
    }

    @Override
    public String toString() {
        return "ProgressManageTitleItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed, while the constraint is compared exactly as passed;
        // a null title never matches.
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

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row take the whole width in a grid layout.
        return spanCount;
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_next_steps_complete_item;
    }

    /**
     * Holds the label and the two icons; false is passed to the expandable base holder alongside
     * the view and adapter.
     */
    static class ProgressManageTitleViewHolder extends BaseExpandableViewHolder {
        TextView tvCompleted;
        ImageView ivEdit, ivDelete;

        ProgressManageTitleViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);

            tvCompleted = view.findViewById(R.id.tvCompleted);
            ivEdit = view.findViewById(R.id.ivEdit);
            ivDelete = view.findViewById(R.id.ivDelete);

        }
    }

    /**
     * Within bindViewHolder this is only wired when presenter is non-null, which the positive
     * button relies on.
     */
    public void showDialogDelete(Context context, long childId, long id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setCancelable(false).setPositiveButton(context.getString(R.string.ns_step_delete),
                (dialogInterface, i) -> {
                    // The presenter takes an array of ids, so the single step id is wrapped in a
                    // one-element JSON array.
                    JSONArray notesID = new JSONArray();
                    notesID.put(id);

                    // Deletion runs through the presenter with a fresh async HTTP client from
                    // NetworkUtils; the dialog is dismissed right after the call is made, without
                    // waiting for any result.
                    presenter.deleteStep(context, NetworkUtils.getAsyncHttp(context), notesID);
                    dialogInterface.dismiss();
                }).setNegativeButton(context.getString(R.string.ns_step_cancel),
                (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog dlg = alertDialog.create();
        dlg.setTitle(context.getString(R.string.warning));
        dlg.setMessage(context.getString(R.string.nsdelete));

        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }
}
