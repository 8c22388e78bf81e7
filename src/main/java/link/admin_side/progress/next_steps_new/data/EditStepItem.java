/*
 * Serializable record of one step for a child, with id strings, a note and two string-keyed maps.
 * One map holds outcome entries with aspect, age and note; the other holds achieved entries that
 * add observation, date and a completion value kept as text.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.HashMap;

public class EditStepItem implements Serializable {

    public String id;
    public String child_id;
    public String parent_added;
    public String date_added;
    public String note;
    public HashMap<String, EditStepItemCompleteIn> early_years_outcome;
    public HashMap<String, EditStepItemMini> achieved_early_years_outcome;

    public static class EditStepItemMini {
        public String aspect;
        public String age;
        public String note;
        public String observation;
        public String date;
        public String completed;
    }

    public static class EditStepItemCompleteIn {
        public String aspect;
        public String age;
        public String note;
    }

}
