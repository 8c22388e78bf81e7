/*
 * Generated Moxy hook that gives the presenter a new HelpersOverviewView$$State, the object its
 * getViewState() calls go through.
 */
package link.admin_side.manage.diaryhelpers.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

// Generated code. Do not modify!
public class HelpersOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.admin_side.manage.diaryhelpers.overview.HelpersOverviewView$$State();
    }

}
