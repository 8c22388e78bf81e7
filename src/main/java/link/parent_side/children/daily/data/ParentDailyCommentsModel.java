/*
 * Holds one daily note as received from the server: its id, author name, date, title and text, the
 * child it concerns and its list of comments. All values are text and are read through getters
 * only. Nothing in the class sets or converts them, so any field the response leaves out stays
 * null.
 */
package link.parent_side.children.daily.data;

import java.util.List;

/**
 * Gson model of one daily note with its comments, as notes/get_note_by_id of the parent API
 * returns it under "data".
 */
public class ParentDailyCommentsModel {

    private String id;
    private String first_name;
    private String last_name;
    /**
     * Kept as the server's text; any date logic must parse it.
     */
    private String date_added;
    private String title;
    private String description;
    private DailyNotesChild child;
    /**
     * Stays null unless filled from outside, so it can be null rather than empty; check before
     * looping.
     */
    private List<DailyNotesModelComment> comments;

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

    public String getDescription() {
        return description;
    }

    public DailyNotesChild getChild() {
        return child;
    }

    public List<DailyNotesModelComment> getComments() {
        return comments;
    }

    /**
     * The child the note is about.
     */
    public static class DailyNotesChild {

        private String id;
        private String first_name;
        private String last_name;
        /**
         * The birth date is text as well, with no parsing here.
         */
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
     * One comment: who wrote it ("is_parent" and "viewed" come as "true"/"false") and when
     * ("datetime" as "yyyy-MM-dd HH:mm:ss").
     */
    public static class DailyNotesModelComment {

        private String id;
        private String comment;
        private String first_name;
        private String last_name;
        private String photo;
        private String datetime;
        private String viewed;
        private String is_parent;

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

        public String getPhoto() {
            return photo;
        }

        public String getDatetime() {
            return datetime;
        }

        /**
         * Flags are text, so test them with "true".equals(...), which also treats null as false.
         */
        public String getViewed() {
            return viewed;
        }

        public String getIs_parent() {
            return is_parent;
        }
    }
}
