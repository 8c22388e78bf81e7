/*
 * Supplies the view state that RegularVisitorsOverviewPresenter sends its view commands through,
 * creating a new RegularVisitorsOverviewContract$$State on each call.
 */
package link.admin_side.settings.visitors.regular.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class RegularVisitorsOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RegularVisitorsOverviewContract$$State();
    }
}
