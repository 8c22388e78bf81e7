/*
 * Plain data holder for one record: room, name, date of birth and age kept as strings, plus eight
 * two-level string-keyed maps ending in ProgressModelItem entries.
 */
package link.admin_side.wellbeing.model;

import java.util.HashMap;

public class WellbeingModelType {
        public String AssignedRoom;
        private String FirstName;
        private String LastName;
        public String DateOfBirth;
        public String Age;
        /**
         * Two lookups reach an item, outer key then inner key; HashMap.get returns null for a
         * missing outer key, so check it before the inner get.
         */
        public HashMap<String, HashMap<String, ProgressModelItem>> ac;
        public HashMap<String, HashMap<String, ProgressModelItem>> he;
        public HashMap<String, HashMap<String, ProgressModelItem>> rb;
        public HashMap<String, HashMap<String, ProgressModelItem>> nu;
        public HashMap<String, HashMap<String, ProgressModelItem>> sa;
        public HashMap<String, HashMap<String, ProgressModelItem>> at;
        public HashMap<String, HashMap<String, ProgressModelItem>> in;
        public HashMap<String, HashMap<String, ProgressModelItem>> rd;


        /**
         * Static, so it can be created without a WellbeingModelType; the three Object fields take
         * any value, so check the runtime type before casting.
         */
        public static class ProgressModelItem{
            public Object StartPoint;
            public Object NextStep;
            public String DateAchieved;
            public String NSStatus;
            public String Admin;
            public Object ObsNotes;
            public String Video;
            public String Photo;
            public String AlertStatus;
        }

}
