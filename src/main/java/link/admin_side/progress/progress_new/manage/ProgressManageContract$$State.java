/*
 * Moxy view state for ProgressManageContract: each contract method wraps its arguments in a
 * command object, records it with viewCommands.beforeApply, forwards the call to each attached
 * view, then calls afterApply. With no view attached the command is still recorded but not
 * delivered, so views that attach later can have the recorded commands replayed through each
 * command's apply. Every command is created with AddToEndSingleStrategy, which removes an earlier
 * queued command of the same class before adding the new one, so at most one of each kind is kept.
 */
package link.admin_side.progress.progress_new.manage;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ProgressManageContract$$State extends MvpViewState<link.admin_side.progress.progress_new.manage.ProgressManageContract> implements link.admin_side.progress.progress_new.manage.ProgressManageContract {

    @Override
    public void showChildProgressError(String error) {
        // Built before the view check so the error is recorded for later replay even when no view
        // is attached.
        ShowChildProgressErrorCommand command = new ShowChildProgressErrorCommand(error);
        // Recording has to come first: the early return below skips delivery but must not skip
        // storage.
        viewCommands.beforeApply(command);

        // With no attached view the call ends here and afterApply is not reached.
        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showChildProgressError(error);
        }

        // Runs only after every attached view has received the call.
        viewCommands.afterApply(command);
    }

    @Override
    public void showChildProgressResult(String rawJsonData) {
        // A newer child-progress result replaces any queued one, so a view that attaches later
        // sees only the latest raw JSON.
        ShowChildProgressResultCommand command = new ShowChildProgressResultCommand(rawJsonData);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showChildProgressResult(rawJsonData);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showNoteRemovedError(String error) {
        // Error and result for note removal are separate command classes, so a queued result is
        // not displaced by a later error and both can replay.
        ShowNoteRemovedErrorCommand command = new ShowNoteRemovedErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showNoteRemovedError(error);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showNoteRemovedResult(String result, String flexibleItemId, String noteId, String coetlId) {
        // All four arguments are captured in the command, so a replay repeats the exact removal
        // with the same item, note and coetlId values.
        ShowNoteRemovedResultCommand command = new ShowNoteRemovedResultCommand(result, flexibleItemId, noteId, coetlId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showNoteRemovedResult(result, flexibleItemId, noteId, coetlId);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAchievedError(String error) {
        ShowAchievedErrorCommand command = new ShowAchievedErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showAchievedError(error);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAchievedResult(String result, String flexibleItemId, String achievedIdOrText) {
        // The third argument is stored in the command's field named date, although the contract
        // names it noteId and this method achievedIdOrText.
        ShowAchievedResultCommand command = new ShowAchievedResultCommand(result, flexibleItemId, achievedIdOrText);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showAchievedResult(result, flexibleItemId,  achievedIdOrText);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onSnapshotCreated() {
        // Carries no data; under its strategy repeated snapshot notifications collapse to a single
        // queued command.
        OnSnapshotCreatedCommand command = new OnSnapshotCreatedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.onSnapshotCreated();
        }

        viewCommands.afterApply(command);
    }


    @Override
    public void onGotPushChildData(String rawJsonResponse, long childIdOfPushedNews) {
        // The pushed child id is kept as the command's childId field and passed back unchanged on
        // replay.
        OnGotPushChildDataCommand command = new OnGotPushChildDataCommand(rawJsonResponse, childIdOfPushedNews);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.onGotPushChildData(rawJsonResponse, childIdOfPushedNews);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Show and hide are different command classes, so neither removes the other: the calls
        // show, hide, show leave hide then show queued, because the second show removes only the
        // first.
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // A queued hideProgress survives later, unrelated commands and is replayed to a view that
        // attaches afterwards.
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String error) {
        // Uses its own tag and class, so it does not replace the more specific child-progress,
        // note-removal or achieved errors.
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressManageContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the error text so it can be reapplied to a view that attaches after the call.
     */
    public class ShowErrorCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String error;

        ShowErrorCommand(String error) {
            // The tag string and strategy class are passed to ViewCommand, which uses the strategy
            // to decide what to drop from the queue when this command is added.
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract mvpView) {
            // Replay calls the view directly rather than going back through the state, so no
            // command is recorded again.
            mvpView.showError(error);
        }
    }

    /**
     * No fields: hiding needs no data, so replay only repeats the call.
     */
    public class HideProgressCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Replaying it shows the progress indicator again on a newly attached view if this was the
     * last progress command queued.
     */
    public class ShowProgressCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Carries the raw push response with its child id so replay delivers both together.
     */
    public class OnGotPushChildDataCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String rawJsonResponse;
        public final long childId;

        OnGotPushChildDataCommand(String rawJsonResponse, long childId) {
            super("onGotPushChildData", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.childId = childId;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract mvpView) {
            mvpView.onGotPushChildData(rawJsonResponse, childId);
        }
    }

    /**
     * Marker command with no payload; its apply simply repeats the notification.
     */
    public class OnSnapshotCreatedCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {

        OnSnapshotCreatedCommand() {
            super("onSnapshotCreated", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract mvpView) {
            mvpView.onSnapshotCreated();
        }
    }

    /**
     * Field names differ from the contract: id holds the flexible item id and date holds the third
     * argument.
     */
    public class ShowAchievedResultCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String result;
        public final String id;
        public final String date;

        /**
         * The constructor keeps argument order: result, then item id, then the third value stored
         * as date.
         */
        ShowAchievedResultCommand(String result, String id, String date) {
            super("showAchievedResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
            this.date = date;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract mvpView) {
            // Passes the stored values back in the same order they were captured.
            mvpView.showAchievedResult(result, id, date);
        }
    }

    /**
     * Kept separate from the achieved result so an error and a result can both remain queued.
     */
    public class ShowAchievedErrorCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String error;

        ShowAchievedErrorCommand(String error) {
            super("showAchievedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract mvpView) {
            mvpView.showAchievedError(error);
        }
    }

    /**
     * Stores every removal argument, including coetlId, for exact replay.
     */
    public class ShowNoteRemovedResultCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String result;
        public final String flexibleItemId;
        public final String noteId;
        public final String coetlId;

        ShowNoteRemovedResultCommand(String result, String flexibleItemId, String noteId, String coetlId) {
            super("showNoteRemovedResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.flexibleItemId = flexibleItemId;
            this.noteId = noteId;
            this.coetlId = coetlId;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract mvpView) {
            // Replays the removal with the stored arguments in their original order.
            mvpView.showNoteRemovedResult(result, flexibleItemId, noteId, coetlId);
        }
    }

    /**
     * Error payload for a failed note removal, reapplied unchanged.
     */
    public class ShowNoteRemovedErrorCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String error;

        ShowNoteRemovedErrorCommand(String error) {
            super("showNoteRemovedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract mvpView) {
            mvpView.showNoteRemovedError(error);
        }
    }

    /**
     * The field is named result here but receives the rawJsonData argument.
     */
    public class ShowChildProgressResultCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String result;

        ShowChildProgressResultCommand(String result) {
            super("showChildProgressResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract mvpView) {
            mvpView.showChildProgressResult(result);
        }
    }

    /**
     * The latest child-progress error replaces any earlier queued one of this class.
     */
    public class ShowChildProgressErrorCommand extends ViewCommand<link.admin_side.progress.progress_new.manage.ProgressManageContract> {
        public final String error;

        ShowChildProgressErrorCommand(String error) {
            super("showChildProgressError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.progress_new.manage.ProgressManageContract mvpView) {
            // Delivers the stored error text unchanged.
            mvpView.showChildProgressError(error);
        }
    }
}
