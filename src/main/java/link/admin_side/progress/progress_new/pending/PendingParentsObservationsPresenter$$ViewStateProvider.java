/*
 * Supplies Moxy with the view state for PendingParentsObservationsPresenter, a new
 * PendingParentsObservationsContract$$State on each call.
 */
package link.admin_side.progress.progress_new.pending;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class PendingParentsObservationsPresenter$$ViewStateProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new PendingParentsObservationsContract$$State();}


}
