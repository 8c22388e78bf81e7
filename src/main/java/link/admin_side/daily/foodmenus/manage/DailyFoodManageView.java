/*
 * Lists the screen calls the menu-management presenter can make; the type-level strategy queues
 * every call with AddToEndSingleStrategy, keeping the latest of each kind.
 */
package link.admin_side.daily.foodmenus.manage;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface DailyFoodManageView
        extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(final String error);

    void showHelpers(final String result);

    void showResult(final String result);

    void showWeeks(final String result);

    void changeMenu(final String result);
}
