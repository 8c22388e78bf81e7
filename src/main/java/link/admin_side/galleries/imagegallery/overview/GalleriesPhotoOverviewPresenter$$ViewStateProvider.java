/*
 * Supplies Moxy with the view state for GalleriesPhotoOverviewPresenter, creating a new
 * GalleriesPhotoOverviewContract$$State on each call.
 */
package link.admin_side.galleries.imagegallery.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GalleriesPhotoOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GalleriesPhotoOverviewContract$$State();
    }
}
