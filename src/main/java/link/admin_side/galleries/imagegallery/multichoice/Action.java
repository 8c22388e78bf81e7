/*
 * Holds the action string used to request picking several photos.
 */
package link.admin_side.galleries.imagegallery.multichoice;

public class Action {
    public final static String ACTION_MULTIPLE_PICK = "ACTION_MULTIPLE_PICK"; // multiple photos picker
}
