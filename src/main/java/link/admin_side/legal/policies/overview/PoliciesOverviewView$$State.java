/*
 * Stands between the presenter and the real screens: every view method is wrapped as a command
 * object, recorded in the Moxy command queue, and forwarded to each attached view. When no view is
 * attached the command stays queued, so a screen that attaches later is brought up to date by
 * replaying the queue. Each command class stores its argument and makes the same call again in
 * apply. All of them use AddToEndSingleStrategy, so only the latest command of each class
 * survives.
 */
package link.admin_side.legal.policies.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PoliciesOverviewView$$State extends MvpViewState<PoliciesOverviewView> implements PoliciesOverviewView {
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // beforeApply runs the strategy on the queue first, so the command is stored even when
        // there is no view to deliver it to yet.
        viewCommands.beforeApply(showProgressCommand);

        // With no views attached, delivery is skipped; the queued command is what a later attach
        // replays.
        if (hasNotView()) {
            return;
        }

        // Every attached view gets the call, not just one.
        for (PoliciesOverviewView view : views) {
            view.showProgress();
        }

        // Gives the strategy its post-delivery step once all views have been called.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (PoliciesOverviewView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showAssignError(String exception) {
        // The string is kept in the command so a replay shows the same error text.
        ShowAssignErrorCommand showAssignErrorCommand = new ShowAssignErrorCommand(exception);
        viewCommands.beforeApply(showAssignErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PoliciesOverviewView view : views) {
            view.showAssignError(exception);
        }

        viewCommands.afterApply(showAssignErrorCommand);
    }

    @Override
    public void showAssignResult(String result) {
        ShowAssignResultCommand showAssignResultCommand = new ShowAssignResultCommand(result);
        viewCommands.beforeApply(showAssignResultCommand);

        if (hasNotView()) {
            return;
        }

        for (PoliciesOverviewView view : views) {
            view.showAssignResult(result);
        }

        viewCommands.afterApply(showAssignResultCommand);
    }

    @Override
    public void deleteAssignError(String exception) {
        DeleteAssignErrorCommand deleteAssignErrorCommand = new DeleteAssignErrorCommand(exception);
        viewCommands.beforeApply(deleteAssignErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PoliciesOverviewView view : views) {
            view.deleteAssignError(exception);
        }

        viewCommands.afterApply(deleteAssignErrorCommand);
    }

    @Override
    public void deleteAssignSuccess(String result) {
        // The result string travels with the command, so a screen attaching after the delete
        // completes still receives it.
        DeleteAssignSuccessCommand deleteAssignSuccessCommand = new DeleteAssignSuccessCommand(result);
        viewCommands.beforeApply(deleteAssignSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (PoliciesOverviewView view : views) {
            view.deleteAssignSuccess(result);
        }

        viewCommands.afterApply(deleteAssignSuccessCommand);
    }

    @Override
    public void assignGroupError(String exception) {
        AssignGroupErrorCommand assignGroupErrorCommand = new AssignGroupErrorCommand(exception);
        viewCommands.beforeApply(assignGroupErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PoliciesOverviewView view : views) {
            view.assignGroupError(exception);
        }

        viewCommands.afterApply(assignGroupErrorCommand);
    }

    @Override
    public void assignGroupSuccess(String result) {
        AssignGroupSuccessCommand assignGroupSuccessCommand = new AssignGroupSuccessCommand(result);
        viewCommands.beforeApply(assignGroupSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (PoliciesOverviewView view : views) {
            view.assignGroupSuccess(result);
        }

        viewCommands.afterApply(assignGroupSuccessCommand);
    }

    /**
     * Replayed through apply when a view attaches.
     */
    public class ShowProgressCommand extends ViewCommand<PoliciesOverviewView> {
        ShowProgressCommand() {
            // Under AddToEndSingleStrategy a new command removes any earlier one of the same class
            // and goes to the end. After showProgress, hideProgress, showProgress the queue holds
            // hideProgress then showProgress, so a reattached view ends with progress visible.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PoliciesOverviewView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<PoliciesOverviewView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PoliciesOverviewView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowAssignErrorCommand extends ViewCommand<PoliciesOverviewView> {
        /**
         * Payload passed to showAssignError on replay; being final, it cannot change once queued.
         */
        public final String error;

        ShowAssignErrorCommand(String error) {
            super("showAssignError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PoliciesOverviewView mvpView) {
            mvpView.showAssignError(error);
        }
    }

    public class ShowAssignResultCommand extends ViewCommand<PoliciesOverviewView> {
        public final String result;

        ShowAssignResultCommand(String result) {
            super("showAssignResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(PoliciesOverviewView mvpView) {
            mvpView.showAssignResult(result);
        }
    }

    public class DeleteAssignErrorCommand extends ViewCommand<PoliciesOverviewView> {
        /**
         * Payload repeated to deleteAssignError on each replay.
         */
        public final String error;

        DeleteAssignErrorCommand(String error) {
            super("deleteAssignError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PoliciesOverviewView mvpView) {
            mvpView.deleteAssignError(error);
        }
    }

    public class DeleteAssignSuccessCommand extends ViewCommand<PoliciesOverviewView> {
        public final String result;

        DeleteAssignSuccessCommand(String result) {
            super("deleteAssignSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(PoliciesOverviewView mvpView) {
            mvpView.deleteAssignSuccess(result);
        }
    }

    public class AssignGroupErrorCommand extends ViewCommand<PoliciesOverviewView> {
        /**
         * Payload repeated to assignGroupError on each replay.
         */
        public final String error;

        AssignGroupErrorCommand(String error) {
            super("assignGroupError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PoliciesOverviewView mvpView) {
            mvpView.assignGroupError(error);
        }
    }

    public class AssignGroupSuccessCommand extends ViewCommand<PoliciesOverviewView> {
        /**
         * Result string repeated to assignGroupSuccess each time the command is replayed.
         */
        public final String result;

        AssignGroupSuccessCommand(String result) {
            super("assignGroupSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(PoliciesOverviewView mvpView) {
            mvpView.assignGroupSuccess(result);
        }
    }

}
