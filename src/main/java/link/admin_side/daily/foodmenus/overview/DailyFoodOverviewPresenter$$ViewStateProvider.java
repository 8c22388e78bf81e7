/*
 * Supplies the view state for DailyFoodOverviewPresenter, returning a new
 * DailyFoodOverviewView$$State on each call.
 */
package link.admin_side.daily.foodmenus.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class DailyFoodOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DailyFoodOverviewView$$State();
    }
}
