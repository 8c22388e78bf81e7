/*
 * Serializable wrapper of two StepItem values, viewList and result, each describing one child in a
 * room with names, age and a loosely typed data map. StepItemPart separately describes one plan
 * entry.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

public class StepChildItem implements Serializable {

    public StepItem viewList;
    public StepItem result;

    /**
     * StepItem is an inner, non-static class, so each instance holds a link to an enclosing
     * StepChildItem and cannot be built without one, unlike the static StepItemPart.
     */
    public class StepItem implements Serializable {
        public String room_title;
        public String room_id;
        private String first_name;
        private String last_name;
        public String age;
        public String child_id;
        /**
         * The values are plain Objects, so readers must check and cast each one.
         */
        public Map<String, Object> data;

        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }
    }

    public static class StepItemPart implements Serializable {

        public String allcomplete;
        public String date_added;
        public String id;
        public String note;
        public String completed_on;
        public Map<String, Object> data;
    }
}
