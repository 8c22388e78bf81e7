/*
 * Moxy view state for the pending-observation manage screen: the presenter calls the contract
 * methods on this object, not on a view directly. Each call wraps its arguments in a ViewCommand,
 * records it in the command queue, then forwards the call to every attached view. Every command
 * uses AddToEndSingleStrategy, so the queue keeps only the newest command of each class, and Moxy
 * replays that command when a view attaches. As a result a recreated screen sees the last
 * progress, error and result calls. Every method keeps the same order: queue first, then check for
 * views, then dispatch.
 */
package link.admin_side.progress.pending_observation_new.manage;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PendingObservationManageContract$$State extends MvpViewState<PendingObservationManageContract> implements PendingObservationManageContract {

    /**
     * Takes no arguments; its tag and strategy class identify it in the queue, and apply calls the
     * view method again when the command is replayed.
     */
    public class ShowProgressCommand extends ViewCommand<PendingObservationManageContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }
        public void apply(PendingObservationManageContract mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<PendingObservationManageContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }
        public void apply(PendingObservationManageContract mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Keeps the error text so that a replay passes the same string the presenter sent.
     */
    public class ShowErrorCommand extends ViewCommand<PendingObservationManageContract> {
        public final String error;
        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }
        public void apply(PendingObservationManageContract mvpView) {
            mvpView.showError( error);
        }
    }

    /**
     * This is a class separate from ShowErrorCommand, so a delete error and a general error each
     * keep a place in the queue without replacing each other.
     */
    public class ShowErrorDeleteObservationCommand extends ViewCommand<PendingObservationManageContract> {
        public final String error;
        ShowErrorDeleteObservationCommand(String error) {
            super("showErrorDeleteObservation", AddToEndSingleStrategy.class);
            this.error = error;
        }
        public void apply(PendingObservationManageContract mvpView) {
            mvpView.showErrorDeleteObservation( error);
        }
    }

    /**
     * The raw server response for the user's data is stored here and handed back unchanged on
     * replay.
     */
    public class OnGotUserDataCommand extends ViewCommand<PendingObservationManageContract> {
        public final String result;
        OnGotUserDataCommand(String result) {
            super("onGotUserData", AddToEndSingleStrategy.class);
            this.result = result;
        }
        public void apply(PendingObservationManageContract mvpView) {
            mvpView.onGotUserData(result);
        }
    }

    /**
     * Holds the raw save response so that a view attaching later still gets the latest save
     * result.
     */
    public class ShowChangedCommand extends ViewCommand<PendingObservationManageContract> {
        public final String result;
        ShowChangedCommand(String result) {
            super("showChanged", AddToEndSingleStrategy.class);
            this.result = result;
        }


        public void apply(PendingObservationManageContract mvpView) {
            mvpView.showChanged(result);
        }
    }

    /**
     * Holds the raw delete response; a newer delete result replaces this command in the queue.
     */
    public class ItemsDeletedCommand extends ViewCommand<PendingObservationManageContract> {
        public final String result;
        ItemsDeletedCommand(String result) {
            super("itemsDeleted", AddToEndSingleStrategy.class);
            this.result = result;
        }


        public void apply(PendingObservationManageContract mvpView) {
            mvpView.itemsDeleted(result);
        }
    }

    /**
     * Photo delete and photo update results use separate command classes, so the latest of each
     * stays queued.
     */
    public class PhotoDeletedCommand extends ViewCommand<PendingObservationManageContract> {
        public final String result;
        PhotoDeletedCommand(String result) {
            super("photoDeleted", AddToEndSingleStrategy.class);
            this.result = result;
        }


        public void apply(PendingObservationManageContract mvpView) {
            mvpView.photoDeleted(result);
        }
    }

    public class PhotoUpdatedCommand extends ViewCommand<PendingObservationManageContract> {
        public final String result;
        PhotoUpdatedCommand(String result) {
            super("photoUpdated", AddToEndSingleStrategy.class);
            this.result = result;
        }


        public void apply(PendingObservationManageContract mvpView) {
            mvpView.photoUpdated(result);
        }
    }

    public class ShowErrorPhotoRemoveCommand extends ViewCommand<PendingObservationManageContract> {
        public final String error;
        ShowErrorPhotoRemoveCommand(String error) {
            super("showErrorPhotoRemove", AddToEndSingleStrategy.class);
            this.error = error;
        }


        public void apply(PendingObservationManageContract mvpView) {
            mvpView.showErrorPhotoRemove( error);
        }
    }

    /**
     * Kept apart from the photo-remove error, so both failures can wait for replay at once.
     */
    public class ShowErrorPhotoUpdateCommand extends ViewCommand<PendingObservationManageContract> {
        public final String error;
        ShowErrorPhotoUpdateCommand(String error) {
            super("showErrorPhotoUpdate", AddToEndSingleStrategy.class);
            this.error = error;
        }


        public void apply(PendingObservationManageContract mvpView) {
            mvpView.showErrorPhotoUpdate( error);
        }
    }

    /**
     * Delete, save, remove-photo and update-photo failures all share this one class, so only the
     * latest timeout survives in the queue.
     */
    public class ShowTimeoutExceptionCommand extends ViewCommand<PendingObservationManageContract> {
        public final String error;
        ShowTimeoutExceptionCommand(String error) {
            super("showTimeoutException", AddToEndSingleStrategy.class);
            this.error = error;
        }



        public void apply(PendingObservationManageContract mvpView) {
            mvpView.showTimeoutException(error);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // The command is queued before the view check, so it is kept for replay even when no view
        // is attached. AddToEndSingleStrategy first drops any earlier ShowProgressCommand, then
        // appends this one.
        viewCommands.beforeApply(showProgressCommand);

        // With no view attached, dispatch and afterApply are skipped; the queued command reaches
        // the view when it attaches.
        if (hasNotView()) {
            return;
        }

        // Attached views get the call directly, not through the command's apply.
        for (PendingObservationManageContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Example: showProgress then hideProgress leaves both commands queued in that order, so a
     * later view sees progress shown and then hidden. A further showProgress removes the first one
     * and appends itself, so it now comes last.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (PendingObservationManageContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    /**
     * All general errors share one command, so only the last message is replayed.
     */
    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PendingObservationManageContract view : views) {
            view.showError( error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showErrorDeleteObservation(String error) {
        ShowErrorDeleteObservationCommand showErrorCommand = new ShowErrorDeleteObservationCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PendingObservationManageContract view : views) {
            view.showErrorDeleteObservation(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * Uses the same queue-then-dispatch steps as showProgress, with the raw response as the
     * argument.
     */
    @Override
    public void onGotUserData(String result) {
        OnGotUserDataCommand onGotUserData = new OnGotUserDataCommand(result);
        viewCommands.beforeApply(onGotUserData);

        if (hasNotView()) {
            return;
        }

        for (PendingObservationManageContract view : views) {
            view.onGotUserData(result);
        }

        viewCommands.afterApply(onGotUserData);
    }

    @Override
    public void showChanged(String result) {
        ShowChangedCommand showChangedCommand = new ShowChangedCommand(result);
        viewCommands.beforeApply(showChangedCommand);

        if (hasNotView()) {
            return;
        }

        for (PendingObservationManageContract view : views) {
            view.showChanged(result);
        }

        viewCommands.afterApply(showChangedCommand);
    }

    /**
     * Called by the presenter after a delete that the server reports as successful.
     */
    @Override
    public void itemsDeleted(String result) {
        ItemsDeletedCommand itemsDeletedCommand = new ItemsDeletedCommand(result);
        viewCommands.beforeApply(itemsDeletedCommand);

        if (hasNotView()) {
            return;
        }

        for (PendingObservationManageContract view : views) {
            view.itemsDeleted(result);
        }

        viewCommands.afterApply(itemsDeletedCommand);
    }

    @Override
    public void photoDeleted(String result) {
        PhotoDeletedCommand photoDeletedCommand = new PhotoDeletedCommand(result);
        viewCommands.beforeApply(photoDeletedCommand);

        if (hasNotView()) {
            return;
        }

        for (PendingObservationManageContract view : views) {
            view.photoDeleted(result);
        }

        viewCommands.afterApply(photoDeletedCommand);
    }

    /**
     * Called by the presenter when the photo update response reports success.
     */
    @Override
    public void photoUpdated(String result) {
        PhotoUpdatedCommand photoUpdatedCommand = new PhotoUpdatedCommand(result);
        viewCommands.beforeApply(photoUpdatedCommand);

        if (hasNotView()) {
            return;
        }

        for (PendingObservationManageContract view : views) {
            view.photoUpdated(result);
        }

        viewCommands.afterApply(photoUpdatedCommand);
    }

    @Override
    public void showErrorPhotoRemove(String error) {
        ShowErrorPhotoRemoveCommand showErrorPhotoRemoveCommand = new ShowErrorPhotoRemoveCommand(error);
        viewCommands.beforeApply(showErrorPhotoRemoveCommand);

        if (hasNotView()) {
            return;
        }

        for (PendingObservationManageContract view : views) {
            view.showErrorPhotoRemove(error);
        }

        viewCommands.afterApply(showErrorPhotoRemoveCommand);
    }

    /**
     * Called when the update-photo response reports failure; the raw body is passed through as the
     * error.
     */
    @Override
    public void showErrorPhotoUpdate(String error) {
        ShowErrorPhotoUpdateCommand showErrorPhotoUpdateCommand = new ShowErrorPhotoUpdateCommand(error);
        viewCommands.beforeApply(showErrorPhotoUpdateCommand);

        if (hasNotView()) {
            return;
        }

        for (PendingObservationManageContract view : views) {
            view.showErrorPhotoUpdate(error);
        }

        viewCommands.afterApply(showErrorPhotoUpdateCommand);
    }

    /**
     * The presenter calls this only when a failure is caused by a connect timeout.
     */
    @Override
    public void showTimeoutException(String error) {
        ShowTimeoutExceptionCommand showTimeoutCommand = new ShowTimeoutExceptionCommand(error);
        viewCommands.beforeApply(showTimeoutCommand);

        if (hasNotView()) {
            return;
        }

        for (PendingObservationManageContract view : views) {
            view.showTimeoutException(error);
        }

        viewCommands.afterApply(showTimeoutCommand);
    }
}
