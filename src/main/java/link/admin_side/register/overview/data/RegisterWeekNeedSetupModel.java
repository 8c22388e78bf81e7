package link.admin_side.register.overview.data;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of the "result" object the register returns when children still need their
 * bookkeeping setup: the children to set up, each passed on to
 * BookkeepingChildrenActivity as the "setupModel" extra.
 */
public class RegisterWeekNeedSetupModel implements Serializable {
    /**
     * Gson leaves this null when the answer has no "childSetup" key, so check before iterating.
     */
    private List<RegisterWeekNeedSetupItem> childSetup;

    public List<RegisterWeekNeedSetupItem> getChildSetup() {
        return childSetup;
    }

    public static class RegisterWeekNeedSetupItem implements Serializable {
        private String id;
        /**
         * These snake_case names are the JSON keys themselves; renaming a field stops it being
         * filled.
         */
        private String first_name;
        private String last_name;

        public String getId() {
            return id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }
}
