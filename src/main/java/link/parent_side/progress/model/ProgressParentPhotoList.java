/*
 * Holds a child's progress photos as two lists of ProgressPhotoItem; the photo fragments read only
 * the images list. Every class here is Serializable, so a whole list can be placed in a fragment
 * Bundle.
 */
package link.parent_side.progress.model;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressParentPhotoList implements Serializable {
    public List<ProgressPhotoItem> data;
    public List<ProgressPhotoItem> images;

    public static class ProgressPhotoItem implements Serializable {
        public String id;

        public String datetime;
        public String title;
        public String uploaddate;
        public String rowid;
        public String imagename;
        /**
         * The photo list row builds its picture URL from the resized field of path followed by the
         * image name.
         */
        public Images.Path path;
        public Images.Path resized;
        public Images.Path thumb;
        public String imgdesc;
        public String published;
        public Images.Path imagepath;
        public String tab;
        public String item;
        public String chid;
        public String ordering;
        public String description;
        public String type;
        public String image;


        /**
         * These names are private and are read only through the getters below. The getters pass
         * them through WordUtils.capitalizeFully, which turns "JANE doe" into "Jane Doe" and
         * leaves null as null.
         */
        private String admin_first_name;
        private String admin_last_name;

        public String getAdmin_first_name() {
            return WordUtils.capitalizeFully(admin_first_name);
        }

        public String getAdmin_last_name() {
            return WordUtils.capitalizeFully(admin_last_name);
        }
    }
}
