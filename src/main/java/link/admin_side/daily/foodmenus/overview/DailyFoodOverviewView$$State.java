/*
 * Stands between the presenter and the activity. Each of the five view calls is wrapped in a
 * command, recorded in viewCommands, then applied to every attached view. When no view is
 * attached, the method returns after recording, and the command waits to be replayed when a view
 * attaches, for instance after the activity is recreated. Every command uses
 * AddToEndSingleStrategy, so the queue keeps only the latest command for each method, placed at
 * the end.
 */
package link.admin_side.daily.foodmenus.overview;

public class DailyFoodOverviewView$$State extends moxy.viewstate.MvpViewState<link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView> implements link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView {
    /**
     * The strategy class passed to super controls how this command is stored in the queue.
     */
    public class ShowProgressCommand extends moxy.viewstate.ViewCommand<link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView> {
        ShowProgressCommand() {
            super("showProgress", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // beforeApply stores the command first, so it is kept for replay even when no view is
        // attached.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        // views may hold more than one attached view. Each one receives the call directly rather
        // than through the command.
        for (link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView mvpView : views) {
            mvpView.showProgress();
        }

        // afterApply runs only after all attached views have been called, and is skipped when none
        // was attached.
        viewCommands.afterApply(showProgressCommand);
    }

    public class HideProgressCommand extends moxy.viewstate.ViewCommand<link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView> {
        HideProgressCommand() {
            super("hideProgress", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView mvpView) {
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

        for (link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView mvpView : views) {
            mvpView.hideProgress();
        }

        // Because each command type keeps a single latest entry, the sequence showProgress,
        // showResult, hideProgress, showProgress, hideProgress leaves showResult, showProgress,
        // hideProgress, in that order, for replay.
        viewCommands.afterApply(hideProgressCommand);
    }

    public class ShowErrorCommand extends moxy.viewstate.ViewCommand<link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView> {
        public final java.lang.String error;

        ShowErrorCommand(java.lang.String error) {
            super("showError", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView mvpView) {
            mvpView.showError(error);
        }
    }

    @Override
    public void showError(java.lang.String error) {
        // Only the latest error string is kept; recording this command drops any earlier
        // ShowErrorCommand from the queue.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView mvpView : views) {
            mvpView.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    public class ShowResultCommand extends moxy.viewstate.ViewCommand<link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView> {
        public final java.lang.String result;

        ShowResultCommand(java.lang.String result) {
            super("showResult", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView mvpView) {
            mvpView.showResult(result);
        }
    }

    @Override
    public void showResult(java.lang.String result) {
        // Replaying the kept ShowResultCommand on reattach makes the activity parse and render the
        // last response again without a new request.
        ShowResultCommand showResultCommand = new ShowResultCommand(result);
        viewCommands.beforeApply(showResultCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView mvpView : views) {
            mvpView.showResult(result);
        }

        viewCommands.afterApply(showResultCommand);
    }

    public class DeleteItemCommand extends moxy.viewstate.ViewCommand<link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView> {
        public final java.lang.String id;

        DeleteItemCommand(java.lang.String id) {
            super("deleteItem", moxy.viewstate.strategy.AddToEndSingleStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView mvpView) {
            mvpView.deleteItem(id);
        }
    }

    @Override
    public void deleteItem(java.lang.String id) {
        // A kept DeleteItemCommand is also replayed on reattach, and the activity answers it with
        // another getList request.
        DeleteItemCommand deleteItemCommand = new DeleteItemCommand(id);
        viewCommands.beforeApply(deleteItemCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView mvpView : views) {
            mvpView.deleteItem(id);
        }

        viewCommands.afterApply(deleteItemCommand);
    }

}
