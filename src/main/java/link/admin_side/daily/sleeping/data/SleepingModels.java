package link.admin_side.daily.sleeping.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChildObject;
import link.general.models.BaseRoom;

/**
 * Gson model of the sleeps overview (sleeps/main): the rooms, each with its children and their
 * sleep of today and last sleep.
 */
public class SleepingModels implements Serializable {

    private List<SleepingGeneral> rooms;

    public List<SleepingGeneral> getRooms() {
        return rooms;
    }

    /**
     * One room and the children listed under it.
     */
    public static class SleepingGeneral implements Serializable {

        private BaseRoom<Object> room;
        private List<SleepingChild> children;

        public BaseRoom<Object> getRoom() {
            return room;
        }

        public List<SleepingChild> getChildren() {
            return children;
        }
    }

    /**
     * A child with its current sleep ("sleep"), its last recorded sleep ("last_sleep") and whether
     * it sleeps now ("is_sleep", "1" or "0").
     */
    public static class SleepingChild extends BaseChildObject<Object> {

        private SleepingChildItem sleep;
        /**
         * Gson reads either "lastSleep" or "last_sleep" and writes "lastSleep".
         */
        @SerializedName(value = "lastSleep", alternate = {"last_sleep"})
        private SleepingChildItem lastSleep;
        /**
         * Gson reads either "sleeps" or "is_sleep"; a missing key leaves this null.
         */
        @SerializedName(value = "sleeps", alternate = {"is_sleep"})
        private String sleeps;

        public SleepingChildItem getSleep() {
            return sleep;
        }

        public SleepingChildItem getLastSleep() {
            return lastSleep;
        }

        public String getSleeps() {
            return sleeps;
        }

        public void setSleeps(String sleeps) {
            this.sleeps = sleeps;
        }

        /**
         * One sleep: times as "HH:mm", endtime empty or null while the child still sleeps.
         */
        public static class SleepingChildItem implements Serializable {

            private String id;
            private String date;
            private String starttime;
            private String endtime;
            private String note;
            private String time_diff_format;

            public String getId() {
                return id;
            }

            public String getDate() {
                return date;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getEndtime() {
                return endtime;
            }

            public String getNote() {
                return note;
            }

            public String getTime_diff_format() {
                return time_diff_format;
            }
        }
    }
}
