/*
 * Gson model of the children list, with several fields accepting two JSON spellings through
 * alternate names, so one class reads answers that use either naming.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of new_individual/individual: the children with their next-steps counts.
 */
public class NextStepsOverviewModel implements Serializable {

    /**
     * Public, and read from "childrenList" or "children"; if both keys appear, the one later in
     * the JSON is kept.
     */
    @SerializedName(value = "childrenList", alternate = {"children"})
    public ArrayList<NextStepsItem> childrenList;

    public static class NextStepsItem implements Serializable {

        /**
         * The id stays a string, filled from either "id" or "child_id"; "photograph" and "image"
         * work the same way below.
         */
        @SerializedName(value = "id", alternate = {"child_id"})
        private String id;
        private String first_name;
        private String last_name;
        @SerializedName(value = "photograph", alternate = {"image"})
        private String photograph;
        private String birth;
        private String dob;
        private String age;
        /**
         * roomId has no setter, unlike roomTitle, so it only ever comes from the JSON.
         */
        @SerializedName(value = "room_id", alternate = {"roomId"})
        private String roomId;
        @SerializedName(value = "room_title", alternate = {"roomTitle"})
        private String roomTitle;
        private String parents;
        private String avalaible;
        private String active;
        /**
         * Primitive, so it is false when the key is absent.
         */
        private boolean pending;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getPhotograph() {
            return photograph;
        }

        public void setPhotograph(String photograph) {
            this.photograph = photograph;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getDob() {
            return dob;
        }

        public void setDob(String dob) {
            this.dob = dob;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomTitle() {
            return roomTitle;
        }

        public void setRoomTitle(String roomTitle) {
            this.roomTitle = roomTitle;
        }

        /**
         * "false" when the child has no parents linked, so callers compare with equals.
         */
        public String getParents() {
            return parents;
        }

        public String getAvalaible() {
            return avalaible;
        }

        public String getActive() {
            return active;
        }

        public boolean isPending() {
            return pending;
        }
    }
}
