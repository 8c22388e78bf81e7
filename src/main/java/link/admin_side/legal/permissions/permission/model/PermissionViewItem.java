/*
 * Renders one permission or policy record as a card row in a FlexibleAdapter list, placed under a
 * category header item, and wires its view, edit and remove actions. The isPolicies flag given at
 * construction picks the layout here and also the card id and row labels in ViewPermissionItemVH,
 * so the two must stay in step. bindViewHolder fills the rows from the CategoryItem it holds.
 * Removal goes through a confirmation dialog and then through the presenter passed in by the
 * owning screen.
 */
package link.admin_side.legal.permissions.permission.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.permission.PermissionAddEditActivity;
import link.admin_side.legal.permissions.permission.view.PermissionViewItemActivity;
import link.admin_side.legal.permissions.permission.view.PermissionViewPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

/**
 * Sectionable so the adapter can place it under its category header, and filterable by its title.
 */
public class PermissionViewItem extends AbstractItem<PermissionViewItem.ViewPermissionItemVH> implements ISectionable<PermissionViewItem.ViewPermissionItemVH, IHeader>, IFilterable {
    final Context context;
    /**
     * Localised placeholder shown when the review date is not valid; it is read from resources
     * once, in the constructor.
     */
    final String NA;
    final boolean isPolicies;
    final CategoryItems.CategoryItem modelItems;
    /**
     * Folder segment used in the default avatar path when the record has no category image.
     */
    final String type;
    final PermissionViewPresenter presenter;
    private IHeader header;
    private List<IFlexible> mSubItems;

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public PermissionViewItem(String id, Context context, CategoryItems.CategoryItem modelItems,  boolean isPolicies, String type, PermissionViewPresenter presenter) {
        super(id);

        this.context = context;
        NA = context.getString(R.string.n_a);
        this.isPolicies = isPolicies;
        this.modelItems = modelItems;
        this.type = type;
        this.presenter = presenter;
    }

    /**
     * The chosen layout must contain the card id that ViewPermissionItemVH looks up for the same
     * flag: policies_view_item_card or permission_view_item_card.
     */
    @Override
    public int getLayoutRes() {
        return isPolicies ? R.layout.policies_view_item : R.layout.permission_view_item;
    }

