/*
 * Stands between the presenter and any attached birthdays views, recording each view call as a
 * command so that views which attach later, or attach again after being recreated, can be brought
 * up to date. Every method follows one pattern: build a command holding the arguments, let the
 * command queue record it, return if no view is attached, otherwise call the same method on each
 * attached view, then tell the queue the command was applied. All six commands use
 * AddToEndSingleStrategy, under which a new command replaces any queued command of the same type
 * and goes to the end.
 */
package link.admin_side.children.birthday.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class BirthdaysChildrenView$$State extends MvpViewState<link.admin_side.children.birthday.overview.BirthdaysChildrenView> implements link.admin_side.children.birthday.overview.BirthdaysChildrenView {
  @Override
  public void showProgress() {
    link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.ShowProgressCommand showProgressCommand
        = new link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.ShowProgressCommand();
    // The queue records the command before any view sees it, so the command is kept even when no
    // view is attached yet.
    viewCommands.beforeApply(showProgressCommand);
    
    // With no view attached the call stops here; the queued command is replayed through apply when
    // a view attaches.
    if(hasNotView()) return;

    // Every attached view gets the call directly, with the same arguments that are stored in the
    // command.
    for (link.admin_side.children.birthday.overview.BirthdaysChildrenView view : views) {
      view.showProgress();
    }

    // afterApply lets the strategy act once the views have run the command; AddToEndSingleStrategy
    // leaves the queue unchanged at this point.
    viewCommands.afterApply(showProgressCommand);
  }
  @Override
  public void hideProgress() {
    link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.HideProgressCommand hideProgressCommand
        = new link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.HideProgressCommand();
    // showProgress and hideProgress are distinct types, so both stay queued. Show, hide, show
    // leaves the queue as [hide, show], and a view that attaches later ends up showing progress.
    viewCommands.beforeApply(hideProgressCommand);
    
    if(hasNotView()) return;

    for (link.admin_side.children.birthday.overview.BirthdaysChildrenView view : views) {
      view.hideProgress();
    }

    viewCommands.afterApply(hideProgressCommand);
  }
  @Override
  public void showAdminListSuccess(String rawJsonResponse) {
    link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.ShowAdminListSuccessCommand showAdminListSuccessCommand
        = new link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.ShowAdminListSuccessCommand(rawJsonResponse);
    viewCommands.beforeApply(showAdminListSuccessCommand);
    
    if(hasNotView()) return;

    for (link.admin_side.children.birthday.overview.BirthdaysChildrenView view : views) {
      view.showAdminListSuccess(rawJsonResponse);
    }

    viewCommands.afterApply(showAdminListSuccessCommand);
  }
  @Override
  public void showAdminListError(String rawJsonResponse) {
    link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.ShowAdminListErrorCommand showAdminListErrorCommand
        = new link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.ShowAdminListErrorCommand(rawJsonResponse);
    viewCommands.beforeApply(showAdminListErrorCommand);
    
    if(hasNotView()) return;

    for (link.admin_side.children.birthday.overview.BirthdaysChildrenView view : views) {
      view.showAdminListError(rawJsonResponse);
    }

    viewCommands.afterApply(showAdminListErrorCommand);
  }
  @Override
  public void showBirthdaysListSuccess(String rawJsonResponse) {
    link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.ShowBirthdaysListSuccessCommand showBirthdaysListSuccessCommand
        = new link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.ShowBirthdaysListSuccessCommand(rawJsonResponse);
    // A second birthdays success replaces the first in the queue, so a later view receives only
    // the newest response body.
    viewCommands.beforeApply(showBirthdaysListSuccessCommand);
    
    if(hasNotView()) return;

    for (link.admin_side.children.birthday.overview.BirthdaysChildrenView view : views) {
      view.showBirthdaysListSuccess(rawJsonResponse);
    }

    viewCommands.afterApply(showBirthdaysListSuccessCommand);
  }
  @Override
  public void showBirthdaysListError(String rawJsonResponse) {
    link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.ShowBirthdaysListErrorCommand showBirthdaysListErrorCommand
        = new link.admin_side.children.birthday.overview.BirthdaysChildrenView$$State.ShowBirthdaysListErrorCommand(rawJsonResponse);
    // Error and success commands are separate types, so an error does not remove a queued success;
    // a later view replays both in the order they were queued.
    viewCommands.beforeApply(showBirthdaysListErrorCommand);
    
    if(hasNotView()) return;

    for (link.admin_side.children.birthday.overview.BirthdaysChildrenView view : views) {
      view.showBirthdaysListError(rawJsonResponse);
    }

    viewCommands.afterApply(showBirthdaysListErrorCommand);
  }
  /**
   * Each command class carries the tag given to super and, where needed, the arguments to replay;
   * apply repeats the original view call.
   */
  public class ShowProgressCommand extends ViewCommand<link.admin_side.children.birthday.overview.BirthdaysChildrenView> {
    ShowProgressCommand() {
      // The tag names the view method, and the strategy class decides where this command sits in
      // the queue.
      super("showProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(link.admin_side.children.birthday.overview.BirthdaysChildrenView mvpView) {
      mvpView.showProgress();
    }
  }
  public class HideProgressCommand extends ViewCommand<link.admin_side.children.birthday.overview.BirthdaysChildrenView> {
    HideProgressCommand() {
      super("hideProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(link.admin_side.children.birthday.overview.BirthdaysChildrenView mvpView) {
      mvpView.hideProgress();
    }
  }
  public class ShowAdminListSuccessCommand extends ViewCommand<link.admin_side.children.birthday.overview.BirthdaysChildrenView> {
    /**
     * The body is kept in the command so that a replay hands the view the same text the presenter
     * received.
     */
    public final String rawJsonResponse;
    ShowAdminListSuccessCommand(String rawJsonResponse) {
      super("showAdminListSuccess", AddToEndSingleStrategy.class);
      this.rawJsonResponse = rawJsonResponse;
    }

    @Override
    public void apply(link.admin_side.children.birthday.overview.BirthdaysChildrenView mvpView) {
      mvpView.showAdminListSuccess(rawJsonResponse);
    }
  }
  public class ShowAdminListErrorCommand extends ViewCommand<link.admin_side.children.birthday.overview.BirthdaysChildrenView> {
    public final String rawJsonResponse;
    ShowAdminListErrorCommand(String rawJsonResponse) {
      super("showAdminListError", AddToEndSingleStrategy.class);
      this.rawJsonResponse = rawJsonResponse;
    }

    @Override
    public void apply(link.admin_side.children.birthday.overview.BirthdaysChildrenView mvpView) {
      mvpView.showAdminListError(rawJsonResponse);
    }
  }
  public class ShowBirthdaysListSuccessCommand extends ViewCommand<link.admin_side.children.birthday.overview.BirthdaysChildrenView> {
    public final String rawJsonResponse;
    ShowBirthdaysListSuccessCommand(String rawJsonResponse) {
      super("showBirthdaysListSuccess", AddToEndSingleStrategy.class);
      this.rawJsonResponse = rawJsonResponse;
    }

    @Override
    public void apply(link.admin_side.children.birthday.overview.BirthdaysChildrenView mvpView) {
      mvpView.showBirthdaysListSuccess(rawJsonResponse);
    }
  }
  public class ShowBirthdaysListErrorCommand extends ViewCommand<link.admin_side.children.birthday.overview.BirthdaysChildrenView> {
    public final String rawJsonResponse;
    ShowBirthdaysListErrorCommand(String rawJsonResponse) {
      super("showBirthdaysListError", AddToEndSingleStrategy.class);
      this.rawJsonResponse = rawJsonResponse;
    }

    @Override
    public void apply(link.admin_side.children.birthday.overview.BirthdaysChildrenView mvpView) {
      mvpView.showBirthdaysListError(rawJsonResponse);
    }
  }
}
