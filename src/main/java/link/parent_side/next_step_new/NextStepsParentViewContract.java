/*
 * Calls the presenter makes on the next-steps view screen. The interface-wide
 * AddToEndSingleStrategy keeps the latest call of each method for replay to a view that attaches
 * again.
 */
package link.parent_side.next_step_new;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface NextStepsParentViewContract extends MvpView {
    void showProgress();
    void hideProgress();

    void showDataError(String errorMessage);
    void showDataResult(String rawJsonData);
}
