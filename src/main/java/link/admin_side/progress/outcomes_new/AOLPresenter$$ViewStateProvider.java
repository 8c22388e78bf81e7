package link.admin_side.progress.outcomes_new;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

// This class is generated, do not modify.
public class AOLPresenter$$ViewStateProvider extends ViewStateProvider {

	/**
	 * Every presenter gets its own fresh view state holding the command queue for AOLView.
	 */
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new AOLView$$State();
	}

}
