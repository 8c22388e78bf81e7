/*
 * Supplies Moxy with the DailyFoodViewView$$State object that records this presenter's view
 * commands and replays them.
 */
package link.admin_side.daily.foodmenus.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

// Generated code from Moxy. Do not modify!
public class DailyFoodViewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DailyFoodViewView$$State();
    }

}
