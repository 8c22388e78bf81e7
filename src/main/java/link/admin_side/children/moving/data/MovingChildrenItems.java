/*
 * Holds the list of scheduled child moves. Each MovingChildItem ties a MovingChild to its old and
 * new MovingRoom, together with an id, a new_child value and a change date, all exposed through
 * getters only.
 */
package link.admin_side.children.moving.data;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * The outer list class is not Serializable, unlike the three nested types, so only the nested
 * types can travel as serializable extras.
 */
public class MovingChildrenItems {

    private List<MovingChildItem> children;
    public List<MovingChildItem> getChildren() { return children; }

    public static class MovingChild implements Serializable {
        private long id;
        private String image;
        private String first_name;
        private String last_name;
        private String room;
        private String birth;
        private String starting;
        private String visitdate;
        private boolean isNew;

        public long getId() {
            return id;
        }

        /**
         * capitalizeFully lowercases each word and then capitalizes its first letter, so "aNNA
         * mARIE" becomes "Anna Marie"; a null name stays null.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        public String getImage() {
            return image;
        }

        public String getRoom() {
            return room;
        }

        public String getBirth() {
            return birth;
        }

        public String getStarting() {
            return starting;
        }

        public String getVisitdate() {
            return visitdate;
        }
    }

    /**
     * Counts and capacity are ints here, while MovingRoomNewItem in the schedule data holds them
     * as strings.
     */
    public static class MovingRoom implements Serializable {
        private long id;
        private String title;
        private String from;
        private String to;
        private String ratio;
        private int numChildren;
        private int capacity;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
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

        public int getNumChildren() {
            return numChildren;
        }

        public int getCapacity() {
            return capacity;
        }
    }

    /**
     * id and date_change are plain strings; no date parsing is done here.
     */
    public static class MovingChildItem implements Serializable {
        private String id;
        private String new_child;
        private String date_change;
        private MovingChild child;
        private MovingRoom oldRoom;
        private MovingRoom newRoom;

        public String getId() {
            return id;
        }

        public String getNew_child() {
            return new_child;
        }

        public String getDate_change() {
            return date_change;
        }

        public MovingChild getChild() {
            return child;
        }

        public MovingRoom getOldRoom() {
            return oldRoom;
        }

        public MovingRoom getNewRoom() {
            return newRoom;
        }
    }
}
