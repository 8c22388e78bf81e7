/*
 * Queues and forwards each call of the photo-edit view contract so that attached views stay in
 * step with the presenter. Each method wraps its call and arguments in a command and hands it to
 * viewCommands. It returns early when no view is attached, and otherwise calls the same method on
 * every attached view. Each command's apply replays the call on one view, which the Moxy view
 * state does when a view attaches after the call was made. All five commands use
 * AddToEndSingleStrategy, tagged with their method name.
 */
package link.admin_side.galleries.imagegallery.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class GalleryPhotoEditContract$$State extends MvpViewState<GalleryPhotoEditContract> implements GalleryPhotoEditContract {
    public void onPhotoDuplicated() {
        OnPhotoDuplicatedCommand _viewCommand = new OnPhotoDuplicatedCommand();
        // The command is recorded by the strategy before the view check, so a call made while no
        // view is attached is still kept for replay. AddToEndSingleStrategy keeps only the latest
        // command of this kind rather than one per call.
        viewCommands.beforeApply(_viewCommand);
        if (hasNotView()) {
            return;
        }

        // views can hold more than one attached view. Each one receives the call directly, not
        // through the command's apply.
        for (GalleryPhotoEditContract _baseViewInterface : views) {
            _baseViewInterface.onPhotoDuplicated();
        }
        viewCommands.afterApply(_viewCommand);
    }


    public void onPhotoUpdated(String finalDate) {
        // finalDate is stored in the command, so a view that attaches later receives the value
        // from the most recent call.
        OnPhotoUpdatedCommand _viewCommand = new OnPhotoUpdatedCommand(finalDate);
        viewCommands.beforeApply(_viewCommand);
        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract _baseViewInterface : views) {
            _baseViewInterface.onPhotoUpdated(finalDate);
        }
        viewCommands.afterApply(_viewCommand);
    }


    public void showProgress() {
        ShowProgressCommand _viewCommand = new ShowProgressCommand();
        viewCommands.beforeApply(_viewCommand);
        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract _baseViewInterface : views) {
            _baseViewInterface.showProgress();
        }
        viewCommands.afterApply(_viewCommand);
    }


    /**
     * hideProgress is a separate command from showProgress, so both stay queued. After a request
     * finishes, the queue holds show then hide, so a late view replays them in that order and ends
     * with progress hidden. If a new request starts, the queue becomes hide then show, and the
     * replay ends with progress showing.
     */
    public void hideProgress() {
        HideProgressCommand _viewCommand = new HideProgressCommand();
        viewCommands.beforeApply(_viewCommand);
        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract _baseViewInterface : views) {
            _baseViewInterface.hideProgress();
        }
        viewCommands.afterApply(_viewCommand);
    }


    public void showError(String error) {
        ShowErrorCommand _viewCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(_viewCommand);
        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract _baseViewInterface : views) {
            _baseViewInterface.showError(error);
        }
        viewCommands.afterApply(_viewCommand);
    }

    public class ShowErrorCommand extends ViewCommand<GalleryPhotoEditContract> {
        /**
         * Kept as the argument for replay. Because the strategy replaces earlier commands of this
         * kind, only the most recent error message is retained.
         */
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GalleryPhotoEditContract _baseViewInterface) {
            _baseViewInterface.showError(error);
        }
    }

    public class HideProgressCommand extends ViewCommand<GalleryPhotoEditContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoEditContract _baseViewInterface) {
            _baseViewInterface.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<GalleryPhotoEditContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoEditContract _baseViewInterface) {
            _baseViewInterface.showProgress();
        }
    }

    public class OnPhotoUpdatedCommand extends ViewCommand<GalleryPhotoEditContract> {
        public final String finalDate;

        OnPhotoUpdatedCommand(String finalDate) {
            super("onPhotoUpdated", AddToEndSingleStrategy.class);
            this.finalDate = finalDate;
        }

        @Override
        public void apply(GalleryPhotoEditContract _baseViewInterface) {
            _baseViewInterface.onPhotoUpdated(finalDate);
        }
    }

    public class OnPhotoDuplicatedCommand extends ViewCommand<GalleryPhotoEditContract> {
        OnPhotoDuplicatedCommand() {
            super("onPhotoDuplicated", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoEditContract _baseViewInterface) {
            _baseViewInterface.onPhotoDuplicated();
        }
    }
}
