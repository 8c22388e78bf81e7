/*
 * Supplies Moxy with a new NextStepsParentViewContract$$State each time this presenter's view
 * state is requested.
 */
package link.parent_side.next_step_new;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class NextStepsParentViewPresenter$$ViewStateProvider extends ViewStateProvider {

	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new NextStepsParentViewContract$$State();
	}
}
