/*
 * Gson fills this model by reflection from the JSON response: the top-level "data" array becomes
 * the list, and each element's snake_case keys map onto the nested item's fields of the same name.
 * Every item field is a String, so ids and the sleep flag reach callers as text that they must
 * compare or parse themselves. Keys missing from the response leave their fields null, and nothing
 * is set after parsing, so the getters only return what Gson wrote.
 */
package link.parent_side.children.sleeping.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of sleeps/get_children_array of the parent API: the parent's children under "data",
 * each with its room and whether it sleeps now ("is_sleep" is "1" while asleep).
 */
public class ParentSleepsOverviewModel {

    @SerializedName("data")
    private List<ParentOverviewItem> list;

    /**
     * Null when the response has no "data" key, so callers must check it before iterating.
     */
    public List<ParentOverviewItem> getList() {
        return list;
    }

    public static class ParentOverviewItem {

        private String id;
        private String image;
        private String first_name;
        private String last_name;
        private String birth;
        private String room_id;
        /**
         * Filled from "room_name" or, when the response uses the other key, from "room_title"; if
         * both keys appear, the one Gson reads last wins.
         */
        @SerializedName(value = "room_name", alternate = {"room_title"})
        private String roomName;
        private String is_sleep;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getBirth() {
            return birth;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getIs_sleep() {
            return is_sleep;
        }
    }
}
