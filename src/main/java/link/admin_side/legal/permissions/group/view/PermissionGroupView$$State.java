/*
 * Sits between the presenter and the attached PermissionGroupView instances. Each interface method
 * wraps its arguments in a command, records it in viewCommands, forwards the call to every
 * attached view and then marks the command applied. Each command is tagged with its method name
 * and uses AddToEndSingleStrategy, so the queue keeps only the latest command for each method.
 * Those queued commands are replayed to a view that attaches later, such as a recreated activity.
 */
package link.admin_side.legal.permissions.group.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PermissionGroupView$$State extends MvpViewState<PermissionGroupView> implements PermissionGroupView {
    @Override
    public void onComplete(String rawJsonResponse) {
        OnCompleteCommand onCompleteCommand = new OnCompleteCommand(rawJsonResponse);
        // The command is recorded before checking for views, so a call made while no view is
        // attached is still queued for replay.
        viewCommands.beforeApply(onCompleteCommand);

        // Without a view there is nothing to deliver now, and afterApply is skipped as well.
        if (hasNotView()) {
            return;
        }

        // Each attached view receives the same raw body.
        for (PermissionGroupView view : views) {
            view.onComplete(rawJsonResponse);
        }

        // Runs only after every attached view has handled the call.
        viewCommands.afterApply(onCompleteCommand);
    }

    public class OnCompleteCommand extends ViewCommand<PermissionGroupView> {
        public final String response;

        OnCompleteCommand(String response) {
            // The "onComplete" tag groups these commands, so a newer list response replaces an
            // older one in the queue.
            super("onComplete", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(PermissionGroupView mvpView) {
            mvpView.onComplete(response);
        }
    }

    @Override
    public void onStartRequest() {
        // This command carries no data; only its place in the queue matters when it is replayed.
        OnStartRequestCommand onStartRequestCommand = new OnStartRequestCommand();
        viewCommands.beforeApply(onStartRequestCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionGroupView view : views) {
            view.onStartRequest();
        }

        viewCommands.afterApply(onStartRequestCommand);
    }

    public class OnStartRequestCommand extends ViewCommand<PermissionGroupView> {
        OnStartRequestCommand() {
            super("onStartRequest", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PermissionGroupView mvpView) {
            mvpView.onStartRequest();
        }
    }

    @Override
    public void onError(String rawJsonData) {
        // An error command is queued under its own tag, so it can sit in the queue alongside the
        // last onComplete.
        OnErrorCommand onErrorCommand = new OnErrorCommand(rawJsonData);
        viewCommands.beforeApply(onErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionGroupView view : views) {
            view.onError(rawJsonData);
        }

        viewCommands.afterApply(onErrorCommand);
    }

    public class OnErrorCommand extends ViewCommand<PermissionGroupView> {
        public final String response;

        OnErrorCommand(String response) {
            super("onError", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(PermissionGroupView mvpView) {
            mvpView.onError(response);
        }
    }

    @Override
    public void onRemove(String id) {
        OnRemoveCommand onRemoveCommand = new OnRemoveCommand(id);
        // The removed id is kept in the command, so a view attaching later gets the most recent
        // removal.
        viewCommands.beforeApply(onRemoveCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionGroupView view : views) {
            view.onRemove(id);
        }

        viewCommands.afterApply(onRemoveCommand);
    }

    public class OnRemoveCommand extends ViewCommand<PermissionGroupView> {
        public final String id;

        OnRemoveCommand(String id) {
            super("onRemove", AddToEndSingleStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(PermissionGroupView mvpView) {
            mvpView.onRemove(id);
        }
    }
}
