/*
 * Moxy view state for ParentSleepsView: it records each presenter call as a command and forwards
 * it to every attached view, so views that attach later get it replayed. Each method wraps its
 * arguments in a command and registers it with viewCommands.beforeApply. It returns early when no
 * view is attached, and otherwise calls every view and then afterApply. All commands use
 * AddToEndSingleStrategy, so only the latest command of each kind stays queued.
 */
package link.parent_side.children.sleeping;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ParentSleepsView$$State extends MvpViewState<ParentSleepsView> implements ParentSleepsView {
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // The command is queued before delivery, so it is kept even when no view is attached yet.
        viewCommands.beforeApply(showProgressCommand);

        // With no view attached, the queued command waits and is replayed on attach through its
        // apply method.
        if (hasNotView()) return;

        for(ParentSleepsView view : views) {
            view.showProgress();
        }

        // afterApply lets the command's strategy act once delivery to the current views has
        // finished.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for(ParentSleepsView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String result) {
        // The error text is stored in the command, so a replay passes the same string.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(result);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for(ParentSleepsView view : views) {
            view.showError(result);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showResult(String result) {
        // Each new result replaces any earlier queued ShowResultCommand, so a reattaching view
        // sees only the latest data.
        ShowResultCommand showResultCommand = new ShowResultCommand(result);
        viewCommands.beforeApply(showResultCommand);

        if (hasNotView()) return;

        for(ParentSleepsView view : views) {
            view.showResult(result);
        }

        viewCommands.afterApply(showResultCommand);
    }

    @Override
    public void addedBottle(String result) {
        AddedBottleCommand addedBottleCommand = new AddedBottleCommand(result);
        viewCommands.beforeApply(addedBottleCommand);

        if (hasNotView()) return;

        for(ParentSleepsView view : views) {
            view.addedBottle(result);
        }

        viewCommands.afterApply(addedBottleCommand);
    }

    /**
     * Replays showProgress on a view that attaches after the original call.
     */
    public class ShowProgressCommand extends ViewCommand<ParentSleepsView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }
        @Override
        public void apply(ParentSleepsView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ParentSleepsView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }
        @Override
        public void apply(ParentSleepsView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ParentSleepsView> {
        /**
         * Holds the text given to showError for a later replay.
         */
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }
        @Override
        public void apply(ParentSleepsView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowResultCommand extends ViewCommand<ParentSleepsView> {
        public final String result;

        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }
        @Override
        public void apply(ParentSleepsView mvpView) {
            mvpView.showResult(result);
        }
    }

    /**
     * Wraps addedBottle so its string can be replayed to views that attach later.
     */
    public class AddedBottleCommand extends ViewCommand<ParentSleepsView> {
        public final String result;

        AddedBottleCommand(String result) {
            super("addedBottle", AddToEndSingleStrategy.class);
            this.result = result;
        }
        @Override
        public void apply(ParentSleepsView mvpView) {
            mvpView.addedBottle(result);
        }
    }
}
