/*
 * Holds plans grouped by day in seven fields, day_0 to day_6. Each day wraps a string-keyed map of
 * InnerNextPlan entries, and each plan's area_of_learning holds two completion fields plus fifteen
 * string-keyed maps of EditStepItemMini entries. All four nested classes are static and
 * Serializable, so a whole ResponsePlans object can be serialized.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.HashMap;

public class ResponsePlans implements Serializable {

    public OuterObject day_0;
    public OuterObject day_1;
    public OuterObject day_2;
    public OuterObject day_3;
    public OuterObject day_4;
    public OuterObject day_5;
    public OuterObject day_6;

    public static class OuterObject implements Serializable {
        public HashMap<String, InnerNextPlan> plans;
    }

    public static class InnerNextPlan implements Serializable {

        public String date_added;
        public String parent_added;
        public String deleted;
        public String id;
        public String note;
        public InnerObject area_of_learning;

    }

    /**
     * The first eight keys are the same set as in EditStepItemScottish.EditStepItemIn, and the
     * last seven are AreaLearning's list names in upper case; any key left unset stays null.
     */
    public static class InnerObject implements Serializable {

        public String completed_on;
        public String allcomplete;

        public HashMap<String, EditStepItemMini> NU;
        public HashMap<String, EditStepItemMini> AC;
        public HashMap<String, EditStepItemMini> AT;
        public HashMap<String, EditStepItemMini> IN;
        public HashMap<String, EditStepItemMini> RB;
        public HashMap<String, EditStepItemMini> SA;
        public HashMap<String, EditStepItemMini> RD;
        public HashMap<String, EditStepItemMini> HE;
        public HashMap<String, EditStepItemMini> CL;
        public HashMap<String, EditStepItemMini> EAD;
        public HashMap<String, EditStepItemMini> PD;
        public HashMap<String, EditStepItemMini> PSED;
        public HashMap<String, EditStepItemMini> UTW;
        public HashMap<String, EditStepItemMini> LT;
        public HashMap<String, EditStepItemMini> MT;
    }

    /**
     * Unlike the EditStepItemMini classes in EditStepItem and EditStepItemScottish, its flag field
     * is named complete, not completed.
     */
    public static class EditStepItemMini implements Serializable {

        public String observation;

        public String complete;

        public String date;

        public String devkey;
    }
}
