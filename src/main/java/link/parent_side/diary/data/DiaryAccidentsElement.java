package link.parent_side.diary.data;

import com.google.gson.annotations.SerializedName;

/**
 * One accident of the diary day; type is snake_case (e.g. "head_bump") and shown capitalised.
 */
public class DiaryAccidentsElement {

    /**
     * Gson maps each field by its SerializedName string, so renaming the Java field is harmless,
     * but changing the string breaks parsing.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("childId")
    private String childId;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    /**
     * Full URL of the accident photo, shown as the single image of the row.
     */
    @SerializedName("image")
    private String image;

    /**
     * A raw string; it is not parsed here.
     */
    @SerializedName("datetime")
    private String datetime;

    public String getId() {
        return id;
    }

    public String getChildId() {
        return childId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getDatetime() {
        return datetime;
    }
}
