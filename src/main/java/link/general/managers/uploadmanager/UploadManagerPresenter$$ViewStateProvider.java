/*
 * Supplies Moxy with a new UploadManagerContract$$State as the view state for
 * UploadManagerPresenter.
 */
package link.general.managers.uploadmanager;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class UploadManagerPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new UploadManagerContract$$State();
    }
}
