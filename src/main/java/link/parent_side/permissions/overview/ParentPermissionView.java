/*
 * Callbacks the presenter drives: progress on and off, then either a result string or an error
 * message. All four are replayed using `AddToEndSingleStrategy`.
 */
package link.parent_side.permissions.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ParentPermissionView extends MvpView {
    void showProgress();
    void hideProgress();
    void onComplete(String result);
    void onError(String msg);
}
