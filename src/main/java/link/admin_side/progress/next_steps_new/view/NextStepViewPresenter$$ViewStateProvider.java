package link.admin_side.progress.next_steps_new.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

// Generated code from Moxy. Do not modify!
public class NextStepViewPresenter$$ViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		// Every presenter gets a new state that replays commands to views that attach later.
		return new NextStepViewView$$State();
	}
	
}
