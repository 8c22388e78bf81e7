/*
 * Holds parent observation rows as plain serializable objects, a list wrapper around string-only
 * records.
 */
package link.admin_side.progress.progress_new.pending;

import java.io.Serializable;
import java.util.List;

public class ProgressParentItems implements Serializable {
    private List<ProgressParentItem> obsParentList;

    public List<ProgressParentItem> getObsParentList() {
        return obsParentList;
    }

    public void setObsParentList(List<ProgressParentItem> obsParentList) {
        this.obsParentList = obsParentList;
    }

    /**
     * Every field is a public string, including date, ids and the is_note flag, so callers parse
     * them as needed.
     */
    public static class ProgressParentItem implements Serializable {
        public String id;
        public String date;
        public String child_id;
        public String type;
        public String note;
        public String is_note;
        public String first_name;
        public String last_name;
    }
}
