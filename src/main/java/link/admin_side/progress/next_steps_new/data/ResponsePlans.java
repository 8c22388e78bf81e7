/*
 * Serializable shape of a week of plans: seven day fields, each with a string-keyed map of plans.
 * Each plan has an id, a note, deletion text and an area_of_learning object. That object holds a
 * completion date, an all-complete flag and fifteen maps keyed by fixed upper-case codes, whose
 * entries carry date, observation, completion text and devkey.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.HashMap;

public class ResponsePlans implements Serializable {

  /**
   * The days are separate fields from day_0 to day_6 rather than a list, so code that reads all
   * seven must name each one.
   */
  public OuterObject day_0;
  public OuterObject day_1;
  public OuterObject day_2;
  public OuterObject day_3;
  public OuterObject day_4;
  public OuterObject day_5;
  public OuterObject day_6;

  public static class EditStepItemMini implements Serializable {
    public String date;
    public String observation;
    /**
     * Named complete rather than completed as in the other step classes, so only a key spelled
     * complete fills it.
     */
    public String complete;
    public String devkey;
  }

  public static class InnerObject implements Serializable {

    public String completed_on;
    public String allcomplete;

    public HashMap<String, EditStepItemMini> AC;
    public HashMap<String, EditStepItemMini> AT;
    public HashMap<String, EditStepItemMini> CL;
    public HashMap<String, EditStepItemMini> EAD;
    public HashMap<String, EditStepItemMini> HE;
    public HashMap<String, EditStepItemMini> IN;
    public HashMap<String, EditStepItemMini> LT;
    public HashMap<String, EditStepItemMini> MT;
    public HashMap<String, EditStepItemMini> NU;
    public HashMap<String, EditStepItemMini> PD;
    public HashMap<String, EditStepItemMini> PSED;
    public HashMap<String, EditStepItemMini> RB;
    public HashMap<String, EditStepItemMini> RD;
    public HashMap<String, EditStepItemMini> SA;
    public HashMap<String, EditStepItemMini> UTW;
  }

  public static class OuterObject implements Serializable {

    public HashMap<String, InnerNextPlan> plans;

  }

  public static class InnerNextPlan implements Serializable {
    public String id;
    public String date_added;
    public String note;
    public String parent_added;
    public InnerObject area_of_learning;
    public String deleted;
  }

}
