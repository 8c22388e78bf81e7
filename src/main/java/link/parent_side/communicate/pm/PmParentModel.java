package link.parent_side.communicate.pm;

import java.io.Serializable;
import java.util.List;

/**
 * The parent's private messages overview: under "result" one entry per dialog, with the staff
 * member (uid, name, image) it is held with.
 */
public class PmParentModel implements Serializable {

    /**
     * Gson leaves this null when the answer has no "result". The classes are Serializable so the
     * list can travel in an Intent or a Bundle.
     */
    private List<PmParentItem> result;

    public List<PmParentItem> getResult() {
        return result;
    }

    /**
     * One dialog: its id, title, time of the last message, whether it holds unread messages ("1")
     * and the staff member it is held with.
     */
    public static class PmParentItem implements Serializable {
        /**
         * The ids stay strings as sent: id belongs to the dialog, uid to the staff member.
         */
        private String id;
        private String uid;
        private String title;
        private String datetime;
        /**
         * The field name must stay as it is, because Gson reads the JSON key "newMsg" into it.
         */
        private String newMsg;
        private String first_name;
        private String last_name;
        private String image;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getTitle() {
            return title;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getNewMsg() {
            return newMsg;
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
    }
}
