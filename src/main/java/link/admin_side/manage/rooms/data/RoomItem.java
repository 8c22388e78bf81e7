package link.admin_side.manage.rooms.data;

import java.io.Serializable;

/**
 * One room of the nursery: its title, picture, age range in months, staff ratio, capacity and the
 * numbers of admins and children in it. Popups list rooms by their title (toString).
 */
public class RoomItem implements Serializable {

    private int id;
    private String title;
    private String image;
    /**
     * from and to are the age bounds in months, kept as the text typed in the editor.
     */
    private String from;
    private String to;
    private String ratio;
    private String capacity;
    /**
     * admins and children are counts from the server; the room editor never sends them.
     */
    private int admins;
    private int children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getRatio() {
        return ratio;
    }

    public String getCapacity() {
        return capacity;
    }

    public int getAdmins() {
        return admins;
    }

    public int getChildren() {
        return children;
    }

    @Override
    public String toString() {
        // Popups show this value, so a room's popup text is its title alone.
        return title;
    }
}
