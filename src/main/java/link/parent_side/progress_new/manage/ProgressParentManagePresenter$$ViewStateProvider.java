/*
 * Gives Moxy a new ProgressParentManageContract$$State on every getViewState call. That object
 * queues and forwards this presenter's view calls.
 */
package link.parent_side.progress_new.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ProgressParentManagePresenter$$ViewStateProvider extends ViewStateProvider
{

    @Override
    public MvpViewState<? extends MvpView> getViewState()
    {
        return new link.parent_side.progress_new.manage.ProgressParentManageContract$$State();
    }
}
