/*
 * Gives Moxy the view state for MovingChildPresenter, a MovingChildContract$$State, which carries
 * every getViewState() command to views.
 */
package link.admin_side.children.moving.overview;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

// Generated code from Moxy. Do not modify!
@SuppressWarnings("all")
public class MovingChildPresenter$$ViewStateProvider extends moxy.ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MovingChildContract$$State();
    }
}
