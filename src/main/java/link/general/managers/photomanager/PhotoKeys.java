/*
 * Shared photo string keys; the cropped file name's timestamp is taken once, at class load.
 */
package link.general.managers.photomanager;

public class PhotoKeys {


    public static String FOLDER_PHOTO_CROPPED = "cropped";
    public static String PHOTO_UPLOADED = "PhotoUploaded";
    public static String FILE_PHOTO_CROPPED = "cropped_" + System.currentTimeMillis() + ".jpg";

}
