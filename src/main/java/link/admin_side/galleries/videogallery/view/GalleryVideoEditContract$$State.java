/*
 * Records every call on the video-edit view as a command object and forwards it to each attached
 * view. Each method builds its command and hands it to viewCommands.beforeApply, which updates the
 * command queue under the add-to-end-single strategy. It then returns early if no view is
 * attached; otherwise it calls the same method on every view and finishes with afterApply. Queued
 * commands are later replayed through apply on views that attach afterwards, so a recreated view
 * still receives the latest progress, error or result call.
 */
package link.admin_side.galleries.videogallery.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class GalleryVideoEditContract$$State extends MvpViewState<link.admin_side.galleries.videogallery.view.GalleryVideoEditContract> implements link.admin_side.galleries.videogallery.view.GalleryVideoEditContract {

    @Override
    public void onVideoDuplicated() {
        OnVideoDuplicatedCommand onVideoDuplicatedCommand = new OnVideoDuplicatedCommand();
        // The command is queued before the view check, so the call is kept even when no view is
        // attached and can be replayed later.
        viewCommands.beforeApply(onVideoDuplicatedCommand);

        // With no attached view the method stops here, leaving the command queued and skipping
        // afterApply.
        if (hasNotView()) {
            return;
        }

        for  (link.admin_side.galleries.videogallery.view.GalleryVideoEditContract view : views) {
            view.onVideoDuplicated();
        }

        // afterApply runs only after every attached view has received the call.
        viewCommands.afterApply(onVideoDuplicatedCommand);
    }

    public class OnVideoDuplicatedCommand extends ViewCommand<link.admin_side.galleries.videogallery.view.GalleryVideoEditContract> {
        OnVideoDuplicatedCommand() {
            // Under AddToEndSingleStrategy, a queued command of the same kind is removed and this
            // one goes to the end, so the queue holds at most one duplicate result.
            super("onVideoDuplicated", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.view.GalleryVideoEditContract mvpView) {
            mvpView.onVideoDuplicated();
        }
    }
    @Override
    public void onVideoUpdated(String finalDate) {
        // finalDate is captured in the command, so a replay passes the same value the presenter
        // sent.
        OnVideoUpdatedCommand onVideoUpdatedCommand = new OnVideoUpdatedCommand(finalDate);
        viewCommands.beforeApply(onVideoUpdatedCommand);

        if (hasNotView()) {
            return;
        }

        for  (link.admin_side.galleries.videogallery.view.GalleryVideoEditContract view : views) {
            view.onVideoUpdated(finalDate);
        }

        viewCommands.afterApply(onVideoUpdatedCommand);
    }

    public class OnVideoUpdatedCommand extends ViewCommand<link.admin_side.galleries.videogallery.view.GalleryVideoEditContract> {
        /**
         * Final, so a replayed call uses the value from the original call.
         */
        public final String finalDate;
        OnVideoUpdatedCommand(String finalDate) {
            super("onVideoUpdated", AddToEndSingleStrategy.class);
            this.finalDate = finalDate;
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.view.GalleryVideoEditContract mvpView) {
            mvpView.onVideoUpdated(finalDate);
        }
    }
    @Override
    public void showProgress() {
        // Show and hide are different commands, so both can sit in the queue; for show, hide, show
        // the queue becomes hide then show, and a newly attached view ends with progress visible.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for  (link.admin_side.galleries.videogallery.view.GalleryVideoEditContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<link.admin_side.galleries.videogallery.view.GalleryVideoEditContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.view.GalleryVideoEditContract mvpView) {
            mvpView.showProgress();
        }
    }
    @Override
    public void hideProgress() {
        // A hide queued after a show leaves show then hide in the queue, so replay ends with
        // progress hidden.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for  (link.admin_side.galleries.videogallery.view.GalleryVideoEditContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<link.admin_side.galleries.videogallery.view.GalleryVideoEditContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.view.GalleryVideoEditContract mvpView) {
            mvpView.hideProgress();
        }
    }
    @Override
    public void showError(String error) {
        // The error text is stored in the command, so a view that attaches later still gets the
        // same message.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for  (link.admin_side.galleries.videogallery.view.GalleryVideoEditContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    public class ShowErrorCommand extends ViewCommand<link.admin_side.galleries.videogallery.view.GalleryVideoEditContract> {
        public final String error;
        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.view.GalleryVideoEditContract mvpView) {
            mvpView.showError(error);
        }
    }
}
