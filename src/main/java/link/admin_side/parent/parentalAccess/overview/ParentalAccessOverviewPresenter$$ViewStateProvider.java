/*
 * Supplies Moxy with a ParentalAccessOverviewView$$State, through which the presenter's
 * getViewState calls reach the attached view.
 */
package link.admin_side.parent.parentalAccess.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentalAccessOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ParentalAccessOverviewView$$State();
    }
}
