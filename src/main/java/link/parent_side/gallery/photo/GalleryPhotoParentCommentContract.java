/*
 * Declares the callbacks the photo comment screen receives: errors, the result of sending a
 * comment, loaded comments and the removal of a photo, on top of the base overview callbacks.
 */
package link.parent_side.gallery.photo;

import link.general.ui.interfaces.BaseOverviewContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleryPhotoParentCommentContract extends BaseOverviewContract {

    void onError(String msg, String error);

    void onSentComment(Boolean b, String rawJsonData);

    void onSendCommentError();

    void onGotComments(Boolean b, String rawJsonData, boolean action);

    void onRemovedPhoto(String id);
}
