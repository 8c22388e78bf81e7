/*
 * Serializable list of linked records, each holding a child's identifiers, room, images and first
 * and last names. Name getters return capitalizeFully output, and toString joins the two names, so
 * a Parent prints as its display name. Three fields are public and have no accessors, while the
 * rest are private with paired getters and setters. Setters store names exactly as given;
 * capitalization is applied only when the names are read.
 */
package link.admin_side.parent.parentalAccess.data;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class Parents implements Serializable {

    /**
     * Serializable list of Parent entries; null unless assigned by deserialization, since nothing
     * here sets it.
     */
    private List<Parent> listStedParent;

    public List<Parent> getListStedParent() {
        return listStedParent;
    }

    public static class Parent implements Serializable {
        /**
         * These three fields are public with no accessors, unlike the private fields below.
         */
        public String age_month;
		public String birth;
		public String room_title;

		private String id;
        private String title;
        private String image;
        private String rid;
        private String chid2;
        private String chid3;
        private String first_name;
        private String room;

        private String last_name;

        private String child_image;

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        /**
         * Capitalizes on every read; the setter stores the raw value unchanged.
         */
        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChild_image() {
            return child_image;
        }

        public void setChild_image(String child_image) {
            this.child_image = child_image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getChid2() {
            return chid2;
        }

        public void setChid2(String chid2) {
            this.chid2 = chid2;
        }

        public String getChid3() {
            return chid3;
        }

        public void setChid3(String chid3) {
            this.chid3 = chid3;
        }

		/**
		 * Joins the capitalized names with a space, so "jOHN" and "smith" print as "John Smith". A
		 * missing name prints as "null", because capitalizeFully returns null and concatenation
		 * turns it into that text.
		 */
		@Override
		public String toString() {
			return getFirst_name() + " " + getLast_name();
		}
    }
}
