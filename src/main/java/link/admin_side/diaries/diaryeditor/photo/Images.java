/*
 * Gson fills the list of Image entries. Each entry carries its ids, names, texts, upload date and
 * a Path with three folder strings.
 */
package link.admin_side.diaries.diaryeditor.photo;

import java.io.Serializable;
import java.util.List;

/**
 * Photos of a diary or gallery as the server lists them; each image's file name is joined to one
 * of its path's folders (full size, resized or thumbnail).
 */
public class Images implements Serializable {

    /**
     * Null when the answer has no "images" key, since it has no initializer.
     */
    private List<Image> images;

    public List<Image> getImages() {
        return images;
    }

    /**
     * Public fields that Gson fills directly; any of the three may be null if the answer leaves it
     * out.
     */
    public static class Path implements Serializable {
        public String path;
        public String resized;
        public String thumb;
    }

    public static class Image implements Serializable {

        /**
         * Unlike the other fields, it is public and has no accessor.
         */
        public String datetime;
        private String id;
        private String image;
        private String imagename;
        private String title;
        private String imagedesc;
        private String dateuploaded;
        private Path path;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public String getImagename() {
            return imagename;
        }

        public void setImagename(String imagename) {
            this.imagename = imagename;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImagedesc() {
            return imagedesc;
        }

        public void setImagedesc(String imagedesc) {
            this.imagedesc = imagedesc;
        }

        public String getDateuploaded() {
            return dateuploaded;
        }

        public void setDateuploaded(String dateuploaded) {
            this.dateuploaded = dateuploaded;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }
    }
}
