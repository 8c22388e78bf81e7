/*
 * Supplies Moxy with this presenter's view state, a new GalleryVideoParentOverviewContract$$State
 * on each call.
 */
package link.parent_side.gallery.video;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GalleryVideoParentOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.parent_side.gallery.video.GalleryVideoParentOverviewContract$$State();
    }
}
