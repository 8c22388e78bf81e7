/*
 * Supplies the state object that mirrors view commands for GalleriesVideoOverviewContract while
 * the presenter drives that view.
 */
package link.admin_side.galleries.videogallery.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GalleriesVideoOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GalleriesVideoOverviewContract$$State();
    }
}
