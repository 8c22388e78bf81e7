/*
 * Renders one child's next-steps summary as a card in a FlexibleAdapter list and wires the card's
 * buttons. bindViewHolder fills in the avatar, names, birth date, age in months, the active and
 * available counts and the parents status. The View, Create and Create sample buttons call the
 * presenter's getData with different number pairs. The parents row and the Month and Year buttons
 * open activities, passing the child model as an extra. The title given to the constructor drives
 * filtering, and the header is stored for sectioned lists.
 */
package link.admin_side.progress.nextsteps.ilp.models;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.month.StepMonthActivity;
import link.admin_side.progress.nextsteps.ilp.observe.NextStepObserve;
import link.admin_side.progress.nextsteps.ilp.overview.NextStepsOverviewPresenter;
import link.admin_side.progress.nextsteps.ilp.year.StepYearActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.TitleValueActionButton;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

public class NextStepsOverviewItem extends AbstractItem<NextStepsOverviewItem.NextStepsOverviewItemVH>
        implements IFilterable, ISectionable<NextStepsOverviewItem.NextStepsOverviewItemVH, IHeader> {

    /**
     * The section header for ISectionable; it is null until setHeader runs.
     */
    IHeader header;

    /**
     * The child model shown on the card; it is also passed whole to the presenter and as the
     * Intent extra.
     */
    NextStepsOverviewModel.NextStepsItem nextStepsItem;

    NextStepsOverviewPresenter overviewPresenter;

    /**
     * The title goes to AbstractItem and is the text that filter searches.
     */
    public NextStepsOverviewItem(NextStepsOverviewPresenter overviewPresenter, String title, NextStepsOverviewModel.NextStepsItem nextStepsItem) {
        super(title);
        this.nextStepsItem = nextStepsItem;
        this.overviewPresenter = overviewPresenter;
    }

    @Override
    public NextStepsOverviewItem.NextStepsOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepsOverviewItem.NextStepsOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepsOverviewItem.NextStepsOverviewItemVH holder, int position, List payloads) {
        // The birth value goes through getRightDate twice, once for the shown date and once for
        // the age, and the months label string is appended to the age number.
        holder.card.loadAvatar(nextStepsItem.getPhotograph()).setFirstName(nextStepsItem.getFirst_name()).setLastName(nextStepsItem.getLast_name())
                .setDOB(new DateFormat(DateUtils.getRightDate(nextStepsItem.getBirth())).getCurrentDateFormat())
                .setAge(DateUtils.getStringAge(DateUtils.getRightDate(nextStepsItem.getBirth())) + holder.getContentView().getContext().getString(R.string.ns_months));

        // A null or empty count shows "0" rather than a blank, so a null active value prints 0.
        if (nextStepsItem.getActive() != null && !nextStepsItem.getActive().isEmpty())
            holder.tvActive.setText(nextStepsItem.getActive());
        else holder.tvActive.setText("0");

        if (nextStepsItem.getAvalaible() != null && !nextStepsItem.getAvalaible().isEmpty())
            holder.tvAvailable.setText(nextStepsItem.getAvalaible());
        else holder.tvAvailable.setText("0");

        // Any value other than the exact string "false" marks parents as pending and opens the
        // observe screen, passing the child under the key "nextILP".
        if (!nextStepsItem.getParents().equals("false")) {
            TextUtils.setPendingType(holder.getContentView().getContext(),holder.tvParents);
            holder.tvParents.setOnClickListener(view -> {
                Intent intent = new Intent(holder.getContentView().getContext(), NextStepObserve.class);
                intent.putExtra("nextILP", nextStepsItem);
                holder.getContentView().getContext().startActivity(intent);
            });
        } else {
            // The listener is cleared because holders are reused; otherwise a row recycled from a
            // pending child would still open the observe screen.
            holder.tvParents.setOnClickListener(null);
            holder.tvParents.setText(holder.getContentView().getContext().getString(R.string.n_a));
            // The colour comes from a theme attribute, so the n_a text follows the current theme.
            holder.tvParents.setTextColor(ImageUtils.getThemeColor(holder.tvParents, R.attr._Text_pole_text));
        }


        // Only a null value or the literal "0" hides View; any other value, including an empty
        // string, shows it.
        if (nextStepsItem.getAvalaible() == null || nextStepsItem.getAvalaible().equals("0")) {
            holder.btnView.hide();
            // The listener is cleared along with hiding, so a recycled holder keeps no click
            // handler from a previous child.
            holder.btnView.setOnClickListener(null);
        } else {
            holder.btnView.show();
            holder.btnView.setOnClickListener(view -> {
                // The pair 0, 1 after the id is what tells View apart from Create (1, 0) and
                // Create sample (2, 0) in the same presenter call.
                overviewPresenter.getData(NetworkUtils.getAsyncHttp(holder.getContentView().getContext()), nextStepsItem.getId(), 0, 1, nextStepsItem);
            });
        }

        // Create is wired on every bind, with no condition.
        holder.btnCreate.setOnClickListener(view -> {
            overviewPresenter.getData(NetworkUtils.getAsyncHttp(holder.getContentView().getContext()), nextStepsItem.getId(), 1, 0, nextStepsItem);
        });

        // When isRegionScottish is true, the sample button is hidden and no listener is set on
        // this bind.
        if (TotalApp.isRegionScottish()) {
            holder.btnCreateSample.hide();
        } else {
            holder.btnCreateSample.show();
            holder.btnCreateSample.setOnClickListener(view -> {
                overviewPresenter.getData(NetworkUtils.getAsyncHttp(holder.getContentView().getContext()), nextStepsItem.getId(), 2, 0, nextStepsItem);
            });
        }

        // Month and Year both pass the child under the key "child", which differs from the
        // "nextILP" key used for the observe screen.
        holder.btnMonth.setOnClickListener(v -> {
            Intent intent = new Intent(holder.getContentView().getContext(), StepMonthActivity.class);
            intent.putExtra("child", nextStepsItem);
            holder.getContentView().getContext().startActivity(intent);
        });

        holder.btnYear.setOnClickListener(v -> {
            Intent intent = new Intent(holder.getContentView().getContext(), StepYearActivity.class);
            intent.putExtra("child", nextStepsItem);
            holder.getContentView().getContext().startActivity(intent);
        });
    }

    @Override
    public boolean filter(String constraint) {
        // A null title never matches. The constraint is compared exactly as given against the
        // lower-cased, trimmed title, so "ann" matches "Anna Smith" but "Ann" does not.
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

    @Override
    public int getLayoutRes() {
        // This layout must contain the card with id pending_observation_overview_item_card, which
        // the holder looks up.
        return R.layout.layout_next_steps_overview_item;
    }

    static final class NextStepsOverviewItemVH extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar card;
        final TextView tvActive;
        final TextView tvAvailable;
        final TextView tvParents;
        final TitleValueActionButton btnView;
        final View btnCreate;
        final TitleValueActionButton btnCreateSample;
        final View btnMonth;
        final View btnYear;

        NextStepsOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Rows are added in this order: the active and available titles, then the birth date
            // and age views, then parents.
            card = view.findViewById(R.id.pending_observation_overview_item_card);
            tvActive = card.addTitleForStringValue(R.string.ns_active);
            tvAvailable = card.addTitleForStringValue(R.string.ns_available);
            card.addDOBView();
            card.addAgeView();
            tvParents = card.addTitleForStringValue(R.string.ns_parents);
            // Action buttons 1 to 5 back View, Create, Create sample, Month and Year; only View
            // and Create sample are typed as TitleValueActionButton, since bind shows and hides
            // them.
            btnView = card.getActionButtons().getButton1View();
            btnCreate = card.getActionButtons().getButton2View();
            btnCreateSample = card.getActionButtons().getButton3View();
            btnMonth = card.getActionButtons().getButton4View();
            btnYear = card.getActionButtons().getButton5View();
        }
    }
}
