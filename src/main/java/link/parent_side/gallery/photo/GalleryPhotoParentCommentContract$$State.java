/*
 * Keeps a queue of comment-screen view commands so calls reach every attached view and are
 * replayed to views that attach later. Each contract method wraps its arguments in a command
 * object and hands it to the queue first. It then calls the same method on each view directly. A
 * command's apply method performs that same call again during replay. Every command uses
 * AddToEndSingleStrategy, so the queue holds at most one command of each kind, and that one is
 * always the latest.
 */
package link.parent_side.gallery.photo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Stands in for the view, so a presenter can call contract methods even when no view is attached.
 */
public class GalleryPhotoParentCommentContract$$State extends MvpViewState<link.parent_side.gallery.photo.GalleryPhotoParentCommentContract> implements link.parent_side.gallery.photo.GalleryPhotoParentCommentContract {
    @Override
    public void onError(String msg, String error) {
        link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.OnErrorCommand onErrorCommand
                = new link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.OnErrorCommand(msg, error);
        // The command is queued before the view check, so a call made while no view is attached is
        // still kept and delivered once a view attaches.
        viewCommands.beforeApply(onErrorCommand);

        // With no attached views the method stops after queueing; the stored command carries the
        // call later.
        if (hasNotView()) return;

        // Every attached view gets the call with the same arguments.
        for (link.parent_side.gallery.photo.GalleryPhotoParentCommentContract view : views) {
            view.onError(msg, error);
        }

        // This runs only after at least one view got the call; with AddToEndSingleStrategy the
        // command stays queued, so a view that attaches later still gets the last error.
        viewCommands.afterApply(onErrorCommand);
    }

    @Override
    public void onSentComment(Boolean b, String rawJsonData) {
        link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.OnSentCommentCommand onSentCommentCommand
                = new link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.OnSentCommentCommand(b, rawJsonData);
        // Only the most recent send result is kept, so a view that attaches later sees the outcome
        // of the last send and no earlier ones.
        viewCommands.beforeApply(onSentCommentCommand);

        if (hasNotView()) return;

        for (link.parent_side.gallery.photo.GalleryPhotoParentCommentContract view : views) {
            view.onSentComment(b, rawJsonData);
        }

        viewCommands.afterApply(onSentCommentCommand);
    }

    @Override
    public void onSendCommentError() {
        link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.OnSendCommentErrorCommand onSendCommentErrorCommand
                = new link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.OnSendCommentErrorCommand();
        // Takes no arguments, so the queued command just repeats the error callback.
        viewCommands.beforeApply(onSendCommentErrorCommand);

        if (hasNotView()) return;

        for (link.parent_side.gallery.photo.GalleryPhotoParentCommentContract view : views) {
            view.onSendCommentError();
        }

        viewCommands.afterApply(onSendCommentErrorCommand);
    }

    @Override
    public void onGotComments(Boolean b, String rawJsonData, boolean action) {
        link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.OnGotCommentsCommand onGotCommentsCommand
                = new link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.OnGotCommentsCommand(b, rawJsonData, action);
        // The action flag is stored with the result and replayed with it, so a view that attaches
        // later gets the same flag as the views that were attached at the time.
        viewCommands.beforeApply(onGotCommentsCommand);

        if (hasNotView()) return;

        for (link.parent_side.gallery.photo.GalleryPhotoParentCommentContract view : views) {
            view.onGotComments(b, rawJsonData, action);
        }

        viewCommands.afterApply(onGotCommentsCommand);
    }

    @Override
    public void onRemovedPhoto(String id) {
        link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.OnRemovedPhotoCommand onRemovedPhotoCommand
                = new link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.OnRemovedPhotoCommand(id);
        // Only the id of the most recent removal is kept, so an earlier removal is not replayed.
        viewCommands.beforeApply(onRemovedPhotoCommand);

        if (hasNotView()) return;

        for (link.parent_side.gallery.photo.GalleryPhotoParentCommentContract view : views) {
            view.onRemovedPhoto(id);
        }

        viewCommands.afterApply(onRemovedPhotoCommand);
    }

