/*
 * Moxy view state for the video comment screen, placed between the presenter and any attached
 * GalleryVideoParentCommentContract views. Every contract method wraps its arguments in a command
 * and lets the command queue apply that command's strategy. It then forwards the call to each
 * attached view and runs the queue's after-apply step. AddToEndSingleStrategy commands replace an
 * earlier command with the same tag and stay queued, so a re-attached view receives the latest
 * one. SkipStrategy commands are never kept, so a call made while no view is attached is lost.
 */
package link.parent_side.gallery.video;

import android.widget.Button;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class GalleryVideoParentCommentContract$$State extends MvpViewState<GalleryVideoParentCommentContract> implements GalleryVideoParentCommentContract {

    /**
     * The command is recorded before the no-view check, so with no view attached the latest error
     * is still queued for the next attach.
     */
    @Override
    public void onError(String method, String error) {
        OnErrorCommand onErrorCommand = new OnErrorCommand(method, error);
        viewCommands.beforeApply(onErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentCommentContract item:views) {
            item.onError(method, error);
        }

        viewCommands.afterApply(onErrorCommand);
    }

    /**
     * The field named msg holds whatever was passed as onError's first argument, which the
     * contract calls method.
     */
    public class OnErrorCommand extends ViewCommand<GalleryVideoParentCommentContract> {
        public final String msg;
        public final String error;

        OnErrorCommand(String msg, String error) {
            // AddToEndSingleStrategy matches on this "onError" tag, so a newer error replaces an
            // older queued one.
            super("onError", AddToEndSingleStrategy.class);
            this.msg = msg;
            this.error = error;
        }

        @Override
        public void apply(GalleryVideoParentCommentContract mvpView) {
            mvpView.onError(msg, error);
        }
    }

    /**
     * Under SkipStrategy nothing is queued. If no view is attached when the send finishes, neither
     * the result nor the button re-enable reaches any later view.
     */
    @Override
    public void onSentComment(Boolean response, String rawJsonResponse, Button btnAddComment) {
        OnSentCommentCommand onSentCommentCommand = new OnSentCommentCommand(response, rawJsonResponse, btnAddComment);
        viewCommands.beforeApply(onSentCommentCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentCommentContract item:views) {
            item.onSentComment(response, rawJsonResponse, btnAddComment);
        }

        viewCommands.afterApply(onSentCommentCommand);
    }

    public class OnSentCommentCommand extends ViewCommand<GalleryVideoParentCommentContract> {
        public final Boolean response;
        public final String rawJsonResponse;
        /**
         * The same Button the activity disabled, carried through so the callback can re-enable
         * exactly that control.
         */
        public final Button btnAddComment;

        OnSentCommentCommand(Boolean response, String rawJsonResponse, Button btnAddComment) {
            super("onSentComment", SkipStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.btnAddComment = btnAddComment;
        }

        @Override
        public void apply(GalleryVideoParentCommentContract mvpView) {
            mvpView.onSentComment(response, rawJsonResponse, btnAddComment);
        }
    }

    /**
     * Also skipped when no view is attached, like onSentComment.
     */
    @Override
    public void onSendCommentError(Button btnAddComment) {
        OnSendCommentErrorCommand onSendCommentErrorCommand = new OnSendCommentErrorCommand(btnAddComment);
        viewCommands.beforeApply(onSendCommentErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentCommentContract item:views) {
            item.onSendCommentError(btnAddComment);
        }

        viewCommands.afterApply(onSendCommentErrorCommand);
    }

    public class OnSendCommentErrorCommand extends ViewCommand<GalleryVideoParentCommentContract> {
        public final Button btnAddComment;

        OnSendCommentErrorCommand(Button btnAddComment) {
            super("onSendCommentError", SkipStrategy.class);
            this.btnAddComment = btnAddComment;
        }

        @Override
        public void apply(GalleryVideoParentCommentContract mvpView) {
            mvpView.onSendCommentError(btnAddComment);
        }
    }

    /**
     * The latest comment payload stays queued for a re-attached view; a newer load replaces it
     * because both share the onGotComments tag.
     */
    @Override
    public void onGotComments(Boolean response, String rawJsonResponse) {
        OnGotCommentsCommand onGotCommentsCommand = new OnGotCommentsCommand(response, rawJsonResponse);
        viewCommands.beforeApply(onGotCommentsCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentCommentContract item:views) {
            item.onGotComments(response, rawJsonResponse);
        }

        viewCommands.afterApply(onGotCommentsCommand);
    }

    public class OnGotCommentsCommand extends ViewCommand<GalleryVideoParentCommentContract> {
        public final Boolean response;
        public final String rawJsonResponse;

        OnGotCommentsCommand(Boolean response, String rawJsonResponse) {
            super("onGotComments", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
        }

        @Override
        public void apply(GalleryVideoParentCommentContract mvpView) {
            mvpView.onGotComments(response, rawJsonResponse);
        }
    }

    /**
     * Kept in the queue, so a view attached after the deletion still receives it and closes.
     */
    @Override
    public void onRemovedVideo(String id) {
        OnRemovedVideoCommand onRemovedVideoCommand = new OnRemovedVideoCommand(id);
        viewCommands.beforeApply(onRemovedVideoCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentCommentContract item:views) {
            item.onRemovedVideo(id);
        }

        viewCommands.afterApply(onRemovedVideoCommand);
    }

    public class OnRemovedVideoCommand extends ViewCommand<GalleryVideoParentCommentContract> {
        public final String id;

        OnRemovedVideoCommand(String id) {
            super("onRemovedVideo", AddToEndSingleStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(GalleryVideoParentCommentContract mvpView) {
            mvpView.onRemovedVideo(id);
        }
    }

    /**
     * showProgress and hideProgress use different tags, so both can sit in the queue and are
     * replayed in the order they were last issued.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentCommentContract item:views) {
            item.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<GalleryVideoParentCommentContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryVideoParentCommentContract mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentCommentContract item:views) {
            item.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<GalleryVideoParentCommentContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryVideoParentCommentContract mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Only the most recent error text is kept for replay.
     */
    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (GalleryVideoParentCommentContract item:views) {
            item.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    public class ShowErrorCommand extends ViewCommand<GalleryVideoParentCommentContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GalleryVideoParentCommentContract mvpView) {
            mvpView.showError(error);
        }
    }
}
