package link.admin_side.daily.bottles.calendar;

/**
 * The base interface that handles all the calendar states
 */
public interface BottlesCalendarView {

	/**
	 * Shows the calendar representation
	 *
	 * @param calendarResponse the raw calendar response as a string
	 */
	void showCalendar(String calendarResponse);

	/**
	 * Displays an error message
	 *
	 * @param errorMessage the received error message
	 */
	void showError(String errorMessage);

	/**
	 * Called when a request starts. hideProgress is called only on a successful response.
	 */
	void showProgress();

	void hideProgress();

}
