/*
 * Acts as an expandable, sticky section header for the parent private-message list. Each instance
 * stands for one sender's group of messages, and the activity fills it with PmParentOverviewItem
 * children through addSubItem. The constructor makes it visible, expanded, not draggable and not
 * selectable. It also takes the shared loading drawable from the TotalApp application object. On
 * bind, the card shows the group's avatar, name and expand state, plus a message count that
 * highlights how many messages are new. The header spans the full row in a grid.
 */
package link.parent_side.communicate.pm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.ImageUtils;

public class PmParentExpandableOverviewItem
        extends AbstractItem<PmParentExpandableOverviewItem.ExpandableHeaderViewHolder>
        implements IExpandable<PmParentExpandableOverviewItem.ExpandableHeaderViewHolder, PmParentOverviewItem>,
        IHeader<PmParentExpandableOverviewItem.ExpandableHeaderViewHolder> {

    /**
     * The adapter reads and writes this through isExpanded and setExpanded, and bind passes it to
     * the card so the expand button matches.
     */
    private boolean mExpanded;

    /**
     * Created on the first addSubItem call, so getSubItems returns null for a header that has no
     * children yet.
     */
    private List<PmParentOverviewItem> mSubItems;

    Drawable drawableLoading;
    private String sImgRoom;

    private Context context;
    PmParentModel.PmParentItem pmParentItem;
    /**
     * The raw messages of this group, used only to count total and new messages; mSubItems holds
     * the wrapped rows.
     */
    List<PmParentModel.PmParentItem> parentItems;

    public PmParentExpandableOverviewItem(PmParentModel.PmParentItem pmParentItem, List<PmParentModel.PmParentItem> parentItems, Context context) {
        // The names are joined with no space here; the activity later calls setTitle with a spaced
        // full name.
        super(pmParentItem.getFirst_name() + pmParentItem.getLast_name());

        LogApp.debug("SwipePm", "parentItems " + parentItems.size());

        this.context = context;
        this.pmParentItem = pmParentItem;
        this.parentItems = parentItems;
        setDraggable(false);
        setHidden(false);
        setExpanded(true); // Expands items with sub items on start.
        setSelectable(false);
        // Casts the application context, so the app's Application class must be TotalApp or
        // construction throws ClassCastException.
        drawableLoading = ((TotalApp) context.getApplicationContext())
                .drawableLoadingOverview;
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
    public List<PmParentOverviewItem> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(PmParentOverviewItem item) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(item);
    }

    @Override
    public ExpandableHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ExpandableHeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ExpandableHeaderViewHolder holder, int position, List payloads) {
        holder.card.loadAvatar(getsImgRoom())
                .setFirstName(pmParentItem.getFirst_name())
                .setLastName(pmParentItem.getLast_name())
                .setExpanded(mExpanded);

        // Counts the group's messages whose newMsg flag is the string "1"; the count is redone on
        // every bind.
        int newMessages = 0;
        for (int g = 0; g < parentItems.size(); g++) {
            if (parentItems.get(g).getNewMsg().equals("1")) {
                newMessages++;
            }
        }

        if (newMessages > 0) {
            // With 5 messages of which 2 are new, the text is "5(2 New)". The span runs from "("
            // to the end, so only "(2 New)" takes the theme's confirm-button color.
            String newSource = parentItems.size() + "(" + newMessages + " New)";
            Spannable spannable = new SpannableString(newSource);
            spannable.setSpan(
                    new ForegroundColorSpan(ImageUtils.getThemeColor(holder.txtMsgValue, R.attr._Button_confirm_background)),
                    newSource.indexOf("("), spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txtMsgValue.setText(spannable);
        } else {
            // With nothing new, only the plain total is shown, for example "5".
            holder.txtMsgValue.setText(String.valueOf(parentItems.size()));
        }
    }

    public String getsImgRoom() {
        return sImgRoom;
    }

    public void setsImgRoom(String sImgRoom) {
        this.sImgRoom = sImgRoom;
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_pm_parent_overview_exp;
    }


    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    /**
     * Holds the card and the count view, and sets how clicks drive expansion.
     */
    static class ExpandableHeaderViewHolder extends ExpandableViewHolder {
        final ChildCardLeftAvatar card;
        final TextView txtMsgValue;

        ExpandableHeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true); //True for sticky
            card = view.findViewById(R.id.pm_parent_overview_exp_card);
            txtMsgValue = card.addTitleForStringValue(R.string.ps_privateMessage_overview_item_messages);
            card.addExpandCollapseButton();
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
        protected boolean shouldNotifyParentOnClick() {
            return true;
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            return true;
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            return true;
        }
    }
}
