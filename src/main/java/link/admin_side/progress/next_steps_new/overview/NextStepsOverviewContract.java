/*
 * View callbacks that the next-steps overview presenter drives; the annotation makes Moxy keep
 * only the latest call of each method for replay.
 */
package link.admin_side.progress.next_steps_new.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
interface NextStepsOverviewContract extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(String error);

    void showResult(String result);
}
