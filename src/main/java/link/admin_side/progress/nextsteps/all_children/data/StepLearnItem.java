/*
 * Serializable record of a date, note and id, seven boolean flags that start true, and a
 * three-level nested map of strings; the empty constructor leaves every flag true.
 */
package link.admin_side.progress.nextsteps.all_children.data;

import java.io.Serializable;
import java.util.Map;

public class StepLearnItem implements Serializable {
    public String date;
    public boolean cl = true;
    public boolean ead = true;
    public boolean mt = true;
    public boolean lt = true;
    public boolean uw = true;
    public boolean pd = true;
    public boolean psed = true;
    public String note;

    public String id;
    public Map<String, Map<String, Map<String, String>>> items;

    public StepLearnItem() {
    }

}
