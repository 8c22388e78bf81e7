/*
 * Supplies Moxy with the view state for this presenter; each call returns a new
 * PoliciesOverviewView$$State.
 */
package link.admin_side.legal.policies.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class PoliciesOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PoliciesOverviewView$$State();
    }
}
