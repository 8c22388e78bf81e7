/*
 * Tells Moxy to build a NextStepIlpManage$$State as the view state behind
 * NextStepIlpCreatePresenter's getViewState calls.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class NextStepIlpCreatePresenter$$ViewStateProvider extends ViewStateProvider{

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new NextStepIlpManage$$State();
  }
}
