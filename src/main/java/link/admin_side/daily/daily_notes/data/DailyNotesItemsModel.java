/*
 * Gson-mapped, Serializable data for the daily notes screen. The response holds a list of rooms,
 * each with its children and their note counts, and a list of pending notes. Each pending note
 * names its children both as a comma-separated id string and as PendingChild objects. Field names
 * mirror the JSON keys, and @SerializedName alternates let one class read responses that spell a
 * key differently.
 */
package link.admin_side.daily.daily_notes.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChildObject;
import link.general.models.BaseRoom;

/**
 * Gson model of the daily notes overview: the rooms with their children and note counts
 * ("notes"), and the notes still pending ("pending").
 */
public class DailyNotesItemsModel implements Serializable {

    /**
     * Gson leaves a field unset when its key is absent, so either list can be null.
     */
    private List<DailyNotesModel> notes;
    private List<DailyNotesModelPending> pending;

    public List<DailyNotesModel> getNotes() {
        return notes;
    }

    public List<DailyNotesModelPending> getPending() {
        return pending;
    }

    /**
     * One room and its children.
     */
    public static class DailyNotesModel implements Serializable {

        private BaseRoom<Object> room;
        private List<DailyNotesChild> children;

        public BaseRoom<Object> getRoom() {
            return room;
        }

        public List<DailyNotesChild> getChildren() {
            return children;
        }
    }

    /**
     * A child with its note counts; the counts stay strings as received.
     */
    public static class DailyNotesChild implements Serializable {

        /**
         * Gson fills this field from chid, id or child_id; when several of these keys appear, the
         * last one read wins.
         */
        @SerializedName(value = "chid", alternate = {"id", "child_id"})
        private String chid;
        private String first_name;
        private String last_name;
        /**
         * child_image and image both fill the same field.
         */
        @SerializedName(value = "child_image", alternate = {"image"})
        private String child_image;
        private String birth;
        private String numNotes;
        private String numMonthNotes;
        private String numComments;
        /**
         * viewed is kept as the raw string from the response, like the counts above.
         */
        private String viewed;

        public String getChid() {
            return chid;
        }

        public void setChid(String chid) {
            this.chid = chid;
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

        public String getChild_image() {
            return child_image;
        }

        public void setChild_image(String child_image) {
            this.child_image = child_image;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getNumNotes() {
            return numNotes;
        }

        public String getNumMonthNotes() {
            return numMonthNotes;
        }

        public String getNumComments() {
            return numComments;
        }

        public String getViewed() {
            return viewed;
        }
    }

    /**
     * A pending note written for one or more children ("child_ids", comma separated).
     */
    public static class DailyNotesModelPending implements Serializable {

        private String id;
        private String title;
        /**
         * Read from either "notes" or "note"; in both cases the value is a single string.
         */
        @SerializedName(value = "notes", alternate = {"note"})
        private String notes;
        private String date_added;
        /**
         * childIds or child_ids; this id string and the children list below are read independently
         * of each other.
         */
        @SerializedName(value = "childIds", alternate = {"child_ids"})
        private String childIds;
        private List<PendingChild> children;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getNotes() {
            return notes;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getChildIds() {
            return childIds;
        }

        public List<PendingChild> getChildren() {
            return children;
        }
    }

    /**
     * A child of a pending note; shows as its full name in the children popup.
     */
    public static class PendingChild extends BaseChildObject<Object> {

        /**
         * Anything that renders items through toString gets getFullName from BaseChildObject.
         */
        @Override
        public String toString() {
            return getFullName();
        }
    }
}
