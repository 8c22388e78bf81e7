/*
 * Supplies Moxy with a new NextStepsOverviewContract$$State, the view state through which the
 * presenter's getViewState() calls pass.
 */
package link.admin_side.progress.next_steps_new.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class NextStepsOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
  public MvpViewState<? extends MvpView> getViewState() {
    return new NextStepsOverviewContract$$State();
  }
}
