/*
 * Holds a list of pending daily notes read from the JSON "data" array; each note carries its
 * author, title, text and two lists of linked children. Fields without @SerializedName take their
 * JSON key from their own name, while "data", "children" and "child" are mapped explicitly. The
 * title and name getters capitalise on read but the setters store raw text, so a value read and
 * then written back is stored capitalised.
 */
package link.admin_side.daily.daily_notes.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class DailyNotesItemsPendingModel {

    @SerializedName("data")
    private List<DailyNotesModelPendingItem> notes;

    public List<DailyNotesModelPendingItem> getNotes() {
        return notes;
    }

    public void setNotes(List<DailyNotesModelPendingItem> notes) {
        this.notes = notes;
    }

    public class DailyNotesModelPendingItem implements Serializable{

        private String id;
        private String note;
        private String date_added;
        private String title;
        private String added_by;
        private String pending;

        /**
         * The JSON keys "children" and "child" fill two separate lists of the same child type; a
         * response may carry either, both or neither, and a key that is absent leaves its list
         * null.
         */
        @SerializedName("children")
        private List<DailyNotesModelChildItem> children;

        @SerializedName("child")
        private List<DailyNotesModelChildItem> childs;

        private String masterId;

        private String first_name;
        private String last_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getDate_added() {
            return date_added;
        }

        public void setDate_added(String date_added) {
            this.date_added = date_added;
        }

        /**
         * StringUtils.capitalize upper-cases only the first character and leaves the rest as it
         * is, so "weekly plan" reads back as "Weekly plan"; a null title stays null.
         */
        public String getTitle() {
            return StringUtils.capitalize(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAdded_by() {
            return added_by;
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

        public String getMasterId() {
            return masterId;
        }

        public void setMasterId(String masterId) {
            this.masterId = masterId;
        }

        /**
         * WordUtils.capitalize upper-cases the first letter of each space-separated word, so "mary
         * ann" reads back as "Mary Ann"; a null name stays null and the stored value is not
         * changed.
         */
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

        public List<DailyNotesModelChildItem> getChildren() {
            return children;
        }

        public void setChildren(List<DailyNotesModelChildItem> children) {
            this.children = children;
        }

        public List<DailyNotesModelChildItem> getChilds() {
            return childs;
        }

        public void setChilds(List<DailyNotesModelChildItem> childs) {
            this.childs = childs;
        }


    }

    /**
     * Child reference inside a pending note: an id plus a name whose getters capitalise each word,
     * the same way as the note's own name getters.
     */
    public class  DailyNotesModelChildItem implements Serializable{

        private String id;
        private String first_name;
        private String last_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
    }
}
