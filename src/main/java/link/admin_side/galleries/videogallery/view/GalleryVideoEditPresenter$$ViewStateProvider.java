/*
 * Gives the presenter a fresh command-queue view state, so calls made while no view is attached
 * are kept and replayed.
 */
package link.admin_side.galleries.videogallery.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GalleryVideoEditPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GalleryVideoEditContract$$State();
    }
}
