/*
 * Sits between the presenter and any attached PermissionView screens. Each call is wrapped in a
 * command, recorded in the Moxy command queue, then forwarded to every attached view. Recorded
 * commands are replayed to views that attach later, so a screen recreated after rotation receives
 * the last progress, result and error calls again. Every command uses AddToEndSingleStrategy, so
 * the queue keeps at most one command per tag: the newest one, moved to the end.
 */
package link.admin_side.legal.permissions.permission.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

@SuppressWarnings("ALL")
public class PermissionView$$State extends MvpViewState<PermissionView> implements PermissionView {
    /**
     * Every method follows the same order. It queues the command first, and returns early when no
     * view is attached, so the call is kept only for replay. Otherwise it delivers the call to
     * each view and then lets the strategy run afterApply.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();

        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();

        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    /**
     * The tag string passed to super identifies the command to the strategy. showProgress and
     * hideProgress have different tags, so both can be in the queue. For example, show then hide
     * gives [show, hide], and a replay ends hidden; a further show removes the old one and gives
     * [hide, show].
     */
    public class ShowProgressCommand extends ViewCommand<PermissionView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PermissionView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<PermissionView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PermissionView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void onComplete(String response) {
        OnCompleteCommand onCompleteCommand = new OnCompleteCommand(response);

        viewCommands.beforeApply(onCompleteCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionView view : views) {
            view.onComplete(response);
        }

        viewCommands.afterApply(onCompleteCommand);
    }

    /**
     * Keeps the raw response so a replay gives a newly attached view the same payload.
     */
    public class OnCompleteCommand extends ViewCommand<PermissionView> {
        public final String response;

        OnCompleteCommand(String response) {
            super("onComplete", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(PermissionView mvpView) {
            mvpView.onComplete(response);
        }
    }

    @Override
    public void onError(String error) {
        OnErrorCommand onErrorCommand = new OnErrorCommand(error);

        viewCommands.beforeApply(onErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionView view : views) {
            view.onError(error);
        }

        viewCommands.afterApply(onErrorCommand);
    }

    /**
     * Errors follow the same pattern: only the latest error text is kept for replay.
     */
    public class OnErrorCommand extends ViewCommand<PermissionView> {
        public final String error;

        OnErrorCommand(String error) {
            super("onError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PermissionView mvpView) {
            mvpView.onError(error);
        }
    }

    @Override
    public void onRemove(String response) {
        OnRemoveCommand onRemoveCommand = new OnRemoveCommand(response);

        viewCommands.beforeApply(onRemoveCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionView view : views) {
            view.onRemove(response);
        }

        viewCommands.afterApply(onRemoveCommand);
    }

    /**
     * Tagged apart from onComplete, so a removal result does not replace the last loaded list in
     * the queue.
     */
    public class OnRemoveCommand extends ViewCommand<PermissionView> {
        public final String response;

        OnRemoveCommand(String response) {
            super("onRemove", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(PermissionView mvpView) {
            mvpView.onRemove(response);
        }
    }

    @Override
    public void onRemoveError(String error) {
        OnRemoveErrorCommand onRemoveErrorCommand = new OnRemoveErrorCommand(error);

        viewCommands.beforeApply(onRemoveErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionView view : views) {
            view.onRemoveError(error);
        }

        viewCommands.afterApply(onRemoveErrorCommand);
    }

    public class OnRemoveErrorCommand extends ViewCommand<PermissionView> {
        public final String error;

        OnRemoveErrorCommand(String error) {
            super("onRemoveError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PermissionView mvpView) {
            mvpView.onRemoveError(error);
        }
    }
}
