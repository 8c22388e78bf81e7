/*
 * Holds the same child records as a list instead of a keyed map; the nested subclass adds no
 * members of its own.
 */
package link.parent_side.gallery.data;

import java.io.Serializable;
import java.util.List;

public class GalleriesPhotoItemsChanged implements Serializable {
    public List<ParentPhotoItem> children;

    public static class ParentPhotoItem extends GalleriesPhotoItems.ParentPhotoItem implements Serializable {
    }
}
