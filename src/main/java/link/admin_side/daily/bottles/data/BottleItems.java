package link.admin_side.daily.bottles.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChildObject;
import link.general.models.BaseRoom;

/**
 * Gson model of the bottles overview: the rooms, each with its children and their last bottle of
 * the day.
 */
public class BottleItems {

    /**
     * Null when the answer has no "bottles" key; Gson leaves missing fields unset.
     */
    private List<BottleGeneral> bottles;

    public List<BottleGeneral> getBottles() {
        return bottles;
    }

    /**
     * One room and the children listed under it.
     */
    public static class BottleGeneral implements Serializable {

        private BaseRoom<Object> room;
        /**
         * Null when the room's entry has no "children" key.
         */
        private List<BottleChild> children;

        public BaseRoom<Object> getRoom() {
            return room;
        }

        public List<BottleChild> getChildren() {
            return children;
        }
    }

    /**
     * A child with its last bottle (amount drunk and time; the key "bootle_time" is spelled as
     * the server sends it) and the number of bottles today. Built like the nappies child.
     */
    public static class BottleChild extends BaseChildObject<Object> {

        /**
         * All three stay the strings sent; nothing here parses the amount, the time or the count.
         */
        private String bottle_drunk;
        private String bootle_time;
        private String bottle_count;

        public String getBottle_drunk() {
            return bottle_drunk;
        }

        public String getBootle_time() {
            return bootle_time;
        }

        public String getBottle_count() {
            return bottle_count;
        }
    }
}
