/*
 * View callbacks for one note's comment screen: progress and error display, plus raw server
 * responses for listing, adding and deleting comments.
 */
package link.admin_side.daily.daily_notes.comment;

public interface DailyNotesViewComment {
    void showProgress();

    void hideProgress();

    void showError(String message);

    void showComments(String response);

    void deleteComment(String response, String id);

    void showChildren(String response);

    void addComment(String s);
}
