/*
 * Callbacks that DepartedModel reports to; AddToEndSingleStrategy makes Moxy keep only the latest
 * call of each command for replay.
 */
package link.admin_side.children.leaving.old;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface DepartedChildImpl {
    void onRemove(String json);

    void onComplete(String json);

    void showError(String error);

    void onStartRequest();
}
