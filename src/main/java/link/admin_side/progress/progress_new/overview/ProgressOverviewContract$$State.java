/*
 * Records each call on the progress overview view as a command object and forwards it to every
 * attached view, so that a view attaching later can replay the recorded calls. Each of the four
 * methods builds its command and hands it to viewCommands.beforeApply. When views exist, it then
 * calls the same method on each of them and finishes with afterApply. Every command uses
 * AddToEndSingleStrategy, which drops an earlier command of the same type and appends the new one.
 * After showProgress then hideProgress, a view that attaches later receives showProgress followed
 * by hideProgress and ends with the spinner hidden.
 */
package link.admin_side.progress.progress_new.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ProgressOverviewContract$$State extends MvpViewState<ProgressOverviewContract> implements ProgressOverviewContract {
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        // Recording happens before the view check, so the call is kept for replay even when no
        // view is attached and the method returns early.
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (ProgressOverviewContract contract : this.views) {
            contract.showProgress();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (ProgressOverviewContract contract : this.views) {
            contract.hideProgress();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showError(String description) {
        ShowErrorCommand command = new ShowErrorCommand(description);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (ProgressOverviewContract contract : this.views) {
            contract.showError(description);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showResult(String rawJSonResult) {
        ShowResultCommand command = new ShowResultCommand(rawJSonResult);
        // A newer result replaces any stored earlier one, so a replay delivers only the last JSON
        // body.
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (ProgressOverviewContract contract : this.views) {
            contract.showResult(rawJSonResult);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowResultCommand extends ViewCommand<ProgressOverviewContract> {
        public final String rawJSonResult;

        ShowResultCommand(String rawJSonResult) {
            // The first argument is the command tag, and the strategy class decides how this
            // command is merged into the stored queue.
            super("showResult", AddToEndSingleStrategy.class);
            this.rawJSonResult = rawJSonResult;
        }

        @Override
        public void apply(ProgressOverviewContract contract) {
            contract.showResult(rawJSonResult);
        }
    }

    public class ShowErrorCommand extends ViewCommand<ProgressOverviewContract> {
        public final String description;

        ShowErrorCommand(String description) {
            // The description is kept on the command so a replay can show the same error text
            // again.
            super("showError", AddToEndSingleStrategy.class);
            this.description = description;
        }

        @Override
        public void apply(ProgressOverviewContract contract) {
            contract.showError(description);
        }
    }

    public class HideProgressCommand extends ViewCommand<ProgressOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProgressOverviewContract contract) {
            contract.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<ProgressOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProgressOverviewContract contract) {
            contract.showProgress();
        }
    }
}
