/*
 * Supplies Moxy with a new SelectWeekContract$$State, which relays SelectWeekPresenter's commands
 * to its view.
 */
package link.admin_side.daily.dailychecklist.week;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SelectWeekPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new SelectWeekContract$$State();
    }

}
