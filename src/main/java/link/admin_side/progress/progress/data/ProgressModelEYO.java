package link.admin_side.progress.progress.data;

import java.util.HashMap;

/**
 * The "newprogressList" of a child's archived progress: for each area of learning, the items by
 * tab and item id, each with its start point, date achieved, next step, notes and media.
 */
public class ProgressModelEYO {
    public String AssignedRoom;
    public String DateOfBirth;
    public String Age;
    /**
     * One map per area of learning: outer key is the tab, inner key the item id, e.g.
     * psed.get(tab).get(itemId).
     */
    public HashMap<String, HashMap<String, ProgressModelItem>> psed;
    public HashMap<String, HashMap<String, ProgressModelItem>> pd;
    public HashMap<String, HashMap<String, ProgressModelItem>> cl;
    public HashMap<String, HashMap<String, ProgressModelItem>> lt;
    public HashMap<String, HashMap<String, ProgressModelItem>> mt;
    public HashMap<String, HashMap<String, ProgressModelItem>> utw;
    public HashMap<String, HashMap<String, ProgressModelItem>> ead;

    /**
     * StartPoint, NextStep, Comments and ObsNotes are typed Object: the answer holds them in more
     * than one shape.
     */
    public static class ProgressModelItem {
        /**
         * Callers must check the runtime type of these four before using them.
         */
        public Object StartPoint;
        public Object NextStep;
        public Object Comments;
        public Object ObsNotes;
        public String DateAchieved;
        public String NSStatus;
        public String Admin;
        public String Video;
        public String Photo;
    }
}
