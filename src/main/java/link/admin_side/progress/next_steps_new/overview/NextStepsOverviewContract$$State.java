/*
 * Moxy view state for NextStepsOverviewContract. Each call is wrapped in a command and recorded
 * through viewCommands.beforeApply, then run on every attached view and marked with afterApply. If
 * no view is attached, the call returns after recording, so the command replays when a view
 * attaches. All four commands use AddToEndSingleStrategy, which keeps only the newest command with
 * the same tag and moves it to the end of the queue.
 */
package link.admin_side.progress.next_steps_new.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class NextStepsOverviewContract$$State extends MvpViewState<NextStepsOverviewContract> implements NextStepsOverviewContract {  
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // The command is recorded before the view check so that it is kept even when no view is
        // present.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }
        
        for (NextStepsOverviewContract view : views) {
            view.showProgress();
        }

        // Called only once the command has actually reached the views; a return on no view skips
        // it.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }
        
        for (NextStepsOverviewContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }
        
        for (NextStepsOverviewContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showResult(String result) {
        ShowResultCommand showResultCommand = new ShowResultCommand(result);
        viewCommands.beforeApply(showResultCommand);

        if (hasNotView()) {
            return;
        }
        
        for (NextStepsOverviewContract view : views) {
            view.showResult(result);
        }

        viewCommands.afterApply(showResultCommand);
    }

    /**
     * Keeps the raw response string so the same result can be replayed to a view that attaches
     * later.
     */
    public class ShowResultCommand extends ViewCommand<NextStepsOverviewContract> {
        public final String result;

        ShowResultCommand(String result) {
            // The tag groups commands for the strategy: a newer showResult replaces an older one,
            // and commands with other tags are untouched.
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(NextStepsOverviewContract mvpView) {
            mvpView.showResult(result);
        }
    }

    public class ShowErrorCommand extends ViewCommand<NextStepsOverviewContract> {
        public final String error;

        ShowErrorCommand(String error) {
            // A later error replaces the stored one, so only the most recent error message is
            // replayed.
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(NextStepsOverviewContract mvpView) {
            mvpView.showError(error);
        }
    }

    public class HideProgressCommand extends ViewCommand<NextStepsOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NextStepsOverviewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<NextStepsOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NextStepsOverviewContract mvpView) {
            mvpView.showProgress();
        }
    }
}
