/*
 * Holds one child's progress record: name, room, birth date, age and seven area maps. Each map is
 * keyed by one string, then by another, down to a ProgressModelItem. Several item fields are typed
 * Object, so callers check their runtime type before using them.
 */
package link.admin_side.progress.progress_new.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProgressModelEYO implements Serializable {

    public String AssignedRoom;
    private String FirstName;
    private String LastName;
    public String DateOfBirth;
    public String Age;

    public Map<String, HashMap<String, ProgressModelItem>> psed;
    public Map<String, HashMap<String, ProgressModelItem>> pd;
    public Map<String, HashMap<String, ProgressModelItem>> cl;
    public Map<String, HashMap<String, ProgressModelItem>> lt;
    public Map<String, HashMap<String, ProgressModelItem>> mt;
    public Map<String, HashMap<String, ProgressModelItem>> utw;
    public Map<String, HashMap<String, ProgressModelItem>> ead;

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public static class ProgressModelItem implements Comparable {

        public Object StartPoint;
        public String Admin;
        public String DateAchieved;
        public Object NextStep;
        public Object Comments;
        public String NSStatus;
        public String Photo;
        public Object ObsNotes;
        public String AlertStatus;
        public String Video;

        /**
         * Every item compares equal to every other, so a stable sort leaves items in their
         * existing order.
         */
        @Override
        public int compareTo(Object o) {
            return 0;
        }
    }
}
