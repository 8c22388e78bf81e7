/*
 * Declares the calls the manage presenter makes on its screen: progress, errors, timeouts and
 * raw-response results for loading, saving, deleting and photo changes. With
 * AddToEndSingleStrategy, only each method's latest call is replayed.
 */
package link.admin_side.progress.pending_observation_new.manage;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface PendingObservationManageContract extends MvpView {
    void showProgress();
    void hideProgress();
    void showError(String error);
    void showErrorDeleteObservation(String error);
    void onGotUserData(String result);
    void showChanged(String result);
    void itemsDeleted(String s);
    void photoDeleted(String result);
    void photoUpdated(String result);
    void showErrorPhotoRemove(String error);
    void showErrorPhotoUpdate(String error);
    void showTimeoutException(String error);
}
