/*
 * Gives Moxy the view-state object that AdminSelectPresenter's getViewState calls go through.
 */
package link.general.selectors.admin;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class AdminSelectPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AdminSelectView$$State();
    }
}
