package link.parent_side.permissions.model;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one permission (or policy) form as the parent side reads it: the form with its
 * groups and their items ("check" is "1" for an item that applies), the two signatures it holds
 * (sig_1 and sig_2), and the signing parent, whose "position" ("1" or "2") says which signature is
 * theirs.
 */
public class ParentPermissionItem {

    /**
     * Either part is null when its key is absent from the response.
     */
    private DataItem data;
    private ParentItem parent;

    public DataItem getData() {
        return data;
    }

    public ParentItem getParent() {
        return parent;
    }

    /**
     * Not Serializable, unlike ContentItem, so it cannot be put in an Intent as a Serializable
     * extra.
     */
    public static class DataItem {

        private String id;
        private String chid;
        /**
         * The total arrives as a string and must be parsed before any arithmetic.
         */
        private String total;
        private String sig_1_image;
        private String sig_1_datetime;
        private String sig_1_name;
        private String sig_2_image;
        private String sig_2_datetime;
        private String sig_2_name;
        private List<ContentItem> content;

        public String getId() {
            return id;
        }

        public String getChid() {
            return chid;
        }

        public String getTotal() {
            return total;
        }

        public String getSig_1_image() {
            return sig_1_image;
        }

        public String getSig_1_datetime() {
            return sig_1_datetime;
        }

        public String getSig_1_name() {
            return sig_1_name;
        }

        public String getSig_2_image() {
            return sig_2_image;
        }

        public String getSig_2_datetime() {
            return sig_2_datetime;
        }

        public String getSig_2_name() {
            return sig_2_name;
        }

        public List<ContentItem> getContent() {
            return content;
        }
    }

    /**
     * A group of the form, with its image and items; it travels as the "group_content" extra.
     */
    public static class ContentItem implements Serializable {

        private String title;
        private String image;
        /**
         * Null when the group has no "items" key; callers must check before iterating.
         */
        private List<ContentGroupItem> items;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public List<ContentGroupItem> getItems() {
            return items;
        }

        /**
         * One item of a group; it travels as the "group" extra.
         */
        public static class ContentGroupItem implements Serializable {

            private String id;
            private String title;
            private String content;
            /**
             * Kept as a string, so it must be compared with "1" rather than treated as a boolean.
             */
            private String check;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCheck() {
                return check;
            }
        }
    }

    /**
     * Not Serializable, so it stays within this screen's parsing and is not passed as an extra.
     */
    public static class ParentItem {

        private String name;
        private String position;

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }
    }
}
