/*
 * Moxy view state for ChildrenSelectView. The presenter calls these methods in place of the real
 * views, and each call is recorded as a command and forwarded to every attached view. Each command
 * carries its method name as a tag and uses AddToEndSingleStrategy, so the queue keeps only the
 * latest command of each type, placed at the end. Moxy replays that queue when a view attaches.
 * For example, showError("a") and then showError("b") with no view attached leaves only
 * showError("b") to replay. A showProgress followed by a hideProgress keeps both commands, because
 * they are different types.
 */
package link.general.selectors.children;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

// Generated code from Moxy. Do not modify!
public class ChildrenSelectView$$State extends MvpViewState<ChildrenSelectView> implements ChildrenSelectView {
  @Override
  public void showProgress() {
    ShowProgressCommand showProgressCommand = new ShowProgressCommand();
    // The command is recorded before the no-view check, so it is queued even when nothing is
    // attached and can be replayed later.
    viewCommands.beforeApply(showProgressCommand);

    if (hasNotView()) {
      return;
    }

    // views holds every attached view, and each one receives the call directly rather than through
    // the command object.
    for(ChildrenSelectView view : views) {
      view.showProgress();
    }

    // afterApply lets the strategy adjust the queue once the call has reached the views.
    viewCommands.afterApply(showProgressCommand);
  }

  @Override
  public void hideProgress() {
    HideProgressCommand hideProgressCommand = new HideProgressCommand();
    viewCommands.beforeApply(hideProgressCommand);

    if (hasNotView()) {
      return;
    }

    for(ChildrenSelectView view : views) {
      view.hideProgress();
    }

    viewCommands.afterApply(hideProgressCommand);
  }

  @Override
  public void showError(String error) {
    ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
    viewCommands.beforeApply(showErrorCommand);

    if (hasNotView()) {
      return;
    }

    for(ChildrenSelectView view : views) {
      view.showError(error);
    }

    viewCommands.afterApply(showErrorCommand);
  }

  @Override
  public void showResult(String result) {
    ShowResultCommand showResultCommand = new ShowResultCommand(result);
    viewCommands.beforeApply(showResultCommand);

    if (hasNotView()) {
      return;
    }

    for(ChildrenSelectView view : views) {
      view.showResult(result);
    }

    viewCommands.afterApply(showResultCommand);
  }

  @Override
  public void showRooms(String rooms) {
    ShowRoomsCommand showRoomsCommand = new ShowRoomsCommand(rooms);
    viewCommands.beforeApply(showRoomsCommand);

    if (hasNotView()) {
      return;
    }

    for(ChildrenSelectView view : views) {
      view.showRooms(rooms);
    }

    viewCommands.afterApply(showRoomsCommand);
  }

  /**
   * Replay form of showProgress. The command classes differ only in their tag, the view method
   * that apply calls and any argument they store.
   */
  public class ShowProgressCommand extends ViewCommand<ChildrenSelectView> {
    ShowProgressCommand() {
      super("showProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(ChildrenSelectView mvpView) {
      mvpView.showProgress();
    }
  }

  public class HideProgressCommand extends ViewCommand<ChildrenSelectView> {
    HideProgressCommand() {
      super("hideProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(ChildrenSelectView mvpView) {
      mvpView.hideProgress();
    }
  }

  public class ShowErrorCommand extends ViewCommand<ChildrenSelectView> {
    public final String error;

    ShowErrorCommand(String error) {
      super("showError", AddToEndSingleStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(ChildrenSelectView mvpView) {
      mvpView.showError(error);
    }
  }

  public class ShowResultCommand extends ViewCommand<ChildrenSelectView> {
    public final String result;

    ShowResultCommand(String result) {
      super("showResult", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(ChildrenSelectView mvpView) {
      mvpView.showResult(result);
    }
  }

  public class ShowRoomsCommand extends ViewCommand<ChildrenSelectView> {
    /**
     * The field is named result but holds the rooms string passed to showRooms.
     */
    public final String result;

    ShowRoomsCommand(String result) {
      super("showRooms", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(ChildrenSelectView mvpView) {
      mvpView.showRooms(result);
    }
  }
}
