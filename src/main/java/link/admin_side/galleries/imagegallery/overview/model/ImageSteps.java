/*
 * Wraps a list of image step items, each a mostly public record of an uploaded image's metadata
 * plus its admin's name. The path and admin names are private and reached only through getters.
 */
package link.admin_side.galleries.imagegallery.overview.model;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;

public class ImageSteps implements Serializable {

    /**
     * Non-static inner class, so building one directly needs an enclosing ImageSteps instance.
     */
    public class ImgStepItem implements Serializable {

        public String id;
        public String uploaddate;
        public String imagename;
        private Images.Path imagepath;
        public String type;
        public String tab;
        public String title;
        public String imgdesc;
        public String chid;
        public String ordering;
        private String admin_first_name;
        private String admin_last_name;
        public String rowid;
        public String audio;
        public String published;
        public String aid;

        public Images.Path getPath() {
            return imagepath;
        }

        public String getAdmin_first_name() {
            return admin_first_name;
        }

        public String getAdmin_last_name() {
            return admin_last_name;
        }
    }

    /**
     * Has no initializer, so getImages returns null until the list is filled.
     */
    private List<ImgStepItem> images;

    public List<ImgStepItem> getImages() {
        return images;
    }
}
