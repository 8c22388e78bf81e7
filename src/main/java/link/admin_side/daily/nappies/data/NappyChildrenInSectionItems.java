/*
 * Same room-grouped nappy list as NappyChildrenItems, but each child is a NappyChildIn.
 * NappyChildIn adds an in_nappies string to the inherited nappy child fields.
 */
package link.admin_side.daily.nappies.data;

import java.io.Serializable;
import java.util.List;

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;

public class NappyChildrenInSectionItems {

    private List<NappyChildrenItemIn> nappies;

    public List<NappyChildrenItemIn> getNappies() {
        return nappies;
    }

    public void setNappies(List<NappyChildrenItemIn> nappies) {
        this.nappies = nappies;
    }

    public static class NappyChildrenItemIn implements Serializable {

        /**
         * Room type borrowed from the leaving-children models.
         */
        private LeavingChildrenItems.DepartedChildItem.DepartedRoom room;
        private List<NappyChildIn> children;

        public LeavingChildrenItems.DepartedChildItem.DepartedRoom getRoom() {
            return room;
        }

        public List<NappyChildIn> getChildren() {
            return children;
        }

        /**
         * Inherits napId and the wet, soiled, soiledParent and dry lists, along with their JSON
         * key mappings, from NappyChild.
         */
        public static class NappyChildIn extends NappyChildrenItems.NappyChildrenItem.NappyChild implements Serializable {

            /**
             * Kept exactly as received, with no parsing into a boolean.
             */
            private String in_nappies;

            public String getIn_nappies() {
                return in_nappies;
            }
        }
    }
}
