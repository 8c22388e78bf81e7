/*
 * Shows one child's bottle-feeding summary as a row in a FlexibleAdapter list. The view holder
 * adds the child card's age view, its two title/value rows and its action buttons once, when the
 * view is created. bindViewHolder then fills them from the BottleChild on each bind. The add
 * button passes the child to the IBottlesOverview callback, and the view button opens the bottles
 * calendar with the child as an Intent extra. Items can sit under a section header and are
 * filtered by title.
 */
package link.admin_side.daily.bottles.overview.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.daily.bottles.IBottlesOverview;
import link.admin_side.daily.bottles.calendar.BottlesCalendarActivity;
import link.admin_side.daily.bottles.data.BottleItems;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateUtils;

public class BottleOverviewItem extends AbstractItem<BottleOverviewItem.BottleViewHolder>
        implements
        IFilterable,
        ISectionable<BottleOverviewItem.BottleViewHolder, IHeader> {

    private IHeader header;
    private Context context;
    private String image;
    private BottleItems.BottleChild bottleChild;
    private IBottlesOverview iBottlesOverview;

    public BottleOverviewItem(Context context, BottleItems.BottleChild bottleChild, IBottlesOverview iBottlesOverview) {
        super("");
        this.context = context;
        this.bottleChild = bottleChild;
        this.iBottlesOverview = iBottlesOverview;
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
    public BottleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BottleViewHolder(view, adapter, bottleChild);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BottleViewHolder holder,
                               int position, List payloads) {

        LogApp.debug("notesDialog", " bindViewHolder ");

        // The same age value is both the plural quantity and the format argument, so an age of 14
        // picks the plural form for 14 and prints 14.
        int age = DateUtils.getAge(bottleChild.getBirth());
        holder.childCard
                .loadAvatar(bottleChild.getImage())
                .setFirstName(bottleChild.getFirstName())
                .setLastName(bottleChild.getLastName())
                .setAge(holder.itemView.getContext().getResources().getQuantityString(R.plurals.months_type, age, age));

        // With both fields set, the text reads amount then time, e.g. "120ml" and "10:30" give
        // "120ml at 10:30". A time with no amount still falls back to the n_a string.
        if (bottleChild.getBottle_drunk() != null) {
            if (bottleChild.getBootle_time() != null) {
                holder.textLastDrink.setText(bottleChild.getBottle_drunk() + " at " + bottleChild.getBootle_time());
            } else {
                holder.textLastDrink.setText(bottleChild.getBottle_drunk());
            }
        } else {
            holder.textLastDrink.setText(context.getString(R.string.n_a));
        }

        String bottleCount = bottleChild.getBottle_count();
        // Only a non-empty, all-digit count is shown as-is, e.g. "3". Null, "", "3.5" or "-1" all
        // show the zero string instead.
        if (!TextUtils.isEmpty(bottleCount) && TextUtils.isDigitsOnly(bottleCount)) {
            holder.textBottles.setText(bottleCount);
        } else {
            holder.textBottles.setText(context.getString(R.string.zero));
        }

        // Both branches set the state explicitly, because a recycled holder may still carry the
        // enabled state of the row it showed before.
        if (isEnabled()) {
            holder.btnAdd.setEnabled(true);
            holder.btnView.setEnabled(true);
        } else {
            holder.btnAdd.setEnabled(false);
            holder.btnView.setEnabled(false);
        }

        // Listeners are reassigned on every bind, so a recycled holder always acts on the child it
        // currently shows.
        holder.btnAdd.setOnClickListener(view -> iBottlesOverview.addButtonClicked(bottleChild));
        holder.btnView.setOnClickListener(view -> {
            Intent intent = new Intent(context, BottlesCalendarActivity.class);
            // The calendar screen receives the whole child object under the key "child".
            intent.putExtra("child", bottleChild);
            context.startActivity(intent);
        });
    }

    @Override
    public boolean filter(String constraint) {
        // A null title never matches. The title is lowercased and trimmed but the constraint is
        // used as given, so matching ignores case only when the caller passes a lowercase
        // constraint.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_bottles_overview_item;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
    @Override
    public String toString() {
        return "BottleOverviewItem[" + super.toString() + "]";
    }

    /**
     * The card lookup and the added rows happen once per created view, not once per bind, so
     * binding only updates text and listeners.
     */
    static final class BottleViewHolder extends BaseFlexibleViewHolder {
        final ChildCardLeftAvatar childCard;
        final TextView textLastDrink;
        final TextView textBottles;
        final View btnView, btnAdd;

        BottleViewHolder(View view, FlexibleAdapter adapter, BottleItems.BottleChild bottleChild) {
            super(view, adapter);

            childCard = view.findViewById(R.id.bottles_overview_child_card);
            childCard.addAgeView();
            textBottles = childCard.addTitleForStringValue(R.string.bottleFeeds_overview_item_bottles);
            textLastDrink = childCard.addTitleForStringValue(R.string.bottleFeeds_overview_item_lastFeed);

            // Button 1 opens the calendar view and button 2 adds a bottle entry, matching the
            // listeners set in bindViewHolder.
            btnView = childCard.getActionButtons().getButton1View();
            btnAdd = childCard.getActionButtons().getButton2View();
        }

    }
}
