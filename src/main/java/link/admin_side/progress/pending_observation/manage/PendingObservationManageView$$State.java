/*
 * Moxy view state that sits between the presenter and any attached views. Each view method wraps
 * its argument in a command object, records it in the command queue, and forwards the call to
 * every attached view. When no view is attached the call is only queued, and a view that attaches
 * later has the recorded commands replayed to it. Every command is registered with
 * AddToEndSingleStrategy, so the queue holds at most one command of each kind, the newest, at the
 * position where it was last added.
 */
package link.admin_side.progress.pending_observation.manage;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * The presenter's ViewStateProvider creates this class; the views collection and the viewCommands
 * queue come from MvpViewState.
 */
public class PendingObservationManageView$$State extends MvpViewState<PendingObservationManageView> implements PendingObservationManageView {
  @Override
  public void showProgress() {
    ShowProgressCommand showProgressCommand = new ShowProgressCommand();
    // beforeApply runs first so the command is recorded even with no view attached. The strategy
    // removes any earlier showProgress command and appends this one.
    viewCommands.beforeApply(showProgressCommand);

    // With no view attached the method stops here, and the command stays queued for replay on the
    // next attach.
    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.showProgress();
    }

    // afterApply lets the strategy act on the command once it has been delivered.
    viewCommands.afterApply(showProgressCommand);
  }

  /**
   * Each command is an inner class that holds the call's argument, so it can be replayed later
   * through apply.
   */
  public class ShowProgressCommand extends ViewCommand<PendingObservationManageView> {
    ShowProgressCommand() {
      super("showProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.showProgress();
    }
  }

  @Override
  public void hideProgress() {
    HideProgressCommand hideProgressCommand = new HideProgressCommand();
    // hideProgress is a separate command kind from showProgress, so both sit in the queue and
    // replay order decides the final state. If getItem starts again while detached, the queue goes
    // from showProgress, showResult, hideProgress to showResult, hideProgress, showProgress, and
    // replay leaves the progress showing.
    viewCommands.beforeApply(hideProgressCommand);

    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.hideProgress();
    }

    viewCommands.afterApply(hideProgressCommand);
  }

  public class HideProgressCommand extends ViewCommand<PendingObservationManageView> {
    HideProgressCommand() {
      super("hideProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.hideProgress();
    }
  }

  @Override
  public void showError(String rawJsonData) {
    ShowErrorCommand showErrorCommand = new ShowErrorCommand(rawJsonData);
    // getItem and saveObservations both report errors through this one command kind, so a later
    // error from either replaces the earlier one. showError("a") then showError("b") while
    // detached leaves only "b" to replay.
    viewCommands.beforeApply(showErrorCommand);

    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.showError(rawJsonData);
    }

    viewCommands.afterApply(showErrorCommand);
  }

  public class ShowErrorCommand extends ViewCommand<PendingObservationManageView> {
    /**
     * The raw reply text of the failed request, kept for replay.
     */
    public final String error;

    ShowErrorCommand(String error) {
      super("showError", AddToEndSingleStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.showError(error);
    }
  }

  @Override
  public void showErrorDeleteObservation(String rawJsonData) {
    ShowErrorDeleteObservationCommand showErrorDeleteObservationCommand = new ShowErrorDeleteObservationCommand(rawJsonData);
    // Has its own command kind, so a failed delete does not replace a queued showError from a
    // fetch or save.
    viewCommands.beforeApply(showErrorDeleteObservationCommand);

    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.showErrorDeleteObservation(rawJsonData);
    }

    viewCommands.afterApply(showErrorDeleteObservationCommand);
  }

  public class ShowErrorDeleteObservationCommand extends ViewCommand<PendingObservationManageView> {
    public final String error;

    ShowErrorDeleteObservationCommand(String error) {
      super("showErrorDeleteObservation", AddToEndSingleStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.showErrorDeleteObservation(error);
    }
  }

  @Override
  public void showResult(String rawJsonData) {
    ShowResultCommand showResultCommand = new ShowResultCommand(rawJsonData);
    // The stored value is the whole raw reply string; the view receives it unparsed.
    viewCommands.beforeApply(showResultCommand);

    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.showResult(rawJsonData);
    }

    viewCommands.afterApply(showResultCommand);
  }

  public class ShowResultCommand extends ViewCommand<PendingObservationManageView> {
    public final String result;

    ShowResultCommand(String result) {
      super("showResult", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.showResult(result);
    }
  }

  @Override
  public void showChanged(String rawJsonData) {
    ShowChangedCommand showChangedCommand = new ShowChangedCommand(rawJsonData);
    // A successful save replays independently of showResult, because the two are different command
    // kinds.
    viewCommands.beforeApply(showChangedCommand);

    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.showChanged(rawJsonData);
    }

    viewCommands.afterApply(showChangedCommand);
  }

  public class ShowChangedCommand extends ViewCommand<PendingObservationManageView> {
    public final String result;

    ShowChangedCommand(String result) {
      super("showChanged", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.showChanged(result);
    }
  }

  @Override
  public void itemsDeleted(String rawJsonData) {
    ItemsDeletedCommand itemsDeletedCommand = new ItemsDeletedCommand(rawJsonData);
    // A second successful deletion before a view attaches replaces the first, so only the latest
    // reply is replayed.
    viewCommands.beforeApply(itemsDeletedCommand);

    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.itemsDeleted(rawJsonData);
    }

    viewCommands.afterApply(itemsDeletedCommand);
  }

  public class ItemsDeletedCommand extends ViewCommand<PendingObservationManageView> {
    public final String result;

    ItemsDeletedCommand(String result) {
      super("itemsDeleted", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.itemsDeleted(result);
    }
  }

  @Override
  public void photoDeleted(String rawJsonData) {
    PhotoDeletedCommand photoDeletedCommand = new PhotoDeletedCommand(rawJsonData);
    // Queued beside showErrorPhotoRemove rather than in its place, so a view that attaches late
    // can receive both a success and an earlier failure.
    viewCommands.beforeApply(photoDeletedCommand);

    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.photoDeleted(rawJsonData);
    }

    viewCommands.afterApply(photoDeletedCommand);
  }

  public class PhotoDeletedCommand extends ViewCommand<PendingObservationManageView> {
    public final String result;

    PhotoDeletedCommand(String result) {
      super("photoDeleted", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.photoDeleted(result);
    }
  }

  @Override
  public void photoUpdated(String rawJsonData) {
    PhotoUpdatedCommand photoUpdatedCommand = new PhotoUpdatedCommand(rawJsonData);
    // Repeated photo updates keep only the newest reply in the queue.
    viewCommands.beforeApply(photoUpdatedCommand);

    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.photoUpdated(rawJsonData);
    }

    viewCommands.afterApply(photoUpdatedCommand);
  }

  public class PhotoUpdatedCommand extends ViewCommand<PendingObservationManageView> {
    public final String result;

    PhotoUpdatedCommand(String result) {
      super("photoUpdated", AddToEndSingleStrategy.class);
      this.result = result;
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.photoUpdated(result);
    }
  }

  @Override
  public void showErrorPhotoRemove(String rawJsonData) {
    ShowErrorPhotoRemoveCommand showErrorPhotoRemoveCommand = new ShowErrorPhotoRemoveCommand(rawJsonData);
    viewCommands.beforeApply(showErrorPhotoRemoveCommand);

    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.showErrorPhotoRemove(rawJsonData);
    }

    viewCommands.afterApply(showErrorPhotoRemoveCommand);
  }

  public class ShowErrorPhotoRemoveCommand extends ViewCommand<PendingObservationManageView> {
    public final String error;

    ShowErrorPhotoRemoveCommand(String error) {
      super("showErrorPhotoRemove", AddToEndSingleStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.showErrorPhotoRemove(error);
    }
  }

  @Override
  public void showErrorPhotoUpdate(String rawJsonData) {
    ShowErrorPhotoUpdateCommand showErrorPhotoUpdateCommand = new ShowErrorPhotoUpdateCommand(rawJsonData);
    viewCommands.beforeApply(showErrorPhotoUpdateCommand);

    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.showErrorPhotoUpdate(rawJsonData);
    }

    viewCommands.afterApply(showErrorPhotoUpdateCommand);
  }

  public class ShowErrorPhotoUpdateCommand extends ViewCommand<PendingObservationManageView> {
    public final String error;

    ShowErrorPhotoUpdateCommand(String error) {
      super("showErrorPhotoUpdate", AddToEndSingleStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.showErrorPhotoUpdate(error);
    }
  }

  @Override
  public void showTimeoutException(String rawJsonData) {
    ShowTimeoutExceptionCommand showTimeoutExceptionCommand = new ShowTimeoutExceptionCommand(rawJsonData);
    // The four requests other than getItem emit this. Because they share one command kind, the
    // newest timeout replaces older ones regardless of which request produced it.
    viewCommands.beforeApply(showTimeoutExceptionCommand);

    if(hasNotView()) {
      return;
    }

    for(PendingObservationManageView view : views) {
      view.showTimeoutException(rawJsonData);
    }

    viewCommands.afterApply(showTimeoutExceptionCommand);
  }

  public class ShowTimeoutExceptionCommand extends ViewCommand<PendingObservationManageView> {
    /**
     * The response text passed in at the time of the timeout, kept for replay.
     */
    public final String error;

    ShowTimeoutExceptionCommand(String error) {
      super("showTimeoutException", AddToEndSingleStrategy.class);
      this.error = error;
    }

    @Override
    public void apply(PendingObservationManageView mvpView) {
      mvpView.showTimeoutException(error);
    }
  }
}
