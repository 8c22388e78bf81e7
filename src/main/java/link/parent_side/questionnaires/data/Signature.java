package link.parent_side.questionnaires.data;

/**
 * A signature given on a questionnaire, as the API sends it.
 */
public class Signature {

    /**
     * No setters: the fields come only from the API reply, and id has no getter at all.
     */
    private Long id;
    private Long userId;
    private String name;
    private String datetime;
    private String imagePath;

    public Long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getImagePath() {
        return imagePath;
    }
}
