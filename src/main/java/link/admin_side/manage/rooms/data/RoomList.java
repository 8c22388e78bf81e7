package link.admin_side.manage.rooms.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder for the room list of the "predefined_room/room" answer; passed in Intent
 * extras to the room and admin editors. The list starts empty, never null.
 */
public class RoomList implements Serializable {

    /**
     * getRoomList returns this live list, so changes made through it change the holder.
     */
    private List<RoomItem> rooms = new ArrayList<>();

    public List<RoomItem> getRoomList() {
        return rooms;
    }
}
