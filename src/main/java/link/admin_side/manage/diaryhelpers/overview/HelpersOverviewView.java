/*
 * Lists the callbacks HelpersOverviewPresenter sends through its view state: progress on and off,
 * plus an error and a result for list loading, deleting and order changes.
 */
package link.admin_side.manage.diaryhelpers.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)	// only the latest call of each command is kept
interface HelpersOverviewView extends MvpView {

    void showProgress();
    void hideProgress();

    void showRemoveHelperError(String msg);
    void showRemoveHelperResult(String msg);

    void showHelperListError(String msg);
    void showHelperListResult(String result);

    void showHelperChangedError(String msg);
    void showHelperChangedResult(String msg);
}
