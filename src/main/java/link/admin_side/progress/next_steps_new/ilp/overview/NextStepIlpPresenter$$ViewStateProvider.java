/*
 * Supplies Moxy with a new NextStepIlpView$$State each time NextStepIlpPresenter needs a view
 * state.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class NextStepIlpPresenter$$ViewStateProvider extends ViewStateProvider
{

	@Override
	public MvpViewState<? extends MvpView> getViewState()
	{
		return new NextStepIlpView$$State();
	}
}
