/*
 * Supplies the presenter's view state: each call returns a new RegisterOverviewView$$State that
 * records commands for the view.
 */
package link.admin_side.register.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class RegisterOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RegisterOverviewView$$State();
    }

}
