/*
 * Contract for a screen that shows progress, receives a loaded response or an error, and receives
 * the result of removing a record; every call replays with AddToEndSingleStrategy.
 */
package link.admin_side.legal.permissions.permission.view;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface PermissionView extends MvpView {
    void showProgress();

    void hideProgress();

    void onComplete(String response);

    void onError(String error);

    void onRemove(String error);

    void onRemoveError(String error);
}
