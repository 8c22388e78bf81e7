/*
 * Shows a child's requirements and hours/fees as two title/value rows in a sectionable, filterable
 * FlexibleAdapter item. The holder creates both rows on a TitleValueCard when it is built. Each
 * bind fills them from the WaitingChild, falling back to the n_a string when a value is null or
 * empty.
 */
package link.admin_side.children.waiting.overview.models;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.waiting.data.WaitingChildrenItems;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;

public class WaitingChildrenSubItem extends AbstractItem<WaitingChildrenSubItem.NextStepsViewHolder> implements ISectionable<WaitingChildrenSubItem.NextStepsViewHolder, IHeader>, IFilterable {

    /**
     * Section header stored by setHeader and returned by getHeader; null until set.
     */
    IHeader header;
    WaitingChildrenItems.WaitingChild waitingChild;

    /**
     * allErrandsId goes straight to the AbstractItem constructor.
     */
    public WaitingChildrenSubItem(String allErrandsId, WaitingChildrenItems.WaitingChild waitingChild) {

        super(allErrandsId);
        this.waitingChild = waitingChild;
    }

    @Override
    public WaitingChildrenSubItem.NextStepsViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new WaitingChildrenSubItem.NextStepsViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, WaitingChildrenSubItem.NextStepsViewHolder holder, int position, List payloads) {

        // TextUtils.isEmpty treats null and "" alike, so either one shows this fallback; for
        // example, empty requirements make that row read the n_a text.
        String text = holder.itemView.getContext().getString(R.string.n_a);

        holder.tvRequirements.setText(!TextUtils.isEmpty(waitingChild.getRequirements()) ? waitingChild.getRequirements() : text);
        holder.tvHF.setText(!TextUtils.isEmpty(waitingChild.getHoursfees()) ? waitingChild.getHoursfees() : text);
    }

    @Override
    public boolean filter(String constraint) {

        // Title filter: the lowercased, trimmed title must contain the constraint, and a null
        // title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "AuthChildrenOverviewItem[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * Returns one fixed label for every position.
     */
    @Override
    public String getBubbleText(int position) {
        return "ItemChildrenOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.manage_child_waiting_sub_item;
    }

    /**
     * Row order on the card follows the add calls: requirements first, then hours/fees.
     */
    static final class NextStepsViewHolder extends BaseFlexibleViewHolder {

        final TitleValueCard card;
        final TextView tvRequirements;
        final TextView tvHF;

        public NextStepsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            card = view.findViewById(R.id.manage_child_waiting_sub_item_card);
            tvRequirements = card.addTitleForStringValue(R.string.children_waiting_overview_item_requirements);

            tvHF = card.addTitleForStringValue(R.string.children_waiting_overview_item_hoursFees);
        }
    }
}
