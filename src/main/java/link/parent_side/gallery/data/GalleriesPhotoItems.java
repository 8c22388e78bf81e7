/*
 * Holds a keyed set of child records, each carrying its counts of diary photos and videos on top
 * of the shared child fields.
 */
package link.parent_side.gallery.data;

import java.io.Serializable;
import java.util.LinkedHashMap;

import link.general.models.BaseChildObject;

public class GalleriesPhotoItems implements Serializable {
    /**
     * LinkedHashMap keeps the insertion order of its entries, so iterating it yields children in
     * the order they were added.
     */
    public LinkedHashMap<String, ParentPhotoItem> result;

    public static class ParentPhotoItem extends BaseChildObject implements Serializable {
        /**
         * Both counts are held as strings, so callers must parse them before doing arithmetic.
         */
        private String amount_of_diary_photos;
        private String amount_of_diary_videos;

        public String getAmount_of_diary_videos() {
            return amount_of_diary_videos;
        }

        public void setAmount_of_diary_videos(String amount_of_diary_videos) {
            this.amount_of_diary_videos = amount_of_diary_videos;
        }

        public String getAmount_of_diary_photos() {
            return amount_of_diary_photos;
        }

        public void setAmount_of_diary_photos(String amount_of_diary_photos) {
            this.amount_of_diary_photos = amount_of_diary_photos;
        }
    }
}
