/*
 * Represents one child as an expandable row in a room's list of policy or permission assignments,
 * with that child's assignment records as its sub-items. The activity builds it with the
 * constructor and fills it through addSubItem. The flexible adapter then calls createViewHolder
 * and bindViewHolder to fill a card with the child's avatar, name, last change date and signed
 * state. Selection is kept in the item's own isSelected flag, not in the adapter's selection; the
 * card's round checkbox toggles it, and setSelected sets it in bulk. Expansion is driven from the
 * card's expand button, which asks the adapter to expand or collapse the item at its current
 * position.
 */
package link.admin_side.legal.policies.models;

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
import link.general.LogApp;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class PoliciesOverviewMainItem extends AbstractItem<PoliciesOverviewMainItem.PoliciesExpandableVH> implements
        IExpandable<PoliciesOverviewMainItem.PoliciesExpandableVH, IFlexible>,
        ISectionable<PoliciesOverviewMainItem.PoliciesExpandableVH, IHeader>, IHeader<PoliciesOverviewMainItem.PoliciesExpandableVH>,
        IFilterable {

    private boolean mExpanded;

    /**
     * Created lazily by addSubItem, so getSubItems returns null for a child that never received an
     * assignment row.
     */
    private List<IFlexible> mSubItems;
    private boolean isAlert = false;
    private AssignPermissionsItems.AssignChild assignChild;
    private boolean isPolicies;
    /**
     * When false, bindViewHolder hides the expand button area, so a child without assignments
     * cannot be expanded from its card.
     */
    boolean isPolicyExists;
    /**
     * getId and setId read and write this field rather than the string passed to the constructor.
     */
    private String id;


    /**
     * Checkbox state owned by this item; bindViewHolder writes it back into the checkbox on each
     * bind, so it survives view recycling.
     */
    private boolean isSelected;
    IHeader header;


    public PoliciesOverviewMainItem(String id, AssignPermissionsItems.AssignChild assignChild, boolean isPolicyExists,boolean isPolicies) {
        super(id);
        this.assignChild = assignChild;
        this.isPolicyExists = isPolicyExists;
        // Items start expanded and cannot be selected by the adapter; the activity collapses each
        // main item after attaching the adapter.
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
        this.isPolicies=isPolicies;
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

    public void addSubItem(IFlexible items) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(items);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_policies_overview_main_item;
    }

    @Override
    public PoliciesExpandableVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new PoliciesExpandableVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PoliciesExpandableVH holder, int position, List payloads) {
        holder.card.loadAvatar(assignChild.getImage())
                .setFirstName(assignChild.getFirstName())
                .setLastName(assignChild.getLastName())
                .setExpanded(mExpanded);

        holder.cbChild.setChecked(isSelected);

        // An empty or null last-change value shows the n/a string instead of a formatted date.
        String change = assignChild.getLast_change();
        if (!TextUtils.isEmpty(change)){
            holder.tvChangeName.setText(new DateFormat( DateUtils.getRightDate(change)).getCurrentDateFormat());
        }else{
            holder.tvChangeName.setText(R.string.n_a);
        }

        // Any signed value other than the string false shows YES in green. A value of false shows
        // N/A in the theme text colour when the child has no assignments, and NO in the remove
        // colour otherwise.
        if (assignChild.getSigned().equals("false")){

            if (assignChild.getAssignPermissions() == null || assignChild.getAssignPermissions().size() == 0){
                holder.tvSignedName.setText(holder.getContentView().getContext().getString(R.string.application_item_na).toUpperCase());
                holder.tvSignedName.setTextColor(ImageUtils.getThemeColor(holder.tvSignedName,R.attr._Text_pole_text));
            }else{
                holder.tvSignedName.setText(holder.getContentView().getContext().getString(R.string.application_item_no).toUpperCase());
                holder.tvSignedName.setTextColor(ContextCompat.getColor(holder.tvSignedName.getContext(), R.color.removeColor));
            }


        }else{
            holder.tvSignedName.setText(holder.getContentView().getContext().getString(R.string.application_item_yes).toUpperCase());
            holder.tvSignedName.setTextColor(ContextCompat.getColor(holder.tvSignedName.getContext(), R.color.buttonGreen));
        }


        // Toggling flips the item's own flag, updates the checkbox and recolours the card's title
        // and value labels straight away.
        holder.cbChild.setOnClickListener(view -> {
            isSelected = !isSelected;

            holder.cbChild.setChecked(isSelected);
            setColorChildText(holder,isSelected);

        });
        holder.cbChild.setChecked(isSelected);
        // Opens the assignment editor for this child and passes the child record under the
        // permission_child key.
        holder.btnAdd.setOnClickListener(view -> {
Intent intent=new Intent(holder.getContentView().getContext(), AddAssignActivity.class);
intent.putExtra("permission_child",assignChild);
holder.getContentView().getContext().startActivity(intent);
        });
            if (isPolicyExists) {
                holder.card.addExpandCollapseButton();
                holder.flCheck.setVisibility(View.VISIBLE);

            } else {
                holder.flCheck.setVisibility(View.GONE);
            }

        holder.getContentView().setOnClickListener(null);
        // The card's arrow is flipped first. The adapter then collapses an item that is expanded,
        // or expands one that is collapsed, at the holder's current adapter position; the adapter
        // in turn updates mExpanded through setExpanded.
        holder.flCheck.setOnClickListener(view -> {
                holder.card.setExpanded(!isExpanded());
                if (isExpanded()) {
                    adapter.collapse(holder.getFlexibleAdapterPosition());
                } else {
                    adapter.expand(holder.getFlexibleAdapterPosition());
                }

        });



    }

    /**
     * Selected rows use the theme's main background colour and unselected rows use the
     * pressed-frame colour. The colour applies to every title and value label except the signed
     * value, whose colour comes from the signed state.
     */
    private void setColorChildText(PoliciesExpandableVH holder, boolean isSelected) {
        int color = isSelected
                ? ImageUtils.getThemeColor(holder.itemView, R.attr._Main_background)
                : ContextCompat.getColor(holder.itemView.getContext(), R.color.framePressed);
        holder.tvFirstTitle.setTextColor( color);
        holder.tvFirstName.setTextColor( color);
        holder.tvLastTitle.setTextColor( color);
        holder.tvLastName.setTextColor( color);
        holder.tvChangeTitle.setTextColor( color);
        holder.tvChangeName.setTextColor( color);
        holder.tvSignedTitle.setTextColor( color);
    }


    @Override
    public String toString() {
        return "PolicyOverviewMainItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    /**
     * Adds the card's extra parts once per holder: two title/value lines, the expand button and
     * the round checkbox. It keeps a reference to each label, so binding and recolouring do not
     * have to search the view tree again.
     */
    static class PoliciesExpandableVH extends BaseExpandableViewHolder {
        final ChildCardLeftAvatar card;
        final TextView tvChangeName,tvSignedName;
        final View flCheck;
        final CheckableImageView cbChild;
        final TextView  tvFirstName,tvLastName,tvFirstTitle,tvLastTitle,tvChangeTitle,tvSignedTitle;
        final View btnAdd;

        PoliciesExpandableVH(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter, true);
            card = itemView.findViewById(R.id.policies_overview_main_item_card);
            tvChangeName= card.addTitleForStringValue(R.string.policies_assign_overview_item_lastChange);
            tvSignedName= card.addTitleForStringValue(R.string.policies_assign_overview_item_signed);
            flCheck = card.addExpandCollapseButton();
            cbChild = card.addRoundCheckbox();
            tvFirstName= card.getFirstNameView();
            tvLastName= card.getLastNameView();
            // Each title label is taken as the first child of the container that holds the
            // matching value label. This relies on the card placing a title and its value in the
            // same parent, with the title first.
            tvFirstTitle=(TextView) ((ViewGroup) tvFirstName.getParent()).getChildAt(0);
            tvLastTitle=(TextView) ((ViewGroup) tvLastName.getParent()).getChildAt(0);
            tvChangeTitle=(TextView) ((ViewGroup) tvChangeName.getParent()).getChildAt(0);
            tvSignedTitle=(TextView) ((ViewGroup) tvSignedName.getParent()).getChildAt(0);

            // The card's first action button serves as the add button that opens the assignment
            // editor.
            btnAdd = card.getActionButtons().getButton1View();


        }


        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
            LogApp.debug("LegalTag", "collapseView");
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
            LogApp.debug("LegalTag", "expandView");

        }

    }

    public boolean isAlert() {
        return isAlert;
    }

    public void setAlert(boolean alert) {
        isAlert = alert;
    }


    @Override
    public boolean filter(String constraint) {
        // Matches when the lowercased, trimmed title contains the constraint; items with no title
        // never match.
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

    @Override
    public String getBubbleText(int position) {
        return "";
    }

    @Override
    public int getExpansionLevel() {
        // Reported as one level below the room rows that contain these items.
        return 1;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Takes the full row width whatever the grid span count is.
        return spanCount;
    }
}
