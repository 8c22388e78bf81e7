/*
 * Callbacks the presenter sends to the next-steps screen: progress on and off, and the raw server
 * reply or error for loading and for deleting steps.
 */
package link.admin_side.progress.next_steps_new.view;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
interface NextStepViewView extends MvpView {
    void showProgress();
    void hideProgress();

    void showDataError(String errorMessage);
    void showDataResult(String rawJsonData);

    void showDeleteError(String errorMessage);
    void showDeleteResult(String rawJsonData);
}
