/*
 * Check-all row with a title and a checkbox. Clicking the box toggles the item's stored flag and
 * reports the box's state to ItemClickable.onAllItems. Each bind restores the box from that flag.
 */
package link.general.selectors.children.models;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.selectors.children.ItemClickable;
import link.general.ui.adapter.BaseFlexibleViewHolder;

public class ChildrenSpoilerCheckAllItem extends AbstractItem<ChildrenSpoilerCheckAllItem.ChildrenSelectViewHolder> implements IFilterable {
	String title;
	ItemClickable itemClickable;
	/**
	 * False unless the four-argument constructor or setSelected sets it; bind copies it onto the
	 * checkbox.
	 */
	private boolean isSelected;

	public ChildrenSpoilerCheckAllItem(String id, String title, ItemClickable listener) {
		super(id);
		this.title = title;
		itemClickable = listener;
	}

	public ChildrenSpoilerCheckAllItem(String id, String title, ItemClickable listener, boolean isSelected) {
		super(id);
		this.title = title;
		itemClickable = listener;
		this.isSelected = isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.spoiler_check_all;
	}

	@Override
	public ChildrenSelectViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
		return new ChildrenSelectViewHolder(view, adapter);
	}

	@Override
	public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, final ChildrenSelectViewHolder holder, int position, List payloads) {
		holder.text.setText(title);
		// A CompoundButton toggles itself before its click listener runs, so isChecked() here
		// already returns the new state that is reported.
		holder.checkBox.setOnClickListener(v -> {
			isSelected = !isSelected;
			itemClickable.onAllItems(holder.checkBox.isChecked());
		});
		// This is set after the listener, and setChecked does not trigger onClick, so a rebind
		// reports nothing.
		holder.checkBox.setChecked(isSelected);
	}

	@Override
	public boolean filter(String constraint) {
		// Always false, so a filtered adapter never keeps this row as a match.
		return false;
	}

	@Override
	public String toString() {
		return "ChildrenSpoilerCheckAllItem[" + super.toString() + "]";
	}

	static final class ChildrenSelectViewHolder extends BaseFlexibleViewHolder {
		final TextView text;
		final CheckBox checkBox;

		public ChildrenSelectViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
			super(view, adapter);
			text = view.findViewById(R.id.text);
			checkBox = view.findViewById(R.id.checkBox);
	    }
    }
}
