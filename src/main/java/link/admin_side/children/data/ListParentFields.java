/*
 * Maps a JSON response that carries a list of parents, a child summary and a profile list into
 * plain objects. ParentItem and the nested ChildItem are static nested classes that hold strings.
 * The JSON keys are the field names except where @SerializedName gives another, such as street_1
 * and work_telephone. Parent names come back capitalized and other values unchanged. The nested
 * ChildItem shares its simple name with the top-level ChildItem in this package but has its own
 * smaller set of fields.
 */
package link.admin_side.children.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.parent_side.children.ChildViewItems;

import org.apache.commons.lang3.text.WordUtils;

public class ListParentFields implements Serializable {
    @SerializedName("parents")
    public List<ParentItem> parentItems;
    @SerializedName("child")
    public ChildItem childItem;
    /**
     * There is no annotation, so the JSON key is profile, the field name.
     */
    public List<ChildViewItems.ProfileItem> profile;

    /**
     * Serializable like the outer class, so a parsed list can go through Java serialization with
     * it.
     */
    public static class ParentItem implements Serializable {
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        /**
         * house and street_2 are public and have no getters.
         */
        public String house;
        @SerializedName("street_1")
        private String street;
        public String street_2;
        private String area;
        private String town;
        private String county;
        private String postcode;
        private String phone;
        private String mobile;
        private String email;
        private String workplace;
        @SerializedName("work_telephone")
        private String workTel;
        private String gender;

        public String getFirstName() {
            // Capitalizes each word of the stored name, so "o'NEIL" gives "O'neil"; null stays
            // null.
            return WordUtils.capitalizeFully(firstName);
        }

        public String getLastName() {
            return WordUtils.capitalizeFully(lastName);
        }

        public String getStreet() {
            return street;
        }

        public String getArea() {
            return area;
        }

        public String getTown() {
            return town;
        }

        /**
         * Returns the county field.
         */
        public String getCountry() {
            return county;
        }

        public String getPhone() {
            return phone;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWorkplace() {
            return workplace;
        }

        public String getEmail() {
            return email;
        }

        public String getWorkTel() {
            return workTel;
        }

        public String getPostcode() {
            return postcode;
        }

        /**
         * gender is the only ParentItem field with a setter.
         */
        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }
    }

    /**
     * Unlike the top-level Child, english here is private, and room and room_title have getters
     * but no setters.
     */
    public static class ChildItem implements Serializable {
        private String funded;
        /**
         * Filled from the key english_as_addition.
         */
        @SerializedName("english_as_addition")
        private String english;
        private String premium;
        private String in_nappies;
        private String senco;
        private String room;
        private String room_title;

        public String getFunded() {
            return funded;
        }

        public void setFunded(String funded) {
            this.funded = funded;
        }

        public String getEnglish() {
            return english;
        }

        public void setEnglish(String english) {
            this.english = english;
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

        public String getSenco() {
            return senco;
        }

        public void setSenco(String senco) {
            this.senco = senco;
        }

        public String getRoom() {
            return room;
        }

        public String getRoom_title() {
            return room_title;
        }
    }
}
