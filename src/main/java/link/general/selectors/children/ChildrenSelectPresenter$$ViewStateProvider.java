package link.general.selectors.children;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

// Generated code from Moxy. Do not modify!
public class ChildrenSelectPresenter$$ViewStateProvider extends ViewStateProvider {
  /**
   * Gives each presenter a new state object that records view commands.
   */
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new ChildrenSelectView$$State();
  }
}
