/*
 * Holds one photo gallery response, made up of a result, a child, and a data section with the
 * images.
 */
package link.admin_side.galleries.imagegallery.overview.data;

import link.general.models.BaseChildObject;
import link.general.models.BaseResult;

public class GetPhotoGalleryResponse {

//    result
    public BaseResult result;

//    child
    public BaseChildObject child;

//    data
    public GetPhotoGalleryResponseData data;

}
