/*
 * A FlexibleAdapter list row for one child on the next-steps overview. bindViewHolder fills a
 * ChildCardLeftAvatar card with the child's avatar, name, date of birth, age, and active,
 * available and pending counts. It also wires the card's five action buttons to start activities,
 * handing each one the child or its id. The row belongs to a section through its IHeader, and it
 * can be filtered on its title.
 */
package link.admin_side.progress.next_steps_new.overview.models;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.add.NextStepAddActivity;
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel;
import link.admin_side.progress.next_steps_new.ilp.overview.StepMonthActivity;
import link.admin_side.progress.next_steps_new.ilp.overview.StepYearActivity;
import link.admin_side.progress.next_steps_new.overview.NextStepsOverviewPresenter;
import link.admin_side.progress.next_steps_new.pending.NextStepParentPendingActivity;
import link.admin_side.progress.next_steps_new.view.NextStepViewActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.TitleValueActionButton;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

public class NextStepsOverviewItem
        extends AbstractItem<NextStepsOverviewItem.NextStepsOverviewItemVH>
        implements IFilterable, ISectionable<NextStepsOverviewItem.NextStepsOverviewItemVH, IHeader> {

    NextStepsOverviewModel.NextStepsChild nextStepsItem;
    IHeader header;
    NextStepsOverviewPresenter overviewPresenter;

    public NextStepsOverviewItem(NextStepsOverviewPresenter overviewPresenter, String id, NextStepsOverviewModel.NextStepsChild nextStepsItem, String txtRoomName) {
        super(id);
        // The caller's child object is changed in place: its room title is overwritten before the
        // reference is stored.
        nextStepsItem.setRoomTitle(txtRoomName);
        this.nextStepsItem = nextStepsItem;
        this.overviewPresenter = overviewPresenter;

    }

    @Override
    public NextStepsOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepsOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepsOverviewItemVH holder, int position, List payloads) {
        // The birth value goes through DateUtils.getRightDate twice, once for the formatted date
        // of birth and once for the age string. The age string then gets the months suffix
        // appended.
        holder.card.loadAvatar(nextStepsItem.getImage())
                .setFirstName(nextStepsItem.getFirstName())
                .setLastName(nextStepsItem.getLastName())
                .setDOB(new DateFormat(DateUtils.getRightDate(nextStepsItem.getBirth())).getCurrentDateFormat())
                .setAge(DateUtils.getStringAge(DateUtils.getRightDate(nextStepsItem.getBirth())) + holder.getContentView().getContext().getString(R.string.ns_months));

        // A null or empty active count is shown as "0". Any other string is shown as given, with
        // no check that it is numeric.
        if (nextStepsItem.getRelationships().getChildNextStepsMeta().getCountOfActive() != null && !nextStepsItem.getRelationships().getChildNextStepsMeta().getCountOfActive().isEmpty()) {
            holder.tvActive.setText(nextStepsItem.getRelationships().getChildNextStepsMeta().getCountOfActive());
        } else {
            holder.tvActive.setText("0");
        }


        // Holders are recycled, so this branch clears the listener and hides the View button.
        // Without that, a reused row with null, empty or "0" available steps would still open the
        // previous child's steps.
        if (nextStepsItem.getRelationships().getChildNextStepsMeta().getCountOfAvailable() != null && !nextStepsItem.getRelationships().getChildNextStepsMeta().getCountOfAvailable().isEmpty() && !nextStepsItem.getRelationships().getChildNextStepsMeta().getCountOfAvailable().equals("0")) {
            holder.tvAvailable.setText(nextStepsItem.getRelationships().getChildNextStepsMeta().getCountOfAvailable());
            holder.btnView.setOnClickListener(view -> {
                Intent intent = new Intent(holder.getContentView().getContext(), NextStepViewActivity.class);
                // The id goes in as a String under PROGRESS_CHILD_ID. The month and year buttons
                // below pass it unconverted under NEXT_STEP_ID.
                intent.putExtra(ProgressConstants.PROGRESS_CHILD_ID, String.valueOf(nextStepsItem.getId()));
                holder.getContentView().getContext().startActivity(intent);
            });

            holder.btnView.show();
        } else {
            holder.tvAvailable.setText("0");
            holder.btnView.setOnClickListener(null);
            holder.btnView.hide();
        }
        // Only a non-empty pending count other than "0" makes the parents field clickable.
        // setPendingType styles it for that case.
        if (nextStepsItem.getRelationships().getChildNextStepsMeta().getCountOfPending() != null && !nextStepsItem.getRelationships().getChildNextStepsMeta().getCountOfPending().isEmpty() && !nextStepsItem.getRelationships().getChildNextStepsMeta().getCountOfPending().equals("0")) {
            TextUtils.setPendingType(holder.getContentView().getContext(), holder.tvParents);
            holder.tvParents.setOnClickListener(view -> {
                Intent intent = new Intent(holder.getContentView().getContext(), NextStepParentPendingActivity.class);
                intent.putExtra(ProgressConstants.PROGRESS_CHILD_ID, String.valueOf(nextStepsItem.getId()));
                holder.getContentView().getContext().startActivity(intent);
            });
        } else {
            // The else branch clears the listener, sets the N/A text and restores the theme text
            // colour, which undoes any pending styling left on a recycled holder.
            holder.tvParents.setOnClickListener(null);
            holder.tvParents.setText(holder.getContentView().getContext().getString(R.string.n_a));
            holder.tvParents.setTextColor(ImageUtils.getThemeColor(holder.tvParents, R.attr._Text_pole_text));
        }

        // Create is always wired. It opens the add screen with the whole child model and no type
        // extra.
        holder.btnCreate.setOnClickListener(view -> {
            Intent intent = new Intent(holder.itemView.getContext(), NextStepAddActivity.class);
            intent.putExtra(ProgressConstants.PROGRESS_NS_CHILD, nextStepsItem);
            holder.itemView.getContext().startActivity(intent);
        });
        // The sample button appears only when the AOL model has a non-null, non-empty coels list.
        // It opens the same add screen but adds the sample type.
        if (TotalApp.getAolModel().getCoels() != null && TotalApp.getAolModel().getCoels().size() != 0) {
            holder.btnCreateSample.setVisibility(View.VISIBLE);
            holder.btnCreateSample.setOnClickListener(view -> {
                Intent intent = new Intent(holder.itemView.getContext(), NextStepAddActivity.class);
                intent.putExtra(ProgressConstants.PROGRESS_NS_TYPE, NextStepAddActivity.TypeNS.sample);
                intent.putExtra(ProgressConstants.PROGRESS_NS_CHILD, nextStepsItem);
                holder.itemView.getContext().startActivity(intent);
            });
        } else {
            holder.btnCreateSample.setVisibility(View.GONE);
        }

        holder.btnMonth.setOnClickListener(view -> {
            Intent intent = new Intent(holder.getContentView().getContext(), StepMonthActivity.class);
            intent.putExtra(ProgressConstants.NEXT_STEP_ID, nextStepsItem.getId());
            holder.getContentView().getContext().startActivity(intent);
        });

        holder.btnYear.setOnClickListener(view -> {
            Intent intent = new Intent(holder.getContentView().getContext(), StepYearActivity.class);
            intent.putExtra(ProgressConstants.NEXT_STEP_ID, nextStepsItem.getId());
            holder.getContentView().getContext().startActivity(intent);
        });
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, not the constraint. So title "Anna Smith "
        // matches "anna" but not "Anna", and a null title never matches.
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
    public String toString() {
        return "NextStepsOverviewItem[" + super.toString() + "]";
    }

    /**
     * Holds the card and the views the constructor adds to it, so binding does no further lookups.
     */
    static final class NextStepsOverviewItemVH extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar card;
        final TextView tvActive, tvAvailable, tvParents;
        final View btnCreate;

        final View btnCreateSample;
        final View btnMonth;
        final TitleValueActionButton btnView;
        final View btnYear;

        NextStepsOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            card = (ChildCardLeftAvatar) view.findViewById(R.id.pending_observation_overview_item_card);
            // The order of these add calls sets the card's row order: Active, Available, DOB, Age,
            // Parents.
            tvActive = card.addTitleForStringValue(R.string.ns_active);
            tvAvailable = card.addTitleForStringValue(R.string.ns_available);
            card.addDOBView();
            card.addAgeView();
            tvParents = card.addTitleForStringValue(R.string.ns_parents);
            // Action buttons 1 to 5 map to View, Create, Create sample, Month and Year. The bind
            // code relies on this mapping.
            btnView = card.getActionButtons().getButton1View();
            btnCreate = card.getActionButtons().getButton2View();
            btnCreateSample = card.getActionButtons().getButton3View();
            btnMonth = card.getActionButtons().getButton4View();
            btnYear = card.getActionButtons().getButton5View();

        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_next_steps_overview_item;
    }
}
