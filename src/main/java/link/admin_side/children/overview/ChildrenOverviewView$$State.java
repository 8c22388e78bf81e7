/*
 * Records each call made on the children overview screen as a command object and passes the call
 * on to whatever views are attached, so that a view attaching later can be brought up to date by
 * replaying the recorded commands. Each public method follows the same steps. It builds a command
 * that carries its arguments and hands it to the inherited viewCommands queue through beforeApply.
 * It then returns early if no view is attached; otherwise it calls the same method on each
 * attached view and finally calls afterApply. Every command uses AddToEndSingleStrategy, so the
 * queue keeps at most one command of each class, the newest, at the end. The Moxy MvpViewState
 * base class replays the queue when a view attaches, calling apply on each command in order.
 */
package link.admin_side.children.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Implements the view interface itself, so a presenter calls it exactly as it would call a real
 * view; the inherited views collection holds the attached views and viewCommands holds the replay
 * queue.
 */
public class ChildrenOverviewView$$State extends MvpViewState<link.admin_side.children.overview.ChildrenOverviewView> implements link.admin_side.children.overview.ChildrenOverviewView
{
    @Override
    public void showProgress() {
        // The command is built and queued before the attached-view check, so the call is kept even
        // while no view is attached and is delivered on replay to a view that attaches later.
        link.admin_side.children.overview.ChildrenOverviewView$$State.ShowProgressCommand showProgressCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.ShowProgressCommand();
        // With AddToEndSingleStrategy this removes any earlier ShowProgressCommand from the queue
        // and appends this one; HideProgressCommand is a different class and stays. Example:
        // showProgress, hideProgress, showProgress leaves the queue as [hide, show], so a view
        // attaching afterwards ends with progress shown.
        viewCommands.beforeApply(showProgressCommand);

        // hasNotView is true when no view is attached; the command is already queued, so returning
        // here loses nothing, and afterApply is skipped for this call.
        if (hasNotView()) {
            return;
        }

        // Each attached view receives the call directly, in the collection's iteration order, in
        // addition to the queued copy kept for later views.
        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.showProgress();
        }

        // Runs the strategy's after-step; for AddToEndSingleStrategy this leaves the queue as
        // beforeApply arranged it.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        // Has its own command class, so queueing it removes only an earlier HideProgressCommand
        // and never a queued ShowProgressCommand; whichever of the two was called last sits later
        // in the queue and wins on replay.
        link.admin_side.children.overview.ChildrenOverviewView$$State.HideProgressCommand hideProgressCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showChildListError(java.lang.String error) {
        // The error and success commands for the child list are separate classes, so both can sit
        // in the queue together. Example: an error followed by a success replays the error first
        // and then the success; a success followed by an error replays them in that order instead.
        link.admin_side.children.overview.ChildrenOverviewView$$State.ShowChildListErrorCommand showChildListErrorCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.ShowChildListErrorCommand(error);
        viewCommands.beforeApply(showChildListErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.showChildListError(error);
        }

        viewCommands.afterApply(showChildListErrorCommand);
    }

    @Override
    public void showChildListSuccess(java.lang.String result) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.ShowChildListSuccessCommand showChildListSuccessCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.ShowChildListSuccessCommand(result);
        // The result string is captured in the command, so replay passes the same value; a second
        // call replaces the first command, so only the latest result reaches a view attaching
        // later.
        viewCommands.beforeApply(showChildListSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.showChildListSuccess(result);
        }

