/*
 * Gives Moxy a new SettingsViewActionsContract$$State, the view state that the presenter's
 * getViewState() calls go through.
 */
package link.admin_side.daily.dailychecklist.action;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SettingsViewActionsPresenter$$ViewStateProvider
    extends ViewStateProvider {

    @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new SettingsViewActionsContract$$State();
  }
}
