/*
 * Gson data model for the waiting-list reply: the outer object holds a list of entries, and each
 * entry pairs a child record with an old room, a new room and a change date. Fields are matched to
 * JSON keys by their own names, so renaming a field changes the key it reads; english is the
 * exception, pinned by SerializedName. Almost every value, counts and flags included, is kept as a
 * String. The nested types implement Serializable, so a whole reply can be serialized only while
 * every nested type does too.
 */
package link.admin_side.children.waiting.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class WaitingChildrenItems implements Serializable {

    /**
     * Inside this class the simple name WaitingChildItem resolves to the nested class below, not
     * to the top-level class of the same name in this package, so each entry carries old and new
     * rooms. There is no setter, so outside this class the list is set only by reflection such as
     * Gson's, and it stays null if the key is absent.
     */
    private List<WaitingChildItem> children;

    public List<WaitingChildItem> getChildren() {
        return children;
    }

    /**
     * Room snapshot used for both sides of a room change; every value, ratio and numChildren
     * included, stays a String exactly as sent, so callers parse numbers themselves and get null
     * for missing keys.
     */
    public static class WaitingRoom implements Serializable{
        private String id;
        private String title;
        private String from;
        private String to;
        private String ratio;
        private String numChildren;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getRatio() {
            return ratio;
        }

        public String getNumChildren() {
            return numChildren;
        }
    }

    /**
     * Full child record: personal details, emergency contact fields with the ec_ prefix, a block
     * of short-named string fields, child address fields with the ch_ prefix and admission
     * details, mostly exposed through read-only getters.
     */
    public static class WaitingChild implements Serializable {
        private String id;
        private String first_name;
        private String last_name;
        private String image;
        /**
         * room, room_title, house and block are public; room_title, house and block have no
         * getter, so other code can reach them only as fields.
         */
        public String room;
        public String room_title;
        private String visitdate;
        private String birth;
        private String starting;
        private String gender;

        private String finished;
        private String ec_first_name;
        private String ec_last_name;
        private String ec_house;
        public String house;
        private String ec_street_1;
        private String ec_street_2;
        private String ec_area;
        private String ec_town;
        private String ec_county;
        private String ec_postcode;
        private String ec_telephone;
        private String ec_mobile;
        private String ec_workplace;
        private String ec_work_telephone;
        private String ec_doctor_name;
        private String ec_doctor_tel;

        private String dip;
        private String hib;
        private String mea;
        private String mum;
        private String pol;
        private String rub;
        private String tet;
        private String who;

        private String ch_street_1;
        private String ch_area;
        private String ch_town;
        private String ch_postcode;
        private String ch_county;
        public String block;

        /**
         * The only primitive field here: when the key is missing it stays false rather than null.
         */
        private boolean parent_show_alert;
        private String requirements;
        @SerializedName("english_as_addition")
        private String english;
        private String senco;
        private String hoursfees;
        private String in_nappies;
        private String premium;
        private String funded;

        private String referred;
        private String published;

        /**
         * Returns the raw id string; this class has no getId, so code that expects one must call
         * this instead.
         */
        public String getIdNumber() {
            return id;
        }

        /**
         * capitalizeFully lowercases the rest of each whitespace-separated word, e.g. "mARY-ann
         * o'neil" becomes "Mary-ann O'neil"; a null name stays null, and the stored value itself
         * is not changed.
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

        public String getBirth() {
            return birth;
        }

        public String getStarting() {
            return starting;
        }

        public String getVisitdate() {
            return visitdate;
        }

        public String getGender() {
            return gender;
        }

        public String getFinished() {
            return finished;
        }

        public String getEc_first_name() {
            return ec_first_name;
        }

        public String getEc_last_name() {
            return ec_last_name;
        }

        public String getEc_house() {
            return ec_house;
        }

        public String getEc_street_1() {
            return ec_street_1;
        }

        public String getEc_street_2() {
            return ec_street_2;
        }

        public String getEc_area() {
            return ec_area;
        }

        public String getEc_town() {
            return ec_town;
        }

        public String getEc_county() {
            return ec_county;
        }

        public String getEc_postcode() {
            return ec_postcode;
        }

        public String getEc_telephone() {
            return ec_telephone;
        }

        public String getEc_mobile() {
            return ec_mobile;
        }

        public String getEc_workplace() {
            return ec_workplace;
        }

        public String getEc_work_telephone() {
            return ec_work_telephone;
        }

        public String getEc_doctor_name() {
            return ec_doctor_name;
        }

        public String getEc_doctor_tel() {
            return ec_doctor_tel;
        }

        public String getDip() {
            return dip;
        }

        public String getHib() {
            return hib;
        }

        public String getMea() {
            return mea;
        }

        public String getMum() {
            return mum;
        }

        public String getPol() {
            return pol;
        }

        public String getRub() {
            return rub;
        }

        public String getTet() {
            return tet;
        }

        public String getWho() {
            return who;
        }

        public String getCh_street_1() {
            return ch_street_1;
        }

        public String getCh_area() {
            return ch_area;
        }

        public String getCh_town() {
            return ch_town;
        }

        public String getCh_postcode() {
            return ch_postcode;
        }

        public String getCh_county() {
            return ch_county;
        }

        public boolean isParent_show_alert() {
            return parent_show_alert;
        }

        public String getSenco() {
            return senco;
        }

        public String getPublished() {
            return published;
        }

        public String getRequirements() {
            return requirements;
        }
        public String getHoursfees() {
            return hoursfees;
        }

        public String getReferred() {
            return referred;
        }

        public String getFunded() {
            return funded;
        }

        /**
         * Only funded, premium, in_nappies and english have setters, so these four private fields
         * are the ones that can be changed on a parsed child.
         */
        public void setFunded(String funded) {
            this.funded = funded;
        }

        public String getPremium() {
            return premium;
        }

        public void setPremium(String premium) {
            this.premium = premium;
        }

        public String getIn_nappies() {
            return in_nappies;
        }

        public void setIn_nappies(String in_nappies) {
            this.in_nappies = in_nappies;
        }

        public String getEnglish() {
            return english;
        }

        public void setEnglish(String english) {
            this.english = english;
        }
    }

    /**
     * Entry of the children list: id, new_child and date_change as strings, plus the child and its
     * old and new rooms. oldRoom and newRoom are camelCase, so their JSON keys follow a different
     * style from the snake_case keys around them.
     */
    public static class WaitingChildItem implements Serializable {

        private String id;
        private String new_child;
        private String date_change;
        private WaitingChild child;
        private WaitingRoom oldRoom;
        private WaitingRoom newRoom;

        public String getId() {
            return id;
        }

        public String getNew_child() {
            return new_child;
        }

        public String getDate_change() {
            return date_change;
        }

        public WaitingChild getChild() {
            return child;
        }

        public WaitingRoom getOldRoom() {
            return oldRoom;
        }

        public WaitingRoom getNewRoom() {
            return newRoom;
        }
    }
}