        viewCommands.afterApply(showChildListSuccessCommand);
    }

    @Override
    public void moveChildError(java.lang.String error) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.MoveChildErrorCommand moveChildErrorCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.MoveChildErrorCommand(error);
        // The error text is held in MoveChildErrorCommand.error and replaced by the next
        // moveChildError call; a moveChildSuccess call does not remove it.
        viewCommands.beforeApply(moveChildErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.moveChildError(error);
        }

        viewCommands.afterApply(moveChildErrorCommand);
    }

    @Override
    public void moveChildSuccess(java.lang.String result) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.MoveChildSuccessCommand moveChildSuccessCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.MoveChildSuccessCommand(result);
        // Only the most recent moveChildSuccess result stays queued; earlier results are dropped
        // from the queue when this one is added.
        viewCommands.beforeApply(moveChildSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.moveChildSuccess(result);
        }

        viewCommands.afterApply(moveChildSuccessCommand);
    }

    @Override
    public void removeChildError(java.lang.String error) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.RemoveChildErrorCommand removeChildErrorCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.RemoveChildErrorCommand(error);
        // Queued the same way as the other error commands; a later removeChildSuccess adds its own
        // entry rather than clearing this one.
        viewCommands.beforeApply(removeChildErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.removeChildError(error);
        }

        viewCommands.afterApply(removeChildErrorCommand);
    }

    @Override
    public void removeChildSuccess(java.lang.String result) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.RemoveChildSuccessCommand removeChildSuccessCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.RemoveChildSuccessCommand(result);
        // The queued result is the one from the latest call; a view attached when the call is made
        // gets it at once, and a later view gets it on replay.
        viewCommands.beforeApply(removeChildSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.removeChildSuccess(result);
        }

        viewCommands.afterApply(removeChildSuccessCommand);
    }

    @Override
    public void restoreChildError(java.lang.String error) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.RestoreChildErrorCommand restoreChildErrorCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.RestoreChildErrorCommand(error);
        // Kept alongside any RestoreChildSuccessCommand, since the strategy matches queued
        // commands by class only.
        viewCommands.beforeApply(restoreChildErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.restoreChildError(error);
        }

        viewCommands.afterApply(restoreChildErrorCommand);
    }

    @Override
    public void restoreChildSuccess(java.lang.String result) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.RestoreChildSuccessCommand restoreChildSuccessCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.RestoreChildSuccessCommand(result);
        // Replaces only an earlier RestoreChildSuccessCommand in the queue; commands for other
        // actions are untouched.
        viewCommands.beforeApply(restoreChildSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.restoreChildSuccess(result);
        }

        viewCommands.afterApply(restoreChildSuccessCommand);
    }

    @Override
    public void showProfileError(java.lang.String error) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.ShowProfileErrorCommand showProfileErrorCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.ShowProfileErrorCommand(error);
        // A profile error stays queued until another showProfileError call replaces it; a profile
        // success does not remove it.
        viewCommands.beforeApply(showProfileErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.showProfileError(error);
        }

        viewCommands.afterApply(showProfileErrorCommand);
    }

    @Override
    public void showProfileSuccess(java.lang.String result) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.ShowProfileSuccessCommand showProfileSuccessCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.ShowProfileSuccessCommand(result);
        // The latest profile result is kept for replay, replacing the previous one.
        viewCommands.beforeApply(showProfileSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.showProfileSuccess(result);
        }

        viewCommands.afterApply(showProfileSuccessCommand);
    }

    @Override
    public void showViewChildError(java.lang.String error) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.ShowViewChildErrorCommand showViewChildErrorCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.ShowViewChildErrorCommand(error);
        // The error is queued even with no attached view, so a view attaching later still receives
        // it.
        viewCommands.beforeApply(showViewChildErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.showViewChildError(error);
        }

        viewCommands.afterApply(showViewChildErrorCommand);
    }

    @Override
    public void showViewChildSuccess(java.lang.String result, int type, link.admin_side.children.data.Child child) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.ShowViewChildSuccessCommand showViewChildSuccessCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.ShowViewChildSuccessCommand(result, type, child);
        // All three arguments go into one command, so replay delivers the result, type and child
        // together exactly as passed in the latest call. The command holds the Child reference it
        // was given, so changes made to that object before replay are seen by the replayed call.
        viewCommands.beforeApply(showViewChildSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.showViewChildSuccess(result, type, child);
        }

        viewCommands.afterApply(showViewChildSuccessCommand);
    }

    @Override
    public void showAccessChildError(java.lang.String error) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.ShowAccessChildErrorCommand showAccessChildErrorCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.ShowAccessChildErrorCommand(error);
        // Replaces an earlier ShowAccessChildErrorCommand only; a queued
        // ShowAccessChildSuccessCommand stays.
        viewCommands.beforeApply(showAccessChildErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.showAccessChildError(error);
        }

        viewCommands.afterApply(showAccessChildErrorCommand);
    }

    @Override
    public void showAccessChildSuccess(java.lang.String result, boolean isCopy, link.admin_side.children.data.Child child) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.ShowAccessChildSuccessCommand showAccessChildSuccessCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.ShowAccessChildSuccessCommand(result, isCopy, child);
        // isCopy is stored with the result and child, so the replayed call receives the same flag
        // as the latest original call; a false flag is replayed as false, not dropped.
        viewCommands.beforeApply(showAccessChildSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.showAccessChildSuccess(result, isCopy, child);
        }

        viewCommands.afterApply(showAccessChildSuccessCommand);
    }

    @Override
    public void showRoomsError(java.lang.String error) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.ShowRoomsErrorCommand showRoomsErrorCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.ShowRoomsErrorCommand(error);
        // Like the other errors, this is queued before the view check, so it survives the gap
        // between one view detaching and another attaching.
        viewCommands.beforeApply(showRoomsErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.showRoomsError(error);
        }

        viewCommands.afterApply(showRoomsErrorCommand);
    }

    @Override
    public void showRoomsSuccess(java.lang.String result) {
        link.admin_side.children.overview.ChildrenOverviewView$$State.ShowRoomsSuccessCommand showRoomsSuccessCommand
                = new link.admin_side.children.overview.ChildrenOverviewView$$State.ShowRoomsSuccessCommand(result);
        // The latest rooms result replaces any earlier one in the queue, so a view attaching later
        // sees only the newest result.
        viewCommands.beforeApply(showRoomsSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (link.admin_side.children.overview.ChildrenOverviewView view : views) {
            view.showRoomsSuccess(result);
        }

        viewCommands.afterApply(showRoomsSuccessCommand);
    }

    /**
     * Replays showProgress on a view. The first argument to super is the command's tag, and the
     * strategy class decides how the command is placed in the queue; AddToEndSingleStrategy
     * matches earlier commands by class, not by tag.
     */
    public class ShowProgressCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        /**
         * Package-private, so only code in this package, such as the enclosing state class,
         * creates these commands.
         */
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            // Called by the base class when a view attaches, with that view as the argument.
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        /**
         * Same tag-and-strategy setup as ShowProgressCommand but a separate class, which is what
         * lets both progress commands coexist in the queue.
         */
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowChildListErrorCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        /**
         * Public and final: the value is fixed when the command is queued and can be read from
         * outside the command.
         */
        public final java.lang.String error;

        ShowChildListErrorCommand(java.lang.String error) {
            super("showChildListError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            // Passes the error captured at construction, not a current value, so replay repeats
            // the original call.
            mvpView.showChildListError(error);
        }
    }

    public class ShowChildListSuccessCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        /**
         * Holds the child list result from the call that created this command.
         */
        public final java.lang.String result;

        ShowChildListSuccessCommand(java.lang.String result) {
            super("showChildListSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.showChildListSuccess(result);
        }
    }

    /**
     * Each action, such as moving, removing or restoring a child, has separate error and success
     * command classes, so each keeps its own slot in the queue.
     */
    public class MoveChildErrorCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String error;

        MoveChildErrorCommand(java.lang.String error) {
            super("moveChildError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            // Replays with the stored error text.
            mvpView.moveChildError(error);
        }
    }

    public class MoveChildSuccessCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String result;

        MoveChildSuccessCommand(java.lang.String result) {
            super("moveChildSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.moveChildSuccess(result);
        }
    }

    /**
     * Holds the error passed to removeChildError until a later call replaces this command in the
     * queue.
     */
    public class RemoveChildErrorCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String error;

        RemoveChildErrorCommand(java.lang.String error) {
            super("removeChildError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.removeChildError(error);
        }
    }

    /**
     * Replays removeChildSuccess with the stored result.
     */
    public class RemoveChildSuccessCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String result;

        RemoveChildSuccessCommand(java.lang.String result) {
            super("removeChildSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.removeChildSuccess(result);
        }
    }

    /**
     * Holds the error passed to restoreChildError; replaced in the queue by the next
     * restoreChildError call.
     */
    public class RestoreChildErrorCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String error;

        RestoreChildErrorCommand(java.lang.String error) {
            super("restoreChildError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.restoreChildError(error);
        }
    }

    /**
     * Replays restoreChildSuccess with the stored result string.
     */
    public class RestoreChildSuccessCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String result;

        RestoreChildSuccessCommand(java.lang.String result) {
            super("restoreChildSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.restoreChildSuccess(result);
        }
    }

    /**
     * Holds the error passed to showProfileError for replay.
     */
    public class ShowProfileErrorCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String error;

        ShowProfileErrorCommand(java.lang.String error) {
            super("showProfileError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.showProfileError(error);
        }
    }

    /**
     * Replays showProfileSuccess with the captured result.
     */
    public class ShowProfileSuccessCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String result;

        ShowProfileSuccessCommand(java.lang.String result) {
            super("showProfileSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.showProfileSuccess(result);
        }
    }

    /**
     * Holds the error passed to showViewChildError for replay.
     */
    public class ShowViewChildErrorCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String error;

        ShowViewChildErrorCommand(java.lang.String error) {
            super("showViewChildError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.showViewChildError(error);
        }
    }

    public class ShowViewChildSuccessCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        /**
         * The three fields mirror the three parameters of showViewChildSuccess and are set once in
         * the constructor.
         */
        public final java.lang.String result;
        public final int type;
        public final link.admin_side.children.data.Child child;

        ShowViewChildSuccessCommand(java.lang.String result, int type, link.admin_side.children.data.Child child) {
            super("showViewChildSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.type = type;
            this.child = child;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            // Passes the arguments in their original order, so the view receives the same call it
            // would have received directly.
            mvpView.showViewChildSuccess(result, type, child);
        }
    }

    /**
     * Holds the error passed to showAccessChildError for replay.
     */
    public class ShowAccessChildErrorCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String error;

        ShowAccessChildErrorCommand(java.lang.String error) {
            super("showAccessChildError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.showAccessChildError(error);
        }
    }

    public class ShowAccessChildSuccessCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String result;
        /**
         * Stored as a primitive, so the flag is fixed when the command is created.
         */
        public final boolean isCopy;
        public final link.admin_side.children.data.Child child;

        ShowAccessChildSuccessCommand(java.lang.String result, boolean isCopy, link.admin_side.children.data.Child child) {
            super("showAccessChildSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.isCopy = isCopy;
            this.child = child;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            // Replays with result, isCopy and child as captured.
            mvpView.showAccessChildSuccess(result, isCopy, child);
        }
    }

    /**
     * Holds the error passed to showRoomsError for replay.
     */
    public class ShowRoomsErrorCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String error;

        ShowRoomsErrorCommand(java.lang.String error) {
            super("showRoomsError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.showRoomsError(error);
        }
    }

    /**
     * Last of the command classes; replays showRoomsSuccess with the stored result, and the next
     * showRoomsSuccess call replaces it in the queue.
     */
    public class ShowRoomsSuccessCommand extends ViewCommand<link.admin_side.children.overview.ChildrenOverviewView> {
        public final java.lang.String result;

        ShowRoomsSuccessCommand(java.lang.String result) {
            super("showRoomsSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.children.overview.ChildrenOverviewView mvpView) {
            mvpView.showRoomsSuccess(result);
        }
    }
}