    @Override
    public void showProgress() {
        link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.ShowProgressCommand showProgressCommand
                = new link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.ShowProgressCommand();
        // Show and hide are separate kinds, so both can stay queued; their queue order decides the
        // final state on replay. For example, show then hide gives the queue [show, hide], and a
        // later show moves show to the end, giving [hide, show], so replay ends with progress
        // visible.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for (link.parent_side.gallery.photo.GalleryPhotoParentCommentContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.HideProgressCommand hideProgressCommand
                = new link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.HideProgressCommand();
        // Queueing hide after show makes a view that attaches later end up with progress hidden.
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for (link.parent_side.gallery.photo.GalleryPhotoParentCommentContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.ShowErrorCommand showErrorCommand
                = new link.parent_side.gallery.photo.GalleryPhotoParentCommentContract$$State.ShowErrorCommand(error);
        // Only the latest error text is kept for replay.
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for (link.parent_side.gallery.photo.GalleryPhotoParentCommentContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * Holds the argument captured when showError was called; apply repeats that call on one view
     * during replay.
     */
    public class ShowErrorCommand extends ViewCommand<link.parent_side.gallery.photo.GalleryPhotoParentCommentContract> {
        public final String error;

        ShowErrorCommand(String error) {
            // The first argument is the command's tag; the strategy class decides how this command
            // replaces earlier ones in the queue.
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.GalleryPhotoParentCommentContract mvpView) {
            mvpView.showError(error);
        }
    }


    /**
     * Carries no data; apply just hides progress on the given view.
     */
    public class HideProgressCommand extends ViewCommand<link.parent_side.gallery.photo.GalleryPhotoParentCommentContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.parent_side.gallery.photo.GalleryPhotoParentCommentContract mvpView) {
            mvpView.hideProgress();
        }
    }


    public class ShowProgressCommand extends ViewCommand<link.parent_side.gallery.photo.GalleryPhotoParentCommentContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.parent_side.gallery.photo.GalleryPhotoParentCommentContract mvpView) {
            mvpView.showProgress();
        }
    }


    /**
     * The id field is final, so a replay uses the value captured at call time.
     */
    public class OnRemovedPhotoCommand extends ViewCommand<link.parent_side.gallery.photo.GalleryPhotoParentCommentContract> {
        public final String id;

        OnRemovedPhotoCommand(String id) {
            super("onRemovedPhoto", AddToEndSingleStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.GalleryPhotoParentCommentContract mvpView) {
            mvpView.onRemovedPhoto(id);
        }
    }


    public class OnGotCommentsCommand extends ViewCommand<link.parent_side.gallery.photo.GalleryPhotoParentCommentContract> {
        /**
         * b is a boxed Boolean, so it may be null and is stored and replayed as is.
         */
        public final Boolean b;
        public final String rawJsonData;
        public final boolean action;

        /**
         * All three values are captured at call time and passed back unchanged by apply.
         */
        OnGotCommentsCommand(Boolean b, String rawJsonData, boolean action) {
            super("onGotComments", AddToEndSingleStrategy.class);
            this.b = b;
            this.rawJsonData = rawJsonData;
            this.action = action;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.GalleryPhotoParentCommentContract mvpView) {
            mvpView.onGotComments(b, rawJsonData, action);
        }
    }


    public class OnSendCommentErrorCommand extends ViewCommand<link.parent_side.gallery.photo.GalleryPhotoParentCommentContract> {
        OnSendCommentErrorCommand() {
            super("onSendCommentError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.parent_side.gallery.photo.GalleryPhotoParentCommentContract mvpView) {
            mvpView.onSendCommentError();
        }
    }


    /**
     * Holds the send result and the raw response body for replay.
     */
    public class OnSentCommentCommand extends ViewCommand<link.parent_side.gallery.photo.GalleryPhotoParentCommentContract> {
        public final Boolean b;
        public final String rawJsonData;

        OnSentCommentCommand(Boolean b, String rawJsonData) {
            super("onSentComment", AddToEndSingleStrategy.class);
            this.b = b;
            this.rawJsonData = rawJsonData;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.GalleryPhotoParentCommentContract mvpView) {
            mvpView.onSentComment(b, rawJsonData);
        }
    }


    /**
     * Keeps both the message and the error text, in the order the contract declares them.
     */
    public class OnErrorCommand extends ViewCommand<link.parent_side.gallery.photo.GalleryPhotoParentCommentContract> {
        public final String msg;
        public final String error;

        OnErrorCommand(String msg, String error) {
            super("onError", AddToEndSingleStrategy.class);
            this.msg = msg;
            this.error = error;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.GalleryPhotoParentCommentContract mvpView) {
            mvpView.onError(msg, error);
        }
    }

}
