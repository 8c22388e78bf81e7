/*
 * Holds the list of daily notes under the JSON "data" key; each note carries its text, title,
 * author, dates, viewed and unviewed values as strings, and the children it concerns. Only the
 * list has @SerializedName, so each note field takes its JSON key from its own name. Three getters
 * turn null into an empty string, and the title and name getters capitalise each word on read.
 * Every other getter returns the stored value unchanged, null included.
 */
package link.admin_side.daily.daily_notes.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class DailyNotesViewItemsModel {

    @SerializedName("data")
    private List<DailyNotesModel> notes;

    public List<DailyNotesModel> getNotes() {
        return notes;
    }

    public void setNotes(List<DailyNotesModel> notes) {
        this.notes = notes;
    }

    /**
     * Static nested, so Gson or a caller can create it without an enclosing
     * DailyNotesViewItemsModel instance.
     */
    public static class DailyNotesModel implements Serializable {

        private String id;

        private String child_id;

        private String note;

        private String date_added;

        private String title;

        private String added_by;

        private String pending;

        private String comments;

        private String viewed;

        private String unviewed;

        private String date;

        /**
         * All child ids arrive together in one string rather than a list, and any splitting is
         * left to the caller.
         */
        private String childIds;

        private String masterId;

        private String dom;

        private String first_name;
        private String last_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChild_id() {
            return child_id;
        }

        public void setChild_id(String child_id) {
            this.child_id = child_id;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        /**
         * Returns "" instead of null so callers can take lengths or substrings without a null
         * check; getAdded_by and getComments follow the same rule.
         */
        public String getDate_added() {
            return date_added == null ? "" : date_added;
        }

        public void setDate_added(String date_added) {
            this.date_added = date_added;
        }

        /**
         * Here each word is capitalised, unlike the pending model's title, which only raises the
         * first letter: "trip to park" reads back as "Trip To Park".
         */
        public String getTitle() {
            return WordUtils.capitalize(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAdded_by() {
            return added_by == null ? "" : added_by;
        }

        public void setAdded_by(String added_by) {
            this.added_by = added_by;
        }

        public String getPending() {
            return pending;
        }

        public void setPending(String pending) {
            this.pending = pending;
        }

        public String getChildIds() {
            return childIds;
        }

        public void setChildIds(String childIds) {
            this.childIds = childIds;
        }

        public String getMasterId() {
            return masterId;
        }

        public void setMasterId(String masterId) {
            this.masterId = masterId;
        }

        public String getDom() {
            return dom;
        }

        public void setDom(String dom) {
            this.dom = dom;
        }

        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getComments() {
            return comments == null ? "" : comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getViewed() {
            return viewed;
        }

        public void setViewed(String viewed) {
            this.viewed = viewed;
        }

        public String getUnviewed() {
            return unviewed;
        }

        public void setUnviewed(String unviewed) {
            this.unviewed = unviewed;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

    }

}
