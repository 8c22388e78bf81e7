package link.admin_side.diaries.diaryeditor.photo.comments;

import java.io.Serializable;

/**
 * One comment on a photo, as the gallery_comments answers list it; filled by Gson.
 */
public class Comment implements Serializable {

    /**
     * The field names, underscore included, are the JSON keys; renaming one leaves it unfilled.
     */
    private String id;
    private String author;
    private String author_image;
    private String content;
    private String datetime;

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthor_image() {
        return author_image;
    }

    public String getContent() {
        return content;
    }

    public String getDatetime() {
        return datetime;
    }
}
