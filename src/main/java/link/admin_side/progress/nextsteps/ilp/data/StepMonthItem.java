/*
 * Holds one month's response: the child's names and id, the assigned room, the month and the age,
 * plus a string-keyed map of WeekStep entries. Each entry carries an id, week markers, a number, a
 * completion marker and notes.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

public class StepMonthItem implements Serializable {

    public StepMonthFull response;

    public static class StepMonthFull implements Serializable {

        public Map<String, WeekStep> week;

        private String first_name;
        private String last_name;
        public String child_id;
        public String assigned_room;
        public String month;
        public String age;

        public String getFirst_name() {
            // capitalize upper-cases only the first letter of each word and leaves the rest, so
            // "anne marie" gives "Anne Marie"; a null name stays null.
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }
    }

    public static class WeekStep implements Serializable {

        public String id;
        public String plan_week;
        public String editable_week;
        private String number;
        public String complete;

        public String getNumber() {
            return number;
        }

        public String notes;

    }
}
