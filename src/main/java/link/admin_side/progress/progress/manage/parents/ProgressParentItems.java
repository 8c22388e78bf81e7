/*
 * Gson target for the parent-observation response. The obsParentList JSON array maps onto
 * ProgressParentItem objects, and both types are Serializable.
 */
package link.admin_side.progress.progress.manage.parents;

import java.io.Serializable;
import java.util.List;

/**
 * модели возвращаемого ответа для вкладки Parent в Pending
 */
public class ProgressParentItems implements Serializable {
    private List<ProgressParentItem> obsParentList;

    public List<ProgressParentItem> getObsParentList() {
        return obsParentList;
    }

    public void setObsParentList(List<ProgressParentItem> obsParentList) {
        this.obsParentList = obsParentList;
    }

    public static class ProgressParentItem implements Serializable{
        /**
         * Gson fills these public String fields by exact JSON key, so names such as first_name and
         * is_note must match the response keys. ProgressParents compares id as a string.
         */
        public String date, note, first_name, last_name, child_id,id,is_note;

    }
}
