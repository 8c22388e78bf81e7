/*
 * Stands between the presenter and its views. Each method wraps the call in a command, records it
 * through viewCommands.beforeApply, forwards it to every attached view and then calls afterApply.
 * With no view attached it returns after recording, so the command is replayed once a view
 * attaches. Every command uses AddToEndSingleStrategy, which keeps only the latest command of each
 * name at the end of the queue.
 */
package link.admin_side.daily.bottles.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class BottlesOverviewView$$State extends MvpViewState<BottlesOverviewView> implements BottlesOverviewView {
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        // Returning here leaves the command queued but not yet applied; it reaches the view on
        // reattach.
        if (hasNotView()) {
            return;
        }

        for (BottlesOverviewView view : views) {
            view.showProgress();
        }

        // afterApply runs only after every attached view has received the call.
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BottlesOverviewView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BottlesOverviewView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showResult(String result) {
        ShowResultCommand command = new ShowResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BottlesOverviewView view : views) {
            view.showResult(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void addedBottle(String result) {
        AddedBottleCommand command = new AddedBottleCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BottlesOverviewView view : views) {
            view.addedBottle(result);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Keeps the response string so a replay hands the view the same data.
     */
    public class AddedBottleCommand extends ViewCommand<BottlesOverviewView> {
        public final String result;

        AddedBottleCommand(String result) {
            super("addedBottle", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(BottlesOverviewView mvpView) {
            mvpView.addedBottle(result);
        }
    }

    /**
     * Only the latest result is kept, so a reattached view rebuilds its list from the most recent
     * response.
     */
    public class ShowResultCommand extends ViewCommand<BottlesOverviewView> {
        public final String result;

        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(BottlesOverviewView mvpView) {
            mvpView.showResult(result);
        }
    }

    public class ShowErrorCommand extends ViewCommand<BottlesOverviewView> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(BottlesOverviewView mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * showProgress and hideProgress have different names, so both can stay queued; replay applies
     * them in order, and the later one decides the final state.
     */
    public class HideProgressCommand extends ViewCommand<BottlesOverviewView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BottlesOverviewView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<BottlesOverviewView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BottlesOverviewView mvpView) {
            mvpView.showProgress();
        }
    }
}
