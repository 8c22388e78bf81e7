/*
 * Supplies the presenter's command-queue state object, which stands in for the view and replays
 * calls to it.
 */
package link.parent_side.gallery.photo;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

@SuppressWarnings("all")
public class GalleryPhotoParentCommentPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new GalleryPhotoParentCommentContract$$State();
    }
}
