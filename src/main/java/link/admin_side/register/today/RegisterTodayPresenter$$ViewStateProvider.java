/*
 * Supplies Moxy with the view state for RegisterTodayPresenter, creating a new
 * RegisterTodayView$$State on each call.
 */
package link.admin_side.register.today;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class RegisterTodayPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RegisterTodayView$$State();
    }
}
