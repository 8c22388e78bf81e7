/*
 * Lists the callbacks the presenter drives through its view state; the annotation gives all four
 * the AddToEndSingleStrategy queueing rule.
 */
package link.admin_side.legal.permissions.group.view;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface PermissionGroupView extends MvpView {

    void onComplete(String rawJsonResponse);
    void onStartRequest();
    void onError(String rawJsonData);
    void onRemove(String id);

}
