/*
 * Carries a list of photo entries, each with author names, text fields and a nested set of base
 * paths. The display items join those paths with a file name to build image addresses.
 */
package link.parent_side.gallery.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class NewPhotoParentItems implements Serializable {
    public List<NewPhotoParentItem> data;

    public static class NewPhotoParentItem implements Serializable {
        public String id;

        /**
         * Gson fills these private fields from the author_first_name and author_last_name keys, so
         * the field names differ from the JSON.
         */
        @SerializedName("author_first_name")
        private String f_name;

        @SerializedName("author_last_name")
        private String l_name;

        /**
         * The grid item appends imagename to the thumbnail path when it is non-empty and falls
         * back to image otherwise.
         */
        public String imagename;
        public String chid;
        public String datetime;
        public String description;
        /**
         * Holds base paths only: callers add the file name, as in path.resized + image for the
         * list view or path.thumb + imagename for the grid.
         */
        public NewPhotoParentModel path;
        public String title;
        public String uid;
        public String image;
        public String timestamp;

        /**
         * capitalizeFully lowercases each word and then uppercases its first letter, so "mARY ann"
         * becomes "Mary Ann"; a null name stays null.
         */
        public String getF_name() {
            return WordUtils.capitalizeFully(f_name);
        }

        public String getL_name() {
            return WordUtils.capitalizeFully(l_name);
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setChid(String chid) {
            this.chid = chid;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPath(NewPhotoParentModel path) {
            this.path = path;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setF_name(String f_name) {
            this.f_name = f_name;
        }

        public void setL_name(String l_name) {
            this.l_name = l_name;
        }

        public String getImagename() {
            return imagename;
        }

        public void setImagename(String imagename) {
            this.imagename = imagename;
        }
    }

    /**
     * Each field is a path prefix for one rendition of the same picture: the original, a resized
     * copy or a thumbnail.
     */
    public static class NewPhotoParentModel implements Serializable {
        public String path;
        public String resized;
        public String thumb;
    }

}
