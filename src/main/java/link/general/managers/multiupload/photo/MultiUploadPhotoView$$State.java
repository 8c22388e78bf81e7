/*
 * Implements the view interface as a Moxy view state that forwards calls to attached views and
 * also records them as commands. Each method wraps its call and argument in a command and hands it
 * to viewCommands.beforeApply. If no view is attached it stops there; otherwise it calls every
 * attached view and then afterApply. All four commands use AddToEndSingleStrategy, so the stored
 * queue holds only the latest command of each kind. Moxy replays that command, through its apply
 * method, on a view that attaches later.
 */
package link.general.managers.multiupload.photo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class MultiUploadPhotoView$$State extends MvpViewState<link.general.managers.multiupload.photo.MultiUploadPhotoView> implements link.general.managers.multiupload.photo.MultiUploadPhotoView {


    @Override
    public void showProgress() {
        link.general.managers.multiupload.photo.MultiUploadPhotoView$$State.ShowProgressCommand showProgressCommand = new link.general.managers.multiupload.photo.MultiUploadPhotoView$$State.ShowProgressCommand();
        // beforeApply runs before the view check, so the command is stored even with no view
        // attached and can be replayed later.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (link.general.managers.multiupload.photo.MultiUploadPhotoView view : views) {
            view.showProgress();
        }

        // afterApply is reached only when at least one attached view got the call directly.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        link.general.managers.multiupload.photo.MultiUploadPhotoView$$State.HideProgressCommand hideProgressCommand = new link.general.managers.multiupload.photo.MultiUploadPhotoView$$State.HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (link.general.managers.multiupload.photo.MultiUploadPhotoView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showPhotoCountError(java.lang.String viewCountAnswer) {
        link.general.managers.multiupload.photo.MultiUploadPhotoView$$State.ShowPhotoCountErrorCommand showPhotoCountErrorCommand = new link.general.managers.multiupload.photo.MultiUploadPhotoView$$State.ShowPhotoCountErrorCommand(viewCountAnswer);
        viewCommands.beforeApply(showPhotoCountErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (link.general.managers.multiupload.photo.MultiUploadPhotoView view : views) {
            view.showPhotoCountError(viewCountAnswer);
        }

        viewCommands.afterApply(showPhotoCountErrorCommand);
    }

    @Override
    public void showPhotoCountResponse(java.lang.String countAnswer) {
        link.general.managers.multiupload.photo.MultiUploadPhotoView$$State.ShowPhotoCountResponseCommand showPhotoCountResponseCommand = new link.general.managers.multiupload.photo.MultiUploadPhotoView$$State.ShowPhotoCountResponseCommand(countAnswer);
        viewCommands.beforeApply(showPhotoCountResponseCommand);

        if (hasNotView()) {
            return;
        }

        for (link.general.managers.multiupload.photo.MultiUploadPhotoView view : views) {
            view.showPhotoCountResponse(countAnswer);
        }

        viewCommands.afterApply(showPhotoCountResponseCommand);
    }

    /**
     * The string passed to super is the command's tag; apply repeats the call on a view that
     * attaches later.
     */
    public class ShowProgressCommand extends ViewCommand<link.general.managers.multiupload.photo.MultiUploadPhotoView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.general.managers.multiupload.photo.MultiUploadPhotoView mvpView) {
            mvpView.showProgress();
        }
    }


    public class HideProgressCommand extends ViewCommand<link.general.managers.multiupload.photo.MultiUploadPhotoView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.general.managers.multiupload.photo.MultiUploadPhotoView mvpView) {
            mvpView.hideProgress();
        }
    }


    public class ShowPhotoCountErrorCommand extends ViewCommand<link.general.managers.multiupload.photo.MultiUploadPhotoView> {
        /**
         * Keeps the argument so a replay calls the view with the same text.
         */
        public final java.lang.String error;

        ShowPhotoCountErrorCommand(java.lang.String error) {
            super("showPhotoCountError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.general.managers.multiupload.photo.MultiUploadPhotoView mvpView) {
            mvpView.showPhotoCountError(error);
        }
    }


    public class ShowPhotoCountResponseCommand extends ViewCommand<link.general.managers.multiupload.photo.MultiUploadPhotoView> {
        /**
         * Keeps the raw response body so a replay calls the view with the same text.
         */
        public final java.lang.String response;

        ShowPhotoCountResponseCommand(java.lang.String response) {
            super("showPhotoCountResponse", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(link.general.managers.multiupload.photo.MultiUploadPhotoView mvpView) {
            mvpView.showPhotoCountResponse(response);
        }
    }

}
