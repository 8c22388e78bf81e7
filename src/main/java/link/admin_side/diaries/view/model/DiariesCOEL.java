package link.admin_side.diaries.view.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Characteristics of Effective Learning (json/coel asset): groups, each with its numbered
 * items. Group and item positions are the ids that notes store.
 */
public class DiariesCOEL extends ArrayList<DiariesCOEL.CoelGroup> implements Serializable {

    /**
     * The position of a group in the list is its stored id, so reordering the asset changes what
     * saved notes point to.
     */
    public static class CoelGroup implements Serializable {
        private String groupName;
        /**
         * Null when the asset gives a group no items.
         */
        private List<CoelItem> items;

        public String getGroupName() {
            return groupName;
        }

        public List<CoelItem> getItems() {
            return items;
        }
    }

    /**
     * The id is text as the asset gives it.
     */
    public static class CoelItem implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
