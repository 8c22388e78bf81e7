/*
 * Gson maps each JSON key named in a SerializedName annotation onto its private field, and keys
 * absent from the response leave their fields null. All six fields are strings, including the ids
 * and the timestamp, and the getters only return what Gson wrote.
 */
package link.parent_side.diary.data;

import com.google.gson.annotations.SerializedName;

/**
 * A record that needs the parent's attention; type names the record kind (e.g. "authorized_person").
 */
public class DiaryAttentionElement {

    @SerializedName("id")
    private String id;

    @SerializedName("childId")
    private String childId;

    @SerializedName("type")
    private String type;

    @SerializedName("heading")
    private String heading;

    /**
     * HTML text.
     */
    @SerializedName("text")
    private String text;

    /**
     * ISO 8601.
     */
    @SerializedName("datetime")
    private String datetime;

    public String getId() {
        return id;
    }

    public String getChildId() {
        return childId;
    }

    public String getType() {
        return type;
    }

    public String getHeading() {
        return heading;
    }

    public String getText() {
        return text;
    }

    public String getDatetime() {
        return datetime;
    }
}
