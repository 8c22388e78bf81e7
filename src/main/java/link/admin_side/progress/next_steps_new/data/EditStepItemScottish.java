/*
 * Serializable record of one step for a child in a room, with text fields for deletion, plan
 * membership and plan details, and an area_of_learning object of eight lists under fixed
 * two-letter keys.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.List;

public class EditStepItemScottish implements Serializable {

    public String id;
    public String child_id;
    public String room_id;
    public String parent_added;
    public String date_added;
    public String note;
    public String deleted;
    public String in_plan;
    public String plan_details;
    public EditStepItemIn area_of_learning;

    public static class EditStepItemMini {
        public String date;
        public String observation;
        public String completed;
        public String devkey;
    }

    public static class EditStepItemIn {
        /**
         * Each list holds entries of date, observation, completion text and devkey; a list that
         * was never set stays null, so check each one before iterating.
         */
        public List<EditStepItemMini> RB;
        public List<EditStepItemMini> IN;
        public List<EditStepItemMini> SA;
        public List<EditStepItemMini> HE;
        public List<EditStepItemMini> AC;
        public List<EditStepItemMini> AT;
        public List<EditStepItemMini> NU;
        public List<EditStepItemMini> RD;
    }

}
