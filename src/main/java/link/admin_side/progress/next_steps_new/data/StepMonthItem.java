/*
 * Serializable wrapper of one month's response for a child: month, room, age, names and a
 * string-keyed map of WeekStep entries. Each entry holds plan week, completion, notes and
 * editability as text.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

public class StepMonthItem implements Serializable {

  public StepMonthFull response;

  public static class WeekStep implements Serializable {
    private String number;
    public String id;
    public String plan_week;
    public String complete;
    public String notes;
    public String editable_week;

    public String getNumber() {
      return number;
    }
  }

  public static class StepMonthFull implements Serializable {

    public String month;
    public String child_id;
    public String assigned_room;
    public String age;
    private String first_name;
    private String last_name;
    public Map<String, WeekStep> week;

    public String getFirst_name() {
      // Uses capitalize, which raises only the first letter of each word and keeps the rest, so
      // "mcDONALD" becomes "McDONALD"; a null name returns null.
      return WordUtils.capitalize(first_name);
    }

    public String getLast_name() {
      return WordUtils.capitalize(last_name);
    }
  }
}
