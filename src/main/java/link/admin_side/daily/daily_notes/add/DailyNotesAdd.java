/*
 * View callbacks for adding a note: progress, error display, and the raw server response after an
 * add.
 */
package link.admin_side.daily.daily_notes.add;

public interface DailyNotesAdd {

    void showProgress();
    void hideProgress();
    void showError(String message);

    void addNote(String response);
}
