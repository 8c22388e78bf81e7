/*
 * Callbacks keyed by child id and an int gallery type, for entering, checking, choosing a time
 * type or adding images.
 */
package link.admin_side.galleries.imagegallery.overview;

import android.widget.Button;

public interface GalleryTypeListener {
    void enterToGallery(String childName, String childId, String yearId, int galleryType, Button btn_enter);

    void checkGallery(String chid, int galleryType);

    void choiceTimeType(String chid, int galleryType);

    void addImages(String chid, int galleryType);
}
