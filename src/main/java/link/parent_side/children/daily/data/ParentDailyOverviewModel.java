/*
 * Maps a JSON response whose "data" key holds a list of per-child daily-notes summaries, which
 * Gson binds into ParentDailyOverviewItem objects. Every summary value is kept as a String,
 * including the counts, so any code that needs numbers parses them itself. The first-name and
 * last-name getters run the stored value through WordUtils.capitalize, so the displayed name
 * differs from the raw value; every other getter returns its field unchanged. The inner item
 * implements Serializable so that a single child's summary can be passed on its own, for example
 * as an Intent extra. The outer wrapper is not Serializable.
 */
package link.parent_side.children.daily.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ParentDailyOverviewModel {

    /**
     * Gson fills this list from the "data" key, not from a key named "list". It stays null if the
     * key is absent.
     */
    @SerializedName("data")
    private List<ParentDailyOverviewItem> list;


    public List<ParentDailyOverviewItem> getList() {
        return list;
    }

    public void setList(List<ParentDailyOverviewItem> list) {
        this.list = list;
    }

    /**
     * The static nested class can be created and deserialized without an outer instance.
     * Serializable lets the list row hand it whole to the next screen.
     */
    public static class ParentDailyOverviewItem implements Serializable {

        private String id;
        private String image;
        private String first_name;
        private String last_name;
        /**
         * The counts below are numeric text. The overview row compares total_comments with the
         * literal "0" and feeds it and viewed to Integer.parseInt, so those two must hold plain
         * decimal digits.
         */
        private String total_count;
        private String total_comments;
        private String viewed;
        private String unviewed;
        private String monthly_count;
        private String birth;
        private String room_id;
        private String room_title;
        private String room_name;
        private String sizes;
        private String numId;



        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * WordUtils.capitalize upper-cases only the first letter of each whitespace-separated word
         * and leaves the other letters as they are, so "anna marie" becomes "Anna Marie". It
         * returns null for a null name.
         */
        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        /**
         * Capitalized the same way as the first name, word by word.
         */
        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getTotal_count() {
            return total_count;
        }

        public void setTotal_count(String total_count) {
            this.total_count = total_count;
        }

        public String getTotal_comments() {
            return total_comments;
        }

        public void setTotal_comments(String total_comments) {
            this.total_comments = total_comments;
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

        public String getMonthly_count() {
            return monthly_count;
        }

        public void setMonthly_count(String monthly_count) {
            this.monthly_count = monthly_count;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getRoom_title() {
            return room_title;
        }

        public void setRoom_title(String room_title) {
            this.room_title = room_title;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getSizes() {
            return sizes;
        }

        public void setSizes(String sizes) {
            this.sizes = sizes;
        }

        public String getNumId() {
            return numId;
        }

        public void setNumId(String numId) {
            this.numId = numId;
        }
    }

}
