/*
 * A FlexibleAdapter row that stands for one child as an expandable parent, with that child's
 * concern rows as its children. Sub-items go into a list that is created on first add, and the
 * adapter reads it through getSubItems to show or hide them. The item starts expanded and cannot
 * be selected. Binding fills a child card with avatar, name, formatted date of birth and age, and
 * syncs the card's expand button with the stored expanded flag.
 */
package link.admin_side.medical.medical_sections.concern.overview.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class ConcernMedicalOverviewMainItem extends AbstractItem<ConcernMedicalOverviewMainItem.ConcernOverviewViewHolder>
		implements IExpandable<ConcernMedicalOverviewMainItem.ConcernOverviewViewHolder, IFlexible>, IFilterable {
	
	/**
	 * Read and written by the adapter through isExpanded and setExpanded; binding copies it to the
	 * card's button.
	 */
	private boolean mExpanded;
	/**
	 * Null until the first addSubItem call, so getSubItems returns null for a child with no rows
	 * added.
	 */
	private List<IFlexible> mSubItems;
	Child child;
	
	public ConcernMedicalOverviewMainItem(String title, Child child) {
		super(title);
		setExpanded(true);
		setSelectable(false);
		this.child = child;
	}
	
	@Override
	public boolean filter(String constraint) {
		// Only the title is lower-cased, so the constraint must already be in lower case to match.
		// A null title never matches.
		return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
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

	public void addSubItem(IFlexible item) {
		if (mSubItems == null) {
			mSubItems = new ArrayList<>();
		}
		mSubItems.add(item);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.layout_medical_section_concern_main_item;
	}

	@Override
	public ConcernOverviewViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new ConcernOverviewViewHolder(view, adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, ConcernOverviewViewHolder holder, int position, List payloads) {

		// The age text is the value from getStringAge followed by the months string, for example
		// "14" plus the suffix.
		holder.card.loadAvatar(child.getImage())
				.setFirstName(child.getFirst_name())
				.setLastName(child.getLast_name())
				.setDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat())
				.setAge(DateUtils.getStringAge(child.getBirth()) + holder.getContentView().getContext().getString(R.string.medical_months))
				.setExpanded(mExpanded);
		
	}

	@Override
	public String toString() {
		return "ConcernMedicalOverviewMainItem[" + super.toString() + "//SubItems" + mSubItems + "]";
	}
	
	@Override
	public String getBubbleText(int i) {
		return "ItemMainOverview";
	}
	
	static class ConcernOverviewViewHolder extends BaseExpandableViewHolder {
		
		final ChildCardLeftAvatar card;
		
		ConcernOverviewViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
			card = view.findViewById(R.id.medical_section_concern_main_item_card);
			
			// The DOB, age and expand views are added once per holder, so each bind only sets
			// their values.
			card.addDOBView().addAgeView().addExpandCollapseButton();
		}
		
		@Override
		protected void expandView(int position) {
			super.expandView(position);
			LogApp.debug("medical", "expandView " + position);
		}
		
		@Override
		protected void collapseView(int position) {
			super.collapseView(position);
			LogApp.debug("medical", "collapseView " + position);
		}
	}

	@Override
	public int getExpansionLevel() {
		// Places this item at level 1 of the expandable hierarchy.
		return 1;
	}

	@Override
	public int getSpanSize(int spanCount, int position) {
		// Returns the full span count, so in a grid the row takes the whole width.
		return spanCount;
	}
}
