/*
 * Models one collapsible row of the included-sections list for a single child. Its header shows
 * the child's avatar, name and age, plus a summary of which of eight sections are included. The
 * constructor copies the eight section flags out of the child as strings, and bindViewHolder turns
 * those copies into the summary text each time the row is bound. Sub-items added through
 * addSubItem are handed to the FlexibleAdapter through getSubItems, and the expanded state lives
 * in mExpanded and is passed to the card on each bind.
 */
package link.admin_side.children.included.models;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class IncludedOverviewItem extends AbstractItem<IncludedOverviewItem.IncludedOverviewItemVH> implements IExpandable<IncludedOverviewItem.IncludedOverviewItemVH, IFlexible>, IFilterable {

	Activity context;
	IncludedObject.IncludeChild includeChild;
	private boolean mExpanded;
	private List<IFlexible> mSubItems;

	/**
	 * Section flags copied once in the constructor, where "1" marks a section as included and any
	 * other value or null counts as not included. Changes made to the child object after
	 * construction are not seen by this item.
	 */
	public String sBottle;
	public String sRegister;
	public String sNappies;
	public String sProgress;
	public String sSleep;
	public String sFood;
	public String sSuncream;
	public String sDailyNotes;
	public int num;
	String month;
	boolean cbIncluded1, cbIncluded2, cbIncluded3, cbIncluded4, cbIncluded5, cbIncluded6, cbIncluded7, cbIncluded8, cbIncludedAll;
	Drawable drawableLoading;

	/**
	 * The child must be non-null, because its getters are called here.
	 */
	public IncludedOverviewItem(Activity context, IncludedObject.IncludeChild includeChild, int num, Drawable drawableLoading) {
		super("");
		this.context = context;
		this.includeChild = includeChild;
		sBottle = includeChild.getBottle();
		sRegister = includeChild.getRegister();
		sNappies = includeChild.getIn_nappies();
		sProgress = includeChild.getProgress();
		sSleep = includeChild.getSleeps();
		sFood = includeChild.getFood();
		sSuncream = includeChild.getSuncream();
		sDailyNotes = includeChild.getDailynotes();
		this.num = num;
		this.drawableLoading = drawableLoading;
	}

	@Override
	public IncludedOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
		return new IncludedOverviewItemVH(view, adapter, includeChild);
	}

	@Override
	public void bindViewHolder(final FlexibleAdapter adapter, IncludedOverviewItemVH holder, final int position, List payloads) {
		LogApp.debug("BottlesOverviewPresenter", "bindViewHolder ");

		// The age text is the value from DateUtils.getStringAge followed by the months label.
		// mExpanded is passed to the card on every bind, so a recycled view shows this row's state
		// rather than another row's.
		holder.childCard
				.loadAvatar(includeChild.getChild_image())
				.setFirstName(includeChild.getFirst_name())
				.setLastName(includeChild.getLast_name())
				.setAge(DateUtils.getStringAge(includeChild.getBirth())
						+  context.getString(R.string.application_item_Months))
				.setExpanded(mExpanded);

		holder.textIncluded.setTextColor(ImageUtils.getThemeColor(context, R.attr._Text_Accent));

		// Number of included sections; it decides the final form of the summary below.
		int amountSections = 0;
		LogApp.debug("BottlesOverviewPresenter", "Before amountSections " + amountSections);
		// The all-sections text is used only when all eight flags equal "1". In that case the row
		// is given full width and wrapped height, and the count is set straight to 8.
		if ((sBottle != null && sBottle.equals("1")) && (sNappies != null && sNappies.equals("1")) && (sSleep != null && sSleep.equals("1")) && (sSuncream != null && sSuncream.equals("1"))
				&& (sFood != null && sFood.equals("1")) && (sRegister != null && sRegister.equals("1")) && (sProgress != null && sProgress.equals("1")) && (sDailyNotes != null && sDailyNotes.equals("1"))) {

			holder.textIncluded.setText(context.getString(R.string.children_included_view_item_allSections));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			holder.itemView.setLayoutParams(params);
			amountSections = 8;
		} else {
			// Starts from the "none" text; the first included section clears it and each included
			// section adds ", " and its name, so the text stays "none" only when nothing is included.
			holder.textIncluded.setText(context.getString(R.string.application_item_none));
			// Worked example: with only bottle and sleep included, the text goes from "none" to
			// "", then ", <bottle>", then ", <bottle>, <sleep>". The leading ", " is cut off
			// further down.
			if (sBottle != null && sBottle.equals("1")) {
				if (holder.textIncluded.getText().toString().equals(context.getString(R.string.application_item_none))) {
					holder.textIncluded.setText(holder.textIncluded.getText().toString().replace(context.getString(R.string.application_item_none), ""));
				}
				holder.textIncluded.append(", " + context.getString(R.string.menu_daily_bottleFeeds));
				cbIncluded1 = true;
				amountSections++;
			} else {
				cbIncluded1 = false;
			}
			if (sNappies != null && sNappies.equals("1")) {
				if (holder.textIncluded.getText().toString().equals(context.getString(R.string.application_item_none))) {
					holder.textIncluded.setText(holder.textIncluded.getText().toString().replace(context.getString(R.string.application_item_none), ""));
				}
				holder.textIncluded.append(", " + context.getString(R.string.children_allChildren_view_child_nappies));
				cbIncluded2 = true;
				amountSections++;
			} else {
				cbIncluded2 = false;
			}
			if (sSleep != null && sSleep.equals("1")) {
				if (holder.textIncluded.getText().toString().equals(context.getString(R.string.application_item_none))) {
					holder.textIncluded.setText(holder.textIncluded.getText().toString().replace(context.getString(R.string.application_item_none), ""));
				}
				holder.textIncluded.append(", " + context.getString(R.string.menu_daily_sleeping));
				cbIncluded3 = true;
				amountSections++;
			} else {
				cbIncluded3 = false;
			}
			if (sFood != null && sFood.equals("1")) {
				if (holder.textIncluded.getText().toString().equals(context.getString(R.string.application_item_none))) {
					holder.textIncluded.setText(holder.textIncluded.getText().toString().replace(context.getString(R.string.application_item_none), ""));
				}
				holder.textIncluded.append(", " + context.getString(R.string.menu_daily_foodMenus));
				cbIncluded4 = true;
				amountSections++;
			} else {
				cbIncluded4 = false;
			}
			if (sRegister != null && sRegister.equals("1")) {
				if (holder.textIncluded.getText().toString().equals(context.getString(R.string.application_item_none))) {
					holder.textIncluded.setText(holder.textIncluded.getText().toString().replace(context.getString(R.string.application_item_none), ""));
				}
				holder.textIncluded.append(", " + context.getString(R.string.as_menu_section_title_register));
				cbIncluded5 = true;
				amountSections++;
			} else {
				cbIncluded5 = false;
			}
			if (sProgress != null && sProgress.equals("1")) {
				if (holder.textIncluded.getText().toString().equals(context.getString(R.string.application_item_none))) {
					holder.textIncluded.setText(holder.textIncluded.getText().toString().replace(context.getString(R.string.application_item_none), ""));
				}
				// The sixth section uses the wellbeing title in the Scottish region and the
				// progress title elsewhere, matching the checkbox label in the child row.
				holder.textIncluded.append(", " + context.getString(TotalApp.isRegionScottish() ? R.string.main_wellbeing_title : R.string.main_progress_title));
				cbIncluded6 = true;
				amountSections++;
			} else {
				cbIncluded6 = false;
			}
			if (sSuncream != null && sSuncream.equals("1")) {
				if (holder.textIncluded.getText().toString().equals(context.getString(R.string.application_item_none))) {
					holder.textIncluded.setText(holder.textIncluded.getText().toString().replace(context.getString(R.string.application_item_none), ""));
				}
				holder.textIncluded.append(", " + context.getString(R.string.menu_daily_suncream));
				cbIncluded7 = true;
				amountSections++;
			} else {
				cbIncluded7 = false;
			}
			if (sDailyNotes != null && sDailyNotes.equals("1")) {
				if (holder.textIncluded.getText().toString().equals(context.getString(R.string.application_item_none))) {
					holder.textIncluded.setText(holder.textIncluded.getText().toString().replace(context.getString(R.string.application_item_none), ""));
				}
				holder.textIncluded.append(", " + context.getString(R.string.menu_daily_dailyNotes));
				cbIncluded8 = true;
				amountSections++;
			} else {
				cbIncluded8 = false;
			}

		}
		LogApp.debug("Included", "After amountSections " + amountSections);
		// Strips the ", " left by the first appended section. The "none" and all-sections texts
		// are kept unless they themselves start with a comma.
		if (holder.textIncluded.getText().toString().startsWith(",")) {
			holder.textIncluded.setText(holder.textIncluded.getText().toString().substring(2));
		}
		// Three to seven sections are replaced by a count, so five included sections give the
		// formatted string with arguments 5 and 8. One section keeps its name, zero keeps "none",
		// and eight keeps the all-sections text.
		if (amountSections > 2 && amountSections < 8) {
			holder.textIncluded.setText(context.getString(R.string.children_included_view_item_sections_android, amountSections, 8));
		} else if (amountSections == 2) {
			// With exactly two sections the joined names are kept, and any " ," sequence is
			// rewritten as a comma followed by a line break.
			holder.textIncluded.setText(holder.textIncluded.getText().toString().replace(" ,", ",\n"));
		}
	}

	@Override
	public boolean filter(String constraint) {
		// The title is lowercased and trimmed, but the constraint is used as given, so a
		// constraint containing uppercase letters never matches.
		return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
	}

	/*---------------------------------*
	 * EXPANDABLE IMPLEMENTATION *
	 *---------------------------------*/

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
		// Null until addSubItem is first called.
		return mSubItems;
	}

	@Override
	public int getExpansionLevel() {
		// Zero places this row at the top level of the expandable hierarchy.
		return 0;
	}

	public void addSubItem(IFlexible subItem) {
		// The list is created lazily on the first add. Duplicates are not checked, so adding the
		// same sub-item twice lists it twice.
		if (mSubItems == null) {
			mSubItems = new ArrayList<>();
		}
		mSubItems.add(subItem);
	}

	@Override
	public String toString() {
		return "IncludedOverviewItem[" + super.toString() + "]";
	}

	@Override
	public int getLayoutRes() {
		return R.layout.layout_included_item;
	}

	@Override
	public String getBubbleText(int position) {
		// The same bubble text is returned for every position.
		return "ItemMainOverview";
	}

	static final class IncludedOverviewItemVH extends BaseExpandableViewHolder {

		final ChildCardLeftAvatar childCard;
		final TextView textIncluded;

		/**
		 * Builds the card's extra views once per holder: the age view, the included title with its
		 * value TextView capped at two lines, and an expand/collapse button that does not take
		 * clicks itself.
		 */
		IncludedOverviewItemVH(View view, FlexibleAdapter adapter, IncludedObject.IncludeChild includeChild) {
			super(view, adapter);
			childCard = view.findViewById(R.id.included_overview_child_card);
			childCard.addAgeView();
			textIncluded = childCard.addTitleForStringValue(R.string.children_included_view_item_included);
			textIncluded.setMaxLines(2);
			childCard.addExpandCollapseButton().setClickable(false);
		}
	}
}
