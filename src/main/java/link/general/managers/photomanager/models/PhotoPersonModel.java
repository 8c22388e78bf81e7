package link.general.managers.photomanager.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The child the photos are for, passed to the photo manager screens as the "baby" extra.
 */
public class PhotoPersonModel implements Serializable {

    /**
     * Takes either the camelCase or the snake_case key, so the same model parses both naming
     * styles.
     */
    @SerializedName(value = "firstName", alternate = {"first_name"})
    private String firstName;

    @SerializedName(value = "birthday", alternate = {"birth"})
    private String birthday;

    /**
     * No alternate keys: only "image" fills this.
     */
    private String image;

    @SerializedName(value = "roomTitle", alternate = {"room_title"})
    private String roomTitle;

    public String getFirstName() {
        return firstName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getImage() {
        return image;
    }

    public String getRoomTitle() {
        return roomTitle;
    }
}
