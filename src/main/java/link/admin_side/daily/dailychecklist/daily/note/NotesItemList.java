/*
 * Holds a list of note records whose fields are all strings; both the list holder and each
 * NoteItem are Serializable.
 */
package link.admin_side.daily.dailychecklist.daily.note;

import java.io.Serializable;
import java.util.List;

public class NotesItemList implements Serializable {
    public List<NoteItem> notes;

    /**
     * Being non-static, each NoteItem holds a reference to an enclosing NotesItemList.
     */
    public class NoteItem implements Serializable {
        public String id;
        String start_of_week;
        String areaName;
        String actionName;
        public String action_id;
        public String completed;
        String date_added;
        String day_added;
        public String deleted;
        private String first_name;
        private String last_name;
        String active;
        String note;
        String added_by;
        String parent_id;
        String date_closed;
    }
}
