/*
 * Receives view and add button clicks for an item of type T.
 */
package link.admin_side.daily;

public interface ItemOverviewActionable<T> {

	void viewButtonClicked(T item);
	void addButtonClicked(T item);

}
