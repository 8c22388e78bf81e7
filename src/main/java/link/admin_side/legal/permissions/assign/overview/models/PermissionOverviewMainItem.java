/*
 * Binds one child's row in the permissions-assignment overview list and acts as an expandable
 * section header whose sub-items are added through addSubItem. bindViewHolder fills the child card
 * with the name, photo, last-change date and a signed status. It also wires three controls: a
 * round checkbox that flips the item's own isSelected flag, an add button that opens
 * AddAssignActivity for this child, and an expand/collapse button that drives the FlexibleAdapter.
 * The view holder builds the extra card rows once and caches their views, so later binds only set
 * text, colours and listeners.
 */
package link.admin_side.legal.permissions.assign.overview.models;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.manage.AddAssignActivity;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class PermissionOverviewMainItem extends AbstractItem<PermissionOverviewMainItem.PermissionExpandableViewHolder>
        implements IExpandable<PermissionOverviewMainItem.PermissionExpandableViewHolder, IFlexible>,
        IFilterable,
        ISectionable<PermissionOverviewMainItem.PermissionExpandableViewHolder, IHeader>,
        IHeader<PermissionOverviewMainItem.PermissionExpandableViewHolder> {

    /**
     * Returned by getId and written only through setId; the constructor passes childrenId to the
     * superclass and leaves this field unset.
     */
    private String id;

    /**
     * Selection state lives on the item, not on the view, so it survives recycling and is read
     * back into cbChild on every bind.
     */
    private boolean isSelected;

    /**
     * Read by isExpanded and pushed into the card's expanded look on each bind; the constructor
     * starts it as true.
     */
    private boolean mExpanded;
    /**
     * Stays null until the first addSubItem call, so getSubItems returns null for a child with no
     * sub-items.
     */
    private List<IFlexible> mSubItems;
    private boolean isAlert = false;

    /**
     * Only when true is the expand/collapse button shown; otherwise the row cannot be opened from
     * its button.
     */
    boolean isPermissionExists;
    private boolean isPolicies;
    private AssignPermissionsItems.AssignChild assignChild;

    /**
     * The item starts draggable, visible, expanded and not selectable through the adapter, because
     * selection is handled by the item's own checkbox instead.
     */
    public PermissionOverviewMainItem(String childrenId, AssignPermissionsItems.AssignChild assignChild,
                                      boolean isPermissionExists, boolean isPolicies) {
        super(childrenId);

        this.assignChild = assignChild;
        this.isPermissionExists = isPermissionExists;

        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
        this.isPolicies = isPolicies;
    }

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
     * Creates the list lazily, so the first call allocates it and later calls append in insertion
     * order.
     */
    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) mSubItems = new ArrayList<>();
        this.mSubItems.add(subItem);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_permission_overview_main_item;
    }

    @Override
    public PermissionExpandableViewHolder createViewHolder(View view, final FlexibleAdapter adapter) {
        return new PermissionExpandableViewHolder(view, adapter);
    }

    /**
     * Every listener below is set again on each bind, so a recycled holder always acts on the item
     * it was last bound to.
     */
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final PermissionExpandableViewHolder holder, final int position, List payloads) {

        holder.card.loadAvatar(assignChild.getImage())
                .setFirstName(assignChild.getFirstName())
                .setLastName(assignChild.getLastName())
                .setExpanded(mExpanded);

        holder.cbChild.setChecked(isSelected);

        // A non-empty value is normalised by DateUtils.getRightDate and then formatted for
        // display; a null or empty value shows the n_a text instead.
        if (assignChild.getLast_change() != null && !TextUtils.isEmpty(assignChild.getLast_change())) {
            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(assignChild.getLast_change()));

            holder.tvChangeName.setText(dateFormat.getCurrentDateFormat());
        } else {
            holder.tvChangeName.setText(R.string.n_a);
        }

        // Three outcomes: signed "false" with no assigned permissions gives N/A in the theme text
        // colour; "false" with at least one permission gives NO in removeColor; any other value
        // gives YES in buttonGreen.
        if (assignChild.getSigned().equals("false")) {
            if (assignChild.getAssignPermissions() == null || assignChild.getAssignPermissions().size() == 0) {
                holder.tvSignedName.setText(holder.getContentView().getContext().getString(R.string.application_item_na).toUpperCase());
                holder.tvSignedName.setTextColor(ImageUtils.getThemeColor(holder.tvSignedName, R.attr._Text_pole_text));
            } else {
                holder.tvSignedName.setText(holder.getContentView().getContext().getString(R.string.application_item_no).toUpperCase());
                holder.tvSignedName.setTextColor(ContextCompat.getColor(holder.tvSignedName.getContext(), R.color.removeColor));
            }
        } else {
            holder.tvSignedName.setText(holder.getContentView().getContext().getString(R.string.application_item_yes).toUpperCase());
            holder.tvSignedName.setTextColor(ContextCompat.getColor(holder.tvSignedName.getContext(), R.color.buttonGreen));
        }

        // Toggling updates the item's flag first, then the checkbox and the text colours from it;
        // text colours are changed only here and are not set during a normal bind.
        holder.cbChild.setOnClickListener((view) -> {
            isSelected = !isSelected;

            holder.cbChild.setChecked(isSelected);
            setColorChildText(holder, isSelected);
        });

        holder.cbChild.setChecked(isSelected);

        holder.btnAdd.setOnClickListener(v -> {
            // The whole child object is passed as the "permission_child" extra, so
            // AddAssignActivity receives this child's data with no further lookup.
            Intent intent = new Intent(holder.getContentView().getContext(), AddAssignActivity.class);
            intent.putExtra("permission_child", assignChild);
            holder.getContentView().getContext().startActivity(intent);
        });

        if (isPermissionExists) {
            // Shows the card's one expand/collapse button again; no new button is added.
            holder.card.addExpandCollapseButton();
            holder.btnCheck.setVisibility(View.VISIBLE);
        } else {
            holder.btnCheck.setVisibility(View.GONE);
        }

        // The card's arrow is flipped before the adapter call, while isExpanded() still returns
        // the old state; an expanded row is therefore collapsed and a collapsed row expanded at
        // the holder's current adapter position.
        holder.btnCheck.setOnClickListener(v -> {
            holder.card.setExpanded(!isExpanded());

            if (isExpanded()) {
                adapter.collapse(holder.getFlexibleAdapterPosition());
            } else {
                adapter.expand(holder.getFlexibleAdapterPosition());
            }
        });
    }

    /**
     * Checked rows use the theme's _Main_background colour and unchecked rows use framePressed;
     * the colour goes to the first name, last name and last-change titles and values, and to the
     * signed title but not the signed value.
     */
    private void setColorChildText(PermissionExpandableViewHolder holder, boolean isChecked) {
        int color;

        if (isChecked) {
            color = ImageUtils.getThemeColor(holder.itemView, R.attr._Main_background);
        } else {
            color = ContextCompat.getColor(holder.itemView.getContext(), R.color.framePressed);
        }

        holder.tvFirstTitle.setTextColor(color);
        holder.tvFirstName.setTextColor(color);
        holder.tvLastTitle.setTextColor(color);
        holder.tvLastName.setTextColor(color);
        holder.tvChangeTitle.setTextColor(color);
        holder.tvChangeName.setTextColor(color);
        holder.tvSignedTitle.setTextColor(color);
    }

    @Override
    public String toString() {
        return "PermissionOverviewMainItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    public boolean isAlert() {
        return isAlert;
    }

    public void setAlert(boolean alert) {
        isAlert = alert;
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lower-cased and trimmed before the check, while the constraint is compared
        // exactly as it is passed in; a null title never matches.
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

    IHeader header;

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @Override
    public String getBubbleText(int position) {
        return "";
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    static class PermissionExpandableViewHolder extends BaseExpandableViewHolder {

        final ChildCardLeftAvatar card;
        final TextView tvChangeName;
        final TextView tvSignedName;
        final View btnCheck;
        final CheckableImageView cbChild;

        final TextView tvFirstName;
        final TextView tvLastName;

        final TextView tvFirstTitle;
        final TextView tvLastTitle;
        final TextView tvChangeTitle;
        final TextView tvSignedTitle;

        final View btnAdd;

        /**
         * The card's builder methods are called once per holder to add the last-change and signed
         * rows, the expand button and the checkbox, and the returned views are cached in final
         * fields.
         */
        PermissionExpandableViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            card = view.findViewById(R.id.permission_overview_main_item_card);
            tvChangeName = card.addTitleForStringValue(R.string.permissions_assign_overview_item_lastChange);
            tvSignedName = card.addTitleForStringValue(R.string.permissions_assign_overview_item_signed);
            btnCheck = card.addExpandCollapseButton();
            cbChild = card.addRoundCheckbox();

            tvFirstName = card.getFirstNameView();
            tvLastName = card.getLastNameView();

            // Each title is taken as child 0 of its value view's parent, so this depends on the
            // card placing a row's title first in the same container as its value.
            tvFirstTitle = (TextView) ((ViewGroup) tvFirstName.getParent()).getChildAt(0);
            tvLastTitle = (TextView) ((ViewGroup) tvLastName.getParent()).getChildAt(0);
            tvChangeTitle = (TextView) ((ViewGroup) tvChangeName.getParent()).getChildAt(0);
            tvSignedTitle = (TextView) ((ViewGroup) tvSignedName.getParent()).getChildAt(0);

            // The add button is the card's first action button.
            btnAdd = card.getActionButtons().getButton1View();
        }
    }
}
