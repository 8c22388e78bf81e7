/*
 * Read-only summary of an administrator: no setter or constructor here assigns the fields, and
 * first and last names are capitalised per word on read.
 */
package link.admin_side.staff.administartors;

import java.io.Serializable;

import org.apache.commons.lang3.text.WordUtils;

public class AdminModelData implements Serializable {
    private String first_name;
    private String last_name;
    private String position_title;
    private String sted_user_id;
    private String room_title;
    private String room;

    /**
     * Null stays null, and "jo smith" reads as "Jo Smith", while the stored value keeps its
     * original case.
     */
    public String getFirst_name() {
        return WordUtils.capitalize(first_name);
    }

    public String getLast_name() {
        return WordUtils.capitalize(last_name);
    }

    public String getSted_user_id() {
        return sted_user_id;
    }

    public String getPosition_title() {
        return position_title;
    }

    public String getRoom_title() {
        return room_title;
    }

    public String getRoom() {
        return room;
    }
}
