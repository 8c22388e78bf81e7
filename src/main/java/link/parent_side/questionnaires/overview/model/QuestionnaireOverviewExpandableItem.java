/*
 * Shows one child as a sticky, expandable header row in a FlexibleAdapter list of questionnaires.
 * Child rows are added through addSubItem and handed to the adapter by getSubItems. The
 * constructor starts the item collapsed, visible, draggable and not selectable. The adapter reads
 * isExpanded and getSubItems to decide which sub items to show, and bindViewHolder copies the
 * expanded flag into the card so its expand/collapse button matches. The nested view holder adds
 * the card's extra rows once, when it is created, so each bind only fills in values.
 */
package link.parent_side.questionnaires.overview.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.view.ChildCardLeftAvatar;
import link.parent_side.questionnaires.data.Child;

/**
 * Expandable item.
 * Used to show the child with questionnaires header in QuestionnaireOverview
 */
public class QuestionnaireOverviewExpandableItem extends AbstractItem<QuestionnaireOverviewExpandableItem.ExpandableChildViewHolder>
        implements IExpandable<QuestionnaireOverviewExpandableItem.ExpandableChildViewHolder, IFlexible>,
        ISectionable<QuestionnaireOverviewExpandableItem.ExpandableChildViewHolder, IHeader>,
        IHeader<QuestionnaireOverviewExpandableItem.ExpandableChildViewHolder> {

    /**
     * Flag indicates if the item is expanded.
     */
    private boolean isExpanded;

    /**
     * Sub items of the item.
     */
    private List<IFlexible> mSubItems;

    /**
     * Application header related with item.
     */
    IHeader header;


    /**
     * Source of the avatar, names, room title and questionnaire count on every bind;
     * bindViewHolder dereferences it without a check, so it must not be null.
     */
    private Child childItem;

    public QuestionnaireOverviewExpandableItem(String id, Child childItem) {
        super(id);
        this.childItem = childItem;
        mSubItems = new ArrayList<>();
        // A new item starts collapsed, so its sub items stay hidden until the user expands it.
        setDraggable(true);
        setHidden(false);
        setExpanded(false);
        setSelectable(false);
    }

    /**
     * Public wrapper around the inherited setEnabled, so callers can toggle the item without going
     * through the base class directly.
     */
    public void setItemEnabled(boolean enabled) {
        setEnabled(enabled);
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
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * Appends to the same list that getSubItems returns, in call order; duplicates are kept.
     */
    public void addSubItem(IFlexible item) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(item);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_questionnaires_overview_expandable_item;
    }

    @Override
    public ExpandableChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ExpandableChildViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ExpandableChildViewHolder holder, int position,
                               List payloads) {
        // Falls back to an empty string when the child's photo path is null or empty, so
        // loadAvatar never receives null.
        String photoPath = "";
        if (!TextUtils.isEmpty(childItem.getPhotoPath())) photoPath = childItem.getPhotoPath();
        // The card setters chain. The final setExpanded keeps the card's expand/collapse indicator
        // in step with this item's current flag each time the row is rebound.
        holder.card.loadAvatar(photoPath)
                .setFirstName(childItem.getFirstName())
                .setLastName(childItem.getLastName())
                .setRoomName(childItem.getRoomTitle())
                .setExpanded(isExpanded);
        holder.questionnairesTxt.setText(String.valueOf(childItem.getQuestionnairesNumber()));
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 marks this as a top-level expandable, with its sub items one level below.
        return 0;
    }

    @Override
    public String toString() {
        return "QuestionnaireOverviewExpandableItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the header fill a whole row when the list uses a
        // grid layout.
        return spanCount;
    }

    /**
     * View holder that expands on click and collapses on long click.
     */
    static class ExpandableChildViewHolder extends ExpandableViewHolder {

        /**
         * Card with child avatar.
         */
        final ChildCardLeftAvatar card;

        /**
         * Questionnaires number text.
         */
        final TextView questionnairesTxt;

        ExpandableChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);//Here true for sticky
            card = (ChildCardLeftAvatar)view.findViewById(R.id.questionnaires_overview_expandable_item_card);
            // The room row, the questionnaires row and the expand/collapse button are added once
            // here, before any bind. questionnairesTxt must be the value view returned by this
            // call, because bindViewHolder writes the count into it.
            card.addRoomNameView();
            questionnairesTxt = card.addTitleForStringValue(R.string.questionnaires_overview_item_questionnaries);
            card.addExpandCollapseButton();
        }

        /**
         * Together these three overrides make a click expand the row, a long click collapse it,
         * and a click also be reported to the adapter's item click listener.
         */
        @Override
        protected boolean isViewExpandableOnClick() {
            return true;
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            return true;
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            return true;
        }

        /**
         * These overrides only delegate to the library's behaviour and change nothing.
         */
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

    }

}
