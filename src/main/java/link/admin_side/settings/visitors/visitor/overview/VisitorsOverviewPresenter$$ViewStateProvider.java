/*
 * Gives Moxy a new VisitorsOverviewContract$$State, the view state that the presenter's
 * getViewState calls go through.
 */
package link.admin_side.settings.visitors.visitor.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class VisitorsOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new VisitorsOverviewContract$$State();
	}
}
