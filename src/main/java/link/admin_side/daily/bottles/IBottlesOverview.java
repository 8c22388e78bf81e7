/*
 * Receives view and add button clicks for a bottle child row.
 */
package link.admin_side.daily.bottles;

import link.admin_side.daily.bottles.data.BottleItems;

public interface IBottlesOverview {

	void viewButtonClicked(BottleItems.BottleChild childId);
	void addButtonClicked(BottleItems.BottleChild childId);

}
