/*
 * Supplies Moxy with a new DailyFoodViewParentView$$State, the view state that the presenter's
 * getViewState calls go through.
 */
package link.parent_side.settings.food.view;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

public class DailyFoodViewParentPresenter$$ViewStateProvider extends moxy.ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DailyFoodViewParentView$$State();
    }
}
