/*
 * Stands between ParentDailyPresenter and each attached ParentDailyView. Each method wraps its
 * call in a command, records it in viewCommands, and forwards the call to every attached view.
 * With no view attached, the recorded command waits in viewCommands until a view attaches. All
 * four commands use AddToEndSingleStrategy, so a later command with the same tag replaces the
 * earlier one in the queue.
 */
package link.parent_side.children.daily;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ParentDailyView$$State extends MvpViewState<ParentDailyView> implements ParentDailyView {

    public class HideProgressCommand extends ViewCommand<ParentDailyView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        public void apply(ParentDailyView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ParentDailyView> {
        /**
         * Kept on the command so a replay to a newly attached view gives the same text.
         */
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        public void apply(ParentDailyView mvpView) {
            mvpView.showError(this.error);
        }
    }

    public class ShowProgressCommand extends ViewCommand<ParentDailyView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        public void apply(ParentDailyView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowResultCommand extends ViewCommand<ParentDailyView> {
        public final String result;

        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        public void apply(ParentDailyView mvpView) {
            mvpView.showResult(this.result);
        }
    }

    public void showProgress() {
        ViewCommand<ParentDailyView> command = new ShowProgressCommand();
        // Recorded before the views run, so the queue holds the command even when no view is
        // attached. afterApply runs only once the command has reached the views.
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (ParentDailyView view : this.views) {
                view.showProgress();
            }
            this.viewCommands.afterApply(command);
        }
    }

    public void hideProgress() {
        ViewCommand<ParentDailyView> command = new HideProgressCommand();
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (ParentDailyView view : this.views) {
                view.hideProgress();
            }
            this.viewCommands.afterApply(command);
        }
    }

    public void showError(String error) {
        ViewCommand<ParentDailyView> command = new ShowErrorCommand(error);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (ParentDailyView view : this.views) {
                view.showError(error);
            }
            this.viewCommands.afterApply(command);
        }
    }

    /**
     * The raw JSON string is kept in the command, so a view that attaches later gets the same text
     * to parse again.
     */
    public void showResult(String result) {
        ViewCommand<ParentDailyView> command = new ShowResultCommand(result);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (ParentDailyView view : this.views) {
                view.showResult(result);
            }
            this.viewCommands.afterApply(command);
        }
    }
}
