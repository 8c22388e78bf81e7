/*
 * Callback contract that receives a chosen title and a start-date string.
 */
package link.admin_side.daily.daily_notes;

public interface IHeaderDatePicker {
    void onChooseDate(String title, String startDate);
}
