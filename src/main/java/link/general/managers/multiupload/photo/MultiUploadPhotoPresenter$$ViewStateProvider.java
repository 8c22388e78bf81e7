/*
 * Supplies Moxy with a fresh MultiUploadPhotoView$$State as the view state of
 * MultiUploadPhotoPresenter.
 */
package link.general.managers.multiupload.photo;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class MultiUploadPhotoPresenter$$ViewStateProvider extends ViewStateProvider {


    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MultiUploadPhotoView$$State();
    }
}
