/*
 * Carries the data for the move-scheduling screen: the children that can be picked and the target
 * rooms keyed by string. The rooms map is a LinkedHashMap, so its values come out in insertion
 * order, and the screen copies them into its room list and popup. Unlike the list types elsewhere,
 * the child item has setters, so the screen can build one from a picked Child.
 */
package link.admin_side.children.moving.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class MovingChildrenNewItems implements Serializable {

    private List<MovingChildrenNewItem> children;
    private LinkedHashMap<String, MovingRoomNewItem> rooms;

    public List<MovingChildrenNewItem> getChildren() { return children; }

    public LinkedHashMap<String, MovingRoomNewItem> getRooms() { return rooms; }

    /**
     * Also created by the schedule screen from the picked Child; room_name holds the current
     * room's title, which filters the room popup.
     */
    public static class MovingChildrenNewItem implements Serializable {

        private String id;
        private String image;
        private String first_name;
        private String last_name;
        private String room_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getImage() {
            return image;
        }
    }

    public static class MovingRoomNewItem implements Serializable {
        private String id;
        private String title;
        private String capacity;
        private String num_children;

        @Override
        public String toString() {
            // Builds the popup and field text as title, then children over capacity; title Blue
            // with 4 of 10 gives "Blue (4 / 10)", and a missing value prints as null.
            return  getTitle() + " (" +  getNum_children() + " / " + getCapacity() + ")" ;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCapacity() {
            return capacity;
        }

        public String getNum_children() {
            return num_children;
        }
    }
}
