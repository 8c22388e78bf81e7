/*
 * Serializable child record that Gson can fill from several server spellings of each key, with a
 * generic relationships slot whose type the caller chooses. The name getters return capitalised
 * text, and two values are derived from stored fields: a full name and an age computed from the
 * birth string.
 */
package link.general.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import link.general.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;

public class BaseChildObject<T> implements Serializable {

    /**
     * Gson maps the value key and every alternate onto this one field, so payloads using id,
     * child_id, chid or Id all fill it; the same applies to the annotated fields below.
     */
    @SerializedName(value = "id", alternate = {"child_id", "chid", "Id"})
    private Long id;

    @SerializedName(value = "firstName", alternate = {"first_name", "First_name"})
    private String firstName;

    @SerializedName(value = "lastName", alternate = {"last_name", "lats_name", "Last_name"})
    private String lastName;

    @SerializedName(value = "image", alternate = {"Image"})
    private String image;

    @SerializedName(value = "birth", alternate = {"birthday", "Birth"})
    private String birth;

    /**
     * Six alternate keys, including age, feed this stored month count, which
     * getAgeConvertedFromBirth does not read.
     */
    @SerializedName(value = "ageInMonths", alternate = {"month_count", "date_birth_months", "months", "birth_age", "age", "Age"})
    private Integer ageInMonths;

    /**
     * No annotation, so with Gson's default naming the JSON key must be exactly gender.
     */
    private String gender;

    @SerializedName(value = "roomId", alternate = {"room_id", "room", "id_room", "Room_id", "roomID"})
    private Long roomId;

    @SerializedName(value = "roomTitle", alternate = {"room_name", "roomName", "room_title", "title", "Room_title"})
    private String roomTitle;

    /**
     * The caller's T fixes the nested object type, for example BaseRelationshipsRoom; with Gson
     * the concrete T has to come from the parse type, otherwise the value is read as a generic
     * map.
     */
    private T relationships;

    public BaseChildObject() {
    }

    public BaseChildObject(Long id, String firstName, String lastName, String image, String birth, Integer ageInMonths, String gender, Long roomId, String roomTitle, T relationships) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.image = image;
        this.birth = birth;
        this.ageInMonths = ageInMonths;
        this.gender = gender;
        this.roomId = roomId;
        this.relationships = relationships;
        this.roomTitle = roomTitle;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Capitalises only the first character and keeps the rest as stored: "anna" gives "Anna" and
     * "mcDonald" gives "McDonald", while a null name stays null.
     */
    public String getFirstName() {
        return StringUtils.capitalize(firstName);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return StringUtils.capitalize(lastName);
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public Integer getAgeInMonths() {
        return ageInMonths;
    }

    public void setAgeInMonths(Integer ageInMonths) {
        this.ageInMonths = ageInMonths;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public T getRelationships() {
        return relationships;
    }

    public void setRelationships(T relationships) {
        this.relationships = relationships;
    }

    /**
     * Each part goes through %s, so a null part prints as the word null: first name "anna" with a
     * null last name gives "Anna null".
     */
    public String getFullName() {
        return String.format("%s %s", StringUtils.capitalize(firstName), StringUtils.capitalize(lastName));
    }

    /**
     * Computed from the birth string by DateUtils.getAge, not taken from the stored ageInMonths.
     */
    public int getAgeConvertedFromBirth() {
        return DateUtils.getAge(this.birth);
    }
}
