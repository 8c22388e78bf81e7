/*
 * Declares the calls the presenter makes on the pending-observation manage view. The annotation on
 * the interface gives every method AddToEndSingleStrategy, which
 * PendingObservationManageView$$State repeats in each command.
 */
package link.admin_side.progress.pending_observation.manage;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface PendingObservationManageView extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(String errorDescription);

    void showErrorDeleteObservation(String errorDescription);

    /**
     * Receives the raw JSON reply of the fetch, whatever the parameter name says.
     */
    void showResult(String title);

    void showChanged(String res);

    void itemsDeleted(String res);

    void photoDeleted(String res);

    void photoUpdated(String res);

    void showErrorPhotoRemove(String rawJsonData);

    void showErrorPhotoUpdate(String rawJsonData);

    void showTimeoutException(String errorDescription);
}
