package link.admin_side.diaries.diaryeditor.photo.comments;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "comments" object of a photo's comment answer; the list starts empty, never null.
 */
public class Comments implements Serializable {

    /**
     * The empty list remains only when the answer lacks the "comments" key.
     */
    private List<Comment> comments = new ArrayList<>();

    public List<Comment> getComments() {
        return comments;
    }
}
