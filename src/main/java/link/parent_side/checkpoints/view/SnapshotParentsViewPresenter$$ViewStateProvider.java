/*
 * Supplies the Moxy view state for SnapshotParentsViewPresenter by reusing the manage contract's
 * state class, so view commands are queued and replayed for the attached view.
 */
package link.parent_side.checkpoints.view;

import link.parent_side.progress_new.manage.ProgressParentManageContract$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SnapshotParentsViewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // A new state object is returned on each call, so the view state is not shared with other
        // presenters.
        return new ProgressParentManageContract$$State();
    }
}
