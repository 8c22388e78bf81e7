/*
 * Hands Moxy a DailyThisWeekContract$$State, the view state through which the presenter's commands
 * reach attached views.
 */
package link.admin_side.daily.dailychecklist.daily;

import link.admin_side.daily.dailychecklist.DailyThisWeekContract$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class DailyThisWeekPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DailyThisWeekContract$$State();
    }
}
