/*
 * Declares a callback for replacing a note's text by its id.
 */
package link.admin_side.daily.dailychecklist.daily.note;

public interface ChangeNote
{
    void changeNote(String note, String oldNoteId);
}
