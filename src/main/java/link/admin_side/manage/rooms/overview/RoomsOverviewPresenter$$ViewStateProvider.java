/*
 * Supplies the presenter's view state: each getViewState call returns a new
 * RoomsOverviewContract$$State instance.
 */
package link.admin_side.manage.rooms.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class RoomsOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new RoomsOverviewContract$$State();
  }
}
