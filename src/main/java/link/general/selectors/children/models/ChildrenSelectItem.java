/*
 * One child row in the selector, bound from a Child, that reports taps to an ItemClickable. In
 * single-select mode, a touch release on the row wrapper reports the child. In multi-select mode,
 * the checkbox flips the item's own isSelected and reports the child with the new state. The
 * selection therefore lives in the item, not the view, and is redrawn on each bind.
 */
package link.general.selectors.children.models;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.selectors.children.ItemClickable;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;

public class ChildrenSelectItem extends AbstractItem<ChildrenSelectItem.ChildrenSelectViewHolder> implements IFilterable, ISectionable<ChildrenSelectItem.ChildrenSelectViewHolder, IHeader> {
	IHeader header;
	Child child;
	/**
	 * Kept in the item so the checked state survives view-holder recycling. setSelected lets the
	 * owner change it before a rebind.
	 */
	private boolean isSelected;
	private boolean isMultiSelect;
	private ItemClickable itemClickable;

	public ChildrenSelectItem(String id, Child child, boolean isMultiSelect, boolean isSelected, ItemClickable itemClickable) {
		super(id);
		this.child = child;
		this.isMultiSelect = isMultiSelect;
		this.isSelected = isSelected;
		this.itemClickable = itemClickable;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public Child getChild() {
		return child;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.children_select_item;
	}

	@Override
	public ChildrenSelectViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
		return new ChildrenSelectViewHolder(view, adapter);
	}

	@Override
	public String getBubbleText(int position) {
		return "no_top_margin_item";
	}

	@Override
	public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, final ChildrenSelectViewHolder holder, int position, List payloads) {
		LogApp.debug("ChildSelect", "child "+ child.getFirst_name() +" / "+ isSelected);
		// The age text is DateUtils' age string followed by the localized month suffix.
		holder.textViewAge.setText(DateUtils.getStringAge(child.getBirth()) + holder.getContentView().getContext().getString(R.string.child_view_show_month));
		holder.textViewName.setText(child.getFirst_name() +" "+ child.getLast_name());
		holder.textViewDob.setText(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
		PicassoTrustAll.loadImage(child.getImage(), holder.imageView);

		if (!isMultiSelect) {
			LogApp.debug("ChildSelect", "isMultiNOT ");
			// Returning true consumes every touch on the wrapper, including down and move events.
			// Only ACTION_UP reports the child, so it is reported once per gesture.
			holder.rlSpoil.setOnTouchListener((v, event) -> {
				if(event.getAction() == MotionEvent.ACTION_UP){
					itemClickable.onItemClick(child);
				}
				LogApp.debug("ChildSelect", "onTouch ");
				return true;
			});
			// Visibility is set in both branches because a recycled holder keeps whatever the
			// previous bind set.
			holder.checkBox.setVisibility(View.GONE);
			holder.checkArrow.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkArrow.setVisibility(View.GONE);
			// The item flips its own flag instead of reading the checkbox, so the flag, not the
			// widget, decides the state that is reported.
			holder.checkBox.setOnClickListener(v -> {
				isSelected = !isSelected;
				LogApp.debug("ChildSelect2", "isSelected "+ isSelected);
				itemClickable.onItemClick(child, isSelected);
			});
			LogApp.debug("ChildSelect", "holder.checkBox "+ isSelected);
			// setChecked does not fire the click listener, so a rebind restores the box from
			// isSelected without reporting a change.
			holder.checkBox.setChecked(isSelected);
			// Clears the content view's click listener so that in multi-select mode only the
			// checkbox changes the selection.
			holder.getContentView().setOnClickListener(null);
		}
	}

	@Override
	public boolean filter(String constraint) {
		// The title is lowercased and trimmed but the constraint is not, so a constraint
		// containing capitals never matches. A null title never matches.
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

	@Override
	public String toString() {
		return "ChildrenSelectItem[" + super.toString() + "]";
	}

	static final class ChildrenSelectViewHolder extends BaseFlexibleViewHolder {
		/**
		 * These lookups run as field initializers, after the superclass constructor has set
		 * itemView.
		 */
		TextView textViewName = itemView.findViewById(R.id.children_select_item_child_name);
		TextView textViewAge = itemView.findViewById(R.id.children_select_item_child_age);
		TextView textViewDob = itemView.findViewById(R.id.children_select_item_child_dob);
		ImageView imageView = itemView.findViewById(R.id.children_select_item_avatar);
		CheckBox checkBox = itemView.findViewById(R.id.children_select_item_checkbox);
		ImageView checkArrow = itemView.findViewById(R.id.children_select_item_chevron);
		RelativeLayout rlSpoil = itemView.findViewById(R.id.children_select_item_wrapper);

		ChildrenSelectViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
			super(view, adapter);
		}
	}
}
