/*
 * Tells Moxy to back this presenter with GalleryVideoParentCommentContract$$State, the state that
 * buffers commands sent to its views.
 */
package link.parent_side.gallery.video;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class GalleryVideoParentCommentPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new GalleryVideoParentCommentContract$$State();
  }
}
