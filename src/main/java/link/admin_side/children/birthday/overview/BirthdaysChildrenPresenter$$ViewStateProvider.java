/*
 * Supplies Moxy with a new view state for the birthdays presenter, which queues and replays each
 * view command.
 */
package link.admin_side.children.birthday.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class BirthdaysChildrenPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State();
  }
}
