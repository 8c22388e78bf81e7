/*
 * View callbacks the comment screen's presenter uses to deliver load, send, delete and error
 * results; each call is kept for replay to a re-attached view unless marked otherwise.
 */
package link.parent_side.gallery.video;

import android.widget.Button;

import link.general.ui.interfaces.BaseOverviewContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface GalleryVideoParentCommentContract extends BaseOverviewContract {

    void onError(String method, String error);

    /**
     * Send results are not stored, so only a view attached at call time receives them.
     */
    @StateStrategyType(SkipStrategy.class)
    void onSentComment(Boolean response, String rawJsonResponse, Button btnAddComment);

    @StateStrategyType(SkipStrategy.class)
    void onSendCommentError(Button btnAddComment);

    void onGotComments(Boolean response, String rawJsonResponse);

    void onRemovedVideo(String id);
}
