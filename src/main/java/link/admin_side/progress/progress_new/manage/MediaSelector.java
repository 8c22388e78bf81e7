/*
 * Click callback with separate entry points for a photo and a video, each receiving the media
 * object and a name string.
 */
package link.admin_side.progress.progress_new.manage;

import link.general.progress_aol.models.AOLObject;

public interface MediaSelector {

    void onPhotoClicked(AOLObject media, String nsName);

    void onVideoClicked(AOLObject media, String nsName);
}
