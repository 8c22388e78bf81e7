/*
 * Binds one child's progress overview data into a FlexibleAdapter list row and turns taps on that
 * row into screen launches. The adapter calls createViewHolder once per row holder, which adds the
 * card's extra views. It then calls bindViewHolder for each position, which fills the card from
 * the item's child and rewires every click listener. The item also takes part in adapter filtering
 * by its title, and in sectioning through a stored header.
 */
package link.admin_side.progress.progress.overview.models;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.ProgressManageActivity;
import link.admin_side.progress.progress.manage.parents.ProgressParents;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

public class ProgressOverviewItem extends AbstractItem<ProgressOverviewItem.ProgressViewHolder>
        implements IFilterable, ISectionable<ProgressOverviewItem.ProgressViewHolder, IHeader> {

    /**
     * Data shown by this row; it is also passed as an extra to the screens launched from it.
     */
    ProgressOverviewModel.ProgressChild progressChild;

    /**
     * Section header assigned by the adapter through setHeader; it stays null until one is set.
     */
    IHeader header;

    public ProgressOverviewItem(String title, ProgressOverviewModel.ProgressChild progressChild) {
        super(title);
        this.progressChild = progressChild;
    }

    @Override
    public ProgressViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressViewHolder(view, adapter);
    }

    @Override public void bindViewHolder(FlexibleAdapter adapter, ProgressViewHolder holder, int position, List payloads) {

        // Each setter returns the card, so the calls chain. The age text is the value from
        // DateUtils.getStringAge followed by the progress_months string resource.
        holder.childCard
                .loadAvatar(progressChild.photograph)
                .setFirstName(progressChild.getFirstName())
                .setLastName(progressChild.getLastName())
                .setDOB(new DateFormat(DateUtils.getRightDate(progressChild.getBirth())).getCurrentDateFormat())
                .setAge(DateUtils.getStringAge(progressChild.getBirth()) + holder.getContentView().getContext().getString(R.string.progress_months));

        // A parents value of "0" leads to nothing to open, so the row shows the n/a text in the
        // theme's plain text colour. The listener is cleared explicitly because holders are
        // recycled and would otherwise keep an earlier child's click handler. parents must be
        // non-null here, since equals is called on it.
        if (progressChild.parents.equals("0")) {
            holder.tvParents.setOnClickListener(null);
            holder.tvParents.setText(holder.getContentView().getContext().getString(R.string.n_a));
            holder.tvParents.setTextColor(ImageUtils.getThemeColor(holder.tvParents, R.attr._Text_pole_text));
        } else {
            TextUtils.setPendingType(holder.getContentView().getContext(), holder.tvParents);
            // The context is looked up at click time from the holder's view, and this item's child
            // is sent under the "prCh" key.
            holder.tvParents.setOnClickListener(view -> {
                Intent intent = new Intent(holder.getContentView().getContext(), ProgressParents.class);
                intent.putExtra("prCh", progressChild);
                holder.getContentView().getContext().startActivity(intent);
            });
        }

        // The seven frames map to the numbers 1 to 7, which are sent as "num" together with the
        // child.
        holder.btn1.setOnClickListener(getListener(holder, progressChild, 1));
        holder.btn2.setOnClickListener(getListener(holder, progressChild, 2));
        holder.btn3.setOnClickListener(getListener(holder, progressChild, 3));
        holder.btn4.setOnClickListener(getListener(holder, progressChild, 4));
        holder.btn5.setOnClickListener(getListener(holder, progressChild, 5));
        holder.btn6.setOnClickListener(getListener(holder, progressChild, 6));
        holder.btn7.setOnClickListener(getListener(holder, progressChild, 7));
    }

    /**
     * Builds a listener that captures the holder and the child. A tap then opens
     * ProgressManageActivity with that child under "progCh" and the given number under "num".
     */
    private View.OnClickListener getListener(ProgressViewHolder holder, ProgressOverviewModel.ProgressChild child, int num) {
        return view -> {
            Intent intent = new Intent(holder.getContentView().getContext(), ProgressManageActivity.class);
            intent.putExtra("progCh", child).putExtra("num", num);
            holder.getContentView().getContext().startActivity(intent);
        };
    }

    /**
     * Matches when the lowercased, trimmed title contains the constraint exactly as passed; a null
     * title never matches. For example, the title " Amy Brown " becomes "amy brown", which matches
     * "amy" but not "Amy".
     */
    @Override public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim()
                .contains(constraint);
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
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    @Override public int getLayoutRes() {
        return R.layout.layout_progress_overview_item;
    }

    /**
     * Holds the row's views, looked up once per holder rather than on every bind.
     */
    static final class ProgressViewHolder extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar childCard;

        final TextView tvParents;

        final View btn1;
        final View btn2;
        final View btn3;
        final View btn4;
        final View btn5;
        final View btn6;
        final View btn7;

        public ProgressViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            childCard = view.findViewById(R.id.progress_overview_item_card);
            // The DOB and age rows are added to the card here, once per holder, so bindViewHolder
            // only has to fill them. tvParents is the value view that the card returns for the
            // parents title.
            childCard.addDOBView();
            childCard.addAgeView();
            tvParents = childCard.addTitleForStringValue(R.string.progress_child_parents);
            btn1 = view.findViewById(R.id.frame1);
            btn2 = view.findViewById(R.id.frame2);
            btn3 = view.findViewById(R.id.frame3);
            btn4 = view.findViewById(R.id.frame4);
            btn5 = view.findViewById(R.id.frame5);
            btn6 = view.findViewById(R.id.frame6);
            btn7 = view.findViewById(R.id.frame7);
        }
    }
}
