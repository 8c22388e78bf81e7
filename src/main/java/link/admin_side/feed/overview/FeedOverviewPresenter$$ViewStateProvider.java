/*
 * Gives Moxy a new FeedOverviewView$$State on every call as the view state for this feed overview
 * presenter.
 */
package link.admin_side.feed.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class FeedOverviewPresenter$$ViewStateProvider
		extends ViewStateProvider
{
	@Override
	public MvpViewState<? extends MvpView> getViewState()
	{
		return new FeedOverviewView$$State();
	}
}
