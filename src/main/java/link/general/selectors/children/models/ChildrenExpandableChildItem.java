/*
 * Expandable group header whose icon and text are chosen by an int type, plus a static helper that
 * flattens such headers into their nested rooms. Instances start expanded, visible, draggable and
 * not selectable. bindViewHolder copies the expanded state onto the LeftIconSpoiler row.
 */
package link.general.selectors.children.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;

public class ChildrenExpandableChildItem extends BaseExpandableItem<ChildrenExpandableChildItem.ChildExpandableViewHolder> {
	/**
	 * Defaults to 1, so a header whose type is never set renders as the active-children spoiler.
	 */
	private int type = 1;
	private String image;

	/**
	 * The items of an adapter's primary list with each active/archive head replaced by the rooms
	 * nested under it.
	 */
	public static List<Object> roomsIn(List<?> primaryItems) {
		List<Object> rooms = new ArrayList<>();
		// Example: [head(sub: r1, r2), x, head(sub: null)] becomes [r1, r2, x, head]. A header
		// without a sub-item list stays in the list as itself.
		for (Object item : primaryItems) {
			if (item instanceof ChildrenExpandableChildItem && ((ChildrenExpandableChildItem) item).getSubItems() != null)
				rooms.addAll(((ChildrenExpandableChildItem) item).getSubItems());
			else
				rooms.add(item);
		}
		return rooms;
	}

	public ChildrenExpandableChildItem(String id) {
		super(id);
		setDraggable(true);
		setHidden(false);
		setExpanded(true);
		setSelectable(false);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.layout_children_expandable_child_item;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public ChildExpandableViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new ChildExpandableViewHolder(view, adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, ChildExpandableViewHolder holder, int position, List payloads) {
		holder.lis.setExpanded(isExpanded());
		// Any type other than 1 or 2, such as 0 or 3, falls through to the deleted-children icon
		// and text.
		if (type == 1) {
			holder.lis.setIconDrawable(R.drawable.j3_spoiler_children_);
			holder.lis.setText(R.string.children_allChildren_overview_spoiler_activeChildren);
		}else if (type == 2) {
			holder.lis.setIconDrawable(R.drawable.j3_spoiler_archive_);
			holder.lis.setText(R.string.children_allChildren_overview_spoiler_archivedChildren);
		}else {
			holder.lis.setIconDrawable(R.drawable.ic_spoiler_deleted);
			holder.lis.setText(R.string.children_allChildren_overview_spoiler_deletedChildren);
		}
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	static class ChildExpandableViewHolder extends BaseExpandableViewHolder {
		final LeftIconSpoiler lis;

		ChildExpandableViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter, true);
			// The layout must contain a LeftIconSpoiler under this id for the cast and the later
			// bind calls to work.
			lis = (LeftIconSpoiler)view.findViewById(R.id.layout_children_expandable_child_item_lis);
		}
	}
}
