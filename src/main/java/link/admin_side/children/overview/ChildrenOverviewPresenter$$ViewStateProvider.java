/*
 * Supplies Moxy with the view state for ChildrenOverviewPresenter; each getViewState call builds a
 * new ChildrenOverviewView$$State.
 */
package link.admin_side.children.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ChildrenOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

	public ChildrenOverviewPresenter$$ViewStateProvider() {
	}
	
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new ChildrenOverviewView$$State();
	}
}
