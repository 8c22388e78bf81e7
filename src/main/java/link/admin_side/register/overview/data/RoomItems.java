/*
 * Insertion-ordered map of room entries, each with an id, title and image; an entry's toString
 * returns its title, so it displays as that text.
 */
package link.admin_side.register.overview.data;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class RoomItems extends LinkedHashMap<String, RoomItems.RoomItem> implements Serializable {
    public class RoomItem implements Serializable{
        public String id;
        public String title;
        public String image;

        @Override
        public String toString() {
            return title;
        }
    }
}
