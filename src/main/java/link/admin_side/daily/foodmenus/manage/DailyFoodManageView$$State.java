/*
 * Stands between the presenter and any attached DailyFoodManageView instances, turning each
 * interface call into a command object. Each method first records its command in viewCommands,
 * then, if views are attached, forwards the call to every one and runs afterApply. Because all
 * commands use AddToEndSingleStrategy, the queue keeps only the latest command of each kind,
 * placed at its end, so a view that attaches later gets the most recent progress, error and result
 * calls replayed rather than the full history.
 */
package link.admin_side.daily.foodmenus.manage;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class DailyFoodManageView$$State extends MvpViewState<DailyFoodManageView> implements DailyFoodManageView {

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand
                = new ShowProgressCommand();
        // Recording comes before the view check, so a call made while no view is attached is not
        // lost but waits in the queue for the next attach.
        viewCommands.beforeApply(showProgressCommand);

        // hasNotView is true when no view is attached; afterApply is skipped too in that case.
        if (hasNotView()) return;

        for(DailyFoodManageView view : views) {
            view.showProgress();
        }

        // Under AddToEndSingleStrategy afterApply leaves the queue unchanged; strategies that drop
        // commands once delivered act at this step.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand
                = new HideProgressCommand();
        // showProgress and hideProgress are separate command kinds, so both can sit in the queue;
        // the one called last is also last in the queue and wins on replay.
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for(DailyFoodManageView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(final String error) {
        // The error text is captured in the command so a replay repeats the same message; a newer
        // showError replaces it.
        ShowErrorCommand showErrorCommand
                = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for(DailyFoodManageView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showHelpers(final String result) {
        ShowHelpersCommand showHelpersCommand
                = new ShowHelpersCommand(result);
        viewCommands.beforeApply(showHelpersCommand);

        if (hasNotView()) return;

        for(DailyFoodManageView view : views) {
            view.showHelpers(result);
        }

        viewCommands.afterApply(showHelpersCommand);
    }

    @Override
    public void showResult(final String result) {
        ShowResultCommand showResultCommand
                = new ShowResultCommand(result);
        viewCommands.beforeApply(showResultCommand);

        if (hasNotView()) return;

        for(DailyFoodManageView view : views) {
            view.showResult(result);
        }

        viewCommands.afterApply(showResultCommand);
    }

    @Override
    public void showWeeks(final String result) {
        ShowWeeksCommand showWeeksCommand
                = new ShowWeeksCommand(result);
        viewCommands.beforeApply(showWeeksCommand);

        if (hasNotView()) return;

        for(DailyFoodManageView view : views) {
            view.showWeeks(result);
        }

        viewCommands.afterApply(showWeeksCommand);
    }

    @Override
    public void changeMenu(final String result) {
        ChangeMenuCommand changeMenuCommand
                = new ChangeMenuCommand(result);
        viewCommands.beforeApply(changeMenuCommand);

        if (hasNotView()) return;

        for(DailyFoodManageView view : views) {
            view.changeMenu(result);
        }

        viewCommands.afterApply(changeMenuCommand);
    }

    /**
     * Replays showProgress on one view; the tag and strategy passed to super decide how the queue
     * treats it.
     */
    public class ShowProgressCommand extends ViewCommand<DailyFoodManageView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DailyFoodManageView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<DailyFoodManageView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DailyFoodManageView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<DailyFoodManageView> {
        /**
         * Final so the queued command replays exactly the text it was created with.
         */
        public final String error;

        ShowErrorCommand(final String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(DailyFoodManageView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowHelpersCommand extends ViewCommand<DailyFoodManageView> {
        public final String result;

        ShowHelpersCommand(final String result) {
            super("showHelpers", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodManageView mvpView) {
            mvpView.showHelpers(result);
        }
    }

    public class ShowResultCommand extends ViewCommand<DailyFoodManageView> {
        public final String result;

        ShowResultCommand(final String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodManageView mvpView) {
            mvpView.showResult(result);
        }
    }

    public class ShowWeeksCommand extends ViewCommand<DailyFoodManageView> {
        public final String result;

        ShowWeeksCommand(final String result) {
            super("showWeeks", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodManageView mvpView) {
            mvpView.showWeeks(result);
        }
    }

    /**
     * Carries replies from save, edit and copy alike; only the newest of them stays in the queue.
     */
    public class ChangeMenuCommand extends ViewCommand<DailyFoodManageView> {
        public final String result;

        ChangeMenuCommand(final String result) {
            super("changeMenu", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodManageView mvpView) {
            mvpView.changeMenu(result);
        }
    }
}
