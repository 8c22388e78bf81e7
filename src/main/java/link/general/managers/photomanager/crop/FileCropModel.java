/*
 * Sets up a cache folder and one fixed output file, then opens the uCrop crop screen from the
 * given activity with a 3:4 aspect ratio and a 600 by 800 result cap. For photo-library requests
 * the source is the URI carried by the intent. For any other request code it is the supplied image
 * file.
 */
package link.general.managers.photomanager.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

import link.general.TotalApp;
import link.general.managers.photomanager.PhotoKeys;
import link.general.utils.OtherUtils;

public class FileCropModel {

    public File fileNew;
    public FileCropModel(final Activity content, int requestCode, Intent data, File selectedImageFile) {

        // mkdirs runs only when the folder is missing, so repeat crops reuse the same directory.
        File folderCache = new File(TotalApp.folderCache, PhotoKeys.FOLDER_PHOTO_CROPPED);
        if (!folderCache.exists()) {
            folderCache.mkdirs();
        }

        // Every instance targets the same folder and file name.
        fileNew = new File(folderCache, PhotoKeys.FILE_PHOTO_CROPPED);
        // The intent is read only on this branch, so other request codes never touch data.
        if (requestCode == OtherUtils.REQUEST_PHOTO_LIBRARY) {
            UCrop.of(data.getData(), Uri.fromFile(fileNew))
                    .withAspectRatio(3, 4)
                    .withMaxResultSize(600, 800)
                    .start(content);
        } else {
            UCrop.of(Uri.fromFile(selectedImageFile), Uri.fromFile(fileNew))
                    .withAspectRatio(3, 4)
                    .withMaxResultSize(600, 800)
                    .start(content);
        }
    }
}
