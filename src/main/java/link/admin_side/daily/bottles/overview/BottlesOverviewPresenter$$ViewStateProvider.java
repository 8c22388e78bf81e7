/*
 * Gives Moxy the view-state object for BottlesOverviewPresenter, a new BottlesOverviewView$$State
 * on each call.
 */
package link.admin_side.daily.bottles.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class BottlesOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BottlesOverviewView$$State();
    }
}
