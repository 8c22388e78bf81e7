/*
 * Single-method callback that receives a video's title, description, date and uuid.
 */
package link.general.managers.uploadmanager;

public interface ChangerVideo {
    void changeVideo(String title, String desc, String date,String uuid);
}
