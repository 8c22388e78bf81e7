/*
 * Callbacks the presenter drives around the statistics request; the annotation keeps only the
 * latest call of each method for replay.
 */
package link.general.managers.multiupload.photo;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface MultiUploadPhotoView
        extends MvpView {
    void showProgress();
    void hideProgress();
    void showPhotoCountError(String viewCountAnswer);
    void showPhotoCountResponse(String countAnswer);
}
