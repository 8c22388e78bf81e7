/*
 * Scans MediaStore for video files and groups them by the name of the folder holding each file.
 * getGalleryVideos runs the same query on external and then internal storage and hands each cursor
 * to addVideos, which appends into one shared map. Videos from both volumes in folders with the
 * same name therefore land in the same list. Each list keeps cursor order, which is ascending _ID,
 * external entries first.
 */
package link.admin_side.galleries.videogallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.galleries.videogallery.view.multichoice.CustomGallery;
import link.general.LogApp;

/**
 * Reads the device's videos from MediaStore.
 */
public class MediaUtils {

    /**
     * Maps parent folder name to its videos (external, then internal storage). Empty or missing
     * files are skipped. Any exception ends the scan and returns what was collected so far.
     */
    public static HashMap<String, ArrayList<CustomGallery>> getGalleryVideos(Context context) {
        HashMap<String, ArrayList<CustomGallery>> galleryList = new HashMap<>();
        try {
            final String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media._ID};
            final String orderBy = MediaStore.Video.Media._ID;
            // A query can return null; addVideos returns at once on a null cursor, so the scan
            // goes on with the next volume.
            Cursor external = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
            addVideos(external, galleryList);
            Cursor internal = context.getContentResolver().query(MediaStore.Video.Media.INTERNAL_CONTENT_URI, columns, null, null, orderBy);
            addVideos(internal, galleryList);
        } catch (Exception e) {
            LogApp.debug("MediaUtils", "getGalleryVideos " + e.getMessage());
        }
        return galleryList;
    }

    /**
     * Closes the cursor in finally even when the loop throws. The exception still reaches the
     * catch in getGalleryVideos, so a failure on the external cursor also skips the internal
     * query.
     */
    private static void addVideos(Cursor cursor, HashMap<String, ArrayList<CustomGallery>> galleryList) {
        if (cursor == null) return;
        try {
            int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            while (cursor.moveToNext()) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = cursor.getString(dataIndex);
                // getColumnIndex gives -1 when the column is absent, and the duration then falls
                // back to "0" instead of reading column -1.
                item.setDuration(durationIndex >= 0 ? String.valueOf(cursor.getLong(durationIndex)) : "0");
                // File.length() returns 0 for a file that does not exist, so missing and empty
                // files are both skipped here.
                if (item.sdcardPath == null || new File(item.sdcardPath).length() <= 0) continue;
                // Example: "/storage/emulated/0/DCIM/Camera/a.mp4" gives folder
                // "/storage/emulated/0/DCIM/Camera", and the next line keeps "Camera" as the map
                // key.
                String folder = item.sdcardPath.substring(0, item.sdcardPath.lastIndexOf("/"));
                String folderName = folder.substring(folder.lastIndexOf("/") + 1);
                ArrayList<CustomGallery> list = galleryList.get(folderName);
                if (list == null) {
                    list = new ArrayList<>();
                    galleryList.put(folderName, list);
                }
                list.add(item);
            }
        } finally {
            cursor.close();
        }
    }
}
