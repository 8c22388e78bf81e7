/*
 * Holds one serializable comment record (id, author names and image, content and a datetime
 * string) read through getters only, where just the two author-name getters change the stored
 * value on the way out.
 */
package link.admin_side.diaries.diaryeditor.comments;

import java.io.Serializable;

import org.apache.commons.lang3.text.WordUtils;

public class Comment implements Serializable {

    private String did;
    private String author_lname;
    private String author_fname;
    private String author_image;
    private String content;
    private String datetime;

    public String getDid() {
        return did;
    }

    /**
     * capitalizeFully lowercases each word and then capitalizes its first letter, so "aBC dEF"
     * comes back as "Abc Def"; the stored field itself is left unchanged.
     */
    public String getAuthor_lname() {
        return WordUtils.capitalizeFully(author_lname);
    }

    public String getAuthor_fname() {
        return WordUtils.capitalizeFully(author_fname);
    }

    public String getDatetime() {
        return datetime;
    }

    public String datetme;

    public String getAuthor_image() {
        return author_image;
    }

    public String getContent() {
        return content;
    }

}
