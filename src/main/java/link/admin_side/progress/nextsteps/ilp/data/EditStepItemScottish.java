/*
 * A serializable record of a step item with id, child, room, note, deleted, parent and plan
 * fields, plus area_of_learning, which groups EditStepItemMini lists under eight keys.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.List;

public class EditStepItemScottish implements Serializable {

    public String id;
    public String child_id;
    public String note;
    public String deleted;
    public String room_id;
    public String parent_added;
    public String date_added;
    public String plan_details;
    public String in_plan;
    public EditStepItemIn area_of_learning;

    /**
     * Each entry records an observation, a completed marker, a date and a devkey, all as strings.
     */
    public static class EditStepItemMini {

        public String observation;

        public String completed;

        public String date;

        public String devkey;

    }

    /**
     * Eight parallel lists, one per key; any list left unset stays null.
     */
    public static class EditStepItemIn {

        public List<EditStepItemMini> AT;
        public List<EditStepItemMini> SA;
        public List<EditStepItemMini> RD;
        public List<EditStepItemMini> IN;
        public List<EditStepItemMini> RB;
        public List<EditStepItemMini> NU;
        public List<EditStepItemMini> AC;
        public List<EditStepItemMini> HE;

    }
}
