/*
 * Declares the two result callbacks for the video-edit view on top of the base contract, each kept
 * under the add-to-end-single strategy.
 */
package link.admin_side.galleries.videogallery.view;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface GalleryVideoEditContract extends BaseContract {
    void onVideoUpdated(String finalDate);
    void onVideoDuplicated();
}
