/*
 * Expandable header card in a FlexibleAdapter list that groups one admin's private message rows.
 * The constructor stores the admin, its message rows and the context, and marks the item expanded
 * but not draggable or selectable. Sub-items are added afterwards through addSubItem, and the room
 * image through setsImgRoom. On each bind the card shows the avatar, the name and the expanded
 * state, a list of the admin's children, and the message count with how many are new. The nested
 * holder makes a click or long click on the card toggle expansion.
 */
package link.admin_side.communicate.private_msg.models;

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
import eu.davidea.flexibleadapter.items.IFilterable;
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

public class PrivateMsgExpandableOverviewItem extends AbstractItem<PrivateMsgExpandableOverviewItem.ExpandableHeaderViewHolder>
        implements IExpandable<PrivateMsgExpandableOverviewItem.ExpandableHeaderViewHolder, PrivateMsgOverviewItem>,
        IHeader<PrivateMsgExpandableOverviewItem.ExpandableHeaderViewHolder>, IFilterable {
    PrivateMsgOverviewModel.AdminBean adminBean;
    List<PrivateMsgOverviewModel.RowsBean> rowsBeen;
    private boolean mExpanded;
    private List<PrivateMsgOverviewItem> mSubItems;
    private Context context;
    Drawable drawableLoading;
    private String sImgRoom;

    public PrivateMsgExpandableOverviewItem(PrivateMsgOverviewModel.AdminBean adminBean, List<PrivateMsgOverviewModel.RowsBean> rowsBeen, Context context) {
        // The title is the first and last name joined with no space between them, and filter
        // searches this string.
        super(adminBean.getFirst_name() + adminBean.getLast_name());
        this.context = context;
        this.adminBean = adminBean;
        this.rowsBeen = rowsBeen;
        setDraggable(false);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
        // The application context must be a TotalApp, otherwise this cast throws.
        this.drawableLoading = ((TotalApp) context.getApplicationContext()).drawableLoadingOverview;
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
    public List<PrivateMsgOverviewItem> getSubItems() {
        // Null until the first addSubItem call.
        return mSubItems;
    }


    public void addSubItem(PrivateMsgOverviewItem item) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(item);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_private_msg_overview_exp;
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public ExpandableHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ExpandableHeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ExpandableHeaderViewHolder holder, int position, List payloads) {
        // The avatar uses the room image given to setsImgRoom, which stays null until that setter
        // runs.
        holder.card.loadAvatar(getsImgRoom())
                .setFirstName(adminBean.getFirst_name())
                .setLastName(adminBean.getLast_name())
                .setExpanded(mExpanded);
        // Comma-separated list of the admin's children; row hidden when there are none
        if (adminBean.getChildren() != null && adminBean.getChildren().size() != 0) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < adminBean.getChildren().size(); i++) {
                buffer.append(", " + adminBean.getChildren().get(i).getFirst_name() + " " + adminBean.getChildren().get(i).getLast_name());
            }
            // Each name is written with a leading comma and space, and substring(2) drops the
            // first pair; for example, two children give ', A B, C D', which is shown as 'A B, C
            // D'.
            holder.txtChildValue.setText(buffer.substring(2));
            holder.vChildView.setVisibility(View.VISIBLE);
        } else {
            holder.vChildView.setVisibility(View.GONE);
        }
        int countNew = 0;

        for (int i = 0; i < rowsBeen.size(); i++) {
            LogApp.debug("PrivateBaby", " getNewMsg " + rowsBeen.get(i).getNewMsg());

            // A row counts as new only when its flag is exactly the string "1".
            if (rowsBeen.get(i).getNewMsg().equals("1")) {
                countNew++;
            }
        }
        if (countNew > 0) {
            String textValue = rowsBeen.size() + " (" + countNew + " " + holder.itemView.getContext().getString(R.string.privateMessage_overview_item_new) + ")";
            Spannable spannable = new SpannableString(textValue);
            // The colour runs from the first '(' to the end of the text. The text starts with the
            // row count, which is only digits, so that '(' is the one just added. For example, 5
            // rows with 2 new give '5 (2 ' plus the new-label text and ')', and only the part from
            // '(2' onward is coloured.
            spannable.setSpan(new ForegroundColorSpan(ImageUtils.getThemeColor(holder.txtMsgValue, R.attr._Button_confirm_background)), textValue.indexOf("("), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.txtMsgValue.setText(spannable);
        } else {
            // With no new rows only the total is shown, for example '5', with no colour.
            holder.txtMsgValue.setText(String.valueOf(rowsBeen.size()));
        }
    }


    public String getsImgRoom() {
        return sImgRoom;
    }

    public void setsImgRoom(String sImgRoom) {
        this.sImgRoom = sImgRoom;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Takes every span, so in a grid the header fills a whole row.
        return spanCount;
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lower-cased, trimmed title contains the constraint; a null title never
        // matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * Holder for the expandable header card.
     */
    static class ExpandableHeaderViewHolder extends ExpandableViewHolder {

        final ChildCardLeftAvatar card;
        final TextView txtChildValue;
        final View vChildView;
        final TextView txtMsgValue;

        ExpandableHeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            card = (ChildCardLeftAvatar) view.findViewById(R.id.private_msg_overview_exp_item_card);

            card.addExpandCollapseButton();
            txtChildValue = card.addTitleForStringValue(R.string.privateMessage_overview_item_personChild);
            // The parent of the value view is kept so that bindViewHolder can hide the whole
            // children row, title included, when there are no children.
            vChildView = (View) txtChildValue.getParent();

            txtMsgValue = card.addTitleForStringValue(R.string.privateMessage_overview_item_personMessages);
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            return true;
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            // Enable long-click on the card view
            return true;
        }

        @Override
        protected void toggleExpansion() {
            // The expand, collapse and toggle overrides only call the base class and add no
            // behaviour of their own.
            super.toggleExpansion();
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            // A plain click on the card expands or collapses it.
            return true;
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
        }
    }

    @Override
    public String toString() {
        // Sub-items print as null before any addSubItem call.
        return "ExpandableHeaderItem[" + super.toString()
                + "//SubItems" + mSubItems + "]";
    }


}
