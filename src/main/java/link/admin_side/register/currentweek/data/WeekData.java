/*
 * Holds one week of register data as parsed by Gson: active and archived children, each with
 * per-child flags and seven day entries. Children formats names for display and turns its string
 * flags into booleans. Day is a plain holder of string fields that the list items read to build
 * their weekday and weekend panels.
 */
package link.admin_side.register.currentweek.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class WeekData implements Serializable {

    /**
     * Filled from the JSON key "child"; archived children arrive separately under "child_archive".
     */
    @SerializedName("child")
    public List<Children> childActive;
    @SerializedName("child_archive")
    public List<Children> childArchive;

    public static class Children implements Serializable {
        /**
         * Gson fills this from "parentAccept" or from any one of the parent_1 to parent_5 keys, so
         * each payload shape ends up in one field.
         */
        @SerializedName(alternate = {"parent_1", "parent_2", "parent_3", "parent_4", "parent_5"}, value = "parentAccept")
        public String parentAccept;
        private String first_name;
        private String last_name;
        public String id;
        public String week;
        private String image;
        public String confirmHours;
        private String room_name;
        public String register_id;

        @SerializedName("Monday") public Day monday;
        @SerializedName("Tuesday") public Day tuesday;
        @SerializedName("Wednesday") public Day wednesday;
        @SerializedName("Thursday") public Day thursday;
        @SerializedName("Friday") public Day friday;
        @SerializedName("Saturday") public Day saturday;
        @SerializedName("Sunday") public Day sunday;

        public Children() {
        }

        /**
         * Builds a child without any Day entries, so the monday to sunday fields stay null until
         * set elsewhere.
         */
        public Children(String id, String first_name, String last_name, String register_id, String week) {
            this.id = id;
            this.first_name = first_name;
            this.last_name = last_name;
            this.week = week;
            this.register_id = register_id;
        }

        /**
         * capitalizeFully lower-cases the rest of each word, so "JOHN smith" is shown as "John
         * Smith".
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getImage() {
            return image;
        }

        /**
         * Treats empty, the literal text "null" in any case, and "0" as not accepted. For example
         * "1" gives true, while "NULL" and "0" give false.
         */
        public boolean isParentAccepted() {
            return !TextUtils.isEmpty(parentAccept) && !parentAccept.equalsIgnoreCase("null") && !parentAccept.equals("0");
        }

        /**
         * Only an empty value or "0" counts as unconfirmed, so any other string, such as "1",
         * reads as confirmed.
         */
        public boolean isHoursConfirmed() {
            return !TextUtils.isEmpty(confirmHours) && !confirmHours.equals("0");
        }
    }

    /**
     * Every field is a raw JSON string. The weekend check in RegisterModelItem reads s11, s12,
     * s21, s22 and notes to decide whether a weekend day holds data.
     */
    public static class Day implements Serializable{
        public String day;
        public String notes;
        public String date;
        public String s11, s12, s21, s22;
        public String sum1, sum2;

    }

}
