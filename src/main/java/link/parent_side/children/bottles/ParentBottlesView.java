/*
 * Callbacks that drive the bottle overview screen: progress on and off, an error, the raw list
 * JSON, and the raw response after a bottle is added.
 */
package link.parent_side.children.bottles;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ParentBottlesView extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void showResult(String rawJsonResponse);

    void addedBottle(String rawJsonResponse);
}
