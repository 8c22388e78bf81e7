/*
 * Defines the four screen callbacks the presenter drives. Each is recorded with
 * AddToEndSingleStrategy, so replay keeps only the latest call of each type.
 */
package link.admin_side.daily.foodmenus.view;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface DailyFoodViewView extends MvpView {
    void showProgress();

    void hideProgress();

    void showError(String message);

    void showResult(String rawJsonData);
}
