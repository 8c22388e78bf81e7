/*
 * Sits between PermissionCategoryPresenter and any attached PermissionCategoryView. Each view
 * method wraps its call in a command, registers it with viewCommands, calls every attached view
 * and then marks the command applied. Every command uses AddToEndSingleStrategy, so the queue
 * keeps only the latest command of each name. A view that attaches later therefore receives, for
 * example, only the most recent onError.
 */
package link.admin_side.legal.permissions.category.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PermissionCategoryView$$State extends MvpViewState<PermissionCategoryView> implements PermissionCategoryView {

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // beforeApply runs before the view check, so the command is queued even when no view is
        // attached and can be replayed when one attaches.
        viewCommands.beforeApply(showProgressCommand);

        // Returning here skips afterApply when no view is attached; the queued command then waits
        // for replay.
        if (hasNotView()) {
            return;
        }

        // Every attached view gets the same call, in the order Moxy stores them.
        for (PermissionCategoryView view : views) {
            view.showProgress();
        }

        // Lets the strategy decide what stays in the queue once the command has been delivered.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionCategoryView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void onComplete(String rawJsonData) {
        // The data is stored in the command so that a replay delivers the same string the
        // presenter sent.
        OnCompleteCommand onCompleteCommand = new OnCompleteCommand(rawJsonData);
        viewCommands.beforeApply(onCompleteCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionCategoryView view : views) {
            view.onComplete(rawJsonData);
        }

        viewCommands.afterApply(onCompleteCommand);
    }

    @Override
    public void onError(String rawJsonData) {
        OnErrorCommand onErrorCommand = new OnErrorCommand(rawJsonData);
        viewCommands.beforeApply(onErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionCategoryView view : views) {
            view.onError(rawJsonData);
        }

        viewCommands.afterApply(onErrorCommand);
    }

    @Override
    public void onRemove(String rawJsonData) {
        // The string is whatever the presenter passes; removeCategories passes a category id here.
        OnRemoveCommand onRemoveCommand = new OnRemoveCommand(rawJsonData);
        viewCommands.beforeApply(onRemoveCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionCategoryView view : views) {
            view.onRemove(rawJsonData);
        }

        viewCommands.afterApply(onRemoveCommand);
    }

    @Override
    public void onRemoveError(String rawJsonData) {
        OnRemoveErrorCommand onRemoveErrorCommand = new OnRemoveErrorCommand(rawJsonData);
        viewCommands.beforeApply(onRemoveErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PermissionCategoryView view : views) {
            view.onRemoveError(rawJsonData);
        }

        viewCommands.afterApply(onRemoveErrorCommand);
    }

    /**
     * The tag "showProgress" is the key the strategy uses, so a newer showProgress command
     * replaces an older one.
     */
    public class ShowProgressCommand extends ViewCommand<PermissionCategoryView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * showProgress and hideProgress have different tags, so both can stay queued. Replay applies
     * them in the order they were last issued, so the later of the two wins.
     */
    public class HideProgressCommand extends ViewCommand<PermissionCategoryView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class OnCompleteCommand extends ViewCommand<PermissionCategoryView> {

        /**
         * Kept final so that a replay cannot change what the view receives.
         */
        public final String response;

        OnCompleteCommand(String response) {
            super("onComplete", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.onComplete(response);
        }
    }

    public class OnErrorCommand extends ViewCommand<PermissionCategoryView> {

        public final String error;

        OnErrorCommand(String error) {
            super("onError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.onError(error);
        }
    }

    public class OnRemoveCommand extends ViewCommand<PermissionCategoryView> {

        public final String response;

        OnRemoveCommand(String response) {
            super("onRemove", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.onRemove(response);
        }
    }

    /**
     * Covers both a removal whose complete value is not 1 and a failed request.
     */
    public class OnRemoveErrorCommand extends ViewCommand<PermissionCategoryView> {

        public final String error;

        OnRemoveErrorCommand(String error) {
            super("onRemoveError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.onRemoveError(error);
        }
    }
}
