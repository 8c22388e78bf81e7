/*
 * Supplies NextStepAddView$$State, which relays the presenter's getViewState() commands to
 * attached NextStepAddView instances.
 */
package link.admin_side.progress.next_steps_new.add;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

// Generated code. Do not modify!
public class NextStepAddPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new NextStepAddView$$State();
    }
}
