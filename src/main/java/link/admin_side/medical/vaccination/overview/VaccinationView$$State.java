/*
 * Implements VaccinationView for the presenter. Each call is recorded as a command in viewCommands
 * and then forwarded to every attached view. While no view is attached the command stays queued
 * and is replayed when one attaches. All five commands use AddToEndSingleStrategy, which replaces
 * any earlier queued command of the same kind and puts the new one at the end.
 */
package link.admin_side.medical.vaccination.overview;

import androidx.annotation.NonNull;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class VaccinationView$$State extends MvpViewState<VaccinationView> implements VaccinationView {


  @Override
  public void showProgress() {
    ShowProgressCommand showProgressCommand = new ShowProgressCommand();
    // The command is queued before the views are checked, so the call is remembered even when no
    // view is attached.
    viewCommands.beforeApply(showProgressCommand);

    // With no view attached, afterApply is skipped and the command waits in the queue for replay.
    if (hasNotView()) return;

    // Every attached view receives the call, not only the most recent one.
    for (VaccinationView view : views) {
      view.showProgress();
    }

    viewCommands.afterApply(showProgressCommand);
  }

  public class ShowProgressCommand extends ViewCommand<VaccinationView> {
    ShowProgressCommand() {
      // Example: while detached, showProgress, then showResult(r), then hideProgress give the
      // queue [showProgress, showResult, hideProgress]. A later showProgress replaces the first
      // one and goes last, so the queue becomes [showResult, hideProgress, showProgress].
      super("showProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(@NonNull VaccinationView mvpView) {
      mvpView.showProgress();
    }
  }


  @Override
  public void hideProgress() {
    HideProgressCommand hideProgressCommand = new HideProgressCommand();
    viewCommands.beforeApply(hideProgressCommand);

    if (hasNotView()) return;

    for (VaccinationView view : views) {
      view.hideProgress();
    }

    viewCommands.afterApply(hideProgressCommand);
  }

  public class HideProgressCommand extends ViewCommand<VaccinationView> {
    HideProgressCommand() {
      super("hideProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(@NonNull VaccinationView mvpView) {
      mvpView.hideProgress();
    }
  }


  @Override
  public void showError(String errorHandlFailureMessage) {
    ShowErrorCommand showErrorCommand = new ShowErrorCommand(errorHandlFailureMessage);
    viewCommands.beforeApply(showErrorCommand);

    if (hasNotView()) return;

    for (VaccinationView view : views) {
      view.showError(errorHandlFailureMessage);
    }

    viewCommands.afterApply(showErrorCommand);
  }

  public class ShowErrorCommand extends ViewCommand<VaccinationView> {
    /**
     * The message is kept so that a replay passes the same text to a newly attached view.
     */
    public final String errorHandlFailureMessage;

    ShowErrorCommand(String errorHandlFailureMessage) {
      super("showError", AddToEndSingleStrategy.class);
      this.errorHandlFailureMessage = errorHandlFailureMessage;
    }

    @Override
    public void apply(@NonNull VaccinationView mvpView) {
      mvpView.showError(errorHandlFailureMessage);
    }
  }


  @Override
  public void showResult(String response) {
    ShowResultCommand showResultCommand = new ShowResultCommand(response);
    viewCommands.beforeApply(showResultCommand);

    if (hasNotView()) return;

    for (VaccinationView view : views) {
      view.showResult(response);
    }

    viewCommands.afterApply(showResultCommand);
  }

  public class ShowResultCommand extends ViewCommand<VaccinationView> {
    /**
     * The full body is kept, so a view that attaches later parses it again and rebuilds its list.
     */
    public final String response;

    ShowResultCommand(String response) {
      super("showResult", AddToEndSingleStrategy.class);
      this.response = response;
    }

    @Override
    public void apply(@NonNull VaccinationView mvpView) {
      mvpView.showResult(response);
    }
  }


  @Override
  public void deleteItem(String errorHandlFailureMessage, String id) {
    DeleteItemCommand deleteItemCommand = new DeleteItemCommand(errorHandlFailureMessage, id);
    viewCommands.beforeApply(deleteItemCommand);

    if (hasNotView()) return;

    for (VaccinationView view : views) {
      view.deleteItem(errorHandlFailureMessage, id);
    }

    viewCommands.afterApply(deleteItemCommand);
  }

  public class DeleteItemCommand extends ViewCommand<VaccinationView> {
    /**
     * Both arguments are kept, and a replayed deleteItem makes the new view reload the list again.
     */
    public final String errorHandlFailureMessage;
    public final String id;

    DeleteItemCommand(String errorHandlFailureMessage, String id) {
      super("deleteItem", AddToEndSingleStrategy.class);
      this.errorHandlFailureMessage = errorHandlFailureMessage;
      this.id = id;
    }

    @Override
    public void apply(@NonNull VaccinationView mvpView) {
      mvpView.deleteItem(errorHandlFailureMessage, id);
    }
  }
}
