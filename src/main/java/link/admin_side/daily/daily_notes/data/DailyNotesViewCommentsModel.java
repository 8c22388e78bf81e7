/*
 * Gson target for the comments answer: one note with the child it was written for, plus the list
 * of that note's comments. Every value arrives as a String, including ids, dates and flags, so
 * callers parse or compare them themselves. The field names match the JSON keys, which is why they
 * keep the underscored form. Only Gson fills these objects, so any getter returns null when its
 * key is absent from the answer.
 */
package link.admin_side.daily.daily_notes.data;

import java.util.List;

/**
 * Gson model of a daily note with its comments (the "data" of the comments answer).
 */
public class DailyNotesViewCommentsModel {

    private DailyNotesCommentsNote note;
    /**
     * Null when the answer has no "comments" key; an empty JSON array gives an empty list instead.
     */
    private List<DailyNotesComment> comments;

    public DailyNotesCommentsNote getNote() {
        return note;
    }

    public List<DailyNotesComment> getComments() {
        return comments;
    }

    /**
     * The note itself, with the child it was written for.
     */
    public static class DailyNotesCommentsNote {

        private String id;
        private String first_name;
        private String last_name;
        private String date_added;
        private String title;
        private String note;
        /**
         * Nested object that stays null when the note has no "child" key, so callers must check it
         * before reading the child's fields.
         */
        private DailyNotesCommentsChild child;

        public String getId() {
            return id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public DailyNotesCommentsChild getChild() {
            return child;
        }
    }

    /**
     * The child a note belongs to. birth, image and room_title stay raw strings as sent, so any
     * date formatting or image loading is the caller's job.
     */
    public static class DailyNotesCommentsChild {

        private String id;
        private String first_name;
        private String last_name;
        private String birth;
        private String image;
        private String room_title;

        public String getId() {
            return id;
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

        public String getImage() {
            return image;
        }

        public String getRoom_title() {
            return room_title;
        }
    }

    /**
     * One comment; datetime as "yyyy-MM-dd HH:mm:ss", is_parent and viewed as "1" or "0".
     */
    public static class DailyNotesComment {

        private String id;
        private String comment;
        private String first_name;
        private String last_name;
        private String image;
        private String datetime;
        /**
         * Compare with "1" as a string; Gson does not turn it into a boolean here.
         */
        private String is_parent;
        private String viewed;

        public String getId() {
            return id;
        }

        public String getComment() {
            return comment;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getImage() {
            return image;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getIs_parent() {
            return is_parent;
        }

        public String getViewed() {
            return viewed;
        }
    }
}
