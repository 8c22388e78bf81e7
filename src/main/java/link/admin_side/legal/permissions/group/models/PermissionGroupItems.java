package link.admin_side.legal.permissions.group.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The permission (or policy) groups of the group_list_read answer; counter is how many items a
 * group holds.
 */
public class PermissionGroupItems implements Serializable {

    /**
     * Read from the JSON key "group_list"; null when the key is missing.
     */
    @SerializedName("group_list")
    public List<PermissionGroupItem> groupItemList;

    public static class PermissionGroupItem implements Serializable {

        private String id;
        private String title;
        /**
         * Kept as the text the server sends; it is not parsed here.
         */
        private String counter;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCounter() {
            return counter;
        }
    }
}