    @Override
    public ViewPermissionItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewPermissionItemVH(view, adapter, isPolicies);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewPermissionItemVH holder, int position, List payloads) {
        LogApp.debug("BottlesOverviewPresenter","bindViewHolder ");

        // An empty or missing title is skipped, so the row's text is not overwritten.
        if (!TextUtils.isEmpty(modelItems.getTitle()))
            holder.tvPermission.setText(modelItems.getTitle());

        String review_date = modelItems.getReview();

        // Any date DateUtils rejects is shown as NA instead of a formatted date.
        if(DateUtils.isValidDate(review_date)) {
            String reviewStr = new DateFormat(DateUtils.getRightDate(review_date)).getCurrentDateFormat();
            holder.tvReview.setText(reviewStr);
        } else {
            holder.tvReview.setText(NA);
        }

        String alert = modelItems.getAlert();

        // Only the value "no", in any letter case, shows a green NO. Every other value, including
        // an empty string, shows a red YES. For example "No" gives NO, while "yes" or "pending"
        // gives YES.
        if (alert.equalsIgnoreCase("no")) {
            holder.tvAlert.setTextColor(ContextCompat.getColor(holder.tvAlert.getContext(), R.color.buttonGreen));
            holder.tvAlert.setText(context.getString(R.string.application_item_no).toUpperCase());
        } else {
            holder.tvAlert.setTextColor(ContextCompat.getColor(holder.tvAlert.getContext(), R.color.removeColor));
            holder.tvAlert.setText(context.getString(R.string.application_item_yes).toUpperCase());
        }

        // With no category image the avatar uses a default path per type. With type "policies"
        // that path is images/sted/policies/default.jpg.
        if (TextUtils.isEmpty(modelItems.getCategory_image())) {
            holder.card.loadAvatarLeft("images/sted/" + type + "/default.jpg");
        } else {
            holder.card.loadAvatarLeft(modelItems.getCategory_image());
        }

        // The detail screen gets the record under the extra key "permission", so CategoryItem must
        // be Serializable or Parcelable for putExtra to accept it.
        holder.btnView.setOnClickListener(v -> {
            Intent intent = new Intent(context, PermissionViewItemActivity.class);
            intent.putExtra("permission", modelItems);
            context.startActivity(intent);
        });

        // The edit screen expects the same record under a different key, "category".
        holder.btnEdit.setOnClickListener(v -> {
            Intent intent = new Intent(context, PermissionAddEditActivity.class);
            if (modelItems != null) intent.putExtra("category", modelItems);
            context.startActivity(intent);
        });

        // Removal does not happen at once; it waits for the user to confirm in showDialogRemove.
        holder.btnRemove.setOnClickListener(v -> showDialogRemove(modelItems.getId()));
    }

    /**
     * Only the dialog's buttons can close it: setCancelable(false) blocks Back and
     * setCanceledOnTouchOutside(false) blocks taps outside. Only Delete passes the record id to
     * presenter.removePermission; Cancel just dismisses.
     */
    private void showDialogRemove(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false)
               .setPositiveButton(context.getResources().getString(R.string.application_alert_action_delete), (dialog, which) -> {
                   presenter.removePermission(id);
                   dialog.dismiss();
                 })
               .setNegativeButton(context.getResources().getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.setTitle(context.getResources().getString(R.string.application_alert_warning));
        dialog.setMessage(context.getResources().getString(R.string.application_alert_deleting));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Matches when the lowercased, trimmed title contains the query. The query is not lowercased
     * here, so the match ignores case only if the caller passes a lowercase query. A null title
     * never matches.
     */
    @Override
    public boolean filter(String s) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(s);
    }

    /**
     * The fast-scroll bubble shows the same fixed label at every position.
     */
    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    /**
     * Holds the card and the rows it creates. Rows are added in a fixed order (title, review,
     * alert), and each gets the label that matches the policies flag.
     */
    static final class ViewPermissionItemVH extends BaseExpandableViewHolder {
        final TitleValueCard card;
        final TextView tvPermission;
        final TextView tvReview;
        final TextView tvAlert;
        final View btnView;
        final View btnEdit;
        final View btnRemove;

        ViewPermissionItemVH(View view, FlexibleAdapter adapter, boolean isPolicies) {
            super(view, adapter);

            if (isPolicies) {
                this.card = view.findViewById(R.id.policies_view_item_card);
                this.tvPermission = card.addTitleForStringValue(R.string.policies_overview_item_policy);
                this.tvReview = card.addTitleForStringValue(R.string.policies_overview_item_review);
                this.tvAlert = card.addTitleForStringValue(R.string.policies_overview_item_alert);
            } else {
                this.card = view.findViewById(R.id.permission_view_item_card);
                this.tvPermission = card.addTitleForStringValue(R.string.permissions_overview_item_permission);
                this.tvReview = card.addTitleForStringValue(R.string.permissions_overview_item_review);
                this.tvAlert = card.addTitleForStringValue(R.string.permissions_overview_item_alert);
            }

            // The card's three action buttons map in order to view, edit and remove, matching the
            // listeners set in bindViewHolder.
            this.btnView = card.getActionButtons().getButton1View();
            this.btnEdit = card.getActionButtons().getButton2View();
            this.btnRemove = card.getActionButtons().getButton3View();
        }
    }

    /**
     * Creates the list on the first add, so mSubItems stays null until an item is added.
     */
    public void addSubItem(IFlexible item) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }

        mSubItems.add(item);
    }

    @Override
    public String toString() {
        return "IncludedOverviewItem[" + super.toString() + "]";
    }
}
