package link.admin_side.staff.profile;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Provider for {@link moxy.viewstate.MvpViewState} to presenter {@link MyProfilePresenter}. The factory used to instantiate it if  the compilation-time code generation used.<br>
 * Methods names based on signature of views
 */
public class MyProfilePresenter$$ViewStateProvider extends ViewStateProvider
{
	/**
	 * Each call returns a new state object, so presenters never share queued view commands.
	 */
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new MtProfileView$$State();
	}
}
