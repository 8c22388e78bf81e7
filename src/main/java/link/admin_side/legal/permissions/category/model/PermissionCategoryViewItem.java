/*
 * Shows one permission or policy category as a row in a FlexibleAdapter list. The isPolicies flag
 * picks the layout, and the holder fills a TitleValueCard with the category's title, count and
 * avatar. The card's first action button opens AddEditCategoryActivity with the category attached.
 * The second button asks for confirmation and then hands the id to the shared
 * PermissionCategoryPresenter, which sends the delete request. The item can also be filtered by
 * title, and it holds an optional list of sub-items that is created on first use.
 */
package link.admin_side.legal.permissions.category.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.category.AddEditCategoryActivity;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.TitleValueCard;

public class PermissionCategoryViewItem extends AbstractItem<PermissionCategoryViewItem.BottleViewHolder>
        implements IExpandable<PermissionCategoryViewItem.BottleViewHolder, IFlexible>, IFilterable {


    /**
     * The adapter reads and writes this through isExpanded and setExpanded; a new item starts
     * collapsed.
     */
    private boolean mExpanded = false;

    /**
     * Stays null until addSubItem is first called, so getSubItems returns null for an item that
     * has no children.
     */
    private List<IFlexible> mSubItems;

    /**
     * The context builds the remove dialog and starts the edit activity, so it must be able to
     * start activities and show dialogs.
     */
    Context context;
    /**
     * Chooses both the layout and the card id and labels in BottleViewHolder; the two must agree
     * or the card lookup fails.
     */
    boolean isPolicies;
    CategoriesModelItems.CategoriesModelItem modelItems;
    /**
     * Used only to build the default avatar path when the category has no image.
     */
    String type;

    PermissionCategoryPresenter presenter;

    public PermissionCategoryViewItem(Context context, CategoriesModelItems.CategoriesModelItem modelItems, boolean isPolicies, String type, PermissionCategoryPresenter presenter) {
        // The title passed up is empty, so toString() sees the base title, not the category
        // title; filter() reads the category title from modelItems.
        super("");

        this.context = context;
        this.isPolicies = isPolicies;
        this.modelItems = modelItems;
        this.type = type;
        this.presenter = presenter;

    }

    @Override
    public int getLayoutRes() {
        // BottleViewHolder looks up the card by an id that depends on the same flag, so both
        // branches must stay paired.
        if(isPolicies) {
            return R.layout.policies_view_category_item;
        }else {
            return R.layout.permission_view_category_item;
        }
    }

    @Override
    public BottleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BottleViewHolder(view, adapter,modelItems ,type, presenter ,isPolicies);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BottleViewHolder holder, int position, List payloads) {

        LogApp.debug("BottlesOverviewPresenter", "bindViewHolder ");

        // An empty or null title or count leaves the field's current text as it is, because no
        // text is set.
        if (!TextUtils.isEmpty(modelItems.getTitle())) {
            holder.tvTitle.setText(modelItems.getTitle());
        }
        if (!TextUtils.isEmpty(modelItems.getCount())) {
            holder.tvAssigned.setText(modelItems.getCount());
        }

        // With no image, the path is built from type; for example, a type of "permissions" gives
        // "images/sted/permissions/default.jpg".
        if (TextUtils.isEmpty(modelItems.getImage())) {
            holder.card.loadAvatarLeft("images/sted/"+type +"/default.jpg");
        } else {
            holder.card.loadAvatarLeft(modelItems.getImage());
        }

        // The listeners are set on every bind and replace any set earlier on this holder, so the
        // buttons always act on this item's category.
        holder.btnEdit.setOnClickListener(view -> {
            Intent addEdit = new Intent(context, AddEditCategoryActivity.class);
            if (modelItems != null) {
                // The whole category object goes to the activity as an extra under the key
                // "category".
                addEdit.putExtra("category", modelItems);
            }
            context.startActivity(addEdit);
        });

        holder.btnRemove.setOnClickListener(view -> {
            // Removal is not sent directly; it only opens the confirmation dialog.
            showDialogRemove(modelItems.getId());
        });

    }

    /**
     * Nothing is sent until the positive button is pressed. At that point
     * presenter.removeCategories posts the delete, and the outcome reaches the view through
     * onRemove or onRemoveError.
     */
    public void showDialogRemove(String id){
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);

        builder.setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.application_alert_action_delete),
                        (dialogInterface, i) -> {
                            presenter.removeCategories(id);
                            dialogInterface.dismiss();
                        })
                .setNegativeButton(context.getResources().getString(R.string.application_alert_action_cancel),
                        (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog alert = builder.create();

        alert.setTitle(context.getResources().getString(R.string.application_alert_warning));
        alert.setMessage(context.getResources().getString(R.string.application_alert_deleting));
        // Together with setCancelable(false), this means the dialog closes only through one of its
        // two buttons.
        alert.setCanceledOnTouchOutside(false);
        alert.show();//showing the dialog
    }
    @Override
    public boolean filter(String constraint) {
        return modelItems != null && modelItems.getTitle() != null
                && modelItems.getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    @Override
    public int getExpansionLevel() {
        // Always reports the top level, whatever sub-items it holds.
        return 0;
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    /**
     * Creates the list on first use; duplicates are added as they come.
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

    /**
     * Finds the card by an id chosen by isPolicies, then adds two labelled value rows and keeps
     * their TextViews for binding. It also takes the card's two action buttons.
     */
    static final class BottleViewHolder extends BaseExpandableViewHolder {

        final TitleValueCard card;
        final TextView tvTitle;
        final TextView tvAssigned;
        final View btnEdit;
        final View btnRemove;

        public BottleViewHolder(View view, FlexibleAdapter adapter, CategoriesModelItems.CategoriesModelItem modelItems, String type,
                                PermissionCategoryPresenter presenter, boolean isPolicies) {
            super(view, adapter);

            if(isPolicies) {
                card = (TitleValueCard) view.findViewById(R.id.policies_view_category_item_card);
                tvTitle = card.addTitleForStringValue(R.string.policyCategory_overview_item_category);
                tvAssigned = card.addTitleForStringValue(R.string.policyCategory_overview_assigned);
            }else {
                card = (TitleValueCard) view.findViewById(R.id.permission_view_category_item_card);
                tvTitle = card.addTitleForStringValue(R.string.permissionCategory_overview_item_category);
                tvAssigned = card.addTitleForStringValue(R.string.permissionCategory_overview_item_assigned);
            }

            // Button 1 becomes edit and button 2 becomes remove, matching the listeners set in
            // bindViewHolder.
            btnEdit = card.getActionButtons().getButton1View();
            btnRemove = card.getActionButtons().getButton2View();
        }


    }
}
