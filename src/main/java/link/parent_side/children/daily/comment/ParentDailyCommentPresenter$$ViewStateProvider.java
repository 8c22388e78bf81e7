/*
 * Supplies the presenter with a new ParentDailyCommentView$$State, which Moxy uses to hold and
 * replay commands sent to its views.
 */
package link.parent_side.children.daily.comment;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentDailyCommentPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ParentDailyCommentView$$State();
    }
}
