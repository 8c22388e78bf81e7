/*
 * Plain holder for a list of video comment items.
 */
package link.admin_side.galleries.videogallery.view.comment;

import java.util.List;

import link.admin_side.galleries.videogallery.overview.VideoItem;

public class AddingComments {
    /**
     * Stays null until a caller assigns it.
     */
    public List<VideoItem.CommentVideoItem> comments;
}
