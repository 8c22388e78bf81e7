/*
 * Declares the six display callbacks that NextStepIlpPresenter drives. The AddToEndSingleStrategy
 * on the interface makes the generated view state keep only the latest call of each.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
interface NextStepIlpView extends MvpView {


    void showProgress();

    void hideProgress();

    void showIlpDataError(String errorMessage);

    void showIlpDataResult(String rawJsonData);

    void showDeleteIlpError(String errorMessage);

    void showDeleteIlpResult(String rawJsonData);
}
