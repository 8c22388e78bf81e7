/*
 * Records each call the presenter makes on the daily food view and forwards it to every attached
 * view. Each method wraps its arguments in a command object and hands it to the shared
 * viewCommands queue through beforeApply. It then calls the same method on each view in views and
 * finishes with afterApply. Every command uses AddToEndSingleStrategy, so the queue keeps one
 * entry per command type and a newer call replaces the older one. A view that attaches later is
 * therefore replayed the latest progress, error and result state.
 */
package link.parent_side.settings.food.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class DailyFoodViewParentView$$State extends MvpViewState<DailyFoodViewParentView> implements DailyFoodViewParentView {
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // The command is queued before any view is touched, so it is stored even when no view is
        // attached and can be replayed to a view that attaches later.
        viewCommands.beforeApply(showProgressCommand);

        // With no view attached the method returns here and skips afterApply, so the command stays
        // queued for later replay.
        if (hasNotView()) return;
        for (DailyFoodViewParentView view : views) {
            view.showProgress();
        }

        // Runs only after the loop has delivered the command to the attached views.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;
        for (DailyFoodViewParentView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;
        for (DailyFoodViewParentView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showResult(String result) {
        ShowResultCommand showResultCommand = new ShowResultCommand(result);
        viewCommands.beforeApply(showResultCommand);

        if (hasNotView()) return;
        for (DailyFoodViewParentView view : views) {
            view.showResult(result);
        }

        viewCommands.afterApply(showResultCommand);
    }

    @Override
    public void showMainRequestError(String error) {
        ShowMainRequestErrorCommand showMainRequestErrorCommand = new ShowMainRequestErrorCommand(error);
        viewCommands.beforeApply(showMainRequestErrorCommand);

        if (hasNotView()) return;
        for (DailyFoodViewParentView view : views) {
            view.showMainRequestError(error);
        }

        viewCommands.afterApply(showMainRequestErrorCommand);
    }

    @Override
    public void showMainRequestResult(String result, String year) {
        // Both the result and the year are captured, so a replay shows the same pair the live
        // views received.
        ShowMainRequestResultCommand showMainRequestResultCommand = new ShowMainRequestResultCommand(result, year);
        viewCommands.beforeApply(showMainRequestResultCommand);

        if (hasNotView()) return;
        for (DailyFoodViewParentView view : views) {
            view.showMainRequestResult(result, year);
        }

        viewCommands.afterApply(showMainRequestResultCommand);
    }

    /**
     * Replays showProgress on a view that attaches later; the tag passed to super names the
     * method, and the strategy class decides how the queued entry is kept.
     */
    public class ShowProgressCommand extends ViewCommand<DailyFoodViewParentView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<DailyFoodViewParentView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Holds the message so that a replayed showError passes the same text the live views got.
     */
    public class ShowErrorCommand extends ViewCommand<DailyFoodViewParentView> {
        public final String error;


        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowResultCommand extends ViewCommand<DailyFoodViewParentView> {
        public final String result;


        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showResult(result);
        }
    }

    /**
     * This is a separate class from ShowErrorCommand, so a main request error and a general error
     * each keep their own latest queued entry.
     */
    public class ShowMainRequestErrorCommand extends ViewCommand<DailyFoodViewParentView> {
        public final String error;


        ShowMainRequestErrorCommand(String error) {
            super("showMainRequestError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showMainRequestError(error);
        }
    }

    /**
     * Stores the result and the year in fields so that apply can pass them back in the same order
     * as the original call.
     */
    public class ShowMainRequestResultCommand extends ViewCommand<DailyFoodViewParentView> {
        public final String result;
        public final String year;


        ShowMainRequestResultCommand(String result, String year) {
            super("showMainRequestResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.year = year;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showMainRequestResult(result, year);
        }
    }
}
