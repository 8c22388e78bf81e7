/*
 * Lists the calls the presenter makes on the bottle overview screen; the type-level strategy keeps
 * only the latest call of each method for replay.
 */
package link.admin_side.daily.bottles.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface BottlesOverviewView extends MvpView {
    void showResult(String result);

    void hideProgress();

    void showProgress();

    void showError(String error);

    void addedBottle(String result);
}
