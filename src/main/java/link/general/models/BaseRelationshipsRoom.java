/*
 * Serializable wrapper around one BaseRoomObject, fitting the relationships slot of
 * BaseChildObject.
 */
package link.general.models;

import java.io.Serializable;

public class BaseRelationshipsRoom implements Serializable {
    private BaseRoomObject room;

    public BaseRoomObject getRoom() {
        return room;
    }

    public void setRoom(BaseRoomObject room) {
        this.room = room;
    }
}
