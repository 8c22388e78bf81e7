/*
 * Gives Moxy a new `ParentPermissionView$$State` each time one is requested, so calls the
 * presenter makes are buffered for its views.
 */
package link.parent_side.permissions.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentPermissionPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        ParentPermissionView$$State state = new ParentPermissionView$$State();
        return state;
    }
}
