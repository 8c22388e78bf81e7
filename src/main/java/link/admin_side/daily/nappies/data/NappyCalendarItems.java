/*
 * Gson-mapped model of the nappy calendar response: a root object holding a calendar, which holds
 * a list of dates. Each date has month, day and year strings, a today marker, a month type and a
 * NappyValue with that day's wet, soiled and dry lists. Fields are filled by reflection, and only
 * month and day can be changed afterwards.
 */
package link.admin_side.daily.nappies.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NappyCalendarItems {

    /**
     * The JSON key is spelled "calender", so this annotation must keep that spelling or the
     * calendar stays null.
     */
    @SerializedName("calender")
    private NappyCalendar calendar;

    public NappyCalendar getCalendar() {
        return calendar;
    }

    public static class NappyCalendar {

        /**
         * Null when the response has no "dates" key.
         */
        private List<NappyDate> dates;

        public List<NappyDate> getDates() {
            return dates;
        }

        /**
         * NappyValue is Serializable too, which Java serialization needs for the nappies field.
         */
        public static class NappyDate implements Serializable{

            private String month;

            /**
             * Read from the short JSON key "d".
             */
            @SerializedName("d")
            private String day;
            private String year;
            private String today;
            private String monthType;
            private NappyValue nappies;

            public String getMonthType() {
                return monthType;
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

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getToday() {
                return today;
            }

            public NappyValue getNappies() {
                return nappies;
            }


            /**
             * One child's record for one day; the entries reuse ToiletingItem from
             * NappyChildrenItems, so both responses share the same item shape.
             */
            public static class NappyValue implements Serializable{

                private String id;
                private String child_id;
                private List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> wet;

                /**
                 * The annotation matches the field name, so the mapping is the same as Gson's
                 * default.
                 */
                @SerializedName("soiled")
                private List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> soiled;


                private List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> dry;
                private String dom;

                public String getId() {
                    return id;
                }

                public String getChild_id() {
                    return child_id;
                }

                public List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> getWet() {
                    return wet;
                }

                public List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> getSoiled() {
                    return soiled;
                }

                public List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> getDry() {
                    return dry;
                }
            }
        }
    }
}
