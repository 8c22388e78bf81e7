/*
 * Gson fills a tree of calendar, then dates, then each date's bottles, then that day's sizes; each
 * size entry reuses the staff model's BottlesValue. The classes only have getters, and any level
 * is null when the JSON lacks it.
 */
package link.parent_side.children.bottles.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.admin_side.daily.bottles.data.BottlesCalendarObject;

/**
 * Gson model of the parent's bottles calendar (bottles/get_calendar_data of the parent API): like
 * the staff calendar, but the calendar is the answer's "data" and each day's bottles sit in
 * "bottles" -> "sizes".
 */
public class BottlesParentCalendarData {

    /**
     * The alternate name lets the same model read an answer that keys the calendar as "calendar"
     * instead of "data"; if both keys appear, Gson keeps the value it reads last.
     */
    @SerializedName(value = "data", alternate = {"calendar"})
    private BottlesCalendar calendar;

    public BottlesCalendar getCalendar() {
        return calendar;
    }

    public static class BottlesCalendar {

        private List<BottlesDate> dates;

        public List<BottlesDate> getDates() {
            return dates;
        }

        public static class BottlesDate {

            /**
             * Each date part stays the string found in the JSON; nothing here parses or checks it.
             */
            private String monthType;
            private String day;
            private String month;
            private String year;
            private BottlesDay bottles;

            public String getMonthType() {
                return monthType;
            }

            public String getDay() {
                return day;
            }

            public String getMonth() {
                return month;
            }

            public String getYear() {
                return year;
            }

            public BottlesDay getBottles() {
                return bottles;
            }
        }

        public static class BottlesDay {

            /**
             * Typed with the staff calendar's value class, so code that shows staff bottle sizes
             * can take these lists unchanged.
             */
            private List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue> sizes;

            public List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue> getSizes() {
                return sizes;
            }
        }
    }
}
