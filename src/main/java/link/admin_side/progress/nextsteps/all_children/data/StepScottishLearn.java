/*
 * Serializable record of a date, note and id, eight boolean flags that start true, and a
 * three-level nested map of strings; the empty constructor keeps every flag true.
 */
package link.admin_side.progress.nextsteps.all_children.data;

import java.io.Serializable;
import java.util.Map;

public class StepScottishLearn implements Serializable {
    public String date;
    public boolean sa = true;
    public boolean he = true;
    public boolean ac = true;
    public boolean nu = true;
    public boolean at = true;
    public boolean rd = true;
    public boolean rb = true;
    public boolean in = true;
    public String note;
    public String id;
    public Map<String, Map<String, Map<String, String>>> items;

    public StepScottishLearn() {

    }
}
