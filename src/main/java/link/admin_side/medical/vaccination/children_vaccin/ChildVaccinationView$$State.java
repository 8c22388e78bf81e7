/*
 * Records every call made on a ChildVaccinationView as a command in Moxy's view-state queue and
 * forwards it to each attached view. A view that attaches later can then be replayed the calls it
 * missed. Each of the four methods follows the same order: it builds a command, hands it to
 * beforeApply, stops if no view is attached, calls the same method on every view, and then calls
 * afterApply. Every command uses AddToEndSingleStrategy, so the queue keeps only the latest
 * command of each tag, at the end.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ChildVaccinationView$$State extends MvpViewState<ChildVaccinationView> implements ChildVaccinationView {

    /**
     * Holds the JSON text so the same showResult call can be replayed on a view that attaches
     * later.
     */
    public class ShowResultCommand extends ViewCommand<ChildVaccinationView> {
        public final String rawJsonData;

        ShowResultCommand(String rawJsonData) {
            // The tag "showResult" is what AddToEndSingleStrategy matches on, so a newer result
            // replaces an older queued one.
            super("showResult", AddToEndSingleStrategy.class);
            this.rawJsonData = rawJsonData;
        }

        @Override
        public void apply(ChildVaccinationView mvpView) {
            mvpView.showResult(rawJsonData);
        }
    }

    @Override
    public void showResult(String rawJsonData) {
        ShowResultCommand command = new ShowResultCommand(rawJsonData);
        // The command is queued before the view check, so a result that arrives while no view is
        // attached is still kept for replay.
        viewCommands.beforeApply(command);

        // With no attached view the method ends here, and afterApply is not called for this
        // command.
        if (hasNotView()) return;

        for (ChildVaccinationView view : views) {
            view.showResult(rawJsonData);
        }
        viewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<ChildVaccinationView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChildVaccinationView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        // Progress is queued the same way, so a view that reattaches during a request shows the
        // spinner again.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChildVaccinationView view : views) {
            view.showProgress();
        }
        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<ChildVaccinationView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChildVaccinationView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChildVaccinationView view : views) {
            view.hideProgress();
        }
        viewCommands.afterApply(command);
    }

    public class ShowErrorCommand extends ViewCommand<ChildVaccinationView> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ChildVaccinationView mvpView) {
            mvpView.showError(error);
        }
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        // Errors are kept under their own "showError" tag, so the latest error survives alongside
        // the latest result and progress commands.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ChildVaccinationView view : views) {
            view.showError(error);
        }
        viewCommands.afterApply(command);
    }

}
