/*
 * One gallery image, holding its file path and whether the user has selected it.
 */
package link.admin_side.galleries.imagegallery.multichoice;

public class CustomGallery {

    public String sdcardPath;
    public boolean isSeleted = false;
}
