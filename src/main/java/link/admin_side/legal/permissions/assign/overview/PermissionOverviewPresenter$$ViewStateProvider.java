/*
 * Gives Moxy the view state for PermissionOverviewPresenter by returning a new
 * PermissionOverviewView$$State on each call.
 */
package link.admin_side.legal.permissions.assign.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

@SuppressWarnings({"unused", "unchecked"})
public class PermissionOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new PermissionOverviewView$$State();
  }
}
