/*
 * Gives ProgressOverviewPresenter its Moxy view state, a new ProgressOverviewContract$$State,
 * through which getViewState() calls reach the attached view.
 */
package link.admin_side.progress.progress.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

// Generated code from Moxy. Do not modify!
public class ProgressOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new ProgressOverviewContract$$State();
  }
}
