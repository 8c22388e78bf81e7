/*
 * Supplies Moxy with the presenter's view state: each getViewState call builds a new
 * PendingObservationManageView$$State.
 */
package link.admin_side.progress.pending_observation.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class PendingObservationManagePresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new PendingObservationManageView$$State();
  }
}
