/*
 * Builds one weekly plan row shown under a week header, with the plan's title and children and
 * four action buttons. View opens DailyFoodViewActivity with the plan id and the whole week item.
 * Edit and copy both open DailyFoodManageActivity with the plan id, week, year and month. Edit
 * also passes the week's child ids minus this plan's own, and copy sets a copy flag instead.
 * Remove asks for confirmation in a dialog and then passes the deletion to the shared presenter.
 * The adapter links the row to its week header through setHeader.
 */
package link.admin_side.daily.foodmenus.overview.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.manage.DailyFoodManageActivity;
import link.admin_side.daily.foodmenus.overview.DailyFoodOverviewPresenter;
import link.admin_side.daily.foodmenus.view.DailyFoodViewActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.NetworkUtils;

public class DailyFoodOverviewSubItem
        extends AbstractItem<DailyFoodOverviewSubItem.DailyFoodSubViewHolder>
        implements IFilterable, ISectionable<DailyFoodOverviewSubItem.DailyFoodSubViewHolder, IHeader> {
    /**
     * The presenter is shared with the screen that builds these rows; remove only calls its
     * deleteItem and does not touch the adapter itself.
     */
    final DailyFoodOverviewPresenter presenter;
    final DailyFoodOverviewModel.DailyFoodOverviewItem overviewItem;
    final DailyFoodOverviewModel.DailyFoodWeekPlan weekPlan;
    /**
     * Left null until the adapter calls setHeader; FlexibleAdapter uses it to group this row under
     * its week header.
     */
    IHeader header;
    private final String weekNum;

    public DailyFoodOverviewSubItem(String title, DailyFoodOverviewPresenter presenter, DailyFoodOverviewModel.DailyFoodOverviewItem overviewItem, DailyFoodOverviewModel.DailyFoodWeekPlan weekPlan, String weekNum) {
        super(title);

        this.presenter = presenter;
        this.overviewItem = overviewItem;
        this.weekPlan = weekPlan;
        this.weekNum = weekNum;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader iHeader) {
        header = iHeader;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_food_overview_sub_item;
    }

    @Override
    public DailyFoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DailyFoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, DailyFoodSubViewHolder holder, int position, List payloads) {
        // Only title and children come from the plan; the listeners below capture weekPlan and
        // overviewItem, so they act on the plan bound last.
        holder.tvTitle.setText(weekPlan.getTitle());
        holder.tvChildren.setText(weekPlan.getChildren());

        holder.btnView.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, DailyFoodViewActivity.class);
            intent.putExtra("id", weekPlan.getId());
            intent.putExtra("week_info", overviewItem);
            context.startActivity(intent);
        });
        holder.btnEdit.setOnClickListener(v -> {
            // dif is the week's child ids with this plan's ids removed. For example, week ids [a,
            // b, c] and plan ids [b] give [a, c], so this plan's own children are left out of
            // exclude_ids.
            List<String> dif = new ArrayList<>();
            dif.addAll(overviewItem.getChildren_id());
            // removeAll drops every occurrence of each plan id, so a duplicated id in the week
            // list is removed entirely.
            dif.removeAll(weekPlan.getChildrenIds());

            Context context = v.getContext();
            Intent intent = new Intent(context, DailyFoodManageActivity.class);
            intent.putExtra("id", weekPlan.getId());
            intent.putExtra("week", "week" + weekNum);
            intent.putExtra("year", overviewItem.getYear());
            intent.putExtra("month", overviewItem.getMonth());
            // The list is copied into a new ArrayList because putStringArrayListExtra takes that
            // type; unlike the header's add button, no cast is needed.
            intent.putStringArrayListExtra("exclude_ids", new ArrayList<>(dif));
            context.startActivity(intent);
        });
        holder.btnCopy.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, DailyFoodManageActivity.class);
            intent.putExtra("id", weekPlan.getId());
            intent.putExtra("week", "week" + weekNum);
            intent.putExtra("year", overviewItem.getYear());
            intent.putExtra("month", overviewItem.getMonth());
            // Copy sends the same id, week, year and month as edit but no exclude_ids; the copy
            // flag is what tells the target activity to copy.
            intent.putExtra("copy", true);
            context.startActivity(intent);
        });
        holder.btnRemove.setOnClickListener(v -> {
            showDialogRemove(weekPlan.getId(), v.getContext());
        });
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed; the constraint is compared as given. For
        // example, title "Week Menu " matches "menu", and a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * Deletion runs only from the OK button; the network client comes from NetworkUtils for the
     * dialog's context at that moment.
     */
    public void showDialogRemove(String id, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    // The dialog is dismissed before the delete request starts, so it does not
                    // stay open while the request runs.
                    dialog.dismiss();
                    presenter.deleteItem(NetworkUtils.getAsyncHttp(context), id);
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.foodMenus_overview_alert_deleteTitle));
        alert.setMessage(context.getString(R.string.foodMenus_overview_alert_deleteBody));
        // Together with setCancelable(false), this leaves OK and Cancel as the only ways to close
        // the dialog, so a back press or an outside tap neither deletes nor dismisses it.
        alert.setCanceledOnTouchOutside(false);

        alert.show();
    }

    @Override
    public String toString() {
        return "DailyFoodSubViewHolder[" + super.toString() + "]";
    }

    /**
     * Maps the card's four action buttons in order: button 1 is view, 2 is edit, 3 is copy and 4
     * is remove.
     */
    static final class DailyFoodSubViewHolder extends BaseFlexibleViewHolder {

        final TitleValueCard card;
        final TextView tvTitle;
        final TextView tvChildren;
        final View btnView;
        final View btnEdit;
        final View btnCopy;
        final View btnRemove;

        DailyFoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.food_overview_sub_item_card);
            tvTitle = card.addTitleForStringValue(R.string.foodMenus_overview_item_title);
            tvChildren = card.addTitleForStringValue(R.string.foodMenus_overview_item_children);

            btnView = card.getActionButtons().getButton1View();
            btnEdit = card.getActionButtons().getButton2View();
            btnCopy = card.getActionButtons().getButton3View();
            btnRemove = card.getActionButtons().getButton4View();
        }
    }
}
