package link.admin_side.children;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * DO NOT MODIFY, GENERATED CODE. Any change to this file will be lost.
 */

public class ChildrenAddEditPresenter$$ViewStateProvider extends ViewStateProvider {
    /**
     * A new state object is made per presenter, holding the view commands for
     * ChildrenAddEditContract.
     */
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ChildrenAddEditContract$$State();
    }
}
