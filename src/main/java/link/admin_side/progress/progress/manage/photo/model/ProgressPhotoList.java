/*
 * Serializable holder for a list of progress photo entries, each carrying an id, image name,
 * description, title and upload date as strings.
 */
package link.admin_side.progress.progress.manage.photo.model;

import java.io.Serializable;
import java.util.List;

public class ProgressPhotoList implements Serializable {

    public List<ProgressPhotoItem> imagesList;

    public static class ProgressPhotoItem implements Serializable {
        public String id;
        public String imagename;
        public String imgdesc;
        public String title;
        public String uploaddate;
    }
}
