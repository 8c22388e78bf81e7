package link.parent_side.register;

import java.io.Serializable;
import java.util.List;

/**
 * The parent's "register" block: each child with the registers still waiting for the
 * parent (registerList) and how many of them the parent has not accepted.
 */
public class RegParentItems implements Serializable {

    /**
     * Public fields, read and written directly; either list stays null if the reply leaves it out.
     */
    public List<RegParentItem> ActiveChildrenList;

    /**
     * Children who are no longer active but still have registers waiting for the parent.
     */
    public List<RegParentItem> NotActiveChildrenList;

    public static class RegParentItem implements Serializable {
        /**
         * Ids are kept as strings, not numbers.
         */
        public String id;
        public String first_name;
        public String last_name;
        public String image;
        public String room_name;
        /**
         * The date of the last register, "yyyy-MM-dd".
         */
        public String last;
        /**
         * Set on its own; nothing here ties this count to registerList's size.
         */
        public int sizeNotAcceptParent;
        public List<RegisterItem> registerList;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }

    /**
     * A register waiting for the parent: its id and the month ("3") and year ("2024") it covers.
     */
    public static class RegisterItem implements Serializable {
        /**
         * Month and year are strings; the month has no leading zero, as in "3".
         */
        private String id;
        private String month;
        private String year;

        public String getId() {
            return id;
        }

        public String getMonth() {
            return month;
        }

        public String getYear() {
            return year;
        }
    }
}
