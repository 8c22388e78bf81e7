/*
 * Shared integer constants for galleries, held as interface fields, which are implicitly static
 * and final.
 */
package link.general;

public interface GalleriesConstants {
    int TYPEFACE_SIZE = 16;
    int LIMIT_ELEMENT = 30;
    int PHOTO_UPLOAD = 30;
}
