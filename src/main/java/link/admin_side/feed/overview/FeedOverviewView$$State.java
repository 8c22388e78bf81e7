/*
 * Records each FeedOverviewView call as a command object and forwards it to every attached view,
 * so a view that attaches later can have the recorded calls replayed. Each interface method builds
 * its command and hands it to the shared viewCommands queue through beforeApply. It returns early
 * when no view is attached; otherwise it calls the same method on each view in views and then
 * calls afterApply. Every command uses AddToEndSingleStrategy, which drops a queued command of the
 * same class before appending the new one, so the queue holds at most one command per class,
 * ordered by their latest calls.
 */
package link.admin_side.feed.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Implements the view interface itself, so a presenter calls it as if it were the view; the
 * inherited views set and viewCommands queue are the state that all methods below share.
 */
public class FeedOverviewView$$State extends MvpViewState<FeedOverviewView> implements FeedOverviewView {
    /**
     * Replays showProgress with no arguments; HideProgressCommand is a separate class, so both can
     * sit in the queue, and showProgress followed by hideProgress replays as show and then hide.
     */
    public class ShowProgressCommand extends ViewCommand<FeedOverviewView> {
        ShowProgressCommand() {
            // The first argument is the command's tag; the second names the strategy the queue
            // applies when this command is added in beforeApply.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        /**
         * Used when the queue replays recorded commands onto a view, not on the live call path,
         * which invokes the view directly.
         */
        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Holds no arguments; a second hideProgress call removes the queued one and appends a new one
     * at the end, so only its latest position counts.
     */
    public class HideProgressCommand extends ViewCommand<FeedOverviewView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Carries the error string given to showError; a newer showError replaces this command, so
     * after errors e1 then e2 only e2 is replayed.
     */
    public class ShowErrorCommand extends ViewCommand<FeedOverviewView> {
        /**
         * Public and final, so the value captured at call time is what apply hands to a view on
         * replay.
         */
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * Replaces any earlier ShowResultCommand, so after results r1 then r2 a reattached view gets
     * only r2; ShowErrorCommand is a different class, so a queued error and result can both
     * replay, in the order of their latest calls.
     */
    public class ShowResultCommand extends ViewCommand<FeedOverviewView> {
        public final String result;

        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.showResult(result);
        }
    }

    /**
     * Separate from ShowErrorCommand, so a load-more error never displaces a queued full-load
     * error, and the reverse holds too.
     */
    public class ShowLoadMoreErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        ShowLoadMoreErrorCommand(String error) {
            super("showLoadMoreError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.showLoadMoreError(error);
        }
    }

    /**
     * Only the latest load-more result is kept, so with pages p1 and p2 delivered in turn, replay
     * hands the view p2 alone, not both pages.
     */
    public class ShowLoadMoreResultCommand extends ViewCommand<FeedOverviewView> {
        public final String result;

        ShowLoadMoreResultCommand(String result) {
            super("showLoadMoreResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.showLoadMoreResult(result);
        }
    }

    /**
     * Matched by its own class, so this error coexists in the queue with the plain load-more error
     * rather than replacing it.
     */
    public class ShowLoadMoreTopErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        ShowLoadMoreTopErrorCommand(String error) {
            super("showLoadMoreTopError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.showLoadMoreTopError(error);
        }
    }

    /**
     * Same single-slot rule as the other results: a newer top result removes the queued one before
     * it is appended.
     */
    public class ShowLoadMoreTopResultCommand extends ViewCommand<FeedOverviewView> {
        public final String result;

        ShowLoadMoreTopResultCommand(String result) {
            super("showLoadMoreTopResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.showLoadMoreTopResult(result);
        }
    }

    /**
     * Captures all four arguments; since matching is by class, removing comment A and then comment
     * B leaves only B's command to replay.
     */
    public class CommentRemovedSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final String result;
        public final String id;
        public final String remoteId;
        public final boolean isReply;

        CommentRemovedSuccessCommand(String result, String id, String remoteId, boolean isReply) {
            super("commentRemovedSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
            this.remoteId = remoteId;
            this.isReply = isReply;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.commentRemovedSuccess(result, id, remoteId, isReply);
        }
    }

    /**
     * Independent of the success command, so an error followed by a success keeps both queued,
     * error first.
     */
    public class CommentRemovedErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        CommentRemovedErrorCommand(String error) {
            super("commentRemovedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.commentRemovedError(error);
        }
    }

    /**
     * Stores result, id and the isReplied flag exactly as given; a later commentAddedSuccess for
     * any id replaces this one.
     */
    public class CommentAddedSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final String result;
        public final String id;
        public final boolean isReplied;

        CommentAddedSuccessCommand(String result, String id, boolean isReplied) {
            super("commentAddedSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
            this.isReplied = isReplied;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.commentAddedSuccess(result, id, isReplied);
        }
    }

    /**
     * Only the message is kept; nothing identifies which comment failed.
     */
    public class CommentAddedErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        CommentAddedErrorCommand(String error) {
            super("commentAddedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.commentAddedError(error);
        }
    }

    /**
     * Holds result and id; a second edit success for another id replaces this command in the
     * queue.
     */
    public class CommentEditSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final String result;
        public final String id;

        CommentEditSuccessCommand(String result, String id) {
            super("commentEditSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.commentEditSuccess(result, id);
        }
    }

    /**
     * Replays only the newest edit error.
     */
    public class CommentEditErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        CommentEditErrorCommand(String error) {
            super("commentEditError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.commentEditError(error);
        }
    }

    /**
     * Holds result and id; replaced by the next emoji-added success regardless of id.
     */
    public class EmojiAddedSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final String result;
        public final String id;

        EmojiAddedSuccessCommand(String result, String id) {
            super("emojiAddedSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.emojiAddedSuccess(result, id);
        }
    }

    /**
     * Its own class, so it does not displace a queued emoji-added success.
     */
    public class EmojiAddedErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        EmojiAddedErrorCommand(String error) {
            super("emojiAddedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.emojiAddedError(error);
        }
    }

    /**
     * Same shape as the emoji-added success command but a different class, so an add and a removal
     * can both stay queued.
     */
    public class EmojiRemovedSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final String result;
        public final String id;

        EmojiRemovedSuccessCommand(String result, String id) {
            super("emojiRemovedSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.emojiRemovedSuccess(result, id);
        }
    }

    /**
     * Replays only the newest emoji-removal error.
     */
    public class EmojiRemovedErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        EmojiRemovedErrorCommand(String error) {
            super("emojiRemovedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.emojiRemovedError(error);
        }
    }

    /**
     * Captures six arguments, including both type strings, itemId and childId, and passes them in
     * the same order on replay.
     */
    public class ViewResponseSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final String result;
        public final String type;
        public final String innerType;
        public final String itemId;
        public final String childId;
        public final boolean isFeedArchivedProgress;

        ViewResponseSuccessCommand(String result, String type, String innerType, String itemId, String childId, boolean isFeedArchivedProgress) {
            super("viewResponseSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.type = type;
            this.innerType = innerType;
            this.itemId = itemId;
            this.childId = childId;
            this.isFeedArchivedProgress = isFeedArchivedProgress;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.viewResponseSuccess(result, type, innerType, itemId, childId, isFeedArchivedProgress);
        }
    }

    /**
     * Unlike its success counterpart it carries no itemId or childId, only the error, both type
     * strings and the flag.
     */
    public class ViewResponseErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;
        public final String type;
        public final String innerType;
        public final boolean isFeedArchivedProgress;

        ViewResponseErrorCommand(String error, String type, String innerType, boolean isFeedArchivedProgress) {
            super("viewResponseError", AddToEndSingleStrategy.class);
            this.error = error;
            this.type = type;
            this.innerType = innerType;
            this.isFeedArchivedProgress = isFeedArchivedProgress;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.viewResponseError(error, type, innerType, isFeedArchivedProgress);
        }
    }

    /**
     * Same six fields as ViewResponseSuccessCommand but a different class, so view and edit
     * outcomes each keep their own slot in the queue.
     */
    public class EditResponseSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final String result;
        public final String type;
        public final String innerType;
        public final String itemId;
        public final String childId;
        public final boolean isFeedArchivedProgress;

        EditResponseSuccessCommand(String result, String type, String innerType, String itemId, String childId, boolean isFeedArchivedProgress) {
            super("editResponseSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.type = type;
            this.innerType = innerType;
            this.itemId = itemId;
            this.childId = childId;
            this.isFeedArchivedProgress = isFeedArchivedProgress;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.editResponseSuccess(result, type, innerType, itemId, childId, isFeedArchivedProgress);
        }
    }

    /**
     * Carries itemId but, unlike the edit success command, no childId.
     */
    public class EditResponseErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;
        public final String type;
        public final String innerType;
        public final String itemId;
        public final boolean isFeedArchivedProgress;

        EditResponseErrorCommand(String error, String type, String innerType, String itemId, boolean isFeedArchivedProgress) {
            super("editResponseError", AddToEndSingleStrategy.class);
            this.error = error;
            this.type = type;
            this.innerType = innerType;
            this.itemId = itemId;
            this.isFeedArchivedProgress = isFeedArchivedProgress;
        }

        @Override
        public void apply(FeedOverviewView mvpView) {
            mvpView.editResponseError(error, type, innerType, itemId, isFeedArchivedProgress);
        }
    }

    /**
     * Records the command before checking for views, so a call made while no view is attached is
     * still queued and later replayed.
     */
    @Override
    public void showProgress() {
        ViewCommand<FeedOverviewView> showProgressCommand
                = new ShowProgressCommand();
        // Must stay ahead of the hasNotView check; moving it below would drop every call made
        // while detached.
        viewCommands.beforeApply(showProgressCommand);

        // hasNotView is true when no view is attached; afterApply is then skipped.
        if (hasNotView()) return;

        // Live delivery calls each attached view directly; the command's apply is kept for replay.
        for (FeedOverviewView mvpView : views) {
            mvpView.showProgress();
        }

        // Reached only after at least one view got the call; the command stays queued either way.
        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Queues HideProgressCommand even when detached, so a view attaching after loading ends
     * replays show then hide and ends hidden.
     */
    @Override
    public void hideProgress() {
        ViewCommand<FeedOverviewView> hideProgressCommand
                = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    /**
     * A null error is stored and forwarded unchanged; this method does no checks on its argument.
     */
    @Override
    public void showError(String error) {
        ViewCommand<FeedOverviewView> showErrorCommand
                = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * With two attached views, both receive the same result string in the iteration order of
     * views.
     */
    @Override
    public void showResult(String result) {
        ViewCommand<FeedOverviewView> showResultCommand
                = new ShowResultCommand(result);
        viewCommands.beforeApply(showResultCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.showResult(result);
        }

        viewCommands.afterApply(showResultCommand);
    }

    /**
     * Follows the same record, check, deliver order as the other methods.
     */
    @Override
    public void showLoadMoreError(String error) {
        ViewCommand<FeedOverviewView> showLoadMoreErrorCommand
                = new ShowLoadMoreErrorCommand(error);
        viewCommands.beforeApply(showLoadMoreErrorCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.showLoadMoreError(error);
        }

        viewCommands.afterApply(showLoadMoreErrorCommand);
    }

    /**
     * Each page replaces the previous load-more command, so the queue never grows past one such
     * entry.
     */
    @Override
    public void showLoadMoreResult(String result) {
        ViewCommand<FeedOverviewView> showLoadMoreResultCommand
                = new ShowLoadMoreResultCommand(result);
        viewCommands.beforeApply(showLoadMoreResultCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.showLoadMoreResult(result);
        }

        viewCommands.afterApply(showLoadMoreResultCommand);
    }

    /**
     * Keeps its own queue slot, separate from the bottom load-more error.
     */
    @Override
    public void showLoadMoreTopError(String error) {
        ViewCommand<FeedOverviewView> showLoadMoreTopErrorCommand
                = new ShowLoadMoreTopErrorCommand(error);
        viewCommands.beforeApply(showLoadMoreTopErrorCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.showLoadMoreTopError(error);
        }

        viewCommands.afterApply(showLoadMoreTopErrorCommand);
    }

    /**
     * Same flow; the queued command is replaced on every call.
     */
    @Override
    public void showLoadMoreTopResult(String result) {
        ViewCommand<FeedOverviewView> showLoadMoreTopResultCommand
                = new ShowLoadMoreTopResultCommand(result);
        viewCommands.beforeApply(showLoadMoreTopResultCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.showLoadMoreTopResult(result);
        }

        viewCommands.afterApply(showLoadMoreTopResultCommand);
    }

    /**
     * All four arguments go both into the command and straight to each view.
     */
    @Override
    public void commentRemovedSuccess(String result, String id, String remoteId, boolean isReply) {
        ViewCommand<FeedOverviewView> commentRemovedSuccessCommand
                = new CommentRemovedSuccessCommand(result, id, remoteId, isReply);
        viewCommands.beforeApply(commentRemovedSuccessCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.commentRemovedSuccess(result, id, remoteId, isReply);
        }

        viewCommands.afterApply(commentRemovedSuccessCommand);
    }

    /**
     * Queued before the view check, like every other method here.
     */
    @Override
    public void commentRemovedError(String error) {
        ViewCommand<FeedOverviewView> commentRemovedErrorCommand
                = new CommentRemovedErrorCommand(error);
        viewCommands.beforeApply(commentRemovedErrorCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.commentRemovedError(error);
        }

        viewCommands.afterApply(commentRemovedErrorCommand);
    }

    /**
     * isReplied is forwarded untouched; this class never reads it.
     */
    @Override
    public void commentAddedSuccess(String result, String id, boolean isReplied) {
        ViewCommand<FeedOverviewView> commentAddedSuccessCommand
                = new CommentAddedSuccessCommand(result, id, isReplied);
        viewCommands.beforeApply(commentAddedSuccessCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.commentAddedSuccess(result, id, isReplied);
        }

        viewCommands.afterApply(commentAddedSuccessCommand);
    }

    /**
     * An error is queued even when no view is attached.
     */
    @Override
    public void commentAddedError(String error) {
        ViewCommand<FeedOverviewView> commentAddedErrorCommand
                = new CommentAddedErrorCommand(error);
        viewCommands.beforeApply(commentAddedErrorCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.commentAddedError(error);
        }

        viewCommands.afterApply(commentAddedErrorCommand);
    }

    /**
     * Result and id are stored for replay and passed to each attached view.
     */
    @Override
    public void commentEditSuccess(String result, String id) {
        ViewCommand<FeedOverviewView> commentEditSuccessCommand
                = new CommentEditSuccessCommand(result, id);
        viewCommands.beforeApply(commentEditSuccessCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.commentEditSuccess(result, id);
        }

        viewCommands.afterApply(commentEditSuccessCommand);
    }

    /**
     * Same flow as the other error methods.
     */
    @Override
    public void commentEditError(String error) {
        ViewCommand<FeedOverviewView> commentEditErrorCommand
                = new CommentEditErrorCommand(error);
        viewCommands.beforeApply(commentEditErrorCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.commentEditError(error);
        }

        viewCommands.afterApply(commentEditErrorCommand);
    }

    /**
     * Only the newest emoji-added success survives in the queue.
     */
    @Override
    public void emojiAddedSuccess(String result, String id) {
        ViewCommand<FeedOverviewView> emojiAddedSuccessCommand
                = new EmojiAddedSuccessCommand(result, id);
        viewCommands.beforeApply(emojiAddedSuccessCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.emojiAddedSuccess(result, id);
        }

        viewCommands.afterApply(emojiAddedSuccessCommand);
    }

    /**
     * Same record, check, deliver sequence.
     */
    @Override
    public void emojiAddedError(String error) {
        ViewCommand<FeedOverviewView> emojiAddedErrorCommand
                = new EmojiAddedErrorCommand(error);
        viewCommands.beforeApply(emojiAddedErrorCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.emojiAddedError(error);
        }

        viewCommands.afterApply(emojiAddedErrorCommand);
    }

    /**
     * Result and id are captured before the view check.
     */
    @Override
    public void emojiRemovedSuccess(String result, String id) {
        ViewCommand<FeedOverviewView> emojiRemovedSuccessCommand
                = new EmojiRemovedSuccessCommand(result, id);
        viewCommands.beforeApply(emojiRemovedSuccessCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.emojiRemovedSuccess(result, id);
        }

        viewCommands.afterApply(emojiRemovedSuccessCommand);
    }

    /**
     * Queued even when detached.
     */
    @Override
    public void emojiRemovedError(String error) {
        ViewCommand<FeedOverviewView> emojiRemovedErrorCommand
                = new EmojiRemovedErrorCommand(error);
        viewCommands.beforeApply(emojiRemovedErrorCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.emojiRemovedError(error);
        }

        viewCommands.afterApply(emojiRemovedErrorCommand);
    }

    /**
     * Six arguments travel unchanged into the command and to each view.
     */
    @Override
    public void viewResponseSuccess(String result, String type, String innerType, String itemId, String childId, boolean isFeedArchivedProgress) {
        ViewCommand<FeedOverviewView> viewResponseSuccessCommand
                = new ViewResponseSuccessCommand(result, type, innerType, itemId, childId, isFeedArchivedProgress);
        viewCommands.beforeApply(viewResponseSuccessCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.viewResponseSuccess(result, type, innerType, itemId, childId, isFeedArchivedProgress);
        }

        viewCommands.afterApply(viewResponseSuccessCommand);
    }

    /**
     * No item ids are passed, matching the interface method.
     */
    @Override
    public void viewResponseError(String error, String type, String innerType, boolean isFeedArchivedProgress) {
        ViewCommand<FeedOverviewView> viewResponseErrorCommand
                = new ViewResponseErrorCommand(error, type, innerType, isFeedArchivedProgress);
        viewCommands.beforeApply(viewResponseErrorCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.viewResponseError(error, type, innerType, isFeedArchivedProgress);
        }

        viewCommands.afterApply(viewResponseErrorCommand);
    }

    /**
     * Edit and view success keep separate queue slots because their command classes differ.
     */
    @Override
    public void editResponseSuccess(String result, String type, String innerType, String itemId, String childId, boolean isFeedArchivedProgress) {
        ViewCommand<FeedOverviewView> editResponseSuccessCommand
                = new EditResponseSuccessCommand(result, type, innerType, itemId, childId, isFeedArchivedProgress);
        viewCommands.beforeApply(editResponseSuccessCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.editResponseSuccess(result, type, innerType, itemId, childId, isFeedArchivedProgress);
        }

        viewCommands.afterApply(editResponseSuccessCommand);
    }

    /**
     * Last method of the interface; its command replaces any earlier edit error.
     */
    @Override
    public void editResponseError(String error, String type, String innerType, String itemId, boolean isFeedArchivedProgress) {
        ViewCommand<FeedOverviewView> editResponseErrorCommand
                = new EditResponseErrorCommand(error, type, innerType, itemId, isFeedArchivedProgress);
        viewCommands.beforeApply(editResponseErrorCommand);

        if (hasNotView()) return;

        for (FeedOverviewView mvpView : views) {
            mvpView.editResponseError(error, type, innerType, itemId, isFeedArchivedProgress);
        }

        viewCommands.afterApply(editResponseErrorCommand);
    }
}
