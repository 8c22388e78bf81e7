/*
 * Models the private-messages overview: a map of entries, each holding a person's names, image and
 * children plus the list of that person's dialogs. All types are Serializable, so a dialog row can
 * travel in an Intent extra, which is how the chat screen receives one.
 */
package link.admin_side.communicate.private_msg.models;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The private messages overview (pm / main): under "result" one entry per correspondent, each with
 * the correspondent and its dialogs.
 */
public class PrivateMsgOverviewModel implements Serializable {

    private Map<String, PrivateMsgItem> result;

    public Map<String, PrivateMsgItem> getResult() {
        return result;
    }

    public static class PrivateMsgItem implements Serializable {
        private AdminBean admin;
        private List<RowsBean> rows;

        public AdminBean getAdmin() {
            return admin;
        }

        public List<RowsBean> getRows() {
            return rows;
        }
    }

    public static class AdminBean implements Serializable {
        private String first_name;
        private String last_name;
        private String image;
        /**
         * Children of the person, reusing ChildBean with first and last names only.
         */
        private List<ChildBean> children;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getImage() {
            return image;
        }

        public List<ChildBean> getChildren() {
            return children;
        }
    }

    public static class ChildBean implements Serializable {
        private String first_name;
        private String last_name;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }

    /**
     * One dialog: its id, title, time of the last message and whether it holds unread messages
     * ("1").
     */
    public static class RowsBean implements Serializable {
        /**
         * The chat screen passes id on as the dialog id, and uses title for its infocell heading.
         */
        private String id;
        private String title;
        /**
         * Kept as the raw string from the data; this model does no parsing.
         */
        private String datetime;
        private String newMsg;

        public String getId() {
            return id;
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
    }
}
