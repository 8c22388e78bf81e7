/*
 * Holds two lists of photo items, named data and images, both marked Serializable along with the
 * item class. Each item keeps plain string fields and Images.Path values. The two admin name
 * fields are private and are read only through getters that recase them.
 */
package link.parent_side.progress_new.data;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressParentPhotoList implements Serializable {
    public List<ProgressPhotoItem> data;
    public List<ProgressPhotoItem> images;

    public static class ProgressPhotoItem implements Serializable{
        public String id;
        public String uploaddate;
        public String title;
        public String rowid;
        public String published;
        public String ordering;
        public String image;
        public String chid;
        public String datetime;
        public String tab;
        public String item;
        public String description;
        public Images.Path path;
        public Images.Path thumb;
        public Images.Path resized;
        public String type;
        private String admin_last_name;
        private String admin_first_name;
        public String imagename;
        public String imgdesc;
        public Images.Path imagepath;
        /**
         * capitalizeFully upper-cases the first letter of each whitespace-separated word and
         * lower-cases the rest, so "aNNA mARIE" becomes "Anna Marie". A null name stays null.
         */
        public String getAdmin_first_name() {
            return WordUtils.capitalizeFully(admin_first_name);
        }

        public String getAdmin_last_name() {
            return WordUtils.capitalizeFully(admin_last_name);
        }
    }
}
