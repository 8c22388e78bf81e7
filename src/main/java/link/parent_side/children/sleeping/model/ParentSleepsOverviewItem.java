/*
 * Shows one child's sleep state as a row in a FlexibleAdapter list and opens that child's sleep
 * calendar from the row's button. On bind, the card takes the avatar, the names and a sleeping or
 * awake label from the wrapped ParentSleepsOverviewModel.ParentOverviewItem. The button's click
 * handler copies the same model into a SleepingModels.SleepingChild. It passes that object as the
 * "child" extra, with "parent" set to true, to SleepingCalendarActivity. The row also keeps a
 * section header link and answers text filtering against its title.
 */
package link.parent_side.children.sleeping.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.daily.sleeping.calendar.SleepingCalendarActivity;
import link.admin_side.daily.sleeping.data.SleepingModels;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.parent_side.children.sleeping.data.ParentSleepsOverviewModel;

public class ParentSleepsOverviewItem extends AbstractItem<ParentSleepsOverviewItem.ParentSleepsOverviewItemVH>
        implements IFilterable, ISectionable<ParentSleepsOverviewItem.ParentSleepsOverviewItemVH, IHeader> {

    /**
     * Used both to look up the status strings and to start the calendar activity from the click
     * handler.
     */
    final Context context;

    IHeader header;
    /**
     * Kept apart from the model: bindViewHolder and the click handler read item.getImage(), not
     * this field.
     */
    private String image;
    /**
     * Source of every value shown on the card and of every field copied into the calendar extra.
     */
    final ParentSleepsOverviewModel.ParentOverviewItem item;

    public ParentSleepsOverviewItem(Context context, ParentSleepsOverviewModel.ParentOverviewItem item) {
        super("");
        this.context = context;
        this.item = item;
    }

    @Override
    public ParentSleepsOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new ParentSleepsOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ParentSleepsOverviewItemVH holder, int position, List payloads) {
        LogApp.debug("ParentNew", "item.getIs_sleep() " + item.getIs_sleep());
        holder.childCard.loadAvatar(item.getImage())
                .setFirstName(item.getFirst_name())
                .setLastName(item.getLast_name());
        // The status is a string compared with "1"; any other value, such as "0" or an empty
        // string, shows the awake label.
        holder.txtSleepStatus.setText(item.getIs_sleep().equals("1")
                ? context.getString(R.string.ps_children_sleeping_overview_item_sleeping)
                : context.getString(R.string.ps_children_sleeping_overview_item_awake));
        LogApp.debug("ParentNew", "getImage " + TotalApp.getBaseUrl() + "/" + item.getImage());
        // The listener is set again on each bind, so a recycled holder always opens the child that
        // was bound to it last.
        holder.btnView.setOnClickListener(v -> {
            SleepingModels.SleepingChild sleepingChild = new SleepingModels.SleepingChild();

            sleepingChild.setBirth(item.getBirth());
            sleepingChild.setFirstName(item.getFirst_name());
            sleepingChild.setLastName(item.getLast_name());
            // The id and room id arrive as strings and are parsed here; a non-numeric value throws
            // NumberFormatException when the button is tapped, not during binding.
            sleepingChild.setId(Long.valueOf(item.getId()));
            sleepingChild.setImage(item.getImage());
            sleepingChild.setRoomId(Long.valueOf(item.getRoom_id()));
            sleepingChild.setRoomTitle(item.getRoomName());
            sleepingChild.setSleeps(item.getIs_sleep());

            Intent newIntent = new Intent(context, SleepingCalendarActivity.class);
            newIntent.putExtra("child", sleepingChild);
            newIntent.putExtra("parent", true);
            context.startActivity(newIntent);
        });
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed, but the constraint is used as given. No match is
        // possible while the title is null.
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

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_sleep_overview_item;
    }

    /**
     * Caches the card views once per inflated layout so that binding only sets values.
     */
    static final class ParentSleepsOverviewItemVH extends BaseFlexibleViewHolder {
        final ChildCardLeftAvatar childCard;
        final TextView txtSleepStatus;

        final View btnView;

        ParentSleepsOverviewItemVH(View view, FlexibleAdapter flexibleAdapter) {
            super(view, flexibleAdapter);
            childCard = view.findViewById(R.id.sleep_overview_child_card);
            // Adds a status row titled with the status label and returns the TextView that shows
            // its value.
            txtSleepStatus = childCard.addTitleForStringValue(R.string.ps_children_sleeping_overview_item_status);
            // The card's first action button is the one that opens the calendar.
            btnView = childCard.getActionButtons().getButton1View();
        }
    }
}
