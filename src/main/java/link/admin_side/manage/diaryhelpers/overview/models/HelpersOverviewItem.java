/*
 * One helper row in the diary helpers overview list. bindViewHolder fills the name and ordering
 * and wires three card buttons. Order shows a popup of orders in the host activity and sends the
 * picked value to the presenter as a reorder body. Edit starts ActivityAddHelpers for result code
 * 103 with the full helpers list and this entry. Remove asks for confirmation and then calls the
 * presenter's delete. filter serves list search, and the header fields let the adapter place the
 * row in a section.
 */
package link.admin_side.manage.diaryhelpers.overview.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import java.util.ArrayList;
import java.util.List;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.admin_side.manage.diaryhelpers.manage.ActivityAddHelpers;
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewPresenter;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One diary helper group in the helpers overview: its name and ordering, with buttons to reorder,
 * edit (ActivityAddHelpers) or delete it.
 */
public class HelpersOverviewItem extends AbstractItem<HelpersOverviewItem.HelpersViewHolder> implements IFilterable, ISectionable<HelpersOverviewItem.HelpersViewHolder, IHeader> {

    /**
     * Has to be an Activity, because the edit button casts it to start a screen for a result.
     */
    private final Context context;
    private final HelpersOverviewPresenter presenter;
    private final DiaryHelpers.DiaryHelp diaryHelp;
    private final DiaryHelpers diaryHelpers;
    /**
     * The ordering values offered in the popup. A tapped popup position indexes straight back into
     * this list.
     */
    private final List<String> orders;
    /**
     * Stays null until the adapter calls setHeader.
     */
    private IHeader header;

    public HelpersOverviewItem(Context context, HelpersOverviewPresenter presenter, String id, DiaryHelpers.DiaryHelp diaryHelp,
                               DiaryHelpers diaryHelpers, List<String> orders) {
        super(id);
        this.context = context;
        this.presenter = presenter;
        this.diaryHelp = diaryHelp;
        this.diaryHelpers = diaryHelpers;
        this.orders = orders;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_helpers_overview_item;
    }

    @Override
    public HelpersViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new HelpersViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HelpersViewHolder holder, int position, List payloads) {
        holder.tvName.setText(diaryHelp.getHelpertitle());
        holder.tvOrder.setText(diaryHelp.getOrdering());

        // Listeners are reattached on every bind, so a recycled holder always acts on the item
        // bound last.
        holder.btnOrder.setOnClickListener(view -> {
            // The row's host must be an ActivityNavigateMoxy, whose showPopup, listView and
            // builder the order flow uses.
            ActivityNavigateMoxy activity = (ActivityNavigateMoxy) holder.getContentView().getContext();
            // The popup gets a copy of orders in the same sequence, so positions still match.
            activity.showPopup(new ArrayList<>(orders), activity.getString(R.string.manage_helpers_order_dialog_title));
            // Set after showPopup, relying on the popup's list view being ready. With orders
            // ["1","2","3"], tapping the third entry sends ordering "3" for this helper.
            activity.listView.setOnItemClickListener((parent, view1, position1, id) -> {
                presenter.changeOrder(NetworkUtils.getAsyncHttp(activity), getJsonOrder(orders.get(position1)));
                activity.builder.dismiss();
            });
        });

        holder.btnEdit.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityAddHelpers.class);
            // Both the whole helpers list and this entry go along as serializable extras.
            intent.putExtra("helpers", diaryHelpers).putExtra("diaryHelp", diaryHelp);
            ((Activity) context).startActivityForResult(intent, 103);
        });

        // Uses the row view's context for the dialog rather than the stored one.
        holder.btnRemove.setOnClickListener(view -> showDialogRemove(holder.getContentView().getContext(), diaryHelp.getId()));
    }

    /**
     * The reorder body: one entry "note_0" with this helper's id and the chosen ordering.
     */
    private JSONObject getJsonOrder(String value) {
        // For diaryHelp id "7" and value "2" the body is {"note_0":{"id":"7","ordering":"2"}}. On
        // a JSONException the partly filled object is returned as is.
        JSONObject mainJson = new JSONObject();
        try {
            JSONObject orderJson = new JSONObject();
            orderJson.put("id", diaryHelp.getId());
            orderJson.put("ordering", value);
            mainJson.put("note_0", orderJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainJson;
    }

    public void showDialogRemove(Context context, String id) {
        // Back and outside taps do not close the dialog, so only Delete or Cancel end it. Delete
        // hands the id to the presenter, which handles the request's outcome.
        AlertDialog alert = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    presenter.deleteHelpersItem(NetworkUtils.getAsyncHttp(context), id);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss())
                .create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public boolean filter(String constraint) {
        // The constraint is not lowercased or trimmed here, so callers must pass it already
        // lowercase. A title " Nappy Change " matches "nappy" but not "Nappy". A null title never
        // matches.
        return diaryHelp.getHelpertitle() != null && diaryHelp.getHelpertitle().toLowerCase().trim().contains(constraint);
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
     * Builds the card rows once per holder. Button 1 reorders, button 2 edits and button 3
     * removes.
     */
    static final class HelpersViewHolder extends BaseFlexibleViewHolder {
        final TextView tvName;
        final TextView tvOrder;
        final View btnOrder;
        final View btnEdit;
        final View btnRemove;

        HelpersViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            TitleValueCard card = view.findViewById(R.id.helpers_overview_items_card);
            tvName = card.addTitleForStringValue(R.string.menuHelpers_overview_item_name);
            // Long names stop at two lines with a trailing ellipsis.
            tvName.setMaxLines(2);
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            tvOrder = card.addTitleForStringValue(R.string.menuHelpers_overview_item_order);
            btnOrder = card.getActionButtons().getButton1View();
            btnEdit = card.getActionButtons().getButton2View();
            btnRemove = card.getActionButtons().getButton3View();
        }
    }
}
