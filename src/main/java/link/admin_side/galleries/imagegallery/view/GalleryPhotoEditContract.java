/*
 * Declares the view callbacks for a duplicated or updated gallery photo on top of BaseContract,
 * each queued so only its latest call is kept.
 */
package link.admin_side.galleries.imagegallery.view;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class) public interface GalleryPhotoEditContract extends BaseContract {
    void onPhotoDuplicated();
    void onPhotoUpdated(String finalDate);
}
