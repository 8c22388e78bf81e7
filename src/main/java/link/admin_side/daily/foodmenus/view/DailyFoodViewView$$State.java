/*
 * Stands between the presenter and any attached DailyFoodViewView. Each of the four methods wraps
 * its call in a command, records it in viewCommands and forwards it to every attached view. The
 * queue keeps commands while no view is attached. A view that attaches later, such as a recreated
 * activity, gets them replayed through each command's apply.
 */
package link.admin_side.daily.foodmenus.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

// Generated code from Moxy. Do not modify!
public class DailyFoodViewView$$State extends MvpViewState<DailyFoodViewView> implements DailyFoodViewView {

    public class ShowProgressCommand extends ViewCommand<DailyFoodViewView> {
        ShowProgressCommand() {
            // Under AddToEndSingleStrategy a new command replaces any earlier one of the same type
            // and goes to the end of the queue, so only the latest showProgress is kept.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DailyFoodViewView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // beforeApply records the command first, so it stays queued even when the early return
        // below skips delivery.
        viewCommands.beforeApply(showProgressCommand);

        // With no view attached the command is only stored. It reaches the view on its next
        // attach.
        if (hasNotView()) {
            return;
        }

        for (DailyFoodViewView view : views) {
            view.showProgress();
        }

        // afterApply lets the strategy adjust the queue once the views have run the command.
        viewCommands.afterApply(showProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<DailyFoodViewView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DailyFoodViewView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (DailyFoodViewView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    public class ShowErrorCommand extends ViewCommand<DailyFoodViewView> {
        /**
         * Kept so the same message can be replayed to views that attach later.
         */
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(DailyFoodViewView mvpView) {
            mvpView.showError(error);
        }
    }

    @Override
    public void showError(String message) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(message);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (DailyFoodViewView view : views) {
            view.showError(message);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    public class ShowResultCommand extends ViewCommand<DailyFoodViewView> {
        public final String result;

        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            // The raw JSON is stored whole, so a replay makes the view parse it again.
            this.result = result;
        }

        @Override
        public void apply(DailyFoodViewView mvpView) {
            mvpView.showResult(result);
        }
    }

    @Override
    public void showResult(String rawJsonData) {
        ShowResultCommand showResultCommand = new ShowResultCommand(rawJsonData);
        viewCommands.beforeApply(showResultCommand);

        if (hasNotView()) {
            return;
        }

        for (DailyFoodViewView view : views) {
            view.showResult(rawJsonData);
        }

        viewCommands.afterApply(showResultCommand);
    }

}
