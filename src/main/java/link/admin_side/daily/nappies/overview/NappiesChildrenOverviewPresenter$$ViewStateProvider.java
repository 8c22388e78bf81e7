/*
 * Supplies Moxy with a new NappiesChildrenOverviewView$$State each time the presenter's view state
 * is requested.
 */
package link.admin_side.daily.nappies.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * ViewStateProvider class for accessing generated view state classes
 */

public class NappiesChildrenOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new NappiesChildrenOverviewView$$State();
    }
}
