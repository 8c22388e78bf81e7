/*
 * Gives Moxy the view state for PermissionCategoryPresenter: each call returns a new
 * PermissionCategoryView$$State, which records view commands and replays them.
 */
package link.admin_side.legal.permissions.category.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class PermissionCategoryPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        PermissionCategoryView$$State viewState = new PermissionCategoryView$$State();
        return viewState;
    }


}
