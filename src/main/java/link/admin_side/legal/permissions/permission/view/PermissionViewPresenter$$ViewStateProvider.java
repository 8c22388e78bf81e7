/*
 * Supplies Moxy with a new PermissionView$$State as the view state used by
 * PermissionViewPresenter.
 */
package link.admin_side.legal.permissions.permission.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class PermissionViewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PermissionView$$State();
    }
}
