/*
 * Gson data model for the departed-children replies. The top level can carry a list of rooms with
 * their departed children, a list of parents, a single record and a child. DepartedChildItem pairs
 * a DepartedRoom with its children. DepartedChild is one leaving record with signature names,
 * images and date strings. Name getters return capitalised forms, while setters store values as
 * given.
 */
package link.admin_side.children.leaving.overview.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChildObject;

import org.apache.commons.lang3.text.WordUtils;

public class LeavingChildrenItems implements Serializable {

    /**
     * Filled from the parents key of the reply.
     */
    private List<DepartedChildParent> parents;
    /**
     * This can be null when the key is absent; the screens then show an empty list.
     */
    private List<DepartedChildItem> departed;
    /**
     * A single leaving record, filled from the record key.
     */
    private DepartedChildItem.DepartedChild record;
    /**
     * The only top-level field with a setter, so callers can attach a child after parsing.
     */
    private BaseChildObject child;

    public List<DepartedChildItem> getDeparted() {
        return departed;
    }

    public List<DepartedChildParent> getParents() {
        return parents;
    }

    public DepartedChildItem.DepartedChild getRecord() {
        return record;
    }

    public BaseChildObject getChild() {
        return child;
    }

    public void setChild(BaseChildObject child) {
        this.child = child;
    }

    /**
     * One room of the overview. Its children list feeds the overview rows, and rooms with a null
     * list are skipped by the fragment.
     */
    public static class DepartedChildItem {
        private DepartedRoom room;
        private List<DepartedChild> children;

        /**
         * Reads the JSON key departed inside a room item under a different Java name. The overview
         * screen does not read it.
         */
        @SerializedName("departed")
        private List<DepartedChild> departedParent;

        public DepartedRoom getRoom() {
            return room;
        }

        public List<DepartedChild> getChildren() {
            return children;
        }

        public List<DepartedChild> getDepartedParent() {
            return departedParent;
        }


        /**
         * Room header data: image and title become the section's image and title. The overview
         * does not read id.
         */
        public static class DepartedRoom {
            private String image;
            private String title;
            private String id;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }
        }

        /**
         * Serializable so records and lists of records can be passed as Intent extras to the add
         * and edit screens.
         */
        public static class DepartedChild implements Serializable {
            /**
             * Field names are the JSON keys, since no SerializedName renames them here.
             */
            private String first_name;
            private String last_name;
            private String id;
            private String date_leaving;
            private String dob;
            private String chid;
            private String image;
            private String room;
            private String room_name;
            private String child_id;
            private String sig_1_name;
            private String sig_1_image;
            /**
             * The overview tests the three datetime strings with DateUtils.isValidDate to decide
             * signed state, and an invalid value counts as not signed.
             */
            private String sig_1_datetime;
            private String sig_2_name;
            private String sig_2_image;
            private String sig_2_datetime;
            private String admin_name;
            private String admin_image;
            private String admin_datetime;
            private BaseChildObject child;
            private String admin_id;
            private String added;

            public String getRoom_name() {
                return room_name;
            }

            public String getChild_id() {
                return child_id;
            }

            /**
             * Returns a fully capitalised form, so mARY ann gives Mary Ann, and null gives null.
             * The stored value stays raw, so calling setFirst_name and then getFirst_name can
             * return a different string.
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

            public String getId() {
                return id;
            }

            public String getDate_leaving() {
                return date_leaving;
            }

            public String getChid() {
                return chid;
            }

            public String getSig_1_name() {
                return sig_1_name;
            }

            public String getSig_1_image() {
                return sig_1_image;
            }

            public String getSig_1_datetime() {
                return sig_1_datetime;
            }

            public String getSig_2_name() {
                return sig_2_name;
            }

            public String getSig_2_image() {
                return sig_2_image;
            }

            public String getSig_2_datetime() {
                return sig_2_datetime;
            }

            public String getAdmin_name() {
                return admin_name;
            }

            public String getAdmin_image() {
                return admin_image;
            }

            public String getAdmin_datetime() {
                return admin_datetime;
            }

            public String getAdmin_id() {
                return admin_id;
            }

            public String getAdded() {
                return added;
            }

            /**
             * Setters exist only for the fields below. The date fields and the signature name
             * fields cannot be changed after parsing.
             */
            public void setChild_id(String child_id) {
                this.child_id = child_id;
            }

            public void setFirst_name(String first_name) {
                this.first_name = first_name;
            }

            public void setLast_name(String last_name) {
                this.last_name = last_name;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setRoom(String room) {
                this.room = room;
            }

            public void setRoom_name(String room_name) {
                this.room_name = room_name;
            }

            public void setSig_1_image(String sig_1_image) {
                this.sig_1_image = sig_1_image;
            }

            public void setSig_2_image(String sig_2_image) {
                this.sig_2_image = sig_2_image;
            }

            public String getDob() {
                return dob;
            }

            public void setDob(String dob) {
                this.dob = dob;
            }

            public BaseChildObject getChild() {
                return child;
            }

            public void setChild(BaseChildObject child) {
                this.child = child;
            }
        }
    }

    /**
     * A parent as sent in the parents list. It is Serializable like DepartedChild.
     */
    public static class DepartedChildParent implements Serializable {
        private String id;
        private String first_name;
        private String last_name;

        public String getId() {
            return id;
        }

        public String getFirst_name() {
            // Unlike DepartedChild, only the first letter of each word is raised and the rest is
            // kept, so mARY gives MARY.
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }
    }
}
