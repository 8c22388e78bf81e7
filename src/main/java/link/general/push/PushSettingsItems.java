/*
 * Gson target for the push settings list: a result array of sections, each with a name and its
 * pushes, and each push with an id, short and long names and a status string. With no setters,
 * values come only from deserialization.
 */
package link.general.push;

import java.util.List;

public class PushSettingsItems {

    private List<PushSettingsItem> result;

    public List<PushSettingsItem> getResult() {
        return result;
    }

    public static class PushSettingsItem {
        private String sectionName;
        private List<PushSettingsInnerItem> pushes;

        public List<PushSettingsInnerItem> getPushes() {
            return pushes;
        }

        public String getSectionName() {
            return sectionName;
        }

        public static class PushSettingsInnerItem {
            private String id;
            private String shortName;
            private String longName;
            private String status;

            public String getId() {
                return id;
            }

            public String getShortName() {
                return shortName;
            }

            public String getLongName() {
                return longName;
            }

            /**
             * The settings screen treats exactly "1" as enabled; any other value counts as off.
             */
            public String getStatus() {
                return status;
            }
        }
    }
}
