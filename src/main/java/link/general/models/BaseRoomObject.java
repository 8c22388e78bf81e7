package link.general.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A room as the server sends it in lists of rooms (id, title, image).
 */
public class BaseRoomObject implements Serializable {

    /**
     * Gson fills id from whichever of these keys appears. If several appear, the last one read
     * wins. It is a boxed Long, so it stays null when none matches.
     */
    @SerializedName(value = "id", alternate = {"room_id", "rid", "Id"})
    private Long id;

    @SerializedName(value = "title", alternate = {"room_title", "name", "Title"})
    private String title;

    @SerializedName(value = "image", alternate = {"room_image", "Image"})
    private String image;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
