/*
 * These are Serializable holders for one child's assigned items. Each LowPermissionItem has a
 * category, title, image and its parts, and each ParentItem has a first and last name. The classes
 * have no setters. Gson fills the fields by their own names, except where @SerializedName gives
 * the JSON key, and leaves absent keys null.
 */
package link.admin_side.legal.permissions.assign.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The items assigned to one child, by category, and the child's parents who sign them.
 */
public class LowPermissionsItems implements Serializable {

    private List<LowPermissionItem> permissions;
    private List<ParentItem> parents;

    public List<LowPermissionItem> getPermissions() {
        return permissions;
    }

    public List<ParentItem> getParents() {
        return parents;
    }

    public static class LowPermissionItem implements Serializable {

        private String category;
        private String title;
        private String image;
        /**
         * A public field with no getter, so callers read it directly; it is null if the key is
         * absent.
         */
        public List<LowPermissionItemPart> items;

        public String getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public static class LowPermissionItemPart implements Serializable {

            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    public static class ParentItem implements Serializable {

        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }
}
