/*
 * Gives Moxy a new ParentDiaryHomeView$$State object, through which the presenter's view commands
 * are queued and replayed.
 */
package link.parent_side.diary;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentDiaryHomePresenter$$ViewStateProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new ParentDiaryHomeView$$State();
  }
}
