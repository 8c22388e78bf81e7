/*
 * Sits between ParentBottlesPresenter and the real views. Each interface call is wrapped in a
 * command, recorded in viewCommands, applied to every attached view and then marked applied. When
 * no view is attached, the command is only recorded, so a view that attaches later can have it
 * replayed. Every command uses AddToEndSingleStrategy, which in Moxy keeps only the latest command
 * of each kind, placed at the end of the queue.
 */
package link.parent_side.children.bottles;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ParentBottlesView$$State extends MvpViewState<ParentBottlesView> implements ParentBottlesView {

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // beforeApply runs before the view check, so the command is queued even when no view is
        // attached.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for (ParentBottlesView view : views) {
            view.showProgress();
        }

        // afterApply is reached only when at least one view received the call.
        viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<ParentBottlesView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentBottlesView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for (ParentBottlesView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<ParentBottlesView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentBottlesView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void showError(String message) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(message);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for (ParentBottlesView view : views) {
            view.showError(message);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    public class ShowErrorCommand extends ViewCommand<ParentBottlesView> {

        /**
         * The message is kept so that a replay passes the same text again.
         */
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentBottlesView mvpView) {
            mvpView.showError(error);
        }
    }

    @Override
    public void showResult(String rawJsonResponse) {
        ShowResultCommand showResultCommand = new ShowResultCommand(rawJsonResponse);
        viewCommands.beforeApply(showResultCommand);

        // With no view, the raw JSON stays queued; a view that attaches later rebuilds its list
        // from the latest response.
        if (hasNotView()) return;

        for (ParentBottlesView view : views) {
            view.showResult(rawJsonResponse);
        }

        viewCommands.afterApply(showResultCommand);
    }

    public class ShowResultCommand extends ViewCommand<ParentBottlesView> {

        /**
         * Holds the raw list JSON for replay.
         */
        public final String result;

        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentBottlesView mvpView) {
            mvpView.showResult(result);
        }
    }

    @Override
    public void addedBottle(String rawJsonResponse) {
        AddedBottleCommand addedBottleCommand = new AddedBottleCommand(rawJsonResponse);
        viewCommands.beforeApply(addedBottleCommand);

        if (hasNotView()) return;

        for (ParentBottlesView view : views) {
            view.addedBottle(rawJsonResponse);
        }

        viewCommands.afterApply(addedBottleCommand);
    }

    public class AddedBottleCommand extends ViewCommand<ParentBottlesView> {

        /**
         * Holds the raw add response for replay. On replay the view runs addedBottle again, which
         * starts another list request.
         */
        public final String result;

        AddedBottleCommand(String result) {
            super("addedBottle", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentBottlesView mvpView) {
            mvpView.addedBottle(result);
        }
    }
}
