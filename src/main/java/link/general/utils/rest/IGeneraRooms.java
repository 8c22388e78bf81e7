package link.general.utils.rest;

import link.admin_side.manage.rooms.data.RoomList;

/**
 * Told the nursery's rooms when GeneralRequest.getRoomsNamesTask has them.
 */
public interface IGeneraRooms {

    /**
     * The only method of this interface, so a Java lambda can implement it.
     */
    void setRooms(RoomList rooms);
}
