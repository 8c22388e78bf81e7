/*
 * Holds the image list that sits in a photo gallery response's data section.
 */
package link.admin_side.galleries.imagegallery.overview.data;

import java.util.List;

import link.admin_side.galleries.imagegallery.view.GalleryImage;

public class GetPhotoGalleryResponseData {

    public List<GalleryImage.ImageGallery> images;

}
