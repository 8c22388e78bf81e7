/*
 * Wraps the list of video items carried in the data part of a video gallery response.
 */
package link.admin_side.galleries.videogallery.overview.data;

import java.util.List;

import link.admin_side.galleries.videogallery.overview.VideoItem;

public class GetVideoGalleryResponseData {

	public List<VideoItem> videos;
}
