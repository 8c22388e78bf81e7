/*
 * Renders one child of the progress overview as a card and launches the progress screens from it.
 * The fragment creates each item with a ProgressChild and gives it its room header. bindViewHolder
 * fills the card from that child, sets up the parents' suggestions row and registers the item as
 * the callback of the AOL chooser view. A selection in that view arrives in elementChosen, which
 * opens ProgressManageActivity for this child and the chosen object.
 */
package link.admin_side.progress.progress_new.overview.models;

import android.content.Context;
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
import link.admin_side.progress.progress_new.data.ProgressChild;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.admin_side.progress.progress_new.pending.PendingParentsObservationsActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLChooserView;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

public class ProgressOverviewItem extends AbstractItem<ProgressOverviewItem.ProgressViewHolder> implements IFilterable,
        ISectionable<ProgressOverviewItem.ProgressViewHolder, IHeader>, AOLEstablishOperations.AOLChooser {

    private IHeader header;
    private ProgressChild progressChild;

    public ProgressOverviewItem(String id, ProgressChild progressChild) {
        super(id);
        this.progressChild = progressChild;
        LogApp.debug("ProgressOverview", "progressChild Init " + progressChild.getId());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_progress_overview_item_new;
    }

    @Override
    public ProgressViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ProgressViewHolder holder, int position, List payloads) {
        // The card is filled through chained setters. The age text is the age string computed from
        // the birth value, followed by the months suffix resource.
        holder.card.loadAvatar(progressChild.getImage())
                .setFirstName(progressChild.getFirstName())
                .setLastName(progressChild.getLastName())
                .setDOB(new DateFormat(DateUtils.getRightDate(progressChild.getBirth())).getCurrentDateFormat())
                .setAge(DateUtils.getStringAge(progressChild.getBirth()) + holder.getContentView().getContext().getString(R.string.progress_months));

        // A zero count of parent suggestions shows N/A. The listener is cleared because holders
        // are recycled and may still carry a click handler bound for another child.
        if (progressChild.getRelationships().getChildProgressMeta().getCountOfSuggestedByParents() == 0) {
            holder.tvParents.setOnClickListener(null);
            holder.tvParents.setText(holder.getContentView().getContext().getString(R.string.n_a));
            holder.tvParents.setTextColor(ImageUtils.getThemeColor(holder.tvParents, R.attr._Text_pole_text));
        } else {
            TextUtils.setPendingType(holder.getContentView().getContext(), holder.tvParents);
            // The click opens the pending parents' observations for this child, which is passed
            // under the "prCh" extra.
            holder.tvParents.setOnClickListener(v -> {
                Intent intent = new Intent(holder.getContentView().getContext(), PendingParentsObservationsActivity.class);
                intent.putExtra("prCh", progressChild);
                holder.getContentView().getContext().startActivity(intent);
            });
        }

        // Each bind registers this item, so the chooser view reports selections to whichever item
        // bound its holder last.
        holder.aolChooser.setAolChooser(this);
    }

    @Override
    public boolean filter(String constraint) {
        // A null title never matches. Otherwise the title is lowercased and trimmed before
        // checking whether it contains the constraint.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        // The fragment sets this to the room's ExpandableRoomItem so the adapter shows the item
        // under that room.
        this.header = header;
    }

    @Override
    public String toString() {
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    static final class ProgressViewHolder extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar card;
        final TextView tvParents;
        final AOLChooserView aolChooser;

        ProgressViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.progress_overview_item_new_card);
            // The DOB and age rows are added once when the holder is built, so bindViewHolder only
            // has to fill them.
            card.addDOBView()
                    .addAgeView();
            // tvParents is the text view for the parents row, as returned by the card when that
            // row is added.
            tvParents = card.addTitleForStringValue(R.string.progress_child_parents);
            aolChooser = view.findViewById(R.id.aolChooser);
        }
    }

    @Override
    public void elementChosen(Context context, AOLObject aolObject, BaseChildObject baseChildObject) {
        LogApp.debug("AolSelect", "TRANSITION STAGE " + aolObject.getStageNum() + " TYPE " + aolObject.getTypeNum() +
                " TAB " + aolObject.getTabNum() +
                " GROUP " + aolObject.getGroupNum() + " DIVIDER " + aolObject.getDividerNum() + " ITEM " + aolObject.getItemNum());
        LogApp.debug("ProgressOverview", "progressChild " + progressChild.getId());

        ProgressChild progressChild = this.progressChild;
        Intent intent = new Intent(context, ProgressManageActivity.class);

        // The child is sent both by id and as the whole object, together with the chosen AOL
        // object.
        intent.putExtra(ProgressConstants.PROGRESS_CHILD_ID, this.progressChild.getId())
                .putExtra(ProgressConstants.PROGRESS_CHILD, progressChild)
                .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject);

        context.startActivity(intent);
    }
}
