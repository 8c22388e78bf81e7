/*
 * Sits between the presenter and any attached ParentDailyCommentView, recording each call as a
 * command and forwarding it to every attached view. Each interface method wraps its argument in a
 * ViewCommand and hands it to viewCommands.beforeApply so the command's strategy can store it. It
 * then calls the same method on all views and finally calls afterApply. With no view attached, the
 * call is only stored, so it can be replayed when a view attaches. The strategy class given in
 * each command's constructor decides what stays queued.
 */
package link.parent_side.children.daily.comment;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ParentDailyCommentView$$State extends MvpViewState<ParentDailyCommentView> implements ParentDailyCommentView {

    @Override
    public void showProgress() {
        ViewCommand<ParentDailyCommentView> command = new ShowProgressCommand();
        // beforeApply runs even when no view is attached, so a reply that arrives while the
        // activity is being recreated can still reach the new instance later.
        viewCommands.beforeApply(command);
        // Returning here skips afterApply, so the command stays queued exactly as its strategy
        // stored it.
        if (hasNotView()) {
            return;
        }

        for (ParentDailyCommentView view : views) {
            view.showProgress();
        }

        // afterApply lets the strategy drop commands once they have run; a
        // OneExecutionStateStrategy command is removed at this point.
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        ViewCommand<ParentDailyCommentView> command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (ParentDailyCommentView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String result) {
        ViewCommand<ParentDailyCommentView> command = new ShowErrorCommand(result);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (ParentDailyCommentView view : views) {
            view.showError(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void addComment(String result) {
        ViewCommand<ParentDailyCommentView> command = new AddCommentCommand(result);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (ParentDailyCommentView view : views) {
            view.addComment(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showComments(String result) {
        ViewCommand<ParentDailyCommentView> command = new ShowCommentsCommand(result);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (ParentDailyCommentView view : views) {
            view.showComments(result);
        }

        viewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<ParentDailyCommentView> {
        ShowProgressCommand() {
            // AddToEndSingleStrategy keeps only the newest command with this tag and puts it at
            // the end of the queue, so repeated calls replay once.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentDailyCommentView view) {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ParentDailyCommentView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentDailyCommentView view) {
            view.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ParentDailyCommentView> {
        /**
         * Holds the message text, often the raw JSON reply, that is passed to the view when the
         * command is applied or replayed.
         */
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDailyCommentView view) {
            view.showError(error);
        }
    }

    public class AddCommentCommand extends ViewCommand<ParentDailyCommentView> {
        public final String result;

        AddCommentCommand(String result) {
            // With OneExecutionStateStrategy, the reload trigger runs once on the views present
            // and is then dropped. If no view is attached, it waits until one attaches.
            super("addComment", OneExecutionStateStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDailyCommentView view) {
            view.addComment(result);
        }
    }

    public class ShowCommentsCommand extends ViewCommand<ParentDailyCommentView> {
        public final String result;

        ShowCommentsCommand(String result) {
            // Only the latest comment JSON stays queued, so a reattached view redraws from the
            // newest reply.
            super("showComments", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDailyCommentView view) {
            view.showComments(result);
        }
    }
}
