/*
 * Moxy view state for GalleriesVideoOverviewContract. Each contract method wraps its arguments in
 * a command, records it in viewCommands, then calls the same method on every attached view. With
 * no view attached, the command only waits in the queue, and apply replays it on a view that
 * attaches later. All seven commands use AddToEndSingleStrategy, so the queue holds at most one
 * command per method name, ordered by when that method was last called.
 */
package link.admin_side.galleries.videogallery.overview;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class GalleriesVideoOverviewContract$$State extends MvpViewState<GalleriesVideoOverviewContract> implements GalleriesVideoOverviewContract {

    @Override
    public void onVideoChecked(String type, String response) {
        link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.OnVideoCheckedCommand onVideoCheckedCommand
                = new link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.OnVideoCheckedCommand(type, response);
        // This must run before views are called. Under AddToEndSingleStrategy it drops any earlier
        // queued onVideoChecked and appends this one, so the queue holds one per method name.
        viewCommands.beforeApply(onVideoCheckedCommand);

        // The command is already queued at this point, so returning here does not lose the call; a
        // view that attaches later receives it through apply.
        if (hasNotView()) return;

        // views holds the views now attached; each one gets the call directly, with the same
        // arguments the presenter passed.
        for (link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract view : views) {
            view.onVideoChecked(type, response);
        }

        // Under AddToEndSingleStrategy the command stays queued after being applied, so a view
        // that attaches again, for example after being recreated, is shown the last state.
        viewCommands.afterApply(onVideoCheckedCommand);
    }

    @Override
    public void onError(String msg, String error) {
        link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.OnErrorCommand onErrorCommand
                = new link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.OnErrorCommand(msg, error);
        // onError and showError use different tags, so the latest of each can sit in the queue
        // together and both are replayed.
        viewCommands.beforeApply(onErrorCommand);

        if (hasNotView()) return;

        for (link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract view : views) {
            view.onError(msg, error);
        }

        viewCommands.afterApply(onErrorCommand);
    }

    /**
     * Only the latest onDateChecked is kept. A newer call replaces the older one even when the id
     * or type differs.
     */
    @Override
    public void onDateChecked(String id, int type, List<String> list, List<String> types, String typeGallery) {
        link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.OnDateCheckedCommand onDateCheckedCommand
                = new link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.OnDateCheckedCommand(id, type, list, types, typeGallery);
        // The command keeps the very list objects it was given, so any change made to them after
        // this call shows up when it is replayed.
        viewCommands.beforeApply(onDateCheckedCommand);

        if (hasNotView()) return;

        for (link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract view : views) {
            view.onDateChecked(id, type, list, types, typeGallery);
        }

        viewCommands.afterApply(onDateCheckedCommand);
    }

    @Override
    public void onGalleryReceive(String response) {
        link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.OnGalleryReceiveCommand onGalleryReceiveCommand
                = new link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.OnGalleryReceiveCommand(response);
        viewCommands.beforeApply(onGalleryReceiveCommand);

        if (hasNotView()) return;

        for (link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract view : views) {
            view.onGalleryReceive(response);
        }

        viewCommands.afterApply(onGalleryReceiveCommand);
    }

    /**
     * showProgress and hideProgress have separate tags. After show then hide the queue holds
     * [showProgress, hideProgress], and a replay ends hidden. If show is called again, its old
     * entry is removed and it is appended, giving [hideProgress, showProgress], so the replay ends
     * showing.
     */
    @Override
    public void showProgress() {
        link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.ShowProgressCommand showProgressCommand
                = new link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for (link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.HideProgressCommand hideProgressCommand
                = new link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for (link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract view : views) {
            // Hiding reaches only the views attached now. A view that attaches later gets both
            // progress commands again, in their queued order.
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.ShowErrorCommand showErrorCommand
                = new link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract$$State.ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for (link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * The tag passed to super is the method name. AddToEndSingleStrategy matches earlier commands
     * by this tag, so renaming it would stop replacement of stale onVideoChecked calls.
     */
    public class OnVideoCheckedCommand extends ViewCommand<link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract> {
        public final String type;
        public final String response;

        OnVideoCheckedCommand(String type, String response) {
            super("onVideoChecked", AddToEndSingleStrategy.class);
            this.type = type;
            this.response = response;
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract mvpView) {
            mvpView.onVideoChecked(type, response);
        }
    }

    public class OnErrorCommand extends ViewCommand<link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract> {
        public final String msg;
        public final String error;

        OnErrorCommand(String msg, String error) {
            super("onError", AddToEndSingleStrategy.class);
            this.msg = msg;
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract mvpView) {
            // Replays the stored message and error text in the same argument order as onError.
            mvpView.onError(msg, error);
        }
    }

    public class OnDateCheckedCommand extends ViewCommand<link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract> {
        public final String id;
        public final int type;
        public final List<String> list;
        public final List<String> types;
        public final String typeGallery;

        /**
         * The int type is stored as a primitive, while the lists are kept by reference as given.
         */
        OnDateCheckedCommand(String id, int type, List<String> list, List<String> types, String typeGallery) {
            super("onDateChecked", AddToEndSingleStrategy.class);
            this.id = id;
            this.type = type;
            this.list = list;
            this.types = types;
            this.typeGallery = typeGallery;
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract mvpView) {
            mvpView.onDateChecked(id, type, list, types, typeGallery);
        }
    }

    public class OnGalleryReceiveCommand extends ViewCommand<link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract> {
        public final String response;

        OnGalleryReceiveCommand(String response) {
            super("onGalleryReceive", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract mvpView) {
            mvpView.onGalleryReceive(response);
        }
    }

    public class ShowProgressCommand extends ViewCommand<link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract> {
        /**
         * A command with no arguments, so every queued ShowProgressCommand is alike and replacing
         * one changes only its place in the queue.
         */
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract> {
        public final String error;

        /**
         * Keeps just the error text. A newer showError replaces it, so only the last message is
         * replayed.
         */
        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewContract mvpView) {
            mvpView.showError(error);
        }
    }
}
