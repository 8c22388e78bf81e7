/*
 * Declares the four screen operations the presenter drives; the interface-level
 * AddToEndSingleStrategy keeps only the latest call of each for replay.
 */
package link.parent_side.children.daily.view;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface ParentDailyViewView extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(String errorMessage);

    void showResult(String result);

}
