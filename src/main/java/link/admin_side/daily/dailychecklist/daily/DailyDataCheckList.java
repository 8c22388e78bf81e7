/*
 * Holds a parsed checklist response: a week with raw and formatted start and end dates and a week
 * number. It also declares the shape of one assessment row: a string for each of seven days, plus
 * id, area, action and notes. Every value stays a string, with no parsing or checks.
 */
package link.admin_side.daily.dailychecklist.daily;

import java.io.Serializable;

public class DailyDataCheckList implements Serializable {
    /**
     * There is no setter and the constructor leaves this unset, so getWeekData returns null until
     * deserialization fills it from a response that has weekData.
     */
    private WeekData weekData;

    public DailyDataCheckList() {
    }

    public WeekData getWeekData() {
        return weekData;
    }

    public class WeekData implements Serializable {
        public String start_of_week;
        public String end_of_week;
        public String start_formatted;
        public String end_formatted;
        public String weekNum;
    }

    public class AssesmentObject implements Serializable {
        public String day_1;
        public String day_2;
        public String day_3;
        public String day_4;
        public String day_5;
        public String day_6;
        public String day_7;
        public String id;
        public String start_of_week;
        public String area_id;
        public String area_name;
        public String action_id;
        public String action_name;
        public String notes;
    }
}
