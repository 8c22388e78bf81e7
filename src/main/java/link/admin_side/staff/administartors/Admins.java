/*
 * Holds the administrators list. Each Administrator is a plain bean with a getter and a setter per
 * field. It adds getTitle as a second reader of room_title, and toString joins the first and last
 * names. Admins itself only wraps the list and swaps it as a whole.
 */
package link.admin_side.staff.administartors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The nursery's administrators (staff), built from the list_administrators answer.
 */
public class Admins implements Serializable {

    /**
     * Starts as an empty list, so getAdminList returns a list until setAdminList is given null.
     */
    private List<Administrator> adminList = new ArrayList<>();

    public List<Administrator> getAdminList() {
        return adminList;
    }

    /**
     * Stores the given list reference as is, without copying it.
     */
    public void setAdminList(List<Administrator> adminList) {
        this.adminList = adminList;
    }

    /**
     * The id, acl and room fields are ints, so any of them that is never set reads as 0.
     */
    public static class Administrator implements Serializable {
        private int id;
        private String uid;
        private int acl;
        private String email;
        private String first_name;
        private String last_name;
        private String image;
        private String username;
        private int room;
        private String room_title;
        private String position;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getAcl() {
            return acl;
        }

        public void setAcl(int acl) {
            this.acl = acl;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getRoom() {
            return room;
        }

        public void setRoom(int room) {
            this.room = room;
        }

        public String getRoom_title() {
            return room_title;
        }

        public void setRoom_title(String room_title) {
            this.room_title = room_title;
        }

        /**
         * The id of the administrator's job position.
         */
        public String getPosition() {
            return position;
        }

        /**
         * The title of the administrator's room.
         */
        public String getTitle() {
            // Returns the same room_title field as getRoom_title, so the two getters always agree.
            return room_title;
        }

        /**
         * The full name, as uploads record who added them.
         */
        @Override
        public String toString() {
            // A null name counts as empty, and the space is always there. A first name alone gives
            // that name plus a trailing space, and two nulls give a single space.
            return (first_name == null ? "" : first_name) + " " + (last_name == null ? "" : last_name);
        }
    }
}
