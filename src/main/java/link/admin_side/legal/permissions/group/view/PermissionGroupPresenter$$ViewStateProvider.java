/*
 * Gives the presenter a new PermissionGroupView$$State, the object through which its
 * getViewState() calls reach the attached views.
 */
package link.admin_side.legal.permissions.group.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class PermissionGroupPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PermissionGroupView$$State();
    }
}
