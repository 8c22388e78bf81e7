/*
 * Supplies GalleryPhotoEditContract$$State as the view state for GalleryPhotoEditPresenter,
 * returning a new instance on each call.
 */
package link.admin_side.galleries.imagegallery.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GalleryPhotoEditPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GalleryPhotoEditContract$$State();
    }
}
