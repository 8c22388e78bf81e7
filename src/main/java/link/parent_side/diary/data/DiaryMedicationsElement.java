package link.parent_side.diary.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * One medication of the diary day; type tells short and long term apart (e.g. "medication_short_term").
 */
public class DiaryMedicationsElement {

    @SerializedName("id")
    private String id;

    @SerializedName("childId")
    private String childId;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @SerializedName("image")
    private String image;

    /**
     * Null when the key is absent. Check it, and its doses, before reading the latest dose.
     */
    @SerializedName("relationships")
    private Relationships relationships;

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

    public Relationships getRelationships() {
        return relationships;
    }

    /**
     * Linked records of a medication; only its doses are read.
     */
    public static class Relationships {

        /**
         * Doses in time order, so the last one is the latest.
         */
        @SerializedName("doses")
        private List<Dose> doses;

        /**
         * The latest dose is doses.get(doses.size() - 1), which throws on an empty list, so check
         * the size first.
         */
        public List<Dose> getDoses() {
            return doses;
        }
    }

    /**
     * One given dose; datetime is ISO 8601.
     */
    public static class Dose {

        @SerializedName("datetime")
        private String datetime;

        public String getDatetime() {
            return datetime;
        }
    }
}
