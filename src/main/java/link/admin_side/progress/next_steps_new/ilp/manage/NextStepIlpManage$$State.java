/*
 * Records every presenter-to-view call on the ILP screen as a Moxy ViewCommand and forwards it to
 * whichever views are attached. Each method wraps its arguments in a command and gives it to
 * viewCommands.beforeApply, so the AddToEndSingleStrategy queue keeps it. Then, if any view is
 * attached, the method calls the same method on each view and calls afterApply. While no view is
 * attached, the command waits in the queue, and a view that attaches later has the queued commands
 * applied to it through each command's apply. The nested command classes hold one call's arguments
 * in final fields and name their tag.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class NextStepIlpManage$$State extends MvpViewState<NextStepIlpManage> implements NextStepIlpManage {

  /**
   * Because of AddToEndSingleStrategy, queuing a new ShowProgressCommand drops any earlier one of
   * the same type, so a reattached view sees at most one showProgress.
   */
  @Override
  public void showProgress() {
    ShowProgressCommand showProgressCommand = new ShowProgressCommand();
    viewCommands.beforeApply(showProgressCommand);

    // With no view attached, the method stops after beforeApply. This leaves the command queued
    // for replay and skips afterApply.
    if (hasNotView()) {
      return;
    }

    // Each attached view gets the call directly; the queued copy serves views that attach later.
    for (NextStepIlpManage view : views) {
      view.showProgress();
    }

    viewCommands.afterApply(showProgressCommand);
  }

  /**
   * Example: showProgress then hideProgress with no view attached queues both commands, since they
   * are different types. A view attaching afterwards gets showProgress and then hideProgress,
   * ending with the indicator hidden.
   */
  @Override
  public void hideProgress() {
    HideProgressCommand hideProgressCommand = new HideProgressCommand();
    viewCommands.beforeApply(hideProgressCommand);

    if (hasNotView()) {
      return;
    }

    for (NextStepIlpManage view : views) {
      view.hideProgress();
    }

    viewCommands.afterApply(hideProgressCommand);
  }

  /**
   * The raw reply text travels into the command's error field, so it is kept for replay along with
   * the call.
   */
  @Override
  public void showNSDataError(String rawJsonData) {
    ShowNSDataErrorCommand showNSDataErrorCommand = new ShowNSDataErrorCommand(rawJsonData);
    viewCommands.beforeApply(showNSDataErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (NextStepIlpManage view : views) {
      view.showNSDataError(rawJsonData);
    }

    viewCommands.afterApply(showNSDataErrorCommand);
  }

  /**
   * Example: two results delivered while detached leave only the second ShowNSDataResultCommand
   * queued, so the view later shows just the newer body.
   */
  @Override
  public void showNSDataResult(String rawJsonData) {
    ShowNSDataResultCommand showNSDataResultCommand = new ShowNSDataResultCommand(rawJsonData);
    viewCommands.beforeApply(showNSDataResultCommand);

    if (hasNotView()) {
      return;
    }

    for (NextStepIlpManage view : views) {
      view.showNSDataResult(rawJsonData);
    }

    viewCommands.afterApply(showNSDataResultCommand);
  }

  @Override
  public void showIlpDataError(String rawJsonData) {
    ShowIlpDataErrorCommand showIlpDataErrorCommand = new ShowIlpDataErrorCommand(rawJsonData);
    viewCommands.beforeApply(showIlpDataErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (NextStepIlpManage view : views) {
      view.showIlpDataError(rawJsonData);
    }

    viewCommands.afterApply(showIlpDataErrorCommand);
  }

  /**
   * Result and error commands are separate types, so queuing a result does not remove an earlier
   * showIlpDataError; a reattached view gets both in call order.
   */
  @Override
  public void showIlpDataResult(String rawJsonData) {
    ShowIlpDataResultCommand showIlpDataResultCommand = new ShowIlpDataResultCommand(rawJsonData);
    viewCommands.beforeApply(showIlpDataResultCommand);

    if (hasNotView()) {
      return;
    }

    for (NextStepIlpManage view : views) {
      view.showIlpDataResult(rawJsonData);
    }

    viewCommands.afterApply(showIlpDataResultCommand);
  }

  @Override
  public void showSaveIlpError(String rawJsonData) {
    ShowSaveIlpErrorCommand showSaveIlpErrorCommand = new ShowSaveIlpErrorCommand(rawJsonData);
    viewCommands.beforeApply(showSaveIlpErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (NextStepIlpManage view : views) {
      view.showSaveIlpError(rawJsonData);
    }

    viewCommands.afterApply(showSaveIlpErrorCommand);
  }

  @Override
  public void showSaveIlpResult(String rawJsonData) {
    ShowSaveIlpResultCommand showSaveIlpResultCommand = new ShowSaveIlpResultCommand(rawJsonData);
    viewCommands.beforeApply(showSaveIlpResultCommand);

    if (hasNotView()) {
      return;
    }

    for (NextStepIlpManage view : views) {
      view.showSaveIlpResult(rawJsonData);
    }

    viewCommands.afterApply(showSaveIlpResultCommand);
  }

  @Override
  public void showDeleteNSError(String rawJsonData) {
    ShowDeleteNSErrorCommand showDeleteNSErrorCommand = new ShowDeleteNSErrorCommand(rawJsonData);
    viewCommands.beforeApply(showDeleteNSErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (NextStepIlpManage view : views) {
      view.showDeleteNSError(rawJsonData);
    }

    viewCommands.afterApply(showDeleteNSErrorCommand);
  }

  @Override
  public void showDeleteNSResult(String rawJsonData) {
    ShowDeleteNSResultCommand showDeleteNSResultCommand = new ShowDeleteNSResultCommand(rawJsonData);
    viewCommands.beforeApply(showDeleteNSResultCommand);

    if (hasNotView()) {
      return;
    }

    for (NextStepIlpManage view : views) {
      view.showDeleteNSResult(rawJsonData);
    }

    viewCommands.afterApply(showDeleteNSResultCommand);
  }

  /**
   * Takes only the body; unlike the month result, it does not carry month_name.
   */
  @Override
  public void showIlpMonthError(String rawJsonData) {
    ShowIlpMonthErrorCommand showIlpMonthErrorCommand = new ShowIlpMonthErrorCommand(rawJsonData);
    viewCommands.beforeApply(showIlpMonthErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (NextStepIlpManage view : views) {
      view.showIlpMonthError(rawJsonData);
    }

    viewCommands.afterApply(showIlpMonthErrorCommand);
  }

  /**
   * month_name is stored in the command as dateRange; both arguments go back to the view in the
   * same order on replay.
   */
  @Override
  public void showIlpMonthResult(String rawJsonData, String month_name) {
    ShowIlpMonthResultCommand showIlpMonthResultCommand = new ShowIlpMonthResultCommand(rawJsonData, month_name);
    viewCommands.beforeApply(showIlpMonthResultCommand);

    if (hasNotView()) {
      return;
    }

    for (NextStepIlpManage view : views) {
      view.showIlpMonthResult(rawJsonData, month_name);
    }

    viewCommands.afterApply(showIlpMonthResultCommand);
  }

  /**
   * Command with no arguments. The tag string and strategy class go to the ViewCommand
   * constructor, and apply repeats the call on a given view.
   */
  public class ShowProgressCommand extends ViewCommand<NextStepIlpManage> {
    ShowProgressCommand() {
      super("showProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      mvpView.showProgress();
    }
  }

  public class HideProgressCommand extends ViewCommand<NextStepIlpManage> {
    HideProgressCommand() {
      super("hideProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      mvpView.hideProgress();
    }
  }

  /**
   * The constructor is package-private, so these commands are built from within this package, here
   * by the methods above.
   */
  public class ShowNSDataErrorCommand extends ViewCommand<NextStepIlpManage> {
    public final String error;

    ShowNSDataErrorCommand(String error) {
      super("showNSDataError", AddToEndSingleStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      mvpView.showNSDataError(error);
    }
  }

  public class ShowNSDataResultCommand extends ViewCommand<NextStepIlpManage> {
    public final String result;

    ShowNSDataResultCommand(String result) {
      super("showNSDataResult", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      mvpView.showNSDataResult(result);
    }
  }

  public class ShowIlpDataErrorCommand extends ViewCommand<NextStepIlpManage> {
    public final String error;

    ShowIlpDataErrorCommand(String error) {
      super("showIlpDataError", AddToEndSingleStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      mvpView.showIlpDataError(error);
    }
  }

  public class ShowIlpDataResultCommand extends ViewCommand<NextStepIlpManage> {
    public final String result;

    ShowIlpDataResultCommand(String result) {
      super("showIlpDataResult", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      mvpView.showIlpDataResult(result);
    }
  }

  public class ShowSaveIlpErrorCommand extends ViewCommand<NextStepIlpManage> {
    public final String error;

    ShowSaveIlpErrorCommand(String error) {
      super("showSaveIlpError", AddToEndSingleStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      mvpView.showSaveIlpError(error);
    }
  }

  public class ShowSaveIlpResultCommand extends ViewCommand<NextStepIlpManage> {
    public final String result;

    ShowSaveIlpResultCommand(String result) {
      super("showSaveIlpResult", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      mvpView.showSaveIlpResult(result);
    }
  }

  /**
   * Carries the body of a failed delete; the presenter sends it from both the unsuccessful-reply
   * branch and the failure callback of deleteStep.
   */
  public class ShowDeleteNSErrorCommand extends ViewCommand<NextStepIlpManage> {
    public final String error;

    ShowDeleteNSErrorCommand(String error) {
      super("showDeleteNSError", AddToEndSingleStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      mvpView.showDeleteNSError(error);
    }
  }

  public class ShowDeleteNSResultCommand extends ViewCommand<NextStepIlpManage> {
    public final String result;

    ShowDeleteNSResultCommand(String result) {
      super("showDeleteNSResult", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      mvpView.showDeleteNSResult(result);
    }
  }

  public class ShowIlpMonthErrorCommand extends ViewCommand<NextStepIlpManage> {
    public final String error;

    ShowIlpMonthErrorCommand(String error) {
      super("showIlpMonthError", AddToEndSingleStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      mvpView.showIlpMonthError(error);
    }
  }

  /**
   * Holds both arguments of showIlpMonthResult; the second is stored as dateRange, though the view
   * method names it month_name.
   */
  public class ShowIlpMonthResultCommand extends ViewCommand<NextStepIlpManage> {
    public final String result;

    public final String dateRange;

    ShowIlpMonthResultCommand(String result, String dateRange) {
      super("showIlpMonthResult", AddToEndSingleStrategy.class);
      this.result = result;
      this.dateRange = dateRange;
    }

    @Override
    public void apply(NextStepIlpManage mvpView) {
      // Replays the two stored strings in their original order.
      mvpView.showIlpMonthResult(result, dateRange);
    }
  }
}
