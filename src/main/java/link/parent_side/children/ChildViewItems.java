/*
 * Holds the Gson model for the parent-side child list response. ChildrenParentSideView parses the
 * server's data object into it, so the field names must match the JSON keys exactly. Each
 * ParentChild adds a child's profile entries and parents to the base Child record. ProfileItem
 * rows are shown as title and value pairs. ParentItem holds a parent's contact, address and
 * emergency details, and returns its first and last names capitalised word by word.
 */
package link.parent_side.children;

import java.io.Serializable;
import java.util.List;

import link.admin_side.children.data.Child;

import org.apache.commons.lang3.text.WordUtils;

public class ChildViewItems {

    /**
     * Filled from the result array of the data object. It stays null when the key is missing, and
     * the caller checks for that case.
     */
    public List<ParentChild> result;

    /**
     * This is an inner class, so each instance is tied to an enclosing ChildViewItems.
     */
    public class ParentChild extends Child {

        /**
         * These entries become rows of the profile card. Only title and title2_itemdata are read
         * for display.
         */
        public List<ProfileItem> childProfile; 
        public List<ParentItem> parents;

    }

    /**
     * One profile question and its answer. title2_itemdata holds the value that is shown under
     * title.
     */
    public class ProfileItem  implements Serializable{
        public String chid;
        public String content;
        public String id;
        public String idname;
        public String title;
        public String title2_itemdata;
        public String type;
    }

    /**
     * Apart from the two name fields, all fields are public Strings copied from the JSON as they
     * arrive.
     */
    public class ParentItem {

        public String ch_area;
        public String ch_county;
        public String ch_postcode;
        public String ch_street_1;
        public String ch_town;
        /**
         * The names are private so that they can only be read through the capitalising getters
         * below.
         */
        private String first_name;
        private String last_name;

        public String area;
        public String bookkeeping;
        public String chid;
        public String chid2;
        public String chid3;
        public String communicate;
        public String contracts;
        public String county;
        public String dailynotes;
        public String diaries;
        public String dip;
        public String ec_area;
        public String ec_county; 
        public String ec_doctor_name;
        public String ec_doctor_tel;
        private String ec_first_name;
        public String ec_house;
        private String ec_last_name;
        public String ec_mobile;
        public String ec_postcode;
        public String ec_street_1;
        public String ec_street_2;
        public String ec_telephone;
        public String ec_town;
        public String ec_work_telephone;
        public String ec_workplace;
        public String email;
        public String gallery;
        public String hib;
        public String house;
        public String image;
        public String meal_planning;
        public String medical;
        public String mobile;
        public String mum;
        public String nextsteps;
        public String observations;
        public String permissions;
        public String phone;
        public String pol;
        public String policies;
        public String postcode;
        public String progress;
        public String questionnaires;
        public String register;
        public String risk_assessments;
        public String rub;
        public String status;
        public String street_1;
        public String street_2;
        public String tet;
        public String town;
        public String uid;
        public String who;
        public String work_telephone; 
        public String workplace;
        public String mea;

        /**
         * capitalizeFully lowercases the value and then capitalises each word, so "mcDONALD"
         * becomes "Mcdonald". A null name stays null.
         */
        public String getLast_name() {
            return WordUtils.capitalizeFully(last_name);
        }

        public String getFirst_name() {
            return WordUtils.capitalizeFully(first_name);
        }
    }

}
