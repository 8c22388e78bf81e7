/*
 * Wraps two StepItem values, viewList and result, each a child object carrying a free-form data
 * map; StepItemPart is a separate static record holding an id, a note, dates, completion fields
 * and its own map.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.Map;

import link.general.models.BaseChildObject;

public class StepChildItem implements Serializable {


    public StepItem viewList;

    public StepItem result;

    /**
     * A non-static inner class, so each StepItem needs an enclosing StepChildItem instance.
     */
    public class StepItem extends BaseChildObject implements Serializable {
        public Map<String, Object> data;
    }

    public static class StepItemPart implements Serializable {

        public String id;
        public String note;
        public String date_added;
        public String allcomplete;
        public String completed_on;
        public Map<String, Object> data;
    }
}
