/*
 * Binds one Parents.Parent record to a list row on a child card for a FlexibleAdapter. The row
 * shows the record's image, capitalized names, date of birth, age and a siblings line. The
 * siblings line comes from matching the record's chid2 and chid3 ids against the supplied children
 * list. The adapter assigns a section header through setHeader and filters rows by title. Tapping
 * the row shows the siblings text as an info message, and the edit button opens
 * ParentalAccessAddEdit for this record with request code 150.
 */
package link.admin_side.parent.parentalAccess.overview.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.admin_side.parent.parentalAccess.manage.ParentalAccessAddEdit;
import link.admin_side.parent.parentalAccess.overview.ParentalAccessOverviewPresenter;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;

public class ParentalAccessOverviewItem extends AbstractItem<ParentalAccessOverviewItem.ParentalAccessOverviewItemVH> implements IFilterable, ISectionable<ParentalAccessOverviewItem.ParentalAccessOverviewItemVH, IHeader>{

    /**
     * Section header assigned by the adapter through setHeader; it stays null until then.
     */
    IHeader header;
    ParentalAccessOverviewPresenter overviewPresenter;
    Parents.Parent parent;
    /**
     * Searched for sibling ids while binding and passed whole to the edit screen, where it is cast
     * to Serializable, so the list given here must be serializable or the edit tap throws
     * ClassCastException.
     */
    List<Child> children;
    Parents parents;

    /**
     * The title goes to the superclass and is the only text that filter matches against.
     */
    public ParentalAccessOverviewItem(ParentalAccessOverviewPresenter overviewPresenter, String title, Parents.Parent parent, List<Child> children, Parents parents) {
        super(title);
        this.parent = parent;
        this.children = children;
        this.parents = parents;
        this.overviewPresenter = overviewPresenter;
    }

    @Override
    public ParentalAccessOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new ParentalAccessOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ParentalAccessOverviewItemVH holder, int position, List payloads) {
        // The age text joins getStringAge's result and the months suffix string with nothing
        // between them.
        holder.childCard
                .loadAvatar(parent.getChild_image())
                .setFirstName(StringUtils.capitalize(parent.getFirst_name()))
                .setLastName(StringUtils.capitalize(parent.getLast_name()))
                .setDOB(new DateFormat(parent.birth).getCurrentDateFormat())
                .setAge(DateUtils.getStringAge(parent.birth) + holder.getContentView().getContext().getString(R.string.parental_view_months));

        // With no sibling ids at all, the label shows the "none" string.
        if (parent.getChid2() == null && parent.getChid3() == null)
            holder.tvSiblings.setText(holder.getContentView().getContext().getString(R.string.parental_view_none));
        else {
            // Only both-null is handled above, so a single null id is treated here like "0".
            if ((parent.getChid2() == null || parent.getChid2().equals("0")) && (parent.getChid3() == null || parent.getChid3().equals("0")))
                holder.tvSiblings.setText(holder.getContentView().getContext().getString(R.string.parental_view_none));
            else {
                // Each name stays null unless some child's id equals the parsed sibling id.
                String codeNameChild2 = null, codeNameChild3 = null;
                for (int i = 0; i < children.size(); i++){
                    // Ids other than null and "0" go through Integer.parseInt, so a non-numeric id
                    // throws NumberFormatException here; if several children share the id, the
                    // last match wins. For chid2 "12" and chid3 "0", only the child with id 12
                    // sets codeNameChild2.
                    if (parent.getChid2() != null && !parent.getChid2().equals("0") && children.get(i).getId() == Integer.parseInt(parent.getChid2()))
                        codeNameChild2 = children.get(i).toString();
                    if (parent.getChid3() != null && !parent.getChid3().equals("0") && children.get(i).getId() == Integer.parseInt(parent.getChid3()))
                        codeNameChild3 = children.get(i).toString();}
                // If neither id matched any child, the label shows "none".
                if (codeNameChild2 == null && codeNameChild3 != null)
                    holder.tvSiblings.setText(codeNameChild3);
                else if (codeNameChild2 != null && codeNameChild3 == null)
                    holder.tvSiblings.setText(codeNameChild2);
                else if (codeNameChild2 != null) {
                    // Both ids matched, so the label reads the two names joined by a comma, which
                    // the holder caps at two lines.
                    holder.tvSiblings.setText(codeNameChild2 + ", " + codeNameChild3);}
                else
                    holder.tvSiblings.setText(holder.getContentView().getContext().getString(R.string.parental_view_none));}
        }
        // The message reads the label's text at tap time, so it shows whatever this bind set; the
        // context must be an Activity or the cast throws.
        holder.itemView.setOnClickListener((v) -> { CroutonUtils.showMsgInfo((Activity) holder.getContentView().getContext(), holder.tvSiblings.getText().toString()); });
        holder.btnEdit.setOnClickListener((v) -> {
            Intent intent = new Intent(holder.getContentView().getContext(), ParentalAccessAddEdit.class);
            // The hosting Activity gets the result under request code 150, with the record under
            // "edit" and the children list under "children".
            intent.putExtra("edit", parent).putExtra("children", (Serializable) children);
            ((Activity) holder.getContentView().getContext()).startActivityForResult(intent, 150);
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parental_access_overview_item;
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, so the constraint has to arrive lowercase to
        // match; a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) { this.header = header; }

    @Override
    public String toString() {
        return "ParentalAccessOverviewItem[" + super.toString() + "]";
    }

    static final class ParentalAccessOverviewItemVH extends BaseFlexibleViewHolder {

        final ChildCardLeftAvatar childCard;
        final TextView tvSiblings;
        final View btnEdit;

        /**
         * The date-of-birth view, the age view and the siblings row are added once, when the
         * holder is created, so each bind only fills in values.
         */
        ParentalAccessOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            childCard = view.findViewById(R.id.parental_access_overview_card);
            childCard.addDOBView().addAgeView();
            tvSiblings = childCard.addTitleForStringValue(R.string.parentalAccess_overview_item_siblings);
            tvSiblings.setMaxLines(2);
            // The edit button is the card's first action button.
            btnEdit = childCard.getActionButtons().getButton1View();
        }
    }
}
