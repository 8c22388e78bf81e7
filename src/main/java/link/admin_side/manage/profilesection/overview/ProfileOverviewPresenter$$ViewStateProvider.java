/*
 * Gives Moxy the view state for ProfileOverviewPresenter, creating a new
 * ProfileOverviewView$$State on each call.
 */
package link.admin_side.manage.profilesection.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ProfileOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProfileOverviewView$$State();
    }
}
