/*
 * Supplies the view state for the menu-management presenter, creating a new
 * DailyFoodManageView$$State on each getViewState call.
 */
package link.admin_side.daily.foodmenus.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class DailyFoodManagePresenter$$ViewStateProvider extends ViewStateProvider {

    @Override public MvpViewState<? extends MvpView> getViewState() {
        MvpViewState<DailyFoodManageView> viewState;
        viewState = new DailyFoodManageView$$State();
        return viewState;
    }
}
