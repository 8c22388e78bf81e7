/*
 * Callback for a picked value, which the activity uses as the year to load.
 */
package link.parent_side.invoices.by_date;

public interface InvoiceDatePicker {
	void onDatePicked(String date);
}
