/*
 * A serializable record of one step item. It holds identifiers, a note, added markers and two
 * string-keyed maps: one of EditStepItemCompleteIn entries (age, aspect, note) and one of
 * EditStepItemMini entries, which add an observation, a completed marker and a date.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.HashMap;

public class EditStepItem implements Serializable {

    public String id;

    public String child_id;

    public String note;

    public String parent_added;

    public String date_added;

    public HashMap<String, EditStepItemCompleteIn> early_years_outcome;
    public HashMap<String, EditStepItemMini> achieved_early_years_outcome;

    /**
     * Serializable, like the outer class, so an item whose achieved map is filled can be
     * serialized.
     */
    public static class EditStepItemMini implements Serializable {

        public String age;

        public String aspect;

        public String note;

        public String observation;

        public String completed;

        public String date;


    }

    /**
     * Static and Serializable, so the values in early_years_outcome serialize along with the item.
     */
    public static class EditStepItemCompleteIn implements Serializable {

        public String age;

        public String aspect;

        public String note;
    }
}
