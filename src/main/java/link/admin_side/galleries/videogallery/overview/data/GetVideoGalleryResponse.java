/*
 * Plain holder for a parsed video gallery response: a base result, the video data and a child
 * object.
 */
package link.admin_side.galleries.videogallery.overview.data;

import link.general.models.BaseChildObject;
import link.general.models.BaseResult;

public class GetVideoGalleryResponse {

	public BaseResult result;

	public GetVideoGalleryResponseData data;

	public BaseChildObject child;

}
