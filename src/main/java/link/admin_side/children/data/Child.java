/*
 * Holds one child record read from JSON: names, image, birth, room, start and finish values, a
 * group of ec_-prefixed name, address and telephone fields, funding fields, several short-named
 * fields, a ch_ address and several display fields. Gson matches each field to the JSON key of the
 * same name unless a @SerializedName annotation names another key. Values stay as received
 * strings, and only the name getters change what they return, by capitalizing each word. The class
 * is Serializable, so an instance can go through Java serialization.
 */
package link.admin_side.children.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.text.WordUtils;

public class Child implements Serializable {
    /**
     * A long id defaults to 0 when the key is absent from the JSON, not null.
     */
    private long id;
    private String first_name;
    private String last_name;
    private String image;
    private String birth;
    /**
     * room and room_title are public, so other code can read or write them without getters;
     * ComparatorRoomThenChild reads room_title directly.
     */
    public String room;
    public String room_title;
    private String gender;
    private String who;
    private String starting;
    /**
     * starting and finished hold raw text; nothing here parses them.
     */
    private String finished;
    private String ec_first_name;
    private String ec_last_name;
    private String ec_house;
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
    private String funded;
    /**
     * The JSON key english_as_addition fills this field; it is protected rather than private, so
     * subclasses in other packages can read it.
     */
    @SerializedName("english_as_addition")
    protected String english;
    private String premium;

    private String dip;
    private String hib;
    private String mea;
    private String mum;
    private String pol;
    private String rub;
    private String tet;

    private String ch_street_1;
    private String ch_area;
    private String ch_town;
    private String ch_county;
    private String ch_postcode;

    /**
     * Defaults to false when the key is absent.
     */
    private boolean parent_show_alert;

    private String senco;
    private String published;

    private String in_nappies;
    private String sleeps;
    private String register;
    private String food;
    private String progress;
    private String bottle;
    private String dailynotes;

    /**
     * The JSON keys room_image and deleted_on fill roomImage and deletedDate.
     */
    @SerializedName("room_image")
    private String roomImage;
    @SerializedName("deleted_on")
    private String deletedDate;

    /**
     * block and house are public, have no accessors and are read or written as fields.
     */
    public String block;
    public String house;

    /**
     * Filled from a JSON key named isActive; its accessor pair is isActive and setActive.
     */
    private boolean isActive;


    /**
     * funded, english and premium have both getters and setters, while most other fields have
     * getters only.
     */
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

    public String getRoom() {
        return room;
    }

    public String getRoom_title() {
        return room_title;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns a capitalized copy while the stored value stays as received, so
     * setFirst_name("ANNA") followed by getFirst_name() gives "Anna"; null stays null.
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    /**
     * Returns room_title, the same value as getRoom_title; there is no separate room name field.
     */
    public String getRoom_name() {
        return room_title;
    }

    public String getGender() {
        return gender;
    }

    public String getStarting() {
        return starting;
    }

    public String getFinished() {
        return finished;
    }

    /**
     * The two ec_ name getters capitalize in the same way as the child's own names; the other ec_
     * getters return text unchanged.
     */
    public String getEc_first_name() {
        return WordUtils.capitalizeFully(ec_first_name);
    }

    public String getEc_last_name() {
        return WordUtils.capitalizeFully(ec_last_name);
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

    /**
     * Returned as a primitive, so a missing key reads as false.
     */
    public boolean isParent_show_alert() {
        return parent_show_alert;
    }

    public String getSenco() {
        return senco;
    }

    public String getPublished() {
        return published;
    }

    /**
     * Built from the capitalized getters, so "ann SMITH" prints as "Ann Smith"; a missing name
     * appears as the word null.
     */
    @Override
    public String toString() {
        return getFirst_name() + " " + getLast_name();
    }

    public String getIn_nappies() {
        return in_nappies;
    }

    public void setIn_nappies(String in_nappies) {
        this.in_nappies = in_nappies;
    }

    public String getSleeps() {
        return sleeps;
    }

    public void setSleeps(String sleeps) {
        this.sleeps = sleeps;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getBottle() {
        return bottle;
    }

    public void setBottle(String bottle) {
        this.bottle = bottle;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public String getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(String deletedDate) {
        this.deletedDate = deletedDate;
    }

    public String getDailynotes() {
        return dailynotes;
    }

    public void setDailynotes(String dailynotes) {
        this.dailynotes = dailynotes;
    }

    /**
     * room_title is the only room field with a setter; room is changed by assigning the public
     * field.
     */
    public void setRoom_title(String room_title) {
        this.room_title = room_title;
    }
}
