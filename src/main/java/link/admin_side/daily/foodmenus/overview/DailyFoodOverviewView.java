/*
 * Lists the calls the presenter makes on the overview screen. The annotation makes every method
 * queue its command with AddToEndSingleStrategy for replay.
 */
package link.admin_side.daily.foodmenus.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface DailyFoodOverviewView extends MvpView
{

    void showProgress();

    void hideProgress();

    void showError(String rawJsonData);

    void showResult(String rawJsonData);

    void deleteItem(String rawJsonData);
}
