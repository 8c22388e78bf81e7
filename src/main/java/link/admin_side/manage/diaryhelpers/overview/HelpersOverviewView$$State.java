/*
 * Generated Moxy view state that sits between HelpersOverviewPresenter and any attached
 * HelpersOverviewView. Every interface method wraps its call and argument in a command object,
 * lets the command queue record it, and then forwards the call to each attached view. With no view
 * attached it returns after recording. When a view attaches later, Moxy replays the queued
 * commands through their apply methods, so the fragment catches up on the progress state and the
 * results it missed. All commands use AddToEndSingleStrategy, which keeps at most one command of
 * each class.
 */
package link.admin_side.manage.diaryhelpers.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

// Generated code. Do not modify!
public class HelpersOverviewView$$State extends MvpViewState<link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView> implements link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView {

    @Override
    public void showProgress() {
        link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowProgressCommand showProgressCommand
                = new link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowProgressCommand();
        // beforeApply hands the command to AddToEndSingleStrategy, which drops any earlier
        // ShowProgressCommand and appends this one. After show, hide, show, the queue holds hide
        // then show, so a reattached view ends up with the spinner visible.
        viewCommands.beforeApply(showProgressCommand);

        // With no view attached the call stops here, but the command is already queued and will be
        // replayed on attach.
        if (hasNotView()) {
            return;
        }

        // views holds every attached view; each one gets the call directly, not through apply.
        for (link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView view : views) {
            view.showProgress();
        }

        // afterApply lets the strategy adjust the queue after delivery; this strategy leaves the
        // command queued.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.HideProgressCommand hideProgressCommand
                = new link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.HideProgressCommand();
        // This command is queued separately from ShowProgressCommand, so the queue can hold one of
        // each, and their relative order decides what a reattached view shows.
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showRemoveHelperError(String error) {
        link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowRemoveHelperErrorCommand showRemoveHelperErrorCommand
                = new link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowRemoveHelperErrorCommand(error);
        // Only the newest remove-error is kept, so a view attached later sees just the last failed
        // delete message.
        viewCommands.beforeApply(showRemoveHelperErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView view : views) {
            view.showRemoveHelperError(error);
        }

        viewCommands.afterApply(showRemoveHelperErrorCommand);
    }

    @Override
    public void showRemoveHelperResult(String msg) {
        link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowRemoveHelperResultCommand showRemoveHelperResultCommand
                = new link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowRemoveHelperResultCommand(msg);
        // A queued result replays on attach, so a fragment that was away when a delete succeeded
        // still triggers its reload.
        viewCommands.beforeApply(showRemoveHelperResultCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView view : views) {
            view.showRemoveHelperResult(msg);
        }

        viewCommands.afterApply(showRemoveHelperResultCommand);
    }

    @Override
    public void showHelperListError(String error) {
        link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowHelperListErrorCommand showHelperListErrorCommand
                = new link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowHelperListErrorCommand(error);
        // Replaying this after reattach shows the list failure message again.
        viewCommands.beforeApply(showHelperListErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView view : views) {
            view.showHelperListError(error);
        }

        viewCommands.afterApply(showHelperListErrorCommand);
    }

    @Override
    public void showHelperListResult(String result) {
        link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowHelperListResultCommand showHelperListResultCommand
                = new link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowHelperListResultCommand(result);
        // Holds the raw JSON body; on replay the fragment parses it and rebuilds the list from it
        // again.
        viewCommands.beforeApply(showHelperListResultCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView view : views) {
            // This is delivered before hideProgress, because the presenter calls
            // showHelperListResult first in onSuccess.
            view.showHelperListResult(result);
        }

        viewCommands.afterApply(showHelperListResultCommand);
    }

    @Override
    public void showHelperChangedError(String msg) {
        link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowHelperChangedErrorCommand showHelperChangedErrorCommand
                = new link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowHelperChangedErrorCommand(msg);
        // Replayed on attach, so the order-change alert can appear again for a reattached view.
        viewCommands.beforeApply(showHelperChangedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView view : views) {
            view.showHelperChangedError(msg);
        }

        viewCommands.afterApply(showHelperChangedErrorCommand);
    }

    @Override
    public void showHelperChangedResult(String msg) {
        link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowHelperChangedResultCommand showHelperChangedResultCommand
                = new link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State.ShowHelperChangedResultCommand(msg);
        // Queued like the others; replay makes a reattached fragment reload the list once more.
        viewCommands.beforeApply(showHelperChangedResultCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView view : views) {
            view.showHelperChangedResult(msg);
        }

        viewCommands.afterApply(showHelperChangedResultCommand);
    }

    /**
     * Each command class below pairs a tag string with the strategy and, in apply, repeats the one
     * view call it recorded; apply is what replay uses.
     */
    public class ShowProgressCommand extends ViewCommand<link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView mvpView) {
            // Used only on replay; the live path above calls the view directly.
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView> {

        HideProgressCommand() {
            // The tag and the strategy class are given to the command; the strategy is what trims
            // the queue in beforeApply.
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowRemoveHelperErrorCommand extends ViewCommand<link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView> {
        /**
         * Argument captured when the command was created; replay passes this same value.
         */
        public final String error;

        ShowRemoveHelperErrorCommand(String error) {
            super("showRemoveHelperError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView mvpView) {
            mvpView.showRemoveHelperError(error);
        }
    }

    public class ShowRemoveHelperResultCommand extends ViewCommand<link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView> {
        /**
         * Holds the success body of a delete, which the fragment does not read.
         */
        public final String result;

        ShowRemoveHelperResultCommand(String result) {
            super("showRemoveHelperResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView mvpView) {
            mvpView.showRemoveHelperResult(result);
        }
    }

    public class ShowHelperListErrorCommand extends ViewCommand<link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView> {
        /**
         * Holds the error text given to showHelperListError.
         */
        public final String result;

        ShowHelperListErrorCommand(String result) {
            super("showHelperListError", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView mvpView) {
            mvpView.showHelperListError(result);
        }
    }

    public class ShowHelperListResultCommand extends ViewCommand<link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView> {
        /**
         * Stores the whole response body, so the queue keeps the latest list payload alive until
         * it is replaced.
         */
        public final String result;

        ShowHelperListResultCommand(String result) {
            super("showHelperListResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView mvpView) {
            mvpView.showHelperListResult(result);
        }
    }

    public class ShowHelperChangedErrorCommand extends ViewCommand<link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView> {
        /**
         * Holds the message for the order-change error; replay passes it unchanged.
         */
        public final String result;

        ShowHelperChangedErrorCommand(String result) {
            super("showHelperChangedError", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView mvpView) {
            mvpView.showHelperChangedError(result);
        }
    }

    public class ShowHelperChangedResultCommand extends ViewCommand<link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView> {
        /**
         * Holds the success body; the fragment ignores it and only reloads.
         */
        public final String result;

        ShowHelperChangedResultCommand(String result) {
            super("showHelperChangedResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView mvpView) {
            mvpView.showHelperChangedResult(result);
        }
    }
}
