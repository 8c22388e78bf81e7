/*
 * Keeps a replayable record of each call made to NextStepAddView and forwards the call to whatever
 * views are attached. Each interface method wraps its arguments in a command object and passes it
 * to viewCommands.beforeApply, so the saved queue is updated first. It returns early when no view
 * is attached; otherwise it calls the same method on every attached view and then reports the
 * command through afterApply. The nested command classes hold the call's arguments, and their
 * apply re-runs the call on a view that attaches later.
 */
package link.admin_side.progress.next_steps_new.add;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class NextStepAddView$$State extends MvpViewState<link.admin_side.progress.next_steps_new.add.NextStepAddView> implements link.admin_side.progress.next_steps_new.add.NextStepAddView {
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // The command is recorded before the view check so the call is not lost while no view is
        // attached. Under AddToEndSingleStrategy an earlier command of the same class is removed
        // and this one is appended. For example, showProgress, hideProgress, showProgress leaves
        // the queue as [hide, show], so a newly attached view ends up showing progress.
        viewCommands.beforeApply(showProgressCommand);

        // With no views attached, the command stays in the queue and reaches a later view through
        // apply; afterApply is skipped on this path.
        if (hasNotView()) return;

        for (NextStepAddView view : views) {
            view.showProgress();
        }

        // Reached only after every attached view has received the call; what this does to the
        // queue depends on the strategy passed to the command's constructor.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for (NextStepAddView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void addNSError(String someError) {
        AddNSErrorCommand addNSErrorCommand = new AddNSErrorCommand(someError);
        viewCommands.beforeApply(addNSErrorCommand);

        if (hasNotView()) return;

        for (NextStepAddView view : views) {
            view.addNSError(someError);
        }

        viewCommands.afterApply(addNSErrorCommand);
    }

    @Override
    public void addNSResult(boolean isSuccess) {
        AddNSResultCommand addNSResultCommand = new AddNSResultCommand(isSuccess);
        // Only the latest result is kept: addNSResult(true) followed by addNSResult(false) leaves
        // just the false command to replay.
        viewCommands.beforeApply(addNSResultCommand);

        if (hasNotView()) return;

        for (NextStepAddView view : views) {
            view.addNSResult(isSuccess);
        }

        viewCommands.afterApply(addNSResultCommand);
    }

    @Override
    public void showNSSampleError(String someError) {
        ShowNSSampleErrorCommand showNSSampleErrorCommand = new ShowNSSampleErrorCommand(someError);
        viewCommands.beforeApply(showNSSampleErrorCommand);

        if (hasNotView()) return;

        for (NextStepAddView view : views) {
            view.showNSSampleError(someError);
        }

        viewCommands.afterApply(showNSSampleErrorCommand);
    }

    @Override
    public void showNSSampleResult(String result) {
        ShowNSSampleResultCommand showNSSampleResultCommand = new ShowNSSampleResultCommand(result);
        viewCommands.beforeApply(showNSSampleResultCommand);

        if (hasNotView()) return;

        for (NextStepAddView view : views) {
            view.showNSSampleResult(result);
        }

        viewCommands.afterApply(showNSSampleResultCommand);
    }

    public class ShowProgressCommand extends ViewCommand<link.admin_side.progress.next_steps_new.add.NextStepAddView> {
        ShowProgressCommand() {
            // The first argument is the command's tag and the second its strategy; every command
            // class here passes AddToEndSingleStrategy, matching the interface's class-level
            // annotation.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NextStepAddView view) {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<link.admin_side.progress.next_steps_new.add.NextStepAddView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NextStepAddView view) {
            view.hideProgress();
        }
    }

    public class AddNSErrorCommand extends ViewCommand<link.admin_side.progress.next_steps_new.add.NextStepAddView> {
        /**
         * Public and final, holding the argument exactly as passed, including null, so a replay
         * repeats the identical call.
         */
        public final String someError;

        AddNSErrorCommand(String someError) {
            super("addNSError", AddToEndSingleStrategy.class);
            this.someError = someError;
        }

        @Override
        public void apply(NextStepAddView view) {
            view.addNSError(someError);
        }
    }

    public class AddNSResultCommand extends ViewCommand<link.admin_side.progress.next_steps_new.add.NextStepAddView> {
        public final boolean isSuccess;

        AddNSResultCommand(boolean isSuccess) {
            super("addNSResult", AddToEndSingleStrategy.class);
            this.isSuccess = isSuccess;
        }

        @Override
        public void apply(NextStepAddView view) {
            view.addNSResult(isSuccess);
        }
    }

    public class ShowNSSampleErrorCommand extends ViewCommand<link.admin_side.progress.next_steps_new.add.NextStepAddView> {
        public final String someError;

        ShowNSSampleErrorCommand(String someError) {
            super("showNSSampleError", AddToEndSingleStrategy.class);
            this.someError = someError;
        }

        @Override
        public void apply(NextStepAddView view) {
            view.showNSSampleError(someError);
        }
    }

    public class ShowNSSampleResultCommand extends ViewCommand<link.admin_side.progress.next_steps_new.add.NextStepAddView> {
        public final String result;

        ShowNSSampleResultCommand(String result) {
            super("showNSSampleResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(NextStepAddView view) {
            view.showNSSampleResult(result);
        }
    }
}
