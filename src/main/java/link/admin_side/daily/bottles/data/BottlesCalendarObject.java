/*
 * Holds the bottles calendar as Gson fills it: a calendar wrapper with a list of date cells, each
 * cell carrying its own list of bottles. Callers go from getCalendar to getDates and then to each
 * date's getBottles. Any level stays null when its key is missing from the reply, so each needs a
 * null check. Every class is Serializable, so the whole tree can be put in an Intent extra or a
 * Bundle.
 */
package link.admin_side.daily.bottles.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the bottles calendar (bottles/get_calendar): one entry per date of the month, each
 * with the bottles given that day.
 */
public class BottlesCalendarObject implements Serializable {

    /**
     * Gson fills this from the key "calendar" and, when that is absent, from the alternate
     * spelling "calender".
     */
    @SerializedName(value = "calendar", alternate = {"calender"})
    private BottlesCalendar calendar;

    public BottlesCalendar getCalendar() {
        return calendar;
    }

    public void setCalendar(BottlesCalendar calendar) {
        this.calendar = calendar;
    }

    public static class BottlesCalendar implements Serializable {

        /**
         * Stays null when the reply has no "dates" key, so callers must check for null as well as
         * for an empty list.
         */
        private List<BottlesDate> dates;

        public List<BottlesDate> getDates() {
            return dates;
        }

        public void setDates(List<BottlesDate> dates) {
            this.dates = dates;
        }

        /**
         * One calendar cell; monthType tells the days of the shown month from the padding days
         * of the months around it. Values stay the strings sent.
         */
        public static class BottlesDate implements Serializable {

            private String monthType;
            /**
             * Day, month and year stay raw strings, so any date arithmetic must parse them first
             * and handle text that is not a number.
             */
            private String day;
            private String month;
            private String year;
            /**
             * Today has a getter but no setter, so it only ever holds what Gson parsed.
             */
            private String today;
            /**
             * Null when a date carries no bottles key, because Gson does not replace a missing
             * list with an empty one.
             */
            private List<BottlesValue> bottles;

            public String getMonthType() {
                return monthType;
            }

            public void setMonthType(String monthType) {
                this.monthType = monthType;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public String getToday() {
                return today;
            }

            public List<BottlesValue> getBottles() {
                return bottles;
            }

            public void setBottles(List<BottlesValue> bottles) {
                this.bottles = bottles;
            }

            /**
             * One bottle: time "HH:mm", the amount drunk ("sizes"), a note and who added it.
             */
            public static class BottlesValue implements Serializable {

                /**
                 * No field here has a setter, so a bottle keeps exactly what was parsed; sizes
                 * stays text, and summing amounts means parsing it.
                 */
                private String id;
                private String time;
                private String sizes;
                private String note;
                private String added_by;

                public String getId() {
                    return id;
                }

                public String getTime() {
                    return time;
                }

                public String getSizes() {
                    return sizes;
                }

                public String getNote() {
                    return note;
                }

                public String getAdded_by() {
                    return added_by;
                }
            }
        }
    }
}
