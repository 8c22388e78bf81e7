/*
 * Holds a list of administrator items with public fields and no logic except toString.
 */
package link.admin_side.staff.administartors;

import java.io.Serializable;
import java.util.List;

public class AdminModelTemp {

    public List<AdminModelTempItem> data;

    public static class AdminModelTempItem implements Serializable {
        public String acl;
        public String acl_title;
        public String email;
        public String first_name;
        public String last_name;
        public String id;
        public String image;
        public String room_id;
        public String room_title;
        public String username;

        /**
         * Returns only the id, so printing an item or a list of items shows just that value, or
         * null if it is unset.
         */
        @Override
        public String toString() {
            return id;
        }
    }
}
