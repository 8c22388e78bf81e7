/*
 * Serializable holder that carries a video list into progress fragments through their argument
 * bundles.
 */
package link.admin_side.progress.progress.manage.video;

import java.io.Serializable;
import java.util.List;

import link.admin_side.galleries.videogallery.overview.VideoItem;

public class ProgressVideoListModel implements Serializable {
    public List<VideoItem> videos;
}
