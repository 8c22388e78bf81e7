/*
 * Supplies Moxy with a new ParentNextStepContract$$State each time this presenter's view state is
 * requested.
 */
package link.parent_side.next_step_old;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentNextStepPresenter$$ViewStateProvider extends ViewStateProvider {

	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new ParentNextStepContract$$State();
	}
}
