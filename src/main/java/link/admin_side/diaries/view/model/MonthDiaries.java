package link.admin_side.diaries.view.model;

import java.io.Serializable;
import java.util.List;

/**
 * The diary days of one month (diary/getCalendar_json): each day's diary id, its day and whether
 * it is still pending ("0" = published).
 */
public class MonthDiaries implements Serializable {

    /**
     * The field is named like the JSON key, while its getter is named getMonthDiaries.
     */
    private List<Calendar> calendar;

    public List<Calendar> getMonthDiaries() {
        return calendar;
    }

    /**
     * Inside this file the name Calendar means this type, not java.util.Calendar.
     */
    public static class Calendar implements Serializable {
        private String id;
        private String day;
        private String pending;

        public String getId() {
            return id;
        }

        public String getDay() {
            return day;
        }

        /**
         * Lets callers rewrite the day after parsing.
         */
        public void setDay(String day) {
            this.day = day;
        }

        public String getPending() {
            return pending;
        }
    }
}
