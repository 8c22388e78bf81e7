/*
 * Shows a child as an expandable parent row in a FlexibleAdapter list, holding the person rows
 * that are added as its sub-items. bindViewHolder fills the card with the avatar, name, date of
 * birth, age and collector count. It also wires an add button that starts AuthChildAddActivity
 * with only the child record. Two flags set from outside change the row: setExists shows or hides
 * the expand/collapse button, and setAlert shows an alert icon that opens a photo-required dialog.
 * The row starts expanded, draggable and not selectable.
 */
package link.admin_side.parent.auth.overview.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.parent.auth.manage.AuthChildAddActivity;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class AuthChildrenOverviewMainItem extends AbstractItem<AuthChildrenOverviewMainItem.AuthExpandableViewHolder>
        implements IExpandable<AuthChildrenOverviewMainItem.AuthExpandableViewHolder, IFlexible>, IFilterable {

    /**
     * Expansion flag.
     */
    private boolean mExpanded;
    /**
     * Active subItems list.
     */
    private List<IFlexible> mSubItems;
    /**
     * isExists flag.
     */
    private boolean isExists = false;
    /**
     * isAlert flag
     */
    private boolean isAlert = false;
    /**
     * Value of Child Object.
     */
    private AuthChildrenItems.AuthChildrenItem.AuthChild authChild;

    public AuthChildrenOverviewMainItem(String title, AuthChildrenItems.AuthChildrenItem.AuthChild authChild) {
        super(title);

        this.authChild = authChild;
        // Starting expanded means any sub-items show as soon as the row is displayed; setExpanded
        // only stores the flag.
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    /**
     * Custom to set is Collector Exist.
     *
     * @param isE True or False of Exist Collector.
     */
    public void setExists(boolean isE) {
        isExists = isE;
    }

    //region ExpandableItem
    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * Creates the list lazily on the first add; items are kept in insertion order and duplicates
     * are not checked.
     */
    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }
    //endregion

    @Override
    public AuthExpandableViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new AuthExpandableViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final AuthExpandableViewHolder holder, int position, List payloads) {

        // The age is the value from DateUtils.getStringAge, a space, and the months word. If
        // getStringAge returns "14", the row reads "14" followed by the months string.
        holder.childCard
                .loadAvatar(authChild.getImage())
                .setFirstName(authChild.getFirstName())
                .setLastName(authChild.getLastName())
                .setDOB(new DateFormat(authChild.getBirth()).getCurrentDateFormat())
                .setAge(DateUtils.getStringAge(authChild.getBirth()) +
                        " " +
                        holder.getContentView().getContext().getString(R.string.months))
                .setExpanded(isExpanded());

        // Custom values
        if (authChild.getCollectors() != null) {
            // The count is the size of the collectors list, which may differ from the number of
            // sub-items added; a null list shows "0".
            holder.tvQuantity.setText(String.valueOf(authChild.getCollectors().size()));
        } else {
            holder.tvQuantity.setText("0");
        }

        holder.btnAdd.setOnClickListener(view -> {
            Intent intent = new Intent(holder.getContentView().getContext(), AuthChildAddActivity.class);
            // Unlike the edit action on a person row, only the enclosing child is passed, with no
            // "authChild" extra.
            intent.putExtra("authChildTop", authChild);
            holder.getContentView().getContext().startActivity(intent);
        });

        // Custom check for the collector exist.
        holder.btnCheck.setVisibility(isExists ? View.VISIBLE : View.GONE);

        // Check if is Alert
        if (isAlert()) {
            holder.ivAlert.setVisibility(View.VISIBLE);

            holder.ivAlert.setOnClickListener(view -> showDialogMark(holder.getContentView().getContext()));
        } else {
            holder.ivAlert.setVisibility(View.GONE);
            // The listener is cleared along with hiding the icon, so a recycled holder cannot open
            // the dialog for a row without an alert.
            holder.ivAlert.setOnClickListener(null);
        }
    }

    // -- Custom methods to work with data Collector -- //
    void showDialogMark(Context context) {
        // Informational only: the single OK button just dismisses, and back or an outside touch
        // cannot close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.authorizedPersons_overview_alert_photoRequired));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @NonNull
    @Override
    public String toString() {
        // Prints "null" for the sub-items when none have been added.
        return "AuthChildrenOverviewMainItem[" + super.toString()
                + "//SubItems" + mSubItems + "]";
    }
    // -------------------------------------------------- //


    // -- GETTERS AND SETTERS -- //
    public boolean isAlert() {
        return isAlert;
    }

    public void setAlert(boolean alert) {
        isAlert = alert;
    }
    // -------------------------- //


    @Override
    public boolean filter(String constraint) {
        // A null title never matches; the title is lowercased and trimmed before the substring
        // check.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    //region Layout Implementation
    @Override
    public int getLayoutRes() {
        return R.layout.layout_parents_auth_main_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row fill the whole width in a grid layout.
        return spanCount;
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }
    //endregion

    static class AuthExpandableViewHolder extends BaseExpandableViewHolder {

        final ChildCardLeftAvatar childCard;
        final View btnCheck, ivAlert, btnAdd;
        final TextView tvQuantity;

        AuthExpandableViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            childCard = view.findViewById(R.id.auth_children_overview_main_item_card);
            // The button returned here is the one that setExists shows or hides during bind.
            btnCheck = childCard.addExpandCollapseButton(); // Drawable of expand in card view

            childCard.addDOBView().addAgeView();

            tvQuantity = childCard.addTitleForStringValue(R.string.authorizedPersons_overview_item_quantity);

            ivAlert = childCard.addCustomSmallDrawable(R.drawable.ic_alert);

            // Button 1 on this card is the add action used in bindViewHolder.
            btnAdd = childCard.getActionButtons().getButton1View();
        }
    }
}
