/*
 * Serializable holder that Gson fills from the server's "data" object for one progress item.
 */
package link.admin_side.progress.progress_new.manage.video;

import java.io.Serializable;
import java.util.List;

import link.admin_side.galleries.videogallery.overview.VideoItem;

public class ProgressVideoListModel implements Serializable {
    public List<VideoItem> videos;
}
