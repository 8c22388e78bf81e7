package link.admin_side.daily.foodmenus.data;

/**
 * One child of a food menu with its room, as the view and manage screens group them by room.
 */
public class DailyFoodViewModelData {

    /**
     * A plain holder with no parsing: every field starts null and changes only through its setter,
     * and nothing ties roomTitle to roomId.
     */
    private String childFirstName;
    private String childLastName;
    private String roomId;
    private String roomTitle;

    public String getChildFirstName() {
        return childFirstName;
    }

    public void setChildFirstName(String childFirstName) {
        this.childFirstName = childFirstName;
    }

    public String getChildLastName() {
        return childLastName;
    }

    public void setChildLastName(String childLastName) {
        this.childLastName = childLastName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }
}
