/*
 * Single-method callback interface; implementers react in notesChanged.
 */
package link.admin_side.settings;

public interface NotesCaller {
    void notesChanged();
}
