/*
 * Callbacks from the selector rows: child taps or toggles, the check-all box and room toggles.
 */
package link.general.selectors.children;

import link.admin_side.children.data.Child;

public interface ItemClickable {
	void onItemClick(Child child);

	void onItemClick(Child child, boolean isSelect);

	void onAllItems(boolean isSelect);

	void onSectionsItems(boolean isSelect, long roomId);
}
