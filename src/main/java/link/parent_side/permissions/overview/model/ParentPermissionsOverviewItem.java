/*
 * Represents one permission or policy row under a child's header in the parent overview, and opens
 * the signing screen from that row. Each instance keeps the permission and its owning child, so
 * bindViewHolder can show the permission text, a formatted signing date or N/A, and a sign button
 * coloured by completion. Both action buttons start SignParentPermissionsActivity for result with
 * request code 100, passing the permission and child as extras; the sign button also adds a "sign"
 * flag. The header is stored through setHeader and getHeader for the sectioned adapter, and filter
 * matches on the title.
 */
package link.parent_side.permissions.overview.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.permissions.SignParentPermissionsActivity;

public class ParentPermissionsOverviewItem extends AbstractItem<ParentPermissionsOverviewItem.ParentPermissionViewHolder> implements IFilterable, ISectionable<ParentPermissionsOverviewItem.ParentPermissionViewHolder, IHeader> {

    /**
     * Intent extra keys; the item and child keys are the ones the button handlers below put the
     * permission and child under.
     */
    public static final String PERMISSION_ITEM = "permission";
    public static final String PERMISSION_SIGN = "permission_sign";
    public static final String PERMISSION_CHILD = "permission_child";

    IHeader header;
    Context context;
    /**
     * The localised N/A text is resolved once in the constructor instead of on every bind.
     */
    final String NA;

    /**
     * The permission shown by this row, and the child it belongs to; both are sent to the signing
     * screen unchanged.
     */
    AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    AssignPermissionsItems.AssignChild assignChild;

    boolean isPolicies;

    public ParentPermissionsOverviewItem(Context c, AssignPermissionsItems.AssignChild.AssignPermission assignPermission, AssignPermissionsItems.AssignChild assignChild, boolean isPolicies) {
        super(assignPermission.getId_permissions());

        this.context = c;
        this.assignPermission = assignPermission;
        this.assignChild = assignChild;
        this.isPolicies = isPolicies;

        NA = c.getString(R.string.n_a);
    }

    @Override
    public boolean shouldNotifyChange(IFlexible flexible) {
        // The cast needs the other item to be a ParentPermissionsOverviewItem.
        ParentPermissionsOverviewItem newItem = (ParentPermissionsOverviewItem) flexible;
        // Asks for a rebind only when the titles differ; if they are equal, the adapter keeps the
        // old view contents.
        return !this.title.equals(newItem.getTitle());
    }

    @Override
    public ParentPermissionViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ParentPermissionViewHolder(view, adapter, isPolicies);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ParentPermissionViewHolder holder, int position, List payloads) {

        holder.tvPermission.setText(assignPermission.getTotal());
        // A date counts as signed only if it is non-null, non-empty and does not convert to
        // "00.00.0000"; any other value shows N/A.
        if(assignPermission.getDate_signed()!=null && !TextUtils.isEmpty(assignPermission.getDate_signed()) && !DateUtils.getRightDate(assignPermission.getDate_signed()).equals("00.00.0000")) {
            // Keeps the text before the first space, so a stored date followed by a time is
            // reduced to the date part before it is formatted.
            String dS = assignPermission.getDate_signed().substring(0,assignPermission.getDate_signed().indexOf(" "));
            LogApp.debug("assign","date "+dS);

            DateFormat simple = new DateFormat(DateUtils.getRightDate(dS));
            holder.tvDate.setText(simple.getCurrentDateFormat());
        }else{
            holder.tvDate.setText(NA);
        }

        // Only the exact string "1" counts as complete and gets the green filter; anything else
        // gets the red one.
        if (assignPermission.getComplete().equals("1")) {

            holder.btnSign.setColorFilter(R.color.buttonGreen);
        } else {
            holder.btnSign.setColorFilter(R.color.removeColor);
        }
        // Listeners are set again on every bind, so a recycled holder always acts on the item that
        // is bound to it now.
        holder.btnSign.setOnClickListener(view -> {
            Intent intent = new Intent(context, SignParentPermissionsActivity.class);
            intent.putExtra(PERMISSION_ITEM, assignPermission)
                    .putExtra(PERMISSION_CHILD, assignChild)
                    .putExtra("sign",true);

            ((Activity) holder.itemView.getContext()).startActivityForResult(intent, 100);
        });
        holder.btnView.setOnClickListener(view -> {
            Intent intent = new Intent(context, SignParentPermissionsActivity.class);
            intent.putExtra(PERMISSION_ITEM, assignPermission)
                    .putExtra(PERMISSION_CHILD, assignChild);

            ((Activity) holder.itemView.getContext()).startActivityForResult( intent, 100);
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.parent_permission_subitem;
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed; the constraint is used as given, and the match
        // is a substring test.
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
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    /**
     * Built once per inflated view; it adds the permission and date rows to the card and keeps the
     * card's two action buttons.
     */
    static final class ParentPermissionViewHolder extends BaseFlexibleViewHolder {


        final TitleValueCard card;
        final TitleValueActionButton btnView;
        final TitleValueActionButton btnSign;

        final TextView tvPermission;
        final TextView tvDate;

        ParentPermissionViewHolder(View view, FlexibleAdapter adapter, boolean isPolicies) {
            super(view, adapter);

            card = (TitleValueCard) view.findViewById(R.id.parent_permission_sub_item_card);
            // Both row titles switch on isPolicies so that policy rows and permission rows are
            // labelled differently.
            int dateTitle = isPolicies?R.string.ps_policies_assign_overview_item_date:R.string.ps_permissions_assign_overview_item_date;
            int permissionTitle = isPolicies?R.string.ps_policies_assign_overview_item_policies:R.string.ps_permissions_assign_overview_item_permissions;

            tvPermission = card.addTitleForStringValue(permissionTitle);
            tvDate = card.addTitleForStringValue(dateTitle);
            // Button 1 is the view action and button 2 is the sign action, matching the two
            // listeners set in bindViewHolder.
            btnView = card.getActionButtons().getButton1View();
            btnSign = card.getActionButtons().getButton2View();
        }

    }

}
