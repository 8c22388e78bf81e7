/*
 * Gson model of the group editor's answer. "categories" lists every category with all of its
 * items. "group" lists, per category number, the item ids the edited group already holds. Screens
 * match the two lists to tick items through the check flag.
 */
package link.admin_side.legal.permissions.group.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Every category with all of its items, to pick a group's items from; group holds the items the
 * edited group already has, as item ids per category number.
 */
public class PermissionFullGroupItems implements Serializable {

    /**
     * The JSON key "categories" fills this list despite the field's different name.
     */
    @SerializedName("categories")
    public List<PermissionFullGroupItem> fullGroupItemList;
    /**
     * Null when the answer carries no "group" object.
     */
    public Group group;

    public static class PermissionFullGroupItem implements Serializable {

        private String category;
        private String title;
        private String image;
        private List<GroupItemCategory> items;

        public String getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public List<GroupItemCategory> getItems() {
            return items;
        }

        public static class GroupItemCategory implements Serializable {

            private String id;
            private String title;
            private String category;
            /** Ticked on the screen; not part of the answer. */
            public boolean check;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCategory() {
                return category;
            }
        }
    }

    public static class Group implements Serializable {

        private List<GroupContent> content;

        public List<GroupContent> getContent() {
            return content;
        }
    }

    public static class GroupContent implements Serializable {

        /**
         * A string, while items holds integers and GroupItemCategory.id is a string. Matching the
         * two needs a conversion, for example comparing "12" with Integer 12 via String.valueOf.
         */
        private String category_num;
        private List<Integer> items;

        public String getCategory_num() {
            return category_num;
        }

        public List<Integer> getItems() {
            return items;
        }
    }
}
