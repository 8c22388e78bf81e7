/*
 * Gson-mapped model of nappy records grouped by room: a list of items, each pairing a room with
 * its children. Each child extends BaseChildObject with a nap id and lists of ToiletingItem
 * entries for wet, soiled and dry changes. ToiletingItem is also used by the calendar model, so
 * changing it affects both responses.
 */
package link.admin_side.daily.nappies.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.general.models.BaseChildObject;

public class NappyChildrenItems {

    /**
     * Null if the response lacks "nappies"; the setter lets callers replace the whole list.
     */
    private List<NappyChildrenItem> nappies;

    public List<NappyChildrenItem> getNappies() {
        return nappies;
    }

    public void setNappies(List<NappyChildrenItem> nappies) {
        this.nappies = nappies;
    }

    public static class NappyChildrenItem implements Serializable {

        private LeavingChildrenItems.DepartedChildItem.DepartedRoom room;
        private List<NappyChild> children;

        public LeavingChildrenItems.DepartedChildItem.DepartedRoom getRoom() {
            return room;
        }

        public List<NappyChild> getChildren() {
            return children;
        }


        /**
         * One recorded change, with every field held as the raw string from the response; the
         * setters let an entry be built or edited locally before use.
         */
        public static class ToiletingItem implements Serializable {

            private String id;
            private String time;
            private String note;
            private String userId;
            private String type;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        public static class NappyChild extends BaseChildObject implements Serializable {

            /**
             * Only a getter exists, so this is set only when parsed from JSON.
             */
            private String napId;

            public String getNapId() {
                return napId;
            }

            private List<ToiletingItem> wet;

            public List<ToiletingItem> getWet() {
                return wet;
            }

            public void setWet(List<ToiletingItem> wet) {
                this.wet = wet;
            }

            /**
             * The JSON key "solid" fills this list, while "soiled" fills soiledParent below. Two
             * keys map to two fields, so Gson sees no duplicate name.
             */
            @SerializedName("solid")
            private List<ToiletingItem> soiled;

            public List<ToiletingItem> getSoiled() {
                return soiled;
            }

            public void setSoiled(List<ToiletingItem> soiled) {
                this.soiled = soiled;
            }

            /**
             * Takes the "soiled" key, the same key the calendar model maps to its soiled list.
             */
            @SerializedName("soiled")
            private List<ToiletingItem> soiledParent;

            public List<ToiletingItem> getSoiledParent() {
                return soiledParent;
            }

            public void setSoiledParent(List<ToiletingItem> soiledParent) {
                this.soiledParent = soiledParent;
            }

            /**
             * No annotation, so it maps to the JSON key "dry"; a missing key leaves it null, not
             * empty.
             */
            private List<ToiletingItem> dry;

            public List<ToiletingItem> getDry() {
                return dry;
            }

            public void setDry(List<ToiletingItem> dry) {
                this.dry = dry;
            }
        }
    }
}
