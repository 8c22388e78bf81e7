/*
 * Supplies Moxy with the view state for GalleryPhotoParentOverviewPresenter; each getViewState
 * call returns a new GalleryPhotoParentOverviewContract$$State instance.
 */
package link.parent_side.gallery.photo;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

@SuppressWarnings({"unchecked", "deprecation"})
public class GalleryPhotoParentOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new GalleryPhotoParentOverviewContract$$State();
  }
}
