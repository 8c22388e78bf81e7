/*
 * Room row with a right-side checkbox. Clicking it toggles the item's own flag and reports the new
 * state with roomId to ItemClickable.onSectionsItems. The row can sit in a FlexibleAdapter section
 * through its header, and an optional top margin is applied when the view holder is created.
 */
package link.general.selectors.children.models;

import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.selectors.children.ItemClickable;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.RightCheckboxSpoiler;

public class ChildrenSpoilerCheckRoomItem extends AbstractItem<ChildrenSpoilerCheckRoomItem.ChildrenSelectViewHolder>
		implements IFilterable, ISectionable<ChildrenSpoilerCheckRoomItem.ChildrenSelectViewHolder, IHeader> {
	/**
	 * Stays 0 when the three-argument constructor is used, so such a row reports room 0.
	 */
	public long roomId;
	String title;
	ItemClickable itemClickable;
	IHeader header;
	private String id;
	private boolean isSelected;
	/**
	 * Read only in createViewHolder, so setTopMarginRight must be called before the holder is
	 * created to have any effect.
	 */
	private boolean isTopMarginRight;

	public ChildrenSpoilerCheckRoomItem(String id, String title, ItemClickable clickable, long roomId) {
		this(id, title, clickable);
		this.roomId = roomId;

	}

	public ChildrenSpoilerCheckRoomItem(String id, String title, ItemClickable listener) {
		super(id);
		this.id = id;
		this.title = title;
		itemClickable = listener;
	}

	public void setSelected(boolean selected){
		this.isSelected = selected;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.layout_spoiler_check_room_items;
	}

	@Override
	public ChildrenSelectViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
		return new ChildrenSelectViewHolder(view, adapter, isTopMarginRight);
	}

	@Override
	public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, final ChildrenSelectViewHolder holder, int position, List payloads) {
		// Each setter returns the spoiler itself, so the title, checked state and listener are
		// applied in one chain on every bind.
		holder.checkboxSpoiler
				.setText(title)
				.setChecked(isSelected)
				.setOnClickListener(v -> {
					// Reports the flag it has just flipped rather than the widget's own state.
					isSelected = !isSelected;
					itemClickable.onSectionsItems(isSelected, roomId);
				});
	}

	@Override
	public boolean filter(String constraint) {
		return false;
	}

	@Override
	public String toString() {
		return "ChildrenSpoilerCheckRoomItem[" + super.toString() + "]";
	}

	@Override
	public IHeader getHeader() {
		return header;
	}

	@Override
	public void setHeader(IHeader header) {
		this.header = header;
	}

	public void setTopMarginRight(boolean topMarginRight){
		this.isTopMarginRight = topMarginRight;
	}

	static final class ChildrenSelectViewHolder extends BaseFlexibleViewHolder {
		final RightCheckboxSpoiler checkboxSpoiler;

		ChildrenSelectViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter, boolean isTopMargin) {
			super(view, adapter);
			// The layout's root view must itself be a RightCheckboxSpoiler, because the whole row
			// view is cast to it.
			checkboxSpoiler = (RightCheckboxSpoiler)view;
			if(isTopMargin){
				// A RecyclerView row and a LinearLayout child both have margin layout params.
				ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) checkboxSpoiler.getLayoutParams();
				// Changes the existing params object in place. The dimension is converted to whole
				// pixels by truncation.
				parms.topMargin = (int) view.getContext().getResources().getDimension(R.dimen.figma_margin_16);
			}
	    }
    }
}
