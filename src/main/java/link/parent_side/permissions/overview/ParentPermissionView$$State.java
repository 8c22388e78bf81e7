/*
 * Implements `ParentPermissionView` by wrapping each call in a command. The command is recorded in
 * `viewCommands` and then forwarded to every attached view. All four commands use Moxy's
 * `AddToEndSingleStrategy`, so a new command of the same kind replaces the earlier one in the
 * queue. A view that attaches later therefore receives only the latest `showProgress`,
 * `hideProgress`, `onComplete` and `onError`. When no view is attached, a call is recorded but not
 * forwarded, so it is replayed on the next attach.
 */
package link.parent_side.permissions.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ParentPermissionView$$State extends MvpViewState<ParentPermissionView> implements ParentPermissionView {
    public ParentPermissionView$$State() {
        super();
    }

    public class ShowProgressCommand extends ViewCommand<ParentPermissionView> {
        ShowProgressCommand() {
            // The tag and strategy identify this command in the queue; `apply` is what runs when
            // the command is replayed onto a newly attached view.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentPermissionView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);
        // Returning here skips `afterApply`, but the command recorded by `beforeApply` stays
        // queued, so the next view to attach still receives it.
        if (hasNotView()) return;
        for (ParentPermissionView mView : views) {
            mView.showProgress();
        }
        viewCommands.afterApply(showProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<ParentPermissionView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentPermissionView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);
        if (hasNotView()) return;
        for (ParentPermissionView mView : views) {
            mView.hideProgress();
        }
        viewCommands.afterApply(hideProgressCommand);
    }

    public class OnCompleteCommand extends ViewCommand<ParentPermissionView> {
        /**
         * Keeps the response string, so a replay delivers the same data the live call did.
         */
        public final String result;

        OnCompleteCommand(String result) {
            super("onComplete", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentPermissionView mvpView) {
            mvpView.onComplete(result);
        }
    }

    @Override
    public void onComplete(String result) {
        OnCompleteCommand onCompleteCommand = new OnCompleteCommand(result);
        viewCommands.beforeApply(onCompleteCommand);
        if (hasNotView()) return;
        for (ParentPermissionView mView : views) {
            mView.onComplete(result);
        }
        viewCommands.afterApply(onCompleteCommand);
    }

    public class OnErrorCommand extends ViewCommand<ParentPermissionView> {
        /**
         * Keeps the error text, so a replay shows the same message.
         */
        public final String msg;

        OnErrorCommand(String msg) {
            super("onError", AddToEndSingleStrategy.class);
            this.msg = msg;
        }

        @Override
        public void apply(ParentPermissionView mvpView) {
            mvpView.onError(msg);
        }
    }

    @Override
    public void onError(String msg) {
        OnErrorCommand onErrorCommand = new OnErrorCommand(msg);
        viewCommands.beforeApply(onErrorCommand);
        if (hasNotView()) return;
        for (ParentPermissionView mView : views) {
            mView.onError(msg);
        }
        viewCommands.afterApply(onErrorCommand);
    }
}
