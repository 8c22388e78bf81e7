/*
 * Gives Moxy a new RegisterCurrentWeekContract$$State as the view state for
 * RegisterCurrentWeekPresenter on every call.
 */
package link.admin_side.register.currentweek;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class RegisterCurrentWeekPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RegisterCurrentWeekContract$$State();
    }
}
