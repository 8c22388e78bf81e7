/*
 * Holds a list of images, each of which keeps its own copy of the image path.
 */
package link.admin_side.galleries.imagegallery.view;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;

public class GalleryImage implements Serializable {

    private List<ImageGallery> images;

    public GalleryImage() {
    }

    public GalleryImage(List<ImageGallery> images) {
        this.images = images;
    }

    public List<ImageGallery> getImages() {
        return images;
    }

    public void setImages(List<ImageGallery> images) {
        this.images = images;
    }

    /**
     * setPath writes both the inherited path and the local imagepath, so the two stay in step.
     * getPath reads only imagepath, however, so a path stored on the superclass by any other route
     * is not what it returns.
     */
    public static class ImageGallery extends Images.Image implements Serializable {

        private Images.Path imagepath;

        @Override
        public void setPath(Images.Path path) {
            super.setPath(path);
            imagepath = path;
        }

        @Override
        public Images.Path getPath() {
            return imagepath;
        }
    }
}
