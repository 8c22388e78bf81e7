/*
 * Builds the sticky, expandable header row for one child in the parent permissions or policies
 * overview, and holds that child's permission rows as its sub-items. The constructor marks the
 * item expanded, not draggable and not selectable, and reads a loading drawable from the
 * application object; addSubItem fills the child list as rows are added. The adapter calls
 * getLayoutRes and createViewHolder, which both switch on isPolicies so that the layout and the
 * card view id stay matched. bindViewHolder then fills the card with the child's avatar, names,
 * room and signed status, and copies the expansion flag onto the card.
 */
package link.parent_side.permissions.overview.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.view.ChildCardLeftAvatar;

public class ParentPermissionsOverviewExpandableItem extends AbstractItem<ParentPermissionsOverviewExpandableItem.ExpandableHeaderViewHolder> implements IExpandable<ParentPermissionsOverviewExpandableItem.ExpandableHeaderViewHolder, ParentPermissionsOverviewItem>, IHeader<ParentPermissionsOverviewExpandableItem.ExpandableHeaderViewHolder> {

    /**
     * Backing flag for IExpandable; the constructor sets it to true, so headers start open.
     */
    private boolean mExpanded;
    /**
     * Stays null until the first addSubItem call, so getSubItems returns null for a child that has
     * no rows.
     */
    private List<ParentPermissionsOverviewItem> mSubItems;
    private String sImgRoom;

    AssignPermissionsItems.AssignChild assignChild;
    private Context context;
    /**
     * Selects the policies or the permissions layout and card id; getLayoutRes and
     * createViewHolder must agree on it or findViewById finds no card.
     */
    boolean isPolicies;
    /**
     * When false, the signed value is replaced by N/A and the expand button is hidden at bind
     * time.
     */
    boolean hasAssign;
    Drawable drawableLoading;

    public ParentPermissionsOverviewExpandableItem(AssignPermissionsItems.AssignChild assignChild, Context context, boolean isPol, boolean has) {
        super(assignChild.getFullName());
        this.assignChild = assignChild;
        this.context = context;
        this.isPolicies = isPol;
        this.hasAssign = has;
        setDraggable(false);//for this item don't allow Drag'n'Drop
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
        Context applicationContext = context.getApplicationContext();
        // The cast needs the application class to be TotalApp; any other Application subclass
        // throws ClassCastException here.
        TotalApp totalApp = (TotalApp) applicationContext;
        drawableLoading = totalApp.drawableLoadingOverview;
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
    public int getExpansionLevel() {
        // Headers sit at the top level (0), and their permission rows hang one level below.
        return 0;
    }

    @Override
    public List<ParentPermissionsOverviewItem> getSubItems() {
        return mSubItems;
    }

    /**
     * Rows are appended in call order and duplicates are kept, so the caller controls order and
     * uniqueness.
     */
    public void addSubItem(ParentPermissionsOverviewItem subItem) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    @Override
    public int getLayoutRes() {
        return isPolicies?R.layout.parent_policies_view_child:R.layout.parent_permissions_view_child;
    }

    @Override
    public ExpandableHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ExpandableHeaderViewHolder(view, adapter, isPolicies);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ExpandableHeaderViewHolder holder, int position, List payloads) {


        // Each card setter returns the card, so the calls chain; setExpanded keeps the card's
        // arrow in step with mExpanded.
        holder.card

                .loadAvatar(assignChild.getImage())
                .setFirstName(assignChild.getFirstName())
                .setLastName(assignChild.getLastName())
                .setRoomName(assignChild.getRoomTitle())
                .setExpanded(mExpanded);

        String sigValue;
        // Only the exact string "false" counts as unsigned and shows NO in red; any other value,
        // such as "true" or "1", shows YES in green.
        if(assignChild.getSigned().equals("false")){
            sigValue = holder.itemView.getResources().getString(R.string.application_item_no).toUpperCase();
            holder.textSignedValue.setText(sigValue);
            holder.textSignedValue.setTextColor(ContextCompat.getColor(holder.textSignedValue.getContext(),R.color.removeColor));
        }else{
            sigValue = holder.itemView.getResources().getString(R.string.application_item_yes).toUpperCase();
            holder.textSignedValue.setText(sigValue);
            holder.textSignedValue.setTextColor(ContextCompat.getColor(holder.textSignedValue.getContext(),R.color.buttonGreen));
        }

        // This runs after the signed branch, so for a child without an assignment it overwrites
        // the YES or NO text and colour with N/A.
        if(!hasAssign){
            holder.card.hideExpandCollapseButton();
            sigValue = holder.itemView.getResources().getString(R.string.application_item_na).toUpperCase();
            holder.textSignedValue.setText(sigValue);
            holder.textSignedValue.setTextColor(ContextCompat.getColor(holder.textSignedValue.getContext(),R.color.framePressed));
        }



    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the header fill a grid row, for example 3 of 3
        // columns.
        return spanCount;
    }

    /**
     * Built once per inflated view; the constructor adds the room name, the signed row and the
     * expand button, so these views exist before any bind uses them.
     */
    static class ExpandableHeaderViewHolder extends ExpandableViewHolder {

        final TextView textSignedValue;
        final ChildCardLeftAvatar card;

        ExpandableHeaderViewHolder(View view, FlexibleAdapter adapter, boolean isPol) {
            // Passing true makes FlexibleAdapter treat this holder as a sticky header.
            super(view, adapter, true);//True for sticky

            this.card = (ChildCardLeftAvatar) view.findViewById(isPol?R.id.parent_policies_view_child_card:R.id.parent_permissions_view_child_card);
            this.card.addRoomNameView();
            this.textSignedValue = this.card.addTitleForStringValue(R.string.ps_permissions_assign_overview_item_signed);
            // The button is not clickable, so a tap reaches the whole row, which expands it
            // because isViewExpandableOnClick returns true.
            this.card.addExpandCollapseButton().setClickable(false);


        }

        @Override
        protected void toggleExpansion() {
            super.toggleExpansion();
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            return true;//Enable collapsing this Item when LongClick is performed on the ViewHolder
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            return true;//Enable clicking/expanding this Item
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            // Also passes the row click on to the adapter's item click listener, besides toggling
            // expansion.
            return true;
        }
    }

}
