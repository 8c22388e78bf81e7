/*
 * Supplies a new NextStepsOverviewContract$$State as the view state through which getViewState
 * calls reach attached views.
 */
package link.admin_side.progress.nextsteps.ilp.overview;

import androidx.annotation.NonNull;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class NextStepsOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @NonNull
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
       return new NextStepsOverviewContract$$State();
    }
}
