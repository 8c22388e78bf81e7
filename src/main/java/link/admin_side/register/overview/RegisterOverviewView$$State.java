/*
 * Sits between the presenter and the attached views. Each view method wraps its arguments in a
 * command, records it in viewCommands, then forwards the call to every attached view. Recording
 * happens before the check for attached views, so calls made while no view is attached are kept
 * and replayed through each command's apply when a view attaches. With AddToEndSingleStrategy, a
 * new command replaces any earlier one of the same type, so only the latest call of each method is
 * replayed, e.g. the last showResult body.
 */
package link.admin_side.register.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class RegisterOverviewView$$State extends MvpViewState<RegisterOverviewView> implements RegisterOverviewView {
    /**
     * Replays showProgress on a view that attaches later; the tag names the method.
     */
    public class ShowProgressCommand extends ViewCommand<RegisterOverviewView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegisterOverviewView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        // The command is recorded first, so the call is kept even when no view is attached.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegisterOverviewView view : views) {
            view.showProgress();
        }

        // afterApply runs only once the views have been called; the early return skips it when
        // none is attached.
        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<RegisterOverviewView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegisterOverviewView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegisterOverviewView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    public class ShowErrorCommand extends ViewCommand<RegisterOverviewView> {
        /**
         * The message is kept so a replay shows the same error.
         */
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(RegisterOverviewView mvpView) {
            mvpView.showError(error);
        }
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegisterOverviewView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    public class ShowRoomsCommand extends ViewCommand<RegisterOverviewView> {
        /**
         * Holds the rooms JSON under the name result; a replay passes it to showRooms.
         */
        public final String result;

        ShowRoomsCommand(String data) {
            super("showRooms", AddToEndSingleStrategy.class);
            this.result = data;
        }

        @Override
        public void apply(RegisterOverviewView mvpView) {
            mvpView.showRooms(result);
        }
    }

    @Override
    public void showRooms(String data) {
        ShowRoomsCommand command = new ShowRoomsCommand(data);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegisterOverviewView view : views) {
            view.showRooms(data);
        }

        viewCommands.afterApply(command);
    }

    public class ShowResultCommand extends ViewCommand<RegisterOverviewView> {
        /**
         * Holds the whole register reply, so a replay makes the view parse it again.
         */
        public final String result;

        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(RegisterOverviewView mvpView) {
            mvpView.showResult(result);
        }
    }

    @Override
    public void showResult(String result) {
        ShowResultCommand command = new ShowResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegisterOverviewView view : views) {
            view.showResult(result);
        }

        viewCommands.afterApply(command);
    }

    public class ChangeAccessCommand extends ViewCommand<RegisterOverviewView> {
        public final String result;

        ChangeAccessCommand(String result) {
            super("changeAccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(RegisterOverviewView mvpView) {
            mvpView.changeAccess(result);
        }
    }

    /**
     * The command kept for replay holds the latest access-change reply.
     */
    @Override
    public void changeAccess(String result) {
        ChangeAccessCommand command = new ChangeAccessCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (RegisterOverviewView view : views) {
            view.changeAccess(result);
        }

        viewCommands.afterApply(command);
    }
}
