/*
 * Serializable list of actions that gson fills from a JSON reply; each ActionItem holds an
 * action's id, name, notes, active flag, and its area's id and name.
 */
package link.admin_side.daily.dailychecklist.action;

import java.io.Serializable;
import java.util.List;

public class ActionsList implements Serializable {

    private List<ActionItem> actions;

    public List<ActionItem> getActions() {
        return actions;
    }

    public class ActionItem implements Serializable {
        public String id;
        public String actionname;
        public String notes;
        public int active;
        public String area_id;
        public String areaname;


    }


}
