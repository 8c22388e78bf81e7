/*
 * Serializable holder for a list of note items, each with public string fields for ids, note text,
 * date added and a note flag.
 */
package link.parent_side.observe_new;

import java.io.Serializable;
import java.util.List;

public class ObserveModels implements Serializable{
    public List<ObserveItem> notes;

    public static class ObserveItem implements Serializable {
        public String chid_id;
        public String id;
        public String note;
        public String date_added;
        public String is_note;
        public String parent_id;
    }
}
